/*
 * Holds a parsed web configuration and the objects built from it: listeners and filters are
 * created in init, servlets lazily on first request. Per request, getServletByUrl and
 * getFilterListByRequest match the URL against mapping patterns through PatternUtil; FilterHander
 * and ServletHandler fetch this object from the server to do so. Listeners receive a shared
 * ApplicationContext holding the context params, and each filter gets the same context through its
 * FilterConfig.
 */
package com.prilezo.simpleserver.servlet;

import com.prilezo.simpleserver.core.HttpRequest;
import com.prilezo.simpleserver.servlet.config.FilterBean;
import com.prilezo.simpleserver.servlet.config.FilterMappingBean;
import com.prilezo.simpleserver.servlet.config.ListenerBean;
import com.prilezo.simpleserver.servlet.config.ServletBean;
import com.prilezo.simpleserver.servlet.config.ServletMappingBean;
import com.prilezo.simpleserver.servlet.config.WebAppBean;
import com.prilezo.simpleserver.servlet.config.WebAppParseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *
 * <p>servlet网络</p>
 */
public class WebApplication {
	private static Log logger = LogFactory.getLog(WebApplication.class);
	private WebAppBean webAppBean;
	private Map<String,Filter> filterMap;
	private Map<String,Servlet> servletMap;
	/**
	 * Set true only after parsing and listener and filter setup complete; init does nothing once
	 * it is true.
	 */
	private Boolean inited = false;
	/**
	 * Fallback servlet for URLs no mapping matches, created on first need and then reused.
	 */
	private Servlet defaultFileServlet;
	private ApplicationContext applicationContext;
	private List<ServletContextListener> servletContextListeners;

	public WebApplication() {
		
	}

	public void init(String webConfigPath){
		if(!inited){
			// The maps are recreated before parsing, so an init retried after a failure starts
			// with empty caches.
			filterMap = new HashMap<String,Filter>();
			servletMap = new HashMap<String,Servlet>();
			
			try {
				webAppBean = WebAppParseUtil.parseWebConfig(webConfigPath);
				applicationContext = new ApplicationContext();
				applicationContext.setParamMap(webAppBean.getContextParamMap());
				
				// 初始化监听类
				initalListener();
				
				// 解析filter类
				initalFilter();
				
				// Any exception escaping before this line leaves inited false, so a later init
				// call tries again.
				inited = true;
			} catch (Exception e) {
				e.printStackTrace();
				logger.error("初始化simpleServer失败", e);
			}
			
		}
	}
	
	private void initalListener(){
		// Listeners are created and notified in configured order; with none configured the list
		// field stays null.
		List<ListenerBean> listenerBeans = webAppBean.getListenderList();
		if(listenerBeans == null || listenerBeans.size() == 0) return;
		servletContextListeners = new ArrayList<ServletContextListener>(listenerBeans.size());
		
		for(ListenerBean listenerBean : listenerBeans){
			String listenerClassName = listenerBean.getListenerClass();
			Object o = null;
			try {
				o = Class.forName(listenerClassName).newInstance();
				if(o instanceof ServletContextListener){
					ServletContextListener listener = (ServletContextListener)o;
					// The listener is added before contextInitialized runs, so it stays listed
					// even if that call throws.
					servletContextListeners.add(listener);
					
					listener.contextInitialized(applicationContext);
				} else {
					logger.error("filter definenation class [" + listenerClassName + "] is not a ServletContextListener!");
				}
			} catch (Exception e) {
				e.printStackTrace();
				logger.error("instance ServletContextListener class [" + listenerClassName + "] failed!");
			}
		}
	}
	
	private void initalFilter() {
		Map<String, FilterBean> filterBeanMap = webAppBean.getFilterBeanMap();
		// Filters are stored under their bean map key, while getFilterListByRequest looks them up
		// by the mapping's filter name, so the two must agree.
		Set<String> keySet =filterBeanMap.keySet();
		for(String key : keySet){
			FilterBean filterBean = filterBeanMap.get(key);
			String filterClass = filterBean.getFilterClass();
			Object o = null;
			try {
				o = Class.forName(filterClass).newInstance();
				if(o instanceof Filter){
					
					Filter filter = (Filter) o;
					try {
						FilterConfig filterConfig = new FilterConfig();
						filterConfig.setFilterName(filterBean.getFilterName());
						filterConfig.setParamMap(filterBean.getConfigParams());
						filterConfig.setApplicationContext(applicationContext);
						// A filter is stored only after init succeeds; a ServletException here
						// leaves it out, so its mappings add nothing.
						filter.init(filterConfig);
						filterMap.put(key, filter);
					} catch (ServletException e) {
						logger.error("init filter [" + key + "] failed!");
					}
				} else {
					logger.error("filter definenation class [" + filterClass + "] is not a filter!");
				}
			} catch (Exception e) {
				e.printStackTrace();
				logger.error("instance filter class [" + filterClass + "] failed!");
			}
			
		}
	}
	
	public Servlet getServletByUrl(String url){
		List<ServletMappingBean> mappingBeans = webAppBean.getServletMappingList();
		// Mappings are tested in list order and the first match decides, whatever its pattern
		// kind.
		if(!mappingBeans.isEmpty()){
			for(ServletMappingBean servletMappingBean : mappingBeans){
				if(PatternUtil.isMatchPattern(url, servletMappingBean.getUrlPattern(), servletMappingBean.getPatternType())){
					return getServlet(servletMappingBean.getServletName());
				}
			}
		}
		
		if(defaultFileServlet == null){
			defaultFileServlet = new DefaultFileServlet();
		}
		
		
		return defaultFileServlet;
	}
	
	/**
	 * Servlets are created on first use and cached by name. A servlet is stored only after its
	 * init succeeds. A missing definition, or a class that fails to load or init, logs an error
	 * and returns null.
	 */
	private Servlet getServlet(String servletName){
		Servlet servlet = servletMap.get(servletName);
		if(servlet == null){
			ServletBean servletBean = webAppBean.getServletBeanMap().get(servletName);
			if(servletBean == null){
				logger.error("servlet ["+ servletName+"] definenation not found!");
			} else {
				String servletClass = servletBean.getServletClass();
				try {
					servlet = (Servlet)Class.forName(servletClass).newInstance();
					// Config params from the servlet definition are passed to init; if init
					// throws, the instance is dropped and the next request tries to create it
					// again.
					servlet.init(servletBean.getConfigParams());
					
					servletMap.put(servletName, servlet);
				} catch (Exception e) {
					servlet = null;
					logger.error("instance servlet ["+servletName+"] class ["+ servletClass +"] failed!", e);
				}
			}
		}
		
		return servlet;
	}
	
	public List<Filter> getFilterListByRequest(HttpRequest request){
		// A new list is returned on each call, empty when nothing matches.
		List<Filter> filterList = new ArrayList<Filter>();
		List<FilterMappingBean> mappingBeanList = webAppBean.getFilterMappingList();
		
		if(!mappingBeanList.isEmpty()){
			for(FilterMappingBean filterMappingBean : mappingBeanList){
				// One filter can appear more than once when several of its mappings match the URL.
				if(PatternUtil.isMatchPattern(request.getUrl(), filterMappingBean.getUrlPattern(), filterMappingBean.getPatternType())){
					List<String> dispatcherList = filterMappingBean.getDispatcherList();
					for(String dispatcherType : dispatcherList){
						// The dispatcher type must equal the request's; the break keeps a mapping
						// from adding its filter twice when a type is listed repeatedly.
						if(dispatcherType.equals(request.getDispatcherType())){
							// A filter that failed to load or init is absent from filterMap and is skipped.
							Filter filter = filterMap.get(filterMappingBean.getFilterName());
							if(filter != null){
								filterList.add(filter);
							}
							break;
						}
					}
				}
			}
		}
		
		return filterList;
	}

	/**
	 * <p>Getter method for property <tt>webAppBean</tt>.</p>
	 *
	 * @return property value of webAppBean
	 */
	public WebAppBean getWebAppBean() {
		return webAppBean;
	}

	/**
	 * <p>Setter method for property <tt>webAppBean</tt>.</p>
	 *
	 * @param webAppBean value to be assigned to property webAppBean
	 */
	public void setWebAppBean(WebAppBean webAppBean) {
		this.webAppBean = webAppBean;
	}

	/**
	 * <p>Getter method for property <tt>applicationContext</tt>.</p>
	 *
	 * @return property value of applicationContext
	 */
	public ApplicationContext getApplicationContext() {
		return applicationContext;
	}
	
	
}
