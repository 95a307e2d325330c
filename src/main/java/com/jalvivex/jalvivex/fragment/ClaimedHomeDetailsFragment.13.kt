package com.jalvivex.jalvivex.fragment

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.google.android.gms.maps.OnMapReadyCallback
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.adapter.MyHomeDetailsAdapter
import com.jalvivex.jalvivex.common.ClaimHomeUtils
import com.jalvivex.jalvivex.common.JalvivexSession
import com.jalvivex.jalvivex.common.Utils
import com.jalvivex.jalvivex.models.DppObject
import com.jalvivex.jalvivex.request.ClaimedHomesMaintenanceTaskRequest
import com.jalvivex.jalvivex.request.SearchClaimedHomesRequest
import com.jalvivex.jalvivex.response.DataItem
import com.jalvivex.jalvivex.widget.AnalyticsHelper
import com.jalvivex.jalvivex.widget.ButtonWithFont
import com.jalvivex.jalvivex.widget.TextViewWithFont
import com.sothree.slidinguppanel.PanelState
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import kotlin.collections.last
import will.android.library.Logs

class ClaimedHomeDetailsFragment 
	: JalvivexFragment(), View.OnClickListener, OnMapReadyCallback,
        MyHomesDialogFragment.SelectingAddressListener, MyHomeDetailsAdapter.MyHomeDetailsAdapterCallback {

    lateinit var mapHolder: RelativeLayout
    lateinit var dragView: LinearLayout
    lateinit var homeValueEstimateLabel: TextViewWithFont
    lateinit var homeValueEstimate: TextViewWithFont
    lateinit var homeValueEstimateNoValue: TextViewWithFont
    lateinit var homeValueRange: TextViewWithFont
    lateinit var myHomeLayout : View
    lateinit var myAgentLayout : View
    lateinit var slidingLayout: SlidingUpPanelLayout
    var currentDppObject: DppObject? = null
    lateinit var btnNotHomeOwner: ButtonWithFont
    var currentItemSelected : DataItem? = null

    fun loadNeighborhoodV2Data() {
        val latlong: Pair<Double, Double>

        val currentDPPProperty = currentDppObject
        if (currentDPPProperty != null) {
            latlong = Pair(currentDPPProperty.latitude, currentDPPProperty.longitude)
        } else {
            val selectedItem = currentItemSelected ?: return
            latlong = Pair(selectedItem.latitude, selectedItem.longitude)
        }
        val (latitude, longitude) = latlong
        // Both nearby lookups are capped at 20 results.
        taskServer.getNearbyHomesRecentlyListed(latitude, longitude, 20, "")
        taskServer.getNearbyHomesRecentlySold(latitude, longitude, 20)
    }

    // Requires currentItemSelected to be set; a null selection throws here.
    fun calculateHomeValueRange() {
        val homeValueRangeString = ClaimHomeUtils.calculateHomeValueRange(currentItemSelected!!)
        if (homeValueRangeString != null) {
            homeValueRange.text = homeValueRangeString
            // Keeps the text after the last " - " as the maximum, so "$400K - $450K" stores
            // "$450K" as maxAvmValue. A string without the separator stores the whole string.
            val max = homeValueRangeString.split(" - ").last()
            currentItemSelected!!.maxAvmValue = max
        } else {
            // A null range leaves the label showing "Calculating" instead of a value.
            showHomeRangeCalculating()
        }
    }

    fun getLatLngFromSmarty() {
        currentItemSelected?.let { dataItem ->
            val cachedSmarty = JalvivexSession.getInstance(activity).getClaimedHomeLatLngCache(dataItem.uuid)

            cachedSmarty?.let { cache ->
                Logs.D("MyHomeCache", "Using SmartyCache ${currentItemSelected!!.streetAddress} from cache")
                dataItem.latitude = cache["lat"]
                dataItem.longitude = cache["lng"]
                loadNeighborhoodV2Data()
            }

            if (cachedSmarty == null) {
                Logs.D("MyHomeCache", "No cache for SmartyCache ${dataItem.streetAddress}, requesting from API")
            }

            taskServer.getSmartyAddress(
                will.android.library.Utils.urlEncoded(currentItemSelected?.streetAddress),
                will.android.library.Utils.urlEncoded(currentItemSelected?.city),
                will.android.library.Utils.urlEncoded(currentItemSelected?.state)
            )
        }
    }

    fun getLatLngFromGoogle() {
        currentItemSelected?.let { dataItem ->
            val cachedGoogleMaps = JalvivexSession.getInstance(activity).getClaimedHomeLatLngCache(dataItem.uuid)

            cachedGoogleMaps?.let { cache ->
                Logs.D("MyHomeCache", "Using GoogleMapsCache ${currentItemSelected!!.streetAddress} from cache")
                dataItem.latitude = cache["lat"]
                dataItem.longitude = cache["lng"]
                loadNeighborhoodV2Data()
            }

            if (cachedGoogleMaps == null) {
                Logs.D("MyHomeCache", "No cache for GoogleCache ${dataItem.streetAddress}, requesting from API")
            }

            taskServer.getGoogleMapsLocation(
                will.android.library.Utils.urlEncoded(currentItemSelected?.streetAddress),
                will.android.library.Utils.urlEncoded(currentItemSelected?.city),
                will.android.library.Utils.urlEncoded(currentItemSelected?.state),
                Utils.getMetaDataValue(this.context, this.resources.getString(R.string.metadata_google_maps_key))
            )
        }
    }

    fun getPropertyInfo(propertyUUID: String) {
        taskServer.getProperty(propertyUUID, JalvivexSession.getInstance(activity).uid )
    }

    fun getPropertyInfoUpdatingCache(propertyUUID: String) {
        taskServer.getPropertyUpdatingCache(propertyUUID, JalvivexSession.getInstance(activity).uid )
    }

    // Exceptions from any step are logged and swallowed, so a failure partway can leave the claim
    // flag cleared with views only partly switched.
    fun hideClaimedHomeDetailsShowAddHomeOrAgentView() {

        try {
            // Cleared first so that a later sign-in check in
            // hideSignInCardAndShowMyHomeScreenContent takes the add-home branch.
            JalvivexSession.getInstance(context).setPropertyClaimDetailsAvailable(false)

            mapHolder.visibility = View.GONE
            dragView.visibility = View.GONE

            showHomeViewOrAgentiew()

            // The not-owner button stays hidden once the owner claim has been updated or skipped.
            btnNotHomeOwner.visibility = if (JalvivexSession.getInstance(context).getIsHomeOwnerClaimUpdatedOrSkipped()) View.GONE else View.VISIBLE


            AnalyticsHelper.ScreenTrack(context, resources.getString(R.string.screen_claim_home))
        } catch (e: Exception) {
            Logs.E("My Home", "Error on hideClaimedHomeDetailsShowAddHomeView", e)
        }
    }

    fun showHomeViewOrAgentiew()  {
        val shouldAddMyAgentView  =  checkToShowMyAgentView()

        // Show the agent view while it has not been shown during onboarding and an agent is assigned,
        // otherwise show the add home view.
        if(shouldAddMyAgentView) {
            myHomeLayout.visibility = View.GONE
            myAgentLayout.visibility = View.VISIBLE
        } else {
            myHomeLayout.visibility = View.VISIBLE
            myAgentLayout.visibility = View.GONE
        }

    }

    // True only when an agent is assigned and the agent screen was not already shown during
    // onboarding.
    fun checkToShowMyAgentView() : Boolean {

        val myAgent = JalvivexSession.getInstance(baseActivity).assignedAgentInfo

        return if (!JalvivexSession.getInstance(baseActivity).isMyAgentScreenShownDuringOnboard && myAgent != null)
            true
        else
            false
    }

    fun showClaimedHomeDetailsHideAddHomeAgentView() {
        mapHolder.visibility = View.VISIBLE
        dragView.visibility = View.VISIBLE

        myHomeLayout.visibility = View.GONE
        myAgentLayout.visibility = View.GONE

        JalvivexSession.getInstance(context).setPropertyClaimDetailsAvailable(true)
    }



    fun showHomeRangeCalculating() {
        homeValueRange.text = "Calculating"
    }

    fun showNeighborhoodV2NoDPP() {
        getLatLngFromGoogle()
    }

    fun navigateToHomeOwnershipAddressSearch() {
        baseActivity.PushFragment(HomeOwnerShipAddressSearch.newInstance("ClaimHomeDetails"), HomeOwnerShipAddressSearch::class.java.name)
    }

    // Shows any cached claimed-homes response immediately, then refreshes it in the background
    // with the cache-updating request; only a cache miss sends the plain request.
    fun getListOfClaimedHomes() {
        changeToMyNeighborhood()
        // The panel is anchored before loading starts so the list area is visible while results
        // arrive.
        slidingLayout.panelState = PanelState.ANCHORED
        startLoading()

        val cachedResponse = JalvivexSession.getInstance(activity).claimedHomesResponseCache

        cachedResponse?.let {
            Logs.D("MyHomeCache", "Using claimedHomesResponse from cache")
            handleClaimedHomesResponse(it)

            Logs.D("MyHomeCache", "Updating claimedHomesResponse in the background")
            taskServer.DoPropertySearchOfClaimedHomesUpdatingCache(SearchClaimedHomesRequest(JalvivexSession.getInstance(context).loginEmail))
        }

        if (cachedResponse == null) {
            Logs.D("MyHomeCache", "No cache for claimedHomesResponse, requesting from API")

            taskServer.DoPropertySearchOfClaimedHomes(SearchClaimedHomesRequest(JalvivexSession.getInstance(context).loginEmail))
        }
    }

    fun getListOfMaintenanceTask(opportunityId : String) {
        taskServer.getClaimedHomeMaintenanceTask(ClaimedHomesMaintenanceTaskRequest(opportunityId))
    }

    // Returns 0 when logged in and 1 when the sign-in card is shown.
    fun showOrHideLogin(view: View): Int {

        return if (JalvivexSession.getInstance(activity).isLogin) {
            hideSignInCardAndShowMyHomeScreenContent(view)
            0
        } else {
            // show sign in screen
            showSignInCardAndHideMyHomeScreenContent(view)
            1
        }
    }

    fun hideSignInCardAndShowMyHomeScreenContent(view: View) {
        val loSigninCardHolder = view.findViewById<View>(R.id.sign_in_card_holder)
        loSigninCardHolder.visibility = View.GONE

        val isPropertyClaimDetailsAvailable = JalvivexSession.getInstance(context).getIsPropertyClaimDetailsAvailable()

        // The session flag decides which content is shown, because it persists beyond this view's
        // state.
        if (isPropertyClaimDetailsAvailable) {
            mapHolder.visibility = View.VISIBLE
            dragView.visibility = View.VISIBLE

            myHomeLayout.visibility = View.GONE
            myAgentLayout.visibility = View.GONE
        } else {
            mapHolder.visibility = View.GONE
            dragView.visibility = View.GONE

            showHomeViewOrAgentiew()

            AnalyticsHelper.ScreenTrack(context, resources.getString(R.string.screen_claim_home))
        }

    }

    fun showSignInCardAndHideMyHomeScreenContent(view: View) {
        val loSigninCardHolder = view.findViewById<View>(R.id.sign_in_card_holder)
        loSigninCardHolder.visibility = View.VISIBLE
        // Dropping the selection on sign-out keeps later lookups from using the previous user's
        // home; calculateHomeValueRange would throw until a home is selected again.
        currentItemSelected = null
        mapHolder.visibility = View.GONE
        dragView.visibility = View.GONE

        // myAgentLayout is left as it was here; only the home layout is hidden.
        myHomeLayout.visibility = View.GONE
    }

    fun showValueEstimate() {
        homeValueEstimate.visibility = View.VISIBLE
        homeValueEstimateLabel.visibility = View.VISIBLE
        homeValueEstimateNoValue.visibility = View.GONE
    }
}
