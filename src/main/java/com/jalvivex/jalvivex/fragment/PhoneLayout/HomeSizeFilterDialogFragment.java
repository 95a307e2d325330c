/*
 * Shows a home-size filter as two lists of lower and upper square-foot bounds, read from array
 * resources whose rows pair a numeric value with a display label. Tapping a lower row sets the
 * minimum on the session's SearchCondition, and tapping an upper row sets the maximum. Each tap
 * stores the tapped position in the "homeSizePref" preferences, where the other list's handler
 * reads it back. Each tap then posts a fragment result under "HomeSizeFilterDialogKey" carrying an
 * action code, the chosen value and a title, so the parent fragment can update.
 */
package com.jalvivex.jalvivex.fragment.PhoneLayout;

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

/**
 * The parent receives action codes on one result key: 3 once the view is built, 1 for a
 * lower-bound tap, 2 for an upper-bound tap and 4 when the fragment stops.
 */
public class HomeSizeFilterDialogFragment extends JalvivexFragment {

    /**
     * Taken from the session in onCreate, so it must run before any tap; the lower-list handler
     * changes this same object.
     */
    public SearchCondition searchCondition;
    public OnHomeSizeSelectionListener homeSizeSelectionListener;
    /**
     * Reassigned on every tap; commit writes the position to disk synchronously, so the other
     * list's next read sees it.
     */
    public SharedPreferences.Editor editor;
    public SharedPreferences pref;

    public HomeSizeFilterDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchCondition = JalvivexSession.getInstance(getActivity()).getSearchCondition();
        // Holds the last tapped position of each list, so the two handlers can compare positions
        // across taps and across view rebuilds.
        pref = getActivity().getSharedPreferences("homeSizePref", Context.MODE_PRIVATE);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View View = inflater.inflate(R.layout.layout_filter_range_item_homesize, container, false);

        final ListView lowlistView = View.findViewById(R.id.lowlistView);
        final ListView highlistView = View.findViewById(R.id.highlistView);

        // Kept as one-element arrays because the anonymous listeners can only write to captured
        // locals through a final reference.
        final int[] lowListViewSelectedPosition = new int[1];
        final int[] highListViewSelectedPosition = new int[1];

        /* For low range display list view*/
        final String[][] arrayLowSqft = Utils.getArrayFromResource(getActivity(), R.array.squarefeet_low);
        String[] lowValues = new String[arrayLowSqft.length];
        int index = 0;
        // Only the label column (element[1]) is shown; the value column (element[0]) is parsed
        // when a row is tapped.
        for (String[] element : arrayLowSqft) {
            lowValues[index++] = element[1];
        }
        lowlistView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.layout_listview, android.R.id.text1, lowValues));
        lowlistView.setSelection(0);
        // Posted as soon as the view is created, before any tap.
        Bundle result = new Bundle();
        result.putInt("HomeSizeFilterDialogAction", 3);
        getParentFragmentManager().setFragmentResult("HomeSizeFilterDialogKey", result);
        lowlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Defaults to 0 until the upper list has been tapped at least once.
                highListViewSelectedPosition[0] = pref.getInt("highlistViewselectedPosition", 0);
                if (position > highListViewSelectedPosition[0]) {
                    highlistView.setSelection(highListViewSelectedPosition[0]);
                } else {
                    highlistView.setSelection(position - 1);
                }

                // A row whose value column is not numeric throws NumberFormatException here,
                // before anything is stored.
                int minValueSelected = Integer.parseInt(arrayLowSqft[position][0]);

                highlistView.setSelection(position - 1);
                lowListViewSelectedPosition[0] = position;

                editor = pref.edit();
                editor.putInt("lowlistViewselectedPosition", lowListViewSelectedPosition[0]);
                editor.commit();

                String title = "";
                // A maximum of 0 means there is no upper bound. If the maximum is 1500 and the new
                // minimum is 2000, the maximum is cleared to 0 and the title shows only the lower
                // label.
                if (minValueSelected > searchCondition.getMaxSqft() && 0 != searchCondition.getMaxSqft()) {
                    searchCondition.setMinSqft(minValueSelected);
                    searchCondition.setMaxSqft(0);
                    title = lowlistView.getItemAtPosition(position).toString();

                } else if (0 == searchCondition.getMaxSqft()) {
                    searchCondition.setMinSqft(minValueSelected);
                    title = lowlistView.getItemAtPosition(position).toString();

                } else if (minValueSelected == searchCondition.getMaxSqft()) {
                    searchCondition.setMinSqft(minValueSelected);
                    title = lowlistView.getItemAtPosition(position).toString() + "-" + lowlistView.getItemAtPosition(position).toString();

                } else if (searchCondition.getMinPrice() > searchCondition.getMaxSqft()) {
                    searchCondition.setMinSqft(minValueSelected);
                    title = lowlistView.getItemAtPosition(position).toString();

                } else if (minValueSelected > searchCondition.getMaxSqft()) {
                    searchCondition.setMinSqft(minValueSelected);
                    title = lowlistView.getItemAtPosition(position).toString();

                } else {
                    // With the minimum below a set maximum, the upper label comes from the string
                    // resource named "h" plus the maximum. For a maximum of 2000 that is "h2000".
                    // The price_cap text is removed, and the part before the first "_" becomes the
                    // right side of the title.
                    int resourceId = Utils.getIndentifier(getActivity(), "h" + searchCondition.getMaxSqft(), "string");
                    searchCondition.setMinSqft(minValueSelected);
                    String maxSqftSelected = Utils.getResourceData(getActivity(), resourceId);
                    maxSqftSelected = maxSqftSelected.replace(getResources().getString(R.string.price_cap), "");
                    String[] value = maxSqftSelected.split("_");

                    title = lowlistView.getItemAtPosition(position).toString() + "-" + value[0];

                }

                // Carries action 1, the parsed minimum and the title built above.
                Bundle result = new Bundle();
                result.putInt("HomeSizeFilterDialogAction", 1);
                result.putInt("HomeSizeFilterSelectedIntValue", minValueSelected);
                result.putString("HomeSizeFilterTitleValue", title);
                getParentFragmentManager().setFragmentResult("HomeSizeFilterDialogKey", result);
                // Reports the change tagged with the minimum square-foot filter string.
                Utils.sendPersistentSearchFilterEventTrack(getActivity(), R.string.property_filter_SqFtMin);

            }
        });

        /* For high range display list view*/
        final String[][] arrayHighSqft = Utils.getArrayFromResource(getActivity(), R.array.squarefeet_high);
        String[] highValues = new String[arrayHighSqft.length];
        index = 0;
        for (String[] element : arrayHighSqft) {

            highValues[index++] = element[1];
        }

        ArrayAdapter<String> highSqftAdapter = new ArrayAdapter<>(getActivity(), R.layout.layout_listview, android.R.id.text1, highValues);
        highlistView.setAdapter(highSqftAdapter);
        // The upper list starts positioned on its last row.
        int currentIndex = highSqftAdapter.getCount() - 1;
        highlistView.setSelection(currentIndex);
        highlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // If the tapped upper row sits below the last lower row, the minimum is reset to
                // 0, both on the field and on the session's current SearchCondition.
                lowListViewSelectedPosition[0] = pref.getInt("lowlistViewselectedPosition", 0);

                if (position < lowListViewSelectedPosition[0]) {
                    searchCondition.setMinSqft(0);
                    JalvivexSession.getInstance(getContext()).getSearchCondition().setMinSqft(0);
                }

                highListViewSelectedPosition[0] = position;

                editor = pref.edit();
                editor.putInt("highlistViewselectedPosition", highListViewSelectedPosition[0]);
                editor.commit();

                highlistView.setSelection(position);

                int maxValueSelected = Integer.parseInt(arrayHighSqft[position][0]);
                String sqftSelectedLabel = highlistView.getItemAtPosition(position).toString();

                // This local hides the field and is fetched again from the session, so the maximum
                // is set on whatever SearchCondition the session holds now.
                SearchCondition searchCondition = JalvivexSession.getInstance(getContext()).getSearchCondition();
                searchCondition.setMaxSqft(maxValueSelected);

                // Carries action 2, the parsed maximum and the tapped row's label as the title.
                Bundle result = new Bundle();
                result.putInt("HomeSizeFilterDialogAction", 2);
                result.putInt("HomeSizeFilterSelectedIntValue", maxValueSelected);
                result.putString("HomeSizeFilterTitleValue", sqftSelectedLabel);
                getParentFragmentManager().setFragmentResult("HomeSizeFilterDialogKey", result);
                Utils.sendPersistentSearchFilterEventTrack(getActivity(), R.string.property_filter_SqFtMax);

            }
        });

        return View;
    }
    
    @Override
    public void onAttach(Context context) {
        // The listener is kept only when the host implements the interface, which declares no
        // methods.
        if (context instanceof OnHomeSizeSelectionListener) {
            homeSizeSelectionListener = (OnHomeSizeSelectionListener) context;
        }
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        // Clearing the field on detach means the fragment keeps no reference to the activity.
        if (null != homeSizeSelectionListener) {
            homeSizeSelectionListener = null;
        }
        super.onDetach();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Posted on every stop, so the parent learns when the filter is no longer visible.
        Bundle result = new Bundle();
        result.putInt("HomeSizeFilterDialogAction", 4);
        getParentFragmentManager().setFragmentResult("HomeSizeFilterDialogKey", result);
    }

    public interface OnHomeSizeSelectionListener {
    }
}
