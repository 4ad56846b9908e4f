/*
 * Carries the fields of a payment request. Each field is bound by @SerializedName to a lowercase
 * JSON key, so renaming a Java field leaves the wire format unchanged.
 */
package com.norbetro.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AlipayModle extends BaseModle {

    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("partner")
    public String partner;

    @Expose
    @SerializedName("seller")
    public String seller;

    @Expose
    @SerializedName("outtradeno")
    public String outtradeno;

    @Expose
    @SerializedName("subject")
    public String subject;

    /**
     * totalpay is a Double and amount a boxed Integer, so either one stays null when its key is
     * missing from the JSON.
     */
    @Expose
    @SerializedName("totalpay")
    public Double totalpay;

    @Expose
    @SerializedName("amount")
    public Integer amount;

    @Expose
    @SerializedName("notifyurl")
    public String notifyurl;

    @Expose
    @SerializedName("rsaprivate")
    public String rsaprivate;

}
