/*
 * Opens the heart rate result screen, which only shows its layout.
 */
package com.jalvetra.healthcenter;

import android.app.Activity;
import android.os.Bundle;

public class HeartRateResult extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_center_heart_rate_test_result);
	}

}
