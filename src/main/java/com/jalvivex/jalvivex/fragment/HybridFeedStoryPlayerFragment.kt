/*
 * Plays one category of home stories full screen: a preview card with animated counts, then one
 * card per listing, each timed at 12 seconds by a StoriesProgressView. At creation the fragment
 * builds itemsToShow from the list that matches currentStoryType. It then asks the server for
 * categorized photos and picks a start index from the viewed cache that the session keeps for each
 * type. When the photo reply reaches postResult, each listing gets up to four photos, and
 * setupSlideShow cycles them through the hero image. The progress view's onNext, onPrev and
 * onComplete callbacks either move currentIndex and redraw, or swap this fragment for a new
 * instance of the neighbouring story type. Instances must come from newInstance, because only it
 * sets the lateinit fields that onCreate reads.
 */
package com.jalvivex.jalvivex.fragment

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.os.bundleOf
import androidx.core.text.bold
import androidx.fragment.app.setFragmentResult
import com.flaviofaria.kenburnsview.KenBurnsView
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.common.FixedSizeList
import com.jalvivex.jalvivex.common.MapUtil
import com.jalvivex.jalvivex.common.JalvivexSession
import com.jalvivex.jalvivex.common.StatusBarUtil
import com.jalvivex.jalvivex.common.Utils
import com.jalvivex.jalvivex.common.Utils.convertUrlScheme
import com.jalvivex.jalvivex.enumType.SearchActivityType
import com.jalvivex.jalvivex.models.HomeInfos
import com.jalvivex.jalvivex.models.LiveUpDateInfo
import com.jalvivex.jalvivex.models.SimpleHome
import com.jalvivex.jalvivex.request.HomePhotosRequest
import com.jalvivex.jalvivex.response.DataItem
import com.jalvivex.jalvivex.response.JsonResponse
import com.jalvivex.jalvivex.widget.FirebaseHelper
import com.jalvivex.jalvivex.widget.StoryTransitionGenerator
import com.jalvivex.jalvivex.widget.fadeintextview.FadeInTextView
import com.jalvivex.jalvivex.widget.fadeintextview.FadeInTextViewListener
import com.jalvivex.jalvivex.widget.storiesprogressview.StoriesProgressView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import jp.wasabeef.picasso.transformations.BlurTransformation
import jp.wasabeef.picasso.transformations.CropCircleTransformation
import java.text.NumberFormat
import java.util.Locale
import will.android.library.Logs
import will.android.library.view.ActivityCampt

class HybridFeedStoryPlayerFragment : JalvivexFragment(), IFragmentBack,
    StoriesProgressView.StoriesListener {
    /**
     * True when this instance was opened by stepping back from the following story type.
     * calculateStartPosition then starts at the last item instead of the preview card.
     */
    private var isMovingBack = false
    /**
     * Chooses which item list feeds itemsToShow and which header and preview text
     * fillCommonDataByStoryType writes. It must be an entry of storyTypes, because neighbours are
     * found by its index there.
     */
    private lateinit var currentStoryType: StoryType
    /**
     * Ordered chain of story types. onComplete opens the next entry, onPrev opens the previous
     * one, and the first and last entries end the chain.
     */
    private lateinit var storyTypes: List<StoryType>
    /**
     * Nullable and read only by the MY_HOME branch, for the street view avatar and the address
     * subtitle.
     */
    private var claimedHome: DataItem? = null
    /**
     * Listings for the MY_HOME story; the size of this list is also the count shown on that
     * preview card.
     */
    private lateinit var claimedHomeStoryItems: List<SimpleHome>
    /**
     * Header subtitle for the first saved search story, also embedded in its preview sentence.
     */
    private var savedSearch1StoryTitle = "";
    /**
     * Listings for the first saved search; the last entry supplies the circular avatar.
     */
    private lateinit var savedSearch1StoryItems: List<SimpleHome>
    /**
     * Counts for the first saved search; its homeNewCount, not the list size, is the number on the
     * preview card.
     */
    private lateinit var savedSearch1Insights: LiveUpDateInfo
    /**
     * Same roles as the first saved search fields, for the second saved search.
     */
    private var savedSearch2StoryTitle = "";
    private lateinit var savedSearch2StoryItems: List<SimpleHome>
    private lateinit var savedSearch2Insights: LiveUpDateInfo
    /**
     * Same roles as the first saved search fields, for the third saved search.
     */
    private var savedSearch3StoryTitle = "";
    private lateinit var savedSearch3StoryItems: List<SimpleHome>
    private lateinit var savedSearch3Insights: LiveUpDateInfo
    /**
     * Listings for the OPEN_HOUSES story; the size is shown on the preview card and the last entry
     * gives the avatar.
     */
    private lateinit var openHousesStoryItems: List<SimpleHome>
    /**
     * Listings for the PRICE_DROPS story; the size is shown on the preview card and the last entry
     * gives the avatar.
     */
    private lateinit var priceDropsStoryItems: List<SimpleHome>
    /**
     * Listings for the FAVORITES story; the size is shown on the preview card and the last entry
     * gives the avatar.
     */
    private lateinit var favoritesStoryItems: List<SimpleHome>

    // Common components
    private var rootView: View? = null
    /**
     * Playback sequence. Index 0 is the "preview" string marker and the remaining entries are
     * SimpleHome listings, so the segment count is the number of listings plus one. fillCardData
     * picks the card type by checking each element's class.
     */
    private var itemsToShow: MutableList<Any> = ArrayList()
    /**
     * Position in itemsToShow of the card on screen. calculateStartPosition, onNext and onPrev
     * change it, and it is passed to startStories whenever the progress bar is set up.
     */
    private var currentIndex: Int = 0
    /**
     * propertyIds of listings shown while this instance lives. A revisited card is added again.
     * The list is merged into viewedStoriesCache when the view is destroyed.
     */
    private var currentViewedItems: ArrayList<String> = ArrayList()
    private lateinit var blurTransformation: BlurTransformation
    /**
     * When true, the hero image shrinks to a band 40% of the screen height and a blurred copy of
     * the current photo fills the background behind it.
     */
    private var useAlternativeRender = false
    /**
     * Read once in onCreate. screenHeight is the target height for every hero photo; those loads
     * pass width 0 so Picasso keeps the aspect ratio.
     */
    private var screenHeight = 0
    private var screenWidth = 0
    /**
     * Maps a listing id to at most four photo URLs taken from the photos reply. It stays empty
     * until that reply arrives, and until then setupSlideShow falls back to the listing's single
     * photo.
     */
    private var propertyPhotosToSlideShow: LinkedHashMap<String, Array<String>> = LinkedHashMap()
    /**
     * Loaded from the session for currentStoryType in calculateStartPosition and written back by
     * updateViewedCache. Its items decide which listing playback opens on.
     */
    private lateinit var viewedStoriesCache: FixedSizeList<String>
    /**
     * Finger y at ACTION_DOWN and the drag distance since then; swipeDownListener uses them to
     * follow and judge a swipe down.
     */
    private var initialY: Float = 0.0f
    private var deltaY: Float = 0.0f
    /**
     * Set when the player is closing, by the close button or at the end of the exit animation.
     * onDestroyView then restores navigation and posts "reloadStoryCircles". A detach for a story
     * type change leaves it false, so those steps are skipped.
     */
    private var isDismissing = false
    /**
     * Set when View Details opens a listing page. onResume rebuilds and pauses the bar while it is
     * true, and the next tap on the skip area only resumes playback.
     */
    private var isPaused = false
    /**
     * Sort order for photo tags in mountSlideShowImages: Exterior ranks 0, Kitchen 1, Living 2 and
     * Dining 3. Any other tag ranks after all of them.
     */
    private val photoCategoryPriority = arrayOf("Exterior", "Kitchen", "Living", "Dining")
    /**
     * Holds the delayed photo swaps. It is cleared on every card change and in onDestroyView, so a
     * late swap cannot land on another listing's hero image.
     */
    private val slideShowHandler = Handler()


    // Story Player UI Elements
    private lateinit var previewFooterContainer: LinearLayout
    private lateinit var previewSparkleText: TextView
    /**
     * Three preview lines revealed in turn; each line's finish listener, set in fillPreviewCard,
     * starts the next one.
     */
    private lateinit var previewTextLine1: FadeInTextView
    private lateinit var previewTextLine2: FadeInTextView
    private lateinit var previewTextLine3: FadeInTextView
    private lateinit var previewTextFooter: TextView
    private lateinit var previewSparkleContainer: LinearLayout
    private lateinit var fullContainer: RelativeLayout

    /**
     * KenBurnsView whose transition generator is set to 12000 ms in onCreateView, matching the
     * story duration, so one pan spans one card.
     */
    lateinit var heroImage: KenBurnsView
    private lateinit var alternativeBackgroundImage: ImageView
    /**
     * Left tap area that steps back; it shares the swipe and long-press listeners with
     * skipTouchArea.
     */
    private lateinit var backTouchArea: View
    private lateinit var skipTouchArea: View
    /**
     * Times each card and reports onNext, onPrev and onComplete back to this fragment, which is
     * its listener.
     */
    private lateinit var storiesProgressView: StoriesProgressView
    private lateinit var profileImage: ImageView
    private lateinit var storyTitle: TextView
    private lateinit var storySubTitle: TextView
    /**
     * Opens the listing page for the current card; its click listener is replaced for each listing
     * in fillCardDataHome.
     */
    private lateinit var btnViewDetails: CardView
    private lateinit var btnViewDetailsImage: ImageView
    private lateinit var btnClose: ImageView

    private lateinit var previewStoryContainer: RelativeLayout
    /**
     * Holds the listing UI, and is hidden while the preview card shows; storyDetails inside it
     * fades out and in between listings.
     */
    private lateinit var storyDetailsContainer: LinearLayout
    private lateinit var storyDetails: LinearLayout

    // Property Details
    private lateinit var propertyStatusTag: TextView
    private lateinit var priceChangedTag: LinearLayout
    private lateinit var priceChangedIcon: ImageView
    private lateinit var priceChangedText: TextView
    private lateinit var openHouseTag: TextView
    private lateinit var propertyPrice: TextView
    private lateinit var propertyOldPrice: TextView
    private lateinit var propertyBeds: TextView
    private lateinit var propertyBaths: TextView
    private lateinit var propertySize: TextView
    private lateinit var propertyAddress: TextView


    /**
     * Set by the tap handlers after they log a user event, so the progress callback that follows
     * does not log the same move again as automatic. onNext and onPrev clear it.
     */
    private var tappedNextOrPrev = false

    /**
     * Press start time and a 500 ms threshold. An ACTION_UP more than 500 ms after the press
     * returns true and consumes the release, so a long hold on a tap area does not also count as a
     * tap.
     */
    private var pressTime = 0L
    private var limit = 500L


    /**
     * Drags the whole root view down to follow the finger, but never up. ACTION_DOWN returns false
     * so the view still sees the press for its click and long-click handling. For example, a press
     * at y 300 moved to y 550 gives deltaY 250; that is over 200, so release closes the player,
     * while a smaller drag snaps back and resumes.
     */
    private val swipeDownListener = View.OnTouchListener { v, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                pressTime = System.currentTimeMillis()
                initialY = event.y
                return@OnTouchListener false
            }

            MotionEvent.ACTION_MOVE -> {
                deltaY = event.y - initialY
                if (deltaY > 0) {
                    rootView?.translationY = deltaY
                }
            }

            MotionEvent.ACTION_UP -> {
                if (deltaY > 200) {
                    fireNavigationEvent(true, "Closed")
                    animateFragmentOut()
                } else {
                    // Return fragment to original position
                    rootView?.translationY = 0f
                    storiesProgressView.resume()
                }

                val now = System.currentTimeMillis()
                return@OnTouchListener limit < now - pressTime
            }
        }
        false
    }

    /**
     * Holding either tap area pauses the bar and logs "Paused"; returning true marks the long
     * click handled. On release, the snap-back branch of swipeDownListener resumes the bar.
     */
    private val longTouchListener = View.OnLongClickListener {
        storiesProgressView.pause()
        fireNavigationEvent(true, "Paused")
        true
    }

    /**
     * The order matters: getItemsToShow must fill itemsToShow before requestSlideShowImages and
     * calculateStartPosition read it. The image prefetch is pushed 50 ms later so it does not run
     * inside creation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Reused by loadBackgroundImage for every blurred background load.
        blurTransformation = BlurTransformation(baseActivity)
        screenHeight = resources.displayMetrics.heightPixels
        screenWidth = resources.displayMetrics.widthPixels

        baseActivity.hideNavigation()

        getItemsToShow()

        requestSlideShowImages()
        calculateStartPosition()
        Handler().postDelayed({
            preloadImages()
        }, 50)
    }

    /**
     * Saves the listings shown into the viewed cache and cancels pending photo swaps. This runs on
     * close and also when this instance is detached for another story type.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        updateViewedCache()
        slideShowHandler.removeCallbacksAndMessages(null)

        // Only a real close restores navigation and asks the caller to reload its story circles;
        // moving to a neighbouring type skips this.
        if (isDismissing) {
            baseActivity.showNavigation()
            setFragmentResult("reloadStoryCircles", bundleOf())
        }
    }

    /**
     * Coming back from the listing page opened by View Details, isPaused is true, so the bar is
     * set up again at currentIndex and paused after 200 ms. The card stays frozen until the skip
     * area is tapped.
     */
    override fun onResume() {
        super.onResume()

        baseActivity.hideNavigation()
        if (this.isPaused) {
            storiesProgressView.setStoriesCount(itemsToShow.size)
            storiesProgressView.setStoryDuration(12000L)
            storiesProgressView.setStoriesListener(this)
            storiesProgressView.startStories(currentIndex)
            Handler().postDelayed({
                storiesProgressView.pause()
            }, 200)
        }
    }

    /**
     * Calls fetch() on every slideshow URL, which warms Picasso's cache without a target, so
     * delayed swaps in setupSlideShow show without waiting on the network.
     */
    private fun preloadSlideShowImages() {
        propertyPhotosToSlideShow.forEach {
            for (url in it.value) {
                Picasso.get().load(convertUrlScheme(url)).fetch()
            }
        }
    }

    /**
     * The inflated rootView is kept. When the view is created again, for example after the listing
     * page is popped, the same views and listeners are returned, and every lateinit view is
     * assigned only inside this block.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.hybridfeed_story_player, container, false)

            StatusBarUtil.setTranslucent(activity, 0, rootView?.findViewById(R.id.story_header))

            fullContainer = rootView!!.findViewById(R.id.full_container)

            heroImage = rootView!!.findViewById(R.id.main_image)
            alternativeBackgroundImage = rootView!!.findViewById(R.id.alternative_background_image)

            backTouchArea = rootView!!.findViewById(R.id.reverse)
            // Clears the pause flag without calling resume, marks the move as a user tap so onPrev
            // does not log it again, then steps the bar back.
            backTouchArea.setOnClickListener {
                if (isPaused) {
                    isPaused = false
                }
                tappedNextOrPrev = true
                fireNavigationEvent(true, "Previous")
                storiesProgressView.reverse()
            }

            backTouchArea.setOnTouchListener(swipeDownListener)
            backTouchArea.setOnLongClickListener(longTouchListener)
            backTouchArea.isLongClickable = true

            skipTouchArea = rootView!!.findViewById(R.id.skip)
            // After View Details, the first tap only resumes the current card. Otherwise it logs a
            // user "Next" and skips ahead, and onNext then redraws.
            skipTouchArea.setOnClickListener {
                if (isPaused) {
                    isPaused = false
                    storiesProgressView.resume()
                } else {
                    tappedNextOrPrev = true
                    fireNavigationEvent(true, "Next")
                    storiesProgressView.skip()
                }
            }

            skipTouchArea.setOnTouchListener(swipeDownListener)
            skipTouchArea.setOnLongClickListener(longTouchListener)
            skipTouchArea.isLongClickable = true

            storiesProgressView = rootView!!.findViewById(R.id.stories)

            profileImage = rootView!!.findViewById(R.id.profile_image)
            storyTitle = rootView!!.findViewById(R.id.story_title)
            storySubTitle = rootView!!.findViewById(R.id.story_subtitle)
            storySubTitle.visibility = View.VISIBLE
            btnViewDetails = rootView!!.findViewById(R.id.btn_view_details)
            btnViewDetailsImage = rootView!!.findViewById(R.id.btn_view_details_image)

            btnClose = rootView!!.findViewById(R.id.btn_dismiss)
            // isDismissing is set before the back press so that onDestroyView restores navigation
            // and posts the reload result.
            btnClose.setOnClickListener {
                fireNavigationEvent(true, "Closed")
                isDismissing = true
                baseActivity.onBackPressed()
            }

            storyDetailsContainer = rootView!!.findViewById(R.id.story_details_container)

            // Preview elements
            previewStoryContainer = rootView!!.findViewById(R.id.preview_story_container)
            previewSparkleContainer = rootView!!.findViewById(R.id.preview_sparkle_container)
            previewFooterContainer = rootView!!.findViewById(R.id.preview_footer_container)

            previewSparkleText = rootView!!.findViewById(R.id.preview_sparkle_text)
            previewTextLine1 = rootView!!.findViewById(R.id.preview_text_line_1)
            previewTextLine2 = rootView!!.findViewById(R.id.preview_text_line_2)
            previewTextLine3 = rootView!!.findViewById(R.id.preview_text_line_3)
            previewTextFooter = rootView!!.findViewById(R.id.preview_text_footer)

            // Property Details
            storyDetails = rootView!!.findViewById(R.id.story_details)
            // Kept invisible until fillPropertyDetails fills it for the first time and sets alpha
            // back to 1.
            storyDetails.alpha = 0f
            propertyStatusTag = rootView!!.findViewById(R.id.property_status_tag)
            priceChangedTag = rootView!!.findViewById(R.id.price_changed_tag)
            priceChangedIcon = rootView!!.findViewById(R.id.price_changed_icon)
            priceChangedText = rootView!!.findViewById(R.id.price_changed_text)
            openHouseTag = rootView!!.findViewById(R.id.open_house_tag)
            propertyPrice = rootView!!.findViewById(R.id.property_price)
            propertyOldPrice = rootView!!.findViewById(R.id.property_old_price)
            propertyBeds = rootView!!.findViewById(R.id.property_beds)
            propertyBaths = rootView!!.findViewById(R.id.property_baths)
            propertySize = rootView!!.findViewById(R.id.property_size)
            propertyAddress = rootView!!.findViewById(R.id.property_address)

            // One segment per item in itemsToShow, 12 seconds each. Playback starts at the index
            // chosen in onCreate, which may already be past the preview card.
            storiesProgressView.setStoriesCount(itemsToShow.size)
            storiesProgressView.setStoryDuration(12000L)
            storiesProgressView.setStoriesListener(this)
            storiesProgressView.startStories(currentIndex)

            // Strength passed to StoryTransitionGenerator for the Ken Burns pan, using the same
            // 12000 ms as the story duration.
            val intensity = 1.3f
            heroImage.setTransitionGenerator(
                StoryTransitionGenerator(
                    12000L,
                    intensity,
                    LinearInterpolator()
                )
            )

        }

        return rootView
    }

    /**
     * Runs after onCreateView: the header and preview text for the story type are written before
     * the card at currentIndex is drawn, and then the "Initial" event is logged.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        fillCommonDataByStoryType()
        fillCardData()
        fireNavigationEvent(true, "Initial")
    }

    /**
     * Logs a story navigation event with the label, index, header texts and item count;
     * isUserAction separates taps from timer moves. It reads storyTitle and storySubTitle, so it
     * must only run after onCreateView has assigned them.
     */
    private fun fireNavigationEvent(isUserAction: Boolean, label: String) {
        FirebaseHelper.EventTrack(
            activity,
            resources.getString(R.string.event_story_navigation_changed),
            Bundle().apply {
                putBoolean(resources.getString(R.string.para_isUserAction), isUserAction)
                putString(resources.getString(R.string.para_label), label)
                putInt(resources.getString(R.string.para_currentIndex), currentIndex)
                putString(resources.getString(R.string.para_title), storyTitle.text.toString())
                putString(
                    resources.getString(R.string.para_subTitle),
                    storySubTitle.text.toString()
                )
                putInt(resources.getString(R.string.para_listingCount), this@HybridFeedStoryPlayerFragment.itemsToShow.size)
            })
    }

    /**
     * Splits the 12 second story evenly over the listing's photos and schedules each swap on
     * slideShowHandler. With 4 photos each lasts 3000 ms: photo 0 loads now, and photos 1, 2 and 3
     * at 3000, 6000 and 9000 ms. When called from mountSlideShowImages with slideShowReady true,
     * photos 0 and 1 are dropped, so photos 2 and 3 still come at 6000 and 9000 ms counted from
     * the reply's arrival.
     */
    private fun setupSlideShow(home: SimpleHome, slideShowReady: Boolean) {
        val photos = propertyPhotosToSlideShow[home.id]
        // With no photo entry yet, the divisor is 1 and the duration is 12000 ms.
        val slideShowDuration = (12000L / (photos?.size ?: 1))
        Logs.D("PCCCC", "New setupSlideShow factor: ${1.3f + ((slideShowDuration / 3000) * 0.1f)}  $slideShowDuration ${photos?.size ?: 1}")

        // Zero or one photo never uses the list; the single-photo path below is taken instead.
        if ((photos?.size ?: 1) > 1) {
            photos?.let {
                for ((index, url) in it.withIndex()) {

                    // Once the photos arrive late, the first two slots are skipped
                    if (slideShowReady && index < 2) continue;

                    val photoDuration = slideShowDuration * index
                    Logs.D("PCCCC", "photo $index duration: $photoDuration")


                    // Only the first photo loads at once; each later one waits photoDuration from
                    // the time of this call.
                    if (index == 0) {
                        try {
                            Picasso.get().load(convertUrlScheme(url)).centerCrop().noPlaceholder()
                                .resize(0, screenHeight).into(heroImage, object : Callback {
                                    override fun onSuccess() {
                                        // Each loaded photo is set to half opacity and faded to
                                        // full over 500 ms, so every swap reads as a soft fade.
                                        heroImage.setAlpha(0.5f)
                                        heroImage.animate().setDuration(500).alpha(1f).start()
                                    }

                                    override fun onError(e: Exception?) {}
                                })

                            // In alternative render mode the blurred background follows each swap,
                            // so it matches the photo in front.
                            if (useAlternativeRender) {
                                loadBackgroundImage(convertUrlScheme(url))
                            }
                        } catch (e: Exception) {
                            Logs.E("SlideShow", "error setting the slideshow picture: ${e.message}")
                        }
                    } else {
                        slideShowHandler.postDelayed({
                            try {
                                Picasso.get().load(convertUrlScheme(url)).centerCrop()
                                    .noPlaceholder().resize(0, screenHeight)
                                    .into(heroImage, object : Callback {
                                        override fun onSuccess() {
                                            heroImage.setAlpha(0.5f)
                                            heroImage.animate().setDuration(500).alpha(1f).start()
                                        }

                                        override fun onError(e: Exception?) {}
                                    })

                                if (useAlternativeRender) {
                                    loadBackgroundImage(convertUrlScheme(url))
                                }
                            } catch (e: Exception) {
                                Logs.E("SlideShow", "error on postdelayed: ${e.message}")
                            }
                        }, photoDuration)
                    }
                }
            }
        } else {
            // On a late call with one photo or none, the image already on screen from the first
            // pass is kept.
            if (slideShowReady == false) {
                Logs.D("PCCCC", "fallback for home ${home.id}")
                fillHighestQualityPhoto(home)
            }
        }
    }

    /**
     * For each listing in the reply, sorts categorizedPhotos by tag rank and keeps the first four
     * URLs under its id. sortedWith is stable, so equal ranks keep reply order: tags Bath,
     * Kitchen, Exterior, Bedroom, Dining rank MAX, 1, 0, MAX, 3 and give Exterior, Kitchen,
     * Dining, Bath. The card on screen then restarts its slideshow with slideShowReady true;
     * nothing restarts if the preview card is showing.
     */
    private fun mountSlideShowImages(data: ArrayList<LinkedHashMap<String, Any>>) {
        data.forEach { item ->
            val categorizedPhotos = item["categorizedPhotos"] as ArrayList<LinkedHashMap<String, Any>>
            val sortedPhotos = categorizedPhotos.sortedWith(compareBy(
                { photoCategoryPriority.indexOf(it["tag"]).let { if (it == -1) Int.MAX_VALUE else it } }
            ))

            Logs.D("PCCCC", "item: ${item["id"]}")
            for (category in sortedPhotos) {
                Logs.D("PCCCC", "category: ${category["tag"]}")
            }

            // Keyed by the reply's "id", which must match SimpleHome.id because setupSlideShow
            // looks photos up by home.id.
            propertyPhotosToSlideShow[item["id"] as String] = sortedPhotos.take(4)
                .map { photo -> photo["url"] as String }.toTypedArray()
        }

        Logs.D("PCCCC", "montou")
        (itemsToShow[currentIndex] as? SimpleHome)?.let {
            setupSlideShow(it, true)
        }
    }

    /**
     * Asks for photos of every listing in itemsToShow. The preview marker maps to null and is
     * dropped, so only SimpleHome ids are sent, and the reply arrives in postResult.
     */
    private fun requestSlideShowImages() {
        taskServer.getHomesPhotos(HomePhotosRequest(
            this.itemsToShow
                .map {
                    when (it) {
                        is SimpleHome -> {
                            it.id
                        }
                        else -> {
                            null
                        }
                    }
                }.filterNotNull()
                .toTypedArray()
            ))
    }

    /**
     * A missing or svg thumbnail path means the default image. Otherwise the high-quality URL
     * loads, and if it fails, fillLowestQualityPhoto retries with the thumbnail.
     */
    private fun fillHighestQualityPhoto(home: SimpleHome) {
        if (home.tnImgPath.isNullOrEmpty() || home.tnImgPath.endsWith("svg")) {
            Picasso.get().load(R.drawable.default_img).into(heroImage)
        } else {
            Picasso.get().load(convertUrlScheme(home.highestQualityPhoto)).centerCrop()
                .noPlaceholder().resize(0, screenHeight).into(heroImage, object : Callback {
                    override fun onSuccess() {
                        heroImage.setAlpha(0.5f)
                        heroImage.animate().setDuration(500).alpha(1f).start()
                    }

                    override fun onError(e: Exception?) {
                        fillLowestQualityPhoto(home)
                    }
                })
        }
    }

    /**
     * Final fallback of the photo chain; it loads the thumbnail with no error handler, so a
     * failure here leaves the hero image as it was.
     */
    fun fillLowestQualityPhoto(home: SimpleHome) {
        if (home.tnImgPath.isNullOrEmpty() || home.tnImgPath.endsWith("svg")) {
            Picasso.get().load(R.drawable.default_img).into(heroImage)
        } else {
            Picasso.get().load(convertUrlScheme(home.tnImgPath)).centerCrop().noPlaceholder()
                .resize(0, screenHeight).into(heroImage)
        }
    }

    /**
     * Index 0 holds the "preview" string and gets the preview card; a SimpleHome gets a listing
     * card. currentIndex must lie within itemsToShow.
     */
    private fun fillCardData() {
        val data = itemsToShow[currentIndex]
        when (data) {
            is SimpleHome -> fillCardDataHome(data)
            else -> fillPreviewCard()
        }
    }

    private fun fillPreviewCard() {
        heroImage.visibility = View.GONE;
        alternativeBackgroundImage.visibility = View.GONE;
        storyDetailsContainer.visibility = View.GONE;
        previewStoryContainer.visibility = View.VISIBLE;

        // All three lines start hidden so each appears only when the line before it finishes.
        previewTextLine1.visibility = View.INVISIBLE;
        previewTextLine2.visibility = View.INVISIBLE;
        previewTextLine3.visibility = View.INVISIBLE;

        previewTextLine1.letterDuration = 60L
        previewTextLine2.letterDuration = 200L
        previewTextLine3.letterDuration = 40L

        previewTextLine1.setListener(object : FadeInTextViewListener {
            override fun onTextStart() {}

            override fun onTextFinish() {
                previewTextLine2.setText(previewTextLine2.text)
                previewTextLine2.visibility = View.VISIBLE
            }
        })

        previewTextLine2.setListener(object : FadeInTextViewListener {
            override fun onTextStart() {}

            override fun onTextFinish() {
                previewTextLine3.setText(previewTextLine3.text)
                previewTextLine3.visibility = View.VISIBLE
            }
        })

        previewTextLine3.setListener(object : FadeInTextViewListener {
            override fun onTextStart() {}

            override fun onTextFinish() {
                // Slide and fade in the footer
                val slide = ObjectAnimator.ofFloat(
                    previewFooterContainer,
                    View.TRANSLATION_X,
                    -1000f,
                    0f
                )

                val fadeIn = ObjectAnimator.ofFloat(
                    previewFooterContainer,
                    View.ALPHA,
                    0f,
                    1f
                )

                val animatorSet = AnimatorSet()
                animatorSet.duration = 1500L
                animatorSet.playTogether(
                    slide,
                    fadeIn,
                )
                animatorSet.start()
            }
        })

        // Resets the sparkle and footer to their hidden start state, so each visit to the preview
        // card replays the reveal from scratch.
        previewSparkleContainer.alpha = 0f
        previewFooterContainer.alpha = 0f
        previewFooterContainer.translationX = -1000f

        // Start the animation Sequence!
        Handler().postDelayed({
            previewTextLine1.visibility = View.VISIBLE
            previewTextLine1.setText(previewTextLine1.text)

            val fadeIn = ObjectAnimator.ofFloat(previewSparkleContainer, View.ALPHA, 0f, 1f)
            fadeIn.duration = 1000L
            fadeIn.start()
        }, 700)
    }

    /**
     * Shows the listing views, records the listing as viewed, and starts its slideshow. It then
     * sets the button thumbnail, applies the render mode and binds View Details to this home.
     * Last, it swaps the details text with a fade.
     */
    private fun fillCardDataHome(home: SimpleHome) {
        previewStoryContainer.visibility = View.GONE
        heroImage.visibility = View.VISIBLE
        alternativeBackgroundImage.visibility = View.VISIBLE;
        storyDetailsContainer.visibility = View.VISIBLE

        // Added on every visit, including repeats; duplicates go through to updateViewedCache.
        currentViewedItems.add(home.propertyId)

        setupSlideShow(home, false)

        if (home.tnImgPath.isNullOrEmpty() || home.tnImgPath.endsWith("svg")) {
            Picasso.get().load(R.drawable.default_img)
                .into(btnViewDetailsImage)
        } else {
            Picasso.get().load(convertUrlScheme(home.tnImgPath)).noPlaceholder().noFade()
                .into(btnViewDetailsImage)
        }

        configureRenderType(home)

        // Pauses the bar and sets isPaused before leaving, so onResume freezes the card on return.
        // Then it logs the listing's fields and pushes the listing page. String fields that fail
        // to parse are logged as 0, for example a closePrice of "N/A" becomes 0.
        btnViewDetails.setOnClickListener {
            isPaused = true
            storiesProgressView.pause()

            val activity = activity
            val eventName = resources.getString(R.string.event_story_view_details_clicked)
            val params = Bundle().apply {
                putString(resources.getString(R.string.para_label), "View Details")
                putInt(resources.getString(R.string.para_currentIndex), currentIndex)
                putString(resources.getString(R.string.para_title), storyTitle.text.toString())
                putString(resources.getString(R.string.para_subTitle), storySubTitle.text.toString())

                putInt(resources.getString(R.string.para_listingCount), this@HybridFeedStoryPlayerFragment.itemsToShow.size)
                putString(resources.getString(R.string.para_listingPropertyType), home.propertyTypeValue)
                putInt(resources.getString(R.string.para_listingListPrice), home.listPrice)
                putInt(resources.getString(R.string.para_listingClosePrice), home.closePrice?.toIntOrNull() ?: 0)
                putInt(resources.getString(R.string.para_listingBeds), home.bedRaw)
                putDouble(resources.getString(R.string.para_listingBaths), home.bath?.toDoubleOrNull() ?: 0.0)
                putString(resources.getString(R.string.para_listingStreet), home.address)
                putString(resources.getString(R.string.para_listingCity), home.city)
                putString(resources.getString(R.string.para_listingState), home.state)
                putInt(resources.getString(R.string.para_listingSqftTotal), home.sqftTotalRaw)
                putInt(resources.getString(R.string.para_listingDaysOnJalvivex), home.daysOnJalvivex?.toIntOrNull() ?: 0)
                putInt(resources.getString(R.string.para_listingDaysOnJalvivexSold), home.soldInDaysLabel?.toIntOrNull() ?: 0)
                putString(resources.getString(R.string.para_listingType), if(home.isSold) "SOLD" else "LISTED")
            }

            FirebaseHelper.EventTrack(activity, eventName, params)

            val fragment = DppFragment.newInstance(
                this.context,
                home.path,
                home.propertyId,
                SearchActivityType.NONE
            )
            baseActivity.PushFragment(fragment, fragment.dppTag)
        }
        fillPropertyDetailsWithFade(home)
    }

    /**
     * With alternative render, the hero becomes a full-width band 40% of the screen high, centred
     * vertically. On a 2000 px tall screen that is 800 px, and a blurred thumbnail at 30% opacity
     * fills the space behind it.
     */
    private fun configureRenderType(home: SimpleHome) {
        if (useAlternativeRender) {
            alternativeBackgroundImage.visibility = View.VISIBLE
            alternativeBackgroundImage.alpha = 0.3f
            val params = RelativeLayout.LayoutParams(screenWidth, (screenHeight * 0.4).toInt())
            params.addRule(RelativeLayout.CENTER_VERTICAL)
            heroImage.layoutParams = params
            loadBackgroundImage(convertUrlScheme(home.tnImgPath))
        } else {
            alternativeBackgroundImage.visibility = View.GONE
        }
    }

    /**
     * An empty or svg URL loads the blurred default image; any other URL loads blurred without a
     * placeholder or fade, so the background changes at once.
     */
    private fun loadBackgroundImage(imageUrl: String) {
        if (imageUrl.isEmpty() || imageUrl.endsWith("svg")) {
            Picasso.get().load(R.drawable.default_img).transform(blurTransformation).into(alternativeBackgroundImage)
        } else {
            Picasso.get().load(convertUrlScheme(imageUrl)).transform(blurTransformation).noPlaceholder().noFade().into(alternativeBackgroundImage)
        }
    }

    /**
     * At index 1, the first listing after the preview, the details are filled and faded in over 1
     * s. On every other listing the old details fade out over 1 s, are refilled in onAnimationEnd
     * and fade back in, so the change takes 2 s and new text never shows at full opacity mid-fade.
     */
    private fun fillPropertyDetailsWithFade(home: SimpleHome) {

        val anim = AlphaAnimation(1.0f, 0.0f)
        anim.duration = 1000
        val fadeInAnimation = AlphaAnimation(0f, 1f)
        fadeInAnimation.duration = 1000

        if (currentIndex == 1) {
            fillPropertyDetails(home)
            storyDetails.startAnimation(fadeInAnimation)
        } else {
            storyDetails.startAnimation(anim)
            anim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationRepeat(animation: Animation) {}

                override fun onAnimationEnd(animation: Animation) {
                    this@HybridFeedStoryPlayerFragment.fillPropertyDetails(home)
                    storyDetails.startAnimation(fadeInAnimation)
                }
            })
        }
    }

    /**
     * Writes the address, price, old price, room and size lines, status tag, price change tag and
     * open house tag for one listing. Every branch sets or hides its view, so nothing from the
     * previous listing is left behind.
     */
    private fun fillPropertyDetails(home: SimpleHome) {
        propertyAddress.text = "📍 ${home.address}, ${home.city}"
        // A price of "$0" is shown as a dash before the zero or N/A check runs.
        propertyPrice.text = Utils.checkZeroOrNAData(baseActivity, if(home.price=="\$0") "—" else home.price)

        // Price change
        if (home.priceChange != null && "0" != home.priceChange) {
            val newPrice = home.priceRaw - home.priceChange.toInt()
            propertyOldPrice.text = Utils.getUnitPriceWithDollar(newPrice.toString())
            propertyOldPrice.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
            propertyOldPrice.visibility = View.VISIBLE
        } else {
            propertyOldPrice.visibility = View.GONE
        }

        // Rentals get "/Mo" appended to the text already set, after any dash or N/A substitution.
        if (home.isRentals) {
            propertyPrice.text = "${propertyPrice.text}/Mo"
        }

        // Land and lots show dashes for beds and baths, and their size in acres: roundofDecimal
        // rounds the value and a US NumberFormat adds grouping, so 1234.5 acres reads with a comma
        // separator.
        if (home.isLandOrLot) {
            propertyBeds.text = "🛏️" + " — Beds"
            propertyBaths.text = "🛁️" + " — Baths"

            propertySize.text = SpannableStringBuilder().apply {
                append("📐 ")
                bold {
                    append(
                        "${NumberFormat.getInstance(Locale.US)
                            .format(Utils.roundofDecimal(home.lotSizeRawAcre.toDouble()))}"
                    )
                }
                append(" Acres")
            }
        } else {
            // Beds, baths and square feet each show the number in bold between an emoji and a unit
            // word, after the zero or N/A check.
            propertyBeds.text = SpannableStringBuilder().apply {
                append("🛏️ ")
                bold {
                    append("${Utils.checkZeroOrNAData(baseActivity, home.bed)}")
                }
                append(" Beds")
            }
            val baths = Utils.checkZeroOrNAData(baseActivity, home.bath)
            propertyBaths.text = SpannableStringBuilder().apply {
                append("🛁️ ")
                bold {
                    append("${Utils.FormatBaths(baths)}")
                }
                append(" Baths")
            }
            val size = Utils.checkZeroOrNAData(baseActivity, home.sqftTotalLabel)
            propertySize.text = SpannableStringBuilder().apply {
                append("📐 ")
                bold {
                    append("$size")
                }
                append(" Sqft")
            }
        }

        // Display status tag
        val displayStatus = HomeInfos.getDisplayStatus(home)
        propertyStatusTag.setBackgroundResource(0);

        // A listing that is new and has an open house hides the tag when its new tag is
        // suppressed.
        if (home.isHidenNewTag && displayStatus === HomeInfos.NEW_AND_OPEN_HOUSE) {
            propertyStatusTag.visibility = View.GONE
        } else {
            propertyStatusTag.visibility = View.VISIBLE;
            propertyStatusTag.setBackgroundResource(R.drawable.card_tag_dark_bg_round_100);
            propertyStatusTag.setTextColor(displayStatus.textColor)

            // A new or open-house listing with a days label gets the new style and the label with
            // runs of spaces collapsed: "  3  days " becomes "3 days".
            if (!TextUtils.isEmpty(home.daysOnJalvivexLabel) && displayStatus === HomeInfos.NEW_AND_OPEN_HOUSE) {
                propertyStatusTag.setBackgroundResource(R.drawable.card_new_tag_bg_round_100)

                // Removing all extra spaces and double spaces
                propertyStatusTag.text = home.daysOnJalvivexLabel.trim { it <= ' ' }.replace(
                    " +".toRegex(),
                    " "
                )
            } else if (displayStatus === HomeInfos.PENDING) {
                propertyStatusTag.text = home.status
            } else if ("OFF_MARKET".equals(home.houseRealStatus, ignoreCase = true)) {
                propertyStatusTag.text = baseActivity.resources.getString(R.string.for_off_market)
            } else if (displayStatus === HomeInfos.SOLD_OR_OFF_MARKET) {
                // Within sold or off-market, removed listings come first, then off market with an
                // optional date, and anything else reads as SOLD with its date.
                if (home.isRemoved) {
                    propertyStatusTag.text = baseActivity.resources.getString(R.string.for_removed)
                } else if (home.isOffMarketNotSold) {
                    if (will.android.library.Utils.isNullOrEmpty(home.soldDateString)) {
                        propertyStatusTag.text = baseActivity.resources.getString(R.string.for_off_market)
                    } else {
                        propertyStatusTag.text = baseActivity.resources.getString(R.string.for_off_market) + " " + home.soldDateString
                    }
                } else {
                    propertyStatusTag.text = "SOLD " + home.soldDateString
                }
            } else if (!TextUtils.isEmpty(home.datalabel)) {
                propertyStatusTag.text = home.datalabel
            } else if (home.isNew && "new".equals(home.label, ignoreCase = true) && !will.android.library.Utils.isNullOrEmpty(
                    home.daysOnJalvivex
                )
            ) {
                propertyStatusTag.setBackgroundResource(R.drawable.card_new_tag_bg_round_100)
                propertyStatusTag.text = home.label + " " + home.daysOnJalvivex
            } else if (!TextUtils.isEmpty(home.labelDisplayName) && "For Sale".equals(
                    home.labelDisplayName,
                    ignoreCase = true
                )
            ) {
                propertyStatusTag.text = home.daysOnJalvivexLabel
                propertyStatusTag.setTextColor(Utils.getColor(context, R.color.color_white))
            } else {
                propertyStatusTag.text = home.daysOnJalvivexLabel
            }
        }

        // Price change tag
        if (home.priceChange != null && "0" != home.priceChange) {
            if (home.priceChange.toInt() > 0) {
                priceChangedIcon.setImageResource(R.drawable.ic_trend_up)
            } else {
                priceChangedIcon.setImageResource(R.drawable.ic_trend_down)
            }
            priceChangedText.text = home.priceChangeFriendlyPrice
            priceChangedTag.visibility = View.VISIBLE
        } else {
            priceChangedTag.visibility = View.GONE
        }

        // Open houses
        if (home.openHouses == null || home.openHouses.size == 0 || home.openHouses[0] == null) {
            openHouseTag.visibility = View.GONE
        } else {
            openHouseTag.text = SearchListViewFragment.getOpenHouseDate(home, context)
            openHouseTag.visibility = View.VISIBLE
        }
        // Both tags are upper-cased after all branches have run, so every text source above ends
        // up in capitals.
        propertyStatusTag.text = propertyStatusTag.text?.toString()?.uppercase()
        openHouseTag.text = openHouseTag.text?.toString()?.uppercase()

        // The first fill reveals the details block that onCreateView left at alpha 0.
        if (storyDetails.alpha == 0f) {
            storyDetails.alpha = 1f;
        }
    }

    /**
     * Sets the avatar, title, subtitle, preview sentences and preview colour for the current story
     * type. The avatar is the last listing's thumbnail, and last() on an empty list throws, which
     * the catch turns into the default image. Counts of one or fewer use singular words, so 0
     * reads "There is 0 new property nearby".
     */
    private fun fillCommonDataByStoryType() {
        when (currentStoryType) {
            StoryType.MY_HOME -> {
                try {
                    // The street view image is requested only when the claimed home says it is
                    // available; any exception while building it falls back to the fixed icon.
                    if (claimedHome?.streetViewAvailable == true) {
                        Picasso.get()
                            .load(MapUtil.getStreetViewImage(context, claimedHome?.streetAddress, claimedHome?.city, claimedHome?.state))
                            .transform(CropCircleTransformation()).into(profileImage)
                    } else {
                        profileImage.setImageResource(R.drawable.ic_my_home_my_neighborhood)
                    }
                } catch (e: Exception) {
                    profileImage.setImageResource(R.drawable.ic_my_home_my_neighborhood)
                }
                storyTitle.text = "My Home"
                storySubTitle.text = "${claimedHome?.streetAddress}, ${claimedHome?.city}, " + claimedHome?.state

                val totalProperties = claimedHomeStoryItems.size;
                previewSparkleText.text = "RESIDENTIAL RUNDOWN";
                previewTextLine1.text = "There ${if (totalProperties <= 1) "is" else "are"}";
                previewTextLine2.text = "$totalProperties";
                previewTextLine3.text = "new ${if (totalProperties <= 1) "property" else "properties"} nearby that recently hit the market.";
                previewTextFooter.text = "See what’s new\nthis week!"
                previewStoryContainer.setBackgroundColor(baseActivity.getColor(R.color.color_forest_green))
            }
            StoryType.SAVED_SEARCH_1 -> {
                try {
                    Picasso.get().load(convertUrlScheme(savedSearch1StoryItems.last().tnImgPath))
                        .transform(CropCircleTransformation()).into(
                            profileImage
                        )
                } catch (e: Exception) {
                    profileImage.setImageResource(R.drawable.default_img)
                }
                storyTitle.text = "Saved Search"
                storySubTitle.text = savedSearch1StoryTitle

                // Saved search counts come from the insights, not from the list, so the preview
                // can show more homes than the story plays.
                val totalProperties = savedSearch1Insights.homeNewCount.toInt();
                previewSparkleText.text = "HOUSING HAPPENINGS";
                previewTextLine1.text = "There ${if (totalProperties <= 1) "is" else "are"} currently";
                previewTextLine2.text = "$totalProperties";
                previewTextLine3.text = "${if (totalProperties <= 1) "property" else "properties"} for sale in your\n$savedSearch1StoryTitle Saved Search.";
                previewTextFooter.text = "Discover what’s new\non the market!"
                previewStoryContainer.setBackgroundColor(baseActivity.getColor(R.color.color_primary_color))
            }
            StoryType.SAVED_SEARCH_2 -> {
                try {
                    Picasso.get().load(convertUrlScheme(savedSearch2StoryItems.last().tnImgPath))
                        .transform(CropCircleTransformation()).into(
                            profileImage
                        )
                } catch (e: Exception) {
                    profileImage.setImageResource(R.drawable.default_img)
                }
                storyTitle.text = "Saved Search"
                storySubTitle.text = savedSearch2StoryTitle

                val totalProperties = savedSearch2Insights.homeNewCount.toInt();
                previewSparkleText.text = "HOUSING HAPPENINGS";
                previewTextLine1.text = "There ${if (totalProperties <= 1) "is" else "are"} currently";
                previewTextLine2.text = "$totalProperties";
                previewTextLine3.text = "${if (totalProperties <= 1) "property" else "properties"} for sale in your\n$savedSearch2StoryTitle Saved Search.";
                previewTextFooter.text = "Discover what’s new\non the market!"
                previewStoryContainer.setBackgroundColor(baseActivity.getColor(R.color.color_primary_color))
            }
            StoryType.SAVED_SEARCH_3 -> {
                try {
                    Picasso.get().load(convertUrlScheme(savedSearch3StoryItems.last().tnImgPath))
                        .transform(CropCircleTransformation()).into(
                            profileImage
                        )
                } catch (e: Exception) {
                    profileImage.setImageResource(R.drawable.default_img)
                }
                storyTitle.text = "Saved Search"
                storySubTitle.text = savedSearch3StoryTitle

                val totalProperties = savedSearch3Insights.homeNewCount.toInt();
                previewSparkleText.text = "HOUSING HAPPENINGS";
                previewTextLine1.text = "There ${if (totalProperties <= 1) "is" else "are"} currently";
                previewTextLine2.text = "$totalProperties";
                previewTextLine3.text = "${if (totalProperties <= 1) "property" else "properties"} for sale in your\n$savedSearch3StoryTitle Saved Search.";
                previewTextFooter.text = "Discover what’s new\non the market!"
                previewStoryContainer.setBackgroundColor(baseActivity.getColor(R.color.color_primary_color))
            }
            StoryType.OPEN_HOUSES -> {
                try {
                    Picasso.get().load(convertUrlScheme(openHousesStoryItems.last().tnImgPath))
                        .transform(CropCircleTransformation()).into(
                            profileImage
                        )
                } catch (e: Exception) {
                    profileImage.setImageResource(R.drawable.default_img)
                }
                storyTitle.text = "Open Houses"
                storySubTitle.text = "Based on your saved search locations"

                val totalProperties = openHousesStoryItems.size;
                previewSparkleText.text = "UPCOMING OPEN HOUSES";
                previewTextLine1.text = "There ${if (totalProperties <= 1) "is" else "are"} currently";
                previewTextLine2.text = "$totalProperties";
                // This branch tests totalProperties greater than 1 for the plural, which gives the
                // same words as the one-or-fewer tests in the branches above.
                previewTextLine3.text = "open ${if (totalProperties > 1) "houses" else "house"} that fit your saved search criteria.";
                previewTextFooter.text = "Explore upcoming open houses in the next week!"
                previewStoryContainer.setBackgroundColor(baseActivity.getColor(R.color.color_forest_green))
            }
            StoryType.PRICE_DROPS -> {
                try {
                    Picasso.get().load(convertUrlScheme(priceDropsStoryItems.last().tnImgPath))
                        .transform(CropCircleTransformation()).into(
                            profileImage
                        )
                } catch (e: Exception) {
                    profileImage.setImageResource(R.drawable.default_img)
                }
                storyTitle.text = "Price Drops"
                storySubTitle.text = "Based on your saved search locations"

                val totalProperties = priceDropsStoryItems.size;
                previewSparkleText.text = "PRICE PLUNGES";
                previewTextLine1.text = "There have been";
                previewTextLine2.text = "$totalProperties";
                previewTextLine3.text = "price ${if (totalProperties > 1) "drops" else "drop"} across all your saved searches.";
                previewTextFooter.text = "See what’s dropped in price this week!"
                previewStoryContainer.setBackgroundColor(baseActivity.getColor(R.color.color_primary_color))
            }
            StoryType.FAVORITES -> {
                try {
                    Picasso.get().load(convertUrlScheme(favoritesStoryItems.last().tnImgPath))
                        .transform(CropCircleTransformation()).into(
                            profileImage
                        )
                } catch (e: Exception) {
                    profileImage.setImageResource(R.drawable.default_img)
                }
                storyTitle.text = "Favorite Homes"
                // Favourites have no subtitle, so its view is hidden rather than filled.
                storySubTitle.visibility = View.GONE

                val totalProperties = favoritesStoryItems.size;
                previewSparkleText.text = "FAVORITE HOMES REPORT";
                previewTextLine1.text = "You currently have";
                previewTextLine2.text = "$totalProperties";
                previewTextLine3.text = "favorited ${if (totalProperties <= 1) "property" else "properties"} recently updated.";
                previewTextFooter.text = "Check out what’s changed this week!"
                previewStoryContainer.setBackgroundColor(baseActivity.getColor(R.color.color_forest_green))
            }
        }
    }

    /**
     * Warms Picasso's cache with the high-quality photo of every listing that has a usable
     * thumbnail path. Listings with a missing or svg path use the bundled default image, so
     * nothing is fetched for them.
     */
    private fun preloadImages() {
        itemsToShow.forEach {
            when (it) {
                is SimpleHome -> {
                    if (it.tnImgPath.isNullOrEmpty() || it.tnImgPath.endsWith("svg")) {
                        // Do nothing
                    } else {
                        Picasso.get().load(convertUrlScheme(it.highestQualityPhoto)).fetch()
                    }
                }
                else -> {
                    // Do nothing
                }
            }
        }
    }

    /**
     * Called by the progress bar when it moves to the next segment, either on its own or after a
     * skip. It logs only timer moves, then cancels the old slideshow before drawing the new card
     * so that no delayed swap lands on it.
     */
    override fun onNext() {
        if (!tappedNextOrPrev) {
            fireNavigationEvent(false, "Next")
        }
        tappedNextOrPrev = false
        currentIndex++
        slideShowHandler.removeCallbacksAndMessages(null)
        fillCardData();
    }

    /**
     * Within a story it steps back one card. At index 0 of any type but the first, it opens the
     * previous type with isMovingBack true so that story begins at its last listing, then detaches
     * this one. At index 0 of the first type only the flag reset happens.
     */
    override fun onPrev() {
        if (!tappedNextOrPrev) {
            fireNavigationEvent(false, "Previous")
        }
        tappedNextOrPrev = false
        if (currentIndex > 0) {
            --currentIndex
            slideShowHandler.removeCallbacksAndMessages(null)
            fillCardData()
        } else if (!isFirstStoryType()) {
            // If current story type index > 0 then we should go the previous story type
            this.isMovingBack = true;
            // The new fragment gets this instance's lists and flags, so every story type in the
            // chain shares the same data.
            baseActivity.supportFragmentManager.beginTransaction()
                .add(
                    ActivityCampt.MAIN_CONTENT_HOLDER_ID, newInstance(
                        this.isMovingBack,
                        storyTypes[storyTypes.indexOf(currentStoryType) - 1],
                        storyTypes,
                        claimedHome,
                        claimedHomeStoryItems,
                        savedSearch1StoryTitle,
                        savedSearch1StoryItems,
                        savedSearch1Insights,
                        savedSearch2StoryTitle,
                        savedSearch2StoryItems,
                        savedSearch2Insights,
                        savedSearch3StoryTitle,
                        savedSearch3StoryItems,
                        savedSearch3Insights,
                        openHousesStoryItems,
                        priceDropsStoryItems,
                        favoritesStoryItems,
                        useAlternativeRender
                    )
                )
                .detach(this)
                .commit()
        }
    }

    /**
     * Called after the last segment. It opens the next story type in the same container and
     * detaches this one; after the last type it logs "Closed" and plays the exit animation.
     */
    override fun onComplete() {
        if (!isLastStoryType()) {
            baseActivity
                .supportFragmentManager
                .beginTransaction()
                .add(
                    ActivityCampt.MAIN_CONTENT_HOLDER_ID, newInstance(
                        false,
                        storyTypes[storyTypes.indexOf(currentStoryType) + 1],
                        storyTypes,
                        claimedHome,
                        claimedHomeStoryItems,
                        savedSearch1StoryTitle,
                        savedSearch1StoryItems,
                        savedSearch1Insights,
                        savedSearch2StoryTitle,
                        savedSearch2StoryItems,
                        savedSearch2Insights,
                        savedSearch3StoryTitle,
                        savedSearch3StoryItems,
                        savedSearch3Insights,
                        openHousesStoryItems,
                        priceDropsStoryItems,
                        favoritesStoryItems,
                        useAlternativeRender
                    )
                )
                .detach(this).commit()
        } else {
            fireNavigationEvent(false, "Closed")
            animateFragmentOut()
        }
    }

    /**
     * Slides the root view down by its own height over 300 ms; fillAfter keeps it off screen until
     * removal. At the end it marks the player as dismissing and removes it, so onDestroyView
     * restores navigation and posts the reload result.
     */
    private fun animateFragmentOut() {
        val animation = TranslateAnimation(
            Animation.ABSOLUTE, 0f,
            Animation.ABSOLUTE, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 1.0f
        ).apply {
            duration = 300
            fillAfter = true
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}
                override fun onAnimationRepeat(animation: Animation?) {}
                override fun onAnimationEnd(animation: Animation?) {
                    isDismissing = true
                    baseActivity?.supportFragmentManager
                        ?.beginTransaction()
                        ?.remove(this@HybridFeedStoryPlayerFragment)
                        ?.commit()
                }
            })
        }
        rootView?.startAnimation(animation)
    }

    /**
     * Compares with the last entry of storyTypes; first() and last() throw if storyTypes is empty.
     */
    private fun isLastStoryType(): Boolean {
        return currentStoryType == storyTypes.last();
    }

    private fun isFirstStoryType(): Boolean {
        return currentStoryType == storyTypes.first();
    }

    /**
     * Puts the "preview" marker first, then appends the listing list chosen by currentStoryType.
     * It runs once, from onCreate.
     */
    private fun getItemsToShow() {
        itemsToShow.add("preview")
        itemsToShow.addAll(
            when (currentStoryType) {
                StoryType.MY_HOME -> claimedHomeStoryItems
                StoryType.SAVED_SEARCH_1 -> savedSearch1StoryItems
                StoryType.SAVED_SEARCH_2 -> savedSearch2StoryItems
                StoryType.SAVED_SEARCH_3 -> savedSearch3StoryItems
                StoryType.OPEN_HOUSES -> openHousesStoryItems
                StoryType.PRICE_DROPS -> priceDropsStoryItems
                StoryType.FAVORITES -> favoritesStoryItems
            }
        )
    }

    /**
     * Adds every id seen in this instance to the cached list, then stores it in the session under
     * the current story type.
     */
    private fun updateViewedCache() {
        currentViewedItems.forEach {
            viewedStoriesCache.add(it)
        }

        val session = JalvivexSession.getInstance(baseActivity)
        session.setViewedStoriesCache(currentStoryType, viewedStoriesCache)
    }

    /**
     * Starts at the first listing whose propertyId is not in the cache. With items preview, A, B,
     * C and A already seen, B at index 2 is chosen. If A is unseen, index 1 maps to 0 so the
     * preview plays first. If every listing was seen, the index stays 0.
     */
    private fun calculateStartPosition() {
        val session = JalvivexSession.getInstance(activity)
        viewedStoriesCache = session.getViewedStoriesCache(currentStoryType)

        // Start at the first home not viewed yet; the first home maps to the preview card
        for (it in itemsToShow.withIndex()) {
            if (it.value is SimpleHome) {
                if (!viewedStoriesCache.items.contains((it.value as SimpleHome).propertyId)) {
                    this.currentIndex = if (it.index != 1) it.index else 0
                    break
                }
            }
        }

        // When arriving backwards from the next story type at the preview position, playback jumps
        // to the last item, index 3 in the example above.
        if (isMovingBack && currentIndex == 0) {
            currentIndex = itemsToShow.size - 1
        }
    }

    /**
     * Handles the photos reply. Only a non-empty response whose status code is 0 is used: photos
     * are mounted first so the current card can restart its slideshow, then every URL is
     * prefetched.
     */
    override fun <Result : Parcelable?> postResult(reqId: Long?, returnObj: Result) {
        super.postResult(reqId, returnObj)

        when (reqId) {
            // Homes photos request
            32802L -> {
                (returnObj as JsonResponse).let { jsonResponse ->
                    if (!jsonResponse.isEmpty()) {
                        val status = jsonResponse["status"] as LinkedHashMap<String, Any>
                        if (status["code"] == 0) {
                            mountSlideShowImages(jsonResponse["data"] as ArrayList<LinkedHashMap<String, Any>>);
                            preloadSlideShowImages();
                        }
                    }
                }
            }
            else -> {
                // Do nothing
            }
        }
    }

    /**
     * Back plays the same exit animation as a swipe close, and the fragment is removed when it
     * ends.
     */
    override fun onBackPressed(): Boolean {
        animateFragmentOut()
        return true
    }

    companion object {
        /**
         * Builds a player by assigning each argument to its matching field. onPrev and onComplete
         * call it with this instance's values so every story type in the chain gets the same
         * lists, titles, insights and render mode.
         */
        fun newInstance(
            isMovingBackParam: Boolean,
            currentStoryTypeParam: StoryType,
            storyTypeParam: List<StoryType>,
            claimedHomeParam: DataItem?,
            claimedHomeStoryItemsParam: List<SimpleHome>,
            savedSearch1StoryTitleParam: String,
            savedSearch1StoryItemsParam: List<SimpleHome>,
            savedSearch1InsightsParam: LiveUpDateInfo,
            savedSearch2StoryTitleParam: String,
            savedSearch2StoryItemsParam: List<SimpleHome>,
            savedSearch2InsightsParam: LiveUpDateInfo,
            savedSearch3StoryTitleParam: String,
            savedSearch3StoryItemsParam: List<SimpleHome>,
            savedSearch3InsightsParam: LiveUpDateInfo,
            openHousesStoryItemsParam: List<SimpleHome>,
            priceDropsStoryItemsParam: List<SimpleHome>,
            favoritesStoryItemsParam: List<SimpleHome>,
            useAlternativeRenderParam: Boolean
        ): HybridFeedStoryPlayerFragment {
            val fragment = HybridFeedStoryPlayerFragment()
            fragment.isMovingBack = isMovingBackParam
            fragment.currentStoryType = currentStoryTypeParam
            fragment.storyTypes = storyTypeParam
            fragment.claimedHome = claimedHomeParam
            fragment.claimedHomeStoryItems = claimedHomeStoryItemsParam
            fragment.savedSearch1StoryTitle = savedSearch1StoryTitleParam
            fragment.savedSearch1StoryItems = savedSearch1StoryItemsParam
            fragment.savedSearch1Insights = savedSearch1InsightsParam
            fragment.savedSearch2StoryTitle = savedSearch2StoryTitleParam;
            fragment.savedSearch2StoryItems = savedSearch2StoryItemsParam
            fragment.savedSearch2Insights = savedSearch2InsightsParam
            fragment.savedSearch3StoryTitle = savedSearch3StoryTitleParam;
            fragment.savedSearch3StoryItems = savedSearch3StoryItemsParam
            fragment.savedSearch3Insights = savedSearch3InsightsParam
            fragment.openHousesStoryItems = openHousesStoryItemsParam
            fragment.priceDropsStoryItems = priceDropsStoryItemsParam
            fragment.favoritesStoryItems = favoritesStoryItemsParam
            fragment.useAlternativeRender = useAlternativeRenderParam
            return fragment
        }
    }
}
