/*
 * Shows a bottom sheet dialog with the assigned agent's profile photo and a dismiss button.
 * onCreate sets the custom bottom-sheet theme, then onCreateView inflates the layout and wires the
 * dismiss button. It then loads the photo URL stored in the session's assignedAgentInfo into a
 * circular image with Picasso.
 */
package com.jalvivex.jalvivex.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.common.JalvivexSession
import com.jalvivex.jalvivex.common.Utils
import com.squareup.picasso.Picasso

import jp.wasabeef.picasso.transformations.CropCircleTransformation

class JalvivexAgentInfoDialogFragment : BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run here, before the dialog is built, or the custom theme is not applied.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.layout_jalvivex_agent_info_dialog, container, false)

        setupDismissButton(view)
        loadAgentProfilePhoto(view)

        // The dialog may not exist yet at this point, so the safe call skips the transparent
        // background instead of crashing.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

        return view
    }

    fun setupDismissButton(view: View) {
        view.findViewById<ImageView>(R.id.btn_dismiss).setOnClickListener {
            dismiss()
        }
    }
    fun loadAgentProfilePhoto(view: View) {
        // requireActivity throws if the fragment is not attached to an activity.
        val agentInfo = JalvivexSession.getInstance(requireActivity()).assignedAgentInfo
        val photoUrl = agentInfo?.agentProfilePhotoAvatar

        // With no agent info or an empty URL, the image view keeps its layout's default content.
        if (!photoUrl.isNullOrEmpty()) {
            val assignedAgent = view.findViewById<ImageView>(R.id.assigned_agent)

            Picasso.get()
                    .load(Utils.convertUrlScheme(photoUrl))
                    .transform(CropCircleTransformation())
                    .into(assignedAgent)
        }
    }
}
