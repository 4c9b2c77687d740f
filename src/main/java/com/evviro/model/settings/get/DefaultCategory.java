/*
 * Gson model of one car category as set for a car wash: the row, wash and category ids, the
 * category name, an enabled flag and a price range held as two strings. CategoriesListMultiAdapter
 * shows each one as a checkbox row and writes the tick straight into enabled.
 */
package com.evviro.model.settings.get;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DefaultCategory {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("car_wash_id")
    @Expose
    private String carWashId;
    @SerializedName("category_id")
    @Expose
    private String categoryId;
    @SerializedName("category")
    @Expose
    private String category;
    /**
     * Unboxed by the adapters, so the server must always send it.
     */
    @SerializedName("enabled")
    @Expose
    private Boolean enabled;
    /**
     * Both bounds of the price range stay strings; nothing here checks that they are numeric or
     * that from is not above to.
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

    public String getCarWashId() {
        return carWashId;
    }

    public void setCarWashId(String carWashId) {
        this.carWashId = carWashId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * CategoriesListMultiAdapter compares this value with Boolean.TRUE, so a null here shows as
     * unticked and counts as not selected.
     */
    public Boolean getEnabled() {
        return enabled;
    }

    /**
     * The adapter's checkbox listener calls this with the new tick state each time the user
     * changes it.
     */
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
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
