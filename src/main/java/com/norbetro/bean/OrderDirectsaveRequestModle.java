/*
 * Request body for saving a direct order: vendor, source, payment mode, product or booking id,
 * quantity, invoice choice, address, coupon, acquire date, express code, memo and user. It extends
 * BaseModle, not BaseRequestModle, so the user id is written under lowercase userId rather than
 * UserId.
 */
package com.norbetro.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderDirectsaveRequestModle extends BaseModle {

    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("vendorId")
    public Integer vendorId;

    @Expose
    @SerializedName("orderSource")
    public String orderSource;

    @Expose
    @SerializedName("payMode")
    public Integer payMode;

    @Expose
    @SerializedName("productId")
    public Integer productId;

    @Expose
    @SerializedName("bookId")
    public Integer bookId;

    /**
     * Gson skips null fields unless configured to serialize nulls, so options left null do not
     * appear in the request body.
     */
    @Expose
    @SerializedName("buyNum")
    public Integer buyNum;

    @Expose
    @SerializedName("needInvoice")
    public Integer needInvoice;

    @Expose
    @SerializedName("invoiceContent")
    public String invoiceContent;

    @Expose
    @SerializedName("invoiceTitle")
    public String invoiceTitle;

    @Expose
    @SerializedName("addressId")
    public Integer addressId;

    /**
     * 优惠券
     */
    @Expose
    @SerializedName("couponId")
    public Integer couponId;

    @Expose
    @SerializedName("aquireDate")
    public String aquireDate;

    @Expose
    @SerializedName("expressCode")
    public String expressCode;

    @Expose
    @SerializedName("memo")
    public String memo;

    @Expose
    @SerializedName("userId")
    public Integer userId;
}
