/*
 * getView reuses the recycled row unless its holder has needInflate set. It then finds the
 * SwipeLayout by the subclass's id, records it under the position, closes it without animation and
 * lets fillValues bind it. mLayouts maps shown positions to their layouts, and closeItem and
 * closeAllItems close them with animation through it.
 */
package com.jalvivex.jalvivex.widget.swipeLayout;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvivex.jalvivex.R;

/**
 * List adapter whose rows hold a SwipeLayout: rows come from generateView, are bound in fillValues
 * and can be closed by position or all at once.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

	/**
	 * Each SwipeLayout is kept under at most one position, the one it last showed.
	 */
	private final SparseArray<SwipeLayout> mLayouts = new SparseArray<>();

	public abstract int getSwipeLayoutResourceId(int position);

	public abstract View generateView(int position, ViewGroup parent);

	public abstract void fillValues(int position, View convertView);

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// The cast requires every row's tag to be a SavedSearchViewHolder; generateView's views
		// get one right below.
		if (convertView == null || ((SavedSearchViewHolder) convertView.getTag()).needInflate) {
			convertView = generateView(position, parent);
			convertView.setTag(new SavedSearchViewHolder(convertView));
		}
		SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
		// Removes the layout's old entry before it is stored again. A layout recycled from
		// position 3 to 12 loses key 3 and gains key 12. The loop runs backwards so removeAt skips
		// nothing.
		for (int i = mLayouts.size() - 1; i >= 0; i--) {
			if (mLayouts.valueAt(i) == swipeLayout) {
				mLayouts.removeAt(i);
			}
		}
		mLayouts.put(position, swipeLayout);
		// Closed instantly so a recycled row does not carry the open state of the item it showed
		// before.
		swipeLayout.close(false);
		fillValues(position, convertView);
		return convertView;
	}

	public void closeItem(int position) {
		SwipeLayout swipeLayout = mLayouts.get(position);
		if (swipeLayout != null) {
			swipeLayout.close(true);
		}
	}

	public void closeAllItems() {
		for (int i = 0; i < mLayouts.size(); i++) {
			mLayouts.valueAt(i).close(true);
		}
	}

	public static class SavedSearchViewHolder {
		public TextView tvTitle, tvPrice, tvBed, tvBath, tvSqft, tvContent, tvCreatedTime, tvViewedTime;
		public View saveSearchContent, delete, undoHolder;
		/**
		 * Starts false; while it stays false, getView reuses the row.
		 */
		public boolean needInflate;

		public SavedSearchViewHolder(View v) {
			tvTitle = (TextView) v.findViewById(R.id.saved_search_title);
			tvPrice = (TextView) v.findViewById(R.id.saved_search_price);
			tvBed = (TextView) v.findViewById(R.id.saved_search_bed);
			tvBath = (TextView) v.findViewById(R.id.saved_search_bath);
			tvSqft = (TextView) v.findViewById(R.id.saved_search_sqft);
			tvContent = (TextView) v.findViewById(R.id.saved_search_content);
			tvCreatedTime = (TextView) v.findViewById(R.id.saved_search_created_time);
			tvViewedTime = (TextView) v.findViewById(R.id.saved_search_viewed_time);
			saveSearchContent = v.findViewById(R.id.saved_search_content_holder);
			delete = v.findViewById(R.id.saved_search_delete);
			undoHolder = v.findViewById(R.id.saved_search_undo);
		}
	}
}
