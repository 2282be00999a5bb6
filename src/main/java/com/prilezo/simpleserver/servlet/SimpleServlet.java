/*
 * Convenience base for servlets: subclasses supply init and service, while config returns null,
 * info returns an empty string, and destroy does nothing.
 */
package com.prilezo.simpleserver.servlet;

import com.prilezo.simpleserver.core.HttpRequest;
import com.prilezo.simpleserver.core.HttpResponse;

import java.io.IOException;
import java.util.Map;

public abstract class SimpleServlet implements Servlet{

	public abstract void init(Map<String, String> servletConfig) throws ServletException;
	
	public Map<String,String> getServletConfig(){
		return null;
	};
	
	
	public abstract void service(HttpRequest httpRequest, HttpResponse response) throws ServletException, IOException;

	public String getServletInfo(){
		return "";
	}
	
	public void destroy(){
		
	};
}
