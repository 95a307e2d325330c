/*
 * Shows a bottom sheet of home-type toggle buttons and keeps the session's search condition in
 * step with them. onCreateView inflates a rental or a general layout, depending on the session's
 * isRental flag. It sizes the toggles and installs one listener per toggle group. Each listener
 * sets or clears the isSelected flag of entries in the supported property-type list, picked by
 * fixed index. It then rebuilds listOfSelectedPropertyTypeIds from those flags, stores it in the
 * session and schedules a refresh of the parent SearchPhoneFragment. On open, loadCurrentFilter
 * checks the toggles that match type names already in the session.
 */
package com.jalvivex.jalvivex.fragment

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ToggleButton

import androidx.fragment.app.DialogFragment

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.adapter.PropertyTypesAdapter
import com.jalvivex.jalvivex.common.JalvivexSession
import com.jalvivex.jalvivex.fragment.PhoneLayout.SearchPhoneFragment
import com.jalvivex.jalvivex.models.HomeTypeModel
import com.jalvivex.jalvivex.system.JalvivexSystem
import com.jalvivex.jalvivex.widget.FirebaseHelper
import com.nex3z.togglebuttongroup.MultiSelectToggleGroup

/**
 * The empty primary constructor lets the fragment framework create the instance; the secondary
 * constructor supplies the parent that receives refresh calls.
 */
class HomeTypeFilterDialogFragment() : BottomSheetDialogFragment() {


    lateinit var groupHouseCondo: MultiSelectToggleGroup
    lateinit var groupmobileOther: MultiSelectToggleGroup
    lateinit var groupmultiFamiltyLotLand: MultiSelectToggleGroup

    private lateinit var view : View

    lateinit var houseToggle : ToggleButton
    lateinit var condoToggle : ToggleButton
    /**
     * multifamilyToggle, lotlandToggle and mobileToggle, like groupmultiFamiltyLotLand, are
     * assigned only when the non-rental layout is inflated.
     */
    lateinit var multifamilyToggle : ToggleButton
    lateinit var lotlandToggle : ToggleButton
    lateinit var mobileToggle : ToggleButton
    lateinit var otherToggle : ToggleButton

    /**
     * updateSelectedPropertyTypeIds replaces this with a new list after every toggle change, so it
     * ends up holding the getId() values of entries whose isSelected is true; the toString()
     * strings added by addHomeTypeFilter do not survive that rebuild.
     */
    var listOfSelectedPropertyTypeIds : MutableList<String> = ArrayList()
    /**
     * Toggles address entries by position, so the non-rental layout needs at least seven entries,
     * index 6 being "other".
     */
    private var listOfPropertyTypesDetails: List<HomeTypeModel>? = ArrayList()
    private var propertyCount: Int = 0
    /**
     * Receives onFilterDrawerChange() after each selection change.
     */
    private lateinit var parentFragment: SearchPhoneFragment

    constructor(propertyCount: Int, parentFragment: SearchPhoneFragment) : this() {
        this.propertyCount = propertyCount
        this.parentFragment = parentFragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is built, which is why it is called here rather
        // than in onCreateView.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    companion object {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Only isRental equal to 1 picks the rental layout; null or any other value falls through
        // to the full layout with six toggles.
        if(JalvivexSession.getInstance(context).searchCondition.isRental !=null && JalvivexSession.getInstance(
                context
            ).searchCondition.isRental == 1 ){
            view = inflater.inflate(
                R.layout.home_type_rental_filter_dialog_layout,
                container,
                false
            )

            groupHouseCondo = view.findViewById<View>(R.id.group_home_type_filter_house_condo) as MultiSelectToggleGroup
            groupmobileOther = view.findViewById<View>(R.id.group_home_type_filter_mobile_other) as MultiSelectToggleGroup


            houseToggle = view.findViewById(R.id.house)
            condoToggle = view.findViewById(R.id.condo)
            otherToggle = view.findViewById(R.id.other)

            val displayMetrics = resources.displayMetrics
            var buttonWidth = displayMetrics.widthPixels
            var buttonWidthPadding = 40
            var buttonpadding = JalvivexSystem.convertDpToPixel(buttonWidthPadding.toFloat(),activity)
            // Each toggle gets half of the screen width minus 40 dp: on a 1080-pixel screen where
            // convertDpToPixel returns 105, (1080 - 105) / 2 = 487, with the integer division
            // dropping the fraction.
            val finalWidth = (buttonWidth - buttonpadding.toInt()) / 2

            houseToggle.width = finalWidth
            condoToggle.width = finalWidth
            otherToggle.width = finalWidth

            // Only otherToggle is read in this group's rental listener.
            groupmobileOther.setOnCheckedChangeListener { group, checkedId, isChecked ->

                // In the rental layout "other" maps to entry 3 of the property type list
                if (otherToggle.isChecked) {
                    addHomeTypeFilter(3)
                } else {
                    removeHomeTypeFilter(3)
                }

                updateSelectedPropertyTypeIds()

                JalvivexSession.getInstance(context).searchCondition.setPropertyTypes(listOfSelectedPropertyTypeIds)

                // Posting with a 50 ms delay makes the parent's refresh run on a later pass of the
                // message loop, after this listener has returned, instead of inside it.
                Handler().postDelayed({
                    parentFragment.onFilterDrawerChange()
                },50)
            }
        }else{
            view = inflater.inflate(
                R.layout.home_type_filter_dialog_layout,
                container,
                false
            )

            groupHouseCondo = view.findViewById<View>(R.id.group_home_type_filter_house_condo) as MultiSelectToggleGroup
            groupmobileOther = view.findViewById<View>(R.id.group_home_type_filter_mobile_other) as MultiSelectToggleGroup
            groupmultiFamiltyLotLand = view.findViewById<View>(R.id.group_home_type_filter_multifamily_lotland) as MultiSelectToggleGroup

            houseToggle = view.findViewById(R.id.house)
            condoToggle = view.findViewById(R.id.condo)
            multifamilyToggle = view.findViewById(R.id.multifamily)
            lotlandToggle = view.findViewById(R.id.lotland)
            mobileToggle = view.findViewById(R.id.mobile)
            otherToggle = view.findViewById(R.id.other)

            val displayMetrics = resources.displayMetrics
            var buttonWidth = displayMetrics.widthPixels
            var buttonWidthPadding = 40
            var buttonpadding = JalvivexSystem.convertDpToPixel(buttonWidthPadding.toFloat(),activity)
            val finalWidth = (buttonWidth - buttonpadding.toInt()) / 2

            houseToggle.width = finalWidth
            condoToggle.width = finalWidth
            multifamilyToggle.width = finalWidth
            lotlandToggle.width = finalWidth
            mobileToggle.width = finalWidth
            otherToggle.width = finalWidth


            // Each group listener re-evaluates every toggle it owns, not just the one that
            // changed: a checked toggle is added and logged, an unchecked one removed. So with
            // multifamily already on, checking lot land logs both "Multi" and "Land".
            groupmultiFamiltyLotLand.setOnCheckedChangeListener { group, checkedId, isChecked ->

                if (multifamilyToggle.isChecked) {
                    addHomeTypeFilter(3)
                    trackButtonClick("Multi")
                } else {
                    removeHomeTypeFilter(3)
                }

                if (lotlandToggle.isChecked) {
                    addHomeTypeFilter(4)
                    trackButtonClick("Land")
                } else {
                    removeHomeTypeFilter(4)
                }

                updateSelectedPropertyTypeIds()

                JalvivexSession.getInstance(context).searchCondition.setPropertyTypes(listOfSelectedPropertyTypeIds)

                Handler().postDelayed({
                    parentFragment.onFilterDrawerChange()
                },50)
            }

            groupmobileOther.setOnCheckedChangeListener { group, checkedId, isChecked ->

                if (mobileToggle.isChecked) {
                    addHomeTypeFilter(5)
                    trackButtonClick("Mobile")
                } else {
                    removeHomeTypeFilter(5)
                }

                if (otherToggle.isChecked) {
                    addHomeTypeFilter(6)
                    trackButtonClick("Other")
                } else {
                    removeHomeTypeFilter(6)
                }

                updateSelectedPropertyTypeIds()

                JalvivexSession.getInstance(context).searchCondition.setPropertyTypes(listOfSelectedPropertyTypeIds)

                Handler().postDelayed({
                    parentFragment.onFilterDrawerChange()
                },50)
            }
        }

        // Shared by both layouts; house and condo map to indices 1 and 2 in either one.
        groupHouseCondo.setOnCheckedChangeListener { group, checkedId, isChecked ->

            if (houseToggle.isChecked) {
                addHomeTypeFilter(1)
                trackButtonClick("House")
            } else {
                removeHomeTypeFilter(1)
            }

            if (condoToggle.isChecked) {
                addHomeTypeFilter(2)
                trackButtonClick("Condo")
            } else {
                removeHomeTypeFilter(2)
            }

            updateSelectedPropertyTypeIds()

            // The session receives the freshly rebuilt list rather than the one that add and
            // remove just modified.
            JalvivexSession.getInstance(context).searchCondition.setPropertyTypes(listOfSelectedPropertyTypeIds)

            Handler().postDelayed({
                parentFragment.onFilterDrawerChange()
            },50)
        }


        val btnDismiss: ImageView = view.findViewById<View>(R.id.btn_dismiss) as ImageView

        // Assigned after the listeners are attached but before loadCurrentFilter, so the list the
        // listeners index into is in place before any toggle is checked from code.
        listOfPropertyTypesDetails =
            PropertyTypesAdapter.getSupportedPropertyDetails(context as Activity)

        btnDismiss.setOnClickListener {
            dismiss()
        }
        loadCurrentFilter()
        return view
    }

    /**
     * Logs a custom analytics event through FirebaseHelper with category "searchFilter" and the
     * given link name; the listeners call it only for toggles found checked.
     */
    private fun trackButtonClick(linkName : String) {
        FirebaseHelper.EventTrack(
            activity, resources.getString(R.string.event_click_custom),
            Bundle().apply {
                putString(resources.getString(R.string.para_category), "searchFilter")
                putString(resources.getString(R.string.para_link_name), linkName)
            })
    }

    /**
     * Maps session type names to toggles by exact string match; names not listed are ignored, a
     * repeated name just checks the same toggle again, and nothing is unchecked here.
     */
    private fun loadCurrentFilter() {
        val types = JalvivexSession.getInstance(context).searchCondition.propertyTypes
        for (type in types) {
            if (type.contentEquals("SINGLE_FAMILY_HOUSE")) {
                houseToggle.setChecked(true)
            }
            if (type.contentEquals("CONDO")) {
                condoToggle.setChecked(true)
            }
            if (type.contentEquals("LAND")) {
                lotlandToggle.setChecked(true)
            }
            if (type.contentEquals("MULTI_FAMILY")) {
                multifamilyToggle.setChecked(true)
            }
            if (type.contentEquals("MOBILE")) {
                mobileToggle.setChecked(true)
            }
            if (type.contentEquals("OTHER")) {
                otherToggle.setChecked(true)
            }
        }
    }

    /**
     * Clears the isSelected flag that updateSelectedPropertyTypeIds reads; get(i) throws if the
     * list has no entry at i, because ?. only guards against a null list.
     */
    private fun removeHomeTypeFilter(i: Int){
        listOfSelectedPropertyTypeIds.remove(listOfPropertyTypesDetails?.get(i).toString())
        listOfPropertyTypesDetails?.get(i)?.isSelected = false
    }

    /**
     * Marks entry i selected; if the same string is already in the list, a duplicate is appended,
     * which the following rebuild discards.
     */
    private fun addHomeTypeFilter(i: Int){
        listOfSelectedPropertyTypeIds.add(listOfPropertyTypesDetails?.get(i).toString())
        listOfPropertyTypesDetails?.get(i)?.isSelected = true
    }

    /**
     * Rebuilds from the isSelected flags in list order, so ids come out ordered by position
     * regardless of click order; a null list yields an empty selection.
     */
    private fun updateSelectedPropertyTypeIds() {
        listOfSelectedPropertyTypeIds = ArrayList()
        for (propertyModel in listOfPropertyTypesDetails ?: emptyList()) {
            if (propertyModel.isSelected) {
                listOfSelectedPropertyTypeIds.add(propertyModel.getId())
            }
        }
    }



}
