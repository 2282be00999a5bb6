/*
 * Collects the parsed web application configuration: listeners, filters and servlets with their
 * URL mappings, welcome files, error pages and context parameters. The add methods fill it while
 * the file is parsed, and the getters hand the same collections to the code that reads them.
 */
package com.prilezo.simpleserver.servlet.config;

import com.prilezo.simpleserver.servlet.PatternUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class WebAppBean {

    private List<ListenerBean> listenderList;

    /**
     * Keyed by filter name, so adding a second filter with the same name replaces the first.
     */
    private Map<String, FilterBean> filterBeanMap;
    /**
     * A linked list that keeps mappings in the order they were added, which is the order the
     * getter returns them in.
     */
    private List<FilterMappingBean> filterMappingList;

    private Map<String, ServletBean> servletBeanMap;
    private List<ServletMappingBean> servletMappingList;

    private List<ConfigParam> welcomFileList;
    private List<ConfigParam> errorPageList;

    private Map<String, String> contextParamMap;

    /**
     * Every collection is created here, so each getter returns a non-null collection even when the
     * configuration declared nothing for it.
     */
    public WebAppBean() {
        listenderList = new LinkedList<ListenerBean>();
        filterBeanMap = new HashMap<String, FilterBean>();
        filterMappingList = new LinkedList<FilterMappingBean>();

        servletBeanMap = new HashMap<String, ServletBean>();
        servletMappingList = new LinkedList<ServletMappingBean>();

        welcomFileList = new LinkedList<ConfigParam>();
        errorPageList = new LinkedList<ConfigParam>();
        contextParamMap = new HashMap<String, String>();
    }

    public void addListener(ListenerBean listenerBean) {
        listenderList.add(listenerBean);
    }

    public void addFilter(FilterBean filterBean) {
        filterBeanMap.put(filterBean.getFilterName(), filterBean);
    }

    public void addFilterMapping(FilterMappingBean filterMappingBean) {
        // The pattern type is computed once, when the mapping is added, and stored on the passed
        // bean, so readers of the list can use getPatternType without classifying the pattern
        // again.
        int patternType = PatternUtil.getPatternType(filterMappingBean.getUrlPattern());
        filterMappingBean.setPatternType(patternType);
        filterMappingList.add(filterMappingBean);
    }

    public void addServlet(ServletBean servletBean) {
        servletBeanMap.put(servletBean.getServletName(), servletBean);
    }

    public void addServletMapping(ServletMappingBean servletMappingBean) {
        int patternType = PatternUtil.getPatternType(servletMappingBean.getUrlPattern());
        servletMappingBean.setPatternType(patternType);
        servletMappingList.add(servletMappingBean);
    }

    public void addWelcomFile(ConfigParam welcomFile) {
        welcomFileList.add(welcomFile);
    }

    public void addErrorPage(ConfigParam errorPage) {
        // Any parameter name the entry arrived with is overwritten with a fixed name before the
        // entry is stored.
        errorPage.setParamName("errorPage");
        errorPageList.add(errorPage);
    }

    /**
     * The getters return the live internal collections, so a caller's changes alter this
     * configuration.
     */
    public List<ListenerBean> getListenderList() {
        return listenderList;
    }

    public Map<String, FilterBean> getFilterBeanMap() {
        return filterBeanMap;
    }

    public Map<String, ServletBean> getServletBeanMap() {
        return servletBeanMap;
    }

    public List<FilterMappingBean> getFilterMappingList() {
        return filterMappingList;
    }

    public List<ServletMappingBean> getServletMappingList() {
        return servletMappingList;
    }

    public List<ConfigParam> getWelcomFileList() {
        return welcomFileList;
    }

    public List<ConfigParam> getErrorPageList() {
        return errorPageList;
    }

    public Map<String, String> getContextParamMap() {
        return contextParamMap;
    }

    public void addContextParam(ConfigParam conifgParam) {
        // A repeated parameter name overwrites the earlier value, so the last one added wins.
        contextParamMap.put(conifgParam.getParamName(), conifgParam.getParamValue());
    }
}
