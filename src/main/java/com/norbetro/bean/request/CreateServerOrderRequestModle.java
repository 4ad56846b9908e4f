/*
 * Collects an order id, a user id, reason and discription text, uploaded images, contact name and
 * phone, an address, pickType and aquireDate. Gson maps each of them to a JSON key spelled exactly
 * like its field name, including the spellings discription and aquireDate.
 */
package com.norbetro.bean.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norbetro.bean.BaseModle;
import com.norbetro.bean.UploadImageMolde;

public class CreateServerOrderRequestModle extends BaseModle{

    /**
     * 1L
     */
    private static final long serialVersionUID = 1L;
    @SerializedName("orderId")
    @Expose
    public Integer orderId;
    @SerializedName("userId")
    @Expose
    public Integer userId;
    @SerializedName("reason")
    @Expose
    public String reason;
    @SerializedName("discription")
    @Expose
    public String discription;
    /**
     * An array of UploadImageMolde objects, so Gson writes it as a JSON array of nested objects.
     */
    @SerializedName("images")
    @Expose
    public UploadImageMolde[] images;
    @SerializedName("contactName")
    @Expose
    public String contactName;
    @SerializedName("contactPhone")
    @Expose
    public String contactPhone;
    @SerializedName("address")
    @Expose
    public String address;
    @SerializedName("pickType")
    @Expose
    public String pickType;
    @SerializedName("aquireDate")
    @Expose
    public String aquireDate;
}
