/*
 * Three RecyclerView view holders as static nested classes; each constructor looks up its child
 * views by id once, so binding code reads the public fields instead of searching the row again on
 * every bind.
 */
package com.jalvivex.jalvivex.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.fragment.SearchUIHelper;
import com.jalvivex.jalvivex.models.FeedDetails;
import com.jalvivex.jalvivex.widget.JalvivexEditTextWithFont;
import com.jalvivex.jalvivex.widget.TextViewWithFont;

public class ViewHolderHelper {

public static class EnterCommuteViewHolder extends RecyclerView.ViewHolder {
     public TextView addCommute;
     public JalvivexEditTextWithFont enterCommute;
     public ImageView clearCommute;
     /**
      * The constructor never sets this adapter, so it stays null until other code assigns it.
      */
     public SearchUIHelper.NoFilterJalvivexMagicBaseAdapter geoAdapter;
     public View enterCoomuteItemHolder;

    public EnterCommuteViewHolder(View itemView) {
        super(itemView);
        addCommute=itemView.findViewById(R.id.dpp_add_commute);
        enterCommute=itemView.findViewById(R.id.dpp_enter_commute_input_holder);
        clearCommute=itemView.findViewById(R.id.dpp_commute_text_clear);
        // This is the row's root view itself, not a child found by id.
        enterCoomuteItemHolder=itemView;
    }
}

public static class FeedListItemViewHolder extends RecyclerView.ViewHolder {
    public TextViewWithFont feedTitle;

    /**
     * Not filled by the constructor; it stays null until the row is bound with its data.
     */
    public FeedDetails feedDetails;
    public ImageView editFeed;
    public View editFeedHolder,feedListItemHolder;

    /**
     * findViewById gives null for any id missing from the inflated layout, so each field is only
     * as complete as that layout.
     */
    public FeedListItemViewHolder(View itemView) {
        super(itemView);
        feedTitle  = itemView.findViewById(R.id.feed_title);
        editFeed=itemView.findViewById(R.id.img_edit_feed);
        editFeedHolder=itemView.findViewById(R.id.edit_feed_holder);
        feedListItemHolder=itemView.findViewById(R.id.feed_list_item_holder);
    }
}

public static class NearByButtonRecyclerViewHolder extends RecyclerView.ViewHolder{

    public TextView titleHolder,titleExtraInfoHolder;
    public View itemHolder;
    public ImageView rightImageHolder,leftImageHolder;


    public NearByButtonRecyclerViewHolder(View itemView) {
        super(itemView);
        // Unlike the commute row, the content holder here is a child looked up by id, not the root
        // view.
        itemHolder=itemView.findViewById(R.id.near_by_list_item_content_holder);
        titleHolder=itemView.findViewById(R.id.near_by_list_item_title_holder);
        rightImageHolder=itemView.findViewById(R.id.img_right_side_holder);
        leftImageHolder=itemView.findViewById(R.id.img_left_side_holder);
        titleExtraInfoHolder=itemView.findViewById(R.id.near_by_list_item_title_extra_info_holder);
    }
}
}
