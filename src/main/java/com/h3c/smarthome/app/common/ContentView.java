/*
 * Builds the gesture pad as a ViewGroup of nine ImageViews, one per node, each laid out in its
 * Point's hit box, with a Drawl added last across the whole square. The constructor creates the
 * Points in row order, numbered 1 to 9, and hands them to Drawl along with the password, the mode
 * and the callback. onMeasure and onLayout rely on child i being the image of point i, with the
 * Drawl after all of them.
 */
package com.h3c.smarthome.app.common;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Gesture-password pad: a square of 3 x 3 nodes as wide as the screen, with a Drawl on top that
 * takes the touches, draws the strokes and reports the gesture to the callback.
 */
public class ContentView extends ViewGroup {

    private int width;
    private int blockWidth;
    private List<Point> list = new ArrayList<Point>();
    private Drawl drawl;

    public ContentView(Context context, String passWord, boolean isSetting, Drawl.GestureCallBack callBack) {
        super(context);
        width = context.getResources().getDisplayMetrics().widthPixels;
        // On a 1080 px screen the cells are 360 wide and the inset is 72, so the first node's box
        // runs from 72 to 288 both ways.
        blockWidth = width / 3;
        // Each node's hit box is its cell less a fifth of the cell on every side, so a diagonal
        // stroke passes between nodes without touching them.
        int inset = blockWidth / 5;
        for (int i = 0; i < 9; i++) {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            addView(image);
            int row = i / 3;
            int col = i % 3;
            // Point takes left, right, top and bottom: the column gives x and the row gives y.
            list.add(new Point(col * blockWidth + inset, (col + 1) * blockWidth - inset,
                    row * blockWidth + inset, (row + 1) * blockWidth - inset, image, i + 1));
        }
        // Added after the images, the Drawl is drawn on top of them and is offered touches before
        // them.
        drawl = new Drawl(context, list, passWord, callBack, width, isSetting);
        addView(drawl);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            // The first nine children are the node images, sized to their hit boxes; the remaining
            // child, the Drawl, gets the full width.
            int size = i < list.size() ? list.get(i).getRightX() - list.get(i).getLeftX() : width;
            int spec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
            getChildAt(i).measure(spec, spec);
        }
        // The parent's specs are ignored; the pad is always one screen width square.
        setMeasuredDimension(width, width);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < list.size(); i++) {
            Point p = list.get(i);
            getChildAt(i).layout(p.getLeftX(), p.getTopY(), p.getRightX(), p.getBottomY());
        }
        // The Drawl covers the whole pad, so its touch coordinates are the same ones the Points
        // use.
        drawl.layout(0, 0, width, width);
    }

    /**
     * Puts the pad into the given container, one screen width square.
     */
    public void setParentView(ViewGroup parent) {
        parent.addView(this, new ViewGroup.LayoutParams(width, width));
    }

    /**
     * Clears the drawn gesture and the highlighted nodes, ready for another drawing.
     */
    public void resetDrawl() {
        drawl.reset();
        // Redraws the Drawl so the cleared strokes disappear at once.
        drawl.invalidate();
    }
}
