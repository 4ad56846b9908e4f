/*
 * Describes one coupon: its type and descriptions, availability status, amounts, category scope
 * and validity dates. All are boxed or string fields, so any of them may be null when the server
 * omits a key.
 */
package com.norbetro.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 优惠券返回实体
 */
public class DiscountModle extends BaseModle {

    private static final long serialVersionUID = 1L;

    /**
     * 1-优惠金额;2-免费换新;3-免费维修;
     */
    @Expose
    @SerializedName("type")
    public Integer type;

    /**
     * typeDesc and amountDesc arrive as ready display strings alongside the numeric type and
     * amounts, so no formatting happens here.
     */
    @Expose
    @SerializedName("typeDesc")
    public String typeDesc;

    @Expose
    @SerializedName("amountDesc")
    public String amountDesc;

    @Expose
    @SerializedName("memberLevel")
    public String memberLevel;

    /**
     * 是否可用，1证明可用
     */
    @Expose
    @SerializedName("status")
    public Integer status;

    @Expose
    @SerializedName("id")
    public Integer id;

    @Expose
    @SerializedName("couponName")
    public String couponName;

    @Expose
    @SerializedName("couponDiscription")
    public String couponDiscription;

    /**
     * 优惠金额
     */
    @Expose
    @SerializedName("couponAmount")
    public Double couponAmount;

    /**
     * 满
     */
    @Expose
    @SerializedName("fullAmount")
    public Double fullAmount;

    /**
     * 0表示全部
     */
    @Expose
    @SerializedName("categoryId")
    public Integer categoryId;

    /**
     * startDate and endDate are kept as raw strings; this class does no date parsing or
     * comparison.
     */
    @Expose
    @SerializedName("startDate")
    public String startDate;

    @Expose
    @SerializedName("endDate")
    public String endDate;
}
