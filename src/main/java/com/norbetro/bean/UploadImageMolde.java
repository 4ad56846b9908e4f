/*
 * Image upload entry: the image data as a string, its position in the upload order and the image
 * URL, each under its own JSON key.
 */
package com.norbetro.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadImageMolde extends BaseModle {
	private static final long serialVersionUID = 1L;
	/**
	 * 图片文件
	 */
	@Expose
	@SerializedName("imageData")
	public String imageData;
	/**
	 * 图片顺序
	 */
	@Expose
	@SerializedName("imageOrder")
	public Integer imageOrder;
	/**
	 * 图片url
	 */
	@Expose
	@SerializedName("imageUrl")
	public String imageUrl;
}
