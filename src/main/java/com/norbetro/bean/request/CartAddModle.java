/*
 * Carries user, vendor and product ids and the integer proNum, which Gson maps under keys
 * identical to the field names.
 */
package com.norbetro.bean.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CartAddModle {
	@SerializedName("userId")
	@Expose
	public Integer userId;
	@SerializedName("vendorId")
	@Expose
	public Integer vendorId;
	@SerializedName("proNum")
	@Expose
	public Integer proNum;
	@SerializedName("productId")
	@Expose
	public Integer productId;
}
