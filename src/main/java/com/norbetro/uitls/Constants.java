package com.norbetro.uitls;

/**
 * 广播 action（登录、地址编辑）。
 */
public class Constants {

	/** 登录成功（LoginActivity、BindAcountActivity 发送） */
	public static final String LOGIN_SUCCESS = "com.norbetro.action.LOGIN_SUCCESS";

	/** 收货地址被编辑或删除（AddressChangeUtils 发送，HomePageFragment、GoodsDetailTabFragment1 接收） */
	public static final String ADDRESS_EDIT = "com.norbetro.action.ADDRESS_EDIT";
}
