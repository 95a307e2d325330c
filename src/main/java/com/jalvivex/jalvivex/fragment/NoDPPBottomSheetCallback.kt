package com.jalvivex.jalvivex.fragment

import android.view.View

import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Ties the sheet's drag state to the fragment's lifetime.
 */
class NoDPPBottomSheetCallback(private val fragment: NoDPPLeadFormDialogFragment) :
    BottomSheetBehavior.BottomSheetCallback() {
    // Dismiss the dialog once the sheet is dragged down to its collapsed state
    override fun onStateChanged(bottomSheet: View, newState: Int) {
        // With peekHeight 0, collapsed means the sheet was dragged fully down, so the dialog is
        // dismissed rather than left invisible.
        if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
            fragment.dismiss()
        }
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {}
}
