/*
 * Abstract base for the app's activities that sets up analytics and the content view, styles the
 * support action bar, and routes fragment navigation in one of two ways: through the shared
 * activityCampt helper, or through a locally managed stack of child fragments. Subclasses return a
 * layout id from getLayoutResourceId. A positive id is inflated directly; otherwise activityCampt
 * builds the screen. The local stack needs registerFragmentContainerAndManager to run first. That
 * call creates loadedFragmentList and records the manager, container id and parent view that
 * loadFragment, loadFragmentOnCurrnet and unloadCurrentFragment then share. The back key is taken
 * by the local stack while it holds fragments, then by a visible IFragmentBack fragment, and only
 * then by the default handling.
 */
package com.jalvivex.jalvivex.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.fragment.NavHostFragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.fragment.AlertUtils;
import com.jalvivex.jalvivex.fragment.IFragmentBack;
import com.jalvivex.jalvivex.system.JalvivexSystem;

import java.util.ArrayList;
import java.util.Objects;

import will.android.library.Logs;
import will.android.library.view.ActivityCampt;

public abstract class BaseActivity extends AbstractActivity {
    public Fragment savedSearchTabletFragment = null;
    public boolean doubleBackToExitPressedOnce = false;

    /**
     * Each instance owns one helper. Content creation, the progress indicator, fragment push,
     * attach and pop, and the main content holder id all go through it.
     */
    public ActivityCampt activityCampt = new ActivityCampt();

    public FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Layout inflated in onCreate. Return zero or a negative value to have activityCampt create
     * the content instead.
     */
    public abstract int getLayoutResourceId();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Example: a subclass returning -1, as DeepLinkingActivity does, skips setContentView, so
        // activityCampt.onCreate sets up the screen.
        if (getLayoutResourceId() > 0) {
            setContentView(getLayoutResourceId());
        } else {
            activityCampt.onCreate(this);
        }

        // Titles are drawn by the custom view in setTitle, so the built-in title is turned off
        // whenever an action bar exists.
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requested on every resume, not only the first, so registration is sent again each time
        // the activity returns to the foreground.
        JalvivexSession.getInstance(this).sendRegisterDevice();
        activityCampt.onResume(this);
    }

    @Override
    public void onPause() {
        // activityCampt is paused and the keyboard hidden before the superclass pause runs, while
        // the window still has its focused view.
        activityCampt.onPause(this);
        hideKeyboard();
        super.onPause();
    }


    @Override
    public void setTitle(int Resourceid) {
        // Resolves the string resource and passes it on, so resource titles also end up in the
        // custom title view.
        setTitle(this.getString(Resourceid));
    }

    public void setTitle(String info) {
        // The cast selects setTitle(CharSequence). Without it, this call would resolve to this
        // same String overload and recurse without end.
        setTitle((CharSequence) info);
    }

    /**
     * Precondition: a support action bar must be set, because getSupportActionBar is used here
     * without a null check.
     */
    public void setTitleWithOutBack(CharSequence title) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setHomeAsUpIndicator(null);
        actionBar.setIcon(null);
        // setTitle installs the custom title view, and show makes the bar visible again if it had
        // been hidden.
        setTitle(title);
        actionBar.show();
    }

    /**
     * Shows the title in a custom view of the action bar.
     *
     * @param title The title to be displayed
     */
    @Override
    public void setTitle(CharSequence title) {
        // Without an action bar the title is dropped. The root of the custom layout must be a
        // TextView, since the view is cast directly.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            // setCustomView with a layout id inflates a new view on each call, replacing any
            // custom view set earlier.
            getSupportActionBar().setCustomView(R.layout.layout_title);
            ((TextView) getSupportActionBar().getCustomView()).setText(title);
        }
    }


    /**
     * Hide the back button at the top of the form also called up button
     */
    public void hideBack() {
        // Like showBack, this assumes an action bar is present. It only clears the display flags
        // and leaves the background and indicator as they were.
        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
    }

    /**
     * Show the back button at the top of the form also called up button
     */
    public void showBack() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        // Replaces the default up arrow with the app's own drawable.
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back_arrow_24);

        // Gives the bar a flat background in the action bar color resource and a shadow from the
        // elevation dimension.
        ColorDrawable newBackgroundColor = new ColorDrawable(getResources().getColor(R.color.color_action_bar_background));
        actionBar.setBackgroundDrawable(newBackgroundColor);

        actionBar.setElevation(getResources().getDimension(R.dimen.actionbar_shadow_elevation));
        actionBar.setIcon(null);
        actionBar.show();
    }

    /**
     * The layout must contain views with ids toolbar and toolbar_close_view. Views are looked up
     * in this activity but the toolbar is set on the given one, so requireNonNull only holds when
     * activity is this activity. Tapping the close view finishes the given activity.
     */
    public void showOnlyCloseToolbar(AppCompatActivity activity){
        activity.setSupportActionBar(findViewById(R.id.toolbar));
        ImageView toolbarCloseView = (ImageView) findViewById(R.id.toolbar_close_view);
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);

        toolbarCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    /**
     * Starts the progress indicator through activityCampt; stopProgramBar ends it the same way.
     */
    public final void startProgramBar() {
        activityCampt.startProgress(this);
    }

    public final void stopProgramBar() {
        activityCampt.stopProgress(this);
    }


    public void PushFragment(Fragment framengmentToPush, String taggoToPush) {
        // The first animation pair slides content to the left and the second pair to the right.
        // activityCampt decides when each pair is used.
        activityCampt.pushFragment(this, framengmentToPush, taggoToPush,
                R.anim.slider_to_left_enter, R.anim.slider_to_left_exit,
                R.anim.slider_to_right_enter, R.anim.slider_to_right_exit);
    }

    public void AttachFragment(Fragment frameToAttach, String tag) {
        // Any exception from attaching is logged and swallowed, so callers get no sign of failure.
        try {
            activityCampt.attachFragment(this, frameToAttach, tag);
        } catch (Exception e) {
            Logs.E("HomeApp", "Exception attaching fragment", e);
        }
    }

    public void replaceFragment(Fragment frameToReplace, String tag) {
        // Uses the same holder id that onBackPressed inspects. No back stack entry is added, so
        // pressing back does not bring the replaced fragment back.
        getSupportFragmentManager().beginTransaction()
                .replace(activityCampt.MAIN_CONTENT_HOLDER_ID, frameToReplace, tag)
                .commit();
    }

    public void hideKeyboard() {
        try {
            // Without a focused view there is no window token to pass, so nothing is hidden. Any
            // exception is ignored.
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception ignored) {
        }
    }

    public void showKeyboard() {
        InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so calling this while the keyboard is already
        // shown hides it.
        m.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public void PopFragment() {
        // Goes through onBackPressed, so IFragmentBack handling applies to this pop as well.
        onBackPressed();
    }

    public void PopFragmentToRoot() {
        try {
            // Failures are logged under the same tag as the other fragment helpers and not
            // rethrown.
            activityCampt.popToRoot(this);
        } catch (Exception e) {
            Logs.E("HomeApp", "Unknown error on pop fragment", e);
        }
    }

    /**
     * Check if the internet is available and present a message to
     * User in case that the DATA is not available
     */
    public final boolean checkNet() {
        // The no-internet alert is shown here before returning false, so callers only need to stop
        // their work on false.
        if (!JalvivexSystem.CheckNet(this)) {
            AlertUtils.InternetNotAvailable(this);
            return false;
        }
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void GoToSearchFromSetting() {
        // Opens LandMainActivity on tablets and MainActivity otherwise. Both get the same action
        // string, which the target can check.
        if (JalvivexSystem.getInstance(this).getIsTablet()) {
            Intent i = new Intent().setAction("ACTION_GO_TO_SEARCH_FROM_SETTING").setClass(this, LandMainActivity.class);
            startActivity(i);
        } else {
            Intent i = new Intent().setAction("ACTION_GO_TO_SEARCH_FROM_SETTING").setClass(this, MainActivity.class);
            startActivity(i);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // When the holder contains a navigation host, its first child fragment is checked
            // instead. If the host has no children, get(0) throws, the exception is ignored, and
            // fr stays the host.
            Fragment fr = getSupportFragmentManager().findFragmentById(activityCampt.MAIN_CONTENT_HOLDER_ID);
            if (fr instanceof NavHostFragment) {
                try {
                    fr = ((NavHostFragment) fr).getChildFragmentManager().getFragments().get(0);
                } catch (Exception e) {

                }
            }
            // A fragment that implements IFragmentBack and returns true has consumed the press, so
            // the default handling is skipped.
            if (fr != null && fr instanceof IFragmentBack && ((IFragmentBack) fr).onBackPressed()) {
                return;
            }
            // Any exception, including one from the default back handling, is logged and the press
            // is dropped.
            super.onBackPressed();
        } catch (Exception e) {
            Logs.E("HomeApp", "Unknown error on back pressed", e);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted, and only while the local stack holds at least one
        // fragment; true marks the key as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // back key first unloads the locally loaded fragments, if any
            if (loadedFragmentList != null && loadedFragmentList.size() > 0) {
                unloadCurrentFragment();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pairs a locally loaded fragment with an optional line view. The line view is shown while the
     * fragment is loaded and hidden when it is removed.
     */
    public class FragmentDetails {
        public Fragment fragment;
        public View lineView;

        public FragmentDetails(Fragment fragment, View lineView) {
            super();
            this.fragment = fragment;
            this.lineView = lineView;
        }
    }

    /**
     * Null until registerFragmentContainerAndManager runs. The load and unload methods use it
     * without a check, while onKeyDown, removeAllChildFragment and getPreviousFragmentName check
     * for null. The last entry is the fragment on screen.
     */
    public ArrayList<FragmentDetails> loadedFragmentList = null;
    public int fragmentContainerId;
    public FragmentManager fragmentManager;
    /**
     * Reset to null on registration. It is made invisible while local fragments are loaded and
     * visible again once the stack is emptied.
     */
    public View fragmentDefaultHighlightView = null;


    /**
     * Made visible when a fragment is loaded and set to GONE when the stack empties.
     */
    public View fragmentContainerParentView;


    public void unloadCurrentFragment() {
        try {
            // With one fragment left the stack closes completely. Example: [A] removes A, hides
            // its line, empties the list, hides the container and restores the highlight view.
            if (loadedFragmentList.size() == 1) {
                fragmentManager.beginTransaction().remove(loadedFragmentList.get(0).fragment).commit();
                if (loadedFragmentList.get(0).lineView != null)
                    loadedFragmentList.get(0).lineView.setVisibility(View.GONE);
                loadedFragmentList.clear();
                fragmentContainerParentView.setVisibility(View.GONE);
                if (fragmentDefaultHighlightView != null)
                    fragmentDefaultHighlightView.setVisibility(View.VISIBLE);
            } else {
                // With two or more entries, the previous one is shown again. Example: [A, B]
                // replaces the container with A using slide-right animations, removes B in a
                // separate transaction, hides B's line and drops B, leaving [A]. An empty list
                // fails at get(-2) and the catch logs it.
                Fragment newDisplayFragment = loadedFragmentList.get(loadedFragmentList.size() - 2).fragment;

                fragmentManager.beginTransaction().setCustomAnimations(R.anim.slider_to_right_enter, R.anim.slider_to_right_exit).replace(fragmentContainerId, newDisplayFragment, newDisplayFragment.getClass().getName()).addToBackStack(null).commit();

                fragmentManager.beginTransaction().remove(loadedFragmentList.get(loadedFragmentList.size() - 1).fragment).commit();
                if (loadedFragmentList.get(loadedFragmentList.size() - 1).lineView != null)
                    loadedFragmentList.get(loadedFragmentList.size() - 1).lineView.setVisibility(View.GONE);
                loadedFragmentList.remove(loadedFragmentList.size() - 1);
            }
        } catch (Exception e) {
            Logs.E("HomeApp", "Exception unloading fragment", e);
        }
    }

    public void registerFragmentContainerAndManager(FragmentManager fragmentManager, int fragmentContainerId, View fragmentContainerParentView) {
        // Calling this again replaces the list with a new empty one.
        loadedFragmentList = new ArrayList<FragmentDetails>();
        this.fragmentManager = fragmentManager;
        this.fragmentContainerId = fragmentContainerId;
        this.fragmentContainerParentView = fragmentContainerParentView;
        fragmentDefaultHighlightView = null;
    }


    /**
     * Each entry is removed in its own transaction, then the list is cleared to match. Does
     * nothing before registration.
     */
    public final void removeAllChildFragment() {
        if (loadedFragmentList == null)
            return;
        for (FragmentDetails loadedFragment : loadedFragmentList) {
            fragmentManager.beginTransaction().remove(loadedFragment.fragment).commit();
            if (loadedFragment.lineView != null) loadedFragment.lineView.setVisibility(View.GONE);
        }
        loadedFragmentList.clear();
    }

    public void clearFragmentsAndView() {
        removeAllChildFragment();
        // Checked because the container view is only set once registration has run.
        if (fragmentContainerParentView == null) return;
        fragmentContainerParentView.setVisibility(View.GONE);
        if (fragmentDefaultHighlightView != null)
            fragmentDefaultHighlightView.setVisibility(View.VISIBLE);
    }

    public void loadFragment(Fragment newFragmentToLoad, View fragmentTitleLine) {
        loadFragment(new FragmentDetails(newFragmentToLoad, fragmentTitleLine));
    }

    public final void loadFragment(FragmentDetails newFragmentDetails) {
        // -1 means no custom animations were given, so the default slide-left pair is used.
        loadFragment(newFragmentDetails, -1, -1);
    }

    public void loadFragment(Fragment newFragmentToLoad, View fragmentTitleLine, int enterAnimation, int exitAnimation) {
        loadFragment(new FragmentDetails(newFragmentToLoad, fragmentTitleLine), enterAnimation, exitAnimation);
    }

    public void loadFragmentOld(Fragment newFragmentToLoad, int enterAnimation, int exitAnimation) {
        loadFragment(new FragmentDetails(newFragmentToLoad, null), enterAnimation, exitAnimation);
    }

    public final void loadFragment(FragmentDetails newFragmentDetails, int enterAnimation, int exitAnimation) {
        // Already loaded fragments are removed first, so after this call the list holds only the
        // new entry. loadFragmentOnCurrnet stacks on top instead.
        removeAllChildFragment();
        fragmentContainerParentView.setVisibility(View.VISIBLE);
        if (fragmentDefaultHighlightView != null)
            fragmentDefaultHighlightView.setVisibility(View.INVISIBLE);

        // Only enterAnimation is compared with -1; exitAnimation is used as given in the other
        // branch.
        if (enterAnimation == -1) {
            // The fragment's class name becomes its tag, and each load is also added to the
            // fragment manager's back stack.
            fragmentManager.beginTransaction().setCustomAnimations(R.anim.slider_to_left_enter, R.anim.slider_to_left_exit).replace(fragmentContainerId, newFragmentDetails.fragment, newFragmentDetails.fragment.getClass().getName()).addToBackStack(null).commit();
        } else {
            fragmentManager.beginTransaction().setCustomAnimations(enterAnimation, exitAnimation).replace(fragmentContainerId, newFragmentDetails.fragment, newFragmentDetails.fragment.getClass().getName()).addToBackStack(null).commit();
        }

        if (newFragmentDetails.lineView != null)
            newFragmentDetails.lineView.setVisibility(View.VISIBLE);

        loadedFragmentList.add(newFragmentDetails);
    }


    public String getPreviousFragmentName() {
        // Needs at least two entries. Example: [A, B] returns the class name of A, while [A] or a
        // null list returns null.
        if (loadedFragmentList == null || loadedFragmentList.size() <= 1)
            return null;
        else
            return loadedFragmentList.get(loadedFragmentList.size() - 2).fragment.getClass().getName();
    }

    public boolean isAvailableLocalLoadedFragments() {
        // True once registration has run, even when the list is empty.
        return loadedFragmentList != null;
    }

    public void loadFragmentOnCurrnetOld(Fragment newFragmentToLoad) {
        loadFragmentOnCurrnet(new FragmentDetails(newFragmentToLoad, null));
    }

    public final void loadFragmentOnCurrnet(FragmentDetails newFragmentDetails) {
        // Unlike loadFragment, earlier entries stay in the list, so unloadCurrentFragment can step
        // back to them. The highlight view and the new entry's line view are left unchanged.
        fragmentContainerParentView.setVisibility(View.VISIBLE);

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction().setCustomAnimations(R.anim.slider_to_left_enter, R.anim.slider_to_left_exit);

        fragmentTransaction.replace(fragmentContainerId, newFragmentDetails.fragment, newFragmentDetails.fragment.getClass().getName()).addToBackStack(null).commit();
        loadedFragmentList.add(newFragmentDetails);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On each touch down outside the visible rectangle of the focused EditText, focus is
        // cleared and the keyboard hidden. The rectangle is compared with the raw touch
        // coordinates.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context
                            .INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        try{
            // The event is dispatched after the keyboard check, so the touch still reaches its
            // target. Any exception during dispatch is swallowed and reported as not handled.
            return super.dispatchTouchEvent(event);
        } catch (Exception e){
            return false;
        }

    }

}
