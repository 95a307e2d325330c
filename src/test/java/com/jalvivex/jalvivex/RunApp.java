package com.jalvivex.jalvivex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): the launcher activity in Robolectric, its host, with the API stand-in.
 * Not part of the test run: mvn -B test -Dtest=RunApp [-Dseconds=N]
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test
    public void run() throws Exception {
        AppHost host = new AppHost();
        host.launchApp();
        host.runFor(1000L * Integer.getInteger("seconds", 2));
        System.out.println("RUNAPP: " + AppHost.screen(host.current).replace("\n", "\nRUNAPP: "));
        host.stop();
    }
}
