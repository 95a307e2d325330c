/*
 * Shows a bottom sheet with two rows of six toggle buttons, one for beds and one for baths, where
 * the user picks an index range for each row and that range is written into the shared session
 * search condition. onCreateView binds the toggles and restores their highlight from the session
 * through loadCurrentFilter. Each click then runs updateBedToggles or updateBathToggles, which
 * change the min/max fields and the highlight. Both end in updateSearch, which copies the four
 * values into the session and, only when something changed, asks the owning SearchPhoneFragment to
 * refresh after a short delay. That owner must be supplied through newInstance before any click
 * reaches updateSearch.
 */
package com.jalvivex.jalvivex.fragment.PhoneLayout

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.common.JalvivexSession
import com.jalvivex.jalvivex.widget.FirebaseHelper
import will.android.library.Logs
import kotlin.math.max
import kotlin.math.min

class BedBathFilterDialogFragment : BottomSheetDialogFragment() {

    //views
    lateinit var btnDismiss: ImageView

    lateinit var toggleBed0: MaterialButton
    lateinit var toggleBed1: MaterialButton
    lateinit var toggleBed2: MaterialButton
    lateinit var toggleBed3: MaterialButton
    lateinit var toggleBed4: MaterialButton
    lateinit var toggleBed5: MaterialButton

    lateinit var toggleBath0: MaterialButton
    lateinit var toggleBath1: MaterialButton
    lateinit var toggleBath2: MaterialButton
    lateinit var toggleBath3: MaterialButton
    lateinit var toggleBath4: MaterialButton
    lateinit var toggleBath5: MaterialButton

    lateinit var fullContainer: LinearLayout

    //vars
    private lateinit var parentFragment: SearchPhoneFragment
    /**
     * True after the first end of a bath range has been picked; the next non-zero click then
     * widens the range and clears this flag, so picks pair up two at a time.
     */
    private var firstBathClicked = false
    /**
     * Bath range bounds as toggle indices 0 to 5, where both at 0 means no bath filter;
     * updateSearch copies them into the session as they stand.
     */
    private var minSelectedBath = 0
    private var maxSelectedBath = 0
    /**
     * Same pairing flag for the bed row; loadCurrentFilter never restores it, so the first click
     * after opening always starts a new single-value range.
     */
    private var firstBedClicked = false
    private var minSelectedBed = 0
    private var maxSelectedBed = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is set here, before the dialog is built, so the bottom sheet picks it up;
        // onCreateView then clears the window background so the theme's rounded corners show.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    /**
     * Applies a bed toggle click at index 0 to 5. Example: clicking 2 sets min and max to 2 and
     * the flag to true; clicking 4 then gives min 2, max 4 and flag false; a third click on 3
     * starts over with 3 to 3.
     */
    fun updateBedToggles(index: Int) {
        if (index == 0) {                       //back to empty status
            maxSelectedBed = 0
            minSelectedBed = 0
            firstBedClicked = false         //regardless of which status is, all will get switched into from the beginning
        } else {
            if (firstBedClicked) {
                // Second pick of a pair: keeping the smaller and the larger value makes the click
                // order irrelevant, so 4 then 2 also gives 2 to 4.
                minSelectedBed = min(index, minSelectedBed)
                maxSelectedBed = max(index, maxSelectedBed)
            } else {
                minSelectedBed = index                      //clicked on brand new, just single so min and max are same
                maxSelectedBed = index
            }
            firstBedClicked = !firstBedClicked              //alternate state when clicked
        }

        //based on min and max now set the highlight
        toggleBed0.isChecked = index == 0 || (minSelectedBed == 0 && maxSelectedBed == 0)
        // Toggle 1 lights only when the range starts at 1, and toggle 5 only when it ends at 5,
        // while 2 to 4 light for any range that covers them; with range 1 to 3, toggles 1, 2 and 3
        // are checked.
        toggleBed1.isChecked = index == 1 || minSelectedBed == 1
        toggleBed2.isChecked = index == 2 || (minSelectedBed <= 2 && maxSelectedBed >= 2)
        toggleBed3.isChecked = index == 3 || (minSelectedBed <= 3 && maxSelectedBed >= 3)
        toggleBed4.isChecked = index == 4 || (minSelectedBed <= 4 && maxSelectedBed >= 4)
        toggleBed5.isChecked = index == 5 || maxSelectedBed == 5

        Logs.D(
            "PCCCC",
            "Bed index $index ${toggleBed1.isChecked} isFirstClicked $firstBedClicked, min $minSelectedBed, max $maxSelectedBed"
        )

        // Runs after every click, including one on 0, but updateSearch returns early when the
        // session already holds these values.
        updateSearch()
    }

    /**
     * Bath counterpart of updateBedToggles, with the same pairing rule and highlight, working only
     * on the bath fields and toggles.
     */
    fun updateBathToggles(index: Int) {
        // index is between 0-5

        if (index == 0) {                       //back to empty status
            maxSelectedBath = 0
            minSelectedBath = 0
            firstBathClicked = false         //regardless of which status is, all will get switched into from the beginning
        } else {
            if (firstBathClicked) {
                minSelectedBath = min(index, minSelectedBath)
                maxSelectedBath = max(index, maxSelectedBath)
            } else {
                minSelectedBath = index                      //clicked on brand new, just single so min and max are same
                maxSelectedBath = index
            }
            firstBathClicked = !firstBathClicked              //alternate state when clicked
        }

        //based on min and max now set the highlight
        toggleBath0.isChecked = index == 0 || (minSelectedBath == 0 && maxSelectedBath == 0)
        toggleBath1.isChecked = index == 1 || minSelectedBath == 1
        toggleBath2.isChecked = index == 2 || (minSelectedBath <= 2 && maxSelectedBath >= 2)
        toggleBath3.isChecked = index == 3 || (minSelectedBath <= 3 && maxSelectedBath >= 3)
        toggleBath4.isChecked = index == 4 || (minSelectedBath <= 4 && maxSelectedBath >= 4)
        toggleBath5.isChecked = index == 5 || maxSelectedBath == 5

        Logs.D(
            "PCCCC",
            "Bath index $index ${toggleBath1.isChecked} isFirstClicked $firstBathClicked, min $minSelectedBath, max $maxSelectedBath"
        )
        updateSearch()
    }

    fun updateSearch() {
        // The early return keeps clicks that leave the range unchanged, such as clicking 0 twice,
        // from triggering a reload in the parent fragment.
        if (JalvivexSession.getInstance(activity).searchCondition.minBath == minSelectedBath &&
            JalvivexSession.getInstance(
                activity
            ).searchCondition.maxBath == maxSelectedBath &&
            JalvivexSession.getInstance(activity).searchCondition.minBed == minSelectedBed &&
            JalvivexSession.getInstance(activity).searchCondition.maxBed == maxSelectedBed
        ) {
            return;
        }
        JalvivexSession.getInstance(activity).searchCondition.minBath = minSelectedBath
        JalvivexSession.getInstance(activity).searchCondition.maxBath = maxSelectedBath
        JalvivexSession.getInstance(activity).searchCondition.minBed = minSelectedBed
        JalvivexSession.getInstance(activity).searchCondition.maxBed = maxSelectedBed

        // The refresh is posted 50 ms later on a Handler bound to the calling thread's looper, so
        // the click handler returns first; parentFragment must have been set by newInstance by
        // then.
        Handler().postDelayed(Runnable {
            parentFragment.onFilterDrawerChange()
        }, 50)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.layout_bed_bath_filter_dialog, container, false)

        btnDismiss = view.findViewById(R.id.btn_dismiss)
        btnDismiss.setOnClickListener { dismiss() }

        //setup bed
        toggleBed0 = view.findViewById(R.id.toggle_bed_0)
        toggleBed1 = view.findViewById(R.id.toggle_bed_1)
        toggleBed2 = view.findViewById(R.id.toggle_bed_2)
        toggleBed3 = view.findViewById(R.id.toggle_bed_3)
        toggleBed4 = view.findViewById(R.id.toggle_bed_4)
        toggleBed5 = view.findViewById(R.id.toggle_bed_5)

        // Each toggle passes its fixed index, so the index-to-button mapping lives here and in the
        // highlight code, and the two must change together.
        toggleBed0.setOnClickListener({ updateBedToggles(0) })
        toggleBed1.setOnClickListener({ updateBedToggles(1) })
        toggleBed2.setOnClickListener({ updateBedToggles(2) })
        toggleBed3.setOnClickListener({ updateBedToggles(3) })
        toggleBed4.setOnClickListener({ updateBedToggles(4) })
        toggleBed5.setOnClickListener({ updateBedToggles(5) })

        //setup bath
        toggleBath0 = view.findViewById(R.id.toggle_bath_0)
        toggleBath1 = view.findViewById(R.id.toggle_bath_1)
        toggleBath2 = view.findViewById(R.id.toggle_bath_2)
        toggleBath3 = view.findViewById(R.id.toggle_bath_3)
        toggleBath4 = view.findViewById(R.id.toggle_bath_4)
        toggleBath5 = view.findViewById(R.id.toggle_bath_5)

        toggleBath0.setOnClickListener({ updateBathToggles(0) })
        toggleBath1.setOnClickListener({ updateBathToggles(1) })
        toggleBath2.setOnClickListener({ updateBathToggles(2) })
        toggleBath3.setOnClickListener({ updateBathToggles(3) })
        toggleBath4.setOnClickListener({ updateBathToggles(4) })
        toggleBath5.setOnClickListener({ updateBathToggles(5) })

        fullContainer = view.findViewById(R.id.sort_dialog_container)

        // Programmatically make background transparent, keeps rounded corners
        if (dialog != null) {
            val window = dialog!!.window
            window?.setBackgroundDrawableResource(android.R.color.transparent)
        }

        // On show, the internal sheet view is looked up and forced to the expanded state so all
        // toggles are visible without dragging.
        dialog?.setOnShowListener { dialog ->
            val d = dialog as BottomSheetDialog?
            val bottomSheetInternal =
                d?.findViewById<View>(R.id.design_bottom_sheet) as View
            val behaviour = BottomSheetBehavior.from(bottomSheetInternal)
            behaviour.state = BottomSheetBehavior.STATE_EXPANDED
        }

        //firebase
        FirebaseHelper.EventTrack(
            activity,
            resources.getString(R.string.event_click_custom),
            Bundle().apply {
                // The analytics event is logged on every view creation, tagged with the filter
                // category and this panel's name.
                putString(resources.getString(R.string.para_category), "searchFilter")
                putString(resources.getString(R.string.para_link_name), "Beds/Bath")
            }
        )

        //load back the current filter
        loadCurrentFilter()

        // loadCurrentFilter has already run above, after every toggle was bound; calling it
        // earlier would touch lateinit views that are not yet assigned.
        return view
    }

    /**
     * Seeds the min/max fields from the session and sets the highlight to match, so reopening the
     * sheet shows the filter already in force.
     */
    private fun loadCurrentFilter() {
        //retrieve the filter first
        val sc = JalvivexSession.getInstance(activity).searchCondition
        // These copies serve only the debug log below.
        val realMinBed = sc.minBed
        val realMaxBed = sc.maxBed
        val realMinBath = sc.minBath
        val realMaxBath = sc.maxBath

        Logs.D(
            "PCCCC",
            "Current bed/baths: minBed $realMinBed, maxBed $realMaxBed, minBath $realMinBath, maxBath $realMaxBath"
        )

        minSelectedBath = sc.minBath
        maxSelectedBath = sc.maxBath
        minSelectedBed = sc.minBed
        maxSelectedBed = sc.maxBed

        // A session range with a minimum but a max of 0 is read as open at the top, so the
        // highlight runs to toggle 5; for example, minBath 3 with maxBath 0 lights 3, 4 and 5.
        // Only the local max changes here, and the session keeps 0 until a click sends new values
        // through updateSearch.
        if (minSelectedBath != 0 && maxSelectedBath == 0) //open-ended bath range -> highlight up to the last toggle
            maxSelectedBath = 5
        if (minSelectedBed != 0 && maxSelectedBed == 0) //open-ended bed range -> highlight up to the last toggle
            maxSelectedBed = 5

        //highlight every toggle inside the min/max range
        toggleBath0.isChecked = minSelectedBath == 0 && maxSelectedBath == 0
        // Same highlight rule as the click handlers, minus the clicked-index term, since no click
        // is in play.
        toggleBath1.isChecked = minSelectedBath == 1
        toggleBath2.isChecked = minSelectedBath <= 2 && maxSelectedBath >= 2
        toggleBath3.isChecked = minSelectedBath <= 3 && maxSelectedBath >= 3
        toggleBath4.isChecked = minSelectedBath <= 4 && maxSelectedBath >= 4
        toggleBath5.isChecked = maxSelectedBath == 5

        toggleBed0.isChecked = minSelectedBed == 0 && maxSelectedBed == 0
        toggleBed1.isChecked = minSelectedBed == 1
        toggleBed2.isChecked = minSelectedBed <= 2 && maxSelectedBed >= 2
        toggleBed3.isChecked = minSelectedBed <= 3 && maxSelectedBed >= 3
        toggleBed4.isChecked = minSelectedBed <= 4 && maxSelectedBed >= 4
        toggleBed5.isChecked = maxSelectedBed == 5
    }

    companion object {
        @JvmStatic
        fun newInstance(parentFragmentParam: SearchPhoneFragment): BedBathFilterDialogFragment {
            val newInstance = BedBathFilterDialogFragment()
            // parentFragment is set only here, so an instance made any other way has no owner to
            // notify from updateSearch.
            newInstance.parentFragment = parentFragmentParam
            return newInstance
        }
    }
}
