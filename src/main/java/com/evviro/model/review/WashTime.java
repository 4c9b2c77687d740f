/*
 * Holds the wash time slot nested inside a ClientOrder, mapping the JSON keys id, wash_time and
 * half_hour to string fields through Gson annotations.
 */
package com.evviro.model.review;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WashTime {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("wash_time")
    @Expose
    private String washTime;
    /**
     * Kept as the raw string from the response, with no parsing or conversion here.
     */
    @SerializedName("half_hour")
    @Expose
    private String halfHour;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWashTime() {
        return washTime;
    }

    public void setWashTime(String washTime) {
        this.washTime = washTime;
    }

    public String getHalfHour() {
        return halfHour;
    }

    public void setHalfHour(String halfHour) {
        this.halfHour = halfHour;
    }

}
