/*
 * Binds a reels bumper card that invites the user to contact an agent, in two modes: fill for a
 * feed with results and fillNoDpp for an empty search. Both modes read the assigned agent from the
 * session to set the button text and the lead form's title. On click, each mode opens its own
 * lead-form bottom sheet and stores it in leadFormDialogFragment. The close button calls the
 * activity's back handling, and the scroll-top button moves the fragment's pager to its first
 * page.
 */
package com.jalvivex.jalvivex.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.activity.BaseActivity
import com.jalvivex.jalvivex.common.JalvivexSession
import com.jalvivex.jalvivex.common.Utils
import com.jalvivex.jalvivex.enumType.HotleadType
import com.jalvivex.jalvivex.fragment.DppLeadFormDialogFragment
import com.jalvivex.jalvivex.fragment.HybridFeedReelsPlayerFragment
import com.jalvivex.jalvivex.fragment.NoDPPLeadFormDialogFragment
import com.jalvivex.jalvivex.models.DppObject

class HybridFeedReelsBumperSavedSearchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
    val btnConnectWithAgent: TextView
    val btnScrollTop: LinearLayout
    val headerContainer : LinearLayout
    val title: TextView
    val subTitle: TextView
    val closeBtn: ImageView
    /**
     * Holds the last dialog opened by either connect button. It stays null until the first click,
     * and only this class can set it.
     */
    var leadFormDialogFragment: BottomSheetDialogFragment? = null
        private set

    init {
        title = itemView.findViewById(R.id.reels_title)
        subTitle = itemView.findViewById(R.id.reels_subtitle)
        headerContainer = itemView.findViewById(R.id.reels_header_container)
        btnConnectWithAgent = itemView.findViewById(R.id.btn_connect_with_agent)
        btnScrollTop = itemView.findViewById(R.id.btn_scroll_top)
        closeBtn = itemView.findViewById(R.id.btn_dismiss)
    }

    /**
     * reelsSubTitle is passed to fillHeader as both numbers of the count, so a value of 12 shows
     * "12 of 12".
     */
    fun fill(context: BaseActivity, dppObject: DppObject, instanceFragment: HybridFeedReelsPlayerFragment, reelsTitle: String, reelsSubTitle: Int) {
        fillHeader(reelsTitle, reelsSubTitle)

        var customTitle = "Let us Help You Find\nWhat You're Looking For!"
        // Without an assigned agent the button keeps the text it already has, and the dialog gets
        // the generic two-line title.
        if(JalvivexSession.getInstance(context).assignedAgentInfo!=null){
            btnConnectWithAgent.text = "Connect with "+Utils.formatName(JalvivexSession.getInstance(context).assignedAgentInfo.displayName)
            customTitle = "Let ${Utils.formatName(JalvivexSession.getInstance(context).assignedAgentInfo.displayName)} help you find what you're looking for"

        }

        btnConnectWithAgent.setOnClickListener {
            // customTitle is captured when fill runs, so a later change of agent reaches the
            // dialog only after fill runs again.
            val dialog = DppLeadFormDialogFragment(HotleadType.HotLeadType_VideoBumper_Android, dppObject, instanceFragment, "reels", false, customTitle, true, "Connect Now")
            leadFormDialogFragment = dialog
            dialog.show(context.supportFragmentManager, null)
        }

        closeBtn.setOnClickListener {
            context.onBackPressed()
        }

        btnScrollTop.setOnClickListener {
            // Scrolls smoothly to page 0 through the fragment's viewPager.
            instanceFragment.viewPager.setCurrentItem(0, true)
        }
    }

    fun fillNoDpp(context: BaseActivity, instanceFragment: HybridFeedReelsPlayerFragment, reelsTitle: String) {
        title.text = reelsTitle
        // The subtitle text is fixed here, and fillHeader is not called.
        subTitle.text = "0 Results"

        var customTitle = "Let us Help You Find\nWhat You're Looking For!"
        if(JalvivexSession.getInstance(context).assignedAgentInfo!=null){
            btnConnectWithAgent.text = "Connect with "+Utils.formatName(JalvivexSession.getInstance(context).assignedAgentInfo.displayName)
            customTitle = "Let ${Utils.formatName(JalvivexSession.getInstance(context).assignedAgentInfo.displayName)} help you find what you're looking for"

        }

        btnConnectWithAgent.setOnClickListener {
            val dialog = NoDPPLeadFormDialogFragment(HotleadType.HotLeadType_VideoNoResults_Android, instanceFragment, false, customTitle, true, "Connect Now")
            leadFormDialogFragment = dialog
            dialog.show(context.supportFragmentManager, null)
        }

        closeBtn.setOnClickListener {
            context.onBackPressed()
        }

        // Only this method changes the button's visibility.
        btnScrollTop.visibility = View.GONE
    }

    fun fillHeader(itemName: String, itemsCount: Int) {
        title.text = itemName

        // Both placeholders use the same value, so 5 gives "5 of 5".
        subTitle.text = "${itemsCount} of ${itemsCount}"
    }
}
