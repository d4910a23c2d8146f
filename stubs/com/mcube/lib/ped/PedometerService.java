/*
 * Stand-in for the outside sensor library's PedometerService, which can't be had here. It counts
 * real steps from the platform's step-detector sensor and reports them the way
 * StepBroadcastReceiver reads a report: the "step" extra on StepUtils.ACTION_STEP_CHANGE carries
 * the running count since the service started, first at the tenth step, then at every step.
 */
package com.mcube.lib.ped;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

import com.jalvetra.healthcenter.StepUtils;

public class PedometerService extends Service implements SensorEventListener {
    /** Steps counted before the first report, which the receiver takes as 10 at once. */
    private static final int FIRST_REPORT = 10;

    private SensorManager mSensorManager;
    private int mSteps;

    @Override
    public void onCreate() {
        super.onCreate();
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor detector = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        if (detector != null) {
            mSensorManager.registerListener(this, detector, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The step detector sends one event per step.
        mSteps++;
        if (mSteps >= FIRST_REPORT) {
            Intent report = new Intent(StepUtils.ACTION_STEP_CHANGE);
            report.putExtra("step", mSteps);
            sendBroadcast(report);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onDestroy() {
        mSensorManager.unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
