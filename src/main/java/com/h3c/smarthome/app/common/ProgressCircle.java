package com.h3c.smarthome.app.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.h3c.smarthome.app.R;

import org.kymjs.kjframe.bitmap.BitmapCreate;

/**
 * A ring of mMaxProgress wedge sections starts at currPer degrees. The first mProgress sections
 * are white, and a marker bitmap sits at angle currPer plus currAng.
 */
public class ProgressCircle extends View {
	/**
	 * Gap in degrees between two neighbouring sections.
	 */
	public static final int SPACE_ANGLE = 3;

	/**
	 * A Rectf used to draw wedges showing sector outlines.
	 */
	private RectF mSectionRectf = new RectF();
	private Rect mSectionRect = new Rect();

	/**
	 * Paint object used to draw section outlines.
	 */
	private Paint mPaint = new Paint();

	/**
	 * Maximum number of degrees of the circle that may be shown filled to show
	 * progress.
	 */
	protected int mMaxCircleAngle = 270;

	/**
	 * X coordinate of center of sectors.
	 */
	protected float mCenterX;

	/**
	 * Y coordinate of center of sectors.
	 */
	protected float mCenterY;

	/**
	 * Radius of outer edge of sectors.
	 */
	protected float mRadius;

	/**
	 * Height of each section.
	 */
	protected float mSectionHeight;

	/**
	 * Maximum progress value that may be displayed.
	 */
	protected int mMaxProgress;

	/**
	 * Colors from which progress color will be interpolated.
	 */
	
	private int mColor1;
	private int mColor2;
	private int mInactiveColor;

	/**
	 * current progress color.
	 */
	private int curColor;
	private float cur_density;

	/**
	 * This is the start angle in degrees. Canvas angles run clockwise from 3 o'clock, so -90
	 * starts at 12 o'clock.
	 */
	double currPer = -90;
	/**
	 * This value is in radians and is converted to degrees when drawing.
	 */
	double currAng = 0;
	/**
	 * Current progress value.
	 */
	protected int mProgress = 0;

	protected int maxProgress = 30;
	protected int minProgress = 15;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            context in which widget will run
	 */
	public ProgressCircle(Context context) {
		super(context);

		// The range is inclusive: the defaults 30 and 15 give 16 sections.
		mMaxProgress = maxProgress - minProgress + 1;
		
		mPaint = new Paint();
		mPaint.setAntiAlias(true); // for smooth painting
		mPaint.setStyle(Paint.Style.FILL);

		mColor1 = Color.parseColor("#17E092");
		mColor2 = Color.parseColor("#12B8F6");
		mInactiveColor = Color.parseColor("#ffcccccc");

		mPaint.setColor(mColor1);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            context running widget
	 * @param attrs
	 *            attributes of this widget
	 */
	public ProgressCircle(Context context, AttributeSet attrs) {
		super(context, attrs);

		mMaxProgress = maxProgress - minProgress  + 1;
		mPaint = new Paint();
		mPaint.setAntiAlias(true); // for smooth painting
		mPaint.setStyle(Paint.Style.FILL);

		mColor1 = Color.parseColor("#17E092");
		mColor2 = Color.parseColor("#12B8F6");
		mInactiveColor = Color.parseColor("#ffcccccc");

		mPaint.setColor(mColor1);

		// initAttributes overrides mMaxProgress with styled attribute 0 (default 15), so inflated
		// views do not keep maxProgress - minProgress + 1.
		initAttributes(context, attrs);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            context running widget
	 * @param attrs
	 *            attributes for this widget
	 * @param defStyle
	 *            id of default style for this widget
	 */
	public ProgressCircle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mMaxProgress = maxProgress - minProgress + 1;
		mPaint = new Paint();
		mPaint.setAntiAlias(true); // for smooth painting
		mPaint.setStyle(Paint.Style.FILL);

		mColor1 = Color.parseColor("#17E092");
		mColor2 = Color.parseColor("#12B8F6");
		mInactiveColor = Color.parseColor("#ffcccccc");

		mPaint.setColor(mColor1);

		initAttributes(context, attrs);
	}

	public double getCurrPer() {
		return currPer;
	}

	public void setCurrPer(double currPer) {
		this.currPer = currPer;
	}

	public int getmMaxCircleAngle() {
		return mMaxCircleAngle;
	}

	public void setmMaxCircleAngle(int mMaxCircleAngle) {
		this.mMaxCircleAngle = mMaxCircleAngle;
	}

	/**
	 * Extracts attributes of view and uses them to set the values of internal
	 * fields used when drawing.
	 * 
	 * @param context
	 *            context in which view is running
	 * @param attrs
	 *            attributes of view which are loaded
	 */
	private void initAttributes(Context context, AttributeSet attrs) {
		TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.seek_circle, 0, 0);
				

		try {
			// At least one section is kept, because the sweep per section divides by mMaxProgress.
			mMaxProgress = Math.max(attributes.getInteger(0, 15), 1);
			int progress = attributes.getInteger(1, 0);
			mProgress = Math.max(Math.min(progress, mMaxProgress), 0);

		} finally {
			attributes.recycle();
		}
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		cur_density = dm.density;			
	}

	/**
	 * Finds the total width and height to be used for drawing and establishes
	 * other important values used for drawing from these values.
	 * 
	 * @param width
	 *            total view width
	 * @param height
	 *            total view height
	 */
	private void updateDimensions(int width, int height) {
		float outerRadius;

		// Only the width is used, and the center Y also comes from the width, so the ring lies in
		// the top width-by-width square.
		outerRadius = (float) (width / 2);

		// For example, width 400 gives outerRadius 200, sectionHeight 45 and mRadius 180.
		float sectionHeight = (float) (1.5 * outerRadius * .15);
		float arcGap = (float) (3 * sectionHeight / 5);

		mCenterX = width / 2f;
		mCenterY = width / 2f;
		mRadius =  9 * outerRadius / 10;

		mSectionHeight = sectionHeight;
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// onSizeChanged recomputes these values with the final size.
		updateDimensions(getWidth(), getHeight());
	
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		updateDimensions(w, h);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		curColor = mInactiveColor;

		float arcLeft = mCenterX - mRadius;
		float arcTop = mCenterY - mRadius;
		float arcRight = mCenterX + mRadius;
		float arcBottom = mCenterY + mRadius;
		mSectionRectf.set(arcLeft, arcTop, arcRight, arcBottom);
		
		if (!isInEditMode()) {
			float startAngle = (float) currPer;
			float percentage = 0;
			for (int counter = 0; counter < mMaxProgress; counter++) {
				// The sweep per section is (arc - sections * gap) / sections. With 270 degrees and
				// 16 sections, that is (270 - 48) / 16 = 13.875 degrees. Each step advances 16.875
				// degrees, which totals 270.
				percentage = (float) (mMaxCircleAngle - mMaxProgress * SPACE_ANGLE) / mMaxProgress;
				if (counter < mProgress)
					mPaint.setColor(Color.WHITE);
				else {
					canvas.scale(1f, 1f);
					mPaint.setColor(getResources().getColor(R.color.aircon_point_noselect));
				}
					// useCenter draws full pie wedges, and the disc drawn after the loop covers
					// their inner part.
					canvas.drawArc(mSectionRectf, startAngle, percentage, true, mPaint);

				startAngle += percentage + SPACE_ANGLE;

			}
			mPaint.setColor(getResources().getColor(R.color.aircon_bg_color1));
			// A disc at 95% of mRadius leaves a band 5% thick. With mRadius 180, the disc is 171
			// and the band is 9 px.
			canvas.drawCircle(mCenterX, mCenterY, (int) (mRadius * 19 / 20), mPaint);
			
			// The marker sits at 97.5% of the radius, midway across the band.
			double curPositionAng = currPer + currAng * 180 / Math.PI;
			double curPositionX = mCenterX + (mRadius * 39 / 40) * Math.cos(curPositionAng * Math.PI / 180);
			double curPositionY = mCenterY + (mRadius * 39 / 40) * Math.sin(curPositionAng * Math.PI / 180);
			// This half-size is r * sin(sweep / 2), so the marker box is as wide as one section's
			// chord. It uses the sweep from the last loop pass.
			float selectLength = (float) ((mRadius * 39 / 40) * Math.sin((percentage/2) * Math.PI / 180));
			RectF pointDst = new RectF((float) (curPositionX - selectLength), (float) (curPositionY - selectLength),
					(float) (curPositionX + selectLength), (float) (curPositionY + selectLength));
			
			Bitmap bitmap = BitmapCreate.bitmapFromResource(getResources(),
					R.drawable.aircon_select_point, 0, 0);
			canvas.drawBitmap(bitmap,null,pointDst, mPaint);
		}

		super.onDraw(canvas);
	}

	/**
	 * Interpolates between two float values.
	 * 
	 * @param a
	 *            one end value
	 * @param b
	 *            other end value
	 * @param bias
	 *            (value between 0 and 1) estimate of where point falls on
	 *            segment from a to b
	 * @return value of point that divides segment from a to b at point described
	 *         by bias
	 */
	private float interpolate(float a, float b, float bias) {
		// bias 0 gives a and bias 1 gives b. For example, a = 0, b = 360 and bias 0.25 give 90.
		return (b - a) * bias + a;
	}

	/**
	 * Interpolates between two colors.
	 * 
	 * @param colorA
	 *            one end color
	 * @param colorB
	 *            other end color
	 * @param bias
	 *            (value between 0 and 1) estimate of where point falls on
	 *            segment from color1 to color2
	 * @return color at point that divides segment from color1 to color2 at
	 *         point described by bias
	 */
	private int interpolateColor(int colorA, int colorB, float bias) {
		float[] hsvColorA = new float[3];
		Color.colorToHSV(colorA, hsvColorA);

		float[] hsvColorB = new float[3];
		Color.colorToHSV(colorB, hsvColorB);

		// Hue is interpolated linearly, so 350 to 10 passes through 180 rather than 0.
		hsvColorB[0] = interpolate(hsvColorA[0], hsvColorB[0], bias);
		hsvColorB[1] = interpolate(hsvColorA[1], hsvColorB[1], bias);
		hsvColorB[2] = interpolate(hsvColorA[2], hsvColorB[2], bias);

		// In the layout editor, colorA is returned unchanged.
		return (!isInEditMode()) ? Color.HSVToColor(hsvColorB) : colorA;
	}

	/**
	 * Returns maximum progress value that may be displayed.
	 * 
	 * @return maximum value that may be displayed
	 */
	public float getMax() {
		return mMaxProgress;
	}

	/**
	 * Sets the maximum value that view may display.
	 * 
	 * @param max
	 *            new maximum value that view should display
	 */
	public void setMax(int max) {

		int newMax = Math.max(max, 1);
		if (newMax != mMaxProgress) {
			mMaxProgress = newMax;

		}

		// This re-clamps the current progress into the new range.
		updateProgress(mProgress);
		invalidate();
	}

	/**
	 * Returns current progress value that view is showing.
	 * 
	 * @return current progress value that view is showing
	 */
	public int getProgress() {
		return mProgress;
	}

	/**
	 * Sets custom progress view If new value is outside range of acceptable
	 * values, sets to closer of two endpoints.
	 * 
	 * @param progress
	 *            new progress value to set
	 */
	public void setProgress(int progress) {
		updateProgress(progress);
	}

	/**
	 * Updates progress value and color of sector if new value is allowable.
	 * 
	 * @param progress
	 *            new progress value
	 * @return true if and only if new progress value was set
	 */
	protected boolean updateProgress(int progress) {
		boolean changed = true;
		// The value is clamped to 1..mMaxProgress, so this path never sets 0.
		int temp = Math.max(1, Math.min(mMaxProgress, progress));
		if (temp != this.mProgress) {
			this.mProgress = temp;

			invalidate();
		} else {
			changed = false;
		}

		return changed;
	}

	
	protected void setDisable()
	{
		// Setting 0 bypasses the minimum of 1 used by updateProgress, which leaves every section
		// in the inactive color.
		mProgress = 0;
		invalidate();
	}
	
	public int getMinProgress() {
		return minProgress;
	}

	public void setMinProgress(int minProgress) { 
		this.minProgress = minProgress;
		// This neither re-clamps mProgress nor redraws.
		mMaxProgress = maxProgress - minProgress + 1;
	}

	public int getMaxProgress() {
		return maxProgress;
	}

	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
		mMaxProgress = maxProgress - minProgress + 1;
	}

}
