/*
 * Checks how ServerConfig.readServerConfig turns a server.properties file into paths and settings,
 * and which missing keys make it throw SimpleServerException. Each test builds a run directory
 * with TestServer.runDir from property lines, then reads config/server.properties inside it.
 */
package com.prilezo.simpleserver.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.prilezo.simpleserver.TestServer;
import com.prilezo.simpleserver.exception.SimpleServerException;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

public class ServerConfigTest {

	@Test
	public void readsCurDirPathsAndDefaults() throws Exception {
		// The test expects an unparsable maxConn to fall back to 100, and "curDir: app" to resolve
		// against the run directory with the space after the colon dropped.
		Path dir = TestServer.runDir(null, "bindPath=curDir: app", "maxConn=many", "postfixFilter=TRUE", "postfixs=html, js");
		ServerConfig config = ServerConfig.readServerConfig(dir.resolve("config/server.properties").toFile());

		assertEquals(dir + "/webapp", config.getBasePath());
		assertEquals(dir + "/app", config.getBindPath());
		assertEquals(dir + "/config/web.xml", config.getWebConfigPath());
		assertEquals(100, config.getMaxConn());
		// Postfixes are split on commas but not trimmed, so "html, js" yields " js" with its
		// leading space.
		assertArrayEquals(new String[] {"html", " js"}, config.getPostfixs());
	}

	@Test
	public void refusesAMissingRequiredKey() throws Exception {
		File file = TestServer.runDir(null, "postfixFilter=true").resolve("config/server.properties").toFile();
		assertRefused(file, "可接受类型[postfixs]不能为空!");

		// A file that sets port but no baseDir is refused for the missing base directory.
		Files.writeString(file.toPath(), "port=8088\nwox-config-path=curDir:/config/wox.xml\n");
		assertRefused(file, "基本目录[baseDir]不能为空!");
	}

	private static void assertRefused(File file, String message) {
		try {
			ServerConfig.readServerConfig(file);
			fail();
		} catch (SimpleServerException e) {
			assertEquals(message, e.getMessage());
		}
	}
}
