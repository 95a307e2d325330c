/*
 * Binds one property card in a RecyclerView feed, either in full or as a small partial update. The
 * init block looks up every child view once and fixes the image height; after that the adapter
 * calls fill on each bind. A non-empty payload list only refreshes the favorite heart or the
 * viewed marker. A full bind sets the image, tags, price, size and price-change row, and installs
 * click listeners. Those listeners post favorite changes as fragment results, share the listing,
 * log analytics events and push a DppFragment. Every step runs inside one try block, so an
 * exception logs and leaves the views it had not reached yet as they were.
 */
package com.jalvivex.jalvivex.adapter

import android.graphics.Paint
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.activity.BaseActivity
import com.jalvivex.jalvivex.common.JalvivexSession
import com.jalvivex.jalvivex.common.Utils
import com.jalvivex.jalvivex.enumType.SearchActivityType
import com.jalvivex.jalvivex.fragment.DppFragment
import com.jalvivex.jalvivex.fragment.JalvivexFragment
import com.jalvivex.jalvivex.fragment.PhoneLayout.DppPhoneHelper
import com.jalvivex.jalvivex.fragment.SearchListViewFragment
import com.jalvivex.jalvivex.models.DppObject
import com.jalvivex.jalvivex.models.HomeInfos
import com.jalvivex.jalvivex.models.SimpleHome
import com.jalvivex.jalvivex.response.DataItem
import com.jalvivex.jalvivex.widget.FirebaseHelper
import com.squareup.picasso.Picasso
import java.text.NumberFormat
import java.util.Locale
import will.android.library.Logs

/**
 * The height argument is applied in init as the fixed height of the card's image.
 */
class HybridFeedPropertyViewHolder(itemView: View, height: Int) :
    RecyclerView.ViewHolder(itemView) {

    var fullContainer: LinearLayout
    var priceChangeContainer: LinearLayout
    var homeImage: ImageView
    /**
     * Its tag always holds the drawable id currently shown, either filled or stroke heart. The
     * favorite click listener reads the tag instead of simpleHome to decide which way to toggle.
     */
    var favoriteButton: ImageView
    var favoriteLoading: ProgressBar
    var tagListedByJalvivex: TextView
    var tagDom: TextView
    var tagStatusBackground: LinearLayout
    var tagStatusIcon: ImageView
    var tagStatusText: TextView
    var tagOpen: TextView
    var tagVirtualTour: TextView
    var tagNewConstruction: TextView
    var propertyTypeIcon: ImageView
    var propertyExtraInfo1: TextView
    var propertyExtraInfo2: TextView
    var propertyPriceUpDown: ImageView
    var propertyExtraInfo3: TextView
    var price: TextView
    var bedsContainer: LinearLayout
    var beds: TextView
    var bathsContainer: LinearLayout
    var baths: TextView
    var areaContainer: LinearLayout
    var area: TextView
    var areaUnit: TextView
    var address: TextView
    var priceDropContainer: LinearLayout
    /**
     * Shown when the home is marked viewed, either on a full bind or by payload 2.
     */
    var viewedIndicator: ImageView

    var favoriteButtonHolder: RelativeLayout
    var share: RelativeLayout


    /**
     * Fills the card from simpleHome. The item argument is only read for the estimated value in
     * the click analytics, and position is captured by the card click listener. listType picks the
     * fragment-result key for favorite taps. The payloads list decides between a partial refresh
     * and a full bind.
     */
    fun fill(
        context: BaseActivity,
        item: DataItem?,
        simpleHome: SimpleHome,
        position: Int,
        listType: Int,
        payloads: MutableList<Any>,
        fragmentInstance: JalvivexFragment
    ) {
        try {
            // A non-empty payload list means a partial update, so the image reload and listener
            // setup below are skipped.
            if (payloads.isNotEmpty()) {
                // Only the first payload is looked at. Any value other than 1 or 2 changes
                // nothing, but still returns early.
                when (payloads[0]) {
                    1 -> {
                        favoriteLoading.setVisibility(View.GONE)
                        if (simpleHome.isFavorite) {
                            favoriteButton.setImageResource(R.drawable.ic_heart_filled)
                            favoriteButton.tag = R.drawable.ic_heart_filled
                        } else {
                            favoriteButton.setImageResource(R.drawable.ic_heart_stroke)
                            favoriteButton.tag = R.drawable.ic_heart_stroke
                        }
                    }
                    2 -> {
                        viewedIndicator.setVisibility(View.VISIBLE)
                    }
                }
                return
            }

            // A null or empty path, or one ending in "svg", loads the placeholder drawable. Any
            // other path goes through Utils.convertUrlScheme and is loaded into the image.
            if (simpleHome.tnImgPath != null && simpleHome.tnImgPath.length > 0) {
                if (!simpleHome.tnImgPath.endsWith("svg")) {
                    Picasso.get()
                        .load(Utils.convertUrlScheme(simpleHome.tnImgPath))
                        .into(homeImage)
                } else {
                    Picasso.get()
                        .load(R.drawable.default_img)
                        .into(homeImage)
                }
            } else {
                Picasso.get()
                    .load(R.drawable.default_img)
                    .into(homeImage)
            }

            // Clears any spinner left from a favorite request made while this holder showed
            // another home.
            favoriteLoading.setVisibility(View.GONE)
            if (simpleHome.isFavorite) {
                favoriteButton.setImageResource(R.drawable.ic_heart_filled)
                favoriteButton.tag = R.drawable.ic_heart_filled
            } else {
                favoriteButton.setImageResource(R.drawable.ic_heart_stroke)
                favoriteButton.tag = R.drawable.ic_heart_stroke
            }
            // The listener is replaced on every full bind, so it always captures the simpleHome of
            // the latest bind.
            favoriteButtonHolder.setOnClickListener(View.OnClickListener {
                // The tag holds a boxed Int, so equals compares drawable ids by value. The tag is
                // always set just above before this listener can run.
                if (favoriteButton.tag.equals(R.drawable.ic_heart_filled)) {
                    // setIsFavorite receives the state the icon showed before this tap, and the
                    // icon is then flipped to the other heart.
                    simpleHome.setIsFavorite(true)
                    favoriteButton.setImageResource(R.drawable.ic_heart_stroke)
                    favoriteButton.tag = R.drawable.ic_heart_stroke
                } else {
                    simpleHome.setIsFavorite(false)
                    favoriteButton.setImageResource(R.drawable.ic_heart_filled)
                    favoriteButton.tag = R.drawable.ic_heart_filled
                }
                favoriteButton.startAnimation(
                    AnimationUtils.loadAnimation(
                        context,
                        R.anim.bounce
                    )
                )
                // 0: hybrid feed list, 1: sold homes list
                when (listType) {
                    0 -> {
                        // The home goes through the activity's FragmentManager under this key, so
                        // a fragment listening for the key receives it.
                        context.supportFragmentManager
                            .setFragmentResult(
                                "addRemoveFavoriteHybridFeed",
                                bundleOf(
                                    "home" to simpleHome
                                )
                            )
                    }
                    1 -> {
                       context.supportFragmentManager
                            .setFragmentResult(
                                "addRemoveFavoriteSoldHomes",
                                bundleOf(
                                    "home" to simpleHome
                                )
                            )
                    }
                }
            })

            // Builds a DppObject from the bound home, hands it to the share helper with the
            // hosting fragment, then logs a share event labelled as coming from the feed.
            share.setOnClickListener {
                val dppObject = DppObject()
                dppObject.initSimpleHome(simpleHome)
                DppPhoneHelper.DppShareHome(fragmentInstance, dppObject)

                val bundle = Bundle()
                bundle.putString(
                    context.getString(R.string.para_label),
                    context.getString(R.string.value_share_feed)
                )
                FirebaseHelper.EventTrack(
                    context,
                    context.getString(R.string.event_share),
                    bundle
                )
            }

            // Statuses are compared with ===, so each HomeInfos status is expected to be a single
            // shared instance.
            val status = HomeInfos.getDisplayStatus(simpleHome)

            // Recycled holders keep backgrounds from earlier homes, so both tag backgrounds are
            // cleared before being set again below.
            tagStatusBackground.setBackgroundResource(0)
            tagDom.setBackgroundResource(0)

            // The days-on tag is hidden when a flag says so, or when the status tag already covers
            // the listing's state.
            if (simpleHome.isHideDaysOnJalvivex || simpleHome.isNotDOM || status === HomeInfos.NEW_AND_OPEN_HOUSE || status === HomeInfos.SOLD_OR_OFF_MARKET || status === HomeInfos.PENDING) {
                tagDom.text = ""
                tagDom.visibility = View.GONE
            } else if (simpleHome.daysOnJalvivexRaw != null && simpleHome.daysOnJalvivexRaw.equals(
                    "0",
                    ignoreCase = true
                )
            ) {
                tagDom.text = ""
                tagDom.visibility = View.GONE
            } else if (simpleHome.daysOnJalvivexRaw != null && simpleHome.daysOnJalvivexRaw.equals(
                    "0",
                    ignoreCase = true
                )
            ) {
                tagDom.text = context.getString(R.string.just_list)
            } else if (Utils.isValidData(simpleHome.daysOnJalvivexRaw)) {
                tagDom.visibility = View.VISIBLE
                try {
                    val value = simpleHome.daysOnJalvivexLabel
                    tagDom.setText(value!!.trim { it <= ' ' }.replace(" +".toRegex(), " "))
                } catch (e: Exception) {
                    // The fallback is parsed as HTML, but its spans are dropped later when the
                    // text is uppercased through toString.
                    tagDom.setText(
                        Html.fromHtml(
                            context.getString(
                                R.string.card_dom,
                                context.resources.getString(R.string.dash)
                            )
                        )
                    )
                }
            } else {
                tagDom.visibility = View.GONE
            }

            if (HomeInfos.isHomeViewed(
                    context, simpleHome
                )
            ) {
                viewedIndicator.visibility = View.VISIBLE
            } else {
                viewedIndicator.visibility = View.GONE
            }
            address.text = simpleHome.fullAddress

            // "$0" is turned into "-" before the zero/NA check.
            price.text = Utils.checkZeroOrNAData(
                context, if (simpleHome.price.equals(
                        "$0",
                        ignoreCase = true
                    )
                ) "-" else simpleHome.price
            )

            // Long texts are replaced by Utils.getUnitPriceWithDollar of the raw price with its
            // fraction dropped. "$1,250,000" has 10 characters, so a priceRaw of 1250000.0 is
            // passed as "1250000"; "$950,000" has 8 and stays. If priceRaw does not parse as a
            // double, the exception ends the bind in the outer catch.
            if (price.text.length > 8) {
                price.setText(
                    Utils.getUnitPriceWithDollar(
                        simpleHome.priceRaw.toString()
                            .toDouble().toInt().toString()
                    )
                )
            }

            tagStatusIcon.visibility = View.GONE
            // The rental suffix is added after the length check, so it never causes the price to
            // be shortened.
            if (simpleHome.isRentals) {
                price.text = "${price.text}/Mo"
            }
            // A new/open-house status with the hide flag set hides the whole status tag. Otherwise
            // the tag takes the status background and text color, and the chain below picks its
            // text.
            if (simpleHome.isHidenNewTag && status === HomeInfos.NEW_AND_OPEN_HOUSE) {
                tagStatusBackground.visibility = View.GONE
            } else {
                tagStatusBackground.visibility = View.VISIBLE
                tagStatusBackground.setBackgroundResource(status.backgroundDrawable)
                tagStatusText!!.setTextColor(status.textColor)

                // Branches are tried in order and only the first match sets the text. This case
                // reuses the same cleanup as the days tag.
                if (!TextUtils.isEmpty(simpleHome.daysOnJalvivexLabel) && status === HomeInfos.NEW_AND_OPEN_HOUSE) {
                    val value = simpleHome.daysOnJalvivexLabel
                    tagStatusText!!.text = value!!.trim { it <= ' ' }.replace(" +".toRegex(), " ")
                } else if (status === HomeInfos.PENDING) {
                    tagStatusText!!.text = simpleHome.status
                    tagStatusIcon.visibility = View.VISIBLE
                } else if (simpleHome.houseRealStatus.equals(
                        "OFF_MARKET",
                        ignoreCase = true
                    )
                ) {
                    tagStatusText!!.text = context.resources.getString(R.string.for_off_market)
                } else if (status === HomeInfos.SOLD_OR_OFF_MARKET) {
                    val soldDate = simpleHome.soldDateString
                    if (simpleHome.isRemoved) {
                        tagStatusText!!.text = context.resources.getString(R.string.for_removed)
                    } else if (simpleHome.isOffMarketNotSold) {
                        if (will.android.library.Utils.isNullOrEmpty(
                                soldDate
                            )
                        ) {
                            tagStatusText!!.text =
                                context.resources.getString(R.string.for_off_market)
                        } else {
                            tagStatusText!!.text =
                                context.resources.getString(R.string.for_off_market) + " " + soldDate
                        }
                    } else if (!will.android.library.Utils.isNullOrEmpty(
                            soldDate
                        )
                    ) {
                        tagStatusText!!.text = "Sold $soldDate"
                    } else {
                        tagStatusText!!.text = context.resources.getString(R.string.for_sold)
                    }
                } else if (status === HomeInfos.PRICE_CHANGED) {
                    tagStatusBackground.visibility = View.GONE
                } else if (!TextUtils.isEmpty(simpleHome.datalabel)) {
                    tagStatusText!!.text = simpleHome.datalabel
                } else if (simpleHome.isNew && simpleHome.label.equals(
                        "new",
                        ignoreCase = true
                    ) && !will.android.library.Utils.isNullOrEmpty(
                        simpleHome.daysOnJalvivex
                    )
                ) {
                    tagStatusText!!.text = simpleHome.label + " " + simpleHome.daysOnJalvivex
                } else if (!TextUtils.isEmpty(simpleHome.labelDisplayName) && simpleHome.labelDisplayName.equals(
                        "For Sale",
                        ignoreCase = true
                    )
                ) {
                    tagStatusText!!.text = simpleHome.daysOnJalvivexLabel
                    tagStatusText!!.setTextColor(Utils.getColor(context, R.color.color_white))
                    tagStatusBackground.setBackgroundColor(
                        Utils.getColor(
                            context,
                            R.color.color_green_blue
                        )
                    )
                } else {
                    tagStatusText!!.text = simpleHome.label
                }
                // With status NONE the tag stays visible only if its text reads "For Sale" in any
                // case.
                if (status === HomeInfos.NONE && !"For Sale".equals(
                        tagStatusText!!.text.toString(),
                        ignoreCase = true
                    )
                ) {
                    tagStatusBackground.visibility = View.GONE
                }
            }

            // Set after the status chain, so the days tag always matches the status color,
            // whatever happened above.
            tagDom.setBackgroundResource(status.backgroundDrawable)

            // Land or lot hides beds and baths and shows acreage. Otherwise beds, baths and square
            // feet are shown through the zero/NA check.
            if (simpleHome.isLandOrLot) {
                bedsContainer.visibility = View.GONE
                bathsContainer.visibility = View.GONE
                // Locale.US fixes comma grouping and a period decimal mark on every device, so
                // 1234.5 formats as "1,234.5".
                area.text = NumberFormat.getInstance(Locale.US)
                    .format(
                        Utils.roundofDecimal(simpleHome.lotSizeRawAcre.toDouble())
                    )
                areaUnit.text = "Acres"
            } else {
                bedsContainer.visibility = View.VISIBLE
                bathsContainer.visibility = View.VISIBLE
                beds.text = Utils.checkZeroOrNAData(context, simpleHome.bed)
                baths.text =
                    Utils.FormatBaths(
                        (Utils.checkZeroOrNAData(
                            context, simpleHome.bath
                        ))
                    )
                area.text = Utils.checkZeroOrNAData(context, simpleHome.sqftTotalLabel)
                areaUnit.text = "Sqft"
            }

            propertyTypeIcon.setImageResource(HomeInfos.getPropertyTypeImage(simpleHome))
            // The leading space keeps the label apart from the property type icon beside it.
            propertyExtraInfo1.text =
                " " + HomeInfos.getPropertyTypeLabelExtraInfo(simpleHome, context)

            // Hidden by default and shown only for PRICE_CHANGED. When shown, it holds the up or
            // down arrow, the struck-through last list price and the new price.
            priceDropContainer.visibility = View.GONE

            if (status === HomeInfos.PRICE_CHANGED) {
                priceDropContainer.visibility = View.VISIBLE

                propertyPriceUpDown.visibility = View.VISIBLE
                propertyExtraInfo2.visibility = View.VISIBLE

                propertyExtraInfo3.visibility = View.VISIBLE
                if (simpleHome.isPriceUp) {
                    propertyPriceUpDown.setImageResource(R.drawable.ic_up)
                } else {
                    propertyPriceUpDown.setImageResource(R.drawable.ic_down)
                }
                propertyExtraInfo2.text = simpleHome.lastListPriceLabel
                // The strike-through flag is OR-ed in and never cleared. This view keeps it on
                // later binds, but is visible only in this price-changed case.
                propertyExtraInfo2.setPaintFlags(
                    propertyExtraInfo2.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                )
                propertyExtraInfo3.text = simpleHome.priceChangeFriendlyPrice
            } else {
                propertyExtraInfo2.visibility = View.GONE
                propertyExtraInfo3.visibility = View.GONE
                propertyPriceUpDown.visibility = View.GONE
            }

            // The first open-house entry must be non-null. Its date text comes from
            // SearchListViewFragment.getOpenHouseDate.
            if (simpleHome.openHouses != null && simpleHome.openHouses.size != 0
                && simpleHome.openHouses[0] != null
            ) {
                tagOpen.text =
                    SearchListViewFragment.getOpenHouseDate(simpleHome, context)
                tagOpen.visibility = View.VISIBLE
            } else {
                tagOpen.visibility = View.GONE
            }
            // Sold or off-market homes never show the new-construction or virtual-tour tags.
            if (!will.android.library.Utils.isNullOrEmpty(
                    simpleHome.nhsListingType
                ) && status !== HomeInfos.SOLD_OR_OFF_MARKET
            ) {
                tagNewConstruction.visibility = View.VISIBLE
                tagNewConstruction.text = simpleHome.nhsListingType
            } else {
                tagNewConstruction.visibility = View.GONE
            }

            // Needs the 3D-tour flag and at least one non-empty virtual or video tour link.
            if (simpleHome.isIs3DTour && (!will.android.library.Utils.isNullOrEmpty(
                    simpleHome.virtualLink
                ) || !will.android.library.Utils.isNullOrEmpty(
                    simpleHome.videoTourLink
                )) && status !== HomeInfos.SOLD_OR_OFF_MARKET
            ) {
                tagVirtualTour.visibility = View.VISIBLE
            } else {
                tagVirtualTour.visibility = View.GONE
            }

            // Must run after the open-house block. When the listed-by tag and the open-house tag
            // are both visible, the status tag is hidden.
            if (simpleHome.isListingByJalvivex) {
                tagListedByJalvivex.visibility = View.VISIBLE
                if (tagOpen.visibility == View.VISIBLE) {
                    tagStatusBackground.visibility = View.GONE
                }
            } else {
                tagListedByJalvivex.visibility = View.GONE
            }

            // Runs after all tag texts are set. Kotlin's uppercase() is locale-independent, and
            // toString drops any spans.
            tagVirtualTour.text =
                tagVirtualTour.text?.toString()?.uppercase()
            tagStatusText.text =
                tagStatusText.text?.toString()?.uppercase()
            tagDom.text =
                tagDom.text?.toString()?.uppercase()
            tagOpen.text =
                tagOpen.text?.toString()?.uppercase()
            tagNewConstruction.text =
                tagNewConstruction.text?.toString()?.uppercase()
            tagListedByJalvivex.text = tagListedByJalvivex.text?.toString()?.uppercase()

            // Logs a listing-click event with the home's address, price, distance, status, type
            // and position. It then opens the detail fragment for the home's path and property id.
            // Last, it stores the position passed to this bind in the session.
            fullContainer.setOnClickListener {
                val resource = context.resources
                val name = resource.getString(R.string.event_related_listing_clicked)

                val bundle = Bundle()
                bundle.putString(
                    resource.getString(R.string.para_label),
                    simpleHome.fullAddress
                )
                bundle.putString("listPrice", simpleHome.price)
                bundle.putString("distance", simpleHome.distanceWith1DecimalPlace)
                bundle.putString("type", simpleHome.houseRealStatus)
                bundle.putString("propertyType", simpleHome.propertyType)
                bundle.putString("index", position.toString())
                // Null when item or its estimate is null. putString accepts a null value.
                bundle.putString("estimatedValue", item?.estimatedHomeValue?.toString())
                bundle.putString("category", "listing")
                FirebaseHelper.EventTrack(
                    context, name, bundle
                )

                val dpp = DppFragment.newInstance(
                    context, simpleHome.path, simpleHome.propertyId,
                    SearchActivityType.NONE
                )
                context.PushFragment(dpp, dpp.dppTag)
               JalvivexSession.getInstance(
                    context
                ).clickedHybridHomesPosition = position
            }
            // Always hidden on a full bind; nothing in this holder shows it.
            priceChangeContainer.visibility = View.GONE
        } catch (ex: Exception) {
            Logs.E("Jalvivex", "Exception filling hybrid feed", ex)
        }
    }

    companion object {
    }

    /**
     * Runs once per holder. Views are looked up here so that fill only reads fields and never
     * searches the view tree.
     */
    init {
        fullContainer = itemView.findViewById(R.id.full_container)
        priceChangeContainer = itemView.findViewById(R.id.price_change_container)
        homeImage = itemView.findViewById(R.id.item_image_holder)
        // Writes into the image's existing layout params before its first layout, so every card's
        // image has the height the adapter passed in.
        homeImage.layoutParams.height = height
        favoriteButton = itemView.findViewById(R.id.phone_favorite)
        favoriteLoading = itemView.findViewById(R.id.favorite_loading)
        tagListedByJalvivex = itemView.findViewById(R.id.listed_by_jalvivex_tag)
        tagDom = itemView.findViewById(R.id.dom_holder)
        tagStatusBackground = itemView.findViewById(R.id.status_background)
        tagStatusIcon = itemView.findViewById(R.id.status_icon_holder)
        tagStatusText = itemView.findViewById(R.id.status_holder)
        tagOpen = itemView.findViewById(R.id.open_content_holder)
        tagVirtualTour = itemView.findViewById(R.id.virtual_tour_holder)
        tagNewConstruction = itemView.findViewById(R.id.new_construction_holder)
        propertyTypeIcon = itemView.findViewById(R.id.search_property_type_icon)
        propertyExtraInfo1 = itemView.findViewById(R.id.search_property_extra_info_1)
        propertyExtraInfo2 = itemView.findViewById(R.id.search_property_extra_info_2)
        propertyPriceUpDown =
            itemView.findViewById(R.id.search_property_price_up_down)
        propertyExtraInfo3 = itemView.findViewById(R.id.search_property_extra_info_3)
        price = itemView.findViewById(R.id.txt_price)
        bedsContainer = itemView.findViewById(R.id.beds_container)
        beds = itemView.findViewById(R.id.txt_beds)
        bathsContainer = itemView.findViewById(R.id.baths_container)
        baths = itemView.findViewById(R.id.txt_baths)
        areaContainer = itemView.findViewById(R.id.sqft_container)
        area = itemView.findViewById(R.id.txt_sqft)
        areaUnit = itemView.findViewById(R.id.txt_area_unit)
        address = itemView.findViewById(R.id.txt_address)
        priceDropContainer = itemView.findViewById(R.id.price_drop_container)
        viewedIndicator = itemView.findViewById(R.id.img_viewed_indicator)
        favoriteButtonHolder = itemView.findViewById(R.id.phone_favorite_holder)
        share = itemView.findViewById(R.id.share_dpp)
    }
}
