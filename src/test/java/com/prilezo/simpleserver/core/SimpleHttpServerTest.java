/*
 * Runs SimpleHttpServer end to end over real sockets: TestServer starts it from a generated run
 * directory, writes files under it, and sends raw HTTP requests whose full responses the tests
 * inspect. Tests cover static and Velocity content, the suffix filter, detection of a running
 * instance, limits on client addresses, the maxConn cap, recovery from a failed accept, and
 * shutdown. The @After hook stops the server after every test.
 */
package com.prilezo.simpleserver.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.prilezo.simpleserver.TestServer;
import com.prilezo.simpleserver.exception.SimpleServerException;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;

public class SimpleHttpServerTest {

	/**
	 * A minimal request with an empty header block, written directly on the tests' own sockets.
	 */
	private static final String GET_INDEX = "GET / HTTP/1.1\r\n\r\n";

	@After
	public void stopServer() throws Exception {
		TestServer.stop();
	}

	@Test
	public void servesFilesFromTheBaseDirectoryOnly() throws Exception {
		TestServer.start(null);
		TestServer.write("webapp/css/a.css", "body{}");
		// secret.txt lies outside webapp, so the last request below checks that ".." segments
		// cannot climb out of the base directory.
		TestServer.write("secret.txt", "not for the web");

		String index = TestServer.get("/");
		assertTrue(index, index.startsWith("HTTP/1.1 200 OK\r\nContent-Type: text/html; charset=utf-8"));
		assertTrue(index.contains("<title>joyWindow 首页</title>"));
		// Content-Length 6 is the byte count of "body{}", and every response closes the
		// connection.
		assertEquals("HTTP/1.1 200 OK\r\nContent-Type: text/css; charset=utf-8\r\nContent-Length: 6\r\n"
				+ "Connection: close\r\n\r\nbody{}", TestServer.get("/css/a.css"));
		assertTrue(TestServer.get("/missing.html").startsWith("HTTP/1.1 404"));
		// A path naming a directory gets 404, not a listing.
		assertTrue(TestServer.get("/css").startsWith("HTTP/1.1 404"));
		assertTrue(TestServer.get("/css/../../secret.txt").startsWith("HTTP/1.1 404"));
	}

	@Test
	public void velocityTemplatesSeeParametersAndMissingOnesGet404() throws Exception {
		TestServer.start(null);
		TestServer.write("webapp/hello.vm", "Hello $reqScope.name at $request.url");

		// The query value is the UTF-8 percent-encoding of 世界; the template sees the decoded text
		// as $reqScope.name and the path without the query as $request.url.
		assertTrue(TestServer.get("/hello.vm?name=%E4%B8%96%E7%95%8C").endsWith("\r\n\r\nHello 世界 at /hello.vm"));
		String body = "name=a+b%26c";
		// Form bodies decode "+" to a space and %26 to "&", giving "a b&c".
		assertTrue(TestServer.send("POST /hello.vm HTTP/1.1\r\nContent-Type: application/x-www-form-urlencoded\r\n"
				+ "Content-Length: " + body.length() + "\r\n\r\n" + body).endsWith("Hello a b&c at /hello.vm"));
		assertTrue(TestServer.get("/missing.vm").startsWith("HTTP/1.1 404"));
	}

	@Test
	public void postfixFilterRefusesUnlistedSuffixes() throws Exception {
		TestServer.start(null, "postfixFilter=true", "postfixs=html,vm");

		assertTrue(TestServer.get("/setup.exe").startsWith("HTTP/1.1 415"));
		assertTrue(TestServer.get("/").startsWith("HTTP/1.1 200"));
	}

	@Test
	public void aSecondInstanceIsRefusedOrReusesTheRunningServer() throws Exception {
		TestServer.start(null);
		// A HEAD for test_running.chk is the probe a running instance answers with this fixed
		// body.
		assertEquals("2000\r\n", TestServer.send("HEAD test_running.chk HTTP/1.1\r\n\r\n"));
		try {
			// A second server must refuse to start while the first is running and the
			// configuration does not allow several instances.
			new SimpleHttpServer().startServer();
			fail();
		} catch (SimpleServerException e) {
			assertEquals("服务器已启动，并且配置文件不允许多个实例运行", e.getMessage());
		}
		TestServer.stop();

		TestServer.start(null, "manyInstAllow=true");
		SimpleHttpServer second = new SimpleHttpServer();
		second.startServer();
		// With manyInstAllow=true the second start returns normally, stop() reports true, and the
		// first server keeps serving.
		assertTrue(second.stop());
		assertTrue(TestServer.get("/").startsWith("HTTP/1.1 200"));
	}

	@Test
	public void onlyTheLocalHostIsServedBelowAccessTwo() throws Exception {
		SimpleHttpServer server = TestServer.start(null);
		try (Socket socket = new Socket("::1", server.getPort())) {
			socket.setSoTimeout(10000);
			socket.getOutputStream().write(GET_INDEX.getBytes(StandardCharsets.UTF_8));
			assertTrue(new String(socket.getInputStream().readAllBytes(), StandardCharsets.UTF_8).startsWith("HTTP/1.1 200"));
		}
		try (Socket socket = new Socket(InetAddress.getByName("127.0.0.1"), server.getPort(), InetAddress.getByName("127.0.0.2"), 0)) {
			socket.setSoTimeout(10000);
			socket.getOutputStream().write(GET_INDEX.getBytes(StandardCharsets.UTF_8));
			assertEquals(-1, socket.getInputStream().read());
		}
	}

	@Test
	public void servesNoMoreThanMaxConnSocketsAtOnce() throws Exception {
		// maxConn=1 lets the idle socket hold the only slot, so the request on the second socket
		// must wait until idle is closed.
		SimpleHttpServer server = TestServer.start(null, "maxConn=1");
		Socket idle = new Socket("127.0.0.1", server.getPort());
		try (Socket waiting = new Socket("127.0.0.1", server.getPort())) {
			waiting.getOutputStream().write(GET_INDEX.getBytes(StandardCharsets.UTF_8));
			InputStream in = waiting.getInputStream();
			// A read that times out after 1.5 s shows the waiting request was not served.
			waiting.setSoTimeout(1500);
			try {
				in.read();
				fail("served while the first connection is open");
			} catch (SocketTimeoutException expected) {
			}
			idle.close();
			waiting.setSoTimeout(10000);
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).startsWith("HTTP/1.1 200"));
		}
	}

	@Test
	public void aFailedAcceptDoesNotEndTheAcceptLoop() throws Exception {
		SimpleHttpServer server = TestServer.start(null);
		// serverSocket is private, so it is read through reflection to give the listener an accept
		// timeout.
		Field field = SimpleHttpServer.class.getDeclaredField("serverSocket");
		field.setAccessible(true);
		ServerSocket listener = (ServerSocket) field.get(server);
		// The accept after this request fails with a timeout.
		listener.setSoTimeout(1);
		assertTrue(TestServer.get("/").startsWith("HTTP/1.1 200"));
		// The pause lets the pending accept time out before the timeout is cleared; the second
		// request then shows the loop went on accepting.
		Thread.sleep(50);
		listener.setSoTimeout(0);
		assertTrue(TestServer.get("/").startsWith("HTTP/1.1 200"));
	}

	@Test
	public void stopClosesOpenSocketsAndTheListener() throws Exception {
		SimpleHttpServer server = TestServer.start(null);
		try (Socket idle = new Socket("127.0.0.1", server.getPort())) {
			idle.setSoTimeout(10000);
			// The pause gives the server time to accept the idle socket first, so stop must close
			// an accepted connection, not just the listener.
			Thread.sleep(500);
			server.stop();
			assertEquals(-1, idle.getInputStream().read());
		}
		// A thread blocked in accept() may still take one connection while it is being woken.
		for (int tries = 0; ; tries++) {
			try {
				// Each successful connect means the listener is still open; up to 20 of them, 100
				// ms apart, are tolerated before the test fails.
				new Socket("127.0.0.1", server.getPort()).close();
			} catch (ConnectException expected) {
				break;
			}
			assertTrue("still listening", tries < 20);
			Thread.sleep(100);
		}
	}
}
