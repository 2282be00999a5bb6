package com.prilezo.joywindow;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.CloseWindowListener;
import org.eclipse.swt.browser.OpenWindowListener;
import org.eclipse.swt.browser.TitleEvent;
import org.eclipse.swt.browser.TitleListener;
import org.eclipse.swt.browser.VisibilityWindowListener;
import org.eclipse.swt.browser.WindowEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * window.open弹出的窗口
 */
public class PopWindowIE {

    /**
     * Gives a browser created for window.open the behaviour of a popup: its shell opens at the
     * requested place and size when the page is shown, follows the page's title, and is disposed
     * by window.close().
     */
    public static void initialize(final Display display, final Browser browser) {
        final Shell shell = browser.getShell();

        browser.addOpenWindowListener(new OpenWindowListener() {
            @Override
            public void open(WindowEvent event) {
                // A popup's own window.open makes another popup in the same way.
                Shell popShell = new Shell(display);
                popShell.setLayout(new FillLayout());
                Browser popBrowser = new Browser(popShell, SWT.NONE);
                initialize(display, popBrowser);
                event.browser = popBrowser;
            }
        });

        browser.addVisibilityWindowListener(new VisibilityWindowListener() {
            @Override
            public void hide(WindowEvent event) {
                shell.setVisible(false);
            }

            @Override
            public void show(WindowEvent event) {
                if (event.location != null) {
                    shell.setLocation(event.location);
                }
                if (event.size != null) {
                    // The requested size is the page's; the shell adds its trim around it.
                    shell.setSize(shell.computeSize(event.size.x, event.size.y));
                }
                shell.open();
            }
        });

        browser.addCloseWindowListener(new CloseWindowListener() {
            @Override
            public void close(WindowEvent event) {
                shell.dispose();
            }
        });

        browser.addTitleListener(new TitleListener() {
            @Override
            public void changed(TitleEvent event) {
                shell.setText(event.title);
            }
        });
    }
}
