/*
 * Shows two lists of home-size bounds, low and high, built from string-array resources whose rows
 * pair an integer value with a label. A tap on either list updates the minimum or maximum square
 * footage on the search condition. It saves the tapped row index to the "homeSizePref" preferences
 * so the other list's handler can read it, and posts a Bundle under "HomeSizeFilterDialogKey" to
 * the parent fragment manager. Low-list taps also build a range title and pass it to the host
 * activity through OnHomeSizeSelectionListener when the activity implements it; onAttach sets that
 * listener and onDetach clears it.
 */
package com.jalvivex.jalvivex.fragment.TabletLayout;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.common.Utils;
import com.jalvivex.jalvivex.fragment.JalvivexFragment;
import com.jalvivex.jalvivex.request.SearchCondition;

public class HomeSizeFilterTabletDialogFragment extends JalvivexFragment  {
    /**
     * Fetched from the session in onCreate, so it is set before any click listener built in
     * onCreateView can read it.
     */
    public SearchCondition searchCondition;
    /**
     * Set in onAttach only when the host context implements the interface; otherwise it stays null
     * and the low-list handler skips its callbacks.
     */
    public HomeSizeFilterTabletDialogFragment.OnHomeSizeSelectionListener homeSizeSelectionListener;
    /**
     * Holds the last tapped row of each list under "lowlistViewselectedPosition" and
     * "highlistViewselectedPosition"; each list's handler reads the other list's key, defaulting
     * to 0 when nothing was saved.
     */
    public SharedPreferences pref;
    /**
     * Re-created with pref.edit() on every tap, and each write ends with commit(), which stores
     * the value before the handler goes on.
     */
    public SharedPreferences.Editor editor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        searchCondition= JalvivexSession.getInstance(getActivity()).getSearchCondition();
        pref = getActivity().getSharedPreferences("homeSizePref", Context.MODE_PRIVATE);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.layout_filter_range_item_tablet_homesize, container, false);

        final ListView lowlistView = view.findViewById(R.id.lowlistView);
        final ListView highlistView = view.findViewById(R.id.highlistView);

        // One-element arrays let the anonymous click listeners below write these positions, since
        // locals captured by an inner class must be effectively final.
        final int lowListViewSelectedPosition[] = new int[1];
        final int highListViewSelectedPosition[] = new int[1];

        // In each row, index 0 is the numeric square footage parsed on tap and index 1 is the
        // label shown in the list.
        final String[][] arrayLowSqft = com.jalvivex.jalvivex.common.Utils.getArrayFromResource(getActivity(), R.array.show_squarefeet_low);
        String[] labels = new String[arrayLowSqft.length];
        int index = 0;
        for (final String[] tup: arrayLowSqft) {
            labels[index++] = tup[1];
        }

        lowlistView.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.layout_listview, android.R.id.text1, labels));

        lowlistView.setSelection(0);

        lowlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {

                // Reads the high list's last saved row, or 0 if none was saved, to decide where to
                // scroll the high list.
                highListViewSelectedPosition[0]= pref.getInt("highlistViewselectedPosition", 0);
                if (position>highListViewSelectedPosition[0]){
                    highlistView.setSelection(highListViewSelectedPosition[0]);
                }else {
                    highlistView.setSelection(position-1);
                }

                // Parsed from the row's value column; a non-numeric entry would throw
                // NumberFormatException inside the tap handler.
                final int lowValue = Integer.parseInt(arrayLowSqft[position][0]);

                highlistView.setSelection(position-1);
                lowListViewSelectedPosition[0]= position;
                editor = pref.edit();
                editor.putInt("lowlistViewselectedPosition", lowListViewSelectedPosition[0]);
                editor.commit();

                // A maximum of 0 means no upper bound, so this branch runs only when a real
                // maximum exists and the new minimum exceeds it. Both bounds then take the new
                // value: with maximum 1500 and a tapped 2000, min = max = 2000 and the title is
                // "L-L", where L is the tapped label.
                if (lowValue > searchCondition.getMaxSqft() && searchCondition.getMaxSqft() != 0) {
                    searchCondition.setMinSqft(lowValue);
                    searchCondition.setMaxSqft(lowValue);

                    if (homeSizeSelectionListener != null) {
                        homeSizeSelectionListener.setMinSqft(lowlistView.getItemAtPosition(position).toString()+"-"+lowlistView.getItemAtPosition(position).toString());
                    }

                } else {
                    // Every branch below sets the minimum only inside this null check, so with no
                    // listener attached a tap here leaves the minimum unchanged.
                    if (homeSizeSelectionListener != null) {

                        // With no maximum set, the title is the tapped label alone.
                        if (searchCondition.getMaxSqft() == 0) {
                            searchCondition.setMinSqft(lowValue);
                            homeSizeSelectionListener.setMinSqft(lowlistView.getItemAtPosition(position).toString());

                        } else if (lowValue==searchCondition.getMaxSqft()) {
                            searchCondition.setMinSqft(lowValue);
                            homeSizeSelectionListener.setMinSqft(lowlistView.getItemAtPosition(position).toString()+"-"+lowlistView.getItemAtPosition(position).toString());

                        }else if(searchCondition.getMinPrice()>searchCondition.getMaxSqft()){
                            searchCondition.setMinSqft(lowValue);
                            homeSizeSelectionListener.setMinSqft(lowlistView.getItemAtPosition(position).toString());

                        }else if (lowValue>searchCondition.getMaxSqft()){
                            searchCondition.setMinSqft(lowValue);

                            homeSizeSelectionListener.setMinSqft(lowlistView.getItemAtPosition(position).toString());

                        }else {

                            // Look up the label of the current maximum to build the "low-high" title
                            int resourceId = Utils.getIndentifier(getActivity(), "h" + searchCondition.getMaxSqft(), "string");

                            searchCondition.setMinSqft(lowValue);
                            String title = Utils.getResourceData(getActivity(), resourceId);
                            String sqfeet = title.replace(getResources().getString(R.string.price_cap), "");

                            homeSizeSelectionListener.setMinSqft(lowlistView.getItemAtPosition(position).toString()
                                    + "-" + sqfeet );

                        }
                    }
                }
                Utils.sendPersistentSearchFilterEventTrack(getActivity(), R.string.property_filter_SqFtMin);
                String lowValues=highlistView.getItemAtPosition(position).toString();
                // Action 1 marks a minimum change for whatever listener the parent fragment
                // manager has registered under "HomeSizeFilterDialogKey"; the int is the parsed
                // value.
                Bundle result = new Bundle();
                result.putInt("HomeSizeFilterDialogAction", 1);
                result.putInt("HomeSizeFilterSelectedIntValue", lowValue);
                result.putString("HomeSizeFilterTitleValue", lowValues);
                getParentFragmentManager().setFragmentResult("HomeSizeFilterDialogKey",result);

            }
        });

        // Same row layout as the low array; the high handler parses its value from this array by
        // row index.
        final String[][] arrayHighSqft = com.jalvivex.jalvivex.common.Utils.getArrayFromResource(getActivity(), R.array.show_squarefeet_high);
        String[] labels2 = new String[arrayHighSqft.length];
        index = 0;
        for (final String[] tup: arrayHighSqft) {
            labels2[index++] = tup[1];
        }

        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.layout_listview, android.R.id.text1, labels2);
        highlistView.setAdapter(adapter);
        // Starts scrolled to the last row.
        highlistView.setSelection(adapter.getCount() - 1);

        highlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {

                // Reads the low list's last saved row, or 0 if none, to compare it with the tapped
                // high row.
                lowListViewSelectedPosition[0]= pref.getInt("lowlistViewselectedPosition", 0);
                // Keep the high selection from falling below the low one
                if (position<lowListViewSelectedPosition[0]){
                    position=lowListViewSelectedPosition[0]-1;
                }
                highListViewSelectedPosition[0]=position;
                editor = pref.edit();
                editor.putInt("highlistViewselectedPosition", highListViewSelectedPosition[0]);
                editor.commit();

                highlistView.setSelection(position);


                // Parsed after the position check above, so the stored maximum comes from the row
                // that check left in position.
                final int value = Integer.parseInt(arrayHighSqft[position][0]);

                String highValues=highlistView.getItemAtPosition(position).toString();

                // Written to the search condition fetched from the session at tap time rather than
                // through the searchCondition field.
                JalvivexSession.getInstance(getContext()).getSearchCondition().setMaxSqft((value));


                Bundle result = new Bundle();
                // Action 2 marks a maximum change on the same result key.
                result.putInt("HomeSizeFilterDialogAction", 2);
                result.putInt("HomeSizeFilterSelectedIntValue", value);
                result.putString("HomeSizeFilterTitleValue", highValues);

                getParentFragmentManager().setFragmentResult("HomeSizeFilterDialogKey",result);

            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        // Only a host that implements the interface receives the low-list titles.
        if (context instanceof HomeSizeFilterTabletDialogFragment.OnHomeSizeSelectionListener) {
            homeSizeSelectionListener = (HomeSizeFilterTabletDialogFragment.OnHomeSizeSelectionListener) context;
        }
        super.onAttach(context);
    }


    @Override
    public void onDetach() {
        if (homeSizeSelectionListener != null) {
            // Cleared so the detached fragment keeps no reference to the activity.
            homeSizeSelectionListener = null;
        }
        super.onDetach();

    }

    public interface OnHomeSizeSelectionListener {

        public void setMinSqft(String title);

    }
}
