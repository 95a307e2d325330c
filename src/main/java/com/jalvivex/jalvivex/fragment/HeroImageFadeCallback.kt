/*
 * Picasso load callback that fades the fragment's hero image in on success and ignores errors.
 */
package com.jalvivex.jalvivex.fragment

import com.squareup.picasso.Callback

class HeroImageFadeCallback(private val fragment: HybridFeedStoryPlayerFragment) : Callback {

    override fun onSuccess() {
        // Starting from half opacity keeps the image partly visible before the 500 ms fade.
        fragment.heroImage.setAlpha(0.5f)
        fragment.heroImage.animate().setDuration(500).alpha(1f).start()
    }

    override fun onError(e: Exception) {
        // Do nothing
    }
}
