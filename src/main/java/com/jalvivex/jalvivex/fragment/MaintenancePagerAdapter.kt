/*
 * Supplies a two-page ViewPager2 with the home maintenance task tabs. Page 0 shows the current
 * tasks and page 1 the completed ones, and both are built from the same property UUID and zip
 * code.
 */
package com.jalvivex.jalvivex.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.jalvivex.jalvivex.response.TasksItem

class MaintenancePagerAdapter(fragment: FragmentActivity,
                              propertyUUID:String,
                              zipcode:String,
                              currentTasks:ArrayList<TasksItem>,
                              completedTasks:ArrayList<TasksItem>) : FragmentStateAdapter(fragment) {

    /**
     * Both tab fragments are created once, when the adapter is constructed, so createFragment
     * hands back these same instances rather than building new ones.
     */
    val currentTabFragment = HomeMaintenanceCurrentTabFragment.newInstance(propertyUUID,zipcode,currentTasks)
    val completedTabFragment = HomeMaintenanceCompletedTabFragment.newInstance(propertyUUID,zipcode,completedTasks)

    override fun getItemCount(): Int = 2 // Current and Completed

    override fun createFragment(position: Int): Fragment {
        return when (position) {

            0 -> currentTabFragment
            1 -> completedTabFragment
            else -> currentTabFragment
        }
    }
}
