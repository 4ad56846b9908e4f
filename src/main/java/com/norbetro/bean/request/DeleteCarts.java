/*
 * Wraps a list of cart ids, which Gson maps as a JSON array.
 */
package com.norbetro.bean.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeleteCarts {
	@SerializedName("cartIds")
	@Expose
	public List<Integer> cartIds;

}
