package will.android.library.content;

import android.content.UriMatcher;
import android.net.Uri;

public abstract class Table implements ITable {
    @Override
    public boolean uriMatchEnableOne(UriMatcher uriMatcher, String authority, int code, DBQueryEnum queryEnum) {
        // Returning false tells SqlLiteHelper.Build not to use the code, so NONE registers
        // nothing.
        if(queryEnum == DBQueryEnum.NONE){
            return false;
        }

        uriMatcher.addURI(authority, getTableName() + "/#", code);

        return true;
    }

    @Override
    public boolean uriMatchEnable(UriMatcher uriMatcher, String authority, int code, DBQueryEnum queryEnum) {
        if(queryEnum == DBQueryEnum.NONE){
            return false;
        }

        uriMatcher.addURI(authority, getTableName(), code);

        return true;
    }

    public static Uri factoryCreateOne(String basicAuth, String tableName, long id) {
        return Uri.parse(String.format("content://%s/%s/%d", basicAuth, tableName, id));
    }

    @Override
    public Uri CreateOne(String basicAuth, long id) {
        return factoryCreateOne(basicAuth, getTableName(), id);
    }

    public static Uri factoryCreate(String basicAuth, String tableName) {
        return Uri.parse(String.format("content://%s/%s", basicAuth, tableName));
    }

    @Override
    public Uri Create(String basicAuth) {
        return factoryCreate(basicAuth, getTableName());
    }
}
