/*
 * Gson model for one car: its id, its owner's client id, its gos_number and its model. The model
 * is held both as carModelId and as a nested CarModel, which in turn nests the brand and the
 * category.
 */
package com.evviro.model.cars.all;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Datum {


	@SerializedName("id")
	@Expose
	private String id;
	@SerializedName("car_model_id")
	@Expose
	private String carModelId;
	@SerializedName("gos_number")
	@Expose
	private String gosNumber;
	@SerializedName("client_id")
	@Expose
	private String clientId;
	/**
	 * Filled from the nested JSON object and independent of carModelId. Null when the JSON omits
	 * it.
	 */
	@SerializedName("car_model")
	@Expose
	private CarModel carModel;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getCarModelId()
	{
		return carModelId;
	}

	public void setCarModelId(String carModelId)
	{
		this.carModelId = carModelId;
	}

	public String getGosNumber()
	{
		return gosNumber;
	}

	public void setGosNumber(String gosNumber)
	{
		this.gosNumber = gosNumber;
	}

	public String getClientId()
	{
		return clientId;
	}

	public void setClientId(String clientId)
	{
		this.clientId = clientId;
	}

	public CarModel getCarModel()
	{
		return carModel;
	}

	public void setCarModel(CarModel carModel)
	{
		this.carModel = carModel;
	}
}
