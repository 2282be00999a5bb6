package com.prilezo.joywindow;

/**
 * 窗口在cs端的接口
 */
public interface JoyWindowIntf {

    /**
     * 窗口参数初始化
     * @param config
     */
    void initWindow(WindowConfig config);

    /**
     * 关闭窗口
     */
    void closeWindow();

    /**
     * 验证窗口token
     * @param sessionId
     * @return
     */
    boolean checkSessionId(String sessionId);

    /**
     * 打开窗口
     */
    void openWindow();

    /**
     * 窗口初始化
     */
    void init() throws Exception;

    /**
     * 窗口提示框显示
     * @param msg
     */
    void alertMsg(String msg);

    /**
     * 设置窗口标题
     * @param text
     */
    void setText(String text);

    /**
     *得到 保存的文件路径
     * @param filter 文件筛选功能开启
     * @param filterExtensions 筛选的文件后缀 example ：*.*
     * @param filterNames 筛选的文件 example ：*.jpg
     * @return
     */
    String getSavePath(boolean filter, String [] filterExtensions,String [] filterNames);

    /**
     *得到 保存的文件路径
     * @param parentPath 默认路径
     * @param filter 文件筛选功能开启
     * @param filterExtensions 筛选的文件后缀 example ：*.*
     * @param filterNames 筛选的文件 example ：*.jpg
     * @return
     */
    String getSavePath(String parentPath,boolean filter, String [] filterExtensions,String [] filterNames);

    /**
     *得到 文件夹路径
     * @param parentPath 默认路径
     * @return
     */
    String getDirectoryPath(String parentPath);

    /**
     *得到 打开的文件路径
     * @param filter 文件筛选功能开启
     * @param filterExtensions 筛选的文件后缀 example ：*.*
     * @param filterNames 筛选的文件 example ：*.jpg
     * @return
     */
    String getOpenPath(boolean filter, String [] filterExtensions,String [] filterNames);

    /**
     *得到 打开的文件路径
     * @param parentPath 默认路径
     * @param filter 文件筛选功能开启
     * @param filterExtensions 筛选的文件后缀 example ：*.*
     * @param filterNames 筛选的文件 example ：*.jpg
     * @return
     */
    String getOpenPath(String parentPath,boolean filter, String [] filterExtensions,String [] filterNames);

}
