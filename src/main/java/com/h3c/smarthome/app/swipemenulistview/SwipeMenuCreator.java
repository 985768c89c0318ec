/*
 * Hook through which the app adds the buttons of each new row's swipe menu.
 */
package com.h3c.smarthome.app.swipemenulistview;

/**
 * Fills the menu a row of a SwipeMenuListView shows when swiped to the left; called once for each
 * row view the list makes.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
