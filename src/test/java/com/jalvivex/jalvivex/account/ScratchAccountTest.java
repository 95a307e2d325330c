package com.jalvivex.jalvivex.account;

import android.app.Activity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jalvivex.jalvivex.AppHost;
import com.jalvivex.jalvivex.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchAccountTest {
    @Test
    public void explore() throws Exception {
        AppHost host = new AppHost();
        host.launchApp();
        Activity main = host.logIn("demo@example.com", "demo1234");
        ((BottomNavigationView) main.findViewById(R.id.bttm_nav)).setSelectedItemId(R.id.mymovoto);
        host.runFor(2000);
        System.out.println("SCR: " + AppHost.screen(host.current).replace("\n", "\nSCR: "));
        System.out.println("SCR RECEIVED " + host.server.received);
        host.stop();
    }
}
