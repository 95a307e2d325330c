package com.jalvivex.jalvivex.fragment

import android.animation.ValueAnimator
import android.content.res.Resources
import android.os.Handler
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.ToggleButton
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.jalvivex.jalvivex.adapter.HomeMaintenanceAdapter
import com.jalvivex.jalvivex.adapter.MyHomeDetailsAdapter
import com.jalvivex.jalvivex.circularprogressindicator.CircularProgressIndicator
import com.jalvivex.jalvivex.common.IHome
import com.jalvivex.jalvivex.common.MarketStatus
import com.jalvivex.jalvivex.common.JalvivexSession
import com.jalvivex.jalvivex.common.PropertyInsight
import com.jalvivex.jalvivex.enumType.HotleadType
import com.jalvivex.jalvivex.models.ActionLinkDetails
import com.jalvivex.jalvivex.models.DppObject
import com.jalvivex.jalvivex.models.HouseFeature
import com.jalvivex.jalvivex.models.SimpleHome
import com.jalvivex.jalvivex.response.ClaimHomeMaintenanceTaskResponse
import com.jalvivex.jalvivex.response.DataItem
import com.jalvivex.jalvivex.response.TasksItem
import com.jalvivex.jalvivex.widget.ButtonWithFont
import com.jalvivex.jalvivex.widget.CustomViewPager
import com.jalvivex.jalvivex.widget.TextViewWithFont
import com.jalvivex.jalvivex.widget.skeletonviews.VeilRecyclerFrameView
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation

class ClaimedHomeDetailsFragment : JalvivexFragment(), View.OnClickListener, OnMapReadyCallback,
    MyHomesDialogFragment.SelectingAddressListener, MyHomeDetailsAdapter.MyHomeDetailsAdapterCallback {


    /**
     * Handles notifications sent to the HO
     */
    fun handleHomeOwnerNotifications() {
        // Each notification flag is cleared before it is acted on, so the same notification is
        // handled only once even if this method runs again; at most one branch runs per call
        // because each one returns.
        if (JalvivexSession.getInstance(context).isForNotificationToMyHome) {
            JalvivexSession.getInstance(context).isForNotificationToMyHome(false)
            changeToMyHomeSession()
            return
        }
        if (JalvivexSession.getInstance(context).isForNotificationToMyHomeFeed) {
            val path = JalvivexSession.getInstance(context).myHomeFeedItemToShow
            // The path is read before the flag is cleared, since clearing passes null as the item
            // to show.
            JalvivexSession.getInstance(context).isForNotificationToMyHomeFeed(false, null)
            // Select the marker with the same path
            val feedMarker = feedMarkers.first { (it.tag as SimpleHome).path == path }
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
        // A non-null property id means a link was clicked; it is reset to null first so the link
        // dialog opens only once.
        if (JalvivexSession.getInstance(context).homeownerClickedLinkPropertyId != null) {
            JalvivexSession.getInstance(context).homeownerClickedLinkPropertyId = null
            changeToMyHomeSession()
            // The link dialog is opened 300 ms after changeToMyHomeSession() rather than at once,
            // and only if myHomeDetailsFragment exists when the delay ends.
            Handler().postDelayed({
                // Copied into a local so the null check and the call use the same value.
                val myHomeDetailsFragment = myHomeDetailsFragment
                if (myHomeDetailsFragment != null) {
                    myHomeDetailsFragment.openLinkHomeDialog()
                }
            }, 300)
            return
        }
    }

    var actionLinkDetails: ActionLinkDetails? = null

    var maintenanceTaskResponse: ClaimHomeMaintenanceTaskResponse? = null

    var currentItemSelected: DataItem? = null

    var currentSelectedPropertyMarker: Marker? = null

    var listOfPropertyResponse: List<DataItem>? = null

    // maintenance
    var listMaintenanceData = arrayListOf<TasksItem>()
    var listMaintenanceCompletedData = arrayListOf<TasksItem>()
    var btnSeeCompletedMaintenanceItems: ButtonWithFont? = null


    var addressList = arrayListOf<String?>()


    var homeEquityDetailsEmptyState: RelativeLayout? = null
    var rootView: View? = null
    var newMark: ImageView? = null

    var homeImage: ImageView? = null
    var tvHomeInfo: TextView? = null
    var tvPrice: TextView? = null
    var tvAddress: TextViewWithFont? = null
    var selectorMyHome: ToggleButton? = null
    var selectorMyNeighborhood: ToggleButton? = null
    var btnReportError: LinearLayout? = null
    var currentAddress: LinearLayout? = null
    var homeEquityContentHolder: LinearLayout? = null
    var removePropertyHolder: LinearLayout? = null
    var content: LinearLayout? = null
    var mainContent: FrameLayout? = null
    var selectorsContainer: LinearLayout? = null
    var agentPhoto: ImageView? = null
    var agentName: TextView? = null
    var agentTeamName: TextView? = null
    var agentDescSubtitle: TextView? = null
    var agentNext: ButtonWithFont? = null
    var mapHolder: RelativeLayout? = null
    var rvMaintenance: RecyclerView? = null
    var maintenanceDetailsEmptyState: LinearLayout? = null
    var homeMaintenanceAdapter: HomeMaintenanceAdapter? = null

    /**
     * Zero margin and a radius of 5 are read once, when transformation is built below; changing
     * margin later does not affect that transformation.
     */
    var margin = 0

    val radius = 5

    /**
     * Built at construction time from radius and margin, so both must be declared above this line.
     */
    val transformation = RoundedCornersTransformation(radius, margin)
    var highlightText: TextView? = null

    var homeValueEstimate: TextViewWithFont? = null
    var homeValueEstimateNoValue: TextViewWithFont? = null
    var homeValueRange: TextViewWithFont? = null
    var tvLoanBalance: TextViewWithFont? = null
    var tvLoanEquity: TextViewWithFont? = null

    var homeValueEstimateLabel: TextViewWithFont? = null
    var tvPublicView: TextViewWithFont? = null
    var currentDppObject: DppObject? = null
    var listHouseFeaturesData: List<*>? = null

    var btnAddHome: ButtonWithFont? = null
    var btnSignIn: ButtonWithFont? = null
    var contentHighlight: LinearLayout? = null
    var btnLoginNow: TextViewWithFont? = null
    var homeListedIcon: ImageView? = null
    var homeSoldIcon: ImageView? = null
    var currentMarketStatus: MarketStatus? = null
    var tvListedDistance: TextView? = null
    var tvSoldDistance: TextView? = null
    /**
     * Each flag records that its request for nearby homes has returned, which is separate from
     * whether that list is empty.
     */
    var nearbyRecentlyListedHomesReturned: Boolean = false
    var nearbyRecentlySoldHomesReturned : Boolean = false
    var nearbyRecentlyListedHomes: List<SimpleHome> = arrayListOf<SimpleHome>()
    var nearbyRecentlySoldHomes: List<SimpleHome> = arrayListOf<SimpleHome>()

    var btnLearnMore: LinearLayout? = null
    var equityChart: CircularProgressIndicator? = null
    var myHomeLayout: View? = null
    var myAgentLayout: View? = null
    var screenHeight = 0
    var btnNotHomeOwner: ButtonWithFont? = null
    var mGoogleMap: GoogleMap? = null
    var cameraUpdate: CameraUpdate? = null
    var mListener: IHome? = null
    var myHomeSection: ScrollView? = null
    var sectionPager: CustomViewPager? = null
    var rvHomeDetails: RecyclerView? = null
    var slidingLayout: SlidingUpPanelLayout? = null
    var myHomeDetailsAdapter: MyHomeDetailsAdapter? = null
    var houseFeature: ArrayList<HouseFeature>? = null
    var mapView: MapView? = null
    var dragView: LinearLayout? = null
    var filler: View? = null
    var whiteMask: View? = null

    var myHomeLatitude: Double? = null
    var myHomeLongitude: Double? = null

    var myHomeSellerCtaTitle: TextView? = null
    var myHomeSellerCtaButton: TextView? = null

    var marketStatusResult: ArrayList<MarketStatus> = arrayListOf<MarketStatus>()
    var propertyInsights: List<PropertyInsight> = arrayListOf<PropertyInsight>()

    var btnMortgageLinked : LinearLayout? = null

    var btnLinkMortgage : LinearLayout? = null

    var defaultAddressCheckBox : CheckBox? = null

    var hotleadType: HotleadType? = null

    var leadFormDialogInstance: NewSellerLeadFormDialogFragment? = null
    var myHomeMarker: Marker? = null
    var myHomeSellerCta: LinearLayout? = null
    /**
     * False until set elsewhere; starts with the separate-feed behaviour.
     */
    var usingUnifiedFeed = false
    var feedMarkers = arrayListOf<Marker>()

    // HomeOwner - Check Feed
    var neighborhoodFeed: List<SimpleHome> = arrayListOf()
    var rvFeed: VeilRecyclerFrameView? = null


    /**
     * Scale in pixels of each density
     */
    val screenDensity: Float = Resources.getSystem().displayMetrics.density

    // Pulse Circle
    val pulseCount = 1
    /**
     * One second per pulse plus one: with pulseCount = 1 the duration is (1 + 1) * 1000 = 2000 ms.
     */
    val pulseAnimationDuration = ((1 + pulseCount) * 1000)
    /**
     * One circle and one animator slot per pulse; both arrays are sized by pulseCount and start
     * filled with nulls.
     */
    var pulseCircles = arrayOfNulls<Circle>(pulseCount)
    var pulseAnimators = arrayOfNulls<ValueAnimator>(pulseCount)
    var isPulseAnimationRunning = false

    /**
     * Unit of distance is not fixed here; the value is 5.
     */
    val maxDistanceForNearbyHomes = 5

    /**
     * Starts at zoom 15, the same level used when centring on a feed marker.
     */
    var lastZoom = 15f

    val addAPropertyText = "Add a Property"

    companion object {

        /**
         * Takes no arguments; all state is set after creation.
         */
        fun newInstance(): ClaimedHomeDetailsFragment {
            return ClaimedHomeDetailsFragment()
        }
    }

}
