/*
 * Lists the rows of JalvivexContentProvider.TABLE_FEED from a cursor snapshot, plus one trailing
 * row that is drawn blank and hidden. The selection is held both as a FeedDetails, matched by
 * local feed id when rows bind, and as a list index used to redraw rows. Tapping an unselected row
 * moves the selection and tells the IFeedItemListener. Tapping the selected row or its edit
 * control asks the listener to edit that feed.
 */
package com.jalvivex.jalvivex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvivex.jalvivex.JalvivexContentProvider;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.activity.BaseActivity;
import com.jalvivex.jalvivex.fragment.listener.IFeedItemListener;
import com.jalvivex.jalvivex.models.FeedDetails;
import com.jalvivex.jalvivex.tables.CursorDetails;

import will.android.library.Logs;
import will.android.library.Utils;

public class FeedIdsListAdapter extends RecyclerView.Adapter<ViewHolderHelper.FeedListItemViewHolder> {

    public BaseActivity context;
    public CursorDetails cursorDetails;
    public boolean isNavigate = false;
    /**
     * Index of the selected row, or -1 while none has been recorded.
     */
    public int selectedPosition = -1;
    public IFeedItemListener feedItemListener;
    public FeedDetails selectedFeedDetails = null;

    /**
     * The given selection is kept only if it has a non-empty local feed id; otherwise the first
     * row bound becomes the selection.
     */
    public FeedIdsListAdapter(BaseActivity context, IFeedItemListener feedItemListener, FeedDetails lSelectedFeedDetails) {
        this.context = context;
        this.feedItemListener = feedItemListener;
        this.cursorDetails = JalvivexContentProvider.TABLE_FEED.getCursorDetails();

        if (lSelectedFeedDetails != null && !Utils.isNullOrEmpty(lSelectedFeedDetails.getLocalFeedId())) {
            this.selectedFeedDetails = lSelectedFeedDetails;
        }
    }

    @Override
    public ViewHolderHelper.FeedListItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.feed_list_item, viewGroup, false);
        return new ViewHolderHelper.FeedListItemViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final ViewHolderHelper.FeedListItemViewHolder holder, int position) {
        int listPosition = holder.getLayoutPosition();
        holder.feedDetails = JalvivexContentProvider.TABLE_FEED.getFeed(cursorDetails, listPosition);
        // Unusable rows are blanked and set INVISIBLE, so they keep their space: the trailing row
        // whose index equals the cursor count, a null feed, a feed with no search condition, or
        // one with an empty local feed id.
        if (listPosition == cursorDetails.getCount() || holder.feedDetails == null || holder.feedDetails.getSearchCondition() == null || Utils.isNullOrEmpty(holder.feedDetails.getLocalFeedId())) {
            holder.feedTitle.setText("");
            holder.feedListItemHolder.setVisibility(View.INVISIBLE);
            holder.feedListItemHolder.setSelected(false);
            holder.feedTitle.setSelected(false);
            holder.editFeed.setVisibility(View.GONE);
        } else {
            // The row whose local feed id equals the selection's is highlighted and shows the edit
            // control, and its index is recorded for later redraws.
            if (selectedFeedDetails != null && holder.feedDetails.getLocalFeedId().equals(selectedFeedDetails.getLocalFeedId())) {
                holder.feedTitle.setText(holder.feedDetails.getLocalFeedId());
                holder.feedListItemHolder.setVisibility(View.VISIBLE);
                holder.feedListItemHolder.setSelected(true);
                holder.feedTitle.setSelected(true);
                holder.editFeed.setVisibility(View.VISIBLE);
                selectedPosition = listPosition;
            } else {
                holder.feedTitle.setText(holder.feedDetails.getLocalFeedId());
                holder.feedListItemHolder.setVisibility(View.VISIBLE);
                holder.feedListItemHolder.setSelected(false);
                holder.feedTitle.setSelected(false);
                holder.editFeed.setVisibility(View.GONE);
            }
        }

        // With no selection yet, the bound row is adopted silently, with no listener call and no
        // redraw. Once the adopted feed is non-null, later binds skip this step.
        if (selectedFeedDetails == null) {
            selectedNewFeed(holder, false);
        }

        holder.editFeedHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FeedDetails feedDetails = holder.feedDetails;
                if (feedDetails != null && feedItemListener != null) {
                    feedItemListener.editFeed(feedDetails);
                }
            }
        });

        holder.feedListItemHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A first tap selects the row; a tap on the row that is already selected opens it
                // for editing.
                if (!holder.feedListItemHolder.isSelected()) {
                    selectedNewFeed(holder, true);
                }  else {
                    feedItemListener.editFeed(holder.feedDetails);
                }
            }
        });
    }

    /**
     * With flagNotify it tells the listener and redraws the old and new rows. Moving from index 2
     * to 5 calls notifyItemChanged(2) then notifyItemChanged(5); moving from -1 redraws only the
     * new row.
     */
    public final void selectedNewFeed(ViewHolderHelper.FeedListItemViewHolder holder, boolean flagNotify) {
        int lSelectedPositoin = selectedPosition;
        selectedPosition = holder.getAdapterPosition();
        selectedFeedDetails = holder.feedDetails;

        Logs.I("check once"," here feed lSelectedPositoin = " + lSelectedPositoin + " selectedPosition = " + selectedPosition);
        if (flagNotify) {
            if (feedItemListener != null) {
                feedItemListener.selectedFeed(holder.feedDetails);
            }
            if (lSelectedPositoin >= 0) {
                notifyItemChanged(lSelectedPositoin);
            }
            notifyItemChanged(selectedPosition);
        }
    }
    @Override
    public int getItemCount() {
        // Cursor count plus the blank trailing row, or zero when no snapshot is held.
        return cursorDetails != null ? cursorDetails.count + 1 : 0;
    }

    /**
     * Reloads the snapshot, replaces the selection and redraws every row; a null selection lets
     * the next bind adopt one.
     */
    public void updateCursorDetails(FeedDetails lSelectedFeedDetails) {
        this.cursorDetails = JalvivexContentProvider.TABLE_FEED.getCursorDetails();
        this.selectedFeedDetails = lSelectedFeedDetails;
        this.notifyDataSetChanged();
    }
    public FeedDetails getSelectedFeedDetails() {
        return this.selectedFeedDetails;
    }
    public CursorDetails getCursorDetails() {
        return this.cursorDetails;
    }

}
