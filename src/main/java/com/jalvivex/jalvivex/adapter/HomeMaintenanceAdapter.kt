/*
 * Shows a property's maintenance tasks in one of three modes chosen by the two screen flags. With
 * neither flag set it is a short preview of at most three tasks plus a "see all" footer. With the
 * current-screen flag set it shows editable rows with checkboxes. With the completed-screen flag
 * set it shows completed rows and no footer. All rows read from the private homeDetails copy, and
 * every public mutator changes that list, then redraws everything with notifyDataSetChanged. In
 * editing mode, checkbox listeners collect task ids in selectedIds until stopEditing clears them.
 */
package com.jalvivex.jalvivex.adapter

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.activity.BaseActivity
import com.jalvivex.jalvivex.common.AnalyticsEventPropertiesMapper
import com.jalvivex.jalvivex.common.ThumbtackUtil
import com.jalvivex.jalvivex.fragment.HomeMaintenanceFragment
import com.jalvivex.jalvivex.fragment.ThumbtackProvidersFragment
import com.jalvivex.jalvivex.response.TaskDetails
import com.jalvivex.jalvivex.response.TasksItem
import com.jalvivex.jalvivex.widget.AnalyticsHelper
import com.jalvivex.jalvivex.widget.ButtonWithFont
import com.jalvivex.jalvivex.widget.TextViewWithFont
import java.time.OffsetDateTime
import java.util.Locale
import will.android.library.view.ActivityCampt

class HomeMaintenanceAdapter(
    private val context: BaseActivity,
    private val initialItems: List<TasksItem>,
    private val propertyUUID: String,
    private val zipcode: String,
    private val fromMaintenanceCurrentScreen: Boolean,
    private val fromMaintenanceCompletedScreen: Boolean) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Working copy of the tasks; positions in the list map directly to adapter positions for item
     * rows.
     */
    private var homeDetails: MutableList<TasksItem>
    private var TYPE_ITEMS = 0
    private val TYPE_FOOTER = 1
    /**
     * Preview cap counting the footer, so at most three task rows appear before it.
     */
    private val MAX_TOTAL_ROWS = 4
    private var isEditing = false
    /**
     * Ids of checked tasks in editing mode; only the adapter can reassign the list, though callers
     * still receive the mutable list itself.
     */
    var selectedIds: MutableList<Int> = mutableListOf()
        private set

    init {
        // Copies the input so later removals and edits here never touch the caller's list.
        homeDetails = initialItems.toMutableList()
    }

    /**
     * Replaces the whole data set with a fresh copy; editing state and selectedIds are left
     * untouched.
     */
    fun updateItems(newItems: List<TasksItem>) {
        homeDetails = newItems.toMutableList()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        if (viewType == TYPE_FOOTER) {
            val view = LayoutInflater.from(context).inflate(R.layout.layout_home_maintenance_footer, parent, false)
            viewHolder = viewHolderTaskFooter(view, context, propertyUUID, zipcode)
        } else {
            // Item layout depends only on the screen flags, so all item rows in one adapter share
            // a single holder type.
            if (fromMaintenanceCurrentScreen) {
                val view = LayoutInflater.from(context).inflate(R.layout.layout_home_maintenance_item_edit, parent, false)
                viewHolder = viewHolderTaskItemEdit(view)
            } else {
                if (fromMaintenanceCompletedScreen) {
                    val view = LayoutInflater.from(context).inflate(R.layout.layout_home_maintenance_item_completed, parent, false)
                    viewHolder = viewHolderTaskItem(view)
                } else {
                    val view = LayoutInflater.from(context).inflate(R.layout.layout_home_maintenance_item, parent, false)
                    viewHolder = viewHolderTaskItem(view)
                }
            }
        }
        return viewHolder
    }

    override fun getItemCount(): Int {
        // The full screens show exactly one row per task with no footer, and an empty preview
        // shows nothing, not even the footer.
        if ((fromMaintenanceCurrentScreen || fromMaintenanceCompletedScreen) || homeDetails.isEmpty()) {
            return homeDetails.size
        }
        // Preview example: 5 tasks give 4 rows (3 tasks plus footer), 3 tasks also give 4, and 2
        // tasks give 3 (2 tasks plus footer).
        return if (homeDetails.size > 2) {
            MAX_TOTAL_ROWS
        } else {
            return homeDetails.size + 1
        }
    }

    override fun getItemViewType(position: Int): Int {
        if (fromMaintenanceCurrentScreen || fromMaintenanceCompletedScreen) {
            return TYPE_ITEMS
        }
        return when (position) {
            // The footer sits right after the last task when there are fewer than three, and at
            // index 3 otherwise. With exactly 3 tasks, both cases name position 3.
            homeDetails.size, MAX_TOTAL_ROWS - 1 -> TYPE_FOOTER
            else -> TYPE_ITEMS
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            val viewHolder = holder as viewHolderTaskFooter
            // The footer label is always the "see all projects" string regardless of how many
            // tasks are hidden.
            viewHolder.btnSeeMoreProject.setText(context.resources.getString(R.string.see_all_projects))
        } else {
            if (fromMaintenanceCurrentScreen) {
                val viewHolder = holder as viewHolderTaskItemEdit
                //Title
                viewHolder.tvTitle.setText(homeDetails[position].name)
                //subtitle
                viewHolder.tvSubtitle.setText(homeDetails[position].rawData?.taskDetails?.tagline?.replace("_"," " )?.lowercase()?.replaceFirstChar {
                    // The tagline is turned into a readable label: "roof_repair" becomes "roof
                    // repair", is lowercased, and then has its first letter title-cased to give
                    // "Roof repair".
                    if (it.isLowerCase()) it.titlecase(
                        Locale.getDefault()
                    ) else it.toString()
                })
                //Icon
                viewHolder.iconSubitle.setBackground(ThumbtackUtil.getDrawableThumbtackProviders(
                    homeDetails[position].rawData?.taskDetails?.tagline.toString(), context))
                //New icon
                if (isNew(position)){
                    viewHolder.iconNew.visibility = View.VISIBLE
                }else{
                    viewHolder.iconNew.visibility = View.INVISIBLE
                }
                //Click action for whole item - redirect to Thumbtack
                viewHolder.clMaintenanceHolder.setOnClickListener {
                    // The lambda reads homeDetails at the position captured during binding, and
                    // only when the row is tapped.
                    navigateToThumbtackProvidersFragment(homeDetails[position].rawData?.taskDetails,
                        homeDetails[position].createdAt, homeDetails[position].id.toString(),
                        homeDetails[position].rawData?.categoryName,
                        homeDetails[position].readAt, homeDetails[position].completedAt)
                    // Only taps in the editable layout are logged, with the task name as the event
                    // label.
                    val analyticsProperty = AnalyticsEventPropertiesMapper(context)
                    analyticsProperty.setLabel(homeDetails[position].name)
                    AnalyticsHelper.EventButtonEngagedTrack(context, context.getString(R.string.track_task_select), analyticsProperty)
                }
                //EDIT ACTIONS
                if (isEditing) {
                    viewHolder.checkBox.visibility = View.VISIBLE
                } else {
                    viewHolder.checkBox.visibility = View.GONE
                }
                // Ticking adds the task id and unticking removes one occurrence of it. The id must
                // be non-null here, or the !! throws.
                viewHolder.checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                    if (isChecked) {
                        selectedIds.add(homeDetails[position].id!!)
                    } else {
                        selectedIds.remove(homeDetails[position].id!!)
                    }
                }
            } else {
                val viewHolder = holder as viewHolderTaskItem
                //Title
                viewHolder.tvTitle.setText(homeDetails[position].name)
                //Subtitle
                viewHolder.tvSubtitle.setText(homeDetails[position].rawData?.taskDetails?.tagline?.replace("_"," " )?.lowercase()?.replaceFirstChar {
                    if (it.isLowerCase()) it.titlecase(
                        Locale.getDefault()
                    ) else it.toString()
                })
                //Icon
                viewHolder.iconSubitle.setImageDrawable(ThumbtackUtil.getDrawableThumbtackProviders(
                    homeDetails[position].rawData?.taskDetails?.tagline.toString(), context))
                val màskedDrawableIcon = viewHolder.iconSubitle.getDrawable()
                // SRC_IN keeps the drawable's shape but paints every visible pixel in the primary
                // color.
                màskedDrawableIcon.setColorFilter(context.resources.getColor(R.color.color_primary_color), PorterDuff.Mode.SRC_IN);
                //New icon
                if (isNew(position)){
                    viewHolder.iconNew.visibility = View.VISIBLE
                }else{
                    viewHolder.iconNew.visibility = View.INVISIBLE
                }
                //Click action for whole item - redirect to Thumbtack
                viewHolder.clMaintenanceHolder.setOnClickListener {
                    navigateToThumbtackProvidersFragment(homeDetails[position].rawData?.taskDetails,
                        homeDetails[position].createdAt, homeDetails[position].id.toString(),
                        homeDetails[position].rawData?.categoryName,
                        homeDetails[position].readAt, homeDetails[position].completedAt)
                }
                //Spacer line
                if (position == 2 || position == homeDetails.size - 1) {
                    viewHolder.spacer.visibility = View.GONE
                } else {
                    viewHolder.spacer.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Opens the provider screen for one task through the host activity, passing along the
     * adapter's zipcode.
     */
    fun navigateToThumbtackProvidersFragment(taskDetails: TaskDetails?, createdAt: String?,
                                             uuid: String?, category: String?, readAt: String?,  completedAt: String?) {
        context.PushFragment(
            ThumbtackProvidersFragment.newInstance(taskDetails, createdAt, uuid, category, zipcode,
                readAt, completedAt), null)
    }

    class viewHolderTaskFooter(itemView: View, context: BaseActivity, propertyUUID: String, zipcode: String) : RecyclerView.ViewHolder(itemView) {
        val btnSeeMoreProject: ButtonWithFont = itemView.findViewById(R.id.bt_see_more_project)

        init {
            // Swaps the main content area for a full task list built with this property's UUID and
            // zipcode and the tab argument 0. Back navigation returns here through the back stack
            // entry named after the fragment class.
            btnSeeMoreProject.setOnClickListener {
                context.supportFragmentManager
                    .beginTransaction()
                    .addToBackStack(HomeMaintenanceFragment::class.simpleName)
                    .replace(
                        ActivityCampt.MAIN_CONTENT_HOLDER_ID,
                        HomeMaintenanceFragment.newInstance(propertyUUID, zipcode, 0),
                        HomeMaintenanceFragment::class.simpleName
                    )
                    .commit()
                // The analytics event fires after the transaction is committed, once per tap.
                trackMaintenanceProjectsSeeMore(context)
            }
        }

        fun trackMaintenanceProjectsSeeMore(activity: BaseActivity){
            val analyticsProperty = AnalyticsEventPropertiesMapper(activity)
            AnalyticsHelper.EventButtonEngagedTrack(activity,
                activity.getString(R.string.track_maintenance_projects_see_more), analyticsProperty)
        }

    }

    class viewHolderTaskItem(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextViewWithFont = itemView.findViewById(R.id.tv_title)
        val tvSubtitle: TextViewWithFont = itemView.findViewById(R.id.tv_subtitle)
        val iconSubitle: ImageView = itemView.findViewById(R.id.iv_subtitle)
        val iconNew: ImageView = itemView.findViewById(R.id.iv_new)
        val clMaintenanceHolder: ConstraintLayout = itemView.findViewById(R.id.cl_home_maintenance_holder)
        val spacer: View = itemView.findViewById(R.id.feature_content_space)

        init {
            // Non-recyclable holders are not reused for other positions, so listeners and
            // visibility set in onBindViewHolder stay with this row.
            this.setIsRecyclable(false)
        }
    }

    class viewHolderTaskItemEdit(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val checkBox: CheckBox = itemView.findViewById(R.id.task_checkbox)
        val tvTitle: TextViewWithFont = itemView.findViewById(R.id.tv_title)
        val tvSubtitle: TextViewWithFont = itemView.findViewById(R.id.tv_subtitle)
        val iconSubitle: ImageView = itemView.findViewById(R.id.iv_subtitle)
        val iconNew: ImageView = itemView.findViewById(R.id.iv_new)
        val clMaintenanceHolder: ConstraintLayout = itemView.findViewById(R.id.cl_home_maintenance_holder)

        init {
            this.setIsRecyclable(false)
        }
    }

    /**
     * A task counts as new only if it is neither completed nor read and was created less than 30
     * days ago. For example, a task created 10 days ago is new until markItemAsRead stamps it.
     * createdAt must be an ISO-8601 offset date-time, or parse throws.
     */
    fun isNew(position : Int) : Boolean{
        return (homeDetails[position].completedAt == null && homeDetails[position].readAt == null
                && OffsetDateTime.parse(homeDetails[position].createdAt).compareTo(OffsetDateTime.now().minusDays(30)) > 0
                )
    }

    fun startEditing(){
        isEditing = true
        notifyDataSetChanged()
    }

    fun stopEditing(){
        isEditing = false
        // Leaving edit mode drops every selection, so the next edit session starts with nothing
        // checked.
        selectedIds.clear()
        notifyDataSetChanged()
    }

    /**
     * Returns the first task with the given id, or null if none matches. It then removes every
     * task with that id, along with one selection entry.
     */
    fun removeSelectItem(selectId: Int): TasksItem? {
        val item = homeDetails.firstOrNull {
            it.id?.let { id -> id == selectId } ?: false
        }
        selectedIds.remove(selectId)
        homeDetails.removeIf { it.id == selectId }
        notifyDataSetChanged()
        return item
    }

    /**
     * Every task with a matching id is replaced by a copy stamped with the current time, which
     * turns its "new" icon off on redraw.
     */
    fun markItemAsRead(readId : Int){
        homeDetails.forEachIndexed { index, tasksItem ->
            if(tasksItem.id == readId){
                homeDetails[index] = tasksItem.copy(readAt = OffsetDateTime.now().toString())
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Appends to the end of the list; in the preview this row is shown only while the list has
     * fewer than four tasks.
     */
    fun addCompletedItem(taskItem : TasksItem){
        homeDetails.add(taskItem)
        notifyDataSetChanged()
    }
}
