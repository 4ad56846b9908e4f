/*
 * Identifies an order by user id, order id and order type, all Integer fields that Gson maps under
 * matching keys.
 */
package com.norbetro.bean.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServerOrderProgressRequestModle {

    @SerializedName("userId")
    @Expose
    public Integer userId;
    @SerializedName("orderId")
    @Expose
    public Integer orderId;
    @SerializedName("orderType")
    @Expose
    public Integer orderType;
}
