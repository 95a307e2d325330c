/*
 * Shows a confirmation screen with follow-up offers, where the texts and the visible buttons
 * depend on whether the flow argument is "seller". newInstance bundles the flow and an optional
 * DppObject, and onCreate reads them back. onCreateView binds the views, loads the treatment map
 * for this split from BankRateUtil, and wires the buttons. The click handlers read that map and
 * currentDpp, so they depend on onCreateView having run. Whether a DppObject was supplied changes
 * both what the close button does and where the mortgage buttons lead.
 */
package com.jalvivex.jalvivex.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.common.BankRateUtil
import com.jalvivex.jalvivex.common.JalvivexSession
import com.jalvivex.jalvivex.models.DppObject
import com.jalvivex.jalvivex.widget.AnalyticsHelper

class HotLeadThankYouFragment : JalvivexFragment() {

    private var flow: String? = null
    private var currentDpp: DppObject? = null
    /**
     * Key that is sent to BankRateUtil to fetch the treatment map and is also passed on with every
     * mortgage navigation.
     */
    private val split = "capp_mortgage_hot_lead"
    private lateinit var item2: TextView
    private lateinit var item3: TextView
    private lateinit var btnRefinance: TextView
    private lateinit var btnPreApproval: TextView
    private lateinit var btnHomeInsuranceSeller: LinearLayout
    private lateinit var btnHomeInsuranceBuyer: LinearLayout
    private lateinit var btnCreditScoreBuyer: LinearLayout
    private lateinit var close: ImageView
    /**
     * Assigned in onCreateView. Its "treatment" entry decides which buttons are visible and, in
     * openActionButton, which destination opens. Its "url" entry is passed on only for treatment
     * "on2".
     */
    lateinit var splitTreatment: Map<String, String>

    companion object {
        @JvmStatic
        fun newInstance(flow: String, currentDpp: DppObject?) =
            HotLeadThankYouFragment().apply {
                // The keys must match the reads in onCreate. A null currentDpp is stored as it is.
                arguments = Bundle().apply {
                    putString("flow", flow)
                    putParcelable("currentDpp", currentDpp)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseActivity.hideNavigation()
        // If there are no arguments, flow and currentDpp stay null, so the buyer layout and the
        // paths without a DppObject apply.
        arguments?.let {
            flow = it.getString("flow")
            currentDpp = it.getParcelable("currentDpp")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_hotlead_thankyou, container, false)

        close = view.findViewById(R.id.bt_close)
        close.setOnClickListener {
            // Without a DppObject the whole stack is popped back to its root; with one, only this
            // screen is left through back navigation.
            if (currentDpp == null) {
                baseActivity.PopFragmentToRoot()
            } else {
                baseActivity.onBackPressed()
            }
        }

        item2 = view.findViewById<TextView>(R.id.expected_item_2)
        item3 = view.findViewById<TextView>(R.id.expected_item_3)
        btnRefinance = view.findViewById<TextView>(R.id.btn_refinance)
        btnPreApproval = view.findViewById<TextView>(R.id.btn_pre_approval)
        btnHomeInsuranceSeller =
            view.findViewById<LinearLayout>(R.id.btn_home_insurance_seller)
        btnHomeInsuranceBuyer =
            view.findViewById<LinearLayout>(R.id.btn_home_insurance_buyer)
        btnCreditScoreBuyer = view.findViewById<LinearLayout>(R.id.btn_credit_score)

        splitTreatment =
            BankRateUtil.getDisplayMortgageConfigBySplit(split, baseActivity)

        // Any flow other than exactly "seller", null included, gets the buyer layout. At most one
        // mortgage button can show: refinance for sellers, preapproval otherwise. It is hidden
        // only when the treatment is "off" and shown for any other value or a missing key.
        if (flow == "seller") {
            item2.text = "List your home with expert guidance"
            item3.text = "Negotiate and accept an offer"
            btnRefinance.visibility =
                if ("off" == splitTreatment["treatment"]) View.GONE else View.VISIBLE
            btnPreApproval.visibility = View.GONE
            btnHomeInsuranceSeller.visibility = View.VISIBLE
            btnHomeInsuranceBuyer.visibility = View.GONE
            btnCreditScoreBuyer.visibility = View.GONE
        } else {
            item2.text = "Discover homes to tour with your agent"
            item3.text = "Personalized support every step"
            btnRefinance.visibility = View.GONE
            btnPreApproval.visibility =
                if ("off" == splitTreatment["treatment"]) View.GONE else View.VISIBLE
            btnHomeInsuranceSeller.visibility = View.GONE
            btnHomeInsuranceBuyer.visibility = View.VISIBLE
            btnCreditScoreBuyer.visibility = View.VISIBLE
        }
        // Listeners are attached whatever the visibility, but only the buttons made visible above
        // can be tapped.
        btnRefinance.setOnClickListener {
            openActionButton("Refinance")
        }
        btnPreApproval.setOnClickListener {
            openActionButton("Apply for Preapproval")
        }
        btnHomeInsuranceSeller.setOnClickListener {
            openInsurancePage()
        }
        btnHomeInsuranceBuyer.setOnClickListener {
            openInsurancePage()
        }
        btnCreditScoreBuyer.setOnClickListener {
            openCreditPage()
        }

        // Repeated here because onCreateView runs again when the fragment comes back from the back
        // stack, and onCreate does not.
        baseActivity.hideNavigation()
        return view
    }

    /**
     * The position label is passed to every destination. Without a DppObject this always goes to
     * navigateToBankRateOn1, whatever the treatment. With one, "on" pushes MortgageRatesFragment
     * in the app, "on1" and "on2" call their helpers (for "on2" the map's "url" entry is passed,
     * which may be null), and any other value, such as "off" or a missing key, falls through to
     * navigateToBankRate.
     */
    fun openActionButton(position: String) {
        if (currentDpp == null) {
            BankRateUtil.navigateToBankRateOn1(baseActivity, position, split)
        } else {
            if ("on" == splitTreatment["treatment"]) {
                baseActivity.PushFragment(
                    MortgageRatesFragment.newInstance(currentDpp!!, split, position),
                    MortgageRatesFragment::class.java.name
                )
            } else if ("on1" == splitTreatment["treatment"]) {
                BankRateUtil.navigateToBankRateOn1(baseActivity, position, split)
            } else if ("on2" == splitTreatment["treatment"]) {
                BankRateUtil.navigateToBankRateOn2(baseActivity, position, split, splitTreatment["url"])
            } else {
                // Property details come from the DppObject, and the list price is sent as text.
                BankRateUtil.navigateToBankRate(
                    baseActivity, currentDpp!!.state,
                    currentDpp!!.listPrice.toString(),
                    currentDpp!!.zipCode,
                    getString(R.string.mapp_apply),
                    currentDpp!!.city,
                    currentDpp!!.state,
                    currentDpp!!.propertyType,
                    position,
                    split
                )
            }
        }
    }

    /**
     * Shared by the buyer and seller insurance buttons. The zip code comes from the session's
     * hotLeadZipCode, not from currentDpp, so it works without a DppObject. The analytics event is
     * recorded after the page is pushed.
     */
    fun openInsurancePage() {
        val url = "https://links.cordlessmedia.com/staticlink/89984/89984_textLink_01/textLink/insurance?zipcode=" +
            JalvivexSession.getInstance(baseActivity).hotLeadZipCode
        baseActivity.PushFragment(
            WebViewFragment.newInstance(url, null), null
        )
        AnalyticsHelper.EventButtonEngagedTrack(
            baseActivity, resources.getString(R.string.track_my_agent_home_insurance),
            null
        )
    }

    /**
     * Uses a fixed address with no query data and records its analytics event after the push.
     */
    fun openCreditPage() {
        baseActivity.PushFragment(
            WebViewFragment.newInstance(
                "https://links.cordlessmedia.com/staticlink/89984/89984_textLink_07/textLink/credit",
                null
            ), null
        )
        AnalyticsHelper.EventButtonEngagedTrack(
            baseActivity, resources.getString(R.string.track_my_agent_know_credit_score),
            null
        )
    }
}
