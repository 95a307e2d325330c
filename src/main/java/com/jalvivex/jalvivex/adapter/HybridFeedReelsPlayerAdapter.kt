/*
 * Drives a vertically paged reel of home listings inside a ViewPager2. Each page shows one of
 * three things: a home as a muted, autoplaying video; a home as a timed Ken Burns photo slideshow
 * with a details overlay; or a saved-search bumper page. startSlideShow, given the newly shown
 * position, first resets the page that was being watched and then starts video or slideshow on the
 * new one. currentViewingPosition, isPaused, the shared slideShowHandler and the single ExoPlayer
 * are the state that every method reads and changes. The slideshow advances through Picasso
 * callbacks that post the next step every three seconds until the last photo, where the bumper
 * ending appears and rewatchData records how to restart. Player state changes drive the preview
 * fade, the progress loop and the video analytics, and releasePlayer must be the last call made on
 * the player.
 */
package com.jalvivex.jalvivex.adapter

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.os.bundleOf
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.upstream.DefaultAllocator
import androidx.media3.ui.DefaultTimeBar
import androidx.media3.ui.PlayerView
import androidx.media3.ui.TimeBar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.flaviofaria.kenburnsview.KenBurnsView
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.activity.BaseActivity
import com.jalvivex.jalvivex.common.Utils
import com.jalvivex.jalvivex.enumType.HotleadType
import com.jalvivex.jalvivex.enumType.SearchActivityType
import com.jalvivex.jalvivex.fragment.DppFragment
import com.jalvivex.jalvivex.fragment.DppLeadFormDialogFragment
import com.jalvivex.jalvivex.fragment.HybridFeedReelsPlayerFragment
import com.jalvivex.jalvivex.fragment.PhoneLayout.DppPhoneHelper
import com.jalvivex.jalvivex.fragment.SearchListViewFragment
import com.jalvivex.jalvivex.models.DppObject
import com.jalvivex.jalvivex.models.HomeInfos
import com.jalvivex.jalvivex.models.SimpleHome
import com.jalvivex.jalvivex.widget.FirebaseHelper
import com.jalvivex.jalvivex.widget.StoryTransitionGenerator
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

import java.text.NumberFormat
import java.util.Locale

import jp.wasabeef.picasso.transformations.BlurTransformation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import will.android.library.Logs

/**
 * Holds items as a mixed list: SimpleHome entries plus the bumper, which is a plain string marker.
 * Every cast to SimpleHome by position assumes a home position. Live holders are reached through
 * viewPager, whose first child is the RecyclerView that ViewPager2 uses internally, so holder
 * lookups only find pages that are currently attached.
 */
class HybridFeedReelsPlayerAdapter(val context: BaseActivity,
                                   private val screenHeight: Int,
                                   private val screenWidth: Int,
                                   var items: ArrayList<Any?>,
                                   private val reelsTitle: String,
                                   private val slideShowHandler: Handler,
                                   private val startPosition: Int,
                                   private val useAlternativeRender: Boolean,
                                   val viewPager: ViewPager2,
                                   val fragmentInstance: HybridFeedReelsPlayerFragment,
                                   val videosEnabled: Boolean): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set true when the reel is paused or the details page is opened. It is set false only at the
     * end of a startSlideShow that throws nothing. At position 0, startSlideShow reads it to
     * resume the existing video instead of reloading it.
     */
    private var isPaused = false
    /**
     * Adapter position of the page being watched, starting at startPosition. The listener and the
     * control methods look up their holder by this value. The image callbacks compare a holder's
     * layoutPosition with it to decide whether that holder is still the watched page.
     */
    private var currentViewingPosition = startPosition
    /**
     * One blur transformation shared by every backdrop load in fillBackgroundPhoto.
     */
    private val blurTransformation = BlurTransformation(context)
    /**
     * Filled only when a multi-photo slideshow reaches its last photo, under the keys toSecondary
     * and photos. rewatchVideo reads both to restart. startSlideShow removes them for every photo
     * page, so a new page cannot restart the previous page's photos.
     */
    private var rewatchData: LinkedHashMap<String, Any?> = LinkedHashMap()
    /**
     * Last bumper holder bound, readable from outside and set only in onBindViewHolder.
     */
    var hybridFeedReelsBumperSavedSearchViewHolder: HybridFeedReelsBumperSavedSearchViewHolder? = null
        private set
    /**
     * Event codes compared in fireVideoEvent; the three values differ, so each call there takes
     * exactly one branch.
     */
    private val EVENT_VIDEO_COMPLETE = 1
    private val EVENT_VIDEO_PROGRESS = 2
    private var EVENT_VIDEO_START = 0
    /**
     * Tour-request dialog from the most recent tap on a page's tour button; each tap replaces it.
     */
    var leadFormDialogFragment: DppLeadFormDialogFragment? = null
        private set
    /**
     * Assigned only in updateFavorites, so updateFavoriteFlag cannot run before that call has
     * happened once.
     */
    private lateinit var savedHomes: List<SimpleHome>

    /**
     * One player serves every page. startSlideShow loads the current home's video into it and
     * attaches it to that page's PlayerView, and resetAnimationsFromPreviousPosition detaches it.
     * The load control keeps 2000 to 5000 ms buffered and starts playback after 100 ms of buffer.
     * After a rebuffer it waits for 2000 ms before playing again. A byte target of -1 leaves the
     * size target unset, and time thresholds take priority over size.
     */
    var videoPlayer =
        ExoPlayer.Builder(context)
            .setLoadControl(
                DefaultLoadControl.Builder().setAllocator(DefaultAllocator(true, 16))
                    .setBufferDurationsMs(
                        2000,
                        5000,
                        100,
                        2000
                    )
                    .setTargetBufferBytes(-1)

                    .setPrioritizeTimeOverSizeThresholds(true).build()
            )
            .build();

    /**
     * Registers the listener once for the adapter's lifetime. Because the player is shared, every
     * state change is applied to whatever page sits at currentViewingPosition when the change
     * arrives.
     */
    init {
        videoPlayer.addListener(object : Player.Listener {
            @SuppressLint("SetTextI18n")
            override fun onPlaybackStateChanged(state: Int) {

                when (state) {

                    // Runs on every transition into READY. ExoPlayer also makes that transition
                    // after a seek or a rebuffer, not only after the first load.
                    Player.STATE_READY -> {
                        Logs.D("PCC", "changed state to STATE_READY")
                        // Finds the watched page's holder; the cast expects a home page, the only
                        // kind that ever gets the player attached.
                        val recyclerView = (viewPager.getChildAt(0) as RecyclerView)
                            .findViewHolderForAdapterPosition(currentViewingPosition) as ViewHolderReelsPlayer
                        // Fades the still preview out over 500 ms, uncovering the PlayerView
                        // beneath it.
                        ObjectAnimator.ofFloat(recyclerView.videoPreview, View.ALPHA, 1f, 0f)
                            .apply {
                                duration = 500
                            }
                            .start()
                        recyclerView.videoTimeBar.setDuration(videoPlayer.duration)
                        // Shows the length as minutes and zero-padded seconds. For example, a
                        // duration of 125000 ms is 125 s, which gives 2 and 5 and displays as
                        // 2:05.
                        recyclerView.videoDuration.text = String.format("%01d:%02d",
                            (videoPlayer.duration / 1000) / 60,
                            (videoPlayer.duration / 1000) % 60)
                        // Starts the coroutine loop that moves the time bar and sends progress
                        // milestones while the video plays.
                        updateVideoControls(recyclerView)
                        fireVideoEvent(EVENT_VIDEO_START, videoPlayer.duration, 0)
                    }

                    Player.STATE_BUFFERING -> {
                        Logs.D("PCC", "changed state to STATE_BUFFERING")
                    }

                    // When the video ends, the bumper with its rewatch, share and tour buttons
                    // replaces the controls and the overlay; rewatchVideo reverses this.
                    Player.STATE_ENDED -> {
                        Logs.D("PCC", "changed state to STATE_ENDED")
                        val recyclerView = (viewPager.getChildAt(0) as RecyclerView)
                            .findViewHolderForAdapterPosition(currentViewingPosition) as ViewHolderReelsPlayer
                        recyclerView.bumperEnding.visibility = View.VISIBLE
                        recyclerView.videoControlsButtons.visibility = View.GONE
                        recyclerView.reelsDetailsContainer.alpha = 0f
                        recyclerView.reelsButtonsContainer.alpha = 0f
                        // Completion is reported with the full duration and 100 percent.
                        fireVideoEvent(EVENT_VIDEO_COMPLETE, videoPlayer.duration, 100)
                    }

                    Player.STATE_IDLE -> {
                        Logs.D("PCC", "changed state to STATE_IDLE")
                    }

                    else -> {
                        Logs.D("PCC", "changed state to STATE_UNKNOWN")
                    }
                }
            }
        })
    }

    /**
     * Caches the views of one home page so binds, callbacks and controls reach them without
     * repeated lookups. heroImage and secondaryImage are the two layers the slideshow crossfades
     * between, and the target layer alternates with each photo.
     */
    class ViewHolderReelsPlayer(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // Video player
        val videoControlsContainer: LinearLayout = itemView.findViewById(R.id.video_controls_container)
        val videoControlsButtons: LinearLayout = itemView.findViewById(R.id.video_controls_buttons)
        val videoTimeBar: DefaultTimeBar = itemView.findViewById(R.id.video_time_bar)
        val btnVideoPlayPause: ImageView = itemView.findViewById(R.id.video_play_pause)
        val videoPosition: TextView = itemView.findViewById(R.id.video_position)
        val videoDuration: TextView = itemView.findViewById(R.id.video_duration)

        val reelsButtonsContainer: LinearLayout = itemView.findViewById(R.id.reels_buttons_container)
        val muteVideoButton: RelativeLayout = itemView.findViewById(R.id.mute_reels_video_holder)
        val muteIcon: ImageView = itemView.findViewById(R.id.mute_icon)
        /**
         * Ending panel shown after a video or slideshow finishes; toggleVideoControls and the time
         * bar touch listener check its visibility and ignore input while it shows.
         */
        val bumperEnding: RelativeLayout = itemView.findViewById(R.id.bumper_ending)
        val btnRewatch: LinearLayout = itemView.findViewById(R.id.btn_rewatch)
        val btnShare: LinearLayout = itemView.findViewById(R.id.btn_share)
        val btnRequestTour: TextView = itemView.findViewById(R.id.btn_request_tour)
        /**
         * Its player is non-null only on the page the shared player is attached to; rewatchVideo
         * and the reset use this to tell a video page from a photo page.
         */
        val videoPlayer: PlayerView = itemView.findViewById(R.id.video_player)
        /**
         * Still frame kept over the video until the player reports READY.
         */
        val videoPreview: ImageView = itemView.findViewById(R.id.video_preview)
        val videoContainer: RelativeLayout = itemView.findViewById(R.id.video_container)
        val heroImage: KenBurnsView = itemView.findViewById(R.id.main_image)
        val secondaryImage: KenBurnsView = itemView.findViewById(R.id.secondary_image)
        val closeBtn: ImageView = itemView.findViewById(R.id.btn_dismiss)
        private val headerContainer: LinearLayout = itemView.findViewById(R.id.reels_header_container)
        val title: TextView = itemView.findViewById(R.id.reels_title)
        val subTitle: TextView = itemView.findViewById(R.id.reels_subtitle)
        val reelsDetailsContainer: LinearLayout = itemView.findViewById(R.id.reels_details_container)
        private val reelsDetails: LinearLayout = itemView.findViewById(R.id.reels_details)
        val propertyStatusTag: TextView = itemView.findViewById(R.id.property_status_tag)
        val priceChangedTag: LinearLayout = itemView.findViewById(R.id.price_changed_tag)
        val priceChangedIcon: ImageView = itemView.findViewById(R.id.price_changed_icon)
        val priceChangedText: TextView = itemView.findViewById(R.id.price_changed_text)
        val openHouseTag: TextView = itemView.findViewById(R.id.open_house_tag)
        val propertyPrice: TextView = itemView.findViewById(R.id.property_price)
        val propertyOldPrice: TextView = itemView.findViewById(R.id.property_old_price)
        val propertyBeds: TextView = itemView.findViewById(R.id.property_beds)
        val propertyBaths: TextView = itemView.findViewById(R.id.property_baths)
        val propertySize: TextView = itemView.findViewById(R.id.property_size)
        val propertyAddress: TextView = itemView.findViewById(R.id.property_address)
        val btnViewDetailsImage: ImageView = itemView.findViewById(R.id.btn_view_details_image)
        val btnViewDetails: CardView = itemView.findViewById(R.id.btn_view_details)
        val alternativeBackgroundImage: ImageView = itemView.findViewById(R.id.alternative_background_image)
        val share: RelativeLayout = itemView.findViewById(R.id.share_reels_holder)
        val favoriteBtnHolder: RelativeLayout = itemView.findViewById(R.id.reels_favorite_holder)
        val favoriteBtn: ImageView = itemView.findViewById(R.id.reels_favorite)
    }

    /**
     * Writes the listing text, tags and thumbnail for one home and wires the details button. It
     * ends with the overlay fully transparent, ready for showReelsDetails to fade it in.
     */
    fun fillDetails(holder: ViewHolderReelsPlayer, position: Int) {
        val house = items[position] as SimpleHome
        val priceChange = house.priceChange

        holder.propertyAddress.text = house.address + ", " + house.city
        // A price of exactly $0 is replaced by a dash before the zero-or-not-available check runs.
        holder.propertyPrice.text = Utils.checkZeroOrNAData(context, if (house.price == "$0") "—" else house.price)

        // The old price is the raw price minus the change. For example, priceRaw 500000 with a
        // change of -20000 gives 520000, shown struck through. A null change or "0" hides it.
        if (priceChange != null && "0" != priceChange) {
            val last_price = house.priceRaw - priceChange.toInt()
            holder.propertyOldPrice.text =
                Utils.getUnitPriceWithDollar(last_price.toString())
            holder.propertyOldPrice.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
            holder.propertyOldPrice.visibility = View.VISIBLE
        } else {
            holder.propertyOldPrice.visibility = View.GONE
        }

        if (house.isRentals) {
            // Rentals add a monthly suffix to whichever price text was set just above, including
            // the dash.
            holder.propertyPrice.text = "${holder.propertyPrice.text}/Mo"
        }

        // Land has no beds or baths, so both show dashes, and its size is the rounded acreage
        // formatted with US grouping.
        if (house.isLandOrLot) {
            holder.propertyBeds.text = "— Beds"
            holder.propertyBaths.text = "— Baths"
            // Each builder appends the number first and bolds it from the start to the current
            // end. SPAN_INCLUSIVE_EXCLUSIVE keeps the unit, appended after the span's end, in
            // regular weight.
            holder.propertySize.text = SpannableStringBuilder().run {
                val boldSpan = StyleSpan(Typeface.BOLD)
                var startSpan = length
                append(
                    NumberFormat
                        .getInstance(Locale.US)
                        .format(Utils.roundofDecimal(house.lotSizeRawAcre.toDouble()))
                )
                setSpan(boldSpan, startSpan, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                append(" Acres")
            }
        } else {
            holder.propertyBeds.text = SpannableStringBuilder().run {
                val boldSpan = StyleSpan(Typeface.BOLD)
                var startSpan = length
                append(Utils.checkZeroOrNAData(context, house.bed).toString())
                setSpan(boldSpan, startSpan, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                append(" Beds")
            }
            holder.propertyBaths.text = SpannableStringBuilder().run {
                val boldSpan = StyleSpan(Typeface.BOLD)
                var startSpan = length
                append(
                    Utils.FormatBaths(Utils.checkZeroOrNAData(context, house.bath)).toString()
                )
                setSpan(boldSpan, startSpan, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                append(" Baths")
            }
            holder.propertySize.text = SpannableStringBuilder().run {
                val boldSpan = StyleSpan(Typeface.BOLD)
                var startSpan = length
                append(Utils.checkZeroOrNAData(context, house.sqftTotalLabel).toString())
                setSpan(boldSpan, startSpan, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                append(" Sqft")
            }
        }

        // The tag background is cleared first because holders are recycled and the previous home's
        // drawable could otherwise remain. The branches below are tried in order, and the first
        // match sets the text.
        val status = HomeInfos.getDisplayStatus(house)
        holder.propertyStatusTag.setBackgroundResource(0)
        // A new-and-open-house status with the new tag hidden removes the tag entirely.
        if (house.isHidenNewTag && status == HomeInfos.NEW_AND_OPEN_HOUSE) {
            holder.propertyStatusTag.visibility = View.GONE
        } else {
            holder.propertyStatusTag.visibility = View.VISIBLE
            holder.propertyStatusTag.setBackgroundResource(R.drawable.card_tag_dark_bg_round_100)
            holder.propertyStatusTag.setTextColor(status.textColor)

            // The label loses leading and trailing spaces and control characters, and inner runs
            // of spaces collapse to one. For example, '  NEW   2 days ' becomes 'NEW 2 days'.
            if (!TextUtils.isEmpty(house.daysOnJalvivexLabel) && status == HomeInfos.NEW_AND_OPEN_HOUSE) {
                holder.propertyStatusTag.setBackgroundResource(R.drawable.card_new_tag_bg_round_100)
                holder.propertyStatusTag.text = house.daysOnJalvivexLabel.trim { it <= ' ' }
                    .replace(" +".toRegex(), " ")
            } else if (status == HomeInfos.PENDING) {
                holder.propertyStatusTag.text = house.status
            } else if (house.houseRealStatus.equals("OFF_MARKET", ignoreCase = true)) {
                holder.propertyStatusTag.text =
                    context.resources.getString(R.string.for_off_market)
            } else if ((status == HomeInfos.SOLD_OR_OFF_MARKET)) {
                // Within sold-or-off-market: removed homes say removed, and off-market homes that
                // were not sold add the date when one exists. Every other home reads SOLD followed
                // by its date.
                if (house.isRemoved) {
                    holder.propertyStatusTag.text =
                        context.resources.getString(R.string.for_removed)
                } else if (house.isOffMarketNotSold) {
                    if (will.android.library.Utils.isNullOrEmpty(house.soldDateString)) {
                        holder.propertyStatusTag.text =
                            context.resources.getString(R.string.for_off_market)
                    } else {
                        holder.propertyStatusTag.text =
                            context.resources.getString(R.string.for_off_market) + " " + house.soldDateString
                    }
                } else {
                    holder.propertyStatusTag.text = "SOLD " + house.soldDateString
                }
            } else if (!TextUtils.isEmpty(house.datalabel)) {
                holder.propertyStatusTag.text = house.datalabel
            } else if (house.isNew && house.label.equals("new", ignoreCase = true) && !will.android.library.Utils.isNullOrEmpty(
                    house.daysOnJalvivex
                )
            ) {
                holder.propertyStatusTag.setBackgroundResource(R.drawable.card_new_tag_bg_round_100)
                holder.propertyStatusTag.text = house.label + " " + house.daysOnJalvivex
            } else if (!TextUtils.isEmpty(house.labelDisplayName) && house.labelDisplayName.equals("For Sale", ignoreCase = true)) {
                holder.propertyStatusTag.text = house.daysOnJalvivexLabel
                holder.propertyStatusTag.setTextColor(Utils.getColor(context, R.color.color_white))
            } else {
                holder.propertyStatusTag.text = house.daysOnJalvivexLabel
            }
        }

        // The trend icon follows the sign of the change; for example -20000 shows the down arrow.
        if (priceChange != null && "0" != priceChange) {
            if (priceChange.toInt() > 0) {
                holder.priceChangedIcon.setImageResource(R.drawable.ic_trend_up)
            } else {
                holder.priceChangedIcon.setImageResource(R.drawable.ic_trend_down)
            }
            holder.priceChangedText.text = house.priceChangeFriendlyPrice

            holder.priceChangedTag.visibility = View.VISIBLE
        } else {
            holder.priceChangedTag.visibility = View.GONE
        }

        // The open-house tag appears only when the list is non-empty and its first entry is
        // non-null; the date text comes from the search list's formatter.
        if (house.openHouses != null && house.openHouses.size != 0 && house.openHouses[0] != null) {
            holder.openHouseTag.text = SearchListViewFragment.getOpenHouseDate(house, context)
            holder.openHouseTag.visibility = View.VISIBLE
        } else {
            holder.openHouseTag.visibility = View.GONE
        }

        // Both tags are uppercased last, after every branch above has set its text. The root
        // locale keeps the result independent of the device language, so 'pending' becomes
        // 'PENDING'.
        holder.propertyStatusTag.text = holder.propertyStatusTag.text?.toString()?.uppercase(java.util.Locale.ROOT)
        holder.openHouseTag.text = holder.openHouseTag.text?.toString()?.uppercase(java.util.Locale.ROOT)

        // The details-button thumbnail falls back to default_img when the path is missing or ends
        // in svg.
        if (house.tnImgPath != null && house.tnImgPath.isNotEmpty()) {
            if (!house.tnImgPath.endsWith("svg")) {
                Picasso.get().load(
                    Utils.convertUrlScheme(house.tnImgPath)
                ).noPlaceholder().noFade().into(holder.btnViewDetailsImage)
            } else {
                Picasso.get().load(R.drawable.default_img).into(holder.btnViewDetailsImage)
            }
        } else {
            Picasso.get().load(R.drawable.default_img).into(holder.btnViewDetailsImage)
        }

        // Opening the details page marks the reel paused at once. One second later it pauses the
        // page, which drops pending slideshow steps and pauses the video, so nothing keeps
        // advancing behind the pushed fragment.
        holder.btnViewDetails.setOnClickListener {
            val strEvent = context.getString(R.string.event_click_custom)
            val bundle = Bundle()
            bundle.putString(context.getString(R.string.para_category), "reelsView")
            // The label records whether the home is shown as a video or a photo reel, using the
            // same test that the bind uses to choose the video layout.
            bundle.putString(context.getString(R.string.para_label), if ((house.videoURL != null && !house.videoURL.isBlank() && videosEnabled)) "video_img_thumb" else  "photo_img_thumb")
            FirebaseHelper.EventTrack(context, strEvent, bundle)

            val dppFragment = DppFragment.newInstance(context, house.path, house.propertyId, SearchActivityType.NONE)
            isPaused = true
            context.PushFragment(dppFragment, dppFragment.dppTag)
            Handler().postDelayed({
                pauseCurrentReels(holder)
            }, 1000)
        }

        // Left transparent so that showReelsDetails, which only animates from alpha 0, fades the
        // overlay in when the page starts.
        holder.reelsDetailsContainer.alpha = 0f
        holder.reelsButtonsContainer.alpha = 0f
    }

    /**
     * startSlideShow calls this before it updates currentViewingPosition. So here
     * currentViewingPosition is still the page being left, and the parameter is the page about to
     * start. Nothing happens when the two are equal.
     */
    fun resetAnimationsFromPreviousPosition(old: Int) {
        if ((currentViewingPosition != old)) {
            Logs.D("PCCC", "resetting position $currentViewingPosition, old: $old")
            // The bumper page has no photos or video to reset.
            if (getItemViewType(currentViewingPosition) == 2) return

            val recyclerView = (viewPager.getChildAt(0) as RecyclerView)
                .findViewHolderForAdapterPosition(currentViewingPosition) as ViewHolderReelsPlayer
            // Returns the page to its starting state: hero visible, secondary hidden, both Ken
            // Burns animations running, overlay and bumper hidden. The mute icon is restored
            // because every new video starts muted.
            recyclerView.secondaryImage.alpha = 0f
            recyclerView.heroImage.alpha = 1f
            recyclerView.secondaryImage.resume()
            recyclerView.heroImage.resume()
            recyclerView.reelsDetailsContainer.alpha = 0f
            recyclerView.reelsButtonsContainer.alpha = 0f
            recyclerView.bumperEnding.visibility = View.INVISIBLE
            recyclerView.muteIcon.setImageResource(R.drawable.ic_muted)

            // The reloaded photo ends up paused. By the time its callback checks, startSlideShow
            // has moved currentViewingPosition on, so this holder is no longer the watched one.
            fillHighestQualityPhoto(items[recyclerView.layoutPosition] as SimpleHome, recyclerView)

            // Release video
            if (recyclerView.videoPlayer.player != null) {
                // Only the page holding the shared player detaches it. The preview returns on top,
                // playback stops, and half a second later the time bar is zeroed.
                recyclerView.videoPreview.alpha = 1f
                recyclerView.videoPlayer.player = null
                videoPlayer.playWhenReady = false
                Handler().postDelayed({
                    recyclerView.videoTimeBar.setPosition(0)
                    recyclerView.videoTimeBar.setDuration(0)
                }, 500)
            }
        }
    }

    /**
     * Pauses the watched page without moving to another. It drops every pending step on the shared
     * slideshow handler, restores the first photo, hides the overlay, and pauses the player if it
     * is playing.
     */
    fun pauseCurrentReels(holder: ViewHolderReelsPlayer) {

        Logs.D("PCCC", "pausing position $currentViewingPosition")
        isPaused = true
        slideShowHandler.removeCallbacksAndMessages(null)
        holder.secondaryImage.alpha = 0f
        holder.heroImage.alpha = 1f
        holder.reelsDetailsContainer.alpha = 0f
        holder.reelsButtonsContainer.alpha = 0f

        // The holder is still the watched page here, so the photo callback leaves the reloaded
        // photo's Ken Burns animation running.
        fillHighestQualityPhoto(items[holder.layoutPosition] as SimpleHome, holder)

        if (videoPlayer.isPlaying) {
            videoPlayer.pause()
        }
    }

    /**
     * View type 2 inflates the saved-search bumper; every other type inflates a home page.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var item: RecyclerView.ViewHolder
        if (viewType == 2) {
            val layoutInflater = LayoutInflater.from(context).inflate(R.layout.hybridfeed_reels_saved_search_bumper_item, parent, false)
            item = HybridFeedReelsBumperSavedSearchViewHolder(layoutInflater)
        } else {
            val layoutInflater = LayoutInflater.from(context).inflate(R.layout.hybridfeed_reels_item, parent, false)
            item = ViewHolderReelsPlayer(layoutInflater)
        }
        return item
    }

    /**
     * Only the string SAVED_SEARCH_BUMPER maps to type 2. Every other item gets the base adapter's
     * default type, which is 0.
     */
    override fun getItemViewType(position: Int): Int {
        return if (items[position] == "SAVED_SEARCH_BUMPER")
            return 2 else super.getItemViewType(position)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Lets the host read whether the reel was left paused.
     */
    fun checkIsPaused(): Boolean { return isPaused; }
    /**
     * Starts playback on newPosition. anotherPhoto marks a real page change and makes the previous
     * page reset first; photos, when given, drive the slideshow on photo pages. Video pages reload
     * the shared player on any page change or any position above 0, so only position 0 without a
     * page change can resume a paused video. Failures, such as a holder not yet attached, are
     * logged and leave the page idle.
     */
    fun startSlideShow(newPosition: Int, photos: Array<String>?, anotherPhoto: Boolean) {
        // On the bumper page nothing plays: the previous page is reset, the position is recorded
        // and all pending slideshow steps are dropped.
        if (getItemViewType(newPosition) == 2) {
            if (anotherPhoto) resetAnimationsFromPreviousPosition(newPosition)
            currentViewingPosition = newPosition
            slideShowHandler.removeCallbacksAndMessages(null)
            return
        }
        photos?.let {
            Logs.D("PCCC", "starting slideshow! ${photos.joinToString(", ")}")
        }

        if (anotherPhoto) resetAnimationsFromPreviousPosition(newPosition)
        currentViewingPosition = newPosition

        try {
            val recyclerView = (viewPager.getChildAt(0) as RecyclerView)
                .findViewHolderForAdapterPosition(newPosition) as ViewHolderReelsPlayer
            val house = items[newPosition] as SimpleHome

            if (house.videoURL != null && !house.videoURL.isBlank() && videosEnabled) {
                if (anotherPhoto || newPosition > 0) {
                    Logs.D("PCCC", "playing video! position $newPosition video: " + house.videoURL + " ")
                    // Initialize video player
                    videoPlayer.setMediaItem(MediaItem.fromUri(house.videoURL))
                    videoPlayer.prepare()
                    // Every video starts muted; muteOrUnmuteVideo switches the volume between 0
                    // and 1.
                    videoPlayer.volume = 0f
                    videoPlayer.playWhenReady = true
                    // Attaching to this page's PlayerView marks it as the video page for the reset
                    // and for rewatchVideo.
                    recyclerView.videoPlayer.player = videoPlayer
                    Logs.D("PCCC", "after play video! $newPosition ${videoPlayer.isPlaying}")
                } else if (isPaused) {
                    Logs.D("PCCC", "resuming video")
                    videoPlayer.play()
                    updateVideoControls(recyclerView)
                }
            } else {
                // Clears restart data left by an earlier slideshow. rewatchVideo falls back to
                // restarting the hero photo when these keys are missing.
                rewatchData.remove("toSecondary")
                rewatchData.remove("photos")
                // The hero animation may have been paused by a photo callback while this page was
                // off screen, so it is resumed here.
                Handler().postDelayed({
                    Logs.D("PCCC", "playing! $newPosition")
                    recyclerView.heroImage.resume()
                }, 50)
                // With photos the slideshow is scheduled. Without them the page shows its single
                // loaded photo and no end timer is set.
                photos?.let {
                    mountHandlerTasks(photos, recyclerView)
                }
            }
            // Reached only when nothing above threw, so a failed start keeps the previous paused
            // state.
            isPaused = false
            showReelsDetails(recyclerView)
        } catch (e: Exception) {
            Logs.E("PCCC", "Error starting slideshow ${e.message} ${e.stackTrace.joinToString("\n")}")
        }
    }

    /**
     * Fades the overlay and the buttons in together over one second, starting half a second after
     * the call. The alpha check stops a second call, or a rewatch while the overlay is already
     * shown, from restarting the fade from zero.
     */
    fun showReelsDetails(viewHolder: ViewHolderReelsPlayer) {
        Handler().postDelayed({
            // Fade the details in only while they are still hidden
            if (viewHolder.reelsDetailsContainer.alpha == 0f) {
                val showReels =
                    ObjectAnimator.ofFloat(viewHolder.reelsDetailsContainer, View.ALPHA, 0f, 1f)
                val showButtons =
                    ObjectAnimator.ofFloat(viewHolder.reelsButtonsContainer, View.ALPHA, 0f, 1f)
                AnimatorSet().apply {
                    duration =
                        1000
                    playTogether(showReels, showButtons)
                }.start()
            }
        }, 500)
    }

    /**
     * Schedules the first slideshow step on the shared handler after dropping any pending one.
     * With two or more photos, the second photo goes to the secondary layer after 3 s and
     * SwitchImageCallback continues the chain. With one photo, or none, the page ends after 7 s:
     * the hero pauses and the bumper shows.
     */
    fun mountHandlerTasks(photos: Array<String>, recyclerView: ViewHolderReelsPlayer) {
        slideShowHandler.removeCallbacksAndMessages(null)
        if (photos.size > 1) {
            slideShowHandler.postDelayed({
                switchImage(recyclerView, photos[1], photos, true)
            }, 3000)
        } else {
            slideShowHandler.postDelayed({
                recyclerView.heroImage.pause()
                recyclerView.bumperEnding.visibility = View.VISIBLE
                recyclerView.videoControlsButtons.visibility = View.GONE
                recyclerView.reelsDetailsContainer.alpha = 0f
                recyclerView.reelsButtonsContainer.alpha = 0f
            }, 7000)
        }
    }

    /**
     * Loads one slideshow photo into the hero or the secondary layer. The crossfade and the next
     * step are handled by SwitchImageCallback after a successful load. On a failed load the
     * callback does nothing and no further step is posted.
     */
    fun switchImage(recyclerView: ViewHolderReelsPlayer,
                    nextPhotoURL: String,
                    photos: Array<String>,
                    toSecondary: Boolean) {

        Logs.D("PCCC", "Switiching to ${if (toSecondary) "secondary" else "main"} holder: ${recyclerView.layoutPosition}, currentPosition: ${currentViewingPosition}, url: $nextPhotoURL")

        // A step belonging to a page the user has already left cancels the whole chain instead of
        // changing that page.
        if (recyclerView.layoutPosition != currentViewingPosition) {
            slideShowHandler.removeCallbacksAndMessages(null)
            return
        }

        // A width of 0 fixes only the height at the screen height, so the photo keeps its aspect
        // ratio.
        Picasso
            .get()
            .load(nextPhotoURL)
            .centerCrop()
            .noPlaceholder()
            .resize(0, screenHeight)
            .into(
                if (toSecondary) recyclerView.secondaryImage else recyclerView.heroImage,
                SwitchImageCallback(toSecondary, recyclerView, this, nextPhotoURL, photos)
            )
    }

    /**
     * Delegates with an empty payload list, which makes the payload version do a full bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        onBindViewHolder(holder, position, arrayListOf<Any>())
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        Logs.D("PCCC", "binding! $position")
        if (getItemViewType(position) == 2) {
            val bumperHolder = holder as HybridFeedReelsBumperSavedSearchViewHolder
            // The bumper receives the first item as its home and the number of homes, which is
            // items.size minus the bumper. When the bumper is the only item it is filled without a
            // home.
            hybridFeedReelsBumperSavedSearchViewHolder = bumperHolder
            if (items.size > 1) {
                val dppObj = DppObject().apply {
                    this.initSimpleHome(items[0] as SimpleHome);
                }
                bumperHolder.fill(
                    context,
                    dppObj,
                    fragmentInstance,
                    reelsTitle,
                    items.size - 1
                )
            } else {
                bumperHolder.fillNoDpp(context, fragmentInstance, reelsTitle)
            }
            return
        }
        val item = holder as ViewHolderReelsPlayer

        if (!payloads.isNullOrEmpty()) {
            when (payloads[0]) {
                1 -> {
                    val house = items[position] as SimpleHome
                    if (house.isFavorite) {
                        item.favoriteBtn.setImageResource(R.drawable.ic_reels_filled_heart)
                        // The tag mirrors the icon so the click handler can read the current heart
                        // state from the view.
                        item.favoriteBtn.tag = R.drawable.ic_reels_filled_heart
                    } else {
                        item.favoriteBtn.setImageResource(R.drawable.ic_reels_empty_heart)
                        item.favoriteBtn.tag = R.drawable.ic_reels_empty_heart
                    }
                }

                else -> {}
            }
            return
        }

        val house = items[position] as SimpleHome

        fillHeader(item, position)
        fillDetails(item, position)

        if (house.videoURL != null && !house.videoURL.isBlank() && videosEnabled) {
            item.muteVideoButton.visibility = View.VISIBLE
            item.videoContainer.visibility = View.VISIBLE
            item.videoControlsContainer.visibility = View.VISIBLE
            // The control buttons start hidden; a tap on the video area toggles them.
            item.videoControlsButtons.visibility = View.GONE
            fillPreviewVideoPhoto(house.videoURL, item)

            item.videoContainer.setOnClickListener {
                toggleVideoControls(item)
            }

            // Only the end of a scrub seeks, so dragging does not trigger a seek on every move.
            item.videoTimeBar.addListener(object : TimeBar.OnScrubListener {
                override fun onScrubStart(timeBar: TimeBar, position: Long) {
                }

                override fun onScrubMove(timeBar: TimeBar, position: Long) {
                }

                override fun onScrubStop(timeBar: TimeBar, position: Long, canceled: Boolean) {
                    Logs.D("PCCC", "onScrubStop: $position $canceled")
                    moveVideoToPosition(item, position)
                }
            })

            // Blocks scrubbing while the bumper ending covers the page.
            item.videoTimeBar.setOnTouchListener(VideoTimeBarTouchListener(holder))
        } else {
            item.videoContainer.visibility = View.GONE
            item.muteVideoButton.visibility = View.GONE
            item.videoControlsContainer.visibility = View.GONE

            // Sets the layout and the Ken Burns generators before the first photo loads into the
            // layers.
            configureRenderType(item, position)
            fillHighestQualityPhoto(house, item)
        }

        // Close button
        item.closeBtn.setOnClickListener {
            // Drops pending slideshow steps before leaving, so none of them runs after back is
            // pressed.
            slideShowHandler.removeCallbacksAndMessages(null)
            context.onBackPressed()
        }

        // Bumper 'Watch Again' button
        item.btnRewatch.setOnClickListener {
            // Restarts the video or the slideshow, then logs a play impression.
            rewatchVideo()
            val bundle = Bundle()
            bundle.putString("ea", "impressions")
            bundle.putString("el", "play" )
            bundle.putString("screen", "reels" )
            FirebaseHelper.EventTrack(
                context, context.getString(R.string.event_photo_player_impressions), bundle)
        }

        // Bumper 'Share' button
        item.btnShare.setOnClickListener {
            shareProperty(house, "reels_bumper")
        }

        // Share button on overlay
        item.share.setOnClickListener {
            shareProperty(house, "reels")
        }

        // Bottom menu favorite button
        if (house.isFavorite) {
            item.favoriteBtn.setImageResource(R.drawable.ic_reels_filled_heart)
            item.favoriteBtn.tag = R.drawable.ic_reels_filled_heart
        } else {
            item.favoriteBtn.setImageResource(R.drawable.ic_reels_empty_heart)
            item.favoriteBtn.tag = R.drawable.ic_reels_empty_heart
        }
        // The heart flips according to its tag, the home's favorite flag is set, and the home is
        // published as a fragment result under addRemoveFavoriteReels. A later updateFavorites
        // reconciles every flag with the saved list.
        item.favoriteBtnHolder.setOnClickListener {
            if (item.favoriteBtn.tag == R.drawable.ic_reels_filled_heart) {
                house.setIsFavorite(true)
                item.favoriteBtn.setImageResource(R.drawable.ic_reels_empty_heart)
                item.favoriteBtn.tag = R.drawable.ic_reels_empty_heart
            } else {
                house.setIsFavorite(false)
                item.favoriteBtn.setImageResource(R.drawable.ic_reels_filled_heart)
                item.favoriteBtn.tag = R.drawable.ic_reels_filled_heart
            }
            item.favoriteBtn.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bounce))
            context.supportFragmentManager.setFragmentResult("addRemoveFavoriteReels", bundleOf("home" to house))
            val bundle = Bundle()
            bundle.putString(
                context.getString(R.string.para_label),
                context.getString(R.string.value_favorite_home)
            )
            bundle.putString("screen", "reels" )
            FirebaseHelper.EventTrack(
                context, context.getString(R.string.event_favorite), bundle)
        }

        // Request tour button
        item.btnRequestTour.setOnClickListener {
            // Hotlead
            val dppObj = DppObject().apply {
                this.initSimpleHome(house);
            }
            val parent = fragmentInstance;
            // Each tap builds a new lead form for this home, with the fragment as its parent, and
            // keeps it in leadFormDialogFragment.
            leadFormDialogFragment = DppLeadFormDialogFragment(HotleadType.HotLeadType_VideoBumper_Android,
                dppObj, parent, "reels", true, null, false, null)
            leadFormDialogFragment?.show(context.supportFragmentManager, null)

            val strEvent = context.getString(R.string.event_click_custom)
            val bundle = Bundle()
            bundle.putString(context.getString(R.string.para_category), "reelsView")
            bundle.putString(context.getString(R.string.para_label), if ((house.videoURL != null && !house.videoURL.isBlank() && videosEnabled)) "video_hotlead" else  "photo_hotlead")
            FirebaseHelper.EventTrack(context, strEvent, bundle)
        }

        // Mute
        item.muteVideoButton.setOnClickListener {
            muteOrUnmuteVideo()
        }

        // The play/pause button always acts on the watched page, not on the holder it was bound
        // with.
        item.btnVideoPlayPause.setOnClickListener {
            playOrPauseVideo()
        }
    }

    /**
     * Seeks after a scrub, then resumes and shows the pause icon because the video is playing
     * again.
     */
    fun moveVideoToPosition(item: ViewHolderReelsPlayer, position: Long) {
        videoPlayer.seekTo(position)
        videoPlayer.play()
        item.btnVideoPlayPause.setImageResource(R.drawable.ic_pause)
    }

    /**
     * Controls cannot be shown over the bumper ending; otherwise the buttons switch between
     * visible and gone.
     */
    fun toggleVideoControls(item: ViewHolderReelsPlayer) {
        if (item.bumperEnding.visibility == View.VISIBLE) return

        if (item.videoControlsButtons.visibility == View.VISIBLE) {
            item.videoControlsButtons.visibility = View.GONE
        } else {
            item.videoControlsButtons.visibility = View.VISIBLE
        }
    }

    /**
     * Acts on the watched page. Starting playback hides the buttons after 500 ms so they stop
     * covering the video. The progress loop is restarted in both cases, and it keeps running only
     * while the player plays.
     */
    @SuppressLint("SetTextI18n")
    fun playOrPauseVideo() {
        val recyclerView = (viewPager.getChildAt(0) as RecyclerView)
            .findViewHolderForAdapterPosition(currentViewingPosition) as ViewHolderReelsPlayer
        if (videoPlayer.isPlaying) {
            videoPlayer.pause()
            recyclerView.btnVideoPlayPause.setImageResource(R.drawable.ic_play)
        } else {
            videoPlayer.play()
            recyclerView.btnVideoPlayPause.setImageResource(R.drawable.ic_pause)
            Handler().postDelayed({
                recyclerView.videoControlsButtons.visibility = View.GONE
            }, 500)
        }
        updateVideoControls(recyclerView)
    }

    /**
     * The volume is only ever set to 0 or 1 in this adapter, so checking for 0 decides the
     * direction.
     */
    fun muteOrUnmuteVideo() {
        val recyclerView = (viewPager.getChildAt(0) as RecyclerView)
            .findViewHolderForAdapterPosition(currentViewingPosition) as ViewHolderReelsPlayer
        if (videoPlayer.volume == 0f) {
            videoPlayer.volume = 1f
            recyclerView.muteIcon.setImageResource(R.drawable.ic_sound)
        } else {
            videoPlayer.volume = 0f
            recyclerView.muteIcon.setImageResource(R.drawable.ic_muted)
        }
    }

    /**
     * For example, with ten homes plus the bumper, items.size is 11, and position 0 reads 1 of 10.
     */
    fun fillHeader(viewHolder: ViewHolderReelsPlayer, position: Int) {
        viewHolder.title.text = reelsTitle
        viewHolder.subTitle.text = "${position + 1} of ${items.size - 1}" // We got a "tag" on the last position
    }

    /**
     * Loads the listing's best photo into the hero layer, but only when a thumbnail path exists
     * and does not end in svg; otherwise it loads default_img. The callback pauses the animation
     * when the page is not watched and loads the thumbnail on error.
     */
    fun fillHighestQualityPhoto(house: SimpleHome, recyclerView: ViewHolderReelsPlayer) {
        Logs.D("PCCC", "setting first image on holder ${recyclerView.layoutPosition}: ${house.highestQualityPhoto}")
        if (house.tnImgPath != null && house.tnImgPath.isNotEmpty() && !house.tnImgPath.endsWith("svg")) {
            Picasso.get()
                .load(Utils.convertUrlScheme(house.highestQualityPhoto))
                .centerCrop()
                .noPlaceholder()
                .resize(0, screenHeight)
                .into(
                    recyclerView.heroImage,
                    HighestQualityPhotoCallback(recyclerView, this, house)
                )
        } else {
            Picasso.get().load(R.drawable.default_img).into(recyclerView.heroImage);
        }
    }

    // Preload lowest quality photo
    fun fillLowestQualityPhoto(house: SimpleHome, recyclerView: ViewHolderReelsPlayer) {
        // Loads the thumbnail itself into the hero layer. LowestQualityPhotoCallback pauses the
        // animation once it loads.
        if (house.tnImgPath != null && house.tnImgPath.isNotEmpty() && !house.tnImgPath.endsWith("svg")) {
            Picasso.get()
                .load(
                    Utils.convertUrlScheme(
                        house.tnImgPath
                    )
                )
                .centerCrop()
                .noPlaceholder()
                .resize(0, screenHeight)
                .into(
                    recyclerView.heroImage,
                    LowestQualityPhotoCallback(recyclerView)
                )
        } else {
            Picasso.get().load(R.drawable.default_img).into(recyclerView.heroImage);
        }
    }

    fun fillPreviewVideoPhoto(videoUrl: String, recyclerView: ViewHolderReelsPlayer) {
        // The preview URL is derived from the stream URL: stream.mux becomes image.mux, and the
        // .m3u8 suffix becomes /thumbnail.webp?time=0. So a stream ending in abc.m3u8 gives the
        // frame at time 0 ending in abc/thumbnail.webp?time=0. URLs without these parts pass
        // through unchanged.
        val thumbUrl = videoUrl.replace("stream.mux", "image.mux").replace(".m3u8", "/thumbnail.webp?time=0")
        Picasso.get().load(Utils.convertUrlScheme(thumbUrl))
            .noPlaceholder().noFade().into(recyclerView.videoPreview)
    }

    /**
     * Blurred backdrop for the alternative render. It is loaded from the thumbnail on bind and
     * refreshed with each new slideshow photo.
     */
    fun fillBackgroundPhoto(url: String, viewHolder: ViewHolderReelsPlayer) {
        Picasso.get()
            .load(Utils.convertUrlScheme(url))
            .transform(blurTransformation)
            .centerCrop()
            .noPlaceholder()
            .noFade()
            .resize(0, screenHeight)
            .into(viewHolder.alternativeBackgroundImage)
    }

    /**
     * The alternative render shows a blurred backdrop at 30 percent opacity. Both layers share one
     * LayoutParams object, full width by 40 percent of the height, for example 800 px on a 2000 px
     * screen. In both renders each layer gets its own StoryTransitionGenerator with the same
     * arguments.
     */
    fun configureRenderType(viewHolder: ViewHolderReelsPlayer, position: Int) {
        if (useAlternativeRender) {
            viewHolder.alternativeBackgroundImage.visibility = View.VISIBLE
            viewHolder.alternativeBackgroundImage.alpha = 0.3f
            // Shrink the hero and secondary images to 40% of the screen height, centered vertically
            val layoutParams = RelativeLayout.LayoutParams(screenWidth, (screenHeight * 0.4).toInt())
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
            viewHolder.heroImage.layoutParams = layoutParams
            viewHolder.secondaryImage.layoutParams = layoutParams
            fillBackgroundPhoto((items[position] as SimpleHome).tnImgPath, viewHolder)
        } else {
            viewHolder.alternativeBackgroundImage.visibility = View.GONE
        }
        viewHolder.heroImage.setTransitionGenerator(
            StoryTransitionGenerator(
                10000,
                1.3f,
                LinearInterpolator()
            )
        )
        viewHolder.secondaryImage.setTransitionGenerator(
            StoryTransitionGenerator(
                10000,
                1.3f,
                LinearInterpolator()
            )
        )
    }

    /**
     * Restarts the watched page from the bumper. A page without an attached player is a photo
     * page. The saved data restarts its slideshow from the first photo, in the layer opposite the
     * one last shown. For example, with photos A, B, C the last photo C landed in the hero
     * (toSecondary false), so A loads into the secondary layer while the hero animation resumes.
     * On a single-photo page the data is missing, the casts throw, and the hero restarts with a
     * new 7 s end timer.
     */
    fun rewatchVideo() {
        val recyclerView = (viewPager.getChildAt(0) as RecyclerView)
            .findViewHolderForAdapterPosition(currentViewingPosition) as ViewHolderReelsPlayer

        if (recyclerView.videoPlayer.player == null) {
            try {
                val photos = rewatchData["photos"] as Array<String>
                val toSecondary = rewatchData["toSecondary"] as Boolean

                switchImage(recyclerView, photos[0], photos, !toSecondary)

                // Resumes the layer that was paused at the end, so it keeps moving during the
                // crossfade.
                if (toSecondary) {
                    recyclerView.secondaryImage.resume()
                } else {
                    recyclerView.heroImage.resume()
                }
            } catch (e: Exception) {
                recyclerView.heroImage.resume()
                recyclerView.heroImage.restart()
                slideShowHandler.postDelayed({
                    recyclerView.heroImage.pause()
                    recyclerView.bumperEnding.visibility = View.VISIBLE
                    recyclerView.videoControlsButtons.visibility = View.GONE
                    recyclerView.reelsDetailsContainer.alpha = 0f
                    recyclerView.reelsButtonsContainer.alpha = 0f
                }, 7000)
            }
        } else {
            // Video pages seek to the start and play again; READY then reruns the fade and the
            // progress loop.
            videoPlayer.seekTo(0)
            videoPlayer.playWhenReady = true
        }
        // Both paths hide the bumper and bring the overlay back.
        recyclerView.bumperEnding.visibility = View.INVISIBLE
        showReelsDetails(recyclerView)
    }

    /**
     * Polls the player every 50 ms on the main thread while it plays. Each tick moves the time
     * bar; once per whole second it updates the position text and checks milestones. Progress is
     * 100 times the position over the duration, for example 30000 of 120000 ms gives 25. The
     * else-if chain sends at most one milestone per second, the lowest one not yet sent.
     */
    fun updateVideoControls(recyclerView: ViewHolderReelsPlayer) {
        CoroutineScope(Dispatchers.Main).launch {
            var currentPositionSeconds: Long = videoPlayer.currentPosition / 1000
            var is10percent = false;
            var is25percent = false;
            var is50percent = false;
            var is75percent = false;
            // The loop ends on its next check once the player stops playing.
            while (videoPlayer.isPlaying) {
                delay(50)
                val currentPosition = videoPlayer.currentPosition
                recyclerView.videoTimeBar.setPosition(currentPosition)
                val newPositionSeconds: Long = videoPlayer.currentPosition / 1000
                if (newPositionSeconds > currentPositionSeconds) {
                    recyclerView.videoPosition.text = String.format("%01d:%02d",
                        (currentPosition / 1000) / 60,
                        (currentPosition / 1000) % 60)
                    val progress = ((100 * currentPosition) / videoPlayer.duration).toInt()
                    if (progress >= 10 && !is10percent) {
                        is10percent = true;
                        fireVideoEvent(EVENT_VIDEO_PROGRESS, videoPlayer.duration, 10)
                    } else if (progress >= 25 && !is25percent) {
                        is25percent = true;
                        fireVideoEvent(EVENT_VIDEO_PROGRESS, videoPlayer.duration, 25)
                    } else if (progress >= 50 && !is50percent) {
                        is50percent = true;
                        fireVideoEvent(EVENT_VIDEO_PROGRESS, videoPlayer.duration, 50)
                    } else if (progress >= 75 && !is75percent) {
                        is75percent = true;
                        fireVideoEvent(EVENT_VIDEO_PROGRESS, videoPlayer.duration, 75);
                    }
                }
                currentPositionSeconds = newPositionSeconds
            }
        }
    }

    /**
     * Sends one analytics event about the watched home's video, with its duration in whole
     * seconds, the provider, the home's address and the URL. Start reports 0 and complete reports
     * the full length. Progress reports that share of the length: 120000 ms at 25 percent gives
     * 120 * 0.25 = 30 s.
     */
    fun fireVideoEvent(eventType: Int, duration: Long, percent: Int) {
        val currentProperty = items[currentViewingPosition] as SimpleHome;
        val bundle = Bundle()
        bundle.putInt("video_duration", (duration / 1000).toInt())
        bundle.putString("video_provider", "MUX")
        bundle.putBoolean("visible", true)
        bundle.putString("video_url", currentProperty.videoURL)
        bundle.putString("video_title", currentProperty.getFullAddress())
        if (eventType == EVENT_VIDEO_START) {
            bundle.putInt("video_current_time", 0)
            bundle.putInt("video_percent", 0)
            FirebaseHelper.EventTrack(
                context, context.getString(R.string.event_video_start), bundle)
        } else if (eventType == EVENT_VIDEO_COMPLETE) {
            bundle.putInt("video_current_time", (duration / 1000).toInt())
            bundle.putInt("video_percent", 100)
            FirebaseHelper.EventTrack(
                context, context.getString(R.string.event_video_complete), bundle)
        } else if (eventType == EVENT_VIDEO_PROGRESS) {
            bundle.putInt("video_current_time", (((duration / 1000).toFloat()) * (percent.toFloat() / 100)).toInt())
            bundle.putInt("video_percent", percent)
            FirebaseHelper.EventTrack(
                context, context.getString(R.string.event_video_progress), bundle)
        }
    }

    /**
     * Replaces the saved list and re-syncs every home's favorite flag. Only the changed positions
     * are re-bound, with payload 1, so just their heart icons refresh.
     */
    fun updateFavorites(newFavorites: ArrayList<SimpleHome>) {
        savedHomes = newFavorites
        updateFavoriteFlag().forEach {
            this.notifyItemChanged(it, 1)
        }
    }

    /**
     * Walks every item and counts bumper entries too, so the returned indices are adapter
     * positions. A home listed in the saved ids but not flagged is set, and a flagged home missing
     * from them is cleared. For example, saved ids {7} against an unflagged home 7 and a flagged
     * home 9 at positions 0 and 1 returns [0, 1].
     */
    private fun updateFavoriteFlag(): List<Int> {
        val favoriteIds = savedHomes.map{ x -> x.id };
        val indexOfChangedHomes = arrayListOf<Int>();
        var index = 0;
        items.forEach {
            items ->
            if (items is SimpleHome) {
                if (favoriteIds.contains(items.id) && !items.isFavorite) {
                    items.setIsFavorite(true);
                    indexOfChangedHomes.add(index);
                } else if (!favoriteIds.contains(items.id) && items.isFavorite) {
                    items.setIsFavorite(false);
                    indexOfChangedHomes.add(index);
                }
            }
            index += 1;
        }
        return indexOfChangedHomes;
    }

    /**
     * Opens the share flow for the home through the fragment, then logs whether it was shared as a
     * video or a photo reel.
     */
    fun shareProperty(house: SimpleHome, origin: String) {
        val dppObj = DppObject()
        dppObj.initSimpleHome(house)
        DppPhoneHelper.DppShareHome(fragmentInstance, dppObj)

        val strEvent = context.getString(R.string.event_click_custom)
        val bundle = Bundle()
        bundle.putString(context.getString(R.string.para_category), "reelsView")
        bundle.putString(context.getString(R.string.para_label), if ((house.videoURL != null && !house.videoURL.isBlank() && videosEnabled)) "video_share" else  "photo_share")
        FirebaseHelper.EventTrack(context, strEvent, bundle)
    }

    /**
     * Stops and releases the shared player; a released player cannot play again, so this must be
     * the last call made on it.
     */
    fun releasePlayer() {
        Logs.D("PCCC", "releasing player!")
        videoPlayer.stop()
        videoPlayer.release()
    }

    companion object {

    }

    /**
     * Waits 50 ms after the best photo loads before comparing positions. On a failed load it falls
     * back to the thumbnail through fillLowestQualityPhoto.
     */
    class HighestQualityPhotoCallback(private val holder: ViewHolderReelsPlayer, private val adapter: HybridFeedReelsPlayerAdapter, private val home: SimpleHome) : Callback {
        override fun onSuccess() {
            // Pause the animation if this holder is no longer the one being viewed
            Handler().postDelayed({
                if (holder.layoutPosition != adapter.currentViewingPosition) {
                    Logs.D("PCCC", "pausing... " + holder.layoutPosition.toString())
                    holder.heroImage.pause()
                }
            }, 50)
        }

        override fun onError(e: Exception?) {
            adapter.fillLowestQualityPhoto(home, holder)
        }
    }

    /**
     * After the thumbnail loads, it always pauses the hero animation, whether or not the page is
     * watched; a failed load leaves the hero as it was.
     */
    class LowestQualityPhotoCallback(private val holder: ViewHolderReelsPlayer) : Callback {
        override fun onSuccess() {
            holder.heroImage.pause()
        }

        override fun onError(e: Exception?) {
        }
    }

    /**
     * Completes one slideshow step. It crossfades the loaded layer in and the other layer out over
     * one second, refreshes the blurred backdrop with the new photo, and schedules the next step 3
     * s later. Each step flips the target layer, so photos alternate between secondary and hero.
     */
    class SwitchImageCallback(private val toSecondary: Boolean, private val holder: ViewHolderReelsPlayer, private val adapter: HybridFeedReelsPlayerAdapter, private val photo: String, private val photos: Array<String>) : Callback {
        override fun onSuccess() {
            val img = if (toSecondary) holder.secondaryImage else holder.heroImage
            val othImg = if (toSecondary) holder.heroImage else holder.secondaryImage
            val fadeIn = ObjectAnimator.ofFloat(img, View.ALPHA, 0f, 1f)
            val fadeOut = ObjectAnimator.ofFloat(othImg, View.ALPHA, 1f, 0f)

            val mAnimationSet = AnimatorSet()

            mAnimationSet.duration = 1000
            mAnimationSet.playTogether(fadeIn, fadeOut)

            mAnimationSet.start()
            adapter.fillBackgroundPhoto(photo, holder)

            // Drops any other pending step so that only this chain advances.
            adapter.slideShowHandler.removeCallbacksAndMessages(null)
            // Advance to the next photo, or show the bumper ending after the last one
            adapter.slideShowHandler.postDelayed({
                    // When this is not the last photo, the next one, found from this photo's first
                    // index in the array, loads into the other layer. On the last photo, the layer
                    // it is in pauses, the bumper shows, and the layer and photo list are saved
                    // for rewatchVideo.
                    if (photo != photos.last()) {
                        adapter.switchImage(holder, if (photo == photos.last()) photos[0] else photos[photos.indexOf(photo)+1], photos, !toSecondary)
                    } else {
                        if (toSecondary) holder.secondaryImage.pause() else holder.heroImage.pause()

                        holder.bumperEnding.visibility = View.VISIBLE
                        holder.videoControlsButtons.visibility = View.GONE
                        holder.reelsDetailsContainer.alpha = 0f
                        holder.reelsButtonsContainer.alpha = 0f
                        adapter.rewatchData["toSecondary"] = toSecondary
                        adapter.rewatchData["photos"] = photos
                    }
            }, 3000)
        }

        override fun onError(e: Exception?) {
        }
    }

    /**
     * Returning false when no bumper is shown leaves the touch to the time bar's own handling, so
     * scrubbing works normally.
     */
    class VideoTimeBarTouchListener(private val holder: RecyclerView.ViewHolder) : View.OnTouchListener {
        // Consumes touches while the bumper ending is shown
        override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
            if ((holder as ViewHolderReelsPlayer).bumperEnding.visibility == View.VISIBLE) {
                return true
            }
            return false
        }
    }
}
