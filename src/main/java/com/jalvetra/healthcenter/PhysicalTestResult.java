/*
 * Shows a result screen for a numeric result passed in the launching Intent. onCreate reads a sex
 * flag and the result, picks one of five bands by fixed thresholds, and for that band sets a
 * figure drawable, its pixel margins, a formatted result line and a tip text. init loads the
 * Resources handle and the label and tip strings, and getDimention then reads the ten male and ten
 * female margins through that handle, so init has to run first. The action bar's up button closes
 * the activity, and a share button hands off to ShareFreemeUtil.
 */
package com.jalvetra.healthcenter;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvetra.systembartint.SystemBarTintManager;
import com.jalvetra.utils.ShareFreemeUtil;

import java.text.DecimalFormat;

public class PhysicalTestResult extends Activity {
    /**
     * Margins in pixels for the male figure, one pair per band, filled by getDimention; each Start
     * value goes to leftMargin and each Top value to topMargin, truncated to int when applied.
     */
    private float mManObesityTop;
    private float mManObesityStart;
    private float mManOverWeightStart;
    private float mManOverWeightTop;
    private float mManNormalStart;
    private float mManNormalTop;
    private float mManSlimStart;
    private float mManSlimTop;
    private float mManThinTop;
    private float mManThinStart;

    /**
     * Same per-band margins for the female figure, used when the sex extra is false or missing.
     */
    private float mFemaleObesityTop;
    private float mFemaleObesityStart;
    private float mFemaleOverWeightStart;
    private float mFemaleOverWeightTop;
    private float mFemaleNormalStart;
    private float mFemaleNormalTop;
    private float mFemaleSlimStart;
    private float mFemaleSlimTop;
    private float mFemaleThinTop;
    private float mFemaleThinStart;

    /**
     * Assigned in init and read by getDimention and by the result formatting in onCreate; it is
     * null until init runs.
     */
    Resources res;
    DisplayMetrics mDisplayMetrics;

    /**
     * Band labels substituted into the result text; mFatLitter and mThinLitter belong to the
     * milder over and under bands.
     */
    private String mFatVery;
    private String mFatLitter;
    private String mNormal;
    private String mThinVery;
    private String mThinLitter;

    /**
     * Tip texts, one per band, shown in the scrollable tips view.
     */
    private String mObesityTip;
    private String mOverWeightTip;
    private String mNormalTip;
    private String mSlimTip;
    private String mThinTip;

    private float mDensity;

    private int mWindowsHeight;
    private int mWindowsWidth;
    private Button mShareFreeme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar mActionBar = getActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);// set display Home-As-Up
                                                       // enable.
            mActionBar.setDisplayUseLogoEnabled(false);
            mActionBar.setDisplayShowHomeEnabled(false);
        }
        setContentView(R.layout.health_center_physical_test_result);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // enable status bar tint
        tintManager.setStatusBarTintEnabled(true);
        // enable navigation bar tint
        tintManager.setNavigationBarTintEnabled(true);
        // set a custom tint color for all system bars
        tintManager.setTintColor(getResources().getColor(R.color.health_center_actionbar_color));

        DisplayMetrics dm = getResources().getDisplayMetrics();
        mWindowsHeight = dm.heightPixels;
        mWindowsWidth = dm.widthPixels;

        ImageView mResultImage = (ImageView) findViewById(R.id.man_img);
        TextView mResultText = (TextView) findViewById(R.id.physical_result);
        TextView tips = (TextView) findViewById(R.id.tips);
        // Lets a long tip scroll inside its own TextView instead of pushing the layout taller.
        tips.setMovementMethod(ScrollingMovementMethod.getInstance());

        // The cast only succeeds if the image's parent gives it margin-capable params; this one
        // object is edited in place and reapplied in whichever band branch runs.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mResultImage
                .getLayoutParams();// get LayoutParams from mResultImage.

        // init must come before getDimention because getDimention reads through res, which init
        // assigns; swapping them would throw a NullPointerException.
        init();
        getDimention();

        Intent intent = getIntent();
        // A missing sex extra counts as female.
        boolean mIsMale = intent.getBooleanExtra("sex", false);
        // A missing result defaults to 20, which falls in the 18.5 to 24 band.
        float mResult = intent.getFloatExtra("result", 20);
        // One decimal place for display only, e.g. 23.46 becomes "23.5"; the comparisons below use
        // the unrounded float, so 23.96 shows as "24.0" yet still lands in the 18.5 to 24 band.
        DecimalFormat fnum = new DecimalFormat("##0.0");
        String dd = fnum.format(mResult);

        // Bands are checked from heaviest down: 28 and above, 24 up to 28, 18.5 up to 24, 16 up to
        // 18.5, and everything else, which includes values below 16 and NaN because every
        // comparison fails for NaN. Lower bounds are inclusive, so exactly 24 falls in the second
        // band and exactly 16 in the fourth.
        if (mIsMale) {
            if (mResult >= 28) {
                mResultImage.setImageResource(R.drawable.health_center_male_very_fat);
                // The float pixel value is truncated, e.g. 12.8 becomes 12.
                lp.leftMargin = (int) mManObesityStart; 
                lp.topMargin = (int) mManObesityTop;
                // Reassigning the params makes the view request a new layout with the changed
                // margins.
                mResultImage.setLayoutParams(lp);
                // getString substitutes the one-decimal value and the band label into the result
                // resource, and the filled text is then parsed as HTML so any markup it carries
                // styles the line.
                String result = String.format(res.getString(R.string.health_center_result_text, dd,
                        mFatVery));
                mResultText.setText(Html.fromHtml(result));
                tips.setText(mObesityTip);
            } else if (24 <= mResult && mResult < 28) {
                mResultImage.setImageResource(R.drawable.health_center_male_litlle_fat);
                lp.leftMargin = (int) mManOverWeightStart;
                lp.topMargin = (int) mManOverWeightTop;
                mResultImage.setLayoutParams(lp);
                String result = String.format(res.getString(R.string.health_center_result_text, dd,
                        mFatLitter));
                mResultText.setText(Html.fromHtml(result));
                tips.setText(mOverWeightTip);
            } else if (18.5 <= mResult && mResult < 24) {
                mResultImage.setImageResource(R.drawable.health_center_male_normal);
                lp.leftMargin = (int) mManNormalStart; 
                lp.topMargin = (int) mManNormalTop;
                mResultImage.setLayoutParams(lp);
                String result = String.format(res.getString(R.string.health_center_result_text, dd,
                        mNormal));
                mResultText.setText(Html.fromHtml(result));
                tips.setText(mNormalTip);
            } else if (16 <= mResult && mResult < 18.5) {
                mResultImage.setImageResource(R.drawable.health_center_male_little_thin);
                lp.leftMargin = (int) mManSlimStart; 
                lp.topMargin = (int) mManSlimTop;
                mResultImage.setLayoutParams(lp);
                String result = String.format(res.getString(R.string.health_center_result_text, dd,
                        mThinLitter));
                mResultText.setText(Html.fromHtml(result));
                tips.setText(mSlimTip);
            } else {
                mResultImage.setImageResource(R.drawable.health_center_male_very_thin);
                lp.leftMargin = (int) mManThinStart;
                lp.topMargin = (int) mManThinTop;
                mResultImage.setLayoutParams(lp);
                String result = String.format(res.getString(R.string.health_center_result_text, dd,
                        mThinVery));
                mResultText.setText(Html.fromHtml(result));
                tips.setText(mThinTip);
            }
        } else {
            // The female branch uses the same thresholds, labels and tips as the male one; only
            // the drawables and margin fields differ.
            if (mResult >= 28) {
                mResultImage.setImageResource(R.drawable.health_center_female_very_fat);
                lp.leftMargin = (int) mFemaleObesityStart; 
                lp.topMargin = (int) mFemaleObesityTop;
                mResultImage.setLayoutParams(lp);
                String result = String.format(res.getString(R.string.health_center_result_text, dd,
                        mFatVery));
                mResultText.setText(Html.fromHtml(result));
                tips.setText(mObesityTip);
            } else if (24 <= mResult && mResult < 28) {
                mResultImage.setImageResource(R.drawable.health_center_female_fat);
                lp.leftMargin = (int) mFemaleOverWeightStart; 
                lp.topMargin = (int) mFemaleOverWeightTop;
                mResultImage.setLayoutParams(lp);
                String result = String.format(res.getString(R.string.health_center_result_text, dd,
                        mFatLitter));
                mResultText.setText(Html.fromHtml(result));
                tips.setText(mOverWeightTip);
            } else if (18.5 <= mResult && mResult < 24) {
                mResultImage.setImageResource(R.drawable.health_center_female_normal);
                lp.leftMargin = (int) mFemaleNormalStart; 
                lp.topMargin = (int) mFemaleNormalTop;
                mResultImage.setLayoutParams(lp);
                String result = String.format(res.getString(R.string.health_center_result_text, dd,
                        mNormal));
                mResultText.setText(Html.fromHtml(result));
                tips.setText(mNormalTip);
            } else if (16 <= mResult && mResult < 18.5) {
                mResultImage.setImageResource(R.drawable.health_center_female_thin);
                lp.leftMargin = (int) mFemaleSlimStart;
                lp.topMargin = (int) mFemaleSlimTop;
                mResultImage.setLayoutParams(lp);
                String result = String.format(res.getString(R.string.health_center_result_text, dd,
                        mThinLitter));
                mResultText.setText(Html.fromHtml(result));
                tips.setText(mSlimTip);
            } else {
                mResultImage.setImageResource(R.drawable.health_center_female_very_thin);
                lp.leftMargin = (int) mFemaleThinStart;
                lp.topMargin = (int) mFemaleThinTop;
                mResultImage.setLayoutParams(lp);
                String result = String.format(res.getString(R.string.health_center_result_text, dd,
                        mThinVery));
                mResultText.setText(Html.fromHtml(result));
                tips.setText(mThinTip);
            }
        }
        // Sharing is delegated entirely to ShareFreemeUtil with this activity as the context.
        mShareFreeme = (Button) findViewById(R.id.share_freeme);
        mShareFreeme.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShareFreemeUtil.shareFreemeOS(PhysicalTestResult.this);
            }
        });
    }

    /**
     * Caches the resources handle, the five band labels and the five tips; it must run before
     * getDimention and before the band branches in onCreate read these fields.
     */
    public void init() {
        res = getResources();
        mFatVery = res.getString(R.string.health_center_fat_very);
        mFatLitter = res.getString(R.string.health_center_fat_little);
        mNormal = res.getString(R.string.health_center_normal);
        mThinVery = res.getString(R.string.health_center_thin_very);
        mThinLitter = res.getString(R.string.health_center_thin_little);

        mObesityTip = res.getString(R.string.health_center_obesity_tip);
        mOverWeightTip = res.getString(R.string.health_center_overweight_tip);
        mNormalTip = res.getString(R.string.health_center_normal_tip);
        mSlimTip = res.getString(R.string.health_center_slim_tip);
        mThinTip = res.getString(R.string.health_center_thin_tip);

        mDisplayMetrics = res.getDisplayMetrics();
        mDensity = mDisplayMetrics.density;
    }

    /**
     * Reads every per-band margin with getDimension, which converts the resource unit to pixels
     * for the current display, e.g. a 10dp value becomes 30.0 on a density-3 screen.
     */
    public void getDimention() {
        mManObesityTop = res.getDimension(R.dimen.health_center_man_obesity_top);
        mManObesityStart = res.getDimension(R.dimen.health_center_man_obesity_start);
        mManOverWeightStart = res.getDimension(R.dimen.health_center_man_overweight_start);
        mManOverWeightTop = res.getDimension(R.dimen.health_center_man_overweight_top);
        mManNormalStart = res.getDimension(R.dimen.health_center_man_normal_start);
        mManNormalTop = res.getDimension(R.dimen.health_center_man_normal_top);
        mManSlimStart = res.getDimension(R.dimen.health_center_man_slim_start);
        mManSlimTop = res.getDimension(R.dimen.health_center_man_slim_top);
        mManThinStart = res.getDimension(R.dimen.health_center_man_thin_start);
        mManThinTop = res.getDimension(R.dimen.health_center_man_thin_top);

        mFemaleObesityTop = res.getDimension(R.dimen.health_center_female_obesity_top);
        mFemaleObesityStart = res.getDimension(R.dimen.health_center_female_obesity_start);
        mFemaleOverWeightStart = res.getDimension(R.dimen.health_center_female_overweight_start);
        mFemaleOverWeightTop = res.getDimension(R.dimen.health_center_female_overweight_top);
        mFemaleNormalStart = res.getDimension(R.dimen.health_center_female_normal_start);
        mFemaleNormalTop = res.getDimension(R.dimen.health_center_female_normal_top);
        mFemaleSlimStart = res.getDimension(R.dimen.health_center_female_slim_start);
        mFemaleSlimTop = res.getDimension(R.dimen.health_center_female_slim_top);
        mFemaleThinStart = res.getDimension(R.dimen.health_center_female_thin_start);
        mFemaleThinTop = res.getDimension(R.dimen.health_center_female_thin_top);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as handled so the home case returns true after finishing.
        boolean result = true;
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate arrives as android.R.id.home, and finishing removes
            // this screen.
            case android.R.id.home:
                finish(); // action home, close this activity
                break;
            default:
                // Other items go to the framework default handling.
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
