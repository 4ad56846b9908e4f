/*
 * Bundles user, product, vendor and address ids with an Integer count for Gson. The JSON keys are
 * all lowercase, such as userid and productid, unlike most camel-case keys elsewhere.
 */
package com.norbetro.bean.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BookOrderRequestModle {

	@SerializedName("userid")
	@Expose
	public Integer userid;
	@SerializedName("productid")
	@Expose
	public Integer productid;
	@SerializedName("vendorid")
	@Expose
	public Integer vendorid;
	@SerializedName("addressid")
	@Expose
	public Integer addressid;

	@SerializedName("count")
	@Expose
	public Integer count;

}
