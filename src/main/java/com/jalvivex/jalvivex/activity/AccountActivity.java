/*
 * Hosts the sign-in, registration, password reset, terms and onboarding screens as fragments
 * chosen from intent extras, and writes the signed-in user into the session. The static helpers
 * copy user details into JalvivexSession, commit it and register the device. After a fragment
 * reports success, the activity sets a result, sends a logged-in signal event through the task
 * proxy and returns to the main screen.
 */
package com.jalvivex.jalvivex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;

import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.common.AppsUtil;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.common.NavigateHelper;
import com.jalvivex.jalvivex.enumType.LoginType;
import com.jalvivex.jalvivex.fragment.FacebookFragment;
import com.jalvivex.jalvivex.fragment.ForgetPasswordFragment;
import com.jalvivex.jalvivex.fragment.HomeOwnerShipOnBoarding;
import com.jalvivex.jalvivex.fragment.LoginFragment;
import com.jalvivex.jalvivex.fragment.RegisterFragment;
import com.jalvivex.jalvivex.fragment.TermOfUseFragment;
import com.jalvivex.jalvivex.models.UserInfo;
import com.jalvivex.jalvivex.request.SignalCreateEventAsyncRequest;
import com.jalvivex.jalvivex.request.UserIdentifier;
import com.jalvivex.jalvivex.service.TaskService;
import com.jalvivex.jalvivex.task.ITaskServer;
import com.jalvivex.jalvivex.task.TasksID;

import java.util.Date;

import will.android.library.Exception.BaseException;
import will.android.library.service.AnnotationServiceHelp;
import will.android.library.service.ServiceHelp;

public class AccountActivity extends BaseActivity implements FacebookFragment.LoginResultInterface, ServiceHelp.IServiceHelp {

    public ITaskServer taskServer;
    public LoginType loginType;
    public boolean isOnBoarding;
    public boolean isTerms;

    /**
     * Each user field is written twice, once as the login value and once as the hot-lead value, so
     * both read the same email, phone and name. The session is committed before sendRegisterDevice
     * runs.
     */
    public static void updateAccount(Context context, UserInfo userInfo, boolean isFacebook) {
        JalvivexSession.getInstance(context).setUid(userInfo.getId());
        JalvivexSession.getInstance(context).setOjoId(userInfo.getOjoId());
        // Tokens are copied only when present; otherwise the token values already in the session
        // are left unchanged.
        if (userInfo.getTokens() != null) {
            JalvivexSession.getInstance(context).setUserToken(userInfo.getTokens().getToken());
            JalvivexSession.getInstance(context).setUserRefreshToken(userInfo.getTokens().getRefreshToken());
        }
        JalvivexSession.getInstance(context).setLoginEmail(userInfo.getEmail());
        JalvivexSession.getInstance(context).setHotLeadEmail(userInfo.getEmail());
        JalvivexSession.getInstance(context).setPhoneNumber(userInfo.getPhone());
        JalvivexSession.getInstance(context).setHotLeadPhoneNumber(userInfo.getPhone());
        JalvivexSession.getInstance(context).setFullName(userInfo.getFullName());
        JalvivexSession.getInstance(context).setHotLeadName(userInfo.getFullName());
        JalvivexSession.getInstance(context).setLogin(true);
        JalvivexSession.getInstance(context).setLastFBLogin(isFacebook);
        JalvivexSession.getInstance(context).CommitSession();
        JalvivexSession.getInstance(context).sendRegisterDevice();
    }

    /**
     * Makes the same writes as updateAccount, but without tokens or setOjoId. It forces the
     * Facebook flag to false and saves the current time as a timestamp.
     */
    public static void addTemporaryAccount(Context context, String fullName, String phone, String email, String uid){
        JalvivexSession.getInstance(context).setUid(uid);
        JalvivexSession.getInstance(context).setLoginEmail(email);
        JalvivexSession.getInstance(context).setHotLeadEmail(email);
        JalvivexSession.getInstance(context).setPhoneNumber(phone);
        JalvivexSession.getInstance(context).setHotLeadPhoneNumber(phone);
        JalvivexSession.getInstance(context).setFullName(fullName);
        JalvivexSession.getInstance(context).setHotLeadName(fullName);
        JalvivexSession.getInstance(context).setLogin(true);
        JalvivexSession.getInstance(context).setLastFBLogin(false);
        JalvivexSession.getInstance(context).saveTimeStamp(new Date().getTime());
        JalvivexSession.getInstance(context).CommitSession();
        JalvivexSession.getInstance(context).sendRegisterDevice();
    }

    @Override
    public int getLayoutResourceId() {
        return -1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getResources().getColor(R.color.color_forest_green));
        // A missing LOGIN_TYPE extra is read as code 0.
        loginType = LoginType.valuesOfCode(getIntent().getIntExtra("LOGIN_TYPE", 0));
        // This class keeps no identifier and registers no receiver itself, and it passes
        // TasksID.MethodHandler.class to the proxy factory.
        taskServer = AnnotationServiceHelp.createProxyInterface(getBaseContext(),
                TaskService.class, ServiceHelp.onCreate(savedInstanceState), ITaskServer.class, TasksID.MethodHandler.class);
        // Runs only on first creation; after recreation the fragment manager restores the
        // fragments already attached, and attaching again would add duplicates.
        if (savedInstanceState == null) {
            boolean isFromRegisterFragment = getIntent().getBooleanExtra("REGISTER_FRAGMENT_KEY", false);
            boolean isFromForgetPwdFragment = getIntent().getBooleanExtra("FORGET_PWD_FRAGMENT_KEY", false);
            isTerms = getIntent().getBooleanExtra("TERMS_FRAGMENT_KEY", false);
            isOnBoarding = getIntent().getBooleanExtra("ON_BOARDING_FRAGMENT_KEY", false);
            // Checked in priority order: onboarding, then register, forget password, terms, and
            // the login screen when no flag is set. Example: with both ON_BOARDING and REGISTER
            // extras true, only the onboarding fragment is attached.
            if (isOnBoarding) {
                AttachFragment(new HomeOwnerShipOnBoarding(), HomeOwnerShipOnBoarding.class.getName());
            } else if (isFromRegisterFragment) {
                RegisterFragment rg = RegisterFragment.getInstance();
                // Special data for From Login Fragment.
                rg.setFromLogin(getIntent().getBooleanExtra("IS_FROM_LOGIN_FRAGMENT_KEY", false));
                AttachFragment(rg, RegisterFragment.class.getName());
            } else if (isFromForgetPwdFragment) {
                AttachFragment(ForgetPasswordFragment.getInstance(), ForgetPasswordFragment.class.getName());
            } else if (isTerms) {
                AttachFragment(new TermOfUseFragment(), ForgetPasswordFragment.class.getName());
            } else {
                AttachFragment(LoginFragment.newInstance(), LoginFragment.class.getName());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar up arrow behaves like the back button.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        loginType = LoginType.valuesOfCode(getIntent().getIntExtra("LOGIN_TYPE", 0));
        // Clears back-stack entries, then removes any attached login or register fragment by tag,
        // so the one attached next is the only one of those two.
        PopFragmentToRoot();
        if (getSupportFragmentManager().findFragmentByTag(LoginFragment.class.getName()) != null) {
            getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag(LoginFragment.class.getName())).commit();
        }
        if (getSupportFragmentManager().findFragmentByTag(RegisterFragment.class.getName()) != null) {
            getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag(RegisterFragment.class.getName())).commit();
        }
        // Only register or login is chosen here; the onboarding, forget-password and terms extras
        // are not consulted on a new intent.
        if (getIntent().getBooleanExtra("REGISTER_FRAGMENT_KEY", false)) {
            AttachFragment(RegisterFragment.getInstance(), RegisterFragment.class.getName());
        } else {
            AttachFragment(LoginFragment.newInstance(), LoginFragment.class.getName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // An already signed-in user has nothing to do here, so the activity closes on resume,
        // except when it shows onboarding or terms, which stay open for signed-in users.
        if (JalvivexSession.getInstance(AccountActivity.this).isLogin() && !isOnBoarding
                && !isTerms
        ) {
            finish();
        }
    }

    @Override
    public <T> void LoginSuccessFully(T fragment) {
        // Both branches return result code 4096 with the login type and the caller's
        // PARAMS_BUNDLE_KEY bundle passed back; a success from RegisterFragment also sets
        // OPEN_MENU_ORDER_KEY to true.
        if (fragment instanceof RegisterFragment) {
            Intent intent = new Intent();
            intent.putExtra("LOGIN_TYPE", loginType.getCode());
            intent.putExtra("PARAMS_BUNDLE_KEY",getIntent().getBundleExtra("PARAMS_BUNDLE_KEY"));
            intent.putExtra("OPEN_MENU_ORDER_KEY", true);
            setResult(4096, intent);
        }else {
            Intent intent = new Intent();
            intent.putExtra("LOGIN_TYPE", loginType.getCode());
            intent.putExtra("PARAMS_BUNDLE_KEY",getIntent().getBundleExtra("PARAMS_BUNDLE_KEY"));
            setResult(4096, intent);
        }
        // The event is handed to the task proxy before this activity closes and the main activity
        // opens.
        sendLoggedInSignalEvent();
        NavigateHelper.closeGivenActivity(this);
        NavigateHelper.goToMainActivity(this);
    }

    /**
     * Builds a jalvivex-app-logged-in event from the session's user identifier and login reason,
     * and signs a JWT for that identifier with the app's RSA private key. It sends both through
     * the task service with "Bearer " prefixed to the token.
     */
    public void sendLoggedInSignalEvent() {
        // Signal Logged In Event
        UserIdentifier identifier = JalvivexSession.getInstance(getBaseContext()).generateUserIdentifier();
        String loginReason = JalvivexSession.getInstance(getBaseContext()).generateLoginReason();
        SignalCreateEventAsyncRequest requestSignal = new SignalCreateEventAsyncRequest(getBaseContext(),
                "jalvivex-app-logged-in", null, identifier, loginReason);
        String jwt = AppsUtil.generateBearerJWTTokenByRSAPrivate(getBaseContext(), identifier);
        taskServer.sendJwtSignalCreateEventAsync(requestSignal, "Bearer " + jwt);
    }

    /**
     * These task callbacks are all empty, so the outcome of the signal request is not handled
     * here.
     */
    @Override
    public void postBefore(Long routerId) {

    }

    @Override
    public void postFinish(Long routerId) {

    }

    @Override
    public void postCancel(Long routerId) {

    }

    @Override
    public void postInternetNotAvailable(long taskId) {

    }

    @Override
    public <Result extends Parcelable, T> void postResult(Long routerId, Result r, T data) {

    }

    @Override
    public void postException(Long routerId, BaseException exception) {

    }
}
