/*
 * Shows a dialog for editing one saved feed's search filter and its delete, email and notification
 * options, and reports the user's choice to the fragment that opened it. feedDetails must be set
 * through showFragment or setFeedDetails before onCreate, which copies the feed's condition into a
 * fresh SearchCondition for the filter list adapter to edit. Each change in the adapter calls
 * onSearchConditionUpdated, which turns the Apply button on or off by comparing the edited copy
 * with the stored condition. Every exit posts a bundle under "FeedFilterSelectDialogKey" to the
 * parent fragment manager and then dismisses. FEED_FILTER_ACTION_KEY carries 1 for cancel or
 * close, 2 for delete, 3 for apply, 4 or 5 for notifications and 6 or 7 for email.
 */
package com.jalvivex.jalvivex.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.jalvivex.jalvivex.JalvivexContentProvider;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.adapter.InterfaceHelper;
import com.jalvivex.jalvivex.common.AnalyticsEventPropertiesMapper;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.fragment.TabletLayout.Utils;
import com.jalvivex.jalvivex.models.FeedDetails;
import com.jalvivex.jalvivex.models.SearchFilter;
import com.jalvivex.jalvivex.request.SearchCondition;
import com.jalvivex.jalvivex.system.JalvivexSystem;
import com.jalvivex.jalvivex.widget.AnalyticsHelper;

import will.android.library.Logs;

public class FeedFilterEditDialogFragment extends JalvivexDialogFragment implements InterfaceHelper.ISearchConditionUpdatedListener {

    public FilterViewHelper.FilterListAdapter adapter = null;
    public TextView btApply;
    public ListView listView;
    public TextView feedTitle;
    public TextView delete;
    public TextView email;
    public TextView notification;

    public View close;

    public FeedDetails feedDetails = null;

    /**
     * Does nothing when feedDetails is null. The dialog is shown in the given fragment's child
     * manager, so the results posted through getParentFragmentManager reach that fragment's result
     * listeners.
     */
    public static <T extends Fragment, ISaveSearch> void showFragment(T fragment, FeedDetails feedDetails){

        if(feedDetails == null) return;
        FeedFilterEditDialogFragment dialogFragment = new FeedFilterEditDialogFragment();
        dialogFragment.setFeedDetails(feedDetails);
        dialogFragment.show(fragment.getChildFragmentManager(), null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // On tablets the dialog window is moved to the right side of the screen instead of using
        // the full-screen style.
        if(JalvivexSystem.getInstance(getActivity()).getIsTablet()){
            Utils.placeDialogOnRightSide(this);
        }

        sendScreenEventOnce(R.string.screen_feed_filter_edit, R.string.screen_firebase_feed_edit_filter);

        //override back key
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    Cancel();
                    return true;
                }
                return false;
            }
        });


        // Sets the Apply button's first state. btApply exists only after onCreateView, so this
        // cannot be done when the adapter is built in onCreate.
        onSearchConditionUpdated(adapter.getSearchFilterObject());
    }

    public final SearchCondition getInitSearchFilterObject() {

        // The adapter gets a new SearchCondition filled by copyFilterFields rather than the feed's
        // own object, so onSearchConditionUpdated has the stored condition to compare edits
        // against.
        SearchCondition searchCondition = new SearchCondition();
        SearchCondition sc = feedDetails.getSearchCondition();
        JalvivexContentProvider.TABLE_FEED.getFeed(feedDetails.getLocalFeedId());

        SearchFilter.copyFilterFields(sc, searchCondition);
        JalvivexSession.PropertyTypes.setPropertyTypesBitMask(feedDetails.getSearchCondition());

        return searchCondition;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tablet dialogs keep a frame but drop the title; phones use a frameless dialog with the
        // app theme.
        if (JalvivexSystem.getInstance(getActivity()).getIsTablet())
            setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        else
            setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppTheme);

        SearchCondition searchCondition = getInitSearchFilterObject();
        adapter = new FilterViewHelper.FilterListAdapter(getActivity(), SearchFilter.getFeedFilterItems(), searchCondition);
        adapter.setSearchConditionUpdatedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_feed_filter_edit_dialog, container, false);
        btApply = (TextView) view.findViewById(R.id.feed_edit_apply);
        feedTitle = (TextView) view.findViewById(R.id.feed_edit_title);
        close = view.findViewById(R.id.feed_edit_close_holder);
        delete  = view.findViewById(R.id.feed_delete_holder);
        email = view.findViewById(R.id.feed_email_holder);
        notification = view.findViewById(R.id.feed_notification_holder);

        // The label and the action sent on click (6 or 7) both depend on whether the feed has a
        // saved-search id, so the text always matches the action.
        if(will.android.library.Utils.isNullOrEmpty(feedDetails.getSavedSearchId())){
            email.setText(R.string.get_email_updates);
        }
        else{
            email.setText(R.string.stop_email_updates);
        }

        // A status of exactly 1 shows the disable option and later sends 5; any other value shows
        // enable and sends 4.
        if(feedDetails.getNotificationStatus() != 1){
            notification.setText(R.string.enable_notifications);
        }
        else{
            notification.setText(R.string.disable_notifications);
        }

        feedTitle.setText(feedDetails.getLocalFeedId());

        close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("FeedFilterSelectDialogKey", 0);
                bundle.putInt("FEED_FILTER_ACTION_KEY", 1);
                getParentFragmentManager().setFragmentResult("FeedFilterSelectDialogKey", bundle);

                dismiss();

                AnalyticsEventPropertiesMapper mapper = new AnalyticsEventPropertiesMapper(getActivity());
                mapper.useSearchCondition(adapter.getSearchFilterObject());
                AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_feed_filter_cancel), mapper);

            }
        });

        btApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the static flag before applying, so SearchFragment sees it when it handles
                // the result.
                SearchFragment.isNeedKeepMapArea = true;
                FilterApply(adapter.getSearchFilterObject());

                AnalyticsEventPropertiesMapper mapper = new AnalyticsEventPropertiesMapper(getActivity());
                mapper.useSearchCondition(adapter.getSearchFilterObject());
                AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_feed_filter_update), mapper);


            }
        });

        listView = (ListView) view.findViewById(R.id.filter_listview);

        inflater.inflate(R.layout.layout_filter_footer, null);

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The local feed row is deleted before the parent is told with action 2.
                JalvivexContentProvider.TABLE_FEED.deleteFeed(feedDetails.getLocalFeedId());
                Bundle bundle = new Bundle();
                bundle.putInt("FeedFilterSelectDialogKey", 0);
                bundle.putInt("FEED_FILTER_ACTION_KEY", 2);
                getParentFragmentManager().setFragmentResult("FeedFilterSelectDialogKey", bundle);
                dismiss();

            }
        });
        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putInt("FeedFilterSelectDialogKey", 0);

                if(will.android.library.Utils.isNullOrEmpty(feedDetails.getSavedSearchId())) {
                    bundle.putInt("FEED_FILTER_ACTION_KEY", 6);
                }
                else{
                    bundle.putInt("FEED_FILTER_ACTION_KEY", 7);
                }
                getParentFragmentManager().setFragmentResult("FeedFilterSelectDialogKey", bundle);

                dismiss();
            }
        });
        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putInt("FeedFilterSelectDialogKey", 0);
                if(feedDetails.getNotificationStatus() != 1) {
                    bundle.putInt("FEED_FILTER_ACTION_KEY", 4);
                }
                else{
                    bundle.putInt("FEED_FILTER_ACTION_KEY", 5);
                }
                getParentFragmentManager().setFragmentResult("FeedFilterSelectDialogKey", bundle);
                dismiss();
            }
        });

        listView.setAdapter(adapter);
        listView.setDivider(null);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.onItemClicked(position);
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void hideKeyboard(EditText data) {
    }

    public void setFeedDetails(FeedDetails obj) {
        this.feedDetails = obj;
    }

    public void FilterApply(SearchCondition searchCondition){

        searchCondition.setMaxBed(0);
        searchCondition.setMinPrice(0);

        // The edited condition is written to the feed table under its local id before action 3 is
        // posted.
        JalvivexContentProvider.TABLE_FEED.updateFeedBySearchCondition(feedDetails.getLocalFeedId(), searchCondition);
        Bundle bundle = new Bundle();
        bundle.putInt("FeedFilterSelectDialogKey", 0);
        bundle.putInt("FEED_FILTER_ACTION_KEY", 3);
        getParentFragmentManager().setFragmentResult("FeedFilterSelectDialogKey", bundle);

        dismiss();

    }

    public void Cancel() {
        Bundle bundle = new Bundle();
        bundle.putInt("FeedFilterSelectDialogKey", 0);
        bundle.putInt("FEED_FILTER_ACTION_KEY", 1);
        getParentFragmentManager().setFragmentResult("FeedFilterSelectDialogKey", bundle);

        dismiss();
    }

    @Override
    public void onSearchConditionUpdated(SearchCondition searchCondition) {
        // A false result from compareSearchCondition makes Apply clickable in the primary color. A
        // true result disables it and greys it out. The check runs again on every adapter update
        // and once in onResume.
        boolean isModified = SearchFilter.compareSearchCondition(searchCondition, feedDetails.getSearchCondition());
        Logs.I("check once", " onSearchConditionUpdated isModified = "+isModified);
        if(isModified == false){
            btApply.setClickable(true);
            btApply.setTextColor(getResources().getColor(R.color.color_primary_color));
        }
        else{
            btApply.setClickable(false);
            btApply.setTextColor(getResources().getColor(R.color.color_bdbdbd));
        }
    }
}
