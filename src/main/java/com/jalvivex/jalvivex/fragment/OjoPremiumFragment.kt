/*
 * Presents a two-step premium upgrade screen. Step 1 and its upgrade button show first, and
 * tapping that button swaps in step 2 with a back button and logs the upgrade event. The price
 * arrives through arguments set by newInstance and is displayed as given. Close logs an exit event
 * before navigating back, while the back button only navigates back. The host activity's
 * navigation is hidden while this screen is built.
 */
package com.jalvivex.jalvivex.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.widget.AnalyticsHelper
import com.jalvivex.jalvivex.widget.ButtonWithFont
import com.jalvivex.jalvivex.widget.TextViewWithFont

class OjoPremiumFragment : JalvivexFragment() {
    lateinit var close:ImageView
    lateinit var step1:LinearLayout
    lateinit var step2:LinearLayout
    lateinit var btnUpgrade: ButtonWithFont
    lateinit var btnBack: ButtonWithFont
    lateinit var txtPrice: TextViewWithFont
    /**
     * Stays null when the arguments lack "price", which leaves txtPrice empty.
     */
    private var price: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseActivity.hideNavigation()
        arguments?.let {
            price = it.getString("price")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_ojo_premium, container, false)
        close = view.findViewById(R.id.bt_close)
        close.setOnClickListener {
            AnalyticsHelper.EventButtonEngagedTrack(activity,
                resources.getString(R.string.track_dpp_premium_exit_clicked), null)
            baseActivity.onBackPressed()
        }
        // The initial state is set on every view creation, so a rebuilt view always starts again
        // at step 1.
        step1 = view.findViewById(R.id.step_1)
        step1.visibility = View.VISIBLE
        step2 = view.findViewById(R.id.step_2)
        step2.visibility = View.GONE
        btnUpgrade = view.findViewById(R.id.bt_upgrade_now)
        btnUpgrade.visibility = View.VISIBLE
        btnBack = view.findViewById(R.id.bt_back)
        btnBack.visibility = View.GONE
        txtPrice = view.findViewById(R.id.txt_price)
        txtPrice.text = price

        btnBack.setOnClickListener {
            baseActivity.onBackPressed()
        }

        btnUpgrade.setOnClickListener {
            step1.visibility = View.GONE
            btnUpgrade.visibility = View.GONE

            step2.visibility = View.VISIBLE
            btnBack.visibility = View.VISIBLE

            AnalyticsHelper.EventButtonEngagedTrack(activity,
                resources.getString(R.string.track_dpp_premium_upgrade_cta_clicked), null)
        }

        // Called again here because onCreateView runs each time the view is rebuilt, while
        // onCreate runs only once per instance.
        baseActivity.hideNavigation()
        return view
    }

    companion object {

        @JvmStatic fun newInstance(price: String,) =
            OjoPremiumFragment().apply {
                arguments = Bundle().apply {
                    putString("price", price)
                }
            }
    }
}
