/*
 * Contract for a request-processing stage that acts on a connection's request and response;
 * FilterHander and ServletHandler implement it as lazily created shared instances.
 */
package com.prilezo.simpleserver.handler;

import com.prilezo.simpleserver.core.HttpRequest;
import com.prilezo.simpleserver.core.HttpResponse;
import com.prilezo.simpleserver.servlet.ServletException;
import com.prilezo.simpleserver.servlet.WebApplication;

import java.io.IOException;
import java.net.Socket;

/**
 *
 * <p>请求handle，生命周期应该跟请求一致</p>
 */
public interface Handler {

	public void doHandle(Socket connection, HttpRequest request, HttpResponse response) throws IOException, ServletException;
	
	
	public void setWebApplication(WebApplication webApplication);
}
