/*
 * Shows a mixed feed in a RecyclerView: full home entries, insight cards and one-off section cards
 * all live in one list, `items`. Plain Int entries in `items` act as section markers, and
 * getItemViewType maps each marker to a view type of the same value. onCreateViewHolder inflates a
 * matching layout, and onBindViewHolder fills it from adapter state such as currentSelectedHome,
 * currentTasks, savedHomes and the insights lists. `items` starts with the first 100 entries of
 * `allItems`, plus a loading marker if more remain; loadMore then appends later pages of 100. The
 * update methods swap one piece of state and notify only the affected rows, passing payload 1.
 */
package com.jalvivex.jalvivex.adapter

import android.content.res.Resources
import android.os.Handler
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.activity.BaseActivity
import com.jalvivex.jalvivex.common.InsightType
import com.jalvivex.jalvivex.common.PropertyInsight
import com.jalvivex.jalvivex.fragment.JalvivexFragment
import com.jalvivex.jalvivex.models.DppObject
import com.jalvivex.jalvivex.models.SimpleHome
import com.jalvivex.jalvivex.response.DataItem
import com.jalvivex.jalvivex.response.SearchResultResponse
import com.jalvivex.jalvivex.response.TasksItem

import will.android.library.Logs

import kotlin.math.min

/**
 * View type and list marker for the loading row; its value differs from every companion constant,
 * so it never collides with another section.
 */
const val LOADING_FEED_ITEM = 15

class HybridFeedAdapter internal constructor(
    private val from: Int,
    val context: BaseActivity,
    private val allItems: List<Any>,
    private val currentDpp: DppObject?,
    private var currentSelectedHome: DataItem?,
    private var savedSearchForInsights: SearchResultResponse?,
    private val insights: List<PropertyInsight> = ArrayList(),
    private val nearbyRecentlySoldHomes: ArrayList<SimpleHome>,
    private var savedHomes: List<SimpleHome> = ArrayList(),
    private var currentTasks : ArrayList<TasksItem>,
    private var insightsForDetails : List<PropertyInsight> = ArrayList(),
    private var fragmentInstance : JalvivexFragment
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Number of extra pages appended by loadMore; page 0 is the initial 100 entries taken in init.
     */
    var page = 0
    /**
     * Visible slice of allItems, plus at most one trailing LOADING_FEED_ITEM marker; positions
     * here are adapter positions.
     */
    var items : MutableList<Any> = mutableListOf()
    private val screenDensity: Float = Resources.getSystem().displayMetrics.density
    /**
     * Replaced in init by the screen width minus 32dp, in pixels, and handed to every property
     * holder.
     */
    private var propertyImageHeight = 342

    /**
     * View type ids, which are also the Int markers placed in the item list; all values are
     * distinct, so getItemViewType can return a marker as its own view type.
     */
    companion object {
        const val EMPTY_FEED_ITEM = 2
        const val PROPERTY_FEED_ITEM = 1
        const val PROPERTY_AVM_FEED_ITEM = 3
        const val PROPERTY_EQUITY_FEED_ITEM = 5
        const val PROPERTY_RECENTLY_SOLD_FEED_ITEM = 4
        const val PROPERTY_CHECKLIST_FEED_ITEM = 9
        const val PROPERTY_DETAILS_FEED_ITEM = 10
        const val INSIGHT_FEED_ITEM = 6
        const val PROPERTY_SAVED_HOMES_FEED_ITEM = 7
        const val SHOW_CTA_SELLING_FEED_ITEM = 8
        const val ACTIVE_HOMES_ITEM=11
        const val AVERAGE_PRICE_INSIGHT=12
        const val CLAIM_HOME=13
        const val START_SEARCHING=14
        const val INFORMATIVE_BANNER = 16
    }

    /**
     * Rebinds every row, because many section types read currentSelectedHome when they bind.
     */
    fun updateCurrentHome(updatedCurrentHome: DataItem) {
        currentSelectedHome = updatedCurrentHome
        this.notifyDataSetChanged()
    }

    /**
     * Pages of 100 are appended before the trailing loading marker, so the marker stays last while
     * more pages remain.
     */
    fun loadMore() {
        if (items.size < allItems.size) {
            page += 1
            // Example: the first call sets page to 1 and copies allItems[100, min(200, size)).
            val startIndex = page * 100
            val endIndex = min(startIndex + 100, allItems.size)
            Logs.D("PCCCC", "startIndex $startIndex | endIndex $endIndex")
            if (startIndex >= 0 && startIndex < allItems.size) {
                // The insert and its notification run together on the posted callback, one second
                // later, so the list and the notification never disagree.
                Handler().postDelayed({
                    // Inserting at lastIndex puts the page just before the loading marker. After
                    // init, items holds 100 entries plus the marker (lastIndex 100), so a new page
                    // lands at positions 100 to 199, matching startIndex.
                    items.addAll(items.lastIndex, allItems.subList(startIndex, endIndex))
                    notifyItemRangeInserted(startIndex, endIndex - startIndex)
                }, 1000)
            }
        } else {
            Logs.D("PCCCC", "Check end of list")
            // Remove the loading item from the list if there is no more item to load.
            if (items.last() == LOADING_FEED_ITEM){
                Logs.D("PCCCC", "Removing loading...")
                notifyItemRemoved(items.lastIndex)
                items.removeLast()
            }
        }
    }

    /**
     * The payload value 1 reaches the checklist holder's fill through payloads, so it can tell a
     * task refresh from a full bind.
     */
    fun updateMaintenanceTasks(currentNewTasks : ArrayList<TasksItem>) {
        currentTasks = currentNewTasks
        // indexOf finds the first entry equal to the checklist marker.
        notifyItemChanged(items.indexOf(PROPERTY_CHECKLIST_FEED_ITEM), 1)
    }

    /**
     * Syncs the favorite flag on each listed home, notifies just the rows whose flag flipped, then
     * refreshes the saved-homes section with the new list.
     */
    fun updateFavorites(newFavorites : ArrayList<SimpleHome> ) {
        savedHomes = newFavorites
        updateFavoriteFlag().forEach { notifyItemChanged(it, 1) }
        notifyItemChanged(items.indexOf(PROPERTY_SAVED_HOMES_FEED_ITEM), 1)
    }

    /**
     * Makes each SimpleHome's isFavorite match membership of its id in savedHomes and returns the
     * positions that changed. Example: with saved ids {7}, a non-favorite home with id 7 is set to
     * true, and a favorite home with id 9 is cleared; both positions are returned, and rows
     * already in sync are left out. Entries that are not SimpleHome are skipped.
     */
    fun updateFavoriteFlag() : List<Int> {
        val ids = savedHomes.map { it.id }
        val positions = mutableListOf<Int>()
        items.forEachIndexed { index, item ->
            when (item) {
                is SimpleHome -> {
                    if (ids.contains(item.id) && !item.isFavorite){
                        item.setIsFavorite(true)
                        positions.add(index)
                    } else if (!ids.contains(item.id) && item.isFavorite) {
                        item.setIsFavorite(false)
                        positions.add(index)
                    }
                }
            }
        }
        return positions
    }

    /**
     * Property initializers above run first, so `items` already exists when this block fills it.
     */
    init {
        // Subsection the list
        items.addAll(allItems.take(100))
        // The loading marker is added only when allItems holds more than the first 100 entries.
        if (allItems.size > items.size) {
            items.add(LOADING_FEED_ITEM)
        }
        // The returned positions are ignored here, because no rows are bound while the adapter is
        // still being built.
        updateFavoriteFlag()
        val displayMetrics = DisplayMetrics()
        context.windowManager.defaultDisplay.getMetrics(displayMetrics)
        // Example: a 1080px-wide display at density 3.0 gives 1080 - 32 * 3.0 = 984 pixels.
        propertyImageHeight =
            (displayMetrics.widthPixels - 32 * screenDensity).toInt()
    }

    override fun getItemCount() : Int {
        // An empty list still reports one row, so the count never drops to zero.
        return if (items.isEmpty()) {
            1
        } else {
            items.size
        }
    }

    /**
     * Homes and insights are matched by type; Int entries are matched by value. Any other value
     * falls through to EMPTY_FEED_ITEM.
     */
    override fun getItemViewType(position : Int) : Int {
        return when (items[position]) {
            is SimpleHome -> PROPERTY_FEED_ITEM
            is PropertyInsight -> INSIGHT_FEED_ITEM
            EMPTY_FEED_ITEM -> EMPTY_FEED_ITEM
            SHOW_CTA_SELLING_FEED_ITEM -> SHOW_CTA_SELLING_FEED_ITEM
            PROPERTY_AVM_FEED_ITEM -> PROPERTY_AVM_FEED_ITEM
            PROPERTY_EQUITY_FEED_ITEM -> PROPERTY_EQUITY_FEED_ITEM
            PROPERTY_CHECKLIST_FEED_ITEM -> PROPERTY_CHECKLIST_FEED_ITEM
            PROPERTY_RECENTLY_SOLD_FEED_ITEM -> PROPERTY_RECENTLY_SOLD_FEED_ITEM
            PROPERTY_SAVED_HOMES_FEED_ITEM -> PROPERTY_SAVED_HOMES_FEED_ITEM
            PROPERTY_DETAILS_FEED_ITEM -> PROPERTY_DETAILS_FEED_ITEM
            ACTIVE_HOMES_ITEM -> ACTIVE_HOMES_ITEM
            AVERAGE_PRICE_INSIGHT -> AVERAGE_PRICE_INSIGHT
            CLAIM_HOME -> CLAIM_HOME
            START_SEARCHING -> START_SEARCHING
            LOADING_FEED_ITEM -> LOADING_FEED_ITEM
            INFORMATIVE_BANNER -> INFORMATIVE_BANNER
            else -> EMPTY_FEED_ITEM
        }
    }

    /**
     * Each view type is paired with one holder class, and onBindViewHolder casts to the same class
     * for that type, so both mappings must change together. Inflating with attachToRoot false
     * gives the view the parent's layout params without adding it to the parent.
     */
    override fun onCreateViewHolder(parent : ViewGroup, viewType : Int) : RecyclerView.ViewHolder {
        val viewHolder : RecyclerView.ViewHolder = when (viewType) {
            PROPERTY_FEED_ITEM -> {
                val view : View =
                    LayoutInflater.from(context).inflate(R.layout.hybridfeed_item_property, parent, false)
                // Only property rows take the image height computed in init.
                HybridFeedPropertyViewHolder(view, propertyImageHeight)
            }
            PROPERTY_AVM_FEED_ITEM -> {
                val view : View =
                    LayoutInflater.from(context).inflate(R.layout.my_neighborhood_v3_feed_item_home_avm, parent, false)
                HybridFeedAVMViewHolder(view)
            }
            PROPERTY_EQUITY_FEED_ITEM -> {
                val view : View =
                    LayoutInflater.from(context).inflate(R.layout.my_neighborhood_v3_feed_item_home_equity, parent, false)
                HybridFeedMortgageViewHolder(view)
            }
            PROPERTY_CHECKLIST_FEED_ITEM -> {
                val view : View =
                    LayoutInflater.from(context).inflate(R.layout.my_neighborhood_v3_feed_item_checklist, parent, false)
                HybridFeedChecklistViewHolder(view)
            }
            PROPERTY_DETAILS_FEED_ITEM -> {
                val view : View =
                    LayoutInflater.from(context).inflate(R.layout.my_neighborhood_v3_feed_item_home_details, parent, false)
                HybridFeedHomeDetailsViewHolder(view)
            }
            PROPERTY_RECENTLY_SOLD_FEED_ITEM -> {
                val view : View =
                    LayoutInflater.from(context).inflate(R.layout.hybridfeed_item_recently_sold, parent, false)
                HybridFeedRecentlySoldHomesViewHolder(view)
            }
            PROPERTY_SAVED_HOMES_FEED_ITEM -> {
                val view : View =
                    LayoutInflater.from(context).inflate(R.layout.hybridfeed_item_saved_homes, parent, false)
                HybridFeedSavedHomesViewHolder(view)
            }
            ACTIVE_HOMES_ITEM->{
                val view : View =
                    LayoutInflater.from(context).inflate(R.layout.hybridfeed_item_active_homes_insight, parent, false)
                HybridFeedActiveHomesInsightViewHolder(view)
            }
            INFORMATIVE_BANNER -> {
                val view : View =
                    LayoutInflater.from(context).inflate(R.layout.hybridfeed_item_informative_banner, parent, false)
                HybridFeedInformativeBannerViewHolder(view)
            }
            AVERAGE_PRICE_INSIGHT->{
                val view : View =
                    LayoutInflater.from(context).inflate(R.layout.hybridfeed_item_average_price_insight, parent, false)
                HybridFeedAveragePriceInsightViewHolder(view)
            }
            CLAIM_HOME -> {
                val view : View =
                    LayoutInflater.from(context).inflate(R.layout.hybridfeed_item_claim_home, parent, false)
                HybridFeedClaimHomeViewHolder(view)
            }
            START_SEARCHING -> {
                val view : View =
                    LayoutInflater.from(context).inflate(R.layout.hybridfeed_item_start_searching, parent, false)
                HybridFeedStartSearchingViewHolder(view)
            }
            LOADING_FEED_ITEM -> {
                val view : View =
                    LayoutInflater.from(context).inflate(R.layout.hybridfeed_item_loading, parent, false)
                HybridFeedLoadingViewHolder(view)
            }
            SHOW_CTA_SELLING_FEED_ITEM -> {
                val view : View =
                    LayoutInflater.from(context).inflate(R.layout.my_neighborhood_v3_feed_item_cta_selling, parent, false)
                // The seller call-to-action holder is the only holder given the activity at
                // construction.
                HybridFeedSellerCTAViewHolder(view, context)
            }
            INSIGHT_FEED_ITEM -> {
                val view : View =
                    LayoutInflater.from(context).inflate(R.layout.my_neighborhood_v3_feed_item_insight, parent, false)
                HybridFeedPropertyInsightViewHolder(view)
            }
            else -> {
                val view : View = LayoutInflater.from(context).inflate(R.layout.hybridfeed_item_empty, parent, false)
                HybridFeedEmptyViewHolder(view)
            }
        }
        return viewHolder
    }


    /**
     * Full binds go through the payload overload with an empty list, so every binding lives in one
     * method and holders see no payload on a full bind.
     */
    override fun onBindViewHolder(holder : RecyclerView.ViewHolder, position : Int) {
        val payload : MutableList<Any> = ArrayList()
        onBindViewHolder(holder, position, payload)
    }

    /**
     * Holders that take payloads (property, checklist, saved homes) receive the list that the
     * notifyItemChanged(position, 1) calls in the update methods produce.
     */
    override fun onBindViewHolder(holder : RecyclerView.ViewHolder, position : Int, payloads : MutableList<Any>) {
        Logs.D("PCCC", "rendering feed position $position")
        when (getItemViewType(position)) {
            PROPERTY_FEED_ITEM -> {
                val holderCasted : HybridFeedPropertyViewHolder = holder as HybridFeedPropertyViewHolder
                holderCasted.fill(context, currentSelectedHome, items[position] as SimpleHome, position, from, payloads, fragmentInstance)
            }

            PROPERTY_AVM_FEED_ITEM -> {
                val holderCasted : HybridFeedAVMViewHolder= holder as HybridFeedAVMViewHolder
                // The AVM card gets the first insight of type VALUE, or null if there is none.
                holderCasted.fill(context, currentSelectedHome!!, insights.firstOrNull { insight -> insight.insightType == InsightType.VALUE })
            }

            PROPERTY_EQUITY_FEED_ITEM -> {
                val holderCasted : HybridFeedMortgageViewHolder= holder as HybridFeedMortgageViewHolder
                // The `!!` here and in the AVM, checklist, details, seller CTA and insight
                // branches requires currentSelectedHome to be set before those rows are bound.
                holderCasted.fill(context, currentSelectedHome!!)
            }

            PROPERTY_CHECKLIST_FEED_ITEM -> {
                val holderCasted : HybridFeedChecklistViewHolder= holder as HybridFeedChecklistViewHolder
                holderCasted.fill(context, currentSelectedHome!!, currentTasks, payloads)
            }

            PROPERTY_DETAILS_FEED_ITEM -> {
                val holderCasted : HybridFeedHomeDetailsViewHolder= holder as HybridFeedHomeDetailsViewHolder

                holderCasted.fill(context, currentSelectedHome!!, currentDpp, insights, insightsForDetails)
            }

            ACTIVE_HOMES_ITEM->{
                val holderCasted : HybridFeedActiveHomesInsightViewHolder = holder as HybridFeedActiveHomesInsightViewHolder
                // The active-homes and average-price cards both read savedSearchForInsights, which
                // may be null.
                holderCasted.fill(context, savedSearchForInsights)
            }

            PROPERTY_RECENTLY_SOLD_FEED_ITEM -> {
                val holderCasted : HybridFeedRecentlySoldHomesViewHolder = holder as HybridFeedRecentlySoldHomesViewHolder
                holderCasted.fill(context, nearbyRecentlySoldHomes)
            }

            PROPERTY_SAVED_HOMES_FEED_ITEM -> {
                val holderCasted : HybridFeedSavedHomesViewHolder = holder as HybridFeedSavedHomesViewHolder
                holderCasted.fill(context, savedHomes, payloads)
            }

            INFORMATIVE_BANNER -> {
                val holderCasted: HybridFeedInformativeBannerViewHolder = holder as HybridFeedInformativeBannerViewHolder
                holderCasted.fill(context)
            }

            AVERAGE_PRICE_INSIGHT->{
                val holderCasted : HybridFeedAveragePriceInsightViewHolder = holder as HybridFeedAveragePriceInsightViewHolder
                holderCasted.fill(context, savedSearchForInsights)

            }

            CLAIM_HOME -> {
                val holderCasted : HybridFeedClaimHomeViewHolder = holder as HybridFeedClaimHomeViewHolder
                holderCasted.fill(context)
            }

            START_SEARCHING -> {
                val holderCasted : HybridFeedStartSearchingViewHolder = holder as HybridFeedStartSearchingViewHolder
                holderCasted.fill(context)
            }

            // The loading row needs no data; its holder is only cast.
            LOADING_FEED_ITEM -> {
                val holderCasted : HybridFeedLoadingViewHolder = holder as HybridFeedLoadingViewHolder
            }

            SHOW_CTA_SELLING_FEED_ITEM -> {
                val holderCasted : HybridFeedSellerCTAViewHolder = holder as HybridFeedSellerCTAViewHolder
                holderCasted.fill(context, currentSelectedHome!!)
            }

            INSIGHT_FEED_ITEM -> {
                val holderCasted : HybridFeedPropertyInsightViewHolder = holder as HybridFeedPropertyInsightViewHolder
                // Insight rows take their own PropertyInsight from the list entry at this
                // position, along with the full insights list.
                holderCasted.fill(context, items[position] as PropertyInsight, currentSelectedHome!!, currentDpp, insights)
            }

            else -> (holder as HybridFeedEmptyViewHolder).fill(context)
        }
    }
}
