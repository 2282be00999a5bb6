/*
 * Carries the width, height and alpha that initWindow applies to a window. It is immutable once
 * built.
 */
package com.prilezo.joywindow;

/**
 * 窗口参数：宽、高和透明度
 */
public class WindowConfig {
    private int width;
    private int height;
    /**
     * 0 (transparent) to 255 (opaque), as Shell.setAlpha takes it.
     */
    private int alpha;

    public WindowConfig(int width, int height, int alpha) {
        this.width = width;
        this.height = height;
        this.alpha = alpha;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getAlpha() {
        return alpha;
    }
}
