/*
 * Shows a signed-in user's claimed homes: a map of the selected home with nearby listed and sold
 * homes, and a sliding panel whose pager holds a neighborhood feed and a My Home page with value
 * estimate, equity, maintenance tasks and house details. Loading runs as a chain of taskServer
 * requests whose results come back to postResult keyed by request id. The claimed homes list picks
 * a home, then its DPP data or a geocoding call supplies coordinates, then those start the nearby
 * listed and sold requests, and once both are back loadMapData draws the markers, the pulse circle
 * and the feed. Session caches for the list, DPP data, coordinates and market status are shown
 * first and refreshed in the background. The selected home in currentItemSelected is read by the
 * loaders, and resetControlVariables must clear the previous home's nearby and market state before
 * another home is loaded; other screens reach this one through the fragment result listeners
 * registered in onCreate.
 */
package com.jalvivex.jalvivex.fragment

import android.animation.ValueAnimator
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.ToggleButton
import androidx.annotation.RequiresApi
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.setFragmentResultListener
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.chip.Chip
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.activity.AccountActivity
import com.jalvivex.jalvivex.activity.HomeActivity
import com.jalvivex.jalvivex.adapter.HomeMaintenanceAdapter
import com.jalvivex.jalvivex.adapter.MyHomeDetailsAdapter
import com.jalvivex.jalvivex.adapter.MyHomeDetailsAdapter.MyHomeDetailsAdapterCallback
import com.jalvivex.jalvivex.adapter.MyNeighborhoodV3FeedAdapter
import com.jalvivex.jalvivex.circularprogressindicator.CircularProgressIndicator
import com.jalvivex.jalvivex.common.AnalyticsEventPropertiesMapper
import com.jalvivex.jalvivex.common.ClaimHomeUtils
import com.jalvivex.jalvivex.common.HomeownerPropertyInsightsUtils
import com.jalvivex.jalvivex.common.IHome
import com.jalvivex.jalvivex.common.JalvivexSession
import com.jalvivex.jalvivex.common.MarkBuilder
import com.jalvivex.jalvivex.common.MarketStatus
import com.jalvivex.jalvivex.common.PropertyInsight
import com.jalvivex.jalvivex.common.Utils
import com.jalvivex.jalvivex.enumType.HotleadType
import com.jalvivex.jalvivex.enumType.LoginType
import com.jalvivex.jalvivex.enumType.SearchActivityType
import com.jalvivex.jalvivex.fragment.MyHomesDialogFragment.SelectingAddressListener
import com.jalvivex.jalvivex.models.ActionLinkDetails
import com.jalvivex.jalvivex.models.DppObject
import com.jalvivex.jalvivex.models.HomeDetailsRow
import com.jalvivex.jalvivex.models.HomeInfos
import com.jalvivex.jalvivex.models.HouseFeature
import com.jalvivex.jalvivex.models.NearbyHomes
import com.jalvivex.jalvivex.models.PropertyInsightSectionItem
import com.jalvivex.jalvivex.models.SimpleHome
import com.jalvivex.jalvivex.request.ClaimedHomesMaintenanceTaskRequest
import com.jalvivex.jalvivex.request.SearchClaimedHomesRequest
import com.jalvivex.jalvivex.request.UnclaimHomeRequest
import com.jalvivex.jalvivex.request.UpdateClaimedHomePropertyRequest
import com.jalvivex.jalvivex.response.ClaimHomeMaintenanceTaskResponse
import com.jalvivex.jalvivex.response.DataItem
import com.jalvivex.jalvivex.response.DppResponse
import com.jalvivex.jalvivex.response.GoogleMapsApiResponse
import com.jalvivex.jalvivex.response.HotleadResponse
import com.jalvivex.jalvivex.response.JsonArrayResponse
import com.jalvivex.jalvivex.response.MarketTrendsResponse
import com.jalvivex.jalvivex.response.Mortgage
import com.jalvivex.jalvivex.response.NearbyHomesRecentlyListedResponse
import com.jalvivex.jalvivex.response.NearbyHomesRecentlySoldResponse
import com.jalvivex.jalvivex.response.PropertySearchofClaimedHomesResponse
import com.jalvivex.jalvivex.response.SignalCreateEventAsyncResponse
import com.jalvivex.jalvivex.response.TasksItem
import com.jalvivex.jalvivex.response.UpdateClaimedHomePropertyResponse
import com.jalvivex.jalvivex.system.JalvivexSystem
import com.jalvivex.jalvivex.widget.AnalyticsHelper
import com.jalvivex.jalvivex.widget.ButtonWithFont
import com.jalvivex.jalvivex.widget.CustomViewPager
import com.jalvivex.jalvivex.widget.FirebaseHelper
import com.jalvivex.jalvivex.widget.TextViewWithFont
import com.jalvivex.jalvivex.widget.skeletonviews.VeilRecyclerFrameView
import com.sothree.slidinguppanel.PanelSlideListener
import com.sothree.slidinguppanel.PanelState
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.squareup.picasso.Picasso
import java.text.NumberFormat
import java.time.Year
import java.util.ArrayList
import java.util.Locale
import jp.wasabeef.picasso.transformations.CropCircleTransformation
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation
import kotlin.collections.last
import kotlin.math.min
import will.android.library.Exception.BaseException
import will.android.library.Logs
import will.android.library.view.ActivityCampt

/**
 * Screen that shows the details for a claimed home.
 */
class ClaimedHomeDetailsFragment : JalvivexFragment(),
    View.OnClickListener, OnMapReadyCallback,
    MyHomesDialogFragment.SelectingAddressListener,
    MyHomeDetailsAdapter.MyHomeDetailsAdapterCallback {

    /**
     * Handles notifications sent to the HO
     */
    fun handleHomeOwnerNotifications() {
        // Checks three session flags in turn and acts on the first one that is set. Each flag is
        // cleared before acting, so the same notification is not handled again on the next map
        // load. This runs from the delayed blocks after the map and its markers are ready, in
        // onMapReady and loadMapDataDelayed, because the feed branch looks up placed markers.
        if (JalvivexSession.getInstance(context).isForNotificationToMyHome) {
            JalvivexSession.getInstance(context).isForNotificationToMyHome(false)
            changeToMyHomeSession()
            return
        }
        if (JalvivexSession.getInstance(context).isForNotificationToMyHomeFeed) {
            // The feed item path is read before the flag is cleared; the clearing call is given
            // null as its second argument. The lookup below uses first, which throws when no
            // placed marker carries this path, so feedMarkers must already hold the neighborhood
            // pins.
            val path = JalvivexSession.getInstance(context).myHomeFeedItemToShow
            JalvivexSession.getInstance(context).isForNotificationToMyHomeFeed(false, null)
            // Select the marker with the same path
            val feedMarker = feedMarkers.first { (it.tag as SimpleHome).path == path }
            // markerSelected gives the pin its selected icon and opens the collapsed property card
            // before the camera animates to the pin at zoom 15.
            markerSelected(feedMarker)
            // Center the map
            mGoogleMap!!.animateCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(
                        feedMarker.position.latitude,
                        feedMarker.position.longitude
                    ), 15f
                )
            )
            return
        }
        // getItemToShow already used this property id to choose currentItemSelected, so the id is
        // cleared here only after the selection was made, and the link mortgage screen then opens
        // for that home.
        if (JalvivexSession.getInstance(context).homeownerClickedLinkPropertyId != null) {
            JalvivexSession.getInstance(context).homeownerClickedLinkPropertyId = null
            changeToMyHomeSession()
            // The link mortgage screen is opened 300 ms after changeToMyHomeSession() rather than
            // at once.
            Handler().postDelayed({
                // currentItemSelected is read when the delayed block runs, and its mortgage, which
                // may be null, is passed on; goToLinkMortgage treats null as a new mortgage.
                goToLinkMortgage(currentItemSelected?.mortgage)
            }, 300)
            return
        }
    }

    /**
     * Pending deep link action. onResume hands it to handleActionLinkDetails, which sets this back
     * to null after dispatching, so each action runs once.
     */
    var actionLinkDetails: ActionLinkDetails? = null

    /**
     * Set only by the maintenance result branch of postResult; being lateinit, reading it before
     * that result arrives throws.
     */
    lateinit var maintenanceTaskResponse: ClaimHomeMaintenanceTaskResponse

    /**
     * Claimed home shown on screen. Most loaders dereference it with !!, so they need
     * handleClaimedHomesResponse or onAddressSelected to have set it first; showing the sign-in
     * card sets it back to null.
     */
    var currentItemSelected: DataItem? = null

    /**
     * Neighbor pin that is currently highlighted, or null. Its tag is the SimpleHome it stands
     * for, and markerSelected and resetCurrentSelectedPropertyMarker swap its icon between the
     * selected and the normal pin.
     */
    var currentSelectedPropertyMarker: Marker? = null

    /**
     * Claimed homes in reverse of the server order, as handleClaimedHomesResponse stores them.
     * Being lateinit, every method reading it needs a claimed homes response first.
     */
    lateinit var listOfPropertyResponse: List<DataItem>

    // maintenance
    var listMaintenanceData = arrayListOf<TasksItem>()
    /**
     * The maintenance result puts tasks with a completedAt value here and the rest into
     * listMaintenanceData; it clears and refills both on each result.
     */
    var listMaintenanceCompletedData = arrayListOf<TasksItem>()
    lateinit var btnSeeCompletedMaintenanceItems: ButtonWithFont


    /**
     * Entries for the homes dropdown built by getAddressList: a header first, one entry per home,
     * then the add entry while room remains.
     */
    var addressList = ArrayList<String>()


    lateinit var homeEquityDetailsEmptyState: RelativeLayout
    var rootView: View? = null
    lateinit var newMark: ImageView

    lateinit var homeImage: ImageView
    lateinit var tvHomeInfo: TextView
    lateinit var tvPrice: TextView
    lateinit var tvAddress: TextViewWithFont
    lateinit var selectorMyHome: ToggleButton
    lateinit var selectorMyNeighborhood: ToggleButton
    lateinit var btnReportError: LinearLayout
    lateinit var currentAddress: LinearLayout
    lateinit var homeEquityContentHolder: LinearLayout
    lateinit var removePropertyHolder: LinearLayout
    lateinit var content: LinearLayout
    lateinit var mainContent: FrameLayout
    lateinit var selectorsContainer: LinearLayout
    lateinit var agentPhoto: ImageView
    lateinit var agentName: TextView
    lateinit var agentTeamName: TextView
    lateinit var agentDescSubtitle: TextView
    lateinit var agentNext: ButtonWithFont
    lateinit var mapHolder: RelativeLayout
    lateinit var rvMaintenance: RecyclerView
    lateinit var maintenanceDetailsEmptyState: LinearLayout
    lateinit var homeMaintenanceAdapter: HomeMaintenanceAdapter

    var margin = 0

    val radius = 5

    /**
     * Rounded corners for the selected home thumbnail, built once from radius 5 and margin 0;
     * changing margin later does not change this transformation.
     */
    val transformation = RoundedCornersTransformation(radius, margin)
    lateinit var highlightText: TextView

    lateinit var homeValueEstimate: TextViewWithFont
    lateinit var homeValueEstimateNoValue: TextViewWithFont
    lateinit var homeValueRange: TextViewWithFont
    lateinit var tvLoanBalance: TextViewWithFont
    lateinit var tvLoanEquity: TextViewWithFont

    lateinit var homeValueEstimateLabel: TextViewWithFont
    lateinit var tvPublicView: TextViewWithFont
    /**
     * DPP data for the selected home, or null when the home has no source URL. loadMapData prefers
     * its coordinates over the claimed item's and uses its propertyId to keep the home itself out
     * of the neighbor feed.
     */
    var currentDppObject: DppObject? = null
    /**
     * Rows for the home details list, rebuilt by initHouseFeaturesData;
     * loadHomeDetailsRecyclerView dereferences it with !!, so createHouseDetails runs the two in
     * that order.
     */
    var listHouseFeaturesData: List<Any>? = null

    lateinit var btnAddHome: ButtonWithFont
    lateinit var btnSignIn: ButtonWithFont
    lateinit var contentHighlight: LinearLayout
    lateinit var btnLoginNow: TextViewWithFont
    lateinit var homeListedIcon: ImageView
    lateinit var homeSoldIcon: ImageView
    /**
     * Combined market status from the three trend results, or a value read from the cache.
     * resetControlVariables sets it to null, and it is passed into generatePropertyInsights when
     * the nearby listed result arrives.
     */
    var currentMarketStatus: MarketStatus? = null
    lateinit var tvListedDistance: TextView
    lateinit var tvSoldDistance: TextView
    /**
     * The two returned flags record that the listed and the sold nearby results have come back.
     * loadMapData runs only from a result branch that finds both flags true.
     */
    var nearbyRecentlyListedHomesReturned: Boolean = false
    var nearbyRecentlySoldHomesReturned : Boolean = false
    /**
     * Nearby homes within maxDistanceForNearbyHomes, replaced on each result and emptied by
     * resetControlVariables; loadMapData merges the two lists into neighborhoodFeed.
     */
    var nearbyRecentlyListedHomes: List<SimpleHome> = arrayListOf<SimpleHome>()
    var nearbyRecentlySoldHomes: List<SimpleHome> = arrayListOf<SimpleHome>()

    lateinit var btnLearnMore: LinearLayout
    lateinit var equityChart: CircularProgressIndicator
    lateinit var myHomeLayout: View
    lateinit var myAgentLayout: View
    /**
     * Available screen height in pixels, read in onMapReady to size the map's bottom padding.
     */
    var screenHeight = 0
    lateinit var btnNotHomeOwner: ButtonWithFont
    /**
     * Null until onMapReady; loadMapData checks it to choose between redrawing the existing map
     * and requesting it with getMapAsync.
     */
    var mGoogleMap: GoogleMap? = null
    lateinit var cameraUpdate: CameraUpdate
    /**
     * The host activity cast to IHome in onAttach; loadLoginView calls its Login method.
     */
    var mListener: IHome? = null
    lateinit var myHomeSection: ScrollView
    lateinit var sectionPager: CustomViewPager
    lateinit var rvHomeDetails: RecyclerView
    lateinit var slidingLayout: SlidingUpPanelLayout
    lateinit var myHomeDetailsAdapter: MyHomeDetailsAdapter
    /**
     * Features copied from the DPP response into a new list, or null when the response has none.
     */
    var houseFeature: ArrayList<HouseFeature>? = null
    lateinit var mapView: MapView
    lateinit var dragView: LinearLayout
    lateinit var filler: View
    lateinit var whiteMask: View

    /**
     * Home coordinates used for the camera, the home marker and the pulse. loadMapData sets them
     * before the map is requested, and onMapReady and loadMapMarkers dereference them with !!.
     */
    var myHomeLatitude: Double? = null
    var myHomeLongitude: Double? = null

    lateinit var myHomeSellerCtaTitle: TextView
    lateinit var myHomeSellerCtaButton: TextView

    /**
     * Collects one status per market trend result, and postException adds UNKNOWN for a failed
     * trend request. The combined status is computed in postResult when a result brings the list
     * to three entries.
     */
    var marketStatusResult: ArrayList<MarketStatus> = arrayListOf<MarketStatus>()
    /**
     * Insight cards built from the nearby listed result; both feed builders place them among the
     * homes and the feed adapter also receives this list.
     */
    var propertyInsights: List<PropertyInsight> = arrayListOf<PropertyInsight>()

    lateinit var btnMortgageLinked: LinearLayout

    lateinit var btnLinkMortgage: LinearLayout

    /**
     * Default checkbox handed over by the details adapter through setDefaultCheckboxInstance; it
     * is unchecked again when the default update reply does not carry the success message.
     */
    var defaultAddressCheckBox : CheckBox? = null

    /**
     * Lead type from the last seller lead submission. The lead result branch reads it for
     * analytics, and being lateinit it needs a submission first.
     */
    lateinit var hotleadType: HotleadType

    /**
     * Dialog handed to the feed adapter. The lead result branch dismisses it, so
     * getLeadFormDialogFragmentInstance must have run before a lead result arrives.
     */
    lateinit var leadFormDialogInstance: NewSellerLeadFormDialogFragment
    /**
     * Marker for the user's home at z-index 100, so neighbor pins at 5 stay below it and a
     * selected pin at 110 rises above it. Pulse circles are centered on its position.
     */
    var myHomeMarker: Marker? = null
    lateinit var myHomeSellerCta: LinearLayout
    /**
     * Set by checkUnifiedFeed. When true the selectors are hidden, swiping is off,
     * changeToMyHomeSession leaves the pager alone, and the feed is built by mountUnifiedFeed with
     * the My Home cards inside it.
     */
    var usingUnifiedFeed = false
    /**
     * Every neighbor pin added by placePropertyMarker, searched by feed path in
     * handleHomeOwnerNotifications; resetControlVariables replaces the list with a new empty one.
     */
    var feedMarkers = arrayListOf<Marker>()

    // HomeOwner - Check Feed
    var neighborhoodFeed: List<SimpleHome> = arrayListOf()
    /**
     * Neighbor feed list with a skeleton overlay: veil shows placeholder rows and unVeil reveals
     * the real adapter.
     */
    lateinit var rvFeed: VeilRecyclerFrameView


    /**
     * Scale in pixels of each density
     */
    val screenDensity: Float = Resources.getSystem().displayMetrics.density

    // Pulse Circle
    val pulseCount = 1
    /**
     * One pulse lasts (1 + 1) * 1000 = 2000 ms. A larger pulseCount would lengthen every pulse
     * and, through startDelay of index * 1000, start each extra pulse one second after the
     * previous one.
     */
    val pulseAnimationDuration = ((1 + pulseCount) * 1000)
    /**
     * Circles and animators are indexed by pulse number; removePulseAnimation swaps both for fresh
     * arrays of nulls.
     */
    var pulseCircles = arrayOfNulls<Circle>(pulseCount)
    var pulseAnimators = arrayOfNulls<ValueAnimator>(pulseCount)
    /**
     * Guards addPulseAnimator against starting a second set of animators over a running set.
     */
    var isPulseAnimationRunning = false

    /**
     * Nearby homes whose distanceValue is above 5 are dropped from both result lists.
     */
    val maxDistanceForNearbyHomes = 5

    /**
     * Zoom seen when the pulse was last restarted. A camera move or idle at a different zoom
     * restarts or stops the pulse, because the circle's radius is fixed when its animator starts.
     */
    var lastZoom = 15f

    /**
     * Shared text: getAddressList appends it to the dropdown and onAddressSelected compares
     * against it to open the address search instead of switching homes.
     */
    val addAPropertyText = "Add a Property"

    /**
     * Keeps the receiver running while this fragment is paused.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        needStopReceiverOnPause = false
        // Results from other screens arrive by key. Listeners that need a selected home return at
        // once while currentItemSelected is null.
        setFragmentResultListener("clickedEditMortgage") { _, _ ->
            if (currentItemSelected == null) return@setFragmentResultListener
            goToLinkMortgage(currentItemSelected!!.mortgage)
        }
        // Reloads the open and completed maintenance tasks for the selected home by its uuid.
        setFragmentResultListener("reloadMaintenanceData") { _, _ ->
            if (currentItemSelected == null) return@setFragmentResultListener
            getListOfMaintenanceTask(currentItemSelected?.uuid!!)
        }
        setFragmentResultListener("onNewPropertyAdded") { _, _ ->
            reloadData()
        }
        // Ignored when signed out or when no claimed home details are shown. Otherwise anchors the
        // panel, animates the map back to the home, returns to the neighborhood page and scrolls
        // both pages to the top.
        setFragmentResultListener("resetMyHomeScreen") { _, _ ->
            if (!JalvivexSession.getInstance(activity).isLogin) return@setFragmentResultListener
            if (!JalvivexSession.getInstance(context).isPropertyClaimDetailsAvailable) return@setFragmentResultListener
            slidingLayout.panelState = PanelState.ANCHORED//reset the position of the sliding panel
            resetMapStartPosition()
            changeToMyNeighborhood()
            myHomeSection.scrollTo(0, 0)//scroll the home section back to the top
            rvFeed.recyclerView.layoutManager?.smoothScrollToPosition(
                rvFeed.recyclerView,
                RecyclerView.State(),
                0
            )
        }
        // Copies the edited loan fields from the bundle into the selected home, creating a
        // Mortgage when it has none, and stores equity truncated to Int, so an equity of 120500.75
        // becomes 120500.
        setFragmentResultListener("reloadMortgageData") { _, bundle ->
            try {
                if (currentItemSelected == null) return@setFragmentResultListener
                if (currentItemSelected!!.mortgage == null) {
                    currentItemSelected!!.mortgage = Mortgage()
                }

                currentItemSelected!!.mortgage.loanOriginationDate =
                    bundle.getString("loanOriginationDate")
                currentItemSelected!!.mortgage.loanAmount = bundle.getDouble("loanAmount")
                currentItemSelected!!.mortgage.loanInterestRate =
                    bundle.getDouble("loanInterestRate")
                currentItemSelected!!.mortgage.loanTermLength = bundle.getInt("loanTermLength")
                currentItemSelected!!.mortgage.loanBalance = bundle.getDouble("loanBalance")
                currentItemSelected!!.equity = bundle.getDouble("equity").toInt()

                // The updated home replaces its entry in a copy of the list, and the copy becomes
                // the cached claimed homes response, so a later cache read shows the new mortgage.
                // When the id is missing, indexOfFirst gives -1, the assignment throws and the
                // catch only logs.
                val indexOfTheListViewResponse = listOfPropertyResponse.indexOfFirst {
                    it.id == this@ClaimedHomeDetailsFragment.currentItemSelected!!.id
                }

                // copy of the list of homes with the modified home replaced
                val updatedList = ArrayList(listOfPropertyResponse).also {
                    it[indexOfTheListViewResponse] = currentItemSelected!!
                }

                // Recreate the list of response for my homes
                val newResponse = PropertySearchofClaimedHomesResponse().apply {
                    data = updatedList.toList()
                }
                JalvivexSession.getInstance(activity).claimedHomesResponseCache = newResponse
                // Passing true also opens the linked mortgage screen after the equity chart and
                // labels are redrawn; the unified feed adapter gets the changed home as well.
                loadMortgageData(true)
                if (usingUnifiedFeed) {
                    (rvFeed.recyclerView.adapter as MyNeighborhoodV3FeedAdapter).updateCurrentHome(
                        currentItemSelected!!
                    )
                }
            } catch (e: Exception) {
                Logs.E("Mortgage", "Error reloading mortgage data", e)
            }
        }

        // Receives the seller lead form's fields and sends the lead. The progress started here is
        // stopped by the lead result branch of postResult, or by the catch when sending fails.
        setFragmentResultListener(
            "submitClaimedHomeSellingLead"
        ) { _, bundle ->
            try {
                startProgress()
                // this is from NewSellerLeadFormDialogFragment
                val userInfoInfo =
                    bundle.getParcelable<NewSellerLeadFormDialogFragment.UserInfo>("userInfo")
                // Kept in a field because the lead result branch tags its received or failed
                // analytics event with this type's code and name.
                hotleadType = bundle.get("hotleadType") as HotleadType
                DppHelper.sendNewSellHotlead(
                    this@ClaimedHomeDetailsFragment,
                    bundle.getString("address")!!,
                    userInfoInfo!!.zipCodeEdit as EditText,
                    "",
                    bundle.getString("state")!!,
                    userInfoInfo.nameEdit as EditText,
                    userInfoInfo.emailEdit as EditText,
                    userInfoInfo.phoneEdit as EditText,
                    bundle.get("hotleadType") as HotleadType,
                    bundle.getString("cta")
                )

            } catch (e: Exception) {
                Logs.E("Mortgage", "Error reloading mortgage data", e)
                stopProgress()
            }
        }
    }


    /**
     * Picks the home to show, by priority: a newly added home, then the home whose source URL
     * matches a clicked link, then the home whose uuid matches a homeowner link, then the default
     * home. Each lookup falls back to the first item, and first throws on an empty list, so
     * callers must pass a non-empty list. The new home flag and the clicked URL are cleared here,
     * while the link property id is left for handleHomeOwnerNotifications.
     */
    fun getItemToShow(listOfPropertyResponse: List<DataItem>): DataItem {
        return if (JalvivexSession.getInstance(context).isNewClaimedHomeAdded) {
            JalvivexSession.getInstance(context).isNewClaimedHomeAdded = false
            // The list is reversed from the server order, so first here is the server's last item.
            listOfPropertyResponse.first()
        } else {
            if (JalvivexSession.getInstance(context).claimedHomeClickedUrl != null) {
                val urlThatUserClickFromNativeAd =
                    JalvivexSession.getInstance(context).claimedHomeClickedUrl
                JalvivexSession.getInstance(context).claimedHomeClickedUrl = null
                listOfPropertyResponse.find {
                    it.details?.sourceUrl == urlThatUserClickFromNativeAd
                } ?: listOfPropertyResponse.first()
            } else {
                if (JalvivexSession.getInstance(context).homeownerClickedLinkPropertyId != null) {
                    val propertyId =
                        JalvivexSession.getInstance(context).homeownerClickedLinkPropertyId
                    listOfPropertyResponse.find { it.uuid == propertyId }
                        ?: listOfPropertyResponse.first()
                } else {
                    listOfPropertyResponse.find { it.isDefault } ?: listOfPropertyResponse.first()
                }
            }
        }
    }

    /**
     * Inserts property insights and a CTA marker into the list of neighborhood home events.
     * Strategy:
     *  - The first insight goes at position 4 (or at the end of a shorter feed).
     *  - The "CTA" marker goes at position 7 (or at the end of a shorter feed).
     *  - If the feed then has at least 9 elements, the other insights go every 7 positions from 9;
     *    otherwise they are appended at the end.
     *  - An empty feed gets the "EMPTY" marker followed by all insights.
     *
     * @return List of mixed elements (SimpleHome, PropertyInsight or marker strings).
     */
    fun mountNeighborhoodFeed(): List<Any> {
        // Worked example with 10 homes and 3 insights: the first insight goes in at 4 (size 11)
        // and CTA at 7 (size 12); the second insight lands at 9 (size 13), and the third would
        // need 16, beyond the size, so it is not placed.
        val feed = mutableListOf<Any>()
        val allInsights = propertyInsights

        feed.addAll(neighborhoodFeed)
        // ---- empty states ----
        if (feed.isEmpty()) {
            // An empty neighborhood gets no CTA; the EMPTY marker leads and every insight follows
            // in its original order.
            feed.add("EMPTY")
            if (allInsights.isNotEmpty()) {
                feed.add(allInsights.first())
                allInsights.drop(1).forEach { feed.add(it) }
            }
            return feed
        }

        // 1. Inserimento Insights intervallati (Logica X * 7)
        if (allInsights.isNotEmpty()) {
            // Primo insight dopo i primi 4
            feed.add(if (4 > feed.size) feed.size else 4, allInsights.first())
        }
        // Worked example with 2 homes and 2 insights: the first insight goes at 2 and CTA at 3,
        // giving size 4, which is under 9, so the second insight is appended: home, home, insight,
        // CTA, insight.
        feed.add(if (7 > feed.size) feed.size else 7, "CTA")
        // Altri insight ogni 7 indici
        if (9 <= feed.size) {
            // Each position is checked against the size as the list grows, so a later insight is
            // placed only while earlier inserts keep the list long enough.
            allInsights.drop(1).forEachIndexed { index, insight ->
                val pos = 9 + (index * 7)
                if (pos in 0..feed.size) feed.add(pos, insight)
            }
        } else {
            allInsights.drop(1).forEach { insight ->
                feed.add(insight)
            }
        }
        return feed
    }

    /**
     * Builds the unified feed: neighborhood items with the fixed cards inserted at set positions.
     */
    fun mountUnifiedFeed(): List<Any> {
        // Each min(slot, size) clamps the slot to the current size, so in a short feed the cards
        // are appended in this order instead of landing at their slots.
        val feed = mutableListOf<Any>()
        val propInsights = propertyInsights

        if (neighborhoodFeed.isNotEmpty()) {
            feed.addAll(neighborhoodFeed)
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
            // Worked example with 20 homes and 3 insights: AVM at 0, MORTGAGE at 5, this first
            // insight at 6, CTA at 9 and CHECKLIST at 11 bring the size to 25.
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

        // Continuing the example, 18 is at most 25, so the second insight goes at 18 and the third
        // at 25, the end, and DETAILS makes 28. An empty neighborhood feed stands at size 4 or 5
        // here, so it always takes the else branch.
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
        // DETAILS is appended after everything else, so it is the last item for any feed size.
        return feed
    }

    override fun onAddressSelected(selectedText: String) {
        // The add entry opens the address search instead of switching homes.
        if (selectedText == addAPropertyText) {
            navigateToHomeOwnershipAddressSearch()
            return
        }

        // Picking the home already shown changes nothing.
        if (selectedText == currentItemSelected!!.streetAddress) {
            return
        }

        // Looked up by street address; text with no match, such as the dropdown header, ends the
        // method here.
        val item = listOfPropertyResponse.find {
            it.streetAddress == selectedText
        } ?: return
        currentItemSelected = item

        // The previous home's nearby lists, flags and market statuses are cleared before new
        // requests go out, so results for the new home are not counted together with old ones.
        resetControlVariables()
        myHomeSection.scrollTo(0, 0)
        slidingLayout.panelState = PanelState.ANCHORED

        startLoading()
        checkMarketTrends()

        tvAddress.text = selectedText

        // The estimate is printed from its string form up to the decimal point, so 452300.0
        // becomes 452300 before getPriceWithDollar formats it.
        if (currentItemSelected!!.estimatedHomeValue == null) {
            showNoValueEstimate()
            showBoldText()
        } else {
            showValueEstimate()
            homeValueEstimate.text = Utils.getPriceWithDollar(currentItemSelected!!.estimatedHomeValue.toString().substringBefore("."))
        }

        // A source URL means DPP data exists: a cached DPP is shown at once and refreshed in the
        // background, otherwise it is requested. Without one the home is geocoded and the public
        // view link hidden.
        val url = currentItemSelected!!.details?.sourceUrl
        if (url != null) {
            // The server takes the path without the site prefix.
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
            currentDppObject = null
            showNeighborhoodV2NoDPP()
            createHouseDetails()
            hidePublicViewLink()
        }

        // The range shows Calculating until valuations exist; otherwise the text comes from
        // calculateHomeValueRange.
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
        // The message names the current default home so the user sees which one loses that status;
        // with no default a plain question is asked.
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
                    updateClaimedHomeToDefault()
                }
                .setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                }.create().apply {
                    // The dialog's buttons exist only after show(), so their colors are set
                    // afterwards.
                    show()
                    getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(resources.getColor(R.color.color_primary_color))
                    getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(resources.getColor(R.color.color_tertiary_highlight_color))
                }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // The inflated view is kept in rootView and returned again when the view is recreated, so
        // initViews and the click listeners run once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_myneighborhood_v3, container, false)
            initViews(rootView!!, savedInstanceState)
            addClickListeners()
        }
        // showOrHideLogin returns 1 when signed out; the bottom navigation is shown only for a
        // signed-in user.
        if (showOrHideLogin(rootView!!) > 0) {
            return rootView
        }
        getBaseActivity().showNavigation()
        return rootView

    }



    /**
     * Results of taskServer requests arrive here with their request id; each branch casts the
     * result to the type its request returns. Most branches return after handling, while the
     * maintenance branch and a default update without the success message go on to the remaining
     * id checks.
     */
    override fun <Result : Parcelable> postResult(requestId: Long?, result: Result?) {
        super.postResult(requestId, result)


        // Full claimed homes result: cached, shown through handleClaimedHomesResponse, then the
        // control variables reset and the house details rebuilt.
        if (requestId != null && requestId == 32771L) {
            val response = result as PropertySearchofClaimedHomesResponse
            JalvivexSession.getInstance(activity).claimedHomesResponseCache = response
            handleClaimedHomesResponse(response)
            resetControlVariables()
            createHouseDetails()
            return
        }

        // DPP result for the selected home: stored in the session cache under the home's uuid and
        // handled as a foreground load. Nothing happens once the activity is gone, finishing or
        // destroyed, and a non-zero status code is ignored.
        if (requestId != null && requestId == 4099L) {
            val response = result as DppResponse

            if (baseActivity == null || baseActivity.isFinishing || baseActivity.isDestroyed) {
                return
            }

            if (response.status.code == 0) {
                val responseData = response.data
                JalvivexSession.getInstance(context).setClaimedHomeDppCache(currentItemSelected!!.uuid, responseData)

                handleDppResponse(responseData, false)
            }

            return
        }

        // Background DPP refresh: only the cache is written and the screen is left as it is. A
        // redirect sends another background request for the redirect URL, whose result returns to
        // this same branch.
        if (requestId != null && requestId == 524309L) {
            val response = result as DppResponse
            if (baseActivity == null || baseActivity.isFinishing || baseActivity.isDestroyed) {
                return
            }

            if (response.status.code == 0) {
                val responseData = response.data
                if (responseData.isRedirect) {
                    getPropertyInfoUpdatingCache(responseData.redirectUrl)
                } else {
                    Logs.D("MyHomeCache", "Cache for DPPObject " + currentItemSelected!!.streetAddress + " updated")
                    JalvivexSession.getInstance(context).setClaimedHomeDppCache(currentItemSelected!!.uuid, responseData)
                }

            }
            return

        }

        // One result per request sent by getCurrentMarketTrends. Each is turned into a status;
        // once three are collected the combined status is written to the cache for the home.
        if (requestId != null && (requestId == 524311L || requestId == 524312L || requestId == 524313L)) {
            if (result != null) {
                val response = result as MarketTrendsResponse
                marketStatusResult.add(HomeownerPropertyInsightsUtils.calculateMarketStatus(response, requestId))
                if (marketStatusResult.size == 3) {

                    // Example: HOT, UNKNOWN, COLD gives one hot against one cold, which is not
                    // more hot than cold, so COLD; HOT, UNKNOWN, UNKNOWN gives HOT; three UNKNOWN
                    // give UNKNOWN.
                    val hights = marketStatusResult.count { it == MarketStatus.HOT }
                    val coolders = marketStatusResult.count { it == MarketStatus.COLD }
                    val unknown = marketStatusResult.count { it == MarketStatus.UNKNOWN }

                    // We will only consider it as unknown if all attempts resulted to unknown market status
                    currentMarketStatus = if (unknown == 3) {
                        MarketStatus.UNKNOWN
                    } else {
                        if (hights > coolders) {
                            MarketStatus.HOT
                        } else {
                            // Default is cold
                            MarketStatus.COLD
                        }
                    }

                    Logs.D("MyHomeCache", "Cache for MarketTrend " + currentItemSelected!!.streetAddress + " updated")
                    JalvivexSession.getInstance(context).setClaimedHomeMarketTrendCache(currentItemSelected!!.uuid, currentMarketStatus.toString())
                }
            }

            return
        }

        // Nearby listed homes: kept within the distance limit and used with the market status
        // known at this moment to build the property insights. The map and feed load only when the
        // sold result has also come back.
        if (requestId != null && requestId == 32785L) {
            nearbyRecentlyListedHomesReturned = true
            val response = result as NearbyHomesRecentlyListedResponse
            val responseData = response.data
            if (responseData != null && responseData.listings != null && responseData.listings.isNotEmpty()) {
                nearbyRecentlyListedHomes = responseData.listings.filter {
                    it.distanceValue.toDouble() <= maxDistanceForNearbyHomes
                }

                propertyInsights = HomeownerPropertyInsightsUtils.generatePropertyInsights(
                    response,
                    currentItemSelected!!,
                    currentMarketStatus,
                    false
                )
            }

            if (nearbyRecentlyListedHomesReturned && nearbyRecentlySoldHomesReturned) {
                loadMapData()
            }

            return
        }

        // Nearby sold homes: filtered by the same limit and each flagged isSold, which
        // fillSelectedHome uses to pick the sold wording and icon.
        if (requestId != null && requestId == 32786L) {
            nearbyRecentlySoldHomesReturned = true
            val response = result as NearbyHomesRecentlySoldResponse
            val responseData = response.data
            if (responseData != null && responseData.isNotEmpty()) {
                nearbyRecentlySoldHomes = responseData.filter {
                    it.distanceValue.toDouble() <= maxDistanceForNearbyHomes
                }

                // Marking nearby homes here as sold
                nearbyRecentlySoldHomes.forEach {
                    it.isSold = true
                }
            }

            if (nearbyRecentlyListedHomesReturned && nearbyRecentlySoldHomesReturned) {
                loadMapData()
            }

            return
        }

        // Background refresh of the claimed homes list started by getListOfClaimedHomes or by a
        // default update; only the cache is replaced and the screen is not redrawn.
        if (requestId != null && requestId == 524310L) {
            val response = result as PropertySearchofClaimedHomesResponse
            JalvivexSession.getInstance(activity).claimedHomesResponseCache = response
            Logs.D("MyHomeCache", "Cache for claimedHomesResponse updated")
            return
        }

        // Home removed: the cache is invalidated so getListOfClaimedHomes must fetch a fresh list
        // from the server.
        if (requestId != null && requestId == 32772L) {
            myHomeSection.scrollTo(0, 0)
            Utils.showCustomToastMessage(context, R.drawable.ic_circle_done, activity?.getString(R.string.property_removed_message), 0)
            JalvivexSession.getInstance(context).invalidateClaimedHomesResponseCache()
            getListOfClaimedHomes()
            return
        }

        // Maintenance tasks: a null result is ignored. Tasks are split by completedAt with null
        // entries skipped, and the unified feed adapter gets the open tasks when that mode is on.
        if (requestId != null && requestId == 32773L) {

            if (result == null) {
                return
            }

            maintenanceTaskResponse = result as ClaimHomeMaintenanceTaskResponse

            listMaintenanceData.clear()
            listMaintenanceCompletedData.clear()

            for (data in maintenanceTaskResponse.data!!) {
                if (data != null) {
                    if (data.completedAt == null) {
                        listMaintenanceData.add(data)
                    } else {
                        listMaintenanceCompletedData.add(data)

                    }
                }
            }

            // Casting a missing or different adapter throws here, and the empty catch leaves the
            // feed as it was.
            try {
                if (usingUnifiedFeed) {
                    (rvFeed.recyclerView.adapter as MyNeighborhoodV3FeedAdapter).updateMaintenanceTasks(
                        listMaintenanceData
                    )
                }
            } catch (ex: Exception) {
            }

            loadMaintenanceRecyclerView()
        }

        // Smarty geocoding result: latitude and longitude come from the first entry's metadata
        // map. If a lat/lng cache already existed, getLatLngFromSmarty already loaded the
        // neighborhood from it, so only the cache is refreshed.
        if (requestId != null && requestId == 32784L) {
            try {
                val response = result as JsonArrayResponse
                if (!response.isEmpty()) {
                    val firstResult = response.first()
                    currentItemSelected?.latitude = (firstResult["metadata"] as LinkedHashMap<*, *>)["latitude"] as Double
                    currentItemSelected?.longitude = (firstResult["metadata"] as LinkedHashMap<*, *>)["longitude"] as Double

                    // An existing cache entry means the screen is already loaded; only refresh the cache
                    var updatingInBackground = false
                    if (JalvivexSession.getInstance(activity).getClaimedHomeLatLngCache(currentItemSelected!!.uuid) != null) {
                        Logs.D("MyHomeCache", "Updating SmartyCache for " + currentItemSelected!!.streetAddress + " in the background")
                        updatingInBackground = true
                    }

                    JalvivexSession.getInstance(activity).setClaimedHomeLatLngCache(currentItemSelected!!.uuid, currentItemSelected!!.latitude, currentItemSelected!!.longitude)
                    AnalyticsHelper.EventButtonTrack(activity, "homeowner_click", "fetched_home_location", "SMARTY")
                    if (!updatingInBackground) {
                        loadNeighborhoodV2Data()
                    }
                }
            } catch (e: Exception) {
            }
            return
        }

        // Google geocoding result, read from the first entry of results at geometry.location. The
        // cache rule is the same as for Smarty, and any failed read, such as an empty results list
        // or a missing key, goes to the catch.
        if (requestId != null && requestId == 32800L) {
            try {
                val response = result as GoogleMapsApiResponse
                if (!response.isEmpty()) {
                    val firstResult = (response["results"] as ArrayList<LinkedHashMap<String, Any>>).first()
                    currentItemSelected?.latitude = ((firstResult["geometry"] as LinkedHashMap<*, *>)["location"] as LinkedHashMap<*, *>)["lat"] as Double
                    currentItemSelected?.longitude = ((firstResult["geometry"] as LinkedHashMap<*, *>)["location"] as LinkedHashMap<*, *>)["lng"] as Double

                    // An existing cache entry means the screen is already loaded; only refresh the cache
                    var updatingInBackground = false
                    if (JalvivexSession.getInstance(activity).getClaimedHomeLatLngCache(currentItemSelected!!.uuid) != null) {
                        Logs.D("MyHomeCache", "Updating GoogleMapsCache for " + currentItemSelected!!.streetAddress + " in the background")
                        updatingInBackground = true
                    }

                    JalvivexSession.getInstance(activity).setClaimedHomeLatLngCache(currentItemSelected!!.uuid, currentItemSelected!!.latitude, currentItemSelected!!.longitude)
                    AnalyticsHelper.EventButtonTrack(activity, "homeowner_click", "fetched_home_location", "GOOGLE")
                    if (!updatingInBackground) {
                        loadNeighborhoodV2Data()
                    }
                }
            } catch (e: Exception) {
                // Fall back to the other geocoding source
                getLatLngFromSmarty()
            }
            return
        }

        // Signal event result; success is judged by a non-empty requestId.
        if (requestId != null && requestId == 4114L) {
            val response = result as SignalCreateEventAsyncResponse
            // Feedback toast only at debug log levels
            if (Logs.LogLevel <= 3) {
                if (!will.android.library.Utils.isNullOrEmpty(response.requestId)) {
                    Utils.showCustomToastMessage(context, R.drawable.ic_circle_done, "Sent successfully signal event", 0)
                } else {
                    Utils.showErrorCustomToastMessage(context, R.drawable.ic_circle_warning, "Failed sending signal event")
                }
            }
            return
        }

        // Default update: success means exactly this message, ignoring case. The selected home is
        // flagged default and the previous default unflagged in the list, then a background search
        // refreshes the claimed homes cache.
        if (requestId != null && requestId == 524307L) {

            val response = result as UpdateClaimedHomePropertyResponse

            if (response.message.equals("Property updated successfully.", ignoreCase = true)) {

                listOfPropertyResponse.let {
                    var oldPosition = -1
                    for(i in 0 until it.size) {
                        if(it[i].uuid == currentItemSelected!!.uuid) {
                            oldPosition = i
                            break
                        }
                    }

                    var newPosition = -1
                    for(i in 0 until it.size) {
                        if(it[i].isDefault) {
                            newPosition = i
                            break
                        }
                    }

                    it[oldPosition].isDefault = true

                    if(newPosition != -1) {
                        it[newPosition].isDefault = false
                    }

                    taskServer.DoPropertySearchOfClaimedHomesUpdatingCache(
                        SearchClaimedHomesRequest(JalvivexSession.getInstance(context).loginEmail)
                    )
                    return
                }
            }

            // Any other reply unchecks the default checkbox again.
            defaultAddressCheckBox?.isChecked = false
        }

        // Seller lead result: the progress and the lead dialog close in either case. Success
        // records analytics, marks the first lead, stores the home's zip code, adds a temporary
        // account for a new user and opens the thank-you screen; failure records analytics and
        // shows the error.
        if (requestId != null && requestId == 24577L) {

            val response = result as HotleadResponse
            val leadInfo = response.data


            stopProgress()
            leadFormDialogInstance.dismiss()

            if (response.status.code == 0) {
                try {
                    AnalyticsHelper.EventButtonLeadTrack(activity, resources.getString(R.string.track_lead_received),
                            AnalyticsEventPropertiesMapper(baseActivity!!)
                                    .leadType(hotleadType.code)
                                    .leadName(hotleadType.name)
                                    .useLeadResponse(response)
                                    .build())

                    val eventParams = Bundle()
                    eventParams.putString(
                            resources.getString(R.string.para_lead_state),
                            resources.getString(R.string.value_received))
                    FirebaseHelper.EventTrack(activity, resources.getString(R.string.event_generate_lead), eventParams)
                } catch (e: Exception) {
                    Utils.printErrorMessage(DppFragment::class.java.name, e)
                }

                if (!JalvivexSession.getInstance(activity).isHotleadFirstSubmitted()) {
                    JalvivexSession.getInstance(activity).setIsHotleadFirstSubmitted(true)
                }

                JalvivexSession.getInstance(activity).hotLeadZipCode = currentItemSelected?.zipCode.takeUnless { it.isNullOrBlank() } ?: ""

                if (leadInfo.isNewUser()) {
                    val name = JalvivexSession.getInstance(activity).fullName
                    val phone = JalvivexSession.getInstance(activity).phoneNumber
                    val email = JalvivexSession.getInstance(activity).loginEmail
                    AccountActivity.addTemporaryAccount(activity, name, phone, email, leadInfo.getUserId())
                }

                goToThankYouScreen()
            } else {
                try {
                    AnalyticsHelper.EventButtonLeadTrack(activity, resources.getString(R.string.track_lead_failed),
                            AnalyticsEventPropertiesMapper(baseActivity!!)
                                    .leadType(hotleadType.code)
                                    .leadName(hotleadType.name)
                                    .useLeadResponse(response)
                                    .error(response.status.msg)
                                    .build())

                    val eventParams = Bundle()
                    eventParams.putString(
                            resources.getString(R.string.para_lead_state),
                            resources.getString(R.string.value_failed))
                    FirebaseHelper.EventTrack(activity, resources.getString(R.string.event_generate_lead), eventParams)
                } catch (e: Exception) {
                }

                AlertUtils.AlertError(activity, response.status)
            }
        }

    }

    /**
     * Binds every view of the layout, sets up the sliding panel and the two-page pager, then
     * applies the seller ad, unified feed and agent settings. selectorsContainer is bound after
     * the pager listener is attached, which works because that listener reads it only when a page
     * changes.
     */
    @Suppress("UNCHECKED_CAST")
    fun initViews(view: View, savedInstanceState: Bundle?) {
        // Top Section
        myHomeSection = view.findViewById(R.id.myhome_section)
        mainContent = view.findViewById(R.id.main_content)
        whiteMask = view.findViewById(R.id.white_mask)
        mapHolder = view.findViewById(R.id.map_content)
        // The MapView must get onCreate with the saved state before use; its onResume is called
        // later from onMapReady's delayed block and from onResume.
        mapView = view.findViewById<View>(R.id.all_map_holder) as MapView
        mapView.onCreate(savedInstanceState)
        currentAddress = view.findViewById(R.id.layout_select_home)
        currentAddress.setOnClickListener { onFilterClick(it) }
        rvFeed = view.findViewById(R.id.rv_nearby_homes)
        // Ten placeholder rows show until loadFeedRecyclerView calls unVeil.
        rvFeed.addVeiledItems(10)
        rvFeed.veiledRecyclerView.isVerticalFadingEdgeEnabled = true
        rvFeed.veiledRecyclerView.setFadingEdgeLength(150)
        slidingLayout = view.findViewById(R.id.sliding_layout)
        dragView = view.findViewById(R.id.dragView)
        filler = view.findViewById(R.id.filler)
        // The panel anchors at 60% of its range; setFillerSize uses the same 0.6.
        slidingLayout.anchorPoint = 0.6f
        slidingLayout.panelState = PanelState.ANCHORED
        tvPrice = view.findViewById(R.id.home_value)
        tvListedDistance = view.findViewById(R.id.listed_home_distance)
        tvSoldDistance = view.findViewById(R.id.sold_home_distance)
        newMark = view.findViewById(R.id.new_mark)
        tvHomeInfo = view.findViewById(R.id.home_info)
        homeListedIcon = view.findViewById(R.id.icon_home_listed)
        homeSoldIcon = view.findViewById(R.id.icon_home_sold)
        homeImage = view.findViewById(R.id.home_photo)
        // Sliding panel
        content = view.findViewById(R.id.home_content)
        content.visibility = View.GONE
        contentHighlight = view.findViewById(R.id.highlight_home_content)
        highlightText = view.findViewById(R.id.highlight_home_text)
        slidingLayout.addPanelSlideListener(object : PanelSlideListener {
            override fun onPanelSlide(panel: View, slideOffset: Float) {
                // The filler takes the space below the visible part of the panel so the scrolled
                // content ends above the screen bottom. Example: a 1000 px panel at offset 0.6
                // with density 2.75 gives 1000 - 600 - 151 = 249 px, and negative heights become
                // 0.
                val dragHeight: Float = dragView.height.toFloat()
                // Space left below the panel, minus a fixed 55dp margin
                val fillerHeight = dragHeight - dragHeight * slideOffset - (55 * screenDensity).toInt()
                filler.layoutParams.height = if (fillerHeight > 0) fillerHeight.toInt() else 0
                filler.requestLayout()
                Logs.D(
                    "PanelScroll",
                    "onPanelSlide, offset " + slideOffset + " panelCollapseSize " + slidingLayout.panelHeight + ", filler " + fillerHeight
                )
            }

            override fun onPanelStateChanged(
                panel: View,
                previousState: PanelState,
                newState: PanelState
            ) {
                Logs.D(
                    "PanelScroll", "state height " + dragView.visibility + " " + dragView.height + " "
                            + dragView.measuredHeight
                )
                handleStateChanged(newState)
            }
        })
        dragView.setOnClickListener(null)
        sectionPager = view.findViewById(R.id.pager)
        // Page 0 is the neighborhood feed and page 1 the My Home section; an offscreen limit of 2
        // keeps both pages alive.
        val pagerAdapter = CommonPagerAdapter()
        pagerAdapter.insertViewId(R.id.rv_nearby_homes)
        pagerAdapter.insertViewId(R.id.myhome_section)
        sectionPager.adapter = pagerAdapter
        sectionPager.offscreenPageLimit = 2
        sectionPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Switching pages swaps the selector backgrounds and which view scrolls with the
            // sliding panel. Opening My Home marks the red dot as seen for the selected home and
            // resets the label, which needs currentItemSelected; an error is only logged.
            override fun onPageSelected(position: Int) {
                try {
                    if (position == 0) { // My Neighborhood
                        selectorsContainer.visibility = View.VISIBLE
                        selectorMyHome.isChecked = false
                        selectorMyHome.background = AppCompatResources.getDrawable(requireContext(), R.drawable.bg_rounded_segment_gray)
                        selectorMyNeighborhood.background = AppCompatResources.getDrawable(requireContext(), R.drawable.bg_rounded_segment_white)
                        slidingLayout.setScrollableView(rvFeed.recyclerView)
                        AnalyticsHelper.ScreenTrack(
                            context,
                            resources.getString(R.string.screen_homeowner_my_neighborhood)
                        )
                        // The last value is "off" in unified mode and "on" otherwise.
                        AnalyticsHelper.EventButtonTrack(context, "homeowner_click", "my_home_tab_viewed",  if(usingUnifiedFeed) "off" else "on")
                    } else {
                        selectorsContainer.visibility = View.VISIBLE
                        selectorMyNeighborhood.isChecked = false
                        selectorMyNeighborhood.background = AppCompatResources.getDrawable(requireContext(), R.drawable.bg_rounded_segment_gray)
                        selectorMyHome.background = AppCompatResources.getDrawable(requireContext(), R.drawable.bg_rounded_segment_white)
                        slidingLayout.setScrollableView(myHomeSection)
                        JalvivexSession.getInstance(activity).markMyHomeRedDotAsViewed(currentItemSelected!!.id.toString())
                        selectorMyHome.text = "My Home"
                        AnalyticsHelper.ScreenTrack(context, resources.getString(R.string.screen_homeowner_my_home))
                    }
                } catch (e: Exception) {
                    Logs.E("My Home", "Error changing tab", e)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        //Selectors
        selectorsContainer = view.findViewById(R.id.selectors_container)
        selectorMyHome = view.findViewById(R.id.selector_my_home)
        // Each toggle opens its page when checked; when unchecked it sets itself unchecked again.
        selectorMyHome.setOnCheckedChangeListener { buttonView, isChecked ->
            onSelectorMyHomeCheckedChange(
                buttonView,
                isChecked
            )
        }
        selectorMyNeighborhood = view.findViewById(R.id.selector_my_neighborhood)
        selectorMyNeighborhood.setOnCheckedChangeListener { buttonView, isChecked ->
            onSelectorMyNeighborhoodCheckedChange(
                buttonView,
                isChecked
            )
        }
        // Checking the neighborhood selector runs its listener, which opens page 0.
        selectorMyNeighborhood.isChecked = true


        // My Home
        myHomeLayout = view.findViewById(R.id.myhome_layout)
        myAgentLayout = view.findViewById(R.id.myagent_layout)
        rvHomeDetails = view.findViewById(R.id.rv_myhome_home_details)
        rvMaintenance = view.findViewById(R.id.rv_maintenance_details)
        btnLearnMore = view.findViewById(R.id.tv_learn_more)
        btnReportError = view.findViewById(R.id.tv_report_error)
        tvAddress = view.findViewById(R.id.tv_address)
        homeValueEstimateLabel = view.findViewById(R.id.tv_home_value_estimate)
        homeValueEstimate = view.findViewById(R.id.tv_home_value_estimate_value)
        homeValueEstimateNoValue = view.findViewById(R.id.tv_home_value_estimate_no_value)
        homeValueRange = view.findViewById(R.id.tv_homevaluerange)
        btnAddHome = view.findViewById(R.id.bt_add_home)
        btnNotHomeOwner = view.findViewById(R.id.bt_not_homeowner)
        btnLoginNow = view.findViewById(R.id.login_join_now)
        btnSignIn = view.findViewById(R.id.btn_login)
        removePropertyHolder = view.findViewById(R.id.layout_remove_property)
        maintenanceDetailsEmptyState = view.findViewById(R.id.layout_maintenance_details_empty_state)
        btnSeeCompletedMaintenanceItems = view.findViewById(R.id.bt_see_completed_items)
        homeEquityDetailsEmptyState = view.findViewById(R.id.layout_home_equity_details_empty_state)
        homeEquityContentHolder = view.findViewById(R.id.equity_content_holder)
        equityChart = view.findViewById(R.id.equity_chart)
        tvLoanBalance = view.findViewById(R.id.tv_loan_balance)
        tvLoanEquity = view.findViewById(R.id.tv_loan_equity)
        btnMortgageLinked = view.findViewById(R.id.btn_mortgage_linked)
        btnLinkMortgage = view.findViewById(R.id.btn_link_mortgage)
        tvPublicView = view.findViewById(R.id.tv_public_view)

        // Seller CTA
        myHomeSellerCta = view.findViewById(R.id.myhome_seller_cta)
        myHomeSellerCtaTitle = view.findViewById(R.id.seller_cta_title)
        myHomeSellerCtaButton = view.findViewById(R.id.seller_cta_button)

        // My Agent
        agentPhoto = view.findViewById(R.id.assigned_agent_image)
        agentName = view.findViewById(R.id.assigned_agent_name)
        agentTeamName = view.findViewById(R.id.assigned_agent_team_name)
        agentDescSubtitle = view.findViewById(R.id.assigned_agent_desc_subtitle)
        agentNext = view.findViewById(R.id.bt_agent_next)

        // These read session and configuration state and write to views, so they run after every
        // view is bound.
        checkSellerAD()
        checkUnifiedFeed()
        addAgentDetails()
    }

/************************* MY HOME/MY NEIGHBORHOOD ITEM BELOW ****************************************************/

    fun getAddressList() {
        // Street addresses shared by more than one home get the apartment or unit appended when
        // there is one. Example: two homes on one street address with units A and blank, plus a
        // third unique home, give "street A", "street" and the third street; the header "My Homes"
        // then goes first.
        addressList.clear()
        for (dataItem in listOfPropertyResponse) {
            val groups = listOfPropertyResponse.groupBy { it.streetAddress }
            if (groups[dataItem.streetAddress]!!.size > 1) {
                if (dataItem.aptOrUnit == null || dataItem.aptOrUnit!!.isBlank())
                    addressList.add(dataItem.streetAddress)
                else
                    addressList.add("${dataItem.streetAddress} ${dataItem.aptOrUnit}")
            } else
                addressList.add(dataItem.streetAddress)
        }
        addressList.add(0, "My Homes")

        // The add entry is appended while the list holds at most 10 entries, so with 9 homes it
        // appears and with 10 homes it does not.
        if (addressList.size <= 10)
            addressList.add(
                addressList.size, addAPropertyText
            )
    }

    /************************* MY HOME/MY NEIGHBORHOOD ITEM ABOVE ****************************************************/

    private fun onFilterClick(view: View) {
        launchFilterView()
    }

    private fun onSelectorMyHomeCheckedChange(button: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            changeToMyHomeSession()
        } else {
            selectorMyHome.isChecked = false
        }
    }

    private fun onSelectorMyNeighborhoodCheckedChange(button: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            changeToMyNeighborhood()
        } else {
            selectorMyNeighborhood.isChecked = false
        }
    }

    fun addAgentDetails() {
        // Fills the agent card only when an assigned agent with a display name exists. The photo
        // is resized to the space_160 dimension on both sides, cropped to a circle and shows a
        // default photo while loading; a load error leaves the photo as it is.
        val agentInfo = JalvivexSession.getInstance(baseActivity).assignedAgentInfo
        val width = baseActivity.resources.getDimension(R.dimen.space_160).toInt()
        val height = baseActivity.resources.getDimension(R.dimen.space_160).toInt()
        if (agentInfo != null && !TextUtils.isEmpty(agentInfo.displayName)) {
            try {
                agentName.text = Utils.formatName(agentInfo?.displayName)
                Picasso.get().load(Utils.convertUrlScheme(agentInfo?.agentProfilePhotoAvatar)).resize(width, height).transform(CropCircleTransformation()).placeholder(R.drawable.default_agent_photo).centerCrop().into(agentPhoto)
            } catch (e: Exception) {

            }
            agentDescSubtitle.text = "We want to take this opportunity to re-introduce you to your dedicated agent " + "${Utils.formatName(agentInfo?.displayName)} who will be assisting you throughout your journey.";
            // The team line shows only when the agent has a team.
            if (!will.android.library.Utils.isNullOrEmpty(agentInfo?.agentTeam)) {
                agentTeamName.text = agentInfo?.agentTeam;
                agentTeamName.visibility = View.VISIBLE;
            } else {
                agentTeamName.visibility = View.GONE;
            }
        }
    }

    fun checkUnifiedFeed() {
        val context = requireContext()
        // In unified mode changeToMyHomeSession does not move the pager, since the feed itself
        // holds the My Home cards.
        usingUnifiedFeed = ClaimHomeUtils.shouldUseUnifiedFeed(context)
        if (usingUnifiedFeed) {
            selectorsContainer.visibility = View.GONE
            sectionPager.setSwipeEnabled(false)  // no swipe in unified mode
        } else {
            selectorsContainer.visibility = View.VISIBLE
            sectionPager.setSwipeEnabled(true)
        }
    }

    fun checkSellerAD() {
        try {
            // The returned map decides the ad: treatment "on" fills the title and button text from
            // its entries, and the button opens the seller lead form for the selected home. Any
            // other treatment, or an error reading the map, hides the ad.
            val info = ClaimHomeUtils.shouldDisplayMyHomeSellerAd(requireContext())
            if (info["treatment"] == "on") {
                myHomeSellerCtaTitle.text = info["title"] as CharSequence?
                myHomeSellerCtaButton.text = info["buttonText"] as CharSequence?
                myHomeSellerCtaButton.setOnClickListener {
                    AnalyticsHelper.EventButtonTrack(activity, "homeowner_click", "my_home_seller_ad", info["buttonText"] as String?)
                    baseActivity.PushFragment(
                        NewSellerLeadFormFragment.newInstance(HotleadType.HomeownerSell_Android, currentItemSelected), NewSellerLeadFormFragment::class.simpleName
                    )
                }
            } else {
                myHomeSellerCta.visibility = View.GONE
            }
        } catch (e: Exception) {
            myHomeSellerCta.visibility = View.GONE
        }
    }

    fun checkMyHomeRedDot() {
        if (currentItemSelected != null) {
            // A true result means the red dot should show: the trailing space of "My Home " is
            // replaced by the dot image through a span over that single character. Opening the My
            // Home page marks the dot as viewed.
            val isRedDotAlreadyShown = JalvivexSession.getInstance(activity)
                .checkIfNeedToShowMyHomeRedDot(currentItemSelected!!.id.toString())
            if (isRedDotAlreadyShown) {
                val text = "My Home "
                val spannable = SpannableStringBuilder(text)
                val icon = context?.let { ImageSpan(it, R.drawable.ic_red_dot) }

                spannable.setSpan(
                    icon,
                    text.lastIndexOf(' '),
                    text.lastIndexOf(' ') + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                selectorMyHome.text  = spannable
            } else selectorMyHome.text= "My Home"
        }
    }

    fun addClickListeners() {
        // All these views share onClick, which dispatches on view id.
        btnLearnMore.setOnClickListener(this)
        btnReportError.setOnClickListener(this)
        btnAddHome.setOnClickListener(this)
        btnNotHomeOwner.setOnClickListener(this)
        btnLoginNow.setOnClickListener(this)
        btnSignIn.setOnClickListener(this)
        removePropertyHolder.setOnClickListener(this)
        btnSeeCompletedMaintenanceItems.setOnClickListener(this)
        btnMortgageLinked.setOnClickListener(this)
        btnLinkMortgage.setOnClickListener(this)
        tvPublicView.setOnClickListener(this)
        agentNext.setOnClickListener(this)
    }

    fun changeToMyHomeSession() {
        try {
            // The camera animates back to the home first; only with two pages does the pager move
            // to page 1.
            resetMapStartPosition()
            if (!usingUnifiedFeed) {
                sectionPager.currentItem = 1
            }
        } catch (e: Exception) {
            Logs.E("My Home", "Error loading my home tab", e)
        }
    }

    fun changeToMyNeighborhood() {
        try {
            sectionPager.currentItem = 0
        } catch (e: Exception) {
            Logs.E("My Home", "Error loading neighborhood feed", e)
        }
    }


    fun setFillerSize() {
        // Same formula as onPanelSlide with the offset fixed at the 0.6 anchor; it runs when the
        // panel is anchored after the map loads.
        var dragViewHeight = dragView.height.toFloat()
        val fillerHeight =
            (dragViewHeight) - (dragViewHeight * .6F) - (55f * Resources.getSystem().displayMetrics.density).toInt()

        filler.visibility = View.GONE
        filler.layoutParams.height = fillerHeight.toInt()
        filler.visibility = View.VISIBLE
    }

    fun handleStateChanged(state: PanelState) {
        // Every panel state change gives haptic feedback.
        dragView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

        // Anchoring or expanding the panel while a neighbor pin is selected leaves the selection:
        // the pager comes back at an 85dp panel height, the pin returns to normal and the camera
        // returns to the home.
        if (state == PanelState.ANCHORED || state == PanelState.EXPANDED) {
            if (currentSelectedPropertyMarker != null) {
                changeToMyNeighborhood()
                if (usingUnifiedFeed) {
                    selectorsContainer.visibility = View.GONE
                } else {
                    selectorsContainer.visibility = View.VISIBLE
                }
                content.visibility = View.GONE
                sectionPager.visibility = View.VISIBLE
                slidingLayout.setPanelHeight((85f * Resources.getSystem().getDisplayMetrics().density).toInt())
                resetCurrentSelectedPropertyMarker()
                resetMapStartPosition()
            }
        }

        // Expanded covers the map, so the pulse stops; in any other state it starts when not
        // already running.
        if (state == PanelState.EXPANDED) {
            removePulseAnimation()
        } else {
            if (!isPulseAnimationRunning) {
                addPulseAnimator()
            }
        }
    }

    fun setPropertySelectionState() {
        // Hides the pager and selectors and collapses the panel at 210dp, so only the selected
        // home card shows above the map.
        sectionPager.visibility = View.GONE
        selectorsContainer.visibility = View.GONE
        slidingLayout.setPanelHeight((210f * Resources.getSystem().getDisplayMetrics().density).toInt())
        slidingLayout.setPanelState(PanelState.COLLAPSED);
    }

    //OnMapReadyCallback
    override fun onMapReady(googleMap: GoogleMap) {
        // Runs once the MapView's map exists: it moves the watermark, pads the map above the
        // panel, installs the marker and camera listeners, places the markers and finishes the
        // layout after a short delay.
        mGoogleMap = googleMap
        mGoogleMap?.uiSettings?.isMapToolbarEnabled = false

        try {
            // Move the Google watermark to the top end corner, below the status bar
            try {
                // The watermark view is found by its tag; if the lookup or the layout cast fails,
                // the catch logs and the rest of onMapReady still runs.
                val googleWatermark: View = mapView.findViewWithTag("GoogleWatermark")
                val layoutParamsForGoogleWatermark =
                    googleWatermark.layoutParams as RelativeLayout.LayoutParams
                layoutParamsForGoogleWatermark.addRule(
                    RelativeLayout.ALIGN_PARENT_BOTTOM,
                    0
                )
                layoutParamsForGoogleWatermark.addRule(
                    RelativeLayout.ALIGN_PARENT_LEFT,
                    0
                )
                layoutParamsForGoogleWatermark.addRule(
                    RelativeLayout.ALIGN_PARENT_START,
                    0
                )
                layoutParamsForGoogleWatermark.addRule(
                    RelativeLayout.ALIGN_PARENT_TOP,
                    RelativeLayout.TRUE
                )
                layoutParamsForGoogleWatermark.addRule(
                    RelativeLayout.ALIGN_PARENT_END,
                    RelativeLayout.TRUE
                )
                layoutParamsForGoogleWatermark.topMargin = JalvivexSystem.getStatusBarHeight(context)
                googleWatermark.layoutParams = layoutParamsForGoogleWatermark

            } catch (e: Exception) {
                Utils.printErrorMessage(ClaimedHomeDetailsFragment::class.java.name, e)
            }

            screenHeight = JalvivexSystem.getAvailableScreenHeight(activity)
            // Bottom padding is 55% of the screen height minus 10 px, so a 2000 px screen gets
            // 1090 px and the camera centers the home in the part of the map left above the panel.
            mGoogleMap!!.setPadding(
                0,
                0,
                0,
                (screenHeight * .55f).toInt() - 10
            )
            // Returning false lets the map go on with its default marker click handling after
            // markerSelected; analytics are sent only for a tagged pin once a pin is selected.
            mGoogleMap!!.setOnMarkerClickListener { marker ->
                markerSelected(marker)
                if (currentSelectedPropertyMarker != null && marker!!.tag != null) {
                    AnalyticsHelper.EventButtonNeighborhoodMapPinTrack(
                        activity, marker.tag as SimpleHome
                    )
                }
                false
            }
            cameraUpdate = CameraUpdateFactory
                .newLatLngZoom(LatLng(myHomeLatitude!!, myHomeLongitude!!), 15f)

            // When the camera stops: with the home marker on screen and either a new zoom or no
            // running pulse, the pulse restarts sized for the new zoom, but only below zoom 18.4;
            // with the home off screen the pulse stops.
            mGoogleMap!!.setOnCameraIdleListener(GoogleMap.OnCameraIdleListener {
                try {
                    val mapBounds = mGoogleMap!!.projection.visibleRegion.latLngBounds
                    if (mapBounds.contains(myHomeMarker!!.position)) {
                        if ((lastZoom != mGoogleMap?.cameraPosition!!.zoom) || !isPulseAnimationRunning) {
                            lastZoom = mGoogleMap?.cameraPosition!!.zoom
                            removePulseAnimation()
                            if (lastZoom < 18.4f) {
                                addPulseAnimator()
                            }
                        }
                    } else {
                        removePulseAnimation()
                    }
                } catch (e: java.lang.Exception) {
                    Logs.E("My Home", "Error adding pulse animation", e)
                }
                Logs.D("Zoom", " zoom: ${mGoogleMap!!.cameraPosition.zoom}")
            })
            // A move that changes the zoom drops the pulse at once, since its radius was sized for
            // the old zoom.
            mGoogleMap!!.setOnCameraMoveListener(GoogleMap.OnCameraMoveListener {
                if (lastZoom != mGoogleMap?.cameraPosition!!.zoom) {
                    removePulseAnimation()
                }
            })


            // Markers go in before the delayed block, whose handleHomeOwnerNotifications may look
            // up a feed marker.
            loadMapMarkers()

            // After 10 ms: the mask is removed, the filler sized, the panel anchored, the pulse
            // restarted, the MapView resumed and pending notifications handled.
            Handler().postDelayed({
                whiteMask.visibility = View.GONE
                setFillerSize()
                slidingLayout.setPanelState(PanelState.ANCHORED)
                removePulseAnimation()
                addPulseAnimator()
                mapView.onResume()
                handleHomeOwnerNotifications()
            }, 10)


        } catch (e: Exception) {
            Utils.printErrorMessage(ClaimedHomeDetailsFragment::class.java.name, e)
        }

    }

    fun loadMapData() {
        // Called from postResult once both nearby results are back. It records DPP as the location
        // source when the DPP has coordinates.
        if (currentDppObject?.latitude != null && currentDppObject?.longitude != null) {
            AnalyticsHelper.EventButtonTrack(
                activity,
                "homeowner_click",
                "fetched_home_location",
                "DPP"
            );
        }

        // Coordinates come from the DPP whenever one exists, even if its values are null, and
        // otherwise from the claimed item as geocoding set them.
        myHomeLatitude = if (currentDppObject != null) {
            currentDppObject?.latitude
        } else {
            currentItemSelected?.latitude
        }

        myHomeLongitude = if (currentDppObject != null) {
            currentDppObject?.longitude
        } else {
            currentItemSelected?.longitude
        }

        // Listed and sold homes are merged into one feed; the home itself, matched by the DPP
        // propertyId, and homes without a distance are dropped.
        val neighborhoodFeedUnfiltered =
            NearbyHomes(nearbyRecentlyListedHomes, nearbyRecentlySoldHomes).getAllHomes()
        neighborhoodFeed = neighborhoodFeedUnfiltered.filter { home ->
            home.propertyId != currentDppObject?.propertyId && home.distance != null
        }

        // With a map already there, its markers are cleared and placed again and the layout
        // finished 10 ms later; without one, getMapAsync leads to onMapReady, which places the
        // markers itself.
        mGoogleMap?.run {
            clear()
            loadMapMarkers()
            Handler().postDelayed({
                loadMapDataDelayed(this@ClaimedHomeDetailsFragment)
            }, 10)
        } ?: run {
            mapView.getMapAsync(this)
        }

        // The feed list is rebuilt on both paths and the progress stopped.
        loadFeedRecyclerView()
        stopProgress()
    }

    fun addPulseAnimator() {
        try {
            // Starts only when the pulse feature is on, the home marker lies inside the visible
            // region and no pulse runs. Errors, such as a missing projection or home marker, are
            // logged.
            val shouldAnimatePulse = ClaimHomeUtils.shouldDisplayMapPulseAnimation(requireContext())

            mGoogleMap?.run {
                val bounds = projection?.visibleRegion?.latLngBounds!!
                if (bounds.contains(myHomeMarker!!.position)
                    && !isPulseAnimationRunning && shouldAnimatePulse
                ) {
                    // initWidth is 4 times 2 to the power of (max zoom minus current zoom). Each
                    // zoom step out doubles the meters per pixel, so the circle keeps about the
                    // same size on screen; max 21 at zoom 15 gives 4 × 64 = 256.
                    val zoomLevels = mGoogleMap?.maxZoomLevel!! - mGoogleMap?.cameraPosition!!.zoom
                    val distanceFromMaximumZoom = Math.pow(2.0, zoomLevels.toDouble()).toFloat()
                    val initWidth = ((4f * distanceFromMaximumZoom)).toInt()
                    isPulseAnimationRunning = true

                    for (i in 0 until pulseCount) {
                        // Each animator counts from 0 to initWidth over 2000 ms, restarts forever,
                        // and calls pulseUpdate on every frame to grow and fade its circle.
                        val valueAnimator = ValueAnimator.ofInt(0, initWidth)
                        valueAnimator.duration = pulseAnimationDuration.toLong()
                        valueAnimator.repeatCount = ValueAnimator.INFINITE
                        valueAnimator.repeatMode = ValueAnimator.RESTART
                        valueAnimator.startDelay = (i * 1000L)
                        valueAnimator.addUpdateListener { animation ->
                            pulseUpdate(initWidth, this@ClaimedHomeDetailsFragment, i, animation)

                        }
                        valueAnimator.start()
                        pulseAnimators[i] = valueAnimator
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            Logs.E("My Home", "Error adding pulse animation", e)
        }
    }

    fun removePulseAnimation() {
        // The flag is cleared first so a following addPulseAnimator can start again.
        isPulseAnimationRunning = false

        for (circle: Circle? in pulseCircles) {
            if (circle != null) {
                circle.remove()
            }
        }

        // Listeners are removed before end(), because end() jumps to the final value and notifies
        // update listeners, which would add a new circle after the old ones were removed.
        for (pulseAnimator: ValueAnimator? in pulseAnimators) {
            if (pulseAnimator != null) {
                pulseAnimator.removeAllUpdateListeners()
                pulseAnimator.removeAllListeners()
                pulseAnimator.end()
                pulseAnimator.cancel()
            }

        }
        // Fresh arrays so pulseUpdate creates new circles on the next start.
        pulseCircles = arrayOfNulls(pulseCount)
        pulseAnimators = arrayOfNulls(pulseCount)
    }

    fun loadMapMarkers() {
        try {
            // Centers the camera on the home at zoom 15, adds the home marker above all pins, then
            // one pin per feed home. Needs the map and home coordinates; on an error the catch
            // logs and the pins not yet placed are skipped.
            mGoogleMap!!.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(
                        myHomeLatitude!!,
                        myHomeLongitude!!
                    ), 15f
                )
            )
            myHomeMarker = mGoogleMap!!.addMarker(
                MarkerOptions()
                    .position(
                        LatLng(
                            myHomeLatitude!!,
                            myHomeLongitude!!
                        )
                    )
                    .title("")
                    .infoWindowAnchor(0.5f, 0.5f)
                    .anchor(0.5f, 0.5f)
                    .icon(
                        MarkBuilder.bitmapDescriptorFromVector(
                            context,
                            R.drawable.my_home_map_icon
                        )
                    )
                    .zIndex(100f)
            )
            val it = neighborhoodFeed.iterator()
            while (it.hasNext()) {
                val home = it.next()
                placePropertyMarker(home, mGoogleMap)
            }
        } catch (ex: Exception) {
            Utils.printErrorMessage(ClaimedHomeDetailsFragment::class.java.name, ex)
        }
    }

    fun resetMapStartPosition() {
        // Animates back to the home marker at zoom 15; does nothing before the map or the marker
        // exist.
        if (mGoogleMap != null && myHomeMarker != null) {
            mGoogleMap!!.animateCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(
                        myHomeMarker!!.position.latitude,
                        myHomeMarker!!.position.longitude
                    ), 15f
                )
            )
        }

    }


    fun markerSelected(markerSelected: Marker?): Boolean {
        // Ignored when the marker is null or the fragment has no activity.
        if (markerSelected != null && activity != null) {
            dragView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
            // Neighbor pins carry a SimpleHome tag. Tapping the pin already selected returns
            // without any change.
            if (markerSelected.tag != null && markerSelected.tag is SimpleHome) {
                val selectedH = if (currentSelectedPropertyMarker != null) {
                    currentSelectedPropertyMarker!!.tag as SimpleHome?
                } else {
                    null
                }
                val nowH = markerSelected.tag as SimpleHome?

                if (selectedH != null && nowH != null && selectedH.propertyId == nowH.propertyId) {
                    return false
                }

                // The previous pin gets its normal icon and z-index 5 back; the new pin gets the
                // selected icon at 110, above the home marker's 100.
                if (currentSelectedPropertyMarker != null) {
                    currentSelectedPropertyMarker!!.setIcon(
                        BitmapDescriptorFactory.fromBitmap(
                            (HomeInfos.getNormalPin(
                                activity,
                                selectedH,
                                JalvivexSession.getInstance(activity).isLogin
                            ))
                        )
                    )
                    currentSelectedPropertyMarker!!.zIndex = 5f
                }

                markerSelected.setIcon(
                    BitmapDescriptorFactory.fromBitmap(
                        HomeInfos.getSelectedPin(
                            activity,
                            nowH,
                            JalvivexSession.getInstance(activity).isLogin
                        )
                    )
                )

                markerSelected.zIndex = 110f
                // The panel switches to the collapsed card state before the card is filled, and
                // the marker is remembered last, after the old one was restored.
                setPropertySelectionState()
                fillSelectedHome(nowH!!)
                currentSelectedPropertyMarker = markerSelected
            } else {
                // The home marker has no tag: the panel anchors at the top of My Home and after
                // 800 ms the My Home page opens.
                myHomeSection.scrollTo(0, 0)
                slidingLayout.setPanelState(PanelState.ANCHORED)
                Handler()
                    .postDelayed({ changeToMyHomeSession() }, 800)
            }
        }
        return false
    }


    fun resetCurrentSelectedPropertyMarker() {
        // The icon and z-index are restored only for a neighbor pin; the field is cleared in every
        // case.
        if (currentSelectedPropertyMarker != null && currentSelectedPropertyMarker != myHomeMarker && currentSelectedPropertyMarker!!.tag is SimpleHome) {
            val home = currentSelectedPropertyMarker!!.tag as SimpleHome
            currentSelectedPropertyMarker!!.setIcon(
                BitmapDescriptorFactory.fromBitmap(
                    HomeInfos.getNormalPin(
                        activity,
                        home,
                        JalvivexSession.getInstance(activity).isLogin
                    )
                )
            )
            currentSelectedPropertyMarker!!.zIndex = 5f
        }
        currentSelectedPropertyMarker = null
    }

    fun placePropertyMarker(property: SimpleHome, map: GoogleMap?): Marker {
        // Pins are anchored at their bottom center (0.5, 1.0) so the tip marks the location,
        // unlike the home marker anchored at its center. The SimpleHome becomes the tag for click
        // handling and the pin is added to feedMarkers.
        val pinIcon = BitmapDescriptorFactory.fromBitmap(
            HomeInfos.getNormalPin(
                activity,
                property,
                JalvivexSession.getInstance(activity).isLogin
            )
        )

        val pmark = map!!.addMarker(
            MarkerOptions().position(LatLng(property.latitude, property.longitude)).title("")
                .infoWindowAnchor(0.5f, 0.5f).anchor(0.5f, 1.0f).icon(pinIcon).zIndex(5f)
        )
        pmark!!.tag = property
        feedMarkers.add(pmark!!)
        return pmark
    }

    private fun onSelectedHomeClick(home: SimpleHome, view: View) {
        // Opens the property screen for the tapped card's home by its path and property id.
        val dppFragment = DppFragment.newInstance(context, home.path, home.propertyId, SearchActivityType.NONE)
        baseActivity.PushFragment(dppFragment, dppFragment.dppTag)
    }

    fun fillSelectedHome(home: SimpleHome) {
        // Thumbnail from the home's image path unless it is empty or ends in lowercase "svg", in
        // which case the default image is used; both are 80 by 80, center-cropped and rounded.
        if (!TextUtils.isEmpty(home.tnImgPath) && !home.tnImgPath!!.endsWith("svg", ignoreCase = false)) {
            Picasso.get().load(Utils.convertUrlScheme(home.tnImgPath)).resize(80, 80).centerCrop().transform(transformation).into(homeImage)
        } else {
            Picasso.get().load(R.drawable.default_img).resize(80, 80).centerCrop().transform(transformation).into(homeImage)
        }
        if (!TextUtils.isEmpty(home.distance)) {
            // The noun defaults to "home", which property types not listed keep.
            var type = "home"
            when (home.propertyType) {
                "CONDO" -> type = "condo"
                "LAND" -> type = "lot"
                "SINGLE_FAMILY_HOUSE" -> type = "home"
                "MULTI_FAMILY" -> type = "multifamily property"
            }
            // Sold homes use the close price when it is non-zero, else the list price with the
            // listed-then-sold wording. Example: a condo 0.3 away with no close price but a list
            // price reads "A condo near you listed for <price> was sold".
            if (home.isSold) {
                homeListedIcon.visibility = View.GONE
                tvListedDistance.visibility = View.GONE
                homeSoldIcon.visibility = View.VISIBLE
                tvSoldDistance.visibility = View.VISIBLE
                tvSoldDistance.text = "Sold " + home.distanceWith1DecimalPlace + " mi away"

                try {
                    val distance = home.distance!!.toDouble()
                    var unitPrice = ""
                    // true when the shown price is the list price instead of the close price
                    var soldWord = false
                    if (home.closePrice != null && !home.closePrice.toString().isBlank() && home.closePrice.toString().toDouble().toInt() != 0) {
                        unitPrice = Utils.getUnitPriceWithDollar(home.closePrice.toString().toDouble().toInt().toString())
                    } else {
                        home.listPrice
                        if (!home.listPrice.toString().isBlank() && home.listPrice.toString().toDouble().toInt() != 0) {
                            unitPrice = Utils.getUnitPriceWithDollar(home.listPrice.toString().toDouble().toInt().toString())
                            soldWord = true
                        }
                    }
                    // Below 0.5 the sentence speaks of a home near the user; from 0.5 up it starts
                    // with the capitalized noun.
                    if (distance < 0.5) {
                        if (soldWord) {
                            tvPrice.text = "A " + type + " near you listed for " + unitPrice + " was sold"
                        } else {
                            tvPrice.text = "A " + type + " near you sold for " + unitPrice
                        }
                    } else {
                        if (soldWord) {
                            tvPrice.text = type.replaceFirstChar(Char::uppercaseChar) + " listed for " + unitPrice + " was sold"
                        } else {
                            tvPrice.text = type.replaceFirstChar(Char::uppercaseChar) + " sold for " + unitPrice
                        }
                    }
                } catch (e: Exception) {
                }
            } else {
                // Listed homes show the listed icon and distance and hide the sold ones; the price
                // is the list price when non-zero.
                homeListedIcon.visibility = View.VISIBLE
                tvListedDistance.visibility = View.VISIBLE
                homeSoldIcon.visibility = View.GONE
                tvSoldDistance.visibility = View.GONE
                tvListedDistance.text = "Listed " + home.distanceWith1DecimalPlace + " mi away"

                try {
                    val distance = home.distance!!.toDouble()
                    var unitPrice = ""
                    if (!home.listPrice.toString().isBlank() && home.listPrice.toString().toDouble().toInt() != 0) {
                        unitPrice = Utils.getUnitPriceWithDollar(home.listPrice.toString().toDouble().toInt().toString())
                    }
                    var isNewHome = false
                    try {
                        // A home counts as new when yearBuilt is this year or last year; a
                        // yearBuilt that does not parse leaves it not new.
                        val currentYear = Year.now().value
                        if (home.yearBuilt.toInt() == currentYear || home.yearBuilt.toInt() == currentYear - 1) {
                            isNewHome = true
                        }
                    } catch (error: Exception) {
                    }
                    // Close new builds get a wording per property type, other close listings the
                    // neighbor wording, and farther homes the plain listed sentence; a failed
                    // price parse leaves the previous text.
                    if (distance < 0.5) {
                        if (isNewHome) {
                            tvPrice.text = when (home.propertyType) {
                                "CONDO" -> "A new construction condo was listed for $unitPrice"
                                "LAND" -> "A new lot was listed for $unitPrice"
                                "SINGLE_FAMILY_HOUSE" -> "A new construction home was listed for $unitPrice"
                                "MULTI_FAMILY" -> "A new multifamily property was listed for $unitPrice"
                                else -> "A new construction was listed for $unitPrice"
                            }
                        } else {
                            tvPrice.text = "Your neighbor listed their " + type + " for " + unitPrice
                        }
                    } else {
                        tvPrice.text = type.replaceFirstChar(Char::uppercaseChar) + " listed for " + unitPrice
                    }
                } catch (e: Exception) {
                }
            }
        } else {
            homeListedIcon.visibility = View.GONE
            tvListedDistance.visibility = View.GONE
            homeSoldIcon.visibility = View.GONE
            tvSoldDistance.visibility = View.GONE
        }
        // The new badge shows for homes at most 24 hours old.
        if (home.hoursFromNow <= 24) {
            newMark.visibility = View.VISIBLE
        } else {
            newMark.visibility = View.GONE
        }
        // Info line: time-ago text, then beds, baths and size, each skipped when blank or "0".
        // Example: bed "3", bath "2.0" and sqft "1850" give "<time>  |  3 bd  |  2 bth  |  1,850
        // sqft".
        var homeInfo = ""
        homeInfo += HomeInfos.getTimeAgoStringByCreatedAtOrSoldAt(home)
        homeInfo += if (!home.bed.isNullOrBlank() && "0" != home.bed) "  |  " + home.bed + " bd" else ""
        homeInfo += if (!home.bath.isNullOrBlank() && "0" != home.bath) "  |  " + (if (home.bath!!.endsWith(".0")) home.bath!!.substring(0, home.bath!!.length - 2) else home.bath) + " bth" else ""
        homeInfo += if (!TextUtils.isEmpty(home.sqftTotal) && "0" != home.sqftTotal) "  |  " + NumberFormat.getInstance(Locale.US).format(home.sqftTotal!!.toInt()) + " sqft" else ""
        tvHomeInfo.text = homeInfo

        // Tapping the card opens that home's property screen.
        content.setOnClickListener { v: View? -> onSelectedHomeClick(home, v!!) }
        content.visibility = View.VISIBLE

        try {
            contentHighlight.visibility = View.GONE
            // A non-null highlight message shows the banner and tints the card; otherwise the card
            // stays white.
            val messageHighlight = HomeownerPropertyInsightsUtils.checkHighlightHome(currentDppObject, home)
            if (messageHighlight!=null) {
                highlightText.text = messageHighlight
                contentHighlight.visibility = View.VISIBLE
                content.setBackgroundColor(resources.getColor(R.color.color_background_highlight_neighborhood))
            } else {
                content.setBackgroundColor(resources.getColor(R.color.color_white))
            }
        } catch (e: Exception) {
            Logs.E("My Home", "Error calculating highlight home", e)
        }

        // Slides the card in from its own width to 0 over 150 ms; fillAfter keeps it in the final
        // place.
        val animate = TranslateAnimation(content.width.toFloat(), 0f, 0f, 0f)
        animate.duration = 150
        animate.fillAfter = true
        content.startAnimation(animate)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Hides the action bar when the activity has one.
        val supportActionBar = baseActivity.supportActionBar
        if (supportActionBar == null) {
            return
        }
        supportActionBar.hide()
    }

    override fun postException(dataTaskType: Long?, exception: BaseException?) {
        // Per failed request id: some show an error alert, the nearby ones set their returned
        // flag, and the market trend ones add UNKNOWN so the list of statuses can still grow.
        // Progress stops for every failure.
        super.postException(dataTaskType, exception)
        try {
            dataTaskType?.let {
                when (it) {
                    32771L,
                    32772L,
                    32800L,
                    32784L ->
                        AlertUtils.AlertError(activity, exception)
                    32785L ->
                        nearbyRecentlyListedHomesReturned = true
                    32786L ->
                        nearbyRecentlySoldHomesReturned = true
                    524311L,
                    524312L,
                    524313L ->
                        marketStatusResult.add(MarketStatus.UNKNOWN)

                }
            }
        } catch (e: Exception) {
        }


        stopProgress()
        Logs.D("error", exception.toString())
    }

    fun reloadData() {
        // Signed in: shows the home content and loads the claimed homes, from the cache first when
        // there is one. Signed out: shows the sign-in card.
        val isLogin = JalvivexSession.getInstance(activity).isLogin
        if (isLogin) {
            hideSignInCardAndShowMyHomeScreenContent(rootView!!)
            getListOfClaimedHomes()
        } else {
            showSignInCardAndHideMyHomeScreenContent(rootView!!)
        }
    }

    override fun onResume() {
        super.onResume()
        // Four cases in order: signed out shows the sign-in card; a pending action link is
        // dispatched; a home already shown with a cached list and no reload request only restarts
        // the pulse and the map; anything else clears the reload flag, reloads everything and
        // sends the open signal.
        val isLogin = JalvivexSession.getInstance(activity).isLogin
        if (!isLogin) {
            showSignInCardAndHideMyHomeScreenContent(rootView!!)
        } else if (actionLinkDetails != null) {
            handleActionLinkDetails()

        } else if (currentItemSelected != null && JalvivexSession.getInstance(activity).claimedHomesResponseCache != null && !JalvivexSession.getInstance(context).isNewClaimedHomeAdded && !JalvivexSession.getInstance(context).needReloadClaimedHomes) {
            try {
                addPulseAnimator()
                mapView.onResume()
            } catch (e: Exception) {
                Utils.printErrorMessage(ClaimedHomeDetailsFragment::class.java.name, e)
            }

        } else {
            JalvivexSession.getInstance(context).needReloadClaimedHomes = false
            reloadData()
            sendAppOpenSignal()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Showing the fragment again runs the same checks as onResume; hiding stops the pulse.
        if (!hidden) {
            onResume()
        } else {
            removePulseAnimation()
        }
    }

    override fun onPause() {
        super.onPause()

        // Stops the pulse animators while the fragment is paused.
        removePulseAnimation()
    }

    override fun onClick(view: View?) {
        // The two login views share one action; ids not listed do nothing.
        when (view?.id) {
            R.id.tv_learn_more -> navigateLearnMoreDetails()
            R.id.tv_report_error -> reportError()
            R.id.bt_add_home -> navigateToHomeOwnershipAddressSearch()
            R.id.bt_not_homeowner -> navigateToMapTab()
            R.id.login_join_now, R.id.btn_login -> {
                loadLoginView()
            }
            R.id.layout_remove_property -> showRemovePropertyConfirm()
            R.id.bt_see_completed_items -> goToCompletedMaintenanceItemsTab()
            R.id.btn_mortgage_linked -> goToLinkedMortgage()
            R.id.btn_link_mortgage -> goToLinkMortgage()
            R.id.tv_public_view -> goToDpp()
            R.id.bt_agent_next -> goToMyHomeView()
        }

    }

    fun goToMyHomeView() {
        // Swaps the agent introduction for the add home view.
        myAgentLayout.visibility = View.GONE
        myHomeLayout.visibility = View.VISIBLE
    }

    fun goToDpp() {
        // Opens the public listing screen only when DPP data was loaded.
        if (currentDppObject != null) {
            val dppFragment = DppFragment.newInstance(context, currentDppObject, SearchActivityType.NONE)
            baseActivity.PushFragment(dppFragment, dppFragment.dppTag)
        }
    }

    fun goToCompletedMaintenanceItemsTab() {
        // Replaces the main content with the maintenance screen for this home, passing 1 as its
        // last argument, adds it to the back stack, then records the event.
        baseActivity.supportFragmentManager.beginTransaction().addToBackStack(HomeMaintenanceFragment::class.simpleName).replace(ActivityCampt.MAIN_CONTENT_HOLDER_ID, HomeMaintenanceFragment.newInstance(currentItemSelected!!.uuid, currentItemSelected!!.zipCode, 1), HomeMaintenanceFragment::class.simpleName).commit()

        trackMaintenanceTaskSeeCompleted()
    }

    fun goToLinkedMortgage() {
        // Needs a selected home with a mortgage; equity is passed as a string.
        if (currentItemSelected != null && currentItemSelected!!.mortgage != null && currentItemSelected != null) {
            val mortgage = currentItemSelected!!.mortgage
            val equity = currentItemSelected!!.equity
            baseActivity.supportFragmentManager.beginTransaction().addToBackStack(HomeLinkedMortgageFragment::class.simpleName).replace(ActivityCampt.MAIN_CONTENT_HOLDER_ID, HomeLinkedMortgageFragment.newInstance(currentItemSelected!!.uuid, mortgage, equity.toString()), HomeLinkedMortgageFragment::class.simpleName).commit()
        }
    }

    fun goToLinkMortgage(mortgage: Mortgage? = null) {
        try {
            // Opens the link mortgage form with an existing mortgage to edit, or null for a new
            // one; errors such as no selected home are swallowed.
            baseActivity.PushFragment(HomeLinkMortgageFragment.newInstance(currentItemSelected!!.uuid, mortgage), HomeLinkMortgageFragment::class.simpleName)
        } catch (e: Exception) {
        }

    }


    fun trackMaintenanceTaskSeeCompleted() {
        val context = context
        // Without a context both the mapper and the event name are null.
        val analyticsEventPropertiesMapper = if (context != null) AnalyticsEventPropertiesMapper(context) else null
        AnalyticsHelper.EventButtonEngagedTrack(context, context?.getString(R.string.track_maintenance_task_see_completed), analyticsEventPropertiesMapper)

    }

    fun showRemovePropertyConfirm() {
        // A default home cannot be removed while other homes exist, so a warning shows instead; a
        // sole home, default or not, goes to the confirm dialog.
        if (currentItemSelected != null && currentItemSelected!!.isDefault && listOfPropertyResponse.size > 1) {
            showWarningMessageWhenDeletingDefaultHome()
        } else {
            val alertDialog = AlertDialog.Builder(context).setTitle(R.string.confirm_to_remove_property_title).setMessage(R.string.confirm_to_remove_property_message).setPositiveButton(R.string.remove) { dialog, which ->
                dialog.dismiss()
                removeProperty()
            }.setNegativeButton(R.string.keep) { dialog, which -> dialog.dismiss() }.create()
            alertDialog.show()

            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(resources.getColor(R.color.color_tertiary_highlight_color))

        }
    }

    fun showWarningMessageWhenDeletingDefaultHome() {
        val alertDialog = AlertDialog.Builder(context).setTitle(R.string.warning_message_when_delete_home_title).setMessage(R.string.warning_message_when_delete_home_message).setPositiveButton(R.string.ok_thanks) { dialog, which -> dialog.dismiss() }.create()
        alertDialog.show()

        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(resources.getColor(R.color.color_primary_color))
    }

    fun showDefaultPropertyRequired() {
        // Unchecking the default is refused with this dialog; OK opens the homes dialog so another
        // home can be picked.
        val alertDialog = AlertDialog.Builder(context).setTitle(R.string.default_property_required_title).setMessage(R.string.default_property_required_message).setPositiveButton(R.string.ok_thanks) { dialog, which ->
            dialog.dismiss()
            launchFilterView()
        }.create()
        alertDialog.show()

        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(resources.getColor(R.color.color_primary_color))
    }

    // The home is identified by its uuid when present, otherwise by street address and zip code.
    fun removeProperty() {
        // The reply comes back to postResult, which shows a toast, invalidates the cache and
        // reloads the list.
        val request = UnclaimHomeRequest(JalvivexSession.getInstance(context).loginEmail, if (currentItemSelected != null && currentItemSelected!!.uuid != null && currentItemSelected!!.uuid.length > 0) currentItemSelected!!.uuid else null, if (currentItemSelected != null && currentItemSelected!!.uuid != null && currentItemSelected!!.uuid.length != 0) null else currentItemSelected?.streetAddress, if (currentItemSelected != null && currentItemSelected!!.uuid != null && currentItemSelected!!.uuid.length != 0) null else currentItemSelected?.zipCode)
        taskServer.unclaimHome(request)
    }


    fun updateClaimedHomeToDefault() {
        // Needs a selected home with a uuid; the reply is handled by the default update branch of
        // postResult.
        val requestBody = UpdateClaimedHomePropertyRequest(true, currentItemSelected?.uuid!!)
        taskServer.updateClaimedHomeProperty(requestBody)
    }

    fun loadLoginView(){
        // The login call runs 500 ms later and needs the host set in onAttach.
        val runnableCode = Runnable {
            mListener!!.Login(this@ClaimedHomeDetailsFragment, LoginType.LOGIN_TYPE_NONE, null)
        }
        Handler().postDelayed(runnableCode, 500)
    }


    fun resetControlVariables(){
        // Clears what one home's loading builds up: the nearby lists and their returned flags, the
        // collected market statuses, the combined status and the pin list. It must run before
        // requests for another home go out.
        nearbyRecentlyListedHomes = ArrayList()
        nearbyRecentlySoldHomes = ArrayList()
        nearbyRecentlyListedHomesReturned = false
        nearbyRecentlySoldHomesReturned = false
        marketStatusResult = ArrayList()
        currentMarketStatus = null
        feedMarkers = ArrayList()
    }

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
            // A new adapter is built on each load from the mounted feed, the current DPP, home,
            // open tasks and insights, then the skeleton is removed. Needs currentItemSelected;
            // errors are logged.
            checkMyHomeRedDot()
            // Keeps up to 40 offscreen rows bound so scrolling back does not rebind them.
            rvFeed.recyclerView.setItemViewCacheSize(40)

            val feed = if(usingUnifiedFeed) mountUnifiedFeed() else mountNeighborhoodFeed()
            val adapter = MyNeighborhoodV3FeedAdapter(baseActivity, feed, currentDppObject, currentItemSelected!!, listMaintenanceData, propertyInsights, getLeadFormDialogFragmentInstance())
            adapter.notifyDataSetChanged()
            rvFeed.recyclerView.adapter = adapter
            rvFeed.recyclerView.isVerticalFadingEdgeEnabled = true
            rvFeed.recyclerView.setFadingEdgeLength(150)
            rvFeed.unVeil()

            // The sliding panel scrolls together with this list.
            slidingLayout.setScrollableView(rvFeed.recyclerView)

            AnalyticsHelper.ScreenTrack(context, resources.getString(R.string.screen_homeowner_my_neighborhood))
            AnalyticsHelper.EventButtonTrack(context, "homeowner_click","my_home_tab_viewed", if(usingUnifiedFeed) "off" else "on")

        } catch (exception: Exception) {
            Logs.E("My Home", "Error loading neighborhood feed", exception)
        }
    }

    fun getLeadFormDialogFragmentInstance() : NewSellerLeadFormDialogFragment {
        // A new dialog for the selected home on each call, kept so the lead result branch can
        // dismiss it.
        leadFormDialogInstance = NewSellerLeadFormDialogFragment(HotleadType.HomeownerSell_Android, currentItemSelected!!)
        return leadFormDialogInstance!!
    }

    private fun expandSlidingPanel() {
        slidingLayout.panelState = PanelState.EXPANDED
    }

    fun startLoading() {
        // Resets the selector label, covers the map with the white mask and shows the skeleton
        // until the feed loads.
        selectorMyHome.text = "My Home"
        whiteMask.visibility = View.VISIBLE
        rvFeed.layoutManager = LinearLayoutManager(context)
        rvFeed.veil()
    }

    fun handleDppResponse(response: DppObject?, updateInBackground: Boolean) {

        // response must be non-null. A redirect requests the target URL instead, and that result
        // comes back to the DPP branch of postResult.
        currentDppObject = response
        if(currentDppObject!!.isRedirect){
            getPropertyInfo(currentDppObject!!.redirectUrl)
            return
        }

        // Features are copied into a new list; none leaves houseFeature null.
        val features = response?.features
        houseFeature = if(features != null) ArrayList(features) else null

        createHouseDetails()

        // DPP coordinates start the nearby requests and the public view link shows.
        if(currentDppObject != null){
            loadNeighborhoodV2Data()
            showPublicViewLink()
        } else {
            getLatLngFromGoogle()
            hidePublicViewLink()
        }

        // Cached data was shown, so a fresh copy is fetched 200 ms later into the cache only.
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
            // Any home switches to the map and details layout and marks the session as having a
            // claimed home; none shows the add home or agent view and stops the progress.
            if (response.data.size > 0) {
                showClaimedHomeDetailsHideAddHomeAgentView()
                JalvivexSession.getInstance(activity).setIsHomeClaimed(true)
            } else {
                hideClaimedHomeDetailsShowAddHomeOrAgentView()
                JalvivexSession.getInstance(activity).setIsHomeClaimed(false)
                stopProgress()
            }

            if (response.data != null) {
                // The server list is reversed before getItemToShow chooses from it.
                listOfPropertyResponse = response.data.reversed()
                if (listOfPropertyResponse.isNotEmpty()) {
                    currentItemSelected = getItemToShow(listOfPropertyResponse)

                    // With details, only a source URL leads to DPP data, and details without one
                    // skip both DPP and geocoding; without details the home is geocoded.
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

                    // Market trends, the dropdown, the value estimate and range, maintenance and
                    // mortgage then load for the chosen home.
                    checkMarketTrends()

                    getAddressList()

                    if (currentItemSelected!!.estimatedHomeValue != null) {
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

    private var maintenanceTab: ButtonWithFont? = null
    private var detailsTab: ButtonWithFont? = null

    private lateinit var maintenanceDetailsLayout: RelativeLayout

    private lateinit var chipMyHomes: Chip
    private lateinit var btnAddMaintenance: ButtonWithFont
    private lateinit var wrongDetails: ImageView
    private lateinit var scrollView: NestedScrollView
    private lateinit var progressIndicatorHomeValue: CircularProgressIndicator

    private var maintenanceTasks : List<TasksItem>? = null

    /* Data Loaders */

    fun checkMarketTrends() {
        try {
            // The cached status name is turned into a MarketStatus; a missing or unknown name
            // throws and the catch leaves currentMarketStatus as it was.
            val cachedMarketTrendStatus = JalvivexSession.getInstance(context)
                .getClaimedHomeMarketTrendCache(currentItemSelected!!.uuid)
            currentMarketStatus = MarketStatus.valueOf(cachedMarketTrendStatus)
        } catch (e: java.lang.Exception) {

        }

        // A status already in hand, cached or left from before, is used now and refreshed after
        // 1000 ms; otherwise the three requests go out at once.
        if (currentMarketStatus != null) {
            Logs.D(
                "MyHomeCache",
                "Using MarketTrend for " + currentItemSelected!!.streetAddress + " from cache"
            )

            // Use the cached value now and refresh market trends in the background.
            Handler().postDelayed({
                Logs.D(
                    "MyHomeCache",
                    "Updating MarketTrend " + currentItemSelected!!.streetAddress + " in the background"
                )

                getCurrentMarketTrends()
            }, 1000)

        } else {
            Logs.D(
                "MyHomeCache",
                "No cache for MarketTrend " + currentItemSelected!!.streetAddress
            )
            getCurrentMarketTrends()

        }
    }

    fun getCurrentMarketTrends() {
        // Three requests by zip code; each result adds one status to marketStatusResult.
        taskServer.getMarketTrendMedianListPrice(currentItemSelected!!.zipCode)
        taskServer.getMarketTrendInventory(currentItemSelected!!.zipCode)
        taskServer.getMarketTrendMedianDom(currentItemSelected!!.zipCode)
    }

    /* Callbacks Handlers */

    fun navigateLearnMoreDetails() {
        // Passes the current range text with a period appended, such as "Calculating." while no
        // range exists.
        baseActivity.PushFragment(
            LearnMoreDetailsOfHomeOwnerFragment.newInstance(homeValueRange.text.toString() + ".", ""),
            LearnMoreDetailsOfHomeOwnerFragment::class.simpleName
        )
    }

    fun navigateToMapTab() {
        // Records the choice so hideClaimedHomeDetailsShowAddHomeOrAgentView keeps this button
        // hidden later.
        JalvivexSession.getInstance(context).setIsHomeOwnerClaimUpdatedOrSkipped(true)
        btnNotHomeOwner.visibility = View.GONE
        baseActivity.switchToMSP()
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun reportError() {
        // The chosen option is sent as the event value and then a thank-you dialog shows.
        val options = arrayOf("Incorrect location","Incorrect home details","Home estimate is too low","Home estimate is too high","Other")
        val button: AlertDialog.Builder = AlertDialog.Builder(context)
        button.setTitle("Choose an option")
        button.setNegativeButton("Cancel", null)

        button.setItems(options) { dialog, which ->
            AnalyticsHelper.EventButtonTrack(activity, "homeowner_click","wrong_details_report",options[which])
            val button: AlertDialog.Builder = AlertDialog.Builder(context)
            button.setTitle("Thanks for letting us know")
            button.setMessage("Your feedback is important in helping us improve our app experience.")
            button.setPositiveButton("OK",null)
            button.show()
        }

        val dialog = button.create()
        // Dividers need the created dialog's list, so they are set between create() and show(),
        // and the button color after show().
        dialog.listView.setDivider(ColorDrawable(resources.getColor(R.color.color_m_light_gray)))
        dialog.listView.setDividerHeight(1)
        dialog.show()
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(resources.getColor(R.color.color_tertiary_highlight_color))

    }

    fun launchFilterView() {
        // With no home selected no dialog opens.
        currentItemSelected?.let { item ->
            MyHomesDialogFragment.showMyHomesDialog(this, addressList, item.streetAddress)
        }
    }

    fun initHouseFeaturesData() {
        listHouseFeaturesData = getHouseFeaturesDataV2()
    }

    fun loadMortgageData(openLinkedMortgage : Boolean) {
        try {
            // Chart maximum is loan balance plus equity and progress is equity. Example: 200000
            // balance and 100000 equity fill one third of a 300000 ring; printed values drop the
            // decimals.
            if (currentItemSelected!!.mortgage != null) {
                val loanIn = currentItemSelected!!.mortgage!!.loanBalance.toString().toDouble()
                val equityIn = currentItemSelected!!.equity.toString().toDouble()
                val totalMortgage = loanIn + equityIn

                equityChart.setProgressStrokeCap(1)
                equityChart.setMaxProgress(totalMortgage)
                equityChart.setCurrentProgress(equityIn)
                tvLoanBalance.text = Utils.getPriceWithDollar(loanIn.toString().substringBefore("."))
                tvLoanEquity.text = Utils.getPriceWithDollar(equityIn.toString().substringBefore("."))

                homeEquityDetailsEmptyState.visibility = View.GONE
                homeEquityContentHolder.visibility = View.VISIBLE
            } else {
                // No mortgage shows the empty state.
                homeEquityDetailsEmptyState.visibility = View.VISIBLE
                homeEquityContentHolder.visibility = View.GONE
            }

            if (openLinkedMortgage) {
                goToLinkedMortgage()
            }
        } catch (e : Exception) {
            Logs.E("Mortgage","Error reloading mortgage data", e)
        }
    }

    fun loadMaintenanceRecyclerView() {
        if (baseActivity != null) {
            // Only open tasks are listed; none, or no activity, shows the empty state.
            if (listMaintenanceData.isNotEmpty()) {
                homeMaintenanceAdapter = HomeMaintenanceAdapter(
                    baseActivity,
                    listMaintenanceData,
                    currentItemSelected?.uuid!!,
                    currentItemSelected?.zipCode!!,
                    fromMaintenanceCurrentScreen = false,
                    fromMaintenanceCompletedScreen = false
                )
                rvMaintenance.adapter = homeMaintenanceAdapter
                (rvMaintenance.adapter as HomeMaintenanceAdapter).notifyDataSetChanged()
                maintenanceDetailsEmptyState.visibility = View.GONE
                rvMaintenance.visibility = View.VISIBLE
            } else {
                maintenanceDetailsEmptyState.visibility = View.VISIBLE
                rvMaintenance.visibility = View.GONE
            }
        } else {
            maintenanceDetailsEmptyState.visibility = View.VISIBLE
            rvMaintenance.visibility = View.GONE
        }
    }

    fun loadHomeDetailsRecyclerView() {
        // Needs listHouseFeaturesData from initHouseFeaturesData. The adapter also gets this
        // fragment as callback, the home count and whether the home is default.
        if (baseActivity != null && currentItemSelected != null) {
            myHomeDetailsAdapter = MyHomeDetailsAdapter(
                baseActivity,
                listHouseFeaturesData!!,
                this,
                currentItemSelected?.uuid!!,listOfPropertyResponse.size,currentItemSelected!!.isDefault
            )
            rvHomeDetails.adapter = myHomeDetailsAdapter
            (rvHomeDetails.adapter as MyHomeDetailsAdapter).notifyDataSetChanged()
        }
    }

    fun goToProductListings(productIdentifier: String) {

    }

    fun loadNeighborhoodV2Data() {
        val latlong: Pair<Double, Double>

        // DPP coordinates take precedence; with neither DPP nor a selected home nothing is
        // requested. Both results go to postResult, and loadMapData runs once both are back.
        val currentDPPProperty = currentDppObject
        if (currentDPPProperty != null) {
            latlong = Pair(currentDPPProperty.latitude, currentDPPProperty.longitude)
        } else {
            val selectedItem = currentItemSelected ?: return
            latlong = Pair(selectedItem.latitude, selectedItem.longitude)
        }
        val (latitude, longitude) = latlong
        taskServer.getNearbyHomesRecentlyListed(latitude, longitude, 20, "")
        taskServer.getNearbyHomesRecentlySold(latitude, longitude, 20)
    }

    fun calculateHomeValueRange() {
        // The range is split on " - " and its last part stored as maxAvmValue, so "X - Y" stores
        // Y; a null range shows Calculating.
        val homeValueRangeString = ClaimHomeUtils.calculateHomeValueRange(currentItemSelected!!)
        if (homeValueRangeString != null) {
            homeValueRange.text = homeValueRangeString
            val max = homeValueRangeString.split(" - ").last()
            currentItemSelected!!.maxAvmValue = max
        } else {
            showHomeRangeCalculating()
        }
    }

    fun getLatLngFromSmarty() {
        // A cached lat/lng loads the neighborhood at once. The request is sent either way, and
        // when a cache existed its postResult branch only refreshes the cache.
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
        // Same cache-then-request pattern as Smarty; a result that cannot be read falls back to
        // Smarty in postResult.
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
        // The result comes back to the DPP branch that caches and shows it.
        taskServer.getProperty(propertyUUID, JalvivexSession.getInstance(activity).uid )
    }

    fun getPropertyInfoUpdatingCache(propertyUUID: String) {
        // The result only refreshes the cache.
        taskServer.getPropertyUpdatingCache(propertyUUID, JalvivexSession.getInstance(activity).uid )
    }

    fun hideClaimedHomeDetailsShowAddHomeOrAgentView() {

        try {
            // Records in the session that no claim details are shown;
            // hideSignInCardAndShowMyHomeScreenContent and the reset listener read it.
            JalvivexSession.getInstance(context).setPropertyClaimDetailsAvailable(false)

            mapHolder.visibility = View.GONE
            dragView.visibility = View.GONE

            showHomeViewOrAgentiew()

            // The button stays hidden once the user chose the map tab or the claim was marked
            // updated or skipped.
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

    fun checkToShowMyAgentView() : Boolean {

        // true when an agent is assigned and the agent screen was not yet marked as shown; onStop
        // sets that mark.
        val myAgent = JalvivexSession.getInstance(baseActivity).assignedAgentInfo

        return if (!JalvivexSession.getInstance(baseActivity).isMyAgentScreenShownDuringOnboard && myAgent != null)
            true
        else
            false
    }

    fun showClaimedHomeDetailsHideAddHomeAgentView() {
        // Also records in the session that claim details are shown.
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

    fun getListOfClaimedHomes() {
        changeToMyNeighborhood()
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
        // The session flag from the last claimed homes response chooses between the map and the
        // add home or agent view.
        val loSigninCardHolder = view.findViewById<View>(R.id.sign_in_card_holder)
        loSigninCardHolder.visibility = View.GONE

        val isPropertyClaimDetailsAvailable = JalvivexSession.getInstance(context).getIsPropertyClaimDetailsAvailable()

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
        // Clearing currentItemSelected makes the next onResume reload instead of reusing cached
        // state.
        val loSigninCardHolder = view.findViewById<View>(R.id.sign_in_card_holder)
        loSigninCardHolder.visibility = View.VISIBLE
        currentItemSelected = null
        mapHolder.visibility = View.GONE
        dragView.visibility = View.GONE

        myHomeLayout.visibility = View.GONE
    }

    fun showValueEstimate() {
        homeValueEstimate.visibility = View.VISIBLE
        homeValueEstimateLabel.visibility = View.VISIBLE
        homeValueEstimateNoValue.visibility = View.GONE
    }

    fun showNoValueEstimate() {
        homeValueEstimate.visibility = View.GONE
        homeValueEstimateLabel.visibility = View.GONE
        homeValueEstimateNoValue.visibility = View.VISIBLE
    }

    fun showPublicViewLink() {
        tvPublicView.visibility = View.VISIBLE
    }

    fun hidePublicViewLink() {
        tvPublicView.visibility = View.GONE
    }

    fun createHouseDetails() {
        initHouseFeaturesData()
        loadHomeDetailsRecyclerView()
    }

    fun getHouseFeaturesDataV2(): List<Any> {
        // Each value prefers the claimed home's details, then the DPP, then "-", and "0" becomes
        // "-" too. Beds and baths drop decimals, so "2.5" shows 2; home size is formatted with US
        // grouping, so 1850 shows 1,850.
        val list: MutableList<Any> = ArrayList()
        // LinkedHashMap keeps the rows in insertion order.
        val mapHouseDetails: MutableMap<String, String> = LinkedHashMap()

        var value: String = (currentItemSelected?.details?.bedrooms ?: currentDppObject?.bed ?: "-").toString()
        value = if(value == "-" || value == "0") "-" else value.toDouble().toInt().toString()
        mapHouseDetails["Bedrooms"] = value

        value = (currentItemSelected?.details?.bathrooms ?: currentDppObject?.bath ?: "-").toString()
        value = if(value == "-" || value == "0") "-" else value.toDouble().toInt().toString()
        mapHouseDetails["Bathrooms"] = value

        value = (currentItemSelected?.details?.yearBuilt ?: currentDppObject?.yearBuilt ?: "-").toString()
        value = if(value == "-" || value == "0") "-" else value
        mapHouseDetails["Year Built"] = value

        value = (currentItemSelected?.details?.homeSqFt ?: currentDppObject?.sqftTotal ?: "-").toString()
        value = if(value == "-" || value == "0") "-" else NumberFormat.getInstance(Locale.US).format(value.toInt())
        mapHouseDetails["Home Size (SqFt)"] = value

        value = (currentItemSelected?.details?.lotSqFt ?: currentDppObject?.lotSize ?: "-").toString()
        value = if(value == "-" || value == "0") "-" else NumberFormat.getInstance(Locale.US).format(value.toDouble().toInt())
        mapHouseDetails["Lot Size (SqFt)"] = value

        // Each row is wrapped as a PropertyInsightSectionItem holding a HomeDetailsRow.
        for ((title, data) in mapHouseDetails) {
            val propertyInsightSection = PropertyInsightSectionItem()
            propertyInsightSection.`object` = HomeDetailsRow(title, data)
            list.add(propertyInsightSection)
        }

        return list
    }

    fun showBoldText() {
        // Bold covers characters 0 to 12, "Hang tight! " with its trailing space.
        val value: String = "Hang tight! \n We’re still working on your estimate"
        val boldText = SpannableStringBuilder(value)
        val boldSpan = StyleSpan(Typeface.BOLD)
        boldText.setSpan(boldSpan, 0, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        homeValueEstimateNoValue.text = boldText
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // The host must implement IHome; any other activity ends in ClassCastException.
        mListener = try {
            activity as IHome
        } catch (e: Exception) {
            throw ClassCastException("must implement IHome")
        }
    }

    override fun onStop() {
        super.onStop()
        // Marks the agent screen as shown, so checkToShowMyAgentView returns false afterwards.
        JalvivexSession.getInstance(getBaseActivity()).setIsMyAgentScreenShownDuringOnboard()
    }

    fun goToThankYouScreen() { getBaseActivity().PushFragment(HotLeadThankYouFragment.newInstance("seller", null), null) }

    fun handleActionLinkDetails() {
        // Dispatches on actionType: 1 opens a property screen, 2 a search screen, 5 and 6 the
        // password reset with false or true, each needing actionParam; 3, 4 and 7 switch tabs
        // after 500 ms. The field is cleared after any type.
        actionLinkDetails?.let {
            when (it.actionType) {
                1 -> {
                    if (!will.android.library.Utils.isNullOrEmpty(it.actionParam)) {
                        DppFragment.newInstance(getBaseActivity(), actionLinkDetails!!.actionParam, true, SearchActivityType.SEARCH_MSP).let {
                            if (!will.android.library.Utils.isNullOrEmpty(actionLinkDetails!!.utmUrl)) {
                                it.setUtmUrl(actionLinkDetails!!.utmUrl)
                            }
                            getBaseActivity().PushFragment(it, it.getDppTag())
                        }
                    }
                }

                2 -> {
                    if (!will.android.library.Utils.isNullOrEmpty(it.actionParam)) {
                        DspFragment.Instance(getBaseActivity(), actionLinkDetails!!.actionParam, true, false, SearchActivityType.SEARCH_NOTIFICATION).let {
                            if (!will.android.library.Utils.isNullOrEmpty(actionLinkDetails!!.utmUrl)) {
                                it.setUtmUrl(actionLinkDetails!!.utmUrl)
                            }
                            getBaseActivity().PushFragment(it, DspFragment::class.java.name)
                        }
                    }
                }

                3 -> {
                    Handler().postDelayed(Runnable {
                        try {
                            getBaseActivity().switchToFavorites()
                        } catch (e: java.lang.Exception) {
                            Utils.printErrorMessage(this.javaClass.name, e)
                        }
                    }, 500)
                }

                4 -> {
                    Handler().postDelayed(Runnable {
                        try {
                            getBaseActivity().switchToSavedSearchs()
                        } catch (e: java.lang.Exception) {
                            Utils.printErrorMessage(this.javaClass.name, e)
                        }
                    }, 500)
                }

                5 -> {
                    if (!will.android.library.Utils.isNullOrEmpty(it.actionParam)) {
                        // Tablets push the reset screen as a fragment; phones call HomeActivity,
                        // so the host must be one there.
                        if (JalvivexSystem.getInstance(activity).isTablet) {
                            getBaseActivity().PushFragment(ResetPasswordFragment.newInstance(actionLinkDetails!!.actionParam, false), ResetPasswordFragment::class.java.name)
                        } else {
                            (activity as HomeActivity).openResetPassword(this, actionLinkDetails!!.actionParam, false)
                        }
                    }
                }

                6 -> {
                    if (!will.android.library.Utils.isNullOrEmpty(it.actionParam)) {
                        if (JalvivexSystem.getInstance(activity).isTablet) {
                            getBaseActivity().PushFragment(ResetPasswordFragment.newInstance(actionLinkDetails!!.actionParam, true), ResetPasswordFragment::class.java.name)
                        } else {
                            (activity as HomeActivity).openResetPassword(this, actionLinkDetails!!.actionParam, true)
                        }
                    }
                }

                7 -> {
                    Handler().postDelayed(Runnable {
                        try {
                            getBaseActivity().switchToMSP()
                        } catch (e: java.lang.Exception) {
                            Utils.printErrorMessage(this.javaClass.name, e)
                        }
                    }, 500)
                }
            }
            actionLinkDetails = null
        }
    }

    override fun onCheckboxClicked(isChecked: Boolean) {
        // Checking asks to confirm the new default; unchecking is refused with the default
        // required dialog.
        if (isChecked) {
            showMakeDefaultPropertyConfirm()
        } else {
            showDefaultPropertyRequired()
        }
    }

    override fun setDefaultCheckboxInstance(defaultAddressCheckBox: CheckBox?) {
        this.defaultAddressCheckBox = defaultAddressCheckBox
    }


    companion object {
        @JvmStatic
        fun newInstance(): ClaimedHomeDetailsFragment {
            return ClaimedHomeDetailsFragment()
        }
        /**
         * Tag name for this fragment.
         */
        const val CLAIMED_HOME_DETAILS_FRAGMENT = "claimed_home_details_fragment"

        // After a reload of the map data: as the first load does in onMapReady
        private fun loadMapDataDelayed(fragment: ClaimedHomeDetailsFragment) {
            // Same steps as onMapReady's delayed block except resuming the MapView.
            fragment.whiteMask.visibility = View.GONE
            fragment.setFillerSize()
            fragment.slidingLayout.setPanelState(PanelState.ANCHORED)
            fragment.removePulseAnimation()
            fragment.addPulseAnimator()
            fragment.handleHomeOwnerNotifications()
        }

        // Grows the pulse circle around the home marker and fades it out as it expands
        private fun pulseUpdate(
            maxValue: Int,
            fragment: ClaimedHomeDetailsFragment,
            animatorIndex: Int,
            valueAnimator: ValueAnimator
        ) {
            // Alpha falls linearly from 255 at radius 0 to 0 at maxValue, so halfway through 256
            // it is 127. The first frame adds the circle and later frames update it in place.
            val animatedValue = valueAnimator.animatedValue as Int
            val alpha: Int = ((maxValue - animatedValue).toDouble() / maxValue * 255).toInt()
            if (fragment.pulseCircles[animatorIndex] != null) {
                fragment.pulseCircles[animatorIndex]?.apply {
                    center = fragment.myHomeMarker!!.position
                    radius = animatedValue.toDouble()
                    fillColor = Color.argb(alpha, 0, 73, 79)
                    strokeWidth = 0F
                }
                return
            }
            // Needs the map and home marker; pulseCircles keeps the circle so removePulseAnimation
            // can remove it.
            fragment.pulseCircles[animatorIndex] = fragment.mGoogleMap!!.addCircle(
                CircleOptions()
                    .center(fragment.myHomeMarker!!.position)
                    .radius(animatedValue.toDouble())
                    .fillColor(Color.argb(alpha, 0, 73, 79))
                    .strokeWidth(0F)
            )
        }
    }
}
