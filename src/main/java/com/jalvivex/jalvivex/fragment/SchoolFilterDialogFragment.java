/*
 * Shows a school filter dialog where the user picks school levels, school types and a minimum
 * rating, and hands the choice back to the host. All choices live in schoolInfo, which is seeded
 * with defaults and then overwritten by the session's stored school info. Taps on labels and check
 * boxes go through the textViewCheckbox methods: each updates schoolInfo, enables or disables the
 * reset button, and then calls showHideSchoolText, which reads the reset button's clickability as
 * "a filter is selected". Apply runs FilterApply, which saves to the session and posts result
 * action 3 under "SchoolFilterDialogKey"; reset posts action 2 and back posts action 1.
 */
package com.jalvivex.jalvivex.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.fragment.TabletLayout.Utils;
import com.jalvivex.jalvivex.fragment.listener.IEnableSaveButton;
import com.jalvivex.jalvivex.request.SearchCondition;
import com.jalvivex.jalvivex.system.JalvivexSystem;
import com.jalvivex.jalvivex.widget.AnalyticsHelper;

import java.util.LinkedHashMap;

public class SchoolFilterDialogFragment extends DialogFragment {

    //Instances and objects
    public LinkedHashMap<String, Object> schoolInfo = new LinkedHashMap<>();

    /**
     * Set in onAttach only when the host context implements IEnableSaveButton; otherwise it stays
     * null, and FilterApply checks for that before calling it.
     */
    public IEnableSaveButton enableSaveButtonListener;
    /**
     * Assigned in onAttach when the host context implements the interface; the interface declares
     * no methods.
     */
    public OnSchoolShowOrHideButtonListener onSchoolShowOrHideButtonListener;

    //Views
    public CardView showHideSchoolsHolder;
    public RelativeLayout relativeLayoutShowHideSchoolHolder;
    public SeekBar schoolSeekbar;
    public TextView showHideButton;
    public TextView txtGreatSchoolsRating;
    public TextView reset;
    public CheckBox cbSchoolPre;
    public CheckBox cbSchoolHigh;
    public CheckBox cbSchoolMiddle;
    public CheckBox cbSchoolPublic;
    public CheckBox cbSchoolCharter;
    public CheckBox cbSchoolPrivate;

    /**
     * FilterApply sets this from the size of schoolInfo and sends it in the result bundle as
     * "SchoolFilterDialogSchoolCard".
     */
    public boolean canSchoolCardShown = true;
    /**
     * The seven boolean keys kept in schoolInfo. "pre" and "elementary" are both driven by the
     * single pre-K check box, and FilterApply fills in any of these keys that are missing with
     * false.
     */
    public  static String schoolTypes[] = {"pre", "elementary", "middle", "high", "publicSchool", "charterSchool", "privateSchool"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On phones the dialog is frameless and uses the app theme. On tablets it only drops the
        // title, and onResume places it on the right side.
        if (!JalvivexSystem.getInstance(getActivity()).getIsTablet()) {
            setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppTheme);
        } else {
            setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_school_filter_dialog, container, false);

        TextView txtBack              = (TextView) view.findViewById(R.id.back);
        TextView txtSchoolPreK        = (TextView) view.findViewById(R.id.school_pre_k_elementary);
        TextView txtSchoolPrivate     = (TextView) view.findViewById(R.id.txt_school_private);
        TextView txtSchoolMiddle      = (TextView) view.findViewById(R.id.txt_school_middle);
        TextView txtSchoolHighSchool  = (TextView) view.findViewById(R.id.txt_school_highschool);
        TextView txtSchoolPublic      = (TextView) view.findViewById(R.id.txt_school_public);
        TextView txtSchoolCharter     = (TextView) view.findViewById(R.id.txt_school_charter);
        this.txtGreatSchoolsRating = (TextView) view.findViewById(R.id.txt_great_schools_rating);
        this.showHideButton           = (TextView) view.findViewById(R.id.show_hide_schools);
        this.reset                    = (TextView) view.findViewById(R.id.reset);

        this.cbSchoolPre              = (CheckBox) view.findViewById(R.id.cb_school_pre_k_elementary);
        this.cbSchoolMiddle           = (CheckBox) view.findViewById(R.id.cb_school_middle);
        this.cbSchoolHigh             = (CheckBox) view.findViewById(R.id.cb_school_highschool);
        this.cbSchoolPublic           = (CheckBox) view.findViewById(R.id.cb_school_public);
        this.cbSchoolCharter          = (CheckBox) view.findViewById(R.id.cb_school_charter);
        this.cbSchoolPrivate          = (CheckBox) view.findViewById(R.id.cb_school_private);
        this.showHideSchoolsHolder    = (CardView) view.findViewById(R.id.show_hide_schools_holder);
        relativeLayoutShowHideSchoolHolder = (RelativeLayout) view.findViewById(R.id.relativeLayout_show_hide_school_holder);

        schoolSeekbar                  = (SeekBar) view.findViewById(R.id.school_rating_seekar);

        this.txtGreatSchoolsRating.setText(" 1" + " +");
        schoolInfo.put("rating", 1);

        //Great Schools Rating
        // Shows the selected minimum rating and stores it in schoolInfo while the seekbar moves.
        schoolSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 is pushed back to 1, so the lowest rating that can be selected is 1.
                if (progress < 1) {
                    seekBar.setProgress(1);
                    txtGreatSchoolsRating.setText(" " + 1 + " +");
                }else{
                    if (progress == 10) {
                        txtGreatSchoolsRating.setText(" " + getResources().getString(R.string.rating_nr_10));
                    } else {
                        txtGreatSchoolsRating.setText(" " + progress + " +");
                    }
                }
                // Strips spaces, '+', '/', 'N' and 'R' from the label before parsing, so " 7 +"
                // becomes 7. At progress 10 the parse works only if the rating_nr_10 text leaves
                // nothing but digits after stripping.
                schoolInfo.put("rating",Integer.parseInt(txtGreatSchoolsRating.getText().toString().replaceAll("[ +/NR]", "").trim()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Each new touch on the bar first snaps progress back to 1.
                seekBar.setProgress(1);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Order matters here. Every type defaults to false, rating to 1 and includeUnrated to
        // true, and putAll then overwrites these with the session's stored values, so keys missing
        // from the session keep their defaults.
        for (int i = 0; i < schoolTypes.length; i++) {
            schoolInfo.put(schoolTypes[i], false);
        }
        disableResetButton();
        schoolInfo.put("rating", 1);
        schoolInfo.put("includeUnrated", true);
        schoolInfo.putAll(JalvivexSession.getInstance(getActivity()).getSchoolInfo());

        // toString followed by valueOf accepts a rating stored either as a number or as text.
        schoolSeekbar.setProgress(Integer.valueOf(schoolInfo.get("rating").toString()));

        // Putting to a key that already exists is not a structural change to a LinkedHashMap, so
        // updating values inside this loop is allowed. The check box listeners are attached only
        // further down, so these setChecked calls do not run the textViewCheckbox handlers.
        for (String schoolTypes: schoolInfo.keySet()) {
            switch (schoolTypes) {
                case "publicSchool":
                    // equals(true) turns any stored value into a Boolean, and anything other than
                    // Boolean true becomes false.
                    schoolInfo.put("publicSchool", schoolInfo.get("publicSchool").equals(true));
                    cbSchoolPublic.setChecked(schoolInfo.get("publicSchool").equals(true));
                    break;
                case "charterSchool":
                    schoolInfo.put("charterSchool", schoolInfo.get("charterSchool").equals(true));
                    cbSchoolCharter.setChecked(schoolInfo.get("charterSchool").equals(true));
                    break;
                case "privateSchool":
                    schoolInfo.put("privateSchool", schoolInfo.get("privateSchool").equals(true));
                    cbSchoolPrivate.setChecked(schoolInfo.get("privateSchool").equals(true));
                    break;
                case "high":
                    schoolInfo.put("high", schoolInfo.get("high").equals(true));
                    cbSchoolHigh.setChecked(schoolInfo.get("high").equals(true));
                    break;
                case "middle":
                    schoolInfo.put("middle", schoolInfo.get("middle").equals(true));
                    cbSchoolMiddle.setChecked(schoolInfo.get("middle").equals(true));
                    break;
                case "pre":
                // Both keys exist because of the defaults above, so get cannot return null here;
                // the one check box shows the "pre" value.
                case "elementary":
                    schoolInfo.put("pre", schoolInfo.get("pre").equals(true));
                    schoolInfo.put("elementary", schoolInfo.get("elementary").equals(true));
                    cbSchoolPre.setChecked(schoolInfo.get("pre").equals(true));
                    break;

            }
        }

        //Pre-K-K5,Middle,High School,Public ,Charter,Private
        txtSchoolPreK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggle fires the check box listener, which already calls the handler, so the
                // handler runs twice per label tap. Each run reads isChecked, so the second run
                // repeats the same result.
                cbSchoolPre.toggle();
                textViewCheckboxSchoolPre();
            }
        });

        txtSchoolMiddle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbSchoolMiddle.toggle();
                textViewCheckboxSchoolMiddle();
            }
        });

        txtSchoolHighSchool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbSchoolHigh.toggle();
                textViewCheckboxSchoolHigh();
            }
        });

        txtSchoolPublic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbSchoolPublic.toggle();
                textViewCheckboxSchoolPublic();
            }
        });

        txtSchoolCharter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbSchoolCharter.toggle();
                textViewCheckboxSchoolCharter();
            }
        });

        txtSchoolPrivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbSchoolPrivate.toggle();
                textViewCheckboxSchoolPrivate();
            }
        });


        // Routes direct taps on each check box through the same handlers as the label taps.
        cbSchoolPre.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                textViewCheckboxSchoolPre();
            }
        });

        cbSchoolMiddle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                textViewCheckboxSchoolMiddle();
            }
        });

        cbSchoolHigh.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                textViewCheckboxSchoolHigh();
            }
        });

        cbSchoolPublic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                textViewCheckboxSchoolPublic();
            }
        });

        cbSchoolCharter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                textViewCheckboxSchoolCharter();
            }
        });

        cbSchoolPrivate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                textViewCheckboxSchoolPrivate();
            }
        });

        //To check is the reset button clickable
        if(JalvivexSession.getInstance(getActivity()).getSchoolInfo().containsValue(true)){
            // Reset starts enabled only if the session already holds a true value.
            enableResetButton();
            showHideSchoolText();
        }else{
            // With reset disabled, showHideSchoolText empties schoolInfo and sets the seekbar to
            // 1, dropping the defaults built above.
            disableResetButton();
            showHideSchoolText();
        }

        //Clear all school filters, and change text into hide school.
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each box that was checked fires its handler as it is cleared. Reset is then
                // disabled and schoolInfo cleared regardless, and the dialog stays open after
                // posting action 2.
                cbSchoolPre.setChecked(false);
                cbSchoolMiddle.setChecked(false);
                cbSchoolHigh.setChecked(false);
                cbSchoolPublic.setChecked(false);
                cbSchoolCharter.setChecked(false);
                cbSchoolPrivate.setChecked(false);
                schoolSeekbar.setProgress(1);
                disableResetButton();
                showHideSchoolText();
                schoolInfo.clear();

                Bundle result = new Bundle();
                result.putInt("SchoolFilterDialogAction", 2);
                getParentFragmentManager().setFragmentResult("SchoolFilterDialogKey", result);
            }
        });

        //Apply the school filter.
        showHideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The condition argument is not read by FilterApply.
                schoolInfo.put("includeUnrated", true);
                FilterApply(null);
            }
        });

        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts action 1 and closes without writing anything to the session.
                Bundle result = new Bundle();
                result.putInt("SchoolFilterDialogAction", 1);
                getParentFragmentManager().setFragmentResult("SchoolFilterDialogKey", result);
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (JalvivexSystem.getInstance(getActivity()).getIsTablet()) {
            Utils.placeDialogOnRightSide(this);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the attached context, normally the host activity, is checked; a parent fragment
        // implementing these interfaces is not picked up.
        if (context instanceof OnSchoolShowOrHideButtonListener) {
            this.onSchoolShowOrHideButtonListener = (OnSchoolShowOrHideButtonListener ) context;
        }
        if (context instanceof IEnableSaveButton) {
            this.enableSaveButtonListener = (IEnableSaveButton) context;
        }
    }

    /**
     * Ticking sets both "pre" and "elementary" to true. Unticking sets both to false and removes
     * includeUnrated before containsValue(true), so that its own true value is not counted.
     * Example: with {pre:true, elementary:true, other types false, rating:3, includeUnrated:true},
     * unticking leaves no true value, so reset is disabled and the whole map is cleared. The
     * Integer rating never matches true.
     */
    public final void textViewCheckboxSchoolPre() {
        if (cbSchoolPre.isChecked()) {
            schoolInfo.put("pre", true);
            schoolInfo.put("elementary", true);
            enableResetButton();
        } else {
            schoolInfo.put("pre", false);
            schoolInfo.put("elementary", false);
            schoolInfo.remove("includeUnrated");
            if (schoolInfo.containsValue(true)) {
                enableResetButton();
                schoolInfo.put("includeUnrated", true);
            } else {
                disableResetButton();
                clear();
            }
        }
        showHideSchoolText();
    }

    /**
     * Same pattern for "middle": includeUnrated is restored only while another type is still true.
     */
    public final void textViewCheckboxSchoolMiddle() {
        if (cbSchoolMiddle.isChecked()) {
            schoolInfo.put("middle", true);
            enableResetButton();
        } else {
            schoolInfo.put("middle", false);
            schoolInfo.remove("includeUnrated");
            if (schoolInfo.containsValue(true)) {
                enableResetButton();
                schoolInfo.put("includeUnrated", true);
            } else {
                disableResetButton();
                clear();
            }
        }
        showHideSchoolText();
    }

    /**
     * Reset's clickability is the state showHideSchoolText reads, so enableResetButton and
     * disableResetButton must run before it.
     */
    public final void enableResetButton() {
        reset.setClickable(true);
        reset.setTextColor(getResources().getColor(R.color.color_tertiary_highlight_color));
    }

    public final void disableResetButton() {
        reset.setClickable(false);
        reset.setTextColor(getResources().getColor(R.color.color_a4a4a4));
    }

    /**
     * Keeps "high" in step with its check box; unticking the last selected type disables reset and
     * empties schoolInfo.
     */
    public final void textViewCheckboxSchoolHigh() {
        if (cbSchoolHigh.isChecked()) {
            schoolInfo.put("high", true);
            enableResetButton();
        } else {
            schoolInfo.put("high", false);
            schoolInfo.remove("includeUnrated");
            if (schoolInfo.containsValue(true)) {
                reset.setClickable(true);
                enableResetButton();
            } else {
                disableResetButton();
                clear();
            }
        }
        showHideSchoolText();
    }

    /**
     * Same pattern for "publicSchool".
     */
    public final void textViewCheckboxSchoolPublic() {
        if (cbSchoolPublic.isChecked()) {
            schoolInfo.put("publicSchool", true);
            enableResetButton();
        } else {
            schoolInfo.put("publicSchool", false);
            schoolInfo.remove("includeUnrated");
            if (schoolInfo.containsValue(true)) {
                enableResetButton();
                schoolInfo.put("includeUnrated", true);
            } else {
                disableResetButton();
                clear();
            }
        }
        showHideSchoolText();
    }

    /**
     * Same pattern for "charterSchool".
     */
    public final void textViewCheckboxSchoolCharter() {
        if (cbSchoolCharter.isChecked()) {
            schoolInfo.put("charterSchool", true);
            enableResetButton();
        } else {
            schoolInfo.put("charterSchool", false);
            schoolInfo.remove("includeUnrated");
            if (schoolInfo.containsValue(true)) {
                enableResetButton();
                schoolInfo.put("includeUnrated", true);
            } else {
                disableResetButton();
                clear();
            }
        }
        showHideSchoolText();
    }

    /**
     * Same pattern for "privateSchool".
     */
    public final void textViewCheckboxSchoolPrivate() {
        if (cbSchoolPrivate.isChecked()) {
            schoolInfo.put("privateSchool", true);
            enableResetButton();
        } else {
            schoolInfo.put("privateSchool", false);
            schoolInfo.remove("includeUnrated");
            if (schoolInfo.containsValue(true)) {
                enableResetButton();
                schoolInfo.put("includeUnrated", true);
            } else {
                disableResetButton();
                clear();
            }
        }
        showHideSchoolText();
    }

    /**
     * The dialog is added to the fragment's child fragment manager, so that manager is what
     * getParentFragmentManager returns inside the dialog. Result listeners must be registered
     * there.
     */
    public static void showFilterDialog(Fragment fragment) {

        SchoolFilterDialogFragment schoolFilterDialogFragment = new SchoolFilterDialogFragment();
        schoolFilterDialogFragment.show(fragment.getChildFragmentManager(), null);
    }

    /**
     * When reset is clickable, the button reads show_schools and is marked selected, and the
     * rating is read again from the label. Otherwise it reads hide_schools and the filter is
     * wiped. The button is enabled in both cases.
     */
    public void showHideSchoolText() {
        if (reset.isClickable()) {
            showHideButton.setText(getResources().getString(R.string.show_schools));
            showHideButton.setEnabled(true);
            showHideButton.setSelected(true);
            // A label that starts with " +" and has no digits falls back to rating 1 instead of
            // being parsed.
            if (txtGreatSchoolsRating.getText().toString().startsWith(" +")) {
                schoolInfo.put("rating",1);
            } else {
                schoolInfo.put("rating", Integer.parseInt(txtGreatSchoolsRating.getText().toString().replaceAll("[ +/NR]", "").trim()));

            }
        } else {
            showHideButton.setText(getResources().getString(R.string.hide_schools));
            // The clear comes after setProgress, so any rating the seekbar listener writes back is
            // emptied too.
            schoolSeekbar.setProgress(1);
            schoolInfo.clear();
            showHideButton.setEnabled(true);
            showHideButton.setSelected(false);

        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public interface OnSchoolShowOrHideButtonListener {

    }

    /**
     * Empties every key, including rating and includeUnrated; FilterApply treats an empty map as
     * no school filter.
     */
    public void clear() {
        schoolInfo.clear();
    }

    public void FilterApply(SearchCondition condition) {
        // The button text decides the outcome. When it reads hide_schools, the session's school
        // info is cleared and an empty map is stored.
        if (showHideButton.getText().toString().contentEquals(getResources().getString(R.string.hide_schools))) {
            JalvivexSession.getInstance(getActivity()).clearSchoolInfo();
            schoolInfo.clear();
        }
        JalvivexSession.getInstance(getActivity()).setSchoolInfo(schoolInfo);

        // The size counts keys whether their values are true or false. A map holding only rating
        // and includeUnrated has size 2 and hides the card; a map from the seeded defaults has 9
        // and shows it. The save button listener is called in both branches.
        if (schoolInfo.size() > 2) {
            if (enableSaveButtonListener != null)
                enableSaveButtonListener.enableSaveButton();
            canSchoolCardShown = true;
        } else {
            if (enableSaveButtonListener != null)
                enableSaveButtonListener.enableSaveButton();
            canSchoolCardShown = false;
        }


        // A non-empty map gets any missing type keys as false and includeUnrated as true before
        // the session saves the condition.
        if (!schoolInfo.isEmpty()) {
            for (int i = 0; i < schoolTypes.length; i++) {
                if (!schoolInfo.containsKey(schoolTypes[i])) {
                    schoolInfo.put(schoolTypes[i], false);
                }
            }
            schoolInfo.put("includeUnrated", true);
        }

        JalvivexSession.getInstance(getActivity()).saveSchoolFilterCondition();

        // Runs before dismiss while the button text still reflects the choice being applied.
        trackSchoolSearch();

        Bundle result = new Bundle();
        result.putInt("SchoolFilterDialogAction", 3);
        // The host receives action 3 together with whether the school card should show.
        result.putBoolean("SchoolFilterDialogSchoolCard", canSchoolCardShown);
        getParentFragmentManager().setFragmentResult("SchoolFilterDialogKey", result);

        dismiss();
    }

    /**
     * Logs the "search on" event when the button reads show_schools and the "search off" event in
     * every other case.
     */
    public final void trackSchoolSearch() {
        if (showHideButton.getText().toString().contentEquals(
                getResources().getString(R.string.show_schools))) {
            AnalyticsHelper.EventButtonEngagedTrack(getActivity(),
                    getResources().getString(R.string.track_school_search_on), null);
        } else {
            AnalyticsHelper.EventButtonEngagedTrack(getActivity(),
                    getResources().getString(R.string.track_school_search_off), null);
        }
    }
}
