/*
 * Makes every test application start like a new process. It clears a static field named instance
 * on each listed class by reflection, then starts the manifest's content providers as the package
 * manager reports them. Only after that does it hand over to JalvivexApplication.onCreate. Any
 * reflection or class-loading failure is rethrown as an IllegalStateException, so the application
 * never starts half prepared.
 */
package com.jalvivex.jalvivex;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import java.util.Arrays;
import java.util.Comparator;

import com.jalvivex.jalvivex.activity.LandMainActivity;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.common.MemoryCacheUtil;
import com.jalvivex.jalvivex.common.SplitWrapper;
import com.jalvivex.jalvivex.system.JalvivexSystem;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;

import will.android.library.content.SqlLiteHelper;
import will.android.library.net.http.HttpCacheInstall;
import will.android.library.view.ActivityStat;

/**
 * JalvivexApplication as Android starts it in a new process: the app's singletons empty, the
 * manifest's content providers first (by initOrder), then Application.onCreate. Robolectric keeps
 * statics from test to test and starts no providers by itself (robolectric.properties).
 */
public class HostedApplication extends JalvivexApplication {
    @Override
    public void onCreate() {
        try {
            // Each listed class must declare a static field named exactly instance. A missing
            // field throws NoSuchFieldException, which ends up as the IllegalStateException below.
            for (Class<?> singleton : new Class<?>[]{SqlLiteHelper.class, HttpCacheInstall.class, ActivityStat.class,
                    JalvivexSession.class, JalvivexSystem.class, SplitWrapper.class, MemoryCacheUtil.class, LandMainActivity.class}) {
                Field instance = singleton.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
            ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            // Sorting by the negated initOrder puts higher values first. For example, providers
            // with initOrder 10 and 0 are set up in the order 10, then 0.
            Arrays.sort(providers, Comparator.comparingInt((ProviderInfo p) -> -p.initOrder));
            for (ProviderInfo p : providers) {
                Robolectric.setupContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class), p.authority);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // The application's own start runs last, so it sees cleared singletons and providers that
        // are already set up.
        super.onCreate();
    }
}
