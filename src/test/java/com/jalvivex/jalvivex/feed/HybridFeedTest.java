/*
 * Drives the app under Robolectric through AppHost. The test seeds a saved search on the server
 * named by the OkHttp base-URL property, logs in and opens the feed tab. It checks the reels
 * banner and the feed rows, then opens the reels player and hearts its first home. call reaches
 * that server directly, outside the app, and until advances the app in 200 steps until a view is
 * shown. The test sets the host field and stop tears it down.
 */
package com.jalvivex.jalvivex.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jalvivex.jalvivex.AppHost;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.common.JalvivexSession;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import will.android.library.common.OkHttpUrlConnection;

/** The hybrid feed of a user with a saved search and no home: its homes, the claim nudge, the reels player. */
@RunWith(RobolectricTestRunner.class)
public class HybridFeedTest {
    AppHost host;

    /**
     * Gives requests started by the test's last clicks 1000 of run time to finish before the host
     * is stopped.
     */
    @After
    public void stop() throws Exception {
        host.runFor(1000);
        host.stop();
    }

    /**
     * A non-null body turns the request into a UTF-8 POST, and null leaves the default GET. The
     * response body comes back as UTF-8 text, and an error status makes getInputStream throw,
     * which fails the test.
     */
    static String call(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty(OkHttpUrlConnection.BASE_URL_PROPERTY) + path).openConnection();
        if (body != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream o = c.getOutputStream()) {
                o.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Checks up to 100 times, running the app 200 between checks, for a view in the current
     * activity that exists and is shown. On timeout it fails with the screen dump, so the report
     * shows what was on screen.
     */
    View until(int id) throws Exception {
        for (int i = 0; i < 100; i++) {
            View v = host.runFor(200).findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        throw new AssertionError(AppHost.screen(host.current));
    }

    @Test
    public void theFeedShowsTheSavedSearchHomesAndItsReelsPlayASavedHome() throws Exception {
        host = new AppHost();
        // a session left over from an earlier test in this JVM would hold that test's claimed home
        JalvivexSession.instance = null;
        // Seeds the saved search before launch, so the feed built after login has a search to take
        // its homes from.
        call("api/v1/savedsearches", "{\"userId\":\"u1001\",\"searchName\":\"Seattle, WA\",\"url\":\"seattle-wa/\"}");
        host.launchApp();
        BottomNavigationView tabs = host.logIn("demo@example.com", "demo1234").findViewById(R.id.bttm_nav);
        tabs.setSelectedItemId(R.id.nav_feed);
        TextView reels = (TextView) until(R.id.reels_rectangle_text);
        assertEquals("Seattle : 9 homes for sale", reels.getText().toString());
        String feed = AppHost.screen(host.current);
        // The screen dump writes #id followed by quoted text, so this one check confirms both that
        // the claim button is present and that the address row has this exact text.
        assertTrue(feed, feed.contains("#go_to_claim_home_button") && feed.contains("#txt_address \"1814 10th Ave E, Seattle, WA 98102\""));

        ((View) reels.getParent()).performClick();
        until(R.id.reels_subtitle);
        assertEquals("1 of 8", ((TextView) host.current.findViewById(R.id.reels_subtitle)).getText().toString());
        String first = ((TextView) host.current.findViewById(R.id.property_address)).getText().toString();
        assertEquals("7011 32nd Ave NW, Seattle", first);
        host.current.findViewById(R.id.reels_favorite_holder).performClick();
        String saved = "";
        // The heart is saved in the background, so the loop reads the server's favorites for u1001
        // until the address appears. The assert reports the last response.
        for (int i = 0; i < 100 && !saved.contains("7011 32nd Ave NW"); i++) {
            host.runFor(200);
            saved = call("api/v1/favorites?uid=u1001", null);
        }
        assertTrue(saved, saved.contains("7011 32nd Ave NW"));
    }
}
