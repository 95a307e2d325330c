/*
 * Exercises the branches of the email login screen against the host's server: an unknown email, an
 * unactivated one, a forgotten password and a Google sign-in. Setup taps the have-account link on
 * the first screen and keeps the activity reached after 500 ms as login. The email helper fills
 * that form's email field and taps login. The server helper talks to the server directly at the
 * base URL taken from a system property, so tests can check stored server data as well as what the
 * screens show.
 */
package com.jalvivex.jalvivex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import android.widget.TextView;

import com.jalvivex.jalvivex.AppHost;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.activity.MainActivity;
import com.jalvivex.jalvivex.activity.SplashActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The login form's branches for new and unactivated emails, and a password reset by its link. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    AppHost host;
    Activity login;

    @Before
    public void start() throws Exception {
        host = new AppHost();
        host.launchApp();
        host.current.findViewById(R.id.tv_have_account).performClick();
        // Every later lookup uses login. A test that leaves this screen must read views from the
        // activity that runFor returns instead.
        login = host.runFor(500);
    }

    @After
    public void stop() {
        host.stop();
    }

    /**
     * Only the email is set and the password stays empty. The three tests use different emails and
     * expect a different screen to follow each, with 2500 ms allowed for it.
     */
    Activity email(String email) throws Exception {
        ((EditText) login.findViewById(R.id.logreg_login_emailinput_handset)).setText(email);
        login.findViewById(R.id.logreg_login_btlogin_handset).performClick();
        return host.runFor(2500);
    }

    /**
     * A null body makes a GET request. Any other body is written to the output stream, which makes
     * HttpURLConnection send a POST. No content type is set, and the bytes use the platform
     * default charset.
     */
    String server(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("will.android.library.baseUrl") + path).openConnection();
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes());
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes());
        }
    }

    String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void anUnknownEmailGetsAnAccountAndLandsOnTheMainTabs() throws Exception {
        Activity main = email("casey.new@example.com");
        assertEquals(AppHost.screen(main), MainActivity.class, main.getClass());
        // The server should have stored a full name built from the email's local part, with the
        // dot turned into a space.
        String info = server("api/v1/user/infobyemail?email=casey.new@example.com", null);
        assertTrue(info, info.contains("\"fullName\":\"casey new\""));
        assertTrue(String.valueOf(host.server.received), host.server.received.toString().contains("\"reason\":\"email_registration\"")
                || host.server.received.toString().contains("jalvivex-app-logged-in"));
    }

    @Test
    public void anUnactivatedAccountIsOfferedANewVerificationEmail() throws Exception {
        email("new@example.com");
        login.findViewById(R.id.verification_resend_email).performClick();
        host.runFor(1500);
        assertEquals(login.getString(R.string.verify_send_message), dialogMessage());
    }

    @Test
    public void aForgottenPasswordIsResetThroughTheEmailedLink() throws Exception {
        email("demo@example.com");
        login.findViewById(R.id.logreg_login_forgotpw).performClick();
        Activity forgot = host.runFor(800);
        ((EditText) forgot.findViewById(R.id.logreg_login_emailinput_handset)).setText("demo@example.com");
        forgot.findViewById(R.id.button_send_holder).performClick();
        host.runFor(1500);
        assertEquals(forgot.getString(R.string.password_send_message), dialogMessage());

        ((EditText) login.findViewById(R.id.logreg_login_passwordinput_handset)).setText("demo1234");
        login.findViewById(R.id.logreg_login_btlogin_handset).performClick();
        assertEquals(MainActivity.class, host.runFor(4000).getClass());
        // resetTokens is a private map on the server object, read here by reflection. Taking its
        // first key assumes the reset requested above is the only one stored.
        Field f = host.server.getClass().getDeclaredField("resetTokens");
        f.setAccessible(true);
        String token = ((Map<String, String>) f.get(host.server)).keySet().iterator().next();
        // An intent carrying the set_password action and the token should open the set-password
        // form with the two inputs and the action button used below.
        Activity main = host.launch(new Intent("com.jalvivex.JalvivexGCMReceiver.send.Notification").setClass(host.app, SplashActivity.class)
                .putExtra("action", "set_password").putExtra("passwordToken", token));
        main = host.runFor(4000);
        ((EditText) main.findViewById(R.id.input_edit_1)).setText("newpass99");
        ((EditText) main.findViewById(R.id.input_edit_2)).setText("newpass99");
        main.findViewById(R.id.btn_action).performClick();
        host.runFor(2000);
        // Success is checked by logging in with the new password directly against the server and
        // looking for code 0 in the reply.
        String in = server("api/v1/user/login", "{\"email\":\"demo@example.com\",\"password\":\"newpass99\"}");
        assertTrue(in, in.contains("\"code\":0"));
    }

    @Test
    public void aGoogleAccountSignsInAndGetsAnAccount() throws Exception {
        login.findViewById(R.id.googleauthButton).performClick();
        // The Google sign-in activity is never run. The test takes the intent that was started and
        // feeds a signed-in account result straight back to login.
        ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK,
                GoogleSignIn.resultIntent(new GoogleSignInAccount("g-77", "id-token-77", "gale@example.com", "Gale Google")));
        Activity main = host.runFor(5000);
        assertEquals(AppHost.screen(main), MainActivity.class, main.getClass());
        String info = server("api/v1/user/infobyemail?email=gale@example.com", null);
        assertTrue(info, info.contains("\"googleConnected\":true"));
    }
}
