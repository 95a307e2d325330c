/*
 * Shows a property's home maintenance tasks on two tab pages, current and completed, filled from
 * one server request. onCreate reads the arguments. onCreateView builds the tabs once and then
 * requests the tasks on every call. postResult splits the reply by completedAt into two lists
 * shared with the pager adapter, then creates the adapter and moves to the requested tab. Tab
 * selection drives the ViewPager2, and destroying the fragment sends two fragment results asking
 * listeners to reload.
 */
package com.jalvivex.jalvivex.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.request.ClaimedHomesMaintenanceTaskRequest
import com.jalvivex.jalvivex.response.ClaimHomeMaintenanceTaskResponse
import com.jalvivex.jalvivex.response.TasksItem
import com.jalvivex.jalvivex.widget.AnalyticsHelper
import will.android.library.Exception.BaseException

class HomeMaintenanceFragment : JalvivexFragment() {
    lateinit var tabLayout: TabLayout
    lateinit var viewPager: ViewPager2
    private var rootView: View? = null
    private var adapter: MaintenancePagerAdapter? = null
    private var currentTasks: ArrayList<TasksItem> = ArrayList()
    private var completedTasks: ArrayList<TasksItem> = ArrayList()
    private var propertyUUID: String? = null
    private var selectedTab: Int? = null
    private var zipcode: String? = null

    companion object {
        fun newInstance(propertyUUID: String, zipcode: String, selectedTab: Int): HomeMaintenanceFragment {
            val fragment = HomeMaintenanceFragment()
            val args = Bundle()
            args.putString("propertyUUID", propertyUUID)
            args.putString("zipcode", zipcode)
            args.putInt("selectedTab", selectedTab)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            propertyUUID = it.getString("propertyUUID")
            zipcode = it.getString("zipcode")
            // getInt yields 0 when the key is absent, so a missing value leaves the current tab
            // showing.
            selectedTab = it.getInt("selectedTab")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Views are inflated and wired only once and later calls reuse rootView, but the analytics
        // and task fetch below run on every call.
        if (rootView == null) {
            // Inflate the layout, passing container as the parent
            rootView = inflater.inflate(R.layout.fragment_home_maintenance_tabs, container, false)
            // Initialize TabLayout and ViewPager
            tabLayout = rootView!!.findViewById(R.id.tabLayout)
            viewPager = rootView!!.findViewById(R.id.viewPager)
            viewPager.isSaveEnabled = false


            // A limit of 2 keeps both pages created at once, so switching tabs does not rebuild
            // either list.
            viewPager.offscreenPageLimit = 2

            tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_current), 0)
            tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_completed), 1)


            viewPager.isUserInputEnabled = false
            tabLayout.tabGravity = TabLayout.GRAVITY_FILL
            // Set up the TabLayout with the ViewPager
            tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    viewPager.setCurrentItem(tab.getPosition())
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {}

                override fun onTabReselected(tab: TabLayout.Tab) {}
            })


            baseActivity.hideNavigation()
            baseActivity.supportActionBar!!.show()
            baseActivity.setTitle(R.string.home_maintenance)
            baseActivity.showBack()
        }
        AnalyticsHelper.ScreenTrack(context, resources.getString(R.string.screen_homeowner_maintenance_list))

        getListOfMaintenanceTasks()
        return rootView
    }

    fun getListOfMaintenanceTasks() {
        startProgress()
        // The reply arrives later through postResult or postException, and both stop the progress
        // started here.
        this.taskServer.getClaimedHomeMaintenanceTask(ClaimedHomesMaintenanceTaskRequest(propertyUUID))
    }


    fun loadPageAdapter() {

        // The adapter is made once and holds the same list objects that postResult fills;
        // propertyUUID and zipcode must be non-null here.
        if (adapter == null) {
            adapter = MaintenancePagerAdapter(baseActivity, propertyUUID!!, zipcode!!, currentTasks, completedTasks)
            viewPager.adapter = adapter
        }

        // Tab 0 shows by default, so only another index is selected. The selection runs 200 ms
        // later and is posted to the tab layout, so it comes after the adapter is attached.
        if (selectedTab != 0) {
            Handler().postDelayed({

                tabLayout.post {

                    tabLayout!!.getTabAt(selectedTab!!)!!.select()
                }
            }, 200)
        }

    }


    override fun <Result : Parcelable?> postResult(taskCode: Long?, result: Result) {
        super.postResult(taskCode, result)
        // Only a result with task code 32773 is read as the claimed-task response; any other code
        // just stops the progress.
        if (taskCode != null && 32773L == taskCode) {
            val claimedhomesmaintenancetask = result as ClaimHomeMaintenanceTaskResponse
            val list = claimedhomesmaintenancetask.data!!
            for (task in list) {
                if (task != null) {
                    // Null entries are skipped. For example, tasks [A, B done, null] give current
                    // [A] and completed [B].
                    if(task.completedAt==null){
                        currentTasks.add(task)
                    }else{
                        completedTasks.add(task)
                    }

                }
            }
            loadPageAdapter()
        }
        stopProgress()
    }

    override fun postException(taskCode: Long?, e: BaseException?) {
        super.postException(taskCode, e)
        stopProgress()
    }



    override fun onDestroy() {
        super.onDestroy()
        // Both keys carry an empty bundle, which only signals listeners of those keys to reload.
        setFragmentResult("reloadMaintenanceData", bundleOf())
        setFragmentResult("reloadMaintenanceDataHybridFeed", bundleOf())

    }

    /**
     * Selecting tab 1 switches the pager through the tab listener; goToCCurrentTab does the same
     * for tab 0.
     */
    fun goToCompletedTab() {
        Handler().postDelayed({

            tabLayout.post {

                tabLayout!!.getTabAt(1)!!.select()
            }
        }, 200)
    }

    fun goToCCurrentTab() {
        Handler().postDelayed({

            tabLayout.post {

                tabLayout!!.getTabAt(0)!!.select()
            }
        }, 200)
    }

}
