/*
 * A plain holder for the application's context parameters; the map is null until setParamMap is
 * called.
 */
package com.prilezo.simpleserver.servlet;

import java.util.Map;

/**
 *
 * <p>web应用上下文，保存context-param</p>
 */
public class ApplicationContext {

	private Map<String, String> paramMap;

	public Map<String, String> getParamMap() {
		return paramMap;
	}

	public void setParamMap(Map<String, String> paramMap) {
		this.paramMap = paramMap;
	}
}
