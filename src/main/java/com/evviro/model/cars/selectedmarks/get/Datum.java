/*
 * One brand in the selected-marks reply, with an enabled flag alongside its id and brand text.
 */
package com.evviro.model.cars.selectedmarks.get;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Datum {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("brand")
    @Expose
    private String brand;
    /**
     * Unboxed by the adapter, so the server must always send it.
     */
    @SerializedName("enabled")
    @Expose
    private Boolean enabled;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    /**
     * Gson leaves this null when the key is absent, since the field has no initializer.
     */
    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

}
