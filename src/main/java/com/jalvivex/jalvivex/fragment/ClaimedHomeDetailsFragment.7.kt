package com.jalvivex.jalvivex.fragment

import android.animation.ValueAnimator
import android.os.Handler
import android.view.HapticFeedbackConstants
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.jalvivex.jalvivex.adapter.MyHomeDetailsAdapter
import com.jalvivex.jalvivex.common.ClaimHomeUtils
import com.jalvivex.jalvivex.common.Utils
import com.jalvivex.jalvivex.models.DppObject
import com.jalvivex.jalvivex.models.NearbyHomes
import com.jalvivex.jalvivex.models.SimpleHome
import com.jalvivex.jalvivex.response.DataItem
import com.jalvivex.jalvivex.system.JalvivexSystem
import com.jalvivex.jalvivex.widget.AnalyticsHelper
import com.jalvivex.jalvivex.widget.CustomViewPager
import com.sothree.slidinguppanel.PanelState
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import android.content.res.Resources
import will.android.library.Logs

class ClaimedHomeDetailsFragment : JalvivexFragment(), View.OnClickListener, OnMapReadyCallback,
    MyHomesDialogFragment.SelectingAddressListener, MyHomeDetailsAdapter.MyHomeDetailsAdapterCallback {


    private var mGoogleMap: GoogleMap? = null
    private var myHomeMarker: Marker? = null
    lateinit var mapView: MapView
    private val pulseAnimationDuration = 0 //Miliseconds
    private val pulseCount = 0
    private var isPulseAnimationRunning = false
    private lateinit var pulseAnimators: Array<ValueAnimator?>
    private lateinit var whiteMask: View
    private lateinit var dragView: LinearLayout
    private var usingUnifiedFeed = false
    private lateinit var content: LinearLayout
    private lateinit var filler: View
    private lateinit var sectionPager: CustomViewPager
    private lateinit var slidingLayout: SlidingUpPanelLayout
    private var screenHeight = 0
    private var lastZoom = 0f
    private var nearbyRecentlyListedHomes: List<SimpleHome> = ArrayList()
    private var nearbyRecentlySoldHomes: List<SimpleHome> = ArrayList()
    private var neighborhoodFeed: List<SimpleHome> = ArrayList()
    private var currentDppObject: DppObject? = null
    private var currentItemSelected: DataItem? = null

    private var myHomeLatitude: Double? = null
    private var myHomeLongitude: Double? = null
    private lateinit var selectorsContainer: LinearLayout


    fun setFillerSize() {
        var dragViewHeight = dragView.height.toFloat()
        // Filler takes the 40% of the drag view not covered by the 60% share, minus 55dp. With a
        // 1000px drag view at density 2: 1000 - 600 - 110 = 290px.
        val fillerHeight =
            (dragViewHeight) - (dragViewHeight * .6F) - (55f * Resources.getSystem().displayMetrics.density).toInt()

        // Toggling visibility around the height change makes the filler lay out again with the new
        // height.
        filler.visibility = View.GONE
        filler.layoutParams.height = fillerHeight.toInt()
        filler.visibility = View.VISIBLE
    }

    fun handleStateChanged(state: PanelState) {
        dragView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

        // Opening the panel while a property is selected drops back to the neighbourhood view and
        // an 85dp panel height.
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

        // The pulse is hidden only while the panel is fully expanded; every other state restores
        // it when it is not already running.
        if (state == PanelState.EXPANDED) {
            removePulseAnimation()
        } else {
            if (!isPulseAnimationRunning) {
                addPulseAnimator()
            }
        }
    }

    fun setPropertySelectionState() {
        sectionPager.visibility = View.GONE
        selectorsContainer.visibility = View.GONE
        slidingLayout.setPanelHeight((210f * Resources.getSystem().getDisplayMetrics().density).toInt())
        slidingLayout.setPanelState(PanelState.COLLAPSED);
    }

    //OnMapReadyCallback
    override fun onMapReady(googleMap: GoogleMap) {
        mGoogleMap = googleMap
        mGoogleMap?.uiSettings?.isMapToolbarEnabled = false

        try {
            // Move the Google watermark to the top end corner, below the status bar
            try {
                // The watermark is found through its view tag; if the lookup or the cast fails,
                // only the move is skipped and the rest of the setup still runs.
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
            mGoogleMap!!.setPadding(
                0,
                0,
                0,
                (screenHeight * .55f).toInt() - 10
            )
            mGoogleMap!!.setOnMarkerClickListener { marker ->
                markerSelected(marker)
                // Only tracked while a property marker is selected and the tapped marker carries a
                // SimpleHome tag.
                if (currentSelectedPropertyMarker != null && marker!!.tag != null) {
                    AnalyticsHelper.EventButtonNeighborhoodMapPinTrack(
                        activity, marker.tag as SimpleHome
                    )
                }
                // Returning false keeps the default marker behaviour, which centres the camera and
                // shows the info window.
                false
            }
            // Both coordinates must already be set by loadMapData; a null here throws and is
            // caught by the outer handler, which leaves the map unconfigured.
            cameraUpdate = CameraUpdateFactory
                .newLatLngZoom(LatLng(myHomeLatitude!!, myHomeLongitude!!), 15f)

            mGoogleMap!!.setOnCameraIdleListener(GoogleMap.OnCameraIdleListener {
                try {
                    val mapBounds = mGoogleMap!!.projection.visibleRegion.latLngBounds
                    // myHomeMarker must be set by loadMapMarkers before the camera goes idle;
                    // otherwise the NPE lands in the catch below and is only logged.
                    if (mapBounds.contains(myHomeMarker!!.position)) {
                        // Pulses are rebuilt only when the zoom changed or none is running,
                        // because their width depends on the zoom level.
                        if ((lastZoom != mGoogleMap?.cameraPosition!!.zoom) || !isPulseAnimationRunning) {
                            lastZoom = mGoogleMap?.cameraPosition!!.zoom
                            removePulseAnimation()
                            // Above zoom 18.4 no pulse is drawn; initWidth gets small as the
                            // camera nears the maximum zoom.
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
            mGoogleMap!!.setOnCameraMoveListener(GoogleMap.OnCameraMoveListener {
                // Any zoom change makes the current pulse width stale, so the pulse is dropped
                // while moving; the idle listener adds it back.
                if (lastZoom != mGoogleMap?.cameraPosition!!.zoom) {
                    removePulseAnimation()
                }
            })


            loadMapMarkers()

            // Deferred by 10 ms so the layout has run and dragView has a height before
            // setFillerSize reads it, and so the panel anchors after the map is attached.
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
        if (currentDppObject?.latitude != null && currentDppObject?.longitude != null) {
            AnalyticsHelper.EventButtonTrack(
                activity,
                "homeowner_click",
                "fetched_home_location",
                "DPP"
            );
        }

        // Location comes from the DPP object when one is present, even if its coordinates are
        // null; otherwise it comes from the selected item.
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

        val neighborhoodFeedUnfiltered =
            NearbyHomes(nearbyRecentlyListedHomes, nearbyRecentlySoldHomes).getAllHomes()
        // The home itself and homes without a distance are left out of the neighbourhood feed.
        neighborhoodFeed = neighborhoodFeedUnfiltered.filter { home ->
            home.propertyId != currentDppObject?.propertyId && home.distance != null
        }

        // If the map already exists, it is cleared and repopulated in place; otherwise getMapAsync
        // leads to onMapReady.
        mGoogleMap?.run {
            clear()
            loadMapMarkers()
            Handler().postDelayed({
                loadMapDataDelayed(this@ClaimedHomeDetailsFragment)
            }, 10)
        } ?: run {
            mapView.getMapAsync(this)
        }

        loadFeedRecyclerView()
        stopProgress()
    }

    private lateinit var cameraUpdate: CameraUpdate

    private var currentSelectedPropertyMarker: Marker? = null

    fun addPulseAnimator() {
        try {
            // The pulse is only added when the home marker is on screen, no pulse is already
            // running and ClaimHomeUtils allows it.
            val shouldAnimatePulse = ClaimHomeUtils.shouldDisplayMapPulseAnimation(requireContext())

            mGoogleMap?.run {
                val bounds = projection?.visibleRegion?.latLngBounds!!
                if (bounds.contains(myHomeMarker!!.position)
                    && !isPulseAnimationRunning && shouldAnimatePulse
                ) {
                    val zoomLevels = mGoogleMap?.maxZoomLevel!! - mGoogleMap?.cameraPosition!!.zoom
                    // Each zoom level below the maximum doubles the ground distance per pixel, so
                    // the factor is 2^(maxZoom - zoom). At 3 levels below the maximum, the factor
                    // is 8 and initWidth is 32.
                    val distanceFromMaximumZoom = Math.pow(2.0, zoomLevels.toDouble()).toFloat()
                    val initWidth = ((4f * distanceFromMaximumZoom)).toInt()
                    isPulseAnimationRunning = true

                    // With pulseCount at 0 this loop never runs, yet isPulseAnimationRunning is
                    // still set to true above.
                    for (i in 0 until pulseCount) {
                        val valueAnimator = ValueAnimator.ofInt(0, initWidth)
                        valueAnimator.duration = pulseAnimationDuration.toLong()
                        valueAnimator.repeatCount = ValueAnimator.INFINITE
                        valueAnimator.repeatMode = ValueAnimator.RESTART
                        // Staggering each pulse by one second more than the previous one keeps the
                        // rings from overlapping in phase.
                        valueAnimator.startDelay = (i * 1000L)
                        valueAnimator.addUpdateListener { animation ->
                            onPulseAnimationUpdate(initWidth, animation, i)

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

}
