/*
 * Gson model for a car model record. It holds the brand and category both as id strings and as
 * nested objects. A nested object stays null when the JSON omits it.
 */
package com.evviro.model.cars.all;

import com.evviro.model.cars.CarCategory;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CarModel {

	@SerializedName("id")
	@Expose
	private String id;
	/**
	 * Has no link to carBrand in code. Each setter changes only its own field, so the id and the
	 * nested brand can disagree if set separately.
	 */
	@SerializedName("car_brand_id")
	@Expose
	private String carBrandId;
	@SerializedName("model")
	@Expose
	private String model;
	/**
	 * Kept separately from carCategory in the same way. Changing one does not update the other.
	 */
	@SerializedName("car_category_id")
	@Expose
	private String carCategoryId;
	@SerializedName("car_brand")
	@Expose
	private CarBrand carBrand;
	@SerializedName("car_category")
	@Expose
	private CarCategory carCategory;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getCarBrandId()
	{
		return carBrandId;
	}

	public void setCarBrandId(String carBrandId)
	{
		this.carBrandId = carBrandId;
	}

	public String getModel()
	{
		return model;
	}

	public void setModel(String model)
	{
		this.model = model;
	}

	public String getCarCategoryId()
	{
		return carCategoryId;
	}

	public void setCarCategoryId(String carCategoryId)
	{
		this.carCategoryId = carCategoryId;
	}

	public CarBrand getCarBrand()
	{
		return carBrand;
	}

	public void setCarBrand(CarBrand carBrand)
	{
		this.carBrand = carBrand;
	}

	public CarCategory getCarCategory()
	{
		return carCategory;
	}

	public void setCarCategory(CarCategory carCategory)
	{
		this.carCategory = carCategory;
	}
}
