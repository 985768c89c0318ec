/*
 * Draws a grey arc of SWEEP_ANGLE degrees from START_ANGLE (clockwise, with 0 at the right), an
 * orange arc over it up to the current step, the time in the centre and the thumb bitmap at the
 * orange arc's end. The owner sets the shown step and time with setDegreeFromTime. A drag only
 * reports steps to the listener and does not move the thumb, so the owner must call
 * setDegreeFromTime to make the thumb follow the finger. After recycleBitMap the arc is drawn
 * without a thumb.
 */
package com.h3c.smarthome.app.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.h3c.smarthome.app.R;

import java.util.Locale;

import org.kymjs.kjframe.bitmap.BitmapCreate;

/**
 * The LED light's colour cycle time: an arc of 270 degrees, open at the bottom, cut in MAX_DEGREE
 * steps (the "degree" its listener gets), with a thumb the user drags along it and the time (in
 * milliseconds, shown in seconds) in its middle.
 */
public class ArcProgressBar extends View {

    public interface OnTimeAdjustChangedListener {
        /** The step under the thumb while it is dragged. */
        void onTimeChange(int degree);

        /** The step where the thumb was lifted. */
        void onTimeChangeFinish(int degree);
    }

    /**
     * Steps 0 to MAX_DEGREE map linearly onto the sweep: step 119 is the full 270 degrees, so one
     * step is about 2.27 degrees.
     */
    private static final int START_ANGLE = 135, SWEEP_ANGLE = 270, MAX_DEGREE = 119;

    /**
     * Arc radius and thumb radius in pixels, from the arc_process attributes, defaulting to 100 dp
     * and 14 dp.
     */
    private final float mRadius, mThumbRadius;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mThumb;
    private OnTimeAdjustChangedListener mListener;
    private int mDegree, mTime;
    private boolean mTracking;

    public ArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.arc_process);
        mRadius = a.getDimension(R.styleable.arc_process_radius, 100 * dp);
        mThumbRadius = a.getDimension(R.styleable.arc_process_thumb_radius, 14 * dp);
        mPaint.setTextSize(a.getDimension(R.styleable.arc_process_text_size, 24 * dp));
        a.recycle();
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Decoded once here; onDraw scales the thumb into a square whose side is twice
        // mThumbRadius.
        mThumb = BitmapCreate.bitmapFromResource(getResources(), R.drawable.seek_thumb_time, 0, 0);
    }

    public void setOnTimeAdjustChangedListener(OnTimeAdjustChangedListener listener) {
        mListener = listener;
    }

    /** Puts the thumb at the step and shows the time. */
    public void setDegreeFromTime(int degree, int time) {
        // Steps outside 0 to 119 are clamped, e.g. 150 draws as 119; the time is shown as given.
        mDegree = Math.max(0, Math.min(MAX_DEGREE, degree));
        mTime = time;
        invalidate();
    }

    public void recycleBitMap() {
        if (mThumb != null) {
            mThumb.recycle();
            mThumb = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Leaves room for a thumb radius past the arc on every side, so the thumb stays inside the
        // view at any point. Example: the defaults at density 2 give 2 * (200 + 28) = 456 px.
        int size = (int) (2 * (mRadius + mThumbRadius));
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        RectF arc = new RectF(cx - mRadius, cy - mRadius, cx + mRadius, cy + mRadius);
        // Example: step 60 sweeps 60 * 270 / 119, about 136.1 degrees.
        float sweep = (float) mDegree * SWEEP_ANGLE / MAX_DEGREE;
        mPaint.setStyle(Paint.Style.STROKE);
        // The arc's stroke is half the thumb radius wide.
        mPaint.setStrokeWidth(mThumbRadius / 2);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawArc(arc, START_ANGLE, SWEEP_ANGLE, false, mPaint);
        mPaint.setColor(Color.rgb(0xFF, 0x98, 0x00));
        canvas.drawArc(arc, START_ANGLE, sweep, false, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.DKGRAY);
        // Locale.ENGLISH keeps a dot as the decimal mark; 2500 ms shows as "2.5 s".
        canvas.drawText(String.format(Locale.ENGLISH, "%.1f s", mTime / 1000f), cx, cy, mPaint);
        if (mThumb != null) {
            double rad = Math.toRadians(START_ANGLE + sweep);
            // The thumb is centred on the arc's line, at the orange arc's end angle.
            float tx = (float) (cx + mRadius * Math.cos(rad)), ty = (float) (cy + mRadius * Math.sin(rad));
            canvas.drawBitmap(mThumb, null, new RectF(tx - mThumbRadius, ty - mThumbRadius, tx + mThumbRadius,
                    ty + mThumbRadius), null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Offsets from the view's centre, which is also the arc's centre.
        double dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        // Clockwise from the arc's start, 0 to 360; past either end, the nearer end.
        double angle = ((Math.toDegrees(Math.atan2(dy, dx)) - START_ANGLE) % 360 + 360) % 360;
        // Example: a touch straight below the centre has atan2 90, giving (90 - 135 + 360) % 360 =
        // 315; it lies 45 past the end and 45 before the start, and the tie goes to 0.
        if (angle > SWEEP_ANGLE) {
            angle = angle - SWEEP_ANGLE < 360 - angle ? SWEEP_ANGLE : 0;
        }
        // Example: an angle of 135 gives 135 * 119 / 270 = 59.5, which rounds to step 60.
        int degree = (int) Math.round(angle * MAX_DEGREE / SWEEP_ANGLE);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A press counts only on an enabled view and within 2 thumb radii of the arc's
                // line; returning false leaves the gesture to the views below, and its later
                // events do not come here.
                if (!isEnabled() || Math.abs(Math.hypot(dx, dy) - mRadius) > 2 * mThumbRadius) {
                    return false;
                }
                mTracking = true;
                // fall through: the thumb jumps to where the finger is
            case MotionEvent.ACTION_MOVE:
                // Steps are reported only while tracking.
                if (mTracking && mListener != null) {
                    mListener.onTimeChange(degree);
                }
                return mTracking;
            case MotionEvent.ACTION_UP:
                if (mTracking && mListener != null) {
                    mListener.onTimeChangeFinish(degree);
                }
                mTracking = false;
                return true;
            default:
                // Cancel and other actions end tracking without calling onTimeChangeFinish.
                mTracking = false;
                return true;
        }
    }
}
