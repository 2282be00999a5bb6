/*
 * Implements the window interface with a Swing JFrame that holds a read-only JEditorPane. The pane
 * shows pages from the local server and follows their links in place. getJoyWindow hands out one
 * eager instance, and init must run before openWindow or any other call, since it creates the
 * frame, the pane and the id that checkSessionId compares against. Calls made from server threads
 * are moved onto the Swing event thread: title and size changes are queued with invokeLater, while
 * alerts and file choosers use invokeAndWait so the caller gets the answer. Closing the frame
 * stops the server and exits the JVM.
 */
package com.prilezo.joywindow;

import com.prilezo.joywindow.server.exception.HttpServerException;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.filechooser.FileFilter;

/**
 * SWING窗口
 */
public class JoyWindowSwing implements JoyWindowIntf {
    /**
     * Package-private, so tests in this package can read the frame's size and the pane's document.
     */
    JFrame frame;
    JEditorPane editorPane;
    private final static JoyWindowSwing joyWindow = new JoyWindowSwing();
    /**
     * Created by init; checkSessionId accepts this id alone.
     */
    private String windowId;

    private JoyWindowSwing() {
    }

    public static JoyWindowIntf getJoyWindow() {
        return joyWindow;
    }

    @Override
    public void init() throws Exception {
        // A new id on each init, taken from JoyWindowIE's generator.
        windowId = JoyWindowIE.newWindowId();
        frame = new JFrame("joyWindow");
        frame.setSize(900, 560);

        editorPane = new JEditorPane();
        editorPane.setEditable(false);
        // Clicking a link loads its target into the same pane; no second window is opened.
        editorPane.addHyperlinkListener(new HyperlinkListener() {
            @Override
            public void hyperlinkUpdate(HyperlinkEvent event) {
                if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    loadPage(event.getURL().toString());
                }
            }
        });
        frame.add(new JScrollPane(editorPane));

        // Closing the frame stops the server and ends the process, as JoyWindowIE's loop does.
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent event) {
                try {
                    JoyWindowData.getHttpServer().stop();
                } catch (HttpServerException e) {
                    e.printStackTrace();
                }
                // Reached after dispose even when stop throws HttpServerException, so closing
                // still ends the process.
                System.exit(0);
            }
        });
    }

    @Override
    public void openWindow() {
        // A null component centres the frame on the screen.
        frame.setLocationRelativeTo(null);
        loadPage("http://127.0.0.1:" + JoyWindowData.getHttpServer().getPort() + "/");
        frame.setVisible(true);
    }

    private void loadPage(String url) {
        try {
            editorPane.setPage(url);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initWindow(final WindowConfig config) {
        // A decorated Swing frame takes no alpha, and the pane runs no JavaScript, so no page can
        // be told an id.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                frame.setSize(config.getWidth(), config.getHeight());
            }
        });
    }

    @Override
    public boolean checkSessionId(String sessionId) {
        // False before init has run and for a null id.
        return windowId != null && windowId.equals(sessionId);
    }

    @Override
    public void closeWindow() {
        // The same event as the close button.
        frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
    }

    @Override
    public void alertMsg(final String msg) {
        // Waits until the dialog is dismissed, so the calling thread returns only after the user
        // has seen the message.
        runAndWait(new Runnable() {
            public void run() {
                JOptionPane.showMessageDialog(frame, msg, frame.getTitle(), JOptionPane.WARNING_MESSAGE);
            }
        });
    }

    @Override
    public void setText(final String text) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                frame.setTitle(text);
            }
        });
    }

    @Override
    public String getSavePath(boolean filter, String[] filterExtensions, String[] filterNames) {
        // No parent path, so JFileChooser starts in the user's default directory.
        return getSavePath(null, filter, filterExtensions, filterNames);
    }

    @Override
    public String getSavePath(String parentPath, boolean filter, String[] filterExtensions, String[] filterNames) {
        return choosePath(parentPath, JFileChooser.FILES_ONLY, true, filter, filterExtensions, filterNames);
    }

    @Override
    public String getDirectoryPath(String parentPath) {
        // Folders only, no filters, shown as an open dialog.
        return choosePath(parentPath, JFileChooser.DIRECTORIES_ONLY, false, false, null, null);
    }

    @Override
    public String getOpenPath(boolean filter, String[] filterExtensions, String[] filterNames) {
        return getOpenPath(null, filter, filterExtensions, filterNames);
    }

    @Override
    public String getOpenPath(String parentPath, boolean filter, String[] filterExtensions, String[] filterNames) {
        return choosePath(parentPath, JFileChooser.FILES_ONLY, false, filter, filterExtensions, filterNames);
    }

    /**
     * Shows a chooser on the event thread while the calling server thread waits. With filter, each
     * entry of filterExtensions ("*.jpg", or "*.*" for all files) becomes a filter named by the
     * matching filterNames entry. Returns the chosen absolute path, or null when cancelled.
     */
    private String choosePath(final String parentPath, final int mode, final boolean save, final boolean filter,
                              final String[] filterExtensions, final String[] filterNames) {
        // One-element array because the Runnable cannot assign a local; invokeAndWait finishes the
        // write before it is read below.
        final String[] path = new String[1];
        runAndWait(new Runnable() {
            public void run() {
                JFileChooser chooser = new JFileChooser(parentPath);
                chooser.setFileSelectionMode(mode);
                if (filter) {
                    for (int i = 0; i < filterExtensions.length; i++) {
                        // substring(1) drops the leading "*": "*.jpg" gives ".jpg" and "*.*" gives
                        // ".*". filterNames must be at least as long as filterExtensions.
                        chooser.addChoosableFileFilter(new ExtensionFilter(filterExtensions[i].substring(1), filterNames[i]));
                    }
                    // Leaves the first given filter selected.
                    chooser.setAcceptAllFileFilterUsed(false);
                }
                int result = save ? chooser.showSaveDialog(frame) : chooser.showOpenDialog(frame);
                if (result == JFileChooser.APPROVE_OPTION) {
                    path[0] = chooser.getSelectedFile().getAbsolutePath();
                }
            }
        });
        return path[0];
    }

    private static void runAndWait(Runnable runnable) {
        try {
            SwingUtilities.invokeAndWait(runnable);
        } catch (Exception e) {
            // Unchecked, so the public path methods need no throws clause; an interrupt or an
            // exception inside the Runnable surfaces here.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Files ending in the suffix (".jpg"), or all files for ".*"; folders always show.
     */
    private static class ExtensionFilter extends FileFilter {
        private final String suffix;
        private final String name;

        ExtensionFilter(String suffix, String name) {
            // Lower-cased once here, and the file name at each check, so "PHOTO.JPG" matches
            // ".jpg".
            this.suffix = suffix.toLowerCase();
            this.name = name;
        }

        @Override
        public boolean accept(File file) {
            return file.isDirectory() || suffix.equals(".*") || file.getName().toLowerCase().endsWith(suffix);
        }

        @Override
        public String getDescription() {
            return name;
        }
    }
}
