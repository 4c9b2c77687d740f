/*
 * One post of the schedule: its number and that post's time slots, each of which may hold an
 * order. OrdersInfo lists one such entry per post.
 */
package com.evviro.model.orders.all;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Datum {

    /**
     * A number: callers compare it with == against an int post number.
     */
    @SerializedName("post_number")
    @Expose
    private Integer postNumber;
    @SerializedName("wash_times")
    @Expose
    private List<WashTime> washTimes = new ArrayList<>();

    /**
     * Returns a boxed Integer; comparing it with an int unboxes it and throws NullPointerException
     * when the reply had no post_number.
     */
    public Integer getPostNumber() {
        return postNumber;
    }

    public void setPostNumber(Integer postNumber) {
        this.postNumber = postNumber;
    }

    public List<WashTime> getWashTimes() {
        return washTimes;
    }

    public void setWashTimes(List<WashTime> washTimes) {
        this.washTimes = washTimes;
    }

}
