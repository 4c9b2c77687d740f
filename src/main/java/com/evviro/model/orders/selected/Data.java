/*
 * Gson model of one order. It adds the order's status, source, client, client car and car
 * category, each a nested object, and its coordinates to the fields inherited from ClientOrder.
 * Each @SerializedName gives the JSON key, and a key missing from the reply leaves its field null.
 */
package com.evviro.model.orders.selected;

import com.evviro.model.orders.CarCategory;
import com.evviro.model.orders.Client;
import com.evviro.model.orders.ClientCar;
import com.evviro.model.orders.OrderSource;
import com.evviro.model.orders.OrderStatus;
import com.evviro.model.review.ClientOrder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A single order with its nested objects. It is passed between screens as Gson JSON.
 */
public class Data extends ClientOrder {

    @SerializedName("order_status")
    @Expose
    private OrderStatus orderStatus;
    @SerializedName("order_source")
    @Expose
    private OrderSource orderSource;
    @SerializedName("client")
    @Expose
    private Client client;
    @SerializedName("client_car")
    @Expose
    private ClientCar clientCar;
    @SerializedName("car_category")
    @Expose
    private CarCategory carCategory;
    /**
     * Both coordinates stay the strings the server sends, so a caller that needs numbers must
     * parse them. They have getters but no setters, so only Gson fills them, by reflection.
     */
    @SerializedName("latitude")
    @Expose
    private String latitude;
    @SerializedName("longitude")
    @Expose
    private String longitude;

    public OrderStatus getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(OrderStatus orderStatus) {
        this.orderStatus = orderStatus;
    }

    public OrderSource getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(OrderSource orderSource) {
        this.orderSource = orderSource;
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

    public CarCategory getCarCategory() {
        return carCategory;
    }

    public void setCarCategory(CarCategory carCategory) {
        this.carCategory = carCategory;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

}
