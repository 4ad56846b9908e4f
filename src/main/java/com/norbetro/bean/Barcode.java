/*
 * Request body for a scan. It inherits the UserId key from BaseRequestModle and adds the operator,
 * scan type and scanned code.
 */
package com.norbetro.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Barcode extends BaseRequestModle {

    @Expose
    @SerializedName("OperatorId")
    public int operatorId;

    /**
     * Primitive int, so an unset scan type is sent as 0.
     */
    @Expose
    @SerializedName("ScanType")
    public int scanType; //1订单,2商品

    @Expose
    @SerializedName("Code")
    public String code; // 二维码内容

}
