/*
 * Turns a touch on the dial into a progress value. onTouchEvent converts the finger position to an
 * angle along the ring, and seekTo maps that angle to one of mMaxProgress sections and stores it
 * through updateProgress, which also moves the marker. A drag starts only at a down within the
 * ring's sweep and outside half the radius. Until its up or cancel, mTracking keeps the moves
 * here, the NotConflictScrollView is kept from intercepting, and the listener hears start, changes
 * and stop. Every other touch goes to super.onTouchEvent.
 */
package com.h3c.smarthome.app.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.h3c.smarthome.app.R;

/**
 * The temperature dial of the air conditioner screens: a ProgressCircle the user turns with a
 * finger along its ring. Progress p (1 to max) stands for the value minProgress + p - 1. A disabled
 * dial shows no progress and takes no drags; a tap on it, or in its middle, is a plain click.
 */
public class SeekCircle extends ProgressCircle {

    public interface OnSeekCircleChangeListener {
        void onProgressChanged(SeekCircle seekCircle, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekCircle seekCircle);

        void onStopTrackingTouch(SeekCircle seekCircle);
    }

    private OnSeekCircleChangeListener mListener;
    /** The scroll view around the dial, kept from taking over a drag along the ring. */
    private NotConflictScrollView mNcSv;
    /**
     * A drag needs both this flag and View's own enabled state to be on.
     */
    private boolean mSeekEnabled = true;
    /**
     * True only between an accepted down and its up or cancel.
     */
    private boolean mTracking;

    public SeekCircle(Context context) {
        super(context);
    }

    public SeekCircle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekCircle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.seek_circle);
        // The maxAngle attribute replaces the inherited sweep, and the inherited value stays when
        // the attribute is unset.
        mMaxCircleAngle = a.getInteger(R.styleable.seek_circle_maxAngle, mMaxCircleAngle);
        a.recycle();
    }

    public void setOnSeekCircleChangeListener(OnSeekCircleChangeListener listener) {
        mListener = listener;
    }

    public void setnCSV(NotConflictScrollView ncSv) {
        mNcSv = ncSv;
    }

    /** Shows no progress and takes no drags. */
    @Override
    public void setDisable() {
        mSeekEnabled = false;
        super.setDisable();
    }

    /** Takes drags again and shows the value (between minProgress and maxProgress). */
    public void setEnable(int value) {
        mSeekEnabled = true;
        // Converts a value to a progress: with minProgress 16, a value of 26 becomes progress 11.
        setProgress(value - minProgress + 1);
    }

    /** Also moves the marker to the middle of the last filled section. */
    @Override
    protected boolean updateProgress(int progress) {
        boolean changed = super.updateProgress(progress);
        // Section p starts at (p - 1) * section, and the marker goes to the middle of the
        // section's first section - SPACE_ANGLE degrees. With a sweep of 270 and 15 sections, each
        // section is 18 degrees, and progress 3 puts the marker at 36 + (18 - SPACE_ANGLE) / 2.
        double section = (double) mMaxCircleAngle / mMaxProgress;
        currAng = Math.toRadians((mProgress - 1) * section + (section - SPACE_ANGLE) / 2);
        return changed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        double dx = event.getX() - mCenterX, dy = event.getY() - mCenterY;
        // Clockwise from the ring's start, 0 to 360.
        double angle = ((Math.toDegrees(Math.atan2(dy, dx)) - currPer) % 360 + 360) % 360;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down is refused when the dial is disabled, when it lands in the middle, or
                // when it falls in the gap past mMaxCircleAngle. Those touches are left to super,
                // so a tap there stays a plain click.
                if (!mSeekEnabled || !isEnabled() || Math.hypot(dx, dy) < mRadius / 2 || angle > mMaxCircleAngle) {
                    return super.onTouchEvent(event);
                }
                mTracking = true;
                if (mNcSv != null) {
                    // Keeps the scroll view from taking over while the finger moves along the
                    // ring.
                    mNcSv.requestDisallowInterceptTouchEvent(true);
                }
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                // Seeking already on the down lets a tap on the ring set the value.
                seekTo(angle);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mTracking) {
                    seekTo(angle);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTracking) {
                    mTracking = false;
                    if (mNcSv != null) {
                        mNcSv.requestDisallowInterceptTouchEvent(false);
                    }
                    if (mListener != null) {
                        mListener.onStopTrackingTouch(this);
                    }
                    // The end of a drag is consumed here and never passed to super.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /** The section under the angle; past either end of the ring, the nearer end. */
    private void seekTo(double angle) {
        if (angle > mMaxCircleAngle) {
            // Beyond the sweep, the nearer end wins. With a sweep of 270, an angle of 300 is 30
            // past the end and 60 before the start, so it becomes 270; an angle of 340 becomes 0.
            angle = angle - mMaxCircleAngle < 360 - angle ? mMaxCircleAngle : 0;
        }
        // Rounding up makes any angle inside section p give p: with a sweep of 270 and 15
        // sections, 20 degrees gives 1.11 and so 2. The listener is told only when updateProgress
        // reports a change, so moves within one section stay silent.
        if (updateProgress((int) Math.ceil(angle * mMaxProgress / mMaxCircleAngle)) && mListener != null) {
            mListener.onProgressChanged(this, mProgress, true);
        }
    }
}
