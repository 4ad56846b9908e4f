/*
 * Request body that pairs a set of order ids with a total amount; OrderModle.getOrderIds yields
 * one id in this array form.
 */
package com.norbetro.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderSaveModle extends BaseModle {
	private static final long serialVersionUID = 1L;
	@Expose
	@SerializedName("orderIds")
	public
	int[] orderIds;
	@Expose
	@SerializedName("totalMoney")
	public
	Double totalMoney;
}
