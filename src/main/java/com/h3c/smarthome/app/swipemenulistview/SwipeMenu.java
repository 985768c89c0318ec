/*
 * Holds the ordered buttons of one row's swipe menu; the creator fills it once and the row lays
 * the items out when it is built.
 */
package com.h3c.smarthome.app.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The items behind one row of a SwipeMenuListView, from left to right.
 */
public class SwipeMenu {

    private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

    public SwipeMenu(Context context) {
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        // The live list itself is returned, so callers see and change the same items.
        return mItems;
    }
}
