package com.h3c.smarthome.app.common;

/**
 * Which parts of a screen's top bar AsyncActivity.setTopBar shows. The title is always shown; the
 * right image is left to the screen, which shows or hides it itself.
 */
public enum TopBarVisiEnum {
    /** Only the back image on the left. */
    ONLY_LEFT_IV_VISIBILITY,
    /** Only the left part (the back image). */
    ONLY_LEFT_VISIBILITY,
    /** The back image on the left and the text on the right. */
    LEFT_IV_RIGHT_TV_VISIBILITY
}
