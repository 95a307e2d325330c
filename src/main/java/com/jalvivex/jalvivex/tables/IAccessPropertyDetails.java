/*
 * Declares how callers read and change cached property rows: single homes by id or by cursor
 * position, cursors over all rows or per search, and bulk changes such as deleting, clearing or
 * setting the favorite flag on every row.
 */
package com.jalvivex.jalvivex.tables;

import android.content.Context;

import com.jalvivex.jalvivex.models.SimpleHome;

public interface IAccessPropertyDetails {
	SimpleHome getSimpleHome(CursorDetails cursorDetails, int position);
	SimpleHome getSimpleHome(String propertyId);
	int getSimpleHomeIndex(CursorDetails cursorDetails, String propertyId);
	CursorDetails getCursorDetails(String sortOrder);
	public SimpleHome getSimpleHomeWithGroupDetails(String propertyId);
	public CursorDetails getCursorDetailsBySearchID(long searchID);	
	public CursorDetails getCursorDetailsBySearchType(String search_field,int searchID);
	public CursorDetails getCursorDetailsGroupByLocation(String sortOrder,long searchConditionID,int searchType);
	public void updateSimpleHome(Context mContext, SimpleHome mHome);
	public void deleteHome(String propertyId);
	public void clear();
	public void setAllFavoriteStatus(boolean isFavorite);
}
