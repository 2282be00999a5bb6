/*
 * Server-specific exception type that extends HttpServerException and passes the message and
 * optional cause straight to it, adding no fields or behavior of its own.
 */
package com.prilezo.simpleserver.exception;

import com.prilezo.joywindow.server.exception.HttpServerException;

/**
 *
 * <p>自定义异常</p>
 */
public class SimpleServerException extends HttpServerException {

	/**
	 * <code>serialVersionUID</code>
	 */
	private static final long serialVersionUID = -2352804975188390123L;

	/**
	 * @param message
	 * @param excp
	 */
	public SimpleServerException(String message, Throwable excp) {
		super(message, excp);
	}
	
	/**
	 * @param message
	 */
	public SimpleServerException(String message) {
		super(message);
	}
}
