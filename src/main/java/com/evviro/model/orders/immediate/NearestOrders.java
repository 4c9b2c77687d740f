/*
 * Reply wrapper of the nearest orders: "data" lists immediate.Datum entries and starts empty, so
 * an absent key yields no entries.
 */
package com.evviro.model.orders.immediate;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NearestOrders {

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
