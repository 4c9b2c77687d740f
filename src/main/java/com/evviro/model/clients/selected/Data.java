/*
 * A single client in full: every field of the list row, inherited from clients.list.Datum, plus
 * the client's cars, because Gson fills superclass fields too.
 */
package com.evviro.model.clients.selected;

import com.evviro.model.clients.ClientCar;
import com.evviro.model.clients.list.Datum;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Data extends Datum {

    @SerializedName("client_cars")
    @Expose
    private List<ClientCar> clientCars = new ArrayList<>();

    public List<ClientCar> getClientCars() {
        return clientCars;
    }

    public void setClientCars(List<ClientCar> clientCars) {
        this.clientCars = clientCars;
    }

}
