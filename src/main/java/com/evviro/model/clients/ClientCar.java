/*
 * One car registered to a client, as nested under a selected client's client_cars: brand and model
 * come both as text and as ids, plus the gos_number and the category text.
 */
package com.evviro.model.clients;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClientCar {

    /**
     * The id is a String here, unlike the long id of clients.list.Datum.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("brand")
    @Expose
    private String brand;
    /**
     * Both ids are strings, so match them against brands.Datum and brands.Model ids with equals,
     * not ==.
     */
    @SerializedName("brand_id")
    @Expose
    private String brandId;
    @SerializedName("model")
    @Expose
    private String model;
    @SerializedName("model_id")
    @Expose
    private String modelId;
    @SerializedName("gos_number")
    @Expose
    private String gosNumber;
    /**
     * Category arrives as text only, with no category id beside it, unlike brand and model.
     */
    @SerializedName("category")
    @Expose
    private String category;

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

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getGosNumber() {
        return gosNumber;
    }

    public void setGosNumber(String gosNumber) {
        this.gosNumber = gosNumber;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

}
