/*
 * Runs the login under the large landscape configuration given by the Config qualifiers and checks
 * that the tablet screens are used. Login should land on LandMainActivity with its tablet bottom
 * navigation, and a favorite link should land on SchemeLandActivity. The host is stopped in a
 * finally block because this class has no setup or teardown methods.
 */
package com.jalvivex.jalvivex.account;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jalvivex.jalvivex.AppHost;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.activity.LandMainActivity;
import com.jalvivex.jalvivex.activity.SchemeLandActivity;
import com.jalvivex.jalvivex.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** On a tablet the app picks its tablet main screen and routes the favorites link to the tablet screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class TabletStartTest {
    @Test
    public void aTabletUserReachesTheTabletTabsAndTheFavoritesLink() throws Exception {
        AppHost host = new AppHost();
        try {
            host.launchApp();
            Activity main = host.logIn("demo@example.com", "demo1234");
            // The same login as on a phone must end on LandMainActivity under these qualifiers.
            assertEquals(AppHost.screen(main), LandMainActivity.class, main.getClass());
            ((BottomNavigationView) main.findViewById(R.id.bttm_nav_tablet)).setSelectedItemId(R.id.mymovoto);
            host.runFor(1500);
            assertEquals("Hello, Dana Demo", ((TextView) main.findViewById(R.id.hamburger_hello_label)).getText().toString());

            // The link uses the jalvivex scheme and explicitly targets SplashActivity. The host
            // then gets 4000 ms to reach the landing screen, whose title is checked below.
            host.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("jalvivex://favorite")).setClass(host.app, SplashActivity.class));
            Activity favorites = host.runFor(4000);
            assertEquals(SchemeLandActivity.class, favorites.getClass());
            assertEquals("Favorite Homes", ((TextView) favorites.findViewById(R.id.title)).getText().toString());
        } finally {
            host.stop();
        }
    }
}
