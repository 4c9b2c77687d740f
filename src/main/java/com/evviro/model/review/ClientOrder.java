/*
 * Holds one client order as Gson reads it from JSON, each field bound to the snake_case key named
 * in its @SerializedName. Ids, cost, date and post number all stay as raw strings, so any
 * arithmetic or date handling is left to the caller. The nested WashTime and the list of Service
 * objects are bound the same way, recursively. The accessors do no checks, so any field is null
 * when its key is missing from the response.
 */
package com.evviro.model.review;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ClientOrder {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("client_id")
    @Expose
    private String clientId;
    @SerializedName("client_car_id")
    @Expose
    private String clientCarId;
    @SerializedName("car_wash_id")
    @Expose
    private String carWashId;
    @SerializedName("cost")
    @Expose
    private String cost;
    @SerializedName("order_source_id")
    @Expose
    private String orderSourceId;
    @SerializedName("order_status_id")
    @Expose
    private String orderStatusId;
    @SerializedName("wash_date")
    @Expose
    private String washDate;
    @SerializedName("post_number")
    @Expose
    private String postNumber;
    @SerializedName("wash_time_id")
    @Expose
    private String washTimeId;
    @SerializedName("car_category_id")
    @Expose
    private String carCategoryId;
    /**
     * Nested object; washTimeId above carries an id next to it, and nothing in this class keeps
     * the two in step.
     */
    @SerializedName("wash_time")
    @Expose
    private WashTime washTime;
    /**
     * Starts as an empty list, so a response without the key yields no services rather than null;
     * an explicit JSON null or a null passed to setServices still replaces it with null.
     */
    @SerializedName("services")
    @Expose
    private List<Service> services = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientCarId() {
        return clientCarId;
    }

    public void setClientCarId(String clientCarId) {
        this.clientCarId = clientCarId;
    }

    public String getCarWashId() {
        return carWashId;
    }

    public void setCarWashId(String carWashId) {
        this.carWashId = carWashId;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getOrderSourceId() {
        return orderSourceId;
    }

    public void setOrderSourceId(String orderSourceId) {
        this.orderSourceId = orderSourceId;
    }

    public String getOrderStatusId() {
        return orderStatusId;
    }

    public void setOrderStatusId(String orderStatusId) {
        this.orderStatusId = orderStatusId;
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

    public String getWashTimeId() {
        return washTimeId;
    }

    public void setWashTimeId(String washTimeId) {
        this.washTimeId = washTimeId;
    }

    public String getCarCategoryId() {
        return carCategoryId;
    }

    public void setCarCategoryId(String carCategoryId) {
        this.carCategoryId = carCategoryId;
    }

    public WashTime getWashTime() {
        return washTime;
    }

    public void setWashTime(WashTime washTime) {
        this.washTime = washTime;
    }

    /**
     * Returns the stored list itself, not a copy, so changes the caller makes to it change this
     * order.
     */
    public List<Service> getServices() {
        return services;
    }

    /**
     * Keeps the caller's list by reference.
     */
    public void setServices(List<Service> services) {
        this.services = services;
    }

}
