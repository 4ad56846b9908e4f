/*
 * Per-category order tallies: awaiting payment, to receive, booked, repair, comment, apply and
 * refund. Each is a boxed Integer that stays null when the server omits it, so callers cannot
 * assume 0.
 */
package com.norbetro.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderCounts extends BaseModle{

    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("needPayAmount")
    public Integer needPayAmount;

    @Expose
    @SerializedName("receptAmount")
    public Integer receptAmount;

    @Expose
    @SerializedName("bookAmount")
    public Integer bookAmount;

    @Expose
    @SerializedName("repairAmount")
    public Integer repairAmount;

    @Expose
    @SerializedName("commentAmount")
    public Integer commentAmount;

    @Expose
    @SerializedName("applyAmount")
    public Integer applyAmount;

    @Expose
    @SerializedName("refundAmount")
    public Integer refundAmount;
}
