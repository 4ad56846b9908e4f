/*
 * Holds a createtime string, a user id and coordinates. Gson maps createtime to the capitalized
 * key CreateTime.
 */
package com.norbetro.bean.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RequestLatLng {
	@SerializedName("CreateTime")
	@Expose
	public String createtime;
	/**
	 * A primitive int, so when unset it is 0 and never null.
	 */
	@SerializedName("userId")
	@Expose
	public int UserId;
	@SerializedName("longitude")
	@Expose
	public Double longitude;
	@SerializedName("latitude")
	@Expose
	public Double latitude;
}
