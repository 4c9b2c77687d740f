/*
 * Gson model for one disabled post. It links a post number to a car wash by carWashId, and every
 * value is a string.
 */
package com.evviro.model.carwashinfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DisabledPost {

	@SerializedName("id")
	@Expose
	private String id;
	@SerializedName("car_wash_id")
	@Expose
	private String carWashId;
	/**
	 * A string, so it matches other post numbers only by exact text.
	 */
	@SerializedName("post_number")
	@Expose
	private String postNumber;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getCarWashId()
	{
		return carWashId;
	}

	public void setCarWashId(String carWashId)
	{
		this.carWashId = carWashId;
	}

	public String getPostNumber()
	{
		return postNumber;
	}

	public void setPostNumber(String postNumber)
	{
		this.postNumber = postNumber;
	}
}
