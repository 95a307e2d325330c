/*
 * Binds a seller call-to-action card in the feed. The card shows only when
 * ClaimHomeUtils.shouldDisplayFeedSellerAd returns a map whose "treatment" is "on". That map
 * supplies the title and button text. The body either quotes the home's maxAvmValue, highlighted
 * in bold color, or uses a generic sentence. The button logs an analytics event and pushes a
 * NewSellerLeadFormFragment for the home. The assigned agent is read from the session once, at
 * construction, so the agent photo and the "Speak with" label reflect that moment rather than each
 * bind.
 */
package com.jalvivex.jalvivex.adapter

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.bold
import androidx.core.text.color
import androidx.recyclerview.widget.RecyclerView
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.activity.BaseActivity
import com.jalvivex.jalvivex.common.ClaimHomeUtils
import com.jalvivex.jalvivex.common.JalvivexSession
import com.jalvivex.jalvivex.enumType.HotleadType
import com.jalvivex.jalvivex.fragment.NewSellerLeadFormFragment
import com.jalvivex.jalvivex.models.AgentInfo
import com.jalvivex.jalvivex.response.DataItem
import com.jalvivex.jalvivex.widget.AnalyticsHelper
import com.squareup.picasso.Picasso
import jp.wasabeef.picasso.transformations.CropCircleTransformation
import will.android.library.Utils

class HybridFeedSellerCTAViewHolder(itemView: View,context: BaseActivity) : RecyclerView.ViewHolder(itemView) {
    var sellerCtaContainer = itemView.findViewById<LinearLayout>(R.id.feed_seller_cta)
    var sellerCtaTitle = itemView.findViewById<TextView>(R.id.feed_seller_cta_title)
    var sellerCtaText = itemView.findViewById<TextView>(R.id.feed_seller_cta_text)
    var sellerCtaButton = itemView.findViewById<TextView>(R.id.feed_seller_cta_button)
    /**
     * This stays null when the session has no assigned agent, and then the agent branch in fill is
     * skipped.
     */
    var agentInfo : AgentInfo? = null
    var imageAgent = itemView.findViewById<ImageView>(R.id.iv_feed_image_agent)
    var extraPadding = itemView.findViewById<View>(R.id.extra_padding)


    init {
        if(JalvivexSession.getInstance(context).assignedAgentInfo !=null){
            agentInfo = JalvivexSession.getInstance(context).assignedAgentInfo
        }
    }

    fun fill(context: BaseActivity,currentSelectedHome: DataItem){

        try {
            // The extra padding is shown on every bind, even when the card itself is hidden below.
            extraPadding.visibility = View.VISIBLE
            val map = ClaimHomeUtils.shouldDisplayFeedSellerAd(context)
            // Any other treatment value, or a missing key, hides the card.
            if (map["treatment"] == "on") {
                sellerCtaTitle.text = map["title"]
                sellerCtaButton.text = map["buttonText"]
                // A value "V" ends the sentence as "...anywhere up to V." with V bold and colored.
                // TextUtils.isEmpty treats null like empty, so either case uses the generic
                // sentence.
                if (!TextUtils.isEmpty(currentSelectedHome.maxAvmValue)) {
                    sellerCtaText.text = SpannableStringBuilder()
                        .append("Selling your home could potentially get you anywhere up to ")
                        .color(Color.parseColor("#ABE629")) {
                            bold {
                                append(currentSelectedHome.maxAvmValue + ".")
                            }
                        }
                } else {
                    sellerCtaText.text =
                        "Get expert guidance from a leading local agent on selling your most valuable asset."
                }
                sellerCtaButton.setOnClickListener {
                    // The tracked label is the map's button text, not the "Speak with" text that
                    // may replace it further down.
                    AnalyticsHelper.EventButtonTrack(
                        context, "homeowner_click", "related_listing_seller_ad", map["buttonText"] as String?
                    )
                    val fragment = NewSellerLeadFormFragment.newInstance(
                        HotleadType.HomeownerSell_Android,
                        currentSelectedHome
                    )
                    context.PushFragment(fragment, NewSellerLeadFormFragment::class.simpleName)
                }
                sellerCtaContainer.visibility = View.VISIBLE
                // With no assigned agent, imageAgent keeps whatever visibility the layout or an
                // earlier bind gave it.
                agentInfo?.let {

                    // The avatar is cropped to a circle and resized to the space_48 dimension in
                    // both directions before it is shown.
                    if (!Utils.isNullOrEmpty(it.agentProfilePhotoAvatar)) {
                        Picasso.get()
                            .load(com.jalvivex.jalvivex.common.Utils.convertUrlScheme(it.agentProfilePhotoAvatar))
                            .transform(CropCircleTransformation())
                            .resize(
                                context.resources.getDimension(R.dimen.space_48).toInt(),
                                context.resources.getDimension(R.dimen.space_48).toInt())
                            .into(imageAgent)
                        imageAgent.visibility= View.VISIBLE
                    } else {
                        imageAgent.visibility= View.GONE
                    }


                    // A non-empty display name, passed through formatName, replaces the button
                    // text that came from the map.
                    if (!TextUtils.isEmpty(it.displayName)) {
                        sellerCtaButton.text = "Speak with " + com.jalvivex.jalvivex.common.Utils.formatName(
                            it.displayName
                        )
                    }

                }
            } else {
                sellerCtaContainer.visibility = View.GONE
            }
        } catch (e: Exception) {
            // Any exception raised while binding hides the whole card.
            sellerCtaContainer.visibility = View.GONE
        }
    }
}
