/*
 * Describes one enabled service of a car wash as Gson reads it, with its duration and two cost
 * values kept as strings and the referenced WashService nested from the service package. Its keys
 * time, cost, cost2 and wash_service_id match the request parameter names PARAM_DURATION,
 * PARAM_COST_FROM, PARAM_COST_TO and PARAM_WASH_ID in ApiConstants, so the same names appear on
 * both sides of the exchange.
 */
package com.evviro.model.service.add;

import com.evviro.model.service.WashService;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("wash_service_id")
    @Expose
    private String washServiceId;
    @SerializedName("time")
    @Expose
    private String time;
    @SerializedName("cost")
    @Expose
    private String cost;
    @SerializedName("cost2")
    @Expose
    private String cost2;
    @SerializedName("car_wash_id")
    @Expose
    private String carWashId;
    /**
     * Nested object bound to wash_service; it is null when that key is missing, even if
     * washServiceId is still set.
     */
    @SerializedName("wash_service")
    @Expose
    private WashService washService;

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

    public String getCarWashId() {
        return carWashId;
    }

    public void setCarWashId(String carWashId) {
        this.carWashId = carWashId;
    }

    public WashService getWashService() {
        return washService;
    }

    public void setWashService(WashService washService) {
        this.washService = washService;
    }

}
