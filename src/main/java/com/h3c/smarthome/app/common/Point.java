/*
 * Holds one node of the gesture pad: a hit box that never changes after construction, its
 * ImageView and its digit. The only mutable state is the highlight flag, and its setter switches
 * the image along with it, so the flag and the picture never disagree.
 */
package com.h3c.smarthome.app.common;

import android.widget.ImageView;

import com.h3c.smarthome.app.R;

/**
 * One node of the gesture pad: its hit box in the pad's coordinates, the image that shows it and
 * the digit it adds to a gesture. Highlighting swaps the node's image.
 */
public class Point {

    private int leftX;
    private int rightX;
    private int topY;
    private int bottomY;
    private ImageView image;
    private int num;
    private boolean highLighted;

    public Point(int leftX, int rightX, int topY, int bottomY, ImageView image, int num) {
        this.leftX = leftX;
        this.rightX = rightX;
        this.topY = topY;
        this.bottomY = bottomY;
        this.image = image;
        this.num = num;
        // Every node starts with the normal image, matching highLighted's initial false.
        image.setImageResource(R.drawable.gesture_node_normal);
    }

    public int getLeftX() {
        return leftX;
    }

    public int getRightX() {
        return rightX;
    }

    public int getTopY() {
        return topY;
    }

    public int getBottomY() {
        return bottomY;
    }

    public int getCenterX() {
        // Integer division rounds down; a box from 72 to 288 has its centre at 180.
        return (leftX + rightX) / 2;
    }

    public int getCenterY() {
        return (topY + bottomY) / 2;
    }

    public int getNum() {
        return num;
    }

    public boolean isHighLighted() {
        return highLighted;
    }

    public void setHighLighted(boolean highLighted) {
        this.highLighted = highLighted;
        // Swaps the image to match the new flag, even when the flag is unchanged.
        image.setImageResource(highLighted ? R.drawable.gesture_node_highlighted
                : R.drawable.gesture_node_normal);
    }
}
