/*
 * Renders the Velocity template named by the request URL, resolved under the server's base path,
 * with the request and its attributes plus parameters visible to the template; climbing paths and
 * missing templates get 404.
 */
package com.prilezo.simpleserver.servlet;

import com.prilezo.simpleserver.core.HttpRequest;
import com.prilezo.simpleserver.core.HttpResponse;
import com.prilezo.simpleserver.core.SimpleHttpServer;

import java.io.IOException;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.exception.ResourceNotFoundException;

public class DefaultVelocityServlet extends SimpleServlet {

	private VelocityEngine ve;
	
	/* (non-Javadoc)
	 * @see com.prilezo.simpleserver.servlet.Servlet#init(java.util.Map)
	 */
	@Override
	public void init(Map<String, String> servletConfig) throws ServletException {
		// The engine exists only after init, so init must run before service;
		// WebApplication.getServlet calls init before caching a servlet.
		ve = new VelocityEngine();
		ve.setProperty("file.resource.loader.path", SimpleHttpServer.getServerInstance().getBasePath());
		ve.setProperty("input.encoding", "utf-8");
		ve.setProperty("output.encoding", "utf-8");
		ve.init();
	}

	/* (non-Javadoc)
	 * @see com.prilezo.simpleserver.servlet.Servlet#service(com.prilezo.simpleserver.core.HttpRequest, com.prilezo.simpleserver.core.HttpResponse)
	 */
	@Override
	public void service(HttpRequest httpRequest, HttpResponse response)
			throws ServletException, IOException {
		Map<String, Object> root = httpRequest.getAttributeMap();
		// Parameters are added after attributes, so under reqScope a parameter overrides an
		// attribute with the same name.
		root.putAll(httpRequest.getParameterMap());
		VelocityContext context = new VelocityContext();
		context.put("request", httpRequest);
		context.put("reqScope", root);
		
		String templateName = httpRequest.getUrl();
		// Only the status is set here; HttpHandler.handleProcess sends the response after the
		// chain returns.
		if(templateName == null || !isInsideBasePath(templateName)){
			response.setStatusCode(404);
			return;
		}
		
		try {
			Template t = ve.getTemplate(templateName);
			t.merge(context, response.getPrintWriter());
		} catch (ResourceNotFoundException ee) {
			response.setStatusCode(404);
		}
	}

	/**
	 * Counts depth over segments split on either slash; a/../../b goes 1, 0, -1 and is rejected,
	 * while /a/./b skips the empty and dot segments and passes.
	 */
	static boolean isInsideBasePath(String path) {
		int depth = 0;
		for (String part : path.split("[/\\\\]")) {
			if (part.equals("..")) {
				if (--depth < 0) {
					return false;
				}
			} else if (part.length() > 0 && !part.equals(".")) {
				depth++;
			}
		}
		return true;
	}
}
