/*
 * Shows today's step count, its walking distance and a seven-day step chart, and lets the user
 * start or stop the pedometer service. Today's count is always read from StepDBService as the
 * day-0 total, and the same refresh (progress circle, line chart, distance text) runs in onResume,
 * on step-change and date-change broadcasts, and in part after the toggle button is pressed.
 * Distance uses the body height that PhysicalTest stores as "height" in the "TestResult"
 * preferences. init() must run before any refresh, because it creates the database service, the
 * formatter and the view fields that the refreshes use.
 */
package com.jalvetra.healthcenter;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvetra.healthcenter.DB.StepDBService;
import com.jalvetra.systembartint.SystemBarTintManager;
import com.mcube.lib.ped.PedometerService;

import java.text.DecimalFormat;

public class PedometerActivity extends Activity implements View.OnClickListener{
	private Context mContext;
	private TextView mToggleButton;
	private StepCircularProgressView mStepCircularProgressView;
	private StepLineView mStepLineView;
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;
	private SharedPreferences mSp;
	/**
	 * Height in cm read once in init from the "TestResult" preferences; 0 when no test has been
	 * saved, which falls into the shortest-stride band.
	 */
	private float mHeight;
	private StepDBService mDBService;
	/**
	 * Last day-0 total read from the database; reassigned on every refresh.
	 */
	private int todayStep;
	private int oneDayStep;
	private int twoDayStep;
	private int threeDayStep;
	private int fourDayStep;
	private int fiveDayStep;
	private int sixDayStep;
	/**
	 * Built once in onCreate and used by onClick to both start and stop the same PedometerService.
	 */
	private Intent stepServiceIntent;
	
	private TextView mOneDayShowDateText;
	private TextView mTwoDayShowDateText;
	private TextView mThreeDayShowDateText;
	private TextView mFourDayShowDateText;
	private TextView mFiveDayShowDateText;
	private TextView mSixDayShowDateText;
	
	private TextView mOneDayShowWeekText;
	private TextView mTwoDayShowWeekText;
	private TextView mThreeDayShowWeekText;
	private TextView mFourDayShowWeekText;
	private TextView mFiveDayShowWeekText;
	private TextView mSixDayShowWeekText;
	
	private TextView mSevenDayShowDateText;
	private TextView mSevenDayShowWeekText;
	/**
	 * Pattern "#0.00" gives two decimals and at least one integer digit, e.g. 0.5 becomes "0.50".
	 */
	private DecimalFormat stepDF;
	private TextView mStepDistance;
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        if(actionBar != null) {
        	actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayUseLogoEnabled(false);
			actionBar.setDisplayShowHomeEnabled(false);
        }
		
        this.setContentView(R.layout.health_center_step_layout);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setTintColor(getResources().getColor(
	           	     R.color.health_center_actionbar_color));
		mContext = this;
		// Runs before the receiver is registered, so every view field the handler touches is
		// already set when a broadcast arrives.
		init();
		IntentFilter stepIntentFilter = new IntentFilter();
		// Priority only orders this receiver against others for ordered broadcasts.
		stepIntentFilter.setPriority(400);
		stepIntentFilter.addAction(StepUtils.ACTION_STEP_CHANGE);
		stepIntentFilter.addAction(StepUtils.ACTION_DATE_CHANGE);
		registerReceiver(mReceiver, stepIntentFilter);
		stepServiceIntent = new Intent(this,PedometerService.class);
    }
	
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it updates the screen for the whole
	 * life of the activity, not only while it is visible.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (StepUtils.ACTION_STEP_CHANGE.equals(intent.getAction())) {
				// A step change only moves today's value; the day labels and older days stay as
				// they are.
				todayStep = mDBService.querybeforeDayStep(0);
				mStepCircularProgressView.setProgress(todayStep);
				
				mStepLineView.setTodayStep(todayStep);
				
				mStepDistance.setText(getDistanceByStep(todayStep,mHeight));
			}else if (StepUtils.ACTION_DATE_CHANGE.equals(intent.getAction())) {
				// A new date shifts the whole week, so the chart is reloaded and every date and
				// weekday label is rewritten.
				todayStep = mDBService.querybeforeDayStep(0);
				mStepCircularProgressView.setProgress(todayStep);
				
				mStepLineView.setAllStep();
				
				setShowText();
				
				mStepDistance.setText(getDistanceByStep(todayStep,mHeight));
			}
		}
	};
	
	/**
	 * Refreshes from the database each time the screen returns, picking up steps counted while it
	 * was hidden.
	 */
	protected void onResume() {
		todayStep = mDBService.querybeforeDayStep(0);
		mStepCircularProgressView.setProgress(todayStep);
		
		mStepLineView.setAllStep();
		
		setShowText();
		
		mStepDistance.setText(getDistanceByStep(todayStep,mHeight));
		super.onResume();
	};
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
	
	/**
	 * Order matters: mContext must already be set by onCreate, and mDBService and stepDF are
	 * created before the first distance text is built.
	 */
	private void init() {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		stepDF = new DecimalFormat("#0.00");
		mDBService = new StepDBService(mContext);
		mToggleButton = (TextView) findViewById(R.id.mToggleButton);
		mStepDistance = (TextView) findViewById(R.id.health_center_step_distance_text);
		mSharedPreferences = mContext.getSharedPreferences(StepUtils.step_sp_name, Activity.MODE_PRIVATE);
		mSp = getSharedPreferences(
				"TestResult", Activity.MODE_PRIVATE);
        mHeight = mSp.getFloat("height", 0);
		mEditor = mSharedPreferences.edit();
        todayStep = mDBService.querybeforeDayStep(0);
        mStepDistance.setText(getDistanceByStep(todayStep,mHeight));
		
		// Button text and background show the action a tap will take: the close label while the
		// service runs, the open label otherwise.
		if (StepUtils.isPedometerServiceWorked(mContext)) {
			mToggleButton.setText(mContext
					.getString(R.string.health_center_step_close_string));
			mToggleButton.setBackgroundResource(R.drawable.health_center_step_close);
		} else {
			mToggleButton.setText(mContext
					.getString(R.string.health_center_step_open_string));
			mToggleButton.setBackgroundResource(R.drawable.health_center_step_open);
		}
		ViewGroup.MarginLayoutParams layoutParam = (ViewGroup.MarginLayoutParams) mToggleButton.getLayoutParams();
		// Bottom margin is one twelfth of the screen height, e.g. 160 px on a 1920 px tall screen.
		layoutParam.setMargins(0, 0, 0, (int) (dm.heightPixels/12.0f));
		mToggleButton.setLayoutParams(layoutParam);
		mToggleButton.setOnClickListener(this);
		
		mOneDayShowDateText = (TextView) findViewById(R.id.health_center_step_one_day_date);
		mTwoDayShowDateText = (TextView) findViewById(R.id.health_center_step_two_day_date);
		mThreeDayShowDateText = (TextView) findViewById(R.id.health_center_step_three_day_date);
		mFourDayShowDateText = (TextView) findViewById(R.id.health_center_step_four_day_date);
		mFiveDayShowDateText = (TextView) findViewById(R.id.health_center_step_five_day_date);
		mSixDayShowDateText = (TextView) findViewById(R.id.health_center_step_six_day_date);
		mSevenDayShowDateText = (TextView) findViewById(R.id.health_center_step_seven_day_date);
		
		mOneDayShowWeekText = (TextView) findViewById(R.id.health_center_step_one_day_week);
		mTwoDayShowWeekText = (TextView) findViewById(R.id.health_center_step_two_day_week);
		mThreeDayShowWeekText = (TextView) findViewById(R.id.health_center_step_three_day_week);
		mFourDayShowWeekText = (TextView) findViewById(R.id.health_center_step_four_day_week);
		mFiveDayShowWeekText = (TextView) findViewById(R.id.health_center_step_five_day_week);
		mSixDayShowWeekText = (TextView) findViewById(R.id.health_center_step_six_day_week);
		mSevenDayShowWeekText = (TextView) findViewById(R.id.health_center_step_seven_day_week);
		
		// setShowText only touches the date and week labels found above, so it can run before the
		// chart views are looked up.
		setShowText();
		
		mStepCircularProgressView = (StepCircularProgressView) findViewById(R.id.health_center_step_view_circular);
		mStepLineView = (StepLineView) findViewById(R.id.health_center_step_line_view);
	}
	
	// Stride length in meters chosen by body height in cm; the result is in kilometers.
	private String getDistanceByStep(int todayStep,float height) {
		float result = 0;
		float meterperstep = 0;
		// Bands by height: below 155 gives 0.55 m; 155 to 165 gives 0.6 m; up to 175, 0.65 m; up
		// to 185, 0.70 m; up to 195, 0.75 m; above that, 0.80 m.
		if (height < 155) {
			meterperstep = 0.55f;		
		}else if (height <= 165) {
			meterperstep = 0.6f;		
		}else if (height <= 175) {
			meterperstep = 0.65f;		
		}else if (height <= 185) {
			meterperstep = 0.70f;		
		}else if(height <= 195){
			meterperstep = 0.75f;
		}else{
			meterperstep = 0.80f;
		}
		// Example: 8000 steps at height 170 gives 8000 × 0.65 = 5200 m, divided by 1000 to 5.2,
		// formatted as "5.20".
		result = todayStep * meterperstep / 1000;
		return stepDF.format(result);
	}
	
	
	
	/**
	 * Labels run oldest to newest: the first slot is six days back and the seventh is today.
	 */
	private void setShowText(){
		mOneDayShowDateText.setText(StepUtils.getBeforeDate(mContext, 6).toDateMDString());
		mTwoDayShowDateText.setText(StepUtils.getBeforeDate(mContext, 5).toDateMDString());
		mThreeDayShowDateText.setText(StepUtils.getBeforeDate(mContext, 4).toDateMDString());
		mFourDayShowDateText.setText(StepUtils.getBeforeDate(mContext, 3).toDateMDString());
		mFiveDayShowDateText.setText(StepUtils.getBeforeDate(mContext, 2).toDateMDString());
		mSixDayShowDateText.setText(StepUtils.getBeforeDate(mContext, 1).toDateMDString());
		mSevenDayShowDateText.setText(StepUtils.getBeforeDate(mContext, 0).toDateMDString());
		
		mOneDayShowWeekText.setText(StepUtils.getBeforeDate(mContext, 6).toWeekString());
		mTwoDayShowWeekText.setText(StepUtils.getBeforeDate(mContext, 5).toWeekString());
		mThreeDayShowWeekText.setText(StepUtils.getBeforeDate(mContext, 4).toWeekString());
		mFourDayShowWeekText.setText(StepUtils.getBeforeDate(mContext, 3).toWeekString());
		mFiveDayShowWeekText.setText(StepUtils.getBeforeDate(mContext, 2).toWeekString());
		mSixDayShowWeekText.setText(StepUtils.getBeforeDate(mContext, 1).toWeekString());
		// Today's slot shows a fixed "today" string instead of a weekday name.
		mSevenDayShowWeekText.setText(R.string.health_center_step_today_string);
	}

	@Override
	public void onClick(View view) {
		// Decides from the live service state, not from the stored preference, and then flips it.
		if (StepUtils.isPedometerServiceWorked(mContext)) {
			mToggleButton.setText(mContext
					.getString(R.string.health_center_step_open_string));
			mToggleButton.setBackgroundResource(R.drawable.health_center_step_open);
			stopService(stepServiceIntent);
			// Stored under the step preferences file so other code can read whether the user
			// turned counting on or off.
			mEditor.putBoolean("health_center_step_service_state", false);
		} else {
			mToggleButton.setText(mContext
					.getString(R.string.health_center_step_close_string));
			mToggleButton.setBackgroundResource(R.drawable.health_center_step_close);
			startService(stepServiceIntent);
			mEditor.putBoolean("health_center_step_service_state", true);
		}
		// commit writes the flag synchronously before the count is reloaded.
		mEditor.commit();
		// Only the progress circle is refreshed here; the chart and distance wait for the next
		// broadcast or resume.
		todayStep = mDBService.querybeforeDayStep(0);
		mStepCircularProgressView.setProgress(todayStep);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
               // The action bar's up arrow just closes this screen.
               finish();
               return true;
        }
        return super.onOptionsItemSelected(item);
    }
	
}
