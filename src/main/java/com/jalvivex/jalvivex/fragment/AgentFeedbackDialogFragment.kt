/*
 * Shows a bottom sheet asking whether the user wants to keep working with the assigned agent,
 * filled in from the session's assigned agent info. A thumbs-up or thumbs-down tap only records a
 * flag and dismisses the sheet. The choice is reported later, in onDestroy, as a fragment result
 * with an empty bundle, so listeners hear the answer only once the fragment is destroyed. Closing
 * with the dismiss button sets neither flag, so no result is sent.
 */
package com.jalvivex.jalvivex.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.common.JalvivexSession
import com.squareup.picasso.Picasso
import jp.wasabeef.picasso.transformations.CropCircleTransformation
import will.android.library.Utils

/**
 * A fragment representing the agent feedback dialog.
 */
class AgentFeedbackDialogFragment : BottomSheetDialogFragment() {
    private lateinit var btnDismiss: ImageView
    /**
     * These flags are set only by the thumb taps and read in onDestroy. If both were set, thumbs
     * up would win because it is checked first.
     */
    private var clickedThumbsUp: Boolean = false
    private var clickedThumbsDown: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is created, which is why it is called in onCreate
        // and not in onCreateView.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.layout_agent_feedback_dialog, container, false)

        btnDismiss = view.findViewById(R.id.btn_dismiss)
        btnDismiss.setOnClickListener { this@AgentFeedbackDialogFragment.dismiss() }
        val agentInfo = JalvivexSession.getInstance(activity).assignedAgentInfo

        // The avatar URL goes through convertUrlScheme before Picasso loads it and crops it to a
        // circle. Without an avatar, the whole image container is hidden.
        if (!Utils.isNullOrEmpty(agentInfo.agentProfilePhotoAvatar)) {
            Picasso.get()
                .load(com.jalvivex.jalvivex.common.Utils.convertUrlScheme(agentInfo.agentProfilePhotoAvatar))
                .transform(CropCircleTransformation())
                .into(view.findViewById<View>(R.id.assigned_agent_image) as ImageView)
        } else {
            view.findViewById<LinearLayout>(R.id.assigned_agent_image_container).visibility = View.GONE
        }

        // With no display name, the label keeps its text from the layout, and the same image
        // container is hidden even if an avatar exists.
        if (!Utils.isNullOrEmpty(agentInfo.displayName)) {
            val label = "Would you like to keep working with " + com.jalvivex.jalvivex.common.Utils.formatName(agentInfo.displayName) + "?"
            val tvLabel = view.findViewById<TextView>(R.id.agent_label)
            tvLabel.text = label
        } else {
            view.findViewById<LinearLayout>(R.id.assigned_agent_image_container).visibility = View.GONE
        }

        view.findViewById<LinearLayout>(R.id.agent_thumbs_up).setOnClickListener {
            clickedThumbsUp = true
            this@AgentFeedbackDialogFragment.dismiss()
        }

        view.findViewById<LinearLayout>(R.id.agent_thumbs_down).setOnClickListener {
            clickedThumbsDown = true
            this@AgentFeedbackDialogFragment.dismiss()
        }

        // Clearing the window background leaves only the inflated layout visible.
        if (dialog != null && dialog?.window != null) {
            dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        }

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        if (clickedThumbsUp) {
            // The result keys are the contract with whoever listens for this fragment's result.
            // The empty bundle means the key alone carries the answer.
            setFragmentResult("sendAgentFeedbackPositive", bundleOf())
        } else if (clickedThumbsDown) {
            setFragmentResult("sendAgentFeedbackNegative", bundleOf())
        }
    }
}
