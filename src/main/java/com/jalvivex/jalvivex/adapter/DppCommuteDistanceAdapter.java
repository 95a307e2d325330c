/*
 * Lists commute distances to a DPP's nearby cities (getSeoNearbyCity) as a header row, one row per
 * shown city and an optional footer link. Only the first DEFAULT_SHOW_ITEM_COUNT cities are shown
 * until a session flag for the section is on. Tapping the footer toggles that flag and expands the
 * list. showNumberOfCount drives getItemCount, getItemViewType and detectLargeText;
 * detectLargeText picks the longest shown city name for the dummy name views in the header and
 * every row.
 */
package com.jalvivex.jalvivex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.activity.BaseActivity;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.models.CommuteCityInfo;
import com.jalvivex.jalvivex.models.DppObject;

import java.util.List;

import will.android.library.Utils;

public class DppCommuteDistanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static int DEFAULT_SHOW_ITEM_COUNT = 4;
    public final int TYPE_HEADER = 0;
    public final int TYPE_ITEMS = 1;
    public final int TYPE_FOOTER = 2;

    public final BaseActivity context;
    public final DppObject dppObject;
    public final List<CommuteCityInfo> arrayList;
    /**
     * Number of city rows shown; city rows occupy positions 1 to showNumberOfCount, so the footer,
     * when present, sits at showNumberOfCount + 1.
     */
    public int showNumberOfCount;

    /**
     * Upper-cased longest display name among the shown cities, written into every dummy name view;
     * it stays empty when no shown city has a non-empty name.
     */
    public String dummyData = "";

    public DppCommuteDistanceAdapter(BaseActivity context, DppObject dpp) {
        this.showNumberOfCount = DEFAULT_SHOW_ITEM_COUNT;
        this.context = context;
        this.arrayList = dpp.getSeoNearbyCity();
        this.dppObject = dpp;
        // 2097152L is the session flag of the commute section
        if (JalvivexSession.getInstance(context).isShowAllDataSectionForDPP(2097152L) || showNumberOfCount > arrayList.size()) {
            showNumberOfCount = arrayList.size();
        }

        detectLargeText();
    }

    /**
     * Scans only the first showNumberOfCount cities and keeps the first name of greatest length,
     * so Austin, San Marcos and Kyle yield SAN MARCOS. It must run again whenever
     * showNumberOfCount changes, as showAllData and reload do.
     */
    public final void detectLargeText() {
        if (arrayList != null) {
            dummyData = "";
            int i = 0;
            for (CommuteCityInfo item : arrayList) {
                if (i++ >= showNumberOfCount) break;
                if (!Utils.isNullOrEmpty(item.getDisplayName()) && dummyData.length() < item.getDisplayName().length()) {
                    dummyData = item.getDisplayName().toUpperCase();
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(context).inflate(R.layout.dpp_commute_title, parent, false);
            return new CommuteDistanceHeaderViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(context).inflate(R.layout.dpp_commute_fotter, parent, false);
            return new CommuteDistanceFooterViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.dpp_commute_item, parent, false);
            return new CommuteDistanceItemViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Row type and city index come from the holder's binding position rather than the position
        // argument; the city index is that position minus one, to skip the header.
        final int pos = holder.getBindingAdapterPosition();
        if (getItemViewType(pos) == TYPE_HEADER) {
            CommuteDistanceHeaderViewHolder headerViewHolder = (CommuteDistanceHeaderViewHolder) holder;
            headerViewHolder.dummyCommuteName.setText(dummyData);
        } else if (getItemViewType(pos) == TYPE_FOOTER) {
            CommuteDistanceFooterViewHolder fooHeaderViewHolder = (CommuteDistanceFooterViewHolder) holder;
            fooHeaderViewHolder.link.setText(context.getString(R.string.dpp_commute_show_all_data, dppObject.getAddress()));
            fooHeaderViewHolder.link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Setting the session flag makes getItemCount drop the footer, and showAllData
                    // then widens showNumberOfCount to the full list and redraws.
                    JalvivexSession.getInstance(context).toggleShowAllDataSectionForDPP(2097152L);
                    showAllData();
                }
            });
        } else {
            int index = pos - 1;
            CommuteCityInfo model = arrayList.get(index);

            final CommuteDistanceItemViewHolder commuteDistanceitemViewHolder = (CommuteDistanceItemViewHolder) holder;

            commuteDistanceitemViewHolder.distance.setText(model.getDistance());
            commuteDistanceitemViewHolder.commuteName.setText(model.getDisplayName());
            commuteDistanceitemViewHolder.dummyCommuteName.setText(dummyData);
            commuteDistanceitemViewHolder.minInCar.setText(model.getCarCommute());
            commuteDistanceitemViewHolder.contentHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            // The divider is hidden only after the last city of the whole list, so in a collapsed
            // list the last shown row still has one.
            if (index == arrayList.size() - 1) {
                commuteDistanceitemViewHolder.dividerView.setVisibility(View.GONE);
            } else {
                commuteDistanceitemViewHolder.dividerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // With the section expanded there is no footer, so 10 cities give 11 rows. Collapsed with
        // the default of 4, they give 6 rows: the header at 0, cities at 1 to 4 and the footer at
        // 5.
        if (JalvivexSession.getInstance(context).isShowAllDataSectionForDPP(2097152L)) {
            return 1 + showNumberOfCount;
        }
        return 2 + showNumberOfCount;
    }

    /**
     * Any position above showNumberOfCount maps to the footer; getItemCount never reports more
     * than one such position.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        } else if (position > showNumberOfCount) {
            return TYPE_FOOTER;
        }

        return TYPE_ITEMS;
    }

    /**
     * Expands to the full list, recomputes the dummy name over the added cities and redraws every
     * row.
     */
    public void showAllData() {
        showNumberOfCount = arrayList.size();
        detectLargeText();
        notifyDataSetChanged();
    }

    public void reload() {
        detectLargeText();
        notifyDataSetChanged();
    }

    public class CommuteDistanceFooterViewHolder extends RecyclerView.ViewHolder {
        public TextView link;

        public CommuteDistanceFooterViewHolder(View itemView) {
            super(itemView);
            this.link = itemView.findViewById(R.id.dpp_commute_fotter_holder);
        }
    }

    /**
     * Only dummyCommuteName is written during binding; the other header views keep their layout
     * contents.
     */
    public class CommuteDistanceHeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView commuteName;
        public TextView distance;
        public TextView minInCar;
        public TextView dummyCommuteName;

        public CommuteDistanceHeaderViewHolder(View itemView) {
            super(itemView);
            this.commuteName = itemView.findViewById(R.id.dpp_commute_title_city);
            this.dummyCommuteName = itemView.findViewById(R.id.dpp_commute_title_city_dummy);
            this.distance = itemView.findViewById(R.id.dpp_commute_title_distance);
            this.minInCar = itemView.findViewById(R.id.dpp_commute_title_by_car);
        }
    }

    public class CommuteDistanceItemViewHolder extends RecyclerView.ViewHolder {
        public TextView commuteName;
        public TextView dummyCommuteName;
        public TextView distance;
        public TextView minInCar;
        public LinearLayout contentHolder;
        public View dividerView;

        public CommuteDistanceItemViewHolder(View itemView) {
            super(itemView);
            this.commuteName = itemView.findViewById(R.id.dpp_commute_item_name);
            this.dummyCommuteName = itemView.findViewById(R.id.dpp_commute_item_name_dummy);
            this.distance = itemView.findViewById(R.id.dpp_commute_item_distance);
            this.minInCar = itemView.findViewById(R.id.dpp_commute_item_by_car);
            this.contentHolder = itemView.findViewById(R.id.dpp_commute_item_content);
            this.dividerView = itemView.findViewById(R.id.dpp_commute_item_divider);
        }
    }
}
