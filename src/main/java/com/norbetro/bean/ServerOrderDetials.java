/*
 * Detail view of one service order: the ServerOrder record plus its log entries, which reuse
 * OrderModle.OrderLog.
 */
package com.norbetro.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 服务订单详细信息
 */
public class ServerOrderDetials extends BaseModle {
	private static final long serialVersionUID = 1L;
	/**
	 * 订单
	 */
	@Expose
	@SerializedName("detail")
	public ServerOrder detail;
	
	/**
	 * 日志
	 */
	@Expose
	@SerializedName("logs")
	public List<OrderModle.OrderLog> logs;

}
