/*
 * Shows a start screen for the vital capacity test, records in the "TestResult" preferences that
 * this guide was shown, then on a button tap closes itself and opens VcTestActivity.
 */
package com.jalvetra.vitalcapacity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jalvetra.healthcenter.R;

public class VitalcapacityTestGuider extends Activity implements View.OnClickListener{

    Button startToPlay;
    SharedPreferences mSharedPres;
    private SharedPreferences.Editor mEditor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets the "Vital_Guider" flag to true on every creation, using commit so it is written
        // synchronously before the layout loads.
        mSharedPres=getSharedPreferences("TestResult", MODE_PRIVATE);
        mEditor=mSharedPres.edit();
        mEditor.putBoolean("Vital_Guider", true);
        mEditor.commit();
        setContentView(R.layout.health_center_vital_capacity_startplay_view);
        startToPlay = (Button) findViewById(R.id.start_to_play);
        startToPlay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Finishing first keeps this guide off the back stack, so Back from the test does not
        // return here.
        finish();
        Intent mainintent = new Intent();
        mainintent.setClass(VitalcapacityTestGuider.this, VcTestActivity.class);
        // Reuses VcTestActivity if it is already on top instead of stacking a second copy.
        mainintent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(mainintent);
    }
}
