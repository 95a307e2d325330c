/*
 * Shows a preview of nearby recently sold homes inside a feed card, using a nested RecyclerView of
 * at most three rows, and a tap opens the full list. fill builds a new SoldHomesAdapter on each
 * bind. It hides the card when the list is empty or when binding throws. SoldHomesAdapter inflates
 * one sold-property row per item and tells the final row that it is last.
 */
package com.jalvivex.jalvivex.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.activity.BaseActivity
import com.jalvivex.jalvivex.fragment.RecentlySoldHomesFragment
import com.jalvivex.jalvivex.models.SimpleHome
import will.android.library.Logs

class HybridFeedRecentlySoldHomesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val fullContainer: LinearLayout = itemView.findViewById(R.id.full_container)
    val rvSoldHomes: RecyclerView = itemView.findViewById(R.id.rv_sold_homes)

    fun fill(context: BaseActivity, nearbyRecentlySoldHomes: ArrayList<SimpleHome>) {
        try {
            if (nearbyRecentlySoldHomes.isNotEmpty()) {
                val soldHomesAdapter = SoldHomesAdapter(
                    context,
                    nearbyRecentlySoldHomes.take(3)
                )
                rvSoldHomes.adapter = soldHomesAdapter
                (rvSoldHomes.adapter as SoldHomesAdapter).notifyDataSetChanged()
                fullContainer.setOnClickListener {
                    context.PushFragment(
                        RecentlySoldHomesFragment.newInstance(soldHomes = nearbyRecentlySoldHomes),
                        RecentlySoldHomesFragment::class.simpleName
                    )
                }
            } else fullContainer.visibility = View.GONE
        } catch (e: Exception) {
            Logs.E("RealtyApp", "Error reloading sold homes", e)
            fullContainer.visibility = View.GONE
        }
    }

    /**
     * One view type only. items is fixed at construction, so new data needs a new adapter, which
     * is what fill does on each bind.
     */
    class SoldHomesAdapter(
        val context: BaseActivity,
        val items: List<SimpleHome>
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            return HybridFeedSoldPropertyViewHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.hybridfeed_sold_property,
                    parent,
                    false
                )
            )
        }

        override fun getItemCount() = items.size

        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int
        ) {
            (holder as HybridFeedSoldPropertyViewHolder).fill(
                context,
                items[position],
                position == itemCount - 1)
        }
    }

}
