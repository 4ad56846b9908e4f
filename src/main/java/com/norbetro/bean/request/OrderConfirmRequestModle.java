/*
 * Carries an array of cart ids together with user and vendor ids for Gson. The class also
 * implements Serializable with a fixed serialVersionUID.
 */
package com.norbetro.bean.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderConfirmRequestModle implements Serializable {
    @SerializedName("cartIds")
    @Expose
    public Integer[] cartIds;


    @SerializedName("userId")
    @Expose
    public Integer userId;


    @SerializedName("vendorId")
    @Expose
    public Integer vendorId;

    private static final long serialVersionUID = 1L;
}
