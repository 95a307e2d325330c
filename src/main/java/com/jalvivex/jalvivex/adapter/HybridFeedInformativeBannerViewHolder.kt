/*
 * Auto-dismisses the hybrid feed's informative banner. Five seconds after fill, the session
 * records the banner as hidden, and the container then collapses to zero height while fading out.
 * If the container hasn't been laid out yet, the countdown waits for its first layout so that
 * measuredHeight holds a real value rather than 0.
 */
package com.jalvivex.jalvivex.adapter

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Handler
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.activity.BaseActivity
import com.jalvivex.jalvivex.common.JalvivexSession

class HybridFeedInformativeBannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val fullContainer: LinearLayout = itemView.findViewById(R.id.full_container)

    fun fill(activity: BaseActivity) {
        if (!fullContainer.isLaidOut || fullContainer.isLayoutRequested) {
            fullContainer.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    // The listener is removed first so the timer is scheduled once, not on every
                    // later layout pass.
                    view.removeOnLayoutChangeListener(this)

                    // Handler() binds to the calling thread's looper, here the main thread that
                    // runs layout.
                    Handler().postDelayed(Runnable {
                        JalvivexSession.getInstance(activity).setIsHybridFeedInformativeBannerHided()
                        slideView(fullContainer, fullContainer.measuredHeight, 0)
                    }, 5000)
                }
            })
        } else {
            Handler().postDelayed(Runnable {
                JalvivexSession.getInstance(activity).setIsHybridFeedInformativeBannerHided()
                slideView(fullContainer, fullContainer.measuredHeight, 0)
            }, 5000)
        }
    }

    /**
     * Plays a fade from 0.7 to 0 alongside the height change over one second. Each frame writes
     * the new height into the layout params and requests layout, so the list reflows.
     */
    fun slideView(view: View, fromValue: Int, toValue: Int) {
        val alphaAnimation: ObjectAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.7f, 0f)

        val slideAnimation: ValueAnimator = ValueAnimator.ofInt(fromValue, toValue)
        slideAnimation.addUpdateListener { animator ->
            val height: Int = animator.animatedValue as Int

            view.layoutParams.height = height
            view.requestLayout()
        }

        val animationSet: AnimatorSet = AnimatorSet()
        animationSet.duration = 1000
        animationSet.playTogether(alphaAnimation, slideAnimation)
        animationSet.start()
    }
}
