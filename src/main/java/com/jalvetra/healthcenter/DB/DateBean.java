/*
 * Holds one calendar date as year, month and day integers and formats it as text. The formats are
 * a compact digit key, a month/day label, a weekday name and a two-line label that combines the
 * two. The Context is used only to look up the weekday through StepUtils. The one-argument
 * constructor leaves all three fields at zero until the setters are called.
 */
package com.jalvetra.healthcenter.DB;

import android.content.Context;

import com.jalvetra.healthcenter.StepUtils;

public class DateBean {
    private int year, month, day;
    /**
     * Passed to StepUtils.getWeekString by toWeekString and toString; no other method uses it.
     */
    private Context mContext;

    public DateBean(Context context) {
        this.mContext = context;
    }

    public DateBean(Context context, int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.mContext = context;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String toDateString() {
        // Starting from a String keeps the + chain as string concatenation; otherwise year + month
        // + day in the last branch would be summed as integers.
        String dateString = "";
        // Month and day below 10 get a leading 0 and the year is left as is, so month 3 and day 7
        // give the year followed by "0307", and month 12 and day 5 end in "1205".
        if (month < 10 && day < 10)
            dateString = "" + year + "0" + month + "0" + day;
        else if (month < 10)
            dateString = dateString + year + "0" + month + day;
        else if (day < 10)
            dateString = dateString + year + month + "0" + day;
        else
            dateString = dateString + year + month + day;
        return dateString;
    }

    /**
     * Same padding but without the year: month 3 and day 12 give "03/12".
     */
    public String toDateMDString() {
        String dateString = "";
        if (month < 10 && day < 10)
            dateString = dateString + "0" + month + "/0" + day;
        else if (month < 10)
            dateString = dateString + "0" + month + "/" + day;
        else if (day < 10)
            dateString = dateString + month + "/0" + day;
        else
            dateString = dateString + month + "/" + day;
        return dateString;
    }

    public String toWeekString() {
        return StepUtils.getWeekString(mContext, year, month, day);
    }

    /**
     * Builds the same text as toDateMDString, then a newline, then the weekday from StepUtils.
     */
    @Override
    public String toString() {
        String dateString = "";
        if (month < 10 && day < 10)
            dateString = dateString + "0" + month + "/0" + day + "\n"
                    + StepUtils.getWeekString(mContext, year, month, day);
        else if (month < 10)
            dateString = dateString + "0" + month + "/" + day + "\n"
                    + StepUtils.getWeekString(mContext, year, month, day);
        else if (day < 10)
            dateString = dateString + month + "/0" + day + "\n"
                    + StepUtils.getWeekString(mContext, year, month, day);
        else
            dateString = dateString + month + "/" + day + "\n"
                    + StepUtils.getWeekString(mContext, year, month, day);
        return dateString;
    }

}
