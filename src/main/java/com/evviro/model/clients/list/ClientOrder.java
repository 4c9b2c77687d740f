/*
 * Gson model for one client order as sent by the server. Every field, including cost, is a string,
 * and each absent key stays null. The class adds no equals or hashCode, so two instances are equal
 * only when they are the same object.
 */
package com.evviro.model.clients.list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClientOrder
{
	@SerializedName("id")
	@Expose
	private String id;
	@SerializedName("client_id")
	@Expose
	private String clientId;
	/**
	 * Refers to the client's car by id only. This model carries no nested car.
	 */
	@SerializedName("client_car_id")
	@Expose
	private String clientCarId;
	@SerializedName("car_wash_id")
	@Expose
	private String carWashId;
	/**
	 * Cost is text, so sorting or summing it needs parsing first. For example, "90" sorts after
	 * "100" as a string.
	 */
	@SerializedName("cost")
	@Expose
	private String cost;
	/**
	 * Ids for the order's source and status. The class itself gives them no meaning.
	 */
	@SerializedName("order_source_id")
	@Expose
	private String orderSourceId;
	@SerializedName("order_status_id")
	@Expose
	private String orderStatusId;
	/**
	 * Kept exactly as the server sends it. Nothing here parses or checks its format.
	 */
	@SerializedName("wash_date")
	@Expose
	private String washDate;
	@SerializedName("post_number")
	@Expose
	private String postNumber;
	/**
	 * The id of a time slot, not a time value.
	 */
	@SerializedName("wash_time_id")
	@Expose
	private String washTimeId;
	@SerializedName("car_category_id")
	@Expose
	private String carCategoryId;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getClientId()
	{
		return clientId;
	}

	public void setClientId(String clientId)
	{
		this.clientId = clientId;
	}

	public String getClientCarId()
	{
		return clientCarId;
	}

	public void setClientCarId(String clientCarId)
	{
		this.clientCarId = clientCarId;
	}

	public String getCarWashId()
	{
		return carWashId;
	}

	public void setCarWashId(String carWashId)
	{
		this.carWashId = carWashId;
	}

	public String getCost()
	{
		return cost;
	}

	public void setCost(String cost)
	{
		this.cost = cost;
	}

	public String getOrderSourceId()
	{
		return orderSourceId;
	}

	public void setOrderSourceId(String orderSourceId)
	{
		this.orderSourceId = orderSourceId;
	}

	public String getOrderStatusId()
	{
		return orderStatusId;
	}

	public void setOrderStatusId(String orderStatusId)
	{
		this.orderStatusId = orderStatusId;
	}

	public String getWashDate()
	{
		return washDate;
	}

	public void setWashDate(String washDate)
	{
		this.washDate = washDate;
	}

	public String getPostNumber()
	{
		return postNumber;
	}

	public void setPostNumber(String postNumber)
	{
		this.postNumber = postNumber;
	}

	public String getWashTimeId()
	{
		return washTimeId;
	}

	public void setWashTimeId(String washTimeId)
	{
		this.washTimeId = washTimeId;
	}

	public String getCarCategoryId()
	{
		return carCategoryId;
	}

	public void setCarCategoryId(String carCategoryId)
	{
		this.carCategoryId = carCategoryId;
	}

}
