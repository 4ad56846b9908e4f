/*
 * Response entity for one order line, combining order, product, vendor, payment, status and
 * comment data that Gson reads from JSON. Most fields are boxed and stay null when their key is
 * absent. Gson fills an instance made by the default constructor, so displayStatus, score and
 * checked keep their primitive or initializer values instead.
 */
package com.norbetro.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 订单返回实体
 */
public class BookingOrderModle extends BaseModle {

    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("id")
    public Integer id;

    @Expose
    @SerializedName("orderId")
    public Integer orderId;

    @Expose
    @SerializedName("userId")
    public Integer userId;

    @Expose
    @SerializedName("vendorId")
    public Integer vendorId;

    @Expose
    @SerializedName("productId")
    public Integer productId;

    @Expose
    @SerializedName("orderNo")
    public String orderNo;

    @Expose
    @SerializedName("commentStatus")
    public Integer commentStatus;

    @Expose
    @SerializedName("payMode")
    public Integer payMode;

    @Expose
    @SerializedName("type")
    public Integer type;

    @Expose
    @SerializedName("typeDesc")
    public String typeDesc;

    /**
     * Primitive int, so an absent displayStatus reads as 0 rather than null.
     */
    @Expose
    @SerializedName("displayStatus")
    public int displayStatus;

    @Expose
    @SerializedName("canReturn")
    public Integer canReturn;

    @Expose
    @SerializedName("status")
    public String status;

    @Expose
    @SerializedName("statusDesc")
    public String statusDesc;

    @Expose
    @SerializedName("productName")
    public String productName;

    @Expose
    @SerializedName("productComment")
    public String productComment; //评价

    @Expose
    @SerializedName("displayDesc")
    public String displayDesc;

    @Expose
    @SerializedName("vendorName")
    public String vendorName;

    @Expose
    @SerializedName("buyNum")
    public Integer buyNum;

    /**
     * payAmount is an Integer, unlike the Double price fields, so the JSON value must be a whole
     * number for Gson to parse it.
     */
    @Expose
    @SerializedName("payAmount")
    public Integer payAmount;

    @Expose
    @SerializedName("productNum")
    public Integer productNum;

    @Expose
    @SerializedName("nowPrice")
    public Double nowPrice;

    @Expose
    @SerializedName("orderType")
    public Integer orderType;

    @Expose
    @SerializedName("totalPrice")
    public Double totalPrice;

    @Expose
    @SerializedName("productPrice")
    public Double productPrice;

    @Expose
    @SerializedName("imageUrl")
    public String imageUrl;

    @Expose
    @SerializedName("createDate")
    public String createDate;

    /**
     * Gson only overwrites fields whose keys appear, so score stays 5 when the response has no
     * score key.
     */
    @Expose
    @SerializedName("score")
    public Integer score = 5;

    /**
     * checked is exposed like the server fields, so it is written out whenever the object is
     * serialized. Every new instance starts false.
     */
    @Expose
    @SerializedName("checked")
    public boolean checked = false;

}
