/*
 * Draws the stop button and its ring entirely in onDraw, working every size out of the current
 * view size on each draw. The radii and colours are read from attributes once, and setProgress
 * stores a clamped value and redraws. Pressing only changes the button's fill, and
 * drawableStateChanged redraws so the press shows at once.
 */
package com.h3c.smarthome.app.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.h3c.smarthome.app.R;

/**
 * Stop button of a curtain: a filled circle with a stop square, ringed by an arc that shows the
 * curtain's open ratio (0 to 100) clockwise from the top.
 * Attributes: stopbtnradius and ringradius (dimensions; by default a quarter and a half of the
 * smaller side), circleColor and ringColor (colours).
 */
public class CurtainProgressView extends View {

    private static final int MAX_PROGRESS = 100;

    private float stopBtnRadius;
    private float ringRadius;
    private int circleColor;
    private int ringColor;
    private int progress;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();

    public CurtainProgressView(Context context) {
        this(context, null);
    }

    public CurtainProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CurtainProgressView);
        stopBtnRadius = a.getDimension(R.styleable.CurtainProgressView_stopbtnradius, 0);
        ringRadius = a.getDimension(R.styleable.CurtainProgressView_ringradius, 0);
        circleColor = a.getColor(R.styleable.CurtainProgressView_circleColor, Color.rgb(0x1e, 0x90, 0xff));
        ringColor = a.getColor(R.styleable.CurtainProgressView_ringColor, Color.rgb(0xff, 0x8c, 0x00));
        a.recycle();
    }

    /**
     * Values outside 0..100 are clamped.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX_PROGRESS, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2.0f;
        float cy = getHeight() / 2.0f;
        float half = Math.min(getWidth(), getHeight()) / 2.0f;
        // A ringradius that is 0 or unset makes the ring fill the smaller side; a larger one is
        // cut down to it.
        float outer = ringRadius > 0 ? Math.min(ringRadius, half) : half;
        // The button defaults to half the ring's radius and is never larger than the ring.
        float inner = stopBtnRadius > 0 ? Math.min(stopBtnRadius, outer) : outer / 2;
        // For a 200x160 view with no attributes: half 80, outer 80, inner 40, stroke 20 and
        // arcRadius 70. The ring then spans 60 to 80, leaving a 20 px gap around the button. The
        // stroke is never thinner than 2 px.
        float stroke = Math.max((outer - inner) / 2, 2);
        // A stroke is centred on its path, so this keeps the ring's outer edge at outer.
        float arcRadius = outer - stroke / 2;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(isPressed() ? Color.DKGRAY : circleColor);
        canvas.drawCircle(cx, cy, inner, paint);
        paint.setColor(Color.WHITE);
        // A half side of 0.4 times the radius puts the square's corners at about 0.57 of the
        // radius, inside the button.
        float side = inner * 0.4f;
        canvas.drawRect(cx - side, cy - side, cx + side, cy + side, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        // The grey full circle is the track, and the progress arc is drawn over it.
        canvas.drawCircle(cx, cy, arcRadius, paint);
        paint.setColor(ringColor);
        oval.set(cx - arcRadius, cy - arcRadius, cx + arcRadius, cy + arcRadius);
        // Starts at the top and sweeps 3.6 degrees per percent in float arithmetic, so 25 reaches
        // 90 degrees, which is 3 o'clock.
        canvas.drawArc(oval, -90, 360f * progress / MAX_PROGRESS, false, paint);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }
}
