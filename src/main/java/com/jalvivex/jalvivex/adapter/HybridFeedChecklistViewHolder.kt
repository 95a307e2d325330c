/*
 * Binds the home-maintenance checklist card in the hybrid feed for the selected home. fill does a
 * full bind when there is no payload, no task or no adapter yet. In that case it shows the address
 * and either builds a HomeMaintenanceAdapter for the tasks or switches to the empty state. It also
 * wires click listeners that open HomeMaintenanceFragment and log an analytics event. A later bind
 * whose first payload is 1 only pushes the new task list into the existing adapter, and any
 * exception hides the whole card.
 */
package com.jalvivex.jalvivex.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.activity.BaseActivity
import com.jalvivex.jalvivex.common.AnalyticsEventPropertiesMapper
import com.jalvivex.jalvivex.fragment.HomeMaintenanceFragment
import com.jalvivex.jalvivex.response.DataItem
import com.jalvivex.jalvivex.response.TasksItem
import com.jalvivex.jalvivex.widget.AnalyticsHelper

import will.android.library.Logs
import will.android.library.view.ActivityCampt

class HybridFeedChecklistViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val fullChecklistContainer = itemView.findViewById<LinearLayout>(R.id.full_checklist_container)
    val checklistContainer = itemView.findViewById<LinearLayout>(R.id.checklist_content)
    val emptyContainer = itemView.findViewById<LinearLayout>(R.id.empty_content)
    val rvMaintenance = itemView.findViewById<RecyclerView>(R.id.rv_maintenance_details)
    val btnSeeCompleted = itemView.findViewById<TextView>(R.id.bt_see_completed_items)
    val extraPadding = itemView.findViewById<View>(R.id.extra_padding)
    val address = itemView.findViewById<TextView>(R.id.address)


    fun fill(context: BaseActivity,
             currentSelectedHome: DataItem,
             currentTasks: ArrayList<TasksItem>,
             payloads: MutableList<Any>) {

        try {
            // The full path runs whenever a partial update is unrequested or impossible. Because
            // an empty task list always lands here, the payload path below only ever sees a
            // non-empty list with an adapter already attached.
            if (payloads.isEmpty() || currentTasks.isEmpty() || rvMaintenance.adapter == null) {
                extraPadding.visibility = View.VISIBLE
                address.text = "for ${currentSelectedHome.streetAddress}"
                address.visibility = View.VISIBLE
                if (currentTasks.isNotEmpty()) {

                    // A new adapter is created on every full bind; the !! on uuid and zipCode
                    // throw on null, which the catch below turns into a hidden card.
                    rvMaintenance.adapter = HomeMaintenanceAdapter(context,
                        currentTasks,
                        currentSelectedHome.uuid!!,
                        currentSelectedHome.zipCode!!,
                        false,
                        false)
                    (rvMaintenance.adapter as HomeMaintenanceAdapter).notifyDataSetChanged()

                    checklistContainer.visibility = View.VISIBLE
                    emptyContainer.visibility = View.GONE

                    // With tasks present, tapping the card opens HomeMaintenanceFragment with 0 as
                    // its third argument and logs the see-more event.
                    val seeCompletedProcess = View.OnClickListener {
                        context.supportFragmentManager.beginTransaction()
                            .addToBackStack(HomeMaintenanceFragment::class.simpleName)
                            .replace(ActivityCampt.MAIN_CONTENT_HOLDER_ID,
                                HomeMaintenanceFragment.newInstance(currentSelectedHome.uuid,
                                    currentSelectedHome.zipCode, 0),
                                HomeMaintenanceFragment::class.simpleName).commit()

                        val atts = AnalyticsEventPropertiesMapper(context)
                        AnalyticsHelper.EventButtonEngagedTrack(context, context.getString(R.string.track_maintenance_projects_see_more), atts)

                    }

                    // Only the card itself gets the listener here; btnSeeCompleted is wired only
                    // in the empty branch.
                    fullChecklistContainer.setOnClickListener(seeCompletedProcess)
                } else {
                    checklistContainer.visibility = View.GONE
                    emptyContainer.visibility = View.VISIBLE
                    // In the empty state the same navigation passes 1 as the third argument and
                    // logs the see-completed event instead.
                    val seeCompletedProcess = View.OnClickListener {
                        context.supportFragmentManager.beginTransaction()
                            .addToBackStack(HomeMaintenanceFragment::class.simpleName)
                            .replace(ActivityCampt.MAIN_CONTENT_HOLDER_ID,
                                HomeMaintenanceFragment.newInstance(currentSelectedHome.uuid,
                                    currentSelectedHome.zipCode, 1),
                                HomeMaintenanceFragment::class.simpleName).commit()

                        val atts = AnalyticsEventPropertiesMapper(context)
                        AnalyticsHelper.EventButtonEngagedTrack(context, context.getString(R.string.track_maintenance_task_see_completed), atts)

                    }

                    fullChecklistContainer.setOnClickListener(seeCompletedProcess)
                    btnSeeCompleted.setOnClickListener(seeCompletedProcess)
                }

            } else if (payloads[0] == 1) {
                // Reached when the first payload equals 1: the existing adapter is updated in
                // place instead of being rebuilt, and any other payload value leaves the card as
                // it was.
                checklistContainer.visibility = View.VISIBLE
                emptyContainer.visibility = View.GONE
                (rvMaintenance.adapter as HomeMaintenanceAdapter).updateItems(currentTasks)
            }
        } catch (e: Exception) {
            Logs.E("Checklist", "Error reloading checklist data", e)
            fullChecklistContainer.visibility = View.GONE
        }

    }

    companion object

}
