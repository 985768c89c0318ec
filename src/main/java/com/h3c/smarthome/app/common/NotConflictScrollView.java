/*
 * Decides on each move of a gesture whether the ScrollView may intercept it. The down position is
 * remembered, and a move that is farther from it across than up or down is left to the child.
 * Otherwise ScrollView's own interception decides as usual.
 */
package com.h3c.smarthome.app.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that leaves mostly sideways drags to its children (sliders, horizontal lists), so
 * it only takes over a gesture that moves more up or down than across.
 */
public class NotConflictScrollView extends ScrollView {

    private float downX;
    private float downY;

    public NotConflictScrollView(Context context) {
        super(context);
    }

    public NotConflictScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotConflictScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The start point every later move of the gesture is compared with.
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The comparison is from the down point, so it covers the whole gesture so far. 30
                // across and 10 down leaves the gesture with the child; 10 across and 30 down lets
                // ScrollView take it. Equal distances go to ScrollView.
                if (Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                    return false;
                }
                break;
            default:
                break;
        }
        // Downs and vertical moves still reach ScrollView's own logic, so it tracks the gesture
        // from its start.
        return super.onInterceptTouchEvent(ev);
    }
}
