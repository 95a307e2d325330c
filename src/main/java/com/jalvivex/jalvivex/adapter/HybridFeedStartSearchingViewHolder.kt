/*
 * Binds the start-searching nudge in the feed. "No thanks" hides the whole container and records
 * in JalvivexSession that the nudge was hidden, while the search button calls switchToMSP on the
 * activity. fill only attaches these two listeners.
 */
package com.jalvivex.jalvivex.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.activity.BaseActivity
import com.jalvivex.jalvivex.common.JalvivexSession

class HybridFeedStartSearchingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var fullContainer: LinearLayout = itemView.findViewById(R.id.full_container)
    var noThanksButton: TextView = itemView.findViewById(R.id.no_thanks)
    var goToSearchButton: LinearLayout = itemView.findViewById(R.id.go_to_search_button)

    fun fill(context: BaseActivity){
        noThanksButton.setOnClickListener {
            fullContainer.visibility = View.GONE
            JalvivexSession.getInstance(context).setIsHybridFeedStartSearchingNudgeHided()
        }

        goToSearchButton.setOnClickListener {
            context.switchToMSP()
        }
    }
}
