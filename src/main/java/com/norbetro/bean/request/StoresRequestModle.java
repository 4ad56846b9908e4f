/*
 * Holds a type, Double longitude, latitude and distance, and paging values, each mapped by Gson
 * under its field name.
 */
package com.norbetro.bean.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norbetro.bean.BaseModle;

public class StoresRequestModle extends BaseModle {
    private static final long serialVersionUID = 1L;
    @SerializedName("type")
    @Expose
    public Integer type;
    @SerializedName("longitude")
    @Expose
    public Double longitude;
    @SerializedName("latitude")
    @Expose
    public Double latitude;
    @SerializedName("distance")
    @Expose
    public Double distance;
    /**
     * pageNum and pageSize have no defaults here, so both stay null unless they are set.
     */
    @SerializedName("pageNum")
    @Expose
    public Integer pageNum;
    @SerializedName("pageSize")
    @Expose
    public Integer pageSize;
}
