/*
 * Gathers address and user ids, an array of cart ids, an express code, a pay mode, a memo, a
 * coupon id, an invoice choice and content, an order source and aquireDate. Gson maps each of them
 * under its field name.
 */
package com.norbetro.bean.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norbetro.bean.BaseModle;

public class OrderSaveRequestModle extends BaseModle {
	private static final long serialVersionUID = 1L;
	@SerializedName("addressId")
	@Expose
	public Integer addressId;
	
	@SerializedName("userId")
	@Expose
	public Integer userId;
	
	@SerializedName("cartIds")
	@Expose
	public Integer[] cartIds;
	
	@SerializedName("expressCode")
	@Expose
	public String expressCode;
	
	@SerializedName("payMode")
	@Expose
	public Integer payMode;
	
	@SerializedName("memo")
	@Expose
	public String memo;
	
	
	@SerializedName("couponId")
	@Expose
	public Integer couponId;
	
	
	/**
	 * An Integer rather than a boolean, so the JSON carries a number here.
	 */
	@SerializedName("needInvoice")
	@Expose
	public Integer needInvoice;

    @SerializedName("invoiceContent")
    @Expose
    public String invoiceContent;
	
    @SerializedName("orderSource")
    @Expose
    public String orderSource;
    
    @SerializedName("aquireDate")
    @Expose
    public String aquireDate;
    
}
