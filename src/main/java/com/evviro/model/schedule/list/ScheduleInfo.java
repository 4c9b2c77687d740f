/*
 * Gson wrapper for the schedule list under "data". The list starts empty, so a reply without the
 * key gives an empty list rather than null.
 */
package com.evviro.model.schedule.list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry per day of the week, Monday first.
 */
public class ScheduleInfo {

    @SerializedName("data")
    @Expose
    private List<Datum> data = new ArrayList<>();

    public List<Datum> getData() {
        return data;
    }

    public void setData(List<Datum> data) {
        this.data = data;
    }

}
