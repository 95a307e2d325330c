package com.jalvivex.jalvivex.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.CheckBox

import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.adapter.MyHomeDetailsAdapter
import com.jalvivex.jalvivex.common.AnalyticsEventPropertiesMapper
import com.jalvivex.jalvivex.common.MarketStatus
import com.jalvivex.jalvivex.common.JalvivexSession
import com.jalvivex.jalvivex.common.Utils
import com.jalvivex.jalvivex.enumType.SearchActivityType
import com.jalvivex.jalvivex.models.ActionLinkDetails
import com.jalvivex.jalvivex.models.DppObject
import com.jalvivex.jalvivex.request.UnclaimHomeRequest
import com.jalvivex.jalvivex.response.DataItem
import com.jalvivex.jalvivex.response.Mortgage
import com.jalvivex.jalvivex.widget.AnalyticsHelper

import will.android.library.Exception.BaseException
import will.android.library.Logs
import will.android.library.view.ActivityCampt

class ClaimedHomeDetailsFragment : JalvivexFragment(), View.OnClickListener, OnMapReadyCallback, MyHomesDialogFragment.SelectingAddressListener, MyHomeDetailsAdapter.MyHomeDetailsAdapterCallback {
    lateinit var mapView: MapView

    var currentDppObject: DppObject? = null

    var currentItemSelected: DataItem? = null

    lateinit var defaultAddressCheckBox: CheckBox

    lateinit var listOfPropertyResponse: List<DataItem>

    var nearbyRecentlyListedHomesReturned: Boolean = false

    var nearbyRecentlySoldHomesReturned: Boolean = false

    var rootView: View? = null

    var marketStatusResult = ArrayList<MarketStatus>()

    var actionLinkDetails: ActionLinkDetails? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val supportActionBar = baseActivity.supportActionBar
        if (supportActionBar == null) {
            return
        }
        supportActionBar.hide()
    }

    lateinit var myHomeLayout: View
    lateinit var myAgentLayout: View

    /**
     * Task-type codes select the reaction: the first group shows an error alert, the nearby-homes
     * codes only mark their request as returned so the screen stops waiting on it, and the
     * market-status codes record UNKNOWN so a result is still counted.
     */
    override fun postException(dataTaskType: Long?, exception: BaseException?) {
        super.postException(dataTaskType, exception)
        try {
            dataTaskType?.let {
                when (it) {
                    32771L,
                    32772L,
                    32800L,
                    32784L ->
                        AlertUtils.AlertError(activity, exception)
                    32785L ->
                        nearbyRecentlyListedHomesReturned = true
                    32786L ->
                        nearbyRecentlySoldHomesReturned = true
                    524311L,
                    524312L,
                    524313L ->
                        marketStatusResult.add(MarketStatus.UNKNOWN)

                }
            }
        } catch (e: Exception) {
        }


        // Runs for every failed task, whether or not its code matched above.
        stopProgress()
        Logs.D("error", exception.toString())
    }

    fun reloadData() {
        val isLogin = JalvivexSession.getInstance(activity).isLogin
        if (isLogin) {
            hideSignInCardAndShowMyHomeScreenContent(rootView!!)
            getListOfClaimedHomes()
        } else {
            showSignInCardAndHideMyHomeScreenContent(rootView!!)
        }
    }

    override fun onResume() {
        super.onResume()
        val isLogin = JalvivexSession.getInstance(activity).isLogin
        // Branch order matters: a logged-out user always gets the sign-in card, and a pending
        // action link takes priority over showing cached content.
        if (!isLogin) {
            showSignInCardAndHideMyHomeScreenContent(rootView!!)
        } else if (actionLinkDetails != null) {
            handleActionLinkDetails()

        } else if (currentItemSelected != null && JalvivexSession.getInstance(activity).claimedHomesResponseCache != null && !JalvivexSession.getInstance(context).isNewClaimedHomeAdded && !JalvivexSession.getInstance(context).needReloadClaimedHomes) {
            try {
                addPulseAnimator()
                mapView.onResume()
            } catch (e: Exception) {
                Utils.printErrorMessage(ClaimedHomeDetailsFragment::class.java.name, e)
            }

        } else {
            // The reload flag is cleared before reloading so the next resume can use the cache
            // again.
            JalvivexSession.getInstance(context).needReloadClaimedHomes = false
            reloadData()
            sendAppOpenSignal()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Showing the fragment again repeats the resume logic, because a hide/show transaction
        // does not call onResume.
        if (!hidden) {
            onResume()
        } else {
            // The pulse animation is stopped whenever the fragment is hidden or paused, and
            // restarted only through the cached-content path of onResume.
            removePulseAnimation()
        }
    }

    override fun onPause() {
        super.onPause()

        removePulseAnimation()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_learn_more -> navigateLearnMoreDetails()
            R.id.tv_report_error -> reportError()
            R.id.bt_add_home -> navigateToHomeOwnershipAddressSearch()
            R.id.bt_not_homeowner -> navigateToMapTab()
            R.id.login_join_now, R.id.btn_login -> {
                loadLoginView()
            }
            R.id.layout_remove_property -> showRemovePropertyConfirm()
            R.id.bt_see_completed_items -> goToCompletedMaintenanceItemsTab()
            R.id.btn_mortgage_linked -> goToLinkedMortgage()
            R.id.btn_link_mortgage -> goToLinkMortgage()
            R.id.tv_public_view -> goToDpp()
            R.id.bt_agent_next -> goToMyHomeView()
        }

    }

    fun goToMyHomeView() {
        myAgentLayout.visibility = View.GONE
        myHomeLayout.visibility = View.VISIBLE
    }

    fun goToDpp() {
        if (currentDppObject != null) {
            val dppFragment = DppFragment.newInstance(context, currentDppObject, SearchActivityType.NONE)
            baseActivity.PushFragment(dppFragment, dppFragment.dppTag)
        }
    }

    fun goToCompletedMaintenanceItemsTab() {
        // The uuid and zip code are read with !!, so this must only be reached while a home is
        // selected.
        baseActivity.supportFragmentManager.beginTransaction().addToBackStack(HomeMaintenanceFragment::class.simpleName).replace(ActivityCampt.MAIN_CONTENT_HOLDER_ID, HomeMaintenanceFragment.newInstance(currentItemSelected!!.uuid, currentItemSelected!!.zipCode, 1), HomeMaintenanceFragment::class.simpleName).commit()

        trackMaintenanceTaskSeeCompleted()
    }

    fun goToLinkedMortgage() {
        if (currentItemSelected != null && currentItemSelected!!.mortgage != null && currentItemSelected != null) {
            val mortgage = currentItemSelected!!.mortgage
            val equity = currentItemSelected!!.equity
            baseActivity.supportFragmentManager.beginTransaction().addToBackStack(HomeLinkedMortgageFragment::class.simpleName).replace(ActivityCampt.MAIN_CONTENT_HOLDER_ID, HomeLinkedMortgageFragment.newInstance(currentItemSelected!!.uuid, mortgage, equity.toString()), HomeLinkedMortgageFragment::class.simpleName).commit()
        }
    }

    fun goToLinkMortgage(mortgage: Mortgage? = null) {
        try {
            // Any failure, including no selected home, is swallowed and nothing is pushed.
            baseActivity.PushFragment(HomeLinkMortgageFragment.newInstance(currentItemSelected!!.uuid, mortgage), HomeLinkMortgageFragment::class.simpleName)
        } catch (e: Exception) {
        }

    }


    fun trackMaintenanceTaskSeeCompleted() {
        val context = context
        // The mapper is built only when the fragment is attached; otherwise null is passed on with
        // a null context.
        val analyticsEventPropertiesMapper = if (context != null) AnalyticsEventPropertiesMapper(context) else null
        AnalyticsHelper.EventButtonEngagedTrack(context, context?.getString(R.string.track_maintenance_task_see_completed), analyticsEventPropertiesMapper)

    }

    fun showRemovePropertyConfirm() {
        // A default home cannot be removed while other claimed homes remain; with only one home it
        // goes straight to the remove confirmation.
        if (currentItemSelected != null && currentItemSelected!!.isDefault && listOfPropertyResponse.size > 1) {
            showWarningMessageWhenDeletingDefaultHome()
        } else {
            val alertDialog = AlertDialog.Builder(context).setTitle(R.string.confirm_to_remove_property_title).setMessage(R.string.confirm_to_remove_property_message).setPositiveButton(R.string.remove) { dialog, which ->
                dialog.dismiss()
                removeProperty()
            }.setNegativeButton(R.string.keep) { dialog, which -> dialog.dismiss() }.create()
            alertDialog.show()

            // The positive button exists only after show(), so its color is set afterwards.
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(resources.getColor(R.color.color_tertiary_highlight_color))

        }
    }

    fun showWarningMessageWhenDeletingDefaultHome() {
        val alertDialog = AlertDialog.Builder(context).setTitle(R.string.warning_message_when_delete_home_title).setMessage(R.string.warning_message_when_delete_home_message).setPositiveButton(R.string.ok_thanks) { dialog, which -> dialog.dismiss() }.create()
        alertDialog.show()

        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(resources.getColor(R.color.color_primary_color))
    }

    /**
     * Accepting this notice continues to the filter view.
     */
    fun showDefaultPropertyRequired() {
        val alertDialog = AlertDialog.Builder(context).setTitle(R.string.default_property_required_title).setMessage(R.string.default_property_required_message).setPositiveButton(R.string.ok_thanks) { dialog, which ->
            dialog.dismiss()
            launchFilterView()
        }.create()
        alertDialog.show()

        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(resources.getColor(R.color.color_primary_color))
    }

    // The home is identified by its uuid when present, otherwise by street address and zip code.
    fun removeProperty() {
        // The uuid is sent only when it is non-empty; street address and zip code are sent only
        // when it is absent or empty, so exactly one identifier form is sent. With no home
        // selected, all three are null.
        val request = UnclaimHomeRequest(JalvivexSession.getInstance(context).loginEmail, if (currentItemSelected != null && currentItemSelected!!.uuid != null && currentItemSelected!!.uuid.length > 0) currentItemSelected!!.uuid else null, if (currentItemSelected != null && currentItemSelected!!.uuid != null && currentItemSelected!!.uuid.length != 0) null else currentItemSelected?.streetAddress, if (currentItemSelected != null && currentItemSelected!!.uuid != null && currentItemSelected!!.uuid.length != 0) null else currentItemSelected?.zipCode)
        taskServer.unclaimHome(request)
    }

}
