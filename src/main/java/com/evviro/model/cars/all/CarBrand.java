/*
 * Gson model of one brand entry with a string id and brand text; unlike brands.Datum it carries no
 * list of models, so it cannot show a brand's models.
 */
package com.evviro.model.cars.all;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CarBrand {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("brand")
    @Expose
    private String brand;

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

}
