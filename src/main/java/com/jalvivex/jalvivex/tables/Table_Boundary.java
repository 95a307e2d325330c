/*
 * Caches server boundary lists in a local SQLite table, one serialized list per boundary id,
 * stamped with the time it was written. Insert upserts a row: it queries for the id, then updates
 * or inserts inside a lock on the class object. getBoundary reads the row back through the same
 * lock and returns it only if it is under a day old. The column indexes are resolved lazily from
 * the first non-empty cursor and then reused. deleteAll clears the table, and
 * AsynDeleteAllBoundaryResults runs that on a background pool.
 */
package com.jalvivex.jalvivex.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.format.DateUtils;

import com.jalvivex.jalvivex.response.BoundaryResultResponse;

import java.util.ArrayList;
import java.util.List;

import will.android.library.Logs;
import will.android.library.Utils;
import will.android.library.content.SqlLiteHelper;
import will.android.library.content.Table;
import will.android.library.net.ExecutorService;
import will.android.library.net.task.ITask;
import will.android.library.net.task.ITaskCallback;
import will.android.library.net.task.TaskTypeEnum;

public class Table_Boundary extends Table {
    /**
     * Reads and deleteAll go through SqlLiteHelper with this URI, while Insert writes to the
     * database object directly.
     */
    public static Uri ALL_BOUNDARY_RESULTS_URI = Table
            .factoryCreate("com.jalvivex.jalvivex", "BOUNDARY_RESULTS");

    /**
     * Every query passes this same projection, which is why the column indexes cached below stay
     * valid across cursors.
     */
    public static final String[] columns = {
            "BOUNDARY_ID",
            "UPDATED_TIME_STAMP",
            "BOUNDARY_DATA"
    };

    /**
     * -1 means not yet resolved; getBoundary fills all three from the first non-empty cursor it
     * sees.
     */
    public int boundaryIdIndex = -1;
    public int timeStampIndex = -1;
    public int boundaryDataIndex = -1;

    @Override
    public void onCreateTable(SQLiteDatabase db) {
        // UPDATED_TIME_STAMP has TEXT affinity, so the millisecond long is stored as text and
        // getLong parses it back.
        String create = "CREATE TABLE " + "BOUNDARY_RESULTS"
                + "(" + "BOUNDARY_ID" + "  TEXT PRIMARY KEY"
                + "," + "UPDATED_TIME_STAMP" + " TEXT"
                + "," + "BOUNDARY_DATA" + " BLOB"
                + ")";

        db.execSQL(create);
    }

    @Override
    public void onUpdateTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any schema version change discards every cached boundary, so later lookups simply miss
        // until Insert runs again.
        db.execSQL("DROP TABLE IF EXISTS " + "BOUNDARY_RESULTS");
        onCreateTable(db);
    }

    @Override
    public String getTableName() {
        return "BOUNDARY_RESULTS";
    }

    @Override
    public String[] getTableColumns() {
        return columns;
    }


    /**
     * getColumnIndexOrThrow throws IllegalArgumentException for a missing column; inside
     * getBoundary that is caught and treated as a miss.
     */
    public final void updateColumnIndex(Cursor paramCursor) {
        if (paramCursor == null) {
            return;
        }
        this.boundaryIdIndex = paramCursor.getColumnIndexOrThrow("BOUNDARY_ID");
        this.boundaryDataIndex = paramCursor.getColumnIndexOrThrow("BOUNDARY_DATA");
        this.timeStampIndex = paramCursor.getColumnIndexOrThrow("UPDATED_TIME_STAMP");

    }





    public BoundaryResultResponse getBoundary(final String boundaryId) {
        if (Utils.isNullOrEmpty(boundaryId)) {
            return null;
        }

        SQLiteDatabase localSqLiteDatabase = SqlLiteHelper.getInstance()
                .getSqLiteOpenHelper().getWritableDatabase();

        // getClass() gives one lock object shared by every instance of this runtime class, so a
        // read cannot interleave with Insert's check-then-write.
        synchronized (this.getClass()) {
            BoundaryResultResponse result = null;
            Cursor cursor = null;
            try {
                cursor = SqlLiteHelper.getInstance().query(
                        Table_Boundary.ALL_BOUNDARY_RESULTS_URI,
                        Table_Boundary.columns,
                        "BOUNDARY_ID" + "=?",
                        new String[]{boundaryId},
                        null);


                // BOUNDARY_ID is the primary key, so there is at most one row and only position 0
                // is read.
                if (cursor != null && cursor.getCount() > 0) {
                    if (boundaryIdIndex == -1) {
                        updateColumnIndex(cursor);
                    }

                    cursor.moveToPosition(0);
                    long timeStamp = cursor.getLong(timeStampIndex);
                    // Freshness check: for a row written at 1,000,000 ms, a read at 87,400,000
                    // (exactly one day later) still passes, but one at 87,400,001 returns null. A
                    // stamp in the future, as after a clock change, is rejected too.
                    if (timeStamp > System.currentTimeMillis() //there is something wrong.
                            || timeStamp +  DateUtils.DAY_IN_MILLIS < System.currentTimeMillis()) {
                        Logs.I("check once", "getBoundary invalidate  timeStamp diff = " + (System.currentTimeMillis() - timeStamp) + "  result.size = " + result);
                        return null;
                    }


                    // The blob is what Insert serialized; if deserializing fails or the object is
                    // not a List, the exception is swallowed and null is returned.
                    List boundary = (List) Utils.Deserialize(cursor.getBlob(boundaryDataIndex));
                    result = new BoundaryResultResponse();
                    result.setBoundary(boundary);
                    Logs.I("check once", "getBoundary  reusing size = " + boundary.size());

                } else {
                    Logs.I("check once", "getBoundary  not avilable");
                }

            } catch (Exception e) {
                // treated as a cache miss
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // null means an empty id, no row, a stale row or any failure; callers must treat all
            // of these as a miss.
            return result;
        }
    }


    public void Insert(BoundaryResultResponse result, String boundaryId) {
        if (Utils.isNullOrEmpty(boundaryId)) {
            return;
        }

        if (result == null || boundaryId == null) {
            return;
        }

        // An empty list is never stored, so a later getBoundary for this id misses.
        if (result.getBoundary() == null || result.getBoundary().size() <= 0) {
            return;
        }

        SQLiteDatabase localSQLiteDatabase = SqlLiteHelper.getInstance().getSqLiteOpenHelper().getWritableDatabase();
        Logs.D("Response boundary", "getClass " + this.getClass());
        synchronized (this.getClass()) {

            Cursor localCursor = null;
            try {
                localCursor = SqlLiteHelper.getInstance().query
                        (
                                ALL_BOUNDARY_RESULTS_URI,
                                columns,
                                "BOUNDARY_ID" + "=?",
                                new String[]{boundaryId},
                                null
                        );

                // The list is copied into an ArrayList before serializing, so the blob always
                // holds an ArrayList whatever List type the response used.
                ArrayList boundary = new ArrayList(result.getBoundary());
                // An existing row is updated in place; the primary key would reject a second
                // insert for the same id.
                if (localCursor != null && localCursor.getCount() > 0) {
                    ContentValues localContentValues = new ContentValues();
                    localContentValues.put("BOUNDARY_DATA", Utils.Serialize(boundary));
                    // Rewriting the stamp restarts the one-day validity window.
                    localContentValues.put("UPDATED_TIME_STAMP", System.currentTimeMillis());
                    int code = localSQLiteDatabase.update("BOUNDARY_RESULTS", localContentValues, "BOUNDARY_ID" + "=?",
                            new String[]{boundaryId});
                    Logs.I("check once", "Boundary update code = " + code );

                } else {
                    ContentValues localContentValues = new ContentValues();
                    localContentValues.put("BOUNDARY_ID", boundaryId);
                    localContentValues.put("BOUNDARY_DATA", Utils.Serialize(boundary));
                    localContentValues.put("UPDATED_TIME_STAMP", System.currentTimeMillis());
                    localSQLiteDatabase.insert("BOUNDARY_RESULTS", null, localContentValues);
                }
            } catch (Exception e) {
                // On failure nothing is written and the caller is not told.
                Logs.I("check once", " insert exce " + e);
                e.printStackTrace();
            } finally {
                if (localCursor != null) {
                    localCursor.close();
                }
            }

        }
    }






    public void deleteAll() {
        // A null selection deletes every row in the table.
        SqlLiteHelper.getInstance().delete(
                null,
                ALL_BOUNDARY_RESULTS_URI,
                null,
                null);
    }

    /**
     * Schedules deleteAll on the task pool and returns at once; the callbacks do nothing, so the
     * caller never learns when or whether it finished. A null context only stops scheduling.
     */
    public void AsynDeleteAllBoundaryResults(Context context) {
        if (context == null) {
            return;
        }

        ITask.SimpleTask<String, Boolean> task = new ITask.SimpleTask<>("", TaskTypeEnum.TASK_TYPE_ENUM_NONE,
                new ITask.IExecute<Boolean>() {
                    @Override
                    public Boolean execute() {
                        // Calls the enclosing table's deleteAll, on the pool thread.
                        Table_Boundary.this.deleteAll();

                        return true;
                    }
                });
        task.setCallBack(new ITaskCallback() {
            @Override
            public void onBefore(ITask<?> task) {
            }

            @Override
            public void onCanceled(ITask<?> task) {
            }

            @Override
            public void onFailed(ITask<?> task, Throwable e) {
            }

            @Override
            public void onFinish(ITask<?> task) {
            }

            @Override
            public <Result> void onSuccess(ITask<?> task, Result o) {
            }
        });
        task.exec(ExecutorService.TASK_POOL_EXECUTOR);
    }
}
