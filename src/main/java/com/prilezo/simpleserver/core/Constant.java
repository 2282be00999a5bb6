/*
 * Holds one shared string key under which request-parameter data is stored and looked up.
 */
package com.prilezo.simpleserver.core;

public class Constant {

	/** HTTP请求中获取参数封装后的对象名称 */
	public final static String JSONDATA_REQUEST = "jsonData_request";
}
