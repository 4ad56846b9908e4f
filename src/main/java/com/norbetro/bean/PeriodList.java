/*
 * Installment plan for one product as read from JSON: the product id, name and price, the plan's
 * id and name, the first payment choices and the Period options in periodList. Primitive fields
 * such as price, periodId and productId read as 0 when their key is absent.
 */
package com.norbetro.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PeriodList implements Serializable {
	@Expose
	@SerializedName("firstPay")
	public String firstPay;
	@Expose
	@SerializedName("firstPayList")
	public List<Integer> firstPayList;
	@Expose
	@SerializedName("periodId")
	public int periodId;
	@Expose
	@SerializedName("periodList")
	public List<Period> periodList;
	@Expose
	@SerializedName("periodName")
	public String periodName;
	@Expose
	@SerializedName("price")
	public double price;
	@Expose
	@SerializedName("productId")
	public int productId;
	@Expose
	@SerializedName("productName")
	public String productName;
}
