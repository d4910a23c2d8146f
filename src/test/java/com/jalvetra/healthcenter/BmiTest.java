/*
 * Drives the BMI input screen and its result screen. submit fills in and sends the form on a fresh
 * PhysicalTest. result opens PhysicalTestResult directly with the "sex" and "result" extras that
 * the form passes on, so checks on the result screen need no form. Stored values are read back
 * through HealthCenterActivityTest.results, the "TestResult" preferences that the home screen
 * shows.
 */
package com.jalvetra.healthcenter;

import static com.jalvetra.healthcenter.HealthCenterActivityTest.results;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class BmiTest {
    static Activity submit(boolean male, String height, String weight, String age) {
        Activity test = Robolectric.buildActivity(PhysicalTest.class).setup().get();
        // The sex is chosen first because it travels to the result screen as the boolean "sex"
        // extra.
        test.findViewById(male ? R.id.sex_male : R.id.sex_female).performClick();
        ((EditText) test.findViewById(R.id.height_edittext)).setText(height);
        ((EditText) test.findViewById(R.id.weight_edittext)).setText(weight);
        ((EditText) test.findViewById(R.id.age_edittext)).setText(age);
        // Any started activity and any toast stay on the returned screen's shadow for the caller
        // to check.
        test.findViewById(R.id.submit).performClick();
        return test;
    }

    static Activity result(boolean male, float bmi) {
        Intent intent = new Intent().putExtra("sex", male).putExtra("result", bmi);
        return Robolectric.buildActivity(PhysicalTestResult.class, intent).setup().get();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void submittedTestOpensTheResultAndStoresBmiAndHeight() {
        // 65 kg over 1.70 m squared is 65 / 2.89 = 22.49, which the screen passes on and stores as
        // 22.5. The height is also stored, and the pedometer's distance reads it.
        Activity test = submit(false, "170", "65", "30");
        Intent opened = shadowOf(test).getNextStartedActivity();
        assertEquals(PhysicalTestResult.class.getName(), opened.getComponent().getClassName());
        assertEquals(false, opened.getBooleanExtra("sex", true));
        assertEquals(22.5f, opened.getFloatExtra("result", 0), 0f);
        assertEquals("22.5", results().getString("BMI", null));
        assertEquals(170f, results().getFloat("height", 0), 0f);
    }

    @Test
    public void emptyOrZeroFieldsOnlyToast() {
        // An empty weight gives the fill-in toast, and a full form with age 0 gives the zero
        // toast. Neither case starts the result screen or writes a BMI.
        Activity test = submit(true, "170", "", "30");
        assertEquals("Please fill in height, weight and age", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(test).getNextStartedActivity());
        test = submit(true, "170", "65", "0");
        assertEquals("Height, weight and age must not be 0", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(test).getNextStartedActivity());
        assertNull(results().getString("BMI", null));
    }

    @Test
    public void resultShowsPictureCategoryAndTipBySex() {
        // A BMI of 30 for a man picks the very-fat picture and "obese". A BMI of 17 for a woman
        // picks the thin picture and "slim". In both cases the tip matches the category.
        Activity man = result(true, 30f);
        assertEquals(R.drawable.health_center_male_very_fat,
                shadowOf(((ImageView) man.findViewById(R.id.man_img)).getDrawable()).getCreatedFromResId());
        assertEquals("Your BMI is 30.0: obese", text(man, R.id.physical_result));
        assertEquals(man.getString(R.string.health_center_obesity_tip), text(man, R.id.tips));
        Activity woman = result(false, 17f);
        assertEquals(R.drawable.health_center_female_thin,
                shadowOf(((ImageView) woman.findViewById(R.id.man_img)).getDrawable()).getCreatedFromResId());
        assertEquals("Your BMI is 17.0: slim", text(woman, R.id.physical_result));
        assertEquals(woman.getString(R.string.health_center_slim_tip), text(woman, R.id.tips));
    }

    @Test
    public void bandEdges() {
        // Each value sits on a band edge or just below it. Every lower edge belongs to the higher
        // band: 28 and up is obese, 24 to under 28 overweight, 18.5 to under 24 normal, 16 to
        // under 18.5 slim, and below 16 underweight.
        float[] bmi = {28f, 27.9f, 24f, 23.9f, 18.5f, 18.4f, 16f, 15.9f};
        String[] category = {"obese", "overweight", "overweight", "normal", "normal", "slim", "slim", "underweight"};
        for (int i = 0; i < bmi.length; i++) {
            // The category is the text after ": " in the result line, and the BMI serves as the
            // failure message.
            assertEquals(String.valueOf(bmi[i]), category[i], text(result(true, bmi[i]), R.id.physical_result).split(": ")[1]);
        }
    }

    @Test
    public void shareButtonSendsAPngOfTheScreen() throws Exception {
        // The share button is expected to send a chooser wrapping an ACTION_SEND of type
        // image/png, whose stream points to a file on disk.
        Activity screen = result(true, 22f);
        screen.findViewById(R.id.share_freeme).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri png = send.getParcelableExtra(Intent.EXTRA_STREAM);
        byte[] magic = new byte[4];
        try (FileInputStream in = new FileInputStream(png.getPath())) {
            assertEquals(4, in.read(magic));
        }
        // The written file must start with the four-byte PNG signature, so it holds an encoded
        // picture and not only a name.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, magic);
    }

    @Test
    public void heartRateResultOpensWithItsLayout() {
        Activity screen = Robolectric.buildActivity(HeartRateResult.class).setup().get();
        // A single child under the content view shows that the layout was set when the screen
        // started.
        assertEquals(1, ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildCount());
    }
}
