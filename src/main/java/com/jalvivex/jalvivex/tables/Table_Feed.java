/*
 * Stores saved property searches ("feeds") in a SQLite table keyed by a local feed id. Each row
 * holds a SearchCondition serialized as JSON, a remote id, a notification status, a visit count, a
 * timestamp and a search path. Reads query ALL_FEED_RESULTS_URI through SqlLiteHelper and turn
 * rows into FeedDetails with _readFeed, which uses column indexes cached once per instance by
 * updateColumnIndex. updateFeedByDPP merges one listing's beds, price and property type into the
 * feed for its zip and state through updateFeedSearchConditionWithDpp, while
 * updateFeedBySearchCondition replaces a feed's condition when it differs; both insert a row when
 * none exists and return the re-read feed, or null when only bookkeeping columns changed or a step
 * failed. Each method that touches the database, except deleteFeed, runs its queries and writes
 * inside a lock on the runtime class object.
 */
package com.jalvivex.jalvivex.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.jalvivex.jalvivex.JalvivexContentProvider;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.models.DppObject;
import com.jalvivex.jalvivex.models.FeedDetails;
import com.jalvivex.jalvivex.models.FeedSubscribe;
import com.jalvivex.jalvivex.models.JalvivexGeo;
import com.jalvivex.jalvivex.request.FeedSubscribeRequest;
import com.jalvivex.jalvivex.request.SearchCondition;

import java.util.ArrayList;
import java.util.Objects;

import will.android.library.Logs;
import will.android.library.Utils;
import will.android.library.content.SqlLiteHelper;
import will.android.library.content.Table;
import will.android.library.net.json.SharedJsonMapper;

/**
 * Class to handle "Feed" table
 */
public class Table_Feed extends Table {

    public Table_Feed() {
        super();
    }

    /**
     * Projection passed to every query here; its order differs from the CREATE TABLE order, which
     * is harmless because columns are always looked up by name through updateColumnIndex.
     */
    public static final String[] columns = new String[] {

    "LOCAL_FEED_ID", "REMOTE_FEED_ID", "SEARCH_CONDITION", "SEARCH_PATH", "NOTIFICATION_STATUS", "TIME_STAMP",
            "VISITED_COUNT" };

    /**
     * Cursor column positions, -1 until updateColumnIndex fills them from the first cursor it
     * sees; they are then reused for every later cursor, which works because every query here uses
     * the same columns projection.
     */
    public int searchConditionIndex = -1;
    public int searchPathIndex = -1;
    public int localFeedIdIndex = -1;
    public int remoteFeedIdIndex = -1;
    public int notificationStatusIndex = -1;
    public int timeStampIndex = -1;
    public int visitedCountIndex = -1;

    /**
     * Content URI built by the Table base class from the authority and the table name; every
     * SqlLiteHelper query and delete in this class targets it.
     */
    public static Uri ALL_FEED_RESULTS_URI = factoryCreate("com.jalvivex.jalvivex", "FEED");

    // ////////////// Used to Create Database Table.
    /********************** Create Data Base Table ***********************/

    @Override
    public void onCreateTable(final SQLiteDatabase db) {
        // LOCAL_FEED_ID is the text primary key, so a lookup by it matches at most one row, and
        // the integer columns default to 0 when an insert leaves them out.
        StringBuilder sb = new StringBuilder(256);
        sb.append("CREATE TABLE ").append(getTableName());
        sb.append("(").append("LOCAL_FEED_ID").append(" TEXT PRIMARY KEY");
        sb.append(",").append("REMOTE_FEED_ID").append(" TEXT");
        sb.append(",").append("NOTIFICATION_STATUS").append(" INTEGER DEFAULT 0");
        sb.append(",").append("VISITED_COUNT").append(" INTEGER DEFAULT 0");
        sb.append(",").append("TIME_STAMP").append(" INTEGER DEFAULT 0");
        sb.append(",").append("SEARCH_CONDITION").append(" TEXT");
        sb.append(",").append("SEARCH_PATH").append(" TEXT");
        sb.append(")");
        db.execSQL(sb.toString());
    }

    /**
     * Migrates this table when the database version changes. Only the first matching branch runs:
     * going from 20 to 30 hits the first branch and rebuilds the table, going from 25 to 27 only
     * adds VISITED_COUNT, and going from 27 to 30 rebuilds it. Any failure in a branch also drops
     * and rebuilds the table, so stored feeds are lost rather than left half-migrated.
     */
    @Override
    public void onUpdateTable(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        try {
            if (oldVersion <= 24 && newVersion >= 24) {
                db.execSQL("DROP TABLE IF EXISTS " + getTableName());
                onCreateTable(db);
            } else if (oldVersion <= 26 && newVersion >= 26) {
                db.execSQL("ALTER TABLE " + getTableName() + " ADD " + "VISITED_COUNT" + " INTEGER  DEFAULT 0");
            } else if (oldVersion <= 29 && newVersion >= 29) {
                db.execSQL("DROP TABLE IF EXISTS " + getTableName());
                onCreateTable(db);
            }
        } catch (Exception e) {
            // Recovery path: the table is recreated empty so the schema always matches
            // onCreateTable afterwards.
            db.execSQL("DROP TABLE IF EXISTS " + getTableName());
            onCreateTable(db);
        }
    }

    @Override
    public String getTableName() {
        return "FEED";
    }

    @Override
    public String[] getTableColumns() {
        return columns;
    }

    /**
     * Runs its lookups only while searchConditionIndex is still unset, so the first non-null
     * cursor fixes all seven indexes for the life of this instance. A column missing from the
     * cursor leaves its index at -1, the value getColumnIndex returns in that case.
     */
    public final void updateColumnIndex(Cursor currentCursor) {
        if (currentCursor != null && this.searchConditionIndex <= -1) {
            this.searchConditionIndex = currentCursor.getColumnIndex("SEARCH_CONDITION");
            this.searchPathIndex = currentCursor.getColumnIndex("SEARCH_PATH");
            this.remoteFeedIdIndex = currentCursor.getColumnIndex("REMOTE_FEED_ID");
            this.localFeedIdIndex = currentCursor.getColumnIndex("LOCAL_FEED_ID");
            this.notificationStatusIndex = currentCursor.getColumnIndex("NOTIFICATION_STATUS");
            this.timeStampIndex = currentCursor.getColumnIndex("TIME_STAMP");
            this.visitedCountIndex = currentCursor.getColumnIndex("VISITED_COUNT");
        }
    }

    /**
     * Parses the stored JSON with the shared Jackson mapper. Null or empty text and any parse
     * failure all give null, so callers must handle a feed without a condition.
     */
    public final SearchCondition convertStringToSearchCondition(String searchCondition) {
        if (!Utils.isNullOrEmpty(searchCondition)) {
            try {
                return SharedJsonMapper.getSharedObjectMapper().readValue(searchCondition, SearchCondition.class);
            } catch (Exception e1) {
            }
        }
        return null;
    }

    /**
     * Builds one FeedDetails from the row at index. It returns null for a null or empty cursor or
     * an index at or past the count, and moves the cursor's position as a side effect.
     * VISITED_COUNT is read only for the log line and is not copied onto the result.
     */
    public final FeedDetails _readFeed(final Cursor cursor, int index) {
        if (cursor == null || cursor.getCount() <= 0 || index >= cursor.getCount()) {
            return null;
        }
        // Fills the cached indexes lazily, so the first read through a fresh instance works
        // without a separate setup call.
        if (this.searchConditionIndex == -1) {
            updateColumnIndex(cursor);
        }

        FeedDetails feedDetails = new FeedDetails();
        cursor.moveToPosition(index);
        // An unparseable or empty SEARCH_CONDITION gives a FeedDetails whose condition is null
        // rather than an error.
        feedDetails.setSearchCondition(convertStringToSearchCondition(cursor.getString(searchConditionIndex)));
        feedDetails.setLocalFeedId(cursor.getString(localFeedIdIndex));
        feedDetails.setRemoteFeedId(cursor.getString(remoteFeedIdIndex));
        feedDetails.setNotificationStatus(cursor.getInt(notificationStatusIndex));
        feedDetails.setUpdatedTimeStamp(cursor.getLong(timeStampIndex));
        feedDetails.setSearchPath(cursor.getString(searchPathIndex));

        Logs.I("check once", "Feed _readFeed localId = " + feedDetails.getLocalFeedId() + " index = " + index
                + " visitCount = " + cursor.getInt(visitedCountIndex) + " status = "
                + feedDetails.getNotificationStatus());

        if (feedDetails.getSearchCondition() != null) {
            Logs.I("check once", "Feed  _readFeed: minBed = " + feedDetails.getSearchCondition().getMinBed()
                    + " maxBed = " + feedDetails.getSearchCondition().getMaxBed());
            Logs.I("check once", "Feed  _readFeed: minPrice = " + feedDetails.getSearchCondition().getMinPrice()
                    + " maxPrice = " + feedDetails.getSearchCondition().getMaxPrice());
            Logs.I("check once", "Feed  _readFeed: zip = " + feedDetails.getSearchCondition().getZipcode()
                    + " propertyTypes = " + feedDetails.getSearchCondition().getPropertyTypes());
            Logs.I("check once", "Feed  _readFeed: path = " + feedDetails.getSearchPath());
        } else {
            Logs.I("check once", "Feed  _readFeed: SearchCondition = " + feedDetails.getSearchCondition());
        }
        return feedDetails;
    }

    /**
     * Looks up one feed by its local id and returns null for an empty id, no matching row or any
     * query error. The cursor is always closed in finally, so the returned FeedDetails holds only
     * copied values.
     */
    public FeedDetails getFeed(String localFeedId) {
        if (Utils.isNullOrEmpty(localFeedId)) {
            return null;
        }
        FeedDetails feedDetails = null;
        // Opens the database in writable mode before querying; SQLiteOpenHelper runs onCreateTable
        // or onUpdateTable at this point if needed. The returned handle is discarded.
        SqlLiteHelper.getInstance().getSqLiteOpenHelper().getWritableDatabase();
        // Serialises the read with the other methods of this class that lock on the same class
        // object.
        synchronized (getClass()) {
            Cursor cursor = null;
            try {
                cursor = SqlLiteHelper.getInstance().query(ALL_FEED_RESULTS_URI, columns, "LOCAL_FEED_ID" + "=?",
                        new String[] { localFeedId }, null);

                feedDetails = _readFeed(cursor, 0);
            } catch (Exception ex) {
                com.jalvivex.jalvivex.common.Utils.printErrorMessage(Table_Feed.class.getName(), ex);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return feedDetails;
    }

    /**
     * Returns the feed with the largest TIME_STAMP, which every insert and update here refreshes,
     * so this is the feed touched most recently. It returns null when the table is empty.
     */
    public FeedDetails getRecentUpdatedFeed() {
        FeedDetails feedDetails = null;
        SqlLiteHelper.getInstance().getSqLiteOpenHelper().getWritableDatabase();
        synchronized (getClass()) {
            Cursor cursor = null;
            try {
                // Passed as the ORDER BY clause, so row 0 of the cursor is the newest row.
                String sql = "TIME_STAMP" + " DESC";
                cursor = SqlLiteHelper.getInstance().query(ALL_FEED_RESULTS_URI, columns, null, null, sql);
                feedDetails = _readFeed(cursor, 0);
                Logs.I("check once",
                        "Feed  getRecentUpdatedFeed: zip = " + feedDetails.getSearchCondition().getZipcode()
                                + " propertyTypes = " + feedDetails.getSearchCondition().getPropertyTypes());
            } catch (Exception ex) {
                com.jalvivex.jalvivex.common.Utils.printErrorMessage(Table_Feed.class.getName(), ex);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return feedDetails;
    }

    /**
     * Reads row index from a cursor the caller got from getCursorDetails; the cursor stays open
     * and remains owned by the caller. An index equal to count passes the guard here but _readFeed
     * then returns null for it.
     */
    public FeedDetails getFeed(CursorDetails cursorDetails, int index) {
        if (index <= -1 || cursorDetails == null || cursorDetails.cursor == null || cursorDetails.count < index) {
            return null;
        }
        FeedDetails feedDetails = null;
        synchronized (getClass()) {
            try {
                feedDetails = _readFeed(cursorDetails.cursor, index);
            } catch (Exception e) {
                com.jalvivex.jalvivex.common.Utils.printErrorMessage(Table_Feed.class.getName(), e);
            }
        }
        return feedDetails;
    }

    /**
     * Finds the position of a feed in the caller's cursor by comparing local ids row by row,
     * parsing each row fully on the way. It returns 0 both when the match is the first row and
     * when nothing matches or feedDetails is null, so callers cannot tell those cases apart.
     */
    public int getFeedIndex(CursorDetails cursorDetails, FeedDetails feedDetails) {
        int index = 0;
        if (feedDetails == null || cursorDetails.cursor == null) {
            return index;
        }
        synchronized (getClass()) {
            try {
                for (int tempIndex = 0; tempIndex < cursorDetails.getCount(); tempIndex++) {
                    FeedDetails tempFeed = _readFeed(cursorDetails.cursor, tempIndex);
                    if (tempFeed != null && tempFeed.getLocalFeedId().equals(feedDetails.getLocalFeedId())) {
                        index = tempIndex;
                        break;
                    }
                }
            } catch (Exception e) {
                com.jalvivex.jalvivex.common.Utils.printErrorMessage(Table_Feed.class.getName(), e);
            }
        }
        return index;
    }

    /**
     * Opens a cursor over every feed row, in the order the query returns them, and hands it to the
     * caller with its row count. Unlike the other readers, the cursor is not closed here: the
     * caller owns it and must close it. The count stays 0 for an empty table.
     */
    public CursorDetails getCursorDetails() {
        CursorDetails cursorDetails = new CursorDetails();
        SqlLiteHelper.getInstance().getSqLiteOpenHelper().getWritableDatabase();
        synchronized (getClass()) {
            try {
                Cursor cursor = SqlLiteHelper.getInstance().query(ALL_FEED_RESULTS_URI, columns, null, null, null);
                if (cursor != null) {
                    cursorDetails.cursor = cursor;
                    if (cursor.getCount() > 0) {
                        cursorDetails.count = cursor.getCount();
                    } else {
                        cursorDetails.count = 0;
                    }
                }
            } catch (Exception e) {
                com.jalvivex.jalvivex.common.Utils.printErrorMessage(Table_Feed.class.getName(), e);
            }
        }
        return cursorDetails;
    }

    /**
     * Removes the row with this local id; an empty id does nothing. The number of deleted rows is
     * only logged, so the caller cannot see whether anything was removed.
     */
    public void deleteFeed(String localFeedId) {
        if (Utils.isNullOrEmpty(localFeedId)) {
            return;
        }
        int code = SqlLiteHelper.getInstance().delete(null, ALL_FEED_RESULTS_URI, "LOCAL_FEED_ID" + "=?",
                new String[] { localFeedId });
        Logs.I("check once ", "Feed delete code = " + code + " feedId = " + localFeedId);
    }

    /**
     * Sets NOTIFICATION_STATUS on an existing feed and returns the re-read feed. When no row has
     * this id, nothing is written and the final getFeed returns null, so this never creates a
     * feed.
     */
    public FeedDetails updateFeedStatus(String localFeedId, int notificationStatus) {
        if (Utils.isNullOrEmpty(localFeedId)) {
            return null;
        }
        SQLiteDatabase db = SqlLiteHelper.getInstance().getSqLiteOpenHelper().getWritableDatabase();
        synchronized (getClass()) {
            Logs.I("check once ", "Feed updateFeedByDPP localFeedId = " + localFeedId + "  notificationStatus = "
                    + notificationStatus);
            Cursor cursor = SqlLiteHelper.getInstance().query(ALL_FEED_RESULTS_URI, columns, "LOCAL_FEED_ID" + "=?",
                    new String[] { localFeedId }, null);
            if (cursor != null && cursor.getCount() > 0) {
                ContentValues values = new ContentValues();
                values.put("NOTIFICATION_STATUS", notificationStatus);
                if (cursor.getCount() > 0) {
                    long code = db.update(getTableName(), values, "LOCAL_FEED_ID" + "=?",
                            new String[] { localFeedId });
                    Logs.I(
                            "check once ",
                            "Feed updateFeedStatus update code = " + code + "  notificationStatus = "
                                    + notificationStatus);
                }
                cursor.close();
            }
        }
        // Re-reads after leaving the lock; getFeed takes the same lock again.
        return getFeed(localFeedId);
    }

    /**
     * Merges one listing into the feed keyed by its zip and state and increments that feed's visit
     * count. It returns null when required listing fields are missing, when the merge widens
     * nothing, or when any step throws. Otherwise it returns the stored feed.
     */
    public FeedDetails updateFeedByDPP(DppObject dppObject) {
        if (dppObject == null || dppObject.getZipBaseInfo() == null || dppObject.getZipCodeRaw() == 0
                || Utils.isNullOrEmpty(dppObject.getState()) || Utils.isNullOrEmpty(dppObject.getPropertyType())) {
            return null;
        }
        SQLiteDatabase db = SqlLiteHelper.getInstance().getSqLiteOpenHelper().getWritableDatabase();
        // Local id format is the zip code, a comma and a space, then the state;
        // updateFeedBySearchCondition callers must use the same key to hit the same row.
        String localFeedId = dppObject.getZipCode() + ", " + dppObject.getState();
        String remoteFeedId = "";
        SearchCondition searchCondition = null;
        synchronized (getClass()) {
            Cursor cursor = null;
            try {
                Logs.I("check once ", "Feed updateFeedByDPP localFeedId = " + localFeedId);
                cursor = SqlLiteHelper.getInstance().query(ALL_FEED_RESULTS_URI, columns, "LOCAL_FEED_ID" + "=?",
                        new String[] { localFeedId }, null);
                // Default status for a feed that does not exist yet. An existing status of 1 is
                // also turned into 3 below, and any other stored status is kept.
                int currentNotifyState = 3;
                int visitedCount = 0;
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToPosition(0);
                    updateColumnIndex(cursor);
                    try {
                        searchCondition = convertStringToSearchCondition(cursor.getString(searchConditionIndex));
                    } catch (Exception e1) {
                    }
                    remoteFeedId = cursor.getString(remoteFeedIdIndex);
                    currentNotifyState = cursor.getInt(notificationStatusIndex);
                    visitedCount = cursor.getInt(visitedCountIndex);
                    if (currentNotifyState == 1) {
                        currentNotifyState = 3;
                    }
                }
                // Counts this visit for both new and existing feeds; a new feed starts at 1.
                visitedCount++;
                // Returns null when no bed or price bound changed, which selects the
                // timestamp-only branch.
                searchCondition = updateFeedSearchConditionWithDpp(dppObject, searchCondition);
                if (searchCondition == null) {
                    long time = System.currentTimeMillis();
                    ContentValues values = new ContentValues();
                    values.put("TIME_STAMP", time);
                    values.put("VISITED_COUNT", visitedCount);

                    // When no row exists for localFeedId, this update matches zero rows, so
                    // nothing is stored for a listing that widens nothing.
                    long code = db.update(getTableName(), values, "LOCAL_FEED_ID" + "=?",
                            new String[] { localFeedId });
                    Logs.I("check once ", "Feed updateFeedByDPP time update code = " + code);
                    return null;
                } else {
                    ContentValues values = new ContentValues();
                    String searchCondtionJson = SharedJsonMapper.getSharedObjectMapper().writeValueAsString(
                            searchCondition);
                    values.put("SEARCH_CONDITION", searchCondtionJson);
                    values.put("TIME_STAMP", System.currentTimeMillis());
                    values.put("NOTIFICATION_STATUS", currentNotifyState);
                    values.put("REMOTE_FEED_ID", remoteFeedId);
                    // SEARCH_PATH is cleared on every condition change, so any path stored earlier
                    // by updateSearchPath no longer applies.
                    values.put("SEARCH_PATH", "");
                    values.put("VISITED_COUNT", visitedCount);
                    if (cursor != null && cursor.getCount() > 0) {
                        long code = db.update(getTableName(), values, "LOCAL_FEED_ID" + "=?",
                                new String[] { localFeedId });
                        Logs.I("check once ", "Feed updateFeedByDPP update code = " + code);
                    } else {
                        // Insert path: the key is added only here because the update path already
                        // selects the row by it.
                        values.put("LOCAL_FEED_ID", localFeedId);
                        long code = db.insert(getTableName(), null, values);

                        Logs.I("check once ", "Feed updateFeedByDPP insert code = " + code);
                    }
                    // Called after both insert and update, with the raw numeric zip code, once the
                    // feed's condition has changed.
                    JalvivexContentProvider.TABLE_PROPERTY_FEED.deletePropertiesByInsertType(dppObject.getZipCodeRaw());
                }

            } catch (Exception e) {
                // Any failure, including JSON serialisation or a price-list parse error raised by
                // the merge, ends with null. The finally block still closes the cursor.
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return getFeed(localFeedId);

    }

    /**
     * Stores a full SearchCondition under feedLocalId when it differs from the saved one, and
     * returns the re-read feed. The condition must have property types, a state and a zip code.
     * Unlike updateFeedByDPP, it neither increments VISITED_COUNT nor writes NOTIFICATION_STATUS,
     * so a new row starts at the column default of 0.
     */
    public FeedDetails updateFeedBySearchCondition(String feedLocalId, SearchCondition searchCondition) {
        if (searchCondition == null || searchCondition.getPropertyTypes() == null
                || searchCondition.getPropertyTypes().size() == 0 || Utils.isNullOrEmpty(searchCondition.getState())
                || Utils.isNullOrEmpty(searchCondition.getZipcode())) {
            return null;
        }
        SQLiteDatabase db = SqlLiteHelper.getInstance().getSqLiteOpenHelper().getWritableDatabase();
        synchronized (getClass()) {
            Cursor cursor = null;
            String remoteFeedId = "";
            SearchCondition currentSearchCondition = null;
            try {
                cursor = SqlLiteHelper.getInstance().query(ALL_FEED_RESULTS_URI, columns, "LOCAL_FEED_ID" + "=?",
                        new String[] { feedLocalId }, null);

                boolean isPropertyUpdated = false;
                int visitedCount = 0;
                if (cursor != null && cursor.getCount() > 0) {
                    updateColumnIndex(cursor);
                    cursor.moveToPosition(0);
                    currentSearchCondition = convertStringToSearchCondition(cursor.getString(searchConditionIndex));
                    remoteFeedId = cursor.getString(remoteFeedIdIndex);
                    visitedCount = cursor.getInt(visitedCountIndex);
                }
                // A missing or empty saved type list counts as a change, so the first save of a
                // condition always writes.
                if (currentSearchCondition == null || currentSearchCondition.getPropertyTypes() == null
                        || currentSearchCondition.getPropertyTypes().size() == 0) {
                    isPropertyUpdated = true;
                } else {
                    // Checks only whether the new list adds a type. For example, a saved list of A
                    // and B with a new list of A counts as unchanged, while a new list of A and C
                    // counts as changed.
                    for (int i = 0; i < searchCondition.getPropertyTypes().size(); i++) {
                        if (!currentSearchCondition.getPropertyTypes().contains(
                                searchCondition.getPropertyTypes().get(i))) {
                            isPropertyUpdated = true;
                            break;
                        }
                    }
                }
                // Bed and price bounds must all match through Objects.equals, where two nulls are
                // equal, and no type may be added for the call to be treated as a repeat.
                if (currentSearchCondition != null
                        && Objects.equals(searchCondition.getMinBed(), currentSearchCondition.getMinBed())
                        && Objects.equals(searchCondition.getMaxBed(), currentSearchCondition.getMaxBed())
                        && (Objects.equals(currentSearchCondition.getMaxPrice(), searchCondition.getMaxPrice())
                                && Objects.equals(currentSearchCondition.getMinPrice(), searchCondition.getMinPrice()))
                        && !isPropertyUpdated) {
                    long code = 0;
                    ContentValues timeValues = new ContentValues();
                    timeValues.put("TIME_STAMP", System.currentTimeMillis());
                    // For a repeat, only the timestamp is refreshed; this keeps the feed at the
                    // front of getRecentUpdatedFeed, and null tells the caller nothing else
                    // changed.
                    code = db.update(getTableName(), timeValues, "LOCAL_FEED_ID" + "=?", new String[] { feedLocalId });
                    Logs.I("check once ", "Feed updateFeedBySearchCondition time update code = " + code);
                    return null;
                } else {
                    ContentValues values = new ContentValues();
                    String searchCondtionJson = SharedJsonMapper.getSharedObjectMapper().writeValueAsString(
                            searchCondition);
                    values.put("SEARCH_CONDITION", searchCondtionJson);
                    values.put("TIME_STAMP", System.currentTimeMillis());
                    values.put("REMOTE_FEED_ID", remoteFeedId);
                    values.put("SEARCH_PATH", "");
                    values.put("VISITED_COUNT", visitedCount);
                    if (cursor != null && cursor.getCount() > 0) {
                        long code = db.update(getTableName(), values, "LOCAL_FEED_ID" + "=?",
                                new String[] { feedLocalId });
                        Logs.I("check once ", "Feed updateFeedBySearchCondition update code = " + code);
                    } else {
                        values.put("LOCAL_FEED_ID", feedLocalId);
                        long code = db.insert(getTableName(), null, values);
                        Logs.I("check once ", "Feed updateFeedBySearchCondition insert code = " + code);
                    }
                }

            } catch (Exception e) {
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return getFeed(feedLocalId);
    }

    /**
     * Widens searchCondition so that it covers the listing, mutating and returning the same
     * object. It returns null when no bed or price bound moved. Adding a property type alone does
     * not set isUpdated, so a type-only change gives null.
     */
    public final SearchCondition updateFeedSearchConditionWithDpp(DppObject dppObject, SearchCondition searchCondition) {
        if (searchCondition == null) {
            // With no saved condition, a new one is seeded from the listing's zip information
            // through JalvivexGeo, starting with an empty type list.
            searchCondition = new SearchCondition();
            searchCondition.setPropertyTypes(new ArrayList<String>());
            JalvivexGeo jalvivexGeo = JalvivexGeo.getJalvivexGeoZipCodeInfo(dppObject.getZipBaseInfo());
            searchCondition.updateWithJalvivexGeo(jalvivexGeo);
            if (!Utils.isNullOrEmpty(jalvivexGeo.getLocalSearchType())) {
                searchCondition.setSearchType(jalvivexGeo.getLocalSearchType());
            }
        } else if (searchCondition.getPropertyTypes() == null) {
            searchCondition.setPropertyTypes(new ArrayList<String>());
        }
        boolean isUpdated = false;
        if (!Utils.isNullOrEmpty(dppObject.getPropertyType())) {
            boolean isAvailable = true;
            // Type matching ignores case, and new types are stored in upper case, so "condo" is
            // not added when "CONDO" is present.
            for (String prType : searchCondition.getPropertyTypes()) {
                if (prType.equalsIgnoreCase(dppObject.getPropertyType())) {
                    isAvailable = false;
                    break;
                }
            }
            if (isAvailable) {
                searchCondition.getPropertyTypes().add(dppObject.getPropertyType().toUpperCase());
            }
        }
        // Bed range is the listing's bed count and one more; for 2 beds the range is 2 to 3.
        int minBed = dppObject.getBedRaw();
        int maxBed = minBed + 1;
        // Only Calculation for Price
        int calcMaxPrice = Double.valueOf(((dppObject.getPriceRaw() * 1.1))).intValue();
        int calcMinPrice = Double.valueOf(((dppObject.getPriceRaw() * 0.75))).intValue();

        int minPrice = 0;
        int maxPrice = 0;

        JalvivexSession jalvivexSession = JalvivexSession.getInstance(null);
        if (jalvivexSession != null) {
            String[][] lowPriceList = jalvivexSession.getSupportedPriceLowList(false);
            // Keeps the last entry not above calcMinPrice and stops at the first entry above it.
            // With an ascending list 100000, 150000, 175000 and calcMinPrice 150000, minPrice
            // becomes 150000. If the first entry is already above it, minPrice stays 0 and the min
            // bound is left alone.
            for (String[] element : lowPriceList) {
                int price = Integer.parseInt(element[0]);
                if (calcMinPrice < price) {
                    break;
                } else {
                    minPrice = price;
                }
            }
            // Walk down from the highest price; keep the last one not below the calculated maximum
            String[][] highPriceList = jalvivexSession.getSupportedPriceHighList(false);
            // Example with entries 200000, 250000, 300000 and calcMaxPrice 220000: 300000 and then
            // 250000 are kept, and 200000 stops the loop, so maxPrice is 250000. An entry of 0 or
            // less never stops the loop and is taken as maxPrice.
            for (int i = highPriceList.length - 1; i >= 0; i--) {
                int price = Integer.parseInt(highPriceList[i][0]);
                if (price > 0 && calcMaxPrice > price) {
                    break;
                }
                maxPrice = price;
            }
        } else {
            // Without a session, the unsnapped window is used as is.
            maxPrice = calcMaxPrice;
            minPrice = calcMinPrice;
        }
        Logs.I("check once", " price calc calcMaxPrice = " + calcMaxPrice + "  maxPrice = " + maxPrice);
        Logs.I("check once", " price calc calcMinPrice = " + calcMinPrice + "  minPrice = " + minPrice);

        // A minimum only moves down and a maximum only moves up, while null or 0 counts as unset.
        // For example, a saved range of 3 to 4 beds and a listing with 2 beds gives a range of 2
        // to 4.
        if (minBed > 0
                && (searchCondition.getMinBed() == null || searchCondition.getMinBed() == 0 || searchCondition
                        .getMinBed() > minBed)) {
            searchCondition.setMinBed(minBed);
            isUpdated = true;
        }
        if (maxBed > 0
                && (searchCondition.getMaxBed() == null || searchCondition.getMaxBed() == 0 || searchCondition
                        .getMaxBed() < maxBed)) {
            searchCondition.setMaxBed(maxBed);
            isUpdated = true;
        }
        if (minPrice > 0
                && (searchCondition.getMinPrice() == null || searchCondition.getMinPrice() == 0 || searchCondition
                        .getMinPrice() > minPrice)) {
            searchCondition.setMinPrice(minPrice);
            isUpdated = true;
        }
        if (maxPrice > 0
                && (searchCondition.getMaxPrice() == null || searchCondition.getMaxPrice() == 0 || searchCondition
                        .getMaxPrice() < maxPrice)) {
            searchCondition.setMaxPrice(maxPrice);
            isUpdated = true;
        }
        Logs.I("check once",
                " updateFeedSearchConditionWithDpp " + " isUpdated = " + isUpdated + " "
                        + getFeedSubscribeDetails(searchCondition));
        if (isUpdated)
            return searchCondition;
        else
            return null;
    }

    /**
     * Copies a condition into a FeedSubscribeRequest, turning null bed and price bounds into 0 and
     * passing the type list and zip code through. Within this class it is only called to build a
     * log message.
     */
    public FeedSubscribe getFeedSubscribeDetails(SearchCondition searchCondition) {
        if (searchCondition == null) {
            return null;
        }
        FeedSubscribe feedSubscribeRequest = new FeedSubscribeRequest();
        feedSubscribeRequest.setPropertyType(searchCondition.getPropertyTypes());
        feedSubscribeRequest.setZipcode(searchCondition.getZipcode());
        feedSubscribeRequest.setMinBed(searchCondition.getMinBed() == null ? 0 : searchCondition.getMinBed());
        feedSubscribeRequest.setMaxBed(searchCondition.getMaxBed() == null ? 0 : searchCondition.getMaxBed());
        feedSubscribeRequest.setMinPrice(searchCondition.getMinPrice() == null ? 0 : searchCondition.getMinPrice());
        feedSubscribeRequest.setMaxPrice(searchCondition.getMaxPrice() == null ? 0 : searchCondition.getMaxPrice());
        Logs.I("check once", "Feed  getFeedSubscribeDetails: minBed = " + searchCondition.getMinBed() + " maxBed = "
                + searchCondition.getMaxBed());
        Logs.I("check once", "Feed  getFeedSubscribeDetails: minPrice = " + searchCondition.getMinPrice()
                + " maxPrice = " + searchCondition.getMaxPrice());
        Logs.I("check once", "Feed  getFeedSubscribeDetails: zip = " + searchCondition.getZipcode()
                + " propertyTypes = " + searchCondition.getPropertyTypes());
        return feedSubscribeRequest;
    }

    /**
     * Stores a search path for the feed; an empty path is ignored. No existence check is made, so
     * an unknown id updates zero rows.
     */
    public void updateSearchPath(String localFeedId, String searchPath) {
        if (Utils.isNullOrEmpty(searchPath)) {
            return;
        }
        SQLiteDatabase db = SqlLiteHelper.getInstance().getSqLiteOpenHelper().getWritableDatabase();
        synchronized (getClass()) {
            ContentValues values = new ContentValues();
            values.put("SEARCH_PATH", searchPath);
            long code = db.update(getTableName(), values, "LOCAL_FEED_ID" + "=?", new String[] { localFeedId });
            Logs.I("check once ", "updateSearchPath code = " + code);
        }
        // Re-reads the feed, but the result is discarded and nothing is returned to the caller.
        getFeed(localFeedId);
    }

}
