/*
 * Carries a filter's name, its own init parameters and the shared ApplicationContext to the filter
 * when it starts. Each field stays null until its setter runs, and the map is kept as passed.
 */
package com.prilezo.simpleserver.servlet;

import java.util.Map;

/**
 *
 * <p>filter的配置，在filter初始化时传入</p>
 */
public class FilterConfig {

	private String filterName;

	private Map<String, String> paramMap;

	private ApplicationContext applicationContext;

	public String getFilterName() {
		return filterName;
	}

	public void setFilterName(String filterName) {
		this.filterName = filterName;
	}

	public Map<String, String> getParamMap() {
		return paramMap;
	}

	public void setParamMap(Map<String, String> paramMap) {
		this.paramMap = paramMap;
	}

	public ApplicationContext getApplicationContext() {
		return applicationContext;
	}

	public void setApplicationContext(ApplicationContext applicationContext) {
		this.applicationContext = applicationContext;
	}
}
