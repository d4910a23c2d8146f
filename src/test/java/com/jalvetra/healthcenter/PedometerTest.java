/*
 * Checks the step counter end to end. It covers the step-detector service writing today's count,
 * step-change reports, relayed date changes and restart on boot. It also covers the seven-day
 * screen with its service toggle, distance by height, date formatting and the chart scale.
 * todaySteps reads today's row from the step database. broadcast sends an intent and idles the
 * main looper, so receivers have run before each check. stepPrefs opens the preferences that
 * record whether the service should run.
 */
package com.jalvetra.healthcenter;

import static com.jalvetra.healthcenter.BmiTest.text;
import static com.jalvetra.healthcenter.HealthCenterActivityTest.results;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.jalvetra.healthcenter.DB.DateBean;
import com.jalvetra.healthcenter.DB.StepDBService;
import com.mcube.lib.ped.PedometerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Method;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PedometerTest {
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Day offset 0 is today.
     */
    int todaySteps() {
        return new StepDBService(app).querybeforeDayStep(0);
    }

    void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    SharedPreferences stepPrefs() {
        return app.getSharedPreferences(StepUtils.step_sp_name, Context.MODE_PRIVATE);
    }

    @Test
    public void detectedStepsReachTodaysRowAndTheDistance() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor detector = ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR);
        shadowOf(sensors).addSensor(detector);
        // The service is created after the sensor is added, so the step detector exists when it
        // starts. Each event carries the value 1 and a rising timestamp. The looper is idled after
        // each event, so each step is stored before the next.
        Robolectric.buildService(PedometerService.class).create();
        for (int i = 1; i <= 110; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(detector).setValues(new float[] {1f}).setTimestamp(i).build());
            ShadowLooper.idleMainLooper();
        }
        assertEquals(110, todaySteps());
        results().edit().putFloat("height", 170f).commit();
        PedometerActivity screen = Robolectric.buildActivity(PedometerActivity.class).setup().get();
        // At 170 cm, 110 steps fall in the 0.65 km per 1000 steps bracket from
        // distanceFollowsTheHeightBrackets. That gives 110 * 0.65 / 1000 = 0.0715, shown as
        // "0.07".
        assertEquals("0.07", text(screen, R.id.health_center_step_distance_text));
    }

    @Test
    public void reportsAddOneStepOrTenAtOnce() {
        // Each pair is the reported "step" value and the expected total after it. The totals mean
        // the five reports add 10, 1, 1, 10 and 10 steps.
        int[][] reports = {{10, 10}, {11, 11}, {20, 12}, {30, 22}, {10, 32}};
        for (int[] report : reports) {
            broadcast(new Intent(StepUtils.ACTION_STEP_CHANGE).putExtra("step", report[0]));
            assertEquals("after step=" + report[0], report[1], todaySteps());
        }
    }

    @Test
    public void dateChangeIsRelayedUnderTheAppsAction() {
        // The system date-change broadcast must lead the app to send a broadcast of
        // StepUtils.ACTION_DATE_CHANGE.
        broadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> StepUtils.ACTION_DATE_CHANGE.equals(i.getAction())));
    }

    @Test
    public void bootRestartsTheServiceOnlyWhenLeftOn() {
        // With no saved "on" state, a boot starts nothing. Once health_center_step_service_state
        // is true, the same boot starts PedometerService.
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());
        stepPrefs().edit().putBoolean("health_center_step_service_state", true).commit();
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(PedometerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void screenShowsSevenDaysAndItsToggleRunsTheService() {
        PedometerActivity screen = Robolectric.buildActivity(PedometerActivity.class).setup().get();
        // The last date label is today and the first is six days back. The last week label reads
        // "Today", and the one before it shows yesterday's weekday.
        assertEquals(StepUtils.getBeforeDate(app, 0).toDateMDString(), text(screen, R.id.health_center_step_seven_day_date));
        assertEquals(StepUtils.getBeforeDate(app, 6).toDateMDString(), text(screen, R.id.health_center_step_one_day_date));
        assertEquals("Today", text(screen, R.id.health_center_step_seven_day_week));
        assertEquals(StepUtils.getBeforeDate(app, 1).toWeekString(), text(screen, R.id.health_center_step_six_day_week));

        // The first click starts the service, stores the "on" state and relabels the button "Turn
        // off".
        screen.findViewById(R.id.mToggleButton).performClick();
        assertEquals(PedometerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(stepPrefs().getBoolean("health_center_step_service_state", false));
        assertEquals("Turn off", text(screen, R.id.mToggleButton));

        // Listing PedometerService as running makes the second click take the stop path. The
        // service is stopped, the state is stored as false and the label goes back to "Turn on".
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, PedometerService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        screen.findViewById(R.id.mToggleButton).performClick();
        assertEquals(PedometerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(stepPrefs().getBoolean("health_center_step_service_state", true));
        assertEquals("Turn on", text(screen, R.id.mToggleButton));
    }

    @Test
    public void distanceFollowsTheHeightBrackets() {
        // Today holds 1000 steps, so each shown distance is the km for a thousand steps at that
        // height.
        new StepDBService(app).insert(StepUtils.getBeforeDate(app, 0).toDateString(), 1000, "", "", "");
        // The heights pair with the km values: 0 and 154 give 0.55, 155 and 165 give 0.60, 165.5
        // and 175 give 0.65, 185 gives 0.70, 195 gives 0.75 and 196 gives 0.80. A stored height of
        // 0 therefore falls in the lowest bracket.
        float[] heights = {0f, 154f, 155f, 165f, 165.5f, 175f, 185f, 195f, 196f};
        String[] km = {"0.55", "0.55", "0.60", "0.60", "0.65", "0.65", "0.70", "0.75", "0.80"};
        for (int i = 0; i < heights.length; i++) {
            results().edit().putFloat("height", heights[i]).commit();
            PedometerActivity screen = Robolectric.buildActivity(PedometerActivity.class).setup().get();
            assertEquals("height " + heights[i], km[i], text(screen, R.id.health_center_step_distance_text));
        }
    }

    @Test
    public void dateStringsPadMonthAndDay() {
        // Months are passed as calendar months, so 5 is May. Single-digit months and days are
        // padded to two digits in both formats, and toString adds a new line and the short
        // weekday.
        int[][] dates = {{5, 7}, {5, 17}, {11, 7}, {11, 17}};
        String[] compact = {"20230507", "20230517", "20231107", "20231117"};
        String[] shortText = {"05/07", "05/17", "11/07", "11/17"};
        String[] week = {"Sun", "Wed", "Tue", "Fri"};
        for (int i = 0; i < dates.length; i++) {
            DateBean date = new DateBean(app, 2023, dates[i][0], dates[i][1]);
            assertEquals(compact[i], date.toDateString());
            assertEquals(shortText[i], date.toDateMDString());
            assertEquals(shortText[i] + "\n" + week[i], date.toString());
        }
    }

    @Test
    public void chartScaleIsTheSmallestMultipleOfTheGoalThatFits() throws Exception {
        StepLineView chart = new StepLineView(app, null);
        // checkProcent is private, so it is called by reflection with each step count and a goal
        // of 10000.
        Method scale = StepLineView.class.getDeclaredMethod("checkProcent", int.class, int.class);
        scale.setAccessible(true);
        int[] steps = {0, 20000, 20001, 30000, 45000, 70000, 70001, 200000};
        // The result is 1/n for the smallest n from 2 to 8 with n * 10000 at least the step count.
        // 45000 needs 5, 70001 needs 8, and 200000 stays at 8.
        float[] expected = {1f / 2, 1f / 2, 1f / 3, 1f / 3, 1f / 5, 1f / 7, 1f / 8, 1f / 8};
        for (int i = 0; i < steps.length; i++) {
            assertEquals("steps " + steps[i], expected[i], (Float) scale.invoke(chart, steps[i], 10000), 0f);
        }
    }

    @Test
    public void ringAndChartMadeInCodeDraw() {
        // Both views are built without a layout and drawn on a 1000-pixel square bitmap. The test
        // passes when drawing at 2500 steps throws nothing.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888));
        StepCircularProgressView ring = new StepCircularProgressView(app);
        ring.setProgress(2500);
        ring.draw(canvas);
        StepLineView chart = new StepLineView(app);
        chart.setTodayStep(2500);
        chart.draw(canvas);
    }
}
