/*
 * Exercises the home screen from launch through its rows, health index, share menu, broadcasts,
 * bar tint, hidden key sequence and first-launch guide. The static helpers are shared with the
 * other tests. results opens the "TestResult" preferences that the result screens write and the
 * home screen reads. launchHome starts the home screen as a launcher would, and row and index read
 * what it shows. Robolectric gives each test fresh application data, so stored values last only
 * within one test.
 */
package com.jalvetra.healthcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvetra.healthcenter.DB.StepDBService;
import com.jalvetra.vitalcapacity.VcTestActivity;
import com.jalvetra.vitalcapacity.VitalcapacityTestGuider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class HealthCenterActivityTest {
    /**
     * The text colour a row's result is expected to take for the BMI of 30 and the 2 cups stored
     * below.
     */
    static final int RED = 0xFFE53935;

    static SharedPreferences results() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("TestResult", Context.MODE_PRIVATE);
    }

    /**
     * The intent matches a launcher start. setup runs create, start and resume, so rows and index
     * are filled before the caller reads them.
     */
    static ActivityController<HealthCenterActivity> launchHome() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.jalvetra.healthcenter");
        return Robolectric.buildActivity(HealthCenterActivity.class, launch).setup();
    }

    /** The result text of a home row, as the list's adapter draws it now. */
    static TextView row(Activity home, int position) {
        ListView list = home.findViewById(R.id.test_options);
        // A null convert view makes the adapter build a new row. The result therefore reflects the
        // adapter's data at this moment, whether or not the list has laid out that position.
        return list.getAdapter().getView(position, null, list).findViewById(R.id.function_tv_result);
    }

    static String index(Activity home) {
        TextView value = home.findViewById(R.id.health_index_value);
        // A visible value comes back as its text and anything else as "hidden", so one string
        // comparison covers both cases.
        return value.getVisibility() == View.VISIBLE ? value.getText().toString() : "hidden";
    }

    static void storeSteps(int steps) {
        // Inserts a row for today, keyed by the date string from StepUtils, as the pedometer tests
        // also do.
        new StepDBService(RuntimeEnvironment.getApplication()).insert(
                StepUtils.getBeforeDate(RuntimeEnvironment.getApplication(), 0).toDateString(), steps, "", "", "");
    }

    @Test
    public void launcherOpensHomeWithThreeRowsAndNoIndex() {
        Activity home = launchHome().get();
        ListView list = home.findViewById(R.id.test_options);
        // There are only three rows, so the step count has no row of its own, yet later tests show
        // it still counts toward the index.
        assertEquals(3, list.getAdapter().getCount());
        String[] titles = {"BMI test", "Water", "Vital capacity"};
        for (int i = 0; i < 3; i++) {
            View view = list.getAdapter().getView(i, null, list);
            assertEquals(titles[i], ((TextView) view.findViewById(R.id.function_tv)).getText().toString());
        }
        // With nothing stored, the index value, its label and the tips all stay out of view.
        assertEquals("hidden", index(home));
        assertEquals(View.INVISIBLE, home.findViewById(R.id.health_index).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.health_tips).getVisibility());
    }

    @Test
    public void storedResultsShowInRowsAndIndexIsTheAverageScore() {
        // The four scores average to (63.6 + 25 + 75 + 55) / 4 = 54.65, which is shown rounded as
        // 55.
        results().edit().putString("BMI", "30").putString("VitalValue", "3000").putInt("water_num", 2).commit();
        storeSteps(5500);
        Activity home = launchHome().get();
        assertEquals("30", row(home, 0).getText().toString());
        // BMI 30 and 2 cups take RED, while a vital capacity of 3000 keeps the dark default
        // colour.
        assertEquals(RED, row(home, 0).getCurrentTextColor());
        assertEquals("2", row(home, 1).getText().toString());
        assertEquals(RED, row(home, 1).getCurrentTextColor());
        assertEquals("3000", row(home, 2).getText().toString());
        assertEquals(0xFF212121, row(home, 2).getCurrentTextColor());
        // BMI 63.6, water 25, vital capacity 75, steps 55
        assertEquals("55", index(home));
    }

    @Test
    public void eachScoreFollowsItsRule() {
        ActivityController<HealthCenterActivity> controller = launchHome();
        // Each case sets one input and leaves the others at zero, so the shown index is that
        // input's score divided by four. 8 cups gives 25, a full 100. 4 cups gives 12.5, shown as
        // 13, so halves round up.
        Object[][] cases = {
                // water cups, BMI, vital capacity, steps -> index (one score over four)
                {8, "0", "0", 0, "25"}, {4, "0", "0", 0, "13"}, {14, "0", "0", 0, "6"}, {15, "0", "0", 0, "8"},
                {0, "22", "0", 0, "25"}, {0, "11", "0", 0, "13"}, {0, "43", "0", 0, "1"}, {0, "44", "0", 0, "8"},
                {0, "0", "1200", 0, "8"}, {0, "0", "2000", 0, "13"}, {0, "0", "4000", 0, "25"}, {0, "0", "5000", 0, "25"},
                {0, "0", "0", 500, "1"}, {0, "0", "0", 501, "3"}, {0, "0", "0", 1001, "3"}, {0, "0", "0", 5500, "14"},
                {0, "0", "0", 10001, "25"},
        };
        StepDBService db = new StepDBService(RuntimeEnvironment.getApplication());
        String today = StepUtils.getBeforeDate(RuntimeEnvironment.getApplication(), 0).toDateString();
        // A row for today is inserted once, and each case then changes its count through
        // db.update.
        storeSteps(0);
        for (Object[] c : cases) {
            results().edit().putInt("water_num", (Integer) c[0]).putString("BMI", (String) c[1])
                    .putString("VitalValue", (String) c[2]).commit();
            db.update(today, (Integer) c[3]);
            // Pausing and resuming makes the screen recompute the index from the values just
            // written, which the assertion then checks.
            controller.pause().resume();
            assertEquals(java.util.Arrays.toString(c), c[4], index(controller.get()));
        }
    }

    @Test
    public void rowsOpenTheirScreens() {
        Activity home = launchHome().get();
        ListView list = home.findViewById(R.id.test_options);
        // Position 0 is the BMI row and opens the BMI input screen.
        list.performItemClick(null, 0, 0);
        assertEquals(PhysicalTest.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // The first tap on the vital capacity row opens the guide. Starting the guide stores
        // "Vital_Guider" as true, and its start button goes on to the measurement screen.
        list.performItemClick(null, 2, 2);
        Intent guide = shadowOf(home).getNextStartedActivity();
        assertEquals(VitalcapacityTestGuider.class.getName(), guide.getComponent().getClassName());
        Activity guider = Robolectric.buildActivity(VitalcapacityTestGuider.class, guide).setup().get();
        assertTrue(results().getBoolean("Vital_Guider", false));
        guider.findViewById(R.id.start_to_play).performClick();
        assertEquals(VcTestActivity.class.getName(), shadowOf(guider).getNextStartedActivity().getComponent().getClassName());

        // With "Vital_Guider" now stored, the same tap skips the guide and opens the measurement
        // screen directly.
        list.performItemClick(null, 2, 2);
        assertEquals(VcTestActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareMenuSendsTheRoundedIndex() {
        // 4 cups alone give an index of 12.5, which the shared text rounds to 13.
        results().edit().putInt("water_num", 4).commit();
        Activity home = launchHome().get();
        shadowOf(home).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("My health index today is 13.", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void stepBroadcastRefreshesTheShownIndex() {
        Activity home = launchHome().get();
        assertEquals("hidden", index(home));
        // A step report of 10 adds 10 steps to today, enough for an index of 1. Idling the main
        // looper delivers the broadcast before the check.
        home.sendBroadcast(new Intent(StepUtils.ACTION_STEP_CHANGE).putExtra("step", 10));
        ShadowLooper.idleMainLooper();
        assertEquals("1", index(home));
    }

    @Test
    public void connectedWifiStoresTodayOnce() {
        Activity home = launchHome().get();
        SharedPreferences time = home.getSharedPreferences("UpdateTime", Context.MODE_PRIVATE);
        // A disconnected Wi-Fi state must leave "update_day" unset. Only the connected state
        // writes today's day of the month.
        NetworkInfo down = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        home.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, down));
        ShadowLooper.idleMainLooper();
        assertFalse(time.contains("update_day"));
        NetworkInfo up = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        home.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, up));
        ShadowLooper.idleMainLooper();
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), time.getInt("update_day", 0));
    }

    @Test
    public void windowBarsTakeTheTintColour() {
        Activity home = launchHome().get();
        // Both bars must carry the action bar colour applied through SystemBarTintManager.
        int tint = home.getResources().getColor(R.color.health_center_actionbar_color);
        assertEquals(tint, home.getWindow().getStatusBarColor());
        assertEquals(tint, home.getWindow().getNavigationBarColor());
    }

    @Test
    public void fiveVolumeDownPressesShowTheUpdateHost() {
        Activity home = launchHome().get();
        // Four presses and then a volume-up reset ChannelInfo's count, so the next press counts
        // only as the first and no toast appears.
        for (int i = 0; i < 4; i++) {
            home.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        }
        home.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        home.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertNull(ShadowToast.getLatestToast());
        // These four presses make five in a row with the one before, which shows the version name
        // and the update query address.
        for (int i = 0; i < 4; i++) {
            home.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        }
        assertEquals("1.0\nhttp://update.china.example:2520", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guideDialogShowsOnFirstLaunchOnly() {
        // Nothing is stored yet, so the guide dialog shows, and its start button dismisses it.
        launchHome();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        guide.findViewById(R.id.btn_start).performClick();
        assertFalse(guide.isShowing());
        ShadowDialog.reset();
        // ShadowDialog.reset clears the record of dialogs, so a null result here means the second
        // launch showed no dialog at all.
        launchHome();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
