/*
 * Shows a form for messaging the user's assigned agent, with the agent's name, a tappable phone
 * number and a link to a concierge request form. onCreateView wires the views and fills in the
 * agent's details from the session. Tapping send passes the comment to DppHelper.sendAgentHotlead.
 * Responses come back through postResult, keyed by action id. On success it records analytics,
 * updates session flags and navigates to the sent screen; a failed lead shows an error alert
 * instead.
 */
package com.jalvivex.jalvivex.fragment.agentProfile

import android.os.Bundle
import android.os.Parcelable
import android.telephony.PhoneNumberUtils
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.navigation.Navigation

import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.activity.AccountActivity
import com.jalvivex.jalvivex.common.AnalyticsEventPropertiesMapper
import com.jalvivex.jalvivex.common.AppsUtil
import com.jalvivex.jalvivex.common.JalvivexSession
import com.jalvivex.jalvivex.enumType.HotleadType
import com.jalvivex.jalvivex.fragment.AlertUtils
import com.jalvivex.jalvivex.fragment.DppFragment
import com.jalvivex.jalvivex.fragment.DppHelper
import com.jalvivex.jalvivex.fragment.JalvivexFragment
import com.jalvivex.jalvivex.models.AgentInfo
import com.jalvivex.jalvivex.response.HotleadResponse
import com.jalvivex.jalvivex.response.StringSimpleResponse
import com.jalvivex.jalvivex.widget.AnalyticsHelper
import com.jalvivex.jalvivex.widget.ButtonWithFont
import com.jalvivex.jalvivex.widget.EditTextWithFont
import com.jalvivex.jalvivex.widget.FirebaseHelper
import com.jalvivex.jalvivex.widget.TextViewWithFont

import will.android.library.Utils

class AgentSendMessageFragment : JalvivexFragment(){

    /**
     * Assigned in onCreateView and used by both navigation helpers, so those helpers must not run
     * before the view is inflated.
     */
    lateinit var fragmentView: View
    lateinit var commentEdit:EditTextWithFont
    lateinit var sendRequest:ButtonWithFont

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Inflate the layout for this fragment
        fragmentView = inflater.inflate(R.layout.fragment_agent_send_message, container, false)

        // Read once while the layout is being inflated, before the default agent message is set
        // further down. It therefore holds the layout's initial text, and this captured value is
        // what the click handler passes on.
        val commentText: String = fragmentView.findViewById<EditTextWithFont>(R.id.send_message_edit_holder).text.toString()

        sendRequest = fragmentView.findViewById<ButtonWithFont>(R.id.bt_message_your_agent)
        sendRequest.setOnClickListener {
            // commentEdit is assigned later in this method. The click can only fire after
            // onCreateView returns, so the lateinit field is set by then.
            if(!Utils.isNullOrEmpty(commentEdit.text.toString()))
                DppHelper.sendAgentHotlead(this,commentEdit,hotleadType,commentText)
        }

        fragmentView.findViewById<TextViewWithFont>(R.id.send_message_agent_concierge_text).setOnClickListener {
            openConciergeRequestView()
            //send event track
            AnalyticsHelper.EventButtonEngagedTrack(
                baseActivity,
                resources.getString(R.string.track_my_agent_send_request),
                null
            )
        }

        //Comment edit text holder
        commentEdit = fragmentView.findViewById<EditTextWithFont>(R.id.send_message_edit_holder)
        commentEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Keeps the send button enabled only while the box holds text. Setting the default
                // message later also fires this callback.
                sendRequest.isEnabled = !Utils.isNullOrEmpty(s.toString())
            }
        })

        //Agent Details
        if (JalvivexSession.getInstance(baseActivity).assignedAgentInfo != null) {
            // The rest of the agent block reads from this single session lookup. Without an
            // assigned agent, the else branch leaves sending disabled.
            val agentObj: AgentInfo = JalvivexSession.getInstance(baseActivity).assignedAgentInfo

            if (!Utils.isNullOrEmpty(agentObj.phone)) {
                try {
                    // Formats the number using US conventions. Any exception thrown while
                    // formatting or binding is caught below, and the whole phone row is hidden.
                    val formattedNumber = PhoneNumberUtils.formatNumber(agentObj.phone, "US")
                    (fragmentView.findViewById<TextViewWithFont>(R.id.send_message_agent_phone_text)).text = formattedNumber
                    (fragmentView.findViewById<View>(R.id.send_message_agent_phone_holder)).setOnClickListener {
                        // The formatted string, not the raw session value, is what gets handed to
                        // the dialer.
                        AppsUtil.openPhoneApp(formattedNumber!!, baseActivity)

                        //send event track
                        AnalyticsHelper.EventButtonEngagedTrack(
                            baseActivity,
                            resources.getString(R.string.track_my_agent_call),
                            null
                        )
                    }
                } catch (e: Exception) {
                    (fragmentView.findViewById<View>(R.id.send_message_agent_phone_holder)).visibility = View.GONE
                }

            }

            // A missing display name leaves the name label unset, keeps the box empty and leaves
            // the button's enabled state unchanged.
            if (!Utils.isNullOrEmpty(agentObj.displayName)) {
                (fragmentView.findViewById<TextViewWithFont>(R.id.send_message_agent_name)).text = agentObj.displayName
                (commentEdit as TextView).text = String.format(resources.getString(R.string.default_message_your_agent),agentObj.displayName)
                // Enabled because the box now holds the prefilled message, for example the string
                // resource filled with the agent's display name.
                sendRequest.isEnabled = true
            }

        } else {
            sendRequest.isEnabled = false
        }


        return fragmentView
    }

    //hotlead type
    val hotleadType = HotleadType.HotleadType_Agent_Assigned

    /**
     * Navigates to the concierge request form through the nav graph that owns fragmentView.
     */
    fun openConciergeRequestView() {
        Navigation.findNavController(fragmentView).navigate(R.id.action_open_concierge_form)
    }

    /**
     * Called only from postResult, after a response reports status code 0.
     */
    fun openMessageSentView(){
        Navigation.findNavController(fragmentView).navigate(R.id.action_agent_message_submitted)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val aBar = baseActivity.supportActionBar
        // Throws if the host activity has no support action bar.
        aBar!!.show()
        baseActivity.title = ""
        baseActivity.showBack()
    }

    override fun <Result : Parcelable, T : Any?> postResult(actionId: Long?, result: Result?, extras: T) {
        // This id is handled as a StringSimpleResponse. Only a status code of 0 moves to the sent
        // screen; other codes fall through to the superclass with no local handling.
        if((actionId!=null) && (actionId==24583L))
        {
            // The unchecked cast throws if this action id ever delivers a different result type.
            val res = result as StringSimpleResponse
            if(res.status.code==0){
                openMessageSentView()
            }
        }
        else if((actionId!=null) && (24577L==actionId))
        {
            // This id carries the hotlead result, and data supplies the new-user flag and user id
            // used below.
            val hotleadRes = result as HotleadResponse
            val obj = hotleadRes.data

            if(hotleadRes.status.code==0)
            {
                // Analytics is wrapped in try so that a tracking failure still lets the session
                // update and navigation run.
                try {
                    val props = AnalyticsEventPropertiesMapper(baseActivity!!)
                        .leadType(hotleadType.code)
                        .leadName(hotleadType.name)
                        .useLeadResponse(hotleadRes)
                        .build()
                    val analyticsName = resources.getString(R.string.track_lead_received)
                    AnalyticsHelper.EventButtonLeadTrack(activity, analyticsName, props)

                    val params = Bundle()
                    params.putString(resources.getString(R.string.para_lead_state), resources.getString(R.string.value_received))
                    FirebaseHelper.EventTrack(activity, resources.getString(R.string.event_generate_lead), params)
                } catch (e: Exception) {
                    com.jalvivex.jalvivex.common.Utils.printErrorMessage(DppFragment::class.java.name, e)
                }

                // Marks that a hotlead has been submitted at least once. The flag is only ever set
                // to true here.
                if(!JalvivexSession.getInstance(activity).isHotleadFirstSubmitted){
                    JalvivexSession.getInstance(activity).setIsHotleadFirstSubmitted(true)
                }
                //add temp account for a new user
                if (obj.isNewUser) {
                    val exitingname = JalvivexSession.getInstance(activity).fullName
                    val existingPhone = JalvivexSession.getInstance(activity).phoneNumber
                    val existingEmail = JalvivexSession.getInstance(activity).loginEmail
                    AccountActivity.addTemporaryAccount(activity, exitingname, existingPhone, existingEmail, obj.userId)
                }
                openMessageSentView()
            } else {
                //if error show error
                try {
                    // Same event properties as the success branch, plus the server's error
                    // message. Any exception here is swallowed so the alert below still shows.
                    val props = AnalyticsEventPropertiesMapper(baseActivity!!)
                        .leadType(hotleadType.code)
                        .leadName(hotleadType.name)
                        .useLeadResponse(hotleadRes)
                        .error(hotleadRes.status.msg)
                        .build()
                    val analyticsName = resources.getString(R.string.track_lead_failed)
                    AnalyticsHelper.EventButtonLeadTrack(activity, analyticsName, props)

                    val params = Bundle()
                    params.putString(resources.getString(R.string.para_lead_state), resources.getString(R.string.value_failed))
                    FirebaseHelper.EventTrack(activity, resources.getString(R.string.event_generate_lead), params)
                } catch (e: java.lang.Exception) {
                }


                val status = hotleadRes.status
                // Shows the server's status to the user, and the user stays on the form to retry.
                AlertUtils.AlertError(activity, status)
            }

        }
        // Runs for every action id, including the two handled above, so the base class still sees
        // each result.
        super.postResult(actionId, result, extras)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume. Whether repeat events are suppressed depends on
        // sendScreenEventOnce.
        sendScreenEventOnce(R.string.screen_my_agent_lead_form,R.string.screen_firebase_my_agent_lead_form)
    }

}
