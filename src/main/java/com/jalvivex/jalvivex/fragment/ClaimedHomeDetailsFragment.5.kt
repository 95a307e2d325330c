package com.jalvivex.jalvivex.fragment

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.ToggleButton
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.adapter.MyHomeDetailsAdapter
import com.jalvivex.jalvivex.circularprogressindicator.CircularProgressIndicator
import com.jalvivex.jalvivex.common.JalvivexSession
import com.jalvivex.jalvivex.response.DataItem
import com.jalvivex.jalvivex.widget.AnalyticsHelper
import com.jalvivex.jalvivex.widget.ButtonWithFont
import com.jalvivex.jalvivex.widget.CustomViewPager
import com.jalvivex.jalvivex.widget.TextViewWithFont
import com.jalvivex.jalvivex.widget.skeletonviews.VeilRecyclerFrameView
import com.sothree.slidinguppanel.PanelSlideListener
import com.sothree.slidinguppanel.PanelState
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import will.android.library.Logs

// Wires up the views of the fragment in initViews: looks up each view, sets up the sliding
// panel, the section pager, the selector toggles, and the seller and agent sections.
// Members used here and declared elsewhere in the class:
//   val screenDensity: Float
//   fun onCurrentAddressClick(view: View)
//   fun onSelectorMyHomeChecked(button: CompoundButton, checked: Boolean)
//   fun onSelectorMyNeighborhoodChecked(button: CompoundButton, checked: Boolean)
//   fun addAgentDetails()
//   fun checkUnifiedFeed()
//   fun checkSellerAD()
//   fun handleStateChanged(state: PanelState)
class ClaimedHomeDetailsFragment : JalvivexFragment(), View.OnClickListener, OnMapReadyCallback,
    MyHomesDialogFragment.SelectingAddressListener, MyHomeDetailsAdapter.MyHomeDetailsAdapterCallback {
    // Top Section
    lateinit var mainContent: FrameLayout
    lateinit var whiteMask: View
    lateinit var mapHolder: RelativeLayout
    lateinit var mapView: MapView
    lateinit var rvFeed: VeilRecyclerFrameView
    lateinit var newMark: ImageView
    lateinit var tvPrice: android.widget.TextView
    lateinit var tvHomeInfo: android.widget.TextView
    lateinit var tvAddress: TextViewWithFont
    lateinit var highlightText: android.widget.TextView
    lateinit var dragView: LinearLayout
    lateinit var filler: View
    lateinit var slidingLayout: SlidingUpPanelLayout
    lateinit var contentHighlight: LinearLayout
    lateinit var content: LinearLayout
    lateinit var currentAddress: LinearLayout
    lateinit var sectionPager: CustomViewPager
    lateinit var myHomeLayout: View
    lateinit var myAgentLayout: View
    lateinit var selectorsContainer: LinearLayout
    lateinit var selectorMyHome: ToggleButton
    lateinit var selectorMyNeighborhood: ToggleButton
    lateinit var rvHomeDetails: RecyclerView
    lateinit var rvMaintenance: RecyclerView
    lateinit var myHomeSection: ScrollView
    lateinit var btnAddHome: ButtonWithFont
    lateinit var btnNotHomeOwner: ButtonWithFont
    lateinit var btnLoginNow: TextViewWithFont
    lateinit var btnSignIn: ButtonWithFont
    lateinit var removePropertyHolder: LinearLayout
    lateinit var maintenanceDetailsEmptyState: LinearLayout
    lateinit var homeEquityDetailsEmptyState: RelativeLayout
    lateinit var homeEquityContentHolder: LinearLayout
    lateinit var homeImage: ImageView
    lateinit var tvListedDistance: android.widget.TextView
    lateinit var tvSoldDistance: android.widget.TextView
    lateinit var homeListedIcon: ImageView
    lateinit var homeSoldIcon: ImageView
    lateinit var tvLoanEquity: TextViewWithFont
    lateinit var tvLoanBalance: TextViewWithFont
    lateinit var equityChart: CircularProgressIndicator
    lateinit var btnLearnMore: LinearLayout
    lateinit var btnReportError: LinearLayout
    lateinit var btnSeeCompletedMaintenanceItems: ButtonWithFont

    //EMPTY_MORTGAGE_STATE
    lateinit var btnMortgageLinked: LinearLayout
    lateinit var tvPublicView: TextViewWithFont
    lateinit var btnLinkMortgage: LinearLayout
    lateinit var homeValueEstimate: TextViewWithFont
    lateinit var homeValueEstimateLabel: TextViewWithFont
    lateinit var homeValueEstimateNoValue: TextViewWithFont
    lateinit var homeValueRange: TextViewWithFont

    var currentItemSelected: DataItem? = null

    // Seller CTA
    lateinit var myHomeSellerCta: LinearLayout
    lateinit var myHomeSellerCtaTitle: TextView
    lateinit var myHomeSellerCtaButton: TextView

    // My Agent
    lateinit var agentPhoto: ImageView
    lateinit var agentName: TextView
    lateinit var agentTeamName: TextView
    lateinit var agentDescSubtitle: TextView
    lateinit var agentNext: ButtonWithFont

    var usingUnifiedFeed = false

    @Suppress("UNCHECKED_CAST")
    fun initViews(view: View, savedInstanceState: Bundle?) {
        // Top Section
        myHomeSection = view.findViewById(R.id.myhome_section)
        mainContent = view.findViewById(R.id.main_content)
        whiteMask = view.findViewById(R.id.white_mask)
        mapHolder = view.findViewById(R.id.map_content)
        mapView = view.findViewById<View>(R.id.all_map_holder) as MapView
        // The MapView does not follow the fragment lifecycle on its own, so the saved state is
        // handed to it here. Later lifecycle calls must be forwarded to it the same way.
        mapView.onCreate(savedInstanceState)
        currentAddress = view.findViewById(R.id.layout_select_home)
        currentAddress.setOnClickListener { onCurrentAddressClick(it) }
        rvFeed = view.findViewById(R.id.rv_nearby_homes)
        // Ten placeholder rows show a skeleton until the real feed arrives.
        rvFeed.addVeiledItems(10)
        // The faded top and bottom edges hint that the list scrolls under the panel's edges.
        rvFeed.veiledRecyclerView.isVerticalFadingEdgeEnabled = true
        rvFeed.veiledRecyclerView.setFadingEdgeLength(150)
        slidingLayout = view.findViewById(R.id.sliding_layout)
        dragView = view.findViewById(R.id.dragView)
        filler = view.findViewById(R.id.filler)
        // The panel anchors at 60% of its slide range. It opens there rather than collapsed or
        // fully expanded.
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
        // The home content starts hidden and is shown later once there is data to fill it.
        content.visibility = View.GONE
        contentHighlight = view.findViewById(R.id.highlight_home_content)
        highlightText = view.findViewById(R.id.highlight_home_text)
        slidingLayout.addPanelSlideListener(object : PanelSlideListener {
            override fun onPanelSlide(panel: View, slideOffset: Float) {
                val dragHeight: Float = dragView.height.toFloat()
                // Space left below the panel, minus a fixed 55dp margin
                val fillerHeight = dragHeight - dragHeight * slideOffset - (55 * screenDensity).toInt()
                // Near full expansion the subtraction goes negative, so the height is clamped to
                // 0. A negative layout height would be read as a MATCH_PARENT or WRAP_CONTENT
                // flag.
                filler.layoutParams.height = if (fillerHeight > 0) fillerHeight.toInt() else 0
                // Changing layoutParams alone does not relayout the view, so the new filler height
                // only shows after this call.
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
                // The panel's state logic lives in handleStateChanged. This listener only forwards
                // the new state after logging the drag view's size.
                handleStateChanged(newState)
            }
        })
        // In Android, setting a listener, even a null one, makes the view clickable. Taps on the
        // panel are then consumed here instead of falling through to the map below.
        dragView.setOnClickListener(null)
        sectionPager = view.findViewById(R.id.pager)
        val pagerAdapter = CommonPagerAdapter()
        // Page order matters: onPageSelected treats position 0 as the neighborhood feed and any
        // other position as My Home. Inserting a page before these shifts that mapping.
        pagerAdapter.insertViewId(R.id.rv_nearby_homes)
        pagerAdapter.insertViewId(R.id.myhome_section)
        sectionPager.adapter = pagerAdapter
        // Both pages stay attached, so switching tabs does not recreate the feed or the My Home
        // views.
        sectionPager.offscreenPageLimit = 2
        sectionPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // This listener is registered before selectorsContainer and the selectors are
                // assigned further down. currentItemSelected may also still be null when it is
                // dereferenced with !!. Either failure is caught and only logged, so the tab
                // switch is skipped and the app does not crash.
                try {
                    if (position == 0) { // My Neighborhood
                        selectorsContainer.visibility = View.VISIBLE
                        selectorMyHome.isChecked = false
                        selectorMyHome.background = AppCompatResources.getDrawable(requireContext(), R.drawable.bg_rounded_segment_gray)
                        selectorMyNeighborhood.background = AppCompatResources.getDrawable(requireContext(), R.drawable.bg_rounded_segment_white)
                        // The sliding panel only lets the view passed here scroll inside it. The
                        // target must follow the visible page, or drags would move the panel
                        // instead of the list.
                        slidingLayout.setScrollableView(rvFeed.recyclerView)
                        AnalyticsHelper.ScreenTrack(
                            context,
                            resources.getString(R.string.screen_homeowner_my_neighborhood)
                        )
                        // The reported value is the inverse of usingUnifiedFeed: "off" when the
                        // unified feed is in use and "on" otherwise.
                        AnalyticsHelper.EventButtonTrack(context, "homeowner_click", "my_home_tab_viewed",  if(usingUnifiedFeed) "off" else "on")
                    } else {
                        selectorsContainer.visibility = View.VISIBLE
                        selectorMyNeighborhood.isChecked = false
                        selectorMyNeighborhood.background = AppCompatResources.getDrawable(requireContext(), R.drawable.bg_rounded_segment_gray)
                        selectorMyHome.background = AppCompatResources.getDrawable(requireContext(), R.drawable.bg_rounded_segment_white)
                        slidingLayout.setScrollableView(myHomeSection)
                        // This needs a selected home. If currentItemSelected is null, the
                        // exception lands in the catch above, and the red dot, label and screen
                        // tracking for this tab are skipped.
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
        selectorMyHome.setOnCheckedChangeListener { buttonView, isChecked ->
            onSelectorMyHomeChecked(
                buttonView,
                isChecked
            )
        }
        selectorMyNeighborhood = view.findViewById(R.id.selector_my_neighborhood)
        selectorMyNeighborhood.setOnCheckedChangeListener { buttonView, isChecked ->
            onSelectorMyNeighborhoodChecked(
                buttonView,
                isChecked
            )
        }
        // The change listener is already attached, so this initial check runs
        // onSelectorMyNeighborhoodChecked just as a user tap would.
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

        // These three run last, after every lateinit view above is assigned, so they can touch any
        // of them without an uninitialized-property error.
        checkSellerAD()
        checkUnifiedFeed()
        addAgentDetails()
    }

}
