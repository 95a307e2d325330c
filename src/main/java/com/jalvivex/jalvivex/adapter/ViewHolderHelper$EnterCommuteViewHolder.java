package com.jalvivex.jalvivex.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.fragment.SearchUIHelper;
import com.jalvivex.jalvivex.widget.JalvivexEditTextWithFont;

/**
 * Holds the views of one commute-entry row. geoAdapter is never set here, so it stays null until
 * the binding code assigns it.
 */
public class ViewHolderHelper$EnterCommuteViewHolder extends RecyclerView.ViewHolder {
     public TextView addCommute;
     public JalvivexEditTextWithFont enterCommute;
     public ImageView clearCommute;
     public SearchUIHelper.NoFilterJalvivexMagicBaseAdapter geoAdapter;
     public View enterCoomuteItemHolder;

    public ViewHolderHelper$EnterCommuteViewHolder(View itemView) {
        super(itemView);
        addCommute=itemView.findViewById(R.id.dpp_add_commute);
        enterCommute=itemView.findViewById(R.id.dpp_enter_commute_input_holder);
        clearCommute=itemView.findViewById(R.id.dpp_commute_text_clear);
        // The whole row view is kept as the holder itself, unlike the other fields, which are
        // looked up by id inside it.
        enterCoomuteItemHolder=itemView;
    }
}
