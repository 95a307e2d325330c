/*
 * Shows a fixed bottom sheet from layout_agent_feedback_positive with a close button. The sheet
 * also closes itself three seconds after it resumes. Each onResume posts a new delayed dismiss on
 * a Handler bound to the calling thread's looper, so a sheet resumed twice schedules two dismiss
 * calls.
 */
package com.jalvivex.jalvivex.fragment

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jalvivex.jalvivex.R

/**
 * A fragment representing the agent feedback dialog.
 */
class AgentFeedbackPositiveFragment : BottomSheetDialogFragment() {
    private lateinit var btnDismiss: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate because it must be in place before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.layout_agent_feedback_positive, container, false)

        btnDismiss = view.findViewById(R.id.btn_dismiss)
        btnDismiss.setOnClickListener { this@AgentFeedbackPositiveFragment.dismiss() }

        if (dialog != null && dialog?.window != null) {
            dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        }

        return view
    }

    override fun onResume() {
        super.onResume()
        // Auto dismiss the dialog after a delay
        Handler().postDelayed({
            this@AgentFeedbackPositiveFragment.dismiss()
        }, 3000L)
    }
}
