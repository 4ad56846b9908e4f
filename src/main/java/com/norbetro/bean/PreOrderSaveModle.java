/*
 * Data for an order about to be placed for one product: the product as an OrderModle.Product, the
 * default RespAddress, the usable DiscountModle coupons and usable score, plus an id and a
 * post-only flag. The primitive isPostOnly reads as false when absent.
 */
package com.norbetro.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PreOrderSaveModle extends BaseModle {
	private static final long serialVersionUID = 1L;
	@Expose
	@SerializedName("defaultAddress")
	public RespAddress defaultAddress;
	@Expose
	@SerializedName("id")
	public Integer id;
	@Expose
	@SerializedName("isPostOnly")
	public boolean isPostOnly;
	@Expose
	@SerializedName("product")
	public OrderModle.Product product;
	@Expose
	@SerializedName("useableCoupon")
	public List<DiscountModle> useableCoupon;
	@Expose
	@SerializedName("useableScore")
	public int useableScore;

}
