/*
 * Keeps today's step total current on each step broadcast, rebroadcasts the system date change
 * under the app's own action, and starts PedometerService after boot when a saved flag is on. For
 * a step change it reads today's total from StepDBService, adds 1 or 10 depending on the raw
 * counter in the intent, and writes the new total and the counter to SharedPreferences. It then
 * updates today's database row, or inserts one if there is none.
 */
package com.jalvetra.healthcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.jalvetra.healthcenter.DB.StepDBService;
import com.mcube.lib.ped.PedometerService;

public class StepBroadcastReceiver extends BroadcastReceiver{

    /**
     * Created on first use in onReceive and kept on this receiver object for any later broadcast
     * it handles.
     */
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    private int step;
    private int todayStep;
    /**
     * Raw counter from the previous step broadcast, compared with the new one to choose the
     * increment.
     */
    private int todayLastStep;
    private int oneDayStep;
    private int twoDayStep;
    private int threeDayStep;
    private int fourDayStep;
    private int fiveDayStep;
    private int sixDayStep;

    private StepDBService mDBService;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Read before the action check; it is 0 when the extra is absent.
        step = intent.getIntExtra("step", 0);
        if (StepUtils.ACTION_STEP_CHANGE.equals(intent.getAction())) {
            if (mSharedPreferences == null) {
                mSharedPreferences = context.getSharedPreferences(StepUtils.step_sp_name,
                        Context.MODE_PRIVATE);
            }
            if (mDBService == null) {
                mDBService = new StepDBService(context);
            }
            // The database row, not the preference, is the base the increment is added to.
            todayStep = mDBService.querybeforeDayStep(0);
            todayLastStep = mSharedPreferences.getInt(StepUtils.today_last_step, 0);
            if (mEditor == null) {
                mEditor = mSharedPreferences.edit();
            }
            // a hardware count of 10, or a jump of more than 9, adds 10 steps at once
            if (step != 10 && step - todayLastStep <= 9) {
                mEditor.putInt(StepUtils.today_step,
                        todayStep + 1);
            } else {
                mEditor.putInt(StepUtils.today_step,
                        todayStep + 10);
            }
            // The raw counter is stored so the next broadcast measures its jump from here.
            mEditor.putInt(StepUtils.today_last_step, step);
            // commit writes synchronously, so the read on the next line sees the new total.
            mEditor.commit();
            todayStep = mSharedPreferences.getInt(StepUtils.today_step, 0);
            // Today's row is keyed by the date string for offset 0; an existing row gets the new
            // total, otherwise a row is inserted with three empty strings for the remaining
            // columns.
            if (mDBService.isExistData(StepUtils.getBeforeDate(context, 0).toDateString())) {
                mDBService.update(StepUtils.getBeforeDate(context, 0).toDateString(),
                        todayStep);
            } else {
                mDBService
                        .insert(StepUtils.getBeforeDate(context, 0).toDateString(), todayStep,
                                "", "", "");
            }
        }
        else if (Intent.ACTION_DATE_CHANGED.equals(intent.getAction())) {
            // Sent under the app's own action so its listeners learn that the day has changed.
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(StepUtils.ACTION_DATE_CHANGE);
            context.sendBroadcast(broadcastIntent, null);
        }
        else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            if (mSharedPreferences == null) {
                mSharedPreferences = context.getSharedPreferences(StepUtils.step_sp_name,
                        Context.MODE_PRIVATE);
            }
            // The service is started only when the saved flag is true; a missing flag counts as
            // off.
            if (mSharedPreferences.getBoolean("health_center_step_service_state", false)) {
                Intent i = new Intent(context, PedometerService.class);
                context.startService(i);
            }
        }
    }

}
