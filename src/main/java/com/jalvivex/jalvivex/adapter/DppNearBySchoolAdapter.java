/*
 * Lists a DPP's nearby schools below a header row, showing rating, name, type, level and review
 * count for each school. Each row sits one position after its list index because position 0 is the
 * header. Tapping a school logs a link-tap event through FirebaseHelper. It then pushes a
 * DspFragment for that school onto the hosting BaseActivity, passing the DPP and the search
 * activity type given at construction.
 */
package com.jalvivex.jalvivex.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.activity.BaseActivity;
import com.jalvivex.jalvivex.common.Utils;
import com.jalvivex.jalvivex.enumType.SearchActivityType;
import com.jalvivex.jalvivex.fragment.DspFragment;
import com.jalvivex.jalvivex.models.DppObject;
import com.jalvivex.jalvivex.models.NearbySchools;
import com.jalvivex.jalvivex.widget.FirebaseHelper;

import java.util.List;

import will.android.library.Logs;

public class DppNearBySchoolAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final int TYPE_HEADER = 0;
    public final int TYPE_ITEMS = 1;
    public BaseActivity context;
    /**
     * Taken from the DPP once at construction; getItemCount reads its size on every call.
     */
    public List<NearbySchools> arrayList;
    public DppObject dppObject;
    public SearchActivityType searchActivityType;

    public DppNearBySchoolAdapter(BaseActivity context, DppObject dpp, SearchActivityType activityType) {
        this.context = context;
        this.arrayList = dpp.getNearbySchools();
        this.dppObject = dpp;
        this.searchActivityType = activityType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(context).inflate(R.layout.dpp_nearby_school_title, parent, false);
            return new NearBySchoolHeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.dsp_nearby_school_item, parent, false);
            return new NearBySchoolItemViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // pos starts as the binding position for the type check and is then decremented into a
        // list index. adapterPosition keeps the row position and itemPosition keeps the list index
        // for the click handler.
        int pos = holder.getBindingAdapterPosition();
        if (getItemViewType(pos) != TYPE_HEADER) {
            final int adapterPosition = pos;
            pos--;
            final NearBySchoolItemViewHolder nearByItemHolder = (NearBySchoolItemViewHolder) holder;
            // A null rating or the string 0 shows the capital_nr text, and any other value is
            // shown as is. The background colour is still computed from the raw rating, including
            // null, once for the debug log and once for the view.
            nearByItemHolder.rating.setText((arrayList.get(pos).getRating() == null || arrayList.get(pos).getRating().equals("0")) ? context.getString(R.string.capital_nr) : arrayList.get(pos).getRating());
            Logs.D("Background", "" + DspFragment.getRatingColor(context, arrayList.get(pos).getRating()));
            nearByItemHolder.rating.setBackgroundColor(DspFragment.getRatingColor(context, arrayList.get(pos).getRating()));
            nearByItemHolder.schoolName.setText(arrayList.get(pos).getName());
            // A null type becomes an empty string before capitalisation.
            nearByItemHolder.schoolType.setText(Utils.makeInitialCapital(arrayList.get(pos).getType() != null ? arrayList.get(pos).getType() : ""));
            nearByItemHolder.grade.setText(arrayList.get(pos).getLevel());
            nearByItemHolder.reviews.setText(arrayList.get(pos).getReviewCount());

            final int itemPosition = pos;

            nearByItemHolder.contentHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    FirebaseHelper.mergeScreenName(context, bundle, dppObject);
                    // The tracked link name uses the row position, so the first school is reported
                    // with 1, not 0.
                    bundle.putString(context.getString(R.string.para_link_name), context.getString(R.string.value_assign_schools_item, String.valueOf(adapterPosition)));
                    bundle.putString(context.getString(R.string.para_link_module), context.getString(R.string.value_assigned_schools));
                    bundle.putString(context.getString(R.string.para_link_type), context.getString(R.string.value_image));
                    FirebaseHelper.EventTrack(context, context.getString(R.string.event_link_tap), bundle);
                    // The school id and distance come from the list index captured when the row
                    // was bound.
                    DspFragment schFrag = DspFragment.Instance(context, dppObject, arrayList.get(itemPosition).getId(), arrayList.get(itemPosition).getDistance(), true, searchActivityType);
                    context.PushFragment(schFrag, DspFragment.class.getName());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One header row plus one row per school, so an empty list still shows the header.
        return 1 + arrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_ITEMS;
    }

    /**
     * The header binds no data; its layout is shown as inflated.
     */
    public class NearBySchoolHeaderViewHolder extends RecyclerView.ViewHolder {

        public NearBySchoolHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class NearBySchoolItemViewHolder extends RecyclerView.ViewHolder {
        public TextView schoolName;
        public TextView schoolType;
        public TextView rating;
        public TextView grade;
        public TextView reviews;
        public RelativeLayout contentHolder;

        public NearBySchoolItemViewHolder(View itemView) {
            super(itemView);
            this.schoolName = itemView.findViewById(R.id.item_dppnearbyschool_name_holder);
            this.schoolType = itemView.findViewById(R.id.item_dppnearbyschool_type_holder);
            this.rating = itemView.findViewById(R.id.item_dppnearbyschool_rating_holder);
            this.grade = itemView.findViewById(R.id.item_dppnearbyschool_grade);
            this.reviews = itemView.findViewById(R.id.item_dppnearbyschool_reviews);
            this.contentHolder = itemView.findViewById(R.id.dpp_school_content_holder);
        }
    }
}
