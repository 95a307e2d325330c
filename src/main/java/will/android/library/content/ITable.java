/*
 * Contract a table class meets to take part in SqlLiteHelper: it names itself and its columns,
 * creates and upgrades its schema, registers URI patterns in a UriMatcher, and builds content
 * URIs.
 */
package will.android.library.content;

import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

public interface ITable extends BaseColumns {
    String getTableName();

    void onCreateTable(SQLiteDatabase db);

    void onUpdateTable(SQLiteDatabase db, int oldVersion, int newVersion);

    String[] getTableColumns();

    enum DBQueryEnum {
        NONE(""),
        SELECT("SELECT"),
        INSERT("INSERT"),
        UPDATE("UPDATE"),
        DELETE("DELETE");
        public String query;

        DBQueryEnum(String q) {
            query = q;
        }
    }

    /**
     * Each returns true only if it added a pattern under the given code; SqlLiteHelper uses a code
     * only when one of these returns true.
     */
    boolean uriMatchEnableOne(UriMatcher uriMatcher, String authority, int code, ITable.DBQueryEnum queryEnum);

    boolean uriMatchEnable(UriMatcher uriMatcher, String authority, int code, ITable.DBQueryEnum queryEnum);

    Uri Create(String authority);

    Uri CreateOne(String authority, long newID);
}
