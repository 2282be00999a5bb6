/*
 * Final stage of a request: picks the servlet whose URL mapping matches the request, or the
 * default file servlet when none does, and runs its service method.
 */
package com.prilezo.simpleserver.handler;

import com.prilezo.simpleserver.core.HttpRequest;
import com.prilezo.simpleserver.core.HttpResponse;
import com.prilezo.simpleserver.core.SimpleHttpServer;
import com.prilezo.simpleserver.servlet.Servlet;
import com.prilezo.simpleserver.servlet.ServletException;
import com.prilezo.simpleserver.servlet.WebApplication;

import java.io.IOException;
import java.net.Socket;

/**
 *
 * <p>处理请求</p>
 */
public class ServletHandler implements Handler {

	private static ServletHandler servletHandler;
	
	private WebApplication webApplication;
	
	/* (non-Javadoc)
	 * @see com.prilezo.simpleserver.handler.Handler#doHandle(java.net.Socket, com.prilezo.simpleserver.core.HttpRequest, com.prilezo.simpleserver.core.HttpResponse)
	 */
	@Override
	public void doHandle(Socket connection, HttpRequest request,
			HttpResponse response) throws IOException, ServletException{

		webApplication = SimpleHttpServer.getServerInstance().getWebApplication();
		
		// Mappings are tried in configured order and the first match wins, even when a later
		// pattern would be more specific.
		Servlet servlet = webApplication.getServletByUrl(request.getUrl());
		// A mapped servlet that could not be created is null.
		if(servlet == null){
			// HttpHandler.handleProcess answers this exception with status 500.
			throw new ServletException("servlet for [" + request.getUrl() + "] not available");
		}
		servlet.service(request, response);
			
		
	}

	/**
	 * Creates the shared instance on the first call and returns that same one afterwards.
	 */
	public static Handler getSingleHandler(){
		if(servletHandler == null){
			servletHandler = new ServletHandler();
		}
		
		return servletHandler;
		
	}
	
	@Override
	public void setWebApplication(WebApplication webApplication) {
		this.webApplication = webApplication;
	}
}
