package com.prilezo.simpleserver.handler;

import com.prilezo.joywindow.JoyWindowData;
import com.prilezo.joywindow.WindowConfig;
import com.prilezo.simpleserver.core.HttpRequest;
import com.prilezo.simpleserver.core.HttpResponse;
import com.prilezo.simpleserver.core.SimpleHttpServer;
import com.prilezo.simpleserver.servlet.ServletException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *
 * <p>连接接收线程</p>
 */
public class HttpHandler extends Thread {

	/**
	 * 后缀过滤
	 */
	private static boolean postfixFilter;
	
	/**
	 * 允许的请求后缀
	 */
	private static String[] postfixs;
	
	/**
	 * ip访问权限级别
	 */
	private static int access;
	
	private Socket connection;

	private static Log log = LogFactory.getLog(HttpHandler.class);
	
	public static final String INIT_WINDOW_ACITON = "initWindow_jWindow";
	
	public HttpHandler(Socket socket) {
		connection = socket;
	}

	/* (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run() {
		// One thread serves one accepted socket. The socket is always closed and removed from the
		// server when run ends, even on an early return.
		SimpleHttpServer simpleHttpServer = SimpleHttpServer.getServerInstance();
		HttpRequest request = null;
		try {
			InetAddress address = connection.getInetAddress();
			String srcIp = address.getHostAddress();
			// With access below 2, only connections from the local host (127.0.0.1 or ::1) are
			// served. Others are closed without a reply.
			if(access < 2){
				if(srcIp.equals("127.0.0.1") || srcIp.equals("localhost") || srcIp.equals("0:0:0:0:0:0:0:1")){
					
				}else {
					return; //ip地址过滤
				}
			}
			request = new HttpRequest(connection);
			
			// The returned status decides the path. 200 goes to the handlers; any other value is
			// sent back as the status code.
			int requstState = request.readRequest(connection.getInputStream());
			HttpResponse response = new HttpResponse(request, connection.getOutputStream());
			String url = request.getUrl();
			
			if(url == null){
				return;
			}
			
			// 存在index页面，则用index页面
			if(url.trim().equals("/")){
				// A bare "/" is served from the configured index page.
				request.setNowUrl(simpleHttpServer.getIndex());
			}
			
			log.info("accept request:" + url);
			
			if(requstState != 200){
				// 多实例控制
				if(requstState == 1000 && !simpleHttpServer.isManyInstAllow()){
					requstState = 2000;
				}
				response.setStatusCode(requstState);
				response.doResponse();
			} else if(url.equals("/" + INIT_WINDOW_ACITON)){
				initWindow(request, response);
			} else {
				handleProcess(connection, request, response);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				connection.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			simpleHttpServer.removeSocket(connection);
			if(request != null)
				log.info("request:" + request.getUrl() + " finished!");
		}
	}

	/**
	 * Runs the filter chain, which ends in the servlet, then sends the response. When postfix
	 * filtering is on, a disallowed suffix gets 415 without reaching any filter. A filter or
	 * servlet that throws a ServletException gets 500.
	 */
	public static void handleProcess(Socket connection, HttpRequest request,
			HttpResponse response) throws IOException {
		String postfix = request.getPostfix();
		
		if(postfixFilter){
			if(!checkPostfixAllowed(postfix)){
				response.setStatusCode(415);
				response.doResponse();
				return;
			}
		}
		
		try {
			FilterHander.getSingleHandler().doHandle(connection, request, response);
			response.doResponse();
		} catch (ServletException e) {
			e.printStackTrace();
			response.setStatusCode(500);
			response.doResponse();
		}
	}
	
	/**
	 * Hands the page's window size and alpha to the registered window, which then tells the page
	 * its id. A value that is not a number gets 400 and reaches no window.
	 */
	private static void initWindow(HttpRequest request, HttpResponse response) throws IOException {
		Map<String, String> params = request.getParameterMap();
		try {
			WindowConfig config = new WindowConfig(Integer.parseInt(params.get("width")),
					Integer.parseInt(params.get("height")), Integer.parseInt(params.get("alpha")));
			if(JoyWindowData.getJoyWindow() != null){
				JoyWindowData.getJoyWindow().initWindow(config);
			}
		} catch (NumberFormatException e) {
			response.setStatusCode(400);
		}
		response.doResponse();
	}

	public static int getAccess() {
		return access;
	}

	public static void setAccess(int access) {
		HttpHandler.access = access;
	}

	public static void setPostfixs(String[] postfixs) {
		HttpHandler.postfixs = postfixs;
	}

	public static void setPostfixFilter(boolean postfixFilter) {
		HttpHandler.postfixFilter = postfixFilter;
	}

	/**
	 * 检查后缀过滤
	 * 
	 * @param postfix
	 */
	public static boolean checkPostfixAllowed(String postfix){
		// postfixs must be set before postfix filtering is turned on. Matching ignores case, so
		// "HTML" passes when "html" is listed.
		for(int i = 0; i < postfixs.length; i++){
			if(postfixs[i].equalsIgnoreCase(postfix)){
				return true;
			}
		}
		
		return false;
	}
}
