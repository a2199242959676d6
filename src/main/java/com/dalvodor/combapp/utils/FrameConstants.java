/*
 * Names of HTTP request headers, kept as shared constants.
 */
package com.dalvodor.combapp.utils;

/**
 * 框架常用常量
 * 
 */
public class FrameConstants {
	// 请求头部信息
	public static final String ACCEPT_CHARSET = "Accept-Charset";
	public static final String USER_AGENT = "User-Agent";

}
