/*
 * Holds the single token string that a token reply carries.
 */
package com.cn.telnoza.szdt_v2.bean;

public class TokenBean {
	public String token;
}
