/*
 * Declares the app's local SQLite schema and exposes it through a content provider. Each table is
 * a static singleton so other code can refer to it directly. The static config bundles the tables
 * with the database name, version and authority string. createConfig hands the provider that same
 * object, which JalvivexApplication also registers at startup.
 */
package com.jalvivex.jalvivex;

import com.jalvivex.jalvivex.tables.Table_Boundary;
import com.jalvivex.jalvivex.tables.Table_Do_Search_Condition;
import com.jalvivex.jalvivex.tables.Table_Feed;
import com.jalvivex.jalvivex.tables.Table_GeoCode;
import com.jalvivex.jalvivex.tables.Table_Property_Favorite;
import com.jalvivex.jalvivex.tables.Table_Property_Feed;
import com.jalvivex.jalvivex.tables.Table_Property_Search;
import com.jalvivex.jalvivex.tables.Table_Property_Share;
import com.jalvivex.jalvivex.tables.Table_SavedSearch;
import com.jalvivex.jalvivex.tables.Table_School;
import com.jalvivex.jalvivex.tables.Table_Search;

import will.android.library.content.ITable;
import will.android.library.content.MyContentProvider;
import will.android.library.content.SqlLiteHelper;

public class JalvivexContentProvider extends MyContentProvider {
    public static final Table_Search TABLE_SEARCH = new Table_Search();
    public static final Table_SavedSearch TABLE_SAVED_SEARCH = new Table_SavedSearch();
    public static final Table_Property_Share TABLE_PROPERTY_SHARE = new Table_Property_Share();
    public static final Table_Boundary TABLE_BOUNDARY = new Table_Boundary();
    public static final Table_GeoCode TABLE_GEO_CODER = new Table_GeoCode();
    public static final Table_Property_Search TABLE_PROPERTY_SEARCH = new Table_Property_Search();
    public static final Table_Property_Favorite TABLE_PROPERTY_FAVORITE = new Table_Property_Favorite();
    public static final Table_Property_Feed TABLE_PROPERTY_FEED = new Table_Property_Feed();
    public static final Table_Feed TABLE_FEED = new Table_Feed();
    public static final Table_School TABLE_SCHOOL = new Table_School();
    public static final Table_Do_Search_Condition TABLE_DO_SEARCH_CONDITION = new Table_Do_Search_Condition();

    /**
     * Tables are listed in an order that differs from the field order, with school before the two
     * feed tables. The builder receives 35 as the database version and the package name as the
     * auth string.
     */
    public static SqlLiteHelper.SqlLiteConfig config = SqlLiteHelper.createConfig()
            .setDbVersion(35)
            .setDbName("JalvivexDB")
            .setBasicAuth("com.jalvivex.jalvivex")
            .setTables(new ITable[]{
                    TABLE_SEARCH,
                    TABLE_SAVED_SEARCH,
                    TABLE_PROPERTY_SHARE,
                    TABLE_BOUNDARY,
                    TABLE_GEO_CODER,
                    TABLE_PROPERTY_SEARCH,
                    TABLE_PROPERTY_FAVORITE,
                    TABLE_SCHOOL,
                    TABLE_FEED,
                    TABLE_PROPERTY_FEED,
                    TABLE_DO_SEARCH_CONDITION
            });


    @Override
    public SqlLiteHelper.SqlLiteConfig createConfig() {
        // Returns the shared static instance instead of building a new config, so the provider and
        // the setup in JalvivexApplication refer to the same object.
        return config;
    }
}
