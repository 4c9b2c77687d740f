/*
 * Gson wrapper for a JSON object whose data array lists CarCategory items.
 */
package com.evviro.model.cars.categories;

import com.evviro.model.cars.CarCategory;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CarCategoriesInfo {

	/**
	 * The empty list stays when the JSON has no data key. An explicit null replaces it with null.
	 */
	@SerializedName("data")
	@Expose
	private List<CarCategory > data = new ArrayList<CarCategory >();

	public List<CarCategory> getData()
	{
		return data;
	}

	public void setData(List<CarCategory> data)
	{
		this.data = data;
	}
}
