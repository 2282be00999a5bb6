package com.prilezo.simpleserver.core;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * <p>HTTP请求</p>
 */
public class HttpRequest {

	/** 多实例探测请求的url */
	static final String CHECK_RUNNING_URL = "test_running.chk";

	private Socket connection;

	private String method;

	/** 当前url，不含查询串；转发时被替换 */
	private String url;

	private String dispatcherType = HttpConstant.DISPATCH_TYPE_REQUEST;

	private Map<String, String> headerMap = new HashMap<String, String>();

	private Map<String, String> parameterMap = new HashMap<String, String>();

	private Map<String, Object> attributeMap = new HashMap<String, Object>();

	public HttpRequest(Socket connection) {
		this.connection = connection;
	}

	/**
	 * Reads the request line, the headers and a form-urlencoded body. Returns 200, 1000 for the
	 * probe of checkOtherRunning, or 400 for a request line that cannot be read. On an empty
	 * stream the url stays null.
	 */
	public int readRequest(InputStream inputStream) throws IOException {
		InputStream in = new BufferedInputStream(inputStream);
		String line = readLine(in);
		if (line == null) {
			return 400;
		}
		String[] parts = line.split(" ");
		if (parts.length < 2) {
			url = line;
			return 400;
		}
		method = parts[0];
		String uri = parts[1];

		while ((line = readLine(in)) != null && line.length() > 0) {
			int idx = line.indexOf(":");
			if (idx > 0) {
				headerMap.put(line.substring(0, idx).trim().toLowerCase(), line.substring(idx + 1).trim());
			}
		}

		int idx = uri.indexOf("?");
		if (idx >= 0) {
			parseParameters(uri.substring(idx + 1));
			uri = uri.substring(0, idx);
		}
		// "+" stands for itself in a path; only percent escapes are decoded.
		url = URLDecoder.decode(uri.replace("+", "%2B"), StandardCharsets.UTF_8);

		if ("HEAD".equals(method) && CHECK_RUNNING_URL.equals(url)) {
			return 1000;
		}

		String contentType = getHeader("content-type");
		String contentLength = getHeader("content-length");
		if (contentLength != null && contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
			byte[] body = in.readNBytes(Integer.parseInt(contentLength));
			parseParameters(new String(body, StandardCharsets.ISO_8859_1));
		}
		return 200;
	}

	/**
	 * name=value pairs joined by "&", each side percent-decoded as UTF-8. A repeated name keeps
	 * its last value.
	 */
	private void parseParameters(String query) {
		for (String pair : query.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int idx = pair.indexOf("=");
			String name = idx < 0 ? pair : pair.substring(0, idx);
			String value = idx < 0 ? "" : pair.substring(idx + 1);
			parameterMap.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	/**
	 * Reads one line ended by LF, with any CR dropped; null at the end of the stream.
	 */
	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1 && b != '\n') {
			if (b != '\r') {
				line.write(b);
			}
		}
		if (b == -1 && line.size() == 0) {
			return null;
		}
		return line.toString(StandardCharsets.UTF_8);
	}

	public String getUrl() {
		return url;
	}

	public void setNowUrl(String url) {
		this.url = url;
	}

	/**
	 * The part of the url after its last dot, or "" when it has none.
	 */
	public String getPostfix() {
		int idx = url.lastIndexOf(".");
		return idx < 0 ? "" : url.substring(idx + 1);
	}

	public String getMethod() {
		return method;
	}

	/**
	 * Header names are matched without regard to case.
	 */
	public String getHeader(String name) {
		return headerMap.get(name.toLowerCase());
	}

	public Socket getConnection() {
		return connection;
	}

	public String getDispatcherType() {
		return dispatcherType;
	}

	public void setDispatcherType(String dispatcherType) {
		this.dispatcherType = dispatcherType;
	}

	public Map<String, Object> getAttributeMap() {
		return attributeMap;
	}

	public Map<String, String> getParameterMap() {
		return parameterMap;
	}
}
