/*
 * Collects height, weight, age and sex, computes a BMI and opens PhysicalTestResult with it. On
 * valid input the BMI is also saved as a string and the height as a float in the "TestResult"
 * preferences, where PedometerActivity reads the height. init() wires the submit button and the
 * sex radio group before the preferences are opened, so the click listener relies on mEditor being
 * set by the end of onCreate.
 */
package com.jalvetra.healthcenter;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.jalvetra.systembartint.SystemBarTintManager;

public class PhysicalTest extends Activity {

	RadioGroup mSexRadioGroup;
	Button submitButton;
	EditText heightText;
	EditText weightText;
	EditText ageText;
	float mHeight;
	float mWeight;
	float mBmiResult;
	/**
	 * Defaults to male until the radio group reports a change.
	 */
	Boolean isMale = true;
	private SharedPreferences mSp; // 用来保存个人信息参数
	private SharedPreferences.Editor mEditor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getActionBar();
		 if(actionBar != null) {
	        	actionBar.setDisplayHomeAsUpEnabled(true);
				actionBar.setDisplayUseLogoEnabled(false);
				actionBar.setDisplayShowHomeEnabled(false);
	        }
		setContentView(R.layout.health_center_physical_test_layout);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setTintColor(getResources().getColor(
	           	     R.color.health_center_actionbar_color));
		init();
		mSp = getSharedPreferences(
				"TestResult", MODE_PRIVATE);
        mEditor = mSp.edit();

	}

	public void init() { 
		submitButton = (Button) findViewById(R.id.submit);
		submitButton.setOnClickListener(mOnClickListener);
		heightText = (EditText) findViewById(R.id.height_edittext);
		weightText = (EditText) findViewById(R.id.weight_edittext);
		ageText = (EditText) findViewById(R.id.age_edittext);
		mSexRadioGroup = (RadioGroup) findViewById(R.id.sex_radiogroup);
		// Any checked id other than the male button counts as female.
		mSexRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkId) {
						if (checkId == R.id.sex_male) {
							isMale = true;
						} else {
							isMale = false;
						}

					}
				});
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		// Lives in the listener, so the toast throttle is shared by every tap for the life of the
		// activity.
		long lastToastTime = 0;

		@Override
		public void onClick(View v) {
			long currentTime = 0;
			String heightStr = heightText.getText().toString();
			String weightStr = weightText.getText().toString();
			String ageStr = ageText.getText().toString();
			Log.i("HealthLog", "weightStr = " + weightStr);
			// A field that is empty or holds only "." counts as missing, since neither can be
			// parsed as a number.
			if (heightStr.equals("") || heightStr == null || weightStr.equals("")
					|| weightStr == null || ageStr.equals("") || ageStr == null || heightStr.equals(".") 
					|| weightStr.equals(".") || ageStr.equals(".")) {
				currentTime = System.currentTimeMillis();
				// Shows the missing-input toast at most once per 2000 ms, so fast repeated taps do
				// not stack toasts.
				if (currentTime - lastToastTime > 2000) {
				Toast.makeText(PhysicalTest.this, R.string.health_center_toast,
						Toast.LENGTH_SHORT).show();
				Log.i("HealthLog", "Toast.LENGTH_SHORT = " + Toast.LENGTH_SHORT);
				 lastToastTime = System.currentTimeMillis();
				}
			}else if(Float.parseFloat(heightStr) == 0 || Float.parseFloat(weightStr) == 0 || ageStr.equals("0")){
		      Toast.makeText(PhysicalTest.this, R.string.health_center_input_limit,
                        Toast.LENGTH_SHORT).show();
			} else {
				mHeight = Float.parseFloat(heightStr);
				mWeight = Float.parseFloat(weightStr);
				// Height in cm is turned into squared metres; e.g. 170 cm and 65 kg give 65 / 2.89
				// ≈ 22.49, which the next line rounds to 22.5.
				mBmiResult = mWeight/(mHeight*mHeight/10000);
				mBmiResult = (float)Math.round((mBmiResult*10))/10;// round BMI to one decimal place
				Intent intent = new Intent();
				intent.setClass(PhysicalTest.this, PhysicalTestResult.class);
				// The result screen receives the sex flag and the rounded BMI as extras.
				intent.putExtra("sex", isMale);
				intent.putExtra("result", mBmiResult);
				startActivity(intent);
				// These values are saved after the result screen is requested; commit writes them
				// synchronously.
				mEditor.putString("BMI", String.valueOf(mBmiResult));
				mEditor.putFloat("height", mHeight);
				mEditor.commit();
				
			}

		}
	};
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
               finish();
               return true;
        }
        return super.onOptionsItemSelected(item);
    }
	

}
