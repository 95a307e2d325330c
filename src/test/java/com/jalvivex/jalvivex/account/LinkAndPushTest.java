/*
 * Checks, for a logged-in user, that a view link, a tapped push notification and a new push token
 * each reach the app. Links are sent to SplashActivity as ACTION_VIEW intents. The push is
 * delivered by calling the messaging service's callbacks directly, and the notification's saved
 * content intent is then launched as though it were tapped. Each result is read from the selected
 * bottom navigation tab, the ViewPager2 page or JalvivexSession.
 */
package com.jalvivex.jalvivex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.jalvivex.jalvivex.AppHost;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.activity.SplashActivity;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.receiver.CustomFirebaseMessagingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Links in the app's own scheme, a push notification tapped, and the device's push token. */
@RunWith(RobolectricTestRunner.class)
public class LinkAndPushTest {
    AppHost host;

    @Before
    public void start() throws Exception {
        host = new AppHost();
        host.launchApp();
    }

    @After
    public void stop() {
        host.stop();
    }

    /**
     * The link is sent with SplashActivity as its explicit target. The host then runs for 4000 ms,
     * and the activity that runFor returns is the result.
     */
    Activity open(String link) throws Exception {
        host.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(host.app, SplashActivity.class));
        return host.runFor(4000);
    }

    /**
     * Identifies the selected tab by its menu item's resource entry name, for example "saved".
     */
    String tab(Activity main) {
        return main.getResources().getResourceEntryName(((BottomNavigationView) main.findViewById(R.id.bttm_nav)).getSelectedItemId());
    }

    @Test
    public void linksPushAndTheDeviceToken() throws Exception {
        host.logIn("demo@example.com", "demo1234");
        Activity main = open("ojo://favorite");
        assertEquals("saved", tab(main));
        // The favorite link should open page 0 of the saved tab, whereas the push action below
        // should open page 1 of the same tab.
        assertEquals(0, ((ViewPager2) main.findViewById(R.id.viewPager)).getCurrentItem());

        // Robolectric creates this service instead of the system, so the test calls
        // onMessageReceived and onNewToken itself.
        CustomFirebaseMessagingService fcm = Robolectric.buildService(CustomFirebaseMessagingService.class).create().get();
        fcm.onMessageReceived(new RemoteMessage.Builder("sender@fcm").addData("title", "New homes")
                .addData("text", "3 new homes match").addData("action", "open_saved_search_list").build());
        NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) assumes this push posted the first notification of the run.
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("3 new homes match", n.extras.getString(Notification.EXTRA_TEXT));
        host.launch(shadowOf(n.contentIntent).getSavedIntent());
        main = host.runFor(4000);
        assertEquals("saved", tab(main));
        assertEquals(1, ((ViewPager2) main.findViewById(R.id.viewPager)).getCurrentItem());

        fcm.onNewToken("fcm-token-1");
        // The session is only read after 1500 ms of host time, which gives the token handling time
        // to complete.
        host.runFor(1500);
        assertEquals("fcm-token-1", JalvivexSession.getInstance(host.app).getFcmRegisteredToken());
        assertTrue(JalvivexSession.getInstance(host.app).registerUid, JalvivexSession.getInstance(host.app).registerUid.startsWith("dev"));
    }
}
