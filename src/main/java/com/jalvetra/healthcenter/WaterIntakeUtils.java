/*
 * Decides whether a moment falls inside a fixed 08:00 to 22:00 reminder window. It formats the
 * moment as a four-digit HHmm string and compares that as text against the window bounds.
 */
package com.jalvetra.healthcenter;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Calendar;

public class WaterIntakeUtils {

	    /**
	     * Builds the time for isInWarnTime. The hour is always two digits from 00 to 23 in both
	     * clock modes, and the minute follows, also two digits.
	     */
	    public static String getTimeString(final Context paramContext,
	            final long paramLong) {
	    	
	        String mTimeString = "";
	        Calendar mCalendar = Calendar.getInstance();
	        mCalendar.setTimeInMillis(paramLong);
	        
	        //获取时间
	        if (DateFormat.is24HourFormat(paramContext)) {
	            int paramInt1 = mCalendar.get(Calendar.HOUR_OF_DAY);
	            if (paramInt1 < 10)
	                mTimeString += "0";
	            mTimeString += paramInt1;
	        } else {
	        	int paramInt1 = mCalendar.get(Calendar.HOUR);
	            int paramInt2 = mCalendar.get(Calendar.AM_PM);
	            if (paramInt2 == Calendar.AM) {
	                if (paramInt1 < 10)
	                    mTimeString = mTimeString + "0";
	            } else {
	                // PM hours 0 to 11 become 12 to 23, already two digits, so only AM needs
	                // padding; 12 AM reads as HOUR 0 and becomes 00.
	                paramInt1 += 12;
	            }
	            mTimeString += paramInt1;
	        }

	        //获取分钟	
	        int minute = mCalendar.get(Calendar.MINUTE);
	        if (minute < 10)
	            mTimeString += "0";
	        mTimeString += minute;

	        return mTimeString;
	    }

	    public static boolean isInWarnTime(final Context paramContext,
	            final long paramLong) {
	        String mTimeString = getTimeString(paramContext, paramLong);

	        int mSettingStartHour = 8;
    		int mSettingStartMinute = 0;

    		int mSettingEndHour = 22;
    		int mSettingEndMinute = 0;

	        // With start 8:00 and end 22:00 this is false, so the result depends only on the
	        // string comparison.
	        boolean mStartAfterEnd =  mSettingStartHour >= mSettingEndHour
	                && mSettingStartMinute >= mSettingEndMinute;

	        String mSettingStartTime = "0800";
	        String mSettingEndTime = "2200";

	        // Every string here has four digits, so text order matches clock order, and both ends
	        // are inclusive: 22:00 gives 2200 and passes, 22:01 does not, and 07:59 gives 0759,
	        // which fails.
	        return !mStartAfterEnd
	                && mTimeString.compareTo(mSettingStartTime) >= 0
	                && mTimeString.compareTo(mSettingEndTime) <= 0;
	    }
}
