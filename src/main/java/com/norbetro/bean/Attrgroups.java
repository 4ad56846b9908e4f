/*
 * Describes one attribute group of a product: its name, picture and current price. Its list reuses
 * GoodsDetailModle.Attribute, so both classes share that shape.
 */
package com.norbetro.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Attrgroups extends BaseModle {

    private static final long serialVersionUID = 1L;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("picture")
    public String picture;
    @Expose
    @SerializedName("nowPrice")
    public Double nowPrice;
    /**
     * Each Attribute holds Value options whose checked and canClick flags start false.
     */
    @Expose
    @SerializedName("attributes")
    public List<GoodsDetailModle.Attribute> attributes;
}
