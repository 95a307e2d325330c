/*
 * Shows one maintenance task's details with a list of providers fetched for it, and tells the
 * screen that opened it when the task changes. newInstance packs the task and its strings into
 * arguments, onCreate unpacks them into fields, and onCreateView fills the header, price and
 * complete button, then starts the provider request and, when no read time was passed, a
 * mark-as-read update. Responses arrive in postResult: the provider list fills the RecyclerView,
 * while a successful update shows a toast and pops the screen unless it came from the read update.
 * The isReadAtCall flag links markAsRead to postResult, and the fragment results posted here name
 * the changed task.
 */
package com.jalvivex.jalvivex.fragment

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcelable
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.RecyclerView
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.adapter.ThumbtackProvidersAdapter
import com.jalvivex.jalvivex.common.AnalyticsEventPropertiesMapper
import com.jalvivex.jalvivex.common.ThumbtackUtil
import com.jalvivex.jalvivex.common.TimeUtil
import com.jalvivex.jalvivex.common.Utils
import com.jalvivex.jalvivex.request.ThumbtackProvidersRequest
import com.jalvivex.jalvivex.request.UpdateMaintenanceTaskRequest
import com.jalvivex.jalvivex.response.ResultsItem
import com.jalvivex.jalvivex.response.TaskDetails
import com.jalvivex.jalvivex.response.ThumbtackProvidersResponse
import com.jalvivex.jalvivex.response.UpdateMaintenanceTaskResponse
import com.jalvivex.jalvivex.system.JalvivexSystem
import com.jalvivex.jalvivex.widget.AnalyticsHelper
import com.jalvivex.jalvivex.widget.ButtonWithFont
import com.jalvivex.jalvivex.widget.FirebaseHelper
import com.jalvivex.jalvivex.widget.TextViewWithFont
import java.util.Locale

/**
 * Network calls go through taskServer, and their progress and outcome come back through the
 * postBefore, postResult and postFinish overrides at the end.
 */
class ThumbtackProvidersFragment : JalvivexFragment() {

    private lateinit var rvThumtackProvider: RecyclerView
    private lateinit var txtSubheader: TextViewWithFont
    private lateinit var txtContent: TextViewWithFont
    private lateinit var txtPrice: TextViewWithFont
    private lateinit var txtDontShow: TextViewWithFont
    private lateinit var btnComplete: ButtonWithFont
     private lateinit var ivComplete: ImageView
    private lateinit var thumbtackProviderAdapter: ThumbtackProvidersAdapter
    var taskDetailsParams: TaskDetails? = null
    /**
     * Holds the provider results with nulls removed. It is set only in postResult, right before
     * loadMaintenanceRecyclerView dereferences it with !!.
     */
    private var listMaintenanceData: List<Any>? = null
    private var createdAt: String? = null
    private var taskId: String? = null
    private var categoryName: String? = null
    private var zipCode: String? = null
    private var readAt: String? = null
    /**
     * True from markAsRead until the next update response carrying the success message, so that
     * response neither shows a toast nor pops the screen.
     */
    private var isReadAtCall: Boolean = false
    /**
     * Null or empty means the task is not completed yet. It decides the button state and is also
     * handed to the adapter.
     */
    private var completedAt: String?=null

    companion object {
        /**
         * The bundle keys here must match the ones read in onCreate exactly ("zipcode", "read_at",
         * "completed_at"), or the matching field stays null.
         */
        fun newInstance(
            taskDetail: TaskDetails?, createdAt: String?, taskId: String?, categoryName: String?,
            zipCode:String?, readAt: String?, completedAt: String?
        ): ThumbtackProvidersFragment {
            val fragment = ThumbtackProvidersFragment()
            val args = Bundle()
            args.putParcelable("task_details_param", taskDetail)
            args.putString("createdAt", createdAt)
            args.putString("taskId", taskId)
            args.putString("categoryName", categoryName)
            args.putString("zipcode", zipCode)
            args.putString("read_at", readAt)
            args.putString("completed_at", completedAt)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (arguments != null) {
            // The target type TaskDetails? sets the parcelable type, and a missing key yields
            // null.
            taskDetailsParams = requireArguments().getParcelable("task_details_param")
            createdAt = arguments?.getString("createdAt")
            taskId = arguments?.getString("taskId")
            categoryName = arguments?.getString("categoryName")
            zipCode = arguments?.getString("zipcode")
            readAt = arguments?.getString("read_at")
            completedAt = arguments?.getString("completed_at")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var view = inflater.inflate(R.layout.fragment_thumbtack_providers, container, false)
        rvThumtackProvider = view.findViewById(R.id.rv_thumbtack_providers)
        txtSubheader = view.findViewById(R.id.tv_subheader)
        txtContent = view.findViewById(R.id.tv_content)
        txtPrice = view.findViewById(R.id.tv_starting_price)
        txtDontShow = view.findViewById(R.id.tv_dont_show_again)
        btnComplete = view.findViewById(R.id.bt_complete)
        ivComplete = view.findViewById(R.id.iv_task_completed)


        // Only the first character is title-cased, so a tagline like "WATER_HEATER" becomes "water
        // heater" and then "Water heater".
        var subHeader = taskDetailsParams?.tagline?.replace("_", " ")?.lowercase()
        subHeader = if (!subHeader.isNullOrEmpty())
            subHeader.replaceFirstChar { char ->
                if (char.isLowerCase()) char.titlecase(Locale.getDefault()) else char.toString()
            }
        else
            subHeader
        txtSubheader.text = subHeader
        txtContent.text = taskDetailsParams?.description.toString()
         var pricePerHour = taskDetailsParams?.avgCost?.min
        // Only the dollar amount sits inside the font and bold tags, so Html.fromHtml colors and
        // bolds it and leaves the appended " starting price" plain.
        var greenPerHour =
            "<font color='#0E6959'><b>" + Utils.getUnitPriceWithDollar(pricePerHour.toString()) + "</b></font>"
        greenPerHour=greenPerHour+ " starting price"
        txtPrice.text = Html.fromHtml(greenPerHour)

        // icon set before text
        var thumbtackDrawable = ThumbtackUtil.getDrawableThumbtackProviders(taskDetailsParams?.tagline!!, getBaseActivity())
        // setCompoundDrawables draws a drawable only if its bounds are set, so the icon gets
        // explicit 12dp square bounds first.
        val imagesize = JalvivexSystem.convertDpToPixel(12f, activity).toInt()
        thumbtackDrawable.setBounds(0, 0, imagesize, imagesize)
        txtSubheader.setCompoundDrawables(thumbtackDrawable, null, null, null)
        // The tap only opens a confirmation, and the task is hidden only if the user confirms. The
        // analytics event is sent on every tap, whichever button is chosen later.
        txtDontShow.setOnClickListener {
            showRemovePropertyConfirm()
            val anlytcparams = AnalyticsEventPropertiesMapper(requireActivity())
            anlytcparams.setLabel(taskDetailsParams?.title.toString())
            FirebaseHelper.EventTrack(
                getBaseActivity(),
                resources.getString(R.string.event_task_remove),
                Bundle()
            )

        }
        // With no completion time, the button is active and calls markAsComplete. Otherwise it
        // shows the completed text on a gray background with the check icon, and no click listener
        // is set.
        if(will.android.library.Utils.isNullOrEmpty(completedAt)) {
            btnComplete.setText(getString(R.string.mark_as_complete))
            ivComplete.visibility=View.GONE
            btnComplete.setOnClickListener {
                markAsComplete()
            }
        }else{
            btnComplete.setText(getString(R.string.complete))
            btnComplete.setBackgroundResource(R.drawable.bg_view_background_gray_no_boarder_22)
            ivComplete.visibility=View.VISIBLE

        }
        getBaseActivity().hideNavigation()
        getBaseActivity().getSupportActionBar()!!.show()
        getBaseActivity().setTitle(taskDetailsParams?.title.toString())
        getBaseActivity().showBack()
        // The provider request runs each time the view is created. Its list is filled later in
        // postResult, not here.
        getListOfThumtackProviders()
        // A task that already has a read time is not updated again.
        if(will.android.library.Utils.isNullOrEmpty(readAt)) {
            markAsRead()
        }
        AnalyticsHelper.ScreenTrack(
            context,
            resources.getString(R.string.screen_homeowner_maintenance_task)
        )
        return view
    }

    /**
     * Both reload results are posted with empty bundles on every destroy, so listeners refresh
     * whatever happened on this screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        setFragmentResult("reloadMaintenanceData", bundleOf())
        setFragmentResult("reloadMaintenanceDataHybridFeed", bundleOf())
    }

    /**
     * The same request type serves all three updates, and only the slot holding the current time
     * differs: first for complete, second for read, third for hide. The fragment result with the
     * taskId is posted right away, without waiting for the server response.
     */
    fun dontShow() {
        var date = TimeUtil.getCurrentTime()
         val updateMaintenanceTaskRequest = UpdateMaintenanceTaskRequest( null, null, date, taskId)
        taskServer.UpdateMaintenanceTask(updateMaintenanceTaskRequest)
        var result = Bundle()
        result.putString("taskId",taskId)

        setFragmentResult("onTaskMarkedIrrelevant", result)
    }
   /**
    * isReadAtCall is not set here, so a success response for this update shows the toast and pops
    * the screen.
    */
   fun markAsComplete(){
       var date = TimeUtil.getCurrentTime()
       val updateMaintenanceTaskRequest = UpdateMaintenanceTaskRequest( date,null,null, taskId)
       taskServer.UpdateMaintenanceTask(updateMaintenanceTaskRequest)
       var result = Bundle()
       result.putString("taskId",taskId)

       setFragmentResult("onTaskMarkedCompleted", result)
       val anlytcparams = AnalyticsEventPropertiesMapper(requireActivity())
       anlytcparams.setLabel(taskDetailsParams?.title.toString())
       FirebaseHelper.EventTrack(
           getBaseActivity(),
           resources.getString(R.string.event_task_list_complete),
           Bundle()
       )
    }
     /**
      * The flag is set before the request goes out so postResult can tell this response apart from
      * the complete and hide updates.
      */
     fun markAsRead() {
        isReadAtCall=true
        var date = TimeUtil.getCurrentTime()
        val updateMaintenanceTaskRequest = UpdateMaintenanceTaskRequest( null, date,null, taskId)
        taskServer.UpdateMaintenanceTask(updateMaintenanceTaskRequest)
        var result = Bundle()
        result.putString("taskId",taskId)

       setFragmentResult("onTaskRead", result)
    }


    private fun showRemovePropertyConfirm() {
        val builder = AlertDialog.Builder(context)

        // Positive button hides the task, negative button only closes the dialog
        val dialogInterface: DialogInterface.OnClickListener =
            DialogInterface.OnClickListener { dialog, which ->
                when (which) {
                    // Dismissing comes first, then dontShow sends the update and posts the
                    // irrelevant result.
                    DialogInterface.BUTTON_POSITIVE -> {
                        dialog.dismiss()
                        dontShow()
                    }
                    DialogInterface.BUTTON_NEGATIVE -> {
                        dialog.dismiss()
                    }

                }
            }

        builder.setTitle(R.string.confirm_to_dont_show_again_title)
            .setMessage(R.string.confirm_to_dont_show_again_message)
            .setPositiveButton(
                R.string.hide,
                dialogInterface
            )
            .setNegativeButton(R.string.cancel, dialogInterface)

        val alertDialog = builder.create()
        alertDialog.show()
        // The buttons are recolored after show() because AlertDialog.getButton returns null until
        // the dialog has been shown.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
            .setTextColor(requireContext().resources.getColor(R.color.color_tertiary_highlight_color))
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
            .setTextColor(requireContext().resources.getColor(R.color.color_5a91f7))
    }

    /**
     * Both zipCode and categoryName come from the arguments and are sent with a fixed string.
     */
    fun getListOfThumtackProviders() {
        val request = ThumbtackProvidersRequest( zipCode, categoryName, "cma-jalvivex-native-android")
        this.taskServer.getThumbtackProviders(request)
    }

    /**
     * A new adapter is built on each load with the current list, completedAt and this fragment,
     * and it replaces any earlier one.
     */
    private fun loadMaintenanceRecyclerView(){
        thumbtackProviderAdapter = ThumbtackProvidersAdapter(getBaseActivity(), listMaintenanceData!!,completedAt, this)
        rvThumtackProvider.adapter = thumbtackProviderAdapter
        (rvThumtackProvider.adapter as ThumbtackProvidersAdapter).notifyDataSetChanged()
    }
    /**
     * Opens the given URL in a pushed WebViewFragment and logs a button-engaged event labeled with
     * the task title.
     */
    public fun navigateToThumbtackWebsite(thumbTackUrl: String) {
        getBaseActivity().PushFragment(WebViewFragment.newInstance(thumbTackUrl, null),null)
        val anlytcparams = AnalyticsEventPropertiesMapper(requireContext())

         anlytcparams.setLabel(taskDetailsParams?.title.toString())

        AnalyticsHelper.EventButtonEngagedTrack(
            context,
            context?.getString(R.string.track_maintenance_task_see_more),
            anlytcparams)
    }

    /**
     * The taskId parameter shadows the field of the same name, and here it names the request whose
     * result arrived.
     */
    override fun <Result : Parcelable?> postResult(
        taskId: Long?,
        result: Result?
    ) {
        super.postResult(taskId, result)

        when (taskId) {
            // This branch casts the result to ThumbtackProvidersResponse, and any other type would
            // throw ClassCastException.
            32774L -> {
                var thumbtackProvidersResponse:ThumbtackProvidersResponse = result as ThumbtackProvidersResponse

                // If the activity is finishing or destroyed, no adapter is built.
                if (getBaseActivity() == null || getBaseActivity().isFinishing() || getBaseActivity().isDestroyed()) return
                // Null entries are dropped, so results [a, null, b] give [a, b], and a null
                // results list gives an empty list.
                var tempList =  arrayListOf<Any>()
                thumbtackProvidersResponse.results?.forEach { t ->
                    if(t!=null){
                        tempList.add(t)
                    } }

                listMaintenanceData= tempList
                loadMaintenanceRecyclerView()
            }
            32775L -> {
                var updateMaintenanceTaskResponse:UpdateMaintenanceTaskResponse = result as UpdateMaintenanceTaskResponse
                // Only this exact message counts, and any other message leaves the screen and the
                // flag unchanged.
                if(updateMaintenanceTaskResponse.message.equals("Checklist task updated")){
                    // After markAsRead the flag is true, so the response only clears it. After
                    // markAsComplete or dontShow it is false, so the user sees the toast and the
                    // screen pops.
                    if(!isReadAtCall) {
                        Utils.showCustomToastMessage(
                            getBaseActivity(),
                            R.drawable.ic_circle_done,
                            updateMaintenanceTaskResponse.message,
                            Toast.LENGTH_SHORT
                        )

                        getBaseActivity().PopFragment()
                    }
                    isReadAtCall=false
                }
            }
        }
    }

    /**
     * The progress indicator stops when each request finishes.
     */
    override fun postFinish(taskId: Long?) {
        stopProgress()
        super.postFinish(taskId)
    }

    /**
     * The progress indicator starts before each request, so every call shows it.
     */
    override fun postBefore(taskId: Long?) {
        startProgress()
        super.postBefore(taskId)
    }
}
