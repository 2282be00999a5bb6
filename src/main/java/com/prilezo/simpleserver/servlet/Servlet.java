/*
 * Request-serving component: WebApplication creates one per servlet name, calls init with its
 * config params, caches it, then service handles each routed request.
 */
package com.prilezo.simpleserver.servlet;

import com.prilezo.simpleserver.core.HttpRequest;
import com.prilezo.simpleserver.core.HttpResponse;

import java.io.IOException;
import java.util.Map;

public interface Servlet {

	public void init(Map<String, String> servletConfig) throws ServletException;
	
	public Map<String, String> getServletConfig();
	
	public void service(HttpRequest request, HttpResponse response) throws ServletException, IOException;
	
	public String getServletInfo();
	
	public void destroy();

}
