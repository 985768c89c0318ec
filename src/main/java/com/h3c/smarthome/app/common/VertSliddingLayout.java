/*
 * Lays the children out in one column from the top, each starting at the left edge: the measured
 * height is the sum of the visible children's heights, and the width is the widest child or the
 * offered width. onMeasure and onLayout both ask isSizedContent, so the last child gets
 * contentViewWidth x contentViewHeight in both passes only when both fields are above 0. No setter
 * calls requestLayout, so after changing the fields the owner must ask for a new layout for the
 * size to take effect.
 */
package com.h3c.smarthome.app.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stacks its children from the top down. The last child is the content view: once
 * contentViewWidth and contentViewHeight are set (above 0) it takes exactly that size, so the
 * owner can shrink or grow it and lay the layout out again; the children above it keep their own
 * sizes.
 */
public class VertSliddingLayout extends ViewGroup {

    /**
     * Width in pixels for the last child; 0 or less leaves it measured like the others.
     */
    public int contentViewWidth;
    public int contentViewHeight;

    public VertSliddingLayout(Context context) {
        super(context);
    }

    public VertSliddingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Starting at the offered size means the widest child can only make it larger; resolveSize
        // then limits it to the spec.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children take no space; onLayout skips them the same way, so both passes agree.
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Example: with contentViewWidth 720 and contentViewHeight 400, the last child is
            // measured at exactly 720 x 400, whatever its layout params ask.
            if (isSizedContent(i)) {
                child.measure(MeasureSpec.makeMeasureSpec(contentViewWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(contentViewHeight, MeasureSpec.EXACTLY));
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
            width = Math.max(width, child.getMeasuredWidth());
            height += child.getMeasuredHeight();
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = isSizedContent(i) ? contentViewWidth : child.getMeasuredWidth();
            int h = isSizedContent(i) ? contentViewHeight : child.getMeasuredHeight();
            // Children are placed relative to this layout's own top-left, so l and t go unused;
            // each child starts where the one before it ended, e.g. heights 100 and 50 put the
            // second child at 100 to 150.
            child.layout(0, top, w, top + h);
            top += h;
        }
    }

    /**
     * Only the last index can qualify, so when the last child is GONE no child gets the fixed
     * size.
     */
    private boolean isSizedContent(int index) {
        return index == getChildCount() - 1 && contentViewWidth > 0 && contentViewHeight > 0;
    }
}
