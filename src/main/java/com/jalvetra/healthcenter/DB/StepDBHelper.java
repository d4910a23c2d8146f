/*
 * Creates and rebuilds the SQLite database holding the single step table, taking its name, columns
 * and version from StepDBUtils.
 */
package com.jalvetra.healthcenter.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class StepDBHelper extends SQLiteOpenHelper{

	/**
	 * this is create DB
	 * @param context this is contexts
	 */
	public StepDBHelper(Context context) {
		// Raising StepDBUtils.STEP_DB_VERSION makes SQLiteOpenHelper call onUpgrade on the next
		// open.
		super(context, StepDBUtils.Step_DB_NAME, null, StepDBUtils.STEP_DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS lets onUpgrade call this again after dropping the table.
		String sqlStr = " CREATE TABLE IF NOT EXISTS "+ StepDBUtils.Step_DB_TABLE +" ( "+ 
				StepDBUtils.Step_ID +" integer primary key autoincrement , " +
				StepDBUtils.Step_DATE +" varchar , "+
				StepDBUtils.Step_STEPS +" integer , "+
				StepDBUtils.Step_COMMENT_1 +" varchar , "+
				StepDBUtils.Step_COMMENT_2 +" varchar , "+
				StepDBUtils.Step_COMMENT_3 +" varchar );";
		db.execSQL(sqlStr);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops the table with all stored rows before onCreate rebuilds it empty.
		db.execSQL("DROP TABLE IF EXISTS " + StepDBUtils.Step_DB_TABLE);  
        onCreate(db);  
		
	}

}
