/*
 * Stacks two full-size RecyclerViews in a frame: the real list, with a skeleton list of plain
 * light-grey rows above it. veil() makes the real list INVISIBLE and shows the skeleton; unVeil()
 * shows the real list again and sets the skeleton to GONE. The layoutManager property reaches only
 * the real list, while the skeleton keeps its vertical LinearLayoutManager.
 */
package com.jalvivex.jalvivex.widget.skeletonviews

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView with a skeleton list of grey placeholder rows over it, shown while veiled.
 */
class VeilRecyclerFrameView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    val recyclerView = RecyclerView(context)
    val veiledRecyclerView = RecyclerView(context)
    var isVeiled = false
        private set

    var layoutManager: RecyclerView.LayoutManager?
        get() = recyclerView.layoutManager
        set(value) {
            recyclerView.layoutManager = value
        }

    init {
        addView(recyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // Added second, so it is drawn above the real list when visible.
        addView(veiledRecyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        veiledRecyclerView.layoutManager = LinearLayoutManager(context)
        veiledRecyclerView.visibility = View.GONE
    }

    /**
     * Each call replaces the skeleton adapter with count identical, unbound rows whose height and
     * bottom margin are converted through dp2px.
     */
    fun addVeiledItems(count: Int) {
        veiledRecyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val row = View(parent.context)
                row.setBackgroundColor(Color.LTGRAY)
                row.layoutParams = MarginLayoutParams(LayoutParams.MATCH_PARENT, dp2px(240f, parent).toInt()).apply {
                    setMargins(0, 0, 0, dp2px(32f, parent).toInt())
                }
                return object : RecyclerView.ViewHolder(row) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}

            override fun getItemCount() = count
        }
    }

    fun veil() {
        isVeiled = true
        // INVISIBLE rather than GONE keeps the real list's space in the layout while the skeleton
        // covers it.
        recyclerView.visibility = View.INVISIBLE
        veiledRecyclerView.visibility = View.VISIBLE
    }

    fun unVeil() {
        isVeiled = false
        recyclerView.visibility = View.VISIBLE
        veiledRecyclerView.visibility = View.GONE
    }
}
