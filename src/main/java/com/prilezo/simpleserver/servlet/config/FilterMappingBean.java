/*
 * Holds one filter mapping: the filter name, its URL pattern, the pattern type set from outside,
 * and the dispatcher types it applies to, with REQUEST as the default.
 */
package com.prilezo.simpleserver.servlet.config;

import com.prilezo.simpleserver.core.HttpConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description Filter映射配置
 * 
 */
public class FilterMappingBean {

    private String filterName;

    private String urlPattern;

    /** 匹配类型 */
    private int patternType;

    private List<String> dispatcherList;

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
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

    /**
     * Each call appends, so repeated or duplicate values are all kept; the list is created on
     * first use.
     */
    public void setDispatcher(String dispathcer) {
        if (dispatcherList == null) {
            dispatcherList = new ArrayList<String>(4);
        }
        dispatcherList.add(dispathcer);
    }

    /**
     * When no dispatcher was set, this creates and stores a list holding only REQUEST, so a later
     * setDispatcher appends to that list instead of replacing it.
     */
    public List<String> getDispatcherList() {
        if (dispatcherList == null) {
            dispatcherList = new ArrayList<String>(4);
            dispatcherList.add(HttpConstant.DISPATCH_TYPE_REQUEST);
        }

        return dispatcherList;
    }

}
