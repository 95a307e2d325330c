/*
 * Shows mortgage rate offers for a listing passed in as a DppObject, along with a disclaimer whose
 * HTML links open inside the app. newInstance packs the arguments, onCreate reads them back, and
 * onCreateView builds the view once and starts the rate request. postResult handles the reply
 * tagged SEARCH_MORTGAGERATE_WITHSPLIT: it fires a partner event and fills the list with at most
 * three rates. postException stops the progress indicator and shows the error. The split name
 * chosen by the caller goes into the request, the partner event name and the adapter.
 */
package com.jalvivex.jalvivex.fragment

import android.os.Bundle
import android.os.Parcelable
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.common.BankRateUtil
import com.jalvivex.jalvivex.common.JalvivexSession
import com.jalvivex.jalvivex.common.Utils
import com.jalvivex.jalvivex.models.DppObject
import com.jalvivex.jalvivex.models.MortgagesRate
import com.jalvivex.jalvivex.response.MortgageRatesResponse
import com.jalvivex.jalvivex.widget.TextViewWithFont

import java.util.Locale

import will.android.library.Exception.BaseException

class MortgageRatesFragment : JalvivexFragment() {

    /**
     * The listing whose state, city, zip code, price, property type and status feed the rate
     * request; read from the arguments bundle in onCreate.
     */
    private var currentDpp: DppObject? = null
    private var splitName: String? = null
    private var linkName: String? = null
    private lateinit var rvRates: RecyclerView
    /**
     * Kept across view recreation, so onCreateView inflates the layout and loads rates only the
     * first time.
     */
    private var rootView: View? = null
    private lateinit var tvDisclaimer: TextViewWithFont
    /**
     * Holds the parsed rates, trimmed to at most three before they are handed to the adapter.
     */
    private var mortgageRates: ArrayList<MortgagesRate> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        args?.let {
            currentDpp = it.getParcelable("currentDpp")
            splitName = it.getString("splitName")
            linkName = it.getString("linkName")
        }
    }

    override fun onResume() {
        super.onResume()
        // Uses !!, so the hosting activity must have a support action bar or this throws.
        baseActivity.supportActionBar!!.show()
        baseActivity.setTitle(R.string.mortgage_rates)
        baseActivity.showBack()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mortgage_rates, container, false)
            rvRates = rootView!!.findViewById(R.id.mortgage_recycler_view) as RecyclerView
            tvDisclaimer = rootView!!.findViewById(R.id.mortgage_privacypart) as TextViewWithFont
            // The disclaimer string resource is HTML. After parsing, each URLSpan in it is swapped
            // for a ClickableSpan, so a tap runs makeLinkClickable's handler instead of the
            // URLSpan's default handling.
            val uriText = Html.fromHtml(getString(R.string.mortgage_privacy),Html.FROM_HTML_MODE_LEGACY)
            val mtxBuilder = SpannableStringBuilder(uriText)
            val urls = mtxBuilder.getSpans(0, uriText.length, URLSpan::class.java)
            for (span in urls) {
                makeLinkClickable(mtxBuilder, span, false)
            }
            tvDisclaimer.setText(mtxBuilder)
            tvDisclaimer.setLinkTextColor(resources.getColor(R.color.color_primary_highlight_color))
            // LinkMovementMethod is needed for the ClickableSpans to receive taps at all.
            tvDisclaimer.setMovementMethod(LinkMovementMethod.getInstance())
            loadMortgageRates()
        }
        return rootView
    }

    /**
     * Sends the rate search built from currentDpp plus fixed values: a 30-year fixed loan filter,
     * a score of 760, a purchase purpose and an empty discount-points filter. Every field is read
     * through currentDpp!!, so this throws if the arguments carried no listing.
     */
    fun loadMortgageRates() {
        startProgress("Searching for mortgage rates")

        val strState = currentDpp!!.state
        // Price and listing price are the same raw price turned into text.
        val strPrice = currentDpp!!.priceRaw.toString() + ""
        val strPropertytypeId = currentDpp!!.getPropertyTypeName()
        val strCity = currentDpp!!.city
        // The listing status is uppercased with the default locale before it is sent.
        val strListingType = currentDpp!!.status.uppercase(Locale.getDefault())

        val strZipcode = currentDpp!!.zipCode
        val strLoanTypeFilter = "PERIOD_FIXED_30YEARS"
        val strDiscountPoints = ""
        val strscores = "760"
        val strCampaign = "jalvivex_vdpp"
        val strListingprice = currentDpp!!.priceRaw.toString() + ""
        val purpose = "purchase"
        var strSource = "vdpp"

        taskServer.getMortgageRatesFromSplit(strState, strPrice, strPropertytypeId, strCity, strListingType, strZipcode,
        strLoanTypeFilter, strDiscountPoints, strscores, strCampaign, strListingprice, purpose, strSource, splitName)
    }

    /**
     * Only the mortgage-rate task id is handled here; any other id just falls through to
     * stopProgress.
     */
    override fun <Result : Parcelable?> postResult(taskID: Long?, result: Result) {
        super.postResult(taskID, result)
        when (taskID) {
            SEARCH_MORTGAGERATE_WITHSPLIT -> {
                val response = result as MortgageRatesResponse
                // A status code of 0 counts as success. For any other code the list is left
                // untouched and only the progress indicator stops.
                if (response.status.code == 0) {
                    response.data?.let {
                        mortgageRates = it.getMortgageRates()
                        // The event name depends on the split: the hot-lead split reports the PRE
                        // session name, and any other split reports the plain session name.
                        BankRateUtil.firePartnerEvent(
                                context,
                                if (splitName == "capp_mortgage_hot_lead") {
                                    "mortgage-session-PRE"
                                } else {
                                    "mortgage-session"
                                },
                                "Informa",
                                linkName
                        )
                    }
                    rvRates.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                    rvRates.itemAnimator = DefaultItemAnimator()
                    // Example: if seven rates come back, take(3) keeps the first three in response
                    // order.
                    if (mortgageRates.size > 3) {
                        mortgageRates = mortgageRates.take(3) as ArrayList<MortgagesRate>
                    }
                    val adapter =
                            MortgagesRateAdapter(this, mortgageRates, splitName!!)
                    rvRates.adapter = adapter
                    (rvRates.adapter as MortgagesRateAdapter).notifyDataSetChanged()
                    adapter.notifyDataSetChanged()
                }
            }
        }

        // Runs for every task id and status, so the progress started in loadMortgageRates ends
        // even when no list is shown.
        stopProgress()
    }

    override fun postException(taskID: Long?, baseException: BaseException) {
        super.postException(taskID, baseException)
        // Any failed task ends the progress indicator and then shows the exception in an alert.
        stopProgress()
        AlertUtils.AlertError(activity,  baseException)
    }

    /**
     * Replaces one URLSpan with a ClickableSpan that covers the same start, end and flags. With
     * searchInApp false, as onCreateView passes it, a tap pushes a WebViewFragment for the span's
     * URL onto the activity.
     */
    private fun makeLinkClickable(strBuilder: SpannableStringBuilder, span: URLSpan, searchInApp: Boolean) {
        val start = strBuilder.getSpanStart(span)
        val end = strBuilder.getSpanEnd(span)
        val flags = strBuilder.getSpanFlags(span)
        val clickable = object : ClickableSpan() {
            override fun onClick(view: View) {
                if (searchInApp) {
                    // Builds the search input from the last two path segments of the link
                    var subpath: String?
                    val urlParts = span.url.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    val detailedAddressParts = urlParts[urlParts.size - 2].split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (detailedAddressParts.size == 2) {
                        val stateName = Utils.makeInitialCapital(detailedAddressParts[0])
                        val state = urlParts[urlParts.size - 2].split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
                        subpath = state.uppercase(Locale.getDefault())
                        subpath = "$stateName, $subpath"
                    } else {
                        subpath = ""
                    }
                    if (detailedAddressParts.size == 1) {
                        subpath = Utils.makeInitialCapital(detailedAddressParts[0])
                    }
                    val address = Utils.makeInitialCapital(urlParts[urlParts.size - 1])
                    JalvivexSession.getInstance(activity).searchCondition.input = "${address.replace("-", " ")}, $subpath"
                } else {
                    baseActivity.PushFragment(WebViewFragment.newInstance(span.url, null), null)
                    startProgress()
                }
            }
        }
        strBuilder.setSpan(clickable, start, end, flags)
        // The URLSpan is removed after the new span is set, so only the ClickableSpan reacts to
        // taps. onClick still reads span.url, because the closure keeps a reference to the removed
        // span object.
        strBuilder.removeSpan(span)
    }

    companion object {

        /**
         * The task id that postResult compares against to recognise the mortgage-rate reply.
         */
        private const val SEARCH_MORTGAGERATE_WITHSPLIT = 0x1006L

        /**
         * Packs the listing, split name and link name into the arguments bundle under the keys
         * that onCreate reads, so they are restored when the fragment is recreated.
         */
        @JvmStatic
        fun newInstance(currentDpp: DppObject,splitName: String,linkName:String): MortgageRatesFragment {
            val fragment = MortgageRatesFragment()
            val args = Bundle()
            args.putParcelable("currentDpp",currentDpp)
            args.putString("splitName",splitName)
            args.putString("linkName",linkName)
            fragment.arguments = args
            return fragment
        }
    }

}
