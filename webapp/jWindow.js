// 页面与窗口的连接：窗口通过 jWindow.setWindowId 告诉页面它的id
var jWindow = {
    windowId: null,

    setWindowId: function (id) {
        this.windowId = id;
    },

    // 请窗口按给出的宽、高和透明度(0-255)初始化
    initWindow: function (width, height, alpha) {
        var request = new XMLHttpRequest();
        request.open('GET', '/initWindow_jWindow?width=' + width + '&height=' + height + '&alpha=' + alpha);
        request.send();
    }
};
