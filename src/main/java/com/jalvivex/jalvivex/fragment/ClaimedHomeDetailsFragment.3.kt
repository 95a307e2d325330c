package com.jalvivex.jalvivex.fragment

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import com.google.android.gms.maps.OnMapReadyCallback
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.adapter.MyHomeDetailsAdapter
import com.jalvivex.jalvivex.common.JalvivexSession
import com.jalvivex.jalvivex.common.PropertyInsight
import com.jalvivex.jalvivex.common.Utils
import com.jalvivex.jalvivex.models.DppObject
import com.jalvivex.jalvivex.models.SimpleHome
import com.jalvivex.jalvivex.response.DataItem
import com.jalvivex.jalvivex.widget.FirebaseHelper
import com.jalvivex.jalvivex.widget.TextViewWithFont
import com.sothree.slidinguppanel.PanelState
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import kotlin.math.min
import will.android.library.Logs

class ClaimedHomeDetailsFragment : JalvivexFragment(), View.OnClickListener,
        OnMapReadyCallback,
        MyHomesDialogFragment.SelectingAddressListener,
        MyHomeDetailsAdapter.MyHomeDetailsAdapterCallback {

    lateinit var listOfPropertyResponse: List<DataItem>
    var neighborhoodFeed: List<SimpleHome> = ArrayList()
    var propertyInsights: List<PropertyInsight> = ArrayList()

    /**
     * Builds the unified feed: neighborhood items with the fixed cards inserted at set positions.
     */
    fun mountUnifiedFeed(): List<Any> {
        // The slots below are applied in order, and each insert shifts everything after it. Every
        // min(n, feed.size) clamps to the end, so a short feed keeps the cards in their relative
        // order instead of throwing IndexOutOfBounds.
        val feed = mutableListOf<Any>()
        val propInsights = propertyInsights

        if (neighborhoodFeed.isNotEmpty()) {
            feed += neighborhoodFeed
        }

        /* ----------------------------------------------------------
         * 1. Neighborhood (AVM) ALWAYS LEADS
         * ---------------------------------------------------------- */
        feed.add(index = min(0, feed.size), element = "AVM")

        /* ----------------------------------------------------------
         * 1‑bis. Mortgage card at slot 5
         * ---------------------------------------------------------- */
        feed.add(index = min(5, feed.size), element = "MORTGAGE")

        /* ----------------------------------------------------------
         * First property insight at slot 6
         * ---------------------------------------------------------- */
        if (propInsights.isNotEmpty()) {
            // With fewer than 6 items present, the first insight lands at the end, right after
            // MORTGAGE.
            feed.add(index = min(6, feed.size), element = propInsights.first())
        }

        /* ----------------------------------------------------------
         * 2. CTA at slot 9
         * ---------------------------------------------------------- */
        feed.add(index = min(9, feed.size), element = "CTA")

        /* ----------------------------------------------------------
         * 3. Checklist at slot 11
         * ---------------------------------------------------------- */
        feed.add(index = min(11, feed.size), element = "CHECKLIST")

        /* ----------------------------------------------------------
         * 4. Remaining insights every 7th slot from slot 18
         * ---------------------------------------------------------- */
        val startIdx = 18

        // Remaining insights are spread out only when the feed already reaches slot 18. For
        // example, with 20 items the second insight goes at 18 and the third at 25 only if the
        // feed has grown to at least 25 by then. Later indices that pass the end are skipped.
        if (startIdx <= feed.size) {
            propInsights.drop(1).forEachIndexed { i, pi ->
                val cardIdx = startIdx + i * 7
                if (cardIdx in 0..feed.size) feed.add(cardIdx, pi)
            }
        } else {
            // any() stops at the first insight that was added
            propInsights.drop(1).any { feed.add(it) }
        }

        /* ----------------------------------------------------------
         * 5. My Home Details footer
         * ---------------------------------------------------------- */
        feed.add("DETAILS")
        // DETAILS is appended last, so it always closes the feed, even when neighborhoodFeed and
        // propertyInsights are empty.
        return feed
    }

    var currentDppObject: DppObject? = null
    var rootView: View? = null
    lateinit var slidingLayout: SlidingUpPanelLayout

    lateinit var tvAddress: TextViewWithFont
    lateinit var myHomeSection: ScrollView
    lateinit var homeValueEstimate: TextViewWithFont
    /**
     * This runs during construction, before the fragment is attached to a context.
     */
    val addAPropertyText = getString(R.string.add_a_property)

    var currentItemSelected: DataItem? = null

    override fun onAddressSelected(selectedText: String) {
        if (selectedText == addAPropertyText) {
            navigateToHomeOwnershipAddressSearch()
            return
        }

        // This assumes a property is already selected. Choosing the address already shown does
        // nothing.
        if (selectedText == currentItemSelected!!.streetAddress) {
            return
        }

        // An address not found in listOfPropertyResponse leaves the current selection and screen
        // unchanged.
        val item = listOfPropertyResponse.find {
            it.streetAddress == selectedText
        } ?: return
        currentItemSelected = item

        // The control state and the scroll position are reset before loading, so the next property
        // starts from the top with the panel anchored.
        resetControlVariables()
        myHomeSection.scrollTo(0, 0)
        slidingLayout.panelState = PanelState.ANCHORED

        startLoading()
        checkMarketTrends()

        tvAddress.text = selectedText

        if (currentItemSelected!!.estimatedHomeValue == null) {
            showNoValueEstimate()
            showBoldText()
        } else {
            showValueEstimate()
            // substringBefore(".") removes any decimal part of the estimate before it is
            // formatted, for example 452000.75 becomes "452000".
            homeValueEstimate.text = Utils.getPriceWithDollar(currentItemSelected!!.estimatedHomeValue.toString().substringBefore("."))
        }

        val url = currentItemSelected!!.details?.sourceUrl
        if (url != null) {
            // The site prefix is stripped so getPropertyInfo receives only the relative path. A
            // cached DPP for this uuid skips the network request entirely.
            val urlDpp = url.toString().replace("https://jalvivex.com/", "")
            val cachedDpp = JalvivexSession.getInstance(context).getClaimedHomeDppCache(currentItemSelected!!.uuid)
            if (cachedDpp != null) {
                Logs.D("MyHomeCache", "Using DPPObject ${currentItemSelected!!.streetAddress} from cache")
                handleDppResponse(cachedDpp, true)
            } else {
                Logs.D("MyHomeCache", "No cache for DPPObject ${currentItemSelected!!.streetAddress}, requesting from API")
                getPropertyInfo(urlDpp)
            }
        } else {
            // Without a source URL there is no DPP to load, so the previous DppObject is cleared
            // to keep it from showing against this property.
            currentDppObject = null
            showNeighborhoodV2NoDPP()
            createHouseDetails()
            hidePublicViewLink()
        }

        if (currentItemSelected!!.valuations == null) {
            showHomeRangeCalculating()
        } else {
            calculateHomeValueRange()
        }

        getListOfMaintenanceTask(currentItemSelected?.uuid!!)
        loadMortgageData(false)

        val bundle = Bundle()
        FirebaseHelper.EventTrack(activity, resources.getString(R.string.event_homeowner_claimed_home_details_viewed_action), bundle)
    }

    fun showMakeDefaultPropertyConfirm() {
        // Only the first property flagged default is named in the message. If none is flagged, a
        // generic confirmation is shown.
        val currentDefault = listOfPropertyResponse.firstOrNull { it.isDefault }

        val alertDialog = AlertDialog.Builder(context)
        val message: String = if (currentDefault != null) {
            "Making this your default property will mean that ${currentDefault.streetAddress} will no longer be your default property."
        } else {
            "Are you sure?"
        }
        alertDialog.setTitle(R.string.make_default_property_title)
                .setMessage(message)
                .setPositiveButton(R.string.make_default) { _, _ ->
                    onMakeDefaultConfirmed()
                }
                .setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                }.create().apply {
                    // getButton returns the buttons only after show(), so the recolouring has to
                    // follow it.
                    show()
                    getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(resources.getColor(R.color.color_primary_color))
                    getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(resources.getColor(R.color.color_tertiary_highlight_color))
                }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // The inflated view is kept across view recreation, so initViews and the click listeners
        // run only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_myneighborhood_v3, container, false)
            initViews(rootView!!, savedInstanceState)
            addClickListeners()
        }
        // A positive result from showOrHideLogin returns early and leaves the navigation hidden.
        if (showOrHideLogin(rootView!!) > 0) {
            return rootView
        }
        getBaseActivity().showNavigation()
        return rootView

    }

}
