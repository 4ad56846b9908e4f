/*
 * Holds address, user, vendor and product ids, a buyNum count and a separate id. All are Integer
 * fields that Gson maps under keys matching their names.
 */
package com.norbetro.bean.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PreSaveRquestModle {
    @SerializedName("addressId")
    @Expose
    public Integer addressId;
    @SerializedName("userId")
    @Expose
    public Integer userId;
    @SerializedName("vendorId")
    @Expose
    public Integer vendorId;
    @SerializedName("buyNum")
    @Expose
    public Integer buyNum;
    @SerializedName("productId")
    @Expose
    public Integer productId;
    @SerializedName("id")
    @Expose
    public Integer id;
}
