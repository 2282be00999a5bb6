/*
 * Loads classes by name and creates instances through their no-arg constructors. Loading uses the
 * class loader set through setClassLoader, or falls back to Class.forName when none is set.
 * buildContextListener builds on buildBean(String). It turns every load, instantiation or cast
 * failure into a SimpleServerException whose message names the listener class.
 */
package com.prilezo.simpleserver.servlet.config;

import com.prilezo.simpleserver.exception.SimpleServerException;
import com.prilezo.simpleserver.servlet.ServletContextListener;

import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * @Description 对象工厂
 * 
 */
public class ObjectFactory implements Serializable {
    private static final long serialVersionUID = -9086526874007371079L;
    private static final Log LOG = LogFactory.getLog(ObjectFactory.class);
    /**
     * Transient, so a deserialized factory has a null loader and loads through Class.forName until
     * setClassLoader is called again.
     */
    private transient ClassLoader ccl;

    public void setClassLoader(ClassLoader cl) {
        this.ccl = cl;
    }

    public boolean isNoArgConstructorRequired() {
        return true;
    }

    public Class getClassInstance(String className) throws ClassNotFoundException {
        if (ccl != null) {
            return ccl.loadClass(className);
        } else {
            return Class.forName(className);
        }
    }

    public Object buildBean(Class clazz) throws Exception {
        // Class.newInstance needs an accessible no-arg constructor, which matches
        // isNoArgConstructorRequired always returning true.
        return clazz.newInstance();
    }

    public Object buildBean(String className) throws Exception {
        return buildBean(getClassInstance(className));
    }

    public ServletContextListener buildContextListener(ListenerBean listenerBean) throws SimpleServerException {
        String listenerClassName = listenerBean.getListenerClass();
        String errorMsg = null;
        Throwable cause = null;
        try {
            // The cast happens here, so a class that loads but is not a ServletContextListener
            // ends up in the ClassCastException branch.
            return (ServletContextListener) buildBean(listenerClassName);
        } catch (InstantiationException e) {
            cause = e;
            errorMsg = "Unable to instantiate an instance of ServletContextListener class [" + listenerClassName + "].";
        } catch (IllegalAccessException e) {
            cause = e;
            errorMsg = "IllegalAccessException while attempting to instantiate an instance of ServletContextListener class [" + listenerClassName + "].";
        } catch (ClassCastException e) {
            cause = e;
            errorMsg = "Class [" + listenerClassName + "] does not implement com.prilezo.simpleserver.servlet.ServletContextListener";
        } catch (Exception e) {
            cause = e;
            errorMsg = "Caught Exception while registering ServletContextListener class "+listenerClassName;
        } catch (NoClassDefFoundError e) {
            cause = e;
            errorMsg = "Could not load class " + listenerClassName
                            + ". Perhaps it exists but certain dependencies are not available?";
        }
        // Reached only after one of the catches has set errorMsg and cause, because a successful
        // build returns from inside the try.
        throw new SimpleServerException(errorMsg, cause);
    }
}
