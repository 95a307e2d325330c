/*
 * Shows a list of ClimateInfo entries in a RecyclerView, one row per entry. Each row has a title,
 * a level text and a circular progress ring filled to the entry's score out of 100. During
 * binding, the ring's colour pair is picked from the score in one of three bands. Tapping a row's
 * tooltip icon calls initPopupWindow, which builds a new PopupWindow under that icon holding the
 * entry's description on every tap.
 */
package com.jalvivex.jalvivex.adapter;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.activity.BaseActivity;
import com.jalvivex.jalvivex.circularprogressindicator.CircularProgressIndicator;
import com.jalvivex.jalvivex.models.ClimateInfo;
import com.jalvivex.jalvivex.system.JalvivexSystem;
import com.jalvivex.jalvivex.widget.TextViewWithFont;

import java.util.List;

public class ClimateContentAdatper extends RecyclerView.Adapter<ClimateContentAdatper.ViewHolder> {
    public BaseActivity context;
    /**
     * Read by index on each bind and on each tooltip tap, so its entries must stay in step with
     * the rows RecyclerView has been told about.
     */
    public List<ClimateInfo> climateContent;
    public String version;

    public ClimateContentAdatper(BaseActivity context, List<ClimateInfo> climateContent, String version) {
        this.context = context;
        this.climateContent = climateContent;
        this.version = version;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_climate_content, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.title.setText(climateContent.get(position).getTitle());
        holder.level.setText(climateContent.get(position).getLevel());
        holder.circularProgress.setCurrentProgress(climateContent.get(position).getScore());
        holder.circularProgress.setProgressStrokeCap(1);
        // When tapped, the listener finds the row through holder.getAdapterPosition() rather than
        // the position captured at bind time, so a recycled or shifted holder shows the
        // description of the entry it currently displays.
        holder.tooltip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopupWindow(holder.tooltip, climateContent.get(holder.getAdapterPosition()).getDescription());
            }
        });

        holder.circularProgress.setMaxProgress(100.0);

        // Colour bands by score: above 51 uses color_f6dcd6 with color_d92766, above 34 up to 51
        // uses color_fcf4e0 with color_eab529, and anything lower uses color_ddeae7 with
        // color_156959. For example, 60 falls in the first band, 51 and 40 in the second, and 34
        // in the third.
        if (climateContent.get(position).getScore() > 51) {
            holder.circularProgress.setProgressBackgroundColor(context.getColor(R.color.color_f6dcd6));
            holder.circularProgress.setProgressColor(context.getColor(R.color.color_d92766));
        } else if (climateContent.get(position).getScore() <= 51 && climateContent.get(position).getScore() > 34) {
            holder.circularProgress.setProgressBackgroundColor(context.getColor(R.color.color_fcf4e0));
            holder.circularProgress.setProgressColor(context.getColor(R.color.color_eab529));
        } else {
            holder.circularProgress.setProgressBackgroundColor(context.getColor(R.color.color_ddeae7));
            holder.circularProgress.setProgressColor(context.getColor(R.color.color_156959));
        }
    }

    public final void initPopupWindow(View anchorView, String description) {
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.layout_climate_popup, null);
        TextView info = contentView.findViewById(R.id.question_info);
        // The text is capped at 80% of the display width and the popup is shifted right by 10% of
        // it; on a 1080 px wide display that is 864 px and 108 px.
        info.setMaxWidth((int) (JalvivexSystem.getDisplayWidth(context) * 0.80));
        info.setText(description);
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int xOff = (int) (JalvivexSystem.getDisplayWidth(context) * 0.10);
        int yOff = 0;
        popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(), ""));
        // Touches outside the popup dismiss it; the adapter keeps no reference to the popup, so it
        // never closes the popup itself.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setElevation(10f);
        popupWindow.showAsDropDown(anchorView, xOff, yOff);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return climateContent != null ? climateContent.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextViewWithFont title, level;
        public CircularProgressIndicator circularProgress;
        public ImageView tooltip;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.txt_title);
            level = itemView.findViewById(R.id.txt_level);
            circularProgress = itemView.findViewById(R.id.circular_progress);
            tooltip = itemView.findViewById(R.id.tt_description);
        }
    }
}
