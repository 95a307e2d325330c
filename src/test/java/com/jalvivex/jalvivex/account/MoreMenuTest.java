/*
 * Logs in, switches the bottom navigation to the item with id mymovoto, and taps rows of its
 * expandable menu as a user would. tap clicks a group row, idles the main looper past the menu's
 * tap delay, and can then let the host run so the opened screen loads. Each test checks what the
 * screen shows and, through server, what the server stored, using the uid from JalvivexSession.
 * Rows are addressed by index, so reordering the menu changes what each test opens.
 */
package com.jalvivex.jalvivex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jalvivex.jalvivex.AppHost;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.activity.AccountActivity;
import com.jalvivex.jalvivex.common.JalvivexSession;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The More tab of a logged-in user: each menu item as a user taps it. */
@RunWith(RobolectricTestRunner.class)
public class MoreMenuTest {
    AppHost host;
    Activity main;

    @Before
    public void start() throws Exception {
        host = new AppHost();
        host.launchApp();
        main = host.logIn("demo@example.com", "demo1234");
        ((BottomNavigationView) main.findViewById(R.id.bttm_nav)).setSelectedItemId(R.id.mymovoto);
        host.runFor(1000);
    }

    @After
    public void stop() {
        host.stop();
    }

    /** Taps the menu row at index (the menu's order), waits for its 500 ms tap delay and the screen. */
    void tap(int row, long wait) throws Exception {
        ExpandableListView list = main.findViewById(R.id.menu_list_login_holder1);
        // getPackedPositionForGroup followed by getFlatListPosition turns a group index into the
        // flat list position that performItemClick expects. The two differ once a group above the
        // row is expanded.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(row)), row);
        // The main looper is idled for 600 ms, just past the 500 ms tap delay, so the delayed
        // action runs even when wait is 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // A wait of 0, as used for the share row, returns straight after the tap so the chooser
        // that was started can be read.
        if (wait > 0) host.runFor(wait);
    }

    String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Sends a plain GET to the base URL from the system property and decodes the body with the
     * platform default charset.
     */
    String server(String path) throws Exception {
        try (InputStream in = new URL(System.getProperty("will.android.library.baseUrl") + path).openStream()) {
            return new String(in.readAllBytes());
        }
    }

    @Test
    public void profileIsShownAndSavedThenLogOutReturnsToOnboarding() throws Exception {
        assertEquals("Hello, Dana Demo", text(R.id.hamburger_hello_label));
        tap(0, 2000);
        assertEquals("Dana Demo", text(R.id.tvUserName));
        assertTrue(text(R.id.tv_Since), text(R.id.tv_Since).matches("Jalvivex User Since :\\d\\d/\\d\\d/\\d{4}"));
        main.findViewById(R.id.btn_edit_profile).performClick();
        host.runFor(1000);
        ((EditText) main.findViewById(R.id.input_edit_1)).setText("Dana Q Demo");
        main.findViewById(R.id.btn_action).performClick();
        host.runFor(2000);
        String uid = JalvivexSession.getInstance(main).getUid();
        // The uid comes from the session, so the request reads the logged-in user's record. The
        // server is queried twice, once for the failure message and once for the check itself.
        assertTrue(server("api/v1/user/info?uid=" + uid), server("api/v1/user/info?uid=" + uid).contains("\"fullName\":\"Dana Q Demo\""));

        main.onBackPressed();
        host.runFor(500);
        main.findViewById(R.id.logout_button).performClick();
        host.runFor(1500);
        assertEquals(AccountActivity.class, host.current.getClass());
        assertTrue(host.current.findViewById(R.id.tv_have_account).isShown());
        // isLogin being false shows that logout cleared the session, not only that the screen
        // changed.
        assertFalse(JalvivexSession.getInstance(main).isLogin());
    }

    @Test
    public void settingsFeedbackPoliciesAndShare() throws Exception {
        tap(2, 2000);
        View app = main.findViewById(R.id.second_view_holder);
        assertEquals("App notifications", ((TextView) app.findViewById(R.id.setting_item_holder)).getText().toString());
        CompoundButton appSwitch = app.findViewById(R.id.setting_switch_holder);
        assertTrue(appSwitch.isChecked());
        // A single click turns app notifications off. The server should then report OFF as the
        // current value, next to the default of ON.
        appSwitch.performClick();
        host.runFor(1500);
        String uid = JalvivexSession.getInstance(main).getUid();
        String settings = server("api/v1/user/settings?uid=" + uid);
        assertTrue(settings, settings.contains("{\"code\":\"ENABLE_APP_NOTIFICATION\",\"availableValueCodes\":[\"ON\",\"OFF\"],\"defaultValueCodes\":[\"ON\"],\"multiSelect\":false,\"currentValueCodes\":[\"OFF\"]}"));
        main.onBackPressed();
        host.runFor(500);

        tap(4, 1000);
        assertTrue(main.findViewById(R.id.opt_general_feedback).isShown());
        main.onBackPressed();
        host.runFor(500);

        tap(5, 1000);
        assertEquals("https://www.homes-portal.example/about/privacy-policy/", shadowOf((WebView) main.findViewById(R.id.webView1)).getLastLoadedUrl());
        main.onBackPressed();
        host.runFor(500);

        // The share row starts a chooser that wraps a text/plain send intent, and the test reads
        // it from the application's started activities.
        tap(6, 0);
        Intent chooser = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
    }

    @Test
    public void aUserWithoutAnAgentConnectsToOneAndRatesThem() throws Exception {
        tap(3, 1000);
        main.findViewById(R.id.bt_connect_with_agent).performClick();
        host.runFor(1000);
        ((EditText) main.findViewById(R.id.hotleadunification_zipcode_input)).setText("98103");
        main.findViewById(R.id.hotlead_connect_now).performClick();
        host.runFor(2000);
        // The connect request must carry the entered zip code with a null address, since only the
        // zip was filled in.
        assertTrue(host.server.received.toString(), host.server.received.toString().contains("\"zipcode\":\"98103\",\"address\":null"));
        ((RadioButton) main.findViewById(R.id.radio2)).performClick();
        main.findViewById(R.id.btn_next).performClick();
        host.runFor(1000);
        assertEquals("List your home with expert guidance", text(R.id.expected_item_2));
        main.findViewById(R.id.bt_close).performClick();
        host.runFor(500);

        // The test leaves the tab and comes back to it before tapping the agent row again, and
        // then expects the newly connected agent's name to appear.
        BottomNavigationView tabs = main.findViewById(R.id.bttm_nav);
        tabs.setSelectedItemId(R.id.saved);
        tabs.setSelectedItemId(R.id.mymovoto);
        host.runFor(1500);
        tap(3, 2500);
        assertEquals("Riley Harbor", text(R.id.assigned_agent_name));
        // The rating buttons are in the latest dialog, and a thumbs up must reach the server as
        // POSITIVE.
        ShadowDialog.getLatestDialog().findViewById(R.id.agent_thumbs_up).performClick();
        host.runFor(1500);
        assertTrue(host.server.received.toString(), host.server.received.toString().contains("POSITIVE"));
    }
}
