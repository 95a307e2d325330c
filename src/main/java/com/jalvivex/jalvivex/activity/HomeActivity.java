/*
 * Gives the tab-hosting screens one set of account navigation actions. Login requests start
 * AccountActivity for a result, and registration starts it without one. The favorites,
 * saved-search, notification, profile and reset-password screens are pushed as fragments, except
 * that favorites and saved searches switch tabs when getUsedNavigation is true. When a request
 * with code 1 comes back with result 4096, onActivityResult reads LOGIN_TYPE from the result and
 * opens the matching screen. Logout clears the session and then broadcasts the ACCOUNT_UPDATED
 * action.
 */
package com.jalvivex.jalvivex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.jalvivex.jalvivex.common.IHome;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.enumType.LoginType;
import com.jalvivex.jalvivex.fragment.EditProfile;
import com.jalvivex.jalvivex.fragment.FavoriteHomesFragment;
import com.jalvivex.jalvivex.fragment.NotificationsSettingFragment;
import com.jalvivex.jalvivex.fragment.ResetPasswordFragment;
import com.jalvivex.jalvivex.fragment.SavedSearchListFragment;

/**
 * Base of the screens that host the home tabs: opens login and register in AccountActivity and
 * the account screens on top of the current stack.
 */
public abstract class HomeActivity extends BaseActivity implements IHome {

    /**
     * Opens AccountActivity for a login result (4096): a fragment asks with request code 4097, an
     * activity with request code 1.
     */
    public static <T> void LoginRequest(Activity activity, T from, LoginType loginType, Bundle bundle) {
        // The login type is sent as its integer code under LOGIN_TYPE, the same key
        // onActivityResult reads back from the result data.
        Intent intent = new Intent(activity, AccountActivity.class)
                .putExtra("LOGIN_TYPE", loginType.getCode())
                .putExtra("PARAMS_BUNDLE_KEY", bundle);
        // Starting from the fragment delivers the result to that fragment's onActivityResult. Any
        // other from value, including null or an activity, uses the activity with code 1, the only
        // code this class handles.
        if (from instanceof Fragment) {
            ((Fragment) from).startActivityForResult(intent, 4097);
        } else {
            activity.startActivityForResult(intent, 1);
        }
    }

    @Override
    public int getLayoutResourceId() {
        return -1;
    }

    @Override
    public <T> void Login(T from, LoginType type, Bundle bundle) {
        // This activity always launches the request; from only decides which component receives
        // the result.
        LoginRequest(this, from, type, bundle);
    }

    @Override
    public <T> void Register(T from, Object... data) {
        // Registration starts without a result, so onActivityResult never sees it; from and data
        // are ignored.
        startActivity(new Intent(this, AccountActivity.class).putExtra("REGISTER_FRAGMENT_KEY", true));
    }

    @Override
    public <T> void openFavoriteHomes(T from) {
        // With navigation in use, the favorites tab is selected; otherwise a new
        // FavoriteHomesFragment is pushed, tagged with its class name.
        if (getUsedNavigation()) switchToFavorites();
        else PushFragment(FavoriteHomesFragment.Instance(this), FavoriteHomesFragment.class.getName());
    }

    @Override
    public <T> void openSavedSearchesList(T from) {
        if (getUsedNavigation()) switchToSavedSearchs();
        else PushFragment(SavedSearchListFragment.newInstance(), SavedSearchListFragment.class.getName());
    }

    @Override
    public <T> void openNotificationSetting(T from) {
        // Both notification entry points push the same settings fragment.
        openNotification(from);
    }

    public <T> void openNotification(T from) {
        PushFragment(NotificationsSettingFragment.newInstance(), NotificationsSettingFragment.class.getName());
    }

    public <T> void openEditProfile(T from) {
        PushFragment(EditProfile.newInstance(), EditProfile.class.getName());
    }

    public <T> void openResetPassword(T from, String token, boolean isAccountActivation) {
        PushFragment(ResetPasswordFragment.newInstance(token, isAccountActivation), ResetPasswordFragment.class.getName());
    }

    public <T> void Logout(T from) {
        // The session is logged out before the broadcast, so anything reacting to ACCOUNT_UPDATED
        // already sees the logged-out session.
        JalvivexSession.getInstance(this).Logout();
        sendBroadcast(new Intent("com.jalvivex.jalvivex.common.MyJalvivex.ACCOUNT_UPDATED"));
    }

    /**
     * A login finished from a popup or AccountActivity opens what the login was asked for.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 1 with result 4096 and non-null data is handled; anything else does nothing
        // beyond super.
        if (requestCode == 1 && resultCode == 4096 && data != null) {
            // Login types other than the three below open nothing.
            LoginType loginType = LoginType.valuesOfCode(data.getIntExtra("LOGIN_TYPE", 0));
            if (loginType == LoginType.LOGIN_TYPE_OPEN_FAVORITE_HOMES) openFavoriteHomes(this);
            else if (loginType == LoginType.LOGIN_TYPE_OPEN_SAVED_SEARCH_LIST) openSavedSearchesList(this);
            else if (loginType == LoginType.LOGIN_TYPE_OPEN_NOTIFICATION) openNotificationSetting(this);
        }
    }
}
