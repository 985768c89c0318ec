/*
 * Paints a hue ring around a filled centre disc, with a grey quarter arc outside it on which a
 * thumb bitmap sits. onMeasure asks for room for the ring, the gap out to the arc, the thumb and
 * the padding, and onDraw paints from the centre outwards. onTouchEvent decides on ACTION_DOWN
 * whether a gesture belongs to the ring or to the arc, keeps that choice in mTouching until the
 * gesture ends, and reports colours or thumb degrees to the listener. After recycleBitMap the
 * thumb is null, and onDraw skips it.
 */
package com.h3c.smarthome.app.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.h3c.smarthome.app.R;

import org.kymjs.kjframe.bitmap.BitmapCreate;

/**
 * The LED light's colour and brightness picker. A hue ring (clockwise from 3 o'clock: red, yellow,
 * green, cyan, blue, magenta) gives the colour under the finger. Outside it, a quarter arc from 12
 * to 3 o'clock carries the brightness thumb, whose degree is the angle it sits at: -90 at 12
 * o'clock (darkest) to 0 at 3 o'clock (brightest).
 */
public class ColorPickView extends View {

    public interface OnColorChangedListener {
        /**
         * The colour under the finger while it moves on the ring; iskeyup when it is lifted there,
         * outKeyup when it is lifted off the ring after a drag that began on it.
         */
        void onColorChange(int color, boolean iskeyup, boolean outKeyup);

        /** The brightness thumb's degree (-90 to 0) while dragged; iskeyup when it is lifted. */
        void onDimmerChange(double degree, boolean iskeyup);
    }

    /**
     * Red comes again at the end so the sweep closes without a seam at 3 o'clock.
     */
    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE,
        Color.MAGENTA, Color.RED};
    /**
     * mTouching holds one of these: the part of the view the current gesture began on.
     */
    private static final int NONE = 0, COLOR = 1, DIMMER = 2;

    private final float mCircleRadius, mCenterRadius, mThumbRadius, mExpend, mPadding;
    private final int mCenterColor;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mThumb;
    private OnColorChangedListener mListener;
    /**
     * Canvas degrees of the thumb, from -90 to 0. Screen y grows downwards, so negative angles lie
     * above the centre.
     */
    private double mDimmerDegree;
    private int mTouching = NONE;

    public ColorPickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.color_picker);
        mCircleRadius = a.getDimension(R.styleable.color_picker_circle_radius, 90 * dp);
        mCenterRadius = a.getDimension(R.styleable.color_picker_center_radius, 50 * dp);
        mCenterColor = a.getColor(R.styleable.color_picker_center_color, Color.WHITE);
        mThumbRadius = a.getDimension(R.styleable.color_picker_thumb_circle_radius, 12 * dp);
        mExpend = a.getDimension(R.styleable.color_picker_expend, 20 * dp);
        mPadding = a.getDimension(R.styleable.color_picker_padding, 8 * dp);
        a.recycle();
        mThumb = BitmapCreate.bitmapFromResource(getResources(), R.drawable.seek_thumb_dimmer, 0, 0);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        mListener = listener;
    }

    /** Puts the brightness thumb at the degree measured from 12 o'clock (0 to 90). */
    public void setDegreeFromDimmer(double degree) {
        // Shifts 0..90 down by 90 and clamps: 30 gives -60, 120 gives 0 and -5 gives -90.
        mDimmerDegree = Math.max(-90, Math.min(0, degree - 90));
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
        // With the default dimensions at density 1 this is 2 * (90 + 20 + 12 + 8) = 260 px.
        // resolveSize lets an exact or smaller limit from the parent win.
        int size = (int) (2 * (mCircleRadius + mExpend + mThumbRadius + mPadding));
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        mPaint.setStyle(Paint.Style.STROKE);
        // The stroke is centred on radius ring, halfway between the two radii, so this width
        // covers exactly mCenterRadius to mCircleRadius.
        mPaint.setStrokeWidth(mCircleRadius - mCenterRadius);
        // The gradient is built on every draw because its centre depends on the current size.
        mPaint.setShader(new SweepGradient(cx, cy, HUES, null));
        float ring = (mCircleRadius + mCenterRadius) / 2;
        canvas.drawCircle(cx, cy, ring, mPaint);
        mPaint.setShader(null);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mCenterColor);
        canvas.drawCircle(cx, cy, mCenterRadius, mPaint);
        float arc = mCircleRadius + mExpend;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mThumbRadius / 2);
        mPaint.setColor(Color.LTGRAY);
        // drawArc counts from 3 o'clock clockwise, so a start of -90 with a sweep of 90 covers 12
        // to 3 o'clock.
        canvas.drawArc(new RectF(cx - arc, cy - arc, cx + arc, cy + arc), -90, 90, false, mPaint);
        if (mThumb != null) {
            double rad = Math.toRadians(mDimmerDegree);
            // Places the thumb's centre on the arc at mDimmerDegree; -90 gives (cx, cy - arc).
            float tx = (float) (cx + arc * Math.cos(rad)), ty = (float) (cy + arc * Math.sin(rad));
            canvas.drawBitmap(mThumb, null, new RectF(tx - mThumbRadius, ty - mThumbRadius, tx + mThumbRadius,
                    ty + mThumbRadius), null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        double dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        // atan2 on screen coordinates yields (-180, 180], with 0 at 3 o'clock, running clockwise
        // in the same order as the hues of the sweep gradient.
        double r = Math.hypot(dx, dy), angle = Math.toDegrees(Math.atan2(dy, dx));
        boolean onRing = r >= mCenterRadius && r <= mCircleRadius;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A disabled view refuses the gesture at its start, so none of its later events reach
            // this view.
            if (!isEnabled()) {
                return false;
            }
            // A down between two thumb radii of the arc's radius and between -100 and 10 degrees
            // starts a dimmer gesture. That is the arc with 10 degrees to spare at each end.
            // Anywhere else the gesture is refused.
            if (onRing) {
                mTouching = COLOR;
            } else if (Math.abs(r - mCircleRadius - mExpend) <= 2 * mThumbRadius && angle >= -100 && angle <= 10) {
                mTouching = DIMMER;
            } else {
                return false;
            }
        }
        boolean up = action == MotionEvent.ACTION_UP;
        // While colouring, moves off the ring report nothing; only the lift does. The angle
        // becomes a hue from 0 to 360 at full saturation and value. A finger at 120 degrees gets
        // hue 120, which is green, as on the ring.
        if (mTouching == COLOR && mListener != null && (onRing || up)) {
            mListener.onColorChange(Color.HSVToColor(new float[] {(float) (angle + 360) % 360, 1, 1}), up && onRing,
                    up && !onRing);
        } else if (mTouching == DIMMER) {
            // Past an end of the arc the thumb stays at the nearer end.
            mDimmerDegree = angle > 0 && angle <= 135 ? 0 : angle < -90 || angle > 135 ? -90 : angle;
            // Angles from above 0 up to 135 snap to 0, and the rest outside -90..0 snap to -90. A
            // finger at 60 gives 0, at 170 or -120 gives -90, and at -45 stays at -45.
            invalidate();
            if (mListener != null) {
                mListener.onDimmerChange(mDimmerDegree, up);
            }
        }
        // Clearing on cancel as well means the next gesture is judged afresh at its own down.
        if (up || action == MotionEvent.ACTION_CANCEL) {
            mTouching = NONE;
        }
        // Every event of an accepted gesture is consumed.
        return true;
    }
}
