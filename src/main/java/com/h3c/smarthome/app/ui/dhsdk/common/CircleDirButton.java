/*
 * Draws a circular direction pad, made of an outer circle, an inner circle and four arrow bitmaps,
 * and turns touches into TOP, BOTTOM, LEFT, RIGHT or CENTER callbacks on an OnDirectionListener.
 * onMeasure and onLayout compute the centre and both radii, and onDraw and onTouchEvent both read
 * them. The centre sits above the view's midpoint by the length_10 dimension. A press inside a
 * sector is reported through actionDown and remembered in pressedDirection. Release or cancel
 * reports through sendUp, which clears that state.
 */
package com.h3c.smarthome.app.ui.dhsdk.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.widget.BitmapUtil;

public class CircleDirButton extends View {
	private Paint paint;
	private Context mContext;
	private float centerX, centerY, innerCircleRadius, outerCircleRadius, event_x, event_y, minMove;
	long downTime;
	public enum TouchDirection {
		TOP, BOTTOM, LEFT, RIGHT, CENTER
	}

	private OnDirectionListener listener;
	/**
	 * Null when no press is active; it is set only when ACTION_DOWN lands in a sector.
	 */
	private TouchDirection pressedDirection;

	/**
	 * All three constructors set the same defaults; centre and radii stay 0 until the first
	 * measure or layout.
	 */
	public CircleDirButton(Context context) {
		super(context);
		this.paint = new Paint();
		this.centerX = 0;
		this.centerY = 0;
		this.innerCircleRadius = 0;
		this.outerCircleRadius = 0;
		this.event_x = 0;
		this.event_y = 0;
		this.minMove = 150;
		this.mContext = context;
	}

	public CircleDirButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.paint = new Paint();
		this.centerX = 0;
		this.centerY = 0;
		this.innerCircleRadius = 0;
		this.outerCircleRadius = 0;
		this.event_x = 0;
		this.event_y = 0;
		this.minMove = 150;

		this.mContext = context;
	}

	public CircleDirButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.paint = new Paint();
		this.centerX = 0;
		this.centerY = 0;
		this.innerCircleRadius = 0;
		this.outerCircleRadius = 0;
		this.event_x = 0;
		this.event_y = 0;
		this.minMove = 150;

		this.mContext = context;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int height = measureHeight(heightMeasureSpec);
		final int width = measureWidth(widthMeasureSpec);
		this.setMeasuredDimension(width, height);

		// getWidth and getHeight report the last layout's size, so on the first measure these
		// values are provisional; onLayout repeats the computation with the final size.
		this.centerX = this.getWidth() / 2;
		this.centerY = this.getHeight() / 2
				- mContext.getResources().getDimension(R.dimen.length_10);
		// The smaller half-dimension sets the outer radius and the inner radius is two fifths of
		// it; e.g. a 400x500 view with length_10 = 20 px gives centre (200, 230), outer radius 200
		// and inner radius 80.
		if (this.centerX < this.centerY) {
			this.innerCircleRadius = this.centerX * 2 / 5;
			this.outerCircleRadius = this.centerX;
		} else {
			this.innerCircleRadius = this.centerY * 2 / 5;
			this.outerCircleRadius = this.centerY;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		this.centerX = this.getWidth() / 2;
		this.centerY = this.getHeight() / 2
				- mContext.getResources().getDimension(R.dimen.length_10);
		if (this.centerX < this.centerY) {
			this.innerCircleRadius = this.centerX * 2 / 5;
			this.outerCircleRadius = this.centerX;
		} else {
			this.innerCircleRadius = this.centerY * 2 / 5;
			this.outerCircleRadius = this.centerY;
		}
	}

	/**
	 * Fills whatever space the parent offers under EXACTLY or AT_MOST instead of wrapping any
	 * content size.
	 */
	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		// AT_MOST returns the available width; UNSPECIFIED gives 0 for both sizes.
		if (specMode == MeasureSpec.AT_MOST) {
			result = specSize;
		} else if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		}
		return result;
	}

	/**
	 * Same rule as measureWidth, applied to the height spec.
	 */
	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.AT_MOST) {
			result = specSize;
		} else if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		}
		return result;
	}

	/**
	 * The cast requires the resource to be a BitmapDrawable, or it throws ClassCastException; the
	 * bitmap is passed to BitmapUtil.scaleBitmap with 0.5 for both factors.
	 */
	private Bitmap setBitMap(int resId) {
		Bitmap mBitmap = null;
		BitmapDrawable tempBitmapDrawable = (BitmapDrawable) mContext
				.getResources().getDrawable(resId);
		Bitmap bm = tempBitmapDrawable.getBitmap();
		mBitmap = BitmapUtil.scaleBitmap(bm, 0.5f, 0.5f);
		return mBitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setAntiAlias(true);

		// Order matters: the white fill erases the previous frame, then the arrows are drawn, and
		// the circles are stroked last so they sit on top.
		clearCanvas(canvas);
		initBitMapAlpha(canvas);
		drawOuterArc(canvas);
		drawInnerCircle(canvas);
	}

	private void drawInnerCircle(Canvas cv) {

		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth((float) 1);
		cv.drawCircle(centerX, centerY, innerCircleRadius, paint);
	}

	private void drawOuterArc(Canvas cv) {
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth((float) 1);
		cv.drawCircle(centerX, centerY, outerCircleRadius, paint);

	}

	private void initBitMapAlpha(Canvas cv) {
		// Draw up direction indicator
		Bitmap mBitmapIndicateUp = setBitMap(R.drawable.indicate_up);// up
		// The up arrow is centred vertically between the view's top edge and the inner circle's
		// top: (centerY - inner)/2 - h/2. With centre y 230 and inner radius 80, that is 75 minus
		// half the bitmap height.
		cv.drawBitmap(mBitmapIndicateUp, centerX - mBitmapIndicateUp.getWidth()
				/ 2,
				(centerY - innerCircleRadius - mBitmapIndicateUp.getHeight()) / 2,
				paint);
		// Draw down direction indicator
		Bitmap mBitmapIndicateDown = setBitMap(R.drawable.indicate_down);// down
		// The down, left and right arrows are centred on the ring's midline, (inner + outer)/2
		// from the centre; with radii 80 and 200 that is 140 px.
		cv.drawBitmap(
				mBitmapIndicateDown,
				centerX - mBitmapIndicateDown.getWidth() / 2,
				centerY + (innerCircleRadius + outerCircleRadius) / 2
						- mBitmapIndicateDown.getHeight() / 2, paint);
		// Draw left direction indicator
		Bitmap mBitmapIndicateLeft = setBitMap(R.drawable.indicate_left);// left
		cv.drawBitmap(mBitmapIndicateLeft, centerX
				- (outerCircleRadius + innerCircleRadius + mBitmapIndicateLeft
						.getWidth()) / 2, centerY
				- mBitmapIndicateLeft.getHeight() / 2, paint);
		// Draw right direction indicator
		Bitmap mBitmapIndicateRight = setBitMap(R.drawable.indicate_right);// right
		cv.drawBitmap(mBitmapIndicateRight, centerX + (outerCircleRadius + innerCircleRadius)
				/ 2 - mBitmapIndicateRight.getWidth() / 2, centerY
				- mBitmapIndicateRight.getHeight() / 2, paint);

	}

	private void clearCanvas(Canvas cv) {

		cv.drawColor(Color.WHITE);

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	public boolean onInterceptTouchEvent(MotionEvent ev) {

		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent even) {
		// listener must be set before the first touch. Press and release are classified
		// separately, so a drag can report different directions; a release outside any sector,
		// or a cancel, reports the pressed direction.
		boolean result = true;
		int length;
		float tempX, tempY;
		event_x = even.getX();
		event_y = even.getY();
		switch (even.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Distances under inner/2 mean CENTER, and inner/2 to inner is a dead zone. In the
			// ring, TOP/BOTTOM need |dx|*2 < |dy| and LEFT/RIGHT need |dx|/2 > |dy|; with centre
			// (200,230), a touch at (210,100) is TOP, while (300,180) gives dx 100, dy 50 and
			// matches neither, so it is ignored.
			length = getLength(event_x, event_y, centerX, centerY);
			tempX = Math.abs(event_x - centerX);
			tempY = Math.abs(event_y - centerY);
			if (length < innerCircleRadius / 2)
				listener.actionDown(pressedDirection = TouchDirection.CENTER);
			else if (length > innerCircleRadius) {
				if (length < outerCircleRadius) {
					// top
					if (tempX * 2 < tempY && event_y < centerY) {
						listener.actionDown(pressedDirection = TouchDirection.TOP);
					} else if (tempX * 2 < tempY && event_y > centerY) {
						listener.actionDown(pressedDirection = TouchDirection.BOTTOM);
					} else if (tempX / 2 > tempY && event_x < centerX) {
						listener.actionDown(pressedDirection = TouchDirection.LEFT);
					} else if (tempX / 2 > tempY && event_x > centerX) {
						listener.actionDown(pressedDirection = TouchDirection.RIGHT);
					}
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves are not classified; the result comes from View's default handling.
			result = super.onTouchEvent(even);
			break;
		case MotionEvent.ACTION_UP:
			length = getLength(event_x, event_y, centerX, centerY);
			tempX = Math.abs(event_x - centerX);
			tempY = Math.abs(event_y - centerY);
			if (length < innerCircleRadius / 2)
				sendUp(TouchDirection.CENTER);
			else if (length > innerCircleRadius) {
				if (length < outerCircleRadius) {
					// top
					if (tempX * 2 < tempY && event_y < centerY) {
						sendUp(TouchDirection.TOP);
					} else if (tempX * 2 < tempY && event_y > centerY) {
						sendUp(TouchDirection.BOTTOM);
					} else if (tempX / 2 > tempY && event_x < centerX) {
						sendUp(TouchDirection.LEFT);
					} else if (tempX / 2 > tempY && event_x > centerX) {
						sendUp(TouchDirection.RIGHT);
					}
				}
			}
			// A release inside a sector already went through sendUp, which cleared
			// pressedDirection, so each press yields one actionUp. A press in the dead zone
			// followed by a release in a sector still produces an actionUp with no preceding
			// actionDown.
			if (pressedDirection != null)
				sendUp(pressedDirection);
			break;
		case MotionEvent.ACTION_CANCEL:
			if (pressedDirection != null)
				sendUp(pressedDirection);
			break;
		// Other actions return false.
		default:
			result = false;
			break;
		}
		return result;
	}

	private void sendUp(TouchDirection direction) {
		// Clearing the field before notifying is what makes the later null check skip a second
		// actionUp for the same press.
		pressedDirection = null;
		listener.actionUp(direction);
	}

	public static int getLength(float x1, float y1, float x2, float y2) {
		// Euclidean distance truncated to whole pixels; e.g. (0,0) to (3,4) gives 5, and (0,0) to
		// (1,1) gives 1, not 1.41.
		int value = (int) Math.sqrt(Math.pow(x1 - x2, 2)
				+ Math.pow(y1 - y2, 2));
		return value;
	}

	public interface OnDirectionListener {
		public void actionDown(TouchDirection direction);

		public void actionUp(TouchDirection direction);
	}

	/**
	 * @param listener
	 *            the listener to set
	 */
	public void setOnDirectionListener(OnDirectionListener listener) {
		this.listener = listener;
	}
}
