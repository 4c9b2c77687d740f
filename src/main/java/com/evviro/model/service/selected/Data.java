/*
 * Gson model of one selected service: its id, the wash-service id, the service name, its time and
 * the car categories it covers. Unlike cost.Datum, it has no cost fields, and its categories use
 * com.evviro.model.service.CarCategory.
 */
package com.evviro.model.service.selected;

import com.evviro.model.service.CarCategory;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Data {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("wash_service_id")
    @Expose
    private String washServiceId;
    @SerializedName("service")
    @Expose
    private String service;
    @SerializedName("time")
    @Expose
    private String time;
    /**
     * Starts empty, so a missing key gives an empty list; an explicit JSON null replaces it with
     * null.
     */
    @SerializedName("car_categories")
    @Expose
    private List<CarCategory> carCategories = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWashServiceId() {
        return washServiceId;
    }

    public void setWashServiceId(String washServiceId) {
        this.washServiceId = washServiceId;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<CarCategory> getCarCategories() {
        return carCategories;
    }

    /**
     * Keeps the given list by reference, not as a copy.
     */
    public void setCarCategories(List<CarCategory> carCategories) {
        this.carCategories = carCategories;
    }

}
