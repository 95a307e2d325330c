package com.jalvivex.jalvivex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvivex.jalvivex.activity.SplashActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import apistub.ApiStubServer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import will.android.library.common.OkHttpUrlConnection;

/**
 * What Android and the device do around the app when it runs in Robolectric: the API stand-in on
 * loopback with the base-URL setting pointing at it, started services run, started activities
 * launched, time let pass (HostedApplication starts the content providers).
 */
public class AppHost {
    public final ApiStubServer server = new ApiStubServer();
    public final Application app = RuntimeEnvironment.getApplication();
    public Activity current;

    public AppHost() throws Exception {
        System.setProperty(OkHttpUrlConnection.BASE_URL_PROPERTY, server.start(0));
    }

    public void stop() {
        server.stop();
        System.clearProperty(OkHttpUrlConnection.BASE_URL_PROPERTY);
    }

    public Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        current = controller.get();
        return current;
    }

    /** Taps the launcher icon and lets the app start. */
    public Activity launchApp() throws Exception {
        launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, SplashActivity.class.getName()));
        return runFor(3000);
    }

    /** From the onboarding screen: "Sign In", the email, then the password, as a user does. */
    public Activity logIn(String email, String password) throws Exception {
        current.findViewById(R.id.tv_have_account).performClick();
        runFor(500);
        Activity login = current;
        ((EditText) login.findViewById(R.id.logreg_login_emailinput_handset)).setText(email);
        login.findViewById(R.id.logreg_login_btlogin_handset).performClick();
        runUntil(() -> login.findViewById(R.id.logreg_login_passwordinput_handset).isShown(), 20000);
        ((EditText) login.findViewById(R.id.logreg_login_passwordinput_handset)).setText(password);
        login.findViewById(R.id.logreg_login_btlogin_handset).performClick();
        return runUntil(() -> current != login || ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing(), 20000);
    }

    /** Lets the app run until the condition holds (then a moment more), or the time is up. */
    public Activity runUntil(BooleanSupplier done, long maxMillis) throws Exception {
        long end = System.currentTimeMillis() + maxMillis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) runFor(100);
        return runFor(500);
    }

    /** Lets the app run for the given time: the main looper, the app's services, new activities. */
    public Activity runFor(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                String name = service.getComponent() == null ? "" : service.getComponent().getClassName();
                if (name.startsWith(app.getPackageName())) {
                    Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), service)
                            .create().startCommand(0, 1);
                }
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                launch(next);
            }
            Thread.sleep(20);
        }
        return current;
    }

    /** The visible texts and the view tree of the current screen. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
        dump(activity.getWindow().getDecorView(), "  ", out);
        return out.toString();
    }

    static void dump(View v, String indent, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        out.append(indent).append(v.getClass().getSimpleName());
        if (v.getId() > 0) {
            try {
                out.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Exception e) {
                out.append(" #").append(Integer.toHexString(v.getId()));
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(" \"").append(((TextView) v).getText()).append('"');
        }
        out.append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ", out);
        }
    }
}
