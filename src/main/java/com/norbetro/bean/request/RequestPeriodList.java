/*
 * Pairs a product id with an Integer type for Gson to map as JSON.
 */
package com.norbetro.bean.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RequestPeriodList {

	@SerializedName("productId")
	@Expose
	public Integer productId;
	@SerializedName("type")
	@Expose
	public Integer type;
}
