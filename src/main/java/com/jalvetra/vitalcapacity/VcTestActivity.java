/*
 * Runs the vital-capacity test screen, driving a CircularProgressView gauge and two result texts
 * through codes posted to mHandler. A VitalcapacityDetectThread receives that handler. Code 2
 * calls its getNoiseLevel, code 0 reads the raw result from the "TestResult" preferences, shows
 * and stores it, code 1 shows a description and enables retry and share, and code 3 shows a zero
 * result. This class posts only codes 2 and 3 itself: 2 from the play-again button, 3 after the
 * screen turns off. Pause, stop and back stop the detector.
 */
package com.jalvetra.vitalcapacity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adroi.sdk.AdSize;
import com.adroi.sdk.AdView;
import com.adroi.sdk.AdViewListener;
import com.jalvetra.healthcenter.R;
import com.jalvetra.systembartint.SystemBarTintManager;
import com.jalvetra.utils.ShareFreemeUtil;

public class VcTestActivity extends Activity implements OnClickListener {

	private CircularProgressView mCircularView;
	private TextView mValueText;
	private TextView mDescText;
	private Button mPlayAgagin;
	private Button mShareFreeme;
	private VitalcapacityDetectThread detectThread;

	/**
	 * Result in gauge degrees (raw stored value / 15); only the gauge is capped at 240, not this
	 * value.
	 */
	private float vital_value;

	/**
	 * Set true only when code 1 arrives and reset by play-again; onResume uses it to decide
	 * whether the share button shows.
	 */
	private boolean isAgainEnabled = false;

	private SharedPreferences mSharedPres;
	private Editor mEditor;
	private static final String TAG = "VcTestActivity";

	RelativeLayout bannerContainer2;
	private AdView bannerAd;
	private LinearLayout vc_circular_view_loyout;
	private LinearLayout vc_text_view_loyout;

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				mSharedPres = getSharedPreferences("TestResult",
						Context.MODE_PRIVATE);
				// The raw value is stored as an int; 0 is used when none has been saved.
				vital_value = mSharedPres.getInt("vital_capacity", 0);
				Log.v("renjing", "vital_value" + vital_value);
				// Raw value to degrees, e.g. 1800 / 15 = 120.
				vital_value = (vital_value) / 15F;
				// Only the gauge is capped at its full 240-degree arc; raw 4500 gives 300 here, a
				// full arc, yet the text shows (int)(300 * 33.3) = 9990ML.
				if (vital_value > 240) {
					mCircularView.setSweep(240);
				} else if (vital_value < 0) {
					vital_value = 00;
					mCircularView.setSweep(vital_value);
				} else {
					mCircularView.setSweep(vital_value);
				}
				mValueText.setVisibility(View.VISIBLE);
				// Millilitres are degrees times 33.3, truncated; 120 degrees shows 3996ML.
				mValueText.setText((int) (vital_value * 33.3) + "ML");
				mEditor = mSharedPres.edit();
				// Saves the same truncated figure that is shown, as a string under "VitalValue".
				mEditor.putString("VitalValue", "" + (int) (vital_value * 33.3));
				mEditor.commit();
			} else if (msg.what == 1) {
				mDescText.setVisibility(View.VISIBLE);
				// Bands apply to the degree value from the last code 0, e.g. 120 falls in the
				// third band (< 150); with no earlier code 0 it is still 0.
				if (vital_value < 50) {
					mDescText.setText(getResources().getString(
							R.string.health_center_vital_capacity_result1));
				} else if (vital_value < 100) {
					mDescText.setText(getResources().getString(
							R.string.health_center_vital_capacity_result2));
				} else if (vital_value < 150) {
					mDescText.setText(getResources().getString(
							R.string.health_center_vital_capacity_result3));
				} else {
					mDescText.setText(getResources().getString(
							R.string.health_center_vital_capacity_result4));
				}
				mPlayAgagin.setEnabled(true);
				mPlayAgagin
						.setBackgroundResource(R.drawable.health_center_vital_capacity_play_button);
				isAgainEnabled = true;
				mShareFreeme.setVisibility(View.VISIBLE);

			} else if (msg.what == 2) {
				// Code 2 starts measuring on whichever detector detectThread holds at that moment.
				detectThread.getNoiseLevel(getApplicationContext());
			} else if (msg.what == 3) {
				// The screen-off result shows 0ML and the first band's text, but it does not
				// re-enable play-again or show the share button.
				mValueText.setVisibility(View.VISIBLE);
				mValueText.setText("0" + "ML");
				mDescText.setVisibility(View.VISIBLE);
				mDescText.setText(getResources().getString(
						R.string.health_center_vital_capacity_result1));

			}
		}
	};

	private BroadcastReceiver screenOffBroadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				Log.v("renjing", "ACTION_SCREEN_OFF");
				// Posts the zero result, 500 ms later, only while no value is shown yet.
				if (!mValueText.isShown()) {
					mHandler.sendEmptyMessageDelayed(3, 500);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// register receiver
		IntentFilter filter_screen = new IntentFilter();
		filter_screen.addAction(Intent.ACTION_SCREEN_OFF);
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(screenOffBroadcast, filter_screen);
		// Keeps the display on during the test, so the screen-off path runs only on an explicit
		// power-off.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		ActionBar actionBar = this.getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayUseLogoEnabled(false);
			actionBar.setDisplayShowHomeEnabled(false);
		}
		setContentView(R.layout.health_center_vital_capacity_view);
		bannerContainer2 = (RelativeLayout) this
				.findViewById(R.id.banner_container2);
		// 第一步：创建旗帜广告View
		bannerAd = new AdView(this, AdSize.Banner, "YOUR_AD_PLACEMENT_ID");
		// 设置广告监听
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

		// 第三步：获得需要展示广告的布局容器，并将bannerAd加入布局容器。
		bannerContainer2.addView(bannerAd);

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setTintColor(getResources().getColor(
				R.color.health_center_actionbar_color));
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		vc_circular_view_loyout = (LinearLayout) findViewById(R.id.health_center_vc_circular_view_loyout);
		vc_text_view_loyout = (LinearLayout) findViewById(R.id.health_center_vc_text_view_loyout);
		int mheight = metrics.heightPixels;

		// Top paddings are fixed fractions of screen height: 5/40 for the gauge and 21/80 for the
		// texts, e.g. 240 px and 504 px on a 1920 px screen.
		vc_circular_view_loyout.setPadding(0,
				(int) (mheight / 40F * 5F), 0, 0);
		vc_text_view_loyout.setPadding(0,
				(int) (mheight / 80F * 21F), 0, 0);
		mCircularView = (CircularProgressView) findViewById(R.id.vital_capacity_bar);
		mValueText = (TextView) findViewById(R.id.vital_capacity_value_text);
		mDescText = (TextView) findViewById(R.id.vital_capacity_desc_text);
		mDescText.setMovementMethod(ScrollingMovementMethod.getInstance());
		mDescText.setMovementMethod(ScrollingMovementMethod.getInstance());
		// Creates the gauge's paints and bounds before its first draw, with a 1-degree target.
		mCircularView.setSweep(1F);

		// Creating the detector does not start a measurement; only code 2, posted by play-again,
		// does.
		detectThread = new VitalcapacityDetectThread(mHandler);

		mPlayAgagin = (Button) findViewById(R.id.play_again);
		mPlayAgagin.setOnClickListener(this);
		mShareFreeme = (Button) findViewById(R.id.share_freeme);
		mShareFreeme.setOnClickListener(this);
		isAgainEnabled = false;
	}

	@Override
	protected void onDestroy() {
		// Ad cleanup runs before the receiver is unregistered and before super.onDestroy.
		bannerAd.onDesroyAd();
		unregisterReceiver(screenOffBroadcast);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restores the share button's visibility after the activity returns, using the flag set by
		// code 1.
		if (true == isAgainEnabled) {
			mShareFreeme.setVisibility(View.VISIBLE);
		} else {
			mShareFreeme.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		boolean result = false;
		switch (id) {
		case android.R.id.home:
			// Calls the superclass directly, skipping this class's onBackPressed and its
			// stopThread; onPause still stops the detector as the activity finishes.
			super.onBackPressed();
			result = true;
			break;
		case R.id.help:
			Intent intent = new Intent();
			intent.setClass(VcTestActivity.this,
					VitalcapacityTestGuider.class);
			// SINGLE_TOP reuses the guide if it is already on top instead of stacking another
			// copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
		default:
			break;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_again:
			// Resets the gauge to 1 degree; calcSpeed then animates it down 10 degrees per frame.
			mCircularView.setSweep(1F);
			mValueText.setVisibility(View.INVISIBLE);
			mDescText.setVisibility(View.INVISIBLE);
			mShareFreeme.setVisibility(View.INVISIBLE);
			isAgainEnabled = false;
			mPlayAgagin.setText(getResources().getString(
					R.string.health_center_vital_capacity_tryagain));
			mPlayAgagin.setEnabled(false);
			mPlayAgagin
					.setBackgroundResource(R.drawable.health_center_vital_testing);
			// A new detector bound to the same handler replaces the old one, and measuring starts
			// 500 ms later through code 2.
			detectThread = new VitalcapacityDetectThread(mHandler);
			mHandler.sendEmptyMessageDelayed(2, 500);
			break;
		case R.id.share_freeme:
		    ShareFreemeUtil.shareFreemeOS(VcTestActivity.this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The detector is stopped after the superclass has handled back; onPause and onStop also
		// call stopThread, so one exit can stop it more than once.
		detectThread.stopThread();
	}

	@Override
	protected void onPause() {
		super.onPause();
		detectThread.stopThread();
	}

	@Override
	protected void onStop() {
		super.onStop();
		detectThread.stopThread();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.health_center_help_menu, menu);
		// Returning true makes the inflated help menu show.
		return true;
	}

}
