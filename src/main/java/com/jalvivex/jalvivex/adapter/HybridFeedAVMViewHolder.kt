/*
 * fill runs on each bind with the selected home and an optional insight. It shows the address line
 * and padding, and fills the value card only when an estimate exists. Because holders are reused,
 * fill sets the visibility of the insight and the card on each path it takes.
 */
package com.jalvivex.jalvivex.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.activity.BaseActivity
import com.jalvivex.jalvivex.common.ClaimHomeUtils
import com.jalvivex.jalvivex.common.PropertyInsight
import com.jalvivex.jalvivex.common.Utils
import com.jalvivex.jalvivex.fragment.MyHomeAVMFragment
import com.jalvivex.jalvivex.response.DataItem

/**
 * Binds the home-value card: the estimated value, its range and the first value insight; a tap
 * opens the home value screen. The card is hidden while no estimate exists.
 */
class HybridFeedAVMViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val avmContainer: LinearLayout = itemView.findViewById(R.id.avm_content)
    val homeValue: TextView = itemView.findViewById(R.id.home_value)
    val homeRange: TextView = itemView.findViewById(R.id.home_range)
    val extraPadding: View = itemView.findViewById(R.id.extra_padding)
    val address: TextView = itemView.findViewById(R.id.address)
    val valueInsight: TextView = itemView.findViewById(R.id.value_insight)

    fun fill(context: BaseActivity, currentSelectedHome: DataItem, insight: PropertyInsight?) {
        try {
            extraPadding.visibility = View.VISIBLE
            address.text = "for ${currentSelectedHome.streetAddress}"
            address.visibility = View.VISIBLE
            if (currentSelectedHome.estimatedHomeValue != null) {
                // Only the text before the first dot is formatted: an estimate printed as
                // 350000.75 is passed as "350000".
                homeValue.text = Utils.getPriceWithDollar(currentSelectedHome.estimatedHomeValue.toString().substringBefore("."))
                // A home without valuations gives an empty range. An empty range from either
                // branch shows "Calculating".
                val homeValueRange = if (currentSelectedHome.valuations == null) "" else ClaimHomeUtils.calculateHomeValueRange(currentSelectedHome)
                homeRange.text = if (homeValueRange.isNotEmpty()) homeValueRange else "Calculating"
                // A null insight hides the label, so a reused row does not keep the last home's
                // insight.
                insight?.let {
                    valueInsight.setBackgroundResource(it.insightStatus.background)
                    valueInsight.text = it.text
                    valueInsight.visibility = View.VISIBLE
                } ?: run { valueInsight.visibility = View.GONE }
                // The listener captures this bind's home and is replaced on every bind.
                avmContainer.setOnClickListener {
                    context.PushFragment(MyHomeAVMFragment.newInstance(currentSelectedHome), MyHomeAVMFragment::class.simpleName)
                }
                avmContainer.visibility = View.VISIBLE
            } else {
                avmContainer.visibility = View.GONE
            }
        } catch (e: Exception) {
            // Any exception while binding hides the whole card rather than leaving partly filled
            // values.
            avmContainer.visibility = View.GONE
        }
    }
}
