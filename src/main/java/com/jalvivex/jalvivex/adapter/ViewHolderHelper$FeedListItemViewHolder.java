package com.jalvivex.jalvivex.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.models.FeedDetails;
import com.jalvivex.jalvivex.widget.TextViewWithFont;

/**
 * Holds the views of one feed list row. feedDetails starts null and is only set when the row is
 * bound.
 */
public class ViewHolderHelper$FeedListItemViewHolder extends RecyclerView.ViewHolder {
    public TextViewWithFont feedTitle;

    public FeedDetails feedDetails;
    public ImageView editFeed;
    public View editFeedHolder,feedListItemHolder;

    public ViewHolderHelper$FeedListItemViewHolder(View itemView) {
        super(itemView);
        feedTitle  = itemView.findViewById(R.id.feed_title);
        editFeed=itemView.findViewById(R.id.img_edit_feed);
        editFeedHolder=itemView.findViewById(R.id.edit_feed_holder);
        // Each lookup returns null if the layout has no view with that id.
        feedListItemHolder=itemView.findViewById(R.id.feed_list_item_holder);
    }
}
