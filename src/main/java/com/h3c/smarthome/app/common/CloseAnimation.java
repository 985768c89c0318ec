/*
 * Base with an empty close-menu animation hook for subclasses to override.
 */
package com.h3c.smarthome.app.common;

abstract class CloseAnimation {
    /**
     * 关闭菜单动画
     */
    public void closeMenuAnimation() {
    }

}
