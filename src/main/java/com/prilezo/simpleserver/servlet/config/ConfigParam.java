/*
 * One name and value pair from a configuration entry; FilterBean and ServletBean fold such pairs
 * into their parameter maps by name.
 */
package com.prilezo.simpleserver.servlet.config;

/**
 * @Description 名称和值的配置项
 * 
 */
public class ConfigParam {

    private String paramName;

    private String paramValue;

    public String getParamName() {
        return paramName;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public String getParamValue() {
        return paramValue;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }
}
