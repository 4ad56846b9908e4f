package com.norbetro.Constants;

/**
 * 广播 action（地址选择、支付结果、订单状态、界面切换）。
 */
public class Constants {

	/** 选择了收货地址（ApplicationEx.address 已更新） */
	public static final String CHANGE_ADDRESS = "com.norbetro.action.CHANGE_ADDRESS";

	/** 支付结果 */
	public static final String PAYRESULT = "com.norbetro.action.PAYRESULT";

	/** 预约/合约订单提交完成，订单列表刷新 */
	public static final String BOOKING_ORDER_FINISH = "com.norbetro.action.BOOKING_ORDER_FINISH";

	/** 我的订单切换到待收货页 */
	public static final String BROADCAST_SWITCH_WAITRECEVIE = "com.norbetro.action.BROADCAST_SWITCH_WAITRECEVIE";

	/** 切换到购物车页 */
	public static final String SWITCH_SHOPPINGCART = "com.norbetro.action.SWITCH_SHOPPINGCART";
}
