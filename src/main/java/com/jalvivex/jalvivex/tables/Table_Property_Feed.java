/*
 * Feed property table: it reuses the base search-table logic under the FEED_PROPERTIES name, and
 * the constructor builds its content URI from that name. Upgrades drop and recreate the table, and
 * property lookups go through JalvivexContentProvider.TABLE_PROPERTY_FEED.
 */
package com.jalvivex.jalvivex.tables;

import android.database.sqlite.SQLiteDatabase;

import com.jalvivex.jalvivex.JalvivexContentProvider;

import will.android.library.content.Table;

public class Table_Property_Feed extends Table_Base_Property_Search {

    public Table_Property_Feed() {
        super();
        TABLE_NAME = "FEED_PROPERTIES";
        ALL_PROPERTY_SEARCH_RESULT_URI = Table.factoryCreate("com.jalvivex.jalvivex", TABLE_NAME);
    }


    @Override
    public void onCreateTable(SQLiteDatabase db) {
            createPropertyTable(db);
    }

    @Override
    public void onUpdateTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        createPropertyTable(db);
    }



    @Override
    public IAccessPropertyDetails getAccessPropertyDetails() {
        return JalvivexContentProvider.TABLE_PROPERTY_FEED;
    }
}
