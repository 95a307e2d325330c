package com.jalvivex.jalvivex.adapter

import com.squareup.picasso.Callback

/**
 * The fallback image is only a still, so it is paused as soon as it loads; a failed fallback is
 * ignored.
 */
class HybridFeedReelsPlayerAdapterLowestQualityPhotoCallback(private val holder: HybridFeedReelsPlayerAdapter.ViewHolderReelsPlayer) : Callback {
    override fun onSuccess() {
        holder.heroImage.pause()
    }

    override fun onError(e: Exception?) {
    }
}
