/*
 * Gathers device and app facts once per process into a singleton built on the application context.
 * These are the model, OS release, the Build.VERSION_CODES name whose value equals SDK_INT, the
 * time zone, a fixed app type, a tablet flag, a screen diagonal, the version name, and a device
 * token. The constructor fills the fixed facts and then calls Init, which computes the screen
 * values and reads or creates the token stored in SharedPreferences. Static helpers, separate from
 * that state, check connectivity, measure display, status bar and navigation bar sizes, and
 * convert dp to pixels.
 */
package com.jalvivex.jalvivex.system;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.jalvivex.jalvivex.common.Utils;

import java.lang.reflect.Field;
import java.util.TimeZone;
import java.util.UUID;

import will.android.library.Logs;

public class JalvivexSystem {
    public static final String TAG = "com.jalvivex.jalvivex.system.JalvivexSystem";

    /**
     * Gates DEBUG logging, and is false unless set elsewhere.
     */
    public static boolean isDebug;
    /**
     * Created lazily by getInstance and shared by every caller in the process.
     */
    public static JalvivexSystem instance;
    public final Context context;

    public final String deviceName;
    public final String osVersion;
    public String osName;
    public final String timeZone;
    public final String appType;
    public String appVersion;
    public double screenDiagonal;
    public Boolean isTablet;
    public String deviceToken;
    public Boolean mapLibInstalled;
    public String appendStr = null;

    public JalvivexSystem(Context context) {
        // Keeps the application context rather than the caller's, so the singleton holds no
        // reference to an Activity.
        this.context = context.getApplicationContext();
        this.isTablet = null;
        this.deviceToken = null;
        this.mapLibInstalled = null;
        this.deviceName = Build.MODEL;
        this.osVersion = Build.VERSION.RELEASE;
        // Scans the public VERSION_CODES constants for the one whose value equals the running
        // SDK_INT. If several match, the last one in getFields order wins.
        for (Field f : Build.VERSION_CODES.class.getFields()) {
            String name = f.getName();
            int value = -1;
            try {
                // VERSION_CODES fields are static, so the object passed to getInt is ignored. A
                // field that can't be read gets -1, which never equals a real SDK_INT.
                value = f.getInt(new Object());
            } catch (IllegalArgumentException e) {
                value = -1;
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                value = -1;
                e.printStackTrace();
            } catch (NullPointerException e) {
                value = -1;
                e.printStackTrace();
            }
            if (value == Build.VERSION.SDK_INT) {
                this.osName = name;
            }
        }
        this.appType = "5";
        this.appVersion = "";
        this.timeZone = TimeZone.getDefault().getID();
        this.screenDiagonal = 0.0D;
        // Init runs last because it overwrites isTablet, screenDiagonal and appVersion, which were
        // set to placeholders above.
        Init();
    }

    /**
     * Double-checked creation that locks on the application context, so concurrent first calls
     * build a single instance.
     */
    public static JalvivexSystem getInstance(Context context) {
        if (instance == null) {
            synchronized (context.getApplicationContext()) {
                if (instance == null) {
                    instance = new JalvivexSystem(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public Boolean getIsTablet() {
        return this.isTablet;
    }

    public double getScreenDiagonal() {
        return this.screenDiagonal;
    }

    public String getDeviceToken() {
        return this.deviceToken;
    }

    public String getOsName() {
        return this.osName;
    }

    public String getAppVersion() {
        return this.appVersion;
    }

    public String getTimeZone() {
        return this.timeZone;
    }

    /**
     * Divides each pixel size by densityDpi in integer arithmetic before squaring. For example,
     * 1600x2560 at 320 dpi gives 5 and 8, and sqrt(89) ≈ 9.43 ≥ 8.5 is true, while 1080x1920 at
     * 480 dpi gives 2 and 4, and sqrt(20) ≈ 4.47 is false.
     */
    public boolean isTablet() {
        Display display = ((WindowManager) this.context.getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        int densityDpi = dm.densityDpi;

        int widthDpi = widthPixels / densityDpi;
        int heightDpi = heightPixels / densityDpi;

        double screenDiagonal = Math.sqrt((widthDpi * widthDpi) + (heightDpi * heightDpi));
        if (screenDiagonal >= 8.5) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Repeats the isTablet computation without the 8.5 threshold. The quotients are truncated, so
     * 1080x1920 at 480 dpi yields sqrt(20) ≈ 4.47.
     */
    public double screenDiagonal() {
        Display display = ((WindowManager) this.context.getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        int densityDpi = dm.densityDpi;

        int widthDpi = widthPixels / densityDpi;
        int heightDpi = heightPixels / densityDpi;

        double screenDiagonal = Math.sqrt((widthDpi * widthDpi) + (heightDpi * heightDpi));


        Logs.D("ScreenSize", "screenDiagonal" + screenDiagonal);
        return screenDiagonal;

    }

    public final void Init() {
        this.isTablet = isTablet();
        this.screenDiagonal = screenDiagonal();
        this.appVersion = getAppVersionName(this.context);
        String token = null;
        try {
            SharedPreferences uniqueID = this.context.getSharedPreferences(
                    "DEVICE_UNIQUE_ID", 0);

            // The key is also the file name, and mode 0 keeps the file private to the app.
            token = uniqueID.getString("DEVICE_UNIQUE_ID", null);
            // The token is created once and then reused across launches because it is persisted.
            if (token == null) {

                token = UUID.randomUUID().toString();
                SharedPreferences.Editor prefEditor = uniqueID.edit();
                prefEditor.putString("DEVICE_UNIQUE_ID", token);
                // commit writes synchronously, so the token is on disk before Init returns.
                prefEditor.commit();
            }
        } catch (Exception e) {
            // If preferences fail, a fresh UUID is used but not saved, so the token can differ on
            // the next launch.
            token = UUID.randomUUID().toString();
            Utils.printErrorMessage(JalvivexSystem.class.getName(), e);
        }
        this.deviceToken = token;
    }

    public static final void DEBUG(String TAG, String message) {
        // Logs only when isDebug is true, otherwise nothing happens.
        if (isDebug)
            Logs.D(TAG, message);
    }

    public static String getAppVersionName(Context context) {
        // 1. Access the PackageManager for this App.
        PackageManager packageManager = context.getPackageManager();

        // 2. Invoke the getPackageInfo() method to get the PackageInfo.
        PackageInfo packageInfo = null;
        String versionName = "";
        try {
            packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            DEBUG("Get App Version", versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package yields an empty version name rather than an exception.
            versionName = "";
            Logs.E(TAG, "getAppVersionName " + e.getMessage(), e);

        }

        // 3. Return the versionName.
        return versionName;
    }

    public static int getAppVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionCode = pInfo.versionCode;

            return versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Unlike getAppVersionName, a missing package here throws instead of returning the
            // initial 0.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * this function Check the connection availability for available device.
     *
     * @return if internet connection available return true. else return false.
     */
    public static boolean CheckNet(final Context context) {
        // All three conditions must hold for true. A missing ConnectivityManager, no active
        // network, or any exception gives false.
        try {
            ConnectivityManager connetivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connetivity != null) {
                NetworkInfo info = connetivity.getActiveNetworkInfo();
                if (info != null && info.isConnected()
                        && info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;

                }
            }
        } catch (Exception e) {
            Utils.printErrorMessage(JalvivexSystem.class.getName(), e);
        }
        return false;
    }

    public static final int getDisplayWidth(final Activity activity) {
        return getDisplay(activity).x;
    }

    public static final int getDisplayHeight(final Activity activity) {
        return getDisplay(activity).y;
    }

    public static final int getNavigationBarHeight(final Context context) {
        final Resources resources = context.getResources();
        // Returns 0 when the framework says no navigation bar is shown, even if the dimension
        // resource exists.
        if (!hasNavBar(resources)) {
            return 0;
        }
        final int resourceId = resources.getIdentifier(
                "navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public static final int getAvailableScreenHeight(final Activity activity) {
        // The real display height includes system bars, so both are subtracted. For example, 2400
        // − 144 − 72 = 2184 pixels.
        return getDisplayHeight(activity) - getNavigationBarHeight(activity)
                - getStatusBarHeight(activity);
    }

    public static boolean hasNavBar(final Resources resources) {
        // Reads the framework's boolean config, and a missing resource counts as no navigation
        // bar.
        final int id = resources.getIdentifier("config_showNavigationBar",
                "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }

    public static final Point getDisplay(final Activity activity) {
        final Display display = activity.getWindowManager().getDefaultDisplay();
        final Point size = new Point();
        // getRealSize reports the full physical size, including areas covered by system
        // decorations.
        display.getRealSize(size);
        return size;
    }

    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Scales against the 160 dpi baseline, so 16 dp at 480 dpi gives 16 × 480 / 160 = 48 px.
        float px = dp * metrics.densityDpi / 160f;
        return px;
    }

    public static int getStatusBarHeight(final Context context) {
        final int identifier = context.getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        // Falls back to 0 when the framework defines no status_bar_height dimension.
        if (identifier > 0) {
            return context.getResources().getDimensionPixelSize(identifier);
        }
        return 0;
    }
}
