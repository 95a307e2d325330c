/*
 * Shows a list of PropertyInsight entries in a RecyclerView, one row per item. onCreateViewHolder
 * inflates the listitem_property_insight layout into a MyViewHolder, and onBindViewHolder copies
 * the text and icon resource of the item at that position into it.
 */
package com.jalvivex.jalvivex.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.activity.BaseActivity
import com.jalvivex.jalvivex.common.PropertyInsight

class PropertyInsightsAdapter internal constructor(val context: BaseActivity, private val items: List<PropertyInsight>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.listitem_property_insight, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // This cast always succeeds, because onCreateViewHolder only ever returns MyViewHolder.
        holder as MyViewHolder
        holder.text.text = item.text
        holder.icon.setImageResource(item.icon)
    }

    private class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text: TextView
        val icon: ImageView

        init {
            text = itemView.findViewById(R.id.insight_text)
            icon = itemView.findViewById(R.id.insight_icon)
            // Marking the holder non-recyclable keeps RecyclerView from returning its view to the
            // shared pool for reuse at other positions.
            setIsRecyclable(false)
        }
    }
}
