/*
 * Keeps favorite homes in a local SQLite table; each row holds the serialized SimpleHome plus
 * integer columns used for sorting. InsertAll is the write path: it upserts each home by
 * PROPERTY_ID and, when asked, removes rows left from earlier syncs by comparing TIME_STAMP
 * values. Readers get a CursorDetails from getCursorDetails and then pull homes or positions out
 * of it. _readProperty caches the column indexes the first time it runs, and getSimpleHomeIndex
 * reuses them. The query methods, InsertAll and setAllFavoriteStatus lock on the class object,
 * which every instance shares.
 */
package com.jalvivex.jalvivex.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.jalvivex.jalvivex.JalvivexContentProvider;
import com.jalvivex.jalvivex.models.OpenHouses;
import com.jalvivex.jalvivex.models.SimpleHome;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import will.android.library.Logs;
import will.android.library.Utils;
import will.android.library.content.SqlLiteHelper;
import will.android.library.content.Table;
import will.android.library.net.ExecutorService;
import will.android.library.net.task.ITask;
import will.android.library.net.task.ITaskCallback;
import will.android.library.net.task.TaskTypeEnum;

public class Table_Property_Favorite extends Table implements IAccessPropertyDetails {
    public static final String CITY = "CITY";
    private static final String PROPERTY_DATA = "PROPERTY_DATA";
    private static final String PROPERTY_ID = "PROPERTY_ID";
    private static final String TABLE_NAME = "PROPERTY_FAVORITE";
    private static final String FAVORITE_ID = "FAVORITE_ID";

    private static final String YEAR_BUILT = "YEAR_BUILT";
    private static final String BEDS = "BEDS";
    private static final String SQFT = "SQFT";
    private static final String BATHS = "BATHS";
    private static final String LOT_SIZE = "LOT_SIZE";
    private static final String OM_DATETIME = "OMDATETIME";//days on jalvivex
    private static final String TIME_STAMP = "TIME_STAMP";
    private static final String OPEN_HOUSE_DATE = "OPEN_HOUSE_DATE";
    private static final String IS_FAV = "IS_FAV";

    /**
     * Projection used by every query here; CITY is created as a column but not listed, so it is
     * never read back.
     */
    public static final String[] columns = new String[]{PROPERTY_ID, FAVORITE_ID, YEAR_BUILT,
            PROPERTY_DATA,
            BATHS, BEDS, SQFT, OM_DATETIME, LOT_SIZE, OPEN_HOUSE_DATE, TIME_STAMP, IS_FAV};

    public static Uri ALL_PROPERTY_FAVORITE_RESULT_URI = Table.factoryCreate("com.jalvivex.jalvivex", "PROPERTY_FAVORITE");

    /**
     * Cached cursor column positions, -1 until updateColumnIndex runs. They are reused across
     * cursors, which works because every query uses the same columns projection, so positions
     * match.
     */
    public int propertyDataIndex = -1;
    public int propertyIdIndex = -1;

    @Override
    public void onCreateTable(SQLiteDatabase db) {
        // PROPERTY_ID is the primary key, so there is one row per property; numeric sort columns
        // default to 0.
        String CRETE_PROPERTY_TABLE = "CREATE TABLE " + TABLE_NAME + "("
                + PROPERTY_ID + " TEXT PRIMARY KEY,"
                + CITY + " TEXT,"
                + YEAR_BUILT + " INTEGER DEFAULT 0,"
                + BEDS + " INTEGER DEFAULT 0,"
                + SQFT + " INTEGER DEFAULT 0,"
                + BATHS + " INTEGER DEFAULT 0,"
                + LOT_SIZE + " INTEGER DEFAULT 0,"
                + OM_DATETIME + " INTEGER DEFAULT 0,"
                + TIME_STAMP + " INTEGER DEFAULT 0,"
                + OPEN_HOUSE_DATE + " INTEGER DEFAULT 0,"
                + IS_FAV + " INTEGER DEFAULT 0,"
                + FAVORITE_ID + " TEXT,"
                + PROPERTY_DATA + " TEXT)";
        db.execSQL(CRETE_PROPERTY_TABLE);
    }

    @Override
    public void onUpdateTable(SQLiteDatabase db, int oldVersion,
                              int newVersion) {
        // Schema upgrades drop the table, so stored favorites are gone until InsertAll writes them
        // again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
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
     * Returns null for a null or empty cursor or a position at or past its count. Otherwise it
     * moves the cursor there and deserializes the PROPERTY_DATA blob, which also changes the
     * position seen by any other user of the same cursor.
     */
    public final SimpleHome _readProperty(Cursor mCursor, int position) {
        if (mCursor != null && mCursor.getCount() > 0 && position < mCursor.getCount()) {
            if (propertyDataIndex == -1)
                updateColumnIndex(mCursor);
            mCursor.moveToPosition(position);
            byte[] bllPropertyData = mCursor.getBlob(propertyDataIndex);
            return (SimpleHome) will.android.library.Utils.Deserialize(bllPropertyData);
        }
        return null;
    }

    private void updateColumnIndex(Cursor mCursor) {
        if (mCursor == null)
            return;
        // getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks either column.
        propertyDataIndex = mCursor.getColumnIndexOrThrow(PROPERTY_DATA);
        propertyIdIndex = mCursor.getColumnIndexOrThrow(PROPERTY_ID);
    }

    @Override
    public SimpleHome getSimpleHome(final String aid) {
        if (will.android.library.Utils.isNullOrEmpty(aid))
            return null;
        // Opens the writable database through the helper before the content query runs.
        SqlLiteHelper.getInstance().getSqLiteOpenHelper().getWritableDatabase();
        // Class-level lock: all instances of this table serialize these reads with InsertAll
        // writes.
        synchronized (this.getClass()) {
            Cursor mCursor = null;
            try {
                mCursor = SqlLiteHelper.getInstance().query(Table_Property_Favorite.ALL_PROPERTY_FAVORITE_RESULT_URI, columns, "PROPERTY_ID=?", new String[]{aid}, null);
                // Reads position 0 because PROPERTY_ID is the primary key, so at most one row
                // matches.
                return _readProperty(mCursor, 0);

            } catch (Exception ex) {
                com.jalvivex.jalvivex.common.Utils.printErrorMessage(Table_Property_Favorite.class.getName(), ex);
            }
            return null;
        }
    }

    @Override
    public SimpleHome getSimpleHome(final CursorDetails cursorDetails, final int position) {
        // Rejects a negative position, a missing cursor, or a position above cursorDetails.count.
        // A position equal to count passes here, but _readProperty then returns null because it
        // checks against the live cursor count.
        if (position <= -1 || cursorDetails == null || cursorDetails.cursor == null || cursorDetails.count < position)
            return null;
        synchronized (this.getClass()) {
            try {
                return _readProperty(cursorDetails.cursor, position);
            } catch (Exception ex) {
                com.jalvivex.jalvivex.common.Utils.printErrorMessage(Table_Property_Favorite.class.getName(), ex);
            }
            return null;
        }
    }

    @Override
    public int getSimpleHomeIndex(final CursorDetails cursorDetails,
                                  final String aid) {
        // -1 means not found. It is also returned for a missing cursor, an empty id, or a count of
        // 0 or less; getCursorDetails uses -1 for an empty table.
        if (cursorDetails == null || cursorDetails.cursor == null || will.android.library.Utils.isNullOrEmpty(aid) || cursorDetails.count <= 0)
            return -1;
        synchronized (this.getClass()) {
            // Linear scan that moves the shared cursor. It relies on propertyIdIndex, which only
            // updateColumnIndex sets, and that runs from _readProperty.
            for (int i = 0; i < cursorDetails.count; i++) {
                cursorDetails.cursor.moveToPosition(i);
                String propertyId = cursorDetails.cursor.getString(propertyIdIndex);
                if (!will.android.library.Utils.isNullOrEmpty(propertyId) && propertyId.equals(aid))
                    return i;
            }
            return -1;
        }
    }

    @Override
    public CursorDetails getCursorDetails(final String sortOrder) {
        // The returned CursorDetails holds the open cursor; it is not closed here, so the caller
        // closes it when done.
        CursorDetails cursorDetails = new CursorDetails(JalvivexContentProvider.TABLE_PROPERTY_FAVORITE);
        SqlLiteHelper.getInstance().getSqLiteOpenHelper().getWritableDatabase();
        synchronized (this.getClass()) {
            Cursor mCursor = null;
            try {
                // With no sort order, rows come newest TIME_STAMP first. That keeps the order of
                // the last InsertAll list, because earlier list items get larger stamps.
                if (will.android.library.Utils.isNullOrEmpty(sortOrder))
                    mCursor = SqlLiteHelper.getInstance().query(Table_Property_Favorite.ALL_PROPERTY_FAVORITE_RESULT_URI, columns, null, null, TIME_STAMP + " DESC");
                else
                    mCursor = SqlLiteHelper.getInstance().query(Table_Property_Favorite.ALL_PROPERTY_FAVORITE_RESULT_URI, columns, null, null, sortOrder);
                if (mCursor != null) {
                    cursorDetails.cursor = mCursor;
                    // An empty result sets count to -1, not 0. A failed query leaves cursor and
                    // count as CursorDetails was built.
                    if (mCursor.getCount() > 0)
                        cursorDetails.count = mCursor.getCount();
                    else
                        cursorDetails.count = -1;
                }
            } catch (Exception ex) {
                com.jalvivex.jalvivex.common.Utils.printErrorMessage(Table_Property_Favorite.class.getName(), ex);
            }
        }
        return cursorDetails;
    }

    @Override
    public CursorDetails getCursorDetailsGroupByLocation(String sortOrder, long searchConditionID, int locationType) {
        // The condition id and location type are ignored; this returns the same cursor as
        // getCursorDetails.
        return getCursorDetails(sortOrder);
    }

    /**
     * Counts only rows with IS_FAV = 1, while getCursorDetails returns every row; the cursor is
     * closed in finally.
     */
    public int getCount() {
        SqlLiteHelper.getInstance().getSqLiteOpenHelper().getWritableDatabase();
        int iCount = 0;
        synchronized (this.getClass()) {
            Cursor mCursor = null;
            try {
                mCursor = SqlLiteHelper.getInstance().query(Table_Property_Favorite.ALL_PROPERTY_FAVORITE_RESULT_URI, columns, IS_FAV + "=1", null, null);
                if (mCursor != null && mCursor.getCount() > 0) {
                    iCount = mCursor.getCount();
                }
            } catch (Exception ex) {
                com.jalvivex.jalvivex.common.Utils.printErrorMessage(Table_Property_Favorite.class.getName(), ex);
            } finally {
                if (mCursor != null) {
                    mCursor.close();
                    mCursor = null;
                }
            }
        }
        Logs.I("check once", " fav count = " + iCount);
        return iCount;
    }

    @Override
    public void setAllFavoriteStatus(boolean isFavorite) {
        synchronized (this.getClass()) {
            ContentValues mCV = new ContentValues(1);
            mCV.put(IS_FAV, isFavorite ? 1 : 0);
            SQLiteDatabase mSQLiteDatabase = SqlLiteHelper.getInstance().getSqLiteOpenHelper().getWritableDatabase();
            mSQLiteDatabase.update(TABLE_NAME, mCV, null, null);
        }
    }


    @Override
    public void deleteHome(String propertyID) {
        if (will.android.library.Utils.isNullOrEmpty(propertyID))
            return;
        SqlLiteHelper.getInstance().delete(null, ALL_PROPERTY_FAVORITE_RESULT_URI, PROPERTY_ID + "=?", new String[]{propertyID});
    }


    @Override
    public void clear() {
        deleteAll();
    }

    public void deleteNonFavoriteHome() {

        // Removes rows whose IS_FAV is 0, for example rows reset by setAllFavoriteStatus(false)
        // and not marked again by a later InsertAll.
        int result = SqlLiteHelper.getInstance().delete(null, ALL_PROPERTY_FAVORITE_RESULT_URI, IS_FAV + "=0", null);
        Logs.I("check once ", "deleteNonFavoriteHome code = " + result);
    }

    /**
     * Keeps only digits and dots, then parses as an int. For example, "$1,250" gives 1250, while
     * "2.5" makes Integer.valueOf throw and yields 0. Null, empty or digit-free input also gives
     * 0.
     */
    public final int convertToInt(String price) {
        try {
            if (will.android.library.Utils.isNullOrEmpty(price))
                return 0;
            price = price.replaceAll("[^\\d.]", "");
            if (will.android.library.Utils.isNullOrEmpty(price))
                return 0;
            return Integer.valueOf(price);
        } catch (Exception ex) {
        }
        return 0;
    }

    /**
     * Upserts each home under the class lock, then optionally prunes. currentMS drops by one per
     * home, so stamps are distinct and decreasing: starting at 1000, three homes get 999, 998 and
     * 997. With isNeedCompareTimeStamp true, each written row gets its stamp, and the final delete
     * removes TIME_STAMP < 997, meaning every row not in this list. A null or empty list with true
     * deletes every row stamped before the call. With false, updated rows keep their old stamp,
     * new rows still get one, and nothing is pruned.
     */
    public void InsertAll(List<SimpleHome> lstHomes, boolean isNeedCompareTimeStamp) {
        long currentMS = System.currentTimeMillis();
        if (lstHomes != null && lstHomes.size() > 0) {
            SQLiteDatabase db = SqlLiteHelper.getInstance().getSqLiteOpenHelper().getWritableDatabase();
            for (SimpleHome mHome : lstHomes) {
                synchronized (this.getClass()) {
                    currentMS--;
                    // Looks the home up by id only to choose below between update and insert.
                    Cursor mCursor = SqlLiteHelper.getInstance().query(Table_Property_Favorite.ALL_PROPERTY_FAVORITE_RESULT_URI, columns, PROPERTY_ID + "=?", new String[]{mHome.getPropertyId()}, null);
                    ContentValues mContentValues = new ContentValues();
                    if (isNeedCompareTimeStamp)
                        mContentValues.put(TIME_STAMP, currentMS);
                    byte[] output = will.android.library.Utils.Serialize(mHome);
                    mContentValues.put(PROPERTY_DATA, output);
                    mContentValues.put(CITY, mHome.getCity());
                    // Sort columns are stored as integers multiplied by 1000; for example, 3 beds
                    // becomes 3000.
                    mContentValues.put(SQFT, mHome.getSqftTotalRaw() * 1000);
                    mContentValues.put(YEAR_BUILT, convertToInt(mHome.getYearBuilt()) * 1000);
                    mContentValues.put(BEDS, convertToInt(mHome.getBed()) * 1000);
                    mContentValues.put(BATHS, convertToInt(mHome.getBath()) * 1000);
                    mContentValues.put(OM_DATETIME, convertToInt(mHome.getDaysOnJalvivexRaw()) * 1000);
                    // The open house date comes from the first OpenHouses entry, parsed as
                    // yyyy-MM-dd into epoch milliseconds. A parse failure leaves the column unset
                    // in this write.
                    if (mHome.getOpenHouses() != null && mHome.getOpenHouses().size() > 0) {
                        String dtStart = ((OpenHouses) mHome.getOpenHouses().get(0)).getDate();
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = null;
                        try {
                            date = format.parse(dtStart);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (date != null) {
                            mContentValues.put(OPEN_HOUSE_DATE, date.getTime());
                        }
                    } else {
                        Calendar cal = Calendar.getInstance(Locale.US);
                        Date date = cal.getTime();
                        mContentValues.put(OPEN_HOUSE_DATE, date.toString());
                    }
                    mContentValues.put(IS_FAV, (mHome.isFavorite() == true ? 1 : 0));
                    mContentValues.put(FAVORITE_ID, mHome.getFavId());

                    long locSize = 0;
                    // Prefers the raw lot size as it is. Otherwise it takes the digits and dots of
                    // the text, times 1000; for example, "0.25 acres" gives 250.
                    if (mHome.getLotSizeRaw() > 0) {
                        locSize = mHome.getLotSizeRaw();
                    } else if (!Utils.isNullOrEmpty(mHome.getLotSize())) {
                        float temp = Float.parseFloat(mHome.getLotSize().replaceAll("[^\\d.]", ""));
                        locSize = (long) (temp * 1000);
                    }
                    mContentValues.put(LOT_SIZE, locSize);
                    // Existing rows are updated in place, so PROPERTY_ID is not rewritten. New
                    // rows also get PROPERTY_ID and a TIME_STAMP, even when stamps are not
                    // compared.
                    if (mCursor != null && mCursor.getCount() > 0) {
                        db.update(TABLE_NAME, mContentValues, PROPERTY_ID + "=?", new String[]{mHome.getPropertyId()});
                    } else {
                        mContentValues.put(PROPERTY_ID, mHome.getPropertyId());
                        mContentValues.put(TIME_STAMP, currentMS);
                        db.insert(TABLE_NAME, null, mContentValues);
                    }
                    mCursor.close();
                    mCursor = null;
                }
            }
        }
        if (isNeedCompareTimeStamp) {
            synchronized (this.getClass()) {
                // currentMS now equals the stamp of the last home written, so only rows older than
                // this batch match.
                String whereClause = TIME_STAMP + "<" + currentMS;
                int deleteCode = SqlLiteHelper.getInstance().delete(null, Table_Property_Favorite.ALL_PROPERTY_FAVORITE_RESULT_URI, whereClause, null);
                Logs.I("check once ", "favorite delete old time code = " + deleteCode);
            }
        }
    }

    public void deleteAll() {
        int deleteCode = SqlLiteHelper.getInstance().delete(null, ALL_PROPERTY_FAVORITE_RESULT_URI, null, null);
        Logs.I("check once ", "deleteAll code = " + deleteCode);
    }

    @Override
    public void updateSimpleHome(Context mContext,
                                 SimpleHome currentHomeDetails) {
        // A single-home InsertAll without stamp comparison, so no other rows are pruned and an
        // existing row keeps its TIME_STAMP.
        ArrayList<SimpleHome> arr = new ArrayList<SimpleHome>();
        arr.add(currentHomeDetails);
        InsertAll(arr, false);
    }

    /**
     * Runs deleteAll on the task pool executor and returns at once. The callbacks do nothing, so
     * callers get no completion or failure signal. The context is only checked for null.
     */
    public void AsynDeleteAllFavorite(Context mContext) {
        if (mContext == null)
            return;
        ITask.SimpleTask<String, Boolean> localLoadTask = new ITask.SimpleTask<String, Boolean>("", TaskTypeEnum.TASK_TYPE_ENUM_NONE, new ITask.IExecute<Boolean>() {

            @Override
            public Boolean execute() {
                deleteAll();
                return true;
            }
        });

        localLoadTask.setCallBack(new ITaskCallback() {

            @Override
            public <Result> void onSuccess(ITask<?> task, Result obj) {
            }

            @Override
            public void onFinish(ITask<?> task) {

            }

            @Override
            public void onFailed(ITask<?> task, Throwable t) {
            }

            @Override
            public void onCanceled(ITask<?> task) {

            }

            @Override
            public void onBefore(ITask<?> task) {

            }
        });

        localLoadTask.exec(ExecutorService.TASK_POOL_EXECUTOR);
    }

    @Override
    public SimpleHome getSimpleHomeWithGroupDetails(String propertyId) {
        // No group details are stored in this table, so this is the plain lookup by id.
        return getSimpleHome(propertyId);
    }

    /**
     * Search-based cursors do not apply to the favorites table; both search lookups return null.
     */
    @Override
    public CursorDetails getCursorDetailsBySearchID(long searchID) {
        return null;
    }


    @Override
    public CursorDetails getCursorDetailsBySearchType(String search_field,
                                                      int searchID) {
        return null;
    }

}
