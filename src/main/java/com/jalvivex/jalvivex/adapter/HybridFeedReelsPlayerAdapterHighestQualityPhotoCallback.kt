package com.jalvivex.jalvivex.adapter

import android.os.Handler

import com.jalvivex.jalvivex.models.SimpleHome
import com.squareup.picasso.Callback

import will.android.library.Logs

/**
 * Hero image load callback; a failed high-quality load falls back to the lowest-quality photo.
 */
class HybridFeedReelsPlayerAdapterHighestQualityPhotoCallback(private val holder: HybridFeedReelsPlayerAdapter.ViewHolderReelsPlayer, private val adapter: HybridFeedReelsPlayerAdapter, private val home: SimpleHome) : Callback {
    override fun onSuccess() {
        // Pause the animation if this holder is no longer the one being viewed
        Handler().postDelayed({
            if (holder.layoutPosition != adapter.currentViewingPosition) {
                Logs.D("PCCC", "pausing... " + holder.layoutPosition.toString())
                holder.heroImage.pause()
            }
        }, 50)
    }

    override fun onError(e: Exception?) {
        // Retries the same home at the lowest quality and leaves the pause decision to that
        // callback.
        adapter.fillLowestQualityPhoto(home, holder)
    }
}
