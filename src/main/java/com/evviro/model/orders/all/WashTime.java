/*
 * A slot pairs its id, time and date strings with the order booked into it, if any. Because it
 * travels between screens as JSON, the receiving screen gets a new object, so changing it there
 * leaves the sender's copy unchanged.
 */
package com.evviro.model.orders.all;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One time slot of a post on a day. It is passed between screens as Gson JSON.
 */
public class WashTime {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("time")
    @Expose
    private String time;
    @SerializedName("date")
    @Expose
    private String date;
    /**
     * Null when the slot is free.
     */
    @SerializedName("order")
    @Expose
    private Order order;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

}
