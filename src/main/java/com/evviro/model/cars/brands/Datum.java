/*
 * One brand of the catalogue with its models: Gson fills id and brand from the reply and turns the
 * nested "models" array into Model objects, each of which also carries a car_brand_id of its own.
 */
package com.evviro.model.cars.brands;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Datum {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("brand")
    @Expose
    private String brand;
    /**
     * Starts empty: callers add a placeholder model even to a brand built with new Datum().
     */
    @SerializedName("models")
    @Expose
    private List<Model> models = new ArrayList<>();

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
     * Returns the live list, not a copy, so adding to it changes this brand.
     */
    public List<Model> getModels() {
        return models;
    }

    public void setModels(List<Model> models) {
        this.models = models;
    }

}
