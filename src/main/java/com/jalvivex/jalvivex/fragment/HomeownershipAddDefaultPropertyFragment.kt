/*
 * Shows a confirmation for a newly added property and lets the user either make it the default
 * home or keep the current default, then moves on to a mortgage screen or the selling-your-home
 * screen. Arguments from newInstance are copied into fields in onCreate, and onCreateView uses
 * them for its text. Clicks start server tasks through taskServer, and postResult sorts the
 * replies by task id. A successful default update (524307) leads to the mortgage public data
 * request, and the reply cast to MortgagePublicDataResponse (32776) decides which fragment is
 * pushed. postBefore and postFinish show and hide progress around each task.
 */
package com.jalvivex.jalvivex.fragment

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.setFragmentResultListener

import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.request.MortgagePublicDataRequest
import com.jalvivex.jalvivex.request.UpdateClaimedHomePropertyRequest
import com.jalvivex.jalvivex.response.MortgagePublicDataResponse
import com.jalvivex.jalvivex.response.UpdateClaimedHomePropertyResponse
import com.jalvivex.jalvivex.widget.AnalyticsHelper

import will.android.library.Exception.BaseException
import will.android.library.net.http.HttpStatusException

class HomeownershipAddDefaultPropertyFragment : JalvivexFragment() {
    lateinit var btnDefault: Button
    lateinit var propertyUuid: String
    lateinit var flow: String
    lateinit var address: String
    lateinit var tvAddress: TextView
    lateinit var tvDefaultAddress: TextView
    var currentDefaultAddress: String? = null

    companion object {

        fun newInstance(
            propertyUuid: String,
            flow: String?,
            address: String?,
            currentDefaultAddress: String?,
        ): HomeownershipAddDefaultPropertyFragment {
            val fragment = HomeownershipAddDefaultPropertyFragment()
            val args = Bundle()
            args.putString("PROPERTY_UUID", propertyUuid)
            args.putString("FLOW", flow)
            args.putString("ADDRESS", address)
            args.putString("CURRENT_DEFAULT_ADDRESS", currentDefaultAddress)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getString returns null for a missing key, and toString then gives the text "null",
            // so these fields are set whenever arguments exist; only currentDefaultAddress keeps a
            // real null.
            propertyUuid = it.getString("PROPERTY_UUID").toString()
            flow = it.getString("FLOW").toString()
            address = it.getString("ADDRESS").toString()
            currentDefaultAddress = it.getString("CURRENT_DEFAULT_ADDRESS")
        }
        // Any result sent under this key sends the user to the selling screen; the result bundle
        // is ignored.
        setFragmentResultListener("navigateToThanksFragment") { _, _ ->
            navigateToSellingYourHomeScreen()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_home_add_default_property, container, false)
        btnDefault = view.findViewById(R.id.button_make_default)
        tvAddress = view.findViewById(R.id.tv_property_address_added)
        tvDefaultAddress = view.findViewById(R.id.tv_keep_old_address_default)

        tvAddress.text = "$address has been added"
        // With no current default there is nothing to keep, so the option is hidden and the only
        // path forward is the default button.
        if (currentDefaultAddress == null) {
            tvDefaultAddress.visibility = View.GONE
        } else {
            tvDefaultAddress.visibility = View.VISIBLE
            tvDefaultAddress.text = "No, keep $currentDefaultAddress my default"
        }

        // Keeping the old default skips the update task and goes straight to the mortgage lookup.
        tvDefaultAddress.setOnClickListener {
            getMortgagePublicData()
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        // Set in onResume rather than onCreateView, so the listener is assigned again on every
        // resume, replacing the previous one.
        btnDefault.setOnClickListener {
            postDefaultHome()
        }
    }

    fun postDefaultHome() {
        val data = UpdateClaimedHomePropertyRequest(true, propertyUuid)
        taskServer.updateClaimedHomeProperty(data)
    }

    override fun postBefore(taskId: Long?) {
        startProgress()
        super.postBefore(taskId)
    }

    override fun postException(taskId: Long?, exception: BaseException?) {
        // Only the mortgage lookup gets special handling. A 404 goes to the selling screen with no
        // alert, another HTTP status such as 500 falls through to the alert, and an exception that
        // is null or not an HttpStatusException fails the cast and returns with no alert.
        if (taskId != null && 32776L == taskId) {
            try {
                if ((exception as HttpStatusException).statusCode == 404) {
                    navigateToSellingYourHomeScreen()
                    return
                }
            } catch (e: Exception) {
                return
            }
        }
        AlertUtils.AlertError(activity, exception)
    }

    override fun postFinish(taskId: Long?) {
        stopProgress()
        super.postFinish(taskId)
    }

    override fun <Result : Parcelable?> postResult(taskId: Long?, result: Result) {
        super.postResult(taskId, result)

        if (taskId != null && 32776L == taskId) {
            val getMortgagePublicDataResponse = result as MortgagePublicDataResponse
            // Found data is passed to the mortgage fragment with the "onBoarding" flow, and null
            // data means there is nothing to link, so the selling screen follows.
            if (getMortgagePublicDataResponse.data != null) {
                baseActivity.PushFragment(
                    HomeLinkMortgageFragment.newInstance(
                        propertyUuid,
                        getMortgagePublicDataResponse.data,
                        "onBoarding"
                    ),
                    HomeLinkMortgageFragment::class.java.simpleName
                )
            } else {
                navigateToSellingYourHomeScreen()
            }
        } else if (taskId != null && 524307L == taskId) {
            val defaultHomeResponse = result as UpdateClaimedHomePropertyResponse
            // Success is judged by comparing the message text, ignoring case, so any other
            // message, even on a successful status, leaves the user on this screen.
            if (defaultHomeResponse.message.equals("Property updated successfully.", true)) {
                // load mortgage data for the onboarding flow
                getMortgagePublicData()
            }
        }
    }

    fun getMortgagePublicData() {
        val data = MortgagePublicDataRequest(propertyUuid)
        taskServer.getMortgagePublicData(data)
    }

    /**
     * Each call pushes a new fragment and logs the engagement event, so it also runs for the
     * result listener and the 404 path, not just for a button tap.
     */
    fun navigateToSellingYourHomeScreen() {
        val sellingYourHomeFragment = SellingYourHomeFragment.newInstance()
        baseActivity.PushFragment(
            sellingYourHomeFragment,
            SellingYourHomeFragment::class.java.name
        )
        AnalyticsHelper.EventButtonEngagedTrack(
            activity,
            resources.getString(R.string.track_homeowner_thanks_claimed_home_continue_action), null
        )
    }
}
