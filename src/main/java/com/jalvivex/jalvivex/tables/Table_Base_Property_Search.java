/*
 * Caches property search results in SQLite, using three tables. The property table holds each home
 * as JSON, keyed by property id. PROPERTY_VIEWED holds viewed flags. DO_SEARCH_PROPERTIES_LINKS
 * ties a search condition id and page to property ids, each with a position. InsertAll writes
 * homes first and then their link rows. The query methods left-join the viewed table and hand back
 * open cursors wrapped in CursorDetails, and _readProperty turns one cursor row into a SimpleHome.
 * TABLE_NAME and ALL_PROPERTY_SEARCH_RESULT_URI are public and never assigned here, so they must
 * be set before any SQL is built.
 */
package com.jalvivex.jalvivex.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.jalvivex.jalvivex.common.PerformanceProfileUtil;
import com.jalvivex.jalvivex.models.SimpleHome;

import java.util.ArrayList;
import java.util.List;

import will.android.library.Logs;
import will.android.library.Utils;
import will.android.library.content.SqlLiteHelper;
import will.android.library.content.Table;

/**
 * Most reads and writes lock on getClass(), the runtime class object, so all instances of one
 * subclass share a lock while different subclasses do not; the delete helpers below take no lock.
 */
public class Table_Base_Property_Search extends Table implements IAccessPropertyDetails {

	/**
	 * Spliced unquoted into every statement, so it must be a plain SQLite identifier and must be
	 * set before the create or query methods run.
	 */
	public String TABLE_NAME;

	public final int insertTypeIndex = -1;
	/**
	 * Returned by getTableColumns and used as the projection of the existence check in InsertAll;
	 * insertType is not listed, so it never comes back through this projection.
	 */
	public static final String[] columns = new String[] {"propertyId", "dppurl", "propertyData", "updatedTimeStamp", "isFavorite", "unitLocalLocationId"};

	public final int doSearchConditionIdIndex = -1;
	public final int doSearchConditionPageNumberIndex = -1;
	public final int doSearchConditionPropertyIdIndex = -1;
	public final int doSearchConditionTimeStampIndex = -1;
	public final int doSearchConditionHomeIndexIndex = -1;
	public static final String[] doSearchPropertiesColumns = new String[] {"doSearchConditionId", "doSearchConditionPropertyId", "doSearchConditionPageNumber", "doSearchConditionHomeIndex", "doSearchConditionTimeStamp"};

	/**
	 * Plain CREATE TABLE without IF NOT EXISTS, so a second call on the same database throws;
	 * insertType and isFavorite default to 0 when an insert omits them.
	 */
	public void createPropertyTable(final SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_NAME + "(propertyId TEXT PRIMARY KEY,updatedTimeStamp INTEGER,dppurl TEXT,isFavorite INTEGER DEFAULT 0,insertType INTEGER DEFAULT 0,propertyData TEXT,unitLocalLocationId TEXT)");
	}
	
	/**
	 * Also fails if PROPERTY_VIEWED already exists; the viewed table is shared by name with no
	 * TABLE_NAME prefix.
	 */
	public void createViewedTable(final SQLiteDatabase db) {
		db.execSQL("CREATE TABLE PROPERTY_VIEWED(viewedPropertyId TEXT PRIMARY KEY,isViewed INTEGER DEFAULT 0)");
	}

	/**
	 * The UNIQUE pair makes a repeat insert of the same search condition and property fail, or be
	 * replaced under INSERT OR REPLACE; InsertAll depends on both outcomes.
	 */
	public void createDoSearchPropertiesTable(final SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS DO_SEARCH_PROPERTIES_LINKS(doSearchConditionId  INTEGER,doSearchConditionPageNumber  INTEGER,doSearchConditionPropertyId TEXT, doSearchConditionTimeStamp  INTEGER,doSearchConditionHomeIndex  INTEGER,UNIQUE(doSearchConditionId,doSearchConditionPropertyId))");
	}

	/**
	 * Creation does nothing here, so the tables exist only once the create methods above have been
	 * run against the database.
	 */
	@Override
	public void onCreateTable(SQLiteDatabase db) {}

	/**
	 * Used only for deletes and the existence query that go through SqlLiteHelper; raw SQL in this
	 * class goes to TABLE_NAME directly.
	 */
	public Uri ALL_PROPERTY_SEARCH_RESULT_URI;
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
	

	@Override
	public void onUpdateTable(SQLiteDatabase db, int oldVersion, int newVersion) {}

	@Override
	public String[] getTableColumns() {
		return columns;
	}
	
	/**
	 * Cursor column positions, cached once from the first cursor read; every query here puts the
	 * property table columns, then PROPERTY_VIEWED, ahead of any extra columns, so one set of
	 * indexes fits all of them.
	 */
	public int propertyDataIndex = -1;
	public int propertyIdIndex = -1;
	public int isFavoriteIndex = -1;
	public int isViewedIndex = -1;
	public int unitLocalLocationIdIndex = -1;
	
	
	/**
	 * getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so the
	 * cursor must include the PROPERTY_VIEWED join for isViewed to resolve; a null cursor leaves
	 * the indexes unchanged.
	 */
	public final void updateColumnIndex(final Cursor result) {
		if(result == null) return;
		propertyDataIndex = result.getColumnIndexOrThrow("propertyData");
		isFavoriteIndex = result.getColumnIndexOrThrow("isFavorite");
		isViewedIndex = result.getColumnIndexOrThrow("isViewed");
		unitLocalLocationIdIndex = result.getColumnIndexOrThrow("unitLocalLocationId");
		propertyIdIndex = result.getColumnIndexOrThrow("propertyId");
	}

	public boolean isReadingGoing = false;
	
	/**
	 * Reads the row at index into a SimpleHome, and returns null for a null or empty cursor or an
	 * index at or past the count. The nested group read moves only the group cursor, never the
	 * caller's.
	 */
	public final SimpleHome _readProperty(final Cursor cursor, 
			final int index, final boolean readGroupDetails) {
		isReadingGoing = true;
		SimpleHome home = null;
		if(cursor != null && cursor.getCount() > 0 && index < cursor.getCount()) {
			
			// Indexes are resolved only on the first read, while propertyDataIndex is still -1;
			// later cursors reuse them.
			if(propertyDataIndex == -1) updateColumnIndex(cursor);
			
			cursor.moveToPosition(index);
			final String jSonPropertyData = cursor.getString(propertyDataIndex);
			
			final Gson gson = new Gson();
			home = gson.fromJson(jSonPropertyData, SimpleHome.class);
			final int isFavorite = cursor.getInt(isFavoriteIndex);
			home.setHomeIndex(index);
			// A non-favorite row also has its favorite id cleared to an empty string, while a
			// favorite keeps whatever favId the JSON carried.
			if(isFavorite == 0) {
				home.setIsFavorite(false);
				home.setFavId("");
			} else {
				home.setIsFavorite(true);
			}
			
			// With the LEFT JOIN, a property that has no PROPERTY_VIEWED row reads NULL here,
			// which the cursor returns as 0, so it counts as not viewed.
			home.setIsViewed((cursor.getInt(isViewedIndex) == 0) ? false : true);
			final String unitLocalLocationId = cursor.getString(unitLocalLocationIdIndex);

			// The group id is the location key InsertAll stores, "loc_" plus latitude and
			// longitude; for example latitude 12.5 and longitude 77.1 give "loc_12.5_77.1".
			home.setGroupId(unitLocalLocationId);

			
			// Counts every stored row that shares this location key, the home itself included, so
			// a lone home gets group size 1.
			if(!Utils.isNullOrEmpty(home.getGroupId())) {
				final StringBuffer sb1 = new StringBuffer();
				sb1.append("SELECT * FROM ");
				sb1.append(TABLE_NAME);
				sb1.append(" LEFT JOIN PROPERTY_VIEWED ON ");
				sb1.append(TABLE_NAME);
				sb1.append(".propertyId=PROPERTY_VIEWED.viewedPropertyId where (");
				sb1.append(TABLE_NAME);
				sb1.append(".unitLocalLocationId=?)");
				
				final Cursor groupCursor = SqlLiteHelper.getInstance().getSqLiteOpenHelper().getReadableDatabase().rawQuery(sb1.toString(), new String[] {home.getGroupId()});
				home.setGroupSize(groupCursor.getCount());
				
				// The member list is filled only for real groups of two or more and only when the
				// caller asked. Nested reads pass false, so a grouped home never loads its own
				// group and the recursion stops after one level.
				if(groupCursor.getCount() > 1 && readGroupDetails) {
					home.setGroupList(new ArrayList<SimpleHome>());
					for (int i=0;i<groupCursor.getCount();i++) {
						final SimpleHome groupedHome = _readProperty(groupCursor, i, false);
						if(groupedHome != null) {
							home.getGroupList().add(groupedHome);
						}
					}

				}
				groupCursor.close();
			}
		}
		
		isReadingGoing = false;
		
		return home;
	}
	
	@Override
	public SimpleHome getSimpleHome(String propertyId) {
		return _getSimpleHome(propertyId, false);
	}
	
	/**
	 * Looks up one property by id, with the viewed flag, and returns null for a null or empty id
	 * or when no row matches. A query or parse exception is logged and also gives null, and the
	 * cursor is always closed.
	 */
	public final SimpleHome _getSimpleHome(final String propertyId, final boolean readGroupDetails) {

		if(Utils.isNullOrEmpty(propertyId))return null;
		
		final SQLiteDatabase database = SqlLiteHelper.getInstance().getSqLiteOpenHelper().getWritableDatabase();
		SimpleHome home = null;
		synchronized (getClass()) {
			final StringBuffer sb1 = new StringBuffer();
			sb1.append("SELECT * FROM ");
			sb1.append(TABLE_NAME);
			sb1.append(" LEFT JOIN PROPERTY_VIEWED ON ");
			sb1.append(TABLE_NAME);
			sb1.append(".propertyId=PROPERTY_VIEWED.viewedPropertyId where (");
			sb1.append(TABLE_NAME);
			sb1.append(".propertyId=?)");
			
			Cursor cursor = null;
			try {
				cursor = SqlLiteHelper.getInstance().getSqLiteOpenHelper().getReadableDatabase().rawQuery(sb1.toString(), new String[] {propertyId});
				// The id is the primary key, so at most one row comes back and position 0 is the
				// match.
				home =_readProperty(cursor, 0, readGroupDetails);
				
			} catch (Exception e) {
				com.jalvivex.jalvivex.common.Utils.printErrorMessage(Table_Base_Property_Search.class.getName(), e);
			} finally {
				if (cursor != null) cursor.close();
			}
		}
		return home;
	}
	
	@Override
	public void updateSimpleHome(Context context, SimpleHome simpleHome) {
	}

	/**
	 * Reads one home from a cursor that a getCursorDetails method returned, leaving the cursor
	 * open for further reads.
	 */
	@Override
	public SimpleHome getSimpleHome(CursorDetails cursorDetails, int index) {
		// An empty result stores count -1, so any index of 0 or more passes this test, but
		// _readProperty then returns null because the cursor count is 0. An index equal to count
		// passes as well and also returns null.
		if(index < 0 || cursorDetails == null || cursorDetails.cursor == null || cursorDetails.count < index) return null;
		
		SimpleHome home = null;
		synchronized (getClass()) {
			try {
				home = _readProperty(cursorDetails.cursor, index, false);
			} catch (Exception e) {
				com.jalvivex.jalvivex.common.Utils.printErrorMessage(Table_Base_Property_Search.class.getName(), e);
			}
		}
		return home;
	}

	/**
	 * Every getCursorDetails method calls this before building its query, so in this class they
	 * all throw at once unless it is overridden.
	 */
	public IAccessPropertyDetails getAccessPropertyDetails() {
		throw new RuntimeException("not expecting");
	}
	
	/**
	 * Returns the whole table joined with viewed flags. The cursor stays open and belongs to the
	 * returned CursorDetails, and count is -1 when no rows match.
	 */
	@Override
	public CursorDetails getCursorDetails(String nwID) {
		final CursorDetails cursorDetails = new CursorDetails(getAccessPropertyDetails());

		final SQLiteDatabase database = SqlLiteHelper.getInstance().getSqLiteOpenHelper().getWritableDatabase();
		synchronized (getClass()) {
			Cursor cursor = null;
			try {
				final StringBuffer sb1 = new StringBuffer();
				sb1.append("SELECT * FROM ");
				sb1.append(TABLE_NAME);
				sb1.append(" LEFT JOIN PROPERTY_VIEWED ON ");
				sb1.append(TABLE_NAME);
				sb1.append(".propertyId=PROPERTY_VIEWED.viewedPropertyId");

				cursor = SqlLiteHelper.getInstance().getSqLiteOpenHelper().getReadableDatabase()
						.rawQuery(sb1.toString(), null);

				if (cursor != null) {
					cursorDetails.cursor = cursor;

					if (cursor.getCount() > 0) {
						cursorDetails.count = cursor.getCount();
					} else {
						cursorDetails.count = -1;
					}
				}
			} catch (Exception e) {
				com.jalvivex.jalvivex.common.Utils.printErrorMessage(Table_Base_Property_Search.class.getName(), e);
			}
		}
		return cursorDetails;
	}

	/**
	 * Returns one row per location key, each with its group size in the appended COUNT column.
	 * SQLite takes the other columns of a grouped row from one member of the group. useGroupLogic
	 * tells readers that the rows are groups.
	 */
	@Override
	public CursorDetails getCursorDetailsGroupByLocation(String nwID, long searchConditionId, int page) {
		final CursorDetails cursorDetails = new CursorDetails(getAccessPropertyDetails());

		final SQLiteDatabase database = SqlLiteHelper.getInstance().getSqLiteOpenHelper().getWritableDatabase();
		synchronized (getClass()) {
			Cursor cursor = null;
			try {

				final StringBuffer sb1 = new StringBuffer();
				final String tableNameAlias = "t";
				final String viewedPropertyTableNameAlias = "v";

				sb1.append("SELECT ");
				sb1.append(tableNameAlias);
				sb1.append(".*");
				sb1.append(", ");
				sb1.append(viewedPropertyTableNameAlias);
				sb1.append(".*");
				sb1.append(", ");
				sb1.append("COUNT(");
				sb1.append(tableNameAlias);
				sb1.append(".unitLocalLocationId");
				sb1.append(")");
				sb1.append(" FROM ");
				sb1.append(TABLE_NAME);
				sb1.append(" ");
				sb1.append(tableNameAlias);
				sb1.append(" LEFT JOIN PROPERTY_VIEWED ");
				sb1.append(viewedPropertyTableNameAlias);
				sb1.append(" ON ");
				sb1.append(tableNameAlias);
				sb1.append(".propertyId=");
				sb1.append(viewedPropertyTableNameAlias);
				sb1.append(".viewedPropertyId");

				// The WHERE on the link alias keeps only properties that have a matching link row,
				// so the LEFT JOIN acts as an inner join. For example, id 5 and page 2 give WHERE
				// (s.doSearchConditionId=5 AND s.doSearchConditionPageNumber=2). With neither
				// value above 0 there is no join, and the whole table is grouped.
				if (page > 0 && searchConditionId > 0) {
					sb1.append(" LEFT JOIN DO_SEARCH_PROPERTIES_LINKS s ON t.propertyId=s.doSearchConditionPropertyId WHERE (s.doSearchConditionId=");
					sb1.append(searchConditionId);
					sb1.append(" AND s.doSearchConditionPageNumber=");
					sb1.append(page);
					sb1.append(") ");

				} else if (searchConditionId > 0) {
					sb1.append(" LEFT JOIN DO_SEARCH_PROPERTIES_LINKS s ON t.propertyId=s.doSearchConditionPropertyId WHERE (s.doSearchConditionId=");
					sb1.append(searchConditionId);
					sb1.append(") ");

				} else if (page > 0) {
					sb1.append(" LEFT JOIN DO_SEARCH_PROPERTIES_LINKS s ON t.propertyId=s.doSearchConditionPropertyId WHERE (s.doSearchConditionPageNumber=");
					sb1.append(page);
					sb1.append(") ");
				}
				
				sb1.append(" GROUP BY ");
				sb1.append(tableNameAlias);
				sb1.append(".unitLocalLocationId");

				cursor = SqlLiteHelper.getInstance().getSqLiteOpenHelper().getReadableDatabase()
						.rawQuery(sb1.toString(), null);

				if (cursor != null) {
					cursorDetails.cursor = cursor;

					if (cursor.getCount() > 0) {
						cursorDetails.count = cursor.getCount();
					} else {
						cursorDetails.count = -1;
					}
				}
				
				// Set only after the query succeeds, so an exception leaves it at its default.
				cursorDetails.useGroupLogic = true;
				
			} catch (Exception e) {
				com.jalvivex.jalvivex.common.Utils.printErrorMessage(Table_Base_Property_Search.class.getName(), e);
			}
		}
		return cursorDetails;
	}

	/**
	 * Filters on the insertType written by InsertAll; a row never written with a type has the
	 * column default 0.
	 */
	@Override
	public CursorDetails getCursorDetailsBySearchType(String nwIDs,
			int insertType) {
		final CursorDetails cursorDetails = new CursorDetails(getAccessPropertyDetails());

		final SQLiteDatabase database = SqlLiteHelper.getInstance().getSqLiteOpenHelper().getWritableDatabase();
		synchronized (getClass()) {
			Cursor cursor = null;
			try {

				final StringBuffer sb1 = new StringBuffer();
				sb1.append("SELECT * FROM ");
				sb1.append(TABLE_NAME);
				sb1.append(" LEFT JOIN PROPERTY_VIEWED ON ");
				sb1.append(TABLE_NAME);
				sb1.append(".propertyId=PROPERTY_VIEWED.viewedPropertyId where (");
				sb1.append(TABLE_NAME);
				sb1.append(".insertType=");
				sb1.append(insertType);
				sb1.append(")");

				cursor = SqlLiteHelper.getInstance().getSqLiteOpenHelper().getReadableDatabase()
						.rawQuery(sb1.toString(), null);

				if (cursor != null) {
					cursorDetails.cursor = cursor;

					if (cursor.getCount() > 0) {
						cursorDetails.count = cursor.getCount();
					} else {
						cursorDetails.count = -1;
					}
				}
			} catch (Exception e) {
				com.jalvivex.jalvivex.common.Utils.printErrorMessage(Table_Base_Property_Search.class.getName(), e);
			}
		}
		return cursorDetails;
	}

	/**
	 * Returns the properties linked to one search condition, ordered by their stored position, so
	 * cursor order follows insert order; properties with no link row are left out.
	 */
	@Override
	public CursorDetails getCursorDetailsBySearchID(long searchConditionId) {
		final CursorDetails cursorDetails = new CursorDetails(getAccessPropertyDetails());

		final SQLiteDatabase database = SqlLiteHelper.getInstance().getSqLiteOpenHelper().getWritableDatabase();
		synchronized (getClass()) {
			Cursor cursor = null;
			try {

				final StringBuffer sb1 = new StringBuffer();
				sb1.append("SELECT * FROM ");
				sb1.append(TABLE_NAME);
				sb1.append(" t ");
				sb1.append(" LEFT JOIN PROPERTY_VIEWED v ON t.propertyId=v.viewedPropertyId LEFT JOIN DO_SEARCH_PROPERTIES_LINKS s ON t.propertyId=s.doSearchConditionPropertyId where (s.doSearchConditionId=");
				sb1.append(searchConditionId);
				sb1.append(")");
				sb1.append(" ORDER BY s.doSearchConditionHomeIndex ASC");

				cursor = SqlLiteHelper.getInstance().getSqLiteOpenHelper().getReadableDatabase()
						.rawQuery(sb1.toString(), null);

				if (cursor != null) {
					cursorDetails.cursor = cursor;

					if (cursor.getCount() > 0) {
						cursorDetails.count = cursor.getCount();
					} else {
						cursorDetails.count = -1;
					}
				}
			} catch (Exception e) {
				com.jalvivex.jalvivex.common.Utils.printErrorMessage(Table_Base_Property_Search.class.getName(), e);
			}
		}
		return cursorDetails;
	}

	/**
	 * No where clause, so every row in TABLE_NAME gets the same flag.
	 */
	@Override
	public void setAllFavoriteStatus(boolean status) {
		synchronized (getClass()) {
			final ContentValues valuesToUpdate = new ContentValues(1);
			valuesToUpdate.put("isFavorite", status == true ? 1 : 0);
			SqlLiteHelper.getInstance().getSqLiteOpenHelper()
					.getWritableDatabase().update(TABLE_NAME, valuesToUpdate, null, null);
		}
	}

	/**
	 * Deletes only the property row through the helper's URI; its link rows and viewed flag stay.
	 */
	@Override
	public void deleteHome(String propertyId) {

		if(Utils.isNullOrEmpty(propertyId))
			return;

		SqlLiteHelper.getInstance().delete(null, ALL_PROPERTY_SEARCH_RESULT_URI,
				"propertyId=?", new String[] {propertyId});
		
	}
	
	@Override
	public void clear() {
		deleteAll();
	}

	/**
	 * Both short overloads pass 0 for the condition id and page, so no link rows are written and
	 * only the skip is logged.
	 */
	public void InsertAll(final List<SimpleHome> simpleHomes, final int insertType) {
		InsertAll(simpleHomes, insertType, false, 0, 0);
	}
	
	public void InsertAll(final List<SimpleHome> simpleHomes, final int insertType, 
			final boolean onlyUpdate) {
		InsertAll(simpleHomes, insertType, onlyUpdate, 0, 0);
	}
	
	/**
	 * Writes homes in one of two modes, then their link rows. With onlyUpdate, rows that already
	 * exist are updated and homes not yet stored are skipped. Otherwise each home is inserted or
	 * replaced whole. A null list does nothing.
	 */
	public void InsertAll(final List<SimpleHome> simpleHomes, final int insertType, 
			final boolean onlyUpdate, final long doSearchConditionId, final int doSearchConditionPageNumber) {
		if (simpleHomes != null) {

			final SQLiteDatabase database = SqlLiteHelper.getInstance().getSqLiteOpenHelper().getWritableDatabase();

			int previousCount = 0;
			final boolean hasSearchConditionId = doSearchConditionId > 0;
			
			// The existing link count is read only for 20 or more homes and a positive id. It
			// becomes the starting position for links added in onlyUpdate mode, and otherwise
			// stays 0.
			if (simpleHomes.size() >= 20 && doSearchConditionId > 0) {
				final StringBuffer sb = new StringBuffer();
				sb.append("SELECT * FROM DO_SEARCH_PROPERTIES_LINKS where (");
				sb.append("doSearchConditionId=");
				sb.append(doSearchConditionId);
				sb.append(")");
				final Cursor result = SqlLiteHelper.getInstance().getSqLiteOpenHelper().getReadableDatabase().rawQuery(sb.toString(), null);
				if (result != null && result.getCount() > 0) {
					previousCount = result.getCount();
				}
				if(result != null) result.close();
			}

			final long currentTime = System.currentTimeMillis();
			final Gson gson = new Gson();
			if (onlyUpdate) {
				for (final SimpleHome simpleHome : simpleHomes) {
					synchronized (getClass()) {
						final ContentValues cv = new ContentValues();
						cv.put("dppurl", simpleHome.getPath());
						cv.put("updatedTimeStamp", currentTime);
						cv.put("propertyData", gson.toJson(simpleHome));
						cv.put("isFavorite", simpleHome.isFavorite() ? 1 : 0);
						// Builds the location key that _readProperty and the group query match on.
						cv.put("unitLocalLocationId", "loc_" + simpleHome.getLatitude()+ "_" + simpleHome.getLongitude());
						
						// Existence is checked before each write, so a home missing from the table
						// falls through and is not inserted in this mode.
						Cursor c = SqlLiteHelper.getInstance().query(ALL_PROPERTY_SEARCH_RESULT_URI, columns,
								"propertyId=?", new String[] {String.valueOf(simpleHome.getPropertyId())}, null);

						if (c != null) {
							int count =  c.getCount();
							c.close();
							if(count > 0) {
								// Of types 1, 6 and 7 only type 1 is written into the row; for
								// every other type the stored insertType is kept.
								if (insertType == 1
										|| insertType == 6
										|| insertType == 7) {
									if(insertType == 1) {
										cv.put("insertType", insertType);
									}
								}
								database.update(TABLE_NAME, cv, "propertyId=?", new String[]{simpleHome.getPropertyId()} );
								continue;
							}
						}
						// Type 7 homes that reach this point were not in the table and are
						// dropped; this only logs them.
						if(insertType == 7) {
							Logs.I("check once :", "property PROPERTIES_TABLE_NAME"
									+ " property onlyUpdate dropping HOME_INSERT_TYPE_FAVORITE_ALL_STATUS "
									+ "type = " + insertType + "prop path =  " 
									+ simpleHome.getPath());
						}
					}
				}

			} else {
				// Each chunk of up to 50 homes becomes one multi-row statement with 7 bound values
				// per row, so a full chunk binds 350 values.
				final List<List<SimpleHome>> chunks = Lists.partition(simpleHomes, 50);
				int index = 0;

				for (int count=0;count < chunks.size();count++) {
					
					final StringBuffer sb = new StringBuffer();
					final List<Object> bindArgs = new ArrayList<Object>();
					final List<SimpleHome> chunk = chunks.get(count);
					// INSERT OR REPLACE on the propertyId primary key replaces the whole existing
					// row, so favorite flag, insertType, timestamp and JSON all take the new
					// values.
					sb.append("INSERT OR REPLACE INTO " + TABLE_NAME
							+ " (propertyId, propertyData, dppurl, updatedTimeStamp, unitLocalLocationId, insertType, isFavorite)  VALUES ");

					for (final SimpleHome simpleHome : chunk) {
						index++;
						final String valuePropertyData = gson.toJson(simpleHome);
						sb.append("(?, ?, ?, ?, ?, ?, ?)");
						bindArgs.add(String.valueOf(simpleHome.getPropertyId()));
						bindArgs.add(valuePropertyData);
						bindArgs.add(String.valueOf(simpleHome.getPath()));
						bindArgs.add(currentTime);
						bindArgs.add("loc_" + simpleHome.getLatitude()+ "_" + simpleHome.getLongitude());
						bindArgs.add(insertType);
						bindArgs.add(simpleHome.isFavorite() ? 1 : 0);

						if (index != simpleHomes.size()) {
							sb.append(", ");
						}
					}

					Logs.E("check once", "_DO_SEARCH property details insert index = " + index + " size = " + chunk.size());

					// A failing chunk is logged and skipped, and the later chunks are still tried.
					try {
						database.execSQL(sb.toString(), bindArgs.toArray());
					} catch (Exception e) {
						Logs.E("check once", "_DO_SEARCH DO_SEARCH_PROPERTIES_LINKS insert catch property msg = " + e.getMessage() + " index = " + index);
					}
				}
			}

			PerformanceProfileUtil.profileAddStep("doSearch", "writingHomesDone");

			// In update mode links are added one at a time, and positions count up from
			// previousCount only for links that are new.
			if (onlyUpdate) {
				synchronized (getClass()) {
					int currentIndex = 0;
					for (final SimpleHome simpleHome : simpleHomes) {
						currentIndex++;
						if (hasSearchConditionId) {
							try {
								final ContentValues cv = new ContentValues();
								cv.put("doSearchConditionPageNumber", doSearchConditionPageNumber);
								cv.put("doSearchConditionTimeStamp", currentTime);
								cv.put("doSearchConditionId", doSearchConditionId);
								cv.put("doSearchConditionPropertyId", simpleHome.getPropertyId());
								cv.put("doSearchConditionHomeIndex", previousCount);
								
								// SQLiteDatabase.insert returns -1 on failure, here mostly a
								// conflict on the UNIQUE (condition id, property id) pair. Then
								// only page and timestamp are refreshed, and the existing position
								// stays. For example, with previousCount 40 and three new links,
								// their positions are 40, 41 and 42.
								long id = database.insert("DO_SEARCH_PROPERTIES_LINKS", null, cv);
								if(id != -1) {
									previousCount++;
								} else {
									try {
										final ContentValues cvUpdate = new ContentValues();
										cvUpdate.put("doSearchConditionPageNumber", doSearchConditionPageNumber);
										cvUpdate.put("doSearchConditionTimeStamp", currentTime);
										
										final String where = "doSearchConditionPropertyId=?"
												+ " AND doSearchConditionId=" + doSearchConditionId;
										
										database.update("DO_SEARCH_PROPERTIES_LINKS", cvUpdate, where, new String[] {String.valueOf(simpleHome.getPropertyId())});
									} catch (Exception e) {
										Logs.E("check once", "_DO_SEARCH DO_SEARCH_PROPERTIES_LINKS insert catch property msg = " + e.getMessage() + " id = " + simpleHome.getPropertyId() + " page = " + doSearchConditionPageNumber + " index = " + currentIndex);
									}
								}
							} catch (Exception e) {
								Logs.E("check once", "_DO_SEARCH DO_SEARCH_PROPERTIES_LINKS insert catch property msg = " + e.getMessage() + " id = " + simpleHome.getPropertyId() + " page = " + doSearchConditionPageNumber + " index = " + currentIndex);
							}
						} else {
							Logs.I("check once", "_DO_SEARCH DO_SEARCH_PROPERTIES_LINKS insert property dropping doSearchConditionId = " 
									+ doSearchConditionId + " id = " + simpleHome.getPropertyId());
						}
					}
				}
			} else if (doSearchConditionId > 0) {
				
				// All links go into one INSERT OR REPLACE; a repeated pair is rewritten with the
				// new page, timestamp and a position starting at 1. For example, three homes get
				// positions 1, 2 and 3.
				final String tableName = "DO_SEARCH_PROPERTIES_LINKS";
				int index = 0;
				final StringBuffer sb = new StringBuffer();
				sb.append("INSERT OR REPLACE INTO " + tableName
						+ " (doSearchConditionId, doSearchConditionPropertyId, doSearchConditionPageNumber, doSearchConditionTimeStamp, doSearchConditionHomeIndex)  VALUES ");

				for (final SimpleHome simpleHome : simpleHomes) {
					index++;
					// Condition id, page, time and position are numbers spliced in directly, while
					// the property id is quoted with sqlEscapeString.
					sb.append("(" + doSearchConditionId + ", " + DatabaseUtils.sqlEscapeString(String.valueOf(simpleHome.getPropertyId())) + ", " + doSearchConditionPageNumber + ", " + currentTime + ", " + index + ")");

					if (index != simpleHomes.size()) {
						sb.append(", ");
					}
				}

				Logs.E("check once", "_DO_SEARCH property links insert index = " + index);

				try {
					database.execSQL(sb.toString());
				} catch (Exception e) {
					Logs.E("check once", "_DO_SEARCH DO_SEARCH_PROPERTIES_LINKS insert catch property msg = " + e.getMessage() + " index = " + index);
				}
			} else {
				// With no positive condition id no link rows are written, and this only logs the
				// skip.
				Logs.I("PerformanceUtil", "_DO_SEARCH DO_SEARCH_PROPERTIES_LINKS insert property dropping doSearchConditionId = " 
						+ doSearchConditionId + " id = ");
			}

			PerformanceProfileUtil.profileAddStep("doSearch", "writingHomesLinksDone");
		}
	}

	/**
	 * Empties the property table through the helper's URI, then the link table; viewed flags in
	 * PROPERTY_VIEWED survive. A failure is logged and not rethrown.
	 */
	public void deleteAll() {
		try {
			SqlLiteHelper.getInstance().delete(null, ALL_PROPERTY_SEARCH_RESULT_URI, null, null);
			final String tableName = "DO_SEARCH_PROPERTIES_LINKS";
			final SQLiteDatabase database = SqlLiteHelper.getInstance().getSqLiteOpenHelper().getWritableDatabase();
			database.delete(tableName, null, null);
		} catch (Exception e) {
			Logs.E(TABLE_NAME, " Exception msg = " + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Moves every link row stored under the literal condition id 999979 to the given id. If a row
	 * with the new id and the same property already exists, the UNIQUE pair makes this update
	 * throw, and nothing here catches it.
	 */
	public void updateReservedSearchConditionIdRecords(final long searchConditionId) {
		synchronized (getClass()) {
			final String reservedSearchConditionTableName = "DO_SEARCH_PROPERTIES_LINKS";
			final SQLiteDatabase database = SqlLiteHelper.getInstance().getSqLiteOpenHelper().getWritableDatabase();
			
			final ContentValues cv = new ContentValues();
			cv.put("doSearchConditionId", searchConditionId);
			final String where = "doSearchConditionId=999979";
			
			database.update(reservedSearchConditionTableName, cv, where, null);
		}
	}
	
	/**
	 * Counts link rows for one condition and page by loading them and reading the cursor count.
	 * The page is compared as quoted text, and the INTEGER column's affinity turns '2' into 2
	 * before the comparison.
	 */
	public int getPropertiesCountForSearchConditionIdWithPage(final long searchConditionId, int page) {
		int count = 0;
		synchronized (getClass()) {
			final StringBuffer sb = new StringBuffer();
			sb.append("SELECT * FROM DO_SEARCH_PROPERTIES_LINKS where (doSearchConditionPageNumber= '");
			sb.append(page);
			sb.append("' AND doSearchConditionId=");
			sb.append(searchConditionId);
			sb.append(")");
			final Cursor result = SqlLiteHelper.getInstance().getSqLiteOpenHelper().getReadableDatabase().rawQuery(sb.toString(), null);
			if (result != null) {
				count = result.getCount();
				result.close();
			}
		}
		return count;
	}
	
	/**
	 * Removes only link rows under the literal id 999979, with no lock and no property rows
	 * touched.
	 */
	public void deleteReservedSearchConditionIdRecords() {
		final String reservedSearchConditionTableName = "DO_SEARCH_PROPERTIES_LINKS";
		final SQLiteDatabase database = SqlLiteHelper.getInstance().getSqLiteOpenHelper().getWritableDatabase();
		database.delete(reservedSearchConditionTableName, "doSearchConditionId=999979", null);
	}
	
	/**
	 * Removes all link rows of one condition; the properties they pointed to remain in TABLE_NAME.
	 */
	public void deleteSearchConditionId(final long searchConditionId) {
		final String reservedSearchConditionTableName = "DO_SEARCH_PROPERTIES_LINKS";
		final SQLiteDatabase database = SqlLiteHelper.getInstance().getSqLiteOpenHelper().getWritableDatabase();
		database.delete(reservedSearchConditionTableName, "doSearchConditionId=" + searchConditionId, null);
	}
	
	/**
	 * Property and link rows older than five minutes are deleted; every InsertAll write refreshes
	 * both timestamps. Errors are logged and swallowed.
	 */
	public void deleteExpiredRecords() {
		try {
			// 1000 * 5 * 60 is 300000 ms, so the cutoff is five minutes before now.
			final long currentTime = System.currentTimeMillis() - (1000 * 5 * 60);
			
			final SQLiteDatabase database = SqlLiteHelper.getInstance().getSqLiteOpenHelper().getWritableDatabase();
			database.delete(TABLE_NAME, "updatedTimeStamp<" + currentTime, null);
			
			final String reservedSearchConditionTableName = "DO_SEARCH_PROPERTIES_LINKS";
			database.delete(reservedSearchConditionTableName, "doSearchConditionTimeStamp<" + currentTime, null);
		} catch (Exception e) {
			Logs.E(TABLE_NAME, " Exception msg = " + e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public SimpleHome getSimpleHomeWithGroupDetails(String propertyId) {
		return _getSimpleHome(propertyId, true);
	}

	/**
	 * Scans the cursor from the start and returns the first position whose property id matches, or
	 * -1. It returns -1 without scanning for a null cursor, a null or empty id, or a count of 0 or
	 * -1.
	 */
	@Override
	public int getSimpleHomeIndex(CursorDetails cursorDetails, String propertyId) {
		int index = -1;
		
		if(cursorDetails == null || cursorDetails.cursor == null || Utils.isNullOrEmpty(propertyId) 
				|| cursorDetails.count <= 0) return index;
		
		synchronized (getClass()) {
			for (int i=0;i<cursorDetails.count;i++) {
				cursorDetails.cursor.moveToPosition(i);
				// Uses the cached propertyIdIndex, so a read through _readProperty or
				// updateColumnIndex must come first; while it is still -1 this getString fails.
				// The scan leaves the cursor on the matched row or the last one tried.
				final String propertyIdTemp = cursorDetails.cursor.getString(propertyIdIndex);
				
				if(!Utils.isNullOrEmpty(propertyIdTemp) && propertyIdTemp.equals(propertyId)) {
					index = i;
					break;
				}
			}
		}
		
		return index;
	}

	/**
	 * replace() inserts or overwrites on the viewedPropertyId primary key, so marking the same
	 * property twice leaves one row with isViewed 1.
	 */
	public void markedPropertyAsViewed(final String propertyId) {
		if (Utils.isNullOrEmpty(propertyId)) return;
		
		synchronized (getClass()) {
			final ContentValues contentValues = new ContentValues();
			contentValues.put("viewedPropertyId", propertyId);
			contentValues.put("isViewed", 1);

			SqlLiteHelper.getInstance().getSqLiteOpenHelper()
					.getWritableDatabase().replace("PROPERTY_VIEWED", null, contentValues);
		}
	}

	/**
	 * Returns the helper's count of deleted property rows; link rows for those properties are not
	 * touched.
	 */
	public int deletePropertiesByInsertType(int type) {
		return SqlLiteHelper.getInstance().delete(null, ALL_PROPERTY_SEARCH_RESULT_URI, "insertType="+type, null);
	}
}
