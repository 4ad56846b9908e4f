/*
 * Wraps a single Integer id that Gson maps under the key id.
 */
package com.norbetro.bean.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeleteAddr {

	@SerializedName("id")
	@Expose
	public Integer id;
}
