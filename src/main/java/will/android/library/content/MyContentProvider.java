/*
 * Bridges the ContentProvider callbacks onto the shared SqlLiteHelper singleton, so a subclass
 * only supplies its SqlLiteConfig. Each data callback forwards its arguments unchanged, and
 * insert, delete and update also pass the provider's Context so the helper can notify observers.
 */
package will.android.library.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public abstract class MyContentProvider extends ContentProvider {
    /**
     * Called from onCreate; its result is used only if no config has yet been installed in this
     * process.
     */
    public abstract SqlLiteHelper.SqlLiteConfig createConfig();

    @Override
    public boolean onCreate() {
        SqlLiteHelper.getInstance().setConfigIfNotExisted(getContext(), createConfig());
        // Reports success whenever an open helper exists, which holds once any config has been
        // built.
        return SqlLiteHelper.getInstance().getSqLiteOpenHelper() != null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return SqlLiteHelper.getInstance().delete(getContext(), uri, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return SqlLiteHelper.getInstance().getType(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return SqlLiteHelper.getInstance().insert(getContext(), uri, values);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return SqlLiteHelper.getInstance().query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return SqlLiteHelper.getInstance().update(getContext(), uri, values, selection, selectionArgs);
    }
}
