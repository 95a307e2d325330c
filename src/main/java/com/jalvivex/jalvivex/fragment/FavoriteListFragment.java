/*
 * Shows a user's favorite homes in a pull-to-load-more list whose rows, counts and actions all
 * come from the parent fragment, which must implement ISearch. The adapter is created in onCreate
 * and attached in onCreateView. It holds no data of its own and asks the parent for size, items
 * and the selected index on every call. RefreshData rebuilds the header title from the parent's
 * totals, reports it back through updateTitle and redraws the list. Favorite toggles, opening a
 * home, loading more and long-press removal are forwarded to the parent. Tablets also get a
 * highlighted current row and scrolling to it.
 */
package com.jalvivex.jalvivex.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import androidx.fragment.app.DialogFragment;

import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.common.AnalyticsEventPropertiesMapper;
import com.jalvivex.jalvivex.common.Utils;
import com.jalvivex.jalvivex.fragment.listener.ISearch;
import com.jalvivex.jalvivex.models.SimpleHome;
import com.jalvivex.jalvivex.system.JalvivexSystem;
import com.jalvivex.jalvivex.widget.AnalyticsHelper;
import com.jalvivex.jalvivex.widget.XListView;

public class FavoriteListFragment extends JalvivexFragment {

    /**
     * Null until onCreateView runs, so setPullLoadEnable must not be called before the view
     * exists.
     */
    public XListView listView;
    public String title;
    /**
     * Kept across recreation through onSaveInstanceState, and put back on the list in onResume.
     */
    public boolean isScrolledEnable=true;
	public ListAdapter listAdapter;
    public boolean isAllowLoadMore=true;

    /**
     * Removal is off unless the fragment was built through newInstance(true); a missing arguments
     * bundle also counts as false.
     */
    public boolean isAllowRemoved(){
        return getArguments() != null && getArguments().getBoolean("ALLOW_REMOVE_KEY", false);
    }

    public static FavoriteListFragment  newInstance(boolean removedAble){
        Bundle bundle = new Bundle();
        bundle.putBoolean("ALLOW_REMOVE_KEY", removedAble);
        FavoriteListFragment fragment = new FavoriteListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

	/**
	 * Casts the parent fragment, so hosting this fragment under a parent that does not implement
	 * ISearch throws ClassCastException; with no parent it returns null.
	 */
	public ISearch getResult() {
        return (ISearch)getParentFragment();
	}

	public String getTitle(){
		return title;
	}

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container,
                             Bundle bundle) {
        View view = inflator.inflate(R.layout.favorite_list_layout, container, false);

        listView = (XListView) view
                .findViewById(R.id.favorite_list_view_holder);

        // Stops a second finger from sending touch events to another row while one row is being
        // handled.
        listView.setMotionEventSplittingEnabled(false);

        // The adapter is normally already set in onCreate, which runs before this, so it is
        // attached here to the newly created list view.
        if (listAdapter != null) {
            listView.setAdapter(listAdapter);
        }

        // Only loading more at the bottom is offered; pull-to-refresh at the top is off, so
        // onRefresh is not triggered by the list.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(false);
        listView.setFooterDividersEnabled(false);
        listView.setDividerHeight(0);
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                getResult().sendSearchRequest(FavoriteListFragment.this, FavoriteListFragment.this.getResources().getString(R.string.value_search_result_favorite));
            }

            @Override
            public void onLoadMore() {
                if(getResult() != null)
                    getResult().searchMore(FavoriteListFragment.this);
            }
        });

        return view;
    }

    /**
     * needToSetTile picks the favorites title strings when true and the search title strings when
     * false. The title is empty unless both total and size are positive. The single-form string is
     * chosen by the loaded size, not the total: total 25 with size 1 uses the single string with
     * "25", while total 25 with size 10 uses the plural string with Utils.FormatNumber(25). Any
     * exception, including a null parent, is logged and the list is not redrawn.
     */
    public void RefreshData(boolean needToSetTile) {
        if (!isAdded()) {
            return;
        }
        try {
            if(getResult().getTotal()> 0 && getResult().getSize() > 0){
                    if (getResult().getSize() <= 1) {
                        if(needToSetTile)
                            title = getString(R.string.favorites_list_title_single, String.valueOf(getResult().getTotal()));
                        else
                            title = getString(R.string.search_list_title_single, String.valueOf(getResult().getTotal()));
                    } else {
                        if(needToSetTile)
                            title = getString(R.string.favorites_list_title, Utils.FormatNumber(getResult().getTotal()));
                        else
                            title = getString(R.string.search_list_title, Utils.FormatNumber(getResult().getTotal()));
                    }
            }
            else
                title = "";

            getResult().updateTitle(this, title);

            ((BaseAdapter) getListAdapter()).notifyDataSetChanged();
        }
        catch (Exception ex) {
            Utils.printErrorMessage(FavoriteListFragment.class.getName(), ex);
        }
    }

    /**
     * Posts action 1111 under "List_FavoriteFragmentKey" to the parent fragment manager, then
     * refreshes with the search title strings. It does nothing while the fragment is detached.
     */
    public void RefreshData() {
        if (isAdded())
        {
            Bundle bundle = new Bundle();
            bundle.putInt("FavoriteFragmentAction", 1111);
            getParentFragmentManager().setFragmentResult("List_FavoriteFragmentKey", bundle);
            RefreshData(false);
        }
    }

    /**
     * Tablet only. If the parent's selected index lies strictly between the first and last visible
     * rows, nothing happens. Otherwise the list jumps to it on the next UI pass, so a row at the
     * visible edge is still re-selected. A negative index selects -1.
     */
    public void scrollToVisibleForCurrentSelect()
    {
        if(JalvivexSystem.getInstance(getActivity()).getIsTablet()){
            if (listView != null) {
                int index = getResult().getSelectedIndex();
                if (index >= 0) {
                    if (index > listView.getFirstVisiblePosition() && index<listView.getLastVisiblePosition()) {
                        return;
                    }

                    final int position = index;
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            listView.setSelection(position);
                        }
                    });
                } else {
                    setSelection(-1);
                }
            }
        }
    }

    public void setSelection(int index) {
        if (listView != null) {
            listView.setSelection(index);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-runs the title and list refresh each time the screen returns, then puts back the
        // load-more flag that may have been restored from saved state.
        RefreshData();
        listView.setPullLoadEnable(isAllowLoadMore);
    }

    /**
     * Updates both the widget and the flag, so the choice survives onResume and recreation.
     */
    public void setPullLoadEnable(boolean enable){
        listView.setPullLoadEnable(enable);
        isAllowLoadMore = enable;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The long-press handler is installed only when removal is allowed; otherwise long presses
        // fall through to the list's default handling.
        if(isAllowRemoved()){
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
            {
                @Override
                public boolean onItemLongClick(AdapterView<?> arg0, View view, final int position, long arg3)
                {
                    try{
                        DialogFragment dialog = new DialogFragment() {
                            @Override
                            public Dialog onCreateDialog(Bundle savedInstanceState)
                            {
                                return new AlertDialog.Builder(getActivity())
                                        .setMessage(R.string.confirm_to_remove_home)
                                        .setPositiveButton(R.string.delete,
                                                new DialogInterface.OnClickListener()
                                                {
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int whichButton)
                                                    {
                                                        // After deletion the adapter is notified so getCount
                                                        // picks up the parent's new size.
                                                        if(getResult() != null){
                                                            getResult().deleteHome(FavoriteListFragment.this, position);
                                                            ((BaseAdapter) getListAdapter())
                                                                    .notifyDataSetChanged();
                                                        }
                                                    }
                                                })
                                        .setNegativeButton(R.string.cancel,
                                                null).create();
                            }
                        };
                        dialog.show(getChildFragmentManager(), null);
                    }catch(Exception ex){
                    }
                    // Returning true consumes the long press, so the row's normal click is not
                    // also fired.
                    return true;
                }
            });
        }

        listView.setOnScrollListener(scrollListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);

        // These keys must match the ones read back in onCreate.
        outState.putString("SearchListViewFragment.TITLE_KEY", title);
        outState.putBoolean("IS_ALLOW_LOAD_MORE_KEY", isAllowLoadMore);
    }

    public ListAdapter getListAdapter() {
        return listAdapter;
    }

    public void setListAdapter(ListAdapter listAdapter) {
        this.listAdapter = listAdapter;
        if (listView != null) {
            listView.setAdapter(listAdapter);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            title = savedInstanceState
                    .getString("SearchListViewFragment.TITLE_KEY");
            isAllowLoadMore = savedInstanceState.getBoolean("IS_ALLOW_LOAD_MORE_KEY");
        }

        // Every adapter method goes to getResult() each time, so the list always reflects the
        // parent's current data; with no parent the count is 0.
        setListAdapter(new BaseAdapter(){
            @Override
            public int getCount() {
                return getResult() == null ? 0 : getResult().getSize();
            }

            @Override
            public Object getItem(int position) {
                // Positions at or past the parent's size give null instead of calling
                // getSimpleHome, which getView treats as a row to leave unbound.
                return getResult() == null
                        || position >= getResult().getSize() ? null
                        : getResult().getSimpleHome(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView;
                final SimpleHome simpleHome = (SimpleHome) getItem(position);

                // A new row is inflated and given a view holder only when there is no recycled
                // view; a recycled view's tag already holds its holder.
                if (view == null) {
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.item_search_card, parent, false);
                    SearchListViewFragment.HomeViewHolder holder = new SearchListViewFragment.HomeViewHolder();
                    SearchListViewFragment.setHolder(holder, view);
                    view.setTag(holder);
                }

                if(simpleHome == null) return view;

                SearchListViewFragment.HomeViewHolder holder = (SearchListViewFragment.HomeViewHolder) view.getTag();

                SearchListViewFragment.bindHomeHolder(getActivity(), holder, simpleHome, true, false, false, false, false, false, true, true, SearchListViewFragment.HomeHolderPurpose.FAVORITE_LIST, getResult());

                SearchListViewFragment.bindHomeImageHolder(getActivity(), holder, simpleHome);

                holder.noteHolder.setVisibility(View.GONE);

                // A home that is no longer a favorite keeps its row but shows the undo mask;
                // tapping it asks the parent to flip the status back and redraws.
                if (simpleHome.isFavorite()) {
                    holder.undoMask.setVisibility(View.GONE);
                } else {
					holder.undoMask.setVisibility(View.VISIBLE);
                    holder.undoMask.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getResult().changeFavoriteStatus(FavoriteListFragment.class, simpleHome.getPropertyId());
                            notifyDataSetChanged();
                        }
                    });
                }

                // On tablets the background marks whichever row matches the parent's selected
                // index; both branches set a drawable, so recycled rows do not keep an old
                // highlight.
                if(JalvivexSystem.getInstance(getActivity()).getIsTablet()){
                    if(getResult() != null){
                        if(getResult().getSelectedIndex() == position){
                            will.android.library.Utils.setBackground(holder.transMask, will.android.library.Utils.getDrawable(getContext(), R.drawable.bg_search_active_card));
                        }
                        else{
                            will.android.library.Utils.setBackground(holder.transMask, will.android.library.Utils.getDrawable(getContext(), R.drawable.bg_search_card));
                        }
                    }
                }

                holder.row_container_holder.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ISearch fragment = getResult();
                                if (fragment != null) {
                                    if(simpleHome == null) return;
                                    fragment.openDpp(FavoriteListFragment.this, simpleHome.getPropertyId());
                                }
                            }
                        });

                holder.item_heart_background.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ISearch fragment = getResult();
                        if (fragment != null) {

                            // A failure in building or sending the analytics event is only logged,
                            // so the favorite toggle below still runs.
                            try {
                                AnalyticsEventPropertiesMapper mapper = new AnalyticsEventPropertiesMapper(getActivity(), simpleHome)
                                        .isFavorite(simpleHome.isFavorite())
                                        .build();
                                AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_favorite_home_toggle), mapper);
                            } catch (Exception ex) {
                                Utils.printErrorMessage(FavoriteListFragment.class.getName(), ex);
                            }

                            // The toggle goes to the parent before notifyDataSetChanged, so the
                            // redraw reads the updated favorite flag and shows or hides the undo
                            // mask.
                            fragment.changeFavoriteStatus(FavoriteListFragment.this, simpleHome.getPropertyId());
                            notifyDataSetChanged();
                        }
                    }
                });

                return view;
            }
        });
    }

    public AbsListView.OnScrollListener scrollListener =new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {

        }

        @Override
        public void onScroll(AbsListView absListView, int i, int i1, int i2) {

        }
    };
}
