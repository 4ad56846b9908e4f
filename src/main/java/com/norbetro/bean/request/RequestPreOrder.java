/*
 * Holds an Integer type, a user id, and Double longitude and latitude, each mapped by Gson under
 * its field name.
 */
package com.norbetro.bean.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RequestPreOrder {

	@SerializedName("type")
	@Expose
	public Integer type;
	
	@SerializedName("userId")
	@Expose
	public Integer userId;

	@SerializedName("longitude")
	@Expose
	public Double longitude;
	
	@SerializedName("latitude")
	@Expose
	public Double latitude;
}
