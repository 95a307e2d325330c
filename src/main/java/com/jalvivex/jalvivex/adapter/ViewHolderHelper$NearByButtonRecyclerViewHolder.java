package com.jalvivex.jalvivex.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvivex.jalvivex.R;

/**
 * Holds one nearby-list button row. Every field is looked up by id, so a layout without an id
 * leaves that field null.
 */
public class ViewHolderHelper$NearByButtonRecyclerViewHolder extends RecyclerView.ViewHolder{

    public TextView titleHolder,titleExtraInfoHolder;
    public View itemHolder;
    public ImageView rightImageHolder,leftImageHolder;


    public ViewHolderHelper$NearByButtonRecyclerViewHolder(View itemView) {
        super(itemView);
        // itemHolder is an inner content view, not the row view itself.
        itemHolder=itemView.findViewById(R.id.near_by_list_item_content_holder);
        titleHolder=itemView.findViewById(R.id.near_by_list_item_title_holder);
        rightImageHolder=itemView.findViewById(R.id.img_right_side_holder);
        leftImageHolder=itemView.findViewById(R.id.img_left_side_holder);
        titleExtraInfoHolder=itemView.findViewById(R.id.near_by_list_item_title_extra_info_holder);
    }
}
