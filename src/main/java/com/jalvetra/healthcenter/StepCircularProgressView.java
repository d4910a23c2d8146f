/*
 * Draws today's step count as a ring whose arc shows progress toward a goal of 10000 by default,
 * with a label, the goal text and the count in the centre. The geometry comes from the whole
 * screen's metrics, not from the view's own size. initCircular computes the centre, radius and
 * stroke once in the constructor, and onMeasure sizes the height to fit them. The starting
 * progress is today's total from StepDBService, and setProgress and setMax replace the values and
 * redraw.
 */
package com.jalvetra.healthcenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.jalvetra.healthcenter.DB.StepDBService;

public class StepCircularProgressView extends View {
    /**
     * Full screen size in pixels from the display metrics, the base for all geometry.
     */
    private int mWidth;
    private int mHeight;
    private Context mContext;

    /**
     * Centre at half the screen width and a quarter of its height, e.g. (540, 480) on a 1080x1920
     * screen.
     */
    private float circularcentreX;
    private float circularcentreY;
    /**
     * The radius is 25/32 of half the width, 421.875 for a 1080-wide screen, and the stroke is an
     * eighth of that, about 52.7; every line width, text size and offset in onDraw scales from
     * mStrokeWidth.
     */
    private float radius;
    private float mStrokeWidth;
    /**
     * Steps drawn and the goal; the arc sweep is their ratio times 360.
     */
    private int mProgress;
    private int mMax;

    private StepDBService mDBService;

    private Paint mCircularPaint;
    private Paint mProgressPaint;
    private Paint mPercentPaint;
    private Paint mTextCircularPaint;

    private SharedPreferences mSharedPreferences;

    private RectF oval;

    public StepCircularProgressView(Context context) {
        // Delegates with no attributes.
        this(context, null);
    }

    /**
     * Creates the paints and computes the geometry, also for views made in code.
     */
    public StepCircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        mWidth = dm.widthPixels;// width
        mHeight = dm.heightPixels;// height

        mCircularPaint = new Paint();
        mProgressPaint = new Paint();
        mPercentPaint = new Paint();
        mTextCircularPaint = new Paint();
        initCircular();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the offered width whatever the spec mode, and a height that reaches three quarters
        // of a stroke past the bottom of the circle: 480 + 421.875 + 39.55 truncates to 941 on a
        // 1080x1920 screen.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width,
                (int) (circularcentreY + radius + mStrokeWidth / 4 * 3));
    }

    private void initCircular() {
        circularcentreX = mWidth / 2f;
        // Dividing before multiplying in float gives 1920 / 52 * 13 = 480, a quarter of the
        // height.
        circularcentreY = (float) mHeight / 52 * 13;
        radius = circularcentreX / 32 * 25;

        mStrokeWidth = radius / 8f;


        // Default goal, used by both the arc ratio and the goal text.
        mMax = 10000;
        
        mSharedPreferences = mContext.getSharedPreferences(StepUtils.step_sp_name, Context.MODE_PRIVATE);
        mDBService= new StepDBService(mContext);
        // Starts from today's database total so the ring is correct before any setProgress call.
        mProgress=mDBService.querybeforeDayStep(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Paints are reset on every draw because mCircularPaint and mPercentPaint change width,
        // colour and typeface part way through, and each draw must start from the same state.
        mCircularPaint.setStyle(Paint.Style.STROKE);
        mCircularPaint.setColor(mContext.getResources().getColor(
                R.color.health_center_step_circular_noprogress_color));
        mCircularPaint.setAntiAlias(true);
        mCircularPaint.setStrokeWidth(mStrokeWidth / 16);

        // Draw mProgress
        mProgressPaint.setStrokeWidth(mStrokeWidth / 8 * 5);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);// line shape
        // Diagonal gradient from yellow at the top right to red at the bottom left, clamped beyond
        // those points; only the arc uses it.
        LinearGradient shader = new LinearGradient(circularcentreX + radius, circularcentreY
                - radius, circularcentreX - radius, circularcentreY + radius, 0xFFFFFF00,
                0xFFFF0000, Shader.TileMode.CLAMP);// color
        mProgressPaint.setShader(shader);
        mProgressPaint.setAntiAlias(true);
        // The arc's bounding box is the outer circle itself. The arc starts at the top (-90
        // degrees) and sweeps clockwise by progress / max * 360 degrees, e.g. 2500 of 10000 gives
        // a quarter turn, and a ratio of 1 or more fills the ring.
        oval = new RectF(circularcentreX - radius, circularcentreY - radius, circularcentreX
                + radius, circularcentreY + radius);// oval
        mProgressPaint.setStyle(Paint.Style.STROKE);

        // Draw in circular
        mTextCircularPaint.setStrokeWidth(mStrokeWidth);
        // This paint keeps the default fill style, so it fills the inner disc, whose radius is the
        // outer radius minus three quarters of a stroke.
        mTextCircularPaint.setColor(mContext.getResources()
                .getColor(R.color.health_center_step_in_circular_color));
        mTextCircularPaint.setAntiAlias(true);
        // Setting alpha after the colour overrides the colour's own alpha; 0.7 of 255 truncates to
        // 178.
        mTextCircularPaint.setAlpha((int) (0.7f * 255));

        // text paint
        mPercentPaint.setTypeface(Typeface.SANS_SERIF);
        mPercentPaint.setStrokeWidth(0);

        // draw out circular
        canvas.drawCircle(circularcentreX, circularcentreY, radius, mCircularPaint);
        // Draw progress arc
        canvas.drawArc(oval, -90, ((float) mProgress / mMax) * 360, false, mProgressPaint);// from
                                                                                           // -90(top
                                                                                           // place)
                                                                                           // to
                                                                                           // now
                                                                                           // progress
        // draw circular
        canvas.drawCircle(circularcentreX, circularcentreY, radius - mStrokeWidth / 16
                * 12, mTextCircularPaint);
        // The outline of the inner disc reuses mCircularPaint with a slightly wider line and
        // another colour, which is why onDraw resets this paint's width and colour at the top.
        mCircularPaint.setStrokeWidth(mStrokeWidth / 15);
        mCircularPaint.setColor(mContext.getResources().getColor(
                R.color.health_center_step_in_circular_out_color));
        canvas.drawCircle(circularcentreX, circularcentreY, radius - mStrokeWidth / 16
                * 12, mCircularPaint);
        // draw steps number
        mPercentPaint.setAntiAlias(true);
        mPercentPaint.setColor(mContext.getResources().getColor(
                R.color.health_center_step_circular_text_color));
        // The label is one stroke high, centred by subtracting half its measured width, with its
        // baseline four strokes above the centre.
        mPercentPaint.setTextSize(mStrokeWidth * 4 / 4);
        float textWidth = mPercentPaint.measureText(mContext
                .getString(R.string.health_center_step_counter_step_num));
        canvas.drawText(mContext.getString(R.string.health_center_step_counter_step_num),
                        circularcentreX - textWidth / 2, circularcentreY - mStrokeWidth * 4,
                mPercentPaint);

        // draw goals number of steps
        mPercentPaint.setColor(mContext.getResources().getColor(
                R.color.health_center_step_circular_text_color));
        // Goal text is 0.9 of a stroke high with its baseline two and a half strokes below the
        // centre, e.g. the label followed by "10,000" for the default goal.
        mPercentPaint.setTextSize(mStrokeWidth / 10 * 9);
        textWidth = mPercentPaint.measureText(mContext
                .getString(R.string.health_center_step_counter_step_goal_num)
                + getStepToString(mMax));
        canvas.drawText(mContext.getString(R.string.health_center_step_counter_step_goal_num)
                + getStepToString(mMax), 
                circularcentreX - textWidth / 2, 
                circularcentreY + mStrokeWidth * 5 / 2, mPercentPaint);

        // draw current number of steps
        if (StepUtils.isPedometerServiceWorked(mContext)) {
            mPercentPaint.setColor(mContext.getResources().getColor(
                    R.color.health_center_step_circular_number_text_color));
        }

        // The font is loaded from assets on each draw and stays on mPercentPaint until the next
        // draw resets it.
        Typeface tf = Typeface.createFromAsset(this.getContext().getAssets(),
                "fonts/HelveticaStep.ttf");
        mPercentPaint.setTypeface(tf);
        // Count text is four and a half strokes high, about 237 px for a 52.7 px stroke, with its
        // baseline one stroke below the centre.
        mPercentPaint.setTextSize(mStrokeWidth * 9 / 8 * 4);
        textWidth = mPercentPaint.measureText("" + mProgress);
        canvas.drawText("" + mProgress, 
                circularcentreX - textWidth / 2, 
                circularcentreY + mStrokeWidth, mPercentPaint);
        super.onDraw(canvas);
    }
    
    /**
     * Inserts a comma before the last three digits for values of 1000 or more, e.g. 10000 becomes
     * "10,000"; smaller values are returned unchanged.
     */
    private String getStepToString(int step){
        String result = String.valueOf(step);
        if (step>=1000) {
            StringBuilder sb = new StringBuilder(result);
            int lenth = sb.length();
            sb.insert(lenth-3, ",");
            result = sb.toString();
        }
        return result;
    }

    /**
     * invalidate schedules onDraw so the arc and the number show the new count; it must be called
     * on the UI thread.
     */
    public void setProgress(int mProgress) {
        this.mProgress = mProgress;
        this.invalidate();
    }

    /**
     * Changes the goal used by both the arc ratio and the goal text, then redraws.
     */
    public void setMax(int max) {
        this.mMax = max;
        this.invalidate();
    }

}
