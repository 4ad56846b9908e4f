/*
 * Base for server beans: a MobileHead header plus the body kept as a raw string. isOk is true only
 * when the header exists and its code equals "1"; a header whose code is null throws
 * NullPointerException.
 */
package com.norbetro.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norbetro.uitls.MobileHead;

import java.io.Serializable;

/**
 * 源自服务端的bean
 */
public class Response implements ResponseTag ,Serializable{

	/**
	 * 消息头
	 */
	@Expose
	@SerializedName("MobileHead")
	public MobileHead mobileHead;

	/**
	 * 消息体
	 */
	@Expose
	@SerializedName("MobileBody")
	public String mobileBodyStr;
	
	/**
	 * 判断是否返回正常
	 */
	public boolean isOk(){
		if(mobileHead!=null&&mobileHead.code.equals("1")){
			return true;
		}else{
			return false;
		}
	}
}
