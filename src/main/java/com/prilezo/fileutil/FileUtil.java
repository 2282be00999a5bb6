package com.prilezo.fileutil;

/**
 * 运行目录相关的路径
 */
public class FileUtil {

	/**
	 * The directory the program was started from.
	 */
	public static String getRunPath() {
		return System.getProperty("user.dir");
	}

	/**
	 * The run directory followed by path, which is expected to start with a slash.
	 */
	public static String getRuntimeFilePath(String path) {
		return getRunPath() + path;
	}
}
