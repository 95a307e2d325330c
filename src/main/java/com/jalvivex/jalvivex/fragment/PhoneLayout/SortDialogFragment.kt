/*
 * Shows a bottom sheet where the user picks a sort column and sort order for the current search.
 * The pending choice starts from the session's search condition and is replaced whenever a
 * fragment result arrives under "updateLastSelectedSortValues". Nothing reaches the session until
 * Sort is tapped. At that point the choice is saved, paging restarts, the parent ISearch runs a
 * new search and the sheet closes. Build it with newInstance, because onCreateView reads the
 * parent's total and has no other way to get the parent.
 */
package com.jalvivex.jalvivex.fragment.PhoneLayout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.fragment.app.setFragmentResultListener

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.common.JalvivexSession
import com.jalvivex.jalvivex.fragment.SearchFragment
import com.jalvivex.jalvivex.fragment.SearchUIHelper
import com.jalvivex.jalvivex.fragment.listener.ISearch
import com.jalvivex.jalvivex.widget.ButtonWithFont
import com.jalvivex.jalvivex.widget.FirebaseHelper

class SortDialogFragment : BottomSheetDialogFragment() {

    /**
     * Holds the pending selection. Closing with the dismiss button drops it, and only the Sort
     * button copies it into the session.
     */
    lateinit var lastSelectedSortColumn: String
    lateinit var lastSelectedSortOrder: String

    lateinit var btnDismiss: ImageView
    lateinit var btnSort: ButtonWithFont
    lateinit var fullContainer: LinearLayout
    /**
     * Only newInstance sets this, so a fragment created any other way fails in onCreateView when
     * it reads total.
     */
    private lateinit var parentFragment: ISearch

    companion object {
        @JvmStatic
        fun newInstance(parentFragmentParam: ISearch): SortDialogFragment {
            val fragment = SortDialogFragment()
            fragment.parentFragment = parentFragmentParam
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extension registers on parentFragmentManager, which is the same manager passed to
        // createSortView below.
        setFragmentResultListener("updateLastSelectedSortValues") { _, bundle ->
            lastSelectedSortColumn = bundle.getString("lastSelectedSortColumn").toString()
            lastSelectedSortOrder = bundle.getString("lastSelectedSortOrder").toString()
        }

        // Seeding from the session means tapping Sort with no change commits the current values
        // again instead of leaving the fields unset.
        lastSelectedSortColumn = JalvivexSession.getInstance(activity).searchCondition.sortColumn
        lastSelectedSortOrder = JalvivexSession.getInstance(activity).searchCondition.sortOrder

        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.layout_sort_dialog, container, false)

        btnDismiss = view.findViewById(R.id.btn_dismiss)
        btnDismiss.setOnClickListener { dismiss() }

        btnSort = view.findViewById(R.id.btn_sort)
        btnSort.setOnClickListener {
            FirebaseHelper.EventTrack(
                activity,
                resources.getString(R.string.event_click_custom),
                Bundle().apply {
                    putString(resources.getString(R.string.para_category), "searchSort")
                }
            )
            JalvivexSession.getInstance(activity).searchCondition.sortColumn = lastSelectedSortColumn
            JalvivexSession.getInstance(activity).searchCondition.sortOrder = lastSelectedSortOrder
            // A new ordering makes earlier pages meaningless, so paging restarts from the first
            // page.
            JalvivexSession.getInstance(activity).searchCondition.pageIndex = 1
            SearchFragment.isNeedKeepMapArea = true
            parentFragment.disableHighLight()
            // The search is triggered through the parent while this sheet is still attached, and
            // the sheet closes afterwards.
            parentFragment.sendSearchRequest(this, resources.getString(R.string.value_search_result_sort))
            dismiss()
        }
        val num = parentFragment.total
        // A total of 1 gives "See 1 Home". A total of 0 or 25 gives "See 0 Homes" or "See 25
        // Homes".
        val isHomes = if (num == 1) "Home" else "Homes"
        btnSort.text = "See $num $isHomes"
        fullContainer = view.findViewById(R.id.sort_dialog_container)

        // The sort view is built from the committed session values, not the pending fields, so it
        // shows what is currently applied.
        fullContainer.addView(
            SearchUIHelper.createSortView(
                activity,
                JalvivexSession.getInstance(activity).searchCondition.sortColumn,
                JalvivexSession.getInstance(activity).searchCondition.sortOrder,
                inflater,
                parentFragmentManager
            )
        )


        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent); //get rid of default white corners on top of bottomsheet
        // The sheet is forced fully open when shown, so it never stops at the collapsed peek
        // height.
        dialog?.setOnShowListener { dialog ->
            val d = dialog as BottomSheetDialog
            val bottomSheet = d.findViewById<View>(R.id.design_bottom_sheet)!!
            BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
        }

        return view
    }
}
