/*
 * Builds a home feed screen by sending several server requests and collecting their answers in
 * postResult and postException. The requests cover saved searches, favorites, nearby listed and
 * sold homes, street view metadata and maintenance tasks. checkIfCanLoadFeed builds the feed
 * adapter only once the saved-search count reaches its expected total and the nearby-listed step
 * is marked done; the reels strip follows shortly after. loadInitialData must reset every list and
 * counter before the requests go out, because the result handlers append to those lists and
 * compare those counters. Other screens push changes in through fragment result listeners, which
 * patch the cached claimed home or the adapters in place.
 */
package com.jalvivex.jalvivex.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.setFragmentResultListener
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.facebook.shimmer.ShimmerFrameLayout
import com.fasterxml.jackson.databind.type.TypeFactory
import com.google.android.material.appbar.AppBarLayout
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.adapter.HybridFeedAdapter
import com.jalvivex.jalvivex.adapter.HybridFeedReelsRectangleAdapter
import com.jalvivex.jalvivex.common.ClaimHomeUtils
import com.jalvivex.jalvivex.common.HomeownerPropertyInsightsUtils
import com.jalvivex.jalvivex.common.MarketStatus
import com.jalvivex.jalvivex.common.JalvivexSession
import com.jalvivex.jalvivex.common.PropertyInsight
import com.jalvivex.jalvivex.common.SplitWrapper
import com.jalvivex.jalvivex.models.DppObject
import com.jalvivex.jalvivex.models.LiveUpDateInfo
import com.jalvivex.jalvivex.models.SimpleHome
import com.jalvivex.jalvivex.request.BottomSeo
import com.jalvivex.jalvivex.request.ClaimedHomesMaintenanceTaskRequest
import com.jalvivex.jalvivex.request.FavoriteAndNoteRequest
import com.jalvivex.jalvivex.request.RemoveFavoriteRequest
import com.jalvivex.jalvivex.response.ClaimHomeMaintenanceTaskResponse
import com.jalvivex.jalvivex.response.DataItem
import com.jalvivex.jalvivex.response.FavoriteAddResponse
import com.jalvivex.jalvivex.response.FavoriteEnableResponse
import com.jalvivex.jalvivex.response.FavoriteListResponse
import com.jalvivex.jalvivex.response.JsonResponse
import com.jalvivex.jalvivex.response.Mortgage
import com.jalvivex.jalvivex.response.NearbyHomesRecentlyListedResponse
import com.jalvivex.jalvivex.response.NearbyHomesRecentlySoldResponse
import com.jalvivex.jalvivex.response.PropertySearchofClaimedHomesResponse
import com.jalvivex.jalvivex.response.SearchResultResponse
import com.jalvivex.jalvivex.response.TasksItem
import com.jalvivex.jalvivex.response.UriSavedSearchResponse
import com.jalvivex.jalvivex.widget.AnalyticsHelper
import com.jalvivex.jalvivex.widget.PreloadLinearLayoutManager
import com.jalvivex.jalvivex.widget.skeletonviews.VeilRecyclerFrameView

import will.android.library.Exception.BaseException
import will.android.library.Logs
import will.android.library.Utils
import will.android.library.net.json.SharedJsonMapper

/**
 * All feed state lives in mutable fields on the fragment; they are shared between the request
 * callbacks, mountFeed, mountReels and the adapters built from them.
 */
class HybridFeedFragment : JalvivexFragment() {
    /**
     * Kept across view recreation, so onCreateView looks up and wires the views only on the first
     * inflation and returns the same tree afterwards.
     */
    var rootView: View? = null
    lateinit var screenTitle: TextView
    lateinit var fullStoriesContainer: AppBarLayout
    lateinit var storyCirclesContainer: RelativeLayout
    lateinit var rvFeed: VeilRecyclerFrameView
    lateinit var rvStories: RecyclerView
    lateinit var reelsSkeleton: ShimmerFrameLayout
    lateinit var swipeLayout: SwipeRefreshLayout
    var enableReelsVideos = false
    var showReels = false

    var defaultClaimedHome: DataItem? = null
    var defaultClaimedHomeDPP: DppObject? = null
    var currentMarketStatus: MarketStatus? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // remote config for feature flag
        val enableReels = SplitWrapper.getInstance(baseActivity)?.getTreatmentWithConfig("capp_enable_reels_videos")
        // Any result other than the exact string off turns the flag on, including a null wrapper
        // or a null treatment result.
        enableReelsVideos = enableReels?.treatment() != "off"

        // remote config to show or hide reels on the update screen
        val showReelsRc = SplitWrapper.getInstance(baseActivity)?.getTreatmentWithConfig("capp_reels_on_update_screen_enabled")
        showReels = showReelsRc?.treatment() != "off"

        // The reels rectangles are rebuilt only when the stories header is visible and mountReels
        // has already set an adapter; the cast assumes that adapter type.
        setFragmentResultListener("reloadReelsRectangles") { _, _ ->
            if (fullStoriesContainer.visibility == View.VISIBLE && rvStories.adapter != null) {
                val adapter = rvStories.adapter as HybridFeedReelsRectangleAdapter
                adapter.mountRectangleList()
            }
        }

        // Maintenance tasks are requested by the default home's uuid, so nothing is sent without a
        // default home.
        setFragmentResultListener("reloadMaintenanceDataHybridFeed") { _, _ ->
            if (defaultClaimedHome != null)
                getListOfMaintenanceTask()
        }

        // Copies the edited loan values onto the in-memory default home, swaps that home into the
        // session's claimed-homes cache and tells the feed adapter, so the cache and the visible
        // card both show the new figures.
        setFragmentResultListener("reloadMortgageDataHybridFeed") { _, bundle ->
            try {
                if (defaultClaimedHome != null) {
                    // A home without a mortgage object gets an empty one, so the field writes
                    // below have a target.
                    if (defaultClaimedHome!!.mortgage == null) {
                        defaultClaimedHome!!.mortgage = Mortgage()
                    }
                    defaultClaimedHome!!.mortgage.loanOriginationDate = bundle.getString("loanOriginationDate")
                    defaultClaimedHome!!.mortgage.loanAmount = bundle.getDouble("loanAmount")
                    defaultClaimedHome!!.mortgage.loanInterestRate = bundle.getDouble("loanInterestRate")
                    defaultClaimedHome!!.mortgage.loanTermLength = bundle.getInt("loanTermLength")
                    defaultClaimedHome!!.mortgage.loanBalance = bundle.getDouble("loanBalance")
                    // Equity arrives as a double and is truncated toward zero, e.g. 12345.9
                    // becomes 12345.
                    defaultClaimedHome!!.equity = bundle.getDouble("equity").toInt()

                    val list = JalvivexSession.getInstance(activity).claimedHomesResponseCache.data!!
                    val index = list.indexOfFirst { it.id == defaultClaimedHome!!.id }
                    // The cached list is copied before its entry is replaced, and a new response
                    // object is assigned to the cache rather than the old one being changed.
                    val newList = ArrayList(list)
                    newList[index] = defaultClaimedHome!!
                    val response = PropertySearchofClaimedHomesResponse()
                    response.data = newList.toList()
                    JalvivexSession.getInstance(activity).claimedHomesResponseCache = response
                    val adapter = rvFeed.recyclerView.adapter as HybridFeedAdapter
                    adapter.updateCurrentHome(defaultClaimedHome!!)
                }
            } catch (e: Exception) {
                Logs.E("Mortgage", "Error reloading mortgage data", e)
            }
        }

        setFragmentResultListener("addRemoveFavoriteHybridFeed") { _, bundle ->
            try {
                // A bundle without a home does nothing; otherwise the home's current isFavorite
                // flag decides between add and remove.
                bundle.getParcelable<SimpleHome>("home")?.let { addRemoveFavorite(it) }
            } catch (e: Exception) {
                Logs.E("Jalvivex", "Error addRemoveFavoriteHybridFeed", e)
            }
        }

        // Scrolls the feed back to its first row and expands the app bar with animation, so the
        // stories header is shown again.
        setFragmentResultListener("scrollFeedToTop") { _, _ ->
            rvFeed.recyclerView.layoutManager?.smoothScrollToPosition(rvFeed.recyclerView, RecyclerView.State(), 0)
            fullStoriesContainer.setExpanded(true, true)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Only the first call inflates and looks up views; the reels visibility check and
        // showNavigation run on every call.
        if (rootView == null) {
            val view = inflater.inflate(R.layout.fragment_hybridfeed, parent, false)
            rootView = view
            screenTitle = view.findViewById(R.id.screen_title)
            fullStoriesContainer = view.findViewById(R.id.full_stories_container)
            storyCirclesContainer = view.findViewById(R.id.story_circles_container)
            rvFeed = view.findViewById(R.id.rv_feed)
            // Five placeholder rows stand in while the feed is veiled, until loadFeedRecyclerView
            // calls unVeil.
            rvFeed.addVeiledItems(5)

            rvFeed.veiledRecyclerView.isVerticalFadingEdgeEnabled = true
            rvFeed.veiledRecyclerView.setFadingEdgeLength(50)

            val layoutManager = PreloadLinearLayoutManager(context)
            rvFeed.layoutManager = layoutManager
            // On each scroll, pull-to-refresh is allowed only while the first row is fully
            // visible, and a fully visible last row asks the adapter for more.
            rvFeed.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val manager = recyclerView.layoutManager as LinearLayoutManager
                    val firstVisibleItemPosition: Int = manager.findFirstCompletelyVisibleItemPosition()
                    // findFirstCompletelyVisibleItemPosition returns -1 when no row is fully
                    // visible, which also disables refresh.
                    swipeLayout.isEnabled = firstVisibleItemPosition == 0
                    // Load more data when the last item is fully visible
                    val lastVisibleItemPosition: Int = manager.findLastCompletelyVisibleItemPosition()
                    // With 20 rows, loadMore runs once row 19 is fully visible; the check repeats
                    // on every scroll callback while that row stays fully visible, so loadMore can
                    // be called more than once.
                    if (rvFeed.recyclerView.adapter!= null && lastVisibleItemPosition == rvFeed.recyclerView.adapter!!.itemCount - 1) {
                        Logs.D("PCCC", "loading more items! last visible: $lastVisibleItemPosition")
                        val adapter = rvFeed.recyclerView.adapter as HybridFeedAdapter
                        adapter.loadMore()
                    }
                }

            })
            rvStories = view.findViewById(R.id.rv_stories)
            reelsSkeleton = view.findViewById(R.id.reels_skeleton)

            swipeLayout = view.findViewById(R.id.swipe_container)
            // A refresh restarts the whole load; the spinner is turned off at once and the veiled
            // placeholders show progress instead.
            swipeLayout.setOnRefreshListener {
                loadInitialData()
                swipeLayout.isRefreshing = false
            }
        }

        // Only hides the container; nothing in this class sets it back to visible.
        if (!showReels)
            storyCirclesContainer.visibility = View.GONE

        // show the navigation bar
        baseActivity.showNavigation()

        return rootView
    }

    // lists to clear when init feed loading
    var propertyInsights = arrayListOf<PropertyInsight>()
    /**
     * Filled from the same nearby-listings response as propertyInsights, with the last
     * generatePropertyInsights argument false instead of true; both are cleared by
     * loadDefaultClaimedHomeData.
     */
    var propertyInsightsForDetailsComponent = arrayListOf<PropertyInsight>()
    var listMaintenanceData = arrayListOf<TasksItem>()
    /**
     * Deduplicated, newest-first rows, at most 50, that mountFeed turns into the feed;
     * loadFeedRecyclerView reassigns this list.
     */
    var feedHomes: MutableList<SimpleHome> = arrayListOf()
    /**
     * Candidate pool: nearby recently listed homes are added as they arrive, and saved-search
     * slots 1 to 3 are appended just before deduplication.
     */
    var allHomes: MutableList<SimpleHome> = arrayListOf()

    /**
     * Five fixed saved-search slots, each holding listings, a heading and a market summary;
     * postResult fills them in the order the responses arrive.
     */
    var savedSearch1Homes: MutableList<SimpleHome> = arrayListOf()
    var savedSearch1Title = ""
    var savedSearch1Insights = LiveUpDateInfo()

    var savedSearch2Homes: MutableList<SimpleHome> = arrayListOf()
    var savedSearch2Title = ""
    var savedSearch2Insights = LiveUpDateInfo()

    var savedSearch3Homes: MutableList<SimpleHome> = arrayListOf()
    var savedSearch3Title = ""
    var savedSearch3Insights = LiveUpDateInfo()

    var savedSearch4Homes: MutableList<SimpleHome> = arrayListOf()
    var savedSearch4Title = ""
    var savedSearch4Insights = LiveUpDateInfo()

    var savedSearch5Homes: MutableList<SimpleHome> = arrayListOf()
    var savedSearch5Title = ""
    var savedSearch5Insights = LiveUpDateInfo()

    var nearbyRecentlyListedHomes = arrayListOf<SimpleHome>()
    var nearbyRecentlySoldHomes = arrayListOf<SimpleHome>()
    var favoriteHomes = arrayListOf<SimpleHome>()

    /**
     * Counts saved-search answers received so far, successes and failures alike.
     */
    var savedSearchReturnedCount: Int = 0
    /**
     * -1 means the saved-search list has not answered yet, so the count (0 or more) cannot match
     * and the feed stays veiled; once the list answers or fails, this becomes a value from 0 to 5.
     */
    var savedSearchToReturn: Int = -1
    /**
     * Becomes true once the nearby-listed request answers or fails, or right away when there is no
     * default home, because no request is sent then.
     */
    var nearbyRecentHomesListedReturned = false
    /**
     * Recently sold homes with a distanceValue above this are dropped, e.g. 4.9 is kept and 5.1 is
     * not.
     */
    val maxDistanceForNearbyHomes = 5

    /**
     * String pairs parsed from remote config JSON; mountFeed reads sellHomeCtaPosition from this
     * map.
     */
    var feedOrder: MutableMap<String, String> = HashMap()

    /**
     * Order matters: lists and counters are reset first, the feed is veiled, the config is read,
     * and only then are the requests sent whose callbacks fill these fields.
     */
    fun loadInitialData() {
        // clear all old data
        feedHomes.clear()
        allHomes.clear()

        savedSearch1Homes.clear()
        savedSearch2Homes.clear()
        savedSearch3Homes.clear()
        savedSearch4Homes.clear()
        savedSearch5Homes.clear()
        nearbyRecentlySoldHomes.clear()
        nearbyRecentlyListedHomes.clear()

        claimedHomeStoryItems.clear()
        savedSearch1StoryItems.clear()
        savedSearch2StoryItems.clear()
        savedSearch3StoryItems.clear()
        savedSearch4StoryItems.clear()
        savedSearch5StoryItems.clear()
        openHousesStoryItems.clear()
        priceDropsStoryItems.clear()
        favoritesStoryItems.clear()

        // Reset together so a restarted load cannot look finished: -1 keeps checkIfCanLoadFeed
        // waiting until the saved-search list answers.
        savedSearchReturnedCount = 0
        savedSearchToReturn = -1
        savedSearchForInsights = null

        // checkIfCanLoadFeed builds the feed only while rvFeed.isVeiled holds.
        rvFeed.veil()
        rvStories.visibility = View.GONE
        reelsSkeleton.visibility = View.VISIBLE

        // reset stories container layout params before the feed loads
        val params = CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        fullStoriesContainer.layoutParams = params

        // Runs synchronously, so feedOrder is set before any response can lead to mountFeed.
        getHybridFeedOrder()

        // The answer returns through the saved-search list branch of postResult, where at most
        // five of the searches are run.
        taskServer.getSavedSearchList(JalvivexSession.getInstance(activity).uid, 1, 10, "CREATE_TIME")
        taskServer.getAllFavoriteStatus(JalvivexSession.getInstance(activity).uid)
        loadDefaultClaimedHomeData()
    }

    /**
     * Picks the first cached claimed home marked isDefault, fills in its coordinates if they are
     * missing, and sends every request that depends on that home. Without a default home it marks
     * the nearby step done, so the load does not wait on a request that was never sent.
     */
    fun loadDefaultClaimedHomeData(){
        // reset loading state
        nearbyRecentHomesListedReturned = false
        propertyInsights.clear()
        propertyInsightsForDetailsComponent.clear()

        defaultClaimedHome = JalvivexSession.getInstance(context).claimedHomesResponseCache?.data?.firstOrNull { it.isDefault }
        defaultClaimedHome?.let {
            defaultClaimedHomeDPP = JalvivexSession.getInstance(context).getClaimedHomeDppCache(it.uuid)
            // Coordinates come from the home itself, then from its cached DPP, then from a cached
            // lat/lng map; if none of them has values, they stay null and are sent as null.
            if(defaultClaimedHome!!.latitude == null || defaultClaimedHome!!.longitude == null){
                if(defaultClaimedHomeDPP != null){
                    defaultClaimedHome!!.latitude = defaultClaimedHomeDPP!!.latitude
                    defaultClaimedHome!!.longitude = defaultClaimedHomeDPP!!.longitude
                } else {
                    JalvivexSession.getInstance(context).getClaimedHomeLatLngCache(it.uuid)?.let { latLngCache ->
                        defaultClaimedHome!!.latitude = latLngCache["lat"]
                        defaultClaimedHome!!.longitude = latLngCache["lng"]
                    }
                }
            }
            // valueOf throws for a null or unknown name; the exception is swallowed and
            // currentMarketStatus keeps the value it already had.
            try{
                val values = JalvivexSession.getInstance(context).getClaimedHomeMarketTrendCache(it.uuid)
                currentMarketStatus = MarketStatus.valueOf(values)
            } catch (e: Exception){}

            // Only the recently listed answer is part of the load gate; the recently sold answer
            // just fills nearbyRecentlySoldHomes whenever it arrives, which can be after the feed
            // adapter was built from that same list.
            taskServer.getNearbyHomesRecentlyListed(defaultClaimedHome!!.latitude, defaultClaimedHome!!.longitude, 50, "")
            taskServer.getNearbyHomesRecentlySold(defaultClaimedHome!!.latitude, defaultClaimedHome!!.longitude, 40)
            // The address parts are URL-encoded and the maps key is read through getMetaDataValue;
            // an OK status in the answer marks street view as available on the home.
            taskServer.getStreetViewMetadata(
                Utils.urlEncoded(it.streetAddress),
                Utils.urlEncoded(it.city),
                Utils.urlEncoded(it.state),
                com.jalvivex.jalvivex.common.Utils.getMetaDataValue(
                    context,
                    resources.getString(R.string.metadata_google_maps_key)
                )
            )
            getListOfMaintenanceTask()

            // For a range written as A - B, maxAvmValue becomes B, the text after the last
            // separator; a string without the separator is used whole.
            val valueRange = ClaimHomeUtils.calculateHomeValueRange(defaultClaimedHome!!)
            if (valueRange != null) {
                defaultClaimedHome!!.maxAvmValue = valueRange.split(" - ").last()
            }
        } ?: run {
            nearbyRecentHomesListedReturned = true //event not sent
        }
    }

    /**
     * Reloads everything when the default home appears, disappears or changes uuid; because only
     * uuids are compared, edits to the same home do not trigger a reload.
     */
    fun checkDefaultClaimedHomeChanges() {
        val newDefaultClaimedHome = JalvivexSession.getInstance(context).claimedHomesResponseCache?.data?.firstOrNull { it.isDefault }
        if(defaultClaimedHome == null && newDefaultClaimedHome != null || defaultClaimedHome != null && newDefaultClaimedHome == null || defaultClaimedHome?.uuid != newDefaultClaimedHome?.uuid) {
            loadInitialData()
        }
    }

    override fun onResume() {
        super.onResume()
        AnalyticsHelper.ScreenTrack(activity, resources.getString(R.string.screen_hybrid_feed))

        // An adapter exists only after the first full load, so the first resume starts
        // loadInitialData, and later resumes only re-check, refresh favorites and rebind one row.
        if (rvFeed.recyclerView.adapter != null){
            // check if the default home has changed
            checkDefaultClaimedHomeChanges()

            reloadFavorites()

            val adapter = rvFeed.recyclerView.adapter!!
            // Rebinds the row at the session's last clicked position with payload 2, so the
            // adapter can do a partial update instead of a full bind.
            adapter.notifyItemChanged(JalvivexSession.getInstance(context).clickedHybridHomesPosition, 2)
        } else {
            loadInitialData()
        }
    }

    /**
     * Showing the fragment again after a hide repeats the default-home check and favorites refresh
     * from onResume, but does not track analytics or rebind the row.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if(!hidden && rvFeed.recyclerView.adapter != null){
            checkDefaultClaimedHomeChanges()
            reloadFavorites()
        }
    }

    /**
     * The answer returns through the favorite list branch of postResult and reaches the adapter
     * only when the set of ids has changed.
     */
    fun reloadFavorites() {
        taskServer.getAllFavoriteStatus(JalvivexSession.getInstance(activity).uid)
    }

    /**
     * Builds the adapter's row list: homes first, then plain Int markers for the other rows.
     * Example: 3 homes, a default home, sellHomeCtaPosition 1 and no hidden flags give
     * [h0,8,h1,h2], then 14 and 16 are inserted at index 0, ending as [16,14,h0,8,h1,h2].
     */
    fun mountFeed(): MutableList<Any> {
        val mountedFeed = mutableListOf<Any>()
        mountedFeed.addAll(feedHomes)

        val sellHomeCtaPosition = feedOrder["sellHomeCtaPosition"]?.toIntOrNull()

        // order depends on ui element
        if (defaultClaimedHome != null && sellHomeCtaPosition != null) {
            // A position outside 0 until size is appended at the end, e.g. 7 with 3 homes puts the
            // marker at index 3; with no homes the marker lands at index 0, so the list is no
            // longer empty.
            mountedFeed.add(if ((0 until mountedFeed.size).contains(sellHomeCtaPosition)) sellHomeCtaPosition else mountedFeed.size, 8)
        }

        // nudges
        if (defaultClaimedHome == null && mountedFeed.isNotEmpty() && !JalvivexSession.getInstance(context).isHybridFeedClaimHomeNudgeHided) {
            // Added only when there is no default home and the session has not hidden this nudge.
            mountedFeed.add(0, 13)
        }

        // Needs a default home, at least one row, and no successful saved-search response in this
        // load.
        if (defaultClaimedHome != null && mountedFeed.isNotEmpty() && savedSearchForInsights == null && !JalvivexSession.getInstance(context).isHybridFeedStartSearchingNudgeHided) {
            mountedFeed.add(0, 14)
        }

        if (mountedFeed.isNotEmpty() && !JalvivexSession.getInstance(context).isHybridFeedInformativeBannerHided) {
            mountedFeed.add(0, 16)
        }

        // empty screen
        if (mountedFeed.isEmpty()) {
            mountedFeed.add(2)
        }

        return mountedFeed
    }

    /**
     * Story lists given to the reels adapter; loadInitialData clears them and mountReels appends
     * up to 50 homes per saved-search slot.
     */
    var claimedHomeStoryItems: MutableList<SimpleHome> = arrayListOf()
    var savedSearch1StoryItems: MutableList<SimpleHome> = arrayListOf()
    var savedSearch2StoryItems: MutableList<SimpleHome> = arrayListOf()
    var savedSearch3StoryItems: MutableList<SimpleHome> = arrayListOf()
    var savedSearch4StoryItems: MutableList<SimpleHome> = arrayListOf()
    var savedSearch5StoryItems: MutableList<SimpleHome> = arrayListOf()
    var openHousesStoryItems: MutableList<SimpleHome> = arrayListOf()
    var priceDropsStoryItems: MutableList<SimpleHome> = arrayListOf()
    var favoritesStoryItems: MutableList<SimpleHome> = arrayListOf()

    /**
     * Each slot keeps ACTIVE homes, sorts them by age in ascending order, takes the first 50 and
     * reverses them, e.g. ages [3,1,9] become [9,3,1].
     */
    fun mountReels() {
        try {
            savedSearch1StoryItems.addAll(savedSearch1Homes.filter { it.houseRealStatus == "ACTIVE" }.sortedBy { it.age }.take(50).reversed())
            savedSearch2StoryItems.addAll(savedSearch2Homes.filter { it.houseRealStatus == "ACTIVE" }.sortedBy { it.age }.take(50).reversed())
            savedSearch3StoryItems.addAll(savedSearch3Homes.filter { it.houseRealStatus == "ACTIVE" }.sortedBy { it.age }.take(50).reversed())
            savedSearch4StoryItems.addAll(savedSearch4Homes.filter { it.houseRealStatus == "ACTIVE" }.sortedBy { it.age }.take(50).reversed())
            savedSearch5StoryItems.addAll(savedSearch5Homes.filter { it.houseRealStatus == "ACTIVE" }.sortedBy { it.age }.take(50).reversed())

            // When all five slots are empty, the circles container is collapsed to zero height and
            // the skeleton stays as loadInitialData set it.
            if (savedSearch1StoryItems.isEmpty() && savedSearch2StoryItems.isEmpty() &&
                savedSearch3StoryItems.isEmpty() && savedSearch4StoryItems.isEmpty() &&
                savedSearch5StoryItems.isEmpty()) {
                // collapse the stories container when there are no stories
                val layoutParams = storyCirclesContainer.layoutParams
                layoutParams.height = 0
                storyCirclesContainer.layoutParams = layoutParams
            } else {
                rvStories.setItemViewCacheSize(10)
                // The adapter gets the fragment's own story lists, so clearing them in
                // loadInitialData also affects the lists this adapter was given.
                rvStories.adapter = HybridFeedReelsRectangleAdapter(
                    baseActivity,
                    savedSearch1Title, savedSearch1StoryItems,
                    savedSearch2Title, savedSearch2StoryItems,
                    savedSearch3Title, savedSearch3StoryItems,
                    savedSearch4Title, savedSearch4StoryItems,
                    savedSearch5Title, savedSearch5StoryItems,
                    false, enableReelsVideos
                )

                val adapter = rvStories.adapter as HybridFeedReelsRectangleAdapter
                adapter.mountRectangleList()


                // all loaded, show recyclerview
                rvStories.visibility = View.VISIBLE
                reelsSkeleton.visibility = View.GONE
            }
        } catch (e: java.lang.Exception) {
            Logs.E("Jalvivex", "Error loading hybrid feed stories", e)
        }
    }

    /**
     * Runs once the load gate opens: it merges and deduplicates homes, sorts and caps them, builds
     * the feed adapter, lifts the placeholders, and then mounts the reels.
     */
    private fun loadFeedRecyclerView () {
        try {
            // merge all homes in one list
            allHomes.addAll(savedSearch1Homes)
            allHomes.addAll(savedSearch2Homes)
            allHomes.addAll(savedSearch3Homes)

            // Filter duplicate properties
            val uniqueIds = HashSet<Any>()
            // HashSet.add returns false for an id already seen, so the first occurrence wins, e.g.
            // ids [7,9,7] keep the first 7 and the 9.
            val filteredList = allHomes.filter { it -> uniqueIds.add(it.id) }
            // Sorted newest createdDate first and capped at 50 rows.
            feedHomes = filteredList.sortedByDescending { it.createdDate }.take(50).toMutableList()


            with (rvFeed.recyclerView) {
                setItemViewCacheSize(100)
                // The adapter gets the fragment's own lists and its ids; favorites and maintenance
                // tasks reach it later through updateFavorites and updateMaintenanceTasks.
                adapter = HybridFeedAdapter(
                    0,
                    baseActivity,
                    mountFeed(),
                    defaultClaimedHomeDPP,
                    defaultClaimedHome,
                    savedSearchForInsights,
                    propertyInsights,
                    nearbyRecentlySoldHomes,
                    favoriteHomes,
                    listMaintenanceData,
                    propertyInsightsForDetailsComponent,
                    this@HybridFeedFragment
                )

                isVerticalFadingEdgeEnabled = true
                setFadingEdgeLength(150)

                layoutManager?.isItemPrefetchEnabled = true
            }



            // The placeholders are lifted only after the adapter has been set.
            rvFeed.unVeil()

            // delay loading reels
            Handler().postDelayed({
                mountReels()
            }, 50)
        } catch (e: java.lang.Exception) {
            Logs.E("Jalvivex", "Error loading hybrid feed", e)
        }
    }

    /**
     * Holds the first successful saved-search response of a load; it decides the start-searching
     * nudge in mountFeed and is also passed to the adapter.
     */
    var savedSearchForInsights: SearchResultResponse? = null
    /**
     * The single gate for building the feed, checked after each gated answer or failure. With 3
     * saved searches, savedSearchToReturn is 3 and the third answer opens the gate, provided the
     * nearby step is done; with none, the list branch sets it to 0, which matches the reset count.
     */
    fun checkIfCanLoadFeed(){
        Logs.D("Jalvivex", "checkIfCanLoadFeed rvFeed.isVeiled: ${rvFeed.isVeiled} | nearbyRecentHomesListedReturned : $nearbyRecentHomesListedReturned | savedSearchReturnedCount: $savedSearchReturnedCount | savedSearchToReturn $savedSearchToReturn ")
        if(rvFeed.isVeiled && nearbyRecentHomesListedReturned && savedSearchReturnedCount == savedSearchToReturn){
            loadFeedRecyclerView()
        }
    }

    /**
     * Each branch is chosen by request id and casts result to that branch's response type without
     * checking, so every id must arrive with its matching result class.
     */
    override fun <Result : Parcelable?> postResult(requestId: Long?, result: Result) {
        super.postResult(requestId, result)
        if(requestId == 12289L) {
            // saved search list
            val response: UriSavedSearchResponse = result as UriSavedSearchResponse
            if (response.status.code == 0 && response.total > 0) {
                // Expects at most five answers, matching take(5): a total of 8 gives 5, and a
                // total of 3 gives 3.
                savedSearchToReturn = if (response.total > 4) 5 else response.total
                response.savedSearches.take(5).forEach { s ->
                    taskServer.searchHomesFromPathHybridFeed(
                        s.url, JalvivexSession.getInstance(activity).uid,
                        BottomSeo(), null
                    )
                }
            } else {
                // With no saved searches there is nothing more to count, so the gate is checked at
                // once; it still waits for the nearby step.
                savedSearchToReturn = 0
                checkIfCanLoadFeed()
            }
        } else if (requestId == 4096L) {
            // saved search results
            val i = savedSearchReturnedCount
            // The increment sits inside the log argument, which is evaluated before Logs.D is
            // called, so the count advances on every response. The slot index i is the arrival
            // order, not the order the searches were sent.
            Logs.D("Jalvivex", "Saved search $i, next: ${++savedSearchReturnedCount}")
            val response: SearchResultResponse = result as SearchResultResponse
            // A non-zero status still counts toward the gate and leaves its slot empty.
            if (response.status.code == 0) {
                if (savedSearchForInsights == null) {
                    savedSearchForInsights = response
                }
                // Both listings and a market summary are needed; otherwise the slot keeps the list
                // that loadInitialData cleared.
                if (response.data?.listings != null && response.data!!.marketSummary != null) {
                    when (i) {
                        0 -> {
                            // Takes the h1 entry of the SEO titles and removes " For Sale" from
                            // it; a null seotitle map gives the text null, because toString is
                            // called on the null result.
                            savedSearch1Title = response.data!!.seotitle?.get("h1").toString().replace(" For Sale", "")
                            savedSearch1Homes = response.data!!.listings
                            savedSearch1Insights = response.data!!.marketSummary
                        }
                        1 -> {
                            savedSearch2Title = response.data!!.seotitle?.get("h1").toString().replace(" For Sale", "")
                            savedSearch2Homes = response.data!!.listings
                            savedSearch2Insights = response.data!!.marketSummary
                        }
                        2 -> {
                            savedSearch3Title = response.data!!.seotitle?.get("h1").toString().replace(" For Sale", "")
                            savedSearch3Homes = response.data!!.listings
                            savedSearch3Insights = response.data!!.marketSummary
                        }
                        3 -> {
                            savedSearch4Title = response.data!!.seotitle?.get("h1").toString().replace(" For Sale", "")
                            savedSearch4Homes = response.data!!.listings
                            savedSearch4Insights = response.data!!.marketSummary
                        }
                        4 -> {
                            savedSearch5Title = response.data!!.seotitle?.get("h1").toString().replace(" For Sale", "")
                            savedSearch5Homes = response.data!!.listings
                            savedSearch5Insights = response.data!!.marketSummary
                        }
                    }
                }
            }
            checkIfCanLoadFeed() // it checks if needed to load the feed
        } else if (requestId == 32785L) {
            // nearby homes recently listed
            val response = result as NearbyHomesRecentlyListedResponse
            // Listed homes go into their own list and into allHomes; insights are generated twice
            // from this response, once with the last argument true and once with false.
            if (response.data?.listings != null && response.data!!.listings.isNotEmpty()) {
                nearbyRecentlyListedHomes.addAll(response.data!!.listings)
                allHomes.addAll(response.data!!.listings)

                // This request is sent only from the branch of loadDefaultClaimedHomeData that has
                // a default home, and the !! calls here rely on that.
                propertyInsights.addAll(
                    HomeownerPropertyInsightsUtils.generatePropertyInsights(
                        response,
                        defaultClaimedHome!!,
                        currentMarketStatus,
                        true
                    )
                )
                propertyInsightsForDetailsComponent.addAll(
                    HomeownerPropertyInsightsUtils.generatePropertyInsights(
                        response,
                        defaultClaimedHome!!,
                        currentMarketStatus,
                        false
                    )
                )
            }
            // Set even when the answer is empty, so a load with no nearby listings can still open
            // the gate.
            nearbyRecentHomesListedReturned = true
            checkIfCanLoadFeed()
        } else if (requestId == 32786L) {
            // nearby homes recently sold
            val response = result as NearbyHomesRecentlySoldResponse
            // Keeps homes within the distance limit, newest first; this branch does not affect the
            // load gate.
            if(response.data != null && response.data!!.isNotEmpty())
                nearbyRecentlySoldHomes.addAll(
                    response.data!!
                        .filter { it.distanceValue.toDouble() <= maxDistanceForNearbyHomes }
                        .sortedByDescending { it.createdDate }
                )
        } else if (requestId == 20484L) {
            // favorite list
            val response = result as FavoriteListResponse
            // Status 0 uses the returned list, status 21 is handled as an empty favorites list,
            // and any other status leaves favorites unchanged.
            val newFavoriteHomes = arrayListOf<SimpleHome>()
            if (response.status.code == 0) {
                if (response.data.list != null && response.data.list.isNotEmpty()) {
                    newFavoriteHomes.addAll(response.data.list)
                }

                checkSavedHomeChanges(newFavoriteHomes)
            } else if(response.status.code == 21) {
                checkSavedHomeChanges(newFavoriteHomes)
            }
        } else if (requestId == 20481L) {
            // favorite added
            val response: FavoriteAddResponse = result as FavoriteAddResponse
            if (response.status.code == 0) {
                // On success the favorites list is requested again so local state matches the
                // server, and a toast confirms the change.
                reloadFavorites()
                com.jalvivex.jalvivex.common.Utils.showCustomToastMessage(context, R.drawable.ic_circle_done, getString(R.string.added_to_saved_homes), 0)
            }
        } else if (requestId == 20483L) {
            // favorite removed
            val response: FavoriteEnableResponse = result as FavoriteEnableResponse
            if (response.status.code == 0) {
                reloadFavorites()
                com.jalvivex.jalvivex.common.Utils.showCustomToastMessage(context, R.drawable.ic_circle_done, getString(R.string.removed_from_saved_homes), 0)
            }
        } else if (requestId == 32801L) {
            // street view metadata
            val response: JsonResponse = result as JsonResponse
            if (!response.isEmpty() && response["status"] == "OK")
                defaultClaimedHome?.setStreetViewAvailable(true)
        } else if (requestId == 32773L) {
            // maintenance tasks
            val response: ClaimHomeMaintenanceTaskResponse = result as ClaimHomeMaintenanceTaskResponse
            // The list is cleared first because the same object is reused across reloads; only
            // non-null tasks without completedAt are kept.
            listMaintenanceData.clear()
            for (tasks in response.data!!) {
                if (tasks != null && tasks.completedAt == null)
                    listMaintenanceData.add(tasks)
            }
            // Before the feed adapter exists, the cast throws and is ignored; the list is still
            // held and goes to the adapter when it is built.
            try{
                (rvFeed.recyclerView.adapter as HybridFeedAdapter).updateMaintenanceTasks(listMaintenanceData)
            } catch (e: Exception){}
        }
    }

    /**
     * Compares id sets, so order and duplicates are ignored, e.g. [1,2] and [2,1] count as
     * unchanged; only a real change replaces favoriteHomes and updates the adapter.
     */
    fun checkSavedHomeChanges(newFavoriteHomes: java.util.ArrayList<SimpleHome>) {
        val favoriteHomesIds = favoriteHomes.map { it.id }.toSet()
        val newFavoriteHomesIds = newFavoriteHomes.map{ it.id }.toSet()
        if(favoriteHomesIds != newFavoriteHomesIds) {
            favoriteHomes = newFavoriteHomes
            try{
                (rvFeed.recyclerView.adapter as HybridFeedAdapter).updateFavorites(favoriteHomes)
            } catch (e: Exception){}
        }
    }

    /**
     * A home already marked favorite is removed through enableFavorite; otherwise it is added with
     * an empty string. The answers arrive in the added and removed branches of postResult.
     */
    fun addRemoveFavorite(home: SimpleHome) {
        if (home.isFavorite){
            val request = RemoveFavoriteRequest(home.propertyId, 0, JalvivexSession.getInstance(activity).uid, home.id)
            taskServer.enableFavorite(request, home)
        } else {
            val request = FavoriteAndNoteRequest(home.propertyId, "", JalvivexSession.getInstance(activity).uid, home.id)
            taskServer.addFavorite(request, home)
        }
    }

    /**
     * Requires a default home; both callers in this class check for one before calling.
     */
    fun getListOfMaintenanceTask() {
        taskServer.getClaimedHomeMaintenanceTask(
            ClaimedHomesMaintenanceTaskRequest(
                defaultClaimedHome!!.uuid
            )
        )
    }

    /**
     * Failures of the gated requests count as answers so the feed can still load: a failed search
     * advances the count, a failed nearby request marks that step done, and a failed list sets the
     * expected total to 0. Other failures are only logged.
     */
    override fun postException(requestId: Long?, e: BaseException?) {
        super.postException(requestId, e)
        if (requestId == 4096L) {
            // The count advances without filling a slot, so the next successful response takes the
            // next index.
            savedSearchReturnedCount++
            checkIfCanLoadFeed()
        } else if (requestId == 32785L) {
            nearbyRecentHomesListedReturned = true //event not sent
            checkIfCanLoadFeed()
        } else if (requestId == 12289L) {
            savedSearchToReturn = 0
            checkIfCanLoadFeed()
        }
        Logs.E("error", e.toString(), e)
    }

    /**
     * Parses the hybrid feed treatment's config as a map of strings, e.g.
     * {"sellHomeCtaPosition":"3"} gives position 3 after toIntOrNull. A config that fails to
     * parse, or parses to null, falls back to an empty map, and then mountFeed adds no position
     * marker.
     */
    fun getHybridFeedOrder() {
        var config: String? = null
        SplitWrapper.getInstance(context)?.getTreatmentWithConfig("capp_enable_hybrid_feed", emptyMap())?.config()?.let {
            config = it
        }

        val mapType = TypeFactory.defaultInstance().constructMapType(MutableMap::class.java, String::class.java, String::class.java)
        feedOrder = try {
            SharedJsonMapper.getSharedObjectMapper().readValue<MutableMap<String, String>>(config, mapType)!!
        } catch (e : Exception) {
            HashMap()
        }
    }

    companion object
}
