/*
 * Explains how an automated home valuation works and shows the range passed in as rangeValue
 * inside HTML-formatted text, with a button that opens the agent lead form. newInstance stores its
 * two strings under "param1" and "param2", onCreate reads them back, and onCreateView builds the
 * text from rangeValue and wires the buttons.
 */
package com.jalvivex.jalvivex.fragment

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.enumType.HotleadType
import com.jalvivex.jalvivex.fragment.agentProfile.AgentNotAssignedLeadFormFragment
import com.jalvivex.jalvivex.widget.ButtonWithFont
import com.jalvivex.jalvivex.widget.TextViewWithFont

class LearnMoreDetailsOfHomeOwnerFragment : JalvivexFragment(){

    private lateinit var btnlearnMore : ButtonWithFont
    private lateinit var close: ImageView
    private lateinit var homeValueQA: TextViewWithFont
    private lateinit var homeValueWQA: TextViewWithFont
    /**
     * Read from "param1" and joined into HTML as it is, so any markup in the value would be
     * rendered.
     */
    private var rangeValue : String? = null
    private var param2: String? = null
    companion object {

        fun newInstance(rangeValue: String, param2: String) =
            LearnMoreDetailsOfHomeOwnerFragment().apply {
                arguments = Bundle().apply {
                    putString("param1", rangeValue)
                    putString("param2", param2)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseActivity.hideNavigation()
        arguments?.let {
            rangeValue = it.getString("param1")
            param2 = it.getString("param2")
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_learn_more_details_of_home_owner, container, false)

        btnlearnMore = view.findViewById(R.id.bt_connect_with_agent)
        close = view.findViewById(R.id.ic_close)
        homeValueQA = view.findViewById(R.id.tv_home_value_cal_quest_ans)
        homeValueWQA = view.findViewById(R.id.tv_home_value_wrong_quest_ans)

        // While the value is still being calculated the range text is shown without "between"
        var homeValue : String?
        if (rangeValue.contentEquals("Calculating.")) {
            homeValue = "AVMs can be wrong because they may not have all of the unique details about your home\u2019s features or recent renovations. For this reason, we also provide you with a range of possible home values. <br> <br> Your range is  <font color='#0E6959'><b>" + rangeValue + "</b></font>" + "  For a more accurate valuation, you can contact one of our top local agents below."
        } else {
            homeValue = "AVMs can be wrong because they may not have all of the unique details about your home\u2019s features or recent renovations. For this reason, we also provide you with a range of possible home values. <br> <br> Your range is between <font color='#0E6959'><b>" + rangeValue + "</b></font>" + "  For a more accurate valuation, you can contact one of our top local agents below."
        }
        // fromHtml turns the <b>, <br> and <font color> tags into styled text instead of showing
        // them literally.
        homeValueQA.text = Html.fromHtml(
            "Your home value calculation is known in the real estate industry as an <b>\u2018AVM,\u2019</b> or \u2018Automated Valuation Model.\u2019 It takes nearby homes that have recently sold similar to yours and calculates your home\u2019s value based on a unique algorithm.")
        homeValueWQA.text = Html.fromHtml(homeValue)



        btnlearnMore.setOnClickListener {
            // Opens the lead form with the unassigned-agent home lead type.
            baseActivity.PushFragment(AgentNotAssignedLeadFormFragment.newInstance(HotleadType.HotleadType_Agent_Unassigned_My_Home),
                AgentNotAssignedLeadFormFragment.javaClass.name)
        }


        close.setOnClickListener {
            baseActivity.onBackPressed()
        }


        // Repeated here because onCreateView runs again when the fragment returns from the back
        // stack, and onCreate does not.
        baseActivity.hideNavigation()
        return view

    }


}
