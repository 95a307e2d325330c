/*
 * Shows a list of shareable apps in a RecyclerView, each row with an app icon and label, and hands
 * the tapped app back to the owner through the constructor callback. All rows use one view type,
 * and the list only grows because addItems appends to it.
 */
package com.jalvivex.jalvivex.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalvivex.jalvivex.R

class ShareAppAdapter(val onClickCallback: ((AppToShare) -> Unit)) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: MutableList<AppToShare> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolderAppToShare(LayoutInflater.from(parent.context).inflate(R.layout.layout_share_app, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolderAppToShare).icon.setImageDrawable(items[position].icon)
        holder.name.text = items[position].name
        holder.icon.setOnClickListener {
            // The click listener is set on the icon only, so tapping the label does nothing, and
            // it reads the item at the position given when the row was bound.
            onClickCallback(items[position])
        }
    }

    fun addItems(newItems: List<AppToShare>) {
        this.items.addAll(newItems)
        // The whole list is redrawn because no range is reported for the appended items.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    inner class ViewHolderAppToShare(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.app_name)
        val icon: ImageView = itemView.findViewById(R.id.app_icon)
    }
}
