/*
 * Starts one server for the whole class from a web.xml that declares a context parameter, a
 * listener, four filters (one with a class that cannot be loaded) and three servlets. MarkFilter
 * prints its mark before passing the request on, so the prefix of each response body shows which
 * filters ran and in what order. The static fields of ParamListener and ForwardServlet carry what
 * happened at startup and at servlet init back to the test methods.
 */
package com.prilezo.simpleserver.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prilezo.simpleserver.TestServer;
import com.prilezo.simpleserver.core.HttpRequest;
import com.prilezo.simpleserver.core.HttpResponse;
import com.prilezo.simpleserver.core.RequestDispatcher;
import com.prilezo.simpleserver.core.SimpleHttpServer;
import com.prilezo.simpleserver.exception.SimpleServerException;

import java.io.IOException;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A web application from its own web.xml, served by the real server.
 */
public class WebApplicationTest {

	/**
	 * Binary name of this class; appending "$Inner" gives the names under which the nested classes
	 * are declared in web.xml.
	 */
	private static final String NAME = WebApplicationTest.class.getName();

	@BeforeClass
	public static void startServer() throws Exception {
		// Mapping order is b, missing, a, f: mappings without a dispatcher element apply to
		// REQUEST only, and f applies only to FORWARD.
		TestServer.start("<context-param><param-name>appName</param-name><param-value>demo</param-value></context-param>"
				+ "<listener><listener-class>" + NAME + "$ParamListener</listener-class></listener>"
				+ filter("a") + filter("b") + filter("f")
				+ "<filter><filter-name>missing</filter-name><filter-class>" + NAME + "$Missing</filter-class></filter>"
				+ "<filter-mapping><filter-name>b</filter-name><url-pattern>/*</url-pattern></filter-mapping>"
				+ "<filter-mapping><filter-name>missing</filter-name><url-pattern>/*</url-pattern></filter-mapping>"
				+ "<filter-mapping><filter-name>a</filter-name><url-pattern>*.vm</url-pattern></filter-mapping>"
				+ "<filter-mapping><filter-name>f</filter-name><url-pattern>/*</url-pattern><dispatcher>FORWARD</dispatcher></filter-mapping>"
				+ "<servlet><servlet-name>go</servlet-name><servlet-class>" + NAME + "$ForwardServlet</servlet-class>"
				+ "<init-param><param-name>to</param-name><param-value>/page.vm</param-value></init-param></servlet>"
				+ "<servlet><servlet-name>velocity</servlet-name><servlet-class>" + DefaultVelocityServlet.class.getName() + "</servlet-class></servlet>"
				+ "<servlet><servlet-name>broken</servlet-name><servlet-class>" + NAME + "$BrokenServlet</servlet-class></servlet>"
				+ "<servlet-mapping><servlet-name>go</servlet-name><url-pattern>/go.vm</url-pattern></servlet-mapping>"
				+ "<servlet-mapping><servlet-name>broken</servlet-name><url-pattern>/broken.vm</url-pattern></servlet-mapping>"
				+ "<servlet-mapping><servlet-name>velocity</servlet-name><url-pattern>*.vm</url-pattern></servlet-mapping>");
		// The template prints the request's dispatcher type, which tells a direct request from a
		// forwarded one.
		TestServer.write("webapp/page.vm", "[page $request.dispatcherType]");
	}

	/**
	 * Declares a MarkFilter under the given name, with a mark init parameter equal to that same
	 * name.
	 */
	private static String filter(String mark) {
		return "<filter><filter-name>" + mark + "</filter-name><filter-class>" + NAME + "$MarkFilter</filter-class>"
				+ "<init-param><param-name>mark</param-name><param-value>" + mark + "</param-value></init-param></filter>";
	}

	@AfterClass
	public static void stopServer() throws Exception {
		TestServer.stop();
	}

	@Test
	public void requestFiltersRunInMappingOrderSkippingOneThatFailedToLoad() throws Exception {
		// Expected body: b, then a, then the page; missing is skipped, and f does not run on a
		// plain request.
		assertTrue(TestServer.get("/page.vm").endsWith("\r\n\r\nba[page REQUEST]"));
	}

	@Test
	public void aServletWhoseInitFailsGets500() throws Exception {
		// A ServletException thrown from init turns into a 500 response.
		assertTrue(TestServer.get("/broken.vm").startsWith("HTTP/1.1 500"));
	}

	@Test
	public void forwardRunsForwardFiltersAndTheTargetOnACachedServlet() throws Exception {
		// /go.vm matches go's exact mapping ahead of velocity's *.vm; b and a run on the request,
		// and only f runs on the forward to /page.vm.
		assertTrue(TestServer.get("/go.vm").endsWith("\r\n\r\nbaf[page FORWARD]"));
		assertTrue(TestServer.get("/go.vm").endsWith("\r\n\r\nbaf[page FORWARD]"));
		// Two requests with a single init show the servlet instance is created once and reused.
		assertEquals(1, ForwardServlet.inits);
	}

	@Test
	public void listenersSeeTheContextParams() {
		// params is filled when the context starts during the class setup, before any test runs.
		assertEquals("demo", ParamListener.params.get("appName"));
	}

	public static class ParamListener implements ServletContextListener {
		static Map<String, String> params;

		public void contextInitialized(ApplicationContext applicationContext) {
			params = applicationContext.getParamMap();
		}

		public void contextDestroyed(ApplicationContext applicationContext) {
		}
	}

	public static class MarkFilter extends Filter {
		private String mark;

		public void init(FilterConfig filterConfig) {
			mark = filterConfig.getParamMap().get("mark");
		}

		/**
		 * Writing before chain.doFilter makes the output order follow the filter order.
		 */
		public void doFilter(HttpRequest request, HttpResponse response, FilterChain chain) throws IOException, ServletException {
			response.getPrintWriter().print(mark);
			chain.doFilter(request, response);
		}

		public void destroy() {
		}
	}

	public static class BrokenServlet extends SimpleServlet {
		/**
		 * Throws on every call, so this servlet can never be initialised.
		 */
		public void init(Map<String, String> servletConfig) throws ServletException {
			throw new ServletException("no config");
		}

		public void service(HttpRequest request, HttpResponse response) {
		}
	}

	public static class ForwardServlet extends SimpleServlet {
		/**
		 * Static so the count lasts across requests and the test can read it.
		 */
		static int inits;
		private String to;

		public void init(Map<String, String> servletConfig) {
			inits++;
			to = servletConfig.get("to");
		}

		public void service(HttpRequest request, HttpResponse response) throws ServletException, IOException {
			try {
				// forward throws SimpleServerException, which service cannot declare, so it is
				// wrapped in a ServletException.
				new RequestDispatcher(to).forward(request, response);
			} catch (SimpleServerException e) {
				throw new ServletException("forward failed", e);
			}
		}
	}
}
