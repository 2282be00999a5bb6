/*
 * Starts a real server, builds the Swing window and loads the server's root page straight into its
 * pane, without openWindow. It waits for the index text to appear, then asks for a 700 by 400
 * frame and waits for the size to take effect.
 */
package com.prilezo.joywindow;

import static org.junit.Assert.assertTrue;

import com.prilezo.simpleserver.TestServer;
import com.prilezo.simpleserver.core.SimpleHttpServer;

import java.awt.Dimension;
import java.util.concurrent.Callable;

import javax.swing.text.Document;

import org.junit.AfterClass;
import org.junit.Test;

public class JoyWindowSwingTest {

    @AfterClass
    public static void stopServer() throws Exception {
        TestServer.stop();
    }

    @Test
    public void thePaneShowsThePageFromTheServerAndTheFrameTakesItsSize() throws Exception {
        SimpleHttpServer server = TestServer.start(null);
        final JoyWindowSwing window = (JoyWindowSwing) JoyWindowSwing.getJoyWindow();
        window.init();
        // Not through openWindow: closing its frame ends the JVM.
        window.editorPane.setPage("http://127.0.0.1:" + server.getPort() + "/");

        waitFor(() -> {
            Document document = window.editorPane.getDocument();
            return document.getText(0, document.getLength()).contains("本地web应用的首页。");
        });
        // This window ignores alpha; only width and height are applied, later on the event thread.
        window.initWindow(new WindowConfig(700, 400, 255));
        waitFor(() -> window.frame.getSize().equals(new Dimension(700, 400)));
    }

    /**
     * Polls up to 200 times, 100 ms apart, and fails after about 20 seconds.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int tries = 0; !condition.call(); tries++) {
            assertTrue("timed out", tries < 200);
            Thread.sleep(100);
        }
    }
}
