/*
 * Supplies the app's SwipeMenuListView as the inner view of the generic pull-to-refresh container;
 * both constructors only forward their arguments to PullToRefreshBase.
 */
package com.h3c.smarthome.app.common.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.h3c.smarthome.app.swipemenulistview.SwipeMenuListView;

/**
 * Pull-to-refresh container around a SwipeMenuListView.
 */
public class PullToRefreshSwipeMenuListView extends PullToRefreshBase<SwipeMenuListView> {

    public PullToRefreshSwipeMenuListView(Context context) {
        super(context);
    }

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected SwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
        // attrs is not passed on, so the inner list is built with its defaults.
        return new SwipeMenuListView(context);
    }
}
