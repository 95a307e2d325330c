/*
 * Builds the search screen's sort picker, its filter spinners and the recent-search dropdowns, and
 * keeps them in step with the SearchCondition returned by JalvivexSession. Sort options come from
 * the mapsearch_sort_dia resource, where each entry names a string array of label, column and
 * order, and isSortChanged, setSort and createSortView all read it the same way. setFilterSpinner
 * puts a title at spinner position 0, so position p stands for resource row p-1. It writes picks
 * into the session condition and asks a SearchHelperListener to run the search, or, for place
 * spinners, broadcasts a search intent. The two popup helpers load the session's last search
 * inputs into adapters whose filters keep every row, so typing never hides entries.
 */
package com.jalvivex.jalvivex.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.adapter.SpinnerBaseAdapter;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.common.Utils;
import com.jalvivex.jalvivex.enumType.MessageDoSearchType;
import com.jalvivex.jalvivex.models.CityBaseInfo;
import com.jalvivex.jalvivex.models.CountyInfo;
import com.jalvivex.jalvivex.models.JalvivexGeo;
import com.jalvivex.jalvivex.models.NeighborhoodInfo;
import com.jalvivex.jalvivex.models.ZipBaseInfo;
import com.jalvivex.jalvivex.request.SearchCondition;
import com.jalvivex.jalvivex.widget.JalvivexEditTextWithFont;
import com.jalvivex.jalvivex.widget.TextViewDrawableSizeWithFont;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that build the sort list, the filter spinners and the recent-search dropdowns,
 * all reading and writing the search condition held in JalvivexSession.
 */
public class SearchUIHelper {
	public String path = "";
	
	/**
	 * One row of the mapsearch_sort_dia resource: the label shown to the user, plus the column and
	 * order strings that are compared, ignoring case, with the SearchCondition.
	 */
	public static class Sort{
		public String sortText;
		public String sortCol;
		public String sortOrder;
	}
	
	/**
	 * Returns false only when the condition's column and order match a resource row and the text
	 * view already shows that row's label. A null view or condition, no matching row, or any
	 * exception while reading the resource all give true.
	 */
	public static boolean isSortChanged(Context context, TextView sortTextView, SearchCondition condition) {
		
		if(sortTextView == null || condition == null) return true;
		// Each element of this typed array is the resource id of a three-string array: index 0 is
		// the label, 1 the column and 2 the order.
		TypedArray typedArray = context.getResources().obtainTypedArray(R.array.mapsearch_sort_dia);
		Sort sort = new Sort();	
		try{
			
			for(int i=0; i<typedArray.length(); i++) {			
				String[] sortArr = context.getResources().getStringArray(typedArray.getResourceId(i, 0));
				sort.sortText = sortArr[0];
				sort.sortCol = sortArr[1];
				sort.sortOrder = sortArr[2];			
				// equalsIgnoreCase returns false for a null argument, so a condition without a
				// sort column or order never matches and the method reports a change.
				if(sort.sortCol.equalsIgnoreCase(condition.getSortColumn()) && sort.sortOrder.equalsIgnoreCase(condition.getSortOrder()) 
						&& sortTextView.getText().toString().equalsIgnoreCase(sort.sortText)) {
					return false;
				}
			}
		}catch(Exception e){
			Utils.printErrorMessage(SearchUIHelper.class.getName(), e);
		}finally{
			// Recycled in finally so the TypedArray is released after the early return and after
			// an exception too.
			typedArray.recycle();
		}
		
		return true;
	}
	
	
	/**
	 * Puts the label of the row matching sortColumn and sortOrder on sortTextView, falling back to
	 * the first row's label when none matches. With a null view it only walks the rows.
	 */
	public static void setSort(Context context, TextView sortTextView, String sortColumn, String sortOrder) {
		TypedArray typedArray = context.getResources().obtainTypedArray(R.array.mapsearch_sort_dia);
		Sort sort = new Sort();
		
		for(int i=0; i<typedArray.length(); i++) {			
			String[] sortArr = context.getResources().getStringArray(typedArray.getResourceId(i, 0));
			sort.sortText = sortArr[0];
			sort.sortCol = sortArr[1];
			sort.sortOrder = sortArr[2];
			
			// Row 0's label is written first as the default. A later matching row overwrites it,
			// and if several rows match, the last one wins.
			if(i==0 && sortTextView != null){
				sortTextView.setText(sort.sortText);
			}
			if (sort.sortCol.equalsIgnoreCase(sortColumn)
					&& sort.sortOrder.equalsIgnoreCase(sortOrder)){
				if(sortTextView != null) {
					sortTextView.setText(sort.sortText);
				}
			} 
		}
		typedArray.recycle();
	}

	/**
	 * Inflates the sort options list with one radio row per resource row and marks the row given
	 * by the defaults. A tap on a different row moves the radio mark and posts the new column and
	 * order through fragmentManager as the fragment result updateLastSelectedSortValues. The
	 * session condition is not touched here, so whoever listens for that result has to apply it.
	 */
	public static LinearLayout createSortView(final Context context, String defaultSortColumn, String defaultSortOrder, LayoutInflater inflater, FragmentManager fragmentManager){
		LinearLayout view;
		// Shared by the adapter and the click listener: both closures read and mutate this one
		// object to track the checked row.
		final Sort selectedSort = new Sort();	
		TypedArray typedArray = context.getResources().obtainTypedArray(R.array.mapsearch_sort_dia);
		final List<Sort> list = new ArrayList<>();		
		
		for(int i=0; i<typedArray.length(); i++) {		
			Sort sort = new Sort();
			String[] sortArr = context.getResources().getStringArray(typedArray.getResourceId(i, 0));
			sort.sortText = sortArr[0];
			sort.sortCol = sortArr[1];
			sort.sortOrder = sortArr[2];
			
			// With either default missing, row 0 is preselected. When both defaults are given but
			// match no row, selectedSort keeps null fields, so no radio is checked and any tap
			// counts as a change.
			if (i == 0 && (defaultSortColumn == null || defaultSortOrder == null)) {
				selectedSort.sortCol = sort.sortCol;
				selectedSort.sortOrder = sort.sortOrder;
				selectedSort.sortText = sort.sortText;
		
			}
			
			if(sort.sortCol.equalsIgnoreCase(defaultSortColumn) && sort.sortOrder.equalsIgnoreCase(defaultSortOrder)){
				selectedSort.sortCol = sort.sortCol;
				selectedSort.sortOrder = sort.sortOrder;
				selectedSort.sortText = sort.sortText;	
			}
			list.add(sort);
		}
		
		typedArray.recycle();
		
		view = (LinearLayout) inflater.inflate(R.layout.layout_sort_options, null, false);		
		ListView sortlistView = (ListView) view.findViewById(R.id.sort_listview);		
		// Adapter over the list built above; the position doubles as the item id.
		BaseAdapter adapter = new BaseAdapter() {
			public final ColorStateList radioTint = new ColorStateList(
					new int[][] { new int[] { -android.R.attr.state_checked },
							new int[] { android.R.attr.state_checked } },
					new int[] { Color.parseColor("#DDDDDD"), // unchecked
							Color.parseColor("#00494F") // checked
					});
			
			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public Object getItem(int position) {
				return list.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				Sort sort = (Sort) getItem(position);
				// Reuses a recycled row when one is given; the checked state is set on every bind
				// below, so a recycled row never keeps a stale mark.
				if(convertView ==  null) {
					convertView =  LayoutInflater.from(context).inflate(R.layout.listitem_sort_option, null);
				}
				TextView sortText = (TextView) convertView.findViewById(R.id.item_dialog_single_textitem);
				RadioButton rdoBt = (RadioButton) convertView.findViewById(R.id.item_dialog_single_radiobt);
				rdoBt.setButtonTintList(radioTint);
				sortText.setText(sort.sortText);
				rdoBt.setChecked(sort.sortCol.equalsIgnoreCase(selectedSort.sortCol) && sort.sortOrder.equalsIgnoreCase(selectedSort.sortOrder));
				return convertView;
			}
		};
		sortlistView.setAdapter(adapter);
		sortlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Sort sort = list.get(position);
				String sortCol = sort.sortCol;
				String sortOrder = sort.sortOrder;
				// Tapping the row that is already selected does nothing, so no duplicate fragment
				// result is sent.
				if(sortCol.equals(selectedSort.sortCol)	&& sortOrder.equals(selectedSort.sortOrder)) {
					return;
				}
				selectedSort.sortCol = sort.sortCol;
				selectedSort.sortOrder = sort.sortOrder;
				selectedSort.sortText = sort.sortText;

				// Redraws the rows so the radio mark moves to the tapped row before the result is
				// posted.
				adapter.notifyDataSetChanged();
				Bundle bundle = new Bundle();
				bundle.putString("lastSelectedSortColumn", selectedSort.sortCol);
				bundle.putString("lastSelectedSortOrder", selectedSort.sortOrder);
				fragmentManager.setFragmentResult("updateLastSelectedSortValues", bundle);
			}
		});
		return view;	
	}


	/**
	 * Sets up one filter spinner. spinnerType decides how the title view is drawn, and
	 * spinner.getId() decides which selection listener is attached. The bed, bath, garage and sort
	 * spinners write the pick into the session condition and call listener, while the place
	 * spinners broadcast a search intent instead. resource is read through
	 * Utils.getArrayFromResource as rows of strings.
	 */
	public static void setFilterSpinner(final Context context,
			final Spinner spinner, final boolean namelabel,
			final SearchHelperListener listener, int resource, final String title, final SpinnerBaseAdapter.SpinnerType spinnerType) {

		// Counts selection callbacks for the number spinners. It is held in a one-element array so
		// the anonymous listeners can increment it, and each call of this method gets its own
		// counter.
		final int[] changeCount = {0};
		final String[][] array = Utils.getArrayFromResource(context, resource);
		String[] temparray = new String[array.length];
		// Sort spinners list column 0 of each row; all other spinners list column 1.
		for(int j=0; j<array.length; j++) {
			if(spinnerType == SpinnerBaseAdapter.SpinnerType.SORT) {
				temparray[j] = array[j][0];
			} else {
				temparray[j] = array[j][1];
			}
		}
		
		// The title goes in front at position 0, so spinner position p shows row p-1 of array; for
		// example, position 3 is array[2].
		final String[] newArr = insert(temparray, title, 0);
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				context, R.layout.filter_custom_spinner_item,
				newArr) {

			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				View view;
				// The title entry is drawn as a hidden zero-height view so the dropdown shows only
				// the real rows.
				if (position == 0) {
					TextView tv = new TextView(getContext());
					tv.setVisibility(View.GONE);
					tv.setHeight(0);
					view = tv;
				} else {
					// Passing null instead of convertView keeps the hidden title view from being
					// recycled into a real row.
					view = super.getDropDownView(position, null, parent);
				}
				return view;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				// A fresh title view is inflated on every call. What it shows comes from the
				// session condition, not from the position passed in.
				convertView = LayoutInflater.from(context).inflate(
						R.layout.filter_spinner_custom_title_content_view,
						null);
				ImageView img_drop_down_holder = (ImageView) convertView
						.findViewById(R.id.img_drop_down_holder);
				ImageView img_filter_spinner_holder = (ImageView) convertView
						.findViewById(R.id.img_filter_spinner_holder);
				ImageView img_reset_holder = (ImageView) convertView
						.findViewById(R.id.img_reset_holder);
				TextView text_filter_spinner_title = (TextView) convertView
						.findViewById(R.id.text_filter_spinner_title);
				boolean showReset = false;
				
				// Spinner types not handled in the switch keep the plain title, no filter icon and
				// no reset icon.
				String content = title;
				img_filter_spinner_holder.setVisibility(View.GONE);
				switch (spinnerType) {
				case BED: {
					// A non-zero minimum bed count is used directly as a row index into array; for
					// example, minBed 2 shows array[2][1] followed by the title and turns on the
					// reset icon.
					int minbed = JalvivexSession.getInstance(context)
							.getSearchCondition().getMinBed();
					if (minbed != 0) {
						content = array[minbed][1] + " " + title;
						showReset = true;
						// Reset selects the title position, clears both bed bounds in the session,
						// asks for a search with the reset tracking ids and redraws the title.
						img_reset_holder.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								spinner.setSelection(0);
								JalvivexSession.getInstance(context).getSearchCondition().setMinBed(0);
								JalvivexSession.getInstance(context).getSearchCondition().setMaxBed(0);
								listener.triggerSearchRequest(R.string.track_persistent_search_filter_update, R.string.property_filter_Beds_reset, R.string.value_search_result_beds);
								notifyDataSetChanged();
							}
						});
					}
				}
					break;
				case BATH: {
					// Same pattern as beds, applied to the bath bounds.
					int minbath = JalvivexSession.getInstance(context)
							.getSearchCondition().getMinBath();
					if (minbath != 0) {
						content = array[minbath][1] + " " + title;
						showReset = true;
						img_reset_holder.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								spinner.setSelection(0);
								JalvivexSession.getInstance(context).getSearchCondition().setMinBath(0);
								JalvivexSession.getInstance(context).getSearchCondition().setMaxBath(0);
								listener.triggerSearchRequest(R.string.track_persistent_search_filter_update, R.string.property_filter_Baths_reset, R.string.value_search_result_baths);
								notifyDataSetChanged();
							}
						});
					}
				}
					break;
				case GARAGE: {
					// Same pattern for garage; reset clears only the single garage value.
					int garage = JalvivexSession.getInstance(context)
							.getSearchCondition().getGarage();
					if (garage != 0) {
						content = array[garage][1] + " " + title;
						showReset = true;
						img_reset_holder.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								spinner.setSelection(0);
								JalvivexSession.getInstance(context).getSearchCondition().setGarage(0);
								listener.triggerSearchRequest(R.string.track_persistent_search_filter_update, R.string.property_filter_Garage_reset, R.string.value_search_result_garage);
								notifyDataSetChanged();
							}
						});
					}
				}
					break;
				case SORT:
					// The sort title always shows the filter icon and never the reset icon.
					img_filter_spinner_holder.setVisibility(View.VISIBLE);
					String sortColumn = JalvivexSession.getInstance(context)
							.getSearchCondition().getSortColumn();

					String sortOrder = JalvivexSession.getInstance(context)
							.getSearchCondition().getSortOrder();

					// Each draw of the sort title also sets the session page index back to 1.
					JalvivexSession.getInstance(context).getSearchCondition().setPageIndex(1);

					// Finds the first row whose column and order match the session, ignoring case;
					// row 0 is used when none matches.
					int selection = 0;
					for (int i = 0; i < array.length; i++) {
						if (array[i][1].equalsIgnoreCase(sortColumn)
								&& array[i][2].equalsIgnoreCase(sortOrder)) {
							selection = i;
							break;
						}
					}
					content = array[selection][0];
					// The label Most Relevant is shown as the R.string.sort text instead.
					if(content.equalsIgnoreCase("Most Relevant")){
						content = context.getString(R.string.sort);
					}
					
					break;
				default:
					break;
				}

				// A set filter swaps the dropdown arrow for the reset icon and uses the dark
				// background; otherwise the arrow and the light background are shown.
				if (showReset) {
					img_drop_down_holder.setVisibility(View.GONE);
					img_reset_holder.setVisibility(View.VISIBLE);
					spinner.setBackgroundResource(R.drawable.bg_dark_gray_togglebutton);
				} else {
					img_drop_down_holder.setVisibility(View.VISIBLE);
					img_reset_holder.setVisibility(View.GONE);
					spinner.setBackgroundResource(R.drawable.bg_light_gray_togglebutton);
				}
				text_filter_spinner_title.setText(content);
				return convertView;
			}

		};
		adapter.setDropDownViewResource(R.layout.filter_custom_spinner_dropdown_item);
		
		spinner.setAdapter(adapter);
		
		// Bed spinner: the session's minimum bed value plus 1 becomes the start position, which
		// skips the title at position 0.
		if(spinner.getId() == R.id.bed_holder_spinner) {
			spinner.setSelection(JalvivexSession.getInstance(context).getSearchCondition().getMinBed() + 1);
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long arg3) {
					
					// Callbacks without a view are ignored and not counted.
					if(view == null) {return;}
					changeCount[0]++;
					int minBed = 0;
					if(position != 0) {
						// Position 0 (the title) means no minimum. Any other position parses
						// column 0 of row position-1 as the bed count; for example, position 3
						// parses array[2][0].
						minBed = Integer.parseInt(array[position - 1][0]);
					}
					
					// No search runs when the pick equals the stored minimum, so picking the same
					// value again does nothing.
					if(JalvivexSession.getInstance(context).getSearchCondition().getMinBed().equals(minBed)){
						return;
					}
					JalvivexSession.getInstance(context).getSearchCondition().setMinBed(minBed);
					// Choosing a minimum clears any maximum.
					JalvivexSession.getInstance(context).getSearchCondition().setMaxBed(0);		
					TextViewDrawableSizeWithFont textBed = (TextViewDrawableSizeWithFont) view.findViewById(R.id.text_filter_spinner_title);
					// A tracked filter update is sent only from the second counted callback on,
					// and only when the selected row's title text differs from R.string.bedtitle.
					// Otherwise the search runs with 0 for the action and label ids.
					if(!textBed.getText().toString().contentEquals(context.getString(R.string.bedtitle)) 
							&& changeCount[0] > 1){
						listener.triggerSearchRequest(R.string.track_persistent_search_filter_update, R.string.property_filter_Beds, R.string.value_search_result_beds);
					}else{
						listener.triggerSearchRequest(0, 0, R.string.value_search_result_beds);
					}
					// Redraws the title, which getView rebuilds from the updated session value.
					adapter.notifyDataSetChanged();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});		
		}
		
		if(spinner.getId() == R.id.sort_spinner) {
			String sortColumn = JalvivexSession.getInstance(context)
					.getSearchCondition().getSortColumn();
			String sortOrder = JalvivexSession.getInstance(context)
					.getSearchCondition().getSortOrder();
			// The start position defaults to 1, the first real row; a matching row i maps to
			// position i+1.
			int selection = 1;
			for (int i = 0; i < array.length; i++) {
				if (array[i][1].equalsIgnoreCase(sortColumn)
						&& array[i][2].equalsIgnoreCase(sortOrder)) {
					selection = i + 1;
					break;
				}
			}
			spinner.setSelection(selection);
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					if(view == null) {return;}
					changeCount[0]++;
					// Position p maps to row p-1, whose columns 1 and 2 hold the sort column and
					// order.
					String[] extravalue = array[position - 1];
					String sortCol = extravalue[1];
					String sortOrder = extravalue[2];
					
					// Compared with case-sensitive equals, so a stored value that differs only in
					// case still counts as a change and runs a search.
					if(JalvivexSession.getInstance(context).getSearchCondition().getSortColumn().equals(sortCol)
							&& JalvivexSession.getInstance(context).getSearchCondition().getSortOrder().equals(sortOrder)){
						return;
					}
					
					JalvivexSession.getInstance(context).getSearchCondition().setSortColumn(sortCol);
					JalvivexSession.getInstance(context).getSearchCondition().setSortOrder(sortOrder);
					// A new sort starts again at page 1; the search is requested with 0 for the
					// action and label ids.
					JalvivexSession.getInstance(context).getSearchCondition().setPageIndex(1);
					
					listener.triggerSearchRequest(0, 0, R.string.value_search_result_sort);
					adapter.notifyDataSetChanged();
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
				
			});
		}
		
		if(spinner.getId() == R.id.bath_holder_spinner) {
			// Bath spinner: same flow as beds, using the bath bounds and R.string.bathtitle.
			spinner.setSelection(JalvivexSession.getInstance(context).getSearchCondition().getMinBath() + 1);
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					if(view == null) {return;}
					changeCount[0]++;
					int minBath = 0;
					if(position != 0) {
						minBath = Integer.parseInt(array[position - 1][0]);
					}
					
					if(JalvivexSession.getInstance(context).getSearchCondition().getMinBath().equals(minBath)){
						return;
					}
					JalvivexSession.getInstance(context).getSearchCondition().setMinBath(minBath);
					JalvivexSession.getInstance(context).getSearchCondition().setMaxBath(0);
					TextViewDrawableSizeWithFont textBath = (TextViewDrawableSizeWithFont) view.findViewById(R.id.text_filter_spinner_title);
					
					if(!textBath.getText().toString().contentEquals(context.getString(R.string.bathtitle)) && changeCount[0] > 1) {
						listener.triggerSearchRequest(R.string.track_persistent_search_filter_update, R.string.property_filter_Baths, R.string.value_search_result_baths);
					}else{
						listener.triggerSearchRequest(0, 0,R.string.value_search_result_baths);
					}
					adapter.notifyDataSetChanged();
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
		}
		
		if(spinner.getId() == R.id.garage_holder_spinner) {
			// Garage spinner: same flow with a single garage value; there is no maximum to clear.
			spinner.setSelection(JalvivexSession.getInstance(context).getSearchCondition().getGarage() + 1);
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					if(view == null) {return;}
					changeCount[0]++;
					int garage = 0;
					if(position != 0) {
						garage = Integer.parseInt(array[position - 1][0]);
					}
					
					if(JalvivexSession.getInstance(context).getSearchCondition().getGarage().equals(garage)){
						return;
					}
					JalvivexSession.getInstance(context).getSearchCondition().setGarage(garage);
					TextViewDrawableSizeWithFont textGarage = (TextViewDrawableSizeWithFont) view.findViewById(R.id.text_filter_spinner_title);
					if(!textGarage.getText().toString().contentEquals(context.getString(R.string.garagetitle)) 
							&& changeCount[0] > 1){
						listener.triggerSearchRequest(R.string.track_persistent_search_filter_update, R.string.property_filter_Garage, R.string.value_search_result_garage);
					}else{
						listener.triggerSearchRequest(0, 0, R.string.value_search_result_garage);
					}
					adapter.notifyDataSetChanged();
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
		}
		
		// The place spinners (zip, neighborhood, county and city) do not edit the session; each
		// broadcasts a search intent carrying the picked item.
		if(spinner.getId() == R.id.zipcode_holder_spinner){
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long arg3) {
					if(view != null){
						TextViewDrawableSizeWithFont tv = (TextViewDrawableSizeWithFont) view;
						// Acts only while the title text differs from the zip title. Resetting the
						// text to the title first keeps the spinner labelled and makes a repeat
						// callback with that text do nothing.
						if(!tv.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.zip_codes_title))) {
							tv.setText(context.getResources().getString(R.string.zip_codes_title));
							// The selected item is cast to ZipBaseInfo and sent as a Parcelable,
							// along with the search type code, on the MSP_DO_SEARCH action to any
							// receiver registered for it.
							ZipBaseInfo selectZip = (ZipBaseInfo) parent.getSelectedItem();
							Intent intent = new Intent();
							intent.putExtra("MESSAGE_DO_SEARCH_TYPE_TAG", MessageDoSearchType.PERSISTENT_ZIP_SEARCH_TYPE.getCode());
							intent.putExtra("INFO_SEARCH_TAG", (Parcelable) selectZip);
							intent.setAction("com.jalvivex.jalvivex.common.FilterAction.MSP_DO_SEARCH");
							context.sendBroadcast(intent);
							Utils.sendPersistentSearchFilterEventTrack(context, R.string.property_filter_ZipCode);
						}
					}
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					
				}
			});
		}
		
		if(spinner.getId() == R.id.neighborhood_holder_spinner){
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long arg3) {
					if(view != null){
						TextViewDrawableSizeWithFont tv = (TextViewDrawableSizeWithFont) view;
						// Same flow as the zip spinner, with the neighborhood title, search type
						// and NeighborhoodInfo item; here the tracking event is sent before the
						// broadcast.
						if(!tv.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.neighborhoods_title))) {
							tv.setText(context.getResources().getString(R.string.neighborhoods_title));
							Utils.sendPersistentSearchFilterEventTrack(context, R.string.property_filter_Neighborhood);
							NeighborhoodInfo selectNeig = (NeighborhoodInfo) parent.getSelectedItem();
							Intent intent = new Intent();
							intent.putExtra("MESSAGE_DO_SEARCH_TYPE_TAG", MessageDoSearchType.PERSISTENT_NEIGHBORHOOD_SEARCH_TYPE.getCode());
							intent.putExtra("INFO_SEARCH_TAG", (Parcelable) selectNeig);
							intent.setAction("com.jalvivex.jalvivex.common.FilterAction.MSP_DO_SEARCH");
							context.sendBroadcast(intent);
						}
					}
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					
				}
			});
		}
		
		if(spinner.getId() == R.id.county_holder_spinner){
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long arg3) {
					if(view != null){
						TextViewDrawableSizeWithFont tv = (TextViewDrawableSizeWithFont) view;
						// Same flow for counties, with CountyInfo as the item.
						if(!tv.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.counties_title))) {
							tv.setText(context.getResources().getString(R.string.counties_title));
							Utils.sendPersistentSearchFilterEventTrack(context, R.string.property_filter_county);
							CountyInfo selectCounty = (CountyInfo) parent.getSelectedItem();
							Intent intent = new Intent();
							intent.putExtra("MESSAGE_DO_SEARCH_TYPE_TAG", MessageDoSearchType.PERSISTENT_COUNTY_SEARCH_TYPE.getCode());
							intent.putExtra("INFO_SEARCH_TAG", (Parcelable) selectCounty);
							intent.setAction("com.jalvivex.jalvivex.common.FilterAction.MSP_DO_SEARCH");
							context.sendBroadcast(intent);
						}
					}
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					
				}
			});
		}
		
		if(spinner.getId() == R.id.cityNearbyCity_holder_spinner){
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long arg3) {
					if(view != null){
						TextViewDrawableSizeWithFont tv = (TextViewDrawableSizeWithFont) view;
						// Same flow for cities, with CityBaseInfo as the item.
						if(!tv.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.cities_title))) {
							tv.setText(context.getString(R.string.cities_title));
							Utils.sendPersistentSearchFilterEventTrack(context, R.string.property_filter_city);
							CityBaseInfo selectCity = (CityBaseInfo) parent.getSelectedItem();
							Intent intent = new Intent();
							intent.putExtra("MESSAGE_DO_SEARCH_TYPE_TAG", MessageDoSearchType.PERSISTENT_CITY_SEARCH_TYPE.getCode());
							intent.putExtra("INFO_SEARCH_TAG", (Parcelable) selectCity);
							intent.setAction("com.jalvivex.jalvivex.common.FilterAction.MSP_DO_SEARCH");
							context.sendBroadcast(intent);
						}
					}
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					
				}
			});
		}
		
	}

	/**
	 * Returns a new array one longer than intArray, with newvalue at pos and the later elements
	 * shifted right; the input is left unchanged. For example, [a, b, c] with x at 0 gives [x, a,
	 * b, c]. The second copy moves length - pos elements, so pos may range from 0 to the input
	 * length.
	 */
	public static String[] insert(String[] intArray, String newvalue, int pos) {
		String[] newArray = new String[intArray.length + 1];
		if (pos >= 0)
			System.arraycopy(intArray, 0, newArray, 0, pos);
		newArray[pos] = newvalue;
		System.arraycopy(intArray, pos, newArray, pos + 1, ((intArray.length
				+ 1) - (pos + 1)));
		return newArray;
	}


	/**
	 * Called by the filter spinners after the session condition changes. setFilterSpinner passes
	 * string resource ids: a tracking action and label for tracked changes, or 0 for both
	 * otherwise, and a value id naming the filter.
	 */
	public interface SearchHelperListener {
		void triggerSearchRequest(int actionStringID, int labelStringID, int valueStringID);
	}

	public enum SearchForm {
		RECENT_SEARCH, AUTO_COMPLETE, CLICKED_RECENT_SEARCH, NONE
	}

	/**
	 * Fills a NoFilterCurrentLocationBaseAdapter with the session's last search inputs and
	 * attaches it to the text field with the dropdown background and offset. A tap opens the
	 * dropdown, and picks are forwarded to listener. The adapter is returned so the caller can
	 * change its list later; max caps the row count, including the current location row.
	 */
	public static NoFilterCurrentLocationBaseAdapter showRecentCurrentLocationPopup(
			final Context context, final JalvivexEditTextWithFont autoCompleteTextView,
			final AdapterView.OnItemClickListener listener, int max) {
		final NoFilterCurrentLocationBaseAdapter recentSearchAdapter = new NoFilterCurrentLocationBaseAdapter(
				context, max);
		recentSearchAdapter.getList().clear();
		List<JalvivexGeo> recentList = JalvivexSession.getInstance(context).getLastSearchInputs();
		// The list holds only the recent inputs. The adapter adds the current location row at
		// position 0, which moves these entries to positions 1 and up.
		recentSearchAdapter.getList().addAll(recentList);

		autoCompleteTextView.setAdapter(recentSearchAdapter);
		autoCompleteTextView
				.setDropDownBackgroundDrawable(new ColorDrawable(context
						.getResources().getColor(
								R.color.color_action_bar_background)));
		autoCompleteTextView
				.setDropDownVerticalOffset(context.getResources()
						.getDimensionPixelSize(R.dimen.space_2));

		autoCompleteTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				autoCompleteTextView.showDropDown();
			}
		});

		/**
		 * get selected search input from auto complete dropdown list
		 */
		autoCompleteTextView.setOnItemClickListener(listener);
		return recentSearchAdapter;
	}

	/**
	 * Same setup as the current-location popup, but with NoFilterJalvivexMagicBaseAdapter, which
	 * shows only the listed items without an added current location row, and with a final
	 * notifyDataSetChanged so the dropdown picks up the loaded list.
	 */
	public static NoFilterJalvivexMagicBaseAdapter showRecentJalvivexMagicPopup(
			final Context context, final JalvivexEditTextWithFont autoCompleteTextView,
			final AdapterView.OnItemClickListener listener, int max) {
		final NoFilterJalvivexMagicBaseAdapter recentSearchAdapter = new NoFilterJalvivexMagicBaseAdapter(
				context, max);
		recentSearchAdapter.getList().clear();
		List<JalvivexGeo> recentList = JalvivexSession.getInstance(context).getLastSearchInputs();
		recentSearchAdapter.getList().addAll(recentList);

		JalvivexSession.getInstance(context).isLogin();

		autoCompleteTextView.setAdapter(recentSearchAdapter);
		autoCompleteTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				autoCompleteTextView.showDropDown();

			}
		});
		autoCompleteTextView
				.setDropDownBackgroundDrawable(new ColorDrawable(context
						.getResources().getColor(
								R.color.color_action_bar_background)));
		autoCompleteTextView
				.setDropDownVerticalOffset(context.getResources()
						.getDimensionPixelSize(R.dimen.space_2));

		/**
		 * get selected search input from auto complete dropdown list
		 */
		autoCompleteTextView.setOnItemClickListener(listener);

		recentSearchAdapter.notifyDataSetChanged();
		return recentSearchAdapter;
	}

	/**
	 * Shows JalvivexGeo items or plain strings, capped at max rows. Its filter never narrows the
	 * list, so the dropdown always shows every entry whatever has been typed.
	 */
	public final static class NoFilterJalvivexMagicBaseAdapter extends BaseAdapter
			implements Filterable {

		public Context context;

		/**
		 * Upper bound on the rows reported by getCount; the list itself may hold more.
		 */
		public int max;

		/**
		 * Mixed rows: JalvivexGeo entries or plain Strings, each drawn differently in getView.
		 */
		public List<Object> list;

		public boolean isShowCopyright;

		/**
		 * Text to bold inside String rows; set through setBoldText, which redraws.
		 */
		public String boldText;

		public void isShowCopyright(boolean isShowCopyright) {
			this.isShowCopyright = isShowCopyright;

			notifyDataSetChanged();
		}

		public List<Object> getList() {
			return list;
		}

		public void setBoldText(String boldText) {
			this.boldText = boldText;

			notifyDataSetChanged();
		}

		public NoFilterJalvivexMagicBaseAdapter(Context context, int max) {
			this.context = context;
			this.list = new ArrayList<>(max);
			this.max = max;

			notifyDataSetChanged();
		}

		/**
		 * Shows at most max rows: for example, 8 items with max 5 give 5, and 3 items give 3.
		 */
		@Override
		public int getCount() {
			int n = list.size();
			if (n < max)
				return n;
			else
				return max;
		}

		@Override
		public Object getItem(int position) {
			// Returns null for any position past the list, so the instanceof checks in isEnabled
			// and getView fail for it.
			if (list == null || list.size() == 0 || (position >= list.size()))
				return null;
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			// Headers are disabled. A Current Location entry at position 0 is enabled only while
			// Utils.isLocationEnable reports true, and String rows use the BaseAdapter default.
			if (this.getItem(position) instanceof JalvivexGeo) {
				JalvivexGeo info = (JalvivexGeo) this.getItem(position);
				// check for current location item
				if (position == 0
						&& info.getFormattedDisplayText().equalsIgnoreCase(
								context.getString(R.string.current_location))) {
					return  Utils.isLocationEnable(context);
				}
				return !((JalvivexGeo) this.getItem(position)).isHeader();
			}
			return super.isEnabled(position);
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Reports that some rows can be disabled, so the list asks isEnabled for each row.
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated on every call, with the header, saved-search or plain layout
			// chosen by the item.
			if (this.getItem(position) instanceof JalvivexGeo) {
				JalvivexGeo info = (JalvivexGeo) this.getItem(position);
				if (info.isHeader()) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.layout_dropdown_header_item, parent, false);
				} else {
					if (info.getSavedSearch() != null) {
						convertView = LayoutInflater.from(context).inflate(
								R.layout.layout_dropdown_savedsearch_item, parent, false);
					} else {
						convertView = LayoutInflater.from(context).inflate(
								R.layout.layout_dropdown_item, parent, false);
					}
				}
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.layout_dropdown_item, parent, false);
			}

			if (this.getItemViewType(position) == 0) {

				TextView mTxtSearch = (TextView) convertView.findViewById(R.id.item_dropdown_textview);

				if (this.getItem(position) instanceof JalvivexGeo) {
					JalvivexGeo addressModel = (JalvivexGeo) this.getItem(position);

					mTxtSearch.setText(addressModel.getFormattedDisplayText());
					mTxtSearch.setTag(addressModel);
		
					if (addressModel.isHeader()) {
						mTxtSearch.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
						mTxtSearch.setClickable(false);
					} else {
						if (addressModel.getSavedSearch() != null) {
							TextView details = (TextView) convertView.findViewById(R.id.item_dropdown_details);

							SearchCondition t = addressModel.getSavedSearch().getSavedSearchCriteria();
							String price = SaveSearchDialogFragment.formatPrice(t);

							// Builds the summary from the saved criteria; for example, min bed 3
							// and min bath 0 give 3+ Beds  Any Ba followed by the price text.
							details.setText((t.getMinBed() == 0 ? "Any Bd" : t.getMinBed() + "+ Beds") + "  "
									+ (t.getMinBath() == 0 ? "Any Ba" : t.getMinBath() + "+ Baths") + "  " + price);
						} else {
							// Icons are chosen by the first matching test in this order: favorites
							// text, SCHOOL search type, Current Location text, recent search, and
							// a map pin for everything else.
							if (mTxtSearch.getText().toString().contains("My Favorite Homes")) {
								mTxtSearch.setCompoundDrawablesWithIntrinsicBounds(context.getDrawable(R.drawable.ic_heart), null, null, null);
							} else if (!will.android.library.Utils.isNullOrEmpty(addressModel.getLocalSearchType())
									&& addressModel.getLocalSearchType().equalsIgnoreCase("SCHOOL")) {
								mTxtSearch.setCompoundDrawablesWithIntrinsicBounds(context.getDrawable(R.drawable.ic_schools), null, null, null);
							} else if (mTxtSearch.getText().toString().contains("Current Location")) {
								mTxtSearch.setCompoundDrawablesWithIntrinsicBounds(context.getDrawable(R.drawable.ic_gps_primary_color), null, null, null);

								// The Current Location row is relabelled as Use followed by the
								// current_location string.
								mTxtSearch.setText("Use " + context.getString(R.string.current_location));
							} else if (addressModel.isRecentSearch()) {
								mTxtSearch.setCompoundDrawablesWithIntrinsicBounds(context.getDrawable(R.drawable.ic_clock), null, null, null);

							} else {
								mTxtSearch.setCompoundDrawablesWithIntrinsicBounds(context.getDrawable(R.drawable.ic_map_pin), null, null, null);

							}
						}
					}
				} else if (this.getItem(position) instanceof String) {
					String addressModel = (String) this.getItem(position);
					// Bolding needs a match text of at least 2 characters that is shorter than the
					// row text.
					if (boldText != null && boldText.length() > 1
							&& addressModel.length() > boldText.length()) {
						try {
							// indexOf is case-sensitive. When boldText is absent it returns -1,
							// setSpan then throws, and the catch shows the text without bold. For
							// example, Austin, TX with boldText Aus bolds characters 0 to 3.
							int n = addressModel.indexOf(boldText);
							int len = boldText.length();
							SpannableStringBuilder spannable = new SpannableStringBuilder(
									addressModel);

							spannable.setSpan(new StyleSpan(
									android.graphics.Typeface.BOLD), n,
									n + len,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							mTxtSearch.setText(spannable);
						} catch (Exception e) {
							mTxtSearch.setText(addressModel);
						}
					} else {
						mTxtSearch.setText(addressModel);
					}
					// String rows show no icon.
					mTxtSearch.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

				}

				ImageView mCopyright = (ImageView) convertView
						.findViewById(R.id.item_dropdown_copyright);
				if (position == list.size() - 1 && isShowCopyright) {
					mCopyright.setVisibility(View.GONE);
				}
				else {
					mCopyright.setVisibility(View.GONE);
				}
			} else {
				ImageView locationImage = (ImageView) convertView
						.findViewById(R.id.location_img_holder);
				TextView locationText = (TextView) convertView
						.findViewById(R.id.current_location_holder);

				if (isEnabled(position)) {
					locationImage.setImageResource(R.drawable.search_jalvivex_magic);
					locationText.setTextColor(context.getResources().getColor(
							R.color.color_2759ad));
				} else {
					locationImage.setImageResource(R.drawable.g_search_jalvivex_magic);
					locationText.setTextColor(context.getResources().getColor(
							R.color.color_d4d4d4));
				}
			}

			return convertView;
		}

		/**
		 * performFiltering copies the whole list whatever the constraint, and publishResults only
		 * redraws, so the rows and their order stay as they are.
		 */
		public Filter filter = new Filter() {

			@Override
			public FilterResults performFiltering(CharSequence constraint) {
				FilterResults oReturn = new FilterResults();
				List resultsList = new ArrayList();
				resultsList.addAll(list);

				oReturn.values = resultsList;
				oReturn.count = resultsList.size();
				return oReturn;
			}

			@Override
			public void publishResults(CharSequence constraint,
					FilterResults results) {
				notifyDataSetChanged();
			}
		};

		@Override
		public Filter getFilter() {
			return filter;
		}
	}

	/**
	 * Dropdown adapter that puts a current location row at position 0 ahead of the stored
	 * JalvivexGeo entries; like the other adapter, its filter keeps every entry.
	 */
	public final static class NoFilterCurrentLocationBaseAdapter extends BaseAdapter
			implements Filterable {

		public Context context;

		public int max;

		public List<JalvivexGeo> list;

		public boolean isShowCopyright;

		public void isShowCopyright(boolean isShowCopyright) {
			// Stores the flag without redrawing; it takes effect at the next getView.
			this.isShowCopyright = isShowCopyright;
		}

		public List<JalvivexGeo> getList() {
			return list;
		}

		public NoFilterCurrentLocationBaseAdapter(Context context, int max) {
			this.context = context;
			this.list = new ArrayList<JalvivexGeo>(max);
			this.max = max;
		}

		@Override
		public int getCount() {
			// Adds one row for current location and caps the total at max; for example, 3 entries
			// with max 5 give 4 rows, and 10 entries give 5, showing current location and the
			// first 4 entries.
			int n = list.size() + 1;
			if (n < max)
				return n;
			else
				return max;
		}

		@Override
		public Object getItem(int position) {
			// Returns a String, not a JalvivexGeo, so getView fills in the text for position 0
			// itself.
			if (position == 0) {
				return context.getString(R.string.current_location);
			}
			// Any position past 0 maps to entry p-1, and a position past the list gives an empty
			// String.
			if ( (position - 1) < list.size()) {
				return list.get(position - 1);
			} else {
				return "";
			}

		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			// Only view type 1 depends on location availability; getItemViewType returns 0 for
			// every position, so each row reports enabled.
			if (this.getItemViewType(position) == 1)
				return Utils.isLocationEnable(context);
			return true;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled row is reused; its text, tag and icon are set again below.
			if (convertView == null) {
				if (this.getItemViewType(position) == 1) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.layout_jalvivex_magic_footer, parent, false);
				} else {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.layout_dropdown_item, parent, false);
				}
			}

			if (this.getItemViewType(position) == 0) {

				ImageView mCopyright = (ImageView) convertView
						.findViewById(R.id.item_dropdown_copyright);
				if (position == list.size() - 1 && isShowCopyright) {
					mCopyright.setVisibility(View.GONE);
				}
				else {
					mCopyright.setVisibility(View.GONE);
				}

				TextView mTxtSearch = (TextView) convertView
						.findViewById(R.id.item_dropdown_textview);
				JalvivexGeo info = null;
				if (this.getItem(position) instanceof JalvivexGeo) {
					info = (JalvivexGeo) this.getItem(position);
					mTxtSearch.setText(info.getFormattedDisplayText());
					mTxtSearch.setTag(info);
				}

				// Position 0 has no JalvivexGeo, so info is null and the tag is cleared.
				if (position == 0) {
					mTxtSearch.setText("Current Location");
					mTxtSearch.setTag(info);
				}


				// The icon follows the first matching test: favorites text, text containing Saved,
				// SCHOOL search type, Current Location text, and otherwise a map pin. A display
				// text containing Saved therefore gets the saved-search icon even for a school
				// entry.
				if (mTxtSearch.getText().toString().contains("My Favorite Homes")) {
					mTxtSearch.setCompoundDrawablesWithIntrinsicBounds(context.getDrawable(R.drawable.ic_heart), null, null, null);
				} else if(mTxtSearch.getText().toString().contains("Saved")) {
					mTxtSearch.setCompoundDrawablesWithIntrinsicBounds(context.getDrawable(R.drawable.ic_saved_search), null, null, null);
				} else if (info != null && !will.android.library.Utils.isNullOrEmpty(info.getLocalSearchType())
						&& info.getLocalSearchType().equalsIgnoreCase("SCHOOL")) {
					mTxtSearch.setCompoundDrawablesWithIntrinsicBounds(context.getDrawable(R.drawable.ic_schools), null, null, null);
				} else if (mTxtSearch.getText().toString().contains("Current Location")) {
					mTxtSearch.setCompoundDrawablesWithIntrinsicBounds(context.getDrawable(R.drawable.ic_gps), null, null, null);

				} else {
					mTxtSearch.setCompoundDrawablesWithIntrinsicBounds(context.getDrawable(R.drawable.ic_map_pin), null, null, null);
				}

			} else {
				ImageView locationImage = (ImageView) convertView
						.findViewById(R.id.location_img_holder);
				TextView locationText = (TextView) convertView
						.findViewById(R.id.current_location_holder);

				if (isEnabled(position)) {
					locationImage.setImageResource(R.drawable.n_locate);
					locationText.setTextColor(context.getResources().getColor(
							R.color.color_2759ad));
				} else {
					locationImage.setImageResource(R.drawable.g_locate);
					locationText.setTextColor(context.getResources().getColor(
							R.color.color_d4d4d4));
				}
			}

			return convertView;
		}

		/**
		 * Same pass-through filter as the other adapter: every entry is kept and only a redraw
		 * follows.
		 */
		public Filter filter = new Filter() {

			@Override
			public FilterResults performFiltering(CharSequence constraint) {
				FilterResults oReturn = new FilterResults();
				List resultsList = new ArrayList();
				resultsList.addAll(list);

				oReturn.values = resultsList;
				oReturn.count = resultsList.size();
				return oReturn;
			}

			@Override
			public void publishResults(CharSequence constraint,
					FilterResults results) {
				notifyDataSetChanged();
			}
		};

		@Override
		public Filter getFilter() {
			return filter;
		}

		/**
		 * One row layout type; getView and isEnabled branch on getItemViewType, which is 0 for
		 * every position.
		 */
		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}
	}

}
