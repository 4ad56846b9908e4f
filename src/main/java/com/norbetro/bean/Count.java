/*
 * A single count that starts at 0 and stays 0 when the JSON omits the count key.
 */
package com.norbetro.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Count extends BaseModle {
    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("count")
    public Integer count = 0;
}
