/*
 * Asks the lead to pick a goal from a radio group, then replaces itself with the thank-you screen
 * and passes along the DppObject it was given. It sends "seller" when radio2 is checked and
 * "buyer" for any other choice. Next stays disabled and half transparent until a button is
 * checked.
 */
package com.jalvivex.jalvivex.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.models.DppObject

class HotLeadGoalsFragment : JalvivexFragment() {
    companion object {
        @JvmStatic
        fun newInstance(flow: String, currentDpp: DppObject?): HotLeadGoalsFragment {
            val args = Bundle().apply {
                putString("flow", flow)
                putParcelable("currentDpp", currentDpp)
            }
            return HotLeadGoalsFragment().apply {
                arguments = args
            }
        }
    }
    private var currentDpp: DppObject? = null
    private var flow: String? = null
    private lateinit var btnNext: TextView
    private lateinit var radioGroup: RadioGroup
    private lateinit var close: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // hideNavigation runs here and again once the view has been built.
        baseActivity.hideNavigation()
        arguments?.let {
            flow = it.getString("flow")
            currentDpp = it.getParcelable("currentDpp")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_hotlead_goals, container, false)

        close = view.findViewById(R.id.bt_close)
        close.setOnClickListener {
            // In the "myAgent" flow, close steps back one screen. Any other flow, including a null
            // one, pops back to the root.
            if(flow == "myAgent")
                baseActivity.onBackPressed()
            else
                baseActivity.PopFragmentToRoot()
        }
        radioGroup = view.findViewById(R.id.btn_goals)
        // The listener uses btnNext, which is assigned a few lines below, before a user's check
        // can trigger it. Checking any button enables Next.
        radioGroup.setOnCheckedChangeListener { _, _ ->
            btnNext.isEnabled = true
            btnNext.alpha = 1f
        }

        btnNext = view.findViewById(R.id.btn_next)
        btnNext.isEnabled = false
        btnNext.alpha = 0.5f
        btnNext.setOnClickListener {
            if (radioGroup.checkedRadioButtonId == R.id.radio2)
                baseActivity.replaceFragment(HotLeadThankYouFragment.newInstance("seller",currentDpp), null)
            else
                baseActivity.replaceFragment(HotLeadThankYouFragment.newInstance("buyer",currentDpp), null)
        }
        baseActivity.hideNavigation()
        return view
    }

}
