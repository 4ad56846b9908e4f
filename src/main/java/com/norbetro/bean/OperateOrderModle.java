/*
 * Order record for an operation view: ids and order number, mode, type, vendor, contact, address,
 * memo, operator and status fields. All are boxed or string values that Gson binds by name and
 * leaves null when a key is absent.
 */
package com.norbetro.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OperateOrderModle extends BaseModle {

    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("orderId")
    public Integer orderId;

    @Expose
    @SerializedName("orderNo")
    public String orderNo;

    /**
     * modeType and modeName arrive as a code and its display name. This class keeps them
     * independent and does not map one to the other.
     */
    @Expose
    @SerializedName("modeType")
    public Integer modeType;

    @Expose
    @SerializedName("modeName")
    public String modeName;

    @Expose
    @SerializedName("orderType")
    public Integer orderType;

    @Expose
    @SerializedName("vendorId")
    public Integer vendorId;

    @Expose
    @SerializedName("createTime")
    public String createTime;

    @Expose
    @SerializedName("contactPhone")
    public String contactPhone;

    @Expose
    @SerializedName("serviceName")
    public String serviceName;

    @Expose
    @SerializedName("address")
    public String address;


    @Expose
    @SerializedName("memo")
    public String memo;


    @Expose
    @SerializedName("operatorName")
    public String operatorName;

    @Expose
    @SerializedName("contactPerson")
    public String contactPerson;

    @Expose
    @SerializedName("vendorName")
    public String vendorName;

    @Expose
    @SerializedName("statusDesc")
    public String statusDesc;

    /**
     * status is a string here, while orderType and modeType are integers.
     */
    @Expose
    @SerializedName("status")
    public String status;

}
