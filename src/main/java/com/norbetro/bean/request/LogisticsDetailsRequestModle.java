/*
 * Identifies an order by user id, order type and order id, all Integer fields that Gson maps as
 * JSON.
 */
package com.norbetro.bean.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LogisticsDetailsRequestModle {

	@SerializedName("userId")
	@Expose
	public Integer userId;

	@SerializedName("orderType")
	@Expose
	public Integer orderType;

	@SerializedName("orderId")
	@Expose
	public Integer orderId;
}
