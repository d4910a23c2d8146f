/*
 * Reads and writes rows of the step table, one row per insert, through StepDBHelper. Each method
 * opens a database from the helper, stores it in the shared db field, runs one statement and
 * closes it before returning, so no connection stays open between calls. Rows are matched by their
 * date string. insert adds a row even when that date already exists, so isExistData lets a caller
 * check first and choose update instead.
 */
package com.jalvetra.healthcenter.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jalvetra.healthcenter.StepUtils;

import java.util.ArrayList;
import java.util.List;

public class StepDBService {
    private StepDBHelper stepdb;
    /**
     * Reassigned and closed by every method, so it is not safe to rely on between calls.
     */
    private SQLiteDatabase db;
    /**
     * Used only by querybeforeDayStep to compute its date key.
     */
    private Context mContext;

    public StepDBService(Context context) {
        stepdb = new StepDBHelper(context);
        mContext = context;
    }

    public void insert(String date, int steps, String comment1, String comment2, String comment3) {
        db = stepdb.getWritableDatabase();
        String sqlStr = ("insert into " + StepDBUtils.Step_DB_TABLE + "(" + StepDBUtils.Step_DATE + ","
                + StepDBUtils.Step_STEPS + "," + StepDBUtils.Step_COMMENT_1 + ","
                + StepDBUtils.Step_COMMENT_2 + "," + StepDBUtils.Step_COMMENT_3 + ") values " +
                "(?,?,?,?,?)");
        // Values bind to the placeholders in the column order listed above.
        db.execSQL(sqlStr, new Object[] { date, steps, comment1, comment2, comment3 });
        db.close();
    }

    public boolean isExistData(String date) {
        db = stepdb.getReadableDatabase();
        String sqlStr = "select  count(*) from " + StepDBUtils.Step_DB_TABLE + " where " + StepDBUtils.Step_DATE
                + "=?";
        // count(*) always yields exactly one row, so moveToFirst succeeds even when no date
        // matches.
        Cursor cursor = db.rawQuery(sqlStr, new String[] { String.valueOf(date) });
        cursor.moveToFirst();
        int num = cursor.getInt(0);
        cursor.close();
        db.close();
        return num != 0;
    }

    public int querybeforeDayStep(int diff) {
        db = stepdb.getReadableDatabase();

        String sqlStr = "select * from " + StepDBUtils.Step_DB_TABLE + " where " +
                 StepDBUtils.Step_DATE + " = '" + StepUtils.getBeforeDate(mContext, diff).toDateString() + "'";
        Cursor cursor = db.rawQuery(sqlStr, null);
        int steps;
        // Only the first matching row is read; no match returns 0.
        if (cursor.moveToNext()) {
            steps = cursor.getInt(cursor.getColumnIndex(StepDBUtils.Step_STEPS));
        } else {
            steps = 0;
        }
        cursor.close();
        db.close();

        return steps;
    }

    public List<ContentValues> queryall() {
        db = stepdb.getReadableDatabase();
        List<ContentValues> values = new ArrayList<ContentValues>();
        // Sorting compares the date text. For keys made by toDateString with years of equal
        // length, this puts the newest first.
        String sqlStr = "select * from " + StepDBUtils.Step_DB_TABLE + " order by " + StepDBUtils.Step_DATE + " DESC  ";
        Cursor cursor = db.rawQuery(sqlStr, null);
        while (cursor.moveToNext()) {
            values.add(getValue(cursor));
        }

        cursor.close();
        db.close();
        return values;
    }

    public void update(String date, int steps) {
        db = stepdb.getWritableDatabase();
        String sqlStr = "update " + StepDBUtils.Step_DB_TABLE + " set " + StepDBUtils.Step_STEPS + "=?"
                + " where " + StepDBUtils.Step_DATE + "=?";
        // Steps binds first and date second, matching the placeholder order. Every row with that
        // date is changed, and no match changes nothing.
        db.execSQL(sqlStr, new Object[] { steps, date });
        db.close();

    }

    /**
     * The cursor must already be on a row; the method reads each column by name and packs them
     * with StepDBUtils.getValues.
     */
    public ContentValues getValue(Cursor cursor) {
        int id = cursor.getInt(cursor.getColumnIndex(StepDBUtils.Step_ID));
        String date = cursor.getString(cursor.getColumnIndex(StepDBUtils.Step_DATE));
        int steps = cursor.getInt(cursor.getColumnIndex(StepDBUtils.Step_STEPS));
        String comment1 = cursor.getString(cursor.getColumnIndex(StepDBUtils.Step_COMMENT_1));
        String comment2 = cursor.getString(cursor.getColumnIndex(StepDBUtils.Step_COMMENT_2));
        String comment3 = cursor.getString(cursor.getColumnIndex(StepDBUtils.Step_COMMENT_3));
        Log.i("mylog", "==date==" + date + "===steps===" + steps);
        return StepDBUtils.getValues(id, date, steps, comment1, comment2, comment3);

    }

}
