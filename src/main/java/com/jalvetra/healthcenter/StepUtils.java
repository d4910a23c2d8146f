/*
 * Helpers for the step screens: a check for whether a named pedometer service is running, date
 * lookups that turn a year, month and day or a day offset into a weekday name or a DateBean, and
 * string constants for preference keys and broadcast actions. Months are 1-based both as input to
 * getWeekString and as output of getBeforeDate, converted to and from Calendar's 0-based months
 * inside.
 */
package com.jalvetra.healthcenter;

import android.app.ActivityManager;
import android.content.Context;

import com.jalvetra.healthcenter.DB.DateBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class StepUtils {
    /**
     * Preference file name; StepLineView opens it in private mode.
     */
    public static String step_sp_name = "health_center_pedometerdata";
    public static String oneday_step = "health_center_oneday_step";
    public static String twoday_step = "health_center_twoday_step";
    public static String threeday_step = "health_center_threeday_step";
    public static String fourday_step = "health_center_fourday_step";
    public static String fiveday_step = "health_center_fiveday_step";
    public static String sixday_step = "health_center_sixday_step";
    public static String today_step = "health_center_today_step";
    public static String today_last_step = "health_center_today_last_step";

    public static boolean isPedometerServiceWorked(Context mContext) {
        boolean isWork = false;
        ActivityManager myManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningServices promises only a List; casting it to ArrayList throws where the
        // platform hands back another List class.
        List<ActivityManager.RunningServiceInfo> runningService = myManager
                .getRunningServices(30);
        // Only the first 30 running services are checked; any one whose class name matches sets
        // the result, and the loop still runs to the end.
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().toString()
                    .equals("com.mcube.lib.ped.PedometerService")) {
                isWork = true;
            }
        }
        return isWork;
    }

    public static String getWeekString(Context mContext, int mYear, int mMonth, int mDay) {
        String[] mWeek = new String[] {
                mContext.getResources().getString(R.string.health_center_sunday_string),
                mContext.getResources().getString(R.string.health_center_monday_string),
                mContext.getResources().getString(R.string.health_center_tuesday_string),
                mContext.getResources().getString(R.string.health_center_wednesday_string),
                mContext.getResources().getString(R.string.health_center_thursday_string),
                mContext.getResources().getString(R.string.health_center_friday_string),
                mContext.getResources().getString(R.string.health_center_saturday_string)
        };
        GregorianCalendar c = new GregorianCalendar();
        // mMonth is 1-based, so March is passed as 3 and set as 2; the time of day stays the
        // current one.
        c.set(mYear, mMonth - 1, mDay);
        // Index 0 is Sunday because Calendar.DAY_OF_WEEK counts from SUNDAY = 1.
        return mWeek[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static DateBean getBeforeDate(Context mContext, int beforeDay) {
        Calendar mCalendar = Calendar.getInstance();
        // Calendar is lenient by default, so a day of month at or below zero rolls back into the
        // previous month: on the 3rd, beforeDay 7 sets day -4, which becomes the 27th of a 31-day
        // previous month.
        mCalendar.set(Calendar.DAY_OF_MONTH,
                mCalendar.get(Calendar.DAY_OF_MONTH) - beforeDay);
        DateBean mDate = new DateBean(mContext, mCalendar.get(Calendar.YEAR),
                mCalendar.get(Calendar.MONTH) + 1,
                mCalendar.get(Calendar.DAY_OF_MONTH));
        return mDate;
    }

    /**
     * 广播的action名称定义
     */
    public final static String ACTION_DATE_CHANGE = "com.freeme.healthcentre.action.date.change";
    public final static String ACTION_STEP_CHANGE = "com.freeme.healthcentre.action.step.change";
}
