/*
 * Coupon list response: a count plus the DiscountModle entries. count is read from the JSON as
 * sent and is not derived from the list size.
 */
package com.norbetro.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 优惠券返回实体
 */
public class DisCount extends BaseModle {

    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("count")
    public Integer count;

    @Expose
    @SerializedName("list")
    public List<DiscountModle> list;
}
