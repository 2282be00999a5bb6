package com.prilezo.simpleserver.core;

import com.prilezo.simpleserver.exception.SimpleServerException;
import com.prilezo.simpleserver.handler.HttpHandler;

import java.io.IOException;

/**
 * Holds a target location; forward points the request at it and hands it back to HttpHandler.
 */
public class RequestDispatcher {

	private String location;
	
	public RequestDispatcher(String location) {
		this.location = location;
	}
	
	public String getLocation() {
		return location;
	}
	
	
	/**
	 * 请求转发
	 * @param request
	 * @param response
	 * @throws SimpleServerException
	 * @throws IOException 
	 */
	public void forward(HttpRequest request, HttpResponse response) throws SimpleServerException, IOException {
		// The type is set before re-entering the handler so it can tell a forward from a fresh
		// request on the same connection.
		request.setDispatcherType(HttpConstant.DISPATCH_TYPE_FORWARD);
		request.setNowUrl(location);
		HttpHandler.handleProcess(request.getConnection(), request, response);
	}
}
