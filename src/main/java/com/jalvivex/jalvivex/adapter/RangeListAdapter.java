/*
 * Lists string options and highlights the row at currentSelectedValueIndex by filling the
 * selected_value_dot string resource with the text and the primary color, then parsing it as HTML.
 * All other rows get plain text. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.jalvivex.jalvivex.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.widget.TextViewWithFont;

public class RangeListAdapter extends ArrayAdapter<String> {
    public Context context;
    /**
     * Index of the highlighted row; a value outside the list's range highlights no row.
     */
    public int currentSelectedValueIndex;

    public RangeListAdapter(Context context, String[] stateList, int currentSelectedValueIndex) {
        super(context, R.layout.layout_listview, stateList);
        this.context = context;
        this.currentSelectedValueIndex = currentSelectedValueIndex;
    }


    public void setCurrentSelectedValueIndex(int currentSelectedValueIndex) {
        this.currentSelectedValueIndex = currentSelectedValueIndex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        String text = getItem(position);

        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.layout_listview, parent, false);
            viewHolder.value = (TextViewWithFont) convertView.findViewById(android.R.id.text1);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (position == this.currentSelectedValueIndex) {
            String replacedText = text;
            // The color int is appended to "" and becomes signed decimal text, which is negative
            // for any fully opaque color because its alpha byte is 0xFF.
            String htmlString = context.getString(R.string.selected_value_dot, replacedText, context.getResources().getColor(R.color.color_primary_color)+"");
            viewHolder.value.setText(Html.fromHtml(htmlString));
        } else {
            // Plain text also replaces any highlight left on a recycled row.
            viewHolder.value.setText(text);
        }

        return convertView;
    }

    public class ViewHolder {
        public TextViewWithFont value;
    }
}
