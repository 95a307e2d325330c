/*
 * Shows tour dates as selectable tiles, each entry an underscore-separated string whose first
 * three parts fill the day, date and month labels. selectedPosition marks the highlighted tile,
 * which gets a bold day and month on a grey bordered background. A tap moves the highlight, stores
 * the tapped entry in dateSelectedforScheduleTour, reports the index to the
 * IScheduleTourOnClickListener and redraws the whole list. The two typefaces are loaded when a
 * holder is created and are shared by every bind.
 */
package com.jalvivex.jalvivex.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.activity.BaseActivity;
import com.jalvivex.jalvivex.fragment.DppFragment;
import com.jalvivex.jalvivex.fragment.listener.IScheduleTourOnClickListener;
import com.jalvivex.jalvivex.models.DppObject;
import com.jalvivex.jalvivex.widget.TextViewWithFont;

import java.util.ArrayList;

public class GoTourDatesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public BaseActivity context;
    public boolean isNavigate = false;
    /**
     * Starts at 0, so the first date is highlighted before any tap; dateSelectedforScheduleTour
     * stays empty until a tap or its setter fills it.
     */
    public int selectedPosition = 0;
    public String dateSelectedforScheduleTour = "";
    public ArrayList<String> tourDateRaArrayList;
    public String scheduleViewType;
    public DppObject dppObject;
    public DppFragment dppFragment;
    public IScheduleTourOnClickListener onClickScheduleTourListener;
    public Typeface typefaceBold;
    public Typeface typefaceNormal;

    public GoTourDatesAdapter(BaseActivity context, ArrayList tourDateRaArrayList, String scheduleViewType, DppObject mDppObject, DppFragment dppFragment, IScheduleTourOnClickListener mContactAgentOnClickListener) {
        this.context = context;
        this.tourDateRaArrayList = tourDateRaArrayList;
        this.scheduleViewType = scheduleViewType;
        this.dppObject = mDppObject;
        this.dppFragment = dppFragment;
        this.onClickScheduleTourListener = mContactAgentOnClickListener;
    }

    public String getDateSelectedforScheduleTour() {
        return dateSelectedforScheduleTour;
    }

    public void setDateSelectedforScheduleTour(final String dateSelectedforScheduleTour) {
        this.dateSelectedforScheduleTour = dateSelectedforScheduleTour;
    }

    public void setScheduleViewType(String scheduleViewType) {
        this.scheduleViewType = scheduleViewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.dpp_go_tour_date_layout, viewGroup, false);
        // Both fonts are loaded again for every new holder. onBindViewHolder reads these fields,
        // and RecyclerView creates a holder before binding it, so they are set by then.
        typefaceBold = ResourcesCompat.getFont(context, R.font.twk_lausanne_750_bold);
        typefaceNormal = ResourcesCompat.getFont(context, R.font.twk_lausanne_300);
        return new ViewGoTourDatesItem(itemView);
    }

    /**
     * Each entry is split on "_" once per label: an entry "a_b_c" sets day to a, date to b and
     * month to c. Parts after the third are ignored, and an entry with fewer than three parts
     * throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            ((ViewGoTourDatesItem) holder).day.setText(tourDateRaArrayList.get(position).split("_")[0]);
            ((ViewGoTourDatesItem) holder).date.setText(tourDateRaArrayList.get(position).split("_")[1]);
            ((ViewGoTourDatesItem) holder).month.setText(tourDateRaArrayList.get(position).split("_")[2]);
            if(position == selectedPosition) {
                ((ViewGoTourDatesItem) holder).dppGoTourholder.setBackground(context.getDrawable(R.drawable.bg_light_grey_colour_dark_grey_boarder_8));
                ((ViewGoTourDatesItem) holder).day.setTypeface(typefaceBold);
                ((ViewGoTourDatesItem) holder).month.setTypeface(typefaceBold);
            } else {
                ((ViewGoTourDatesItem) holder).dppGoTourholder.setBackground(context.getDrawable(R.drawable.bg_white_primary_colour_no_boarder_8));
                ((ViewGoTourDatesItem) holder).day.setTypeface(typefaceNormal);
                ((ViewGoTourDatesItem) holder).month.setTypeface(typefaceNormal);
            }

        ((ViewGoTourDatesItem)holder).dppGoTourholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index is read from the holder at tap time, not taken from the bound
                // position. The full refresh is what clears the highlight on the previously
                // selected tile.
                selectedPosition = holder.getAdapterPosition();
                dateSelectedforScheduleTour = tourDateRaArrayList.get(holder.getAdapterPosition());
                onClickScheduleTourListener.updateScheduleTourTime(holder.getAdapterPosition());
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no tiles.
        if(tourDateRaArrayList != null) {
           return tourDateRaArrayList.size();
        } else
            return 0;
    }

    /**
     * Holds the three labels and the tappable background of one date tile, looked up once per
     * inflated view.
     */
    public class ViewGoTourDatesItem  extends RecyclerView.ViewHolder {
        public TextViewWithFont day;
        public TextViewWithFont date;
        public TextViewWithFont month;
        public RelativeLayout dppGoTourholder;

        public ViewGoTourDatesItem(View itemView) {
            super(itemView);
            day = (TextViewWithFont) itemView.findViewById(R.id.dpp_go_tour_day);
            date = (TextViewWithFont) itemView.findViewById(R.id.dpp_go_tour_date);
            month = (TextViewWithFont) itemView.findViewById(R.id.dpp_go_tour_month);
            dppGoTourholder = (RelativeLayout) itemView.findViewById(R.id.dpp_go_tour_holder);
        }
    }
}
