/*
 * Builds a RecyclerView list of service providers with a header row before them and a footer row
 * after them. getItemViewType maps each position to a row kind, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills the rows from homeDetails and completedAt. Clicks on
 * a provider row and on the footer button call back into the ThumbtackProvidersFragment, which
 * either opens the provider page or marks the task complete.
 */
package com.jalvivex.jalvivex.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.activity.BaseActivity
import com.jalvivex.jalvivex.common.ExpandableTextView
import com.jalvivex.jalvivex.fragment.ThumbtackProvidersFragment
import com.jalvivex.jalvivex.response.ResultsItem
import com.jalvivex.jalvivex.widget.ButtonWithFont
import com.jalvivex.jalvivex.widget.TextViewWithFont
import com.squareup.picasso.Picasso

import will.android.library.Utils

/**
 * Every element of homeDetails is cast to ResultsItem when it is bound, so the list must hold only
 * ResultsItem objects or binding throws ClassCastException.
 */
class ThumbtackProvidersAdapter (private val context: BaseActivity, private val homeDetails: List<Any>, private val completedAt : String?, private val thumbtackListener: ThumbtackProvidersFragment)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var TYPE_HEADER = 0
    private val TYPE_ITEMS = 1
    private val TYPE_FOOTER = 2
    /**
     * This is computed once, at construction. getItemViewType compares against it to find the
     * footer, while getItemCount recomputes the same size + 2 on each call.
     */
    private val countOflistOfProviders = homeDetails.size + 2


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEADER -> {
                val view =
                    LayoutInflater.from(context).inflate(R.layout.layout_thumbtack_providers_header, parent, false)
                ViewHolderProvidersHeader(view)
            }
            TYPE_FOOTER -> {
                val view =
                    LayoutInflater.from(context).inflate(R.layout.layout_thumbtack_providers_footer, parent, false)
                ViewHolderProvidersFooter(view)
            }
            else -> {
                val view =
                    LayoutInflater.from(context).inflate(R.layout.layout_thumbtack_providers_item, parent, false)
                ViewHolderProvidersItems(view)
            }
        }
    }

    override fun getItemCount(): Int {
        return (homeDetails.size + 2)
    }

    /**
     * With 3 providers there are 5 rows: position 0 is the header, positions 1 to 3 show
     * homeDetails[0] to homeDetails[2], and position 4 is the footer.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            TYPE_HEADER
        } else if (position == countOflistOfProviders - 1) {
            TYPE_FOOTER
        } else
            TYPE_ITEMS
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The row type and the data index come from bindingAdapterPosition, not from the position
        // argument, and the click listener below captures this same value.
        val newPosition = holder.bindingAdapterPosition
        if (getItemViewType(newPosition) == TYPE_HEADER) {
            // The header row itself stays in place, so an empty list shows a blank header row
            // followed by the footer.
            if(homeDetails.isEmpty()) (holder as ViewHolderProvidersHeader).tvHeader.visibility = View.GONE
            else
            (holder as ViewHolderProvidersHeader).tvHeader.visibility = View.VISIBLE
        } else if (getItemViewType(newPosition) == TYPE_ITEMS) {
            (holder as ViewHolderProvidersItems).name.text = (homeDetails[newPosition - 1] as ResultsItem).businessName
            holder.noOfRating.text = "(" + (homeDetails[newPosition - 1] as ResultsItem).numReviews.toString() + ")"
            // A null rating throws here. The grade line below reads the value back from the
            // RatingBar, not from the item.
            holder.rating.rating = (homeDetails[newPosition - 1] as ResultsItem).rating!!.toFloat()
            // For a bar rating of 4.8, getGrade returns the very_good string, so the row shows
            // that string, a space and 4.8.
            holder.grade.text = getGrade(holder.rating.rating)+" "+holder.rating.rating
            holder.noOfJobs.text = (homeDetails[newPosition - 1] as ResultsItem).numHires.toString() + " similar jobs near you"
            // Only the first pill is used. When pills is null, the safe call gives null, toString
            // turns it into "null", and getPillsText falls to its default great_value text.
            holder.demand.text = getPillsText((homeDetails[newPosition - 1] as ResultsItem).pills?.get(0).toString())
            holder.fullHolder.setOnClickListener {
                // The suffix starts with &, so thumbtackUrl is expected to already contain a query
                // string. A null URL throws when the row is clicked, not when it is bound.
                thumbtackListener.navigateToThumbtackWebsite((homeDetails[newPosition - 1] as ResultsItem).thumbtackUrl!!  + "&utm_campaign=checklist")
            }
            holder.introduction.setOriginalText((homeDetails[newPosition - 1] as ResultsItem).introduction!!)
            holder.introduction.setExpandAction(context.resources.getString(R.string.pro_see_more))
            holder.introduction.setExpandActionColor(ContextCompat.getColor(context, R.color.color_primary_highlight_color));
            // The same first pill chooses the icon through getDrawable. The resource id then goes
            // to the library Utils.getDrawable and is used as the left compound drawable, with no
            // drawable on the top, right or bottom.
            holder.demand.setCompoundDrawablesWithIntrinsicBounds(getDrawable((homeDetails[newPosition - 1] as ResultsItem).pills?.get(0).toString()).let {Utils.getDrawable(context, it)},
                null,
                null,
                null)
            try {
                val thumbtackCover = (homeDetails[newPosition - 1] as ResultsItem).imageUrl;
                // A non-empty imageUrl is loaded with default_img as the placeholder, and an empty
                // or null one loads default_img directly, so the image view is assigned in both
                // cases.
                if (!TextUtils.isEmpty(thumbtackCover)) {
                    Picasso.get().load(com.jalvivex.jalvivex.common.Utils.convertUrlScheme(thumbtackCover))
                        .placeholder(R.drawable.default_img).into(holder.provider)
                } else {
                    Picasso.get().load(R.drawable.default_img).into(holder.provider)
                }
            } catch (ex: Exception) {
                //if error occurred while picasso load the picture than it will leave default_img
            }

        } else {
            // completedAt chooses the footer state. With no value, the button shows the
            // mark_as_complete label, the done icon is hidden and a click calls markAsComplete.
            // Otherwise the button shows the completed label, the icon is shown and no listener is
            // set.
            if(Utils.isNullOrEmpty(completedAt)) {
                (holder as ViewHolderProvidersFooter).btnComplete.text = context.resources.getString(R.string.mark_as_complete)
                holder.ivComplete.visibility = View.GONE
                holder.btnComplete.setOnClickListener {
                    thumbtackListener.markAsComplete()
                }
            }else{
                (holder as ViewHolderProvidersFooter).btnComplete.text = context.resources.getString(R.string.completed)
                holder.ivComplete.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The checks run in order over closed ranges: 4.0 to 4.69 gives good, 4.7 to 4.89 very_good,
     * 4.9 to 4.99 great, 5.0 to 5.09 excellent and 5.1 to 10.0 exceptional. A value below 4.0 or
     * above 10.0 gives an empty string.
     */
    fun getGrade(grade : Float) : String{
        return if(grade.toDouble() in 4.0..4.69){
            context.resources.getString(R.string.good)
        }else if(grade.toDouble() in 4.7..4.89){
            context.resources.getString(R.string.very_good)
        }else if(grade.toDouble() in 4.9..4.99){
            context.resources.getString(R.string.great)
        }else if(grade.toDouble() in 5.0..5.09){
            context.resources.getString(R.string.excellent)
        }else if(grade.toDouble() in 5.1..10.0){
            context.resources.getString(R.string.exceptional)
        }else{
            "";
        }
    }

    /**
     * Unknown keys get the dollar icon, the same as low_price. This includes the "null" string
     * produced when the pills list is missing.
     */
    fun getDrawable(pill : String) : Int{
        return when(pill){
            "low_price" -> R.drawable.ic_dollar_thumbtack
            "licensed" -> R.drawable.ic_shield
            "remote" -> R.drawable.ic_camera
            "popular" -> R.drawable.ic_trend_up_thumtack
            "overserved" -> R.drawable.ic_calendar
            else -> {
                R.drawable.ic_dollar_thumbtack}
        }
    }

    /**
     * This uses the same keys as getDrawable, so each pill's text matches its icon. Unknown keys
     * fall back to great_value, like low_price.
     */
    fun getPillsText(pill : String) : String{
        return when(pill){
            "low_price" -> context.resources.getString(R.string.great_value)
            "licensed" -> context.resources.getString(R.string.licensed_pro)
            "remote" -> context.resources.getString(R.string.offers_remote_services)
            "popular" -> context.resources.getString(R.string.in_high_demand)
            "overserved" -> context.resources.getString(R.string.limited_availability)
            else -> {
                context.resources.getString(R.string.great_value)}
        }


    }

    class ViewHolderProvidersHeader(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvHeader = itemView.findViewById(R.id.tv_thumbtack_providers_header) as TextViewWithFont
    }

    class ViewHolderProvidersItems(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name = itemView.findViewById(R.id.tv_business_name) as TextView
        val grade = itemView.findViewById(R.id.tv_rating_grade) as TextView
        val rating = itemView.findViewById(R.id.rb_rating) as RatingBar
        val noOfRating = itemView.findViewById(R.id.tv_no_rating) as TextView
        val demand = itemView.findViewById(R.id.tv_demand) as TextView
        val noOfJobs = itemView.findViewById(R.id.tv_number_of_jobs) as TextView
        val provider = itemView.findViewById(R.id.iv_provider) as ImageView
        val introduction = itemView.findViewById(R.id.tv_introduction) as ExpandableTextView
        val fullHolder = itemView.findViewById(R.id.provider_main_holder) as ConstraintLayout
    }

    class ViewHolderProvidersFooter(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val btnComplete = itemView.findViewById(R.id.bt_complete) as ButtonWithFont
        val ivComplete = itemView.findViewById(R.id.iv_task_completed) as ImageView
    }
}
