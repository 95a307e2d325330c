/*
 * Stores saved searches locally. Each row holds the whole SavedSearch serialized to a BLOB, plus
 * its id, path and times in separate columns for lookup and sorting. InsertAll stamps a batch with
 * one shared insert time and can then delete every row without that stamp, which replaces the
 * whole set. Readers query through the helper URI and rebuild each object by deserializing the
 * blob and restoring its search timestamp from its own column. Most reads and writes hold the
 * class lock.
 */
package com.jalvivex.jalvivex.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.jalvivex.jalvivex.models.SavedSearch;

import java.util.ArrayList;
import java.util.List;

import will.android.library.Logs;
import will.android.library.Utils;
import will.android.library.content.SqlLiteHelper;
import will.android.library.content.Table;
import will.android.library.net.ExecutorService;
import will.android.library.net.task.ITask;
import will.android.library.net.task.ITask.SimpleTask;
import will.android.library.net.task.ITaskCallback;
import will.android.library.net.task.TaskTypeEnum;

public class Table_SavedSearch extends Table {

    public Table_SavedSearch() {

    }

    /**
     * The constant names don't all match the column names: SAVED_SEARCH_INFO is stored as
     * SEARCH_CRITERIA, and SEARCH_TIME_STAMP as _SEARCH_TIME_STAMP.
     */
    private interface Const extends BaseColumns {
        String SAVED_SEARCH_ID = "SAVED_SEARCH_ID";
        String SAVED_SEARCH_INFO = "SEARCH_CRITERIA";
        String SAVED_SEARCH_PATH = "SAVED_SEARCH_PATH";
        String LAST_VIEW_TIME = "LAST_VIEW_TIME";
        String CREATE_TIME = "CREATE_TIME";
        String UPDATE_TIME = "UPDATE_TIME";
        String SEARCH_TIME_STAMP = "_SEARCH_TIME_STAMP";
        String TIME_STAMP = "TIME_STAMP";
    }

    private static final String TABLE_NAME = "SAVED_SEARCH";
    public static Uri ALL_SAVED_SEARCH_URI = factoryCreate("com.jalvivex.jalvivex", TABLE_NAME);

    /**
     * getSavedSearch looks up columns by name, so the order of this projection does not matter to
     * it.
     */
    public static final String[] columns = new String[]{
            Const._ID,
            Const.SAVED_SEARCH_ID,
            Const.LAST_VIEW_TIME,
            Const.CREATE_TIME,
            Const.UPDATE_TIME,
            Const.SEARCH_TIME_STAMP,
            Const.SAVED_SEARCH_INFO,
            Const.SAVED_SEARCH_PATH,
            Const.TIME_STAMP
    };

    @Override
    public void onCreateTable(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        // TIME_STAMP holds the batch insert time that InsertAll uses to find stale rows.
        // SEARCH_TIME_STAMP holds the SavedSearch's own timestamp.
        builder.append("CREATE TABLE ").append(TABLE_NAME).append("(")
                .append(Const._ID).append(" INTEGER PRIMARY KEY,")
                .append(Const.SAVED_SEARCH_ID).append("  TEXT,")
                .append(Const.LAST_VIEW_TIME).append(" TEXT,")
                .append(Const.CREATE_TIME).append(" TEXT,")
                .append(Const.UPDATE_TIME).append(" TEXT,")
                .append(Const.SEARCH_TIME_STAMP).append(" TEXT,")
                .append(Const.TIME_STAMP).append(" INTEGER,")
                .append(Const.SAVED_SEARCH_PATH).append(" TEXT,")
                .append(Const.SAVED_SEARCH_INFO).append(" BLOB")
                .append(")");
        db.execSQL(builder.toString());
    }

    @Override
    public void onUpdateTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and recreates it, so all saved searches are lost.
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
     * Moves c to position and rebuilds the SavedSearch from the blob. Returns null for a null
     * cursor, a position that moveToPosition rejects, or a blob that does not deserialize. Leaves
     * the cursor on that row; the caller still owns the cursor and must close it.
     */
    public SavedSearch getSavedSearch(Cursor c, int position) {
        synchronized (this.getClass()) {
            if (c == null || position > c.getCount()) {
                return null;
            }

            if (!c.moveToPosition(position)) {
                return null;
            }

            byte[] blobs = c.getBlob(c.getColumnIndexOrThrow(Const.SAVED_SEARCH_INFO));

            SavedSearch savedSearch = (SavedSearch) Utils.Deserialize(blobs);

            if (savedSearch != null) {
                // Reads the timestamp back from its own column and sets it on the object,
                // replacing whatever value the serialized copy held.
                long timeStamp = c.getLong(c.getColumnIndexOrThrow(Const.SEARCH_TIME_STAMP));

                savedSearch.setTimeStamp(timeStamp);
                return savedSearch;
            }

            return null;
        }
    }

    /**
     * Inserts every element as a new row. SAVED_SEARCH_ID has no uniqueness rule, so an id that is
     * already present gains another row instead of being replaced.
     */
    public void InsertAll(List<SavedSearch> list, boolean deleteOldRecord) {
        if (list == null) {
            return;
        }

        SQLiteDatabase db = SqlLiteHelper.getInstance()
                .getSqLiteOpenHelper().getWritableDatabase();

        // One time value covers the whole batch. For example, with currentTime 1000 every new row
        // gets TIME_STAMP 1000, and the cleanup below deletes each row whose TIME_STAMP is not
        // 1000.
        long currentTime = System.currentTimeMillis();

        for (SavedSearch element : list) {
            // The lock is taken once per element, so other writers can run between two elements.
            synchronized (this.getClass()) {
                ContentValues values = new ContentValues(8);
                values.put(Const.SAVED_SEARCH_ID, element.getSearchID());
                values.put(Const.SAVED_SEARCH_INFO, Utils.Serialize(element));
                values.put(Const.SAVED_SEARCH_PATH, element.getUrl());
                values.put(Const.LAST_VIEW_TIME, element.getLastViewDate());
                values.put(Const.CREATE_TIME, element.getCreatedDate());
                values.put(Const.UPDATE_TIME, element.getUpdateDate());
                values.put(Const.SEARCH_TIME_STAMP, element.getTimeStamp());
                values.put(Const.TIME_STAMP, currentTime);

                // insert returns -1 on failure; the code is only logged, and the loop continues.
                long code = db.insert(TABLE_NAME, null, values);
                Logs.I("check once" , "Table_SavedSearch insert code = " + code);
            }
        }

        // Runs only after the whole batch is inserted, so the new rows survive and every older row
        // is removed.
        if (deleteOldRecord) {
            synchronized (this.getClass()) {

                int delete_code = SqlLiteHelper.getInstance().delete(null, ALL_SAVED_SEARCH_URI,
                        Const.TIME_STAMP + "!=" + currentTime, null);

                Logs.I("check once " , "saved search delete old time code = " + delete_code);
            }
        }
    }

    /**
     * Drops each path segment that contains "sortby" and joins the rest, each followed by a slash.
     * It then looks up a row whose SAVED_SEARCH_PATH is exactly that string; for example,
     * "a/sortby-price/b" becomes "a/b/".
     */
    public SavedSearch getSavedSearchByPath(String path) {
        if (Utils.isNullOrEmpty(path)) {
            return null;
        }
        String[] pathSections = path.split("/");
        StringBuilder saveSearchpathBuffer = new StringBuilder();
        for (String s : pathSections) {
            if (!s.contains("sortby")) {
                saveSearchpathBuffer.append(s+"/");
            }
        }
        String saveSearchPart = saveSearchpathBuffer.toString();
        Logs.I("check once", " path after sort part removed path = " + saveSearchPart);
        // The result is empty only when every segment contains "sortby" or the path splits into
        // nothing; both cases return null.
        if(Utils.isNullOrEmpty(saveSearchPart)) {
            return null;
        }


        // Called only for its side effect of opening the database before the query; the return
        // value is not kept.
        SqlLiteHelper.getInstance().getSqLiteOpenHelper().getWritableDatabase();
        synchronized (this.getClass()) {
            Cursor c = null;

            try {
                c = SqlLiteHelper.getInstance().query(ALL_SAVED_SEARCH_URI, columns, Const.SAVED_SEARCH_PATH + "=?",
                        new String[]{saveSearchPart}, null);

                // Only the first matching row is used. Any exception is swallowed and gives null,
                // and the cursor is closed only after getSavedSearch has built the object.
                if (c != null && c.getCount() > 0) {
                    return getSavedSearch(c, 0);
                }

            } catch (Exception e) {

            } finally {
                if (c != null) {
                    c.close();

                }
            }

            return null;
        }
    }

    /**
     * Returns a CursorDetails whose cursor holds all rows sorted by orderBy in descending order;
     * the caller must close that cursor. The cursor is null when context is null, the query
     * returns null, or the query throws. orderBy is pasted into the sort clause as is, so it must
     * name a column.
     */
    public CursorDetails getSavedSearchList(Context context, String orderBy) {
        CursorDetails result = new CursorDetails(null);

        if (context == null) {
            return result;
        }

        SqlLiteHelper.getInstance().getSqLiteOpenHelper().getWritableDatabase();

        synchronized (this.getClass()) {

            try {

                Cursor c = SqlLiteHelper.getInstance().query(ALL_SAVED_SEARCH_URI, columns, null, null,
                        orderBy + " DESC");

                if (c == null) {
                    return result;
                }

                result = new CursorDetails(null);
                result.cursor = c;
                result.setCount(c.getCount());


            } catch (Exception e) {
            }

        }
        return result;
    }

    /**
     * Reads up to number saved searches from the front of the descending list, closes the cursor,
     * and returns them. An entry is null where getSavedSearch could not rebuild a row; for
     * example, number 3 with 2 rows gives 2 entries.
     */
    public List<SavedSearch> getSavedSearchListTopN(Context context, String orderBy, int number) {
        List<SavedSearch> retValue = new ArrayList<SavedSearch>();

        if (context == null && number <= 0) {
            return retValue;
        }

        CursorDetails cursorDetails = getSavedSearchList(context, orderBy);

        if(cursorDetails == null || cursorDetails.getCount() <= 0) {
            return retValue;
        }

        synchronized (this.getClass()) {

            for (int i = 0; i < number && i < cursorDetails.getCount(); i++) {

                SavedSearch savedSearch = getSavedSearch(cursorDetails.cursor, i);
                retValue.add(savedSearch);
            }
        }

        cursorDetails.cursor.close();
        return retValue;
    }

    /**
     * Runs deleteAll on the task pool and returns at once; the callbacks do nothing.
     */
    public void AsynDeleteAllSavedSearch(Context context) {
        if (context == null) {
            return;
        }

        final SimpleTask<String, Boolean> _task = new SimpleTask<String, Boolean>("", TaskTypeEnum.TASK_TYPE_ENUM_NONE, new ITask.IExecute<Boolean>() {

            @Override
            public Boolean execute() {
                deleteAll();
                return true;
            }
        });

        _task.setCallBack(new ITaskCallback() {

            @Override
            public <Result> void onSuccess(ITask<?> src, Result obj) {
            }

            @Override
            public void onFailed(ITask<?> src, Throwable t) {
            }

            @Override
            public void onCanceled(ITask<?> src) {
            }

            @Override
            public void onBefore(ITask<?> src) {

            }

            @Override
            public void onFinish(ITask<?> src) {

            }
        });

        _task.exec(ExecutorService.TASK_POOL_EXECUTOR);
    }

    public void deleteAll() {
        SqlLiteHelper.getInstance().delete(null, ALL_SAVED_SEARCH_URI, null, null);
    }

    /**
     * Removes every row carrying this id, which may be more than one row.
     */
    public void delete(Context context, String searchId) {
        SqlLiteHelper.getInstance().delete(context, ALL_SAVED_SEARCH_URI, Const.SAVED_SEARCH_ID + "=?", new String[]{searchId});
    }

    /**
     * Inserts the one search through InsertAll with no stale-row cleanup, so all other rows stay.
     */
    public void updateSavedSearch(Context context, SavedSearch savedSearch) {
        List<SavedSearch> list = new ArrayList<SavedSearch>();
        list.add(savedSearch);

        InsertAll(list, false);
    }
}
