/*
 * Lists a property's completed maintenance tasks and swaps between the list and an empty-state
 * panel, depending on the adapter's item count. The arguments carry the property id, the zipcode
 * and the starting completed list, and onCreateView builds a HomeMaintenanceAdapter over that
 * list. Two fragment-result listeners registered in onCreate keep the list in step with other
 * screens. "addTaskToCompletedList" adds a task and "onTaskMarkedIrrelevant" removes one by
 * numeric id, and each then rechecks the empty state. The return button asks the
 * HomeMaintenanceFragment found under its class-name tag to switch tabs.
 */
package com.jalvivex.jalvivex.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.setFragmentResultListener
import androidx.recyclerview.widget.RecyclerView
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.adapter.HomeMaintenanceAdapter
import com.jalvivex.jalvivex.response.TasksItem
import com.jalvivex.jalvivex.widget.ButtonWithFont

class HomeMaintenanceCompletedTabFragment : JalvivexFragment() {

    companion object {
        fun newInstance(propertyUUID: String, zipcode: String, completedList: ArrayList<TasksItem>): HomeMaintenanceCompletedTabFragment {
            val fragment = HomeMaintenanceCompletedTabFragment()
            val bundle = Bundle()
            bundle.putString("propertyUUID", propertyUUID)
            bundle.putString("zipcode", zipcode)
            bundle.putParcelableArrayList("completedList", completedList)
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var rvMaintenance: RecyclerView
    private lateinit var taskMaintenanceholder: LinearLayout
    private lateinit var taskMaintenanceEmptyHolder: LinearLayout
    private lateinit var btnReturn: ButtonWithFont
    private var propertyUUID: String? = null
    private var zipcode: String? = null
    private var listMaintenanceCompletedData: MutableList<TasksItem>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            propertyUUID = it.getString("propertyUUID")
            zipcode = it.getString("zipcode")
            listMaintenanceCompletedData = it.getParcelableArrayList("completedList")

        }
        // The listener is registered in onCreate, but the adapter lives on rvMaintenance. A result
        // arriving before any view was created is therefore ignored rather than touching an
        // uninitialized field.
        setFragmentResultListener("addTaskToCompletedList") { _, bundle -> run {
            if (!this::rvMaintenance.isInitialized)
                return@setFragmentResultListener
            val progressTask = bundle.getParcelable<TasksItem>("task")
            // A result with no "task" parcelable is dropped without changing the list.
            if (progressTask == null)
                return@setFragmentResultListener
            (rvMaintenance.adapter as HomeMaintenanceAdapter).addCompletedItem(progressTask)
            checkEmptyState()
        } }
        setFragmentResultListener("onTaskMarkedIrrelevant") { _, bundle -> run {
            if (!this::rvMaintenance.isInitialized)
                return@setFragmentResultListener
            // The id travels as a string and must parse as an int; a null or non-numeric value
            // makes parseInt throw NumberFormatException.
            val taskId = bundle.getString("taskId")
            (rvMaintenance.adapter as HomeMaintenanceAdapter).removeSelectItem(Integer.parseInt(taskId))
            checkEmptyState()
        } }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_home_maintenance_completed, container, false)
        rvMaintenance = rootView.findViewById(R.id.rv_maintenance_completed)
        taskMaintenanceholder = rootView.findViewById(R.id.maitenance_task_details_holder)
        taskMaintenanceEmptyHolder = rootView.findViewById(R.id.layout_home_maintenance_completed_empty)
        btnReturn = rootView.findViewById(R.id.btn_return_to_checklist)
        btnReturn.setOnClickListener { goToCurrentTab() }
        loadMaintenanceRecyclerView()

        return rootView
    }

    fun goToCurrentTab() {
        // The sibling is looked up by its simple class name in the parent manager, so it must have
        // been added with that exact tag. If the tag is missing, the lookup returns null and the
        // cast throws.
        val fragment = this.parentFragmentManager.findFragmentByTag(HomeMaintenanceFragment::class.simpleName)
        (fragment as HomeMaintenanceFragment).goToCCurrentTab()
    }

    private fun loadMaintenanceRecyclerView() {
        // All four arguments must be present, since each is force-unwrapped. A fresh adapter is
        // built on every onCreateView over the list taken from the arguments.
        rvMaintenance.adapter = HomeMaintenanceAdapter(baseActivity!!, listMaintenanceCompletedData!!, propertyUUID!!, zipcode!!, false, true)
        (rvMaintenance.adapter as HomeMaintenanceAdapter).notifyDataSetChanged()
        checkEmptyState()
    }

    /**
     * INVISIBLE, unlike GONE, keeps the hidden panel's space in the layout.
     */
    fun checkEmptyState() {
        if ((rvMaintenance.adapter as HomeMaintenanceAdapter).itemCount == 0) {
            taskMaintenanceholder.visibility = LinearLayout.INVISIBLE
            taskMaintenanceEmptyHolder.visibility = LinearLayout.VISIBLE
        } else {
            taskMaintenanceholder.visibility = LinearLayout.VISIBLE
            taskMaintenanceEmptyHolder.visibility = LinearLayout.INVISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        // This is called on every resume; any de-duplication happens inside sendScreenEventOnce.
        sendScreenEventOnce(R.string.screen_maintenance_checklist_completed, R.string.screen_firebase_maintenance_checklist_completed)
    }


}
