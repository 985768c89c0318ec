/*
 * Supplies an ExpandableListView as the inner view of the generic pull-to-refresh container; both
 * constructors only hand their arguments on to PullToRefreshBase.
 */
package com.h3c.smarthome.app.common.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * Pull-to-refresh container around an ExpandableListView.
 */
public class PullToRefreshExpandListView extends PullToRefreshBase<ExpandableListView> {

    public PullToRefreshExpandListView(Context context) {
        super(context);
    }

    public PullToRefreshExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
        // The inner list gets only the context, so it takes its default style whatever attrs
        // holds.
        return new ExpandableListView(context);
    }
}
