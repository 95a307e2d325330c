/*
 * Shows a full-screen dialog in which the user picks how saved homes are ordered. On opening it
 * checks the radio button whose id the session holds, or the default button when the session holds
 * zero. Picking another button maps the button's visible label to a sort key, stores that key in
 * the session, sends an analytics event, posts the key under "sortValue" as fragment result
 * "Test1", saves the checked id and closes the dialog. Because showFilterDialog shows the dialog
 * on the host fragment's child manager, the listener for that result has to be registered on that
 * same child manager.
 */
package com.jalvivex.jalvivex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.widget.AnalyticsHelper;

public class SortDialogSavedHomes extends DialogFragment {

    /**
     * Argument keys read in onCreate; showFilterDialog sets no arguments, so on that path mParam1
     * and mParam2 stay null.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public RadioGroup radioGroup;
    public String mParam1;
    public String mParam2;

    /**
     * Fragments are recreated through this no-argument constructor, so it must stay public and
     * empty.
     */
    public SortDialogSavedHomes() {
        // Required empty public constructor
    }

    /**
     * Showing on the host's child manager makes that manager the dialog's parent manager, which is
     * where the chosen sort key is posted.
     */
    public static void showFilterDialog(Fragment fragment){
        SortDialogSavedHomes dialog = new SortDialogSavedHomes();
        dialog.show(fragment.getChildFragmentManager(), null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME drops the dialog's own frame, so the layout supplies its own back_menu
        // control for closing without a choice.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppTheme);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_sort_savedhomes, container, false);
        // Closing here posts no result and leaves the stored sort unchanged.
        view.findViewById(R.id.back_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        // The session value is cast to int and used as a radio button id, the one saved at the end
        // of a selection; zero means nothing has been saved yet, so the default button is checked.
        if ((int) JalvivexSession.getInstance(getActivity()).getSavedHomesSort() == 0)
            radioGroup.check(R.id.radioDefault);
        else
            radioGroup.check((int) JalvivexSession.getInstance(getActivity()).getSavedHomesSort());
        // The listener is attached after the initial check on purpose: attached earlier, that
        // check would fire it, post a result and dismiss the dialog as soon as it opened.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // find which radio button is selected
                int selectedId = group.getCheckedRadioButtonId();
                // -1 means the group has no checked button; then nothing is posted or stored.
                if (selectedId != -1) {
                    Bundle bundle = new Bundle();
                    // Sort keys are chosen by the button's label text, compared
                    // case-insensitively. A label that matches no branch, for example a translated
                    // string, leaves the bundle empty and the session name unchanged, yet the
                    // result is still posted and the id still saved.
                    String sortLabel = ((RadioButton)view.findViewById(selectedId)).getText().toString();
                    Intent intent = new Intent("com.jalvivex.Favorite");
                    // The default label is compared with a leading space, so the layout text must
                    // carry it too; this choice sends and stores an empty sort key.
                    if(sortLabel.equalsIgnoreCase(" Recently Saved")) {
                        bundle.putString("sortValue","");
                        JalvivexSession.getInstance(getActivity()).setSavedHomesSortName("");
                        AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_sort_favourite_default), null);
                    } else if (sortLabel.equalsIgnoreCase("City Name")){
                        bundle.putString("sortValue","CITY");
                        AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_sort_favourite_city_name), null);
                        JalvivexSession.getInstance(getActivity()).setSavedHomesSortName("CITY");
                    } else if (sortLabel.equalsIgnoreCase("Square Feet")){
                        bundle.putString("sortValue","SQFT");
                        AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_sort_favourite_square_feet), null);
                        JalvivexSession.getInstance(getActivity()).setSavedHomesSortName("SQFT");
                        view.findViewById(R.id.radioSquareFeet).setClickable(true);
                    } else if (sortLabel.equalsIgnoreCase("Bed Count")){
                        bundle.putString("sortValue","BEDS");
                        JalvivexSession.getInstance(getActivity()).setSavedHomesSortName("BEDS");
                        AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_sort_favourite_bed_count), null);
                    } else if (sortLabel.equalsIgnoreCase("Bath Count")){
                        bundle.putString("sortValue","BATHS");
                        JalvivexSession.getInstance(getActivity()).setSavedHomesSortName("BATHS");
                        AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_sort_favourite_bath_count), null);
                    } else if (sortLabel.equalsIgnoreCase("Year Built")){
                        bundle.putString("sortValue","YEAR_BUILT");
                        JalvivexSession.getInstance(getActivity()).setSavedHomesSortName("YEAR_BUILT");
                        AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_sort_favourite_year_built), null);
                    }else if (sortLabel.equalsIgnoreCase("Lot Size")){
                        bundle.putString("sortValue","LOT_SIZE");
                        JalvivexSession.getInstance(getActivity()).setSavedHomesSortName("LOT_SIZE");
                        AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_sort_favourite_lots_size), null);
                    } else if (sortLabel.equalsIgnoreCase("Days On Jalvivex")){
                        bundle.putString("sortValue","OMDATETIME");
                        JalvivexSession.getInstance(getActivity()).setSavedHomesSortName("OMDATETIME");
                        AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_sort_favourite_days_on_jalvivex), null);
                    } else if (sortLabel.equalsIgnoreCase("Open House")){
                        bundle.putString("sortValue","OPEN_HOUSE_DATE");
                        JalvivexSession.getInstance(getActivity()).setSavedHomesSortName("OPEN_HOUSE_DATE");
                        // Open House sends the same analytics string as Days On Jalvivex.
                        AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_sort_favourite_days_on_jalvivex), null);
                    }
                    // A listener for "Test1" on the manager the dialog was shown on reads
                    // "sortValue" from this bundle.
                    getParentFragmentManager().setFragmentResult("Test1",bundle);
                    // Saving the checked id lets the next opening pre-check the same button.
                    JalvivexSession.getInstance(getActivity()).setSavedHomesSort(checkedId);
                    dismiss();
                }
            }
        });
        return view;
    }


}
