/*
 * Callback given the application context; contextInitialized runs during WebApplication.init,
 * before filters are created.
 */
package com.prilezo.simpleserver.servlet;

public interface ServletContextListener {

	public void contextInitialized(ApplicationContext applicationContext);
	
	public void contextDestroyed(ApplicationContext applicationContext);
	
}
