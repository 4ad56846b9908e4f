/*
 * One installment option, holding a number of periods and a scale value; PeriodList.periodList
 * holds a list of these.
 */
package com.norbetro.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Period implements Serializable {
	@Expose
	@SerializedName("periodScale")
	public double periodScale;
	@Expose
	@SerializedName("periods")
	public int periods;
}
