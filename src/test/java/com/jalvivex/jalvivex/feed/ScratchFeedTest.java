package com.jalvivex.jalvivex.feed;

import android.app.Activity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jalvivex.jalvivex.AppHost;
import com.jalvivex.jalvivex.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchFeedTest {
    @Test
    public void explore() throws Exception {
        AppHost host = new AppHost();
        try {
            host.launchApp();
            Activity main = host.logIn("demo@example.com", "demo1234");
            BottomNavigationView tabs = main.findViewById(R.id.bttm_nav);
            tabs.setSelectedItemId(R.id.nav_feed);
            host.runFor(4000);
            System.out.println("SCR FEED\n" + AppHost.screen(host.current));
            tabs.setSelectedItemId(R.id.myhome);
            host.runFor(4000);
            System.out.println("SCR MYHOME\n" + AppHost.screen(host.current));
            System.out.println("SCR RECEIVED " + host.server.received);
        } finally { host.stop(); }
    }
}
