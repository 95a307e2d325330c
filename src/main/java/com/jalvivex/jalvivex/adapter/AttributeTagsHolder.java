/*
 * Builds and drives an attribute filter section with two flex-wrapped tag lists: selected tags,
 * which the user can remove, and unselected tags, which the user can add. In the
 * ATTRIBUTES_DEFAULT mode it also shows a text field whose typing asks a query listener for
 * suggestions and fills a drop-down adapter with them. Every add or remove, from a tag or a
 * drop-down pick, goes to attributeAddRemoveListener; the holder does not change the lists itself.
 * The lists are rebuilt from a SearchCondition by updateTagsList. initView must run before
 * loadAttributesData and updateTagsList, which need the context, mode, adapters and attribute list
 * it sets up.
 */
package com.jalvivex.jalvivex.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.common.Utils;
import com.jalvivex.jalvivex.fragment.PhoneLayout.SearchPhoneFragment;
import com.jalvivex.jalvivex.models.AttributeTagInfo;
import com.jalvivex.jalvivex.models.SearchFilter;
import com.jalvivex.jalvivex.request.SearchCondition;
import com.jalvivex.jalvivex.widget.JalvivexEditTextWithFont;

import java.util.ArrayList;
import java.util.List;

public class AttributeTagsHolder {

	/**
	 * These two lists are shared with the two adapters and refilled in place by updateTagsList.
	 */
	public ArrayList<AttributeTagInfo> selected = new ArrayList<AttributeTagInfo>();
	public ArrayList<AttributeTagInfo> unSelected = new ArrayList<AttributeTagInfo>();
	
	public NearByFlexBoxAdapter<AttributeTagInfo> selectedAdapter;
	public NearByFlexBoxAdapter<AttributeTagInfo> unselectedAdapter;
	public RecyclerView selectedTags;
	public RecyclerView unselectedTags;
	public JalvivexEditTextWithFont enterAttribute;
	public View addAttributeHolder;
	public View clearAttribute;
	public ImageView clearText;
	public View emptyView;
	public Context context;
	public InterfaceHelper.ISearchConditionUpdatedListener searchConditionUpdatedListener;
	public InterfaceHelper.IAttributeTextQueryListener attributeTextQueryListener;
	public InterfaceHelper.IAttributeAddRemoveListener attributeAddRemoveListener;
	public SearchFilter.FilterType filterType;
	/**
	 * Rows of {display name, tag id}, set once by loadAttributesData.
	 */
	public String[][] attributesList = null;
	public AttributeDropDownBaseAdapter<AttributeTagInfo> dropDownAdapter=null;
	
	public View initView(Context context, LayoutInflater layoutInflater, ViewGroup parent,
			SearchFilter.FilterType filterType,
			InterfaceHelper.ISearchConditionUpdatedListener listener,
			InterfaceHelper.IAttributeTextQueryListener attributeTextQueryListener,
			InterfaceHelper.IAttributeAddRemoveListener attributeAddRemoveListener) {
        View retValue = layoutInflater.inflate(R.layout.attribute_tags_selection_list, parent, false);
		this.context = context;
		this.searchConditionUpdatedListener = listener;
		this.attributeTextQueryListener=attributeTextQueryListener;
		this.attributeAddRemoveListener= attributeAddRemoveListener;
		selectedTags = retValue.findViewById(R.id.attributes_selected_list_holder);
		unselectedTags = retValue.findViewById(R.id.attributes_unselected_list_holder);
		enterAttribute = retValue.findViewById(R.id.enter_attribute_input_holder);
		addAttributeHolder = retValue.findViewById(R.id.add_attribute_holder);
		clearAttribute = retValue.findViewById(R.id.attribute_text_clear);
		clearText = retValue.findViewById(R.id.attribute_text_close);
		emptyView = retValue.findViewById(R.id.attribute_empty_holder);
		this.filterType = filterType;
		
		// Stores the holder on the root view so code that only has the view can reach the holder.
		retValue.setTag(this);

        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(context);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        unselectedTags.setLayoutManager(flexboxLayoutManager);

		flexboxLayoutManager = new FlexboxLayoutManager(context);
		flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
		selectedTags.setLayoutManager(flexboxLayoutManager);
		
		if (filterType == SearchFilter.FilterType.ATTRIBUTES_DEFAULT) {
			addAttributeHolder.setVisibility(View.VISIBLE);
			clearAttribute.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					enterAttribute.setText("");
				}
			});
			// The drop-down shows at most 5 suggestions, and a picked suggestion is added through
			// the add/remove listener.
			dropDownAdapter=AttributeDropDownBaseAdapter.showAttributeDropDown(context,enterAttribute
					,new AttributeOnItemClickListener(enterAttribute,
							listener,attributeAddRemoveListener),5);
			
			TextWatcher mWatcher = new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// The whole watcher does nothing if the close icon view was not found.
					if (clearText != null) {
						if (s.length() != 0) {
							clearAttribute.setVisibility(View.VISIBLE);
						} else {
							clearAttribute.setVisibility(View.INVISIBLE);
						}
						// Queries start at 2 characters. Below that, old suggestions are dropped,
						// and a field that is emptied while focused is refilled with the
						// listener's default list.
						if (s.toString().length() >= 2) {
							if (attributeTextQueryListener != null){
								attributeTextQueryListener.onAttributeTextQuery(s.toString(),AttributeTagsHolder.this.enterAttribute, dropDownAdapter);
							}
						} else {
							dropDownAdapter.getList().clear();
							if (attributeTextQueryListener != null) {
								if (s.toString().length() <= 0 && enterAttribute.isFocused()) {
                                    dropDownAdapter.setList(attributeTextQueryListener.getAttributeListAtForClearText());
									// The 400 ms delay lets the refreshed list settle before the
									// drop-down opens.
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											AttributeTagsHolder.this.enterAttribute.showDropDown();
										}
									}, 400);
                                }
							}
						}
					}
				}

                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
			};

			dropDownAdapter.getList().clear();
			
			enterAttribute.addTextChangedListener(mWatcher);
			enterAttribute.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					try {
						// Focus swaps the field background and opens the drop-down; losing focus
						// hides the clear button.
						if (hasFocus) {
							if (enterAttribute.getText().toString().length() > 0) {
								clearAttribute.setVisibility(View.VISIBLE);
							} else {
								clearAttribute.setVisibility(View.INVISIBLE);
							}
							clearText.setImageResource(R.drawable.ic_video_close);
							enterAttribute.setBackground(context.getResources().getDrawable(R.drawable.bg_search_box_top_radius_25));
							enterAttribute.showDropDown();
						} else {
							clearAttribute.setVisibility(View.INVISIBLE);
							enterAttribute.setBackground(context.getResources().getDrawable(R.drawable.bg_white_dolphin_grey_boarder_18));
						}
					} catch (Exception e) {
						// Errors are logged under the search fragment's class name.
						Utils.printErrorMessage(SearchPhoneFragment.class.getName(), e);
					}
				}
			});
		} else {
			addAttributeHolder.setVisibility(View.GONE);
		}

		// In the unselected list, both a tag tap and its button add that tag.
		unselectedAdapter = new NearByFlexBoxAdapter<AttributeTagInfo>(context, new INearByFlexBoxAdapterListener<AttributeTagInfo>() {
			@Override
			public String getTitle(List<AttributeTagInfo> aList, int index) {
				return aList.get(index).getDisplayName();
			}

			@Override
			public String getTitleExtraInfo(List<AttributeTagInfo> aList, int index) {
				return null;
			}

			@Override
			public boolean isNeedHighlight(List<AttributeTagInfo> aList, int index) {
				return false;
			}

			@Override
			public void buttonClicked(List<AttributeTagInfo> aList, int index, boolean isHeart) {
				attributeAddRemoveListener.addAttributeTag(aList.get(index));
			}

			@Override
			public void buttonRemoveClicked(List<AttributeTagInfo> aList, int index) {
				attributeAddRemoveListener.addAttributeTag(aList.get(index));
			}

			@Override
			public List<AttributeTagInfo> getDataList() {
				return null;
			}
		}, unSelected, true, true, false, true, R.drawable.attribute_toggle_style,	R.drawable.ic_plus, "unselected");
		unselectedTags.setAdapter(unselectedAdapter);
        
        // In the selected list, tags are highlighted, and both a tag tap and its button remove
        // that tag.
        selectedAdapter = new NearByFlexBoxAdapter<AttributeTagInfo>(context, new INearByFlexBoxAdapterListener<AttributeTagInfo>() {
            @Override
            public String getTitle(List<AttributeTagInfo> aList, int index) {
                return aList.get(index).getDisplayName();
            }
            
            @Override
            public String getTitleExtraInfo(List<AttributeTagInfo> aList, int index) {
                return null;
            }
            
            @Override
            public boolean isNeedHighlight(List<AttributeTagInfo> aList, int index) {
                return true;
            }
            
            @Override
            public void buttonClicked(List<AttributeTagInfo> aList, int index, boolean isHeart) {
				attributeAddRemoveListener.removeAttributeTag(aList.get(index));
			}

            @Override
            public void buttonRemoveClicked(List<AttributeTagInfo> aList, int index) {
                attributeAddRemoveListener.removeAttributeTag(aList.get(index));
            }

            @Override
            public List<AttributeTagInfo> getDataList() {
                return null;
            }
        }, selected, true, true, false, true, R.drawable.attribute_toggle_selected_fiter_style, R.drawable.ic_close, "selected");
        selectedTags.setAdapter(selectedAdapter);
        
        return retValue;
	}

	/**
	 * attributesList must already be loaded by loadAttributesData. In default mode, selected tags
	 * come straight from the condition; in other modes, they come only from attributesList rows
	 * whose id the condition contains.
	 */
	public void updateTagsList(SearchCondition selectedCondition){
		selected.clear();
		unSelected.clear();

		if (filterType == SearchFilter.FilterType.ATTRIBUTES_DEFAULT && selectedCondition.getAttributesTags() != null
				&& selectedCondition.getAttributesTags().size()>0) {
			// Rows of {display name, tag id} from resources, used to name selected tags.
			String[][] splTagsList = Utils.getArrayFromResource(context, R.array.attribute_tags_spl_names_list);

			List<String> attributesTags = selectedCondition.getAttributesTags();
			for (String tag : attributesTags) {
				if(will.android.library.Utils.isNullOrEmpty(tag))
					continue;

				boolean flag=false;
				for (int i=0; i<splTagsList.length; i++) {
					if(will.android.library.Utils.isNullOrEmpty(splTagsList[i][1]))
						continue;

					// Every matching row adds an entry, so a tag id that appears in two rows is
					// added twice.
					if (splTagsList[i][1].equals(tag)) {
						selected.add(new AttributeTagInfo(splTagsList[i][1], splTagsList[i][0]));
						flag=true;
					}
				}
				// Tags found in no resource row get their name from
				// AttributeTagInfo.getNameFromId.
				if(flag==false){
					String attributeName= AttributeTagInfo.getNameFromId(tag);
					selected.add(new AttributeTagInfo(tag, attributeName));
				}
			}
		}
		
		// Rows with an empty id are skipped. For example, with rows {"Name A","a"} and {"Name
		// B","b"} and condition tags ["a"], "a" goes to selected (only outside default mode) and
		// "b" goes to unselected.
		for (int i=0; i<attributesList.length; i++) {
			if(will.android.library.Utils.isNullOrEmpty(attributesList[i][1]))
				continue;
			
			if(selectedCondition.getAttributesTags().contains(attributesList[i][1])) {
				if (filterType != SearchFilter.FilterType.ATTRIBUTES_DEFAULT) {
					selected.add(new AttributeTagInfo(attributesList[i][1], attributesList[i][0]));
				}
			} else {
				unSelected.add(new AttributeTagInfo(attributesList[i][1], attributesList[i][0]));
			}
		}
		
		if (selectedAdapter != null) {
			if (filterType == SearchFilter.FilterType.ATTRIBUTES_DEFAULT) {
				selectedAdapter.setData(selected);
			} else {
				selectedAdapter.setData(selected);
			}
		}
		
		if (unselectedAdapter != null) {
			unselectedAdapter.setData(unSelected);
		}
	}
	
	/**
	 * Only the first non-null list passed is kept; later lists are ignored, but the tags are
	 * rebuilt from the given condition each time.
	 */
	public void loadAttributesData(String[][] list, SearchCondition selectedCondition) {
		if (attributesList == null) {
			attributesList = list;
		}
		
        selected.clear();
        unSelected.clear();
		if (selected.size() == 0 || unSelected.size() == 0) {
			updateTagsList(selectedCondition);
	    }
	}
	
	/**
	 * Handles a pick from the drop-down: only AttributeTagInfo items are added, string items are
	 * ignored, and the keyboard is hidden after a pick.
	 */
	public class AttributeOnItemClickListener implements AdapterView.OnItemClickListener {
		
		public final InterfaceHelper.ISearchConditionUpdatedListener searchConditionUpdatedListener;
		public final InterfaceHelper.IAttributeAddRemoveListener attributeAddRemoveListener;
		public EditText editView;

		public AttributeOnItemClickListener(EditText viewEditText,InterfaceHelper.ISearchConditionUpdatedListener pListener,InterfaceHelper.IAttributeAddRemoveListener attributeAddRemoveListener) {
			super();
			this.editView=viewEditText;
			searchConditionUpdatedListener = pListener;
			this.attributeAddRemoveListener=attributeAddRemoveListener;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Object item = parent.getItemAtPosition(position);
			if(item instanceof AttributeTagInfo){
				AttributeTagInfo tagInfo = (AttributeTagInfo)item;
				attributeAddRemoveListener.addAttributeTag(tagInfo);
				searchConditionUpdatedListener.hideKeyboard(editView);
			}
		}
	}
}
