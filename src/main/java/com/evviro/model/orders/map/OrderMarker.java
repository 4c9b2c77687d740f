/*
 * Bundles what one map pin needs about an order: source, client, car, time and a ready LatLng. All
 * five values are set in the constructor and only getters follow, so the marker cannot be changed
 * through its own methods, though the nested objects stay mutable.
 */
package com.evviro.model.orders.map;

import com.evviro.model.orders.Client;
import com.evviro.model.orders.ClientCar;
import com.evviro.model.orders.OrderSource;
import com.google.android.gms.maps.model.LatLng;

/**
 * Ближайший заказ на карте: источник, клиент, автомобиль, время и местоположение клиента.
 */
public class OrderMarker {

    private OrderSource orderSource;
    private Client client;
    private ClientCar car;
    private String time;
    private LatLng location;

    /**
     * Nothing is checked here; a null location is returned unchanged by getLocation.
     */
    public OrderMarker(OrderSource orderSource, Client client, ClientCar car, String time, LatLng location) {
        this.orderSource = orderSource;
        this.client = client;
        this.car = car;
        this.time = time;
        this.location = location;
    }

    public OrderSource getOrderSource() {
        return orderSource;
    }

    public Client getClient() {
        return client;
    }

    public ClientCar getCar() {
        return car;
    }

    public String getTime() {
        return time;
    }

    public LatLng getLocation() {
        return location;
    }
}
