/*
 * Carries one car category entry of an enabled wash service as Gson reads it from JSON, with its
 * price range kept as the strings price_from and price_to. A class with the same name in the add
 * subpackage lacks the category and enabled fields, so imports must pick the package that matches
 * the response being parsed.
 */
package com.evviro.model.service;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CarCategory {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("car_wash_enabled_service_id")
    @Expose
    private String carWashEnabledServiceId;
    @SerializedName("car_category_id")
    @Expose
    private String carCategoryId;
    @SerializedName("category")
    @Expose
    private String category;
    /**
     * Prices stay strings, and nothing here compares priceFrom with priceTo.
     */
    @SerializedName("price_from")
    @Expose
    private String priceFrom;
    @SerializedName("price_to")
    @Expose
    private String priceTo;
    /**
     * Boxed Boolean, so it is null rather than false when the key is absent; unboxing it straight
     * into a boolean would throw a NullPointerException.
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

    public String getCarWashEnabledServiceId() {
        return carWashEnabledServiceId;
    }

    public void setCarWashEnabledServiceId(String carWashEnabledServiceId) {
        this.carWashEnabledServiceId = carWashEnabledServiceId;
    }

    public String getCarCategoryId() {
        return carCategoryId;
    }

    public void setCarCategoryId(String carCategoryId) {
        this.carCategoryId = carCategoryId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPriceFrom() {
        return priceFrom;
    }

    public void setPriceFrom(String priceFrom) {
        this.priceFrom = priceFrom;
    }

    public String getPriceTo() {
        return priceTo;
    }

    public void setPriceTo(String priceTo) {
        this.priceTo = priceTo;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

}
