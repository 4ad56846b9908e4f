/*
 * Holds payment data that Gson maps from JSON: a Double amount plus the strings prepayId, mchId
 * and tradeCode, each exposed as a public field.
 */
package com.norbetro.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WXModle extends BaseModle {

    /**
     * 1L
     */
    private static final long serialVersionUID = 1L;
    @SerializedName("amount")
    @Expose
    public Double amount;
    @SerializedName("prepayId")
    @Expose
    public String prepayId;
    @SerializedName("mchId")
    @Expose
    public String mchId;
    @SerializedName("tradeCode")
    @Expose
    public String tradeCode;
}
