/*
 * One car model of a brand: its own id and name plus the ids of its brand and its category, all
 * strings as sent. The brand and category are referenced only by id strings; no brand or category
 * object is nested here.
 */
package com.evviro.model.cars.brands;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Model {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("model")
    @Expose
    private String model;
    @SerializedName("car_brand_id")
    @Expose
    private String carBrandId;
    /**
     * Kept as a String, so compare it with equals, not ==, when matching it against a CarCategory
     * id.
     */
    @SerializedName("car_category_id")
    @Expose
    private String carCategoryId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getCarBrandId() {
        return carBrandId;
    }

    public void setCarBrandId(String carBrandId) {
        this.carBrandId = carBrandId;
    }

    public String getCarCategoryId() {
        return carCategoryId;
    }

    public void setCarCategoryId(String carCategoryId) {
        this.carCategoryId = carCategoryId;
    }

}
