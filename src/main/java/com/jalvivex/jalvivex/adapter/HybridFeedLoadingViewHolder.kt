/*
 * Holds the loading row's view; it binds no data and adds no behavior.
 */
package com.jalvivex.jalvivex.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class HybridFeedLoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
