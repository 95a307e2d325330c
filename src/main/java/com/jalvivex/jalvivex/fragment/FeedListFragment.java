/*
 * Shows search results supplied by the parent fragment, which must implement ISearch, in an
 * XListView. On tablets each row holds three cards, and on handsets each row holds one. The
 * adapter is built in onCreate and attached once the list view exists. It keeps no copy of the
 * data: counts, items and the selected index are read from the parent on every call, so
 * refreshListData only has to call notifyDataSetChanged after the parent's data changes. Pulling
 * for more results calls the parent's searchMore, and the load-more switch is kept in
 * isAllowLoadMore, saved with the title and reapplied in onResume.
 */
package com.jalvivex.jalvivex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.common.Utils;
import com.jalvivex.jalvivex.fragment.listener.ISearch;
import com.jalvivex.jalvivex.models.SimpleHome;
import com.jalvivex.jalvivex.popup.PopupActivity;
import com.jalvivex.jalvivex.system.JalvivexSystem;
import com.jalvivex.jalvivex.widget.XListView;

import will.android.library.Logs;

public class FeedListFragment extends JalvivexFragment{

    /**
     * Stays null until onCreateView runs, so setSelection and setListAdapter check it before use.
     */
    public XListView listView;
    public void setSelection(int position){
        if(listView != null){
            listView.setSelection(position);
        }
    }
    /**
     * The flag is stored under "ALLOW_REMOVE_KEY", and isAllowRemoved reads it back, giving false
     * when the fragment has no arguments.
     */
    public static FeedListFragment newInstance(boolean allowRemoved){
        Bundle bundle = new Bundle();
        bundle.putBoolean("ALLOW_REMOVE_KEY", allowRemoved);

        FeedListFragment fragment = new FeedListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    public boolean isAllowRemoved(){
        return getArguments() != null && getArguments().getBoolean("ALLOW_REMOVE_KEY", false);
    }
    /**
     * Casts the parent fragment: with no parent it returns null, and with a parent that is not an
     * ISearch the cast throws ClassCastException.
     */
    public ISearch getResult(){
        return (ISearch)getParentFragment();
    }
    public String title;
    public String getTitle(){
        return title;
    }

    /**
     * The tag of a tablet row: its three card containers and their HomeViewHolders, built once per
     * inflated row and reused when the row is recycled.
     */
    public static class ThreeSearchCardsHolder {
        public View searchCardHolder1, searchCardHolder2, searchCardHolder3;
        public SearchListViewFragment.HomeViewHolder searchCard1, searchCard2, searchCard3;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View 	rootView   = inflater.inflate(R.layout.layout_search_list, container, false);
        listView = rootView.findViewById(R.id.search_list_holder);
        // With splitting disabled, a multi-touch gesture goes only to the child that received the
        // first pointer, so two cards cannot take taps at the same time.
        listView.setMotionEventSplittingEnabled(false);
        // onCreate sets the adapter before this view exists, when setListAdapter cannot attach it,
        // so it is attached here.
        if(listAdapter != null )
            listView.setAdapter(listAdapter);

        // Load-more starts enabled, but onResume then replaces it with isAllowLoadMore.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(false);
        listView.setFooterDividersEnabled(false);

        listView.setDividerHeight(0);

        // A refresh asks the parent to run the feed search again, and a load-more asks the parent
        // for more results for this fragment.
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getResult().sendSearchRequest(FeedListFragment.this, getResources().getString(R.string.value_search_result_feed));
            }

            @Override
            public void onLoadMore() {
                if (getResult() != null)
                    getResult().searchMore(FeedListFragment.this);
            }
        });

        return rootView;
    }

    public ListAdapter listAdapter;
    /**
     * Does nothing while the fragment is not added. A null adapter or one that is not a
     * BaseAdapter throws inside the try, and the error is logged, not rethrown.
     */
    public final void refreshListData() {
        if (!isAdded())
            return;
        try {
            BaseAdapter homeItemAdapter = (BaseAdapter) getListAdapter();
            homeItemAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            Utils.printErrorMessage(FeedListFragment.class.getName(), e);
        }
    }

    public void refreshData(){
        refreshListData();
    }
    /**
     * Acts only on tablets. A negative selected index from the parent clears the selection with
     * -1, and otherwise the selection change is posted to the list's message queue.
     */
    public void scrollToVisibleForCurrentSelect() {
        if(JalvivexSystem.getInstance(getActivity()).getIsTablet()){
            if(listView != null){
                final int index = getResult().getSelectedIndex();
                if(index >= 0){
                    if(listView != null && index <= listView.getFirstVisiblePosition() || index >= listView.getLastVisiblePosition())
                        listView.post(new Runnable() {
                            @Override
                            public void run() {
                                listView.setSelection(index);
                            }
                        });
                }else{
                    setSelection(-1);
                }
            }
        }
    }

    @Override
	public void onResume() {
		super.onResume();
		// The list is redrawn on every resume, and the load-more state recorded by
		// setPullLoadEnable or restored from saved state overrides the true set in onCreateView.
		refreshData();
        listView.setPullLoadEnable(isAllowLoadMore);
	}

    public boolean isAllowLoadMore = true;

    /**
     * Records the value as well as applying it, so onResume and saved state keep it; listView must
     * already exist here.
     */
    public void setPullLoadEnable(boolean enable){
        listView.setPullLoadEnable(enable);
        isAllowLoadMore = enable;
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	
        boolean isAllowRemove = isAllowRemoved();
        // scrollListener has empty callbacks.
        listView.setOnScrollListener(scrollListener);
	}

    @Override
    public void onSaveInstanceState (Bundle outState){
        super.onSaveInstanceState(outState);
        // These are the same keys onCreate reads when the fragment is recreated.
        outState.putString("SearchListViewFragment.TITLE_KEY", title);
        outState.putBoolean("IS_ALLOW_LOAD_MORE_KEY", isAllowLoadMore);
    }

	public ListAdapter getListAdapter() {
		return listAdapter;
	}

	public void setListAdapter(ListAdapter listAdapter) {
		this.listAdapter = listAdapter;
        if(listView != null)
            listView.setAdapter(listAdapter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Without saved state, title stays null and isAllowLoadMore keeps its default of true.
        if(savedInstanceState != null){
            title = savedInstanceState.getString("SearchListViewFragment.TITLE_KEY");
            isAllowLoadMore = savedInstanceState.getBoolean("IS_ALLOW_LOAD_MORE_KEY");
        } 
		
        // The adapter reads everything through getResult on each call, so it always reflects the
        // parent's current results.
        setListAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                if(JalvivexSystem.getInstance(getActivity()).getIsTablet()){
                    // tablets show three cards per row
                    int three = getResult().getSize() / 3;
                    // Rounds the item count up to whole rows of three: 7 items give 7/3 = 2 with
                    // remainder 1, so 3 rows; 6 items give exactly 2 rows.
                    return getResult().getSize() % 3 == 0 ?  three : three + 1;
                }

                // On handsets there is one row per item, and no rows when there is no parent.
                return getResult() == null ? 0 : getResult().getSize();
            }

            @Override
            public Object getItem(int i) {
                // Returns null past the parent's size or with no parent; this matters on tablets,
                // where a row's last slots can point beyond the data.
                return getResult() != null && i < getResult().getSize() ? getResult().getSimpleHome(i) : null;
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(final int i, final View view, ViewGroup viewGroup) {
                if(JalvivexSystem.getInstance(getActivity()).getIsTablet()){
                    View resultView = view;

                    // A new row is inflated and given a holder only when nothing is recycled; a
                    // recycled row already carries its holder as a tag.
                    if(view == null){
                        resultView = LayoutInflater.from(getActivity()).inflate(R.layout.item_three_search_cards, viewGroup, false);
                          ThreeSearchCardsHolder holder = new ThreeSearchCardsHolder();
                                    holder.searchCard1 = new SearchListViewFragment.HomeViewHolder();
                                    holder.searchCard2 = new SearchListViewFragment.HomeViewHolder();
                                    holder.searchCard3 = new SearchListViewFragment.HomeViewHolder();

                            holder.searchCardHolder1 = resultView.findViewById(R.id.item_search_card_1);
                            holder.searchCardHolder2 = resultView.findViewById(R.id.item_search_card_2);
                            holder.searchCardHolder3 = resultView.findViewById(R.id.item_search_card_3);

                            SearchListViewFragment.setHolder(holder.searchCard1, holder.searchCardHolder1);
                            SearchListViewFragment.setHolder(holder.searchCard2, holder.searchCardHolder2);
                            SearchListViewFragment.setHolder(holder.searchCard3, holder.searchCardHolder3);

                            resultView.setTag(holder);
                    }

                    ThreeSearchCardsHolder holder = (ThreeSearchCardsHolder)resultView.getTag();

                    // Row i covers items 3i to 3i+2. With 7 items, row 2 shows item 6 and hides
                    // slots 7 and 8; INVISIBLE rather than GONE keeps the empty slots' space in
                    // the layout.
                    int pos = i * 3;
                    if(pos < getResult().getSize()){
                        holder.searchCardHolder1.setVisibility(View.VISIBLE);
                        initHolder(holder.searchCard1, pos);
                    }else{
                        holder.searchCardHolder1.setVisibility(View.INVISIBLE);
                    }

                    pos++;
                    if(pos < getResult().getSize()){
                        holder.searchCardHolder2.setVisibility(View.VISIBLE);
                        initHolder(holder.searchCard2, pos);
                    }else{
                        holder.searchCardHolder2.setVisibility(View.INVISIBLE);
                    }
                    pos++;
                    if(pos < getResult().getSize()){
                        holder.searchCardHolder3.setVisibility(View.VISIBLE);
                        initHolder(holder.searchCard3, pos);
                    }else{
                        holder.searchCardHolder3.setVisibility(View.INVISIBLE);
                    }


                    return resultView;
                }

                View result = view;
                SearchListViewFragment.HomeViewHolder holder = null;
                if(view == null){
                    result = LayoutInflater.from(getActivity()).inflate(R.layout.item_search_card, viewGroup, false);

                    holder = new SearchListViewFragment.HomeViewHolder();
                    SearchListViewFragment.setHolder(holder, result);

                    // view holding
                    result.setTag(holder);

                }
                // Reads the holder from the tag, either the one just set or the one on the
                // recycled view.
                initHolder((SearchListViewFragment.HomeViewHolder)result.getTag(), i);

                return result;
            }

            // Returns early on a null item, which leaves a recycled view showing its earlier
            // content and listeners.
            public final void initHolder(SearchListViewFragment.HomeViewHolder holder, final int i) {
                final SimpleHome feedHome = (SimpleHome)getItem(i);
                Logs.I("check once ", "i = "+i+" feed home = "+feedHome);
                if(feedHome == null)
                    return;

                // Binds the card's text and state first, then its images, both from the same item.
                SearchListViewFragment.bindHomeHolder(getActivity(), holder, feedHome, true, false, true, false, false, false, true, false, SearchListViewFragment.HomeHolderPurpose.FEED_LIST, getResult());
                SearchListViewFragment.bindHomeImageHolder(getActivity(), holder, feedHome);
                // On tablets the note editor opens as a popup in PopupActivity, with the item
                // passed under "DPP_OBJECT"; on handsets SaveNoteFragment is pushed onto the base
                // activity.
                holder.noteHolder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(JalvivexSystem.getInstance(getActivity()).getIsTablet()){
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("DPP_OBJECT", feedHome);
                            JalvivexFragment.showFragmentAsPopup(FeedListFragment.this, null, PopupActivity.class, SaveNoteFragment.class, bundle);

                        }else {
                            getBaseActivity().PushFragment(SaveNoteFragment.newInstance(feedHome), null);
                        }
                    }
                });

                // Both branches set the mask background, so a recycled view never keeps another
                // card's highlight; only the parent's selected index gets the active drawable.
                if(JalvivexSystem.getInstance(getActivity()).getIsTablet() && getResult() != null){
                    if(getResult().getSelectedIndex() == i) {
                        will.android.library.Utils.setBackground(holder.transMask, will.android.library.Utils.getDrawable(getContext(), R.drawable.bg_search_active_card));
                    } else {
                        will.android.library.Utils.setBackground(holder.transMask, will.android.library.Utils.getDrawable(getContext(), R.drawable.bg_search_card));
                    }
                }
               
                // A tap on the row passes the item's property id to the parent's openDpp.
                holder.row_container_holder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ISearch fragment = getResult();
                        if(fragment != null && feedHome != null) {
                            fragment.openDpp(FeedListFragment.this, feedHome.getPropertyId());
                        }
                    }
                });

                // After the parent changes the favorite status, notifyDataSetChanged redraws every
                // visible row so the heart state is reread.
                holder.item_heart_background.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ISearch fragment = getResult();
                        if(fragment != null) {
                            fragment.changeFavoriteStatus(FeedListFragment.this, feedHome.getPropertyId());
                            notifyDataSetChanged();
                        }
                    }
                });
            }

        });
    }

    public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {

        }

        @Override
        public void onScroll(AbsListView absListView, int i, int i1, int i2) {
        }
    };

    public boolean isScrolledEnable = true;
}
