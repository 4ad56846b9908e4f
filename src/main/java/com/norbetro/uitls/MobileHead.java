/*
 * Holds a code and a message that Gson reads from and writes to the JSON keys Code and Message.
 */
package com.norbetro.uitls;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MobileHead {
	
	
	@SerializedName("Code")
	@Expose
	public String code;
	@SerializedName("Message")
	@Expose
	public String message;

	@Override
	public String toString() {
		return "MobileHead [message=" + message + ", code=" + code + "]";
	}
	
	
}
