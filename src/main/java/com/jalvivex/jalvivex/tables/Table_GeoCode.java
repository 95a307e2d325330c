/*
 * Caches geocode results in SQLite, keyed by geocode id and stamped with the write time. Insert
 * serializes a JalvivexGeo list and upserts it, querying first and then updating or inserting
 * under a lock on the class object. getGeoCodeResults reads the row under the same lock, rejects
 * stamps in the future or over a day old, and deserializes the list. The column indexes are
 * resolved once from the first non-empty cursor. deleteAll wipes the table, and
 * AsynDeleteAllGeoCoderResults runs it on a background pool.
 */
package com.jalvivex.jalvivex.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.format.DateUtils;

import com.jalvivex.jalvivex.models.JalvivexGeo;

import java.util.ArrayList;

import will.android.library.Logs;
import will.android.library.Utils;
import will.android.library.content.SqlLiteHelper;
import will.android.library.content.Table;
import will.android.library.net.ExecutorService;
import will.android.library.net.task.ITask;
import will.android.library.net.task.ITaskCallback;
import will.android.library.net.task.TaskTypeEnum;

/**
 * Caches one serialized list of JalvivexGeo per geocode id, with the time it was written; rows older
 * than a day are treated as missing.
 */
public class Table_GeoCode extends Table {
    /**
     * Queries and deleteAll use this URI through SqlLiteHelper, while Insert writes to the
     * database object directly.
     */
    public static Uri ALL_GEO_CODE_RESULTS_URI = Table
            .factoryCreate("com.jalvivex.jalvivex", "GEO_CODE_RESULTS");

    /**
     * The cached indexes depend on every query passing this same projection order.
     */
    public static final String[] columns = {
            "GEO_CODE_ID",
            "UPDATED_TIME_STAMP",
            "GEO_CODE_DATA"
    };

    /**
     * -1 means unresolved; set together by updateColumnIndex on the first non-empty read.
     */
    public int geoCodeIdIndex = -1;
    public int timeStampIndex = -1;
    public int geoCodeDataIndex = -1;

    @Override
    public void onCreateTable(SQLiteDatabase db) {
        // The stamp column has TEXT affinity, so SQLite keeps the millisecond value as text and
        // getLong converts it back.
        String create = "CREATE TABLE " + "GEO_CODE_RESULTS"
                + "(" + "GEO_CODE_ID" + "  TEXT PRIMARY KEY"
                + "," + "UPDATED_TIME_STAMP" + " TEXT"
                + "," + "GEO_CODE_DATA" + " BLOB"
                + ")";

        db.execSQL(create);
    }

    @Override
    public void onUpdateTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrades drop all cached geocodes instead of migrating them.
        db.execSQL("DROP TABLE IF EXISTS " + "GEO_CODE_RESULTS");
        onCreateTable(db);
    }

    @Override
    public String getTableName() {
        return "GEO_CODE_RESULTS";
    }

    @Override
    public String[] getTableColumns() {
        return columns;
    }


    /**
     * A missing column throws; in getGeoCodeResults that ends as a null result.
     */
    public final void updateColumnIndex(Cursor paramCursor) {
        if (paramCursor == null) {
            return;
        }
        this.geoCodeIdIndex = paramCursor.getColumnIndexOrThrow("GEO_CODE_ID");
        this.geoCodeDataIndex = paramCursor.getColumnIndexOrThrow("GEO_CODE_DATA");
        this.timeStampIndex = paramCursor.getColumnIndexOrThrow("UPDATED_TIME_STAMP");

    }



    
    public ArrayList<JalvivexGeo> getGeoCodeResults(final String geoCodeId) {
        if (Utils.isNullOrEmpty(geoCodeId)) {
            return null;
        }

        SQLiteDatabase localSqLiteDatabase = SqlLiteHelper.getInstance()
                .getSqLiteOpenHelper().getWritableDatabase();

        // One lock per runtime class, shared with Insert, so a lookup never sees a half-finished
        // upsert from this class.
        synchronized (this.getClass()) {
            ArrayList<JalvivexGeo>result = null;
            Cursor cursor = null;
            try {
                cursor = SqlLiteHelper.getInstance().query(
                        Table_GeoCode.ALL_GEO_CODE_RESULTS_URI,
                        Table_GeoCode.columns,
                        "GEO_CODE_ID" + "=?",
                        new String[]{geoCodeId},
                        null);


                // The primary key allows at most one matching row.
                if (cursor != null && cursor.getCount() > 0) {
                    if (geoCodeIdIndex == -1) {
                        updateColumnIndex(cursor);
                    }

                    cursor.moveToPosition(0);

                    long timeStamp = cursor.getLong(timeStampIndex);
                    // With a row stamped at 5,000,000 ms, a read at 91,400,000 is exactly one day
                    // later and still valid; a read at 91,400,001 returns null.
                    if (timeStamp > System.currentTimeMillis() //there is something wrong.
                            || timeStamp +  DateUtils.DAY_IN_MILLIS < System.currentTimeMillis()) {
                        Logs.I("check once", "getGeoCodeResults invalidate  timeStamp diff = " + (System.currentTimeMillis() - timeStamp) + "  result.size = " + result);

                        return null;
                    }

                    // The cast checks only that the object is an ArrayList; a failed cast is
                    // caught and returns null. A null deserialize result makes size() throw, which
                    // also ends in a null return.
                    result  = (ArrayList<JalvivexGeo>) Utils.Deserialize(cursor.getBlob(geoCodeDataIndex));
                    Logs.I("check once","getGeoCodeResults  size = "+ result.size() +" result = "+ result );

                }

            } catch (Exception e) {
                // treated as a cache miss
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // null covers an empty id, no row, a stale row and any exception.
            return result;
        }
    }


    /**
     * An empty id passes this check, so it can be stored even though getGeoCodeResults returns
     * null for it.
     */
    public void Insert(ArrayList<JalvivexGeo> list, String geoCodeId) {
        if (list == null || list.size() == 0 || geoCodeId == null) {
            return;
        }
        SQLiteDatabase localSQLiteDatabase = SqlLiteHelper.getInstance().getSqLiteOpenHelper().getWritableDatabase();
        Logs.D("Response boundary", "getClass " + this.getClass());
        synchronized (this.getClass()) {

            Cursor localCursor = null;
            try {
                localCursor = SqlLiteHelper.getInstance().query
                        (
                                ALL_GEO_CODE_RESULTS_URI,
                                columns,
                                "GEO_CODE_ID" + "=?",
                                new String[]{geoCodeId},
                                null
                        );

                
                // The list is serialized here only to log it; the stored blob is serialized again
                // below.
                Logs.D("Response boundary", "geoList  "+Utils.Serialize(list));
                // An existing id is updated in place, because the primary key would refuse a
                // duplicate insert.
                if (localCursor != null && localCursor.getCount() > 0) {
                    ContentValues localContentValues = new ContentValues();
                    localContentValues.put("GEO_CODE_DATA", Utils.Serialize(list));
                    // The new stamp restarts the one-day freshness window.
                    localContentValues.put("UPDATED_TIME_STAMP", System.currentTimeMillis());
                    int code = localSQLiteDatabase.update("GEO_CODE_RESULTS", localContentValues, "GEO_CODE_ID" + "=?",
                            new String[]{geoCodeId});
                    Logs.I("check once"," update code = " + code);

                } else {
                    ContentValues localContentValues = new ContentValues();
                    localContentValues.put("GEO_CODE_ID", geoCodeId);
                    localContentValues.put("GEO_CODE_DATA", Utils.Serialize(list));
                    localContentValues.put("UPDATED_TIME_STAMP", System.currentTimeMillis());
                    localSQLiteDatabase.insert("GEO_CODE_RESULTS", null, localContentValues);
                }
            } catch (Exception e) {
                // Errors are only logged, and the caller gets no signal that nothing was stored.
                Logs.I("check once"," insert exce " + e);
                e.printStackTrace();
            } finally {
                if (localCursor != null) {
                    localCursor.close();
                }
            }

        }
    }






    public void deleteAll() {
        // A null selection removes all rows.
        SqlLiteHelper.getInstance().delete(
                null,
                ALL_GEO_CODE_RESULTS_URI,
                null,
                null);
    }

    /**
     * Fire-and-forget: the callbacks are empty, so completion and failure go unreported. The
     * context is only null-checked.
     */
    public void AsynDeleteAllGeoCoderResults(Context context) {
        if (context == null) {
            return;
        }

        ITask.SimpleTask<String, Boolean> task = new ITask.SimpleTask<>("", TaskTypeEnum.TASK_TYPE_ENUM_NONE,
                new ITask.IExecute<Boolean>() {
                    @Override
                    public Boolean execute() {
                        // Runs the enclosing instance's deleteAll on the pool thread.
                        Table_GeoCode.this.deleteAll();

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
