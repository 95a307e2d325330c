/*
 * Caches school search results in a local SQLite table. Each Schools object is stored as a
 * serialized blob, keyed by school id, search condition id and page number. InsertAll writes a
 * page of results, updating a row when one already matches and inserting one otherwise, and stamps
 * each row with the current time. getCursorDetails returns a cursor filtered by condition and/or
 * page, and getSchool or _readSchool turn a cursor row back into a Schools object, with
 * schoolDataIndex caching the blob column position across reads. Rows tagged 999979 can be moved
 * to another condition id or deleted, and deleteExpiredRecords drops rows older than five minutes.
 */
package com.jalvivex.jalvivex.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.jalvivex.jalvivex.models.Schools;

import java.util.List;

import will.android.library.Logs;
import will.android.library.Utils;
import will.android.library.content.SqlLiteHelper;
import will.android.library.content.Table;

public class Table_School extends Table {

	/**
	 * Content URI through which SqlLiteHelper queries and deletes this table; the authority and
	 * the table name are passed to the library's factory.
	 */
	public static Uri ALL_SCHOOL_RESULT_URI = factoryCreate("com.jalvivex.jalvivex", "SCHOOL");

	private static final String TABLE_NAME = "SCHOOL";

	private static final String SCHOOL_COLUMN_ID = "schoolId";
	private static final String SCHOOL_COLUMN_DATA = "schoolData";
	private static final String SEARCH_CONDITION_ID = "searchConditionId";
	private static final String SEARCH_CONDITION_PAGE_NUMBER = "searchConditionPageNumber";
	
	private static final String TIME_STAMP = "TIME_STAMP";
	
	/**
	 * Projection used by every query here, so the blob column index cached from one cursor also
	 * holds for the next.
	 */
	public static final String[] columns = new String[] { SCHOOL_COLUMN_ID, SCHOOL_COLUMN_DATA, TIME_STAMP, SEARCH_CONDITION_ID, SEARCH_CONDITION_PAGE_NUMBER };

	/**
	 * Position of the blob column, -1 until the first cursor read fills it; later reads reuse it
	 * without looking the column up again.
	 */
	public int schoolDataIndex = -1;
	
	@Override
	public void onCreateTable(SQLiteDatabase db) {
		// The UNIQUE constraint allows one row per school per condition id and page, so the same
		// school may appear on several pages or conditions as separate rows.
		db.execSQL("CREATE TABLE SCHOOL(" + 
				SCHOOL_COLUMN_ID + " TEXT," +
				TIME_STAMP + " INTEGER DEFAULT 0," +
				SCHOOL_COLUMN_DATA + " TEXT, " +
				SEARCH_CONDITION_ID + "  INTEGER," +
				SEARCH_CONDITION_PAGE_NUMBER + "  INTEGER," +
				"UNIQUE(" + SEARCH_CONDITION_ID + "," + SCHOOL_COLUMN_ID + "," + SEARCH_CONDITION_PAGE_NUMBER + ")" +
				")");
	}

	@Override
	public void onUpdateTable(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change discards all cached results instead of migrating them.
		db.execSQL("DROP TABLE IF EXISTS SCHOOL");
		onCreateTable(db);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String[] getTableColumns() {
		return columns;
	}

	/**
	 * Returns null for a null cursor or an index the cursor cannot move to, e.g. index 5 on a
	 * 3-row cursor.
	 */
	public Schools getSchool(Cursor cursor, int index) {
		if(cursor != null && cursor.moveToPosition(index)) {
			if(schoolDataIndex == -1) updateColumnIndex(cursor);
			return (Schools) Utils.Deserialize(cursor.getBlob(schoolDataIndex));
		}
		return null;
	}
	
	private void updateColumnIndex(Cursor cursor) {
		if(cursor == null) return;
		schoolDataIndex = cursor.getColumnIndexOrThrow(SCHOOL_COLUMN_DATA);
	}

	/**
	 * Checks the index against the row count before moving, so index 3 on a 3-row cursor yields
	 * null; the move itself is not checked.
	 */
	public final Schools _readSchool(Cursor cursor, int index) {
		Schools school = null;
		if(cursor != null && cursor.getCount() > 0 && index < cursor.getCount()) {
			
			if(schoolDataIndex == -1) updateColumnIndex(cursor);
			
	        cursor.moveToPosition(index);
	        school = (Schools) Utils.Deserialize(cursor.getBlob(schoolDataIndex));
	      
	        Logs.I("check once", " id = " + school.getuId() + " name = " + school.getName() + " index = " + index);
		}
		return school;
	}

	public Schools getSchool(String id) {
		if(Utils.isNullOrEmpty(id)) return null;
		// Opening the writable database first makes sure the table exists before the query goes
		// through the helper.
		SqlLiteHelper.getInstance().getSqLiteOpenHelper().getWritableDatabase();
		// Locks on the Table_School class object, so lookups, inserts and the reserved-id update
		// run one at a time across all instances.
		synchronized (getClass()) {
			try {
				Schools school = null;
				Cursor cursor = SqlLiteHelper.getInstance().query(ALL_SCHOOL_RESULT_URI, columns, SCHOOL_COLUMN_ID + "=?", new String[]{id}, null);
				// Only the first matching row is read; rows for the same id under other conditions
				// or pages are ignored.
				school = _readSchool(cursor, 0);
				return school;
			} catch (Exception e) {
				com.jalvivex.jalvivex.common.Utils.printErrorMessage(Table_School.class.getName(), e);
			}
		}
		return null;
	}

	/**
	 * The WHERE clause depends on which filters are positive: condition 12 with page 2 filters on
	 * both, 12 with page 0 filters on the condition only, and 0 with 0 returns every row. sortBy
	 * is passed straight through as the query's order.
	 */
	public CursorDetails getCursorDetails(String sortBy, long searchConditionId, int searchConditionPageNumber) {
		CursorDetails searchDetails = new CursorDetails(null);
		SqlLiteHelper.getInstance().getSqLiteOpenHelper().getWritableDatabase();
		synchronized (getClass()) {
			try {
				Cursor c;
				if(searchConditionId > 0 && searchConditionPageNumber > 0) {
					c = SqlLiteHelper.getInstance().query(ALL_SCHOOL_RESULT_URI, columns, SEARCH_CONDITION_ID + "=" + searchConditionId + " AND " + SEARCH_CONDITION_PAGE_NUMBER + "=" + searchConditionPageNumber, null, sortBy);
				} else if(searchConditionId > 0) {
					c = SqlLiteHelper.getInstance().query(ALL_SCHOOL_RESULT_URI, columns, SEARCH_CONDITION_ID + "=" + searchConditionId, null, sortBy);
				} else if(searchConditionPageNumber > 0) {
					c = SqlLiteHelper.getInstance().query(ALL_SCHOOL_RESULT_URI, columns, SEARCH_CONDITION_PAGE_NUMBER + "=" + searchConditionPageNumber, null, sortBy);
				} else {
					c = SqlLiteHelper.getInstance().query(ALL_SCHOOL_RESULT_URI, columns, null, null, sortBy);
				}

				if(c != null) {
					// The cursor is handed to the caller and not closed here; an empty one is
					// still returned, with count 0.
					searchDetails.cursor = c;
					if(c.getCount() > 0) {
						searchDetails.count = c.getCount();
					} else {
						searchDetails.count = 0;
					}
				}
				Logs.I("check once ", "_DO_SEARCH getCursorDetails read count = " + c.getCount() + " searchConditionId = " + searchConditionId);
			} catch (Exception e) {
				com.jalvivex.jalvivex.common.Utils.printErrorMessage(Table_School.class.getName(), e);
			}
		}
		return searchDetails;
	}

	/**
	 * Moves every row tagged with search condition id 999979 to the given id, so getCursorDetails
	 * can then find them under that id.
	 */
	public void updateReservedSearchConditionIdRecords(long searchConditionId) {
		synchronized (getClass()) {
			SQLiteDatabase db = SqlLiteHelper.getInstance().getSqLiteOpenHelper().getWritableDatabase();
			ContentValues updateValues = new ContentValues();
			updateValues.put(SEARCH_CONDITION_ID, searchConditionId);

			int x = db.update(TABLE_NAME, updateValues, SEARCH_CONDITION_ID + "=999979", null);
			Logs.I("check once ", "_DO_SEARCH updateReservedSearchConditionIdRecords updated code = " + ((long)x) + " searchConditionId = " + searchConditionId);
		}
	}

	/**
	 * Removes the rows still tagged 999979, without taking the class lock.
	 */
	public void deleteReservedSchoolRecords() {
		SQLiteDatabase db = SqlLiteHelper.getInstance().getSqLiteOpenHelper().getWritableDatabase();
		int x = db.delete(TABLE_NAME, SEARCH_CONDITION_ID + "=999979", null);
		Logs.I("check once ", "_DO_SEARCH deleteReservedSchoolRecords DO_SEARCH_PROPERTIES_LINKS code = " + x + " searchConditionId = 999979");
	}

	/**
	 * The id is matched against the search condition column, not the school id, so every row of
	 * that condition on every page is removed.
	 */
	public void deleteSchoolId(long id) {
		SQLiteDatabase db = SqlLiteHelper.getInstance().getSqLiteOpenHelper().getWritableDatabase();
		int x = db.delete(TABLE_NAME, SEARCH_CONDITION_ID+"="+id, null);
		Logs.I("check once ", "_DO_SEARCH deleteSearchConditionId code = " + x + " searchConditionId = " + id);
	}

	public void clear() {
		deleteAll();
	}

	/**
	 * A null list is ignored. Each school is serialized and stamped with the current time, then
	 * updated if its lookup finds a row, or inserted with its id otherwise.
	 */
	public void InsertAll(List<Schools> schools, long searchConditionId, int searchConditionPageNumber) {
		if(schools == null) {
			return;
		}
		SQLiteDatabase db = SqlLiteHelper.getInstance().getSqLiteOpenHelper().getWritableDatabase();
		synchronized (getClass()) {
			for (final Schools _school : schools) {
				Cursor c = null;
				try {
					c = SqlLiteHelper.getInstance().query(ALL_SCHOOL_RESULT_URI, columns, SCHOOL_COLUMN_ID + "=? AND " +
							SEARCH_CONDITION_ID + "=" + SEARCH_CONDITION_ID +
							" AND " +
							SEARCH_CONDITION_PAGE_NUMBER + "=" + searchConditionPageNumber
							, new String[]{_school.getuId()}, null);

					ContentValues updateValues = new ContentValues();
					updateValues.put(TIME_STAMP, System.currentTimeMillis());
					updateValues.put(SEARCH_CONDITION_ID, searchConditionId);
					updateValues.put(SEARCH_CONDITION_PAGE_NUMBER, searchConditionPageNumber);
					updateValues.put(SCHOOL_COLUMN_DATA, Utils.Serialize(_school));

					if(c != null && c.getCount() > 0) {
						// The update matches by school id alone, so every stored row of that
						// school receives this condition, page, stamp and data.
						int x = db.update(TABLE_NAME, updateValues, SCHOOL_COLUMN_ID+"=?", new String[]{_school.getuId()});
						Logs.I("check once ", "DO_SEARCH school update code = " + ((long)x)+ " searchConditionId = " + searchConditionId);
					} else {
						updateValues.put(SCHOOL_COLUMN_ID, _school.getuId());
						// insert returns the new row id, or -1 when the row could not be written,
						// such as on a clash with the UNIQUE constraint.
						long x = db.insert(TABLE_NAME, null, updateValues);
						Logs.I("check once ", "DO_SEARCH school insert code = " + x);
					}
				} catch (Exception e) {
					// a school that fails to be stored is skipped
				}  finally {
					// The cursor is closed after each school, even after a failure, so the loop
					// leaves no cursor open.
					if (c != null && !c.isClosed()) {
						c.close();
					}
				}
			}
		}
	}

	/**
	 * Deletes through the content URI with no selection, removing every row; failures are logged,
	 * not thrown.
	 */
	public void deleteAll() {
		try {
			int count = SqlLiteHelper.getInstance().delete(null, ALL_SCHOOL_RESULT_URI, null, null);
			Logs.I("check once", "DO_SEARCH deleteAll Table = " + ALL_SCHOOL_RESULT_URI + " code = " + count);
		} catch (Exception e) {
			Logs.E(TABLE_NAME, " Exception msg = " + e.getMessage());
			e.printStackTrace();
		}
	}
	
	public void deleteExpiredRecords() {
		try {
			// records older than five minutes are expired
			long expiryDate = System.currentTimeMillis() - 300000L;
			// With now at 1,000,000 ms the cutoff is 700,000, so a row stamped 650,000 is deleted
			// and one stamped 720,000 is kept; rows left at the default stamp of 0 always qualify.
			int x = SqlLiteHelper.getInstance().getSqLiteOpenHelper().getWritableDatabase().delete(TABLE_NAME, TIME_STAMP+"<" + expiryDate, null);
			Logs.I("check once ", "_DO_SEARCH deleteOldSchools table = " + TABLE_NAME + " code = " + x);
		} catch (Exception e) {
			Logs.E(TABLE_NAME, " Exception msg = " + e.getMessage());
			e.printStackTrace();
		}
	}
}
