/*
 * Holds the class name of one configured listener, and nothing else.
 */
package com.prilezo.simpleserver.servlet.config;

/**
 * @Description 监听器配置
 * 
 */
public class ListenerBean {

    private String listenerClass;

    public String getListenerClass() {
        return listenerClass;
    }

    public void setListenerClass(String listenerClass) {
        this.listenerClass = listenerClass;
    }
}
