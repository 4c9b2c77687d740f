/*
 * Gson model for a client's statistics. It holds spent money, orders and rejects twice: once as
 * totals and once for a car wash. Every value is a boxed Integer, so an absent or null key leaves
 * null.
 */
package com.evviro.model.clients.list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClientStats {


	/**
	 * Unboxing a null value into int throws NullPointerException, so callers should check for null
	 * first. A fractional JSON number such as 12.5 makes Gson fail to parse the whole object.
	 */
	@SerializedName("total_spent_money")
	@Expose
	private Integer totalSpentMoney;
	@SerializedName("total_orders_count")
	@Expose
	private Integer totalOrdersCount;
	@SerializedName("total_rejects_count")
	@Expose
	private Integer totalRejectsCount;
	/**
	 * These three fields mirror the total fields above. The class does not check that a car wash
	 * value stays at or below its total.
	 */
	@SerializedName("car_wash_spent_money")
	@Expose
	private Integer carWashSpentMoney;
	@SerializedName("car_wash_orders_count")
	@Expose
	private Integer carWashOrdersCount;
	@SerializedName("car_wash_rejects_count")
	@Expose
	private Integer carWashRejectsCount;


	public Integer getTotalSpentMoney()
	{
		return totalSpentMoney;
	}

	public void setTotalSpentMoney(Integer totalSpentMoney)
	{
		this.totalSpentMoney = totalSpentMoney;
	}

	public Integer getTotalOrdersCount()
	{
		return totalOrdersCount;
	}

	public void setTotalOrdersCount(Integer totalOrdersCount)
	{
		this.totalOrdersCount = totalOrdersCount;
	}

	public Integer getTotalRejectsCount()
	{
		return totalRejectsCount;
	}

	public void setTotalRejectsCount(Integer totalRejectsCount)
	{
		this.totalRejectsCount = totalRejectsCount;
	}

	public Integer getCarWashSpentMoney()
	{
		return carWashSpentMoney;
	}

	public void setCarWashSpentMoney(Integer carWashSpentMoney)
	{
		this.carWashSpentMoney = carWashSpentMoney;
	}

	public Integer getCarWashOrdersCount()
	{
		return carWashOrdersCount;
	}

	public void setCarWashOrdersCount(Integer carWashOrdersCount)
	{
		this.carWashOrdersCount = carWashOrdersCount;
	}

	public Integer getCarWashRejectsCount()
	{
		return carWashRejectsCount;
	}

	public void setCarWashRejectsCount(Integer carWashRejectsCount)
	{
		this.carWashRejectsCount = carWashRejectsCount;
	}

}
