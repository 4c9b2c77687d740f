package com.evviro.model.orders.all;

import com.evviro.model.orders.OrderSource;
import com.evviro.model.orders.OrderStatus;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Order {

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
    @SerializedName("order_status")
    @Expose
    private OrderStatus orderStatus;
    @SerializedName("order_source")
    @Expose
    private OrderSource orderSource;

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

}
