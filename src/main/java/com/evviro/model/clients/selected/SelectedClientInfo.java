/*
 * Reply wrapper around one full client; data is null when the reply carries no "data" object.
 */
package com.evviro.model.clients.selected;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of both Client/GetById and Client/AdminAppAdd.
 */
public class SelectedClientInfo {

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
