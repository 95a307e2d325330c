package com.jalvivex.jalvivex.fragment

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.annotation.RequiresApi
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.material.chip.Chip
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.adapter.HomeMaintenanceAdapter
import com.jalvivex.jalvivex.adapter.MyHomeDetailsAdapter
import com.jalvivex.jalvivex.adapter.MyHomeDetailsAdapter.MyHomeDetailsAdapterCallback
import com.jalvivex.jalvivex.circularprogressindicator.CircularProgressIndicator
import com.jalvivex.jalvivex.common.MarketStatus
import com.jalvivex.jalvivex.common.JalvivexSession
import com.jalvivex.jalvivex.common.Utils
import com.jalvivex.jalvivex.fragment.MyHomesDialogFragment.SelectingAddressListener
import com.jalvivex.jalvivex.response.DataItem
import com.jalvivex.jalvivex.response.TasksItem
import com.jalvivex.jalvivex.widget.AnalyticsHelper
import com.jalvivex.jalvivex.widget.ButtonWithFont
import com.jalvivex.jalvivex.widget.TextViewWithFont
import will.android.library.Logs

class ClaimedHomeDetailsFragment : JalvivexFragment(), View.OnClickListener,
    OnMapReadyCallback, SelectingAddressListener, MyHomeDetailsAdapterCallback {
    companion object {
        const val CLAIMED_HOME_DETAILS_FRAGMENT = "claimed_home_details_fragment"
    }

    private var maintenanceTab: ButtonWithFont? = null
    private var detailsTab: ButtonWithFont? = null

    private lateinit var maintenanceDetailsLayout: RelativeLayout

    private lateinit var chipMyHomes: Chip
    var currentItemSelected: DataItem? = null
    var currentMarketStatus: MarketStatus? = null
    lateinit var btnNotHomeOwner: ButtonWithFont
    lateinit var maintenanceDetailsEmptyState : LinearLayout
    lateinit var homeEquityDetailsEmptyState: RelativeLayout
    private lateinit var btnAddMaintenance: ButtonWithFont
    lateinit var homeValueRange : TextViewWithFont
    private lateinit var wrongDetails: ImageView
    private lateinit var scrollView: NestedScrollView
    lateinit var tvLoanBalance : TextViewWithFont
    lateinit var tvLoanEquity : TextViewWithFont

    lateinit var homeEquityContentHolder : LinearLayout
    private lateinit var progressIndicatorHomeValue: CircularProgressIndicator
    lateinit var equityChart : com.jalvivex.jalvivex.circularprogressindicator.CircularProgressIndicator
    var addressList = ArrayList<String>()
    var listMaintenanceData = ArrayList<TasksItem>()
    var listHouseFeaturesData : List<Any>? = null

    lateinit var rvMaintenance: RecyclerView
    lateinit var rvHomeDetails: RecyclerView
    lateinit var myHomeDetailsAdapter : MyHomeDetailsAdapter
    lateinit var homeMaintenanceAdapter: HomeMaintenanceAdapter

    lateinit var listOfPropertyResponse : List<DataItem>

    private var maintenanceTasks : List<TasksItem>? = null

    /* Data Loaders */

    fun checkMarketTrends() {
        try {
            val cachedMarketTrendStatus = JalvivexSession.getInstance(context)
                .getClaimedHomeMarketTrendCache(currentItemSelected!!.uuid)
            // MarketStatus.valueOf throws on a missing or unknown cached name; the catch leaves
            // currentMarketStatus unchanged, so a failed lookup falls through to a live fetch only
            // if it was null.
            currentMarketStatus = MarketStatus.valueOf(cachedMarketTrendStatus)
        } catch (e: java.lang.Exception) {

        }

        if (currentMarketStatus != null) {
            Logs.D(
                "MyHomeCache",
                "Using MarketTrend for " + currentItemSelected!!.streetAddress + " from cache"
            )

            // Use the cached value now and refresh market trends in the background.
            Handler().postDelayed({
                Logs.D(
                    "MyHomeCache",
                    "Updating MarketTrend " + currentItemSelected!!.streetAddress + " in the background"
                )

                getCurrentMarketTrends()
            }, 1000)

        } else {
            Logs.D(
                "MyHomeCache",
                "No cache for MarketTrend " + currentItemSelected!!.streetAddress
            )
            getCurrentMarketTrends()

        }
    }

    /**
     * Three independent requests for the selected home's zip code; each result arrives through its
     * own callback, in no fixed order.
     */
    fun getCurrentMarketTrends() {
        taskServer.getMarketTrendMedianListPrice(currentItemSelected!!.zipCode)
        taskServer.getMarketTrendInventory(currentItemSelected!!.zipCode)
        taskServer.getMarketTrendMedianDom(currentItemSelected!!.zipCode)
    }

    /* Callbacks Handlers */

    fun navigateLearnMoreDetails() {
        baseActivity.PushFragment(
            LearnMoreDetailsOfHomeOwnerFragment.newInstance(homeValueRange.text.toString() + ".", ""),
            LearnMoreDetailsOfHomeOwnerFragment::class.simpleName
        )
    }

    fun navigateToMapTab() {
        JalvivexSession.getInstance(context).setIsHomeOwnerClaimUpdatedOrSkipped(true)
        btnNotHomeOwner.visibility = View.GONE
        baseActivity.switchToMSP()
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun reportError() {
        // The chosen label string is sent as the analytics value, so renaming an option changes
        // the tracked data.
        val options = arrayOf("Incorrect location","Incorrect home details","Home estimate is too low","Home estimate is too high","Other")
        val button: AlertDialog.Builder = AlertDialog.Builder(context)
        button.setTitle("Choose an option")
        button.setNegativeButton("Cancel", null)

        // Picking any option only tracks the event and shows a thank-you dialog; the Cancel button
        // closes the list without tracking.
        button.setItems(options) { dialog, which ->
            AnalyticsHelper.EventButtonTrack(activity, "homeowner_click","wrong_details_report",options[which])
            val button: AlertDialog.Builder = AlertDialog.Builder(context)
            button.setTitle("Thanks for letting us know")
            button.setMessage("Your feedback is important in helping us improve our app experience.")
            button.setPositiveButton("OK",null)
            button.show()
        }

        val dialog = button.create()
        // The list view and the negative button exist only after create() and show(), so the
        // styling must follow those calls.
        dialog.listView.setDivider(ColorDrawable(resources.getColor(R.color.color_m_light_gray)))
        dialog.listView.setDividerHeight(1)
        dialog.show()
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(resources.getColor(R.color.color_tertiary_highlight_color))

    }

    fun launchFilterView() {
        // With no selected home the dialog is not opened.
        currentItemSelected?.let { item ->
            MyHomesDialogFragment.showMyHomesDialog(this, addressList, item.streetAddress)
        }
    }

    fun initHouseFeaturesData() {
        listHouseFeaturesData = getHouseFeaturesDataV2()
    }

    fun loadMortgageData(openLinkedMortgage : Boolean) {
        try {
            if (currentItemSelected!!.mortgage != null) {
                val loanIn = currentItemSelected!!.mortgage!!.loanBalance.toString().toDouble()
                val equityIn = currentItemSelected!!.equity.toString().toDouble()
                // The chart's max is loan plus equity, so progress shows equity's share: loan
                // 300000 and equity 100000 fill one quarter.
                val totalMortgage = loanIn + equityIn

                equityChart.setProgressStrokeCap(1)
                equityChart.setMaxProgress(totalMortgage)
                equityChart.setCurrentProgress(equityIn)
                // Cents are cut off by taking the text before the dot: 250000.75 becomes "250000",
                // not rounded.
                tvLoanBalance.text = Utils.getPriceWithDollar(loanIn.toString().substringBefore("."))
                tvLoanEquity.text = Utils.getPriceWithDollar(equityIn.toString().substringBefore("."))

                homeEquityDetailsEmptyState.visibility = View.GONE
                homeEquityContentHolder.visibility = View.VISIBLE
            } else {
                homeEquityDetailsEmptyState.visibility = View.VISIBLE
                homeEquityContentHolder.visibility = View.GONE
            }

            // Navigation runs after the views are updated and even when there is no mortgage, but
            // is skipped if the parsing above threw.
            if (openLinkedMortgage) {
                goToLinkedMortgage()
            }
        } catch (e : Exception) {
            Logs.E("Mortgage","Error reloading mortgage data", e)
        }
    }

    fun loadMaintenanceRecyclerView() {
        if (baseActivity != null) {
            if (listMaintenanceData.isNotEmpty()) {
                // A new adapter is built on every load rather than updating the old one; both uuid
                // and zipCode must be non-null here or this throws.
                homeMaintenanceAdapter = HomeMaintenanceAdapter(
                    baseActivity,
                    listMaintenanceData,
                    currentItemSelected?.uuid!!,
                    currentItemSelected?.zipCode!!,
                    isTablet = false,
                    useLinearLayout = false
                )
                rvMaintenance.adapter = homeMaintenanceAdapter
                (rvMaintenance.adapter as HomeMaintenanceAdapter).notifyDataSetChanged()
                maintenanceDetailsEmptyState.visibility = View.GONE
                rvMaintenance.visibility = View.VISIBLE
            } else {
                maintenanceDetailsEmptyState.visibility = View.VISIBLE
                rvMaintenance.visibility = View.GONE
            }
        } else {
            maintenanceDetailsEmptyState.visibility = View.VISIBLE
            rvMaintenance.visibility = View.GONE
        }
    }

    fun loadHomeDetailsRecyclerView() {
        if (baseActivity != null && currentItemSelected != null) {
            // listHouseFeaturesData must already be set through initHouseFeaturesData, and
            // listOfPropertyResponse initialised, or this throws.
            myHomeDetailsAdapter = MyHomeDetailsAdapter(
                baseActivity,
                listHouseFeaturesData!!,
                this,
                currentItemSelected?.uuid!!,listOfPropertyResponse.size,currentItemSelected!!.isDefault
            )
            rvHomeDetails.adapter = myHomeDetailsAdapter
            (rvHomeDetails.adapter as MyHomeDetailsAdapter).notifyDataSetChanged()
        }
    }

    override fun goToProductListings(productIdentifier: String) {

    }
}
