/*
 * Binds a feed row that shows at most the first three saved homes in a nested RecyclerView, whose
 * inner SavedHomesAdapter inflates one HybridFeedSavedPropertyViewHolder per home. A full bind
 * creates a new adapter and makes the row open the favorites screen when tapped. A later partial
 * bind with payload 1 swaps the homes into the adapter that already exists, so that adapter must
 * have been installed first.
 */
package com.jalvivex.jalvivex.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.activity.BaseActivity
import com.jalvivex.jalvivex.models.SimpleHome
import will.android.library.Logs

class HybridFeedSavedHomesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    companion object

    var fullContainer = itemView.findViewById<LinearLayout>(R.id.full_container)
    var rvSavedHomes = itemView.findViewById<RecyclerView>(R.id.rv_saved_homes)

    fun fill(context: BaseActivity, savedHomes: List<SimpleHome>, payloads: List<Any>) {
        try {
            // A partial update happens only when a payload arrived, there are homes to show and an
            // earlier full bind installed the adapter; any other case falls through to the full
            // bind.
            if (payloads.isNotEmpty() && savedHomes.isNotEmpty() && rvSavedHomes.adapter != null) {
                // Only payload 1 is acted on; any other payload value leaves the row as it was.
                if (payloads[0]==1) {
                    fullContainer.visibility = View.VISIBLE
                    (rvSavedHomes.adapter as SavedHomesAdapter).updateItems(savedHomes.take(3))
                }
            } else {
                if (savedHomes.isNotEmpty()) {

                    // take(3) caps the row, so a list of five saved homes shows only its first
                    // three.
                    rvSavedHomes.adapter = SavedHomesAdapter(context, savedHomes.take(3))
                    (rvSavedHomes.adapter as SavedHomesAdapter).notifyDataSetChanged()
                    fullContainer.setOnClickListener {
                        context.switchToFavorites()
                    }
                } else {
                    // With no saved homes the whole row is hidden.
                    fullContainer.visibility = View.GONE
                }
            }

        } catch (e: Exception) {
            // Any failure while binding, such as a failed adapter cast, is logged and the row is
            // hidden.
            Logs.E("Jalvivex", "Error reloading saved homes", e)
            fullContainer.visibility=View.GONE
        }
    }

    class SavedHomesAdapter(val context: BaseActivity, var items: List<SimpleHome>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.hybridfeed_saved_property, parent, false)
            return HybridFeedSavedPropertyViewHolder(view)
        }

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as HybridFeedSavedPropertyViewHolder).fill(context, items[position], position == itemCount - 1)
        }

        /**
         * Replacing the list and redrawing every row also recomputes the last-item flag passed in
         * onBindViewHolder for the new size.
         */
        fun updateItems(newItems: List<SimpleHome>) {
            items = newItems
            notifyDataSetChanged()
        }
    }
}
