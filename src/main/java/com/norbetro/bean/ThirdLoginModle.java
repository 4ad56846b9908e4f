/*
 * Third-party login payload: the external openId and third-party type, profile data such as
 * nickname, avatar URL and sex, and fields for bind type, user name, password and verification
 * code. Each value is a public field whose JSON key is fixed by @SerializedName.
 */
package com.norbetro.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 第三方登录bean
 */

public class ThirdLoginModle extends BaseModle {
	private static final long serialVersionUID = 1L;
	
	/**
	 * 绑定类型
	 */
	@Expose
	@SerializedName("bindType")
	public Integer bindType;
	/**
	 * 用户头像
	 */
	@Expose
	@SerializedName("logoUrl")
	public String logoUrl;
	/**
	 * 用户别名
	 */
	@Expose
	@SerializedName("nickName")
	public String nickName;
	/**
	 * 第三方用户Id
	 */
	@Expose
	@SerializedName("openId")
	public String openId;
	/**
	 * passWord
	 */
	@Expose
	@SerializedName("passWord")
	public String passWord;
	
	/**
	 * 性别
	 */
	@Expose
	@SerializedName("sex")
	public Integer sex;
	
	/**
	 * 第三方类型
	 */
	@Expose
	@SerializedName("type")
	public Integer type;
	
	/**
	 * 用户名
	 */
	@Expose
	@SerializedName("userName")
	public String userName;
	
	
	/**
	 * 验证码
	 */
	@Expose
	@SerializedName("valideCode")
	public String valideCode;

}
