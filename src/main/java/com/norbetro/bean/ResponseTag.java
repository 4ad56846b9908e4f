package com.norbetro.bean;

/**
 * 源自服务端的bean的标志位
 */
public interface ResponseTag {
	
}
