/*
 * Gson wrapper whose "data" key maps to the Data type of this package; data stays null when the
 * key is absent.
 */
package com.evviro.model.settings.get;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SettingsInfo {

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
