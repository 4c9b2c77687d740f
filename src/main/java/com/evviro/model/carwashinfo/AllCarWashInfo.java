/*
 * Root of the stored car wash JSON. MyFirebaseMessagingService parses it and iterates its CWData
 * list.
 */
package com.evviro.model.carwashinfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AllCarWashInfo {

	/**
	 * Starts empty, so a missing data key gives an empty list to iterate.
	 */
	@SerializedName("data")
	@Expose
	private List<CWData> data = new ArrayList<CWData>();

	public List<CWData> getData()
	{
		return data;
	}

	public void setData(List<CWData> data)
	{
		this.data = data;
	}
}
