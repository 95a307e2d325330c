/*
 * Shows one story circle for each category that has items, and opens a story player fragment when
 * a circle's picture is tapped. The constructor takes each category's items, label text and
 * insights. mountCirclesList picks which categories appear and in what order and stores them in
 * items, which getItemCount and onBindViewHolder read. haveUnreadItems checks the session's
 * viewed-stories cache, both to order the circles and to choose active or inactive drawables.
 * items starts empty, so nothing shows until mountCirclesList runs, and it must run again after
 * the category lists change.
 */
package com.jalvivex.jalvivex.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.activity.BaseActivity
import com.jalvivex.jalvivex.common.MapUtil
import com.jalvivex.jalvivex.common.JalvivexSession
import com.jalvivex.jalvivex.common.Utils
import com.jalvivex.jalvivex.fragment.HybridFeedStoryPlayerFragment
import com.jalvivex.jalvivex.fragment.StoryType
import com.jalvivex.jalvivex.models.LiveUpDateInfo
import com.jalvivex.jalvivex.models.SimpleHome
import com.jalvivex.jalvivex.response.DataItem
import com.squareup.picasso.Picasso

import jp.wasabeef.picasso.transformations.CropCircleTransformation

import will.android.library.view.ActivityCampt

/**
 * Each category arrives as its own set of mutable fields. onBindViewHolder reads the lists
 * directly at bind time. The circle order only follows new list contents after mountCirclesList is
 * called again.
 */
class HybridFeedStoryCircleAdapter(val context: BaseActivity,
                                   var claimedHome: DataItem?,
                                   var claimedHomeStoryText: String,
                                   var claimedHomeStoryItems: List<SimpleHome>,
                                   var savedSearch1StoryText: String,
                                   var savedSearch1StoryItems: List<SimpleHome>,
                                   var savedSearch1Insights: LiveUpDateInfo,
                                   var savedSearch2StoryText: String,
                                   var savedSearch2StoryItems: List<SimpleHome>,
                                   var savedSearch2Insights: LiveUpDateInfo,
                                   var savedSearch3StoryText: String,
                                   var savedSearch3StoryItems: List<SimpleHome>,
                                   var savedSearch3Insights: LiveUpDateInfo,
                                   var openHousesStoryItems: List<SimpleHome>,
                                   var priceDropsStoryItems: List<SimpleHome>,
                                   var favoritesStoryItems: List<SimpleHome>,
                                   var useAlternativeRender: Boolean
                                   ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Ordered categories on screen, where adapter position i shows items[i]. Only mountCirclesList
     * replaces it, and each entry it adds has a non-empty list behind it.
     */
    var items: List<StoryType> = emptyList()

    /**
     * Splits non-empty categories into unread and read groups and puts unread first. Each group
     * keeps the fixed order MY_HOME, SAVED_SEARCH_1..3, OPEN_HOUSES, PRICE_DROPS, FAVORITES.
     * Example: only MY_HOME (all viewed) and PRICE_DROPS (one unseen) have items, so items becomes
     * [PRICE_DROPS, MY_HOME].
     */
    fun mountCirclesList() {
        val unreadList = ArrayList<StoryType>()
        val readList = ArrayList<StoryType>()

        // Empty lists are skipped, so their category never gets a position. This is what lets
        // onBindViewHolder call first() on a category's list without a size check.
        if (claimedHomeStoryItems.isNotEmpty()) { if (haveUnreadItems(StoryType.MY_HOME, claimedHomeStoryItems)) { unreadList.add(StoryType.MY_HOME) } else { readList.add(StoryType.MY_HOME) } }
        if (savedSearch1StoryItems.isNotEmpty()) { if (haveUnreadItems(StoryType.SAVED_SEARCH_1, savedSearch1StoryItems)) { unreadList.add(StoryType.SAVED_SEARCH_1) } else { readList.add(StoryType.SAVED_SEARCH_1) } }
        if (savedSearch2StoryItems.isNotEmpty()) { if (haveUnreadItems(StoryType.SAVED_SEARCH_2, savedSearch2StoryItems)) { unreadList.add(StoryType.SAVED_SEARCH_2) } else { readList.add(StoryType.SAVED_SEARCH_2) } }
        if (savedSearch3StoryItems.isNotEmpty()) { if (haveUnreadItems(StoryType.SAVED_SEARCH_3, savedSearch3StoryItems)) { unreadList.add(StoryType.SAVED_SEARCH_3) } else { readList.add(StoryType.SAVED_SEARCH_3) } }

        if (openHousesStoryItems.isNotEmpty()) { if (haveUnreadItems(StoryType.OPEN_HOUSES, openHousesStoryItems)) { unreadList.add(StoryType.OPEN_HOUSES) } else { readList.add(StoryType.OPEN_HOUSES) } }
        if (priceDropsStoryItems.isNotEmpty()) { if (haveUnreadItems(StoryType.PRICE_DROPS, priceDropsStoryItems)) { unreadList.add(StoryType.PRICE_DROPS) } else { readList.add(StoryType.PRICE_DROPS) } }
        if (favoritesStoryItems.isNotEmpty()) { if (haveUnreadItems(StoryType.FAVORITES, favoritesStoryItems)) { unreadList.add(StoryType.FAVORITES) } else { readList.add(StoryType.FAVORITES) } }

        // Kotlin list == compares element by element, so the adapter is refreshed only when the
        // order or membership changes. If a lone category turns from unread to read, the list
        // stays the same and no refresh happens here.
        if (this.items != (unreadList + readList)) {
            this.items = unreadList + readList
            notifyDataSetChanged()
        }
    }

    /**
     * Looks up the row's child views once per inflated row, so recycled rows reuse these
     * references when rebound.
     */
    class ViewHolderStoryCircle(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val leftSpacer = itemView.findViewById<View>(R.id.left_spacer)
        val storyCircleBackground = itemView.findViewById<LinearLayout>(R.id.story_circle_background)
        val storyCirclePicture = itemView.findViewById<ImageView>(R.id.story_circle_picture)
        val storyCircleIcon = itemView.findViewById<ImageView>(R.id.story_circle_icon)
        val storyCircleText = itemView.findViewById<TextView>(R.id.story_circle_text)
    }

    /**
     * The adapter has a single view type, so parentViewType is not used. attachToRoot is false
     * because RecyclerView adds the row to the parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, parentViewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.hybridfeed_story_circle, parent, false)
        return HybridFeedStoryCircleAdapter.ViewHolderStoryCircle(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Returns true if any item's propertyId is missing from the session's viewed cache for this
     * story type. Example: ids A and B with cache {A} gives true, and cache {A, B} gives false. An
     * empty list gives false. It is called once per category in mountCirclesList and again on
     * every bind.
     */
    fun haveUnreadItems(storyType: StoryType, storyItems: List<SimpleHome>): Boolean {
        var cache = JalvivexSession.getInstance(context).getViewedStoriesCache(storyType)
        var haveUnreadItem = false
        // The loop always scans the whole list. The flag only ever goes from false to true.
        for (next in storyItems) {
            if (cache.items.contains(next.propertyId) == false) {
                haveUnreadItem = true
            }
        }
        return haveUnreadItem
    }

    /**
     * The cast always succeeds because onCreateViewHolder only creates ViewHolderStoryCircle.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ViewHolderStoryCircle

        // The spacer shows only before the first circle. Both branches set visibility because a
        // recycled row may still carry the previous row's value.
        if (position == 0) { holder.leftSpacer.visibility = View.VISIBLE } else { holder.leftSpacer.visibility = View.GONE }

        // Every branch does the same four things: picks drawables by unread state, loads a cropped
        // circular picture, sets the label, and prefetches the first item's highest-quality photo.
        when (items[position]) {
            StoryType.MY_HOME -> {
                // Unread state is checked again here, not taken from the mountCirclesList split,
                // so the drawables match the cache at bind time.
                if (haveUnreadItems(StoryType.MY_HOME, claimedHomeStoryItems)) {
                    holder.storyCircleBackground.setBackgroundResource(R.drawable.bg_story_circle_active)
                    holder.storyCircleIcon.setImageResource(R.drawable.ic_story_myhome_active)
                } else {
                    holder.storyCircleBackground.setBackgroundResource(R.drawable.bg_story_circle_inactive)
                    holder.storyCircleIcon.setImageResource(R.drawable.ic_story_myhome_inactive)
                }
                // The catch only covers exceptions thrown while the request is built and started.
                // Any such exception shows the default my-home drawable instead.
                try {
                    // claimedHome is nullable, so comparing with true sends a null home or a null
                    // flag to the fallback picture.
                    if (claimedHome?.streetViewAvailable == true) {
                        val address = claimedHome?.streetAddress
                        val city = claimedHome?.city
                        val state = claimedHome?.state
                        Picasso.get()
                                .load(MapUtil.getStreetViewImage(context, address, city, state))
                                .noPlaceholder()
                                .noFade()
                                .transform(CropCircleTransformation())
                                .into(holder.storyCirclePicture)
                    } else {
                        holder.storyCirclePicture.setImageResource(R.drawable.ic_my_home_my_neighborhood)
                    }
                } catch (exc: Exception) {
                    holder.storyCirclePicture.setImageResource(R.drawable.ic_my_home_my_neighborhood)
                }
                // This label is fixed text, a line break, then the caller-supplied
                // claimedHomeStoryText.
                val storyCircleText = "My Home" + "\n" + claimedHomeStoryText
                holder.storyCircleText.text = storyCircleText
                // first() cannot fail here, because MY_HOME is in items only when
                // claimedHomeStoryItems is non-empty.
                var home = claimedHomeStoryItems.first()
                // The prefetch is skipped when the thumbnail path is null, empty or ends in "svg".
                // The test uses tnImgPath, but the photo loaded is highestQualityPhoto.
                if (!home.tnImgPath.isNullOrEmpty()) {
                    if (!home.tnImgPath.endsWith("svg")) {
                        // fetch() downloads into Picasso's cache without a target view, so nothing
                        // on this row changes.
                        Picasso.get().load(Utils.convertUrlScheme(home.highestQualityPhoto))
                            .fetch()
                    }
                }
            }
            // The circle picture is the last item's thumbnail, while the prefetch below uses the
            // first item.
            StoryType.SAVED_SEARCH_1 -> {
                if (haveUnreadItems(StoryType.SAVED_SEARCH_1, savedSearch1StoryItems)) {
                    holder.storyCircleBackground.setBackgroundResource(R.drawable.bg_story_circle_active)
                    holder.storyCircleIcon.setImageResource(R.drawable.ic_story_savedsearch_active)
                } else {
                    holder.storyCircleBackground.setBackgroundResource(R.drawable.bg_story_circle_inactive)
                    holder.storyCircleIcon.setImageResource(R.drawable.ic_story_savedsearch_inactive)
                }
                try {
                    // With noPlaceholder the image view is not cleared first, so a recycled row
                    // keeps its old picture until the load finishes. If the list is empty, last()
                    // throws, and the catch shows default_img.
                    Picasso.get()
                            .load(Utils.convertUrlScheme(savedSearch1StoryItems.last().tnImgPath))
                            .noPlaceholder()
                            .noFade()
                            .transform(CropCircleTransformation())
                            .into(holder.storyCirclePicture)
                } catch (exc: Exception) { holder.storyCirclePicture.setImageResource(R.drawable.default_img) }
                // The caller's text is shown as given, with no fixed prefix, unlike the MY_HOME
                // label.
                holder.storyCircleText.text = savedSearch1StoryText
                var home = savedSearch1StoryItems.first()
                if (!home.tnImgPath.isNullOrEmpty()) {
                    if (!home.tnImgPath.endsWith("svg")) {
                        Picasso.get().load(Utils.convertUrlScheme(home.highestQualityPhoto))
                            .fetch()
                    }
                }
            }
            // Same steps as SAVED_SEARCH_1, using the second saved search's items and text.
            StoryType.SAVED_SEARCH_2 -> {
                if (haveUnreadItems(StoryType.SAVED_SEARCH_2, savedSearch2StoryItems)) {
                    holder.storyCircleBackground.setBackgroundResource(R.drawable.bg_story_circle_active)
                    holder.storyCircleIcon.setImageResource(R.drawable.ic_story_savedsearch_active)
                } else {
                    holder.storyCircleBackground.setBackgroundResource(R.drawable.bg_story_circle_inactive)
                    holder.storyCircleIcon.setImageResource(R.drawable.ic_story_savedsearch_inactive)
                }
                try {
                    Picasso.get()
                            .load(Utils.convertUrlScheme(savedSearch2StoryItems.last().tnImgPath))
                            .noPlaceholder()
                            .noFade()
                            .transform(CropCircleTransformation())
                            .into(holder.storyCirclePicture)
                } catch (exc: Exception) { holder.storyCirclePicture.setImageResource(R.drawable.default_img) }
                holder.storyCircleText.text = savedSearch2StoryText
                var home = savedSearch2StoryItems.first()
                if (!home.tnImgPath.isNullOrEmpty()) {
                    if (!home.tnImgPath.endsWith("svg")) {
                        Picasso.get().load(Utils.convertUrlScheme(home.highestQualityPhoto))
                            .fetch()
                    }
                }
            }
            // Same steps as SAVED_SEARCH_1, using the third saved search's items and text.
            StoryType.SAVED_SEARCH_3 -> {
                if (haveUnreadItems(StoryType.SAVED_SEARCH_3, savedSearch3StoryItems)) {
                    holder.storyCircleBackground.setBackgroundResource(R.drawable.bg_story_circle_active)
                    holder.storyCircleIcon.setImageResource(R.drawable.ic_story_savedsearch_active)
                } else {
                    holder.storyCircleBackground.setBackgroundResource(R.drawable.bg_story_circle_inactive)
                    holder.storyCircleIcon.setImageResource(R.drawable.ic_story_savedsearch_inactive)
                }
                try {
                    Picasso.get()
                            .load(Utils.convertUrlScheme(savedSearch3StoryItems.last().tnImgPath))
                            .noPlaceholder()
                            .noFade()
                            .transform(CropCircleTransformation())
                            .into(holder.storyCirclePicture)
                } catch (exc: Exception) { holder.storyCirclePicture.setImageResource(R.drawable.default_img) }

                holder.storyCircleText.text = savedSearch3StoryText
                var home = savedSearch3StoryItems.first()
                if (!home.tnImgPath.isNullOrEmpty()) {
                    if (!home.tnImgPath.endsWith("svg")) {
                        Picasso.get().load(Utils.convertUrlScheme(home.highestQualityPhoto))
                            .fetch()
                    }
                }
            }
            // Uses the open-houses drawables and a fixed two-line label. There is no
            // caller-supplied text for this category.
            StoryType.OPEN_HOUSES -> {
                if (haveUnreadItems(StoryType.OPEN_HOUSES, openHousesStoryItems)) {
                    holder.storyCircleBackground.setBackgroundResource(R.drawable.bg_story_circle_active)
                    holder.storyCircleIcon.setImageResource(R.drawable.ic_story_openhouses_active)
                } else {
                    holder.storyCircleBackground.setBackgroundResource(R.drawable.bg_story_circle_inactive)
                    holder.storyCircleIcon.setImageResource(R.drawable.ic_story_openhouses_inactive)
                }
                try {
                    Picasso.get()
                            .load(Utils.convertUrlScheme(openHousesStoryItems.last().tnImgPath))
                            .noPlaceholder()
                            .noFade()
                            .transform(CropCircleTransformation())
                            .into(holder.storyCirclePicture)
                } catch (exc: Exception) { holder.storyCirclePicture.setImageResource(R.drawable.default_img) }
                // The line break splits the fixed label over two lines under the circle.
                val storyCircleText = "Open" + "\n" + "Houses"
                holder.storyCircleText.text = storyCircleText
                var home = openHousesStoryItems.first()
                if (!home.tnImgPath.isNullOrEmpty()) {
                    if (!home.tnImgPath.endsWith("svg")) {
                        Picasso.get().load(Utils.convertUrlScheme(home.highestQualityPhoto))
                            .fetch()
                    }
                }
            }
            // Uses the price-drops drawables and a fixed two-line label.
            StoryType.PRICE_DROPS -> {
                if (haveUnreadItems(StoryType.PRICE_DROPS, priceDropsStoryItems)) {
                    holder.storyCircleBackground.setBackgroundResource(R.drawable.bg_story_circle_active)
                    holder.storyCircleIcon.setImageResource(R.drawable.ic_story_pricedrops_active)
                } else {
                    holder.storyCircleBackground.setBackgroundResource(R.drawable.bg_story_circle_inactive)
                    holder.storyCircleIcon.setImageResource(R.drawable.ic_story_pricedrops_inactive)
                }
                try {
                    Picasso.get()
                            .load(Utils.convertUrlScheme(priceDropsStoryItems.last().tnImgPath))
                            .noPlaceholder()
                            .noFade()
                            .transform(CropCircleTransformation())
                            .into(holder.storyCirclePicture)
                } catch (exc: Exception) { holder.storyCirclePicture.setImageResource(R.drawable.default_img) }
                val storyCircleText = "Price" + "\n" + "Drops"
                holder.storyCircleText.text = storyCircleText
                var home = priceDropsStoryItems.first()
                if (!home.tnImgPath.isNullOrEmpty()) {
                    if (!home.tnImgPath.endsWith("svg")) {
                        Picasso.get().load(Utils.convertUrlScheme(home.highestQualityPhoto))
                            .fetch()
                    }
                }
            }
            // Uses the favorites drawables and a fixed two-line label.
            StoryType.FAVORITES -> {
                if (haveUnreadItems(StoryType.FAVORITES, favoritesStoryItems)) {
                    holder.storyCircleBackground.setBackgroundResource(R.drawable.bg_story_circle_active)
                    holder.storyCircleIcon.setImageResource(R.drawable.ic_story_favorites_active)
                } else {
                    holder.storyCircleBackground.setBackgroundResource(R.drawable.bg_story_circle_inactive)
                    holder.storyCircleIcon.setImageResource(R.drawable.ic_story_favorites_inactive)
                }
                try {
                    Picasso.get()
                            .load(Utils.convertUrlScheme(favoritesStoryItems.last().tnImgPath))
                            .noPlaceholder()
                            .noFade()
                            .transform(CropCircleTransformation())
                            .into(holder.storyCirclePicture)
                } catch (exc: Exception) { holder.storyCirclePicture.setImageResource(R.drawable.default_img) }
                val storyCircleText = "Favorite" + "\n" + "Homes"
                holder.storyCircleText.text = storyCircleText
                var home = favoritesStoryItems.first()
                if (!home.tnImgPath.isNullOrEmpty()) {
                    if (!home.tnImgPath.endsWith("svg")) {
                        Picasso.get().load(Utils.convertUrlScheme(home.highestQualityPhoto))
                            .fetch()
                    }
                }
            }
            else -> {}
        }

        // A new listener is set on every bind, replacing the one from the row's previous binding.
        // It reads items at the position captured when the row was bound. The player fragment is
        // added over the main content holder rather than replacing it. It goes on the back stack
        // under its class name, so back removes it. Only enter and exit animations are set. It
        // receives the tapped category, the full circle order and every category's data, including
        // useAlternativeRender.
        holder.storyCirclePicture.setOnClickListener {
            context.supportFragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slider_to_up_enter, R.anim.slider_to_up_exit, 0, 0)
                    .addToBackStack(HybridFeedStoryPlayerFragment::class.simpleName)
                    .add(
                            ActivityCampt.MAIN_CONTENT_HOLDER_ID,
                            HybridFeedStoryPlayerFragment.newInstance(
                                    false,
                                    items[position],
                                    items,
                                    claimedHome,
                                    claimedHomeStoryItems,
                                    savedSearch1StoryText,
                                    savedSearch1StoryItems,
                                    savedSearch1Insights,
                                    savedSearch2StoryText,
                                    savedSearch2StoryItems,
                                    savedSearch2Insights,
                                    savedSearch3StoryText,
                                    savedSearch3StoryItems,
                                    savedSearch3Insights,
                                    openHousesStoryItems,
                                    priceDropsStoryItems,
                                    favoritesStoryItems,
                                    useAlternativeRender
                            ),
                            HybridFeedStoryPlayerFragment::class.simpleName
                    )
                    .commit()
        }
    }
}
