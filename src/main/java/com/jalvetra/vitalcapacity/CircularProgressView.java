/*
 * Draws a gauge: a 240-degree background arc starting at 150 degrees, a progress arc over it, and
 * a unit label near the arc's right end. setSweep sets the target in degrees and builds the paints
 * and bounds. Each onDraw draws the current value, then calcSpeed steps it one frame toward the
 * target and invalidates again, so the arc animates until it reaches the target. Paints and bounds
 * exist only after setSweep, so it must run before the first draw.
 */
package com.jalvetra.vitalcapacity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.jalvetra.healthcenter.R;

public class CircularProgressView extends View {

	/**
	 * Degrees of the progress arc for the current frame, copied from mIncSpeedValue in drawSpeed.
	 */
	private float mSweep = 0F;

	private static final float SWEEP_INC = 1F;

	/**
	 * Target sweep in degrees, set by setSweep.
	 */
	private float mTotal = 0F;

	/**
	 * Animated current sweep in degrees; the compound assignments in calcSpeed cast their results
	 * back to int.
	 */
	private int mIncSpeedValue = 0;

	private RectF mOvals;

	private Paint mPaint;

	private Paint mProgressPaint;

	private int mSize = 0;

	private float mSpace;

	private int mWindowsWidth;

	private int mWindowsHeight;

	private float mLeftMargin;

	private float mTopMargin;

	private float mWidth;

	private Paint mTextPaint;

	private int mTextSize = 160;

	private Context mContext;

    private Paint mUnitPaint;

    private float textUnitWidth;

	public CircularProgressView(Context context) {
		this(context, null);
	}

	public CircularProgressView(Context context, AttributeSet defStyle) {
		super(context, defStyle);
		mContext = context;
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		mWindowsWidth = metrics.widthPixels;
		mWindowsHeight = metrics.heightPixels;
		// Screen width less a 15% margin on each side, i.e. 70% of the width; at 1080 px this is
		// 1080 - 2 * 162 = 756.
		mSpace = mWindowsWidth - mWindowsWidth / 100F * 15 * 2;
	}

	public CircularProgressView(Context context, AttributeSet defStyle, int arg) {
		super(context, defStyle, arg);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawSpeed(canvas);
		calcSpeed();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		// Height is 109% of mSpace (756 gives 824), which leaves room below the arc for the label;
		// the width is whatever the parent offers.
		int measuredHeight = (int) (mSpace / 100F * 109F);
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	public void setSweep(float totle) {
		Log.i("wallog", "==wwwww=="+mWindowsWidth);
		Log.i("wallog", "==hhhhh=="+mWindowsHeight);
		// Left margin 15% of width, top margin 6% of height, stroke 3% of width; a 1080 px width
		// gives a stroke of 32.4.
		mLeftMargin = mWindowsWidth / 100F * 15;
		mTopMargin = mWindowsHeight / 100F * 6;
		mSpace = mWindowsWidth - mWindowsWidth / 100F * 15 * 2;
		mWidth = mWindowsWidth / 100F * 3;
		mTotal = totle;
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(mWidth);
		mPaint.setColor(getResources().getColor(
				R.color.health_center_bar_ground_color));
		mPaint.setAlpha(255);
		mProgressPaint = new Paint();
		mProgressPaint.setStyle(Paint.Style.STROKE);
		mProgressPaint.setAntiAlias(true);
		mProgressPaint.setStrokeWidth(mWidth);
		mProgressPaint.setColor(getResources().getColor(
				R.color.health_center_bar_sign_color));
		mProgressPaint.setAlpha(180);
		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextSize(mTextSize);
		// Square bounds of side mSpace, so the arcs are circular.
		mOvals = new RectF(mLeftMargin, mTopMargin, mLeftMargin + mSpace,
				mTopMargin + mSpace);
	    mUnitPaint = new Paint();
        mUnitPaint.setAntiAlias(true);
        mUnitPaint.setColor(mContext.getResources().getColor(
                R.color.health_center_grey));
        // Unit text is 7/5 of the stroke width; a 32.4 stroke gives 45.36.
        mUnitPaint.setTextSize(mWidth/5F*7);
        // The measured width lets drawSpeed centre the label on the oval's right edge.
        textUnitWidth= mUnitPaint.measureText(mContext.getString(R.string.health_center_unit));
		invalidate();
	}

	public void setSize(int size) {
		mSize = size;
	}

	private void calcSpeed() {
		// Climbs 1 degree per frame toward a higher target, clamping at it; from 0 to a target of
		// 5 it draws 1, 2, 3, 4, 5 and then stops invalidating.
		if (mIncSpeedValue < mTotal) {
			mIncSpeedValue += SWEEP_INC;
			if (mIncSpeedValue > mTotal) {
				mIncSpeedValue = (int) mTotal;
			}
			invalidate();
		} else if (mIncSpeedValue > mTotal) {
			mIncSpeedValue = mIncSpeedValue - 10;
			if (mIncSpeedValue < mTotal) {
				mIncSpeedValue = (int) mTotal;
			}
			invalidate();
		}
	}

	private void drawSpeed(Canvas canvas) {
		mSweep = mIncSpeedValue;
		// A zero or negative value is drawn as a 1-degree sliver.
		if (mSweep <= 0) {
			mSweep = 1F;
		}
		canvas.drawColor(Color.TRANSPARENT);
		// Android arc angles run clockwise from the positive x-axis, so 150 plus 240 ends at 30
		// degrees, leaving a 120-degree gap at the bottom. The progress arc shares this start, so
		// at 240 it covers the background fully.
		canvas.drawArc(mOvals, 150, 240, false, mPaint);
		canvas.drawArc(mOvals, 150, mSweep, false, mProgressPaint);
		// The label's x is the oval's right edge minus half the text width, which centres it
		// there; its baseline y is 41/40 of mSpace.
		canvas.drawText(mContext.getString(R.string.health_center_unit), mLeftMargin+mSpace-textUnitWidth/2F, mSpace / 40F * 41F, mUnitPaint);
	}
}
