/*
 * Carries user and product ids plus Double longitude and latitude, each mapped by Gson under its
 * field name.
 */
package com.norbetro.bean.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GoodsDetailRequestModle {

	@SerializedName("userId")
	@Expose
	public Integer userId;
	@SerializedName("productId")
	@Expose
	public Integer productId;
	@SerializedName("longitude")
	@Expose
	public Double longitude;
	@SerializedName("latitude")
	@Expose
	public Double latitude;
}
