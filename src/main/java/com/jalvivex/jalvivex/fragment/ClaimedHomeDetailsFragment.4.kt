package com.jalvivex.jalvivex.fragment

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.CheckBox
import android.widget.ScrollView
import com.google.android.gms.maps.OnMapReadyCallback
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.activity.AccountActivity
import com.jalvivex.jalvivex.adapter.MyHomeDetailsAdapter
import com.jalvivex.jalvivex.adapter.MyNeighborhoodV3FeedAdapter
import com.jalvivex.jalvivex.common.AnalyticsEventPropertiesMapper
import com.jalvivex.jalvivex.common.HomeownerPropertyInsightsUtils
import com.jalvivex.jalvivex.common.MarketStatus
import com.jalvivex.jalvivex.common.JalvivexSession
import com.jalvivex.jalvivex.common.PropertyInsight
import com.jalvivex.jalvivex.common.Utils
import com.jalvivex.jalvivex.enumType.HotleadType
import com.jalvivex.jalvivex.models.SimpleHome
import com.jalvivex.jalvivex.request.SearchClaimedHomesRequest
import com.jalvivex.jalvivex.response.ClaimHomeMaintenanceTaskResponse
import com.jalvivex.jalvivex.response.DataItem
import com.jalvivex.jalvivex.response.DppResponse
import com.jalvivex.jalvivex.response.GoogleMapsApiResponse
import com.jalvivex.jalvivex.response.HotleadResponse
import com.jalvivex.jalvivex.response.JsonArrayResponse
import com.jalvivex.jalvivex.response.MarketTrendsResponse
import com.jalvivex.jalvivex.response.NearbyHomesRecentlyListedResponse
import com.jalvivex.jalvivex.response.NearbyHomesRecentlySoldResponse
import com.jalvivex.jalvivex.response.PropertySearchofClaimedHomesResponse
import com.jalvivex.jalvivex.response.SignalCreateEventAsyncResponse
import com.jalvivex.jalvivex.response.TasksItem
import com.jalvivex.jalvivex.response.UpdateClaimedHomePropertyResponse
import com.jalvivex.jalvivex.widget.AnalyticsHelper
import com.jalvivex.jalvivex.widget.FirebaseHelper
import com.jalvivex.jalvivex.widget.skeletonviews.VeilRecyclerFrameView
import will.android.library.Logs

class ClaimedHomeDetailsFragment : JalvivexFragment(),
        View.OnClickListener,
        OnMapReadyCallback,
        MyHomesDialogFragment.SelectingAddressListener,
        MyHomeDetailsAdapter.MyHomeDetailsAdapterCallback {
    var currentItemSelected: DataItem? = null
    var currentMarketStatus: MarketStatus? = null
    lateinit var defaultAddressCheckBox: CheckBox
    lateinit var hotleadType: HotleadType
    lateinit var leadFormDialogInstance: NewSellerLeadFormDialogFragment
    lateinit var listOfPropertyResponse: List<DataItem>
    lateinit var maintenanceTaskResponse: ClaimHomeMaintenanceTaskResponse
    lateinit var myHomeSection: ScrollView
    lateinit var rvFeed: VeilRecyclerFrameView
    var marketStatusResult = ArrayList<MarketStatus>()

    val maxDistanceForNearbyHomes: Int

    var listMaintenanceData = ArrayList<TasksItem>()
    var listMaintenanceCompletedData = ArrayList<TasksItem>()
    var usingUnifiedFeed: Boolean = false
    var nearbyRecentlyListedHomes: List<SimpleHome> = ArrayList()
    var nearbyRecentlySoldHomes: List<SimpleHome> = ArrayList()
    var nearbyRecentlyListedHomesReturned = false
    var nearbyRecentlySoldHomesReturned = false
    var propertyInsights: List<PropertyInsight> = mutableListOf()



    /**
     * Single dispatcher for every async task result. Each branch matches one request id and casts
     * the result to that request's response type, so an id must never be routed to a branch
     * expecting a different type.
     */
    override fun <Result : Parcelable> postResult(requestId: Long?, result: Result?) {
        super.postResult(requestId, result)


        // The response is cached before it is handled, and the control variables are reset before
        // the details are rebuilt, so they start from a clean state.
        if (requestId != null && requestId == 32771L) {
            val response = result as PropertySearchofClaimedHomesResponse
            JalvivexSession.getInstance(activity).claimedHomesResponseCache = response
            handleClaimedHomesResponse(response)
            resetControlVariables()
            createHouseDetails()
            return
        }

        if (requestId != null && requestId == 4099L) {
            val response = result as DppResponse

            // The result can arrive after the screen is gone. The guard keeps the cache and UI
            // code from running against a finishing or destroyed activity.
            if (baseActivity == null || baseActivity.isFinishing || baseActivity.isDestroyed) {
                return
            }

            if (response.status.code == 0) {
                val responseData = response.data
                // DPP data is cached per selected home uuid before it is displayed, so a later
                // visit can be served from the cache.
                JalvivexSession.getInstance(context).setClaimedHomeDppCache(currentItemSelected!!.uuid, responseData)

                handleDppResponse(responseData, false)
            }

            return
        }

        if (requestId != null && requestId == 524309L) {
            val response = result as DppResponse
            if (baseActivity == null || baseActivity.isFinishing || baseActivity.isDestroyed) {
                return
            }

            if (response.status.code == 0) {
                val responseData = response.data
                // A redirect is not cached itself. The lookup is reissued at the redirect URL, and
                // that response ends up back in this branch.
                if (responseData.isRedirect) {
                    getPropertyInfoUpdatingCache(responseData.redirectUrl)
                } else {
                    Logs.D("MyHomeCache", "Cache for DPPObject " + currentItemSelected!!.streetAddress + " updated")
                    JalvivexSession.getInstance(context).setClaimedHomeDppCache(currentItemSelected!!.uuid, responseData)
                }

            }
            return

        }

        if (requestId != null && (requestId == 524311L || requestId == 524312L || requestId == 524313L)) {
            if (result != null) {
                val response = result as MarketTrendsResponse
                marketStatusResult.add(HomeownerPropertyInsightsUtils.calculateMarketStatus(response, requestId))
                // Three market-trend requests feed one status, so the result is only decided once
                // all three have arrived. Results are appended, so the list must be emptied before
                // a new set of three is requested.
                if (marketStatusResult.size == 3) {

                    val hights = marketStatusResult.count { it == MarketStatus.HOT }
                    val coolders = marketStatusResult.count { it == MarketStatus.COLD }
                    val unknown = marketStatusResult.count { it == MarketStatus.UNKNOWN }

                    // We will only consider it as unknown if all attempts resulted to unknown market status
                    currentMarketStatus = if (unknown == 3) {
                        MarketStatus.UNKNOWN
                    } else {
                        // A tie counts as cold. For example, HOT, COLD, UNKNOWN gives 1 vs 1, so
                        // COLD. HOT, UNKNOWN, UNKNOWN gives 1 vs 0, so HOT.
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

        if (requestId != null && requestId == 32785L) {
            // The flag is set before the response is inspected, so an empty or null listing still
            // counts as returned and cannot hold back the map load.
            nearbyRecentlyListedHomesReturned = true
            val response = result as NearbyHomesRecentlyListedResponse
            val responseData = response.data
            if (responseData != null && responseData.listings != null && responseData.listings.isNotEmpty()) {
                nearbyRecentlyListedHomes = responseData.listings.filter {
                    // Distance is inclusive: a home exactly at the limit is kept.
                    it.distanceValue.toDouble() <= maxDistanceForNearbyHomes
                }

                propertyInsights = HomeownerPropertyInsightsUtils.generatePropertyInsights(
                    response,
                    currentItemSelected!!,
                    currentMarketStatus,
                    false
                )
            }

            // The map is loaded only after both the listed and the sold requests have come back,
            // in whichever order they arrive.
            if (nearbyRecentlyListedHomesReturned && nearbyRecentlySoldHomesReturned) {
                loadMapData()
            }

            return
        }

        if (requestId != null && requestId == 32786L) {
            // Set first for the same reason as the listed flag, so the map still loads when no
            // sold homes come back.
            nearbyRecentlySoldHomesReturned = true
            val response = result as NearbyHomesRecentlySoldResponse
            val responseData = response.data
            if (responseData != null && responseData.isNotEmpty()) {
                nearbyRecentlySoldHomes = responseData.filter {
                    it.distanceValue.toDouble() <= maxDistanceForNearbyHomes
                }

                // Marking nearby homes here as sold
                nearbyRecentlySoldHomes.forEach {
                    // This sets the flag on the filtered home objects themselves, so anything else
                    // holding these same objects sees them as sold.
                    it.isSold = true
                }
            }

            if (nearbyRecentlyListedHomesReturned && nearbyRecentlySoldHomesReturned) {
                loadMapData()
            }

            return
        }

        if (requestId != null && requestId == 524310L) {
            val response = result as PropertySearchofClaimedHomesResponse
            JalvivexSession.getInstance(activity).claimedHomesResponseCache = response
            Logs.D("MyHomeCache", "Cache for claimedHomesResponse updated")
            // This only refreshes the cache. The screen is left untouched.
            return
        }

        if (requestId != null && requestId == 32772L) {
            myHomeSection.scrollTo(0, 0)
            Utils.showCustomToastMessage(context, R.drawable.ic_circle_done, activity?.getString(R.string.property_removed_message), 0)
            // The cache is invalidated before refetching, so the list reloaded after a removal
            // does not come from the stale cache.
            JalvivexSession.getInstance(context).invalidateClaimedHomesResponseCache()
            getListOfClaimedHomes()
            return
        }

        if (requestId != null && requestId == 32773L) {

            if (result == null) {
                return
            }

            maintenanceTaskResponse = result as ClaimHomeMaintenanceTaskResponse

            // Both lists are cleared before refilling, so a repeated response replaces the tasks
            // instead of duplicating them.
            listMaintenanceData.clear()
            listMaintenanceCompletedData.clear()

            for (data in maintenanceTaskResponse.data!!) {
                if (data != null) {
                    // A task with no completion time is pending. Any completion time puts it in
                    // the completed list.
                    if (data.completedAt == null) {
                        listMaintenanceData.add(data)
                    } else {
                        listMaintenanceCompletedData.add(data)

                    }
                }
            }

            // A failed cast or update of the feed adapter is ignored, so the maintenance list
            // below is still loaded.
            try {
                if (usingUnifiedFeed) {
                    (rvFeed.recyclerView.adapter as MyNeighborhoodV3FeedAdapter).updateMaintenanceTasks(
                        listMaintenanceData
                    )
                }
            } catch (ex: Exception) {
            }

            // There is no return here, so control falls through to the remaining id checks. None
            // of them match this id.
            loadMaintenanceRecyclerView()
        }

        if (requestId != null && requestId == 32784L) {
            try {
                val response = result as JsonArrayResponse
                if (!response.isEmpty()) {
                    val firstResult = response.first()
                    currentItemSelected?.latitude = (firstResult["metadata"] as LinkedHashMap<*, *>)["latitude"] as Double
                    currentItemSelected?.longitude = (firstResult["metadata"] as LinkedHashMap<*, *>)["longitude"] as Double

                    // An existing cache entry means the screen is already loaded; only refresh the cache
                    var updatingInBackground = false
                    // The cache is checked before it is overwritten. Looking afterwards would
                    // always find an entry and would never load the neighborhood data.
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

        if (requestId != null && requestId == 32800L) {
            try {
                val response = result as GoogleMapsApiResponse
                if (!response.isEmpty()) {
                    // Only the first geocoding result is used. A missing key or a wrong type
                    // throws, which triggers the fallback below.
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

        if (requestId != null && requestId == 524307L) {

            val response = result as UpdateClaimedHomePropertyResponse

            // Success is detected by the message text alone, not by a status code.
            if (response.message.equals("Property updated successfully.", ignoreCase = true)) {

                // This moves the default flag. It finds the selected home and the current default,
                // marks the selected one as default, and clears the flag on the old default.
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

                    // No earlier default is allowed, in which case there is nothing to clear.
                    if(newPosition != -1) {
                        it[newPosition].isDefault = false
                    }

                    // Refreshes the cached claimed-homes list in the background. The early return
                    // keeps the checkbox checked on success.
                    taskServer.DoPropertySearchOfClaimedHomesUpdatingCache(
                        SearchClaimedHomesRequest(JalvivexSession.getInstance(context).loginEmail)
                    )
                    return
                }
            }

            // Any message other than the exact success text, compared case-insensitively, undoes
            // the checkbox.
            defaultAddressCheckBox.isChecked = false
        }

        if (requestId != null && requestId == 24577L) {

            val response = result as HotleadResponse
            val leadInfo = response.data


            // Progress is stopped and the dialog closed before the status is checked, so both
            // success and failure close the form.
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

                // A null or blank zip code is stored as an empty string rather than null.
                JalvivexSession.getInstance(activity).hotLeadZipCode = currentItemSelected?.zipCode.takeUnless { it.isNullOrBlank() } ?: ""

                // A lead from a new user creates a temporary account from the session's name,
                // phone and email.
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

}
