/*
 * Fills a list with market-statistics cells. Each element of the data list is a
 * MarketStasticsTableData whose header and sub-header are shown in a colour chosen by its type.
 * getView and getCount read the tableDatalist field, which setData can replace, rather than the
 * list held by ArrayAdapter itself.
 */
package com.jalvivex.jalvivex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.models.MarketStasticsTableData;

import java.util.ArrayList;

public class MarketStatisticsTableDataAdapter  extends ArrayAdapter
{
    public Context context;
    public ArrayList<Object>  tableDatalist;

    /**
     * Replaces only the field read by getView and getCount. The superclass keeps the constructor's
     * list, and no change is notified here.
     */
    public void setData(ArrayList<Object>  arrayTableDataList) {
        this.tableDatalist = arrayTableDataList;
    }

    public MarketStatisticsTableDataAdapter(Context context, int resource, int textViewResourceId, int monthWiseResource, ArrayList<Object> quarterWiseStatisticsData) {
        super(context, resource, textViewResourceId, quarterWiseStatisticsData);
        this.context = context;
        this.tableDatalist = quarterWiseStatisticsData;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass view is built and then discarded. Every call inflates a fresh layout and
        // ignores convertView, so no row view is reused.
        super.getView(position, convertView, parent);

        TextView textViewCurrentPropertyHeader;
        TextView textViewCurrentPropertySubHeader;

        View dataLayoutView = LayoutInflater.from(context).inflate(R.layout.layout_marketstastics_table_data_item, null);

        textViewCurrentPropertyHeader = dataLayoutView.findViewById(R.id.dpp_market_statistics_table_data_header);
        textViewCurrentPropertySubHeader = dataLayoutView.findViewById(R.id.dpp_market_statistics_table_data_subheader);
        // Elements must be MarketStasticsTableData, or the cast throws ClassCastException. The
        // types "City", "CurrentProperty", "ZIP Code" and "Neighborhood" each pick a colour and
        // are matched exactly and case-sensitively, so a type such as "zip code" falls to mustard.
        // A null type throws NullPointerException in the switch.
        switch (((MarketStasticsTableData) tableDatalist.get(position)).getType()) {
            case "City":
                textViewCurrentPropertyHeader.setTextColor(context.getResources().getColor(R.color.color_primary_highlight_color));
                textViewCurrentPropertySubHeader.setTextColor(context.getResources().getColor(R.color.color_primary_highlight_color));
                break;
            case "CurrentProperty":
                textViewCurrentPropertyHeader.setTextColor(context.getResources().getColor(R.color.color_secondary_highlight_color));
                textViewCurrentPropertySubHeader.setTextColor(context.getResources().getColor(R.color.color_secondary_highlight_color));
                break;
            case "ZIP Code":
                textViewCurrentPropertyHeader.setTextColor(context.getResources().getColor(R.color.color_aubergine));
                textViewCurrentPropertySubHeader.setTextColor(context.getResources().getColor(R.color.color_aubergine));
                break;
            case "Neighborhood":
                textViewCurrentPropertyHeader.setTextColor(context.getResources().getColor(R.color.color_primary_color));
                textViewCurrentPropertySubHeader.setTextColor(context.getResources().getColor(R.color.color_primary_color));
                break;
            default:
                textViewCurrentPropertyHeader.setTextColor(context.getResources().getColor(R.color.color_mustard));
                textViewCurrentPropertySubHeader.setTextColor(context.getResources().getColor(R.color.color_mustard));
                break;
        }


        textViewCurrentPropertyHeader.setText(((MarketStasticsTableData) tableDatalist.get(position)).getHeader());
        textViewCurrentPropertySubHeader.setText(((MarketStasticsTableData) tableDatalist.get(position)).getSubHeader());


        return dataLayoutView;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        if (tableDatalist != null)
            return tableDatalist.size();
        else
            return 0;

    }
}
