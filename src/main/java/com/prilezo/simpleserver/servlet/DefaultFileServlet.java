package com.prilezo.simpleserver.servlet;

import com.prilezo.simpleserver.core.HttpRequest;
import com.prilezo.simpleserver.core.HttpResponse;
import com.prilezo.simpleserver.core.ResponseData;
import com.prilezo.simpleserver.core.SimpleHttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Map;

/**
 *
 * <p>默认servlet，发送基目录下的静态文件</p>
 */
public class DefaultFileServlet extends SimpleServlet {

	/**
	 * WebApplication creates this servlet with new and never calls init.
	 */
	@Override
	public void init(Map<String, String> servletConfig) throws ServletException {
	}

	/**
	 * A missing file, a directory or a url that climbs above the base path gets 404.
	 */
	@Override
	public void service(HttpRequest httpRequest, HttpResponse response)
			throws ServletException, IOException {
		String url = httpRequest.getUrl();
		final File file = new File(SimpleHttpServer.getServerInstance().getBasePath(), url);
		if (!DefaultVelocityServlet.isInsideBasePath(url) || !file.isFile()) {
			response.setStatusCode(404);
			return;
		}
		response.setResponseData(new ResponseData() {

			@Override
			public long getLength() {
				return file.length();
			}

			@Override
			public void send(OutputStream os) throws IOException {
				Files.copy(file.toPath(), os);
			}
		});
	}
}
