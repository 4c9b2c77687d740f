/*
 * Maps one disabled post of a car wash from the settings response, keeping the id, car_wash_id and
 * post_number keys as strings through Gson annotations.
 */
package com.evviro.model.settings.get;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DisabledPost {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("car_wash_id")
    @Expose
    private String carWashId;
    /**
     * A string like ClientOrder.postNumber, so comparing the two is a string comparison, not a
     * numeric one.
     */
    @SerializedName("post_number")
    @Expose
    private String postNumber;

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

    public String getPostNumber() {
        return postNumber;
    }

    public void setPostNumber(String postNumber) {
        this.postNumber = postNumber;
    }

}
