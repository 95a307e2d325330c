/*
 * Shows a screen after a home is claimed with the claimed home's street address, and asks whether
 * the owner is also selling. onCreateView wires the three controls and starts a claimed-homes
 * search for the session's login email. The result arrives later in postResult, which stores the
 * last home returned and shows its address. The selling button does nothing until claimedHome is
 * set; after that it opens the seller lead form for that home and logs an analytics event. The
 * close button goes back, and the not-selling link goes back and also logs the event.
 */
package com.jalvivex.jalvivex.fragment

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.common.JalvivexSession
import com.jalvivex.jalvivex.enumType.HotleadType
import com.jalvivex.jalvivex.request.SearchClaimedHomesRequest
import com.jalvivex.jalvivex.response.DataItem
import com.jalvivex.jalvivex.response.PropertySearchofClaimedHomesResponse
import com.jalvivex.jalvivex.widget.AnalyticsHelper

class ThankYouForClaimingHomeFragment : JalvivexFragment() {

    /**
     * Stays null until postResult receives a non-empty claimed-homes list.
     */
    private var claimedHome: DataItem? = null
    private lateinit var btnClose: ImageView
    private lateinit var btnSelling: Button
    private lateinit var tvNotSelling: TextView
    private lateinit var tvAddress: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view =
            inflater.inflate(R.layout.fragment_thankyou_claiming_home, container, false)

        btnSelling = view.findViewById(R.id.button_yes_im_selling)
        tvAddress = view.findViewById(R.id.tv_property_address)
        tvNotSelling = view.findViewById(R.id.tv_no_im_not_selling)
        btnClose = view.findViewById(R.id.ic_close)


        btnSelling.setOnClickListener {
            // The form opens and the event is logged only once a home is known, so early taps are
            // ignored.
            claimedHome?.let { home ->
                baseActivity.replaceFragment(
                    NewSellerLeadFormFragment.newInstance(HotleadType.PostClaimHomeAlsoSelling_Android, home),
                    NewSellerLeadFormFragment::class.simpleName
                )
                AnalyticsHelper.EventButtonTrack(
                    activity,
                    "homeowner_click",
                    "claim_home_seller_question_dpp",
                    btnSelling.text.toString()
                )
            }
        }
        btnClose.setOnClickListener {
            baseActivity.onBackPressed()
        }
        tvNotSelling.setOnClickListener {
            baseActivity.onBackPressed()
            AnalyticsHelper.EventButtonTrack(
                activity,
                "homeowner_click",
                "claim_home_seller_question_dpp",
                tvNotSelling.text.toString()
            )
        }

        val request =
            SearchClaimedHomesRequest(JalvivexSession.getInstance(activity).loginEmail)
        // The response is delivered asynchronously to postResult under the id handled there.
        taskServer.DoPropertySearchOfClaimedHomes(request)

        return view
    }

    override fun <Result : Parcelable?> postResult(id: Long?, result: Result) {
        super.postResult(id, result)
        // A null id cannot be matched, so the result is ignored.
        if (id == null) return

        when (id) {
            // This is the only id handled here, and results with any other id are dropped after
            // the base class has seen them.
            32771L -> {
                val response = (result as PropertySearchofClaimedHomesResponse)
                // Take the last one
                if (!response.data.isNullOrEmpty() && response.data.size > 0) {
                    // The last home in the response is taken as the one just claimed, and its
                    // street address replaces the address text.
                    claimedHome = response.data.last()
                    tvAddress.text = claimedHome?.streetAddress
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = ThankYouForClaimingHomeFragment()
    }
}
