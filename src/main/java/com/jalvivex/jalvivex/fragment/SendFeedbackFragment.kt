/*
 * Shows a feedback menu with three choices. "Connect agent" checks the session at tap time. It
 * opens the assigned agent's details if an agent is set, and otherwise a lead form of type
 * HotleadType_Agent_Unassigned. Technical support and general feedback both go to openApptentive,
 * so they show the same message center. Bottom navigation is hidden in onCreate and again in
 * onCreateView.
 */
package com.jalvivex.jalvivex.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.apptentive.android.sdk.Apptentive
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.common.ApptentiveFeedbackUtil
import com.jalvivex.jalvivex.common.JalvivexSession
import com.jalvivex.jalvivex.enumType.HotleadType
import com.jalvivex.jalvivex.fragment.agentProfile.AgentDetailsAssignedFragment
import com.jalvivex.jalvivex.fragment.agentProfile.AgentNotAssignedLeadFormFragment

import kotlin.jvm.JvmStatic

class SendFeedbackFragment  : JalvivexFragment()  {

    private lateinit var close: ImageView
    private lateinit var connectAgent: LinearLayout
    private lateinit var getTechnicalSupport: LinearLayout
    private lateinit var provideGeneralFeedback: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseActivity.hideNavigation()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_send_feedback, container, false)

        close = view.findViewById(R.id.btn_back)
        close.setOnClickListener{
            // The back button behaves exactly like a system back press.
            baseActivity.onBackPressed()
        }

        connectAgent = view.findViewById(R.id.opt_connect_agent)
        getTechnicalSupport = view.findViewById(R.id.opt_get_technical_support)
        provideGeneralFeedback = view.findViewById(R.id.opt_general_feedback)

        connectAgent.setOnClickListener {
            if (JalvivexSession.getInstance(baseActivity).assignedAgentInfo != null) {
                baseActivity.PushFragment(AgentDetailsAssignedFragment.newInstance(), AgentDetailsAssignedFragment::class.simpleName)
            }else{
                baseActivity.PushFragment(AgentNotAssignedLeadFormFragment.newInstance(HotleadType.HotleadType_Agent_Unassigned), AgentNotAssignedLeadFormFragment::class.simpleName)
            }
        }

        getTechnicalSupport.setOnClickListener{
            openApptentive()
        }

        provideGeneralFeedback.setOnClickListener{
            openApptentive()
        }
        // Hidden again here because onCreateView also runs when the fragment returns from the back
        // stack, and onCreate does not run in that case.
        baseActivity.hideNavigation()
        return view
    }

    /**
     * Does nothing when the fragment has no activity. Otherwise it sets feedback attributes first
     * and then opens the message center from inside the canShowMessageCenter callback.
     */
    fun openApptentive() {
        if (activity != null) {
            ApptentiveFeedbackUtil.getAttributesForMSP(activity)
            Apptentive.canShowMessageCenter { _ ->
                Apptentive.showMessageCenter(activity)
            }
        }
    }


    companion object {
        @JvmStatic
        fun newInstance() =
            SendFeedbackFragment()
    }
}
