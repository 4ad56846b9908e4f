/*
 * Wraps a single boolean result from the server. A missing result key reads as false.
 */
package com.norbetro.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BooleanResult extends BaseModle {
    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("result")
    public boolean result;
}
