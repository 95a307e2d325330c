package com.jalvivex.jalvivex.details;

import android.app.Activity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jalvivex.jalvivex.AppHost;
import com.jalvivex.jalvivex.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExploreDetailsTest {
    @Test
    public void explore() throws Exception {
        AppHost host = new AppHost();
        host.launchApp();
        Activity main = host.logIn("demo@example.com", "demo1234");
        System.out.println("EXPLORE1 " + AppHost.screen(main));
        BottomNavigationView tabs = main.findViewById(R.id.bttm_nav);
        tabs.setSelectedItemId(R.id.home);
        host.runFor(4000);
        System.out.println("EXPLORE2 " + AppHost.screen(host.current));
        host.current.findViewById(R.id.list_map_switch_holder).performClick();
        host.runFor(2000);
        System.out.println("EXPLORE4 " + AppHost.screen(host.current));
        host.current.findViewById(R.id.full_container).performClick();
        host.runFor(4000);
        System.out.println("EXPLORE5 " + AppHost.screen(host.current));
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) host.current).getSupportFragmentManager().getFragments()) {
            System.out.println("EXPLOREF " + f + " " + f.isVisible());
            if (f instanceof com.jalvivex.jalvivex.fragment.DppFragment) {
                com.jalvivex.jalvivex.fragment.DppFragment d = (com.jalvivex.jalvivex.fragment.DppFragment) f;
                System.out.println("EXPLOREF dpp " + d.dppUrl + " " + d.currentDppObject + " " + d.isTaskRunning);
            }
        }
        System.out.println("EXPLORE3 " + host.server.received);
        host.stop();
    }
}
