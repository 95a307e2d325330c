/*
 * Helper whose methods an Activity calls from its own matching lifecycle methods. onCreate
 * installs a base layout with a main content container and a progress view, fragments are added to
 * or swapped into that container, and onResume and onPause raise and lower the shared ActivityStat
 * count.
 */
package will.android.library.view;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import will.android.library.R;

/**
 * Activity的组件，便于与其他Fragment、Activity交互
 * Activity中使用时，需要方法体中添加其对应的方法
 */
public class ActivityCampt {

    public final static int MAIN_CONTENT_HOLDER_ID = R.id.will_library_activity_main_content_holder;
    public final static int PROGRESS_BAR_CONTENT_ID = R.id.will_library_activity_progressbar_content_holder;

    public void onCreate(Activity activity) {
        activity.setContentView(R.layout.will_library_activity_base);
    }

    public void onResume(Activity activity) {
        ActivityStat.getInstance(activity).onResume();
    }

    public void onPause(Activity activity) {
        // The progress view is hidden on every pause, so it is not still showing when the activity
        // comes back.
        stopProgress(activity);
        ActivityStat.getInstance(activity).onPause();
    }

    public void attachFragment(FragmentActivity thisActivity, Fragment fragment, String tag) {
        FragmentTransaction transaction = thisActivity.getSupportFragmentManager().beginTransaction();
        // Added without a back stack entry, so Back cannot undo this add.
        transaction.add(MAIN_CONTENT_HOLDER_ID, fragment, tag).commit();
    }

    public void pushFragment(FragmentActivity thisActivity, Fragment fragment, String tag, int enter, int exit, int popEnter, int popExit) {
        // The replace is recorded on the back stack under tag, so Back undoes it and plays the
        // popEnter and popExit animations.
        FragmentTransaction transaction = thisActivity.getSupportFragmentManager().beginTransaction();
        //加入回退栈
        transaction.setCustomAnimations(enter, exit, popEnter, popExit)
                .addToBackStack(tag).replace(MAIN_CONTENT_HOLDER_ID, fragment, tag).commit();
    }

    public void popToRoot(FragmentActivity activity) {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every back stack entry, restoring the
        // content from before the first push.
        activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public void startProgress(Activity activity) {
        View progressbar = activity.findViewById(PROGRESS_BAR_CONTENT_ID);
        // Does nothing if the view is missing or already visible; bringToFront raises it above the
        // main content.
        if (progressbar != null && progressbar.getVisibility() != View.VISIBLE) {
            progressbar.setVisibility(View.VISIBLE);
            progressbar.bringToFront();
        }
    }

    public void stopProgress(Activity activity) {
        View progressbar = activity.findViewById(PROGRESS_BAR_CONTENT_ID);
        if (progressbar != null && progressbar.getVisibility() != View.GONE) {
            progressbar.setVisibility(View.GONE);
        }
    }
}
