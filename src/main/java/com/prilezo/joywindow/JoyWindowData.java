/*
 * Holds the window and the HTTP server in process-wide static fields so that any code can reach
 * them. Each field stays null until its setter runs.
 */
package com.prilezo.joywindow;

import com.prilezo.joywindow.server.HttpServer;

/**
 * joyWindow数据
 */
public class JoyWindowData {
    private static JoyWindowIntf joyWindow;
    private static HttpServer httpServer;


    public static JoyWindowIntf getJoyWindow() {
        return joyWindow;
    }

    public static void setJoyWindow(JoyWindowIntf joyWindow) {
        JoyWindowData.joyWindow = joyWindow;
    }

    public static HttpServer getHttpServer() {
        return httpServer;
    }

    public static void setHttpServer(HttpServer httpServer) {
        JoyWindowData.httpServer = httpServer;
    }
}
