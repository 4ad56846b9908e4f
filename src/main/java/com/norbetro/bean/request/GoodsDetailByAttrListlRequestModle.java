/*
 * Carries a user id, an attrList string and Double coordinates, which Gson maps under keys that
 * match the field names.
 */
package com.norbetro.bean.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GoodsDetailByAttrListlRequestModle {

	@SerializedName("userId")
	@Expose
	public Integer userId;
	@SerializedName("attrList")
	@Expose
	public String attrList;
	@SerializedName("longitude")
	@Expose
	public Double longitude;
	@SerializedName("latitude")
	@Expose
	public Double latitude;
}
