/*
 * Gson model for one city in the province, city and district tree; when Gson is built to honor
 * @Expose only these annotated fields are read or written, pcode holds the parent's code and areas
 * its districts.
 */
package com.norbetro.bean.pca;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norbetro.bean.BaseModle;

import java.util.List;

/**
 * 市（address/allareas.htm 及 pca.xml 的省市区数据）
 */
public class City extends BaseModle {

    private static final long serialVersionUID = 1L;

    /**
     * 行政区划代码
     */
    @Expose
    @SerializedName("code")
    public String code;

    /**
     * Boxed Integer, so it stays null when the JSON carries no id.
     */
    @Expose
    @SerializedName("id")
    public Integer id;

    @Expose
    @SerializedName("name")
    public String name;

    /**
     * 上级代码
     */
    @Expose
    @SerializedName("pcode")
    public String pcode;

    /**
     * 下属的区/县
     */
    @Expose
    @SerializedName("areas")
    public List<Area> areas;
}
