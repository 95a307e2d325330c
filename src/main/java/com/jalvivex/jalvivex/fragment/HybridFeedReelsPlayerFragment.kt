/*
 * Hosts a full-screen vertical ViewPager2 of listing reels followed by one saved-search bumper
 * page, and keeps the activity's bottom navigation bar in a dark theme while it is shown. During
 * creation it asks taskServer for listing photos in batches of 15 and collects the replies in
 * postResult. Once the last expected batch has succeeded, the photos are sorted and trimmed into
 * per-listing slide shows, which the adapter plays for the current page. Favorite toggles and lead
 * submissions arrive as fragment results from child screens, go out through taskServer or
 * DppHelper, and come back through postResult, which routes them by request id. Page changes and
 * the swipe-down-to-close gesture on the first page send navigation analytics, and on teardown the
 * viewed-listing cache is saved so a later session can resume at the first unseen listing.
 */
package com.jalvivex.jalvivex.fragment

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.viewpager2.widget.ViewPager2
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.activity.AccountActivity
import com.jalvivex.jalvivex.adapter.HybridFeedReelsPlayerAdapter
import com.jalvivex.jalvivex.common.AnalyticsEventPropertiesMapper
import com.jalvivex.jalvivex.common.FixedSizeList
import com.jalvivex.jalvivex.common.JalvivexSession
import com.jalvivex.jalvivex.common.Utils
import com.jalvivex.jalvivex.enumType.HotleadType
import com.jalvivex.jalvivex.fontawesome.FontDrawable
import com.jalvivex.jalvivex.fragment.PhoneLayout.RentalThanksFragment
import com.jalvivex.jalvivex.models.DppObject
import com.jalvivex.jalvivex.models.HotleadResult
import com.jalvivex.jalvivex.models.SimpleHome
import com.jalvivex.jalvivex.request.FavoriteAndNoteRequest
import com.jalvivex.jalvivex.request.HomePhotosRequest
import com.jalvivex.jalvivex.request.RemoveFavoriteRequest
import com.jalvivex.jalvivex.response.FavoriteAddResponse
import com.jalvivex.jalvivex.response.FavoriteEnableResponse
import com.jalvivex.jalvivex.response.FavoriteListResponse
import com.jalvivex.jalvivex.response.HotleadResponse
import com.jalvivex.jalvivex.response.JsonResponse
import com.jalvivex.jalvivex.widget.AnalyticsHelper
import com.jalvivex.jalvivex.widget.FirebaseHelper
import com.squareup.picasso.Picasso
import kotlin.math.abs
import kotlin.math.roundToInt
import will.android.library.Logs

/**
 * onBackPressed returns true, so the back press is consumed here and closes the player through the
 * slide-down animation.
 */
class HybridFeedReelsPlayerFragment : JalvivexFragment(), IFragmentBack {

    /**
     * Holds the listings from newInstance plus a trailing "SAVED_SEARCH_BUMPER" string, which is
     * why it is typed Any?; onPageSelected and mountSlideShowImages check for the marker before
     * casting an entry to SimpleHome.
     */
    private lateinit var itemsToShow: ArrayList<Any?>
    /**
     * Collects the data arrays of every successful photo batch until the last expected batch
     * arrives; the shown code only adds to it.
     */
    private var listingPhotosResponse = ArrayList<LinkedHashMap<String, Any>>()
    private lateinit var reelsTitle: String
    /**
     * Maps a listing id to at most four highest-quality photo paths, ordered by
     * photoCategoryPriority. It is filled only by mountSlideShowImages, so lookups made before
     * that return null.
     */
    var propertyPhotosToSlideShow = LinkedHashMap<String, Array<String>>()
    lateinit var viewPager: ViewPager2
    private var screenWidth: Int = 0
    private var screenHeight: Int = 0
    private var rootView: View? = null
    /**
     * Passed to the adapter's constructor, so both sides post to the same queue; onDestroyView
     * clears every pending callback and message on it.
     */
    var slideShowHandler =  Handler()
    /**
     * Index of the last selected page, compared with the new one in onPageSelected to label the
     * move Up or Down.
     */
    private var previousPosition = 0
    /**
     * Every reply to the photo request raises this count, and mounting is checked against
     * listingPhotosToReturn only after a reply that has a zero status code.
     */
    private var listingPhotosReturnedCount = 0
    private var listingPhotosToReturn = 0
    /**
     * Last favorite list received from the server; checkSavedHomeChanges compares it with a new
     * list by id set to decide whether the adapter needs updating.
     */
    private var favoriteHomes : ArrayList<SimpleHome> = arrayListOf()
    /**
     * Page shown first and handed to the adapter; it stays 0 unless calcStartPosition finds an
     * unviewed listing further in.
     */
    private var startPosition = 0
    /**
     * When true, onCreate restores the viewed cache from the session and picks the start page from
     * it; otherwise a new empty cache is created.
     */
    private var saveLastPosition = false
    private var useAlternativeRender = false
    private var enableReelsVideos = false
    /**
     * Categories that go first in each slide show, in this order; photos with any other tag sort
     * after them.
     */
    private val photoCategoryPriority = arrayOf("Exterior", "Kitchen", "Living", "Dining")
    /**
     * Used together with lastY by onSwipeDown: lastY is the last raw Y seen, and deltaY is the
     * movement since then.
     */
    var deltaY : Float = 0.0f
    var lastY : Float = 1.0f
    /**
     * True while ViewPager2 reports a nonzero pixel offset; during that time onSwipeDown does not
     * move the root view.
     */
    var isPageScrolling = false
    /**
     * Property ids of listings shown in this session, saved under reelsTitle in onDestroyView.
     */
    private lateinit var viewedReelsCache: FixedSizeList<String>

    companion object {
        // Builds the player from a copy of the list with the bumper marker appended, so three
        // homes give four pages with the bumper at index 3. All fields are set on the instance
        // before it is returned.
        @JvmStatic
        fun newInstance(itemsToShowParam: List<SimpleHome?>, reelsTitleParam: String, useAlternativeRender: Boolean, enableReelsVideos: Boolean, saveLastPosition: Boolean): HybridFeedReelsPlayerFragment {
            val fragment = HybridFeedReelsPlayerFragment()
            fragment.itemsToShow = ArrayList(itemsToShowParam)
            fragment.itemsToShow.add("SAVED_SEARCH_BUMPER")
            fragment.reelsTitle = reelsTitleParam
            fragment.useAlternativeRender = useAlternativeRender
            fragment.enableReelsVideos = enableReelsVideos
            fragment.saveLastPosition = saveLastPosition
            return fragment
        }
    }

    /**
     * Logs a Closed navigation event, then starts the slide-down animation, which removes the
     * fragment when it ends.
     */
    override fun onBackPressed(): Boolean {
        fireNavigationEvent(true, "Closed")
        animateFragmentOut()
        return true
    }

    private val swipeDownListener = View.OnTouchListener { view, event ->
        // Handle touch events here
        onSwipeDown(view, event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Records which bottom tab the player opened on; onDestroyView resets it to 0.
        val bottomNavigationView = getBaseActivity().bottomNavigationView
        JalvivexSession.reelsPlayerRunningAtTab = bottomNavigationView.selectedItemId

        // The start page has to be known here, before onCreateView builds the adapter that
        // receives startPosition.
        if(saveLastPosition) {
            calcStartPosition()
        } else {
            viewedReelsCache = FixedSizeList<String>(80)
        }


        // A child screen posts the home to toggle, and the home's current isFavorite flag chooses
        // between the remove and add requests.
        setFragmentResultListener("addRemoveFavoriteReels") { _, bundle ->
            try {
                val home = bundle.getParcelable<SimpleHome>("home")
                if (home != null) {
                    addRemoveFavorite(home)
                }
            } catch (e: java.lang.Exception) {
                Logs.E("ReelsApp", "Error addRemoveFavoriteHybridFeed", e)
            }
        }

        // True shows this fragment with the dark bar and false hides it with the light bar; hiding
        // keeps the fragment and its view in the manager.
        setFragmentResultListener("switchReelsScreen") { _, bundle ->
            val enableDarkTheme = bundle.getBoolean("changeBottomBarThemeToBlack")
            if (enableDarkTheme) {
                changeBottomBarThemeToBlack()
                getBaseActivity().supportFragmentManager.beginTransaction().show(this).commit()
            } else {
                changeBottomBarThemeToWhite()
                getBaseActivity().supportFragmentManager.beginTransaction().hide(this).commit()
            }
        }

        // Forwards a listing lead form to DppHelper. A missing userInfo throws on the !! and the
        // catch logs it, so the screen does not crash.
        setFragmentResultListener("submitDppLead") { _, bundle ->
            try {
                val userInfo =
                    bundle.getParcelable<DppLeadFormDialogFragment.UserInfo>("userInfo")
                val dppObj = bundle.getParcelable<DppObject>("dppObject")

                DppHelper.sendHotlead(
                    this,
                    dppObj,
                    userInfo!!.nameEdit as EditText?,
                    userInfo.phoneEdit as EditText?,
                    userInfo.emailEdit as EditText?,
                    userInfo.messageEdit as EditText?,
                    bundle["hotleadType"] as HotleadType?,
                    bundle.getString("scheduleViewDate"),
                    bundle.getString("scheduleViewDateInTime"),
                    bundle.getString("scheduleViewType"),
                    bundle.getString("cta"),
                    bundle.getString("moveInDate"),
                    bundle.getString("scheduleViewTime")
                )
            } catch (e: java.lang.Exception) {
                Logs.E("ReelsApp", "Error SubmitLead", e)
            }
        }

        // Uses the same pattern for the agent lead form, which carries no listing object and
        // passes null between the email and zip fields.
        setFragmentResultListener("submitNoDppLead") { _, bundle ->
            try {
                val userInfo = bundle.getParcelable<NoDPPLeadFormDialogFragment.UserInfoNoDPP>("userInfo")

                DppHelper.sendAgentHotlead(
                    this,
                    userInfo!!.nameEdit as EditText?,
                    userInfo.phoneEdit as EditText?,
                    userInfo.emailEdit as EditText?,
                    null,
                    userInfo.zipEdit as EditText?,
                    bundle["hotleadType"] as HotleadType?,
                    bundle.getString("cta")
                )
            } catch (e: java.lang.Exception) {
                Logs.E("ReelsApp", "Error SubmitAgentLead", e)
            }
        }


        changeBottomBarThemeToBlack()
        // Screen size is read here because the adapter built in onCreateView needs it.
        screenHeight = resources.displayMetrics.heightPixels
        screenWidth = resources.displayMetrics.widthPixels

        // The photo fetch starts before the view exists. Its replies reach mountSlideShowImages,
        // which reads viewPager, so they depend on onCreateView having run first.
        this.requestSlideShowImages()

        // The thumbnail prefetch is posted 50 ms later, so it runs after onCreate returns instead
        // of inside it.
        Handler().postDelayed({
            preloadImages()
        }, 50)
    }

    /**
     * Replies come back through postResult, where a successful add or remove reloads the favorites
     * list and shows a toast.
     */
    private fun addRemoveFavorite(home: SimpleHome) {
        if (home.isFavorite) {
            val favoriteRequest =
                RemoveFavoriteRequest(
                    home.propertyId,
                    0,
                    JalvivexSession.getInstance(activity).uid,
                    home.id
                )

            taskServer.enableFavorite(favoriteRequest, home)
        } else {
            val favoriteRequest = FavoriteAndNoteRequest(
                home.propertyId,
                "",
                JalvivexSession.getInstance(activity).uid,
                home.id
            )
            taskServer.addFavorite(favoriteRequest, home)
        }
    }

    /**
     * Saves the viewed cache under reelsTitle, tells listeners to reload the reels rectangles,
     * drops pending slide-show callbacks and restores the light bar before the player is handled.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        Logs.D("PCCC","Dismissing")
        JalvivexSession.reelsPlayerRunningAtTab = 0
        JalvivexSession.getInstance(baseActivity).setViewedReelsCache(reelsTitle, viewedReelsCache)
        setFragmentResult("reloadReelsRectangles", bundleOf())
        slideShowHandler.removeCallbacksAndMessages(null)
        changeBottomBarThemeToWhite()
        // The adapter owns the media player, and it is released only when the adapter does not
        // report itself paused.
        val playerAdapter = viewPager.adapter as HybridFeedReelsPlayerAdapter

        if (!playerAdapter.checkIsPaused()) {
            playerAdapter.releasePlayer()
        }
    }

    /**
     * Only a paused adapter is restarted: favorites are fetched again and the current page's slide
     * show resumes with its stored photos, passing false as the last flag where page selection
     * passes true.
     */
    override fun onResume() {
        super.onResume()

        val playerAdapter = viewPager.adapter as HybridFeedReelsPlayerAdapter
        val isPaused = playerAdapter.checkIsPaused()

        if (isPaused) {
            Logs.D("PCCC","resuming reels " + viewPager.currentItem)
            reloadFavorites()
            changeBottomBarThemeToBlack()
            playerAdapter.startSlideShow(viewPager.currentItem, propertyPhotosToSlideShow[(itemsToShow[viewPager.currentItem] as SimpleHome).id], false)
        }
    }

    /**
     * When the fragment becomes visible again, for example through switchReelsScreen, favorites
     * are fetched again in case they changed while it was hidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if(!hidden) {
            reloadFavorites()
        }
    }

    /**
     * The selected item gets a light tint and the others white, on a dark gray bar; the icons are
     * replaced 100 ms after the text colors are set.
     */
    fun changeBottomBarThemeToBlack() {
        val states = arrayOf(
            intArrayOf(android.R.attr.state_selected),
            intArrayOf(-android.R.attr.state_selected)
        )

        val colors = intArrayOf(
            baseActivity.getColor(R.color.color_c8f6eb),
            Color.WHITE
        )

        val textSelector = ColorStateList(states, colors)
        baseActivity.bottomNavigationView.setBackgroundColor(baseActivity.getColor(R.color.color_m_dark_gray))
        baseActivity.bottomNavigationView.itemTextColor = textSelector
        Handler().postDelayed({
            changeNavigationIconsTheme(true)
        }, 100)

    }

    /**
     * Reverses the dark theme: the primary color for the selected item and dark gray for the rest
     * on white, with the icons updated right away.
     */
    fun changeBottomBarThemeToWhite() {
        val states = arrayOf(
            intArrayOf(android.R.attr.state_selected),
            intArrayOf(-android.R.attr.state_selected)
        )

        val colors = intArrayOf(
            baseActivity.getColor(R.color.color_primary_color),
            baseActivity.getColor(R.color.color_m_dark_gray)
        )

        val textSelector = ColorStateList(states, colors)
        baseActivity.bottomNavigationView.itemTextColor = textSelector
        baseActivity.bottomNavigationView.setBackgroundColor(baseActivity.getColor(R.color.color_white))
        changeNavigationIconsTheme(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view and pager are built only once and returned again on later calls, so the adapter
        // and page callback are never registered twice.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.hybridfeed_reels_player, container, false)
            viewPager = rootView!!.findViewById(R.id.view_pager)

            viewPager.adapter = HybridFeedReelsPlayerAdapter(baseActivity, screenHeight, screenWidth, itemsToShow, reelsTitle, slideShowHandler, startPosition, useAlternativeRender, viewPager, this@HybridFeedReelsPlayerFragment, enableReelsVideos)
            // Keeps up to four pages laid out on each side of the current one, so nearby reels are
            // ready before the user swipes to them.
            viewPager.offscreenPageLimit = 4
            viewPager.setCurrentItem(startPosition, false)
            viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                    // Any nonzero pixel offset means a swipe between pages is in progress.
                    isPageScrolling = positionOffsetPixels != 0
                }

                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)

                    Logs.D("PCCC", "Page changed to position: $position, previous: $previousPosition")
                    // A move to a higher index is labeled Up and any other move Down, so selecting
                    // the same index again also counts as Down.
                    fireNavigationEvent(true, if(position > previousPosition) "Up" else "Down")

                    previousPosition = position

                    // The bumper has no photos, so its slide show starts with null. Both starts
                    // are posted 50 ms later instead of running inside the callback.
                    if(itemsToShow[position] == "SAVED_SEARCH_BUMPER") {
                        Handler().postDelayed({
                            val holder = viewPager.adapter as HybridFeedReelsPlayerAdapter
                            holder.startSlideShow(position, null, true)
                        }, 50)
                    } else {
                        val currentItem = itemsToShow[position] as SimpleHome
                        Handler().postDelayed({
                            val holder = viewPager.adapter as HybridFeedReelsPlayerAdapter
                            holder.startSlideShow(position, propertyPhotosToSlideShow[currentItem.id], true)
                        }, 50)
                        // Only listings are marked as viewed; the bumper is never added to the
                        // cache.
                        viewedReelsCache.add(currentItem.propertyId)
                    }
                }
            })

            // ViewPager2's first child is its internal RecyclerView, which receives the touches,
            // so the swipe-down listener is attached there.
            viewPager.getChildAt(0).setOnTouchListener (swipeDownListener)
        }

        // The label is Initial when the player opens at the first page and Reopen when it resumes
        // further in.
        fireNavigationEvent(true, if(startPosition == 0) "Initial" else "Reopen")

        return rootView
    }

    /**
     * Picks the first listing whose propertyId is missing from the saved cache. With items [A, B,
     * bumper] and only A viewed, startPosition becomes 1 and B is added. If every listing was
     * viewed, or A is unviewed, it stays 0 and nothing is added here.
     */
    fun calcStartPosition() {
        viewedReelsCache = JalvivexSession.getInstance(baseActivity).getViewedReelsCache(reelsTitle)

        for ((index, item) in itemsToShow.withIndex()) {
            if (item is SimpleHome) {

                if (!viewedReelsCache.items.contains(item.propertyId)) {
                    startPosition = index
                    break
                }
            }
        }

        if (startPosition > 0) {

            (itemsToShow[startPosition] as SimpleHome).propertyId.let { viewedReelsCache.add(it) }
        }
    }

    /**
     * The reply is handled in postResult, which passes the list to checkSavedHomeChanges.
     */
    private fun reloadFavorites() {
        taskServer.getAllFavoriteStatus(JalvivexSession.getInstance(activity).uid)
    }

    /**
     * Only listings are sent, at most 15 ids per request, and the expected reply count is set
     * before any request goes out. For 32 listings that is three requests of 15, 15 and 2; with no
     * listings it is zero and mounting never runs. Null ids are dropped from their chunk.
     */
    fun requestSlideShowImages() {
        val chunkedList: List<List<SimpleHome>> = itemsToShow.filterIsInstance<SimpleHome>().chunked(15)
        listingPhotosToReturn = chunkedList.size
        chunkedList.forEach { chunk ->
            Logs.D("PCCCC", "Fetching ${chunk.size} photos")
            taskServer.getHomesPhotos(HomePhotosRequest(chunk.mapNotNull { it.id }.toTypedArray()))
        }
    }

    /**
     * Each listing's photos are ordered by tag: Exterior, Kitchen, Living and Dining first, then
     * the rest. sortedWith is stable, so tags [Bath, Kitchen, Exterior, Bed] become [Exterior,
     * Kitchen, Bath, Bed]. The first four are stored by listing id as highest-quality paths.
     */
    fun mountSlideShowImages(listingPhotosResponse: ArrayList<LinkedHashMap<String, Any>>) {
        listingPhotosResponse.forEach { listing ->
            val categorizedPhotos = listing["categorizedPhotos"] as ArrayList<LinkedHashMap<String, Any>>
            val sortedPhotos = categorizedPhotos.sortedWith(compareBy {
                val index = photoCategoryPriority.indexOf((it as LinkedHashMap<String, String>)["tag"])
                if (index != -1) index else Int.MAX_VALUE
            })

            propertyPhotosToSlideShow[listing["id"] as String] = sortedPhotos.take(4).map {
                val highestQualityPhotoPath = Utils.getHighestQualityPhoto(it["url"] as String)
                highestQualityPhotoPath
            }.toTypedArray()

        }

        // Retrieve the current item index in the ViewPager2
        val currentItemIndex = viewPager.currentItem
        // Only the page on screen now gets its slide show restarted; other pages read their photos
        // from the map when they are selected. If the bumper is on screen, nothing starts.
        Logs.D("PCCCC", "photos array mounted, current position: $currentItemIndex")

        if (itemsToShow[currentItemIndex] is SimpleHome) {
            // If the current item is a SimpleHome, start or update the slide show for this item
            Handler().postDelayed({
                val holder = viewPager.adapter as HybridFeedReelsPlayerAdapter
                val currentItem = itemsToShow[currentItemIndex] as SimpleHome
                holder.startSlideShow(currentItemIndex, propertyPhotosToSlideShow[currentItem.id], false)
            }, 50)
        }
    }

    /**
     * A progress indicator is shown only for request id 24577: postBefore starts it and this
     * method stops it. The base class then handles every id.
     */
    override fun postFinish(id: Long?) {
        id?.let {
            if (24577L == it) {
                stopProgress()
            }
        }
        super.postFinish(id)
    }

    override fun postBefore(id: Long) {
        if (24577L == id) {
            startProgress()
        }
        super.postBefore(id)
    }

    /**
     * Routes replies by request id after the base class has seen them. The photo-batch branch
     * returns early, and every other branch ends at the bottom of the method.
     */
    override fun <Result : Parcelable?> postResult(id: Long?, result: Result) {
        super.postResult(id, result)

        id?.let {
            if(32802L == it) {
                // This count rises before the response is checked, so a batch that comes back
                // empty or with a nonzero code still counts as returned.
                listingPhotosReturnedCount++

                val response = result as JsonResponse
                Logs.D("PCCCC","Returned batch photos count: $listingPhotosReturnedCount of $listingPhotosToReturn")
                if(!response.isEmpty()) {
                    var status: LinkedHashMap<String, Any> = response["status"] as LinkedHashMap<String, Any>
                    // The status code is compared as Any with the Int 0, so it matches only when
                    // the parsed value is an Int.
                    if (status["code"] == 0) {
                        listingPhotosResponse.addAll(response["data"] as ArrayList<LinkedHashMap<String, Any>>)

                        if(listingPhotosReturnedCount == listingPhotosToReturn) {
                            Logs.D("PCCCC","Mounting photos")
                            mountSlideShowImages(listingPhotosResponse)
                        }
                    }
                }
                return
            } else if(20484L == it) {
                // Code 0 uses the returned list, or an empty list when it is null or empty. Code
                // 21 is handled as an empty favorites list, and any other code leaves the current
                // favorites unchanged.
                val response = result as FavoriteListResponse
                val favoriteHomes = arrayListOf<SimpleHome>()

                if (response.status.code == 0) {
                    if (response.data.list != null && !response.data.list.isEmpty()) {
                        favoriteHomes.addAll(response.data.list)
                    }
                    checkSavedHomeChanges(favoriteHomes)
                } else if (response.status.code == 21) {
                    checkSavedHomeChanges(favoriteHomes)
                }

            } else if (20483L == it) {
                val favoriteStatusResponse = result as FavoriteEnableResponse
                if (favoriteStatusResponse.status.code == 0) {
                    reloadFavorites()
                    Utils.showCustomToastMessage(
                        context, R.drawable.ic_circle_done,
                        getString(R.string.removed_from_saved_homes), 0
                    )
                }
            } else if (20481L == it) {
                val favoriteStatusResponse = result as FavoriteAddResponse
                if (favoriteStatusResponse.status.code == 0) {
                    reloadFavorites()
                    Utils.showCustomToastMessage(
                        context, R.drawable.ic_circle_done,
                        getString(R.string.added_to_saved_homes), 0
                    )
                }
            }  else if (24577L == it) {
                // Any lead form dialog still open on a listing page or on the bumper is dismissed,
                // whether the lead succeeded or failed.
                val response = result as HotleadResponse
                val hotLeadResult: HotleadResult = response.data

                val dppLeadFormDialogFragmentOpen = viewPager.adapter as HybridFeedReelsPlayerAdapter
                if (dppLeadFormDialogFragmentOpen.leadFormDialogFragment != null) {
                    dppLeadFormDialogFragmentOpen.leadFormDialogFragment?.dismiss()
                }

                val noDppLeadFormDialogFragmentOpen = viewPager.adapter as HybridFeedReelsPlayerAdapter
                if (noDppLeadFormDialogFragmentOpen.hybridFeedReelsBumperSavedSearchViewHolder != null) {
                    noDppLeadFormDialogFragmentOpen.hybridFeedReelsBumperSavedSearchViewHolder?.leadFormDialogFragment?.dismiss()
                }

                if (response.status.code == 0) {
                    // Analytics errors are caught here, so they cannot stop the success steps
                    // below.
                    try {
                        val mapper1 =
                            AnalyticsEventPropertiesMapper(baseActivity!!)
                                .leadType(HotleadType.HotLeadType_VideoBumper_Android.code)
                                .leadName("HotLeadType_VideoBumper_Android")
                                .useLeadResponse(response)
                                .build()
                        AnalyticsHelper.EventButtonLeadTrack(activity, resources.getString(R.string.track_lead_received), mapper1)
                        val bundle1 = Bundle()
                        bundle1.putString(
                            this@HybridFeedReelsPlayerFragment.resources.getString(R.string.para_lead_state),
                            this@HybridFeedReelsPlayerFragment.resources.getString(R.string.value_received)
                        )
                        FirebaseHelper.EventTrack(
                            this@HybridFeedReelsPlayerFragment.activity,
                            this@HybridFeedReelsPlayerFragment.resources.getString(R.string.event_generate_lead),
                            bundle1
                        )
                    } catch (e: java.lang.Exception) {
                        Utils.printErrorMessage(
                            DppFragment::class.java.name,
                            e
                        )
                    }

                    // The check makes sure the first-submission flag is written only once.
                    if (!JalvivexSession.getInstance(activity).isHotleadFirstSubmitted) {
                        JalvivexSession.getInstance(activity).setIsHotleadFirstSubmitted(true)
                    }

                    // A user the server reports as new is stored as a temporary account, using the
                    // name, phone and email held in the session.
                    if (hotLeadResult.isNewUser) {
                        val fullName = JalvivexSession.getInstance(activity).fullName
                        val phoneNumber = JalvivexSession.getInstance(activity).phoneNumber
                        val loginEmail = JalvivexSession.getInstance(activity).loginEmail
                        AccountActivity.addTemporaryAccount(
                            activity,
                            fullName,
                            phoneNumber,
                            loginEmail,
                            hotLeadResult.userId
                        )
                    }

                    sendHotleadSuccessfully()
                } else {
                    try {
                        val mapper1 =
                            AnalyticsEventPropertiesMapper(baseActivity!!)
                                .leadType(HotleadType.HotLeadType_VideoBumper_Android.code)
                                .leadName("HotLeadType_VideoBumper_Android")
                                .useLeadResponse(response)
                                .error(response.status.msg).build()
                        AnalyticsHelper.EventButtonLeadTrack(activity, resources.getString(R.string.track_lead_failed), mapper1)
                        val bundle1 = Bundle()
                        bundle1.putString(
                            this@HybridFeedReelsPlayerFragment.resources.getString(R.string.para_lead_state),
                            this@HybridFeedReelsPlayerFragment.resources.getString(R.string.value_failed)
                        )
                        FirebaseHelper.EventTrack(
                            this@HybridFeedReelsPlayerFragment.activity,
                            this@HybridFeedReelsPlayerFragment.resources.getString(R.string.event_generate_lead),
                            bundle1
                        )
                    } catch (ignored: java.lang.Exception) {
                    }

                    // After the failure analytics, the server status is shown to the user in an
                    // error alert.
                    AlertUtils.AlertError(activity, response.status)
                }
            }
        }

    }

    /**
     * The listing at index 0 fills the DppObject; if that entry is not a listing, the object keeps
     * its defaults and no confirmation event is sent. Next comes the veteran form when enabled,
     * otherwise the sell-lead form for non-rentals when enabled, otherwise a rental or buyer
     * thank-you screen.
     */
    fun sendHotleadSuccessfully() {
        val bundle = Bundle()
        bundle.putString(
            resources.getString(R.string.para_lead_state),
            resources.getString(R.string.value_confirmed)
        )

        val dppObject = DppObject()
        if(itemsToShow.size > 0 && itemsToShow[0] is SimpleHome) {
            (itemsToShow[0] as SimpleHome?)?.let {
                dppObject.initSimpleHome(it)
                FirebaseHelper.mergeDppToBundle(requireActivity(), bundle, dppObject)
                FirebaseHelper.EventTrack(activity, resources.getString(R.string.event_generate_lead), bundle)
            }
        }

        if (JalvivexSession.getInstance(requireActivity()).isCheckboxVeteranLeadEnabled) {
            val veteransFormDialogFragment = VeteransFormDialogFragment.newInstance(dppObject)
            veteransFormDialogFragment.show(childFragmentManager, null)
        } else if (JalvivexSession.getInstance(activity).isShowSellHotleadForm
            && !dppObject.isRentals
            && !JalvivexSession.getInstance(requireActivity()).isCheckboxVeteranLeadEnabled){

            Utils.isSellHotLeadSubmittedFromDidntFind = true

            val sellHotLeadFragment = SellHotLeadFragment.newInstance(HotleadType.PostLeadFormAlsoSelling_Android, dppObject)
            baseActivity.PushFragment(sellHotLeadFragment, null)
        } else {
            val fragment: JalvivexFragment = if (dppObject.isRentals) {
                RentalThanksFragment.Instance(dppObject)!!
            } else {
                HotLeadThankYouFragment.newInstance(
                    "buyer",
                    dppObject
                )
            }

            baseActivity.PushFragment(fragment, HotLeadThankYouFragment::class.java.name)
        }
    }

    /**
     * Compares id sets, so a change in order or a duplicate entry does not count: old [1, 2]
     * against new [2, 1] leaves the adapter alone, while new [1] updates it. Errors from the
     * adapter are ignored.
     */
    private fun checkSavedHomeChanges(newHomes: ArrayList<SimpleHome>) {
        val oldHomeIds = favoriteHomes.map { it.id }.toSet()
        val newHomeIds = newHomes.map { it.id }.toSet()

        if (oldHomeIds != newHomeIds) {
            // Lists are different, update the adapter
            favoriteHomes = newHomes
            try {
                val playerAdapter = viewPager.adapter as HybridFeedReelsPlayerAdapter
                playerAdapter.updateFavorites(favoriteHomes)
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Loads each listing's highest-quality photo into Picasso's cache. A listing is skipped when
     * its tnImgPath is empty or ends in svg, even though a different URL is the one fetched.
     */
    fun preloadImages() {
        for (item in itemsToShow) {
            if (item is SimpleHome) {
                val listInfo = item as SimpleHome
                if (listInfo.tnImgPath != null && listInfo.tnImgPath.isNotEmpty()
                    && listInfo.tnImgPath.endsWith("svg") != true) {
                    Picasso.get()
                        .load(Utils.convertUrlScheme(listInfo.highestQualityPhoto))
                        .fetch() // Preload the image into memory cache
                }
            }
        }
    }

    /**
     * Reads viewPager, so it must run after onCreateView. The subtitle counts from 1 over all
     * pages, including the bumper: at index 2 of 11 items it reads 3 of 11.
     */
    fun fireNavigationEvent(isUserAction: Boolean, label: String) {
        val index = viewPager.currentItem

        val eventName = resources.getString(R.string.event_reels_navigation_changed)
        val bundle = Bundle()

        bundle.putBoolean(getResources().getString(R.string.para_isUserAction), isUserAction)
        bundle.putString(getResources().getString(R.string.para_label), label)
        bundle.putInt(getResources().getString(R.string.para_currentIndex), index)
        bundle.putString(getResources().getString(R.string.para_title), reelsTitle)
        bundle.putString(getResources().getString(R.string.para_subTitle), (index + 1).toString() + " of " + itemsToShow.size)
        bundle.putInt(getResources().getString(R.string.para_listingCount), itemsToShow.size)
        FirebaseHelper.EventTrack(activity, eventName, bundle)
    }

    /**
     * Dragging works only on page 0. Each move measures the raw Y against lastY, and steps of 40
     * px or more are not applied, so the first move of a gesture, measured from an old lastY, does
     * nothing. For example, lastY 500 and rawY 512 give a step of 12 that moves the view down 12
     * px. When the view is at rest and the step is not applied, returning false lets the pager
     * scroll.
     */
    private fun onSwipeDown(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                // Drag the first page down while the pager itself is not scrolling
                if(viewPager.currentItem == 0) {
                    deltaY = (event.rawY.roundToInt() - lastY).toFloat()
                    if(abs(deltaY) < 40) {
                        if((deltaY > 0 || (deltaY < 0 && rootView?.translationY!! > 0)) && !isPageScrolling) {
                            rootView?.translationY = rootView?.translationY!! + deltaY
                        } else if (rootView?.translationY!! == 0.0f) {
                            return false
                        }
                    }
                    lastY = event.rawY.roundToInt().toFloat()
                    return true
                }
            }
            MotionEvent.ACTION_UP -> {
                v.performClick()
                if(viewPager.currentItem == 0) {

                    // Letting go after pulling past 400 px closes the player; a shorter pull snaps
                    // back to 0 with no animation.
                    if (rootView?.translationY!! > 400.0f) {
                        fireNavigationEvent(true, "Closed")
                        animateFragmentOut()
                        return true
                    } else {
                        rootView?.translationY = 0.0f
                    }

                }
            }
        }

        return false
    }

    /**
     * Slides the root view down by its own height over 300 ms and keeps it there with fillAfter.
     * When the animation ends, the fragment is removed if the activity is still available.
     */
    fun animateFragmentOut() {
        val slideDown = TranslateAnimation(
            Animation.ABSOLUTE,
            0f, Animation.ABSOLUTE,
            0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 1f
        )
        slideDown.duration = 300
        slideDown.fillAfter = true

        slideDown.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                // Remove the fragment after the animation ends
                if (baseActivity != null) {
                    baseActivity.supportFragmentManager.beginTransaction()
                        .remove(this@HybridFeedReelsPlayerFragment)
                        .commit()
                }
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })

        // Start the animation on the root view of this fragment
        rootView?.startAnimation(slideDown)
    }

    /**
     * Rebuilds all five navigation icons on each call. Search and Updates get the highlight color
     * when their title matches the selected tab's title, while Heart, User and Home always get the
     * plain color.
     */
    fun changeNavigationIconsTheme(switchDark: Boolean) {
        val faSearch = FontDrawable(baseActivity, R.string.fa_search, false, false)
        val faHeart = FontDrawable(baseActivity, R.string.fa_heart, false, false)
        val faUser = FontDrawable(baseActivity, R.string.fa_user, false, false)
        val faHome = FontDrawable(baseActivity, R.string.fa_home, false, false)
        val faBell = FontDrawable(baseActivity, R.string.fa_bell, false, false)

        val bottomNavigationView = baseActivity.bottomNavigationView
        val selectedItem = bottomNavigationView.menu.findItem(bottomNavigationView.selectedItemId)

        if (selectedItem.title == "Updates") {
            faBell.setTextColor(
                ContextCompat.getColor(
                    baseActivity, if (switchDark) {
                        R.color.color_c8f6eb
                    } else R.color.color_primary_color
                )
            )
        } else {
            faBell.setTextColor(
                ContextCompat.getColor(
                    baseActivity, if (switchDark) {
                        R.color.color_white
                    } else R.color.color_m_light_gray
                )
            )
        }

        if (selectedItem.title == "Search") {
            faSearch.setTextColor(
                ContextCompat.getColor(
                    baseActivity, if (switchDark) {
                        R.color.color_c8f6eb
                    } else R.color.color_primary_color
                )
            )
        } else {
            faSearch.setTextColor(
                ContextCompat.getColor(
                    baseActivity, if (switchDark) {
                        R.color.color_white
                    } else R.color.color_m_light_gray
                )
            )
        }

        faHeart.setTextColor(
            ContextCompat.getColor(
                baseActivity, if (switchDark) {
                    R.color.color_white
                } else R.color.color_m_light_gray
            )
        )

        faUser.setTextColor(ContextCompat.getColor(baseActivity, if (switchDark) { R.color.color_white } else R.color.color_m_light_gray))
        faHome.setTextColor(ContextCompat.getColor(baseActivity, if (switchDark) { R.color.color_white } else R.color.color_m_light_gray))

        val menu = baseActivity.bottomNavigationView.menu
        // Menu positions come from integer resources, so each icon reaches the right item only if
        // those values match the menu's order.
        menu.getItem(resources.getInteger(R.integer.index_nav_phone_feed)).icon = faBell
        menu.getItem(resources.getInteger(R.integer.index_nav_phone_home)).icon = faHome
        menu.getItem(resources.getInteger(R.integer.index_nav_phone_search)).icon = faSearch
        menu.getItem(resources.getInteger(R.integer.index_nav_phone_more)).icon = faUser
        menu.getItem(resources.getInteger(R.integer.index_nav_phone_favorites)).icon = faHeart
    }
}
