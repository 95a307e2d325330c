/*
 * Shows the estimated home value screen for one DataItem passed in as a fragment argument.
 * newInstance stores the item in the arguments bundle and onCreate reads it back into myHome, so
 * onCreate must run before onCreateView, which reads myHome. onCreateView binds the views and
 * shows either the estimate or a bold "still working" message, depending on estimatedHomeValue. It
 * fills the value range from valuations and then shows or hides the seller call-to-action. Buttons
 * push the learn-more or seller lead form fragments onto baseActivity, or open a two-step report
 * dialog.
 */
package com.jalvivex.jalvivex.fragment

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.common.ClaimHomeUtils
import com.jalvivex.jalvivex.common.Utils
import com.jalvivex.jalvivex.enumType.HotleadType
import com.jalvivex.jalvivex.response.DataItem
import com.jalvivex.jalvivex.widget.AnalyticsHelper
import com.jalvivex.jalvivex.widget.TextViewWithFont

class MyHomeAVMFragment : JalvivexFragment() {

    // UI
    lateinit var close: ImageView
    lateinit var btnLearnMore: LinearLayout
    lateinit var btnReportError: LinearLayout
    lateinit var homeValueEstimate: TextViewWithFont
    lateinit var homeValueEstimateLabel: TextViewWithFont
    lateinit var homeValueEstimateNoValue: TextViewWithFont
    lateinit var homeValueRange: TextViewWithFont
    lateinit var myHomeSellerCta: LinearLayout
    lateinit var myHomeSellerCtaTitle: TextView
    lateinit var myHomeSellerCtaButton: TextView

    // DATA
    lateinit var myHome: DataItem

    companion object {
        /**
         * Stores the item under the key "myHome", which onCreate reads back with the same key.
         */
        fun newInstance(myHome: DataItem): MyHomeAVMFragment {
            val myHomeAVM = MyHomeAVMFragment()
            val bundle = Bundle()
            bundle.putParcelable("myHome", myHome)
            myHomeAVM.arguments = bundle
            return myHomeAVM
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseActivity.hideNavigation()
        this.arguments?.let {
            // The !! throws if the bundle has no parcelable under "myHome". If arguments is null,
            // myHome stays uninitialized and onCreateView throws on its first read.
            myHome = it.getParcelable("myHome")!!
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_my_home_avm,container, false)

        // UI
        close = view.findViewById(R.id.btn_back)
        // The back button delegates to the activity's own back handling instead of popping the
        // fragment here.
        close.setOnClickListener { baseActivity.onBackPressed() }
        btnLearnMore = view.findViewById(R.id.tv_learn_more)
        btnReportError = view.findViewById(R.id.tv_report_error)
        homeValueEstimateLabel = view.findViewById(R.id.tv_home_value_estimate)
        homeValueEstimate = view.findViewById(R.id.tv_home_value_estimate_value)
        homeValueEstimateNoValue = view.findViewById(R.id.tv_home_value_estimate_no_value)
        homeValueRange = view.findViewById(R.id.tv_homevaluerange)
        myHomeSellerCta = view.findViewById(R.id.myhome_seller_cta)
        myHomeSellerCtaTitle = view.findViewById(R.id.seller_cta_title)
        myHomeSellerCtaButton = view.findViewById(R.id.seller_cta_button)

        // LISTENERS
        btnLearnMore.setOnClickListener { navigateLearnMoreDetails() }
        btnReportError.setOnClickListener{ reportError() }

        // HOME VALUE ESTIMATE
        if (myHome.estimatedHomeValue == null) {
            showNoValueEstimate()
            showBoldText()
        } else if (myHome.estimatedHomeValue != null) {
            // Cuts the string form at the first "." so only the integer part is formatted, e.g.
            // "350000.75" becomes "350000" before the dollar formatting.
            val homeValue = myHome.estimatedHomeValue.toString().substringBefore(".")
            homeValueEstimate.text = Utils.getPriceWithDollar((homeValue))
            showValueEstimate()
        }

        // The range depends only on valuations. Even when valuations is present,
        // calculateHomeValueRange falls back to "Calculating" if no range can be computed.
        if (myHome.valuations == null) {
            showHomeRangeCalculating()
        } else {
            calculateHomeValueRange()
        }

        checkSellerAD()

        return view
    }

    private fun checkSellerAD() {
        try {
            val sellerAdData = ClaimHomeUtils.shouldDisplayMyHomeSellerAd(requireContext())
            // Only a treatment value of "on" fills and wires the call-to-action. Any other value,
            // a missing key or a thrown exception leaves it hidden.
            if (sellerAdData["treatment"] == "on") {
                // A map value that is not a CharSequence makes this cast throw, and the catch
                // below then hides the call-to-action.
                myHomeSellerCtaTitle.text = sellerAdData["title"] as CharSequence?
                myHomeSellerCtaButton.text = sellerAdData["buttonText"] as CharSequence?
                myHomeSellerCtaButton.setOnClickListener {
                    AnalyticsHelper.EventButtonTrack(
                        activity,
                        "homeowner_click",
                        "my_home_seller_ad",
                        sellerAdData["buttonText"] as String?
                    )
                    baseActivity.PushFragment(
                        NewSellerLeadFormFragment.newInstance(HotleadType.HomeownerSell_Android, myHome),
                        NewSellerLeadFormFragment::class.simpleName
                    )
                }
            } else {
                myHomeSellerCta.visibility = View.GONE
            }
        } catch (e: Exception) {
            myHomeSellerCta.visibility = View.GONE
        }

    }

    private fun showHomeRangeCalculating() {
        homeValueRange.text = "Calculating"
    }

    private fun showBoldText() {
        // SPANNABLE STRING
        val spannableStringBuilder = SpannableStringBuilder("Hang tight! \n We’re still working on your estimate")
        // Indices 0 to 12 (end exclusive) cover "Hang tight! ", the first eleven characters plus
        // the space. The newline and the rest of the message stay regular weight.
        spannableStringBuilder.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                12,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        homeValueEstimateNoValue.text = spannableStringBuilder
    }

    private fun showValueEstimate() {
        homeValueEstimate.visibility = View.VISIBLE
        // The label stays hidden in both the value and no-value states. Only the value or the
        // message text switches.
        homeValueEstimateLabel.visibility = View.GONE
        homeValueEstimateNoValue.visibility = View.GONE
    }

    private fun showNoValueEstimate() {
        homeValueEstimate.visibility = View.GONE
        homeValueEstimateLabel.visibility = View.GONE
        homeValueEstimateNoValue.visibility = View.VISIBLE
    }

    private fun navigateLearnMoreDetails() {
        // Passes whatever range text is showing with a period appended, so it is "Calculating."
        // while no range exists.
        baseActivity.PushFragment(LearnMoreDetailsOfHomeOwnerFragment.newInstance(homeValueRange.text.toString() + ".", ""), LearnMoreDetailsOfHomeOwnerFragment::class.simpleName)
    }

    private fun reportError() {
        val items = arrayOf("Incorrect location", "Incorrect home details", "Home estimate is too low", "Home estimate is too high", "Other")

        val builder = AlertDialog.Builder(context)
        builder.setTitle("Choose an option")
        builder.setNegativeButton("Cancel", null)
        // which is the index into items, so the tracked label is the chosen option's text. The
        // follow-up dialog only thanks the user and sends nothing else.
        builder.setItems(items) { dialog, which ->
            AnalyticsHelper.EventButtonTrack(activity,"homeowner_click","wrong_details_report",items[which])
            val builderConfirm = AlertDialog.Builder(context)
            builderConfirm.setTitle("Thanks for letting us know")
            builderConfirm.setMessage("Your feedback is important in helping us improve our app experience.")
            builderConfirm.setPositiveButton("OK", null)
            builderConfirm.show()
        }
        // create() builds the dialog so its listView can be styled before it is shown.
        val dialog = builder.create()
        val listView: ListView = dialog.listView
        listView.divider = ColorDrawable(resources.getColor(R.color.color_m_light_gray))
        listView.dividerHeight = 1
        dialog.show()
        // The negative button is recolored only after show(), because the dialog sets up its
        // buttons when it is shown.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(resources.getColor(R.color.color_tertiary_highlight_color))
    }

    private fun calculateHomeValueRange() {
        val homeValueRange = ClaimHomeUtils.calculateHomeValueRange(myHome)
        if (homeValueRange != null) {
            this.homeValueRange.text = homeValueRange
            // Keeps the text after the last " - " as maxAvmValue, e.g. "A - B" gives "B". A range
            // without " - " stores the whole string.
            myHome.maxAvmValue = homeValueRange.split(" - ").last()
        }
        else {
            // A null range keeps the same "Calculating" text used when valuations is missing.
            showHomeRangeCalculating()
        }
    }
}
