package com.jalvivex.jalvivex.fragment

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ToggleButton
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.Marker
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.adapter.MyHomeDetailsAdapter
import com.jalvivex.jalvivex.adapter.MyNeighborhoodV3FeedAdapter
import com.jalvivex.jalvivex.common.IHome
import com.jalvivex.jalvivex.common.MarketStatus
import com.jalvivex.jalvivex.common.JalvivexSession
import com.jalvivex.jalvivex.common.PropertyInsight
import com.jalvivex.jalvivex.common.Utils
import com.jalvivex.jalvivex.enumType.HotleadType
import com.jalvivex.jalvivex.enumType.LoginType
import com.jalvivex.jalvivex.models.DppObject
import com.jalvivex.jalvivex.models.HouseFeature
import com.jalvivex.jalvivex.models.SimpleHome
import com.jalvivex.jalvivex.request.UpdateClaimedHomePropertyRequest
import com.jalvivex.jalvivex.response.DataItem
import com.jalvivex.jalvivex.response.PropertySearchofClaimedHomesResponse
import com.jalvivex.jalvivex.response.TasksItem
import com.jalvivex.jalvivex.widget.AnalyticsHelper
import com.jalvivex.jalvivex.widget.FirebaseHelper
import com.jalvivex.jalvivex.widget.TextViewWithFont
import com.jalvivex.jalvivex.widget.skeletonviews.VeilRecyclerFrameView
import com.sothree.slidinguppanel.PanelState
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import will.android.library.Logs

class ClaimedHomeDetailsFragment : JalvivexFragment(), View.OnClickListener,
    OnMapReadyCallback, MyHomesDialogFragment.SelectingAddressListener, MyHomeDetailsAdapter.MyHomeDetailsAdapterCallback {

    // UI Elements
    lateinit var slidingLayout : SlidingUpPanelLayout
    lateinit var rvFeed : VeilRecyclerFrameView
    lateinit var selectorMyHome : ToggleButton
    lateinit var whiteMask : View
    lateinit var tvAddress : TextViewWithFont
    lateinit var homeValueEstimate : TextViewWithFont

    // Support objects
    var mListener: IHome? = null
    var currentItemSelected : DataItem? = null
    lateinit var listOfPropertyResponse : List<DataItem>
    var currentDppObject : DppObject? = null

    var houseFeature: ArrayList<HouseFeature>? = null

    val listMaintenanceData: ArrayList<TasksItem?> = ArrayList()


    var nearbyRecentlyListedHomes: List<SimpleHome> = ArrayList()
    var nearbyRecentlySoldHomes: List<SimpleHome> = ArrayList()
    var nearbyRecentlyListedHomesReturned: Boolean = false
    var nearbyRecentlySoldHomesReturned: Boolean = false

    var currentMarketStatus: MarketStatus? = null
    var marketStatusResult = ArrayList<MarketStatus>()

    var propertyInsights : List<PropertyInsight> = ArrayList()

    var usingUnifiedFeed : Boolean = false

    var leadFormDialogInstance : NewSellerLeadFormDialogFragment? = null

    var feedMarkers: ArrayList<Marker> = ArrayList()


    fun updateClaimedHomeToDefault() {
        // Marks the selected home as the default; the !! throws if no home is selected.
        val requestBody = UpdateClaimedHomePropertyRequest(true, currentItemSelected?.uuid!!)
        taskServer.updateClaimedHomeProperty(requestBody)
    }

    fun loadLoginView(){
        val runnableCode = Runnable {
            mListener!!.Login(this@ClaimedHomeDetailsFragment, LoginType.LOGIN_TYPE_NONE, null)
        }
        // The login screen opens half a second later on the main looper; mListener must be set by
        // then or the runnable throws.
        Handler().postDelayed(runnableCode, 500)
    }


    /**
     * Clears the per-home results and their "returned" flags so answers for a previously selected
     * home are not mixed into the next one.
     */
    fun resetControlVariables(){
        nearbyRecentlyListedHomes = ArrayList()
        nearbyRecentlySoldHomes = ArrayList()
        nearbyRecentlyListedHomesReturned = false
        nearbyRecentlySoldHomesReturned = false
        marketStatusResult = ArrayList()
        currentMarketStatus = null
        feedMarkers = ArrayList()
    }

    /**
     * The mask is hidden and the filler sized before the panel is anchored, and the pulse
     * animation is removed before a new one is added so only one runs.
     */
    private fun finishMapDataLoad(){
        whiteMask.visibility = View.GONE
        setFillerSize()
        slidingLayout.panelState = PanelState.ANCHORED
        removePulseAnimation()
        addPulseAnimator()

        handleHomeOwnerNotifications()
    }

    fun loadFeedRecyclerView() {
        try {
            checkMyHomeRedDot()
            // Keeps up to 40 off-screen feed rows bound so scrolling back does not rebuild them.
            rvFeed.recyclerView.setItemViewCacheSize(40)

            val feed = if(usingUnifiedFeed) mountUnifiedFeed() else mountNeighborhoodFeed()
            // Maintenance data and insights are passed as the current lists; a null
            // currentItemSelected throws and is only logged by the catch below.
            val adapter = MyNeighborhoodV3FeedAdapter(baseActivity, feed, currentDppObject, currentItemSelected!!, listMaintenanceData, propertyInsights, getLeadFormDialogFragmentInstance())
            adapter.notifyDataSetChanged()
            rvFeed.recyclerView.adapter = adapter
            rvFeed.recyclerView.isVerticalFadingEdgeEnabled = true
            rvFeed.recyclerView.setFadingEdgeLength(150)
            rvFeed.unVeil()

            // Lets the sliding panel hand drags to the list so the feed scrolls inside the panel.
            slidingLayout.setScrollableView(rvFeed.recyclerView)

            AnalyticsHelper.ScreenTrack(context, resources.getString(R.string.screen_homeowner_my_neighborhood))
            // The last value is "off" when the unified feed is used and "on" for the neighborhood
            // feed.
            AnalyticsHelper.EventButtonTrack(context, "homeowner_click","my_home_tab_viewed", if(usingUnifiedFeed) "off" else "on")

        } catch (exception: Exception) {
            Logs.E("My Home", "Error loading neighborhood feed", exception)
        }
    }

    /**
     * Each call builds a new dialog and replaces the stored one, so the field always holds the one
     * handed to the latest adapter.
     */
    fun getLeadFormDialogFragmentInstance() : NewSellerLeadFormDialogFragment {
        leadFormDialogInstance = NewSellerLeadFormDialogFragment(HotleadType.HomeownerSell_Android, currentItemSelected!!)
        return leadFormDialogInstance!!
    }

    private fun expandSlidingPanel() {
        slidingLayout.panelState = PanelState.EXPANDED
    }

    fun startLoading() {
        selectorMyHome.text = "My Home"
        whiteMask.visibility = View.VISIBLE
        rvFeed.layoutManager = LinearLayoutManager(context)
        rvFeed.veil()
    }

    fun handleDppResponse(response: DppObject?, updateInBackground: Boolean) {

        currentDppObject = response
        // A redirect restarts the lookup with the redirect URL and returns before features,
        // details or the background refresh are touched; the !! throws if response is null.
        if(currentDppObject!!.isRedirect){
            getPropertyInfo(currentDppObject!!.redirectUrl)
            return
        }

        val features = response?.features
        houseFeature = if(features != null) ArrayList(features) else null

        createHouseDetails()

        // The null branch never runs after the redirect check, because currentDppObject!! above
        // has already thrown on a null response.
        if(currentDppObject != null){
            loadNeighborhoodV2Data()
            showPublicViewLink()
        } else {
            getLatLngFromGoogle()
            hidePublicViewLink()
        }

        // A cached object is shown at once, and 200 ms later the same property is fetched again so
        // the cache is refreshed; the host prefix is stripped to leave the path the server
        // expects.
        if (updateInBackground){
            Logs.D("MyHomeCache", "Updating DPPObject for ${currentItemSelected!!.streetAddress} in the background")
            Handler().postDelayed({
                getPropertyInfoUpdatingCache(currentItemSelected!!.details?.sourceUrl.toString()
                    .replace("https://jalvivex.com/",""))
            }, 200)
        }
    }

    fun handleClaimedHomesResponse(response: PropertySearchofClaimedHomesResponse) {
        try {
            // response.data is read here before the null check further down, so a null list throws
            // here and ends in the catch; an empty list marks the home as unclaimed and stops the
            // progress indicator.
            if (response.data.size > 0) {
                showClaimedHomeDetailsHideAddHomeAgentView()
                JalvivexSession.getInstance(activity).setIsHomeClaimed(true)
            } else {
                hideClaimedHomeDetailsShowAddHomeOrAgentView()
                JalvivexSession.getInstance(activity).setIsHomeClaimed(false)
                stopProgress()
            }

            if (response.data != null) {
                // Reversed so the last entry in the response comes first when getItemToShow picks
                // the home to display; an empty list skips everything below.
                listOfPropertyResponse = response.data.reversed()
                if (listOfPropertyResponse.isNotEmpty()) {
                    currentItemSelected = getItemToShow(listOfPropertyResponse)

                    // A home with no details gets no property lookup, so house details are built
                    // with a null object and the map position comes from a geocode lookup.
                    if (currentItemSelected!!.details != null) {
                        if (currentItemSelected!!.details?.sourceUrl != null) {

                            val url = currentItemSelected!!.details?.sourceUrl.toString()
                            val urlForServer = url.replace("https://jalvivex.com/", "")

                            val cachedDPPobj = JalvivexSession.getInstance(context)
                                .getClaimedHomeDppCache(currentItemSelected!!.uuid)

                            when {
                                cachedDPPobj != null -> {
                                    Logs.D("MyHomeCache", "Using DPPObject ${currentItemSelected!!.streetAddress} from cache")
                                    handleDppResponse(cachedDPPobj, true)
                                }
                                else -> {
                                    Logs.D("MyHomeCache", "No cache for DPPObject ${currentItemSelected!!.streetAddress}, requesting from API")
                                    getPropertyInfo(urlForServer)
                                }
                            }
                        }
                    } else {
                        currentDppObject = null
                        createHouseDetails()
                        getLatLngFromGoogle()
                    }

                    checkMarketTrends()

                    getAddressList()

                    if (currentItemSelected!!.estimatedHomeValue != null) {
                        // The value is formatted from its string form cut at the first ".", so
                        // 450000.75 becomes 450000 before the dollar sign is added, with no
                        // rounding.
                        homeValueEstimate.text = Utils.getPriceWithDollar(
                            currentItemSelected!!.estimatedHomeValue.toString().substringBefore("."))
                    }

                    tvAddress.text = currentItemSelected!!.streetAddress

                    if (currentItemSelected!!.estimatedHomeValue == null) {
                        showNoValueEstimate()
                        showBoldText()
                    } else if (currentItemSelected!!.estimatedHomeValue != null) {
                        homeValueEstimate.text = Utils.getPriceWithDollar(
                            currentItemSelected!!.estimatedHomeValue.toString().substringBefore("."))
                        showValueEstimate()
                    }

                    // Without valuations the range shows as still calculating instead of being
                    // computed.
                    if (currentItemSelected!!.valuations == null) showHomeRangeCalculating() else calculateHomeValueRange()

                    getListOfMaintenanceTask(currentItemSelected?.uuid!!)

                    loadMortgageData(false)

                    FirebaseHelper.EventTrack(activity, resources.getString(R.string.event_homeowner_claimed_home_details_viewed_action), Bundle())
                }
            }
        } catch (exception: Exception) {
            Logs.E("My Home", "Error handling Claimed Homes response", exception)
        }
    }
}
