/*
 * Plain value holder that the list's row wrapper reads once, when it builds each button; nothing
 * is checked and the context is not kept.
 */
package com.h3c.smarthome.app.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's swipe menu: its width in pixels, its title (size in sp, colour) and its
 * background.
 */
public class SwipeMenuItem {

    /**
     * Width in pixels given to the button's layout; the menu's total width, and so how far a row
     * can slide, is the sum of these.
     */
    private int mWidth;
    private String mTitle;
    /**
     * Given to setTextSize as sp units.
     */
    private int mTitleSize;
    /**
     * A colour int passed as is to setTextColor; left at 0 it is fully transparent.
     */
    private int mTitleColor;
    private Drawable mBackground;

    public SwipeMenuItem(Context context) {
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public int getTitleSize() {
        return mTitleSize;
    }

    public void setTitleSize(int titleSize) {
        mTitleSize = titleSize;
    }

    public int getTitleColor() {
        return mTitleColor;
    }

    public void setTitleColor(int titleColor) {
        mTitleColor = titleColor;
    }

    public Drawable getBackground() {
        return mBackground;
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }
}
