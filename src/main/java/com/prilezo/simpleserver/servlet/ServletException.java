/*
 * Checked exception thrown by servlets and filters, with a message and optionally the underlying
 * cause.
 */
package com.prilezo.simpleserver.servlet;

/**
 *
 * <p>servlet、filter处理异常</p>
 */
public class ServletException extends Exception {

	private static final long serialVersionUID = 4873615243962736108L;

	public ServletException(String message) {
		super(message);
	}

	public ServletException(String message, Throwable cause) {
		super(message, cause);
	}
}
