/*
 * Drives the homeowner flow end to end through AppHost. One test claims a home from the empty feed
 * through the address suggestions and the mortgage form, then checks My Home and the feed. The
 * other seeds two claims, switches between them, visits the value and maintenance screens,
 * completes a task and unclaims a home. homeowner posts an envelope of path, method and params to
 * the server's homeowner proxy, so the tests can seed and read claims without the UI. until,
 * expect and click each poll the app in 200 steps up to 100 times, and start clears the session
 * before each test.
 */
package com.jalvivex.jalvivex.myhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jalvivex.jalvivex.AppHost;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.activity.MainActivity;
import com.jalvivex.jalvivex.common.JalvivexSession;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import will.android.library.common.OkHttpUrlConnection;

/** The homeowner's jobs: claim a home from the feed, the My Home dashboard, its screens, switch homes, unclaim. */
@RunWith(RobolectricTestRunner.class)
public class MyHomeTest {
    /**
     * Claims 3412 Evanston Ave N for the demo email through native/v1/subscribe. The second test
     * reuses this envelope with the street swapped to claim another home.
     */
    static final String CLAIM = "{\"path\":\"native/v1/subscribe\",\"method\":\"POST\",\"bodyParams\":{\"email\":\"demo@example.com\","
            + "\"street_address\":\"3412 Evanston Ave N\",\"city\":\"Seattle\",\"state\":\"WA\",\"zip_code\":\"98103\",\"apt_or_unit\":\"\"}}";
    /**
     * Lists the demo email's claimed homes, and the tests search the raw JSON text for street
     * names and flags.
     */
    static final String CLAIMS = "{\"path\":\"native/v1/properties/search\",\"method\":\"GET\",\"queryParams\":{\"email\":\"demo@example.com\"}}";
    AppHost host;
    Activity main;
    BottomNavigationView tabs;

    @Before
    public void start() throws Exception {
        host = new AppHost();
        // a session left over from an earlier test in this JVM would hold that test's claimed homes
        JalvivexSession.instance = null;
    }

    @After
    public void stop() throws Exception {
        host.runFor(1000);
        host.stop();
    }

    /**
     * Needs the host from start; it sets main and tabs, which the tests use for the rest of the
     * run.
     */
    void logIn() throws Exception {
        host.launchApp();
        main = host.logIn("demo@example.com", "demo1234");
        tabs = main.findViewById(R.id.bttm_nav);
    }

    /** The stand-in's homeowner envelope, as the app's proxy call posts it. */
    String homeowner(String envelope) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty(OkHttpUrlConnection.BASE_URL_PROPERTY)
                + "api/v1/homeowner/proxy").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(envelope.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Reads from host.current, so it follows whichever activity is on top, and the id must name a
     * TextView there.
     */
    String text(int id) {
        return ((TextView) host.current.findViewById(id)).getText().toString();
    }

    /** Lets the app run until the view is shown (at most 20 s: the machine may be busy). */
    View until(int id) throws Exception {
        for (int i = 0; i < 100; i++) {
            View v = host.runFor(200).findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        throw new AssertionError(AppHost.screen(host.current));
    }

    /**
     * Keeps running the app while the text differs, so a slow load fails only after 100 rounds,
     * and the assert then shows the last text seen.
     */
    void expect(int id, String want) throws Exception {
        for (int i = 0; i < 100 && !want.equals(text(id)); i++) host.runFor(200);
        assertEquals(want, text(id));
    }

    /**
     * Waits for id to be shown, clicks it, then waits for next. Passing the same id twice only
     * checks that the view is still shown after the click.
     */
    void click(int id, int next) throws Exception {
        until(id).performClick();
        until(next);
    }

    @Test
    public void aHomeClaimedFromTheEmptyFeedWithItsPublicMortgageFillsMyHomeAndTheFeed() throws Exception {
        logIn();
        tabs.setSelectedItemId(R.id.nav_feed);
        click(R.id.go_to_claim_home_button, R.id.et_address);
        ((EditText) main.findViewById(R.id.et_address)).setText("3412 Evanston");
        ListView suggestions = main.findViewById(R.id.lv_address_suggestions);
        // Suggestions for the partial street load asynchronously, so the loop waits until the list
        // fills.
        for (int i = 0; i < 100 && suggestions.getCount() == 0; i++) host.runFor(200);
        assertEquals(1, suggestions.getCount());
        // performItemClick needs the row view, and row 0 is the single suggestion asserted above.
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
        until(R.id.button_next);
        assertEquals("Skip", text(R.id.button_next));
        // the public record of the home fills the mortgage form; saving links it
        click(R.id.button_next, R.id.btn_save);
        expect(R.id.input_edit_loan_amount, "$520,000");
        assertEquals("06/14/2019", text(R.id.input_edit_origination_date));
        click(R.id.btn_save, R.id.tv_no_im_not_selling);
        // Reads the claims back through the proxy to confirm that the saved home is marked as
        // mortgage-linked, apart from what the UI shows.
        String claims = homeowner(CLAIMS);
        assertTrue(claims, claims.contains("\"street_address\":\"3412 Evanston Ave N\"") && claims.contains("\"is_mortgage_linked\":true"));
        expect(R.id.tv_property_address, "3412 Evanston Ave N");
        click(R.id.tv_no_im_not_selling, R.id.rv_feed);

        tabs.setSelectedItemId(R.id.myhome);
        until(R.id.equity_content_holder);
        expect(R.id.tv_address, "3412 Evanston Ave N");
        expect(R.id.tv_home_value_estimate_value, "$874,470");
        // Only the leading currency sign of the equity figure is checked.
        assertTrue(text(R.id.tv_loan_equity).startsWith("$"));

        tabs.setSelectedItemId(R.id.nav_feed);
        until(R.id.feed_seller_cta_title);
        String feed = AppHost.screen(main);
        // After the claim, the feed shows the seller section, and its rows include this address.
        assertTrue(feed, feed.contains("#txt_address \"925 N 36th St Unit 304, Seattle, WA 98103\""));
    }

    @Test
    public void myHomeSwitchesToAnotherHomeOpensItsScreensAndUnclaimsIt() throws Exception {
        // Claims both homes through the proxy before login, so My Home opens with two. Only the
        // second claim's property_uuid is kept, for reading that home's tasks later.
        homeowner(CLAIM);
        String uuid = new ObjectMapper().readTree(homeowner(CLAIM.replace("3412 Evanston Ave N", "4120 Linden Ave N"))).get("property_uuid").asText();
        logIn();
        tabs.setSelectedItemId(R.id.myhome);
        until(R.id.tv_learn_more);
        expect(R.id.tv_address, "3412 Evanston Ave N");
        // the address opens the list of my homes; picking the other one shows it
        click(R.id.layout_select_home, R.id.tv_address);
        Fragment myHome = ((MainActivity) main).getMyHomeFragment();
        // The list of homes opens as a child fragment of the My Home fragment, so the loop waits
        // up to 50 rounds for it to be added and then takes the first child.
        for (int i = 0; i < 50 && myHome.getChildFragmentManager().getFragments().isEmpty(); i++) host.runFor(200);
        ListView homes = myHome.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.lv_myhomes);
        // The adapter's items are the address strings, and row 1 holds the second claimed home.
        assertEquals("4120 Linden Ave N", homes.getItemAtPosition(1));
        homes.performItemClick(homes.getChildAt(1), 1, 1);
        expect(R.id.tv_address, "4120 Linden Ave N");

        click(R.id.tv_learn_more, R.id.bt_connect_with_agent);
        assertTrue(text(R.id.tv_home_value_wrong_quest_ans), text(R.id.tv_home_value_wrong_quest_ans).contains("between $597K - $633K."));
        main.onBackPressed();

        click(R.id.bt_see_more_project, R.id.rv_maintenance_current);
        String maintenance = AppHost.screen(main);
        // The dump quotes each text, so the quotes make this match the whole task name.
        assertTrue(maintenance, maintenance.contains("\"Clean the gutters\""));
        // a task opens its pros; "mark as complete" records it and goes back to the list
        click(R.id.cl_home_maintenance_holder, R.id.bt_complete);
        click(R.id.bt_complete, R.id.rv_maintenance_current);
        // Reads the second home's tasks through the proxy by its uuid. The first task must be the
        // gutters and must carry both a completion time and a read time.
        JsonNode gutters = new ObjectMapper().readTree(homeowner("{\"path\":\"native/v1/owner/" + uuid + "/tasks\",\"method\":\"GET\"}")).get("data").get(0);
        assertEquals("Clean the gutters", gutters.get("name").asText());
        assertTrue(gutters.toString(), gutters.hasNonNull("completed_at") && gutters.hasNonNull("read_at"));
        main.onBackPressed();

        // Remove opens a confirm dialog. Passing the same id as next only checks that the button
        // is still shown.
        click(R.id.layout_remove_property, R.id.layout_remove_property);
        // Robolectric records the latest dialog, and its positive button confirms the unclaim.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The unclaim runs asynchronously, so the proxy is polled until Linden is gone. The app
        // must then fall back to the remaining home.
        for (int i = 0; i < 100 && homeowner(CLAIMS).contains("Linden"); i++) host.runFor(200);
        String left = homeowner(CLAIMS);
        assertTrue(left, !left.contains("Linden") && left.contains("3412 Evanston Ave N"));
        expect(R.id.tv_address, "3412 Evanston Ave N");
    }
}
