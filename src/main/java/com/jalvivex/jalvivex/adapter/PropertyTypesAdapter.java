/*
 * Backs a home-type filter spinner: the collapsed view shows the chosen types with icons and a
 * reset button, and the drop-down lists each type with a checkbox. The selection is kept in two
 * places: the selected flag on each HomeTypeModel and listOfSelectedPropertyTypeIds, which
 * updateSelectedPropertyTypeIds rebuilds from those flags. checkBoxSelected edits both, writes the
 * id list into the session SearchCondition, refreshes the adapter and calls the listener. The
 * reset button clears the saved condition and reloads the models through
 * getSupportedPropertyDetails. Entries whose id is "PropertyTITLE" are counted in nonIdsCount and
 * never enter the id list.
 */
package com.jalvivex.jalvivex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.models.HomeTypeModel;
import com.jalvivex.jalvivex.request.SearchCondition;

import java.util.ArrayList;
import java.util.List;

import will.android.library.Utils;

public class PropertyTypesAdapter extends ArrayAdapter<HomeTypeModel> {
	public List<HomeTypeModel> listOfPropertyTypesDetails;
	/**
	 * Ids of selected entries, excluding "PropertyTITLE" ones. It is rebuilt by
	 * updateSelectedPropertyTypeIds and changed in place by checkBoxSelected and the reset button.
	 */
	public List<String> listOfSelectedPropertyTypeIds;
	public final Activity context;
	/**
	 * Always this adapter; the reset click handler uses it to swap the ArrayAdapter contents.
	 */
	public PropertyTypesAdapter homeTypeAdapter;
	public SearchCondition searchCondition;
	public PropertyTypesAdapter.PropertyTypesListener listener;

	/**
	 * Count of "PropertyTITLE" entries. It is subtracted when comparing the number of selected ids
	 * with the number of selectable types.
	 */
	public int nonIdsCount = 0;
	public Spinner homeSpinner ;
	public ImageView resetView;
	public ImageView openDropDownView;
	/**
	 * Set to true by text or icon clicks in the drop-down, and back to false when the list is
	 * built or replaced.
	 */
	public boolean titleFollowCheckUI = false;

	public PropertyTypesAdapter(Activity context,Spinner homeSpinner, int textViewResourceId, List<HomeTypeModel> listOfPropertyTypesDetails,
			PropertyTypesAdapter.PropertyTypesListener listener) {
		super(context, R.layout.filter_custom_spinner_item, listOfPropertyTypesDetails);
		this.context = context;
		this.homeSpinner = homeSpinner;
		this.listOfPropertyTypesDetails = listOfPropertyTypesDetails;
		this.homeTypeAdapter = this;
		this.searchCondition = JalvivexSession.getInstance(context).getSearchCondition();
		this.listener = listener;
        // Must be zero before updateSelectedPropertyTypeIds adds to it.
        nonIdsCount = 0;
		updateSelectedPropertyTypeIds();
		titleFollowCheckUI = false;
	}

    /**
     * Builds fresh models from the session's property type table, where column 2 is the id matched
     * against saved selections. A row is selected if its id is in the saved list. If the saved
     * list is null, every row is selected, while an empty list leaves every row unselected. For
     * example, saved ["a"] with rows a and b selects only a.
     */
    public static ArrayList<HomeTypeModel> getSupportedPropertyDetails(Activity context) {
        String[][] listOfPropertyTypes =  JalvivexSession.getInstance(context).getSupportedPropertyTypesCurrentState(context);

        ArrayList<HomeTypeModel> supportedPropertyTypeDetails = new ArrayList<HomeTypeModel>();
        List<String> selectedPropertyIds = JalvivexSession.getInstance(context).getSearchCondition().getPropertyTypes();

        for(int i=0;i<listOfPropertyTypes.length;i++){
            HomeTypeModel homeTypeDetails = new HomeTypeModel(listOfPropertyTypes[i][1],false,listOfPropertyTypes[i][2]);
            if (selectedPropertyIds != null) {
                for(String selectedPropertyId : selectedPropertyIds){
                    if(!Utils.isNullOrEmpty(selectedPropertyId) && selectedPropertyId.equals(listOfPropertyTypes[i][2])){
                        homeTypeDetails.setSelected(true);
                        break;
                    }
                }
            } else {
                homeTypeDetails.setSelected(true);
            }
            supportedPropertyTypeDetails.add(homeTypeDetails);
        }
        return supportedPropertyTypeDetails;
    }
	/**
	 * Adds to nonIdsCount rather than resetting it; the constructor and
	 * setListOfPropertyTypesDetails zero it before calling.
	 */
	public final void updateSelectedPropertyTypeIds(){
		listOfSelectedPropertyTypeIds = new ArrayList<String>();
		for (HomeTypeModel homeTypeDetails : listOfPropertyTypesDetails) {
			if(homeTypeDetails.getId().equals("PropertyTITLE")) {
				nonIdsCount += 1;
			}else {
				if (homeTypeDetails.isSelected()) {
					listOfSelectedPropertyTypeIds.add(homeTypeDetails.getId());
				}
			}
		}
	}



	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// Row 0 is the title row, so the drop-down returns an invisible zero-height view for it.
		if (position == 0) {
			TextView tv = new TextView(getContext());
			tv.setVisibility(View.GONE);
			tv.setHeight(0);
			return tv;
		}

		return getCustomView(position, convertView, parent);
	}

	@Override
	public int getCount() {
		return listOfPropertyTypesDetails.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflates a new view on each call instead of using convertView, so the title subviews
		// below go into an empty holder. The openDropDownView and resetView fields end up pointing
		// at the most recently built view.
		View view = inflater.inflate(R.layout.filter_selection_property_type_title_view, null);
		final TextView defaultTitleHolder = (TextView) view.findViewById(R.id.selection_property_title_default);
        final LinearLayout titlesListHolder = (LinearLayout) view.findViewById(R.id.selection_property_titles_list_holder);
		openDropDownView = (ImageView)view.findViewById(R.id.img_drop_down_holder);
		resetView = (ImageView)view.findViewById(R.id.img_drop_down_holder_reset);

		// Reset empties the saved property types and the id list. It then reloads the models,
		// which all come back unselected because the saved list is now empty rather than null.
		// They are pushed into both the ArrayAdapter storage and the field before the listener is
		// told and the collapsed look is restored.
		resetView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				JalvivexSession.getInstance(getContext()).getSearchCondition().setPropertyTypes(new ArrayList<String>());
				listOfSelectedPropertyTypeIds.clear();

				openDropDownView.setVisibility(View.VISIBLE);
				resetView.setVisibility(View.GONE);

				ArrayList<HomeTypeModel> supportedPropertyTypeDetails = getSupportedPropertyDetails(PropertyTypesAdapter.this.context);
				PropertyTypesAdapter.this.homeTypeAdapter.clear();
				PropertyTypesAdapter.this.homeTypeAdapter.addAll(supportedPropertyTypeDetails);
				PropertyTypesAdapter.this.homeTypeAdapter.setListOfPropertyTypesDetails(supportedPropertyTypeDetails);

				listener.propertyTypesSpinnerSelectionChanged();

				titlesListHolder.setVisibility(View.GONE);
				defaultTitleHolder.setVisibility(View.VISIBLE);
				homeSpinner.setBackgroundResource(R.drawable.bg_light_gray_togglebutton);
			}
		});
		// With nothing selected, the view shows the default title, the drop-down arrow and a light
		// background. Otherwise it shows the reset button, a dark background and one subview per
		// id.
		int size = listOfSelectedPropertyTypeIds.size();
		if(size == 0){
            titlesListHolder.setVisibility(View.GONE);
            defaultTitleHolder.setVisibility(View.VISIBLE);
			resetView.setVisibility(View.GONE);
			openDropDownView.setVisibility(View.VISIBLE);
			homeSpinner.setBackgroundResource(R.drawable.bg_light_gray_togglebutton);
		}else{
			resetView.setVisibility(View.VISIBLE);
			openDropDownView.setVisibility(View.GONE);
			homeSpinner.setBackgroundResource(R.drawable.bg_dark_gray_togglebutton);

            titlesListHolder.setVisibility(View.VISIBLE);
            defaultTitleHolder.setVisibility(View.GONE);

            // A single id uses subview_1. Several ids use subview_2 with a comma after each one
            // except the last, so a size of 3 puts commas after i=0 and i=1.
            if (size == 1) {
				loadAndAddTitleWithIcon(listOfSelectedPropertyTypeIds.get(0), titlesListHolder, R.layout.filter_selection_property_type_title_subview_1, size, false);
			} else {
				for (int i = 0; i < size; i++) {
					loadAndAddTitleWithIcon(listOfSelectedPropertyTypeIds.get(i), titlesListHolder, R.layout.filter_selection_property_type_title_subview_2, size, size-1 != i);
				}
			}
		}
		return view;
	}

    /**
     * The icon and text come from JalvivexSession.PropertyTypes lookups by id, and the selected
     * count is passed on to the title lookup.
     */
    public final void loadAndAddTitleWithIcon(String id, LinearLayout titlesHolder, int templateId, int selectedListCount, boolean addSperator) {
        View titleView = LayoutInflater.from(context).inflate(templateId, null);
        TextView titleTextView = (TextView) titleView.findViewById(R.id.property_type_name);
        ImageView image = (ImageView) titleView.findViewById(R.id.property_type_icon);
        image.setImageResource(JalvivexSession.PropertyTypes.getPropertyIconId(id));
		titleTextView.setText(JalvivexSession.PropertyTypes.getFilterTitleSelectedPropertyId(context, id, selectedListCount)+(addSperator?","  :""));
        titlesHolder.addView(titleView);
    }

    @Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Returns "Home Types" when no selectable type or every selectable type is chosen, "Home Type"
	 * for exactly one, and "N Home Types" otherwise. With 5 entries, one of them "PropertyTITLE":
	 * 0 or 4 selected gives "Home Types", 1 gives "Home Type", and 2 gives "2 Home Types".
	 */
	public final String updateTitleCell(){
		String titleTitle = "Home Types";
		if(listOfSelectedPropertyTypeIds.size() == getCount()- nonIdsCount || listOfSelectedPropertyTypeIds.size() == 0){
			titleTitle = "Home Types";
		}
		else{
			if(listOfSelectedPropertyTypeIds.size() == 1){
				titleTitle = "Home Type";
			}
			else{
				titleTitle = listOfSelectedPropertyTypeIds.size()+" Home Types";
			}
		}
		return titleTitle;
	}

	public View getCustomView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder mViewHolder;
		// Reuses the view only when its tag is this adapter's ViewHolder class; any other view is
		// replaced by a new inflation.
		if (convertView != null && convertView.getTag() != null && convertView.getTag().getClass().equals(ViewHolder.class)) {
			mViewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.custom_layout_filter_property_type, null);
			mViewHolder =  new ViewHolder();
			mViewHolder.mTextView = (TextView)convertView.findViewById(R.id.property_type_name);
			mViewHolder.mImageView = (ImageView)convertView.findViewById(R.id.property_type_icon);
			mViewHolder.mTextView.setTextColor(getContext().getResources().getColor(R.color.color_m_dark_gray));
			mViewHolder.mCheckBox = (CheckBox)convertView.findViewById(R.id.property_type_choice);
			mViewHolder.mCheckBox.setClickable(true);
			mViewHolder.mTextView.setClickable(true);

		}


		// The listener is detached before the checkbox is reset, so setChecked on a recycled
		// checkbox does not run checkBoxSelected against the previous row's model.
		mViewHolder.mCheckBox.setOnCheckedChangeListener(null);
		mViewHolder.mCheckBox.setChecked(false);

		mViewHolder.mTextView.setOnClickListener(null);

		mViewHolder.propertyTypeDetails = listOfPropertyTypesDetails.get(position);
		mViewHolder.mTextView.setText(mViewHolder.propertyTypeDetails.getTitle());
		mViewHolder.mCheckBox.setChecked(mViewHolder.propertyTypeDetails.isSelected());
		// Tagging the text view with the holder lets the click handler find the model currently
		// bound to this row.
		mViewHolder.mTextView.setTag(mViewHolder);

		// Row 0 shows the computed summary title, with no checkbox or icon, and is not clickable.
		if (position == 0) {
			mViewHolder.mTextView.setText(updateTitleCell());
			mViewHolder.mCheckBox.setVisibility(View.INVISIBLE);
			mViewHolder.mTextView.setClickable(false);
			mViewHolder.mImageView.setVisibility(View.GONE);
		}else {
			mViewHolder.mTextView.setClickable(true);
			mViewHolder.mCheckBox.setVisibility(View.VISIBLE);

			mViewHolder.mImageView.setVisibility(View.VISIBLE);
			mViewHolder.mImageView.setImageResource(JalvivexSession.PropertyTypes.getPropertyIconId(mViewHolder.propertyTypeDetails.getId()));

			mViewHolder.mCheckBox.setTag(mViewHolder);
			if(position != 0 ){
				mViewHolder.mTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ViewHolder tag = (ViewHolder) v.getTag();
						if(!tag.propertyTypeDetails.getId().contains("Home Types")) {
							titleFollowCheckUI = true;
							// A text click flips the selection by passing the opposite of the
							// checkbox's current state.
							checkBoxSelected(tag.propertyTypeDetails, tag.mCheckBox.isChecked() ? false : true);
						}
					}
				});
			}

			// The icon toggles the selection the same way as a text click, after null checks on
			// the tag, the model and the id.
			mViewHolder.mImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewHolder tag = (ViewHolder) v.getTag();
					if(tag != null && tag.propertyTypeDetails != null && tag.propertyTypeDetails.getId() != null && !tag.propertyTypeDetails.getId().contains("Home Types")) {
						titleFollowCheckUI = true;
						checkBoxSelected(tag.propertyTypeDetails, tag.mCheckBox.isChecked() ? false : true);
					}
				}
			});
			// Checkbox changes go straight to checkBoxSelected with the new state.
			mViewHolder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					ViewHolder tag = (ViewHolder) buttonView.getTag();
					checkBoxSelected(tag.propertyTypeDetails, isChecked);
				}
			});
		}
		return convertView;
	}

	/**
	 * Title rows and empty ids are ignored.
	 */
	public final void checkBoxSelected(HomeTypeModel homeTypeProperty, boolean isChecked) {
		if(homeTypeProperty.getId().equals("PropertyTITLE")) {
			return;
		}

		if(Utils.isNullOrEmpty(homeTypeProperty.getId()))
			return;

		boolean removeItemFromList = false;
		// When every selectable type is selected, checking one clears all flags first, so the
		// selection narrows to that type alone. For example, with 4 selectable types all selected,
		// checking b leaves [b].
		if(listOfSelectedPropertyTypeIds.size() + nonIdsCount == listOfPropertyTypesDetails.size() && isChecked) {
			listOfSelectedPropertyTypeIds.clear();
			for (HomeTypeModel homeType : listOfPropertyTypesDetails) {
				homeType.setSelected(false);
			}
		}
		else{
			// Removal inside the for-each loop is followed at once by break, which keeps the loop
			// from iterating the modified list. Checking an id that is already present returns
			// without changes.
			for (String existingHomeTypeId : listOfSelectedPropertyTypeIds) {
				if (existingHomeTypeId.equals(homeTypeProperty.getId())) {
					if (isChecked) {
						return;
					}

					listOfSelectedPropertyTypeIds.remove(existingHomeTypeId);
					homeTypeProperty.setSelected(false);
					removeItemFromList = true;
					break;
				}
			}
		}

		//User has chosen to make an explicite selection of Home Type
		if(isChecked){
			listOfSelectedPropertyTypeIds.add(homeTypeProperty.getId());
			homeTypeProperty.setSelected(true);
		}else{
			// Unchecking an id that is not in the list changes nothing saved. If the list is then
			// empty, every model is marked selected and the list is rebuilt, and the method
			// returns without notifying.
			if(!removeItemFromList){
				if(listOfSelectedPropertyTypeIds.size() == 0){
					for (HomeTypeModel homeType : listOfPropertyTypesDetails) {
						homeType.setSelected(true);
					}
					updateSelectedPropertyTypeIds();
				}
				return;
			}
		}
		// Reached only after an id is added or removed: the selection is saved, the rows are
		// redrawn and the listener is told.
		JalvivexSession.getInstance(getContext()).getSearchCondition().setPropertyTypes(listOfSelectedPropertyTypeIds);

		notifyDataSetChanged();
		listener.propertyTypesSpinnerSelectionChanged();
		return;
	}


	/**
	 * Row holder for the drop-down, also set as the tag on the text view and the checkbox.
	 */
	public class ViewHolder {
		public HomeTypeModel propertyTypeDetails;
		public TextView mTextView;
		public CheckBox mCheckBox;
		public ImageView mImageView;
	}

	/**
	 * Replaces only the field. The reset handler updates the ArrayAdapter storage separately with
	 * clear and addAll before calling this.
	 */
	public void setListOfPropertyTypesDetails(List<HomeTypeModel> listOfPropertyTypesDetails) {
		this.listOfPropertyTypesDetails = listOfPropertyTypesDetails;
        nonIdsCount = 0;
		updateSelectedPropertyTypeIds();
		titleFollowCheckUI = false;
	}

	/**
	 * Notified after checkBoxSelected saves a change and after a reset.
	 */
	public interface PropertyTypesListener{
		public void propertyTypesSpinnerSelectionChanged();
	}
}
