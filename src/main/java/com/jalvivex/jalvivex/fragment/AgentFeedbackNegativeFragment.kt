/*
 * Shows a fixed bottom sheet from layout_agent_feedback_negative, styled like the other feedback
 * sheets. Its only behavior is the close button, which dismisses it.
 */
package com.jalvivex.jalvivex.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jalvivex.jalvivex.R

/**
 * A fragment representing the agent feedback dialog.
 */
class AgentFeedbackNegativeFragment : BottomSheetDialogFragment() {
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
        val view = inflater.inflate(R.layout.layout_agent_feedback_negative, container, false)

        btnDismiss = view.findViewById(R.id.btn_dismiss)
        btnDismiss.setOnClickListener { this@AgentFeedbackNegativeFragment.dismiss() }

        // Clearing the window background leaves the layout's own shape as the only visible
        // surface.
        if (dialog != null && dialog?.window != null) {
            dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        }

        return view
    }

}
