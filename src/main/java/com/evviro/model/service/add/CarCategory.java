/*
 * Maps the category price entries of the add package, a trimmed form of the CarCategory in the
 * service package with no category name and no enabled flag. Gson fills the five string fields
 * from their snake_case keys, and the accessors pass values through unchanged.
 */
package com.evviro.model.service.add;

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
    /**
     * Both price bounds are stored exactly as received, so comparing or summing them needs parsing
     * by the caller, and either may be null.
     */
    @SerializedName("price_from")
    @Expose
    private String priceFrom;
    @SerializedName("price_to")
    @Expose
    private String priceTo;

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

}
