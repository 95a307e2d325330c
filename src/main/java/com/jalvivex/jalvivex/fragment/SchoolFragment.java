/*
 * Shows one school's card (name, type and grades, rating badge, zone button) and lets the user
 * open the school's detail screen or toggle a school-zone filter on the search.
 * setSchoolInformation fills the views and stores the id, coordinates and boundary id. FilterApply
 * then copies them into JalvivexSession and asks the grandparent fragment to re-run the search.
 * onCreateView must run before setSchoolInformation or FilterApply, because both use the bound
 * views. On tablets, the card's width and margin are set in code.
 */
package com.jalvivex.jalvivex.fragment;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.enumType.SearchActivityType;
import com.jalvivex.jalvivex.fragment.listener.IEnableSaveButton;
import com.jalvivex.jalvivex.fragment.listener.ISearch;
import com.jalvivex.jalvivex.models.Schools;
import com.jalvivex.jalvivex.request.SearchCondition;
import com.jalvivex.jalvivex.system.JalvivexSystem;
import com.jalvivex.jalvivex.widget.AnalyticsHelper;

public class SchoolFragment extends JalvivexFragment {

    /**
     * These views are bound in onCreateView and stay null until it runs.
     */
    public TextView schoolName;
    public TextView schoolTypeGrade;
    public TextView schoolRating;
    public TextView schoolRatingColormap;
    public TextView showHomesInSchoolzone;
    public RelativeLayout fragmentSchoolContainer;

    /**
     * Filled from the Schools record by setSchoolInformation.
     */
    public String ncesId;
    public String schoolId;

    /**
     * FilterApply copies these coordinates into the session as the school's location.
     */
    public double lat;
    public double lon;

    public String schoolBoundaryId;
    /**
     * Tells whether this school's zone is the active filter. It picks both the button label and
     * whether FilterApply adds or clears the school id.
     */
    public boolean isCurrentSchoolBoundary;

    /**
     * Set only by the one-argument constructor.
     */
    public ISearch searchListener;

    public void setNcesId(final String ncesId) {
        this.ncesId = ncesId;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(final double lat) {
        this.lat = lat;
    }

    /**
     * Drops the host reference taken in onAttach, so the fragment stops calling the activity it
     * has left.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        if (enableSaveButtonListener != null) {
            enableSaveButtonListener = null;
        }
    }

    public double getLon() {
        return lon;
    }

    public void setLon(final double lon) {
        this.lon = lon;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(final String schoolId) {
        this.schoolId = schoolId;
    }

    public void setSchoolBoundaryId(final String schoolBoundaryId) {
        this.schoolBoundaryId = schoolBoundaryId;
    }

    /**
     * Holds the host activity when it implements IEnableSaveButton; otherwise null, and
     * FilterApply skips the call.
     */
    public IEnableSaveButton enableSaveButtonListener;

    /**
     * The empty constructor lets the framework re-create the fragment; a fragment built this way
     * has a null searchListener.
     */
    public SchoolFragment() {
    }

    public SchoolFragment(final ISearch listener) {
        searchListener = listener;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        // Only an activity host is checked; in any other case the listener stays null.
        if (context instanceof IEnableSaveButton)
            enableSaveButtonListener = (IEnableSaveButton) context;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view;
        // Tablets inflate their own layout. Both layouts must provide every id looked up below, or
        // the casts and later calls fail.
        if (JalvivexSystem.getInstance(getActivity()).getIsTablet())
            view = inflater.inflate(R.layout.fragment_tablet_school, container, false);
        else
            view = inflater.inflate(R.layout.fragment_school, container, false);

        schoolName = (TextView) view.findViewById(R.id.school_name);
        schoolTypeGrade = (TextView) view.findViewById(R.id.school_type_grade);
        schoolRating = (TextView) view.findViewById(R.id.school_rating);
        schoolRatingColormap = (TextView) view.findViewById(R.id.school_rating_colormap);
        showHomesInSchoolzone = (TextView) view.findViewById(R.id.show_homes_in_schoolzone);
        fragmentSchoolContainer = (RelativeLayout) view.findViewById(R.id.fragment_school_container);

        if (JalvivexSystem.getInstance(getActivity()).getIsTablet()) {
            // Both branches set the width to 620dp and the bottom margin to 30 raw pixels. Only
            // the left margin differs: 70dp when the diagonal is above 8, 10dp otherwise.
            if (JalvivexSystem.getInstance(getActivity()).getScreenDiagonal() > 8) {
                // The cast assumes the container's parent is a FrameLayout; any other parent
                // throws ClassCastException.
                final ViewGroup.LayoutParams params = fragmentSchoolContainer.getLayoutParams();
                ((FrameLayout.LayoutParams) params).width =
                    (int) JalvivexSystem.convertDpToPixel(620.0F, getActivity());
                ((FrameLayout.LayoutParams) params).setMargins(
                        (int) JalvivexSystem.convertDpToPixel(70.0F, getActivity()), 0, 0, 30);
                // Setting the params again makes the view take the changed width and margins.
                fragmentSchoolContainer.setLayoutParams(params);
            }
            else {
                final ViewGroup.LayoutParams params = fragmentSchoolContainer.getLayoutParams();
                ((FrameLayout.LayoutParams) params).width =
                    (int) JalvivexSystem.convertDpToPixel(620.0F, getActivity());
                ((FrameLayout.LayoutParams) params).setMargins(
                    (int) JalvivexSystem.convertDpToPixel(10.0F, getActivity()), 0, 0, 30);
                fragmentSchoolContainer.setLayoutParams(params);
            }
        }

        // Tapping the card opens the detail screen for the school id stored by
        // setSchoolInformation.
        fragmentSchoolContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // An existing detail fragment found by class-name tag is reused rather than
                // creating a second one.
                Fragment dspFragment = (DspFragment) getActivity().getSupportFragmentManager()
                        .findFragmentByTag(DspFragment.class.getName());

                if (dspFragment == null)
                    dspFragment = DspFragment.Instance(getActivity(), getSchoolId(), true, false, SearchActivityType.SEARCH_MSP);

                // The arguments are always rebuilt, so a reused fragment gets the current school
                // id instead of an earlier one.
                final Bundle arg = new Bundle();
                arg.putString("SCHOOL_ID", getSchoolId());
                arg.putBoolean("IS_FROM_DSP", true);
                arg.putInt("SEARCH_ACTIVITY_TYPE", SearchActivityType.SEARCH_MSP.getCode());

                dspFragment.setArguments(arg);

                // The same class-name tag is used to push, so the lookup above can find it next
                // time.
                getBaseActivity().PushFragment(dspFragment, DspFragment.class.getName());
            }

        });

        showHomesInSchoolzone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View arg0) {
                // The button passes null; FilterApply does not read its argument.
                FilterApply(null);
            }
        });

        return view;
    }

    /**
     * Pushes this school into the session and triggers a new search. The grandparent fragment must
     * implement ISearch, because the last call casts getParentFragment().getParentFragment() to
     * it.
     */
    public void FilterApply(final SearchCondition bulkMarkerLowerLeftLatLong) {
        JalvivexSession.getInstance(getActivity()).setSchoolLat(getLat());
        JalvivexSession.getInstance(getActivity()).setSchoolLon(getLon());
        JalvivexSession.getInstance(getActivity()).setSchoolName(schoolName.getText().toString());

        // Defaults to the "apply" message; it switches to "remove" when this zone is already
        // active. Its text is sent with the search request.
        int schoolBoundaryIsGoingToCode = R.string.value_search_result_school_boundary_apply;
        // When the zone is active, the session school id is cleared, which removes the filter;
        // otherwise the id is set, which applies it.
        if (isCurrentSchoolBoundary) {
            JalvivexSession.getInstance(getActivity()).setSchoolId(null);
            JalvivexSession.getInstance(getActivity())
                .setSchoolInfo(JalvivexSession.getInstance(getActivity()).getSchoolInfo());
            schoolBoundaryIsGoingToCode = R.string.value_search_result_school_boundary_remove;
        }
        else {
            JalvivexSession.getInstance(getActivity()).setSchoolId(getSchoolId());
        }
        // This runs before any label change, so the event matches the button the user just tapped.
        trackSchoolBoundaryAnalytics();

        // Lets the host enable its save button, then sends the request with the chosen message.
        if (enableSaveButtonListener != null)
            enableSaveButtonListener.enableSaveButton();

        ((ISearch) getParentFragment().getParentFragment())
            .sendSearchRequest(this, getResources().getString(schoolBoundaryIsGoingToCode));
    }

    /**
     * Chooses the analytics event by comparing the button's trimmed label, ignoring case, with the
     * "show homes" string. Any other label, including the "remove" text, logs the remove event.
     */
    public final void trackSchoolBoundaryAnalytics() {
        if (showHomesInSchoolzone.getText().toString().trim().equalsIgnoreCase(
            getResources().getString(R.string.show_homes_in_this_school_zone)))
            AnalyticsHelper.EventButtonEngagedTrack(getActivity(),
                getResources().getString(R.string.track_school_boundary_show), null);
        else
            AnalyticsHelper.EventButtonEngagedTrack(getActivity(),
                getResources().getString(R.string.track_school_boundary_remove), null);
    }

    /**
     * Needs the views from onCreateView. The rating must be an integer string, because
     * Integer.parseInt below throws on anything else.
     */
    public void setSchoolInformation(final Schools source, final boolean isCurrentSchoolBoundary) {
        this.isCurrentSchoolBoundary = isCurrentSchoolBoundary;
        schoolName.setText(source.getName());
        // For example, type "Public" and level "K-5" give "Public School, Grades K-5".
        schoolTypeGrade.setText(source.getType() + " School, Grades " + source.getLevel());
        setSchoolId(source.getuId());
        setLat(source.getLat());
        setLon(source.getLon());
        setSchoolBoundaryId(source.getBoundaryId());
        // The boundary id also goes into the session, so later searches can use it without this
        // fragment.
        JalvivexSession.getInstance(getActivity()).setSchoolBoundaryId(source.getBoundaryId());
        setNcesId(source.getNcesId());

        // A school with no boundary id gets no zone button, so FilterApply cannot be triggered
        // from this card.
        if (source.getBoundaryId() == null)
            showHomesInSchoolzone.setVisibility(View.GONE);
        else {
            showHomesInSchoolzone.setVisibility(View.VISIBLE);
            if (isCurrentSchoolBoundary)
                showHomesInSchoolzone.setText(getResources().getString(R.string.remove_this_school_zone));
            else
                showHomesInSchoolzone.setText(getResources().getString(R.string.show_homes_in_this_school_zone));
        }

        // A rating of "0" means not rated: the badge shows "NR" instead of a number.
        if (source.getRating().equalsIgnoreCase("0")) {
            schoolRatingColormap.setText("NR");
            schoolRating.setText("GreatSchools Rating: This school is not rated");
        }
        else {
            schoolRatingColormap.setText(source.getRating());
            schoolRating.setText("GreatSchools Rating: " + source.getRating() + " out of 10");
        }

        // This maps the rating to a badge color: 0 gets its own color, 1–3, 4–7 and 8–10 each
        // share one. For example, "7" uses color_school_4_7. The cast assumes the badge background
        // is a GradientDrawable.
        switch (Integer.parseInt(source.getRating())) {
            case 0:
                ((GradientDrawable) schoolRatingColormap.getBackground())
                    .setColor(getActivity().getResources().getColor(R.color.color_school_0));
                break;
            case 1:
                ((GradientDrawable) schoolRatingColormap.getBackground())
                    .setColor(getActivity().getResources().getColor(R.color.color_school_1_3));
                break;
            case 2:
                ((GradientDrawable) schoolRatingColormap.getBackground())
                    .setColor(getActivity().getResources().getColor(R.color.color_school_1_3));
                break;
            case 3:
                ((GradientDrawable) schoolRatingColormap.getBackground())
                    .setColor(getActivity().getResources().getColor(R.color.color_school_1_3));
                break;
            case 4:
                ((GradientDrawable) schoolRatingColormap.getBackground())
                    .setColor(getActivity().getResources().getColor(R.color.color_school_4_7));
                break;
            case 5:
                ((GradientDrawable) schoolRatingColormap.getBackground())
                    .setColor(getActivity().getResources().getColor(R.color.color_school_4_7));
                break;
            case 6:
                ((GradientDrawable) schoolRatingColormap.getBackground())
                    .setColor(getActivity().getResources().getColor(R.color.color_school_4_7));
                break;
            case 7:
                ((GradientDrawable) schoolRatingColormap.getBackground())
                    .setColor(getActivity().getResources().getColor(R.color.color_school_4_7));
                break;
            case 8:
                ((GradientDrawable) schoolRatingColormap.getBackground())
                    .setColor(getActivity().getResources().getColor(R.color.color_school_8_10));
                break;
            case 9:
                ((GradientDrawable) schoolRatingColormap.getBackground())
                    .setColor(getActivity().getResources().getColor(R.color.color_school_8_10));
                break;
            case 10:
                ((GradientDrawable) schoolRatingColormap.getBackground())
                    .setColor(getActivity().getResources().getColor(R.color.color_school_8_10));
                break;
            // Ratings outside 0–10 keep whatever color the badge already had.
            default:
                break;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // On tablets the card is hidden when its view is destroyed; phones skip this step.
        if (JalvivexSystem.getInstance(getActivity()).getIsTablet())
            fragmentSchoolContainer.setVisibility(View.GONE);
    }
}
