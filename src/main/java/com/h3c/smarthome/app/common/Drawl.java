/*
 * A pattern-lock view that draws lines between touched grid points and records the numbers of the
 * points it passes through as a string. All drawing goes into an offscreen bitmap that onDraw
 * copies to the screen. The caller supplies the points, and their highlight flags are changed
 * here. When the finger lifts, the view either hands the new pattern to setGesture or compares it
 * with the stored one and reports checkedSuccess or checkedFail. In setting mode the view does not
 * clear itself after a check, so the caller must call reset.
 */
package com.h3c.smarthome.app.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("DrawAllocation")
public class Drawl extends View {

    private Paint paint = new Paint(Paint.DITHER_FLAG);
    private Bitmap bitmap;
    private Canvas canvas;
    private List<Point> list;
    private Point currentPoint;
    private List<Pair<Point, Point>> lineList;
    /**
     * Receives the finished pattern or the result of the comparison when the finger lifts.
     */
    private GestureCallBack callBack;
    private StringBuilder passWordSb;
    private String passWord;
    /**
     * Setting mode: a null passWord means record a new pattern, and a non-null one means confirm
     * it. Otherwise each lift is checked against passWord.
     */
    private boolean isSetting = false;
    private int mov_x;
    private int mov_y;

    public Drawl(Context context, List<Point> list, String passWord, GestureCallBack callBack, int width, boolean isSetting) {
        super(context);
        // A square bitmap as wide as the view, which holds every stroke between frames.
        bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        canvas = new Canvas();
        canvas.setBitmap(bitmap);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(24.0f);
        paint.setColor(Color.rgb(0x01, 0xff, 0x0b));
        paint.setAntiAlias(true);
        // setAlpha comes after setColor, because setColor with an rgb value would reset the alpha
        // to opaque.
        paint.setAlpha(0x77);

        this.list = list;
        lineList = new ArrayList<Pair<Point, Point>>();
        this.callBack = callBack;
        passWordSb = new StringBuilder();
        this.passWord = passWord;
        this.isSetting = isSetting;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // A press outside every point records nothing; the first point can still be picked up
            // during the move.
            case MotionEvent.ACTION_DOWN:
                mov_x = (int)event.getX();
                mov_y = (int)event.getY();
                currentPoint = getPointAt(mov_x, mov_y);
                if (currentPoint != null) {
                    currentPoint.setHighLighted(true);
                    passWordSb.append(currentPoint.getNum());
                }
                invalidate();

                break;
            case MotionEvent.ACTION_MOVE:
                // The committed lines are redrawn first so the line that follows the finger does
                // not leave trails.
                this.clearScreenAndDrawList();
                Point point = getPointAt((int) event.getX(), (int) event.getY());
                if (currentPoint != null || point != null) {
                    if (currentPoint == null) {
                        currentPoint = point;
                        currentPoint.setHighLighted(true);
                        passWordSb.append(currentPoint.getNum());
                    }
                    // If the finger is not on a new, unhighlighted point, only a line to the
                    // finger is drawn. Moving straight onto a point that is already highlighted
                    // adds nothing.
                    if (point == null || currentPoint.equals(point) || point.isHighLighted()) {
                        canvas.drawLine(currentPoint.getCenterX(), currentPoint.getCenterY(), event.getX(), event.getY(), paint);
                    } else {
                        canvas.drawLine(currentPoint.getCenterX(), currentPoint.getCenterY(), point.getCenterX(), point.getCenterY(), paint);
                        // A jump over an intermediate point is filled in. For example, from a
                        // center at (100,100) to one at (300,100) the midpoint is (200,100); if
                        // that lies inside another point, that point is added before the target.
                        Point center = getPointAt((currentPoint.getCenterX() + point.getCenterX()) / 2, (currentPoint.getCenterY() + point.getCenterY()) / 2);
                        if (center != null) {
                            center.setHighLighted(true);
                            lineList.add(new Pair<Point, Point>(currentPoint, center));
                            currentPoint = center;
                            passWordSb.append(currentPoint.getNum());
                        }
                        lineList.add(new Pair<Point, Point>(currentPoint, point));
                        point.setHighLighted(true);
                        currentPoint = point;
                        passWordSb.append(currentPoint.getNum());
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if(isSetting){
                    // In setting mode a second pattern is compared with the first. On a match
                    // passWord is cleared, so the next lift records a new pattern again.
                    if(passWord != null){
                        if (passWord.equals(passWordSb.toString())) {
                            passWord = null;
                            callBack.checkedSuccess();
                        } else {
                            callBack.checkedFail();
                        }
                    }else{
                        clearScreenAndDrawList();
                        callBack.setGesture(passWordSb.toString());
                    }
                }else{
                    // In check mode passWord must be non-null, and the view clears the pattern and
                    // highlights itself after each attempt.
                    if (passWord.equals(passWordSb.toString())) {
                        callBack.checkedSuccess();
                    } else {
                        callBack.checkedFail();
                    }
                    passWordSb = new StringBuilder();
                    lineList.clear();
                    clearScreenAndDrawList();
                    for (Point p : list) {
                        p.setHighLighted(false);
                    }
                    invalidate();
                }
                break;
        }

        return true;
    }

    /**
     * Clears the pattern, the lines and all highlights. It does not call invalidate, so the
     * cleared bitmap appears at the next redraw.
     */
    public void reset() {
        passWordSb = new StringBuilder();
        lineList.clear();
        clearScreenAndDrawList();
        for (Point p : list) {
            p.setHighLighted(false);
        }
    }

    // 获取坐标所在的点，没有则返回null
    private Point getPointAt(int x, int y) {
        // Bounds are half-open, left and top inclusive, and the first matching point in list order
        // wins.
        for (Point point : list) {
            if (x < point.getLeftX()
                    || x >= point.getRightX()) {
                continue;
            }
            if (y < point.getTopY()
                    || y >= point.getBottomY()) {
                continue;
            }
            return point;
        }
        return null;
    }

    // 清除画布上所有内容，并绘制所有连接线
    private void clearScreenAndDrawList() {
        // Clearing with Mode.CLEAR makes every pixel transparent instead of painting a color.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        for (Pair<Point, Point> pair : lineList) {
            canvas.drawLine(pair.first.getCenterX(), pair.first
                            .getCenterY(), pair.second.getCenterX(),
                    pair.second.getCenterY(), paint);
        }
    }

    /**
     * Implemented by the screen that hosts the view to learn the pattern result.
     */
    public interface GestureCallBack {
        void setGesture(String gesture);

        void checkedSuccess();

        void checkedFail();
    }

}
