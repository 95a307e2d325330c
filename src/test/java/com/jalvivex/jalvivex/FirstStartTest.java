package com.jalvivex.jalvivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jalvivex.jalvivex.activity.AccountActivity;
import com.jalvivex.jalvivex.activity.MainActivity;
import com.jalvivex.jalvivex.activity.SplashActivity;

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
        host.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(host.app, SplashActivity.class.getName()));
        host.runFor(3000);
    }

    @After
    public void stop() {
        host.stop();
    }

    Activity logIn(String email, String password) throws Exception {
        Activity onboarding = host.current;
        assertEquals(AccountActivity.class, onboarding.getClass());
        onboarding.findViewById(R.id.tv_have_account).performClick();
        host.runFor(500);
        Activity login = host.current;
        ((EditText) login.findViewById(R.id.logreg_login_emailinput_handset)).setText(email);
        login.findViewById(R.id.logreg_login_btlogin_handset).performClick();
        host.runFor(2000);
        ((EditText) login.findViewById(R.id.logreg_login_passwordinput_handset)).setText(password);
        login.findViewById(R.id.logreg_login_btlogin_handset).performClick();
        return host.runFor(4000);
    }

    @Test
    public void aUserOfTheServerLogsInAndReachesTheMainTabs() throws Exception {
        Activity main = logIn("demo@example.com", "demo1234");
        assertEquals(AppHost.screen(main), MainActivity.class, main.getClass());
        BottomNavigationView tabs = main.findViewById(R.id.bttm_nav);
        assertNotNull(tabs);
        assertTrue(tabs.getMenu().size() >= 5);
        String startTab = main.getResources().getResourceEntryName(tabs.getSelectedItemId());
        assertTrue(startTab, ((MainActivity) main).getSupportFragmentManager().findFragmentByTag(startTab).isVisible());
    }

    @Test
    public void aWrongPasswordShowsTheErrorAndStaysOnTheLoginScreen() throws Exception {
        Activity after = logIn("demo@example.com", "wrong-password");
        assertEquals(AccountActivity.class, after.getClass());
        assertTrue(after.findViewById(R.id.logreg_login_passwordinput_handset).isShown());
        AlertDialog error = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals("The email or password is incorrect.",
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
    }
}
