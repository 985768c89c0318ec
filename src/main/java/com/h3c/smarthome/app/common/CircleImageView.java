/*
 * Draws the ImageView's content clipped to a circle that is inset by the border width, then
 * strokes a ring of that width around it. onDraw builds the clip, lets ImageView draw inside it,
 * restores the canvas and draws the border with the same centre. The width is read from the layout
 * once; the colour can change later through setBorderColor, which redraws.
 */
package com.h3c.smarthome.app.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.h3c.smarthome.app.R;

/** An image cut to a circle, with a ring of border_width in border_color around it. */
public class CircleImageView extends ImageView {

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mClip = new Path();
    private final float mBorderWidth;
    private int mBorderColor;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
        mBorderWidth = a.getDimension(R.styleable.CircleImageView_border_width, 0);
        mBorderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
        a.recycle();
        mBorderPaint.setStyle(Paint.Style.STROKE);
    }

    public int getBorderColor() {
        return mBorderColor;
    }

    public void setBorderColor(int borderColor) {
        mBorderColor = borderColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the smaller side, so a view that is not square still gets a centred
        // circle.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        mClip.reset();
        mClip.addCircle(cx, cy, r - mBorderWidth, Path.Direction.CW);
        // save and restore keep the clip on the image only, so the border drawn afterwards is not
        // cut away.
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restore();
        mBorderPaint.setColor(mBorderColor);
        mBorderPaint.setStrokeWidth(mBorderWidth);
        // A stroke is centred on its path, so radius r - w/2 puts the ring between r - w and r.
        // For a 100x80 view with w 4: r 40, the image is clipped at 36 and the ring is drawn at
        // 38, spanning 36 to 40.
        canvas.drawCircle(cx, cy, r - mBorderWidth / 2, mBorderPaint);
    }
}
