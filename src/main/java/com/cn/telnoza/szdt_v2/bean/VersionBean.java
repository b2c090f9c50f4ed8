/*
 * Holds a status message and the details of a newer app version.
 */
package com.cn.telnoza.szdt_v2.bean;

public class VersionBean {
	public String msg;
	public String versionDes;//新版说明
	public String url;//新版下载地址
}
