/*
 * Holds one process-wide SQLite setup that backs a ContentProvider: a config names the authority,
 * database file, version and tables, and Build turns it into a UriMatcher, a code-to-table map and
 * a SQLiteOpenHelper. Each CRUD method matches the incoming URI to a code, looks up the table and
 * whether the URI names one row or the whole table, runs the statement and notifies content
 * observers. setConfig or setConfigIfNotExisted must run first; until then insert, delete, query
 * and update log an error and return null or 0.
 */
package will.android.library.content;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import will.android.library.Logs;
import will.android.library.Utils;

public class SqlLiteHelper {
    public static SqlLiteHelper instance;

    /**
     * Creates the singleton lazily; the lock is taken only while instance is still null, and the
     * second check inside it keeps two racing threads from each creating one.
     */
    public static SqlLiteHelper getInstance() {
        if (instance == null) {
            synchronized (SqlLiteHelper.class) {
                if (instance == null) {
                    instance = new SqlLiteHelper();
                }
            }
        }

        return instance;
    }

    /**
     * Settings read by Build; each setter returns this so calls chain, for example
     * createConfig().setDbName("app.db").setDbVersion(2).setTables(tables).
     */
    public static class SqlLiteConfig {
        public String basicAuth;
        public String dbName;
        public int dbVersion;
        public ITable[] tables;

        /**
         * Private, so code outside SqlLiteHelper obtains a config only through createConfig.
         */
        private SqlLiteConfig() {
        }

        public SqlLiteConfig setBasicAuth(String a) {
            basicAuth = a;

            return this;
        }

        public SqlLiteConfig setDbName(String n) {
            dbName = n;

            return this;
        }

        public SqlLiteConfig setTables(ITable[] t) {
            tables = t;

            return this;
        }

        public SqlLiteConfig setDbVersion(int v) {
            dbVersion = v;

            return this;
        }
    }

    /**
     * Null until Build runs; the CRUD methods test it to detect that no config has been set.
     */
    public SQLiteOpenHelper sqLiteOpenHelper = null;
    /**
     * Authority used for matching and for built URIs: the config's value, or the app package name
     * when that is null or empty.
     */
    public String basicAuth = null;
    /**
     * Replaced by every Build; getType tests it for null to detect a missing config.
     */
    public UriMatcher uriMatcher;

    public SqlLiteConfig sqlLiteConfig;

    /**
     * Replaces any current config and rebuilds at once, closing the previous open helper, without
     * the first-config check done below.
     */
    public void setConfig(Context context, SqlLiteConfig config) {
        sqlLiteConfig = config;
        Build(context);
    }

    /**
     * Synchronized so concurrent first calls install only one config; any later config is ignored
     * even if it differs.
     */
    public synchronized void setConfigIfNotExisted(Context context, SqlLiteConfig config) {
        if (sqlLiteConfig == null) {
            setConfig(context, config);
        }
    }

    public SQLiteOpenHelper getSqLiteOpenHelper() {
        return sqLiteOpenHelper;
    }

    /**
     * Pairs a registered matcher code with its table and with ONE_FLAG for a single-row URI or
     * ALL_FLAG for a whole-table URI.
     */
    public class TableOption {
        public ITable table;
        public int option;

        private TableOption() {
        }
    }

    /**
     * First code Build hands out; starting at 1 keeps assigned codes away from UriMatcher.NO_MATCH
     * (-1), so unmatched URIs find no map entry.
     */
    public static int CODE_MASK = 1;
    public static int ALL_FLAG = 1;
    /**
     * Left at the int default 0, which keeps it distinct from ALL_FLAG's 1; the option checks
     * below compare against both.
     */
    public static int ONE_FLAG;
    /**
     * Maps each code added to uriMatcher to its TableOption; recreated empty on every Build.
     */
    public Map<Integer, TableOption> matchOptionMap;

    /**
     * Rebuilds from sqlLiteConfig, which must be non-null, in order: authority, URI codes, then
     * the open helper that later opens the database file.
     */
    public final synchronized void Build(Context context) {
        if (sqLiteOpenHelper != null) {
            sqLiteOpenHelper.close();
        }

        if (Utils.isNullOrEmpty(sqlLiteConfig.basicAuth)) {
            basicAuth = context.getPackageName();
        } else {
            basicAuth = sqlLiteConfig.basicAuth;
        }

        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        matchOptionMap = new HashMap<>();

        // Codes rise by one for each registration a table reports. With Table's implementation
        // NONE registers nothing and the other four query kinds each register both patterns, so
        // the first table takes codes 1 to 8 in one-row/all-rows pairs and the next table starts
        // at 9.
        if (sqlLiteConfig.tables != null && sqlLiteConfig.tables.length > 0) {
            int code = CODE_MASK;
            for (ITable table : sqlLiteConfig.tables) {
                for (ITable.DBQueryEnum query : ITable.DBQueryEnum.values()) {
                    // A false return records nothing and leaves code unchanged, so the next
                    // registration reuses it.
                    boolean ret = table.uriMatchEnableOne(uriMatcher, basicAuth, code, query);
                    if (ret) {
                        TableOption option = new TableOption();
                        option.table = table;
                        option.option = ONE_FLAG;
                        matchOptionMap.put(code, option);
                        code++;
                    }
                    ret = table.uriMatchEnable(uriMatcher, basicAuth, code, query);
                    if (ret) {
                        TableOption option = new TableOption();
                        option.table = table;
                        option.option = ALL_FLAG;
                        matchOptionMap.put(code, option);
                        code++;
                    }
                }
            }
        }

        String dbName = sqlLiteConfig.dbName;
        // A missing name falls back to "tempDB" and versions below 1 are raised to 1, since
        // SQLiteOpenHelper rejects versions under 1.
        if (Utils.isNullOrEmpty(dbName)) {
            dbName = "tempDB";
        }

        int dbVersion = sqlLiteConfig.dbVersion;
        if (dbVersion < 1) {
            dbVersion = 1;
        }

        // Constructing the helper does not open the file; SQLite calls onCreate on first open of a
        // new file and onUpgrade when the stored version is lower, each reading the sqlLiteConfig
        // field current at that moment.
        sqLiteOpenHelper = new SQLiteOpenHelper(context, dbName, null, dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                if (sqlLiteConfig.tables != null && sqlLiteConfig.tables.length > 0) {
                    for (ITable table : sqlLiteConfig.tables) {
                        table.onCreateTable(db);
                    }
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                if (sqlLiteConfig.tables != null && sqlLiteConfig.tables.length > 0) {
                    for (ITable table : sqlLiteConfig.tables) {
                        table.onUpdateTable(db, oldVersion, newVersion);
                    }
                }
            }
        };
    }

    public String getType(Uri uri) {
        if (uriMatcher != null) {
            int code = uriMatcher.match(uri);
            TableOption option = matchOptionMap.get(code);
            if (option != null) {
                if (option.option == ALL_FLAG) {
                    return "vnd.android.cursor.dir/" + option.table.getTableName();
                } else if (option.option == ONE_FLAG) {
                    return "vnd.android.cursor.item/" + option.table.getTableName();
                }
            }
        }

        throw new UnsupportedOperationException("Not yet implemented");
    }

    public Uri insert(Context context, Uri uri, ContentValues values) {
        if (sqLiteOpenHelper == null) {
            Logs.E("SqlLiteHelper", "SQLite  NOT READY");
            return null;
        }

        int code = uriMatcher.match(uri);
        TableOption option = matchOptionMap.get(code);

        if (option != null) {
            long newID;
            // Writes lock on the table's class, so inserts, updates and deletes on tables of the
            // same class run one at a time within this process; queries take no lock.
            synchronized (option.table.getClass()) {
                newID = sqLiteOpenHelper.getWritableDatabase().insert(option.table.getTableName(), null, values);
            }

            // Observers of the request URI are notified only when a context is given and the
            // returned id is nonzero.
            if (context != null && newID != 0) {
                context.getContentResolver().notifyChange(uri, null);
            }

            return option.table.CreateOne(basicAuth, newID);
        }

        throw new UnsupportedOperationException("Not yet implemented");
    }

    public int delete(Context context, Uri uri, String selection, String[] selectionArgs) {
        if (sqLiteOpenHelper == null) {
            Logs.E("SqlLiteHelper", "SQLite  NOT READY");
            return 0;
        }

        int code = uriMatcher.match(uri);
        TableOption option = matchOptionMap.get(code);

        if (option != null) {
            if (option.option == ONE_FLAG) {
                long id = ContentUris.parseId(uri);
                // The id filter replaces the caller's selection only when no selection arguments
                // were passed; with arguments, the caller's selection is used unchanged and the id
                // is ignored.
                if (selectionArgs == null || selectionArgs.length == 0) {
                    selectionArgs = new String[]{Long.toString(id)};
                    selection = option.table._ID + "= ?";
                }
            }

            int affectCount;
            synchronized (option.table.getClass()) {
                affectCount = sqLiteOpenHelper.getWritableDatabase().delete(option.table.getTableName(), selection, selectionArgs);
            }

            // The whole-table URI is notified only when rows were removed, while a single-row URI
            // is notified even when nothing matched.
            if (context != null && affectCount > 0) {
                context.getContentResolver().notifyChange(option.table.Create(basicAuth), null);
            }

            if (context != null && option.option == ONE_FLAG) {
                context.getContentResolver().notifyChange(uri, null);
            }

            return affectCount;
        }

        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Reads through the readable database with no grouping or having clause; single-row URIs get
     * the same id filter as delete.
     */
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (sqLiteOpenHelper == null) {
            Logs.E("SqlLiteHelper", "SQLite  NOT READY");
            return null;
        }

        int code = uriMatcher.match(uri);
        TableOption option = matchOptionMap.get(code);

        if (option != null) {
            if (option.option == ONE_FLAG) {
                long id = ContentUris.parseId(uri);
                if (selectionArgs == null || selectionArgs.length == 0) {
                    selectionArgs = new String[]{Long.toString(id)};
                    selection = option.table._ID + "= ?";
                }
            }

            // A null or empty projection is replaced by the table's declared column list.
            if (projection == null || projection.length == 0) {
                projection = option.table.getTableColumns();
            }

            return sqLiteOpenHelper.getReadableDatabase().query(option.table.getTableName(), projection, selection, selectionArgs, null, null, sortOrder);
        }

        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Updates the matched table, filtering single-row URIs by id as delete does; unlike delete,
     * only the request URI is notified, and only when rows changed and a context is given.
     */
    public int update(Context context, Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        if (sqLiteOpenHelper == null) {
            Logs.E("SqlLiteHelper", "SQLite  NOT READY");
            return 0;
        }

        int code = uriMatcher.match(uri);
        TableOption option = matchOptionMap.get(code);

        if (option != null) {
            if (option.option == ONE_FLAG) {
                long id = ContentUris.parseId(uri);
                if (selectionArgs == null || selectionArgs.length == 0) {
                    selectionArgs = new String[]{Long.toString(id)};
                    selection = option.table._ID + "= ?";
                }
            }

            int affectCount;
            synchronized (option.table.getClass()) {
                affectCount = sqLiteOpenHelper.getWritableDatabase().update(option.table.getTableName(), contentValues, selection, selectionArgs);
            }

            if (context != null && affectCount > 0) {
                context.getContentResolver().notifyChange(uri, null);
            }

            return affectCount;
        }

        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * The only way code outside SqlLiteHelper can get a new SqlLiteConfig to fill in.
     */
    public static SqlLiteConfig createConfig() {
        return new SqlLiteConfig();
    }
}
