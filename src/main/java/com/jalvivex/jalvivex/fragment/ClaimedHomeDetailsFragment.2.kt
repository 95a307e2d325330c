package com.jalvivex.jalvivex.fragment

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ScrollView
import androidx.fragment.app.setFragmentResultListener
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.OnMapReadyCallback
import com.jalvivex.jalvivex.adapter.MyHomeDetailsAdapter
import com.jalvivex.jalvivex.adapter.MyNeighborhoodV3FeedAdapter
import com.jalvivex.jalvivex.common.JalvivexSession
import com.jalvivex.jalvivex.common.PropertyInsight
import com.jalvivex.jalvivex.enumType.HotleadType
import com.jalvivex.jalvivex.models.SimpleHome
import com.jalvivex.jalvivex.response.DataItem
import com.jalvivex.jalvivex.response.Mortgage
import com.jalvivex.jalvivex.response.PropertySearchofClaimedHomesResponse
import com.jalvivex.jalvivex.widget.skeletonviews.VeilRecyclerFrameView
import com.sothree.slidinguppanel.PanelState
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import will.android.library.Logs

/**
 * Screen that shows the details for a claimed home.
 */
class ClaimedHomeDetailsFragment : JalvivexFragment(),
    View.OnClickListener, OnMapReadyCallback,
    MyHomesDialogFragment.SelectingAddressListener,
    MyHomeDetailsAdapter.MyHomeDetailsAdapterCallback {

    lateinit var myHomeSection: ScrollView
    lateinit var slidingLayout: SlidingUpPanelLayout
    lateinit var rvFeed: VeilRecyclerFrameView

    var currentItemSelected: DataItem? = null
    lateinit var listOfPropertyResponse: List<DataItem>

    var usingUnifiedFeed = false
    var propertyInsights: List<PropertyInsight> = ArrayList()
    var neighborhoodFeed: List<SimpleHome> = ArrayList()

    lateinit var hotleadType: HotleadType

    /**
     * Keeps the receiver running while this fragment is paused.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The receiver keeps running while this fragment is paused.
        needStopReceiverOnPause = false
        setFragmentResultListener("clickedEditMortgage") { _, _ ->
            if (currentItemSelected == null) return@setFragmentResultListener
            // The `!!` relies on the null check above. Both run on the main thread, where fragment
            // results are delivered.
            goToLinkMortgage(currentItemSelected!!.mortgage)
        }
        setFragmentResultListener("reloadMaintenanceData") { _, _ ->
            if (currentItemSelected == null) return@setFragmentResultListener
            getListOfMaintenanceTask(currentItemSelected?.uuid!!)
        }
        setFragmentResultListener("onNewPropertyAdded") { _, _ ->
            reloadData()
        }
        setFragmentResultListener("resetMyHomeScreen") { _, _ ->
            if (!JalvivexSession.getInstance(activity).isLogin) return@setFragmentResultListener
            if (!JalvivexSession.getInstance(context).isPropertyClaimDetailsAvailable) return@setFragmentResultListener
            // The panel is re-anchored before the map, neighborhood view and scroll positions are
            // reset, so the screen comes back in its starting layout.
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
        setFragmentResultListener("reloadMortgageData") { _, bundle ->
            try {
                if (currentItemSelected == null) return@setFragmentResultListener
                // A home without a mortgage gets an empty one first, so the fields below can be
                // written without a null check.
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
                // The equity is truncated to an Int, so 1234.9 becomes 1234.
                currentItemSelected!!.equity = bundle.getDouble("equity").toInt()

                val indexOfTheListViewResponse = listOfPropertyResponse.indexOfFirst {
                    it.id == this@ClaimedHomeDetailsFragment.currentItemSelected!!.id
                }

                // copy of the list of homes with the modified home replaced
                val updatedList = ArrayList(listOfPropertyResponse).also {
                    // indexOfFirst returns -1 when the selected home is not in the list, so this
                    // assignment throws and the catch below logs it and leaves the cache
                    // unchanged.
                    it[indexOfTheListViewResponse] = currentItemSelected!!
                }

                // Recreate the list of response for my homes
                val newResponse = PropertySearchofClaimedHomesResponse().apply {
                    data = updatedList.toList()
                }
                // The session cache gets a new response object that holds the replaced list, and
                // the old response's list is never mutated. The cache must be set before
                // loadMortgageData so that the reload reads the new values.
                JalvivexSession.getInstance(activity).claimedHomesResponseCache = newResponse
                loadMortgageData(true)
                // The cast assumes the unified feed adapter is attached whenever usingUnifiedFeed
                // is true. A failed cast falls into the catch.
                if (usingUnifiedFeed) {
                    (rvFeed.recyclerView.adapter as MyNeighborhoodV3FeedAdapter).updateCurrentHome(
                        currentItemSelected!!
                    )
                }
            } catch (e: Exception) {
                Logs.E("Mortgage", "Error reloading mortgage data", e)
            }
        }

        setFragmentResultListener(
            "submitClaimedHomeSellingLead"
        ) { _, bundle ->
            try {
                // Progress is stopped here only on failure. On success it is left running across
                // the sendNewSellHotlead call.
                startProgress()
                // this is from NewSellerLeadFormDialogFragment
                val userInfoInfo =
                    bundle.getParcelable<NewSellerLeadFormDialogFragment.UserInfo>("userInfo")
                // hotleadType is stored in the field before the lead is sent. A missing or
                // wrong-typed extra throws, the catch handles it, and the field stays unset.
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
     * Picks the home to show by priority: a newly added home first, then the clicked native-ad
     * URL, then the homeowner link property id, then the default home, and finally the first home.
     * The first two flags are cleared as they are read, so they are used only once, but the
     * property id is left in place. The list must not be empty, because first() throws on an empty
     * list.
     */
    fun getItemToShow(listOfPropertyResponse: List<DataItem>): DataItem {
        return if (JalvivexSession.getInstance(context).isNewClaimedHomeAdded) {
            JalvivexSession.getInstance(context).isNewClaimedHomeAdded = false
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
        val feed = mutableListOf<Any>()
        val allInsights = propertyInsights

        feed.addAll(neighborhoodFeed)
        // ---- empty states ----
        if (feed.isEmpty()) {
            // The "EMPTY" marker always comes first in this case, and no "CTA" marker is added.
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
        // The CTA index is taken after the first insight is inserted, so with a long feed it lands
        // at index 7 of the list that already holds that insight.
        feed.add(if (7 > feed.size) feed.size else 7, "CTA")
        // Altri insight ogni 7 indici
        if (9 <= feed.size) {
            allInsights.drop(1).forEachIndexed { index, insight ->
                val pos = 9 + (index * 7)
                // A position past the end is skipped, so with a short feed the later insights are
                // dropped rather than appended.
                if (pos in 0..feed.size) feed.add(pos, insight)
            }
        } else {
            allInsights.drop(1).forEach { insight ->
                feed.add(insight)
            }
        }
        return feed
    }
}
