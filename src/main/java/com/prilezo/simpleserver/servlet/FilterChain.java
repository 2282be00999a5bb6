/*
 * Next-step handle given to each filter; calling doFilter moves the request one step further
 * along.
 */
package com.prilezo.simpleserver.servlet;

import com.prilezo.simpleserver.core.HttpRequest;
import com.prilezo.simpleserver.core.HttpResponse;

import java.io.IOException;

public abstract class FilterChain {

	public abstract void doFilter(HttpRequest httpRequest, HttpResponse httpResponse) throws IOException, ServletException;
}
