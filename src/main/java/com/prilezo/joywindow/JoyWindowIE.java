/*
 * Runs one SWT shell whose Browser shows the page served by the local HTTP server, with a menu
 * bar, a context menu, popup windows and file dialogs. init builds the widgets and must run before
 * openWindow. openWindow loads the page, opens the shell and runs the event loop until the shell
 * is disposed, then stops the server and exits the process. Other threads reach the window through
 * the interface methods: some post work to the display thread with asyncExec or syncExec, and the
 * dialog methods poll a volatile flag until the display thread stores a result. A random id made
 * once per class load is kept in windowIdSet and pushed into the page by script.
 */
package com.prilezo.joywindow;

import com.prilezo.joywindow.server.exception.HttpServerException;

import java.io.InputStream;
import java.security.SecureRandom;
import java.util.HashSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.CloseWindowListener;
import org.eclipse.swt.browser.OpenWindowListener;
import org.eclipse.swt.browser.TitleEvent;
import org.eclipse.swt.browser.TitleListener;
import org.eclipse.swt.browser.WindowEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * IE内核
 */
public class JoyWindowIE implements JoyWindowIntf {
    /**
     * Created by init and null until it runs; the display thread is the one that called init.
     */
    Display display;
    Shell shell;
    Browser browser;
    /**
     * Ids that checkSessionId accepts; init adds WINDOW_ID and nothing else adds to it.
     */
    private HashSet<String> windowIdSet;
    /**
     * The only instance, since the constructor is private. Its constructor does not read
     * WINDOW_ID, which is still null while this line runs.
     */
    private final static  JoyWindowIE joyWindow = new JoyWindowIE();
    /**
     * Fixed for the life of the loaded class: 64 lowercase hex characters from newWindowId.
     */
    private final static String WINDOW_ID = newWindowId();
    /**
     * Calls the page's jWindow.setWindowId, so the page must define jWindow. The id holds only 0-9
     * and a-f, so it needs no quote escaping inside the script.
     */
    final static String SET_WINDOWID_SCRIPT = "jWindow.setWindowId('" + WINDOW_ID + "');";
    /**
     * Empty until openWindow builds it; the 返回主界面 menu item reloads it.
     */
    private String indexUrl = "";
    /**
     * A pending config from initWindow; the event loop applies it once and then clears it.
     */
    private WindowConfig config;
    /**
     * The dialogs are created once and reused. A filter path set by one call stays for later calls
     * that pass a null path.
     */
    private FileDialog saveFileDialog;
    private FileDialog openFileDialog;
    private DirectoryDialog directoryDialog;


    private JoyWindowIE() {
        windowIdSet = new HashSet<>();
    }

    /**
     * Builds the id from 32 random bytes, each written as two hex digits. The mask turns a byte
     * into 0..255, so byte -1 becomes 255 and then "ff", and the result is always 64 characters.
     */
    static String newWindowId() {
        byte[] bytes = new byte[32];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public void init() throws Exception{
        // Registers the id before any page can present it to checkSessionId.
        windowIdSet.add(WINDOW_ID);
        // needs to be first
        display = new Display();
        Display.setAppName("joyWindow");
        // Shell must be the 2nd widget

        shell = new Shell(display, SWT.CLOSE | SWT.MIN | SWT.MAX | SWT.RESIZE);

        // To keep things simple use a FillLayout
        shell.setLayout(new FillLayout());

        shell.setText("joyWindow");

        // Menus and dialogs are parented to the shell, so they must be made after it.
        makeMenus();//初始化菜单选择框

        makeFileDialogs();//初始化文件

        // The resource is looked up relative to this class's package. A missing icon is skipped,
        // and the stream is closed once the Image has read it.
        InputStream imageStream = JoyWindowIE.class.getResourceAsStream("aa.jpg");
        if (imageStream != null) {
            shell.setImage(new Image(Display.getDefault(),imageStream));
            imageStream.close();
        }

        // setLocationCenter in openWindow uses this size to centre the window.
        shell.setSize(900, 560);

        // Add the Browser widget
        browser = new Browser(shell, SWT.NONE);

        // Setting this menu on the browser replaces the browser's own context menu.
        Menu browserMenu = new Menu(browser);

        MenuItem copyItem = new MenuItem(browserMenu,SWT.PUSH);
        copyItem.setText("c(复制)");
        copyItem.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetDefaultSelected(SelectionEvent arg0) {

            }

            @Override
            public void widgetSelected(SelectionEvent arg0) {
                // Copies only a non-empty selection and writes it through window.clipboardData, an
                // Internet Explorer object.
                browser.execute(
                        "var sText = window.getSelection ? window.getSelection() : document.selection.createRange().text;\n"+
                                "if(sText!=null&&sText!='')\n"+
                                "window.clipboardData.setData('text',sText);");
            }
        });

        MenuItem pasteItem = new MenuItem(browserMenu,SWT.PUSH);
        pasteItem.setText("p(粘贴)");
        pasteItem.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event arg0) {
                // Pastes into the current selection range only when the focused element has a type
                // property, such as an input.
                browser.execute( "var CopiedTxt = document.selection.createRange();\n"+
                        "if(document.activeElement.type)\n"+
                        "if(CopiedTxt)CopiedTxt.execCommand('paste');");
            }
        });
        MenuItem backMenu = new MenuItem(browserMenu,SWT.PUSH);
        backMenu.setText("向后");
        MenuItem forwardMenu = new MenuItem(browserMenu,SWT.PUSH);
        forwardMenu.setText("向前");
        backMenu.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event arg0) {
                browser.back();
            }
        });
        forwardMenu.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event arg0) {
                browser.forward();
            }
        });

        browser.setMenu(browserMenu);
        // Receives the call from window.open()
        browser.addOpenWindowListener(new OpenWindowListener() {
            @Override
            public void open(WindowEvent event) {
                // Each window.open gets a new shell and browser set up by PopWindowIE. Assigning
                // event.browser tells SWT to load the new window's content there. This local shell
                // hides the field.
                Shell shell = new Shell(display);
                shell.setLayout(new FillLayout());
                Browser popbrowser = new Browser(shell, SWT.NONE);
                PopWindowIE.initialize(display,popbrowser);
                event.browser = popbrowser;
            }

        });

        // Called by JavaScript's window.close()
        browser.addCloseWindowListener(new CloseWindowListener() {
            @Override
            public void close(WindowEvent event) {
                    // Disposes the main shell, not a popup, so window.close() in the page ends the
                    // openWindow loop and the process.
                    shell.dispose();
            }

        });

        // Updates the SWT Shell's title bar
        browser.addTitleListener(new TitleListener() {
            @Override
            public void changed(TitleEvent event) {
                // A null or blank page title falls back to a fixed text.
                if(event.title == null || event.title.trim().length() == 0) {
                    shell.setText("joyWindow POWERED");
                } else {
                    shell.setText(event.title);
                }
            }

        });

    }

    /**
     * 设置菜单栏
     */
    private void makeMenus() {

        //Menu
        Menu menubar = new Menu(shell, SWT.BAR);
        shell.setMenuBar(menubar);

        //控制
        MenuItem ctrlMI = new MenuItem(menubar, SWT.CASCADE);
        ctrlMI.setText("控制");
        Menu ctrlDrpmenu = new Menu(shell, SWT.DROP_DOWN);
        ctrlMI.setMenu(ctrlDrpmenu);

        MenuItem refreshMenu = new MenuItem(ctrlDrpmenu,SWT.PUSH);
        refreshMenu.setText("更新界面");
        MenuItem exitMenu = new MenuItem(ctrlDrpmenu,SWT.PUSH);
        exitMenu.setText("退出");

        refreshMenu.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event arg0) {
                browser.refresh();
            }
        });

        exitMenu.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent arg0) {
                // Disposing the shell ends the openWindow loop, which then stops the server and
                // exits.
                shell.dispose();
            }
            public void widgetDefaultSelected(SelectionEvent arg0) {
            }
        });


        //查看
        MenuItem view = new MenuItem(menubar, SWT.CASCADE);
        view.setText("查看");
        Menu viewDrpmenu = new Menu(shell, SWT.DROP_DOWN);
        view.setMenu(viewDrpmenu);
        MenuItem indexMenu = new MenuItem(viewDrpmenu,SWT.PUSH);
        indexMenu.setText("返回主界面");


        MenuItem viewFullMenu = new MenuItem(viewDrpmenu,SWT.PUSH);
        viewFullMenu.setText("全屏");

        viewFullMenu.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event arg0) {
                // Each selection flips full screen on or off.
                shell.setFullScreen(!shell.getFullScreen());
            }
        });

        indexMenu.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event arg0) {
                // openWindow sets indexUrl before the shell opens, so the menu is never reached
                // while it is empty.
                browser.setUrl(indexUrl);
            }
        });
    }

    private void makeFileDialogs() {
        // All three dialogs are parented to the shell, so each one is modal to it.
        saveFileDialog = new FileDialog(shell, SWT.SAVE);
        saveFileDialog.setText("保存文件");
        openFileDialog = new FileDialog(shell, SWT.OPEN);
        openFileDialog.setText("打开文件");
        directoryDialog = new DirectoryDialog(shell,SWT.OPEN);
        directoryDialog.setText("选择文件目录");
    }

    /**
     * Must run on the thread that created the display, and needs the HTTP server to be set in
     * JoyWindowData first.
     */
    public void openWindow() {

        setLocationCenter();

        indexUrl = "http://127.0.0.1:"+JoyWindowData.getHttpServer().getPort()+"/";
        browser.setUrl(indexUrl);

        shell.open();





        while (!shell.isDisposed()) {
            // readAndDispatch returns false when no event is waiting; only then is a pending
            // config applied before sleeping.
            if (!display.readAndDispatch()) {
                //窗口参数初始化
                if (config != null) {

                    // Resizes only when the width or height differs from the current size.
                    if (config.getWidth() != shell.getSize().x || config.getHeight() != shell.getSize().y) {
                        shell.setSize(config.getWidth(),config.getHeight());
                    }

                    if (shell.getAlpha() != config.getAlpha()) {
                        shell.setAlpha(config.getAlpha());
                    }
                    // The id is sent again each time a config is applied, so a page that calls
                    // initWindow receives it.
                    setWindowId();
                    // Clearing the config makes it apply once; a later initWindow stores a new
                    // one.
                    config = null;
                }
                // Sleeps until the next OS event or a runnable queued by asyncExec or syncExec.
                display.sleep();
            }
        }

        try {
            // A failure to stop the server is printed, and the exit below still happens.
            JoyWindowData.getHttpServer().stop();
        } catch (HttpServerException e) {
            e.printStackTrace();
        }
        // Ends the JVM, together with any threads that are still running.
        System.exit(0);
    }

    /**
     * 窗口居于屏幕中心
     */

    private void setLocationCenter() {
        Rectangle area = Display.getCurrent().getClientArea();
        // For a 1920x1080 client area and a 900x560 shell, the window goes to (510, 260).
        shell.setLocation(area.width/2-shell.getSize().x/2, area.height/2-shell.getSize().y/2);
    }

    @Override
    public boolean checkSessionId(String sessionId) {
        // True only for the id that init added; before init the set is empty, so every id is
        // rejected.
        return windowIdSet.contains(sessionId);
    }

    @Override
    public void closeWindow() {
        // Disposing the main shell ends the loop in openWindow, as 退出 does.
        display.asyncExec(new Runnable() {
            public void run() {
                shell.dispose();
            }
        });
    }

    public void setWindowId() {
        // Browser.execute has to run on the display thread; the event loop calls this from there.
        browser.execute(SET_WINDOWID_SCRIPT);
    }

    public static JoyWindowIntf getJoyWindow() {
        return joyWindow;
    }

    @Override
    public void initWindow(WindowConfig config) {
        // Stored only; the event loop in openWindow applies it once woken. A queued runnable wakes
        // it even when display.wake() would be lost to a loop that is just going to sleep.
        this.config = config;
        // Before init there is no display to post to, but the stored config is still applied when
        // the loop first goes idle.
        if (display != null) {
            display.asyncExec(new Runnable() {
                public void run() {
                }
            });
        }
    }

    public String getIndexUrl() {
        return indexUrl;
    }

    @Override
    public void alertMsg(final String msg) {
        // Does nothing before init creates the shell. The box opens on the display thread, and
        // the caller waits until it is closed.
        if(shell != null) {
            display.syncExec(new Runnable() {
                public void run() {
                    // The OK or Cancel choice returned by open is discarded.
                    MessageBox messageBox =new MessageBox(shell,SWT.ICON_WARNING | SWT.OK | SWT.CANCEL);
                    messageBox.setMessage(msg);
                    messageBox.open();
                }
            });
        }
    }

    @Override
    public void setText(final String text) {
        // Returns at once and the title changes later; the page's next title event overwrites it.
        display.asyncExec(new Runnable() {
            public void run() {
                shell.setText(text);
            }
        });
    }


    /**
     * Written by the display thread before the volatile flag is set. Reading it after seeing the
     * flag true makes the write visible to the waiting thread.
     */
    String openFilePath;
    volatile boolean openChoosedFlag;

    @Override
    public synchronized String getOpenPath(final String parentPath, final boolean filter, final String[] filterExtensions, final String[] filterNames) {
        openChoosedFlag = false;
        Runnable runnable = new Runnable() {
            public void run() {
                // A null path keeps the folder from the previous call.
                if (parentPath != null) {
                    openFileDialog.setFilterPath(parentPath);
                }
                // Without filtering, the dialog is reset to "*.*", replacing any extensions from
                // an earlier call.
                if (filter) {
                    openFileDialog.setFilterExtensions(filterExtensions);
                    openFileDialog.setFilterNames(filterNames);
                } else {
                    openFileDialog.setFilterExtensions(new String[]{"*.*"});
                    openFileDialog.setFilterNames(new String[]{"*.*"});
                }
                // Returns null when the user cancels, and the caller receives that null.
                openFilePath = openFileDialog.open();
                openChoosedFlag = true;
            }
        };

        display.asyncExec(runnable);
        // Polls every 60 ms; an interrupt is swallowed and the wait goes on.
        while (!openChoosedFlag) {
            try {
                Thread.sleep(60L);
            } catch (InterruptedException e) {
            }
        }
        // Reset so that the next call starts from false.
        openChoosedFlag = false;
        return openFilePath;

    }


    @Override
    public synchronized String getOpenPath(boolean filter, String[] filterExtensions, String[] filterNames) {
        // A null parent path keeps the last folder. Re-entering the same monitor is allowed
        // because Java locks are reentrant.
        return getOpenPath(null, filter, filterExtensions, filterNames);
    }

    @Override
    public synchronized String getSavePath(boolean filter, String[] filterExtensions, String[] filterNames) {
        return getSavePath(null, filter, filterExtensions, filterNames);
    }


    String saveFilePath;
    volatile boolean saveChoosedFlag;

    @Override
    public synchronized String getSavePath(final String parentPath, final boolean filter, final String[] filterExtensions, final String[] filterNames) {
        saveChoosedFlag = false;
        Runnable runnable = new Runnable() {
                         public void run() {
                             if (parentPath != null) {
                                 saveFileDialog.setFilterPath(parentPath);
                             }
                             if (filter) {
                                 saveFileDialog.setFilterExtensions(filterExtensions);
                                 saveFileDialog.setFilterNames(filterNames);
                             } else {
                                 saveFileDialog.setFilterExtensions(new String[]{"*.*"});
                                 saveFileDialog.setFilterNames(new String[]{"*.*"});
                             }
                                 saveFilePath = saveFileDialog.open();
                                 saveChoosedFlag = true;
                         }
        };

        display.asyncExec(runnable);
        while (!saveChoosedFlag) {
            try {
                Thread.sleep(60L);
            } catch (InterruptedException e) {
            }
        }
        saveChoosedFlag = false;
        return saveFilePath;
    }



    String dirFilePath;
    volatile boolean dirChoosedFlag;


    @Override
    public synchronized String getDirectoryPath(final String path) {
        dirChoosedFlag = false;
        Runnable runnable = new Runnable() {
                         public void run() {
                             if (path != null) {
                                            directoryDialog.setFilterPath(path);
                             }

                             // Returns null when the user cancels.
                             dirFilePath = directoryDialog.open();
                             dirChoosedFlag = true;
                         }
        };

        display.asyncExec(runnable);
        while (!dirChoosedFlag) {
            try {
                Thread.sleep(60L);
            } catch (InterruptedException e) {
            }
        }
        dirChoosedFlag = false;
        return dirFilePath;
    }


}
