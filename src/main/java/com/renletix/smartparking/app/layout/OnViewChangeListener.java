package com.renletix.smartparking.app.layout;

/**
 * 切换时滑动监听器.
 */
public interface OnViewChangeListener {
    /**
     * View改变
     * @param currentScreen 当前的screen
     */
    void OnViewChange(int currentScreen);
}
