/*
 * Runs the HTTP server as one shared instance. startServer calls init, which loads
 * config/server.properties under the run directory, pushes the access and suffix-filter settings
 * into HttpHandler's static state and initialises the WebApplication. It then calls
 * checkOtherRunning to probe the port, and start binds the port only if no server answered. start
 * runs a background thread that accepts connections while running is true and fewer than maxConn
 * are open; it records each socket in sockets and hands it to its own HttpHandler thread. stop
 * clears running, closes every recorded socket and then the listener.
 */
package com.prilezo.simpleserver.core;

import com.prilezo.fileutil.FileUtil;
import com.prilezo.joywindow.server.HttpServer;
import com.prilezo.joywindow.server.exception.HttpServerException;
import com.prilezo.simpleserver.exception.SimpleServerException;
import com.prilezo.simpleserver.handler.HttpHandler;
import com.prilezo.simpleserver.servlet.WebApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 服务器实例  单例
 */
public class SimpleHttpServer implements HttpServer{

	private static Log log = LogFactory.getLog(SimpleHttpServer.class);

	private ServerConfig serverConfig;

	/**
	 * Copied from the config in init; the accept thread reads it on every loop turn to cap open
	 * connections.
	 */
	private int maxConn;

	/**
	 * 服务器正在运行
	 */
	private boolean running = false;

	/**
	 * Sole instance handed out by getServerInstance, created on the first call.
	 */
	private static SimpleHttpServer server;

	private ServerSocket serverSocket;

	/**
	 * Accepted client sockets; addSocket, removeSocket and stop lock on this list because the
	 * accept thread and other callers share it.
	 */
	private ArrayList<Socket> sockets;
	
	/**
	 * web应用相关配置，在init中初始化
	 */
	private WebApplication webApplication;

	@Override
	public void init() throws HttpServerException {

		// The config location is fixed relative to the run directory, not taken from any argument.
		File file = new File(FileUtil.getRunPath() + "/config/server.properties");

		serverConfig = ServerConfig.readServerConfig(file);

		// 初始化静态变量
		HttpHandler.setAccess(serverConfig.getAccess());
		// HttpHandler keeps these as static state, so they must be set before start creates any
		// handler.
		HttpHandler.setPostfixFilter(serverConfig.isPostfixFilter());
		HttpHandler.setPostfixs(serverConfig.getPostfixs());

		maxConn = serverConfig.getMaxConn();
		
		webApplication = new WebApplication();
		webApplication.init(serverConfig.getWebConfigPath());
		
		// This is only the initial capacity; the accept loop enforces the limit by comparing size
		// with maxConn.
		sockets = new ArrayList<Socket>(serverConfig.getMaxConn());
		// Set here, before start, because the accept loop exits at once if running is false.
		running = true;
	}

	@Override
	public boolean start() throws HttpServerException {
		try {
			// Binding can fail with IOException, for example when the port is taken, and then
			// start returns false.
			serverSocket = new ServerSocket(serverConfig.getPort());
			new Thread() {

				@Override
				public void run() {

					// running is cleared by stop(), which also closes serverSocket to unblock
					// accept(). A failed accept while running ends only that turn of the loop.
					while (running) {
						try {

								// At the cap the thread does not accept at all; it sleeps 800 ms
								// and rechecks, so new clients are not taken until removeSocket
								// shrinks the list.
								if (sockets.size() < maxConn) {

									Socket socket = serverSocket.accept();
									// A connection accepted after stop cleared running is closed
									// at once instead of being handled.
									if (running) {

										// Registered before the handler starts, so stop can close
										// it even while the handler is running.
										addSocket(socket);
										// 创建请求处理器
										HttpHandler handler = new HttpHandler(socket);
										handler.start();
									} else {
										socket.close();
									}
								} else {

									// 超过连接上限，稍等再判断
									Thread.sleep(800);
								}
						} catch (SocketException e) {
							
						} catch (Exception ee) {
							ee.printStackTrace();
						}
					}
				}
			}.start();

		} catch (IOException e) {
			// Only bind failures end up here; errors inside the accept thread are printed there
			// and never reach the caller.
			return false;
		}
		return true;
	}

	@Override
	public boolean stop() {

		// Cleared first, so the accept loop ends and any socket accepted during shutdown is closed
		// rather than handled.
		running = false;
		synchronized (sockets) {
			for (int i = 0; i < sockets.size(); i++) {
				Socket socket = sockets.get(i);
				if (!socket.isClosed()) {
					try {
						socket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		try {
			// Closing the listener makes the blocked accept() throw SocketException, which the
			// accept thread ignores. An instance that reuses another's server never made one.
			if (serverSocket != null) {
				serverSocket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		log.info("SimpleHttpServer stoped!");

		return true;
	}

	/**
	 * Lazily creates the single instance; later calls return the same object.
	 */
	public static SimpleHttpServer getServerInstance() {
		if (server == null) {
			server = new SimpleHttpServer();
		}
		return server;
	}

	public void addSocket(Socket socket) {
		synchronized (sockets) {
			sockets.add(socket);
		}
	}

	/**
	 * Removing a socket frees a slot for the accept loop's maxConn check.
	 */
	public void removeSocket(Socket socket) {
		synchronized (sockets) {
			sockets.remove(socket);
		}
	}

	/**
	 * init must run first, because checkOtherRunning and start both read serverConfig.
	 */
	public void startServer() throws HttpServerException {
		init();
		log.info("server starting:");
		log.info("base path:" + serverConfig.getBasePath());
		log.info("Listening at:" + serverConfig.getPort());

		// If checkOtherRunning returns true, short-circuiting skips start and startup still counts
		// as successful. This throws only when no server answers and binding fails.
		if (!checkOtherRunning() && !start()) {
			log.info("server start failed");
			throw new SimpleServerException("server start failed");
		}

		log.info("server started succesfully");
	}

	public boolean checkOtherRunning() throws SimpleServerException {

		Socket socket = null;
		PrintWriter writer = null;
		BufferedReader reader = null;
		try {
			socket = new Socket("127.0.0.1", serverConfig.getPort());

			writer = new PrintWriter(socket.getOutputStream());
			reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));

			writer.println("HEAD " + HttpRequest.CHECK_RUNNING_URL + " HTTP/1.1");
			writer.println();
			writer.flush();

			String res = reader.readLine();

			// A reply of 1000 means an instance is running and allows others, so true is returned.
			// A reply of 2000 means it forbids other instances, and any other reply means some
			// other program holds the port.
			if (!"1000".equals(res)) {
				if ("2000".equals(res)) {
					throw new SimpleServerException("服务器已启动，并且配置文件不允许多个实例运行");
				} else {
					throw new SimpleServerException("查询其它运行的服务器失败，端口被其它程序占用！");
				}
			}

			return true;
		} catch (UnknownHostException e) {
			// Neither a host lookup failure nor a refused connection (the IOException below)
			// counts as another server, so false lets startServer go on to bind the port.
			return false;
		} catch (IOException e) {
			// 端口未占用
			return false;
		} finally {
			// Each resource is closed on its own with errors swallowed, so one failed close does
			// not skip the others.
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception e) {
				}
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
			if (socket != null) {
				try {
					socket.close();
				} catch (Exception e) {
				}
			}

		}
	}

	@Override
	public String getBasePath() {
		// This and the delegates below read serverConfig, which is null until init runs.
		return serverConfig.getBasePath();
	}

	public String getIndex() {
		return serverConfig.getIndex();
	}

	@Override
	public int getPort() {
		return serverConfig.getPort();
	}

	@Override
	public void setBindPath(String bindPath) {
		serverConfig.setBindPath(bindPath);
	}

	@Override
	public String getBindPath() {
		return serverConfig.getBindPath();
	}

	@Override
	public boolean isManyInstAllow() {
		return serverConfig.isManyInstAllow();
	}

	public WebApplication getWebApplication() {
		return webApplication;
	}
}
