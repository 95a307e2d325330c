/*
 * Defines the property search results table: it sets the table name and content URI, creates its
 * tables, rebuilds them on upgrade, and can clear the rows that a search did not insert.
 */
package com.jalvivex.jalvivex.tables;

import android.database.sqlite.SQLiteDatabase;

import com.jalvivex.jalvivex.JalvivexContentProvider;

import will.android.library.Logs;
import will.android.library.content.SqlLiteHelper;
import will.android.library.content.Table;

public class Table_Property_Search extends Table_Base_Property_Search {

	public Table_Property_Search() {
		super();
		TABLE_NAME = "PROPERTY_SEARCH";
		ALL_PROPERTY_SEARCH_RESULT_URI = Table.factoryCreate("com.jalvivex.jalvivex", "PROPERTY_SEARCH");
	}

	@Override
	public void onCreateTable(SQLiteDatabase db) {
		createPropertyTable(db);
		createViewedTable(db);
		createDoSearchPropertiesTable(db);
	}

	@Override
	public void onUpdateTable(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS DO_SEARCH_PROPERTIES_LINKS");
		// The viewed table is created only when an upgrade crosses version 21. An upgrade from 20
		// to 22 creates it, but one from 22 to 23 keeps the existing table, because that table is
		// never dropped above.
		if(oldVersion <= 21 && newVersion > 21)
			createViewedTable(db);
		createPropertyTable(db);
		createDoSearchPropertiesTable(db);
	}
	
	@Override
	public IAccessPropertyDetails getAccessPropertyDetails(){
		return JalvivexContentProvider.TABLE_PROPERTY_SEARCH;
	}

	public int deleteNonDoSearchListing() {
		// Deletes every row whose insertType is not 1 and returns the count that the helper
		// reports.
		int delete_code = SqlLiteHelper.getInstance().delete(null, ALL_PROPERTY_SEARCH_RESULT_URI,
				"insertType!=1", null);
		Logs.I("check once ",  "deleteNonDoSearchListing delete code = " + delete_code);
		return delete_code;
	}
}
