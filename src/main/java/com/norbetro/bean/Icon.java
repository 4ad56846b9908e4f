/*
 * A home icon entry with image URL and name. clickId and iconType start at 0, so an absent key
 * reads as 0 rather than null.
 */
package com.norbetro.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 图标实体
 */
public class Icon extends BaseModle {

    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("imgUrl")
    public String imgUrl;

    @Expose
    @SerializedName("iconName")
    public String iconName;


    /**
     * 0,1,2 商品，网页，我的签到
     */
    @Expose
    @SerializedName("clickId")
    public Integer clickId = 0;

    @Expose
    @SerializedName("iconType")
    public Integer iconType = 0;
}
