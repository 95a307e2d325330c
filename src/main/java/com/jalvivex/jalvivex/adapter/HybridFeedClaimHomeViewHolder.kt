/*
 * Binds the claim-home nudge card in the hybrid feed and sets its two click listeners on every
 * fill call. Choosing not a homeowner hides the card at once and records the dismissal through
 * JalvivexSession. The claim button pushes the HomeOwnerShipAddressSearch fragment onto the
 * activity.
 */
package com.jalvivex.jalvivex.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.activity.BaseActivity
import com.jalvivex.jalvivex.common.JalvivexSession
import com.jalvivex.jalvivex.fragment.HomeOwnerShipAddressSearch

class HybridFeedClaimHomeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val fullContainer = itemView.findViewById<LinearLayout>(R.id.full_container)
    val notHomeownerButton = itemView.findViewById<TextView>(R.id.not_a_homeowner)
    val claimHomeButton = itemView.findViewById<LinearLayout>(R.id.go_to_claim_home_button)

    fun fill(context: BaseActivity) {
        notHomeownerButton.setOnClickListener {
            // The card is hidden directly in the view, while the session call records the choice
            // separately.
            fullContainer.visibility = View.GONE
            JalvivexSession.getInstance(context).setIsHybridFeedClaimHomeNudgeHided()
        }

        claimHomeButton.setOnClickListener {
            context.PushFragment(HomeOwnerShipAddressSearch.newInstance("ClaimHomeDetails"),
                HomeOwnerShipAddressSearch::class.simpleName)
        }


    }

}
