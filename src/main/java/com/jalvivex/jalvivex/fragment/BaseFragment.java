/*
 * Keeps a child fragment visible while its parent leaves. When the parent is being removed, the
 * child's exit uses a no-op alpha animation that lasts as long as the parent's pending animation.
 */
package com.jalvivex.jalvivex.fragment;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Field;

import will.android.library.Logs;

public class BaseFragment extends Fragment {

    /**
     * Reads the support Fragment's private mNextAnim field by reflection. A value of 0, a failed
     * load or any exception gives defValue; otherwise it returns the loaded animation's duration.
     */
    private static long getNextAnimationDuration(Fragment fragment, long defValue) {
        try {
            Field mNextAnim = Fragment.class.getDeclaredField("mNextAnim");
            mNextAnim.setAccessible(true);
            int nextAnim = mNextAnim.getInt(fragment);
            if (nextAnim == 0)
                return defValue;

            final Animation anim = AnimationUtils.loadAnimation(fragment.getActivity(), nextAnim);
            return (anim != null) ? anim.getDuration() : defValue;
        } catch (Exception ex) {
            Logs.W("", "Unable to load next animation from parent.",ex);
            return defValue;
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Fragment parentFragment = getParentFragment();

        // Apply the workaround only if this is a child fragment, and the parent
        // is being removed.
        if (!enter && !isHidden() && parentFragment != null && parentFragment.isRemoving()) {
            // A no-op animation that lasts as long as the parent's exit animation
            Animation doNothingAnim = new AlphaAnimation(1, 1);
            // Falls back to 500 ms when the parent's duration cannot be found.
            doNothingAnim.setDuration(getNextAnimationDuration(parentFragment, 500));
            return doNothingAnim;
        } else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }
}
