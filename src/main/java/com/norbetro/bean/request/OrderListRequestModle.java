/*
 * Holds a user id and paging values for Gson, and implements Serializable.
 */
package com.norbetro.bean.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderListRequestModle implements Serializable{
    private static final long serialVersionUID = 1L;
    @SerializedName("userId")
    @Expose
    public Integer userId;
    @SerializedName("pageNum")
    @Expose
    public Integer pageNum;
    /**
     * Defaults to 10, so a page size is present even when only pageNum is set.
     */
    @SerializedName("pageSize")
    @Expose
    public Integer pageSize = 10;
}
