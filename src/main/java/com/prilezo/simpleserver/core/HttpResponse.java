/*
 * Collects the response to one request and writes it to the connection's stream in a single pass.
 * A servlet either prints text through getPrintWriter, which is buffered in memory, or sets a
 * ResponseData that streams its own bytes; when both are present, the ResponseData wins. The head
 * carries the status with a short reason, a Content-Type taken from the url's suffix, an exact
 * Content-Length and Connection: close.
 */
package com.prilezo.simpleserver.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

/**
 *
 * <p>HTTP响应，只发送一次</p>
 */
public class HttpResponse extends Response {

	private HttpRequest request;

	private OutputStream outputStream;

	private int statusCode = 200;

	/**
	 * Held in memory so its size is known when Content-Length is written ahead of it.
	 */
	private ByteArrayOutputStream body = new ByteArrayOutputStream();

	private PrintWriter printWriter;

	/** 由servlet给出的响应体，优先于printWriter写入的内容 */
	private ResponseData responseData;

	private boolean sent = false;

	public HttpResponse(HttpRequest request, OutputStream outputStream) {
		this.request = request;
		this.outputStream = outputStream;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * A UTF-8 writer whose text becomes the body.
	 */
	public PrintWriter getPrintWriter() {
		if (printWriter == null) {
			printWriter = new PrintWriter(new OutputStreamWriter(body, StandardCharsets.UTF_8));
		}
		return printWriter;
	}

	public void setResponseData(ResponseData responseData) {
		this.responseData = responseData;
	}

	/**
	 * Writes the status line, the headers and the body. Only the first call writes; the codes
	 * 1000 and 2000 answer the probe of checkOtherRunning with the bare number.
	 */
	public void doResponse() throws IOException {
		if (sent) {
			return;
		}
		// Marked before writing, so a second call after a failed write sends nothing more.
		sent = true;
		if (statusCode == 1000 || statusCode == 2000) {
			outputStream.write((statusCode + "\r\n").getBytes(StandardCharsets.US_ASCII));
			outputStream.flush();
			return;
		}
		// Pushes text still held in the writer into body before its size is taken.
		if (printWriter != null) {
			printWriter.flush();
		}
		// Must equal the bytes sent next: ResponseData reports its own length, and otherwise the
		// buffered size is used.
		long length = responseData != null ? responseData.getLength() : body.size();
		String head = "HTTP/1.1 " + statusCode + " " + getReason() + "\r\n"
				+ "Content-Type: " + getContentType() + "\r\n"
				+ "Content-Length: " + length + "\r\n"
				+ "Connection: close\r\n\r\n";
		outputStream.write(head.getBytes(StandardCharsets.US_ASCII));
		if (responseData != null) {
			responseData.send(outputStream);
		} else {
			body.writeTo(outputStream);
		}
		outputStream.flush();
	}

	private String getReason() {
		switch (statusCode) {
		case 200 : return "OK";
		case 400 : return "Bad Request";
		case 404 : return "Not Found";
		case 415 : return "Unsupported Media Type";
		// Codes without a listed reason, such as 500, get "Error".
		default : return "Error";
		}
	}

	/**
	 * Chosen by the suffix of the request's current url.
	 */
	private String getContentType() {
		// For example, "/img/logo.PNG" gives "png" and so "image/png", while a url with no dot
		// gives "" and text/plain.
		String postfix = request.getPostfix().toLowerCase();
		switch (postfix) {
		case "html" :
		case "htm" :
		case "vm" : return "text/html; charset=utf-8";
		case "js" : return "application/javascript; charset=utf-8";
		case "css" : return "text/css; charset=utf-8";
		case "png" : return "image/png";
		case "jpg" : return "image/jpeg";
		case "gif" : return "image/gif";
		default : return "text/plain; charset=utf-8";
		}
	}
}
