/*
 * Gson model for a server reply whose only member, "data", is kept as a raw Object, so a reply of
 * any JSON shape can be read.
 */
package com.evviro.model.orders.refuse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The reply's "data" is not read; Object accepts whatever shape the server sends.
 */
public class RefuseOrderInfo {

    @SerializedName("data")
    @Expose
    private Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

}
