package com.prilezo.simpleserver;

import com.prilezo.joywindow.JoyWindowData;
import com.prilezo.simpleserver.core.SimpleHttpServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Run directories with their own config for the real server, and raw requests to it.
 */
public class TestServer {

	/** The project root, where the shipped config/ and webapp/ are. */
	public static final Path PROJECT_DIR = Paths.get(System.getProperty("user.dir"));

	/**
	 * Makes a run directory holding the shipped config and webapp, with web.xml replaced when
	 * given and the properties appended to server.properties on a free port, and points user.dir
	 * at it.
	 */
	public static Path runDir(String webXml, String... props) throws IOException {
		Path dir = Files.createTempDirectory("joywindow");
		for (String name : new String[] {"config/sys/web-rules.xml", "config/web.xml", "webapp/index.html", "webapp/jWindow.js"}) {
			Files.createDirectories(dir.resolve(name).getParent());
			Files.copy(PROJECT_DIR.resolve(name), dir.resolve(name));
		}
		if (webXml != null) {
			Files.writeString(dir.resolve("config/web.xml"), "<web-app>" + webXml + "</web-app>");
		}
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		Files.writeString(dir.resolve("config/server.properties"), Files.readString(PROJECT_DIR.resolve("config/server.properties"))
				+ "\nport=" + port + "\n" + String.join("\n", props) + "\n");
		System.setProperty("user.dir", dir.toString());
		return dir;
	}

	/**
	 * Starts the server from a new run directory as JoyWindowMain does.
	 */
	public static SimpleHttpServer start(String webXml, String... props) throws Exception {
		runDir(webXml, props);
		SimpleHttpServer server = SimpleHttpServer.getServerInstance();
		server.startServer();
		JoyWindowData.setHttpServer(server);
		return server;
	}

	/**
	 * Stops the server and waits for its accept thread to end, so that the next start in this
	 * JVM does not share it.
	 */
	public static void stop() throws InterruptedException {
		SimpleHttpServer.getServerInstance().stop();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getEnclosingClass() == SimpleHttpServer.class) {
				thread.join(5000);
			}
		}
	}

	public static void write(String name, String text) throws IOException {
		Path file = Paths.get(System.getProperty("user.dir"), name);
		Files.createDirectories(file.getParent());
		Files.writeString(file, text);
	}

	/**
	 * Sends the raw request and returns all that comes back until the server closes.
	 */
	public static String send(String request) throws IOException {
		try (Socket socket = new Socket("127.0.0.1", SimpleHttpServer.getServerInstance().getPort())) {
			socket.setSoTimeout(10000);
			socket.getOutputStream().write(request.getBytes(StandardCharsets.UTF_8));
			return new String(socket.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	public static String get(String path) throws IOException {
		return send("GET " + path + " HTTP/1.1\r\nHost: 127.0.0.1\r\n\r\n");
	}
}
