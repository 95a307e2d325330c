/*
 * Static helpers for tablet screens: adding a logo menu item, showing a count badge, filling the
 * custom action-bar title with a property's price and address, and setting a save-home button from
 * the property's favourite flag.
 */
package com.jalvivex.jalvivex.fragment.TabletLayout;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.MenuItemCompat;

import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.activity.BaseActivity;
import com.jalvivex.jalvivex.models.DppObject;

public class FragmentHelper {

    /**
     * Adds a logo item in menu group 256 at the given order, always shown in the bar, with its own
     * layout as the action view.
     */
    public static void AddLogoIcon(Menu menu, int order)
    {
        MenuItem item = menu.add(256, 0x00001110, order, R.string.logo);
        MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        MenuItemCompat.setActionView(item, R.layout.layout_logo);
    }

    /**
     * Hides the badge when count is zero or negative, and otherwise shows the number. A null view,
     * or a view with no badge, is ignored.
     */
    public static void setBadge(View actionItemView, int count) {
        if (actionItemView != null) {
            TextView tv = (TextView) actionItemView.findViewById(R.id.menu_badge);
            if (tv != null) {
                if (count <= 0) {
                    tv.setVisibility(View.GONE);
                } else {
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(String.valueOf(count));
                }
            }
        }
    }

    /**
     * A null property leaves the action bar as it is; otherwise the activity must have a support
     * action bar. Its content is replaced by the tablet title layout, and the third line is a
     * leading space followed by "city, state zip".
     */
    static public void UpdateDppTitle(BaseActivity baseActivity, DppObject dpp){
        if(dpp==null){
            return;
        }
        ActionBar actionBar = baseActivity.getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.layout_dpp_tablettitle);
        TextView priceText = (TextView)actionBar.getCustomView().findViewById(R.id.price_holder);
        TextView addressText = (TextView)actionBar.getCustomView().findViewById(R.id.address_holder);
        TextView cityandzipText = (TextView)actionBar.getCustomView().findViewById(R.id.city_state_zipcode_holder);
        priceText.setText(dpp.getPrice());
        addressText.setText(dpp.getAddress());
        cityandzipText.setText(" "+String.format("%s, %s %s", dpp.getCity(), dpp.getState(), dpp.getZipCode()));
    }

    /**
     * A null button is ignored and a null property disables the button. Otherwise the button is
     * enabled and offers to remove a favourited home or save one that is not favourited.
     */
    static public void UpdateSaveOrRemoveFavorite(TextView saveHomeBtn, DppObject dppObject){
        if(saveHomeBtn!=null){
            if(dppObject==null){
                saveHomeBtn.setEnabled(false);
            }else{
                saveHomeBtn.setEnabled(true);
                if(dppObject.isFavorite()) {
                    saveHomeBtn.setText(R.string.remove_home);
                }else{
                    saveHomeBtn.setText(R.string.save_home);
                }
            }
        }
    }
}
