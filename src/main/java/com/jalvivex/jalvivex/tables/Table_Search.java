/*
 * Declares the schema of a local SQLite table that holds one row per property listing, with
 * address, price, size, coordinates, thumbnail, label and favorite data as separate columns. The
 * overridden Table hooks create the table, rebuild it on upgrade, and report its name and column
 * list.
 */
package com.jalvivex.jalvivex.tables;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import will.android.library.content.Table;

public class Table_Search extends Table {

    /**
     * Content URI for this table, built from the same authority as the school table.
     */
    public static Uri ALL_SEARCH_RESULT_URI = factoryCreate("com.jalvivex.jalvivex", "SEARCH");

    private static final String TABLE_NAME = "SEARCH";

    private static final String _ID = "_id";
    private static final String LISTING_TYPE = "listing";
    private static final String ADDRESS = "address";
    private static final String CITY = "city";
    private static final String STATE = "state";
    private static final String ZIPCODE = "zipcode";
    private static final String BEDS = "beds";
    private static final String BATHS = "baths";
    private static final String PRICE = "price";
    private static final String SQFT = "sqft";
    private static final String LATITUDE = "lat";
    private static final String LONGITUDE = "lng";
    private static final String THUMB_LINK = "tnimg";
    private static final String LABEL = "label";
    private static final String OPENHOUSE = "open_house";
    private static final String DPPURL = "dppurl";
    private static final String PROPERTY = "property";
    private static final String PRICE_CHANGED = "priceChanged";
    private static final String SQFT_UNIT = "sqft_unit";
    private static final String PROPERTY_ID = "propertyId";
    private static final String FAVORITE_ID = "favoriteId";
    
    /**
     * Query projection; columns are fetched by name, so this order need not match the CREATE
     * statement, which puts PRICE_CHANGED last.
     */
    public static final String[] Columns = new String[] { _ID, LISTING_TYPE, ADDRESS, CITY, STATE, ZIPCODE, BEDS, BATHS, PRICE,
        SQFT, LATITUDE, LONGITUDE, THUMB_LINK, LABEL, OPENHOUSE, DPPURL, PROPERTY, PRICE_CHANGED, SQFT_UNIT, PROPERTY_ID, FAVORITE_ID };

    @Override
    public void onCreateTable(SQLiteDatabase db) {
        // _id as INTEGER PRIMARY KEY becomes SQLite's rowid alias, so an insert without one gets
        // the next id. Coordinates and the property column are REAL, while beds, baths, price and
        // size are TEXT, so sorting on them compares strings: "900" sorts after "1200".
        db.execSQL("CREATE TABLE " + TABLE_NAME + "(" +
                _ID + " INTEGER PRIMARY KEY," +
                LISTING_TYPE + " TEXT," +
                ADDRESS + " TEXT," +
                CITY + " TEXT," +
                STATE + " TEXT," +
                ZIPCODE + " TEXT," +
                BEDS + " TEXT," +
                BATHS + " TEXT," +
                PRICE + " TEXT," +
                SQFT + " TEXT," +
                LATITUDE + " REAL," +
                LONGITUDE + " REAL," +
                THUMB_LINK + " TEXT," +
                LABEL + " TEXT," +
                OPENHOUSE + " TEXT," +
                DPPURL + " TEXT," +
                PROPERTY + " REAL," +
                SQFT_UNIT + " TEXT," +
                PROPERTY_ID + " TEXT," +
                FAVORITE_ID + " TEXT," +
                PRICE_CHANGED + " TEXT" +
                ")");
    }

    @Override
    public void onUpdateTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any schema version change drops all stored listings and recreates the table empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreateTable(db);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String[] getTableColumns() {
        return Columns;
    }

}
