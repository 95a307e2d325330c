/*
 * Shows a list of items as row buttons with an optional leading icon. Title, icon, highlight and
 * clicks all go through an INearByFlexBoxAdapterForPhotoContentListener. The constructor copies
 * the items into the adapter's own list and takes a listener typed for PhotoHolderContent, cast to
 * the adapter's item type T. Binding sets the text and icon, then the enabled state by remove
 * mode, then the highlight, then click handlers that report back the list and the row's position
 * at click time.
 */
package com.jalvivex.jalvivex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.adapter.ViewHolderHelper.NearByButtonRecyclerViewHolder;
import com.jalvivex.jalvivex.models.PhotoHolderContent;

import java.util.ArrayList;
import java.util.List;

public class NearByFlexBoxAdapterForPhotoContent<T> extends RecyclerView.Adapter<NearByButtonRecyclerViewHolder> {
    public final Activity activity;
    public List<T> data;
    public final INearByFlexBoxAdapterForPhotoContentListener<T> listener;
    public final boolean showRemove;
    public final boolean buttonClickable;
    public final boolean considerClickSelected;

    /**
     * dataList must not be null, as addAll reads it; because the items are copied, later changes
     * to the caller's list are not seen.
     */
    public NearByFlexBoxAdapterForPhotoContent(Activity act, final INearByFlexBoxAdapterForPhotoContentListener<PhotoHolderContent> listener, List<T> dataList, boolean showRemove, boolean buttonClickable, boolean considerClickSelected) {
        this.activity = act;
        this.showRemove = showRemove;
        this.buttonClickable = buttonClickable;
        this.listener = (INearByFlexBoxAdapterForPhotoContentListener<T>) listener;
        this.data = new ArrayList<>();
        this.data.addAll(dataList);
        this.considerClickSelected = considerClickSelected;
    }

    @Override
    public NearByButtonRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(activity).inflate(R.layout.dpphome_list_item_view, parent, false);
        NearByButtonRecyclerViewHolder holder = new NearByButtonRecyclerViewHolder(rowView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final NearByButtonRecyclerViewHolder holder, final int position) {
        if(listener == null){
            return;
        }
        // The constructor always assigns a list, so this fallback to the listener's list runs only
        // if data was set to null from outside.
        if(data == null) {
            data = listener.getDataList();
            if(data == null){
                return;
            }
        }
        if(data.size() < position){
            return;
        }
        String title = listener.getTitle(data, position);
        // A drawable id of 0 is treated as no icon and hides the left image with GONE, so the
        // title starts at the row's edge.
        int drawableId = listener.getLeftDrawable(data, position);
        holder.titleHolder.setText(title);
        if(drawableId != 0){
            holder.leftImageHolder.setVisibility(View.VISIBLE);
            holder.leftImageHolder.setImageDrawable(activity.getDrawable(drawableId));
        }
        else {
            holder.leftImageHolder.setVisibility(View.GONE);
        }
        // In remove mode the row, title and icon are disabled and the right image is shown;
        // otherwise all three are enabled and the right image is hidden.
        if(showRemove) {
            holder.titleHolder.setEnabled(false);
            holder.itemHolder.setEnabled(false);
            holder.leftImageHolder.setEnabled(false);
            holder.rightImageHolder.setVisibility(View.VISIBLE);
        }
        else{
            holder.titleHolder.setEnabled(true);
            holder.itemHolder.setEnabled(true);
            holder.leftImageHolder.setEnabled(true);
            holder.rightImageHolder.setVisibility(View.GONE);
        }

        // The listener is asked once per view, three times per bind, and all three views get the
        // same answer.
        holder.itemHolder.setSelected(listener.isNeedHighlight(data, position));
        holder.leftImageHolder.setSelected(listener.isNeedHighlight(data, position));
        holder.rightImageHolder.setSelected(listener.isNeedHighlight(data, position));

        if(buttonClickable) {
            holder.itemHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The title and icon take the inverse of the row's state before the row flips,
                    // so all three agree afterwards and the listener receives the new state. With
                    // the flag off, the listener gets the current state unchanged.
                    if(considerClickSelected){
                        holder.titleHolder.setSelected(!v.isSelected());
                        holder.leftImageHolder.setSelected(!v.isSelected());
                        v.setSelected(!v.isSelected());
                    }
                    // The position is read when the click happens, not when the row was bound, so
                    // it follows the row if items shift after binding.
                    listener.buttonClicked(data, holder.getAdapterPosition(), v.isSelected());
                }
            });
        }

        holder.rightImageHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reports the removal request with the current position; the list itself is
                // not changed here.
                listener.buttonRemoveClicked(data, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
