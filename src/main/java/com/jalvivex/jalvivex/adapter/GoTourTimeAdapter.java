/*
 * Shows tour times as selectable tiles, one string per entry, with selectedPosition marking the
 * tile drawn bold on a grey bordered background. A tap moves the highlight, stores the tapped
 * string in timeSelectedforScheduleTour and redraws the list; unlike the date list, it does not
 * call the IScheduleTourOnClickListener. Callers can preset the highlight with setSelectedPosition
 * and swap the entries with addList.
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

public class GoTourTimeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public BaseActivity context;
    public boolean isNavigate = false;
    /**
     * Starts at 0, so the first time stays highlighted until a tap or setSelectedPosition changes
     * it; the stored time string stays empty until a tap or its setter fills it.
     */
    public int selectedPosition = 0;
    public String timeSelectedforScheduleTour = "";
    public ArrayList<String> tourTimeRaArrayList;
    public String scheduleViewType;
    public DppObject dppObject;
    public DppFragment dppFragment;
    public IScheduleTourOnClickListener onClickScheduleTourListener;
    public Typeface typefaceBold;
    public Typeface typefaceNormal;
    public GoTourTimeAdapter(BaseActivity context, ArrayList tourTimeRaArrayList, String scheduleViewType, DppObject mDppObject, DppFragment dppFragment, IScheduleTourOnClickListener mContactAgentOnClickListener) {
        this.context = context;

        this.tourTimeRaArrayList = tourTimeRaArrayList;
        this.scheduleViewType = scheduleViewType;
        this.dppObject = mDppObject;
        this.dppFragment = dppFragment;
        this.onClickScheduleTourListener = mContactAgentOnClickListener;
    }

    public String getTimeSelectedforScheduleTour() {
        return timeSelectedforScheduleTour;
    }

    public void setTimeSelectedforScheduleTour(final String timeSelectedforScheduleTour) {
        this.timeSelectedforScheduleTour = timeSelectedforScheduleTour;
    }

    /**
     * Only changes the field; the highlight moves on the next redraw.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    /**
     * Empties the list object currently held, which may be the same object passed to the
     * constructor or to a previous addList, then adopts timeList. Nothing is redrawn here, so the
     * caller must trigger a refresh.
     */
    public void addList(ArrayList<String> timeList) {
        this.tourTimeRaArrayList.clear();
        this.tourTimeRaArrayList = timeList;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.dpp_go_tour_time_layout, viewGroup, false);
        // Fonts are reloaded for each new holder and shared through these fields by every bind.
        typefaceBold = ResourcesCompat.getFont(context, R.font.twk_lausanne_750_bold);
        typefaceNormal = ResourcesCompat.getFont(context, R.font.twk_lausanne_300);
        return new ViewGoTourDatesItem(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if(position == selectedPosition) {
            ((ViewGoTourDatesItem) holder).dppGoTourholder.setBackground(context.getDrawable(R.drawable.bg_light_grey_colour_dark_grey_boarder_40));
            ((ViewGoTourDatesItem) holder).time.setTypeface(typefaceBold);
        } else {
            ((ViewGoTourDatesItem) holder).dppGoTourholder.setBackground(context.getDrawable(R.drawable.bg_white_primary_colour_no_boarder_40));
            ((ViewGoTourDatesItem) holder).time.setTypeface(typefaceNormal);
        }
        ((ViewGoTourDatesItem) holder).time.setText(tourTimeRaArrayList.get(position));

        ((ViewGoTourDatesItem)holder).dppGoTourholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index is read from the holder at tap time. The full refresh is what removes
                // the highlight from the previously selected tile.
                selectedPosition = holder.getAdapterPosition();
                timeSelectedforScheduleTour = tourTimeRaArrayList.get(holder.getAdapterPosition());
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no tiles.
        if(tourTimeRaArrayList != null) {
           return tourTimeRaArrayList.size();
        } else
            return 0;
    }

    /**
     * Holds the time label and the tappable background of one time tile.
     */
    public class ViewGoTourDatesItem  extends RecyclerView.ViewHolder {
        public TextViewWithFont time;
        public RelativeLayout dppGoTourholder;

        public ViewGoTourDatesItem(View itemView) {
            super(itemView);
            time = (TextViewWithFont) itemView.findViewById(R.id.dpp_go_tour_time);
            dppGoTourholder = (RelativeLayout) itemView.findViewById(R.id.dpp_go_tour_holder);

        }
    }
}
