/*
 * Gathers vendor, user and order-type ids, an order number, isAnonymity and evaluate strings, and
 * the integers deliverySpeed and serviceAttitude for Gson.
 */
package com.norbetro.bean.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommentModle {
	@SerializedName("vendorId")
	@Expose
	public Integer vendorId;
	@SerializedName("userId")
	@Expose
	public Integer userId;
	@SerializedName("orderType")
	@Expose
	public Integer orderType;
	@SerializedName("orderNo")
	@Expose
	public String orderNo;
	
	/**
	 * Kept as a String, not a boolean, so its JSON value is a string.
	 */
	@SerializedName("isAnonymity")
	@Expose
	public String isAnonymity;
	
	@SerializedName("evaluate")
	@Expose
	public String evaluate;
	
	@SerializedName("deliverySpeed")
	@Expose
	public Integer deliverySpeed;
	
	@SerializedName("serviceAttitude")
	@Expose
	public Integer serviceAttitude;
}
