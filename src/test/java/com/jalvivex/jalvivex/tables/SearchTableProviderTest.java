/*
 * Tests the app's search-cache table through the library's content provider, registered in
 * Robolectric under the app's authority with a plain Application so the app's own start-up does
 * not run. setUp clears the static SqlLiteHelper instance and resets dbVersion before registering
 * the provider, so each test builds its helper from a fresh config. SearchProvider reads the
 * static dbVersion each time createConfig runs, which the upgrade test uses by raising it and
 * handing a new config to the live helper. The tests cover insert, query, MIME types, by-id update
 * and delete, the version change and a table the provider does not hold.
 */
package com.jalvivex.jalvivex.tables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import will.android.library.content.ITable;
import will.android.library.content.MyContentProvider;
import will.android.library.content.SqlLiteHelper;

/** The app's search-cache table behind will.android.library's content provider and SQLite helper. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the library's provider on its own, without the app's start
public class SearchTableProviderTest {
    static final String AUTHORITY = "com.jalvivex.jalvivex";
    /**
     * Static and not final, so a test can change the version the provider's config reports; setUp
     * puts it back to 35.
     */
    static int dbVersion = 35;

    /** A provider configured as the app's JalvivexContentProvider is, with the search table. */
    public static class SearchProvider extends MyContentProvider {
        @Override
        public SqlLiteHelper.SqlLiteConfig createConfig() {
            return SqlLiteHelper.createConfig().setDbVersion(dbVersion).setDbName("JalvivexDB")
                    .setBasicAuth(AUTHORITY).setTables(new ITable[]{new Table_Search()});
        }
    }

    ContentResolver resolver;

    @Before
    public void setUp() {
        // Clears the helper a previous test left in the static field, so this test's provider sets
        // up its own.
        SqlLiteHelper.instance = null;
        dbVersion = 35;
        Robolectric.setupContentProvider(SearchProvider.class, AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    static ContentValues home(String address, String price) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("price", price);
        // Gives each address its own propertyId from its hash code.
        values.put("propertyId", "p-" + address.hashCode());
        return values;
    }

    @Test
    public void rowsWrittenThroughTheProviderReadBackByTableAndById() {
        Uri all = Table_Search.ALL_SEARCH_RESULT_URI;
        resolver.insert(all, home("1 Main St", "500000"));
        Uri second = resolver.insert(all, home("2 Oak Ave", "750000"));
        // A fresh table numbers rows from 1, so the second insert returns id 2 in the table/id URI
        // form.
        assertEquals("content://com.jalvivex.jalvivex/SEARCH/2", second.toString());

        // Prices are stored as equal-length digit strings, so text and numeric order agree: 750000
        // sorts before 500000 in DESC order.
        try (Cursor c = resolver.query(all, null, null, null, "price DESC")) {
            assertEquals(2, c.getCount());
            // A null projection returns every declared column.
            assertEquals(Table_Search.Columns.length, c.getColumnCount());
            c.moveToFirst();
            assertEquals("2 Oak Ave", c.getString(c.getColumnIndexOrThrow("address")));
        }
        try (Cursor c = resolver.query(second, null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("750000", c.getString(c.getColumnIndexOrThrow("price")));
        }
        // The table URI reports the dir type and a row URI the item type, both with the table name
        // as subtype.
        assertEquals("vnd.android.cursor.dir/SEARCH", resolver.getType(all));
        assertEquals("vnd.android.cursor.item/SEARCH", resolver.getType(second));
    }

    @Test
    public void updateAndDeleteByIdTouchOnlyThatRow() {
        Uri all = Table_Search.ALL_SEARCH_RESULT_URI;
        Uri first = resolver.insert(all, home("1 Main St", "500000"));
        resolver.insert(all, home("2 Oak Ave", "750000"));
        ContentValues change = new ContentValues();
        change.put("price", "480000");
        // Update and delete on a row URI each report exactly one row, and the query below shows
        // the other row is untouched.
        assertEquals(1, resolver.update(first, change, null, null));
        assertEquals(1, resolver.delete(first, null, null));
        try (Cursor c = resolver.query(all, null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("2 Oak Ave", c.getString(c.getColumnIndexOrThrow("address")));
        }
    }

    @Test
    public void aNewDatabaseVersionDropsTheCachedSearchRows() {
        resolver.insert(Table_Search.ALL_SEARCH_RESULT_URI, home("1 Main St", "500000"));
        dbVersion = 36;
        // A higher version given to the live helper is expected to empty the table, while the
        // insert afterwards shows the table still accepts rows.
        SqlLiteHelper.getInstance().setConfig(RuntimeEnvironment.getApplication(), new SearchProvider().createConfig());
        try (Cursor c = resolver.query(Table_Search.ALL_SEARCH_RESULT_URI, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
        assertTrue(resolver.insert(Table_Search.ALL_SEARCH_RESULT_URI, home("3 Elm St", "1")) != null);
    }

    @Test(expected = UnsupportedOperationException.class)
    public void aTableTheProviderDoesNotHoldIsRefused() {
        // FAVORITES is not in the provider's table array, so the query must throw
        // UnsupportedOperationException.
        resolver.query(Uri.parse("content://com.jalvivex.jalvivex/FAVORITES"), null, null, null, null);
    }
}
