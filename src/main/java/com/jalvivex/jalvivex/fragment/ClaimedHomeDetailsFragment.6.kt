package com.jalvivex.jalvivex.fragment

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ImageSpan
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ToggleButton
import com.google.android.gms.maps.OnMapReadyCallback
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.adapter.MyHomeDetailsAdapter
import com.jalvivex.jalvivex.common.ClaimHomeUtils
import com.jalvivex.jalvivex.common.JalvivexSession
import com.jalvivex.jalvivex.common.Utils
import com.jalvivex.jalvivex.enumType.HotleadType
import com.jalvivex.jalvivex.response.DataItem
import com.jalvivex.jalvivex.widget.AnalyticsHelper
import com.jalvivex.jalvivex.widget.ButtonWithFont
import com.jalvivex.jalvivex.widget.CustomViewPager
import com.jalvivex.jalvivex.widget.TextViewWithFont
import com.squareup.picasso.Picasso
import jp.wasabeef.picasso.transformations.CropCircleTransformation
import will.android.library.Logs
import java.util.ArrayList

class ClaimedHomeDetailsFragment : JalvivexFragment(), View.OnClickListener, OnMapReadyCallback,
    MyHomesDialogFragment.SelectingAddressListener, MyHomeDetailsAdapter.MyHomeDetailsAdapterCallback {

    lateinit var sectionPager: CustomViewPager
    @JvmField
    var usingUnifiedFeed: Boolean = false
    lateinit var selectorsContainer: LinearLayout

    companion object {
        @JvmStatic
        fun newInstance(): ClaimedHomeDetailsFragment {
            return ClaimedHomeDetailsFragment()
        }
    }

    lateinit var selectorMyHome: ToggleButton
    lateinit var selectorMyNeighborhood: ToggleButton
    lateinit var btnReportError: LinearLayout
    lateinit var btnLearnMore: LinearLayout
    lateinit var btnAddHome: ButtonWithFont
    lateinit var btnNotHomeOwner: ButtonWithFont
    lateinit var btnLoginNow: TextViewWithFont
    lateinit var btnSignIn: ButtonWithFont
    lateinit var removePropertyHolder: LinearLayout
    lateinit var btnSeeCompletedMaintenanceItems: ButtonWithFont
    lateinit var btnMortgageLinked: LinearLayout
    lateinit var btnLinkMortgage: LinearLayout
    lateinit var tvPublicView: TextViewWithFont
    lateinit var myHomeSellerCta: LinearLayout
    lateinit var myHomeSellerCtaTitle: TextView
    lateinit var myHomeSellerCtaButton: TextView
    lateinit var agentDescSubtitle: TextView

    lateinit var agentName: TextView
    lateinit var agentTeamName: TextView
    lateinit var agentPhoto: ImageView
    lateinit var agentNext: ButtonWithFont

    @JvmField
    var addressList: ArrayList<String> = arrayListOf()
    @JvmField
    val addAPropertyText: String
    lateinit var listOfPropertyResponse: List<DataItem>
    @JvmField
    var currentItemSelected: DataItem? = null

/************************* MY HOME/MY NEIGHBORHOOD ITEM BELOW ****************************************************/

    fun getAddressList() {
        addressList.clear()
        for (dataItem in listOfPropertyResponse) {
            // The grouping is rebuilt on every pass, but its result is the same each time: it
            // counts how many items share this street address, and only a shared address gets its
            // unit appended to tell the items apart.
            val groups = listOfPropertyResponse.groupBy { it.streetAddress }
            if (groups[dataItem.streetAddress]!!.size > 1) {
                // A shared street address with a null or blank unit stays bare, so two such items
                // still give the same label.
                if (dataItem.aptOrUnit == null || dataItem.aptOrUnit!!.isBlank())
                    addressList.add(dataItem.streetAddress)
                else
                    addressList.add("${dataItem.streetAddress} ${dataItem.aptOrUnit}")
            } else
                addressList.add(dataItem.streetAddress)
        }
        // The header goes in at index 0 after the loop, so each address sits one place after its
        // item in listOfPropertyResponse.
        addressList.add(0, "My Homes")

        // The add entry is appended only while the list, header included, holds at most 10
        // entries, so with ten or more properties the add option is left out.
        if (addressList.size <= 10)
            addressList.add(
                addressList.size, addAPropertyText
            )
    }

    /************************* MY HOME/MY NEIGHBORHOOD ITEM ABOVE ****************************************************/

    private fun onFilterClick(view: View) {
        launchFilterView()
    }

    /**
     * Unchecking writes false again, which changes no state, so only checking a selector switches
     * the page.
     */
    private fun onSelectorMyHomeCheckedChange(button: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            changeToMyHomeSession()
        } else {
            selectorMyHome.isChecked = false
        }
    }

    private fun onSelectorMyNeighborhoodCheckedChange(button: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            changeToMyNeighborhood()
        } else {
            selectorMyNeighborhood.isChecked = false
        }
    }

    fun addAgentDetails() {
        val agentInfo = JalvivexSession.getInstance(baseActivity).assignedAgentInfo
        val width = baseActivity.resources.getDimension(R.dimen.space_160).toInt()
        val height = baseActivity.resources.getDimension(R.dimen.space_160).toInt()
        if (agentInfo != null && !TextUtils.isEmpty(agentInfo.displayName)) {
            // A failure while setting the name or loading the photo is swallowed, so the rest of
            // the card still fills in.
            try {
                agentName.text = Utils.formatName(agentInfo?.displayName)
                // The photo is cropped to a circle of space_160 on each side, and the placeholder
                // shows until the image loads.
                Picasso.get().load(Utils.convertUrlScheme(agentInfo?.agentProfilePhotoAvatar)).resize(width, height).transform(CropCircleTransformation()).placeholder(R.drawable.default_agent_photo).centerCrop().into(agentPhoto)
            } catch (e: Exception) {

            }
            // This line sits outside the try, so the subtitle is still set when the name or photo
            // call above throws.
            agentDescSubtitle.text = "We want to take this opportunity to re-introduce you to your dedicated agent " + "${Utils.formatName(agentInfo?.displayName)} who will be assisting you throughout your journey.";
            if (!will.android.library.Utils.isNullOrEmpty(agentInfo?.agentTeam)) {
                agentTeamName.text = agentInfo?.agentTeam;
                agentTeamName.visibility = View.VISIBLE;
            } else {
                agentTeamName.visibility = View.GONE;
            }
        }
    }

    fun checkUnifiedFeed() {
        val context = requireContext()
        usingUnifiedFeed = ClaimHomeUtils.shouldUseUnifiedFeed(context)
        if (usingUnifiedFeed) {
            selectorsContainer.visibility = View.GONE
            // Unified mode also hides the selectors, so tapping a selector cannot reach the pager
            // either.
            sectionPager.setSwipeEnabled(false)  // no swipe in unified mode
        } else {
            selectorsContainer.visibility = View.VISIBLE
            sectionPager.setSwipeEnabled(true)
        }
    }

    fun checkSellerAD() {
        try {
            val info = ClaimHomeUtils.shouldDisplayMyHomeSellerAd(requireContext())
            // The ad shows only when treatment is exactly "on"; any other value, a missing key or
            // an exception hides the container.
            if (info["treatment"] == "on") {
                // These casts throw when the stored values are not CharSequence, and the catch
                // below then hides the ad.
                myHomeSellerCtaTitle.text = info["title"] as CharSequence?
                myHomeSellerCtaButton.text = info["buttonText"] as CharSequence?
                myHomeSellerCtaButton.setOnClickListener {
                    // The event is logged before the lead form is pushed; the form receives
                    // whichever item is selected at click time, which may be null.
                    AnalyticsHelper.EventButtonTrack(activity, "homeowner_click", "my_home_seller_ad", info["buttonText"] as String?)
                    baseActivity.PushFragment(
                        NewSellerLeadFormFragment.newInstance(HotleadType.HomeownerSell_Android, currentItemSelected), NewSellerLeadFormFragment::class.simpleName
                    )
                }
            } else {
                myHomeSellerCta.visibility = View.GONE
            }
        } catch (e: Exception) {
            myHomeSellerCta.visibility = View.GONE
        }
    }

    fun checkMyHomeRedDot() {
        // With no selected item the label is left as it was.
        if (currentItemSelected != null) {
            val isRedDotAlreadyShown = JalvivexSession.getInstance(activity)
                .checkIfNeedToShowMyHomeRedDot(currentItemSelected!!.id.toString())
            // The name reads "already shown", but a true result from checkIfNeedToShowMyHomeRedDot
            // is what adds the dot.
            if (isRedDotAlreadyShown) {
                // The trailing space is the character the dot replaces: lastIndexOf(' ') is 7, so
                // the span covers index 7 to 8 of "My Home ".
                val text = "My Home "
                val spannable = SpannableStringBuilder(text)
                // Null when the fragment has no context, and setSpan is then called with a null
                // span.
                val icon = context?.let { ImageSpan(it, R.drawable.ic_red_dot) }

                spannable.setSpan(
                    icon,
                    text.lastIndexOf(' '),
                    text.lastIndexOf(' ') + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                selectorMyHome.text  = spannable
            } else selectorMyHome.text= "My Home"
        }
    }

    fun addClickListeners() {
        btnLearnMore.setOnClickListener(this)
        btnReportError.setOnClickListener(this)
        btnAddHome.setOnClickListener(this)
        btnNotHomeOwner.setOnClickListener(this)
        btnLoginNow.setOnClickListener(this)
        btnSignIn.setOnClickListener(this)
        removePropertyHolder.setOnClickListener(this)
        btnSeeCompletedMaintenanceItems.setOnClickListener(this)
        btnMortgageLinked.setOnClickListener(this)
        btnLinkMortgage.setOnClickListener(this)
        tvPublicView.setOnClickListener(this)
        agentNext.setOnClickListener(this)
    }

    fun changeToMyHomeSession() {
        try {
            resetMapStartPosition()
            // In unified mode the swipe is off and the selectors are hidden, so the page is not
            // changed; the map start position is reset either way.
            if (!usingUnifiedFeed) {
                // Page 1 is the My Home section and page 0, set below, is the neighborhood feed.
                sectionPager.currentItem = 1
            }
        } catch (e: Exception) {
            Logs.E("My Home", "Error loading my home tab", e)
        }
    }

    fun changeToMyNeighborhood() {
        try {
            sectionPager.currentItem = 0
        } catch (e: Exception) {
            Logs.E("My Home", "Error loading neighborhood feed", e)
        }
    }

}
