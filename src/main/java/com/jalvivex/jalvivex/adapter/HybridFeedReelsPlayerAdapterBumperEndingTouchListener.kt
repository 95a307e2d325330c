package com.jalvivex.jalvivex.adapter

import android.view.MotionEvent
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class HybridFeedReelsPlayerAdapterBumperEndingTouchListener(private val holder: RecyclerView.ViewHolder) : View.OnTouchListener {
    // Consumes touches while the bumper ending is shown
    override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
        // Any holder passed in must be a ViewHolderReelsPlayer, or this cast throws.
        if ((holder as HybridFeedReelsPlayerAdapter.ViewHolderReelsPlayer).bumperEnding.visibility == View.VISIBLE) {
            // Returning true swallows the touch so gestures meant for playback do not reach the
            // view under the ending.
            return true
        }
        return false
    }
}
