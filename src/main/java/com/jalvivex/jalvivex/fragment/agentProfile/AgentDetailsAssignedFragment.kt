/*
 * Shows the assigned agent from the session: contact details, photo, team, and a biography that
 * can be expanded and collapsed. It also wires up calling, texting and emailing the agent, plus a
 * yes/no feedback flow. onCreateView reads the agent into agentInfo, and every later click handler
 * and feedback sender reads that field. The feedback dialog opens when the user taps the question,
 * or on its own after two seconds if no feedback is recorded. Its answer comes back through the
 * result listeners registered in onCreate. Each answer is sent to taskServer, and a follow-up
 * dialog appears two seconds later.
 */
package com.jalvivex.jalvivex.fragment.agentProfile

import android.app.AlertDialog
import android.os.Bundle
import android.os.Handler
import android.telephony.PhoneNumberUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.setFragmentResultListener
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.common.AppsUtil
import com.jalvivex.jalvivex.common.JalvivexSession
import com.jalvivex.jalvivex.fragment.AgentFeedbackDialogFragment
import com.jalvivex.jalvivex.fragment.AgentFeedbackNegativeFragment
import com.jalvivex.jalvivex.fragment.AgentFeedbackPositiveFragment
import com.jalvivex.jalvivex.fragment.JalvivexFragment
import com.jalvivex.jalvivex.models.AgentInfo
import com.jalvivex.jalvivex.request.AgentFeedbackRequest
import com.jalvivex.jalvivex.widget.AnalyticsHelper
import com.jalvivex.jalvivex.widget.TextViewWithFont
import com.squareup.picasso.Picasso
import jp.wasabeef.picasso.transformations.CropCircleTransformation
import will.android.library.Exception.BaseException
import will.android.library.Logs
import will.android.library.Utils

class AgentDetailsAssignedFragment : JalvivexFragment() {

    private lateinit var agentBio: TextView
    private lateinit var fragmentView: View
    private lateinit var close: ImageView
    /**
     * Set only in onCreateView, and only when the session holds an assigned agent.
     */
    private lateinit var agentInfo: AgentInfo
    private lateinit var seeMoreButton: TextView
    /**
     * False while the biography is at its collapsed height. The see-more handler flips it after
     * starting each animation.
     */
    private var isExpanded: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Fires only when a result is set under this exact key on the parent FragmentManager, the
        // same manager openAgentFeedbackDialog shows the dialog on. Registering in onCreate puts
        // both listeners in place before that dialog can appear. The result bundle is ignored, so
        // the key alone decides positive or negative.
        setFragmentResultListener("sendAgentFeedbackPositive") { _, _ ->
            sendAgentFeedbackPositive()
        }

        setFragmentResultListener("sendAgentFeedbackNegative") { _, _ ->
            sendAgentFeedbackNegative()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentView = inflater.inflate(R.layout.fragment_agent_details_assigned, container, false)
        close = fragmentView.findViewById(R.id.btn_back)
        close.setOnClickListener { baseActivity.onBackPressed() }
        // With no assigned agent, this whole block is skipped, and only the back button and hidden
        // navigation take effect.
        if(JalvivexSession.getInstance(baseActivity).assignedAgentInfo != null) {
            //use the assigned agent info from the session here
            agentInfo = JalvivexSession.getInstance(baseActivity).assignedAgentInfo

            //set the phone number of the agent and open dialer on click
            if(!Utils.isNullOrEmpty(agentInfo.phone)) {
                // Any exception while formatting or wiring hides the phone text and the whole
                // contact container, the same outcome as having no phone.
                try {
                    // Formats with US as the default region, so a bare ten-digit number such as
                    // 2125550100 is shown as (212) 555-0100.
                    var formattedPhoneNumber = PhoneNumberUtils.formatNumber(agentInfo.phone, "US")
                    fragmentView.findViewById<TextViewWithFont>(R.id.assigned_agent_phone).text = formattedPhoneNumber
                    fragmentView.findViewById<View>(R.id.assigned_agent_phone).setOnClickListener {
                        showCallAgentConfirm()
                    }
                    fragmentView.findViewById<View>(R.id.contact_agent_call).setOnClickListener {
                        showCallAgentConfirm()
                    }
                    fragmentView.findViewById<View>(R.id.contact_agent_message).setOnClickListener {
                        // The message is built at tap time, so it uses the account user's first
                        // name as it is at that moment.
                        val sms_body = "Hi ${agentInfo.agentFirstName}. This is ${JalvivexSession.getInstance(baseActivity).accountUserInfo?.firstName}. I have a question."
                        AppsUtil.openSmsApp(agentInfo.phone!!, sms_body, baseActivity)
                    }
                } catch (e: Exception) {
                    fragmentView.findViewById<View>(R.id.assigned_agent_phone).visibility = View.GONE
                    fragmentView.findViewById<View>(R.id.contact_agent_container).visibility = View.GONE
                }
            } else {
                fragmentView.findViewById<View>(R.id.assigned_agent_phone).visibility = View.GONE
                fragmentView.findViewById<View>(R.id.contact_agent_container).visibility = View.GONE
            }

            //set the email of the agent and send mail message on click
            if (!Utils.isNullOrEmpty(agentInfo.email)) {
                fragmentView.findViewById<TextViewWithFont>(R.id.assigned_agent_email).text = agentInfo.email
                fragmentView.findViewById<TextViewWithFont>(R.id.assigned_agent_email).setOnClickListener {
                    AppsUtil.openEmailApp(agentInfo.email!!, baseActivity)
                    // The analytics event is logged after the email app has been asked to open.
                    AnalyticsHelper.EventButtonEngagedTrack(baseActivity, resources.getString(R.string.track_my_agent_mail), null)
                }
            } else {
                fragmentView.findViewById<TextViewWithFont>(R.id.assigned_agent_email).visibility = View.GONE
            }

            //set the team name
            if(!Utils.isNullOrEmpty(agentInfo.agentTeam)) {
                fragmentView.findViewById<TextViewWithFont>(R.id.assigned_agent_team_name).text = agentInfo.agentTeam
            } else {
                fragmentView.findViewById<TextViewWithFont>(R.id.assigned_agent_team_name).visibility = View.GONE
            }

            //set the agent name
            if(!Utils.isNullOrEmpty(agentInfo.displayName)) {
                fragmentView.findViewById<TextViewWithFont>(R.id.assigned_agent_name).text = agentInfo.displayName
                // These labels use agentFirstName but are set only when displayName is present.
                fragmentView.findViewById<TextViewWithFont>(R.id.contact_agent_label).text = "Contact ${agentInfo.agentFirstName}"
                fragmentView.findViewById<TextViewWithFont>(R.id.agent_question).text = "Are you working with ${agentInfo.agentFirstName}?"
            } else {
                fragmentView.findViewById<TextViewWithFont>(R.id.assigned_agent_name).visibility = View.GONE
            }

            //set the agent profile photo
            if(!Utils.isNullOrEmpty(agentInfo.agentProfilePhotoAvatar))
                // The avatar URL passes through convertUrlScheme before Picasso loads it and crops
                // it to a circle.
                Picasso.get().load(com.jalvivex.jalvivex.common.Utils.convertUrlScheme(agentInfo.agentProfilePhotoAvatar)).transform(CropCircleTransformation()).into(fragmentView.findViewById<ImageView>(R.id.assigned_agent_image))
            else
                fragmentView.findViewById<ImageView>(R.id.assigned_agent_image).visibility = View.GONE

            //set the expandable text view
            agentBio = fragmentView.findViewById<View>(R.id.expandable_text) as TextView
            seeMoreButton = fragmentView.findViewById<View>(R.id.see_more) as TextView
            if (!Utils.isNullOrEmpty(agentInfo.biography)) {
                agentBio.text = agentInfo.biography
                // Line layout is known only after a layout pass, so a one-shot listener checks it
                // and removes itself right away to run just once.
                agentBio.getViewTreeObserver().addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        agentBio.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                        // The see-more button is shown only when the laid-out text differs from
                        // the biography, ignoring case; otherwise it keeps its layout visibility.
                        if(!agentBio.layout.text.toString().equals(agentInfo.biography, true)) {
                            seeMoreButton.visibility = View.VISIBLE
                        }
                    }
                })
            } else {
                seeMoreButton.visibility = View.GONE
                agentBio.visibility = View.GONE
            }
            // Collapsing always returns to 3 lines, whatever limit the layout first used.
            seeMoreButton.setOnClickListener{
                if(isExpanded) {
                    collapseTextView(agentBio, 3)
                } else {
                    expandTextView(agentBio)
                }
                isExpanded = !isExpanded
            }

            //set on click on are you working with agent name
            fragmentView.findViewById<View>(R.id.agent_question).setOnClickListener {
                openAgentFeedbackDialog()
            }

            //ask for feedback after 2 seconds
            if(agentInfo.isAgentFeedback != true) {
                Handler().postDelayed(
                    {
                        openAgentFeedbackDialog()
                    },
                    2000
                )
            }
        }
        // Called whether or not an agent is assigned.
        baseActivity.hideNavigation()

        return fragmentView
    }

    companion object {
        @JvmStatic
        fun newInstance(): AgentDetailsAssignedFragment {
            let {
                // Takes no arguments, because the fragment reads everything from the session.
                return AgentDetailsAssignedFragment()
            }
        }
    }

    private fun sendAgentFeedbackPositive() {
        // The user id is null when the session has no account user info. The request still goes
        // out with agent id, "POSITIVE" and summary "YES".
        taskServer.sendAssignedAgentFeedback(AgentFeedbackRequest(JalvivexSession.getInstance(baseActivity).accountUserInfo?.id, agentInfo.id,
                "POSITIVE", summary = "YES"))
        Handler().postDelayed(
            {
                // Any exception from showing the follow-up is caught and dropped, so the dialog is
                // simply skipped.
                try{
                    var agentFeedbackPositiveFragment = AgentFeedbackPositiveFragment()
                    agentFeedbackPositiveFragment.show(baseActivity.fm, agentFeedbackPositiveFragment.tag)
                } catch (e: Exception) {}
            },
            2000
        )
    }

    private fun sendAgentFeedbackNegative() {
        taskServer.sendAssignedAgentFeedback(AgentFeedbackRequest(JalvivexSession.getInstance(baseActivity).accountUserInfo?.id, agentInfo.id,
            "NEGATIVE", summary = "NO"))
        Handler().postDelayed(
            {
                var agentFeedbackNegativeFragment = AgentFeedbackNegativeFragment()
                // Unlike the positive path, this shows on parentFragmentManager and has no
                // try/catch.
                agentFeedbackNegativeFragment.show(parentFragmentManager, agentFeedbackNegativeFragment.tag)
            },
            2000
        )
    }

    private fun openAgentFeedbackDialog() {
        var dialog = AgentFeedbackDialogFragment()
        // A fresh fragment's tag is null until it is added, so the dialog is shown with a null
        // tag.
        dialog.show(parentFragmentManager, dialog.tag)
    }

    private fun showCallAgentConfirm() {
        // Confirm only: the positive button dismisses and then opens the phone app with the
        // agent's number, and the negative button just dismisses.
        var alertDialog = AlertDialog.Builder(context).setTitle("Call ${agentInfo.agentFirstName}")
            .setMessage("Would you like to call ${agentInfo.agentFirstName}?")
            .setPositiveButton("Call Now") { dialog, which ->
                dialog.dismiss()
                AppsUtil.openPhoneApp(agentInfo.phone!!, baseActivity)
            }
            .setNegativeButton("Maybe Later") { dialog, which ->
                dialog.dismiss()
            }
            .create()
        alertDialog.show()
    }

    fun expandTextView(textView: TextView) {
        // The start height is the current on-screen height, taken before maxLines is lifted.
        val initialHeight = textView.height
        textView.maxLines = Integer.MAX_VALUE
        // Measures at the current exact width with unlimited height, giving the height the full
        // text needs.
        textView.measure(
            View.MeasureSpec.makeMeasureSpec(
                textView.width,
                View.MeasureSpec.EXACTLY
            ), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val targetHeight = textView.measuredHeight
        val animation: Animation = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
                // Height grows linearly with interpolated time. For example, from 60 to 180 px at
                // time 0.5 it is 60 + 60 = 120. The last frame leaves a fixed pixel height in
                // layoutParams.
                textView.layoutParams.height = initialHeight + ((targetHeight - initialHeight) * interpolatedTime).toInt()
                textView.requestLayout()
            }
        }

        animation.setDuration(300)
        textView.startAnimation(animation)
        // The label changes immediately, not when the animation ends.
        seeMoreButton.text = "See Less"
    }

    fun collapseTextView(textView: TextView, numLines: Int) {
        val initialHeight = textView.height
        // maxLines is set before measuring, so measuredHeight is the height of numLines lines.
        textView.maxLines = numLines
        textView.measure(
            View.MeasureSpec.makeMeasureSpec(
                textView.width,
                View.MeasureSpec.EXACTLY
            ), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val targetHeight = textView.measuredHeight
        val animation: Animation = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
                // Shrinks linearly. For example, from 180 to 60 px at time 0.25 it is 180 − 30 =
                // 150.
                textView.layoutParams.height = initialHeight - ((initialHeight - targetHeight) * interpolatedTime).toInt()
                textView.requestLayout()
            }
        }

        animation.setDuration(300)
        textView.startAnimation(animation)
        seeMoreButton.text = "See More"
    }

    override fun onResume() {
        super.onResume()
        // Reports this screen under two string resources, one for each analytics name.
        sendScreenEventOnce(
            R.string.screen_my_agent_assigned_details,
            R.string.screen_firebase_my_agent_assigned_details
        )
    }

    override fun postException(id: Long?, e: BaseException?) {
        super.postException(id, e)
        // Logs under the tag "error" after the base class has handled the exception.
        Logs.E("error", e.toString(), e)
    }
}
