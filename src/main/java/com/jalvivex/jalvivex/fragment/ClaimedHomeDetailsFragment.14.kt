package com.jalvivex.jalvivex.fragment

import android.app.Activity
import android.graphics.Typeface
import android.os.Handler
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.CheckBox
import com.google.android.gms.maps.OnMapReadyCallback
import com.jalvivex.jalvivex.activity.HomeActivity
import com.jalvivex.jalvivex.adapter.MyHomeDetailsAdapter
import com.jalvivex.jalvivex.common.IHome
import com.jalvivex.jalvivex.common.JalvivexSession
import com.jalvivex.jalvivex.common.Utils
import com.jalvivex.jalvivex.enumType.SearchActivityType
import com.jalvivex.jalvivex.models.ActionLinkDetails
import com.jalvivex.jalvivex.models.DppObject
import com.jalvivex.jalvivex.models.HomeDetailsRow
import com.jalvivex.jalvivex.models.PropertyInsightSectionItem
import com.jalvivex.jalvivex.response.DataItem
import com.jalvivex.jalvivex.system.JalvivexSystem
import com.jalvivex.jalvivex.widget.TextViewWithFont
import java.text.NumberFormat
import java.util.Locale

class ClaimedHomeDetailsFragment : JalvivexFragment(), View.OnClickListener, OnMapReadyCallback, MyHomesDialogFragment.SelectingAddressListener, MyHomeDetailsAdapter.MyHomeDetailsAdapterCallback {
    var mListener: IHome? = null

    var currentDppObject: DppObject? = null
    var currentItemSelected: DataItem? = null

    lateinit var homeValueEstimate: TextViewWithFont
    lateinit var homeValueEstimateLabel: TextViewWithFont
    lateinit var homeValueEstimateNoValue: TextViewWithFont

    lateinit var tvPublicView: TextViewWithFont
    var actionLinkDetails: ActionLinkDetails? = null
    var defaultAddressCheckBox: CheckBox? = null

    /**
     * Replaces the estimate and its label with the no-value message.
     */
    fun showNoValueEstimate() {
        homeValueEstimate.visibility = View.GONE
        homeValueEstimateLabel.visibility = View.GONE
        homeValueEstimateNoValue.visibility = View.VISIBLE
    }

    fun showPublicViewLink() {
        tvPublicView.visibility = View.VISIBLE
    }

    fun hidePublicViewLink() {
        tvPublicView.visibility = View.GONE
    }

    /**
     * Feature data is initialised before the list is loaded, so the recycler view is bound with
     * current rows.
     */
    fun createHouseDetails() {
        initHouseFeaturesData()
        loadHomeDetailsRecyclerView()
    }

    fun getHouseFeaturesDataV2(): List<Any> {
        val list: MutableList<Any> = ArrayList()
        // LinkedHashMap keeps insertion order, so the rows appear as Bedrooms, Bathrooms, Year
        // Built, Home Size, Lot Size.
        val mapHouseDetails: MutableMap<String, String> = LinkedHashMap()

        // Each field prefers the selected item's details, then falls back to the DPP object, and
        // shows "-" when both are null.
        var value: String = (currentItemSelected?.details?.bedrooms ?: currentDppObject?.bed ?: "-").toString()
        // "0" counts as missing. Numeric strings are parsed as double and truncated, so "3.0"
        // becomes "3" and "2.5" becomes "2".
        value = if(value == "-" || value == "0") "-" else value.toDouble().toInt().toString()
        mapHouseDetails["Bedrooms"] = value

        value = (currentItemSelected?.details?.bathrooms ?: currentDppObject?.bath ?: "-").toString()
        value = if(value == "-" || value == "0") "-" else value.toDouble().toInt().toString()
        mapHouseDetails["Bathrooms"] = value

        value = (currentItemSelected?.details?.yearBuilt ?: currentDppObject?.yearBuilt ?: "-").toString()
        value = if(value == "-" || value == "0") "-" else value
        mapHouseDetails["Year Built"] = value

        value = (currentItemSelected?.details?.homeSqFt ?: currentDppObject?.sqftTotal ?: "-").toString()
        // Uses US digit grouping, so "1500" becomes "1,500". The value must be an integer string,
        // because toInt() runs without parsing as a double first.
        value = if(value == "-" || value == "0") "-" else NumberFormat.getInstance(Locale.US).format(value.toInt())
        mapHouseDetails["Home Size (SqFt)"] = value

        value = (currentItemSelected?.details?.lotSqFt ?: currentDppObject?.lotSize ?: "-").toString()
        value = if(value == "-" || value == "0") "-" else NumberFormat.getInstance(Locale.US).format(value.toDouble().toInt())
        mapHouseDetails["Lot Size (SqFt)"] = value

        for ((title, data) in mapHouseDetails) {
            val propertyInsightSection = PropertyInsightSectionItem()
            propertyInsightSection.`object` = HomeDetailsRow(title, data)
            list.add(propertyInsightSection)
        }

        return list
    }

    fun showBoldText() {
        val value: String = "Hang tight! \n We’re still working on your estimate"
        val boldText = SpannableStringBuilder(value)
        val boldSpan = StyleSpan(Typeface.BOLD)
        // Indices 0 to 12 (end exclusive) bold "Hang tight! ", which is the first 12 characters
        // including the trailing space.
        boldText.setSpan(boldSpan, 0, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        homeValueEstimateNoValue.text = boldText
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Any cast failure is rethrown as ClassCastException, so attaching to an activity that is
        // not IHome fails immediately.
        mListener = try {
            activity as IHome
        } catch (e: Exception) {
            throw ClassCastException("must implement IHome")
        }
    }

    override fun onStop() {
        super.onStop()
        // Recorded on every stop, not only when onboarding completes.
        JalvivexSession.getInstance(getBaseActivity()).setIsMyAgentScreenShownDuringOnboard()
    }

    fun goToThankYouScreen() { getBaseActivity().PushFragment(HotLeadThankYouFragment.newInstance("seller", null), null) }

    fun handleActionLinkDetails() {
        actionLinkDetails?.let {
            when (it.actionType) {
                1 -> {
                    // Navigation happens only when actionParam is non-empty. Otherwise the link is
                    // dropped but still cleared below.
                    if (!will.android.library.Utils.isNullOrEmpty(it.actionParam)) {
                        DppFragment.newInstance(getBaseActivity(), actionLinkDetails!!.actionParam, true, SearchActivityType.SEARCH_MSP).let {
                            if (!will.android.library.Utils.isNullOrEmpty(actionLinkDetails!!.utmUrl)) {
                                it.setUtmUrl(actionLinkDetails!!.utmUrl)
                            }
                            getBaseActivity().PushFragment(it, it.getDppTag())
                        }
                    }
                }

                2 -> {
                    if (!will.android.library.Utils.isNullOrEmpty(it.actionParam)) {
                        DspFragment.Instance(getBaseActivity(), actionLinkDetails!!.actionParam, true, false, SearchActivityType.SEARCH_NOTIFICATION).let {
                            if (!will.android.library.Utils.isNullOrEmpty(actionLinkDetails!!.utmUrl)) {
                                it.setUtmUrl(actionLinkDetails!!.utmUrl)
                            }
                            getBaseActivity().PushFragment(it, DspFragment::class.java.name)
                        }
                    }
                }

                3 -> {
                    // The tab switch runs 500 ms later on the current thread's looper. Failures
                    // are logged, not thrown.
                    Handler().postDelayed(Runnable {
                        try {
                            getBaseActivity().switchToFavorites()
                        } catch (e: java.lang.Exception) {
                            Utils.printErrorMessage(this.javaClass.name, e)
                        }
                    }, 500)
                }

                4 -> {
                    Handler().postDelayed(Runnable {
                        try {
                            getBaseActivity().switchToSavedSearchs()
                        } catch (e: java.lang.Exception) {
                            Utils.printErrorMessage(this.javaClass.name, e)
                        }
                    }, 500)
                }

                5 -> {
                    if (!will.android.library.Utils.isNullOrEmpty(it.actionParam)) {
                        // Tablets push the reset screen as a fragment, while phones hand off to
                        // HomeActivity. Types 5 and 6 differ only in the boolean flag passed
                        // along.
                        if (JalvivexSystem.getInstance(activity).isTablet) {
                            getBaseActivity().PushFragment(ResetPasswordFragment.newInstance(actionLinkDetails!!.actionParam, false), ResetPasswordFragment::class.java.name)
                        } else {
                            (activity as HomeActivity).openResetPassword(this, actionLinkDetails!!.actionParam, false)
                        }
                    }
                }

                6 -> {
                    if (!will.android.library.Utils.isNullOrEmpty(it.actionParam)) {
                        if (JalvivexSystem.getInstance(activity).isTablet) {
                            getBaseActivity().PushFragment(ResetPasswordFragment.newInstance(actionLinkDetails!!.actionParam, true), ResetPasswordFragment::class.java.name)
                        } else {
                            (activity as HomeActivity).openResetPassword(this, actionLinkDetails!!.actionParam, true)
                        }
                    }
                }

                7 -> {
                    Handler().postDelayed(Runnable {
                        try {
                            getBaseActivity().switchToMSP()
                        } catch (e: java.lang.Exception) {
                            Utils.printErrorMessage(this.javaClass.name, e)
                        }
                    }, 500)
                }
            }
            // Cleared after any action type, including unmatched ones, so a pending link is
            // handled at most once.
            actionLinkDetails = null
        }
    }

    /**
     * Checking asks for confirmation before making the property the default. Unchecking only shows
     * that a default is required.
     */
    override fun onCheckboxClicked(isChecked: Boolean) {
        if (isChecked) {
            showMakeDefaultPropertyConfirm()
        } else {
            showDefaultPropertyRequired()
        }
    }

    /**
     * Keeps the adapter's checkbox so its checked state can be changed later from this fragment.
     */
    override fun setDefaultCheckboxInstance(defaultAddressCheckBox: CheckBox) {
        this.defaultAddressCheckBox = defaultAddressCheckBox
    }

    companion object {
        @JvmStatic
        fun newInstance(): ClaimedHomeDetailsFragment {
            val fragment = ClaimedHomeDetailsFragment()
            return fragment
        }
    }
}
