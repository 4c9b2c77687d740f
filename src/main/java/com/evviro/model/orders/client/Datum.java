/*
 * One order in a client's own order list: the ClientOrder fields plus the status, the car used and
 * the wash services booked. It nests orders.ClientCar, the short car form, and reuses
 * review.Service for each service.
 */
package com.evviro.model.orders.client;

import com.evviro.model.orders.ClientCar;
import com.evviro.model.orders.OrderStatus;
import com.evviro.model.review.ClientOrder;
import com.evviro.model.review.Service;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Datum extends ClientOrder {

    @SerializedName("order_status")
    @Expose
    private OrderStatus orderStatus;
    @SerializedName("client_car")
    @Expose
    private ClientCar clientCar;
    @SerializedName("wash_services")
    @Expose
    private List<Service> washServices = new ArrayList<>();

    public OrderStatus getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(OrderStatus orderStatus) {
        this.orderStatus = orderStatus;
    }

    public ClientCar getClientCar() {
        return clientCar;
    }

    public void setClientCar(ClientCar clientCar) {
        this.clientCar = clientCar;
    }

    /**
     * Live list, empty rather than null when the reply has no wash_services.
     */
    public List<Service> getWashServices() {
        return washServices;
    }

    public void setWashServices(List<Service> washServices) {
        this.washServices = washServices;
    }

}
