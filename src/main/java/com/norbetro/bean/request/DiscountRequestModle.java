/*
 * Holds a user id, paging values and a status integer, each mapped by Gson under the key that
 * matches its field name.
 */
package com.norbetro.bean.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norbetro.bean.BaseModle;

public class DiscountRequestModle extends BaseModle {

    /**
     * This field is static, so Gson skips it when it builds JSON.
     */
    private static final long serialVersionUID = 1L;
    @SerializedName("userId")
    @Expose
    public Integer userId;
    @SerializedName("pageNum")
    @Expose
    public Integer pageNum;
    @SerializedName("pageSize")
    @Expose
    public Integer pageSize;
    @SerializedName("status")
    @Expose
    public Integer status;
}
