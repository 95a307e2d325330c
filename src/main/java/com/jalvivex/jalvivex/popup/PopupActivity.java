/*
 * Base activity shown as a dimmed floating window that hosts one fragment chosen by class name
 * from the launching intent. onCreate first sizes the window through the overridable
 * showActivityAsPopup. On a fresh start it then creates the named class by reflection, gives it
 * the intent's argument bundle and attaches it. As an IHome implementation it sends login requests
 * to AccountPopupActivity with LoginFragment, while the other navigation hooks do nothing.
 */
package com.jalvivex.jalvivex.popup;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.jalvivex.jalvivex.activity.BaseActivity;
import com.jalvivex.jalvivex.common.IHome;
import com.jalvivex.jalvivex.enumType.LoginType;
import com.jalvivex.jalvivex.fragment.LoginFragment;
import com.jalvivex.jalvivex.fragment.JalvivexFragment;
import com.jalvivex.jalvivex.system.JalvivexSystem;

import will.android.library.Utils;

public class PopupActivity extends BaseActivity implements IHome {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showActivityAsPopup();

        // Skipping this step when state is restored keeps a second copy of the fragment from being
        // attached on recreation.
        if (savedInstanceState == null) {
            String fragmentName = getIntent().getStringExtra("ATTACH_FRAGMENT_NAME_KEY");
            if (!Utils.isNullOrEmpty(fragmentName)) {
                try {
                    // newInstance needs an accessible no-argument constructor. A missing class, an
                    // abstract class or an inaccessible constructor ends in the catch blocks
                    // below, and the popup then shows without a fragment.
                    Object fragmentObject = Class.forName(fragmentName).newInstance();
                    // A class that is not a Fragment is ignored without any message.
                    if (fragmentObject instanceof Fragment) {
                        Fragment fragment = (Fragment) fragmentObject;


                        Bundle arguments = getIntent().getBundleExtra("ARGUMENT_BUNDLE_KEY");
                        if (arguments != null) {
                            fragment.setArguments(arguments);
                        }

                        // The class name also serves as the tag passed to AttachFragment.
                        AttachFragment(fragment, fragmentName);
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

            }
        }

        // Touching outside the window finishes the activity, so the popup closes the way a dialog
        // does.
        setFinishOnTouchOutside(true);
    }

    @Override
    public int getLayoutResourceId() {
        return -1;
    }

    /**
     * Dims the activity behind at 40% and sizes the window to half the display width and 85% of
     * its height; on a 1080 by 1920 display that is 540 by 1632 pixels. Subclasses override it to
     * change the size.
     */
    public void showActivityAsPopup() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        lp.dimAmount = 0.4f;
        getWindow().setAttributes(lp);

        Point display = JalvivexSystem.getDisplay(this);
        getWindow().setLayout((int) (display.x * 0.5), (int) (display.y * 0.85));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public <T> void Login(T from, LoginType loginType, Bundle params) {
        if (from instanceof Fragment) {
            JalvivexFragment.showFragmentAsPopup((Fragment) from,
                    null,
                    AccountPopupActivity.class,
                    LoginFragment.class,
                    params,
                    true,
                    loginType);

        }

        if (from instanceof Activity) {
            JalvivexFragment.showFragmentAsPopup((Activity) from,
                    null,
                    AccountPopupActivity.class,
                    LoginFragment.class,
                    params,
                    true,
                    loginType);

        }
    }

    /**
     * Register and the open hooks below have empty bodies, so those IHome requests do nothing from
     * a popup.
     */
    @Override
    public <T> void Register(T from, Object... params) {
    }

    @Override
    public <T> void openFavoriteHomes(T from) {
    }

    @Override
    public <T> void openNotificationSetting(T from) {
    }

    @Override
    public <T> void openSavedSearchesList(T from) {
    }

}
