/*
 * Pairs a cartId with a buyNum integer, and Gson maps both under the same JSON key names.
 */
package com.norbetro.bean.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChangeCartsNum {
    @SerializedName("cartId")
    @Expose
    public Integer cartId;

    @SerializedName("buyNum")
    @Expose
    public Integer buyNum;

}
