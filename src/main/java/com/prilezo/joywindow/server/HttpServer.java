package com.prilezo.joywindow.server;

import com.prilezo.joywindow.server.exception.HttpServerException;

/**
 * Description:实现HTTP服务器基本功能的接口
 */
public interface HttpServer {
    //初始化服务器
    void init() throws HttpServerException;
    //启动服务器
    boolean start() throws HttpServerException;
    //停止服务器
    boolean stop() throws HttpServerException;
    //返回服务器使用的端口号
    int getPort();
    //设置服务器绑定的路径
    void setBindPath(String bindPath);
    //返回服务器绑定的路径
    String getBindPath();
    //是否同时允许多个实例在一个JVM里运行
    boolean isManyInstAllow();
    //返回当前服务器的根目录
    String getBasePath();
}
