/*
 * Adapter for filter spinners whose list holds either strings or location models. getTitle chooses
 * the display text by casting according to spinnerType. Both the collapsed view and the drop-down
 * rows inflate a new layout on every call and show getTitle's text. The drop-down hides row 0.
 */
package com.jalvivex.jalvivex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.models.CityBaseInfo;
import com.jalvivex.jalvivex.models.CountyInfo;
import com.jalvivex.jalvivex.models.NeighborhoodInfo;
import com.jalvivex.jalvivex.models.ZipBaseInfo;

import java.util.List;

/**
 * A custom ArrayAdapter used by the spinner in filter VC
 */
public class SpinnerBaseAdapter extends ArrayAdapter {
	public Context context;
	public List<?> list;
	public SpinnerType spinnerType;

	/**
	 * The list goes to ArrayAdapter and is also kept in the field, which getTitle and getCount
	 * read.
	 */
	public <T> SpinnerBaseAdapter(Context context, int textViewResourceId, List<T> list, SpinnerType spinnerType) {
		super(context, textViewResourceId, list);
		this.context = context;
		this.list = list;
		this.spinnerType = spinnerType;
	}

	/**
	 * Returns "-" for types without a case (NONE, BED, BATH, SORT, GARAGE). An element that does
	 * not match the spinnerType cast throws ClassCastException. For ZIP, a ZipBaseInfo element
	 * yields its display name.
	 */
	public final String getTitle(int position) {
		String title = "-";
		switch (this.spinnerType) {
			case STRING:
				title = (String) this.list.get(position);
				break;
			case ZIP:
				title = ((ZipBaseInfo) this.list.get(position)).getDisplayName();
				break;
			case CITY:
				title = ((CityBaseInfo) this.list.get(position)).getDisplayName();
				break;
			case NEIGHBORHOOD:
				title = ((NeighborhoodInfo) this.list.get(position)).getDisplayName();
				break;
			case COUNTY:
				title = ((CountyInfo) this.list.get(position)).getDisplayName();
				break;
			default:
				break;
		}

		return title;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {

		if (position == 0) {
			// Hide the first (hint) row in the drop-down
			TextView tv = new TextView(getContext());
			tv.setVisibility(View.GONE);
			tv.setHeight(0);
			return tv;
		}
		// A new view is inflated on each call; convertView is not reused.
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.filter_custom_spinner_dropdown_item, null);

		TextView t1 = (TextView) view.findViewById(R.id.text1);
		t1.setText(getTitle(position));

		return view;
	}

	/**
	 * getTitle has cases only for STRING, ZIP, CITY, NEIGHBORHOOD and COUNTY.
	 */
	public enum SpinnerType {
		NONE,
		STRING,
		ZIP,
		CITY,
		NEIGHBORHOOD,
		COUNTY,
		BED,
		BATH,
		SORT,
		GARAGE
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// The collapsed view also shows row 0's title, so while row 0 is selected its text shows
		// even though the drop-down hides that row.
		View view = inflater.inflate(R.layout.filter_custom_spinner_item, null);

		TextView t1 = (TextView) view.findViewById(R.id.text1);
		t1.setText(getTitle(position));

		return view;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return this.list != null ? this.list.size() : 0;
	}
}
