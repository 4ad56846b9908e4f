/*
 * Pairs an order id with a list of Gift groups, each naming its product and that product's gift
 * options.
 */
package com.norbetro.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Gifts extends BaseModle {
    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("orderId")
    public Integer orderId;

    @Expose
    @SerializedName("gifts")
    public List<Gift> gifts;

}
