/*
 * Checked exception that the server interface's init, start and stop methods declare. It carries a
 * message and, optionally, the underlying cause.
 */
package com.prilezo.joywindow.server.exception;

/**
 * Description:HTTP服务器异常类
 */
public class HttpServerException extends Exception {
    private static final long serialVersionUID = 2865358125988435542L;

    public HttpServerException(String message, Throwable excp){
        super(message,excp);
    }

    public HttpServerException(String message){
        super(message);
    }
}
