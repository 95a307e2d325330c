/*
 * Shows property highlight items as row buttons with a leading icon and a heart on the right. The
 * heart is drawn filled when the item's attribute id is in a saved set read from JalvivexSession.
 * Title, icon, id, highlight and clicks all come from an
 * INearByFlexBoxAdapterForPropetyHighLightListener, cast from its PropertyAttributes form to the
 * item type T. A row click toggles the selection, tells the listener, then redraws the heart from
 * the new selection state. A click on the heart reports a removal request.
 */
package com.jalvivex.jalvivex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.adapter.ViewHolderHelper.NearByButtonRecyclerViewHolder;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.models.PropertyAttributes;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class NearByFlexBoxAdapterForPropertyHighlight<T> extends RecyclerView.Adapter<NearByButtonRecyclerViewHolder> {
    public final Activity activity;
    public List<T> data;
    public final INearByFlexBoxAdapterForPropetyHighLightListener<T> listener;
    public final boolean showRemove;
    public final boolean buttonClickable;
    public final boolean considerClickSelected;
    /**
     * Read once in the constructor and only checked while binding, so each bind draws the heart
     * from the session's set as it was when the adapter was built.
     */
    public  Set<String> scheduleStringSet;

    /**
     * dataList must not be null, as addAll reads it; the items are copied into the adapter's own
     * list.
     */
    public NearByFlexBoxAdapterForPropertyHighlight (Activity act, final INearByFlexBoxAdapterForPropetyHighLightListener<PropertyAttributes> listener, List<T> dataList, boolean showRemove, boolean buttonClickable, boolean considerClickSelected) {
        this.activity = act;
        this.showRemove = showRemove;
        this.buttonClickable = buttonClickable;
        this.listener = (INearByFlexBoxAdapterForPropetyHighLightListener<T>) listener;
        this.data = new ArrayList<>();
        this.data.addAll(dataList);
        this.considerClickSelected = considerClickSelected;
        scheduleStringSet = JalvivexSession.getInstance(activity).getPropertyHighlight();
    }

    @Override
    public NearByButtonRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(activity).inflate(R.layout.property_hightlight_list_item_view, parent, false);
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
        // An id of 0 means no icon, and the left image is hidden with GONE.
        int drawableId = listener.getLeftDrawable(data, position);
        holder.titleHolder.setText(title);
        if(drawableId != 0){
            holder.leftImageHolder.setVisibility(View.VISIBLE);
            holder.leftImageHolder.setImageDrawable(activity.getDrawable(drawableId));
        }
        else {
            holder.leftImageHolder.setVisibility(View.GONE);
        }
        // Both branches enable the row, title and icon; showRemove only decides whether the heart
        // is visible.
        if(showRemove) {
            holder.titleHolder.setEnabled(true);
            holder.itemHolder.setEnabled(true);
            holder.leftImageHolder.setEnabled(true);
            holder.rightImageHolder.setVisibility(View.VISIBLE);
        }
        else{
            holder.titleHolder.setEnabled(true);
            holder.itemHolder.setEnabled(true);
            holder.leftImageHolder.setEnabled(true);
            holder.rightImageHolder.setVisibility(View.GONE);
        }

        // If getAttributeId returns an id present in the saved set, the filled heart is drawn; any
        // other id, including one not in the set, gets the stroke heart.
        if(scheduleStringSet.contains(listener.getAttributeId(data, position))){
            holder.rightImageHolder.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_heart_filled_property_highlight));
        } else{
            holder.rightImageHolder.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_heart_stroke));
        }

        holder.itemHolder.setSelected(listener.isNeedHighlight(data, position));
        holder.leftImageHolder.setSelected(listener.isNeedHighlight(data, position));
        holder.rightImageHolder.setSelected(listener.isNeedHighlight(data, position));

        if(buttonClickable) {
            holder.itemHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The title and icon take the inverse of the row's state before the row flips,
                    // so all three agree and the listener receives the new state.
                    if(considerClickSelected){
                        holder.titleHolder.setSelected(!v.isSelected());
                        holder.leftImageHolder.setSelected(!v.isSelected());
                        v.setSelected(!v.isSelected());
                    }
                    listener.buttonClicked(data, holder.getAdapterPosition(), v.isSelected());
                    // After a click the heart follows the row's selection, not the saved set. With
                    // considerClickSelected off, it mirrors the unchanged state instead.
                    if(v.isSelected()){
                        holder.rightImageHolder.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_heart_filled_property_highlight));
                    }else {
                        holder.rightImageHolder.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_heart_stroke));
                    }
                }
            });
        }

        // The heart reports a removal request with the position at click time; neither the list
        // nor scheduleStringSet is changed here.
        holder.rightImageHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.buttonRemoveClicked(data, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
