/*
 * Shows a property's current maintenance tasks in a RecyclerView backed by HomeMaintenanceAdapter
 * and lets the user enter an edit mode to hide the tasks they select. onCreate reads the arguments
 * that newInstance stored, onCreateView builds the adapter, and fragment results from other
 * screens update the list by task id. Hiding runs as a chain: markItemAsIrrelevant sends one
 * update request for the first selected id, and postResult removes that item and sends the next
 * request until nothing is selected, then returns to the normal view. The click and server paths
 * reach the adapter through rvMaintenance, so they need onCreateView to have run first.
 */
package com.jalvivex.jalvivex.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.recyclerview.widget.RecyclerView
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.adapter.HomeMaintenanceAdapter
import com.jalvivex.jalvivex.common.AnalyticsEventPropertiesMapper
import com.jalvivex.jalvivex.common.TimeUtil
import com.jalvivex.jalvivex.common.Utils
import com.jalvivex.jalvivex.request.UpdateMaintenanceTaskRequest
import com.jalvivex.jalvivex.response.TasksItem
import com.jalvivex.jalvivex.widget.ButtonWithFont
import com.jalvivex.jalvivex.widget.FirebaseHelper
import java.time.OffsetDateTime
import will.android.library.Exception.BaseException
import will.android.library.Logs

class HomeMaintenanceCurrentTabFragment : JalvivexFragment(), View.OnClickListener {
  /**
   * Shown in place of btnPersonalizeList while editing; onClickPersonalizeList and onClickCancel
   * swap the two.
   */
  lateinit var editButtons: LinearLayout
  var propertyUUID: String? = null
  var zipcode: String? = null
  /**
   * Must be non-null by onCreateView, because loadMaintenanceRecyclerView unwraps it with !!.
   */
  var listMaintenanceData: List<TasksItem>? = null
  /**
   * Holds the id of the task whose update request is in flight; postResult removes this id, so it
   * must be set before that result arrives.
   */
  var lastItemRemoved: Int? = null

  lateinit var btnPersonalizeList: LinearLayout
  lateinit var btnDontShowAgain: LinearLayout
  lateinit var btnCancel: LinearLayout
  lateinit var btnSeeCompletedMaintenanceItems: ButtonWithFont
  lateinit var rvMaintenance: RecyclerView
  lateinit var maintenanceDetailsEmptyState: LinearLayout

  companion object {
    /**
     * The keys written here must match the ones onCreate reads back.
     */
    fun newInstance(propertyUUID: String, zipcode: String, currentList: ArrayList<TasksItem>): HomeMaintenanceCurrentTabFragment {
      val fragment = HomeMaintenanceCurrentTabFragment()
      val args = Bundle()
      args.putString("propertyUUID", propertyUUID)
      args.putString("zipcode", zipcode)
      args.putParcelableArrayList("currentList", currentList)
      fragment.arguments = args
      return fragment
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Without arguments all three fields stay null, and loadMaintenanceRecyclerView then throws on
    // its !! unwraps.
    arguments?.let {
      propertyUUID = it.getString("propertyUUID")
      zipcode = it.getString("zipcode")
      listMaintenanceData = it.getParcelableArrayList("currentList")

    }

    // Task ids arrive as strings and go through Integer.parseInt, so a null or non-numeric id
    // throws NumberFormatException. The isInitialized check skips results delivered before
    // onCreateView has bound the list.
    setFragmentResultListener("onTaskRead") { _: String, bundle: Bundle ->
      val taskId = bundle.getString("taskId")

      if(this::rvMaintenance.isInitialized){
        val adapter = rvMaintenance.adapter as HomeMaintenanceAdapter
        adapter.markItemAsRead(Integer.parseInt(taskId))
      }
    }

    setFragmentResultListener("onTaskMarkedCompleted") { _: String, bundle: Bundle ->
      val taskId = bundle.getString("taskId")

      if(this::rvMaintenance.isInitialized) {
        val adapter = rvMaintenance.adapter as HomeMaintenanceAdapter
        val item = adapter.removeSelectItem(Integer.parseInt(taskId))
        // Stamps the removed task with the current time as ISO-8601 text with offset; if
        // removeSelectItem returns null, the forwarded bundle carries null.
        val updatedItem = item?.copy(completedAt = OffsetDateTime.now().toString())

        val result = bundleOf("task" to updatedItem)
        // Passes the completed task on to whichever listener is registered for this key.
        setFragmentResult("addTaskToCompletedList", result)

        checkEmptyState()
      }
    }

    setFragmentResultListener("onTaskMarkedIrrelevant") { _: String, bundle: Bundle ->
      val taskId = bundle.getString("taskId")

      if (this::rvMaintenance.isInitialized) {
        checkEmptyState()
        val adapter = rvMaintenance.adapter as HomeMaintenanceAdapter
        adapter.removeSelectItem(Integer.parseInt(taskId))
      }
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    val view = inflater.inflate(R.layout.fragment_home_maintenance_current, container, false)

    editButtons = view.findViewById(R.id.layout_edit)
    btnPersonalizeList = view.findViewById(R.id.layout_personalize_list)
    btnDontShowAgain = view.findViewById(R.id.layout_dont_show)
    btnCancel = view.findViewById(R.id.layout_cancel)
    rvMaintenance = view.findViewById(R.id.rv_maintenance_current)
    maintenanceDetailsEmptyState = view.findViewById(R.id.layout_current_maintenance_empty_state)
    btnSeeCompletedMaintenanceItems = view.findViewById(R.id.bt_current_maintenance_see_completed_items)

    // Starts in normal mode; checkEmptyState may hide the personalize button again when the list
    // is empty.
    editButtons.visibility = View.GONE
    btnPersonalizeList.visibility = View.VISIBLE

    addClickListeners()
    // This must run after rvMaintenance and the empty-state views are bound, since it uses both.
    loadMaintenanceRecyclerView()

    return view
  }

  private fun addClickListeners() {
    btnPersonalizeList.setOnClickListener(this)
    btnDontShowAgain.setOnClickListener(this)
    btnCancel.setOnClickListener(this)
    btnSeeCompletedMaintenanceItems.setOnClickListener(this)
  }

  /**
   * Dispatches on view id; a null view or any other id does nothing.
   */
  override fun onClick(view: View?) {
    when (view?.id) {
      R.id.layout_personalize_list -> {
        onClickPersonalizeList()
      }
      R.id.layout_dont_show -> {
        onClickPersonalizeDontShow()
      }
      R.id.layout_cancel -> {
        onClickCancel()
      }
      R.id.bt_current_maintenance_see_completed_items -> {
        goToCompletedTab()
      }
    }
  }

  fun showDontShowAgainConfirm() {
    val adapter = rvMaintenance.adapter as HomeMaintenanceAdapter
    // The message depends on this count: 1 gives the singular text, and 3 gives "These 3
    // maintenance items are not relevant to me".
    val size = adapter.selectedIds.size
    val msg =
        if (size == 1) "This maintenance item is not relevant to me"
        else "These $size maintenance items are not relevant to me"

    val dialog = AlertDialog.Builder(context)
        .setTitle(R.string.confirm_customize_maintenance_list_title)
        .setMessage(msg)
        .setPositiveButton(R.string.hide) {dialog,  _ ->
          dialog.dismiss() /* closes the dialog */
          // Sends only the first request; postResult continues the chain for the rest of the
          // selection.
          markItemAsIrrelevant()
        }
        .setNegativeButton(R.string.cancel) {dialog,  _ ->
          dialog.dismiss()
        }.create()

    dialog.show()
    // The dialog creates its buttons when it is shown, so the colour is set only after show().
    val positiveBtn: TextView = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
    positiveBtn.setTextColor(resources.getColor(R.color.color_tertiary_highlight_color))

    AnalyticsEventPropertiesMapper(requireActivity())
  }

  fun markItemAsIrrelevant() {
    val adapter = rvMaintenance.adapter as HomeMaintenanceAdapter
    // first() throws on an empty selection; both callers reach this only when selectedIds has at
    // least one entry.
    lastItemRemoved = adapter.selectedIds.first()

    val currentDate = TimeUtil.getCurrentTime()
    val requestData = UpdateMaintenanceTaskRequest(null, null, currentDate, lastItemRemoved.toString())
    taskServer.UpdateMaintenanceTask(requestData)
    // The progress indicator stays up until postResult sees an empty selection and calls
    // stopProgress.
    startProgress()
  }

  fun onClickPersonalizeDontShow() {
    val adapter = rvMaintenance.adapter as HomeMaintenanceAdapter
    if (adapter.selectedIds.size > 0) {
      showDontShowAgainConfirm()
    } else {
      val toast = Toast.makeText(activity, resources.getString(R.string.select_at_least_one_maintenance_item), Toast.LENGTH_SHORT)
      toast.setGravity(Gravity.CENTER, 0, 0)
      toast.show()
    }

    // The event is tracked on every tap, whether or not anything was selected.
    val bundle = Bundle()
    FirebaseHelper.EventTrack(baseActivity, resources.getString(R.string.event_task_remove), bundle)
  }

  fun onClickPersonalizeList() {
    editButtons.visibility = View.VISIBLE
    btnPersonalizeList.visibility = View.GONE

    val adapter = rvMaintenance.adapter as HomeMaintenanceAdapter
    // onClickCancel undoes this pair of steps with stopEditing.
    adapter.startEditing()

    val bundle = Bundle()
    FirebaseHelper.EventTrack(baseActivity, resources.getString(R.string.event_task_list_edit), bundle)
  }

  fun onClickCancel() {
    editButtons.visibility = View.GONE
    btnPersonalizeList.visibility = View.VISIBLE

    val adapter = rvMaintenance.adapter as HomeMaintenanceAdapter
    adapter.stopEditing()
  }

  private fun goToCompletedTab() {
    // The parent fragment manager must hold a HomeMaintenanceFragment tagged with its simple class
    // name, or this cast throws.
    val frag = parentFragmentManager.findFragmentByTag(HomeMaintenanceFragment::class.simpleName) as HomeMaintenanceFragment
    frag.goToCompletedTab()
  }

  override fun postException(l: Long?, baseException: BaseException) {
    super.postException(l, baseException)
    Logs.D("error", baseException.toString())
  }

  override fun <Result : Parcelable> postResult(l: Long?, t: Result) {
    super.postResult(l, t)
    // Only this result code is handled here; any other result just goes to the superclass.
    if (l != null && 32775L == l) {
      val adapter = rvMaintenance.adapter as HomeMaintenanceAdapter
      // Removes the task whose request just succeeded. With two ids selected, this block runs
      // twice, once per request in turn, and the chain ends only when selectedIds is empty.
      adapter.removeSelectItem(lastItemRemoved!!)

      val adapter2 = rvMaintenance.adapter as HomeMaintenanceAdapter
      if (adapter2.selectedIds.size > 0) {
        markItemAsIrrelevant()
      }
      else {
        val adapter3 = rvMaintenance.adapter as HomeMaintenanceAdapter
        // Once the chain ends, the empty-state layout or the personalize button is shown, based on
        // how many items remain.
        if (adapter3.itemCount == 0) {
          maintenanceDetailsEmptyState.visibility = View.VISIBLE
          btnPersonalizeList.visibility = View.GONE
        } else {
          maintenanceDetailsEmptyState.visibility = View.GONE
          btnPersonalizeList.visibility = View.VISIBLE
        }

        Utils.showCustomToastMessage(baseActivity, R.drawable.ic_circle_done, resources.getString(R.string.checklist_tasks_updated), Toast.LENGTH_SHORT)
        // Leaves edit mode and shows the personalize button before the progress indicator is
        // cleared.
        onClickCancel()
        stopProgress()
      }
    }
  }

  private fun loadMaintenanceRecyclerView() {
    // Each argument value is unwrapped with !!, so any missing argument throws here.
    val adapter = HomeMaintenanceAdapter(baseActivity, listMaintenanceData!!, propertyUUID!!, zipcode!!, true, false)
    rvMaintenance.adapter = adapter;

    val adapter2 = rvMaintenance.adapter as HomeMaintenanceAdapter
    adapter2.notifyDataSetChanged()

    checkEmptyState()
  }

  /**
   * Swaps the empty-state layout and the personalize button by item count: 0 items shows the empty
   * state, and 1 or more shows the button.
   */
  private fun checkEmptyState(){
    val adapter2 = rvMaintenance.adapter as HomeMaintenanceAdapter
    if (adapter2.itemCount == 0) {
      maintenanceDetailsEmptyState.visibility = View.VISIBLE
      btnPersonalizeList.visibility = View.GONE
    } else {
      maintenanceDetailsEmptyState.visibility = View.GONE
      btnPersonalizeList.visibility = View.VISIBLE
    }
  }

  override fun onResume() {
    super.onResume()
    // Called on every resume and passes both the screen and Firebase screen names.
    sendScreenEventOnce(R.string.screen_maintenance_checklist_current, R.string.screen_firebase_maintenance_checklist_current)
  }
}
