/*
 * Gson wrapper whose "data" key holds one selected service; data stays null when the key is
 * absent.
 */
package com.evviro.model.service.selected;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SelectedServiceInfo {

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
