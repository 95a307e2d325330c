/*
 * Shows a full-frame dialog of radio buttons for choosing how saved searches are sorted. When
 * opened, it checks the button stored in the session, or Date Created if none is stored. Choosing
 * a button maps its label text to a sort key, records an analytics event, posts the key as a
 * fragment result under "SortDialog", stores the checked button id in the session and closes the
 * dialog.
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

/**
 * Dialog for choosing the saved search sort order
 */
public class SortDialog extends DialogFragment {

    public String mParam1;
    public String mParam2;

    public RadioGroup radioGroup;

    /**
     * Shown on the host fragment's child fragment manager with no tag and no arguments.
     */
    public static void showFilterDialog(Fragment fragment) {

        SortDialog dialog = new SortDialog();
        dialog.show(fragment.getChildFragmentManager(), null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.AppTheme);

        // Arguments are optional, and without them both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString("param1");
            mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sort, container, false);

        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);

        ((View) view.findViewById(R.id.back_menu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // A stored 0 means nothing has been chosen yet. Any other stored value is a radio button
        // view id saved by the listener below and is checked directly.
        if((int) JalvivexSession.getInstance(getActivity()).getSavedSearchSort() == 0) {
            radioGroup.check(R.id.radioDateCreated);
        } else
            radioGroup.check((int) JalvivexSession.getInstance(getActivity()).getSavedSearchSort());
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Find which radio button is selected
                int selectedId = group.getCheckedRadioButtonId();
                // An id of -1 means no button is checked, and then nothing is posted or stored.
                if(selectedId != -1) {
                    Bundle result = new Bundle();
                    RadioButton btn = (RadioButton)view.findViewById(selectedId);
                    String text = btn.getText().toString();
                    Intent intent = new Intent("com.example.demo.CUSTOM_INTENT");

                    // Matching uses the visible label without regard to case, so any other label,
                    // such as Date Created, falls through to CREATE_TIME.
                    if(text.equalsIgnoreCase("Date Updated")){

                        result.putString("sortValue", "UPDATE_TIME");
                        AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_sort_saved_search_date_created), null);

                    }
                    else if(text.equalsIgnoreCase("Date LastViewed")) {
                        result.putString("sortValue", "LAST_VIEW_TIME");
                        AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_sort_saved_search_last_viewed), null);
                    } else {
                        result.putString("sortValue", "CREATE_TIME");
                        AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_saved_search_date_updated), null);
                    }
                    // The dialog was shown on the host's child fragment manager, so this result
                    // goes there and the host must listen on that manager for the "SortDialog"
                    // key.
                    getParentFragmentManager().setFragmentResult("SortDialog", result);

                    // Stores the view id rather than the sort key, because the check above reads
                    // it back as a view id.
                    JalvivexSession.getInstance(getActivity()).setSavedSearchSort(checkedId);
                    dismiss();
                }
            }
        });

        return view;
    }


}
