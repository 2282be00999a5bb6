/*
 * Starts the program: the first argument chooses the start type, SERVER_WINDOW when absent, and an
 * unknown one is refused by listing every known type and exiting with status 1. Otherwise the
 * singleton HTTP server is started and stored in JoyWindowData. For the two window types, the
 * window is then created, stored, initialised and opened. The server must be running and stored
 * first, because JoyWindowSwing's openWindow reads its port from JoyWindowData.
 */
package com.prilezo.joywindow;

import com.prilezo.joywindow.enumtype.ServerStartType;
import com.prilezo.simpleserver.core.SimpleHttpServer;

/**
 * 启动入口：参数为启动类型，缺省为1
 */
public class JoyWindowMain {

    public static void main(String[] args) {
        String type = args.length > 0 ? args[0] : ServerStartType.SERVER_WINDOW.getType();
        // An unrecognised string such as "9" yields null here.
        ServerStartType startType = ServerStartType.getByType(type);
        if (startType == null) {
            System.err.println("未知的启动类型[" + type + "]，可用的类型：");
            for (ServerStartType knownType : ServerStartType.values()) {
                System.err.println(knownType.getType() + ": " + knownType.getName());
            }
            System.exit(1);
        }

        try {
            SimpleHttpServer server = SimpleHttpServer.getServerInstance();
            server.startServer();
            JoyWindowData.setHttpServer(server);

            // SERVER_ONLY opens no window; the server's thread keeps the process running.
            JoyWindowIntf joyWindow = null;
            if (startType == ServerStartType.SERVER_WINDOW) {
                joyWindow = JoyWindowIE.getJoyWindow();
            } else if (startType == ServerStartType.SERVER_SWING) {
                joyWindow = JoyWindowSwing.getJoyWindow();
            }
            if (joyWindow != null) {
                JoyWindowData.setJoyWindow(joyWindow);
                joyWindow.init();
                joyWindow.openWindow();
            }
        } catch (Throwable e) {
            // SWT reports a missing screen with an Error, which must end the start too.
            System.err.println("启动失败：" + e.getMessage());
            System.exit(1);
        }
    }
}
