/*
 * Service order record read from JSON. It covers arrival and creation times, payment, invoice and
 * pickup details, receiver name, phone and address, status codes with descriptions, the vendor,
 * and the ordered items as OrderModle.Product entries. ServerOrderDetials pairs one of these with
 * its log list. Unlike OrderModle, displayStatus here is a boxed Integer, so an absent key leaves
 * null.
 */
package com.norbetro.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 服务订单列表
 */
public class ServerOrder extends BaseModle {
	private static final long serialVersionUID = 1L;

	/**
	 * 服务时间
	 */
	@Expose
	@SerializedName("arriveDate")
	public String arriveDate;

	/**
	 * 评价状态
	 */
	@Expose
	@SerializedName("commentStatus")
	public Integer commentStatus;

	/**
	 * 订单创建时间
	 */
	@Expose
	@SerializedName("createDate")
	public String createDate;

	/**
	 * 订单产品
	 */
	@Expose
	@SerializedName("details")
	public List<OrderModle.Product> details;

	/**
	 * 显示状态
	 */
	@Expose
	@SerializedName("displayStatus")
	public Integer displayStatus;

	/**
	 * 发票内容
	 */
	@Expose
	@SerializedName("invoiceContent")
	public String invoiceContent;

	/**
	 * 需要发票
	 */
	@Expose
	@SerializedName("needInvoice")
	public Integer needInvoice;

	/**
	 * 订单ID
	 */
	@Expose
	@SerializedName("orderId")
	public Integer orderId;

	/**
	 * 订单编号
	 */
	@Expose
	@SerializedName("orderNo")
	public String orderNo;

	/**
	 * 订单类型
	 */
	@Expose
	@SerializedName("orderType")
	public Integer orderType;

	/**
	 * 总金额
	 */
	@Expose
	@SerializedName("payAmount")
	public Double payAmount;

	/**
	 * 支付类型
	 */
	@Expose
	@SerializedName("payMode")
	public Integer payMode;

	/**
	 * 支付状态
	 */
	@Expose
	@SerializedName("payStatus")
	public Integer payStatus;

	/**
	 * 上门方式
	 */
	@Expose
	@SerializedName("pickType")
	public String pickType;

	/**
	 * 产品总数
	 */
	@Expose
	@SerializedName("proNum")
	public Integer proNum;

	/**
	 * 收货地址
	 */
	@Expose
	@SerializedName("receptAddress")
	public String receptAddress;

	/**
	 * 收货人
	 */
	@Expose
	@SerializedName("receptName")
	public String receptName;

	/**
	 * 联系电话
	 */
	@Expose
	@SerializedName("receptPhone")
	public String receptPhone;

	/**
	 * 服务评价
	 */
	@Expose
	@SerializedName("serviceComment")
	public String serviceComment;

	/**
	 * 服务原因
	 */
	@Expose
	@SerializedName("serviceReason")
	public String serviceReason;

	/**
	 * 订单状态
	 */
	@Expose
	@SerializedName("status")
	public String status;

	/**
	 * 状态描述
	 */
	@Expose
	@SerializedName("statusDesc")
	public String statusDesc;

	/**
	 * 订单类型描述
	 */
	@Expose
	@SerializedName("typeDesc")
	public String typeDesc;

	/**
	 * 服务点ID
	 */
	@Expose
	@SerializedName("vendorId")
	public Integer vendorId;
	/**
	 * 服务点名称
	 */
	@Expose
	@SerializedName("vendorName")
	public String vendorName;
	
	/**
	 * Returns true at the first item whose productStatus is 3. It returns false otherwise,
	 * including for null or empty details and for items with a null status. For example, statuses
	 * [3, 1] return true on the first pass.
	 */
	public boolean isOutOfStock() {
		if(details!=null&&details.size()>0){
			for(int i=0;i<details.size();i++)
			{
				// Checking for null first matters: comparing a null Integer with 3 unboxes it and
				// throws NullPointerException.
				if(details.get(i).productStatus!=null&&details.get(i).productStatus==3){
					return true;
				}
			}
		}
		return false;
	}

}
