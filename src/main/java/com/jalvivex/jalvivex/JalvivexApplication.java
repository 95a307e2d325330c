/*
 * Sets up process-wide services when the app starts and watches the activity lifecycle to detect a
 * return after a long absence. onCreate wires feature-flag treatments, feedback, analytics, the
 * local database config, a default cookie store, an HTTP cache and the maps renderer. The pause
 * and resume callbacks share mEnterBackgroundAt to time the gap between activities. The memory and
 * terminate callbacks flush or close the same cache.
 */
package com.jalvivex.jalvivex;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.apptentive.android.sdk.Apptentive;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapsSdkInitializedCallback;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.common.SplitWrapper;
import com.jalvivex.jalvivex.common.Utils;
import com.jalvivex.jalvivex.system.JalvivexSystem;
import com.jalvivex.jalvivex.widget.AnalyticsHelper;

import java.net.CookieHandler;
import java.net.CookieManager;

import will.android.library.Logs;
import will.android.library.content.SqlLiteHelper;
import will.android.library.net.http.HttpCacheInstall;

public class JalvivexApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {
    /**
     * Static so any code can reach the cookie store. It is installed as the java.net default in
     * onCreate, so requests made through the default handler share its cookies.
     */
    public static CookieManager cookieManager;
    /**
     * 5 * 60 * 1000 = 300000 ms, the gap between a pause and the next resume beyond which a resume
     * counts as a return to the app.
     */
    public final long MAX_ACTIVITY_TRANSITION_TIME_MS = 5 * 60 * 1000;
    public Handler handler = new Handler();
    /**
     * Zero until the first pause, so the first resume after launch always sees a gap far above the
     * threshold and runs the refresh in onActivityResumed.
     */
    public long mEnterBackgroundAt = 0;
    public boolean mWasInBackground = true;

    @Override
    public void onCreate() {
        super.onCreate();

        // Treatments are loaded before the other setup here, and loaded again in onActivityResumed
        // after a long absence.
        SplitWrapper.getInstance(JalvivexApplication.this).initTreatments();

        Apptentive.register(this, Utils.getMetaDataValue(this, getResources().getString(R.string.metadata_apptentive_api_key_name)), Utils.getMetaDataValue(this, getResources().getString(R.string.metadata_apptentive_api_signature_name)));

        // Picks one analytics write key: the dev key when the segment_dev flag is set, otherwise
        // the tablet or phone key depending on what JalvivexSystem reports for this device.
        if (getResources().getBoolean(R.bool.segment_dev)) {
            AnalyticsHelper.getAnalyticsInstance(this, getResources().getString(R.string.dev_write_key));
        } else if (JalvivexSystem.getInstance(JalvivexApplication.this).getIsTablet()) {
            AnalyticsHelper.getAnalyticsInstance(this, getResources().getString(R.string.write_key_tablet));
        } else {
            AnalyticsHelper.getAnalyticsInstance(this, getResources().getString(R.string.write_key_android));
        }

        // Registers the same static config that JalvivexContentProvider returns from createConfig,
        // so both use one database definition.
        SqlLiteHelper.getInstance().setConfigIfNotExisted(this, JalvivexContentProvider.config);
        cookieManager = new CookieManager();
        CookieHandler.setDefault(cookieManager);
        Logs.LogLevel = Log.WARN;

        // Installs the shared HTTP cache under the folder name "http" with external storage
        // allowed; onLowMemory and onTerminate later flush and close this same instance.
        HttpCacheInstall.getInstance(this).installCache(HttpCacheInstall.createBuilder().setUseExternal(true).setCacheSize(50).setExternalCacheSize(100).setFolderName("http").Build());

        JalvivexSystem.isDebug = false;
        // Registering here makes every activity's pause and resume feed the timing below.
        registerActivityLifecycleCallbacks(this);

        // The LATEST renderer is requested; the callback only logs which renderer the SDK actually
        // chose.
        MapsInitializer.initialize(getApplicationContext(), MapsInitializer.Renderer.LATEST, new OnMapsSdkInitializedCallback() {
            @Override
            public void onMapsSdkInitialized(MapsInitializer.Renderer renderer) {
                switch (renderer) {
                    case LATEST:
                        Logs.I("check once", "The Renderer.LATEST version of the renderer is used.");
                        break;
                    case LEGACY:
                        Logs.I("check once", "The Renderer.LEGACY version of the renderer is used.");
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Example: a pause at t=1,000,000 and a resume at t=1,400,000 give 400000 > 300000, so
        // session flags are reset and treatments reloaded; a switch between two activities resumes
        // within milliseconds and skips this.
        if ((System.currentTimeMillis() - mEnterBackgroundAt) > MAX_ACTIVITY_TRANSITION_TIME_MS) {
            mWasInBackground = false;
            JalvivexSession.getInstance(this).setNeedPullSavedDetails(true);
            JalvivexSession.getInstance(this).setAppBackgroundSignalSent(false);
            SplitWrapper.getInstance(JalvivexApplication.this).initTreatments();
        }

        // Also stamped on resume, so the next check measures from the latest pause or resume.
        mEnterBackgroundAt = System.currentTimeMillis();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        mEnterBackgroundAt = System.currentTimeMillis();
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onLowMemory() {
        HttpCacheInstall.getInstance(this).flush();
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        HttpCacheInstall.getInstance(this).close();
        super.onTerminate();
    }
}
