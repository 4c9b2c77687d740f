package com.evviro.model.clients.selected;

import com.evviro.model.clients.ClientCar;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Data {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("fio")
    @Expose
    private String fio;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("reg_date")
    @Expose
    private String regDate;
    @SerializedName("total_spent_money")
    @Expose
    private String totalSpentMoney;
    @SerializedName("total_orders_count")
    @Expose
    private String totalOrdersCount;
    @SerializedName("total_rejects_count")
    @Expose
    private String totalRejectsCount;
    @SerializedName("client_cars")
    @Expose
    private List<ClientCar> clientCars = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFio() {
        return fio;
    }

    public void setFio(String fio) {
        this.fio = fio;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRegDate() {
        return regDate;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

    public String getTotalSpentMoney() {
        return totalSpentMoney;
    }

    public void setTotalSpentMoney(String totalSpentMoney) {
        this.totalSpentMoney = totalSpentMoney;
    }

    public String getTotalOrdersCount() {
        return totalOrdersCount;
    }

    public void setTotalOrdersCount(String totalOrdersCount) {
        this.totalOrdersCount = totalOrdersCount;
    }

    public String getTotalRejectsCount() {
        return totalRejectsCount;
    }

    public void setTotalRejectsCount(String totalRejectsCount) {
        this.totalRejectsCount = totalRejectsCount;
    }

    public List<ClientCar> getClientCars() {
        return clientCars;
    }

    public void setClientCars(List<ClientCar> clientCars) {
        this.clientCars = clientCars;
    }

}
