package com.jalvivex.jalvivex.feed;

import android.app.Activity;
import android.view.View;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jalvivex.jalvivex.AppHost;
import com.jalvivex.jalvivex.R;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Scratch2FeedTest {
    AppHost host;
    String base;
    void p(String tag) {
        StringBuilder b = new StringBuilder();
        for (String l : AppHost.screen(host.current).split("\n")) if (!l.contains("navigation_bar") && !l.contains("BottomNavigation") && (l.contains("#") || l.contains("\""))) b.append(l).append('\n');
        System.out.println("SCR " + tag + "\n" + b);
    }
    void click(int id, String tag) throws Exception {
        View v = host.current.findViewById(id);
        System.out.println("SCR CLICK " + tag + " " + v + " shown=" + (v != null && v.isShown()));
        if (v == null) return;
        v.performClick();
        host.runFor(2500);
        p(tag);
    }
    void back() throws Exception { host.current.onBackPressed(); host.runFor(1500); }
    static String post(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST"); c.setDoOutput(true); c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream o = c.getOutputStream()) { o.write(body.getBytes("UTF-8")); }
        return c.getResponseCode() + " " + new String(c.getInputStream().readAllBytes(), "UTF-8");
    }
    @Test
    public void explore() throws Exception {
        host = new AppHost();
        try {
            base = System.getProperty(will.android.library.common.OkHttpUrlConnection.BASE_URL_PROPERTY);
            System.out.println("SCR SEED " + post(base + "api/v1/homeowner/proxy", "{\"path\":\"native/v1/subscribe\",\"method\":\"POST\",\"bodyParams\":{\"email\":\"demo@example.com\",\"street_address\":\"3412 Evanston Ave N\",\"city\":\"Seattle\",\"state\":\"WA\",\"zip_code\":\"98103\",\"apt_or_unit\":\"\"}}"));
            host.launchApp();
            Activity main = host.logIn("demo@example.com", "demo1234");
            BottomNavigationView tabs = main.findViewById(R.id.bttm_nav);
            tabs.setSelectedItemId(R.id.myhome);
            host.runFor(4000);
            click(R.id.tv_learn_more, "LEARNMORE"); back();
            click(R.id.bt_see_more_project, "MAINT"); back();
            click(R.id.btn_link_mortgage, "LINKMORT"); back();
            click(R.id.btn_mortgage_linked, "LINKEDMORT"); back();
            click(R.id.tv_public_view, "PUBLIC"); back();
            click(R.id.layout_select_home, "SELECT"); back();
            tabs.setSelectedItemId(R.id.nav_feed);
            host.runFor(4000);
            p("FEED");
            click(R.id.feed_seller_cta_button, "SELLERCTA"); back();
            tabs.setSelectedItemId(R.id.myhome);
            host.runFor(2000);
            click(R.id.layout_remove_property, "REMOVE");
            android.app.AlertDialog d = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog();
            d.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
            host.runFor(3000);
            p("REMOVED");
        } finally { host.stop(); }
    }
}
