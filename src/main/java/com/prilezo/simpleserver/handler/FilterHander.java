/*
 * Starts the filter stage of a request: it looks up the filters mapped to the request and runs
 * them through a fresh SimpleFilterChain, whose end hands off to the servlet handler.
 */
package com.prilezo.simpleserver.handler;

import com.prilezo.simpleserver.core.HttpRequest;
import com.prilezo.simpleserver.core.HttpResponse;
import com.prilezo.simpleserver.core.SimpleHttpServer;
import com.prilezo.simpleserver.servlet.Filter;
import com.prilezo.simpleserver.servlet.FilterChain;
import com.prilezo.simpleserver.servlet.ServletException;
import com.prilezo.simpleserver.servlet.SimpleFilterChain;
import com.prilezo.simpleserver.servlet.WebApplication;

import java.io.IOException;
import java.net.Socket;
import java.util.List;

public class FilterHander implements Handler{

	private static FilterHander filterHander;
	
	private WebApplication webApplication;

	/* (non-Javadoc)
	 * @see com.prilezo.simpleserver.handler.Handler#doHandle(java.net.Socket, com.prilezo.simpleserver.core.HttpRequest, com.prilezo.simpleserver.core.HttpResponse)
	 */
	@Override
	public void doHandle(Socket connection, HttpRequest request,
			HttpResponse response) throws IOException, ServletException {
		
		// The web application is re-read from the server on every call, so a value passed to
		// setWebApplication is replaced here.
		webApplication = SimpleHttpServer.getServerInstance().getWebApplication();
		List<Filter> filterList = webApplication.getFilterListByRequest(request);
		// A new chain is built per request because the chain keeps its own position in the filter
		// list.
		FilterChain filterChain = new SimpleFilterChain(filterList);
		filterChain.doFilter(request, response);

	}
	
	public static Handler getSingleHandler(){
		if(filterHander == null){
			filterHander = new FilterHander();
		}
		
		return filterHander;
	}

	@Override
	public void setWebApplication(WebApplication webApplication) {
		this.webApplication = webApplication;
	}

}
