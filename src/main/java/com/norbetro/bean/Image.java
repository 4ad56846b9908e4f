/*
 * One product image from the detail response, an id and its URL. GoodsDetailModle lists these in
 * images.
 */
package com.norbetro.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 商品详情多图片实体
 */
public class Image extends BaseModle {

    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("id")
    public Integer id;

    @Expose
    @SerializedName("url")
    public String url;
}
