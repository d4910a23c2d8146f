/*
 * Robolectric tests of the vital-capacity screen, driven by a fake microphone that serves samples
 * in 800-sample blocks. measure presses play_again and pumps the main looper until the button is
 * enabled again. The tests then read the shown millilitres, the verdict text and the values stored
 * in the "TestResult" preferences. They also check that a full-length breath stops after a fixed
 * number of samples, that lifecycle calls before a start do no harm, that the screen-off receiver
 * is gone after destroy, and that the progress ring can be built in code.
 */
package com.jalvetra.vitalcapacity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.jalvetra.healthcenter.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class VcTestActivityTest {
    // Samples served so far; kept here because the source provider is asked again on every read.
    static final AtomicInteger served = new AtomicInteger();

    /** Feeds quiet sound except for blocks [loudFrom, loudTo) of 800 samples at amplitude 2000 (66 dB). */
    static void microphone(int loudFrom, int loudTo) {
        // The counter is static and shared by all tests, so each setup starts again from sample 0.
        served.set(0);
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    // The block number comes from the running sample count, not from the offset of
                    // this read. For example, sample 4000 falls in block 5.
                    int block = served.getAndIncrement() / 800;
                    // Loud blocks alternate +2000 and -2000 sample by sample, and quiet blocks
                    // hold a constant 10.
                    data[offset + i] = (short) (block >= loudFrom && block < loudTo ? (i % 2 == 0 ? 2000 : -2000) : 10);
                }
                // Every read reports that the whole requested size was filled.
                return size;
            }
        });
    }

    @After
    public void clearMicrophone() {
        // Clearing after each test stops one test's provider from feeding the next.
        ShadowAudioRecord.clearSource();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static Activity measure() throws InterruptedException {
        return measure(Robolectric.buildActivity(VcTestActivity.class).setup().get());
    }

    /** Presses play again and waits until the verdict is shown. */
    static Activity measure(Activity screen) throws InterruptedException {
        screen.findViewById(R.id.play_again).performClick();
        // Advances the main looper by 500 ms of clock time so the measurement can begin.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Polls at most 500 times with a 10 ms real sleep each, about 5 seconds in all. A
        // re-enabled play_again is taken as the sign that the verdict is shown.
        for (int i = 0; i < 500 && !screen.findViewById(R.id.play_again).isEnabled(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(screen.findViewById(R.id.play_again).isEnabled());
        return screen;
    }

    @Test
    public void breathIsMeasuredShownAndStoredForTheHome() throws Exception {
        // Blocks 5 to 34 are loud, which is samples 4000 to 27999, 30 blocks in all.
        microphone(5, 35);
        Activity screen = measure();
        // 30 blocks at 66 dB: 1980, 132 degrees, 132 * 33.3 ML
        assertEquals("4395ML", text(screen, R.id.vital_capacity_value_text));
        assertEquals(screen.getString(R.string.health_center_vital_capacity_result3), text(screen, R.id.vital_capacity_desc_text));
        // The result is also stored as a string under "VitalValue" for the home screen to read.
        assertEquals("4395", screen.getSharedPreferences("TestResult", Context.MODE_PRIVATE).getString("VitalValue", null));
    }

    @Test
    public void noBreathGivesZero() throws Exception {
        // An empty range leaves every block quiet.
        microphone(0, 0);
        Activity screen = measure();
        assertEquals("0ML", text(screen, R.id.vital_capacity_value_text));
        assertEquals(screen.getString(R.string.health_center_vital_capacity_result1), text(screen, R.id.vital_capacity_desc_text));
    }

    @Test
    public void breathStillGoingEndsAtTenSeconds() throws Exception {
        // Every block is loud, so the breath never ends by itself.
        microphone(0, 1000);
        Activity screen = measure();
        // 100 blocks at 66 dB give 6600 under the int key "vital_capacity".
        assertEquals(6600, screen.getSharedPreferences("TestResult", Context.MODE_PRIVATE).getInt("vital_capacity", 0));
        // Exactly 80000 samples, or 100 blocks, are read before the measurement stops.
        assertEquals(80000, served.get());
    }

    @Test
    public void stopBeforeAnyStartIsHarmless() throws Exception {
        // Three loud blocks give 3 × 66 = 198, which the next assertion expects to show as 439ML.
        microphone(0, 3);
        // onPause and onStop stop a thread that never started
        Activity screen = measure(Robolectric.buildActivity(VcTestActivity.class).setup().pause().stop().restart().resume().get());
        assertEquals("439ML", text(screen, R.id.vital_capacity_value_text));
    }

    @Test
    public void closedScreenLeavesNoScreenOffReceiver() {
        Robolectric.buildActivity(VcTestActivity.class).setup().pause().stop().destroy();
        // After destroy, no receiver for ACTION_SCREEN_OFF may stay registered on the application.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));
    }

    @Test
    public void ringMadeInCodeTakesASweep() {
        // The only check is that the view builds from a bare Context and takes a sweep without
        // throwing.
        new CircularProgressView(RuntimeEnvironment.getApplication()).setSweep(120F);
    }
}
