/*
 * Gson model of one schedule entry: its own id, the id of its car wash, the day and the time, all
 * kept as raw strings from the server.
 */
package com.evviro.model.schedule.list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Datum {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("car_wash_id")
    @Expose
    private String carWashId;
    @SerializedName("day")
    @Expose
    private String day;
    /**
     * The time text is stored as sent; no format or range is checked here.
     */
    @SerializedName("time")
    @Expose
    private String time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCarWashId() {
        return carWashId;
    }

    public void setCarWashId(String carWashId) {
        this.carWashId = carWashId;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
