/*
 * Holds a list of StoreModle entries, which Gson maps from the JSON key vendorDatas into the field
 * VendorDataList.
 */
package com.norbetro.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VendorDatasModle extends BaseModle{
	
	private static final long serialVersionUID = 1L;
	@Expose
	@SerializedName("vendorDatas")
	public List<StoreModle> VendorDataList;
	
}
