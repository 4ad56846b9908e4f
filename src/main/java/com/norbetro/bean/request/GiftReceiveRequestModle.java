/*
 * Holds a user id, an array of ids, an order id, and receiver name, phone and address strings for
 * Gson to map to JSON.
 */
package com.norbetro.bean.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norbetro.bean.BaseModle;

public class GiftReceiveRequestModle extends BaseModle{

    /**
     * 1L
     */
    private static final long serialVersionUID = 1L;
    @SerializedName("userId")
    @Expose
    public Integer userId;
    /**
     * The JSON key is Ids with a capital I, the same as the field name.
     */
    @SerializedName("Ids")
    @Expose
    public int[] Ids;
    @SerializedName("orderId")
    @Expose
    public Integer orderId;
    @SerializedName("receiveName")
    @Expose
    public String receiveName;
    @SerializedName("phone")
    @Expose
    public String phone;
    @SerializedName("address")
    @Expose
    public String address;
}
