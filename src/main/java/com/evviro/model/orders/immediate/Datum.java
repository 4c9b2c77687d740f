/*
 * One upcoming order from the nearest-orders reply, with time, wash date, post number,
 * coordinates, client, car and source. latitude and longitude come as strings, so building a
 * LatLng like the one OrderMarker holds means parsing both, and Double.parseDouble throws on null
 * or malformed text. post_number is a String here while orders.all.Datum keeps it as an Integer,
 * so the two cannot be compared without converting.
 */
package com.evviro.model.orders.immediate;

import com.evviro.model.orders.Client;
import com.evviro.model.orders.ClientCar;
import com.evviro.model.orders.OrderSource;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Datum {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("time")
    @Expose
    private String time;
    @SerializedName("wash_date")
    @Expose
    private String washDate;
    /**
     * Text such as "3"; Integer.parseInt("3") gives 3, which can then match an int post number.
     */
    @SerializedName("post_number")
    @Expose
    private String postNumber;
    @SerializedName("latitude")
    @Expose
    private String latitude;
    @SerializedName("longitude")
    @Expose
    private String longitude;
    /**
     * Null when the reply omits client; nested objects are not created by default.
     */
    @SerializedName("client")
    @Expose
    private Client client;
    @SerializedName("client_car")
    @Expose
    private ClientCar clientCar;
    @SerializedName("order_source")
    @Expose
    private OrderSource orderSource;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getWashDate() {
        return washDate;
    }

    public void setWashDate(String washDate) {
        this.washDate = washDate;
    }

    public String getPostNumber() {
        return postNumber;
    }

    public void setPostNumber(String postNumber) {
        this.postNumber = postNumber;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public Client getClient() {
        return client;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    public ClientCar getClientCar() {
        return clientCar;
    }

    public void setClientCar(ClientCar clientCar) {
        this.clientCar = clientCar;
    }

    public OrderSource getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(OrderSource orderSource) {
        this.orderSource = orderSource;
    }

}
