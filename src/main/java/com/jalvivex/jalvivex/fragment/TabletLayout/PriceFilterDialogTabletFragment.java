/*
 * Shows low and high price lists for the tablet filter, picking rental or sale resource arrays
 * from the session's isRental flag. Each list uses a RangeListAdapter whose highlighted row index
 * is stored in JalvivexSession. The last tapped row of each list is also saved to the "pricePref"
 * preferences for the other list's handler to compare against. Taps update the minimum or maximum
 * price on the search condition and post Bundles under "PriceFilterDialogKey" to the parent
 * fragment manager, with an action code: 3 when the view is built, 1 for a new minimum, 2 for a
 * new maximum and 4 when the fragment stops. A high-list tap also removes the fragment tagged
 * "priceDialog" from the activity.
 */
package com.jalvivex.jalvivex.fragment.TabletLayout;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.adapter.RangeListAdapter;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.common.Utils;
import com.jalvivex.jalvivex.fragment.JalvivexFragment;
import com.jalvivex.jalvivex.request.SearchCondition;

public class PriceFilterDialogTabletFragment extends JalvivexFragment  {

    public SearchCondition searchCondition;
    /**
     * Set in onAttach when the host implements the interface and cleared in onDetach; the
     * interface declares no methods, so it carries no callbacks.
     */
    public PriceFilterDialogTabletFragment.OnPriceSelectionListener priceSelectionListener;
    /**
     * RangeListAdapter takes the last selected index kept in JalvivexSession, so the highlighted
     * rows persist in the session and survive a rebuild of the view.
     */
    public RangeListAdapter lowListAdapter;
    /**
     * Assigned in onCreateView after the low-list listener is registered; the low handler reads it
     * only on a tap, which comes after onCreateView has returned.
     */
    public RangeListAdapter highListAdapter;
    /**
     * Holds the last tapped row of each list, read by the opposite list's handler with a default
     * of 0.
     */
    public SharedPreferences pref;
    public SharedPreferences.Editor editor;
    /**
     * Rows pair a numeric value at index 0 with a label at index 1; it is a field because the
     * low-list handler needs its length to highlight the last high row.
     */
    public String[][] arrayHighPrice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        searchCondition= JalvivexSession.getInstance(getActivity()).getSearchCondition();
        pref = getActivity().getSharedPreferences("pricePref", Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.layout_filter_tablet_range_item_price, container, false);

        getFragmentManager().findFragmentByTag("priceDialog");
        final ListView lowlistView = view.findViewById(R.id.lowlistView);
        final ListView highlistView = view.findViewById(R.id.highlistView);

        // One-element arrays so the anonymous listeners can write these positions while the
        // captured references stay effectively final.
        final int lowListViewSelectedPosition[] = new int[1];
        final int highListViewSelectedPosition[] = new int[1];

        // An isRental value of 1 selects the rent arrays; any other value selects the sale arrays.
        final String[][] arrayLowPrice = JalvivexSession.getInstance(getContext()).getSearchCondition().getIsRental()==1 ?
                com.jalvivex.jalvivex.common.Utils.getArrayFromResource(getContext(), R.array.show_price_low_rent) : com.jalvivex.jalvivex.common.Utils.getArrayFromResource(getContext(), R.array.show_price_low);
        String[] labels = new String[arrayLowPrice.length];
        int index = 0;
        for (String[] tup: arrayLowPrice) {
            labels[index++] = tup[1];
        }

        lowListAdapter = new RangeListAdapter(getActivity(), labels, JalvivexSession.getInstance(getActivity()).getLastSelectedLowPriceIndex());
        lowlistView .setAdapter(lowListAdapter);
        lowlistView.setSelection(0);

        // Action 3 is posted each time the view is created, before any tap, so the receiver learns
        // that the lists are being shown.
        Bundle result = new Bundle();
        result.putInt("PriceFilterDialogAction", 3);

        getParentFragmentManager().setFragmentResult("PriceFilterDialogKey",result);

        lowlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {




            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {

                // Both the session and the adapter get the new index, and notifyDataSetChanged
                // redraws the highlighted row.
                JalvivexSession.getInstance(getActivity()).setLastSelectedLowPriceIndex(position);
                lowListAdapter.setCurrentSelectedValueIndex(position);
                lowListAdapter.notifyDataSetChanged();

                highListViewSelectedPosition[0]= pref.getInt("highlistViewselectedPosition", 0);
                if (position>highListViewSelectedPosition[0]){
                    highlistView.setSelection(highListViewSelectedPosition[0]);
                }else {
                    highlistView.setSelection(position-1);
                }

                // Parsed from the row's value column; a non-numeric entry would throw
                // NumberFormatException here.
                final int lowValue = Integer.parseInt(arrayLowPrice[position][0]);

                highlistView.setSelection(position-1);
                lowListViewSelectedPosition[0]= position;
                editor = pref.edit();
                editor.putInt("lowlistViewselectedPosition", lowListViewSelectedPosition[0]);
                editor.commit();
                String title="";
                // A maximum of 0 means no upper bound. For example, with maximum 300000 and a
                // tapped minimum of 400000, the minimum becomes 400000, the maximum becomes 0, the
                // title is the tapped label, and the high list highlights its last row.
                if (lowValue > searchCondition.getMaxPrice() && searchCondition.getMaxPrice() != 0) {
                    // The new minimum exceeds the maximum: reset the maximum to "no limit"
                    searchCondition.setMinPrice(lowValue);
                    searchCondition.setMaxPrice(0);

                    title = lowlistView.getItemAtPosition(position).toString();
                    JalvivexSession.getInstance(getActivity()).setLastSelectedHighPriceIndex(arrayHighPrice.length-1);
                    highListAdapter.setCurrentSelectedValueIndex(arrayHighPrice.length-1);
                    highListAdapter.notifyDataSetChanged();

                } else {
                        // With no maximum set, the title is the tapped label alone.
                        if (searchCondition.getMaxPrice() == 0) {
                            searchCondition.setMinPrice(lowValue);
                            title = lowlistView.getItemAtPosition(position).toString();

                        } else if(lowValue==searchCondition.getMaxPrice()) {

                            // Equal bounds give a title like "L-L", with the tapped label L
                            // repeated.
                            searchCondition.setMinPrice(lowValue);
                            title = lowlistView.getItemAtPosition(position).toString()+"-"+lowlistView.getItemAtPosition(position).toString();

                        }else if(searchCondition.getMinPrice()>searchCondition.getMaxPrice()){
                            searchCondition.setMinPrice(lowValue);
                            title = lowlistView.getItemAtPosition(position).toString();

                        }else if (lowValue>searchCondition.getMaxPrice()){
                            searchCondition.setMinPrice(lowValue);
                            title = lowlistView.getItemAtPosition(position).toString();

                        }else {
                            // For a maximum of 500000 this looks up the string named "_500000",
                            // removes the price_cap text and keeps the part before the first
                            // underscore as the upper half of the title.
                            int resourceId = Utils.getIndentifier(getActivity(), "_" + searchCondition.getMaxPrice(), "string");
                            searchCondition.setMinPrice(lowValue);
                            String title1 = Utils.getResourceData(getActivity(), resourceId);
                            title1 = title1.replace(getResources().getString(R.string.price_cap), "");
                            String[] split = title1.split("_");
                            title = lowlistView.getItemAtPosition(position).toString() + "-" + split[0];
                        }

                    }
                    // Posted after every low tap with action 1, whichever branch built the title.
                    Bundle result = new Bundle();
                    result.putInt("PriceFilterDialogAction", 1);
                    result.putInt("PriceFilterSelectedIntValue", lowValue);
                    result.putString("PriceFilterTitleValue", title);

                    getParentFragmentManager().setFragmentResult("PriceFilterDialogKey",result);
                    Utils.sendPersistentSearchFilterEventTrack(getActivity(), R.string.property_filter_PriceMin);

            }
        });


        // Filled after the low listener exists but before any tap can reach it.
        if (JalvivexSession.getInstance(getContext()).getSearchCondition().getIsRental()==1)
            arrayHighPrice = com.jalvivex.jalvivex.common.Utils.getArrayFromResource(getContext(), R.array.show_price_high_rent);
        else
            arrayHighPrice = com.jalvivex.jalvivex.common.Utils.getArrayFromResource(getContext(), R.array.show_price_high);

        String[] labels2 = new String[arrayHighPrice.length];
        index = 0;
        for (String[] tup: arrayHighPrice) {
            labels2[index++] = tup[1];
        }

        // Highlights the session's last high index, so the choice carries over when the view is
        // rebuilt.
        highListAdapter = new RangeListAdapter(getActivity(), labels2, JalvivexSession.getInstance(getActivity()).getLastSelectedHighPriceIndex());
        highlistView.setAdapter(highListAdapter);


        // Starts scrolled to the last row.
        highlistView.setSelection(highListAdapter.getCount() - 1);

        highlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {

                String title;

                JalvivexSession.getInstance(getActivity()).setLastSelectedHighPriceIndex(position);
                highListAdapter.notifyDataSetChanged();
                lowListViewSelectedPosition[0]= pref.getInt("lowlistViewselectedPosition", 0);

                // A maximum below the current minimum clears the minimum
                if (position<lowListViewSelectedPosition[0]){
                    // Cleared on both the field and the session's condition, and the low highlight
                    // index is reset to 0.
                    searchCondition.setMinPrice(0);
                    JalvivexSession.getInstance(getContext()).getSearchCondition().setMinPrice(0);
                    JalvivexSession.getInstance(getActivity()).setLastSelectedLowPriceIndex(0);
                }

                highListViewSelectedPosition[0]=position;
                editor = pref.edit();
                editor.putInt("highlistViewselectedPosition", highListViewSelectedPosition[0]);
                editor.commit();

                highlistView.setSelection(position);


                // Parsed from the high array at the tapped row; a non-numeric entry would throw
                // NumberFormatException.
                final int value = Integer.parseInt(arrayHighPrice[position][0]);

                // Written to the condition fetched from the session at tap time.
                JalvivexSession.getInstance(getContext()).getSearchCondition().setMaxPrice(value);
                title = highlistView.getItemAtPosition(position).toString();
                Utils.sendPersistentSearchFilterEventTrack(getActivity(), R.string.property_filter_PriceMax);
                Bundle result = new Bundle();
                // Action 2 marks a new maximum on the same result key.
                result.putInt("PriceFilterDialogAction", 2);
                result.putInt("PriceFilterSelectedIntValue", value);
                result.putString("PriceFilterTitleValue", title);

                getParentFragmentManager().setFragmentResult("PriceFilterDialogKey",result);

                // Looks up the fragment tagged "priceDialog" in the activity's manager and removes
                // it; commit() schedules the removal instead of running it at once.
                Fragment fragment= getActivity().getSupportFragmentManager().findFragmentByTag("priceDialog");
                if (fragment!=null)
                    getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commit();

            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        if (context instanceof PriceFilterDialogTabletFragment.OnPriceSelectionListener) {
            priceSelectionListener = (PriceFilterDialogTabletFragment.OnPriceSelectionListener) context;
        }
        super.onAttach(context);
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onStop(){
        Bundle result = new Bundle();
        // Action 4 tells the receiver on the same key that the fragment is stopping; it is posted
        // before super.onStop().
        result.putInt("PriceFilterDialogAction", 4);

        getParentFragmentManager().setFragmentResult("PriceFilterDialogKey",result);
        super.onStop();
    }

    @Override
    public void onDetach() {
        if (priceSelectionListener != null) {
            // Cleared so the detached fragment keeps no reference to the activity.
            priceSelectionListener = null;
        }
        super.onDetach();
    }
    public interface OnPriceSelectionListener {

    }
}
