/*
 * Read-only pair of a message string and an int, set once by the constructor.
 */
package com.norbetro.bean;

public class SendDay {

	private String msg;
	private int temp;

	public SendDay(String msg, int temp) {
		this.msg = msg;
		this.temp = temp;

	}

	public String getMsg() {
		return msg;
	}

	public int getTemp() {
		return temp;
	}
}
