package com.jalvivex.jalvivex.fragment

import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Handler
import android.view.HapticFeedbackConstants
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.adapter.MyHomeDetailsAdapter
import com.jalvivex.jalvivex.common.MarkBuilder
import com.jalvivex.jalvivex.common.JalvivexSession
import com.jalvivex.jalvivex.common.Utils
import com.jalvivex.jalvivex.models.HomeInfos
import com.jalvivex.jalvivex.models.SimpleHome
import com.sothree.slidinguppanel.PanelState
import com.sothree.slidinguppanel.SlidingUpPanelLayout

class ClaimedHomeDetailsFragment : JalvivexFragment(), View.OnClickListener, OnMapReadyCallback,
    MyHomesDialogFragment.SelectingAddressListener, MyHomeDetailsAdapter.MyHomeDetailsAdapterCallback {

    private lateinit var dragView: LinearLayout
    private lateinit var myHomeSection: ScrollView
    private lateinit var slidingLayout: SlidingUpPanelLayout
    private var isPulseAnimationRunning = false

    //////////////////// Map properties //////////////////
    private var mGoogleMap: GoogleMap? = null
    private var currentSelectedPropertyMarker: Marker? = null
    private var myHomeMarker: Marker? = null
    private var myHomeLatitude: Double? = null
    private var myHomeLongitude: Double? = null
    private var feedMarkers = ArrayList<Marker>()
    private var neighborhoodFeed: List<SimpleHome> = ArrayList()
    private val radius: Int
    private val pulseCount: Int
    private var pulseCircles: Array<Circle?>
    private var pulseAnimators: Array<ValueAnimator?>

    companion object {
        // Grows the pulse circle around the home marker and fades it out as it expands
        private fun pulseUpdate(
            maxValue: Int,
            fragment: ClaimedHomeDetailsFragment,
            animatorIndex: Int,
            valueAnimator: ValueAnimator
        ) {
            val animatedValue = valueAnimator.animatedValue as Int
            // Alpha falls linearly from 255 at radius 0 to 0 at maxValue; e.g. maxValue 500 and
            // animatedValue 250 give (250/500)*255 = 127.
            val alpha: Int = ((maxValue - animatedValue).toDouble() / maxValue * 255).toInt()
            // Each animator index owns one circle: the first frame creates it, later frames only
            // move, resize and recolor it. The center follows the home marker on every frame.
            if (fragment.pulseCircles[animatorIndex] != null) {
                fragment.pulseCircles[animatorIndex]?.apply {
                    center = fragment.myHomeMarker!!.position
                    radius = animatedValue.toDouble()
                    fillColor = Color.argb(alpha, 0, 73, 79)
                    strokeWidth = 0F
                }
                return
            }
            // Needs both the map and the home marker to be set; the first frame throws if either
            // is null.
            fragment.pulseCircles[animatorIndex] = fragment.mGoogleMap!!.addCircle(
                CircleOptions()
                    .center(fragment.myHomeMarker!!.position)
                    .radius(animatedValue.toDouble())
                    .fillColor(Color.argb(alpha, 0, 73, 79))
                    .strokeWidth(0F)
            )
        }
    }

    fun removePulseAnimation() {
        isPulseAnimationRunning = false

        for (circle: Circle? in pulseCircles) {
            if (circle != null) {
                circle.remove()
            }
        }

        for (pulseAnimator: ValueAnimator? in pulseAnimators) {
            if (pulseAnimator != null) {
                // Listeners go before end(), because end() jumps to the final value and would
                // otherwise fire one more pulseUpdate that recreates a circle just removed.
                pulseAnimator.removeAllUpdateListeners()
                pulseAnimator.removeAllListeners()
                pulseAnimator.end()
                pulseAnimator.cancel()
            }

        }
        // Fresh arrays of pulseCount nulls, so the next pulse creates new circles instead of
        // touching the removed ones.
        pulseCircles = arrayOfNulls(pulseCount)
        pulseAnimators = arrayOfNulls(pulseCount)
    }

    fun loadMapMarkers() {
        try {
            // Needs the map and both home coordinates; a null throws and is caught below, so no
            // markers are placed.
            mGoogleMap!!.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(
                        myHomeLatitude!!,
                        myHomeLongitude!!
                    ), 15f
                )
            )
            // zIndex 100 keeps the home marker above feed pins (5) but below a selected pin (110).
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
            // Every feed home gets its own pin; an empty feed leaves only the home marker.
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


    /**
     * Always returns false, so the map's default marker click behavior still runs.
     */
    fun markerSelected(markerSelected: Marker?): Boolean {
        if (markerSelected != null && activity != null) {
            dragView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
            // Feed pins carry their SimpleHome as the tag; any other tapped marker, such as the
            // home marker, takes the else branch.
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

                // The previous pin goes back to its normal icon and zIndex 5 before the new one is
                // highlighted.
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
                setPropertySelectionState()
                // The tag was checked to be a SimpleHome above, so nowH is non-null here.
                fillSelectedHome(nowH!!)
                currentSelectedPropertyMarker = markerSelected
            } else {
                myHomeSection.scrollTo(0, 0)
                slidingLayout.setPanelState(PanelState.ANCHORED)
                // The panel is anchored first; the switch to the home view waits 800 ms.
                Handler()
                    .postDelayed({ changeToMyHomeSession() }, 800)
            }
        }
        return false
    }


    fun resetCurrentSelectedPropertyMarker() {
        // Only a feed pin tagged with a SimpleHome is restored to its normal icon. The reference
        // is always cleared afterward.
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
        val pinIcon = BitmapDescriptorFactory.fromBitmap(
            HomeInfos.getNormalPin(
                activity,
                property,
                JalvivexSession.getInstance(activity).isLogin
            )
        )

        // Anchor (0.5, 1.0) puts the pin's bottom tip on the coordinate, while the home icon is
        // centered at (0.5, 0.5).
        val pmark = map!!.addMarker(
            MarkerOptions().position(LatLng(property.latitude, property.longitude)).title("")
                .infoWindowAnchor(0.5f, 0.5f).anchor(0.5f, 1.0f).icon(pinIcon).zIndex(5f)
        )
        // The tag is what markerSelected and resetCurrentSelectedPropertyMarker later read to find
        // the home behind a pin.
        pmark!!.tag = property
        feedMarkers.add(pmark!!)
        return pmark
    }
}
