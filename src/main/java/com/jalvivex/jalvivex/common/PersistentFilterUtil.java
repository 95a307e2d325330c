/*
 * Restyles a filter button view into one of several visual states by swapping its background
 * drawable, showing or hiding its reset-icon holder, and setting whether the title and the button
 * respond. The methods share no state, so whichever is called last sets the look. The view must
 * contain children with the reset-holder and title ids, or findViewById returns null and the call
 * throws a NullPointerException.
 */
package com.jalvivex.jalvivex.common;

import android.content.Context;
import android.view.View;

import com.jalvivex.jalvivex.R;

public class PersistentFilterUtil {

    public static void showCloseIconForCustomButton(View view, Context context) {
        // The dark gray background with a visible reset holder separates this state from the light
        // gray arrow states below.
        view.setBackground(context.getResources().getDrawable(R.drawable.bg_dark_gray_togglebutton));
        view.findViewById(R.id.img_filter_button_reset_holder).setVisibility(View.VISIBLE);
        view.findViewById(R.id.text_filter_button_title).setEnabled(true);
        view.setClickable(true);
    }

    /**
     * The body is the same as in hideResetImageButton and showUpArrowIconForCustomButton: light
     * gray background, reset holder gone, button active.
     */
    public static void showArrowIconForCustomButton(View view, Context context) {
        view.setBackground(context.getResources().getDrawable(R.drawable.bg_light_gray_togglebutton));
        view.findViewById(R.id.img_filter_button_reset_holder).setVisibility(View.GONE);
        view.findViewById(R.id.text_filter_button_title).setEnabled(true);
        view.setClickable(true);
    }

    public static void showResetImageButton(View view, Context context) {
        // This background differs from the dark gray of showCloseIconForCustomButton, but the
        // holder, title and clickability steps are the same.
        view.setBackground(context.getResources().getDrawable(R.drawable.bg_filter_selected));
        view.findViewById(R.id.img_filter_button_reset_holder).setVisibility(View.VISIBLE);
        view.findViewById(R.id.text_filter_button_title).setEnabled(true);
        view.setClickable(true);
    }

    public static void hideResetImageButton(View view, Context context) {
        view.setBackground(context.getResources().getDrawable(R.drawable.bg_light_gray_togglebutton));
        view.findViewById(R.id.img_filter_button_reset_holder).setVisibility(View.GONE);
        view.findViewById(R.id.text_filter_button_title).setEnabled(true);
        view.setClickable(true);
    }

    /**
     * This is the only state that disables the title and makes the view unclickable. Any other
     * method here sets both back to true, so calling one re-enables the button.
     */
    public static void showDisabledArrowIconForCustomButton(View view, Context context) {
        view.setBackground(context.getResources().getDrawable(R.drawable.bg_semi_light_gray_togglebutton));
        view.findViewById(R.id.img_filter_button_reset_holder).setVisibility(View.GONE);
        view.findViewById(R.id.text_filter_button_title).setEnabled(false);
        view.setClickable(false);
    }

    public static void showUpArrowIconForCustomButton(View view, Context context) {
        view.setBackground(context.getResources().getDrawable(R.drawable.bg_light_gray_togglebutton));
        view.findViewById(R.id.img_filter_button_reset_holder).setVisibility(View.GONE);
        view.findViewById(R.id.text_filter_button_title).setEnabled(true);
        view.setClickable(true);
    }
}
