/*
 * Holds the string names of two request dispatch types, which callers compare as plain strings.
 */
package com.prilezo.simpleserver.core;

public class HttpConstant {

	/**分发请求*/
	public final static String DISPATCH_TYPE_REQUEST = "REQUEST";

	/**转发请求*/
	public final static String DISPATCH_TYPE_FORWARD = "FORWARD";

}
