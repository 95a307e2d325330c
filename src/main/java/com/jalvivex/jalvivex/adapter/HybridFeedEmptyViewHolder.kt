/*
 * Binds the empty state of the hybrid feed, which offers two actions: the search button calls
 * switchToMSP on the activity, and the claim-home button pushes the same
 * HomeOwnerShipAddressSearch fragment as the claim-home nudge card.
 */
package com.jalvivex.jalvivex.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.activity.BaseActivity
import com.jalvivex.jalvivex.fragment.HomeOwnerShipAddressSearch

class HybridFeedEmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val searchButton = itemView.findViewById<TextView>(R.id.go_to_search_button)
    val claimHomeButton = itemView.findViewById<TextView>(R.id.go_to_claim_home_button)

    fun fill(context: BaseActivity) {
        // Listeners are set again on each fill, so they use the activity passed in that call.
        searchButton.setOnClickListener { context.switchToMSP() }

        claimHomeButton.setOnClickListener {
            context.PushFragment(HomeOwnerShipAddressSearch.newInstance("ClaimHomeDetails"),
                HomeOwnerShipAddressSearch::class.simpleName)
        }


    }

}
