/*
 * Draws a square progress ring: a full background circle, a progress arc over it and a centred
 * text label. The arc is animated by onDraw itself: while an animation flag is set, each draw
 * moves mSweep one step of SWEEP_INC degrees and calls invalidate to ask for the next frame.
 * setSweep must run before the first draw, since it supplies every paint that onDraw uses.
 * drawAnim first shrinks the arc to zero, then grows it back to mTotal.
 */
package com.jalvetra.healthcenter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

public class CircularProgressView extends View{

	private Paint mPaint;
	private Paint mProgressPaint;
	private Paint mTextPaint;
	private RectF mOvals;
	/**
	 * Both values are in degrees; mSweep is what is drawn, and mTotal is the target it steps
	 * toward.
	 */
	private int mSweep = 0;
	private int mTotal = 0;
	private boolean mdesc = false;
	private boolean mInc = false;
	private int mSize = 0;
	private int mStartAngle = -90;
	private final static int MARGIN = 5;
	private final static int SWEEP_INC = 3;
	private String mText = "";
	private int mColor;
	private int mTextSize;
	private Context mContext;


	public CircularProgressView(Context context) {
		super(context);
	}

	public CircularProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularProgressView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.TRANSPARENT);
		canvas.drawArc(mOvals, mStartAngle, 360, false, mPaint);
		canvas.drawArc(mOvals, mStartAngle, mSweep, false, mProgressPaint);
		// The text is centred horizontally; the baseline sits a quarter text size below the
		// middle, e.g. size 200 and text size 40 give y = (200 + 20) / 2 = 110.
		canvas.drawText(mText, (mSize - mTextPaint.measureText(mText)) / 2, (mSize + mTextSize/2) / 2, mTextPaint);
		if(mdesc)
			drawAnimDesc();
		if(mInc)
			drawAnimInc();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Height is ignored, so the view is always a square as wide as its width spec, with the
		// oval inset by MARGIN on each side.
		mSize = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(mSize, mSize);
		mOvals = new RectF(MARGIN, MARGIN, mSize - MARGIN, mSize - MARGIN);
	}

	/**
	 * The percent is turned into degrees, e.g. 50 gives 180. Set the color and text size
	 * first, since they are copied into the text paint here.
	 */
	public void setSweep(int percent, Paint paint, Paint progressPaint) {
		mTotal = (percent * 360) / 100;
		mPaint = paint;
		mProgressPaint = progressPaint;
		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setColor(mColor);
		mTextPaint.setTextSize(mTextSize);
		Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/Helvetica.ttf");
		mTextPaint.setTypeface(tf);
		mInc = true;
		invalidate();
	}
	
	/**
	 * Takes degrees, not a percent, and does not redraw; the new total is only reached on later
	 * increasing steps.
	 */
	public void upateTotal(int degrees){
		mTotal = degrees;
	}

	public void drawAnim() {
		mdesc = true;
		invalidate();
	}

	private void drawAnimDesc() {
		// For example 7 becomes 4, then 1, then -2, which is clamped to 0 and switches to growing.
		mSweep -= SWEEP_INC;
		if (mSweep <= 0)
			mSweep = 0;

		if (mSweep != 0) {
			invalidate();
		} else {
			mdesc = false;
			mInc = true;
			invalidate();
		}
	}

	private void drawAnimInc() {
		mSweep += SWEEP_INC;
		// The clamp ends the growth exactly on mTotal; if mSweep is already above it, the arc
		// snaps down to it in one step.
		if (mSweep > mTotal)
			mSweep = mTotal;
		if (mSweep != mTotal) {
			invalidate();
		} else {
			mInc = false;
			// This extra frame draws the final value, because onDraw paints the sweep before
			// stepping it.
			invalidate();
		}

	}

	public void setStartAngle(int startAngle) {
		mStartAngle = startAngle;
	}
	public void setText(String Text){
		mText = Text;
	}
	
	public void setColor(int color){
		this.mColor = color;
	}
	public void setTextSize(int Textsize){
		this.mTextSize = Textsize;
	}
}
