/*
 * Offers a price-range picker as two lists, minimum and maximum, filled from rental or sale price
 * arrays depending on the session search condition. Each click updates the search condition and
 * the session's remembered indices. It also saves the clicked position in the "pricePref"
 * SharedPreferences so the other list's handler can compare against it. It then posts a Bundle
 * under "PriceFilterDialogKey" to the parent fragment manager. The PriceFilterDialogAction code in
 * that Bundle tells the receiver what happened: 3 once the view is built, 1 for a minimum pick, 2
 * for a maximum pick and 4 on stop. Picks also carry the parsed value and a display title.
 */
package com.jalvivex.jalvivex.fragment.PhoneLayout;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.adapter.RangeListAdapter;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.common.Utils;
import com.jalvivex.jalvivex.fragment.JalvivexFragment;
import com.jalvivex.jalvivex.request.SearchCondition;

import will.android.library.Logs;

public class PriceFilterDialogFragment extends JalvivexFragment {

    public OnPriceSelectionListener priceSelectionListener;
    /**
     * Taken from the session in onCreate. The minimum handler reads and writes this reference,
     * while the maximum handler goes through the session getter each time.
     */
    public SearchCondition searchCondition;
    public RangeListAdapter lowListAdapter, highListAdapter;
    public SharedPreferences pref;
    public SharedPreferences.Editor editor;
    /**
     * A one-element array so the anonymous click listeners can write to it; the high-list position
     * is a local one-element array for the same reason.
     */
    public int[] lowListViewSelectedPosition;
    public String title = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchCondition = JalvivexSession.getInstance(getActivity()).getSearchCondition();
        // Private preferences file that carries each list's last clicked position between the two
        // click handlers.
        pref = getActivity().getSharedPreferences("pricePref", Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_filter_range_item_price, container, false);
        ListView lowlistView = (ListView) view.findViewById(R.id.lowlistView);
        ListView highlistView = (ListView) view.findViewById(R.id.highlistView);
        lowListViewSelectedPosition = new int[1];
        int[] highListViewSelectedPosition = new int[1];

        String[][] arrayLowPrice;
        String[][] arrayHighPrice;

        // getIsRental() equal to 1 selects the rental arrays; any other value selects the sale
        // arrays.
        if (JalvivexSession.getInstance(getContext()).getSearchCondition().getIsRental() == 1) {
            arrayLowPrice = Utils.getArrayFromResource(getContext(), R.array.show_price_low_rent);
        } else {
            arrayLowPrice = Utils.getArrayFromResource(getContext(), R.array.show_price_low);
        }

        if (JalvivexSession.getInstance(getContext()).getSearchCondition().getIsRental() == 1) {
            arrayHighPrice = Utils.getArrayFromResource(getContext(), R.array.show_price_high_rent);
        } else {
            arrayHighPrice = Utils.getArrayFromResource(getContext(), R.array.show_price_high);
        }

        // Each entry holds the value at index 0 and the display text at index 1.
        String[] lowListPrice = new String[arrayLowPrice.length];
        // Only the display text reaches the adapter, while the value column is read by position on
        // click, so each array must stay index-aligned with its list.
        for (int i = 0; i < arrayLowPrice.length; i++) {
            lowListPrice[i] = arrayLowPrice[i][1];
        }

        // The session's last low index lets the adapter mark that row as selected.
        lowListAdapter = new RangeListAdapter(getActivity(), lowListPrice, JalvivexSession.getInstance(getActivity()).getLastSelectedLowPriceIndex());
        lowlistView.setAdapter(lowListAdapter);
        lowlistView.setSelection(0);

        String[] highListPrice = new String[arrayHighPrice.length];
        for (int i = 0; i < arrayHighPrice.length; i++) {
            highListPrice[i] = arrayHighPrice[i][1];
        }

        // Tell the parent fragment that the dialog has loaded.
        Bundle experimentRes = new Bundle();
        experimentRes.putInt("PriceFilterDialogAction", 3);
        getParentFragmentManager().setFragmentResult("PriceFilterDialogKey", experimentRes);

        lowlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                JalvivexSession.getInstance(getActivity()).setLastSelectedLowPriceIndex(position);
                lowListAdapter.setCurrentSelectedValueIndex(position);
                lowListAdapter.notifyDataSetChanged();
                // Defaults to 0 if the high list was never clicked; the other handler saves with
                // commit(), which writes synchronously, so this read sees its latest value.
                highListViewSelectedPosition[0] = pref.getInt("highlistViewselectedPosition", 0);
                int highlistViewSelectedPosition = highListViewSelectedPosition[0];


                if (position > highlistViewSelectedPosition) {
                    highlistView.setSelection(
                            highlistViewSelectedPosition);

                } else {
                    highlistView.setSelection(position - 1);
                }
                // Parses the value column of the clicked row; a non-numeric entry throws
                // NumberFormatException out of the listener.
                int value = Integer.parseInt(arrayLowPrice[position][0]);
                highlistView.setSelection(position - 1);
                lowListViewSelectedPosition[0] = position;
                editor = pref.edit();
                editor.putInt("lowlistViewselectedPosition", lowListViewSelectedPosition[0]);
                editor.commit();

                // Cases are tested in order against the maximum as it was before this click, and 0
                // means no upper bound. A new minimum above a nonzero maximum clears the maximum
                // and moves the high list's marker to its last row. For example, a minimum of
                // 300000 against a maximum of 200000 leaves only the minimum text as the title.
                if (value > searchCondition.getMaxPrice() && searchCondition.getMaxPrice() != 0) {
                    searchCondition.setMinPrice(value);
                    searchCondition.setMaxPrice(0);
                    title = lowlistView.getItemAtPosition(position).toString();
                    JalvivexSession.getInstance(getActivity()).setLastSelectedHighPriceIndex(arrayHighPrice.length - 1);

                    highListAdapter.setCurrentSelectedValueIndex(arrayHighPrice.length - 1);
                    highListAdapter.notifyDataSetChanged();

                } else if (searchCondition.getMaxPrice() == 0) {
                    // No upper bound is set, so the title is the minimum text alone.
                    searchCondition.setMinPrice(value);
                    title = lowlistView.getItemAtPosition(position).toString();
                } else if (value == searchCondition.getMaxPrice()) {
                    // Equal ends give a title of the minimum text repeated on both sides of a
                    // dash.
                    searchCondition.setMinPrice(value);
                    title = lowlistView.getItemAtPosition(position).toString()
                            + "-"
                            + lowlistView.getItemAtPosition(position).toString();
                } else if (searchCondition.getMinPrice() > searchCondition.getMaxPrice()) {
                    searchCondition.setMinPrice(value);
                    title = lowlistView.getItemAtPosition(position).toString();
                } else if (value > searchCondition.getMaxPrice()) {
                    searchCondition.setMinPrice(value);
                    title = lowlistView.getItemAtPosition(position).toString();
                } else {
                    // The minimum is below the maximum. The maximum's label comes from a string
                    // resource named "_" plus the number, so a maximum of 500000 looks up
                    // "_500000". The price_cap text is stripped from it, and the part before the
                    // first underscore follows the dash.
                    String tempvalue = "_" + searchCondition.getMaxPrice();
                    int resId = Utils.getIndentifier(getActivity(), tempvalue, "string");
                    searchCondition.setMinPrice(value);
                    String resString = Utils.getResourceData(getActivity(), resId).replace(getResources().getString(R.string.price_cap), "");
                    String arrayTitle[] = resString.split("_");
                    title = lowlistView.getItemAtPosition(position).toString()
                            + "-"
                            + arrayTitle[0];
                }

                // Report the selected minimum price to the parent fragment.
                Bundle experimentRes = new Bundle();
                // Action 1 carries the parsed minimum and the title built by the cases above.
                experimentRes.putInt("PriceFilterDialogAction", 1);
                experimentRes.putInt("PriceFilterSelectedIntValue", value);
                experimentRes.putString("PriceFilterTitleValue", title);
                getParentFragmentManager().setFragmentResult("PriceFilterDialogKey", experimentRes);
                Utils.sendPersistentSearchFilterEventTrack(getActivity(), R.string.property_filter_PriceMin);
            }
        });


        // Created before any click can run, so the low handler's use of highListAdapter always
        // finds it set.
        highListAdapter = new RangeListAdapter(getActivity(), highListPrice, JalvivexSession.getInstance(getActivity()).getLastSelectedHighPriceIndex());
        highlistView.setAdapter(highListAdapter);
        // Scrolls the high list to its last row.
        highlistView.setSelection(highListAdapter.getCount() - 1);
        highlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                JalvivexSession.getInstance(getActivity()).setLastSelectedHighPriceIndex(position);
                highListAdapter.notifyDataSetChanged();
                lowListViewSelectedPosition[0] = pref.getInt("lowlistViewselectedPosition", 0);
                // Compares list positions, not prices, so it relies on both arrays ordering prices
                // the same way by index. A maximum below the stored minimum position resets the
                // minimum to 0 in both condition references and the remembered low index to 0.
                if (position < lowListViewSelectedPosition[0]) {
                    searchCondition.setMinPrice(0);
                    JalvivexSession.getInstance(getContext()).getSearchCondition().setMinPrice(0);
                    JalvivexSession.getInstance(getActivity()).setLastSelectedLowPriceIndex(0);
                }
                highListViewSelectedPosition[0] = position;
                editor = pref.edit();
                editor.putInt("highlistViewselectedPosition", highListViewSelectedPosition[0]);
                editor.commit();
                highlistView.setSelection(position);
                // Unlike a minimum pick, the maximum is stored as parsed, and the title is just
                // the clicked row's text with no combined range.
                int value = Integer.parseInt(arrayHighPrice[position][0]);
                JalvivexSession.getInstance(getContext()).getSearchCondition().setMaxPrice(value);
                String title = highlistView.getItemAtPosition(position).toString();
                Utils.sendPersistentSearchFilterEventTrack(getActivity(), R.string.property_filter_PriceMax);

                Bundle experimentRes = new Bundle();
                experimentRes.putInt("PriceFilterDialogAction", 2);
                experimentRes.putInt("PriceFilterSelectedIntValue", value);
                experimentRes.putString("PriceFilterTitleValue", title);
                getParentFragmentManager().setFragmentResult("PriceFilterDialogKey", experimentRes);
            }
        });

        return view;
    }



    @Override
    public void onAttach(Context activity)
    {
        // The listener is kept only when the host context implements the interface; otherwise it
        // stays null.
        if (activity instanceof OnPriceSelectionListener)
        {
            priceSelectionListener = (OnPriceSelectionListener) activity;
        }
        super.onAttach(activity);
    }

    @Override
    public void onStop() {
        // Tell the parent fragment that the dialog is going away.
        Bundle experimentRes = new Bundle();
        // Posted before super.onStop(), so the parent receives it each time the fragment stops,
        // not only when it is removed.
        experimentRes.putInt("PriceFilterDialogAction", 4);
        getParentFragmentManager().setFragmentResult("PriceFilterDialogKey", experimentRes);
        super.onStop();
    }

    @Override
    public void onDetach() {
        Logs.D("Robin", "PriceFilterDialog");
        if (priceSelectionListener != null)
        {
            priceSelectionListener = null;
        }
        super.onDetach();
    }


    /**
     * Declares no methods; it serves only as the type checked in onAttach.
     */
    public interface OnPriceSelectionListener
    {
    }

}
