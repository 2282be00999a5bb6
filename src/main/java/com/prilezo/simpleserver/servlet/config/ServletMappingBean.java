/*
 * Links a servlet by name to one url pattern, with an integer kind of match. The fields stay null
 * or 0 until their setters run.
 */
package com.prilezo.simpleserver.servlet.config;

/**
 * @Description Servlet映射配置
 * 
 */
public class ServletMappingBean {

    private String servletName;

    private String urlPattern;

    /** 匹配类型 */
    private int patternType;

    public String getServletName() {
        return servletName;
    }

    public void setServletName(String servletName) {
        this.servletName = servletName;
    }

    public String getUrlPattern() {
        return urlPattern;
    }

    public void setUrlPattern(String urlPattern) {
        this.urlPattern = urlPattern;
    }

    public int getPatternType() {
        return patternType;
    }

    public void setPatternType(int patternType) {
        this.patternType = patternType;
    }
}
