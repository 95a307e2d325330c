/*
 * Caches search requests and their response data in a SQLite table keyed by a condition id plus a
 * page number, so a search repeated within five minutes can reuse what is already stored. Each row
 * holds the request serialized with Gson, an MD5 of that JSON, the write time in milliseconds, and
 * extra response JSON. Lookups deserialize stored requests and match them with
 * compareTableSearchRequest. The Insert variants pick an existing id or create one from the
 * current time, then hand off to _Insert, which updates the row for that id and page or inserts a
 * new one. Column indexes are cached in instance fields on first read, and the writers and the
 * full-table scan all lock on the class object.
 */
package com.jalvivex.jalvivex.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.google.gson.Gson;
import com.jalvivex.jalvivex.JalvivexContentProvider;
import com.jalvivex.jalvivex.common.AppsUtil;
import com.jalvivex.jalvivex.common.Utils;
import com.jalvivex.jalvivex.models.SearchFilter;
import com.jalvivex.jalvivex.models.SimpleHome;
import com.jalvivex.jalvivex.request.SearchCondition;
import com.jalvivex.jalvivex.request.SearchRequest;
import com.jalvivex.jalvivex.response.SearchResultResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import will.android.library.Logs;
import will.android.library.content.SqlLiteHelper;
import will.android.library.content.Table;
import will.android.library.net.json.SharedJsonMapper;

/**
 * The cached column-index fields below belong to the instance, so every lookup on one instance
 * shares them once any cursor has filled them in.
 */
public class Table_Do_Search_Condition extends Table {

    private static final String DO_SEARCH_CONDITION_TABLE_NAME = "DO_SEARCH_CONDITIONS";

    /**
     * Queries, deleteAll and delete go through SqlLiteHelper with this URI, while _Insert,
     * updateSearchConditionForSearchConditionID and deleteExpiredRecords write through the
     * writable database directly under the same table name.
     */
    public static Uri ALL_DO_SEARCH_CONDITION_RESULTS_URI = Table.factoryCreate("com.jalvivex.jalvivex", DO_SEARCH_CONDITION_TABLE_NAME);

    private static final String _DO_SEARCH_CONDITION_ID = "doSearchConditionId";
    private static final String _DO_SEARCH_CONDITION_DATA = "doSearchConditionData";
    private static final String _DO_SEARCH_CONDITION_MD5 = "doSearchConditionMD5";
    private static final String _DO_SEARCH_CONDITION_TIME_STAMP = "doSearchConditionTimeStamp";
    private static final String _DO_SEARCH_CONDITION_PAGE_NUMBER = "doSearchConditionPageNo";
    private static final String _DO_SEARCH_RESULTS_EXTRA_DATA = "doSearchResultsExtraData";

    public static final String[] allColumns = {_DO_SEARCH_CONDITION_ID, _DO_SEARCH_CONDITION_MD5, _DO_SEARCH_CONDITION_TIME_STAMP, _DO_SEARCH_CONDITION_DATA, _DO_SEARCH_CONDITION_PAGE_NUMBER, _DO_SEARCH_RESULTS_EXTRA_DATA};
    /**
     * Same order as allColumns minus the extra-data column, so the first five indexes are
     * identical in both projections and a cached index works with either cursor; only
     * doSearchResultsExtraDataIndex stays -1 when the indexes come from this projection.
     */
    public static final String[] searchIdColumns = {_DO_SEARCH_CONDITION_ID, _DO_SEARCH_CONDITION_MD5, _DO_SEARCH_CONDITION_TIME_STAMP, _DO_SEARCH_CONDITION_DATA, _DO_SEARCH_CONDITION_PAGE_NUMBER};
    private static final long secondsInMillis = 60 * 1000; // 1 minute
    /**
     * 5 × 60,000 = 300,000 ms; a row stamped at time T counts as expired once the current time
     * passes T + 300,000, or if T lies in the future.
     */
    private static final long timeToLive = secondsInMillis * 5; // 5 minute
    /**
     * Returned by _Insert when there is nothing to store, and tested by
     * isReservedSearchConditionId.
     */
    private static final long RESERVED_SEARCH_CONDITION_ID = 999979;


    /**
     * -1 means not read yet; each reader checks one of these and calls
     * updateDoSearchConditionColumnIndex before using any of them.
     */
    public int doSearchConditionIdIndex = -1;
    public int doSearchConditionMD5Index = -1;
    public int doSearchConditionDataIndex = -1;
    public int doSearchTimeStampIndex = -1;
    public int doSearchConditionPageNumberIndex = -1;
    public int doSearchResultsExtraDataIndex = -1;


    @Override
    public void onCreateTable(SQLiteDatabase db) {
        // UNIQUE(id, page) allows exactly one row per page of a condition, so a condition with
        // three pages has three rows sharing one id. A second insert of the same pair fails, which
        // is why _Insert looks for an existing row and updates it first.
        String Destroy_Plan_Table = "CREATE TABLE " + DO_SEARCH_CONDITION_TABLE_NAME + "("
                + _DO_SEARCH_CONDITION_ID + "  INTEGER,"
                + _DO_SEARCH_CONDITION_MD5 + "  TEXT,"
                + _DO_SEARCH_CONDITION_TIME_STAMP + " INTEGER,"
                + _DO_SEARCH_CONDITION_PAGE_NUMBER + " INTEGER,"
                + _DO_SEARCH_CONDITION_DATA + " TEXT,"
                + _DO_SEARCH_RESULTS_EXTRA_DATA + " TEXT, UNIQUE(" + _DO_SEARCH_CONDITION_ID + "," + _DO_SEARCH_CONDITION_PAGE_NUMBER + ")" + ")";
        db.execSQL(Destroy_Plan_Table);
    }

    @Override
    public void onUpdateTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any schema version change drops every cached row and recreates an empty table; nothing
        // is migrated.
        db.execSQL("DROP TABLE IF EXISTS " + DO_SEARCH_CONDITION_TABLE_NAME);
        onCreateTable(db);
    }

    @Override
    public String getTableName() {
        return DO_SEARCH_CONDITION_TABLE_NAME;
    }

    @Override
    public String[] getTableColumns() {
        return allColumns;
    }


    /**
     * A null cursor leaves the cached indexes unchanged. The extra-data column is absent from the
     * id queries (searchIdColumns) and gets -1 there; any other missing column throws.
     */
    public final void updateDoSearchConditionColumnIndex(Cursor cursor) {
        if (cursor == null) {
            return;
        }
        this.doSearchConditionIdIndex = cursor.getColumnIndexOrThrow(_DO_SEARCH_CONDITION_ID);
        this.doSearchConditionMD5Index = cursor.getColumnIndexOrThrow(_DO_SEARCH_CONDITION_MD5);
        this.doSearchConditionDataIndex = cursor.getColumnIndexOrThrow(_DO_SEARCH_CONDITION_DATA);
        this.doSearchTimeStampIndex = cursor.getColumnIndexOrThrow(_DO_SEARCH_CONDITION_TIME_STAMP);
        this.doSearchResultsExtraDataIndex = cursor.getColumnIndex(_DO_SEARCH_RESULTS_EXTRA_DATA);
        this.doSearchConditionPageNumberIndex = cursor.getColumnIndexOrThrow(_DO_SEARCH_CONDITION_PAGE_NUMBER);
    }


    /**
     * get search condition id if available against page index.
     *
     * @param searchRequest
     * @return
     */
    public long getSearchConditionIdForPageIndex(SearchRequest searchRequest) {
        // Runs the full match, including deletion of expired rows, then keeps the id only if a row
        // exists for the requested page. For example, if id 1700 has pages 1 and 2 stored and the
        // request asks for page 3, the result is 0. A request with null conditions never reaches
        // the page query, because the lookup returns 0 for it.
        long searchConditionId = 0; // refer condition id is found or not
        Cursor cursor = null;
        try {
            // generate search condition id against search request
            long conditionId = _getSearchConditionId(searchRequest, true);

            // check search condition id exist or not
            if (conditionId > 0L) {
                // if exist, compare page index and page against current search request
                cursor = SqlLiteHelper.getInstance().query(ALL_DO_SEARCH_CONDITION_RESULTS_URI, allColumns,
                        _DO_SEARCH_CONDITION_ID + "=" + conditionId + " AND " + _DO_SEARCH_CONDITION_PAGE_NUMBER + "=" + searchRequest.getConditions().getPageIndex(),
                        null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    // keep the id only if the requested page is stored
                    searchConditionId = conditionId;
                }
            }
        } catch (Exception e) {
            // Any failure is logged and the method returns 0, the same as "not cached".
            Utils.printErrorMessage(Table_Do_Search_Condition.class.getName(), e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        // return search condition id or zero

        return searchConditionId;
    }

    /**
     * get data against search condition id
     *
     * @param searchConditionId
     */
    public SearchResultResponse getSearchResultsResponseForSearchConditionId(long searchConditionId) {
        // Pages are sorted descending, so position 0 is the highest stored page, and its extra
        // data is parsed with the shared Jackson mapper. The listings are then cleared, so callers
        // get only the response metadata. Returns null for a non-positive id, when no rows exist,
        // or on any exception.
        SearchResultResponse searchResultResponse = null;
        Cursor cursor = null;
        try {
            // if search request id is valid
            if (searchConditionId > 0) {
                // get data from table using sqlite
                cursor = SqlLiteHelper.getInstance().query(ALL_DO_SEARCH_CONDITION_RESULTS_URI, allColumns,
                        _DO_SEARCH_CONDITION_ID + "=" + searchConditionId, null, _DO_SEARCH_CONDITION_PAGE_NUMBER + " DESC");

                if (cursor != null && cursor.getCount() > 0) {
                    // Indexes cached from a searchIdColumns cursor leave the extra-data index at
                    // -1. This cursor uses allColumns, so refreshing here fills all six.
                    if (doSearchResultsExtraDataIndex == -1) {
                        updateDoSearchConditionColumnIndex(cursor);
                    }

                    cursor.moveToPosition(0);
                    String searchResultsExtraData = cursor.getString(doSearchResultsExtraDataIndex);

                    searchResultResponse = SharedJsonMapper.getSharedObjectMapper().readValue(searchResultsExtraData, SearchResultResponse.class);

                    // drop the listings from the returned search result
                    searchResultResponse.getData().setListings(null);
                }
            }
        } catch (Exception e) {
            Logs.E("check once", "DO_SEARCH error getSearchConditionId msg = " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return searchResultResponse;
    }

    /**
     * A positive page number selects that exact page. Zero or less falls back to the highest
     * stored page through the descending sort. The stored request JSON is read back with Gson, and
     * the method returns null for a non-positive id, when no row is found, or on error.
     */
    public final TableSearchRequest getTableSearchRequestForSearchConditionId(long searchConditionId, int searchRequestPageNumber) {
        TableSearchRequest tableSearchRequest = null;
        Cursor cursor = null;
        try {
            // if search request id is valid
            if (searchConditionId > 0) {
                if (searchRequestPageNumber > 0) {
                    // get data from table using sqlite
                    cursor = SqlLiteHelper.getInstance().query(ALL_DO_SEARCH_CONDITION_RESULTS_URI, allColumns,
                            _DO_SEARCH_CONDITION_ID + "=" + searchConditionId + " AND " + _DO_SEARCH_CONDITION_PAGE_NUMBER + "=" + searchRequestPageNumber, null, _DO_SEARCH_CONDITION_PAGE_NUMBER + " DESC");
                } else {
                    // get data from table using sqlite
                    cursor = SqlLiteHelper.getInstance().query(ALL_DO_SEARCH_CONDITION_RESULTS_URI, allColumns,
                            _DO_SEARCH_CONDITION_ID + "=" + searchConditionId, null, _DO_SEARCH_CONDITION_PAGE_NUMBER + " DESC");
                }
                if (cursor != null && cursor.getCount() > 0) {
                    if (doSearchResultsExtraDataIndex == -1) {
                        updateDoSearchConditionColumnIndex(cursor);
                    }
                    Gson gson = new Gson();
                    cursor.moveToPosition(0);
                    String searchRequestString = cursor.getString(doSearchConditionDataIndex);
                    tableSearchRequest = gson.fromJson(searchRequestString, TableSearchRequest.class);
                }
            }
        } catch (Exception e) {
            Logs.E("check once", "DO_SEARCH error getSearchConditionId msg = " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return tableSearchRequest;
    }

    /**
     * Returns the highest page stored for the id. For example, with pages 1, 2 and 3 stored it
     * returns 3. The result defaults to 1 when the id is not positive, no rows exist, or the query
     * fails.
     */
    public int getAvailableDataPageIndexForSearchConditionId(long searchConditionId) {
        Cursor cursor = null;
        int pageIndex = 1;
        try {
            // if search request id is valid
            if (searchConditionId > 0) {
                // get data from table using sqlite
                cursor = SqlLiteHelper.getInstance().query(ALL_DO_SEARCH_CONDITION_RESULTS_URI, allColumns,
                        _DO_SEARCH_CONDITION_ID + "=" + searchConditionId, null, _DO_SEARCH_CONDITION_PAGE_NUMBER + " DESC");
                if (cursor != null && cursor.getCount() > 0) {
                    // The page-number index is at the same position in both projections, so
                    // indexes cached from a searchIdColumns cursor are valid here too.
                    if (doSearchConditionIdIndex == -1) {
                        updateDoSearchConditionColumnIndex(cursor);
                    }

                    cursor.moveToPosition(0);

                    pageIndex = cursor.getInt(doSearchConditionPageNumberIndex);
                }
            }
        } catch (Exception e) {
            Utils.printErrorMessage(Table_Do_Search_Condition.class.getName(), e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return pageIndex;
    }


    /**
     * Hashes the Gson JSON of the incoming request and fetches rows with the same MD5 string. Only
     * the first returned row is examined, and its id is returned only if its stored request also
     * passes compareTableSearchRequest. There is no expiry check and nothing is deleted. A null
     * request or null conditions returns 0.
     */
    public long getSearchConditionIdByMD5(SearchRequest searchRequest) {
        long searchConditionId = 0;
        Cursor cursor = null;
        try {
            if (searchRequest != null && searchRequest.getConditions() != null) {
                Gson gson = new Gson();
                TableSearchRequest tableSearchRequest = new TableSearchRequest(searchRequest);
                String tableSearchQuery = gson.toJson(tableSearchRequest);
                String md5Id = AppsUtil.convertToMd5(tableSearchQuery);
                // With an empty hash no query runs and the cursor stays null, so the found branch
                // below is skipped.
                if (!will.android.library.Utils.isNullOrEmpty(md5Id)) {
                    cursor = SqlLiteHelper.getInstance().query(ALL_DO_SEARCH_CONDITION_RESULTS_URI, allColumns,
                            _DO_SEARCH_CONDITION_MD5 + "='" + md5Id + "'", null, null);
                }
                if (cursor != null && cursor.getCount() > 0) {
                    if (doSearchConditionIdIndex == -1) {
                        updateDoSearchConditionColumnIndex(cursor);
                    }
                    cursor.moveToPosition(0);
                    String dbSearchRequestJsonStr = cursor.getString(doSearchConditionDataIndex);
                    TableSearchRequest dbTableSearchRequest = gson.fromJson(dbSearchRequestJsonStr, TableSearchRequest.class);
                    // inputDisplay is cleared on the stored copy so that field plays no part in
                    // the comparison, matching how _Insert serializes requests.
                    dbTableSearchRequest.conditions.setInputDisplay(null);

                    long id = cursor.getLong(doSearchConditionIdIndex);

                    boolean result = compareTableSearchRequest(tableSearchRequest, dbTableSearchRequest);
                    Logs.I("check once", "DO_SEARCH MD5SEARCH  searchConditionId = " + id +
                            " conditionCompare = " + result + " condPageNo = " + tableSearchRequest.conditions.getPageIndex() +
                            " MD5 = " + AppsUtil.convertToMd5(dbSearchRequestJsonStr)
                    );
                    if (result) {
                        searchConditionId = id;
                    }
                } else {
                    Logs.I("check once", "DO_SEARCH MD5SEARCH  not found count = " + cursor.getCount() + " md5Id = " + md5Id
                    );
                }

            }
        } catch (Exception e) {
            Logs.E("check once", "DO_SEARCH error getSearchConditionId msg = " + e.getMessage());
            Utils.printErrorMessage(Table_Do_Search_Condition.class.getName(), e);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return searchConditionId;
    }

    /**
     * Uses consider = true, so besides returning the last matching id this also deletes expired
     * and unreadable cached conditions.
     */
    public long getSearchConditionId(SearchRequest searchRequest) {
        return _getSearchConditionId(searchRequest, true);
    }

    /**
     * get search condition id if available against search request
     *
     * @param searchRequest
     * @return search request id
     */
    public final long _getSearchConditionId(SearchRequest searchRequest, boolean consider) {
        // DB record is consider as a invalid if it was created more than 5 minutes ago
        List<Long> invalidConditionIdsList = null;

        // A null request or null conditions yields 0 before any database work.
        long searchConditionId = 0;
        TableSearchRequest tableSearchRequest = new TableSearchRequest(searchRequest);
        if (tableSearchRequest.conditions == null) {
            return 0;
        }

        Gson gson = new Gson();

        Cursor cursor = null;
        // Locks the same class object as _Insert and updateSearchConditionForSearchConditionID, so
        // this scan and its deletions do not interleave with their writes.
        synchronized (getClass()) {
            try {
                invalidConditionIdsList = new ArrayList<Long>();
                String searchRequestJsonStr = gson.toJson(tableSearchRequest);

                String tableSearchRequestJsonStr = searchRequestJsonStr;
                String tableSearchRequestMd5 = AppsUtil.convertToMd5(tableSearchRequestJsonStr);
                // perform query on table
                cursor = SqlLiteHelper.getInstance().query(ALL_DO_SEARCH_CONDITION_RESULTS_URI, searchIdColumns, null, null, null);

                // check query result against column index
                if (cursor != null && cursor.getCount() > 0) {
                    if (doSearchConditionIdIndex == -1) {
                        updateDoSearchConditionColumnIndex(cursor);
                    }
                    // iterate result and find out search request
                    for (int i = 0; i < cursor.getCount(); i++) {
                        cursor.moveToPosition(i);
                        long timeStamp = cursor.getLong(doSearchTimeStampIndex);
                        long conditionId = cursor.getLong(doSearchConditionIdIndex);
                        int pageNo = cursor.getInt(doSearchConditionPageNumberIndex);

                        try {
                            String searchRequestString = cursor.getString(doSearchConditionDataIndex);
                            TableSearchRequest dbTableSearchRequest = gson.fromJson(searchRequestString, TableSearchRequest.class);
                            dbTableSearchRequest.conditions.setInputDisplay(null);

                            // Example: now = 1,000,000 and timeStamp = 600,000 gives 600,000 +
                            // 300,000 = 900,000 < 1,000,000, so the row is expired; a timestamp
                            // later than now is also treated as expired.
                            boolean isExpired = timeStamp > System.currentTimeMillis() || timeStamp + timeToLive < System.currentTimeMillis();

                            boolean result = compareTableSearchRequest(tableSearchRequest, dbTableSearchRequest);
                            Logs.I("check once", "DO_SEARCH MD5CHECK  searchConditionId = " + conditionId +
                                    " MD5 = " + AppsUtil.convertToMd5(searchRequestString) + " md5Id = " + tableSearchRequestMd5
                            );

                            Logs.I("check once", "DO_SEARCH MD5CHECK  searchConditionId = " + conditionId +
                                    " check dbInput = " + dbTableSearchRequest.conditions.getInput() + " input = " + tableSearchRequest.conditions.getInput()
                            );

                            Logs.I("check once", "DO_SEARCH MD5CHECK MD5 dbSearchRequestJsonStr = " + searchRequestString
                            );
                            Logs.I("check once", "DO_SEARCH MD5CHECK MD5 tableSearchRequestJsonStr = " + tableSearchRequestJsonStr
                            );

                            Logs.I("check once", "DO_SEARCH getSearchConditionId  result = " + searchConditionId + " compare = " + result + " condPageNo = " + tableSearchRequest.conditions.getPageIndex() + " conditionId = " + conditionId + " isExpired = " + isExpired + " i = " + i + " count = " + cursor.getCount());
                            if (result) {
                                // A match is accepted only from a stored page-1 (or lower) row,
                                // and only when either the row is fresh and the request is also
                                // for page ≤ 1, or the request is for a later page, which accepts
                                // the row regardless of age. For example, a page-2 request reuses
                                // a ten-minute-old page-1 row, while a page-1 request with that
                                // same row falls to the expiry branch. Rows stored for page 2 or
                                // above never supply the id.
                                if ((dbTableSearchRequest.conditions.getPageIndex() <= 1 && !isExpired && tableSearchRequest.conditions.getPageIndex() <= 1)
                                        || (dbTableSearchRequest.conditions.getPageIndex() <= 1 && tableSearchRequest.conditions.getPageIndex() > 1)) {
                                    // return search condition id
                                    if (consider) {
                                        Logs.I("check once", "DO_SEARCH getSearchConditionId  consider  searchConditionId = " + conditionId);
                                        searchConditionId = conditionId;
                                    } else {
                                        Logs.I("check once", "DO_SEARCH getSearchConditionId  found  searchConditionId = " + conditionId);
                                        return conditionId;
                                    }
                                } else if (isExpired && tableSearchRequest.conditions.getPageIndex() <= 1) {
                                    Logs.I("check once", "DO_SEARCH getSearchConditionId invalidate timeStamp add diff = " + (System.currentTimeMillis() - timeStamp) + "  result = " + searchConditionId);
                                    invalidConditionIdsList.add(conditionId);
                                } else {
                                    Logs.I("check once", "DO_SEARCH getSearchConditionId nothing do to diff = " + (System.currentTimeMillis() - timeStamp) + "  result = " + searchConditionId);
                                }
                                Logs.I("check once", "DO_SEARCH getSearchConditionId  result = " + searchConditionId + " pageNumber = " + pageNo + " conditionPageNumber = " + tableSearchRequest.conditions.getPageIndex());
                            } else if (isExpired) {
                                Logs.I("check once", "DO_SEARCH getSearchConditionId invalidate timeStamp diff = " + (System.currentTimeMillis() - timeStamp) + "  result = " + searchConditionId);
                                invalidConditionIdsList.add(conditionId);
                            } else if (searchRequestString == null || searchRequestString.isEmpty()) {
                                Logs.E("check once", "DO_SEARCH getSearchConditionId  conditionString is empty conditionString = " + searchRequestString);
                                invalidConditionIdsList.add(conditionId);
                            }
                        } catch (Exception e) {
                            Logs.E("check once", "DO_SEARCH error getSearchConditionId SharedJsonMapper msg = " + e.getMessage() + "  ");
                            e.printStackTrace();
                            e.printStackTrace();
                            invalidConditionIdsList.add(conditionId);
                        }
                    }
                }
                // The same id can be queued once per page row, so it may be deleted more than
                // once. Each delete also clears the related property-search and school records for
                // that id.
                if(consider) {
                    // iterate invalid ids list and delete all ids
                    Logs.I("check once", "DO_SEARCH getSearchConditionId  invalidConditionIdsList count = " + invalidConditionIdsList.size());
                    for (Long id : invalidConditionIdsList) {
                        delete(null, id);
                    }
                }else{
                    Logs.I("check once", "DO_SEARCH getSearchConditionId  skipping invalidConditionIdsList ");
                }
            } catch (Exception e) {
                Logs.E("check once", "DO_SEARCH error getSearchConditionId msg = " + e.getMessage());
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }

            // return search request id or zero
            return searchConditionId;
        }
    }


    /**
     * With a positive preferred id, reads one row of that id in no set order and compares its
     * stored request with the new one. On a match, the data is written under that id as an
     * existing id, which updates or adds the page. Otherwise, or on any error, the call falls
     * through to the four-argument Insert, which searches for or creates an id.
     */
    public long Insert(SearchResultResponse searchResultResponse, String searchResultsExtraData, SearchRequest searchRequest, long preferredSearchConditionId, boolean forceCreateId) {
        long searchConditionId = 0;
        Cursor cursor = null;

        String _searchResultsExtraData = searchResultsExtraData;

        Logs.I("check once", "DO_SEARCH Insert enter preferredSearchConditionId = " + preferredSearchConditionId + " isForceCreateId = " + forceCreateId);

        if(preferredSearchConditionId > 0) {
            // generate search condition id against search request
            try {

                // perform query on table
                cursor = SqlLiteHelper.getInstance().query(ALL_DO_SEARCH_CONDITION_RESULTS_URI, searchIdColumns,
                        _DO_SEARCH_CONDITION_ID + "=" + preferredSearchConditionId, null, null);

                // check query result against column index
                if (cursor != null && cursor.getCount() > 0) {
                    if (doSearchConditionIdIndex == -1) {
                        updateDoSearchConditionColumnIndex(cursor);
                    }
                    cursor.moveToPosition(0);
                    long timeStamp = cursor.getLong(doSearchTimeStampIndex);
                    long conditionId = cursor.getLong(doSearchConditionIdIndex);
                    int pageNo = cursor.getInt(doSearchConditionPageNumberIndex);

                    String searchRequestString = cursor.getString(doSearchConditionDataIndex);
                    // A row with empty or unreadable JSON throws here, and the catch resets the id
                    // to 0, which selects the fallback path.
                    TableSearchRequest dbTableSearchRequest = new Gson().fromJson(searchRequestString, TableSearchRequest.class);
                    dbTableSearchRequest.conditions.setInputDisplay(null);

                    boolean isExpired = timeStamp > System.currentTimeMillis() || timeStamp + timeToLive < System.currentTimeMillis();

                    boolean result = compareTableSearchRequest(new TableSearchRequest(searchRequest), dbTableSearchRequest);

                    Logs.I("check once", "DO_SEARCH Insert " +
                            " preferredSearchConditionId = " + preferredSearchConditionId +
                            " compare = " + result + " condPageNo = " + searchRequest.getConditions().getPageIndex() +
                            " conditionId = " + conditionId + " isExpired = " + isExpired + " count = " + cursor.getCount());
                    if(!result){
                        searchConditionId = 0;
                    }
                    else{
                        searchConditionId = conditionId;
                    }
                }
            } catch (Exception e) {
                Logs.E("check once", "DO_SEARCH error getSearchConditionId SharedJsonMapper msg = " + e.getMessage() + "  ");
                e.printStackTrace();
                searchConditionId = 0;
            } finally {
                if (cursor != null)
                    cursor.close();
            }

        }


        if(searchConditionId > 0){
            return _Insert(searchResultResponse, _searchResultsExtraData, searchRequest, searchConditionId, false);
        }else {
            return Insert(searchResultResponse, _searchResultsExtraData, searchRequest, forceCreateId);
        }
    }

    /**
     * insert data against search request
     *
     * @param searchResultResponse
     */
    public long Insert(SearchResultResponse searchResultResponse, String searchResultsExtraData, SearchRequest searchRequest, boolean forceCreateId) {

        // Unless forceCreateId is set, the id comes from a non-deleting lookup that returns the
        // first match. When nothing matches, a new id is the current time in milliseconds and is
        // marked new, so _Insert skips its existing-row query and inserts directly.
        long searchConditionId = 0;
        boolean isNewId = false;
        if(!forceCreateId){
            searchConditionId = _getSearchConditionId(searchRequest, false);
        }
        if (searchConditionId <= 0 && searchRequest != null && searchRequest.getConditions() != null) {
            searchConditionId = System.currentTimeMillis();
            isNewId = true;
            Logs.I("check once", "DO_SEARCH getSearchConditionId  generated  searchConditionId = " + searchConditionId + " isForceCreateId = " + forceCreateId);
        } else if (searchRequest == null || searchRequest.getConditions() == null) {
            Logs.I("check once", "DO_SEARCH getSearchConditionId  not generating due to search request");
        } else {
            Logs.I("check once", "DO_SEARCH getSearchConditionId  reusing  searchConditionId = " + searchConditionId);
        }

        return _Insert(searchResultResponse, searchResultsExtraData, searchRequest, searchConditionId, isNewId);
    }
    /**
     * Missing response data, request or conditions short-circuit: reserved-id records in the
     * property-search and school tables are deleted and the reserved id is returned, with no row
     * written here.
     */
    public final long _Insert(SearchResultResponse searchResultResponse, String searchResultsExtraData, SearchRequest searchRequest, Long searchConditionId, boolean isNewId) {
        // check response and requests data
        if (searchResultResponse == null || searchResultResponse.getData() == null || searchRequest == null || searchRequest.getConditions() == null) {
            Logs.I("check once", "DO_SEARCH getSearchConditionId  returning reserved id as  searchConditionId = 999979");

            JalvivexContentProvider.TABLE_PROPERTY_SEARCH.deleteReservedSearchConditionIdRecords();
            JalvivexContentProvider.TABLE_SCHOOL.deleteReservedSchoolRecords();
            return RESERVED_SEARCH_CONDITION_ID;
        }

        // get writable object of database
        SQLiteDatabase db = SqlLiteHelper.getInstance().getSqLiteOpenHelper().getWritableDatabase();

        synchronized (getClass()) {
            Cursor cursor = null;
            try {

                Gson gson = new Gson();

                // keep the listings aside while the search request is serialized
                List<SimpleHome> listings = searchResultResponse.getData().getListings();
                searchResultResponse.getData().setListings(null);

                // create table search request object from actual search request
                TableSearchRequest tableSearchRequest = new TableSearchRequest(searchRequest);
                // inputDisplay is cleared before serializing, so the stored JSON and its MD5 never
                // include it; lookups clear it on stored copies to compare on the same basis.
                tableSearchRequest.conditions.setInputDisplay(null);

                // create json string from table search request object
                String tableSearchRequestJsonStr = gson.toJson(tableSearchRequest);

                // create md5 string of table search request
                final String tableSearchRequestMd5 = AppsUtil.convertToMd5(tableSearchRequestJsonStr);

                // put the listings back into the response object
                searchResultResponse.getData().setListings(listings);

                // set values ready to insert into table
                ContentValues values = new ContentValues();
                values.put(_DO_SEARCH_CONDITION_DATA, tableSearchRequestJsonStr);
                // Every write stamps the current time, so updating a page restarts that row's
                // five-minute window.
                values.put(_DO_SEARCH_CONDITION_TIME_STAMP, System.currentTimeMillis());
                values.put(_DO_SEARCH_RESULTS_EXTRA_DATA, searchResultsExtraData);
                values.put(_DO_SEARCH_CONDITION_MD5, tableSearchRequestMd5);

                // perform data update/insert on table
                int conditionCode = -1;
                long insertCode = -1;

                // For a reused id, this looks for the row of that id and page. If found, the row
                // is updated; if not, a new page row is inserted under the same id. For example,
                // id 1700 holding page 1 and now receiving page 2 gains a second row (1700, 2). A
                // new id skips the query, and the null cursor leads straight to insert.
                if(!isNewId) {
                    cursor = SqlLiteHelper.getInstance().query(ALL_DO_SEARCH_CONDITION_RESULTS_URI, allColumns,
                            _DO_SEARCH_CONDITION_ID + "=" + searchConditionId + " AND " + _DO_SEARCH_CONDITION_PAGE_NUMBER + "=" + tableSearchRequest.conditions.getPageIndex(),
                            null, null);
                }
                if (cursor != null && cursor.getCount() > 0) {
                    // The update leaves the id and page columns as they are; only data, timestamp,
                    // extra data and MD5 change.
                    conditionCode = db.update(DO_SEARCH_CONDITION_TABLE_NAME, values, _DO_SEARCH_CONDITION_ID + "=" + searchConditionId + " AND " + _DO_SEARCH_CONDITION_PAGE_NUMBER + "=" + tableSearchRequest.conditions.getPageIndex(), null);
                    Logs.I("check once", "DO_SEARCH updated searchCondition condition code = " + conditionCode + " searchResultConditionId = " + searchConditionId + " page = " + tableSearchRequest.conditions.getPageIndex());
                } else {
                    values.put(_DO_SEARCH_CONDITION_ID, searchConditionId);
                    values.put(_DO_SEARCH_CONDITION_PAGE_NUMBER, tableSearchRequest.conditions.getPageIndex());
                    // db.insert reports failure as -1 in insertCode, which is only logged; the
                    // method returns searchConditionId whatever the insert result.
                    insertCode = db.insert(DO_SEARCH_CONDITION_TABLE_NAME, null, values);
                    Logs.I("check once", "DO_SEARCH insert searchCondition condition code = " + insertCode + " searchResultConditionId = " + searchConditionId + " page = " + tableSearchRequest.conditions.getPageIndex() + " md5Id = " + tableSearchRequestMd5);
                }
            } catch (Exception e) {
                Utils.printErrorMessage(Table_Do_Search_Condition.class.getName(), e);
                // An exception anywhere in the write returns 0 instead of the id.
                searchConditionId = 0L;
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        // return success code against search request
        return searchConditionId;
    }

    /**
     * Reads the stored request for the id and the condition's page, re-serializes it with Gson,
     * and writes the data and a fresh MD5 back to the row with that id and page. From
     * searchCondition, only its page index is used. The timestamp and extra data are left
     * unchanged. If no stored request is found, only a log line is written.
     */
    public void updateSearchConditionForSearchConditionID(SearchCondition searchCondition, Long searchConditionId) {
        // get writable object of database
        if (searchCondition != null && searchConditionId > 0) {
            SQLiteDatabase db = SqlLiteHelper.getInstance().getSqLiteOpenHelper().getWritableDatabase();
            synchronized (getClass()) {
                try {
                    Gson gson = new Gson();
                    TableSearchRequest tableSearchRequest = getTableSearchRequestForSearchConditionId(searchConditionId, searchCondition.getPageIndex());
                    if (tableSearchRequest == null) {
                        Logs.I("check once", "DO_SEARCH updateSearchConditionForSearchConditionID not found tableSearchRequest  searchResultConditionId = " + searchConditionId + " page = " + searchCondition.getPageIndex());
                    } else {
                        // create json string from table search request object
                        String tableSearchRequestJsonStr = gson.toJson(tableSearchRequest);

                        // create md5 string of table search request
                        final String tableSearchRequestMd5 = AppsUtil.convertToMd5(tableSearchRequestJsonStr);

                        // set values ready to insert into table
                        ContentValues values = new ContentValues();
                        values.put(_DO_SEARCH_CONDITION_DATA, tableSearchRequestJsonStr);
                        values.put(_DO_SEARCH_CONDITION_MD5, tableSearchRequestMd5);

                        // perform data update/insert on table
                        int conditionCode = -1;
                        // db.update returns the number of rows changed, which is 0 when no row has
                        // this id and page.
                        conditionCode = db.update(DO_SEARCH_CONDITION_TABLE_NAME, values,
                                _DO_SEARCH_CONDITION_ID + "=" + searchConditionId + " AND " + _DO_SEARCH_CONDITION_PAGE_NUMBER + "=" + searchCondition.getPageIndex(), null);
                        Logs.I("check once", "DO_SEARCH updateSearchConditionForSearchConditionID condition code = " + conditionCode + " searchResultConditionId = " + searchConditionId + " page = " + searchCondition.getPageIndex());
                    }
                } catch (Exception e) {
                    Utils.printErrorMessage(Table_Do_Search_Condition.class.getName(), e);
                }
            }
        } else {
            // A null condition or a non-positive id is only logged.
            Logs.I("check once", "DO_SEARCH updateSearchConditionForSearchConditionID   searchConditionId = " + searchConditionId);
        }
    }


    /**
     * Removes every row of this table through the content URI. Unlike delete, it does not touch
     * the related property-search or school tables, and failures are only logged.
     */
    public void deleteAll(){
        try {
            int code = SqlLiteHelper.getInstance().delete(null, ALL_DO_SEARCH_CONDITION_RESULTS_URI, null, null);
            Logs.I("check once", "DO_SEARCH deleteAll Table = " + ALL_DO_SEARCH_CONDITION_RESULTS_URI + " code = " + code);
        } catch (Exception e) {
            Logs.E(DO_SEARCH_CONDITION_TABLE_NAME, " Exception msg = " + e.getMessage());
            e.printStackTrace();
        }
    }
    /**
     * Removes all page rows of the id, then the property-search and school records keyed by the
     * same id. The context is passed through as given; the internal cleanup in
     * _getSearchConditionId passes null. Non-positive ids do nothing.
     */
    public void delete(Context context, long searchConditionId) {
        // verify search condition id
        if (searchConditionId > 0) {
            // delete property record and its reference records
            int deleteCode = SqlLiteHelper.getInstance().delete(context, ALL_DO_SEARCH_CONDITION_RESULTS_URI, _DO_SEARCH_CONDITION_ID + "=" + searchConditionId, null);
            Logs.I("check once", "DO_SEARCH delete searchCondition condition code = " + deleteCode + " searchConditionId = " + searchConditionId);
            JalvivexContentProvider.TABLE_PROPERTY_SEARCH.deleteSearchConditionId(searchConditionId);
            JalvivexContentProvider.TABLE_SCHOOL.deleteSchoolId(searchConditionId);
        }
    }

    public void deleteExpiredRecords() {
        try {
            // Rows stamped before now minus five minutes are deleted. For example, now = 1,000,000
            // gives a cutoff of 700,000. Rows with future timestamps survive this sweep, and
            // related tables are not cleared.
            long breakPoint = (System.currentTimeMillis() - timeToLive);
            SQLiteDatabase db = SqlLiteHelper.getInstance().getSqLiteOpenHelper().getWritableDatabase();

            int delCode = db.delete(DO_SEARCH_CONDITION_TABLE_NAME, _DO_SEARCH_CONDITION_TIME_STAMP + "<" + breakPoint, null);

            Logs.I("check once ", "_DO_SEARCH deleteOldProperties table = " + DO_SEARCH_CONDITION_TABLE_NAME + " code = " + delCode);
        } catch (Exception e) {
            Logs.E(DO_SEARCH_CONDITION_TABLE_NAME, " Exception msg = " + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Serialized form of a search that is stored, hashed and compared. Gson writes it, and by
     * default Gson leaves out null fields, so normalizing an empty schoolId or schoolInfo to null
     * keeps them out of the JSON and the MD5.
     */
    public static class TableSearchRequest {
        @JsonInclude(JsonInclude.Include.NON_NULL)
        public SearchCondition conditions;

        @JsonInclude(JsonInclude.Include.NON_NULL)
        public String schoolId;

        @JsonInclude(JsonInclude.Include.NON_NULL)
        public LinkedHashMap<String, Object> schoolInfo;

        /**
         * create table search request object against search request
         *
         * @param searchRequest
         */
        public TableSearchRequest(SearchRequest searchRequest) {
            // An empty school id and an empty school-info map both become null, so requests
            // without school data serialize to the same JSON whichever empty form they arrived in.
            // A null request leaves all three fields null, which the lookups treat as nothing to
            // match.
            if (searchRequest != null) {
                this.conditions = searchRequest.getConditions();
                if (will.android.library.Utils.isNullOrEmpty(searchRequest.getSchoolId())) {
                    this.schoolId = null;
                } else {
                    this.schoolId = searchRequest.getSchoolId();
                }

                if(searchRequest.getSchoolInfo() != null && searchRequest.getSchoolInfo().size() > 0){
                    this.schoolInfo = searchRequest.getSchoolInfo();
                }else{
                    this.schoolInfo = null;
                }
            } else {
                this.conditions = null;
                this.schoolId = null;
                this.schoolInfo = null;
            }
        }

        /**
         * get school id
         *
         * @return string
         */
        public String getSchoolId() {
            return schoolId;
        }

        public LinkedHashMap<String, Object> getSchoolInfo() {
            return schoolInfo;
        }
    }


    /**
     * First compares the conditions through SearchFilter; a mismatch returns false at once. School
     * ids are then compared case-insensitively, with both null counting as equal; for example,
     * "A12" and "a12" match, while null and "A12" do not. After that, schoolInfo maps must both be
     * null, or both present with equal size.
     */
    public final boolean compareTableSearchRequest(TableSearchRequest tableSearchRequest, TableSearchRequest dbTableSearchRequest) {
        boolean basicResult =  SearchFilter.compareSearchConditionIncludeSchool(tableSearchRequest.conditions, dbTableSearchRequest.conditions);
        if(basicResult) {
            Logs.I("check once ", "_DO_SEARCH compareTableSearchRequest basic matched condition");
        }else{
            Logs.I("check once ", "_DO_SEARCH compareTableSearchRequest basic not matched");

            return basicResult;
        }


        boolean result = true;
        if(
                (tableSearchRequest.getSchoolId() == null && dbTableSearchRequest.getSchoolId() != null)
                || (tableSearchRequest.getSchoolId() != null && dbTableSearchRequest.getSchoolId() == null)
                || (tableSearchRequest.getSchoolId() != null && dbTableSearchRequest.getSchoolId() != null &&
                !tableSearchRequest.getSchoolId().equalsIgnoreCase(dbTableSearchRequest.getSchoolId()))
        ){
            result = false;
        }else if(
                 (tableSearchRequest.getSchoolInfo() != null || dbTableSearchRequest.getSchoolInfo() != null)
                ){
            if (
                    (tableSearchRequest.getSchoolInfo() == null && dbTableSearchRequest.getSchoolInfo() != null)
                            || (tableSearchRequest.getSchoolInfo() != null && dbTableSearchRequest.getSchoolInfo() == null)
                            || tableSearchRequest.getSchoolInfo().size() != dbTableSearchRequest.getSchoolInfo().size()
                    ) {
                        result = false;
            }else if (tableSearchRequest.getSchoolInfo() != null && dbTableSearchRequest.getSchoolInfo() != null && tableSearchRequest.getSchoolInfo().size() > 0) {
                Object dbValue;
                Object requestValue;
                // Walks the keys of the first argument's map and looks up each key in the second
                // map. String and Boolean values are compared with equals, and the first mismatch
                // ends the loop with false.
                for(String dbKey : tableSearchRequest.getSchoolInfo().keySet()){
                    dbValue = tableSearchRequest.getSchoolInfo().get(dbKey);
                    requestValue = dbTableSearchRequest.getSchoolInfo().get(dbKey);
                    Logs.I("check once ", "_DO_SEARCH compareTableSearchRequest school key = " + dbKey + "  " + dbValue.getClass().getName() + "  " + requestValue.getClass().getName());

                    if(dbValue instanceof String) {
                        boolean compareResult = ((String) dbValue).equals((String) requestValue);
                        if (!compareResult) {
                            result = false;
                            break;
                        }
                    }else if(dbValue instanceof Boolean) {
                        boolean compareResult = ((Boolean) dbValue).equals((Boolean) requestValue);
                        if (!compareResult) {
                            result = false;
                            break;
                        }
                    }else if(dbValue instanceof Integer) {
                        boolean compareResult = ((Integer) dbValue).equals((Integer) dbValue);
                        if (!compareResult) {
                            result = false;
                            break;
                        }
                    }else if(dbValue instanceof Double) {
                        boolean compareResult = ((Double) dbValue).equals((Double) dbValue);
                        if (!compareResult) {
                            result = false;
                            break;
                        }
                    }
                }
            }
        }


        if(result) {
            Logs.I("check once ", "_DO_SEARCH compareTableSearchRequest matched condition");
        }
        return result;
    }
    /**
     * True only for the reserved constant, which _Insert returns when it had nothing to store.
     */
    public boolean isReservedSearchConditionId(long searchConditionId) {
        return RESERVED_SEARCH_CONDITION_ID == searchConditionId;
    }
}
