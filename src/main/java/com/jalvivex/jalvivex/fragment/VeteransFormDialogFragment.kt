/*
 * Shows a bottom sheet that offers a Veterans United continuation for one property. The property
 * travels by id: newInstance puts the id in the arguments and the object in MemoryCacheUtil.
 * onCreate, or a later recreation, reads the id back and fetches the object from that cache.
 * Continue opens the partner URL built from the property's price, mapped type and location, fires
 * a partner event and closes the sheet. Display analytics fire whenever the view is built, and
 * destroying the fragment clears the session's veteran-lead checkbox flag.
 */
package com.jalvivex.jalvivex.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.activity.BaseActivity
import com.jalvivex.jalvivex.common.BankRateUtil
import com.jalvivex.jalvivex.common.MemoryCacheUtil
import com.jalvivex.jalvivex.common.JalvivexSession
import com.jalvivex.jalvivex.models.DppObject
import com.jalvivex.jalvivex.widget.AnalyticsHelper
import com.jalvivex.jalvivex.widget.FirebaseHelper

import will.android.library.Utils

class VeteransFormDialogFragment: BottomSheetDialogFragment() {

    lateinit var btnContinue: TextView
    lateinit var btnDismiss: ImageView

    /**
     * Set in onAttach, so it is only usable between attach and detach.
     */
    private lateinit var context: BaseActivity

    /**
     * Stays uninitialised if neither the arguments nor the saved state hold a non-empty id.
     */
    lateinit var currentDpp: DppObject

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        if (savedInstanceState == null) {
            // On first creation, the id comes from the arguments written by newInstance, which
            // also cached the object under that id.
            val dppPropId = requireArguments().getString("CURRENT.DPP_PROPERTY_ID")
            if (!Utils.isNullOrEmpty(dppPropId)) {
                currentDpp = MemoryCacheUtil.getInstance().getModelObject(dppPropId) as DppObject
            }
        } else {
            // On recreation, the id comes from the state written by onSaveInstanceState.
            val dppPropId = savedInstanceState.getString("CURRENT.DPP_PROPERTY_ID")
            if (!Utils.isNullOrEmpty(dppPropId)) {
                currentDpp = MemoryCacheUtil.getInstance().getModelObject(dppPropId) as DppObject
            }
        }
    }
    override fun onCreateView(inflater: LayoutInflater,container: ViewGroup?,savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.veterans_form_dialog_layout, container, false)
        btnContinue = view.findViewById(R.id.dpp_hotlead_btgo_handset)
        btnDismiss = view.findViewById(R.id.btn_dismiss)
        btnContinue.setOnClickListener {
            BankRateUtil.navigateToVeteransUrl(context, currentDpp.listPrice.toString(),
                propertyType(), currentDpp.city, currentDpp.state, currentDpp.zipCode)
            BankRateUtil.firePartnerEvent(context, "mortgage-session",
                "Veterans United", "Continue_dedicatedTYP")
            dismiss()
        }
        btnDismiss.setOnClickListener {
            dismiss()
        }
        // These display events fire every time the view is built, including after recreation, not
        // only on first display.
        AnalyticsHelper.EventButtonTrack(context,"partnerTYP", "VeteransTYPdisplayed", "Veterans United TYP")
        FirebaseHelper.EventTrack(context, resources.getString(R.string.event_veterans_typ_displayed),
            Bundle().apply {
                putString(resources.getString(R.string.para_label), "Veterans United TYP")
            }
        )
        return view
    }

    /**
     * Maps the property's type code to the partner's wording. For example, "SINGLE_FAMILY_HOUSE"
     * becomes "single", and any unlisted value becomes "other".
     */
    fun propertyType(): String {
        return when (currentDpp.propertyType) {
            "CONDO" -> "condominium"
            "SINGLE_FAMILY_HOUSE" -> "single"
            "LAND" -> "lot"
            "MULTI_FAMILY" -> "multifamily"
            "MOBILE" -> "manufactured"
            else -> "other"
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The object is cached again here so that onCreate can find it by this id after
        // recreation.
        outState.putString("CURRENT.DPP_PROPERTY_ID", currentDpp.propertyId)
        MemoryCacheUtil.getInstance().setModelObject(currentDpp.propertyId, currentDpp)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This listener runs on every layout pass, so the sheet is pushed back to expanded with a
        // zero peek height each time.
        view.viewTreeObserver.addOnGlobalLayoutListener {
            val dialog = dialog as BottomSheetDialog?
            val bottomSheet = dialog!!.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout?
            val behavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(
                bottomSheet!!
            )
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            behavior.peekHeight = 0
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast requires the host activity to be a BaseActivity and throws ClassCastException
        // for any other host.
        this.context = context as BaseActivity
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs each time the fragment is destroyed, configuration-change recreation included, not
        // only when the user closes the sheet.
        JalvivexSession.getInstance(requireActivity()).isCheckboxVeteranLeadEnabled = false
    }

    companion object {
        @JvmStatic
        fun newInstance(currentDpp: DppObject?): VeteransFormDialogFragment {
            val fragment = VeteransFormDialogFragment()
            val args = Bundle()
            // The Parcelable's key is the property id, while the fixed key on the next line stores
            // that id for onCreate.
            args.putParcelable(currentDpp?.propertyId, currentDpp)
            args.putString("CURRENT.DPP_PROPERTY_ID", currentDpp?.propertyId)
            fragment.arguments = args
            MemoryCacheUtil.getInstance().setModelObject(currentDpp?.propertyId, currentDpp)
            return fragment
        }
    }


}
