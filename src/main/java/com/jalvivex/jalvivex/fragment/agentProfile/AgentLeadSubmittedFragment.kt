/*
 * Shows the confirmation screen after a lead request is submitted, and picks its content by
 * whether the session holds an assigned agent with a non-empty id. onCreate reads the optional
 * hotleadType argument. onCreateView fills the title, the three "what next" steps and the main
 * button. For the unassigned case it also shows suggestions whose links push web view fragments
 * and record analytics events. onViewCreated brings the action bar back with an empty title and a
 * back control, and onBackPressed uses the stored hotleadType to choose between popping to the
 * root fragment and closing the activity.
 */
package com.jalvivex.jalvivex.fragment.agentProfile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.common.JalvivexSession
import com.jalvivex.jalvivex.enumType.HotleadType
import com.jalvivex.jalvivex.fragment.IFragmentBack
import com.jalvivex.jalvivex.fragment.JalvivexFragment
import com.jalvivex.jalvivex.fragment.WebViewFragment
import com.jalvivex.jalvivex.widget.AnalyticsHelper
import com.jalvivex.jalvivex.widget.ButtonWithFont
import com.jalvivex.jalvivex.widget.TextViewWithFont
import will.android.library.Logs
import will.android.library.Utils

class AgentLeadSubmittedFragment : JalvivexFragment(), IFragmentBack {

    lateinit var fragmentView: View;
    /**
     * Stays null when no argument was given, which makes onBackPressed finish the activity.
     */
    var hotleadType: HotleadType? = null

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws a ClassCastException if the argument holds a value of another type.
        if(arguments?.get("hotleadType") != null ) {
            hotleadType = (arguments?.get("hotleadType") as HotleadType)
        }

    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        fragmentView = inflater.inflate(R.layout.fragment_agent_lead_submitted, container, false)
        // The assigned branch needs both a non-null agent info and a non-empty id, so an agent
        // info with an empty id falls through to the unassigned content.
        if(JalvivexSession.getInstance(baseActivity).assignedAgentInfo!=null && !Utils.isNullOrEmpty(JalvivexSession.getInstance(baseActivity).assignedAgentInfo.id)) {
            var assignedAgentInfo = JalvivexSession.getInstance(getBaseActivity()).assignedAgentInfo
            // Formats the title with the agent's display name, and uses "Agent" when displayName
            // is null.
            fragmentView.findViewById<TextViewWithFont>(R.id.agent_request_submitted_title).setText(String.format(resources.getString(R.string.agent_request_initiated_desc),assignedAgentInfo.displayName?:"Agent" ))
            fragmentView.findViewById<TextViewWithFont>(R.id.what_next_item_1).setText(resources.getString(R.string.assigned_agent_process_step1))
            fragmentView.findViewById<TextViewWithFont>(R.id.what_next_item_2).setText(resources.getString(R.string.assigned_agent_process_step2))
            fragmentView.findViewById<TextViewWithFont>(R.id.what_next_item_3).setText(resources.getString(R.string.assigned_agent_process_step3))
            // Both branches give the main button the same label and the same refinance action;
            // only the texts around it differ.
            fragmentView.findViewById<ButtonWithFont>(R.id.bt_main_action).setText(resources.getString(R.string.refinance))
            fragmentView.findViewById<ButtonWithFont>(R.id.bt_main_action).setOnClickListener(){
                openRefinancePage()
            }
            // Suggestions appear only in the unassigned branch, so they are hidden here.
            fragmentView.findViewById<LinearLayout>(R.id.agent_request_suggestions_view).setVisibility(View.GONE)

        } else{
            fragmentView.findViewById<TextViewWithFont>(R.id.agent_request_submitted_title).setText(resources.getString(R.string.agent_lead_initiated_desc))
            fragmentView.findViewById<TextViewWithFont>(R.id.what_next_item_1).setText(resources.getString(R.string.not_assigned_agent_process_step1))
            fragmentView.findViewById<TextViewWithFont>(R.id.what_next_item_2).setText(resources.getString(R.string.not_assigned_agent_process_step2))
            fragmentView.findViewById<TextViewWithFont>(R.id.what_next_item_3).setText(resources.getString(R.string.not_assigned_agent_process_step3))
            fragmentView.findViewById<ButtonWithFont>(R.id.bt_main_action).setText(resources.getString(R.string.refinance))
            fragmentView.findViewById<ButtonWithFont>(R.id.bt_main_action).setOnClickListener(){
                openRefinancePage()
            }
            fragmentView.findViewById<LinearLayout>(R.id.agent_request_suggestions_view).setVisibility(View.VISIBLE)
            fragmentView.findViewById<TextViewWithFont>(R.id.suggestion_text_1).setText(resources.getString(R.string.not_assigned_agent_process_recommendation1))
            fragmentView.findViewById<TextViewWithFont>(R.id.suggestion_text_2).setText(resources.getString(R.string.not_assigned_agent_process_recommendation2))
            fragmentView.findViewById<TextViewWithFont>(R.id.suggestion_text_3).setText(resources.getString(R.string.not_assigned_agent_process_recommendation3))
            fragmentView.findViewById<View>(R.id.suggestion_link_1).setOnClickListener(){
                // Pushes the web page on top of the current fragment, then records the credit
                // score engagement event.
                baseActivity.PushFragment(WebViewFragment.newInstance("https://links.cordlessmedia.com/staticlink/89984/89984_textLink_07/textLink/credit", null), null)
                AnalyticsHelper.EventButtonEngagedTrack(baseActivity, resources.getString(R.string.track_my_agent_know_credit_score), null)
            }
            fragmentView.findViewById<View>(R.id.suggestion_link_2).setOnClickListener(){
            }
            fragmentView.findViewById<View>(R.id.suggestion_link_2).visibility = View.GONE
            fragmentView.findViewById<View>(R.id.suggestion_link_3).setOnClickListener(){
                AnalyticsHelper.EventButtonEngagedTrack(baseActivity, resources.getString(R.string.track_my_agent_home_insurance), null)
                // Builds the insurance page address by appending the session's hot lead zip code
                // as the zipcode query value.
                var insuranceUrl = "https://links.cordlessmedia.com/staticlink/89984/89984_textLink_01/textLink/insurance?zipcode=" + JalvivexSession.getInstance(baseActivity).hotLeadZipCode
                Logs.I("check once"," here insurance url zip = " + insuranceUrl )
                baseActivity.PushFragment(WebViewFragment.newInstance(insuranceUrl, null), null)
            }

        }
        var root = fragmentView.findViewById<View>(R.id.root_agent_request_submitted)
        return fragmentView
    }

    /**
     * Opens the refinance rates page as a pushed web view, then records the refinance engagement
     * event; the main button calls it in both branches.
     */
    fun openRefinancePage()
    {
        baseActivity.PushFragment(WebViewFragment.newInstance("https://www.homes.example/mortgages/rates/", null), null)
        AnalyticsHelper.EventButtonEngagedTrack(baseActivity, resources.getString(R.string.track_my_agent_refinance), null)

    }
    /**
     * Runs after onCreateView and shows the action bar again, which AgentNotAssignedFragment
     * hides, then clears the title and shows the back control; the !! throws if the activity has
     * no support action bar.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val actionBar = baseActivity.getSupportActionBar()!!
        actionBar.show()
        baseActivity.setTitle("")
        baseActivity.showBack()
    }


    /**
     * Returns true in every case, so the back press counts as handled here; only the My_Home
     * unassigned lead type pops to the root fragment, while any other type, null included,
     * finishes the activity.
     */
    override fun onBackPressed(): Boolean {
        if(hotleadType == HotleadType.HotleadType_Agent_Unassigned_My_Home)
        {
            baseActivity.PopFragmentToRoot()
        }
        else {
            baseActivity.finish()
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        // Passes both screen name resources on every resume; sendScreenEventOnce decides whether
        // the event is sent again.
        sendScreenEventOnce(R.string.screen_my_agent_lead_submitted,R.string.screen_firebase_my_agent_lead_submitted)
    }


}
