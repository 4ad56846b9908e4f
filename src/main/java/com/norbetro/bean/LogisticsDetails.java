/*
 * Logistics response combining the engineer and a list of order log entries, both typed by nested
 * classes of OrderModle.
 */
package com.norbetro.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 物流信息
 */
public class LogisticsDetails extends BaseModle {
    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("engineer")
    public OrderModle.Engineer engineer;

    @Expose
    @SerializedName("logs")
    public List<OrderModle.OrderLog> logs;
}
