/*
 * Shows the screen for a user with no assigned agent, with a connect button and a close image. The
 * connect button records an analytics event and replaces this fragment with the lead form for the
 * unassigned agent type, and the close image forwards to the activity's back handling.
 * onCreateView hides the action bar, and AgentLeadSubmittedFragment shows it again in its
 * onViewCreated.
 */
package com.jalvivex.jalvivex.fragment.agentProfile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.enumType.HotleadType
import com.jalvivex.jalvivex.fragment.JalvivexFragment
import com.jalvivex.jalvivex.widget.AnalyticsHelper
import com.jalvivex.jalvivex.widget.TextViewWithFont

class AgentNotAssignedFragment : JalvivexFragment() {

    lateinit var fragmentView: View;
    lateinit var close: ImageView

    companion object {
        @JvmStatic
        fun newInstance(): AgentNotAssignedFragment {
            val myFragment = AgentNotAssignedFragment()
            return myFragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        fragmentView = inflater.inflate(R.layout.fragment_agent_not_assigned, container, false)
        fragmentView.findViewById<View>(R.id.agent_not_assigned)

        fragmentView.findViewById<TextViewWithFont>(R.id.bt_connect_with_agent).setOnClickListener(){
           openRequestInitiatedView()
        }
        close = fragmentView.findViewById<View>(R.id.btn_back) as ImageView
        close.setOnClickListener(){
            baseActivity.onBackPressed()
        }
        var actionBar = baseActivity.getSupportActionBar()
        // Hides the action bar while this screen is created; the !! throws if the activity has no
        // support action bar.
        actionBar!!.hide()
        return fragmentView
    }
    fun openRequestInitiatedView()
    {
        AnalyticsHelper.EventButtonEngagedTrack(baseActivity, resources.getString(R.string.track_my_agent_connect), null)
        // Uses replaceFragment, not PushFragment, passes HotleadType_Agent_Unassigned to the form,
        // and gives the form's simple class name as the second argument.
        baseActivity.replaceFragment(AgentNotAssignedLeadFormFragment.newInstance(HotleadType.HotleadType_Agent_Unassigned), AgentNotAssignedLeadFormFragment::class.simpleName)
    }
    override fun onResume() {
        super.onResume()
        sendScreenEventOnce(R.string.screen_my_agent_not_assigned,R.string.screen_firebase_my_agent_not_assigned)
    }

}
