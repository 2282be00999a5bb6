/*
 * Drives the SWT window against a real server started from a temporary run directory. The window
 * is built and opened on a daemon thread, because openWindow runs its own event loop. The test
 * then waits for the index page's title, reads the id the page received and checks it with
 * checkSessionId, sends size changes as plain HTTP requests, and finally sets the title. Every
 * look at the shell or browser goes through onUi, which runs it on the display's thread.
 */
package com.prilezo.joywindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prilezo.simpleserver.TestServer;

import java.util.concurrent.Callable;

import org.eclipse.swt.graphics.Point;
import org.junit.AfterClass;
import org.junit.Test;

public class JoyWindowIETest {

    /**
     * The same singleton that getJoyWindow returns to the rest of the program.
     */
    private static final JoyWindowIE WINDOW = (JoyWindowIE) JoyWindowIE.getJoyWindow();

    @AfterClass
    public static void stopServer() throws Exception {
        TestServer.stop();
    }

    @Test
    public void thePageAndTheWindowJoinThroughTheServer() throws Exception {
        TestServer.start(null);
        JoyWindowData.setJoyWindow(WINDOW);
        // openWindow runs the window's own loop; it ends the JVM only once the shell is disposed.
        Thread loop = new Thread() {
            public void run() {
                try {
                    WINDOW.init();
                    WINDOW.openWindow();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Daemon, so a loop still running does not keep the JVM alive after the tests.
        loop.setDaemon(true);
        loop.start();

        waitFor(() -> "joyWindow 首页".equals(WINDOW.shell.getText()));
        // The page's own jWindow.initWindow call leads the window to tell the page its id.
        waitFor(() -> WINDOW.browser.evaluate("return window.jWindow ? jWindow.windowId : null;") != null);
        String windowId = onUi(() -> (String) WINDOW.browser.evaluate("return window.jWindow ? jWindow.windowId : null;"));
        assertTrue(WINDOW.checkSessionId(windowId));
        // An id of the same length, with the first character dropped and "0" appended, must be
        // refused.
        assertFalse(WINDOW.checkSessionId(windowId.substring(1) + "0"));

        // Once the page is idle, nothing but the request itself may get the size applied.
        Thread.sleep(3000);
        assertTrue(TestServer.get("/initWindow_jWindow?width=700&height=400&alpha=255").startsWith("HTTP/1.1 200"));
        Thread.sleep(1500);
        assertEquals(new Point(700, 400), onUi(() -> WINDOW.shell.getSize()));
        // A width that is not a number is refused with 400.
        assertTrue(TestServer.get("/initWindow_jWindow?width=wide&height=400&alpha=255").startsWith("HTTP/1.1 400"));

        WINDOW.setText("新标题");
        waitFor(() -> "新标题".equals(WINDOW.shell.getText()));
    }

    private static <T> T onUi(final Callable<T> call) throws Exception {
        // display and shell exist only once init has run on the loop thread.
        while (WINDOW.shell == null) {
            Thread.sleep(100);
        }
        final Object[] result = new Object[1];
        WINDOW.display.syncExec(() -> {
            try {
                result[0] = call.call();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 200 checks 100 ms apart, about 20 seconds, before failing.
        for (int tries = 0; !onUi(condition); tries++) {
            assertTrue("timed out", tries < 200);
            Thread.sleep(100);
        }
    }
}
