/*
 * Starts each launcher activity of the package in Robolectric, prints what its screen shows and
 * saves a picture of it. start resolves the launcher entries and builds each activity through its
 * start-up. It then hands the activity to printHome when it is the HealthCenterActivity, and to
 * printPedometer otherwise. Both printers read views through text, which reports any view that is
 * not visible as "(hidden)". Each PNG is drawn from the decor view at the configured 360 by 720 dp
 * screen. The native graphics mode makes that drawing produce real pixels.
 */
package com.jalvetra.healthcenter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric, its host here: launches each launcher entry of the manifest as a
 * launcher would, prints what the screen shows and saves a PNG of it under target/.
 * Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class AppStart {
    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.jalvetra.healthcenter");
        // Only activities that match the launcher intent inside this package are visited, in the
        // order the package manager returns them.
        for (ResolveInfo entry : RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0)) {
            Intent intent = new Intent(launcher).setClassName(entry.activityInfo.packageName,
                    entry.activityInfo.name);
            // setup runs the activity through create, start and resume, so its screen is filled
            // and laid out before it is read and drawn.
            Activity screen = Robolectric.buildActivity(
                    Class.forName(entry.activityInfo.name).asSubclass(Activity.class), intent)
                    .setup().get();
            System.out.println("== " + screen.getTitle() + " (" + entry.activityInfo.name + ")");
            // Any launcher entry that is not the home screen is read as the pedometer screen.
            if (screen instanceof HealthCenterActivity) {
                printHome(screen);
            } else {
                printPedometer(screen);
            }
            View decor = screen.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
                    Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // The path is relative to the working directory, so a Maven run puts each file in the
            // build's target directory, named after the activity class.
            String file = "target/" + screen.getClass().getSimpleName() + ".png";
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("saved " + file);
        }
    }

    private static String text(Activity screen, int id) {
        TextView view = screen.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "(hidden)";
    }

    private static void printHome(Activity home) {
        System.out.println("health index: " + text(home, R.id.health_index_value));
        ListView rows = home.findViewById(R.id.test_options);
        // Only rows that the ListView has laid out as children are printed, each as title, result
        // and unit.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            System.out.println(((TextView) row.findViewById(R.id.function_tv)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.function_tv_result)).getText() + " "
                    + ((TextView) row.findViewById(R.id.unit)).getText());
        }
    }

    private static void printPedometer(Activity pedometer) {
        // Day offset 0 is today, the same offset the tests use for today's date.
        System.out.println("steps today: "
                + new com.jalvetra.healthcenter.DB.StepDBService(pedometer).querybeforeDayStep(0));
        System.out.println("distance (km): " + text(pedometer, R.id.health_center_step_distance_text));
        // The seven date labels run from six days ago up to today, and the last week label reads
        // "Today".
        int[] dates = {R.id.health_center_step_one_day_date, R.id.health_center_step_two_day_date,
                R.id.health_center_step_three_day_date, R.id.health_center_step_four_day_date,
                R.id.health_center_step_five_day_date, R.id.health_center_step_six_day_date,
                R.id.health_center_step_seven_day_date};
        StringBuilder labels = new StringBuilder("days:");
        for (int id : dates) {
            labels.append(' ').append(text(pedometer, id));
        }
        System.out.println(labels + " (" + text(pedometer, R.id.health_center_step_seven_day_week) + ")");
        System.out.println("toggle: " + text(pedometer, R.id.mToggleButton));
    }
}
