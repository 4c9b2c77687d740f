package com.evviro.model.orders.selected;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Top-level Gson reply wrapper whose "data" key holds one order; data stays null when the key is
 * absent.
 */
public class SelectedOrderInfo {

    @SerializedName("data")
    @Expose
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

}
