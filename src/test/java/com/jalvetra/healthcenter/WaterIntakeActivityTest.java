/*
 * Robolectric tests of the water-intake screen and its warning window. The screen is opened
 * through the intent the home list starts. Cups added or removed are kept in the shared results
 * preferences under "water_num". They reach the home row only after the home resumes.
 * WaterIntakeUtils.isInWarnTime is checked against fixed times under both the 12-hour and the
 * 24-hour system clock setting.
 */
package com.jalvetra.healthcenter;

import static com.jalvetra.healthcenter.BmiTest.text;
import static com.jalvetra.healthcenter.HealthCenterActivityTest.index;
import static com.jalvetra.healthcenter.HealthCenterActivityTest.launchHome;
import static com.jalvetra.healthcenter.HealthCenterActivityTest.results;
import static com.jalvetra.healthcenter.HealthCenterActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class WaterIntakeActivityTest {
    @Test
    public void cupsAddedFromTheHomeRowShowOnReturn() {
        ActivityController<HealthCenterActivity> home = launchHome();
        ((ListView) home.get().findViewById(R.id.test_options)).performItemClick(null, 1, 1);
        // Robolectric only records the started intent, so the test builds the water screen from it
        // by hand.
        Intent open = shadowOf(home.get()).getNextStartedActivity();
        // Pausing here lets the later resume run the home's onResume, which is where the new count
        // has to appear.
        home.pause();
        WaterIntakeActivity water = Robolectric.buildActivity(WaterIntakeActivity.class, open).setup().get();
        for (int i = 0; i < 3; i++) {
            water.findViewById(R.id.water_add).performClick();
        }
        assertEquals("3 cups", text(water, R.id.water_num_text));
        // Simulates the action-bar Up button, which the next assertion expects to finish the
        // screen.
        shadowOf(water).clickMenuItem(android.R.id.home);
        assertEquals(true, water.isFinishing());
        home.resume();
        assertEquals("3", row(home.get(), 1).getText().toString());
        assertEquals(HealthCenterActivityTest.RED, row(home.get(), 1).getCurrentTextColor());
        // water score 37.5 over four
        assertEquals("9", index(home.get()));
    }

    @Test
    public void takingACupAwayStopsAtZero() {
        // Seeds a stored count of 1 before the screen is built. The first remove goes from 1 to 0,
        // and the second must leave it at 0 rather than reach -1.
        results().edit().putInt("water_num", 1).commit();
        WaterIntakeActivity water = Robolectric.buildActivity(WaterIntakeActivity.class).setup().get();
        water.findViewById(R.id.water_remove).performClick();
        water.findViewById(R.id.water_remove).performClick();
        // The default of -1 tells a missing key apart from a stored 0.
        assertEquals(0, results().getInt("water_num", -1));
        assertEquals("0 cups", text(water, R.id.water_num_text));
    }

    @Test
    public void warnWindowHoldsBothEdgesInEitherClock() {
        Context app = RuntimeEnvironment.getApplication();
        int[][] times = {{7, 59}, {8, 0}, {8, 5}, {12, 30}, {22, 0}, {22, 1}};
        // Each flag pairs with the time at the same index. Since 7:59 and 22:01 are outside while
        // 8:00 and 22:00 are inside, both edges of the window count as inside.
        boolean[] inside = {false, true, true, true, true, false};
        // The same expectations must hold whichever clock format the system setting names.
        for (String clock : new String[] {"24", "12"}) {
            Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, clock);
            for (int i = 0; i < times.length; i++) {
                // The date and the seconds come from the current moment, and only the hour and
                // minute are overwritten.
                Calendar at = Calendar.getInstance();
                at.set(Calendar.HOUR_OF_DAY, times[i][0]);
                at.set(Calendar.MINUTE, times[i][1]);
                // The message names the clock and the time, so a failure shows which case broke.
                assertEquals(clock + "h " + times[i][0] + ":" + times[i][1], inside[i],
                        WaterIntakeUtils.isInWarnTime(app, at.getTimeInMillis()));
            }
        }
    }
}
