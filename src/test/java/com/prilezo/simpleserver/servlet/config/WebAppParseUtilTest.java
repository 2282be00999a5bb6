/*
 * Checks that WebAppParseUtil.parseWebConfig maps each web.xml element into a WebAppBean, and that
 * ObjectFactory reports class-loading failures as SimpleServerException. TestServer.runDir writes
 * the web.xml around the given fragment. The assertions read the parsed lists by index, so they
 * rely on the lists keeping document order.
 */
package com.prilezo.simpleserver.servlet.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.prilezo.simpleserver.TestServer;
import com.prilezo.simpleserver.exception.SimpleServerException;
import com.prilezo.simpleserver.servlet.ServletConstant;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class WebAppParseUtilTest {

    @Test
    public void parsesEveryPartOfWebXml() throws Exception {
        // The same filter is mapped twice, once without and once with dispatchers, and one servlet
        // is mapped with an exact path, the root path and a path ending in a slash.
        String dir = TestServer.runDir("<context-param><param-name>mode</param-name><param-value>test</param-value></context-param>"
                + "<listener><listener-class>demo.Listener</listener-class></listener>"
                + "<filter><filter-name>enc</filter-name><filter-class>demo.EncFilter</filter-class>"
                + "<init-param><param-name>charset</param-name><param-value>utf-8</param-value></init-param></filter>"
                + "<filter-mapping><filter-name>enc</filter-name><url-pattern>/*</url-pattern></filter-mapping>"
                + "<filter-mapping><filter-name>enc</filter-name><url-pattern>*.vm</url-pattern>"
                + "<dispatcher>REQUEST</dispatcher><dispatcher>FORWARD</dispatcher></filter-mapping>"
                + "<servlet><servlet-name>s</servlet-name><servlet-class>demo.S</servlet-class>"
                + "<init-param><param-name>size</param-name><param-value>3</param-value></init-param></servlet>"
                + "<servlet-mapping><servlet-name>s</servlet-name><url-pattern>/a/b</url-pattern></servlet-mapping>"
                + "<servlet-mapping><servlet-name>s</servlet-name><url-pattern>/</url-pattern></servlet-mapping>"
                + "<servlet-mapping><servlet-name>s</servlet-name><url-pattern>/a/</url-pattern></servlet-mapping>"
                + "<welcome-file-list><welcome-file>index.html</welcome-file></welcome-file-list>"
                + "<error-page><error-code>404</error-code><location>/404.html</location></error-page>").toString();
        WebAppBean bean = WebAppParseUtil.parseWebConfig(dir + "/config/web.xml");

        assertEquals("test", bean.getContextParamMap().get("mode"));
        assertEquals("demo.Listener", bean.getListenderList().get(0).getListenerClass());
        FilterBean filter = bean.getFilterBeanMap().get("enc");
        assertEquals("demo.EncFilter", filter.getFilterClass());
        assertEquals("utf-8", filter.getConfigParams().get("charset"));
        List<FilterMappingBean> filterMappings = bean.getFilterMappingList();
        assertEquals(ServletConstant.PATTERN_DIRECTORY, filterMappings.get(0).getPatternType());
        // A mapping without dispatcher elements defaults to a list holding REQUEST alone.
        assertEquals(Arrays.asList("REQUEST"), filterMappings.get(0).getDispatcherList());
        assertEquals(ServletConstant.PATTERN_EXTEND, filterMappings.get(1).getPatternType());
        assertEquals(Arrays.asList("REQUEST", "FORWARD"), filterMappings.get(1).getDispatcherList());
        assertEquals("3", bean.getServletBeanMap().get("s").getConfigParams().get("size"));
        List<ServletMappingBean> servletMappings = bean.getServletMappingList();
        // /a/b is absolute, / is the default mapping, and /a/, ending in a slash without a
        // wildcard, is classed PATTERN_ILLAGAL.
        assertEquals(ServletConstant.PATTERN_ABSOLUTE, servletMappings.get(0).getPatternType());
        assertEquals(ServletConstant.PATTERN_DEFAULT, servletMappings.get(1).getPatternType());
        assertEquals(ServletConstant.PATTERN_ILLAGAL, servletMappings.get(2).getPatternType());
        // Welcome files and error pages are kept as param beans whose value is the file name or
        // the location.
        assertEquals("index.html", bean.getWelcomFileList().get(0).getParamValue());
        assertEquals("/404.html", bean.getErrorPageList().get(0).getParamValue());
    }

    @Test
    public void objectFactoryWrapsEveryFailure() {
        assertBuildFails("no.such.Listener", ClassNotFoundException.class);
        // String loads but is not a listener, so the cast fails rather than the lookup.
        assertBuildFails("java.lang.String", ClassCastException.class);
    }

    private static void assertBuildFails(String className, Class<?> cause) {
        ListenerBean listenerBean = new ListenerBean();
        listenerBean.setListenerClass(className);
        try {
            new ObjectFactory().buildContextListener(listenerBean);
            fail();
        } catch (SimpleServerException e) {
            // The wrapping exception names the class, and its cause has exactly the class of the
            // underlying failure.
            assertTrue(e.getMessage(), e.getMessage().contains(className));
            assertEquals(cause, e.getCause().getClass());
        }
    }
}
