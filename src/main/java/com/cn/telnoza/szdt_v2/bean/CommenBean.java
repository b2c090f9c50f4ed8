/*
 * Holds a single msg string, which Gson fills by field name.
 */
package com.cn.telnoza.szdt_v2.bean;

public class CommenBean {
	public String msg;
}
