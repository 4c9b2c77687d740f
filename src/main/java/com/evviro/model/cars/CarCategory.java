/*
 * Gson model of one car category: an id and its category text, both kept as strings exactly as the
 * server sends them. orders.CarCategory subclasses it unchanged.
 */
package com.evviro.model.cars;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CarCategory {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("category")
    @Expose
    private String category;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

}
