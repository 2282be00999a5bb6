/*
 * Describes one configured servlet: its name, the name of the class to create, and its init
 * parameters, gathered from ConfigParam entries into a map keyed by name.
 */
package com.prilezo.simpleserver.servlet.config;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description Servlet配置
 * 
 */
public class ServletBean {

    private String servletName;

    private String servletClass;

    /**
     * Starts empty, not null, so getConfigParams is usable for a servlet with no parameters.
     */
    private Map<String, String> configParams = new HashMap<String, String>();

    public String getServletName() {
        return servletName;
    }

    public void setServletName(String servletName) {
        this.servletName = servletName;
    }

    public String getServletClass() {
        return servletClass;
    }

    public void setServletClass(String servletClass) {
        this.servletClass = servletClass;
    }

    /**
     * Adds one init-param; a repeated name keeps only the last value.
     */
    public void addConfigParam(ConfigParam configParam) {
        configParams.put(configParam.getParamName(), configParam.getParamValue());
    }

    public Map<String, String> getConfigParams() {
        return configParams;
    }
}
