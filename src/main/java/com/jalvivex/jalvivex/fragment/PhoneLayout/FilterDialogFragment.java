/*
 * Shows the search filter as a bottom sheet in which a list adapter edits a private copy of the
 * session's search condition, so the session is untouched until the user applies. Each edit is
 * compared with the last condition a count was requested for, and the count request is debounced
 * through a Handler; the reply relabels the apply button. The for-sale, sold and for-rent toggle
 * rewrites status flags on the copy and rebuilds the static filter items, and reset clears the
 * copy. Applying copies the edits into the session, restarts paging, posts a fragment result to
 * the parent and dismisses. Task replies reach postResult only while the receiver is registered
 * between onResume and onPause.
 */
package com.jalvivex.jalvivex.fragment.PhoneLayout;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentResultListener;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.jalvivex.jalvivex.JalvivexContentProvider;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.adapter.InterfaceHelper;
import com.jalvivex.jalvivex.common.AnalyticsEventPropertiesMapper;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.common.PriceFilterUtil;
import com.jalvivex.jalvivex.fragment.FilterViewHelper;
import com.jalvivex.jalvivex.fragment.SearchFragment;
import com.jalvivex.jalvivex.fragment.TabletLayout.Utils;
import com.jalvivex.jalvivex.models.AttributeAutoCompleteListObject;
import com.jalvivex.jalvivex.models.AttributeTagInfo;
import com.jalvivex.jalvivex.models.SavedSearch;
import com.jalvivex.jalvivex.models.SearchFilter;
import com.jalvivex.jalvivex.models.SearchResult;
import com.jalvivex.jalvivex.request.SearchCondition;
import com.jalvivex.jalvivex.request.SearchRequest;
import com.jalvivex.jalvivex.response.AttributeAutoCompleteResponse;
import com.jalvivex.jalvivex.response.FilterSearchResultsResponse;
import com.jalvivex.jalvivex.response.SimpleResponse;
import com.jalvivex.jalvivex.service.TaskService;
import com.jalvivex.jalvivex.system.JalvivexSystem;
import com.jalvivex.jalvivex.task.ITaskServer;
import com.jalvivex.jalvivex.task.TasksID.MethodHandler;
import com.jalvivex.jalvivex.widget.AnalyticsHelper;
import com.jalvivex.jalvivex.widget.ButtonWithFont;
import com.jalvivex.jalvivex.widget.DialogListView;
import com.jalvivex.jalvivex.widget.FirebaseHelper;
import com.jalvivex.jalvivex.widget.JalvivexEditTextWithFont;

import java.util.List;
import java.util.Locale;

import will.android.library.Exception.BaseException;
import will.android.library.Logs;
import will.android.library.service.AnnotationServiceHelp;
import will.android.library.service.ServiceHelp;

/**
 * One instance receives list edits from the adapter, replies from the task service, delayed
 * messages from its own Handler and attribute-text queries, so all of them share the fields below.
 */
public class FilterDialogFragment extends BottomSheetDialogFragment implements InterfaceHelper.ISearchConditionUpdatedListener, ServiceHelp.IServiceHelp, Handler.Callback, InterfaceHelper.IAttributeTextQueryListener<AttributeTagInfo> {
    /**
     * Set by the reset control and never cleared here. FilterApply passes it to the parent and
     * uses it to choose between resetting the price dots and storing the current price indices.
     */
    public boolean isClickedReset = false;

    /**
     * Has no methods. onAttach keeps the host context only when it implements this type, and
     * onDetach drops the reference.
     */
    public interface OnFilteApplyClickListener {

    }

    /**
     * Returned by ServiceHelp.onCreate and used both for the taskServer proxy and for the receiver
     * registered in onResume, which ties the two together.
     */
    public long fragmentIdentifier;
    public OnFilteApplyClickListener onFilteApplyClickListener;

    /**
     * Shows the sheet through the parent's child fragment manager, so getParentFragment in the
     * save handler returns that parent. A count below zero means unknown, and the apply button
     * then keeps its generic label until a count reply arrives.
     */
    public static void showFilterDialog(Fragment parentFragment, int propertyCount) {
        FilterDialogFragment filterDialogFragment = new FilterDialogFragment();
        filterDialogFragment.propertyCount = propertyCount;
        filterDialogFragment.show(parentFragment.getChildFragmentManager(), null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFilteApplyClickListener) {
            onFilteApplyClickListener = (OnFilteApplyClickListener) context;
        }
    }

    public DialogListView listView;
    public Handler messageHandler;
    public SearchCondition uiUpdatedSearchCondition;
    /**
     * Below zero means no count is known yet, zero means no matches, and any other value is the
     * number of homes the current edits match.
     */
    public int propertyCount = -1;
    public FilterViewHelper.FilterListAdapter adapter = null;
    public String savedSearchId = null;
    public BroadcastReceiver taskReceiver = null;
    public ButtonWithFont btnSave;
    public TextView btApply;
    public MaterialButtonToggleGroup searchToggle;
    /**
     * The toggle button that was checked before the current change. It lets a switch tell whether
     * it is leaving the rent mode.
     */
    public int lastCheckedId = -1;
    /**
     * Holds the listener from the latest non-empty attribute query. A later query replaces it, so
     * an autocomplete reply goes to whichever listener was stored last.
     */
    public InterfaceHelper.IAttributeDropDownDataListener attributeDropDownDataListener = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Handler runs handleMessage on this thread. It must exist before the adapter is
        // built, because edits reported through onSearchConditionUpdated post messages to it.
        messageHandler = new Handler(this);

        // The adapter edits the condition returned by getInitSearchFilterObject. That call also
        // stores a separate baseline copy, so the first comparison in onSearchConditionUpdated
        // sees no change until the user edits something.
        adapter = new FilterViewHelper.FilterListAdapter(getActivity(), SearchFilter.getSearchFilterItems(), getInitSearchFilterObject(savedInstanceState));
        adapter.setSearchConditionUpdatedListener(this);
        adapter.setAttributeTextQueryListener(this);
        // used for request task
        fragmentIdentifier = ServiceHelp.onCreate(savedInstanceState);
        // Calls made on taskServer go to TaskService under fragmentIdentifier, and their replies
        // come back through postResult.
        taskServer = AnnotationServiceHelp.createProxyInterface(getActivity(), TaskService.class, fragmentIdentifier, ITaskServer.class, MethodHandler.class);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);

        // The parent reports a save or a removal under this key. The string goes to
        // saveSearchUpdated, where null or empty shows the unsaved state.
        getParentFragmentManager().setFragmentResultListener("savedSearchInfoKey", this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
                String savedSearchInfo = result.getString("savedSearchInfo");
                FilterDialogFragment.this.saveSearchUpdated(savedSearchInfo);
            }
        });

    }

    /**
     * Uses the condition from the saved state when one is present. Otherwise it copies the
     * session's current condition into a fresh object so that edits do not reach the session
     * before apply. In both cases a second copy becomes the change-detection baseline.
     */
    public final SearchCondition getInitSearchFilterObject(Bundle savedInstanceState) {
        SearchCondition searchCondition = null;
        if (savedInstanceState != null) {
            searchCondition = savedInstanceState.getParcelable("SEARCH_FILTER_OBJECT_KEY");
        }
        if (searchCondition == null) {
            searchCondition = new SearchCondition();
            SearchFilter.copyFilterFields(JalvivexSession.getInstance(getActivity()).getSearchCondition(), searchCondition);
            // The property-type bit mask is set only on this fresh-copy path and not when a
            // condition is restored from saved state.
            JalvivexSession.PropertyTypes.setPropertyTypesBitMask();
        }
        storeUiUpdatedSearchCondition(searchCondition);
        return searchCondition;
    }

    /**
     * A distinct object is needed because the adapter keeps mutating its own condition. Storing
     * that reference directly would make every later comparison report no change.
     */
    public final void storeUiUpdatedSearchCondition(SearchCondition searchCondition) {
        uiUpdatedSearchCondition = new SearchCondition();
        SearchFilter.copyFilterFields(searchCondition, uiUpdatedSearchCondition);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers the reply receiver for this identifier. onPause unregisters it and nulls the
        // field, so the pair must stay balanced.
        taskReceiver = ServiceHelp.onServiceStart(getActivity(), fragmentIdentifier, this);
        boolean isTablet = JalvivexSystem.getInstance(getActivity()).getIsTablet();
        if (isTablet) {
            // Tablets get the sheet placed on the right side of the screen instead of in the
            // default position.
            Utils.placeDialogOnRightSide(this);
        }
        // Roughly one second after every resume, broadcasts ACTION_CLOSE_DIALOG. The getActivity
        // check skips the broadcast if the fragment has been detached by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    getActivity().sendBroadcast(new Intent("ACTION_CLOSE_DIALOG"));
                }
            }
        }, 1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        ServiceHelp.onServiceStop(getActivity(), taskReceiver);
        taskReceiver = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_filter, container, false);
        searchToggle = (MaterialButtonToggleGroup) rootView.findViewById(R.id.filter_type_toggle);
        // One button must always stay checked, so unchecking the current one is refused. The
        // listener below therefore acts only on the isChecked true event.
        searchToggle.setSelectionRequired(true);
        // The header type derived from the starting condition picks the initial button and the
        // item set built by the static SearchFilter helpers. The open-house case checks the
        // for-sale button too, but sets open houses to 1 instead of 0. Rental is the only case
        // that builds rental home types.
        FilterViewHelper.FilterHeaderType headerType = FilterViewHelper.getFilterType(adapter.getSearchFilterObject());
        if (headerType == FilterViewHelper.FilterHeaderType.FILTER_TYPE_FOR_SALE) {
            if (adapter != null) {
                searchToggle.check(R.id.filter_type_toggle_for_sale);
                lastCheckedId = R.id.filter_type_toggle_for_sale;
                adapter.getSearchFilterObject().setIsOpenHousesOnly(0);
                SearchFilter.updateNonSoldRelatedItem();
                SearchFilter.resetHomeTypesItems(false);
                adapter.notifyDataSetChanged();
            }
        }
        if (headerType == FilterViewHelper.FilterHeaderType.FILTER_TYPE_OPEN) {
            if (adapter != null) {
                searchToggle.check(R.id.filter_type_toggle_for_sale);
                lastCheckedId = R.id.filter_type_toggle_for_sale;
                adapter.getSearchFilterObject().setIsOpenHousesOnly(1);
                SearchFilter.updateNonSoldRelatedItem();
                SearchFilter.resetHomeTypesItems(false);
                adapter.notifyDataSetChanged();
            }
        }
        if (headerType == FilterViewHelper.FilterHeaderType.FILTER_TYPE_SOLD) {
            if (adapter != null) {
                searchToggle.check(R.id.filter_type_toggle_sold);
                lastCheckedId = R.id.filter_type_toggle_sold;
                adapter.getSearchFilterObject().setIsOpenHousesOnly(0);
                SearchFilter.updateSoldRelatedItem();
                SearchFilter.resetHomeTypesItems(false);
                adapter.notifyDataSetChanged();
            }
        }
        if (headerType == FilterViewHelper.FilterHeaderType.FILTER_TYPE_RENTAL) {
            if (adapter != null) {
                searchToggle.check(R.id.filter_type_toggle_for_rent);
                lastCheckedId = R.id.filter_type_toggle_for_rent;
                adapter.getSearchFilterObject().setIsRental(1);
                SearchFilter.updateRentalRelatedItem();
                SearchFilter.resetHomeTypesItems(true);
                adapter.notifyDataSetChanged();
            }
        }

        // Registered only after the initial check, so choosing the starting button does not run
        // these resets or clear any fields.
        searchToggle.addOnButtonCheckedListener(new MaterialButtonToggleGroup.OnButtonCheckedListener() {
            @Override
            public void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
                if (isChecked) {
                    switch (checkedId) {
                        case R.id.filter_type_toggle_for_sale:
                            Logs.D("PCCC", "switched to for sale");
                            // Keeps ACTIVE when it is already the status and otherwise uses
                            // ACTIVE_AND_PENDING. For example, arriving from sold with INACTIVE
                            // gives ACTIVE_AND_PENDING.
                            if (adapter.getSearchFilterObject().getSearchPropertyStatus().equals("ACTIVE")) {
                                adapter.getSearchFilterObject().setSearchPropertyStatus("ACTIVE");
                            } else {
                                adapter.getSearchFilterObject().setSearchPropertyStatus("ACTIVE_AND_PENDING");
                            }

                            adapter.getSearchFilterObject().setIsOpenHousesOnly(0);
                            adapter.getSearchFilterObject().setIsRental(0);
                            adapter.getSearchFilterObject().resetStatusReleatedFlags();
                            adapter.getSearchFilterObject().setSoldDateRange(null);

                            SearchFilter.updateNonSoldRelatedItem();
                            SearchFilter.resetHomeTypesItems(false);
                            // Leaving rent clears the whole filter, because rental and sale
                            // criteria live in the same object. Moving between for sale and sold
                            // keeps the other fields.
                            if (lastCheckedId == R.id.filter_type_toggle_for_rent) {
                                adapter.getSearchFilterObject().ResetFilter();
                            }
                            adapter.notifyDataSetChanged();
                            break;
                        case R.id.filter_type_toggle_sold:
                            Logs.D("PCCC", "switched to sold");
                            adapter.getSearchFilterObject().setSearchPropertyStatus("INACTIVE");
                            adapter.getSearchFilterObject().setIsOpenHousesOnly(0);
                            adapter.getSearchFilterObject().setIsRental(0);
                            adapter.getSearchFilterObject().resetStatusReleatedFlags();
                            adapter.getSearchFilterObject().setSoldDateRange(null);

                            SearchFilter.updateSoldRelatedItem();
                            SearchFilter.resetHomeTypesItems(false);
                            if (lastCheckedId == R.id.filter_type_toggle_for_rent) {
                                adapter.getSearchFilterObject().ResetFilter();
                            }
                            adapter.notifyDataSetChanged();
                            break;
                        case R.id.filter_type_toggle_for_rent:
                            Logs.D("PCCC", "switched to for rent");
                            adapter.getSearchFilterObject().setSearchPropertyStatus("FOR_RENT");
                            adapter.getSearchFilterObject().setIsOpenHousesOnly(0);
                            adapter.getSearchFilterObject().setIsRental(1);
                            adapter.getSearchFilterObject().resetStatusReleatedFlags();
                            adapter.getSearchFilterObject().setSoldDateRange(null);

                            SearchFilter.updateRentalRelatedItem();
                            SearchFilter.resetHomeTypesItems(true);
                            // Entering rent always clears the filter, whichever mode it came from.
                            adapter.getSearchFilterObject().ResetFilter();
                            adapter.notifyDataSetChanged();
                            break;
                    }
                    // Recorded after the switch so the next change can see the mode it is leaving.
                    // The list returns to the top because its item set has just been rebuilt.
                    lastCheckedId = checkedId;
                    listView.smoothScrollToPosition(0);
                }
            }
        });

        btnSave = (ButtonWithFont) rootView.findViewById(R.id.btn_save_remove);
        btApply = (TextView) rootView.findViewById(R.id.filter_apply_holder);
        ImageView btDismiss = (ImageView) rootView.findViewById(R.id.btn_dismiss);
        // The parent fragment must implement ISaveSearch, or the cast throws ClassCastException.
        // An analytics event is sent after the parent call whether or not the save succeeds.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ISaveSearch) getParentFragment()).saveOrRemoveThisSearch(FilterDialogFragment.this);
                {
                    Bundle data = new Bundle();
                    data.putString(getActivity().getString(R.string.para_link_name), "save_search");
                    data.putString(getActivity().getString(R.string.para_event_type), "mvtHeader");
                    data.putString(getActivity().getString(R.string.para_category), "signup_login_saves_favorites_social");
                    FirebaseHelper.EventTrack(getActivity(), "saved_search", data);
                }
            }
        });

        btDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets SearchFragment's static keep-map-area flag before the filter is applied.
                SearchFragment.isNeedKeepMapArea = true;
                FilterApply(adapter.getSearchFilterObject());
                // The analytics mapper reads the session condition after FilterApply has copied
                // the edits into it, so the event records the applied filter.
                AnalyticsEventPropertiesMapper pm = new AnalyticsEventPropertiesMapper(getActivity());
                JalvivexSession session = JalvivexSession.getInstance(getActivity());
                pm.useSearchCondition(session.getSearchCondition());
                AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_search_filter_update), pm);

            }
        });

        // Looks up a saved search stored under the current search URL. Only a match with a
        // non-empty id marks the button as saved.
        String url = JalvivexSession.getInstance(getActivity()).getCurrentSearchUrl();
        SavedSearch entry = JalvivexContentProvider.TABLE_SAVED_SEARCH.getSavedSearchByPath(url);
        if (entry != null && !will.android.library.Utils.isNullOrEmpty(entry.getSearchID())) {
            savedSearchId = entry.getSearchID();
        }
        // Both labels are set here because the buttons exist from this point on. Earlier calls
        // were skipped by their null checks.
        saveSearchUpdated(savedSearchId);
        updateApplyButtonText();

        listView = (DialogListView) rootView.findViewById(R.id.filter_listview);
        TextView clearView = (TextView) rootView.findViewById(R.id.filter_reset_holder);
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the edited condition, rebuilds the status items and header data, and
                // jumps to the first row. It then requests a fresh count directly, just as an
                // adapter edit would.
                adapter.getSearchFilterObject().ResetFilter();
                adapter.updateStatusTypeItems();
                FilterViewHelper.FilterHeaderDataChanged(FilterViewHelper.getFilterType(adapter.getSearchFilterObject()));
                adapter.notifyDataSetChanged();
                listView.setSelection(0);
                isClickedReset = true;
                onSearchConditionUpdated(adapter.getSearchFilterObject());
            }
        });
        listView.setAdapter(adapter);
        listView.setDivider(null);
        //start added to scroll the last element
        View vFooter = new View(getContext());
        // Adds a 20 dp blank footer, converted to pixels for the device. The adapter's own rows
        // stay unchanged.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) JalvivexSystem.convertDpToPixel(20, getContext()));
        vFooter.setLayoutParams(params);
        listView.addFooterView(vFooter);
        //end added to scroll the last element

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions are passed straight to the adapter. The footer row sits after the
                // adapter's rows.
                adapter.onItemClicked(position);
            }
        });

        Dialog currentDialog = getDialog();
        if (currentDialog != null && currentDialog.getWindow() != null) {
            // A transparent window background leaves only the inflated layout's own background
            // visible.
            currentDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        // On show the sheet opens fully expanded. Dragging it down to the collapsed state
        // dismisses it, so it never rests half open.
        currentDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                final BottomSheetDialog d = (BottomSheetDialog) dialog;

                final View bottomSheet = d.findViewById(R.id.design_bottom_sheet);
                if (bottomSheet != null) {
                    BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                }
                BottomSheetBehavior.from(bottomSheet).addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onStateChanged(@NonNull View bottomSheet, int newState) {
                        if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                            dismiss();
                        }
                    }

                    @Override
                    public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                    }
                });

            }
        });
        return rootView;
    }

    /**
     * A negative count shows the generic label, and zero shows "See 0 Homes"; both use the
     * disabled-style background. Positive counts use the normal background. Only the look changes,
     * and the click listener stays active in every case.
     */
    public final void updateApplyButtonText() {
        if (btApply != null) {
            if (propertyCount < 0) {
                btApply.setText(getResources().getString(R.string.see_homes));
                btApply.setBackground(getResources().getDrawable(R.drawable.bg_color_disable_button_no_boarder_24));
            } else if (propertyCount == 0) {
                btApply.setText(formattedPropertyCount());
                btApply.setBackground(getResources().getDrawable(R.drawable.bg_color_disable_button_no_boarder_24));
            } else {
                btApply.setText(formattedPropertyCount());
                btApply.setBackground(getResources().getDrawable(R.drawable.bg_color_button_no_boarder_24));
            }
        }
    }

    /**
     * Counts of a million or more use one decimal with an M suffix, so 2,340,000 gives "See 2.3M
     * Homes". Counts from 1000 up use K, so 4,560 gives "See 4.6K Homes". Locale.US fixes the
     * decimal point, and a count of 1 uses the singular.
     */
    public final String formattedPropertyCount() {
        if (propertyCount >= 1000000) {
            return String.format(Locale.US, "See %.1fM Homes", (float) propertyCount / 1000000.0f);
        } else if (propertyCount > 999) {
            return String.format(Locale.US, "See %.1fK Homes", (float) propertyCount / 1000.0f);
        } else if (propertyCount > 1) {
            return "See " + propertyCount + " Homes";
        } else if (propertyCount == 1) {
            return "See 1 Home";
        } else {
            return "See 0 Homes";
        }
    }

    /**
     * Null or empty means not saved and tints the button with the normal color. Any id shows the
     * saved text with the disabled color.
     */
    public void saveSearchUpdated(String savedSearchId) {
        if (btnSave != null) {
            if (will.android.library.Utils.isNullOrEmpty(savedSearchId)) {
                btnSave.setText("Save Search");
                // mutate gives this button its own drawable state, so the tint does not spread to
                // other views that share the same background resource.
                Drawable d = btnSave.getBackground().mutate();
                DrawableCompat.setTint(d, ContextCompat.getColor(getContext(), R.color.color_button));
                btnSave.setBackground(d);
            } else {
                btnSave.setText(R.string.saved);
                Drawable d = btnSave.getBackground().mutate();
                DrawableCompat.setTint(d, ContextCompat.getColor(getContext(), R.color.color_disabled));
                btnSave.setBackground(d);
            }
        }
    }

    /**
     * Copies the edits into the session condition and restarts at page 1, because a new filter
     * changes the result set. This must run while attached, since it uses the activity and the
     * parent fragment manager.
     */
    public void FilterApply(SearchCondition searchCondition) {
        SearchFilter.copyFilterFields(searchCondition, JalvivexSession.getInstance(getActivity()).getSearchCondition());
        JalvivexSession.getInstance(getActivity()).getSearchCondition().setPageIndex(1);

        // After a reset the price dot state is cleared. Otherwise the current minimum and maximum
        // price indices are stored as the last selected ones.
        if (isClickedReset) {
            PriceFilterUtil.resetPriceFilterDots(getActivity());
        } else {
            JalvivexSession.getInstance(getContext()).setLastSelectedLowPriceIndex(JalvivexSession.getInstance(getContext()).getMinPriceIndex());
            JalvivexSession.getInstance(getContext()).setLastSelectedHighPriceIndex(JalvivexSession.getInstance(getContext()).getMaxPriceIndex());
        }
        Bundle fragmentResult = new Bundle();
        // The parent listens under FilterSelectDialogKey. The bundle carries a constant 0 and the
        // reset flag, so the parent can tell a reset apply from a normal one.
        fragmentResult.putInt("FilterSelectDialogKey", 0);
        fragmentResult.putBoolean("FilterSelectedResetKey", isClickedReset);
        getParentFragmentManager().setFragmentResult("FilterSelectDialogKey", fragmentResult);
        dismiss();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        onFilteApplyClickListener = null;
    }


    /**
     * The parent fragment must implement this for the save button. It receives this sheet as a
     * generic value.
     */
    public interface ISaveSearch {
        <T> void saveOrRemoveThisSearch(T filterFragment);
    }

    /**
     * Only a condition that differs from the baseline counts, and it becomes the new baseline. Any
     * pending message 1100 is dropped and reposted 200 ms later, so a burst of edits sends one
     * request. For example, edits at 0, 100 and 150 ms send one request near 350 ms.
     */
    @Override
    public void onSearchConditionUpdated(SearchCondition searchCondition) {
        // Debounce the result-count request while the filter keeps changing
        if (!SearchFilter.compareSearchCondition(searchCondition, uiUpdatedSearchCondition)) {
            storeUiUpdatedSearchCondition(searchCondition);
            messageHandler.removeMessages(1100);
            messageHandler.sendEmptyMessageDelayed(1100, 200);
        }
    }

    /**
     * Created in onCreate, so requests must not be made before it.
     */
    public ITaskServer taskServer;

    /**
     * Replies are told apart by id. For 4115, a FilterSearchResultsResponse with data sets
     * propertyCount to its total, and any other result type sets -1. A matching response without
     * data leaves the count unchanged. In all three cases the apply label is refreshed.
     */
    @Override
    public <Result extends Parcelable, T> void postResult(Long id, Result result, T extra) {
        if (4115L == id.longValue()) {
            if (result instanceof FilterSearchResultsResponse) {
                SimpleResponse<SearchResult> searchResult = (FilterSearchResultsResponse) result;
                if (searchResult != null && searchResult.getData() != null) {
                    Logs.I("check once", " SEARCH_COUNT_TASK onSearchConditionUpdated response.count " + searchResult.getData().getTotalCount());
                    propertyCount = searchResult.getData().getTotalCount();
                }
            } else {
                Logs.I("check once", " SEARCH_COUNT_TASK onSearchConditionUpdated response is null");
                propertyCount = -1;
            }
            updateApplyButtonText();
        } else if (24582L == id.longValue()) {
            // For 24582, the suggestions lose any attributes already in the edited condition
            // before going to the stored listener. The extra carries the query text back. A reply
            // is dropped when no listener is stored or the data is null.
            SimpleResponse<AttributeAutoCompleteListObject> responseData = (AttributeAutoCompleteResponse) result;
            String searchString = (String) extra;
            if (attributeDropDownDataListener != null && responseData.getData() != null) {
                List<AttributeTagInfo> attributeTagInfoList = AttributeTagInfo.removeSelectedAttributes(responseData.getData().getAttributeTagInfoList(), adapter.getSearchFilterObject());
                attributeDropDownDataListener.attributeDropDownDataReceived(attributeTagInfoList, searchString);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1100: {
                SearchRequest request = new SearchRequest();
                request.setConditions(uiUpdatedSearchCondition);
                request.setUserId(JalvivexSession.getInstance(getActivity()).getUid());
                taskServer.DoSearchHomesForCount(request, null);
                break;
            }
            case 1101: {
                String searchString = (String) msg.obj;
                taskServer.getAttributeAutoCompleteResults(searchString, "", searchString);
                break;
            }
        }
        return false;
    }

    /**
     * Failure, cancel, start, finish and no-network notices are all ignored. A count request that
     * fails therefore leaves the previous apply label in place.
     */
    @Override
    public void postException(Long aLong, BaseException e) {

    }

    @Override
    public void postCancel(Long aLong) {

    }

    @Override
    public void postBefore(Long aLong) {

    }

    @Override
    public void postFinish(Long aLong) {

    }

    @Override
    public void postInternetNotAvailable(long aLong) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the field makes updateApplyButtonText skip replies that arrive after the view
        // is gone.
        btApply = null;
    }

    @Override
    public void onAttributeTextQuery(String searchStr, final JalvivexEditTextWithFont queryView, final InterfaceHelper.IAttributeDropDownDataListener attributeDropDownDataListener) {
        if (!will.android.library.Utils.isNullOrEmpty(searchStr)) {
            taskServer.getAttributeAutoCompleteResults(searchStr, "", searchStr);
            this.attributeDropDownDataListener = attributeDropDownDataListener;
        }
    }

    @Override
    public List<AttributeTagInfo> getAttributeListAtForClearText() {
        return (List<AttributeTagInfo>) AttributeTagInfo.removeSelectedAttributes(JalvivexSession.getInstance(getContext()).getLastSelectedAttributes(), adapter.getSearchFilterObject());
    }

    @Override
    public void hideKeyboard(EditText editText) {
        // The keyboard is hidden only while the activity has a focused view, using the given
        // field's window token. Any exception, such as one from a missing activity, is logged and
        // not rethrown.
        try {
            if (getActivity().getCurrentFocus() != null) {
                InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            com.jalvivex.jalvivex.common.Utils.printErrorMessage(FilterDialogFragment.class.getName(), e);
        }
    }
}
