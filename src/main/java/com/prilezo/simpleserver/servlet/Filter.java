/*
 * Base for request filters: init receives the filter's config, and doFilter must call the given
 * chain to let the request continue toward the servlet.
 */
package com.prilezo.simpleserver.servlet;

import com.prilezo.simpleserver.core.HttpRequest;
import com.prilezo.simpleserver.core.HttpResponse;

import java.io.IOException;

public abstract class Filter {

	public abstract void init(FilterConfig filterConfig) throws ServletException;
	
	public abstract void doFilter(HttpRequest httpRequest, HttpResponse httpResponse, FilterChain filterChain) throws IOException, ServletException;
	
	public abstract void destroy();
	
}
