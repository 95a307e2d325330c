/*
 * Shows a list of items as row buttons in a RecyclerView. Every title, extra text, highlight flag
 * and click action comes from an INearByFlexBoxAdapterListener rather than from the items
 * themselves. The constructors copy the given list into the adapter's own ArrayList, and setData
 * swaps in a fresh copy and redraws all rows. onBindViewHolder applies remove mode, style mode,
 * extra text and highlight in a fixed order, so later steps overwrite earlier ones on the same
 * view. Clicks on a row or on its right image go back to the listener with the list and the bound
 * position.
 */
package com.jalvivex.jalvivex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.adapter.ViewHolderHelper.NearByButtonRecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

import will.android.library.Utils;

public class NearByFlexBoxAdapter<T> extends RecyclerView.Adapter<NearByButtonRecyclerViewHolder> {
    public final Context activity;
    public List<T> data;
    public final INearByFlexBoxAdapterListener<T> listener;
    public final boolean showRemove;
    public final boolean buttonClickable;
    public final boolean considerClickSelected;
    public final boolean highlightdisablecolorbutton;
    /**
     * -1 means no custom background, so the layout's own background is kept.
     */
    public int buttonBackgroundId = -1;
    /**
     * -1 means the right image keeps the drawable it already has.
     */
    public int removeResourceId = -1;
    /**
     * Left empty by the first constructor, which sends binding to the plain style branch; the
     * second constructor sets it to "persistentFilter".
     */
    public String type = "";
    public String adapterType = "";


    /**
     * Leaves type empty and both resource ids at -1, so rows use the plain style with the layout's
     * default images. dataList must not be null, since addAll reads it.
     */
    public NearByFlexBoxAdapter(Context act, final INearByFlexBoxAdapterListener<T> listener, List<T> dataList, boolean showRemove, boolean buttonClickable, boolean considerClickSelected, boolean highlightdisablecolorbutton) {
        this.activity = act;
        this.showRemove = showRemove;
        this.buttonClickable = buttonClickable;
        this.listener = listener;
        this.data = new ArrayList<>();
        this.data.addAll(dataList);
        this.considerClickSelected = considerClickSelected;
        this.highlightdisablecolorbutton = highlightdisablecolorbutton;
    }

    /**
     * Sets type to "persistentFilter", so adapterType then picks the look, compared ignoring case:
     * "selected" gives white text and a tick, any other value gives dark gray text and a plus.
     */
    public NearByFlexBoxAdapter(Context act, final INearByFlexBoxAdapterListener<T> listener, List<T> dataList, boolean showRemove, boolean buttonClickable, boolean considerClickSelected, boolean highlightdisablecolorbutton, int backgroundResource, int removeResourceId, String adapterType) {
        this.activity = act;
        this.showRemove = showRemove;
        this.buttonClickable = buttonClickable;
        this.listener = listener;
        this.data = new ArrayList<>();
        this.data.addAll(dataList);
        this.considerClickSelected = considerClickSelected;
        this.highlightdisablecolorbutton = highlightdisablecolorbutton;
        buttonBackgroundId = backgroundResource;
        this.removeResourceId = removeResourceId;
        this.type = "persistentFilter";
        this.adapterType = adapterType;
    }


    @Override
    public NearByButtonRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(activity).inflate(R.layout.near_by_list_item_view, parent, false);
        NearByButtonRecyclerViewHolder holder = new NearByButtonRecyclerViewHolder(rowView);
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(final NearByButtonRecyclerViewHolder holder, final int position) {
        // The position is read once here and reused by both click handlers below, so a click
        // reports the position the row had when it was bound.
        final int curPosition = holder.getBindingAdapterPosition();
        if(listener == null){
            return;
        }
        // The constructors and setData always assign a list, so this branch runs only if data was
        // set to null from outside; the listener's list is then used instead.
        if(data == null) {
            data = listener.getDataList();
            if(data == null){
                return;
            }
        }
        if(data.size() < curPosition){
            return;
        }
        String title = listener.getTitle(data, curPosition);
        holder.titleHolder.setText(title);

        // Sets the enabled state and the right image's visibility, but the style branch below
        // overrides that visibility. For example, showRemove true with "persistentFilter" still
        // ends with the right image hidden.
        if (showRemove) {
            holder.titleHolder.setEnabled(false);
            holder.itemHolder.setEnabled(false);
            holder.leftImageHolder.setEnabled(false);
            holder.rightImageHolder.setVisibility(View.VISIBLE);
        } else {
            holder.titleHolder.setEnabled(true);
            holder.itemHolder.setEnabled(true);
            holder.leftImageHolder.setEnabled(true);
            holder.rightImageHolder.setVisibility(View.GONE);
        }

        if (type.equalsIgnoreCase("persistentFilter")) {
            if (adapterType.equalsIgnoreCase("selected")) {
                holder.titleHolder.setTextColor(activity.getResources().getColor(R.color.color_white));
                holder.leftImageHolder.setImageResource(R.drawable.ic_right_tick);
            } else {
                holder.titleHolder.setTextColor(activity.getResources().getColor(R.color.color_m_dark_gray));
                holder.leftImageHolder.setImageResource(R.drawable.ic_plus);
            }
            holder.leftImageHolder.setVisibility(View.VISIBLE);
            holder.rightImageHolder.setVisibility(View.GONE);
        } else {
            holder.leftImageHolder.setVisibility(View.GONE);
            holder.rightImageHolder.setVisibility(View.VISIBLE);
            holder.titleHolder.setTextColor(activity.getResources().getColor(R.color.color_m_dark_gray));
            // With -1 the right image keeps whatever drawable it had from the layout or an earlier
            // bind.
            if (removeResourceId != -1) {
                holder.rightImageHolder.setImageResource(removeResourceId);
            }
        }

        String titleExtraInfo = listener.getTitleExtraInfo(data, curPosition);
        // A null or empty extra text hides its view with GONE, so it takes no space in the row.
        if(Utils.isNullOrEmpty(titleExtraInfo)){
            holder.titleExtraInfoHolder.setVisibility(View.GONE);
        }
        else{
            holder.titleExtraInfoHolder.setVisibility(View.VISIBLE);
            holder.titleExtraInfoHolder.setText(titleExtraInfo);
        }

        // Runs after the remove-mode step, so it re-enables the title, row and left image even
        // when showRemove disabled them.
        if (highlightdisablecolorbutton) {
            holder.titleHolder.setEnabled(true);
            holder.itemHolder.setEnabled(true);
            holder.leftImageHolder.setEnabled(true);
        }

        // Highlight is asked for separately for each view, so the listener is called three times
        // per bind.
        holder.itemHolder.setSelected(listener.isNeedHighlight(data, curPosition));
        holder.leftImageHolder.setSelected(listener.isNeedHighlight(data, curPosition));
        holder.rightImageHolder.setSelected(listener.isNeedHighlight(data, curPosition));

        if(buttonClickable) {
            holder.itemHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The title and left image take the opposite of the row's current state before
                    // the row itself flips, so all three end up equal. For example, an unselected
                    // row becomes selected everywhere and the listener gets true. Without this
                    // flag the listener receives the unchanged current state.
                    if(considerClickSelected){
                        holder.titleHolder.setSelected(!v.isSelected());
                        holder.leftImageHolder.setSelected(!v.isSelected());
                        v.setSelected(!v.isSelected());
                    }
                    listener.buttonClicked(data, curPosition, v.isSelected());
                }
            });
        }

        // Attached on every bind whether or not the image is visible. It only reports the removal
        // request; changing the list is left to the listener.
        holder.rightImageHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.buttonRemoveClicked(data, curPosition);
            }
        });

        // Applied last, so it replaces the layout background on every bind.
        if (buttonBackgroundId != -1) {
            holder.itemHolder.setBackgroundResource(buttonBackgroundId);
        }


    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Copies the list, so later edits to the caller's list do not reach the rows without another
     * call. notifyDataSetChanged then redraws every row.
     */
    public void setData(List<T> datatList){
        this.data = new ArrayList<>();
        this.data.addAll(datatList);
        notifyDataSetChanged();
    }
}
