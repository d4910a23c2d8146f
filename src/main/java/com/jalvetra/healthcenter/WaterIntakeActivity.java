/*
 * Counts the cups of water drunk and keeps that count under "water_num", where the home screen's
 * water row reads it. onCreate loads the stored count and gives both buttons one listener. That
 * listener changes the count, commits it and redraws the label, so after any click the label and
 * the stored value agree.
 */
package com.jalvetra.healthcenter;

import android.app.ActionBar;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvetra.systembartint.SystemBarTintManager;

/**
 * Counts the cups of water drunk. Each change is stored at once as "water_num" in the "TestResult"
 * preferences, which the home screen reads.
 */
public class WaterIntakeActivity extends Activity {
	private SharedPreferences mSp;
	private TextView mWaterNumText;
	private int mWaterNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayUseLogoEnabled(false);
			actionBar.setDisplayShowHomeEnabled(false);
		}
		setContentView(R.layout.health_center_water_layout);
		// The bars are enabled before setTintColor, because SystemBarTintManager only colours a
		// bar whose tint is already on.
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setTintColor(getResources().getColor(
				R.color.health_center_actionbar_color));
		mSp = getSharedPreferences("TestResult", MODE_PRIVATE);
		mWaterNum = mSp.getInt("water_num", 0);
		mWaterNumText = (TextView) findViewById(R.id.water_num_text);
		((Button) findViewById(R.id.water_add)).setOnClickListener(mOnClickListener);
		((Button) findViewById(R.id.water_remove)).setOnClickListener(mOnClickListener);
		showWaterNum();
	}

	/**
	 * Any click that is not on water_add counts as a remove. A count of 0 stays at 0, so the
	 * stored value never goes negative.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.water_add) {
				mWaterNum++;
			} else if (mWaterNum > 0) {
				mWaterNum--;
			}
			SharedPreferences.Editor editor = mSp.edit();
			editor.putInt("water_num", mWaterNum);
			// commit writes synchronously, so the new count is already stored when this screen
			// closes.
			editor.commit();
			showWaterNum();
		}
	};

	private void showWaterNum() {
		mWaterNumText.setText(mWaterNum + " "
				+ getResources().getString(R.string.health_center_water_unit));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The action bar's up arrow simply finishes this screen.
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
