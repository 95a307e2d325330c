package com.jalvivex.jalvivex.fragment;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.SupportMapFragment;

import java.lang.reflect.Field;

import will.android.library.Logs;

/**
 * Map fragment that, when nested, keeps itself on screen while its parent fragment plays its exit
 * animation.
 */
public class BaseMapFragment extends SupportMapFragment {
    /**
     * Returns the duration of the animation the given fragment will play next, or defValue when it
     * has none or it cannot be read.
     */
    public static long getNextAnimationDuration(Fragment fragment, long defValue) {
        try {
            // Read the parent's pending animation resource id via reflection
            Field animationInfoField = Fragment.class.getDeclaredField("mNextAnim");
            animationInfoField.setAccessible(true);
            int value = animationInfoField.getInt(fragment);
            // Zero means no animation resource is pending.
            if (value == 0) {
                return defValue;
            }
            // Now get the actual animation
            Context context = fragment.getActivity();
            Animation animation = AnimationUtils.loadAnimation(context, value);
            return animation != null ? animation.getDuration() : defValue;
        } catch (Exception e) {
            Logs.W("", "Unable to load next animation from parent.", e);
            return defValue;
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Fragment parent = getParentFragment();

        // Apply the workaround only if this is a child fragment, and the parent
        // is being removed.
        if (!enter && !isHidden() && parent != null) {
            // Mimic a delay for "nested" fragments
            Animation a = new AlphaAnimation(1.f, 1.f);
            a.setDuration(getNextAnimationDuration(parent, 300));
            return a;
        }

        return super.onCreateAnimation(transit, enter, nextAnim);
    }
}
