package com.jalvivex.jalvivex.tables;

import android.database.Cursor;

import com.jalvivex.jalvivex.models.Disclaimers1ForAPP;

import java.util.Map;

/**
 * A query's open cursor with its row count, the table that reads rows out of it, and the total
 * number of rows the server has for the search (which may be more than the rows held).
 */
public class CursorDetails {
	public Cursor cursor;
	public int count;
	public int total;
	public boolean useGroupLogic = false;
	public IAccessPropertyDetails accessPropertyDetails;
	public Map<String, Disclaimers1ForAPP> disclaimers;

	public CursorDetails() {
	}

	public CursorDetails(IAccessPropertyDetails accessPropertyDetails) {
		this.accessPropertyDetails = accessPropertyDetails;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public Map<String, Disclaimers1ForAPP> getDisclaimers() {
		return disclaimers;
	}
}
