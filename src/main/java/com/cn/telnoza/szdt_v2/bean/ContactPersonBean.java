/*
 * Holds a list of contacts, each with a user ID, name and icon, plus two strings that apply to
 * every entry.
 */
package com.cn.telnoza.szdt_v2.bean;

import java.util.List;

public class ContactPersonBean {
	public List<ContactPersonTtem> data;
	public String vc;//用户ID的后缀
	public String url;//头像地址的前缀

	public class ContactPersonTtem {
		public String userId;
		public String username;
		public String icon;
	}
}
