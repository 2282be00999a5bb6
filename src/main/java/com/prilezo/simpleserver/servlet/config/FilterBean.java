/*
 * Describes one configured filter: its name, the name of the class to create, and its init
 * parameters, gathered from ConfigParam entries into a map keyed by name.
 */
package com.prilezo.simpleserver.servlet.config;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description Filter配置
 * 
 */
public class FilterBean {

    private String filterName;

    private String filterClass;

    /**
     * Starts empty, not null, so getConfigParams is usable for a filter with no parameters.
     */
    private Map<String, String> configParams = new HashMap<String, String>();

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public String getFilterClass() {
        return filterClass;
    }

    public void setFilterClass(String filterClass) {
        this.filterClass = filterClass;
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
