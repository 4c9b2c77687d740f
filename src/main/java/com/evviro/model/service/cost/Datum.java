/*
 * Gson model of one enabled service of the car wash: two ids, the service name, its time, two cost
 * strings and the car categories it covers. The enabled-service id and the wash-service id come
 * from different keys and are stored separately.
 */
package com.evviro.model.service.cost;

import com.evviro.model.service.add.CarCategory;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * An enabled service of the car wash. It is passed between screens as Gson JSON.
 */
public class Datum {

    @SerializedName("enabled_service_id")
    @Expose
    private String enabledServiceId;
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
     * cost and cost2 are both raw strings; nothing here relates the two or checks that either is
     * numeric.
     */
    @SerializedName("cost")
    @Expose
    private String cost;
    @SerializedName("cost2")
    @Expose
    private String cost2;
    /**
     * Starts empty, so a reply without the key gives an empty list. Its CarCategory comes from the
     * service.add package, not the service.CarCategory that service.selected.Data uses.
     */
    @SerializedName("car_categories")
    @Expose
    private List<CarCategory> carCategories = new ArrayList<>();

    public String getEnabledServiceId() {
        return enabledServiceId;
    }

    public void setEnabledServiceId(String enabledServiceId) {
        this.enabledServiceId = enabledServiceId;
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

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getCost2() {
        return cost2;
    }

    public void setCost2(String cost2) {
        this.cost2 = cost2;
    }

    public List<CarCategory> getCarCategories() {
        return carCategories;
    }

    /**
     * Stores the given list itself, not a copy, so later changes to that list show through this
     * object.
     */
    public void setCarCategories(List<CarCategory> carCategories) {
        this.carCategories = carCategories;
    }

}
