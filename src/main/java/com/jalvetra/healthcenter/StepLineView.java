/*
 * Draws a seven-day step curve as a custom View. The constructor sizes the chart from the screen's
 * display metrics, then loads eight daily counts through StepDBService and turns each into a point
 * whose height is scaled against a fixed 10000 goal. initStepPoints fills the shared state: the
 * day counts, the largest count of the last seven days and the point objects. onDraw reads that
 * state on every frame, joins the points with a Catmull-Rom spline, draws a dashed goal line with
 * its label, and marks today's point with an icon and a boxed count. setTodayStep and setAllStep
 * update that state and then invalidate, so the next draw shows the new values.
 */
package com.jalvetra.healthcenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.jalvetra.healthcenter.DB.StepDBService;

import java.util.ArrayList;
import java.util.List;

public class StepLineView extends View{

    /**
     * Cleared and refilled in every onDraw with the eight day points, the first and last repeated
     * so the spline has neighbours at both ends.
     */
    private ArrayList<Point> mStepPoint = new ArrayList<Point>();
    private Path mPath;
    private Path mDashLinePath;
    private Context mContext;
    private Bitmap mTodayStepBitmap;
    private float mLineHeight;
    private float mLineViewHeight;
    private float mHeight;
    private float mWidth;
    private float mFinishProcent;
    private Paint mLinePaint;
    private Paint mDashLinePaint;
    private int mMax;
    private StepDBService mDBService;
    /**
     * Holds the counts from six days ago through today as Integers, and is used only to find their
     * maximum.
     */
    private List stepList;
    private Point toDayPoint;
    private int oneDayStep;
    private int todayStep;
    private int twoDayStep;
    private int threeDayStep;
    private int fourDayStep;
    private int fiveDayStep;
    private int sixDayStep;
    private int startDayStep;
    private Point startDayPoint;
    private Point oneDayPoint;
    private Point twoDayPoint;
    private Point threeDayPoint;
    private Point fourDayPoint;
    private Point fiveDayPoint;
    private Point sixDayPoint;
    private RectF mStepNumberRectF;
    /**
     * Largest of those seven counts; through checkProcent it picks the vertical scale for every
     * point.
     */
    private int mMaxStep;
    private SharedPreferences mSharedPreferences;
    private float startdayStepPosition;
    private float todayStepPosition;
    private float oneDayStepPosition;
    private float twoDayStepPosition;
    private float threeDayStepPosition;
    private float fourDayStepPosition;
    private float fiveDayStepPosition;
    private float sixDayStepPosition;

    public StepLineView(Context context) {
        this(context, null);
    }

    @SuppressWarnings("deprecation")
    public StepLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;
        // Sizes come from the whole screen, not from layout bounds. For a 1920-pixel-high display
        // the view is 1920/160*39 = 468 pixels tall and the plotting band 468/80*73, about 427;
        // mLineViewHeight/40, here 11.7, is the top margin added to every point's y.
        mLineViewHeight = (mHeight / 160) * 39;
        mLineHeight = mLineViewHeight / 80 * 73;
        mLinePaint = new Paint();
        mDashLinePaint = new Paint();
        // Goal value: positions are fractions of it, and the dashed line and its label are drawn
        // at this count.
        mMax = 10000;
        mDBService = new StepDBService(mContext);
        stepList = new ArrayList();
        toDayPoint = new Point();
        startDayPoint = new Point();
        oneDayPoint = new Point();
        twoDayPoint = new Point();
        threeDayPoint = new Point();
        fourDayPoint = new Point();
        fiveDayPoint = new Point();
        sixDayPoint = new Point();
        mSharedPreferences = mContext.getSharedPreferences(StepUtils.step_sp_name, Context.MODE_PRIVATE);
        // Reads the database during construction, so the first draw already has data.
        initStepPoints();
    }

    /**
     * Re-queries all eight days and recomputes every point. The day seven days back is read but
     * left out of the maximum, and is placed off the left edge so the curve enters the screen
     * already sloped.
     */
    private void initStepPoints() {
        stepList.clear();
        // Offset 0 is today and 7 is a week back; stepList then gets six days ago through today,
        // in that order.
        todayStep = mDBService.querybeforeDayStep(0);
        startDayStep = mDBService.querybeforeDayStep(7);
        oneDayStep = mDBService.querybeforeDayStep(6);
        twoDayStep = mDBService.querybeforeDayStep(5);
        threeDayStep = mDBService.querybeforeDayStep(4);
        fourDayStep = mDBService.querybeforeDayStep(3);
        fiveDayStep = mDBService.querybeforeDayStep(2);
        sixDayStep = mDBService.querybeforeDayStep(1);
        stepList.add(oneDayStep);
        stepList.add(twoDayStep);
        stepList.add(threeDayStep);
        stepList.add(fourDayStep);
        stepList.add(fiveDayStep);
        stepList.add(sixDayStep);
        stepList.add(todayStep);
        mMaxStep = getMaxStep(stepList);
        // Only the off-screen start day is capped at mMax; the seven visible days are not capped
        // here.
        if (startDayStep > mMax) {
            startDayStep = mMax;
        }
        // y grows downward, so more steps give a smaller y. Example: mMaxStep 25000 gives scale
        // 1/3, a top of 30000; a day of 15000 steps gets 1 - 1.5/3 = 0.5, half way up the band,
        // and 0 steps sits at mLineHeight, the bottom.
        startdayStepPosition = mLineHeight * (1 - (float)startDayStep / (float)mMax * checkProcent(mMaxStep, mMax));
        todayStepPosition = mLineHeight * (1 - (float)todayStep / (float)mMax * checkProcent(mMaxStep, mMax));
        oneDayStepPosition = mLineHeight * (1 - (float)oneDayStep / (float)mMax * checkProcent(mMaxStep, mMax));
        twoDayStepPosition = mLineHeight * (1 - (float)twoDayStep / (float)mMax * checkProcent(mMaxStep, mMax));
        threeDayStepPosition = mLineHeight * (1 - (float)threeDayStep / (float)mMax * checkProcent(mMaxStep, mMax));
        fourDayStepPosition = mLineHeight * (1 - (float)fourDayStep / (float)mMax * checkProcent(mMaxStep, mMax));
        fiveDayStepPosition = mLineHeight * (1 - (float)fiveDayStep / (float)mMax * checkProcent(mMaxStep, mMax));
        sixDayStepPosition = mLineHeight * (1 - (float)sixDayStep / (float)mMax * checkProcent(mMaxStep, mMax));

        toDayPoint.setY(todayStepPosition + (mLineViewHeight / 40));
        // Visible days sit at odd fourteenths of the width, 1/14 through 13/14, the centres of
        // seven equal columns, with today in the rightmost one.
        toDayPoint.setX((mWidth / 14) * 13);

        startDayPoint.setY(startdayStepPosition + (mLineViewHeight / 40));
        // Negative x puts the start point one column beyond the left edge.
        startDayPoint.setX(-(mWidth / 14) * 1);

        oneDayPoint.setY(oneDayStepPosition + (mLineViewHeight / 40));
        oneDayPoint.setX((mWidth / 14) * 1);

        twoDayPoint.setY(twoDayStepPosition + (mLineViewHeight / 40));
        twoDayPoint.setX((mWidth / 14) * 3);

        threeDayPoint.setY(threeDayStepPosition + (mLineViewHeight / 40));
        threeDayPoint.setX((mWidth / 14) * 5);

        fourDayPoint.setY(fourDayStepPosition + (mLineViewHeight / 40));
        fourDayPoint.setX((mWidth / 14) * 7);

        fiveDayPoint.setY(fiveDayStepPosition + (mLineViewHeight / 40));
        fiveDayPoint.setX((mWidth  / 14) * 9);

        sixDayPoint.setY(sixDayStepPosition + (mLineViewHeight / 40));
        sixDayPoint.setX((mWidth / 14) * 11);
    }


    public void setTodayStep(int todayStep) {
        // A count above the current maximum can change the scale, so everything is reloaded from
        // the database, and today's value then comes from that query rather than from the
        // argument. Otherwise only today's point moves, using the existing scale; a value equal to
        // the maximum takes that path.
        if (mMaxStep < todayStep) {
            initStepPoints();
        } else {
    	    this.todayStep = todayStep;
    	    todayStepPosition = mLineHeight * (1 - (float)todayStep / (float)mMax * checkProcent(mMaxStep, mMax));
            toDayPoint.setY(todayStepPosition + (mLineViewHeight / 40));
            toDayPoint.setX((mWidth / 14) * 13);
        }
        invalidate();
    }

    public void setAllStep() {
        // Reloads all eight days from the database and schedules a redraw.
        initStepPoints();
        invalidate();
    }

    /**
     * Returns the largest value, parsing each element's string form; an empty list gives 0, and
     * negative values never beat the starting 0.
     */
    private int getMaxStep(List stepList) {
        int max = 0;
        for (int i = 0; i < stepList.size(); i++) {
            if (max <= Integer.parseInt(stepList.get(i).toString())) {
                max = Integer.parseInt(stepList.get(i).toString());
            }
        }
        return max;
    }

    /**
     * Fraction of the band height, measured from the top, where the mMax goal line sits: scale 1/2
     * puts it half way down, scale 1/8 at 7/8, matching where a day of exactly mMax steps is
     * plotted.
     */
    private float positoionProcent(int maxStep, int mMax) {
        return 1 - checkProcent(maxStep, mMax);
    }

    /**
     * Chooses the chart's full height as the smallest multiple of mMax from 2 to 8 that covers
     * maxStep. For example, 25000 with mMax 10000 gives ratio 2.5, scale 1/3 and a top of 30000.
     * Zero still gets 2*mMax, and above 8*mMax points rise past the top edge. This also overwrites
     * mFinishProcent.
     */
    private float checkProcent(int maxStep, int mMax) {
        mFinishProcent = (float)maxStep/mMax;
        float position = 0;
        if (mFinishProcent <= 2) {
            position = 1F/2;
        } else if (mFinishProcent <= 3) {
            position = 1F/3;
        } else if (mFinishProcent <= 4) {
            position = 1F/4;
        } else if (mFinishProcent <= 5) {
            position = 1F/5;
        } else if (mFinishProcent <= 6) {
            position = 1F/6;
        } else if (mFinishProcent <= 7) {
            position = 1F/7;
        } else {
            position = 1F/8;
        }
        return position;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the parent's width size whatever the mode and fixes the height to the
        // screen-derived mLineViewHeight.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, (int) mLineViewHeight);
    }


    @SuppressWarnings("deprecation")
    @Override
    protected void onDraw(Canvas canvas) {

        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(mContext.getResources().getColor(R.color.health_center_step_line_color));
        mLinePaint.setStrokeWidth(mLineHeight / 30F);
        mLinePaint.setAntiAlias(true);
        mPath = new Path();
        mStepPoint.clear();
        // The start and today points are each added twice. function_Catmull_Rom draws the segment
        // from point i to i+1 only for i from 1 to size-3, so the repeats serve as outer
        // neighbours and the drawn segments run from the start day through today.
        mStepPoint.add(startDayPoint);
        mStepPoint.add(startDayPoint);
        mStepPoint.add(oneDayPoint);
        mStepPoint.add(twoDayPoint);
        mStepPoint.add(threeDayPoint);
        mStepPoint.add(fourDayPoint);
        mStepPoint.add(fiveDayPoint);
        mStepPoint.add(sixDayPoint);
        mStepPoint.add(toDayPoint);
        mStepPoint.add(toDayPoint);
        // 500 samples per segment over seven segments gives 3500 line pieces.
        function_Catmull_Rom(mStepPoint,  500, mPath);
        canvas.drawPath(mPath, mLinePaint);

        // This paint is shared by the dashed line, the labels, the icon and the count box, so each
        // step resets the style, effect and colour it needs; the white left from the previous
        // frame is replaced below.
        mDashLinePaint.setAntiAlias(true);
        mDashLinePaint.setStrokeWidth(2); //画笔宽度
        mDashLinePaint.setStyle(Paint.Style.STROKE); //中空
        mDashLinePaint.setColor(mContext.getResources().getColor(R.color.health_center_step_distance_number_color)); //画笔颜色
        mDashLinePath = new Path();

        // Dashes of 5 pixels on and 5 off, with phase 1.
        PathEffect effects = new DashPathEffect(new float[]{5,5,5,5},1);
        mDashLinePaint.setPathEffect(effects);
        mDashLinePath.reset();
        mDashLinePath.moveTo(0, (mLineViewHeight / 40) + (mLineHeight * positoionProcent(mMaxStep, mMax)));
        mDashLinePath.lineTo(mWidth, (mLineViewHeight / 40) + (mLineHeight * positoionProcent(mMaxStep, mMax)));
        canvas.drawPath(mDashLinePath, mDashLinePaint);
        // Clearing the effect and switching to FILL before reusing the paint keeps the label, icon
        // and count box from being dashed or outlined.
        mDashLinePaint.setPathEffect(null);
        mDashLinePaint.setStyle(Paint.Style.FILL);

        mDashLinePaint.setTextSize(mLineHeight / 15);
        mDashLinePaint.setTypeface(Typeface.SANS_SERIF);
        mDashLinePaint.setStrokeWidth(0);
        // The goal label starts at the left edge, mLineHeight/30 above the dashed line.
        canvas.drawText(" " + mMax + " " + mContext.getString(R.string.health_center_step_counter_string), 0, (mLineViewHeight / 40) + (mLineHeight * positoionProcent(mMaxStep, mMax)) - mLineHeight / 30F, mDashLinePaint);
        mTodayStepBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.health_center_step_today_point);
        // The icon is centred on today's point.
        canvas.drawBitmap(mTodayStepBitmap, toDayPoint.getX() - mTodayStepBitmap.getWidth() / 2, toDayPoint.getY() - mTodayStepBitmap.getHeight() / 2, mDashLinePaint);

        mDashLinePaint.setTextSize(mLineHeight / 12);
        mDashLinePaint.setTypeface(Typeface.SANS_SERIF);
        // The box width is derived from the measured width of today's count at this text size.
        float w = mDashLinePaint.measureText(todayStep + "");
        mDashLinePaint.setStrokeWidth(0);
        mDashLinePaint.setColor(mContext.getResources().getColor(R.color.health_center_step_line_munber_bg_color));
        // If the box top, mLineHeight/5 above today's point, would reach the top edge, the box is
        // pinned to the top of the view instead of floating above the point.
        if (toDayPoint.getY() - mLineHeight / 5 - (mLineViewHeight / 40) <= 0) {
            mStepNumberRectF = new RectF(toDayPoint.getX() - w / 5 * 3, 0,toDayPoint.getX() + w / 16 * 11, mLineHeight / 40 * 5);
            canvas.drawRoundRect(mStepNumberRectF, (mLineHeight / 10), (mLineHeight / 10), mDashLinePaint);
            mDashLinePaint.setColor(mContext.getResources().getColor(R.color.health_center_white));
            canvas.drawText(todayStep + "", toDayPoint.getX() - w / 2, mLineHeight / 19 * 2, mDashLinePaint);
        } else {
            // The box spans from mLineHeight/5 to 3/40 of mLineHeight above the point, and from
            // 3/5 of the text width left of it to 11/16 right; the text baseline sits 2/19 of
            // mLineHeight above.
            mStepNumberRectF = new RectF(toDayPoint.getX() - w / 5 * 3, toDayPoint.getY() - mLineHeight / 5 - (mLineViewHeight / 40), toDayPoint.getX() + w / 16 * 11, toDayPoint.getY() - mLineHeight / 40 * 3 - (mLineViewHeight / 40));
            canvas.drawRoundRect(mStepNumberRectF, (mLineHeight / 10), (mLineHeight / 10), mDashLinePaint);
            mDashLinePaint.setColor(mContext.getResources().getColor(R.color.health_center_white));
            canvas.drawText(todayStep + "", toDayPoint.getX() - w / 2, toDayPoint.getY() - mLineHeight / 19 * 2 - (mLineViewHeight / 40), mDashLinePaint);
        }
        super.onDraw(canvas);
    }

    /**
     * Appends a Catmull-Rom spline through the points to path, sampling each inner segment n
     * times; with fewer than four points the path is left untouched. It starts at point 0 and ends
     * with a line to the last point, which in onDraw's list coincide with their duplicated
     * neighbours.
     */
    public void function_Catmull_Rom(ArrayList<Point> point,
            int n, Path path) {
        if (point.size() < 4) {
            return;
        }
        path.moveTo(point.get(0).x,point.get(0).y);
        for (int i = 1; i < point.size()-2; i++)
        {
            Point m_pt0 = point.get(i-1);
            Point m_pt1 = point.get(i);
            Point m_pt2 = point.get(i+1);
            Point m_pt3 = point.get(i+2);
            for (int j = 1; j <= n; j++)
            {
                // At t = 1 the polynomial reduces to m_pt2, so each segment ends exactly on its
                // second point; t = 0 is skipped because the previous segment already reached it.
                float t=j * (1.0f / n);
                float t2=t * t;
                float t3 = t2 * t;
                float x = 0.5f * (
                        (2.0f * m_pt1.x) +
                        (m_pt2.x - m_pt0.x) * t +
                        (2.0f * m_pt0.x - 5.0f * m_pt1.x + 4 * m_pt2.x - m_pt3.x) * t2 +
                        (3.0f * m_pt1.x - m_pt0.x - 3.0f * m_pt2.x + m_pt3.x) * t3
                );
                float y = 0.5f * ((
                        (2.0f * m_pt1.y) +
                        (m_pt2.y - m_pt0.y) * t +
                        (2.0f * m_pt0.y - 5.0f * m_pt1.y + 4 * m_pt2.y - m_pt3.y) * t2 +
                        (3.0f * m_pt1.y - m_pt0.y - 3.0f * m_pt2.y + m_pt3.y) * t3
                    ));
                Point pt = new Point();
                pt.x = x;
                pt.y = y;
                // Overshoot below the zero-step baseline is flattened onto it; overshoot above the
                // points is not limited.
                if (pt.y > mLineHeight + (mLineViewHeight / 40)) {
                    pt.y = mLineHeight + (mLineViewHeight / 40);
                }
                path.lineTo(pt.x, pt.y);
            }
        }
        path.lineTo(point.get(point.size()-1).x,point.get(point.size()-1).y);
    }

    /**
     * Mutable point; the same instances sit in the day fields and in mStepPoint, so values set
     * through the setters are what onDraw reads.
     */
    public class Point {
        public Point(){
        }

        public Point(float x,float y){
            this.x=x;
            this.y=y;
        }
        public float x;
        public float y;

        public float getX() {
            return x;
        }
        public void setX(float x) {
            this.x = x;
        }
        public float getY() {
            return y;
        }
        public void setY(float y) {
            this.y = y;
        }
    }
}
