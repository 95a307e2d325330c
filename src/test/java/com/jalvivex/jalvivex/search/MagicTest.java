/*
 * Runs Jalvivex Magic with a fixed location, using the PlayServicesShadows classes for Play
 * Services availability and the fused location provider. Before launch it sets the fix they
 * report, enables GPS and grants both location permissions. It then logs in, taps the Magic button
 * on the search map, finds the MagicFragment among the activity's fragments and checks its
 * listings and notice. The host is stopped in finally, so a failed assert still shuts it down.
 */
package com.jalvivex.jalvivex.search;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jalvivex.jalvivex.AppHost;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.fragment.PhoneLayout.MagicFragment;
import com.jalvivex.jalvivex.models.SimpleHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** "Jalvivex Magic" from the map of the Search tab, on a device with location on, standing in Fremont. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayServicesShadows.Availability.class, PlayServicesShadows.FusedLocation.class})
public class MagicTest {

    @Test
    public void magicFindsTheOpenHousesAroundTheUser() throws Exception {
        AppHost host = new AppHost();
        try {
            // The fix is a static field set before launch, so it is in place when the app asks for
            // a location.
            PlayServicesShadows.fix = new Location(LocationManager.GPS_PROVIDER);
            PlayServicesShadows.fix.setLatitude(47.6512);
            PlayServicesShadows.fix.setLongitude(-122.3441);
            // The provider and the permissions are set before launch so that the app's location
            // checks pass when it starts.
            shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            host.launchApp();
            Activity main = host.logIn("demo@example.com", "demo1234");
            ((BottomNavigationView) main.findViewById(R.id.bttm_nav)).setSelectedItemId(R.id.home);
            host.runFor(3000);
            main.findViewById(R.id.map_jalvivex_magic_holder).performClick();
            host.runFor(6000);
            MagicFragment magic = null;
            // Keeps the last MagicFragment found. If none was added, magic stays null, and the
            // assert below fails.
            for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
                if (f instanceof MagicFragment) magic = (MagicFragment) f;
            }
            assertTrue(magic != null && magic.isVisible());
            assertTrue(String.valueOf(magic.listings), magic.listings != null && !magic.listings.isEmpty());
            // No open house is on right now, so the app widens the search from 2.5 to 5 miles.
            assertTrue(((TextView) main.findViewById(R.id.magic_notice_holder)).getText().toString().contains("5 miles"));
            // String.matches needs the whole id to match, so each listing must be exactly one of
            // the three ids.
            for (SimpleHome h : magic.listings) assertTrue(h.getPropertyId(), h.getPropertyId().matches("1001|1003|1006"));
        } finally {
            host.stop();
        }
    }
}
