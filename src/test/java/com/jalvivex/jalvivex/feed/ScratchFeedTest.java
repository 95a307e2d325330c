package com.jalvivex.jalvivex.feed;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jalvivex.jalvivex.AppHost;
import com.jalvivex.jalvivex.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchFeedTest {
    AppHost host;
    void p(String tag) { System.out.println("SCR " + tag + "\n" + AppHost.screen(host.current)); }
    void st(String t) {
            com.jalvivex.jalvivex.fragment.HybridFeedFragment f = (com.jalvivex.jalvivex.fragment.HybridFeedFragment) ((com.jalvivex.jalvivex.activity.MainActivity) host.current).getFeedHomesFragment();
            System.out.println("SCR STATE " + t + " " + f.getRvFeed().isVeiled() + " " + f.getNearbyRecentHomesListedReturned() + " " + f.getSavedSearchReturnedCount() + " " + f.getSavedSearchToReturn()+ " " + f.isResumed() + " " + f.receiver);
    }
    @Test
    public void explore() throws Exception {
        host = new AppHost();
        try {
            host.launchApp();
            Activity main = host.logIn("demo@example.com", "demo1234");
            BottomNavigationView tabs = main.findViewById(R.id.bttm_nav);
            tabs.setSelectedItemId(R.id.nav_feed);
            host.runFor(3000);
            main.findViewById(R.id.go_to_claim_home_button).performClick();
            host.runFor(1000);
            ((EditText) main.findViewById(R.id.et_address)).setText("3412 Evanston");
            host.runFor(2000);
            p("ADDR");
            ListView lv = main.findViewById(R.id.lv_address_suggestions);
            lv.performItemClick(lv.getChildAt(0), 0, 0);
            host.runFor(1000);
            p("UNIT");
            main.findViewById(R.id.button_next).performClick();
            host.runFor(3000);
            main.findViewById(R.id.btn_save).performClick();
            host.runFor(3000);
            p("SELLING");
            main.findViewById(R.id.tv_no_im_not_selling).performClick();
            host.runFor(1000);
            st("POPPED");
            tabs.setSelectedItemId(R.id.myhome);
            host.runFor(5000);
            p("MYHOME");st("MH");
            tabs.setSelectedItemId(R.id.nav_feed);
            host.runFor(5000);
            p("FEED");st("FEED");
            com.jalvivex.jalvivex.fragment.HybridFeedFragment f = (com.jalvivex.jalvivex.fragment.HybridFeedFragment) ((com.jalvivex.jalvivex.activity.MainActivity) main).getFeedHomesFragment();
            System.out.println("SCR STATE " + f.getRvFeed().isVeiled() + " " + f.getNearbyRecentHomesListedReturned() + " " + f.getSavedSearchReturnedCount() + " " + f.getSavedSearchToReturn());
            f.loadInitialData();
            host.runFor(4000);
            System.out.println("SCR STATE " + f.getRvFeed().isVeiled() + " " + f.getNearbyRecentHomesListedReturned() + " " + f.getSavedSearchReturnedCount() + " " + f.getSavedSearchToReturn());
            p("FEED2");
        } finally { host.stop(); }
    }
}
