package com.jalvetra.healthcenter.DB;

import android.content.ContentValues;

public class StepDBUtils {
	/**
	 * Raising this makes StepDBHelper.onUpgrade drop and recreate the table.
	 */
	public static final int STEP_DB_VERSION= 1 ;
	/**
	 * These strings are the database, table and column names on disk. Changing one stops matching
	 * tables already created unless the version rises.
	 */
	public static String Step_DB_NAME="health_center_datebase_step";
	public static String Step_DB_TABLE="health_center_table_step";
	public static String Step_ID="health_center_step_id";
	public static String Step_DATE="health_center_step_date";
	public static String Step_STEPS="health_center_step_stpes";
	public static String Step_COMMENT_1="health_center_step_comment_1";
	public static String Step_COMMENT_2="health_center_step_comment_2";
	public static String Step_COMMENT_3="health_center_step_comment_3";
	
	/**
	 * change data to content values
	 * @param id this is database id
	 * @param date this is database date
	 * @param steps this is database steps
	 * @param comment1 this is database comment 1
	 * @param comment2 this is database comment 2
	 * @param comment3 this is database comment 3
	 * @return the row as content values
	 */
	public static ContentValues getValues(int id, String date,int steps,String comment1,String comment2,String comment3){
		// Packs one row with the column names as keys, so readers look values up by the same
		// constants.
		ContentValues values = new ContentValues();
		values.put(Step_ID, id);
		values.put(Step_DATE, date);
		values.put(Step_STEPS, steps);
		values.put(Step_COMMENT_1, comment1);
		values.put(Step_COMMENT_2, comment2);
		values.put(Step_COMMENT_3, comment3);
		return values;	
	}

}
