/*
 * Holds the server settings and builds them from a properties file. readServerConfig loads the
 * file, resolves path keys through getPath and parses integer keys through getIntValue, falling
 * back to defaults. It rejects a config that lacks required entries by throwing
 * SimpleServerException. The field initialisers act as defaults only where the loader does not
 * overwrite them; basePath is always replaced by the parsed baseDir value.
 */
package com.prilezo.simpleserver.core;

import com.prilezo.fileutil.FileUtil;
import com.prilezo.simpleserver.exception.SimpleServerException;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class ServerConfig {
	/**
	 * 服务器监听的端口
	 */
	private int port = 8088;

	/**
	 * 服务器基目录
	 */
	private String basePath = "D:/webserver";


	/**
	 * wox框架的配置文件
	 */
	private String woxConfigPath;
	
	
	/**
	 * web应用的配置文件
	 */
	private String webConfigPath;

	
	/**
	 * 绑定的项目目录
	 */
	private String bindPath;
	
	
	/**
	 * 最大允许的连接数
	 */
	private int maxConn = 100;


	/**
	 * 访问权限值
	 */
	private int access = 1;
	
	/**
	 * 是否过滤后缀名
	 */
	private boolean postfixFilter;

	/**
	 * 是否允许多个实例运行
	 */
	private boolean manyInstAllow = false;
	
	/**
	 * 可接受的文件类型
	 */
	private String[] postfixs;
	
	
	/**
	 * 首页
	 */
	private String index;
	
	public int getPort() {
		return port;
	}

	public String getBasePath() {
		return basePath;
	}

	public String getWoxConfigPath() {
		return woxConfigPath;
	}

	public int getMaxConn() {
		return maxConn;
	}

	public int getAccess() {
		return access;
	}

	public boolean isPostfixFilter() {
		return postfixFilter;
	}

	/**
	 * Stays null unless postfixFilter was true when the file was read, because readServerConfig
	 * only splits postfixs in that case.
	 */
	public String[] getPostfixs() {
		return postfixs;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setBasePath(String basePath) {
		this.basePath = basePath;
	}

	public void setWoxConfigPath(String woxConfigPath) {
		this.woxConfigPath = woxConfigPath;
	}

	public void setMaxConn(int maxConn) {
		this.maxConn = maxConn;
	}

	public void setAccess(int access) {
		this.access = access;
	}

	public void setPostfixFilter(boolean postfixFilter) {
		this.postfixFilter = postfixFilter;
	}

	public void setPostfixs(String[] postfixs) {
		this.postfixs = postfixs;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public void setWebConfigPath(String webConfigPath) {
		this.webConfigPath = webConfigPath;
	}
	
	public boolean isManyInstAllow() {
		return manyInstAllow;
	}

	public void setManyInstAllow(boolean manyInstAllow) {
		this.manyInstAllow = manyInstAllow;
	}

	/**
	 * Prefix marking a path as relative to the program's run directory; see getPath.
	 */
	private static final String CUR_DIR = "curDir:";

	/**
	 * Reads and validates the properties file; any failure other than a SimpleServerException,
	 * such as an I/O error, is wrapped into one.
	 */
	public static ServerConfig readServerConfig(File file) throws SimpleServerException {
		
		ServerConfig config = new ServerConfig();
		Properties properties = new Properties();
		// A missing path and a directory both fail here, before anything is loaded.
		if (!file.exists() || !file.isFile()) {
			throw new SimpleServerException("server配置文件不存在");
		}

		try {
			FileInputStream stream = new FileInputStream(file);
			properties.load(stream);
			stream.close();

			String baseDir = properties.getProperty("baseDir");
			String woxConfigPath = properties.getProperty("wox-config-path");

			// A missing baseDir key makes getPath return null, which replaces the default and
			// triggers the check below.
			config.setBasePath(getPath(baseDir));
			config.setWoxConfigPath(getPath(woxConfigPath));
			
			
			String webConfigPath = properties.getProperty("web-config-path");
			config.setWebConfigPath(getPath(webConfigPath));
			
			if (config.getBasePath() == null) {
				throw new SimpleServerException("基本目录[baseDir]不能为空!");
			}

			if (config.getWoxConfigPath() == null) {
				throw new SimpleServerException("wox框架[wox-config-path]路径不能为空!");
			}

			String postFilter = properties.getProperty("postfixFilter");
			// Boolean.valueOf gives true only for the text true, in any letter case; an absent key
			// yields false.
			boolean postfixFilter = Boolean.valueOf(postFilter);
			
			config.setPostfixFilter(postfixFilter);
			
			String postfixs = properties.getProperty("postfixs");
			
			// The list is required only when filtering is on; without filtering the key is ignored
			// and postfixs stays null.
			if (postfixs == null && postfixFilter) {
				throw new SimpleServerException("可接受类型[postfixs]不能为空!");
			}
			
			if (postfixFilter) {
				// Entries are split on commas as written, with no trimming; for example html,css
				// gives two entries.
				config.setPostfixs(postfixs.split(","));				
			}
			
			// 读取
			config.setPort(getIntValue(properties, "port", 8088));
			// Missing or non-numeric values fall back to the given defaults; see getIntValue.
			config.setMaxConn(getIntValue(properties, "maxConn", 100));
			
			config.setAccess(getIntValue(properties, "access", 1));
			
			config.setManyInstAllow(Boolean.valueOf(properties.getProperty("manyInstAllow")));
			
			config.setIndex(properties.getProperty("index"));
			
			String bindPath = properties.getProperty("bindPath");
			
			// bindPath is optional; a missing key leaves it null.
			config.setBindPath(getPath(bindPath));

			return config;
		} catch (SimpleServerException e) {
			throw e;
		} catch (Exception e) {
			throw new SimpleServerException("读取server配置文件出错", e);
		}
	}

	/**
	 * Null stays null, and a value not starting with curDir: is returned unchanged. A curDir:
	 * value is made relative to FileUtil.getRunPath(); for example, curDir:webapps and
	 * curDir:/webapps both give runPath/webapps.
	 */
	private static String getPath(String path) {
		String parsePath = null;
		if (path != null) {
			if (path.startsWith(CUR_DIR)) {
				// Takes the text after the first colon, which ends the prefix, and trims
				// surrounding spaces.
				parsePath = path.substring(path.indexOf(":") + 1).trim();

				// A leading separator serves as the joint; otherwise one slash is inserted, so the
				// run path and the rest never run together.
				if (parsePath.startsWith("/") || parsePath.startsWith("\\")) {
					parsePath = FileUtil.getRunPath() + parsePath;
					return parsePath;
				} else {
					parsePath = FileUtil.getRunPath() + "/" + parsePath;
					return parsePath;
				}
			} else {
				parsePath = path;
			}
		}
		return parsePath;
	}

	/**
	 * Parses an integer property and returns defVal for an absent key, since parseInt on null
	 * throws, or for any non-numeric text such as 8o88.
	 */
	private static int getIntValue(Properties properties, String key, int defVal) {
		try {
			return Integer.parseInt(properties.getProperty(key));
		} catch (Exception e) {
			return defVal;
		}
	}

	public void setBindPath(String bindPath) {
		this.bindPath = bindPath;
	}

	public String getBindPath() {
		return bindPath;
	}

	public String getWebConfigPath() {
		return webConfigPath;
	}
}
