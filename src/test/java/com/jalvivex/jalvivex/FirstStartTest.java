/*
 * Drives a fresh app launch through AppHost and checks where an email and password login ends up.
 * Each test gets its own host: start launches the app and requires the first screen to be
 * AccountActivity, so both tests begin from the same place, and stop shuts the host down
 * afterwards. One test expects MainActivity with at least five bottom navigation items, where the
 * selected tab's fragment is visible. The other expects the login screen to stay open and an error
 * dialog to show.
 */
package com.jalvivex.jalvivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jalvivex.jalvivex.activity.AccountActivity;
import com.jalvivex.jalvivex.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A new user's way in: launcher, onboarding, "Sign In", the login form, the main screen. */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {
    AppHost host;

    @Before
    public void start() throws Exception {
        host = new AppHost();
        host.launchApp();
        // Because this assertion runs in setup, a different launcher screen fails every test in
        // the class, not just one.
        assertEquals(AccountActivity.class, host.current.getClass());
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void aUserOfTheServerLogsInAndReachesTheMainTabs() throws Exception {
        Activity main = host.logIn("demo@example.com", "demo1234");
        // AppHost.screen(main) only supplies the failure message, which describes the screen
        // actually reached.
        assertEquals(AppHost.screen(main), MainActivity.class, main.getClass());
        BottomNavigationView tabs = main.findViewById(R.id.bttm_nav);
        assertNotNull(tabs);
        assertTrue(tabs.getMenu().size() >= 5);
        // The selected item's resource entry name is used as the fragment tag. This relies on
        // MainActivity tagging each tab fragment with its menu item's name. If no fragment has
        // that tag, findFragmentByTag returns null and the next line fails with a
        // NullPointerException instead of an assertion message.
        String startTab = main.getResources().getResourceEntryName(tabs.getSelectedItemId());
        assertTrue(startTab, ((MainActivity) main).getSupportFragmentManager().findFragmentByTag(startTab).isVisible());
    }

    @Test
    public void aWrongPasswordShowsTheErrorAndStaysOnTheLoginScreen() throws Exception {
        Activity after = host.logIn("demo@example.com", "wrong-password");
        assertEquals(AccountActivity.class, after.getClass());
        assertTrue(after.findViewById(R.id.logreg_login_passwordinput_handset).isShown());
        // getLatestDialog returns the last dialog Robolectric recorded, and the cast assumes it is
        // a framework AlertDialog.
        AlertDialog error = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals("The email or password is incorrect.",
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
    }
}
