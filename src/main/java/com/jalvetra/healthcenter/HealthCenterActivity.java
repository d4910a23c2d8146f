/*
 * Shows a health dashboard. It lists three test results (BMI, water intake and vital capacity)
 * read from the "TestResult" preferences, adds today's step count from StepDBService, and combines
 * all four into one 0 to 100 score drawn on a CircularProgressView. onCreate builds the views, the
 * ad banner and two receivers, then calls init to fill the title, icon, unit and result maps that
 * FunctionAdapter reads by list position. onResume recomputes results, out-of-limit flags and the
 * score each time the screen returns. The step receiver calls onResume again whenever a step or
 * date change broadcast arrives. Tapping a row opens the matching test screen, and the menu shares
 * the rounded score.
 */
package com.jalvetra.healthcenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Typeface;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adroi.sdk.AdSize;
import com.adroi.sdk.AdView;
import com.adroi.sdk.AdViewListener;
import com.droi.sdk.selfupdate.DroiUpdate;
import com.jalvetra.channelinfo.ChannelInfo;
import com.jalvetra.healthcenter.DB.StepDBService;
import com.jalvetra.systembartint.SystemBarTintManager;
import com.jalvetra.vitalcapacity.VcTestActivity;
import com.jalvetra.vitalcapacity.VitalcapacityTestGuider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

@SuppressLint("ResourceAsColor")
public class HealthCenterActivity extends Activity {

	private ListView mFuncListView;
	// ListView的数据源。
	private ArrayList<Integer> mList = new ArrayList<Integer>();
	// 保存功能项的标题。
	private HashMap<Integer, Integer> mTitleMap = new HashMap<Integer, Integer>();

	private Context mContext;
	/**
	 * Step database, used to read today's count in init and in onResume.
	 */
	private StepDBService mDBService;

	// 对应功能项的结果。
	private HashMap<Integer, String> mResultMap = new HashMap<Integer, String>();
	// icon
	private HashMap<Integer, Integer> mIconMap = new HashMap<Integer, Integer>();
	// 单位
	private HashMap<Integer, String> mUnitMap = new HashMap<Integer, String>();
	// 对应项是否需要显示红色。
	private boolean mBmiOutOfLimit = false;
	/**
	 * Like mBmiOutOfLimit, this is set in onResume and read by FunctionAdapter to choose the text
	 * color of its row.
	 */
	private boolean mVitalOutOfLimit = false;
	private boolean mWaterOutOfLimit = false;
	/**
	 * True only until the first launch has shown the guide dialog; it mirrors the "is_first"
	 * preference.
	 */
	private boolean mIsFirst = false;
	private int todayStep;

	/**
	 * These are keys into the title, icon, result and unit maps; the values 0 to 2 also serve as
	 * list positions, so the adapter and the click handler switch on position directly.
	 */
	private final static int ITEM_STEP = -1;
	private final static int ITEM_BMI = 0;
	private final static int ITEM_WATER = 1;
	private final static int ITEM_VITAL = 2;

	private SharedPreferences mSp;
	private SharedPreferences.Editor mEditor;
	private FunctionAdapter mAdapter;
	private DisplayMetrics mDisplayMetrics;
	private float mDensity;
	private Paint mPaint;
	private Paint mProgressPaint;
	private SharedPreferences mTimePreferences;
	// 首次启动
	private SharedPreferences mIsFistSp;
	RelativeLayout bannerContainer;
    private AdView bannerAd;

	private static final String TAG = "HealthCenterActivity";

	private Typeface tf;

	/**
	 * Average of the four sub-scores from the last onResume, kept so the share action can put its
	 * rounded value into the message.
	 */
	private float mTotal = 0;
	private SharedPreferences mStepSp;
	private CircularProgressView mProgressView;
	private ChannelInfo mChannelInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_center_activity_health_center);
		
		// The banner ad view is created and attached to banner_container first; its listener only
		// logs each ad event.
		bannerContainer = (RelativeLayout) this.findViewById(R.id.banner_container);
        // 2.创建一个广告实例，传入上下文、广告类型（固定）、appsid（固定）、广告id
        bannerAd = new AdView(this, AdSize.Banner, "YOUR_AD_ID");
        // 3.注册广告事件监听器
        bannerAd.setListener(new AdViewListener() {

            @Override
            public void onAdSwitch() {
                Log.i(TAG, " bannerAd onAdSwitch");
            }

            @Override
        	public void onAdShow() {
        		Log.i(TAG, " bannerAd onAdShow");
        	}

			@Override
        	public void onAdReady() {
        		Log.i(TAG, " bannerAd onAdReady");
        	}

			@Override
			public void onAdFailed(String arg0) {
				Log.i(TAG, " bannerAd onAdFailed arg0 " + arg0);

			}

			@Override
			public void onAdDismissed() {
				Log.i(TAG, " bannerAd onAdDismissed");

			}

			@Override
			public void onAdClick() {
				Log.i(TAG, " bannerAd onAdClick");
				
			}
        });
        // 4.把广告视图加到广告容器里
        bannerContainer.addView(bannerAd);
		
		// Tints the status and navigation bars with the action bar color.
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setTintColor(getResources().getColor(R.color.health_center_actionbar_color));

		mContext = this;
		mDBService = new StepDBService(mContext);

		mFuncListView = (ListView) findViewById(R.id.test_options);

		mFuncListView.setOnItemClickListener(onItemClickListener);
		mProgressView = (CircularProgressView) findViewById(R.id.progress_view);
		// The adapter wraps mList itself, so when init fills mList and notifyDataSetChanged is
		// called later, the rows update without a new adapter.
		mAdapter = new FunctionAdapter(this, mList);
		mFuncListView.setAdapter(mAdapter);
		mPaint = new Paint();
		mProgressPaint = new Paint();
		// "TestResult" holds the BMI, VitalValue, water_num and Vital_Guider values read below;
		// "UpdateTime" holds the day used by healthReceiver.
		mSp = this.getSharedPreferences("TestResult", Context.MODE_PRIVATE);
		mStepSp = this.getSharedPreferences(StepUtils.step_sp_name, Context.MODE_PRIVATE);
		mEditor = mSp.edit();
		mTimePreferences = this.getSharedPreferences("UpdateTime", Context.MODE_PRIVATE);

		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		registerReceiver(healthReceiver, filter);

		IntentFilter stepfilter = new IntentFilter();
		// The step filter has priority 200, and both the step change and date change actions
		// trigger the same refresh.
		stepfilter.setPriority(200);
		stepfilter.addAction(StepUtils.ACTION_STEP_CHANGE);
		stepfilter.addAction(StepUtils.ACTION_DATE_CHANGE);
        registerReceiver(mStepReceiver, stepfilter);

		// init must run here, before the first onResume, because it sets tf and mDensity, which
		// onResume uses for the index text and the stroke widths.
		init();
		mIsFistSp = getSharedPreferences("FirstLaunch", Context.MODE_PRIVATE);
		mIsFirst = mIsFistSp.getBoolean("is_first", true);
		// The guide dialog is shown once; the flag is written false right after, so later launches
		// skip it.
		if (mIsFirst) {
			new GuiderDialog(this).show();
			mIsFistSp.edit().putBoolean("is_first", false).commit();
		}
		DroiUpdate.update(this);
        DroiUpdate.setDefault();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new ChannelInfo is created on each resume; onKeyDown relies on it being set before any
		// key arrives.
		mChannelInfo = new  ChannelInfo();
		// 检查数据集合和本地SharedPreference中是否有结果，有结果就将数值显示在对应项中。
		// 这些值在测试页面完成测试后会有相应改变。
		TextView health_index = (TextView) findViewById(R.id.health_index);
		TextView health_tips = (TextView) findViewById(R.id.health_tips);
		RelativeLayout main_bg = (RelativeLayout) findViewById(R.id.main_bg);
		TextView health_index_value = (TextView) findViewById(R.id.health_index_value);

		// Day offset 0 asks the database for today's count. When the pedometer service is not
		// running, the step row shows no number and the "closed" unit text instead.
		todayStep = mDBService.querybeforeDayStep(0);
		if (StepUtils.isPedometerServiceWorked(mContext)) {
			mUnitMap.put(ITEM_STEP, getResources().getString(R.string.health_center_step_counter_string));
			mResultMap.put(ITEM_STEP, todayStep + "");
		} else {
			mResultMap.put(ITEM_STEP, "");
			mUnitMap.put(ITEM_STEP, getResources().getString(R.string.health_center_step_close));
		}
		// Results are stored as strings and must parse as floats. "0" marks a missing result,
		// which is why each limit check needs a value above 0 before flagging it. BMI is flagged
		// above 28 or below 14, so 30 or 12 shows red and 22 does not.
		String bmi = mSp.getString("BMI", "0");
		mBmiOutOfLimit = Float.valueOf(bmi) > 28 || (Float.valueOf(bmi) < 14 && Float.valueOf(bmi) > 0);
		mResultMap.put(ITEM_BMI, bmi);

		String VitalValue = mSp.getString("VitalValue", "0");
		// Vital capacity is flagged only when it is positive and under 2000, so 1800 shows red and
		// 0 (no result) does not.
		mVitalOutOfLimit = Float.valueOf(VitalValue) < 2000 && Float.valueOf(VitalValue) > 0;
		mResultMap.put(ITEM_VITAL, VitalValue);

		mAdapter.notifyDataSetChanged();

		int WaterNum = mSp.getInt("water_num", 0);
		// The water count is flagged above 12 or between 1 and 3, so 2 or 13 shows red while 0 and
		// 8 do not.
		mWaterOutOfLimit = WaterNum > 12 || (WaterNum > 0 && WaterNum < 4);
		mResultMap.put(ITEM_WATER, WaterNum + "");

		float Water_value = 0;
		float Bmi_value = 0;
		float Vital_value = 0;
		// The water sub-score peaks at 8 and falls linearly toward 0 at 0 and 16: 8 gives 100, 4
		// gives 50 and 14 gives 25. A count of 15 or more is fixed at 30.
		if (WaterNum < 15) {
			Water_value = (1 - Math.abs(WaterNum - 8) / 8f) * 100;
		} else {
			Water_value = 30;
		}

		Bmi_value = Float.valueOf(bmi);
		// The BMI sub-score peaks at 22: 22 gives 100, 33 gives 50 and the default 0 gives 0.
		// Above 43 it is fixed at 30, since the formula would go negative past 44.
		if (Bmi_value <= 43.0) {
			Bmi_value = (1 - Math.abs(Bmi_value - 22) / 22f) * 100;
		} else {
			Bmi_value = 30;
		}

		Vital_value = Float.valueOf(VitalValue);
		// Vital capacity maps linearly above 1200 up to 4000, so 3000 gives 75. Values up to 1200
		// are fixed at 30, values above 4000 are capped at 100, and 0 or less gives 0.
		if (Vital_value > 0 && Vital_value <= 1200) {
			Vital_value = 30;
		} else if(Vital_value > 1200 && Vital_value <= 4000){
			Vital_value = (Vital_value / 4000)*100;
		}else if (Vital_value > 4000) {
			Vital_value = 100;
		} else {
			Vital_value = 0;
		}
		float Step_value=todayStep;
		// Steps score in bands: up to 500 gives 4 and up to 1000 gives 10. After that each 100
		// steps adds 1 point, so 5500 gives 10 + 4500/100 = 55, and the score reaches 100 at 10000
		// and stays capped there.
		if(Step_value<=0){
			Step_value = 0;
		}else if(Step_value>0 && Step_value<=500){
			Step_value=4;
		}else if (Step_value>500 && Step_value <= 1000) {
			Step_value=10;
		}else if(Step_value>1000 && Step_value <= 10000){
			Step_value=10+(Step_value-1000)/100;
		}else if (Step_value>10000) {
			Step_value=100;
		}
		// A plain average of the four sub-scores. For example, water 8 (100), BMI 22 (100), vital
		// 3000 (75) and 5500 steps (55) give 82.5, shown as 83.
		mTotal = (Vital_value + Bmi_value + Water_value + Step_value) / 4;
		mProgressView.setText(Math.round(mTotal) + "");
		mProgressView.setSweep(Math.round(mTotal), mPaint, mProgressPaint);
		// A total of exactly 0, as with no results and no steps, hides the index texts, makes both
		// paints fully transparent and switches to the bright background, so an empty ring is
		// drawn.
		if (mTotal == 0) {
			mPaint.setAlpha(0);
			mProgressPaint.setAlpha(0);
			mProgressView.setColor(getResources().getColor(R.color.health_center_text_transparent));
			mProgressView.setSweep(Math.round(mTotal), mPaint, mProgressPaint);
			health_index_value.setVisibility(View.INVISIBLE);
			health_index.setVisibility(View.INVISIBLE);
			health_tips.setVisibility(View.INVISIBLE);
			main_bg.setBackgroundResource(R.drawable.health_center_center_main_bg_bright);
		} else {
			mPaint.setStyle(Style.STROKE);
			mPaint.setAntiAlias(true);
			// mDensity comes from init, so the strokes are 4 dp wide on any screen density. Alpha
			// is reset to 255 below because the zero branch may have set it to 0 on an earlier
			// resume.
			mPaint.setStrokeWidth(4 * mDensity);
			mPaint.setColor(Color.WHITE);
			mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			mPaint.setAlpha(255);
			mProgressPaint.setStyle(Style.STROKE);
			mProgressPaint.setAntiAlias(true);
			mProgressPaint.setStrokeWidth(4 * mDensity);
			mProgressPaint.setColor(getResources().getColor(R.color.health_center_progress_red));
			mProgressPaint.setAlpha(255);
			main_bg.setBackgroundResource(R.drawable.health_center_center_main_bg);
			mProgressView.setText(Math.round(mTotal) + "");
			health_index_value.setText(Math.round(mTotal) + "");
			health_index_value.setTypeface(tf);
			mProgressView.setSweep(Math.round(mTotal), mPaint, mProgressPaint);
			health_index_value.setVisibility(View.VISIBLE);
			health_index.setVisibility(View.VISIBLE);
			health_tips.setVisibility(View.VISIBLE);
		}
		mProgressView.invalidate();
	}

	// 初始化ListView对应功能项的基本信息，如标题，icon等。
	private void init() {
		String bmi = mSp.getString("BMI", "0");
		String VitalValue = mSp.getString("VitalValue", "0");
		todayStep = mDBService.querybeforeDayStep(0);
		mTitleMap.put(ITEM_STEP, R.string.health_center_step_counter);
		mTitleMap.put(ITEM_WATER, R.string.health_center_water_yield_str);
		mTitleMap.put(ITEM_BMI, R.string.health_center_physical_test_str);
		mTitleMap.put(ITEM_VITAL, R.string.health_center_vital_test_str);

		mIconMap.put(ITEM_STEP, R.drawable.health_center_step_icon);
		mIconMap.put(ITEM_WATER, R.drawable.health_center_water_icon);
		mIconMap.put(ITEM_BMI, R.drawable.health_center_physical_icon);
		mIconMap.put(ITEM_VITAL, R.drawable.health_center_vital_icon);

		String unit = getResources().getString(R.string.health_center_water_unit);
		mUnitMap.put(ITEM_WATER, unit);
		mUnitMap.put(ITEM_BMI, "");
		unit = getResources().getString(R.string.health_center_vital_unit);
		mUnitMap.put(ITEM_VITAL, unit);
		if (StepUtils.isPedometerServiceWorked(mContext)) {
			mUnitMap.put(ITEM_STEP, getResources().getString(R.string.health_center_step_counter_string));
			mResultMap.put(ITEM_STEP, todayStep + "");
		} else {
			mResultMap.put(ITEM_STEP, "");
			mUnitMap.put(ITEM_STEP, getResources().getString(R.string.health_center_step_close));
		}
		// The water result starts as "3" here; onResume replaces it with the stored water_num.
		mResultMap.put(ITEM_WATER, "3");
		mResultMap.put(ITEM_BMI, bmi);
		mResultMap.put(ITEM_VITAL, VitalValue);
		// The list is cleared before it is refilled, so a second call to init does not duplicate
		// rows.
		mList.removeAll(mList);
		// 列表只显示从0开始的功能项，计步项（-1）不在其中。
		for (int i = 0; i < mTitleMap.size() - 1; i++) {
			// mTitleMap has four entries, so the loop adds positions 0, 1 and 2.
			mList.add(i);
		}

		// The typeface is loaded from assets once and reused for the index value and for every row
		// result.
		tf = Typeface.createFromAsset(getAssets(), "fonts/Helvetica.ttf");
		mDisplayMetrics = getResources().getDisplayMetrics();
		mDensity = mDisplayMetrics.density;

	}

	// ListView 设置点击事件。
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		// The switch uses the list position as the item key, which matches the 0 to 2 values in
		// mList.
		@Override
		public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			switch (position) {
			case ITEM_STEP:
				intent.setClass(HealthCenterActivity.this, PedometerActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				break;
			case ITEM_WATER:
				intent.setClass(HealthCenterActivity.this, WaterIntakeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				break;
			case ITEM_BMI:
				intent.setClass(HealthCenterActivity.this, PhysicalTest.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				break;
			case ITEM_VITAL:
				// Until "Vital_Guider" is set true in TestResult, the vital capacity row opens the
				// guide screen instead of the test.
				if (!mSp.getBoolean("Vital_Guider", false)) {
					intent.setClass(HealthCenterActivity.this, VitalcapacityTestGuider.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				} else {
					intent.setClass(HealthCenterActivity.this, VcTestActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}
				break;
			}
		}
	};

	// Adapter类
	public class FunctionAdapter extends ArrayAdapter<Integer> {
		/**
		 * Resource id 0 is passed because getView inflates its own row layout.
		 */
		public FunctionAdapter(Context context, ArrayList<Integer> objects) {
			super(context, 0, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: the child views are looked up once per new row and kept in a
			// ViewHolder stored as the view's tag.
			ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.health_center_function_item, parent, false);
				holder = new ViewHolder();
				holder.functionIcon = (ImageView) convertView.findViewById(R.id.function_icon);
				holder.functionName = (TextView) convertView.findViewById(R.id.function_tv);
				holder.funtionResult = (TextView) convertView.findViewById(R.id.function_tv_result);
				holder.funtionUnit = (TextView) convertView.findViewById(R.id.unit);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every position shown needs an entry in all four maps; init supplies them for
			// positions 0 to 2.
			holder.functionIcon.setImageResource(mIconMap.get(position));
			holder.functionName.setText(mTitleMap.get(position));
			holder.funtionResult.setText(mResultMap.get(position));
			holder.funtionUnit.setText(mUnitMap.get(position));
			holder.funtionResult.setTypeface(tf);
			// The text color is set in every result case, so a recycled row does not keep the red
			// of another row.
			switch (position) {
			case ITEM_STEP:
				break;
			case ITEM_WATER:
				if (mWaterOutOfLimit) {
					holder.funtionResult.setTextColor(getContext().getResources().getColor(R.color.health_center_bmi_color));
				} else {
					holder.funtionResult.setTextColor(getContext().getResources().getColor(R.color.health_center_text_color));
				}
				break;
			case ITEM_BMI:
				if (mBmiOutOfLimit) {
					holder.funtionResult.setTextColor(getContext().getResources().getColor(R.color.health_center_bmi_color));
				} else {
					holder.funtionResult.setTextColor(getContext().getResources().getColor(R.color.health_center_text_color));
				}
				break;
			case ITEM_VITAL:
				if (mVitalOutOfLimit) {
					holder.funtionResult.setTextColor(getContext().getResources().getColor(R.color.health_center_bmi_color));
				} else {
					holder.funtionResult.setTextColor(getContext().getResources().getColor(R.color.health_center_text_color));
				}
				break;
			}
			return convertView;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Each key press is passed to ChannelInfo before the normal key handling.
		mChannelInfo.displaySomeInfo(keyCode, event, mContext);
		return super.onKeyDown(keyCode, event);
	}

	static class ViewHolder {
		ImageView functionIcon;
		TextView functionName;
		TextView funtionResult;
		TextView funtionUnit;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.health_center_share_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The share text puts the rounded mTotal from the last onResume into the share_content
		// string and opens a chooser.
		if (id == R.id.share) {
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getTitle());
			String mShareContent = String.format(getResources().getString(R.string.health_center_share_content), Math.round(mTotal));
			intent.putExtra(android.content.Intent.EXTRA_TEXT, mShareContent);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(intent, getResources().getString(R.string.health_center_share_str)));
			return true;
		} else if (id == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		// Both receivers were registered in onCreate, so they are unregistered here before the ad
		// is destroyed.
		if (healthReceiver != null) {
			unregisterReceiver(healthReceiver);
		}
		if (mStepReceiver != null) {
			unregisterReceiver(mStepReceiver);
		}
		bannerAd.onDesroyAd();
		super.onDestroy();
	}

	/**
	 * Any step or date change broadcast reruns onResume, which refreshes the step row and the
	 * score.
	 */
	private BroadcastReceiver mStepReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			onResume();
		}
	};

	/**
	 * On a Wi-Fi connected event, stores today's day of month in "update_day" at most once per
	 * day; it does no other work.
	 */
	private BroadcastReceiver healthReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("renjing", "intent = " + intent);
			if (intent != null) {
				String action = intent.getAction();
				if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
					Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
					if (null != parcelableExtra) {
						Log.i("renjing", "parcelableExtra = ");
						NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
						State state = networkInfo.getState();
						boolean isConnected = state == State.CONNECTED;
						// Writing the day makes later connect events on the same day skip this
						// block.
						if (isConnected && isCheckOnceOneDay()) {
							Log.i("renjing", "isConnected = " + isConnected);
							int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
							Editor editor = mTimePreferences.edit();
							editor.putInt("update_day", day);
							editor.commit();
						}
					}
				}
			}
		}
	};

	/**
	 * Compares only the day of month with the stored one. The default 0 never matches a real day,
	 * so the first check returns true, and the same date in a later month counts as already
	 * checked.
	 */
	private boolean isCheckOnceOneDay() {
		int lastUpdateSelfDay = mTimePreferences.getInt("update_day", 0);
		int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		return lastUpdateSelfDay != day ? true : false;
	}
}
