package com.jalvivex.jalvivex.adapter

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

import com.squareup.picasso.Callback

/**
 * toSecondary names the image that fades in; each step flips it so the two images take turns.
 */
class HybridFeedReelsPlayerAdapterSwitchImageCallback(private val toSecondary: Boolean, private val holder: HybridFeedReelsPlayerAdapter.ViewHolderReelsPlayer, private val adapter: HybridFeedReelsPlayerAdapter, private val photo: String, private val photos: Array<String>) : Callback {
    override fun onSuccess() {
        val img = if (toSecondary) holder.secondaryImage else holder.heroImage
        val othImg = if (toSecondary) holder.heroImage else holder.secondaryImage
        val fadeIn = ObjectAnimator.ofFloat(img, View.ALPHA, 0f, 1f)
        val fadeOut = ObjectAnimator.ofFloat(othImg, View.ALPHA, 1f, 0f)

        val mAnimationSet = AnimatorSet()

        // Both fades last one second and run together, so the images cross-fade.
        mAnimationSet.duration = 1000
        mAnimationSet.playTogether(fadeIn, fadeOut)

        mAnimationSet.start()
        adapter.fillBackgroundPhoto(photo, holder)

        // Drops any pending step so only one slideshow timer runs per adapter.
        adapter.slideShowHandler.removeCallbacksAndMessages(null)
        // Advance to the next photo, or show the bumper ending after the last one
        adapter.slideShowHandler.postDelayed({
                if (photo != photos.last()) {
                    // Not the last photo here, so this always picks the next index; a repeated URL
                    // would make indexOf go back to its first match.
                    adapter.switchImage(holder, if (photo == photos.last()) photos[0] else photos[photos.indexOf(photo)+1], photos, !toSecondary)
                } else {
                    if (toSecondary) holder.secondaryImage.pause() else holder.heroImage.pause()

                    holder.bumperEnding.visibility = View.VISIBLE
                    holder.videoControlsButtons.visibility = View.GONE
                    holder.reelsDetailsContainer.alpha = 0f
                    holder.reelsButtonsContainer.alpha = 0f
                    // Saves the last direction and the photo list so a rewatch can start the
                    // slideshow again.
                    adapter.rewatchData["toSecondary"] = toSecondary
                    adapter.rewatchData["photos"] = photos
                }
        }, 3000)
    }

    override fun onError(e: Exception?) {
    }
}
