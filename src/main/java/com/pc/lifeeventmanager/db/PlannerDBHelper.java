/*
 * Creates the local SQLite schema for plans, tasks, activities, two name lookup tables and account
 * details. SQLiteOpenHelper calls onCreate only when the database has no schema yet, and calls
 * onUpgrade when DATABASE_VERSION is higher than the stored version.
 */
package com.pc.lifeeventmanager.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class PlannerDBHelper extends SQLiteOpenHelper {

	// database version
	private static final int DATABASE_VERSION = 1;
	// database name
	private static final String DATABASE_NAME = "planner.db";

	/**
	 * Parent columns such as taskparentid are plain INTEGERs with no foreign key constraint, so
	 * SQLite enforces no link between rows. INTEGER PRIMARY KEY aliases the rowid, so an insert
	 * without _id gets the next rowid.
	 */
	private static final String DATABASE_CREATE_ACTIVITY = "CREATE TABLE activity (_id INTEGER PRIMARY KEY, name TEXT,"+
	"category INTEGER DEFAULT 0,caleventid INTEGER, date TEXT,  seqno INTEGER, area TEXT, isrec INTEGER, mtrid INTEGER,"+ 
	" taskparentid INTEGER,plantype INTEGER , iscomplete INTEGER DEFAULT 0, completetime TEXT, rating INTEGER, assophotopath TEXT,"+
	" issarbajanin INTEGER, isdefault INTEGER, isHidden INTEGER DEFAULT 0, cost NUMERIC,amount NUMERIC, guesttype INTEGER, rsvp INTEGER,"+
	"attending INTEGER, addlguests INTEGER DEFAULT 1, remarks TEXT, reminder INTEGER, author TEXT, isowned INTEGER, contactname TEXT,"+
	"vendorid INTEGER, actcategory INTEGER, isvegetarian INTEGER DEFAULT 0, perguestcost INTEGER);";
	private static final String DATABASE_CREATE_AREA_MASTER = "CREATE TABLE areamaster (_id INTEGER PRIMARY KEY, name TEXT);";
	private static final String DATABASE_CREATE_AUTHOR_MASTER = "CREATE TABLE authormaster (_id INTEGER PRIMARY KEY, name TEXT);";
	
	/**
	 * Some column names differ from Plan's fields (type for planType), so mapping code must use
	 * the column names given here.
	 */
	private static final String DATABASE_CREATE_PLAN = "CREATE TABLE plan (_id INTEGER PRIMARY KEY, isFinished INTEGER DEFAULT 0," +
			" type INTEGER, orggroupemail TEXT, enddate TEXT, startdate TEXT, "+
	"name TEXT, completepercent NUMERIC,remaining INTEGER,budget INTEGER,remainingbudgetallocation INTEGER, eventdate TEXT);";
	private static final String DATABASE_CREATE_TASK = "CREATE TABLE task (_id INTEGER PRIMARY KEY, name TEXT,"+
	"category INTEGER DEFAULT 0, date TEXT, seqno INTEGER,  planparentid INTEGER ,plantype INTEGER, completepercent NUMERIC DEFAULT 0,"+
	" isdefault INTEGER,  ishidden INTEGER DEFAULT 0, activitycnt INTEGER DEFAULT 0, guestcount INTEGER, mtrid INTEGER,"+
	"  remainingbudget NUMERIC,budget NUMERIC, cost NUMERIC, isunitcost INTEGER, remarks TEXT);";

	/**
	 * unitval, numunits and symbol exist as columns even though AccountDetails.exportData does not
	 * write them.
	 */
	private static final String DATABASE_ACCOUNT_DETAILS = "CREATE TABLE acc_details (_id INTEGER PRIMARY KEY, parentactid INTEGER, instname TEXT, branch TEXT, accno TEXT, invamt NUMERIC, "+
										"invdate TEXT, matamt NUMERIC, matdate TEXTT , usrname TEXT , pswd TEXT , unitval NUMERIC, numunits INTEGER , symbol TEXT);"; 
	public PlannerDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Runs inside the transaction the helper opens, so if any statement throws, none of the tables
	 * are kept and creation runs again on the next open.
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {
		Log.w(PlannerDBHelper.class.getName(), "About to create database...");
		database.execSQL(DATABASE_CREATE_AREA_MASTER);
		database.execSQL(DATABASE_CREATE_AUTHOR_MASTER);
		database.execSQL(DATABASE_CREATE_PLAN);
		database.execSQL(DATABASE_CREATE_TASK);
		database.execSQL(DATABASE_CREATE_ACTIVITY);
		database.execSQL(DATABASE_ACCOUNT_DETAILS);
		
	}

	/**
	 * As written it only logs, so raising DATABASE_VERSION alters no existing table; changes to
	 * the CREATE strings reach only newly created databases.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(PlannerDBHelper.class.getName(),"Upgrading database from version " + oldVersion + " to "
				+ newVersion + ", which will destroy all old data");
	}
}
