/*
 * Drives a scrollable home feed for the currently selected claimed home, mixing nearby listing
 * rows, insight cards and fixed cards for home value, mortgage equity, maintenance checklist, home
 * details and a seller prompt. Rows come from an untyped list: getItemViewType maps each entry to
 * a view-type constant, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder hands the holder to one fill method per type. Most fill methods read the shared
 * adapter state (currentSelectedHome, currentDpp, currentTasks, insights) rather than the row
 * entry. updateCurrentHome and updateMaintenanceTasks swap that state and rebind every row. Clicks
 * navigate by pushing fragments through the hosting activity and send analytics events.
 */
package com.jalvivex.jalvivex.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.activity.BaseActivity
import com.jalvivex.jalvivex.activity.HomeActivity
import com.jalvivex.jalvivex.circularprogressindicator.CircularProgressIndicator
import com.jalvivex.jalvivex.common.AnalyticsEventPropertiesMapper
import com.jalvivex.jalvivex.common.ClaimHomeUtils
import com.jalvivex.jalvivex.common.HomeownerPropertyInsightsUtils
import com.jalvivex.jalvivex.common.MarketStatus
import com.jalvivex.jalvivex.common.JalvivexSession
import com.jalvivex.jalvivex.common.PropertyInsight
import com.jalvivex.jalvivex.enumType.SearchActivityType
import com.jalvivex.jalvivex.fragment.ClaimedHomeDetailsFragment
import com.jalvivex.jalvivex.fragment.DppFragment
import com.jalvivex.jalvivex.fragment.HomeInsightsFragment
import com.jalvivex.jalvivex.fragment.HomeLinkMortgageFragment
import com.jalvivex.jalvivex.fragment.HomeLinkedMortgageFragment
import com.jalvivex.jalvivex.fragment.HomeMaintenanceFragment
import com.jalvivex.jalvivex.fragment.MyHomeAVMFragment
import com.jalvivex.jalvivex.fragment.NewSellerLeadFormDialogFragment
import com.jalvivex.jalvivex.fragment.WebViewFragment
import com.jalvivex.jalvivex.models.AgentInfo
import com.jalvivex.jalvivex.models.DppObject
import com.jalvivex.jalvivex.models.HomeInfos
import com.jalvivex.jalvivex.models.SimpleHome
import com.jalvivex.jalvivex.response.DataItem
import com.jalvivex.jalvivex.response.TasksItem
import com.jalvivex.jalvivex.widget.AnalyticsHelper
import com.jalvivex.jalvivex.widget.FirebaseHelper
import com.squareup.picasso.Picasso
import java.text.Format
import java.text.NumberFormat
import java.time.Year
import java.util.Locale
import jp.wasabeef.picasso.transformations.CropCircleTransformation
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation
import will.android.library.Logs
import will.android.library.Utils
import will.android.library.view.ActivityCampt

/**
 * The items list is read-only here, so the set and order of rows is fixed for the adapter's
 * lifetime; only the shared home, task and insight state can change. Several click handlers also
 * cast context to HomeActivity or AppCompatActivity, so those rows assume that host.
 */
class MyNeighborhoodV3FeedAdapter(
    private val context: BaseActivity,
    private val items: List<Any>,
    private val currentDpp: DppObject?,
    private var currentSelectedHome: DataItem,
    private var currentTasks: ArrayList<TasksItem>,
    private var insights: List<PropertyInsight>,
    private var leadFormDialogFragment: NewSellerLeadFormDialogFragment
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View-type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; each id pairs with exactly one holder class.
     */
    companion object {
        const val VIEW_TYPE_PROPERTY = 1
        const val VIEW_TYPE_EMPTY = 2
        const val VIEW_TYPE_INSIGHT = 3
        const val VIEW_TYPE_SELLER_CTA = 4
        const val VIEW_TYPE_AVM = 5
        const val VIEW_TYPE_MORTGAGE = 6
        const val VIEW_TYPE_CHECKLIST = 7
        const val VIEW_TYPE_HOME_DETAILS = 8

        /**
         * Analytics labels shared by the seller prompt button event and the "category" field of
         * the listing click bundle.
         */
        private const val TRACK_CATEGORY_HOMEOWNER_CLICK = "homeowner_click"
        private const val TRACK_PRODUCT_RELATED_LISTING_AD = "related_listing_seller_ad"
    }

    /**
     * Both values are read once, when transformation is built just below, so assigning margin
     * later does not change the corners already applied.
     */
    var margin: Int = 0;
    val radius: Int = 5
    /**
     * One rounded-corner transformation instance is shared by every listing thumbnail Picasso
     * loads in fillProperty.
     */
    val transformation: RoundedCornersTransformation =
        RoundedCornersTransformation(radius, margin)

    /**
     * Each branch inflates its own layout without attaching it to the parent, as RecyclerView
     * requires. The seller holder also receives the activity so it can read the assigned agent
     * from the session.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_PROPERTY -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.my_neighborhood_v3_feed_item_property, parent, false)
                ViewHolderProperty(view)
            }
            VIEW_TYPE_EMPTY -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.my_neighborhood_v3_feed_empty, parent, false)
                EmptyViewHolder(view)
            }
            VIEW_TYPE_INSIGHT -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.my_neighborhood_v3_feed_item_insight, parent, false)
                ViewHolderInsight(view)
            }
            VIEW_TYPE_SELLER_CTA -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.my_neighborhood_v3_feed_item_cta_selling, parent, false)
                ViewHolderSellerCTA(view, context)
            }
            VIEW_TYPE_AVM -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.my_neighborhood_v3_feed_item_home_avm, parent, false)
                ViewHolderAvm(view)
            }
            VIEW_TYPE_MORTGAGE -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.my_neighborhood_v3_feed_item_home_equity, parent, false)
                ViewHolderMortgage(view)
            }
            VIEW_TYPE_CHECKLIST -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.my_neighborhood_v3_feed_item_checklist, parent, false)
                ViewHolderChecklist(view)
            }
            VIEW_TYPE_HOME_DETAILS -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.my_neighborhood_v3_feed_item_home_details, parent, false)
                ViewHolderHomeDetails(view)
            }
            else -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.my_neighborhood_v3_feed_item_property, parent, false)
                ViewHolderProperty(view)
            }
        }
    }

    /**
     * Shows or hides the seller prompt card based on the map returned by
     * ClaimHomeUtils.shouldDisplayFeedSellerAd. Any exception while filling it, such as a bad
     * agent photo URL or a failed lookup, collapses the whole card instead of showing a
     * half-filled one.
     */
    fun fillSellerCTA(viewHolder: ViewHolderSellerCTA) {
        try {
            // The card is displayed only when the "treatment" entry equals "on". Its "title" and
            // "buttonText" entries supply the visible strings, and a missing key sets that text to
            // null.
            val ctaData = ClaimHomeUtils.shouldDisplayFeedSellerAd(context)
            if (ctaData["treatment"] == "on") {

                viewHolder.sellerCtaTitle.text = ctaData["title"]
                viewHolder.sellerCtaButton.text = ctaData["buttonText"]

                // With a maximum AVM value, the body reads as a sentence ending in that value. For
                // example, "$520K" yields "...anywhere up to $520K." Without a value, a generic
                // sentence is used instead.
                if (!TextUtils.isEmpty(currentSelectedHome.getMaxAvmValue())) {
                    val ctaText = viewHolder.sellerCtaText
                    val spannable: SpannableStringBuilder = SpannableStringBuilder()
                        .append("Selling your home could potentially get you anywhere up to ")
                    val color = ForegroundColorSpan(Color.parseColor("#ABE629"))
                    var start = spannable.length
                    val bold = StyleSpan(Typeface.BOLD)
                    start = spannable.length
                    spannable.append("${currentSelectedHome.getMaxAvmValue()}.")
                    // Both spans cover the range from start to the end of the builder, so only the
                    // appended value and its trailing period are bold and colored, not the leading
                    // sentence.
                    spannable.setSpan(bold, start, spannable.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    spannable.setSpan(
                        color,
                        start,
                        spannable.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    ctaText.text = spannable
                } else {
                    viewHolder.sellerCtaText.text =
                        "Get expert guidance from a leading local agent on selling your most valuable asset."
                }

                // The analytics label is ctaData["buttonText"], read when clicked. It stays the
                // configured text even after the visible button text is replaced with "Speak with
                // ..." further down.
                viewHolder.sellerCtaButton.setOnClickListener {
                    AnalyticsHelper.EventButtonTrack(
                        context,
                        TRACK_CATEGORY_HOMEOWNER_CLICK,
                        TRACK_PRODUCT_RELATED_LISTING_AD,
                        ctaData["buttonText"]
                    )
                    // Shows the lead form dialog that was passed in through the constructor. The
                    // same dialog instance is reused for every click.
                    this.leadFormDialogFragment.show(context.supportFragmentManager, null);
                }

                viewHolder.sellerCtaContainer.visibility = View.VISIBLE

                // The agent photo is handled only when the holder captured agent info. It is
                // cropped to a circle and sized from the space_48 dimension. Without a photo URL
                // the image view is hidden. With no agent info at all, its visibility is left as
                // the layout or the previous bind set it.
                if (viewHolder.agentInfo != null) {
                    if (!Utils.isNullOrEmpty(viewHolder.agentInfo!!.agentProfilePhotoAvatar)) {
                        Picasso.get()
                            .load(com.jalvivex.jalvivex.common.Utils.convertUrlScheme(viewHolder.agentInfo!!.agentProfilePhotoAvatar))
                            .transform(CropCircleTransformation())
                            .resize(
                                context.resources.getDimension(R.dimen.space_48).toInt(),
                                context.resources.getDimension(R.dimen.space_48).toInt()
                            )
                            .into(viewHolder.imageAgent);
                        viewHolder.imageAgent.visibility = View.VISIBLE
                    } else {
                        viewHolder.imageAgent.visibility = View.GONE
                    }
                }

                // An agent display name overrides the button label set from ctaData, so a bound
                // agent wins over the configured text.
                if (viewHolder.agentInfo != null && !TextUtils.isEmpty(viewHolder.agentInfo!!.displayName)) {
                    viewHolder.sellerCtaButton.setText("Speak with " + com.jalvivex.jalvivex.common.Utils.formatName(viewHolder.agentInfo!!.displayName))
                }
            } else {
                viewHolder.sellerCtaContainer.visibility = View.GONE
            }
        } catch (e: Exception) {
            viewHolder.sellerCtaContainer.visibility = View.GONE
        }
    }

    /**
     * An empty list still reports one row, so the empty-state layout appears instead of a blank
     * list.
     */
    override fun getItemCount(): Int {
        return if (items.isEmpty()) 1 else items.size
    }

    /**
     * Replaces the home that every card reads and rebinds all rows, because the AVM, mortgage,
     * details, checklist and insight cards all depend on it.
     */
    fun updateCurrentHome(updatedCurrentHome: DataItem) {
        this.currentSelectedHome = updatedCurrentHome
        notifyDataSetChanged()
    }

    /**
     * Swaps the task list that fillChecklist reads. The full rebind makes the checklist card
     * rebuild its nested adapter from the new list.
     */
    fun updateMaintenanceTasks(currentNewTasks: ArrayList<TasksItem>) {
        this.currentTasks = currentNewTasks
        notifyDataSetChanged()
    }



    override fun getItemViewType(position: Int): Int {
        // An empty list still reports one row, which shows the empty view
        if (position >= items.size) return VIEW_TYPE_EMPTY
        // Type checks come before string comparisons. Entries must be SimpleHome, PropertyInsight
        // or one of the exact tags "CTA", "AVM", "MORTGAGE", "CHECKLIST" or "DETAILS". Anything
        // else, such as a lowercase "cta", falls through to the empty row.
        return when {
            items[position] is SimpleHome -> VIEW_TYPE_PROPERTY
            items[position] is PropertyInsight -> VIEW_TYPE_INSIGHT
            items[position] == "CTA" -> VIEW_TYPE_SELLER_CTA
            items[position] == "AVM" -> VIEW_TYPE_AVM
            items[position] == "MORTGAGE" -> VIEW_TYPE_MORTGAGE
            items[position] == "CHECKLIST" -> VIEW_TYPE_CHECKLIST
            items[position] == "DETAILS" -> VIEW_TYPE_HOME_DETAILS
            else -> VIEW_TYPE_EMPTY
        }
    }

    /**
     * The empty view type has no branch, so its holder is left exactly as inflated. The casts hold
     * because onCreateViewHolder built the holder from the same view type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            VIEW_TYPE_PROPERTY -> fillProperty(
                viewHolderProperty = holder as ViewHolderProperty,
                item = items[position] as SimpleHome,
                position = position
            )
            VIEW_TYPE_INSIGHT -> fillInsight(
                viewHolder = holder as ViewHolderInsight,
                propertyInsight = items[position] as PropertyInsight
            )
            VIEW_TYPE_SELLER_CTA -> fillSellerCTA(
                viewHolder = holder as ViewHolderSellerCTA
            )
            VIEW_TYPE_AVM -> fillAvm(
                viewHolder = holder as ViewHolderAvm
            )
            VIEW_TYPE_MORTGAGE -> fillMortgage(
                viewHolder = holder as ViewHolderMortgage
            )
            VIEW_TYPE_CHECKLIST -> fillChecklist(
                viewHolder = holder as ViewHolderChecklist
            )
            VIEW_TYPE_HOME_DETAILS -> fillHomeDetails(
                viewHolder = holder as ViewHolderHomeDetails
            )
        }
    }

    /**
     * Fills the home facts card. Each fact comes from the selected home's details, then from
     * currentDpp, then falls back to "-". A value of "-" or "0" is shown as "-". A parse failure
     * jumps to the outer catch before any text is assigned, so the card keeps its previous text.
     */
    fun fillHomeDetails(viewHolder: ViewHolderHomeDetails) {
        try {
            // The chain turns a missing value into "-" before the comparison below. For example,
            // null details with a DPP bed count of 3 gives "3".
            val bedsValue = (currentSelectedHome.getDetails()?.getBedrooms()
                ?: (currentDpp?.getBed() ?: "-")).toString()
            val beds = if (bedsValue == "-" || bedsValue == "0") "-" else "${bedsValue.toDouble().toInt()}"

            val bathsValue = (currentSelectedHome.getDetails()?.getBathrooms()
                ?: (currentDpp?.getBath() ?: "-")).toString()
            // Integer conversion drops any fraction, so "2.5" baths shows as "2" and "2.0" as "2".
            val baths = if (bathsValue == "-" || bathsValue == "0") "-" else "${bathsValue.toDouble().toInt()}"

            val yearBuilt = (currentSelectedHome.getDetails()?.getYearBuilt()
                ?: (currentDpp?.getYearBuilt() ?: "-")).toString()
            val formattedYearBuilt = if (yearBuilt == "-" || yearBuilt == "0") "-" else "$yearBuilt"

            val sqFeetValue = (currentSelectedHome.getDetails()?.getHomeSqFt()
                ?: (currentDpp?.getSqftTotal() ?: "-")).toString()
            // The size must be a whole-number string here because it goes straight to toInt(). US
            // grouping turns "1850" into "1,850".
            val sqFeet = if (sqFeetValue == "-" || sqFeetValue == "0") "-" else NumberFormat.getInstance(
                Locale.US).format(sqFeetValue.toInt())

            val lotSizeValue = (currentSelectedHome.getDetails()?.getLotSqFt()
                ?: (currentDpp?.getLotSize() ?: "-")).toString()
            val formattedLotSize = if (lotSizeValue == "-" || lotSizeValue == "0") "-" else NumberFormat.getInstance(
                Locale.US).format(lotSizeValue.toDouble().toInt())

            viewHolder.bedroomsText.text = beds
            viewHolder.bathroomsText.text = baths
            viewHolder.yearBuiltText.text = formattedYearBuilt
            // The unit is appended only to real numbers, so a missing size reads "-" rather than
            // "- Sqft".
            viewHolder.homeSizeText.text = if (sqFeet != "-") "$sqFeet Sqft" else sqFeet
            viewHolder.lotSizeText.text = if (formattedLotSize != "-") "$formattedLotSize Sqft" else formattedLotSize

            try {
                // The default-home checkbox appears only when the cached claimed-homes response
                // holds more than one home. A single home, an absent cache or any error in this
                // block hides the container.
                val claimedHouseResponse = JalvivexSession.getInstance(context).claimedHomesResponseCache
                if (claimedHouseResponse != null
                    && claimedHouseResponse.getData() != null
                    && claimedHouseResponse.getData()?.size!! > 1
                ) {
                    viewHolder.defaultPropertyCheckbox.isChecked = currentSelectedHome.isDefault()
                    // On click, the new checked state is reported to the home fragment. The box is
                    // then reverted to its pre-click state, and the checkbox view is handed to the
                    // fragment through setDefaultCheckboxInstance.
                    viewHolder.defaultPropertyCheckbox.setOnClickListener { v ->
                        val checkBox = v as CheckBox
                        ((context as HomeActivity).myHomeFragment as ClaimedHomeDetailsFragment).onCheckboxClicked(checkBox.isChecked)
                        viewHolder.defaultPropertyCheckbox.isChecked = !checkBox.isChecked
                        ((context as HomeActivity).myHomeFragment as ClaimedHomeDetailsFragment).setDefaultCheckboxInstance(viewHolder.defaultPropertyCheckbox)
                    }
                    viewHolder.defaultPropertyContainer.visibility = View.VISIBLE
                } else {
                    viewHolder.defaultPropertyContainer.visibility = View.GONE
                }
            } catch (e: Exception) {
                viewHolder.defaultPropertyContainer.visibility = View.GONE
            }

            // Removing the property is delegated to the home fragment's confirmation flow; this
            // row only forwards the tap.
            viewHolder.removePropertyContainer.setOnClickListener {
                ((context as HomeActivity).myHomeFragment as ClaimedHomeDetailsFragment).showRemovePropertyConfirm()
            }

            // The public-listing link needs DPP data, so the container is hidden when currentDpp
            // is null. Otherwise tapping it opens a DppFragment for that object.
            if (!(currentDpp == null)) {
                viewHolder.publicViewContainer.setOnClickListener {
                    // On click view mode home page public info
                    val dppFragment = DppFragment.newInstance(
                        context,
                        currentDpp,
                        SearchActivityType.NONE
                    )
                    context.PushFragment(dppFragment, dppFragment.dppTag)

                }
                viewHolder.publicViewContainer.visibility = View.VISIBLE
            } else {
                viewHolder.publicViewContainer.visibility = View.GONE
            }

        } catch (e: Exception) {
            Logs.E("HomeDetails", "Error reloading home details data", e)
        }
    }

    /**
     * Fills the maintenance card from currentTasks. Both branches make the whole card clickable
     * and open HomeMaintenanceFragment for the selected home. They differ in the third argument (0
     * with tasks, 1 without) and in the analytics event name. Any failure, including a null home
     * id or zip code hit by the non-null assertions, hides the full card.
     */
    fun fillChecklist(viewHolder: ViewHolderChecklist) {
        try {
            if (currentTasks.isNotEmpty()) {
                // A fresh nested adapter is created on every bind, so a rebind after
                // updateMaintenanceTasks shows the new list. Both flags are false for this feed
                // preview.
                viewHolder.rvMaintenance.adapter = HomeMaintenanceAdapter(
                    context = context,
                    initialItems = currentTasks,
                    propertyUUID = currentSelectedHome.getUuid()!!,
                    zipcode = currentSelectedHome.getZipCode()!!,
                    fromMaintenanceCurrentScreen = false,
                    fromMaintenanceCompletedScreen = false,
                )
                (viewHolder.rvMaintenance.adapter as HomeMaintenanceAdapter).notifyDataSetChanged()
                viewHolder.checklistContainer.visibility = View.VISIBLE
                viewHolder.emptyContainer.visibility = View.GONE
                // Replaces the main content holder and adds the fragment to the back stack, so
                // Back returns to this feed.
                viewHolder.fullChecklistContainer.setOnClickListener {
                    context.getSupportFragmentManager().beginTransaction()
                        .addToBackStack(HomeMaintenanceFragment::class.simpleName)
                        .replace(
                            ActivityCampt.MAIN_CONTENT_HOLDER_ID,
                            HomeMaintenanceFragment.newInstance(
                                currentSelectedHome.getUuid(),
                                currentSelectedHome.getZipCode(),
                                0
                            ),
                            HomeMaintenanceFragment::class.simpleName
                            ).commit()
                    val eventProperties = AnalyticsEventPropertiesMapper(context)
                    AnalyticsHelper.EventButtonEngagedTrack(
                        context,
                        context.getString(R.string.track_maintenance_projects_see_more),
                        eventProperties
                    )
                }
            } else {
                // With no tasks, the list area is hidden and the empty state is shown. The card
                // still opens the maintenance screen, using the alternate argument and event.
                viewHolder.checklistContainer.visibility = View.GONE
                viewHolder.emptyContainer.visibility = View.VISIBLE
                viewHolder.fullChecklistContainer.setOnClickListener {
                    context.getSupportFragmentManager().beginTransaction()
                        .addToBackStack(HomeMaintenanceFragment::class.simpleName)
                        .replace(
                            ActivityCampt.MAIN_CONTENT_HOLDER_ID,
                            HomeMaintenanceFragment.newInstance(
                                currentSelectedHome.getUuid(),
                                currentSelectedHome.getZipCode(),
                                1,
                            ),
                            HomeMaintenanceFragment::class.simpleName
                        ).commit()

                    val eventProperties = AnalyticsEventPropertiesMapper(context)
                    AnalyticsHelper.EventButtonEngagedTrack(
                        context,
                        context.getString(R.string.track_maintenance_task_see_completed),
                        eventProperties
                    )
                }
            }
        } catch (e: Exception) {
            Logs.E("Checklist", "Error reloading checklist data", e)
            viewHolder.fullChecklistContainer.visibility = View.GONE
        }
    }

    /**
     * Shows either a link-your-mortgage prompt or a linked-mortgage equity summary, depending on
     * whether the selected home has a mortgage. An exception hides the entire mortgage container.
     */
    fun fillMortgage(viewHolder: ViewHolderMortgage) {
        try {
            if (currentSelectedHome.getMortgage() == null) {
                viewHolder.linkMortgageContainer.visibility = View.VISIBLE
                viewHolder.mortgageLinkedContainer.visibility = View.GONE
                // One listener serves both the button and the container, so either tap opens
                // HomeLinkMortgageFragment for the home's id with a null second argument.
                val listener = View.OnClickListener {
                    val propertyUuid = currentSelectedHome.getUuid()
                    context.PushFragment(
                        HomeLinkMortgageFragment.newInstance(
                            propertyUuid,
                            null),
                        HomeLinkMortgageFragment::class.simpleName
                    )
                }
                viewHolder.btnLinkMortgage.setOnClickListener(listener)
                viewHolder.mortgageContainer.setOnClickListener(listener)
            } else {
                // Both amounts are parsed from their string form. A missing equity value throws
                // here, which lands in the catch and hides the card.
                val loanBalance = currentSelectedHome.getMortgage().getLoanBalance().toString()
                    .toDouble()
                val homeEquity = currentSelectedHome.getEquity().toString().toDouble()
                viewHolder.equityChart.setProgressStrokeCap(1);
                // The ring's maximum is loan plus equity and its progress is equity. For example,
                // a loan of 200000 and equity of 100000 fill one third of the ring.
                viewHolder.equityChart.setMaxProgress(loanBalance + homeEquity)
                viewHolder.equityChart.setCurrentProgress(homeEquity)
                // The double's string form is cut at the decimal point before formatting, so
                // 200000.0 becomes "200000" and any cents are dropped.
                viewHolder.loanBalance.setText(
                    com.jalvivex.jalvivex.common.Utils.getPriceWithDollar(loanBalance.toString().substringBefore("."))
                )
                viewHolder.homeEquity.setText(
                    com.jalvivex.jalvivex.common.Utils.getPriceWithDollar(homeEquity.toString().substringBefore("."))
                )
                viewHolder.linkMortgageContainer.visibility = View.GONE
                viewHolder.mortgageLinkedContainer.visibility = View.VISIBLE
                // The mortgage and equity are read again when clicked, so the opened screen
                // reflects a home swapped in by updateCurrentHome after this bind.
                viewHolder.mortgageContainer.setOnClickListener {
                    val currentMortgage = currentSelectedHome.getMortgage()
                    if (currentMortgage != null) {
                        val homeEquity = currentSelectedHome.getEquity()
                        context.getSupportFragmentManager().beginTransaction()
                            .addToBackStack(HomeLinkedMortgageFragment::class.simpleName)
                            .replace(
                                ActivityCampt.MAIN_CONTENT_HOLDER_ID,
                                HomeLinkedMortgageFragment.newInstance(
                                    currentSelectedHome.getUuid(),
                                    currentMortgage,
                                    homeEquity.toString()
                                ),
                                HomeLinkedMortgageFragment::class.simpleName
                            ).commit()
                    }
                }
            }
        } catch (e: Exception) {
            Logs.E("Mortgage", "Error reloading mortgage data", e)
            viewHolder.mortgageContainer.visibility = View.GONE
        }
    }

    /**
     * Shows the estimated home value card only when the selected home has an estimate; otherwise,
     * or on any exception, the card is hidden.
     */
    fun fillAvm(viewHolder: ViewHolderAvm) {
        try {
            if (currentSelectedHome.getEstimatedHomeValue() != null) {
                viewHolder.homeValue.setText(
                    com.jalvivex.jalvivex.common.Utils.getPriceWithDollar(
                        currentSelectedHome.getEstimatedHomeValue().toString()
                            .substringBefore(".")
                    )
                )
                // "Calculating" stands in when valuations are absent or ClaimHomeUtils returns an
                // empty range string.
                if (currentSelectedHome.getValuations() == null) {
                    viewHolder.homeRange.setText("Calculating")
                } else {
                    val homeValueRange =
                        ClaimHomeUtils.calculateHomeValueRange(currentSelectedHome)
                    if (homeValueRange.isNotEmpty()) {
                        viewHolder.homeRange.setText(homeValueRange)
                    } else {
                        viewHolder.homeRange.setText("Calculating")
                    }
                }
                // Opens MyHomeAVMFragment with the home object current at click time, since the
                // lambda reads the adapter field rather than a copy.
                viewHolder.avmContainer.setOnClickListener {
                    val homeAvmFragment = MyHomeAVMFragment.newInstance(
                        currentSelectedHome
                    )
                    context.PushFragment(
                        homeAvmFragment,
                        MyHomeAVMFragment::class.simpleName
                    )
                }
                viewHolder.avmContainer.visibility = View.VISIBLE
            } else {
                viewHolder.avmContainer.visibility = View.GONE
            }
        } catch (e: Exception) {
            viewHolder.avmContainer.visibility = View.GONE
        }
    }

    /**
     * Fills an insight card from the row's PropertyInsight. Market-trend insights get hot or cold
     * styling and open a web page. Other insights get neutral styling and open the full insights
     * screen.
     */
    fun fillInsight(viewHolder: ViewHolderInsight, propertyInsight: PropertyInsight) {
        viewHolder.insightText.setText(propertyInsight.text)
        viewHolder.insightIcon.setImageResource(propertyInsight.icon)
        // Background, link color and arrow icon each check marketStatus separately. HOT selects
        // the hot assets, and every other status selects the cold ones.
        if (propertyInsight.isMarketTrend) {
            viewHolder.contentInsight.setBackgroundResource(if (propertyInsight.marketStatus == MarketStatus.HOT) R.drawable.bg_market_hot_no_border_12 else R.drawable.bg_market_cold_no_border_12)
            viewHolder.insightSeeMoreText.setText("Learn Why")
            viewHolder.insightSeeMoreText.setTextColor(
                ContextCompat.getColor(
                    context,
                    if (propertyInsight.marketStatus == MarketStatus.HOT) R.color.color_secondary_highlight_color else R.color.color_2E95E8
                )
            )
            viewHolder.insightSeeMoreIcon.setImageResource(if (propertyInsight.marketStatus == MarketStatus.HOT) R.drawable.ic_right_hot_market else R.drawable.ic_right_cold_market)
        } else {
            viewHolder.contentInsight.setBackgroundResource(R.drawable.bg_property_insight_no_border_12)
            viewHolder.insightSeeMoreText.setText("See More Insights")
            viewHolder.insightSeeMoreText.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.color_secondary_color
                )
            )
            viewHolder.insightSeeMoreIcon.setImageResource(R.drawable.ic_right_green)
        }
        // The branch is chosen at click time from the same insight object, so it matches the
        // styling applied above.
        viewHolder.contentInsight.setOnClickListener {
            if (propertyInsight.isMarketTrend) {
                // Navigation is hidden before the web page is pushed. The page address is built
                // from the selected home's state and zip code.
                context.hideNavigation()
                context.PushFragment(
                    WebViewFragment.newInstance(
                        "https://www.homes-portal.example/${currentSelectedHome.getState()}/${currentSelectedHome.getZipCode()}/market-trends/",
                        null
                    ), null
                )
            } else {
                // The whole insights list is passed, not just the tapped item, together with
                // currentDpp and the home's state and zip code.
                val fragment = HomeInsightsFragment.newInstance(
                    currentDpp,
                    insights,
                    currentSelectedHome.getState(),
                    currentSelectedHome.getZipCode()
                )
                context.PushFragment(fragment, fragment.tag)
            }
        }
    }

    /**
     * Binds one nearby listing: thumbnail, a sold or listed headline with distance, a new badge, a
     * facts line, a click that opens the listing and logs an event, and an optional highlight.
     * Every visibility is set on both paths because holders are recycled between listings.
     */
    fun fillProperty(viewHolderProperty: ViewHolderProperty, item: SimpleHome, position: Int) {
        // price keeps the raw price string for the analytics bundle. price_type holds the
        // dollar-formatted text shown in the headline.
        var price = ""
        var text = ""
        var price_type = ""
        var property_type = "home"
        // SVG paths and missing paths both load the default drawable. Every thumbnail is resized
        // to 80 by 80, center-cropped and rounded with the shared transformation.
        if (!item.getTnImgPath().isNullOrEmpty()) {
                var isImageSvg = item.getTnImgPath()!!.endsWith("svg");
                if (!isImageSvg) {
                    Picasso.get()
                        .load(com.jalvivex.jalvivex.common.Utils.convertUrlScheme(item.getTnImgPath()))
                        .resize(80, 80)
                        .centerCrop()
                        .transform(transformation)
                        .into((viewHolderProperty.homeImage));
                } else {
                    Picasso.get()
                        .load(R.drawable.default_img)
                        .resize(80, 80)
                        .centerCrop()
                        .transform(transformation)
                        .into((viewHolderProperty.homeImage));
                }
            } else {
                Picasso.get()
                    .load(R.drawable.default_img)
                    .resize(80, 80)
                    .centerCrop()
                    .transform(transformation)
                    .into((viewHolderProperty.homeImage));
            }
        // Sold or listed text is produced only when a distance string exists. Without one, all
        // four distance and icon views are hidden and tvPrice is not touched.
        if ((item.getDistance()?.isNotEmpty()) == true) {
            // Unrecognized property types keep the initial "home" label.
            when (item.getPropertyType()) {
                "LAND" -> property_type = "lot";
                "SINGLE_FAMILY_HOUSE" -> property_type = "home";
                "CONDO" -> property_type = "condo";
                "MULTI_FAMILY" -> property_type = "multifamily property";
            }
            // Sold listings show the sold icon and distance, and the listed views are hidden.
            if (item.isSold()) {
                viewHolderProperty.homeListedIcon.visibility  = View.GONE;
                viewHolderProperty.tvListedDistance.visibility  = View.GONE;
                viewHolderProperty.homeSoldIcon.visibility  = View.VISIBLE;
                viewHolderProperty.tvSoldDistance.visibility  = View.VISIBLE;
                viewHolderProperty.tvSoldDistance.text  = "Sold ${item.getDistanceWith1DecimalPlace()} mi away";
                // Any parse failure, for example a non-numeric distance, is swallowed here,
                // leaving tvPrice with whatever text the recycled view had.
                try {
                    val distance: Double = item.getDistance()!!.toDouble()
                    // Set when there is no close price and the list price is shown instead
                    var soldBeforeListing = false
                    // The close price is used when present and nonzero. Otherwise a nonzero list
                    // price is used and soldBeforeListing switches the wording to "listed for ...
                    // was sold". If neither exists, the price text is blank.
                    if(!item.getClosePrice()?.toString().isNullOrBlank() && item.getClosePrice()?.toString()?.toDouble()?.toInt() != 0){
                        price = item.getClosePrice().toString()
                        // The formatter receives only the integer part, so a close price of
                        // "450000.0" is passed as "450000".
                        price_type = com.jalvivex.jalvivex.common.Utils.getUnitPriceWithDollar(item.getClosePrice().toString().toDouble().toInt().toString());
                    } else {
                        item.getListPrice()
                        if (!item.getListPrice().toString().isNullOrBlank() && item.getListPrice().toString().toDouble().toInt() != 0) {
                            price = item.getListPrice().toString()
                            price_type = com.jalvivex.jalvivex.common.Utils.getUnitPriceWithDollar(item.getListPrice().toString().toDouble().toInt().toString());
                            soldBeforeListing = true;
                        } else {
                            price_type = ""
                        }
                    }
                    // Under half a mile uses the "near you" phrasing. Farther listings start with
                    // the capitalized type instead, for example "Condo sold for ...".
                    if (distance < 0.5) {
                        if(soldBeforeListing){
                            viewHolderProperty.tvPrice.setText("A ${property_type} near you listed for ${price_type} was sold")
                        } else {
                            viewHolderProperty.tvPrice.setText("A ${property_type} near you sold for ${price_type}")
                        }
                    } else {
                        if(soldBeforeListing){
                            // Only the first character is title-cased, so "multifamily property"
                            // becomes "Multifamily property".
                            viewHolderProperty.tvPrice.setText("${property_type.replaceFirstChar { char -> if (char.isLowerCase()) char.titlecase(Locale.getDefault()) else char.toString() }} listed for ${price_type} was sold")
                        } else {
                            viewHolderProperty.tvPrice.setText("${property_type.replaceFirstChar { char -> if (char.isLowerCase()) char.titlecase(Locale.getDefault()) else char.toString() }} sold for ${price_type}")
                        }
                    }
                } catch (e: Exception) {
                }
            } else {
                // The listed branch mirrors the sold branch, showing the listed icon and distance
                // and hiding the sold views.
                viewHolderProperty.homeListedIcon.visibility  = View.VISIBLE;
                viewHolderProperty.tvListedDistance.visibility  = View.VISIBLE;
                viewHolderProperty.homeSoldIcon.visibility  = View.GONE;
                viewHolderProperty.tvSoldDistance.visibility  = View.GONE;
                viewHolderProperty.tvListedDistance.text  = "Listed ${item.getDistanceWith1DecimalPlace()} mi away";
                try {
                    val distance: Double = item.getDistance()!!.toDouble()
                    item.getListPrice()
                    if (!item.getListPrice().toString().isNullOrBlank() && item.getListPrice().toString().toDouble().toInt() != 0) {
                        price = item.getListPrice().toString()
                        price_type = com.jalvivex.jalvivex.common.Utils.getUnitPriceWithDollar(item.getListPrice().toString().toDouble().toInt().toString());
                    } else {
                        price_type = ""
                    }
                    // A listing counts as new construction when its build year equals the current
                    // year or the one before it. A missing or non-numeric year is caught and
                    // leaves the flag false.
                    var new_build = false;
                    try {
                        val current_year = Year.now().value;
                        if(item.getYearBuilt()!!.toInt() == current_year || item.getYearBuilt()!!.toInt() == current_year - 1){
                            new_build = true;
                        }
                    } catch (e: Exception) {
                    }
                    // New construction within half a mile gets a type-specific "new ... was
                    // listed" sentence. Other nearby listings read "Your neighbor listed their
                    // ...", and farther ones "<Type> listed for ...".
                    if (distance < 0.5) {
                        if(new_build){
                            when (item.getPropertyType()) {
                                "LAND" -> text = "A new lot was listed for ${price_type}";
                                "SINGLE_FAMILY_HOUSE" -> text = "A new construction home was listed for ${price_type}";
                                "CONDO" -> text = "A new construction condo was listed for ${price_type}";
                                "MULTI_FAMILY" -> text = "A new multifamily property was listed for ${price_type}";
                                else -> text = "A new construction was listed for ${price_type}";
                            }
                            viewHolderProperty.tvPrice.setText(text)
                        } else {
                            viewHolderProperty.tvPrice.setText("Your neighbor listed their ${property_type} for ${price_type}")
                        }
                    } else {
                        viewHolderProperty.tvPrice.setText("${property_type.replaceFirstChar { char -> if (char.isLowerCase()) char.titlecase(Locale.getDefault()) else char.toString() }} listed for ${price_type}")
                    }
                } catch (e: Exception) {
                }
            }
        } else {
            // Clears all distance views so a recycled holder does not show the previous listing's
            // distance.
            viewHolderProperty.homeListedIcon.visibility  = View.GONE;
            viewHolderProperty.tvListedDistance.visibility  = View.GONE;
            viewHolderProperty.homeSoldIcon.visibility  = View.GONE;
            viewHolderProperty.tvSoldDistance.visibility  = View.GONE;
        }

        // The new badge shows for listings at most 24 hours old by getHoursFromNow.
        if (item.getHoursFromNow() <= 24) {
            viewHolderProperty.newMark.visibility = View.VISIBLE;
        } else {
            viewHolderProperty.newMark.visibility = View.GONE;
        }

        // Each fact is either empty or starts with its own separator, so missing facts leave no
        // stray dividers.
        var bd = ""
        var ba = ""
        var sqftTxt = ""

        if (item.getBed() != null && !item.getBed()!!.isBlank() && "0" != item.getBed()) {
            bd = "  |  " + item.getBed() + " bd"
        }
        if (item.getBath() != null && !item.getBath()!!.isBlank() && "0" != item.getBath()) {
            // A trailing ".0" is trimmed, so "2.0" shows as "2" while "2.5" is kept.
            val bath = if (item.getBath()!!.endsWith(".0")) {
                item.getBath()!!.substring(0, item.getBath()!!.length - 2)
            } else {
                item.getBath()!!
            }
            ba = "  |  " + bath + " bth"
        }
        // The size string goes through toInt() and US grouping, so "1850" becomes "1,850 sqft".
        if (!item.getSqftTotal().isNullOrEmpty() && "0" != item.getSqftTotal()) {
            val numberFormat: Format = NumberFormat.getInstance(Locale.US)
            sqftTxt = "  |  " + numberFormat.format(item.getSqftTotal().toInt()) + " sqft"
        }

        // With 3 beds, "2.0" baths and "1850" sqft, the time-ago text is followed by "  |  3 bd  |
        // 2 bth  |  1,850 sqft".
        viewHolderProperty.tvHomeInfo.setText(HomeInfos.getTimeAgoStringByCreatedAtOrSoldAt(item) +bd+ba+sqftTxt);

        // The lambda captures item, price and position from this bind, so the logged values match
        // the listing that was drawn.
        viewHolderProperty.content.setOnClickListener({
            val dppFragment = DppFragment.newInstance(
                context,
                item.getPath(),
                item.getPropertyId(),
                SearchActivityType.NONE
            )
            // The listing page is pushed first, then the click event is logged through
            // FirebaseHelper using the activity's string resources for the event and label names.
            context.PushFragment(dppFragment, dppFragment.dppTag);
            val activity = context as AppCompatActivity
            val eventName = activity.resources.getString(R.string.event_related_listing_clicked)
            val bundle = Bundle()
            bundle.putString(activity.resources.getString(R.string.para_label), item.getFullAddress())
            bundle.putString("listPrice", price)
            bundle.putString("distance", item.getDistanceWith1DecimalPlace())
            bundle.putString("type", item.getHouseRealStatus())
            bundle.putString("propertyType", item.getPropertyType())
            // The adapter position is sent as a string. estimatedValue may be null when the
            // selected home has no estimate.
            bundle.putString("index", position.toString())
            bundle.putString("estimatedValue", currentSelectedHome.getEstimatedHomeValue()?.toString())
            bundle.putString("category", TRACK_CATEGORY_HOMEOWNER_CLICK)
            FirebaseHelper.EventTrack(activity, eventName, bundle)
        })
        // The highlight is hidden before the check so a recycled row never keeps an old highlight.
        // A highlighted row gets the highlight text and tinted background. Otherwise the
        // background is reset to white. Errors are only logged.
        try {
            viewHolderProperty.contentHighlight.visibility = View.GONE;
            val highlight = HomeownerPropertyInsightsUtils.checkHighlightHome(currentDpp, item);
            if(highlight != null){
                viewHolderProperty.highlightText.setText(highlight);
                viewHolderProperty.contentHighlight.visibility = View.VISIBLE;
                viewHolderProperty.content.setBackgroundColor(context.getColor(R.color.color_background_highlight_neighborhood));
            } else {
                viewHolderProperty.content.setBackgroundColor(context.getColor(R.color.color_white));
            }
        }catch (e:Exception){
            Logs.E("My Home", "Error calculating highlight home", e)
        }
    }

    /**
     * Holds the views of one listing row. They are looked up once when the holder is created and
     * reused across binds.
     */
    class ViewHolderProperty(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvPrice: TextView = itemView.findViewById(R.id.home_value)
        var tvListedDistance: TextView = itemView.findViewById(R.id.listed_home_distance)
        var tvSoldDistance: TextView = itemView.findViewById(R.id.sold_home_distance)
        var tvHomeInfo: TextView = itemView.findViewById(R.id.home_info)
        var homeListedIcon: ImageView = itemView.findViewById(R.id.icon_home_listed)
        var homeSoldIcon: ImageView = itemView.findViewById(R.id.icon_home_sold)
        var homeImage: ImageView = itemView.findViewById(R.id.home_photo)
        var content: LinearLayout = itemView.findViewById(R.id.home_content)
        var contentHighlight: LinearLayout = itemView.findViewById(R.id.highlight_home_content)
        var highlightText: TextView = itemView.findViewById(R.id.highlight_home_text)
        var newMark: ImageView = itemView.findViewById(R.id.new_mark)
    }

    /**
     * Holds the views of an insight card, whose styling and click target fillInsight switches by
     * insight kind.
     */
    class ViewHolderInsight(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var contentInsight: LinearLayout = itemView.findViewById(R.id.content_insight)
        var insightIcon: ImageView = itemView.findViewById(R.id.insight_icon)
        var insightText: TextView = itemView.findViewById(R.id.insight_text)
        var insightSeeMoreText: TextView = itemView.findViewById(R.id.see_more_text)
        var insightSeeMoreIcon: ImageView = itemView.findViewById(R.id.see_more_icon)
    }

    /**
     * Carries no views; the empty layout needs no binding.
     */
    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Besides the prompt card's views, this holder stores the assigned agent read from the session
     * at creation time.
     */
    class ViewHolderSellerCTA(itemView: View, appCompatActivity: BaseActivity) :
        RecyclerView.ViewHolder(itemView) {
        var sellerCtaContainer: LinearLayout = itemView.findViewById(R.id.feed_seller_cta)
        var sellerCtaTitle: TextView = itemView.findViewById(R.id.feed_seller_cta_title)
        var sellerCtaText: TextView = itemView.findViewById(R.id.feed_seller_cta_text)
        var sellerCtaButton: TextView = itemView.findViewById(R.id.feed_seller_cta_button)
        var imageAgent: ImageView = itemView.findViewById(R.id.iv_feed_image_agent)
        var agentInfo: AgentInfo? = null;

        /**
         * The agent is read once per holder, so a reused holder keeps that agent even if the
         * session's assigned agent changes later.
         */
        init {
            if (JalvivexSession.getInstance(appCompatActivity).assignedAgentInfo != null) agentInfo =
                JalvivexSession.getInstance(appCompatActivity).assignedAgentInfo
        }

    }

    /**
     * Holds the home value card, whose container fillAvm shows or hides as a whole.
     */
    class ViewHolderAvm(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var avmContainer: LinearLayout = itemView.findViewById(R.id.avm_content)
        var homeValue: TextView = itemView.findViewById(R.id.home_value)
        var homeRange: TextView = itemView.findViewById(R.id.home_range)
    }

    /**
     * Holds both mortgage states, linked and unlinked. fillMortgage makes exactly one of them
     * visible per bind.
     */
    class ViewHolderMortgage(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mortgageContainer: LinearLayout = itemView.findViewById(R.id.mortgage_container)
        var mortgageLinkedContainer: LinearLayout = itemView.findViewById(R.id.mortgage_linked_content)
        var linkMortgageContainer: LinearLayout = itemView.findViewById(R.id.link_mortgage_content)
        var homeEquity: TextView = itemView.findViewById(R.id.home_equity)
        var loanBalance: TextView = itemView.findViewById(R.id.loan_balance)
        var equityChart: CircularProgressIndicator = itemView.findViewById(R.id.equity_chart)
        var btnLinkMortgage: TextView = itemView.findViewById(R.id.btn_link_mortgage)
    }

    /**
     * The see-completed button is looked up here, but fillChecklist attaches its clicks to
     * fullChecklistContainer.
     */
    class ViewHolderChecklist(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var fullChecklistContainer: LinearLayout = itemView.findViewById(R.id.full_checklist_container)
        var checklistContainer: LinearLayout = itemView.findViewById(R.id.checklist_content)
        var emptyContainer: LinearLayout = itemView.findViewById(R.id.empty_content)
        var rvMaintenance: RecyclerView = itemView.findViewById(R.id.rv_maintenance_details)
        var btnSeeCompleted: TextView = itemView.findViewById(R.id.bt_see_completed_items)
    }

    /**
     * Holds the home facts card. Only the text views and the default, remove and public-view
     * containers are used by fillHomeDetails.
     */
    class ViewHolderHomeDetails(itemView: View): RecyclerView.ViewHolder(itemView) {
        var bedroomsContainer: LinearLayout = itemView.findViewById(R.id.bedrooms_container)
        var bathroomsContainer: LinearLayout = itemView.findViewById(R.id.bathrooms_container)
        var yearBuiltContainer: LinearLayout = itemView.findViewById(R.id.year_built_container)
        var homeSizeContainer: LinearLayout = itemView.findViewById(R.id.home_size_container)
        var lotSizeContainer: LinearLayout = itemView.findViewById(R.id.lot_size_container)
        var defaultPropertyContainer: LinearLayout = itemView.findViewById(R.id.default_property_container)
        var removePropertyContainer: LinearLayout = itemView.findViewById(R.id.remove_property_container)
        var publicViewContainer: LinearLayout = itemView.findViewById(R.id.public_view_container)
        var bedroomsText: TextView = itemView.findViewById(R.id.bedrooms)
        var bathroomsText: TextView = itemView.findViewById(R.id.bathrooms)
        var yearBuiltText: TextView = itemView.findViewById(R.id.year_built)
        var homeSizeText: TextView = itemView.findViewById(R.id.home_size)
        var lotSizeText: TextView = itemView.findViewById(R.id.lot_size)
        var defaultPropertyCheckbox: CheckBox = itemView.findViewById(R.id.default_property_checkbox)
    }
}
