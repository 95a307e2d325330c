/*
 * Builds a market-insight card from a search response: a sentence with the active and new home
 * counts in bold, the two counts as numbers, and a bar whose height reflects the share of new
 * homes. The card is hidden when the response is null, when the new count is not between 1 and one
 * less than the active count, or when any step throws.
 */
package com.jalvivex.jalvivex.adapter

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.activity.BaseActivity
import com.jalvivex.jalvivex.response.SearchResultResponse
import com.jalvivex.jalvivex.system.JalvivexSystem

import will.android.library.Logs

class HybridFeedActiveHomesInsightViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val fullContainer: LinearLayout = itemView.findViewById(R.id.full_container)
    val title: TextView = itemView.findViewById(R.id.title)

    val activeHomes: TextView = itemView.findViewById(R.id.active_homes)

    val newHomesBar: View = itemView.findViewById(R.id.new_homes_bar)
    val newHomes: TextView = itemView.findViewById(R.id.new_homes)
    val newHomesLabel: TextView = itemView.findViewById(R.id.new_homes_label)
    val newHomesContainer: LinearLayout = itemView.findViewById(R.id.new_homes_container)

    val searchDescription: TextView = itemView.findViewById(R.id.search_description)

    /**
     * Nothing here makes the card visible again. It only hides fullContainer or resizes the bar
     * inside it.
     */
    fun fill(context: BaseActivity, response: SearchResultResponse?) {
        try {
            if (response == null) {
                fullContainer.visibility = View.GONE
                return
            }
            val active = response.data.marketSummary.homeForSaleCount.toInt()
            val new = response.data.marketSummary.homeNewCount.toInt()
            searchDescription.text = response.data.seotitle?.get("title")
            title.text = SpannableStringBuilder().apply {
                append("There are ")
                // Each count phrase is appended and then made bold over the range it occupies
                var start = length
                append("${active.toString()} Active Homes")
                setSpan(StyleSpan(Typeface.BOLD), start, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // With active 12 and new 3, the title reads "There are 12 Active Homes, and 3 New
                // Homes that just hit the market". When new is 0, the empty appends leave
                // zero-length bold spans.
                append(if (new > 0) ", and" else "")
                start = length
                append(if (new > 0) " ${new.toString()} New Home" else "")
                setSpan(StyleSpan(Typeface.BOLD), start, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                start = length
                append(if (new > 1) "s" else "")
                setSpan(StyleSpan(Typeface.BOLD), start, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                append(" that just hit the market")
            }
            activeHomes.text = active.toString()
            newHomes.text = new.toString()
            // The range requires a positive new count strictly below the active count. With active
            // 1 the range 1..0 is empty, so the card is hidden.
            if (new in 1..active - 1) {
                // Integer division scales the share to at most 129 dp. For example, new 3 and
                // active 12 gives 390 / 12 = 32.
                val pxValue = new * 130 / active
                newHomesBar.layoutParams.height = JalvivexSystem.convertDpToPixel(pxValue.toFloat(), context).toInt()
                // For short bars such as 32, both count labels turn dark gray. The container's
                // bottom margin is set to the same number, used as raw pixels.
                if (pxValue < 45) {
                    newHomes.setTextColor(context.getColor(R.color.color_m_dark_gray))
                    newHomesLabel.setTextColor(context.getColor(R.color.color_m_dark_gray))
                    newHomesContainer.layoutParams.apply {
                        // If the layout params are not MarginLayoutParams, this cast throws and
                        // the catch below hides the card.
                        this as ViewGroup.MarginLayoutParams
                        bottomMargin = pxValue
                    }
                }
            } else {
                fullContainer.visibility = View.GONE
            }
        } catch (e: Exception) {
            // Any failure is logged and the card is hidden rather than shown half-filled.
            Logs.E("HybridFeed", "Error reloading active homes insight", e)
            fullContainer.visibility = View.GONE
        }
    }
}
