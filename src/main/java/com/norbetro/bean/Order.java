/*
 * Order response entity with payment, type and status codes, invoice and pickup choices, receiver
 * details, and product lines typed as OrderModle.Product. Codes are stored exactly as sent:
 * payStatus and needInvoice as Integers, pickType as a string code and status as a string. No
 * field is derived from another.
 */
package com.norbetro.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 订单返回实体
 */
public class Order extends BaseModle {

    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("orderId")
    public Integer orderId;

    @Expose
    @SerializedName("payMode")
    public Integer payMode;

    @Expose
    @SerializedName("orderType")
    public Integer orderType;

    @Expose
    @SerializedName("proNum")
    public Integer proNum;

    /**
     * 1预约未发货  2已发货
     */
    @Expose
    @SerializedName("payStatus")
    public Integer payStatus;

    @Expose
    @SerializedName("status")
    public String status;

    @Expose
    @SerializedName("statusDesc")
    public String statusDesc;

    @Expose
    @SerializedName("typeDesc")
    public String typeDesc;

    @Expose
    @SerializedName("invoiceContent")
    public String invoiceContent;

    @Expose
    @SerializedName("serviceComment")
    public String serviceComment;

    @Expose
    @SerializedName("vendorName")
    public String vendorName;

    /**
     * 0,需要 1,不需要
     */
    @Expose
    @SerializedName("needInvoice")
    public Integer needInvoice;

    /**
     * 自取or送货 DELIVERY--送货， SELF--自取
     */
    @Expose
    @SerializedName("pickType")
    public String pickType;

    @Expose
    @SerializedName("orderNo")
    public String orderNo;

    @Expose
    @SerializedName("serviceReason")
    public String serviceReason;

    @Expose
    @SerializedName("arriveDate")
    public String arriveDate;

    @Expose
    @SerializedName("createDate")
    public String createDate;

    /**
     * The receiver address, name and phone are flat strings here rather than a RespAddress object.
     */
    @Expose
    @SerializedName("receptAddress")
    public String receptAddress;

    @Expose
    @SerializedName("receptName")
    public String receptName;

    /**
     * payAmount is a Double here, unlike the Integer payAmount of BookingOrderModle, so fractional
     * amounts parse.
     */
    @Expose
    @SerializedName("payAmount")
    public Double payAmount;

    @Expose
    @SerializedName("receptPhone")
    public String receptPhone;

    @Expose
    @SerializedName("vendorId")
    public Integer vendorId;

    /**
     * details reuses OrderModle.Product, so any change to that type changes how these order lines
     * are read.
     */
    @Expose
    @SerializedName("details")
    public List<OrderModle.Product> details;

}
