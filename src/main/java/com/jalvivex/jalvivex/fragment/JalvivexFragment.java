/*
 * Gives screens a common base for opening fragment classes inside popup activities, showing a
 * shared loading dialog, talking to a task-service proxy, and sending once-only analytics screen
 * events. onCreate obtains a per-fragment identifier and builds taskServer from it. onResume
 * registers a receiver for that identifier and onPause unregisters it; task callbacks such as
 * postBefore and postResult reach the fragment through that receiver. Subclasses override the
 * empty callbacks to react to task outcomes. The screen-event methods follow the same rule as the
 * dialog fragment: at most once per instance, with the UTM value used up by the first send.
 */
package com.jalvivex.jalvivex.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.activity.BaseActivity;
import com.jalvivex.jalvivex.common.AnalyticsScreenPropertiesMapper;
import com.jalvivex.jalvivex.common.AppsUtil;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.enumType.LoginType;
import com.jalvivex.jalvivex.popup.AccountPopupActivity;
import com.jalvivex.jalvivex.popup.PopupActivity;
import com.jalvivex.jalvivex.request.SignalCreateEventAsyncRequest;
import com.jalvivex.jalvivex.request.UserIdentifier;
import com.jalvivex.jalvivex.service.TaskService;
import com.jalvivex.jalvivex.task.ITaskServer;
import com.jalvivex.jalvivex.task.TasksID;
import com.jalvivex.jalvivex.widget.AnalyticsHelper;
import com.jalvivex.jalvivex.widget.FirebaseHelper;
import com.jalvivex.jalvivex.widget.TextViewWithFont;

import java.util.HashMap;

import will.android.library.Exception.BaseException;
import will.android.library.Logs;
import will.android.library.Utils;
import will.android.library.service.AnnotationServiceHelp;
import will.android.library.service.ServiceHelp;

public abstract class JalvivexFragment extends BaseFragment implements ServiceHelp.IServiceHelp {
    public final String FragmentTAG = this.getClass().getName();

    /**
     * Assigned in onCreate and written out in onSaveInstanceState; it ties this fragment to its
     * task proxy and its receiver.
     */
    public long fragmentIdentifier;
    public static String payloadVersion = "1.8.620";
    public static int sentErrorLogCount = 0;
    public Dialog loading;
    public ITaskServer taskServer;
    public final HashMap<String, Integer> sentScreenTrackCountMapper = new HashMap<String, Integer>();
    /**
     * When false, onPause keeps the receiver registered, so task callbacks still arrive while
     * paused and onResume does not register a second one.
     */
    public boolean needStopReceiverOnPause = true;
    public String utmUrl = null;

    public static <T extends JalvivexFragment> void showFragmentAsPopup(Activity parentActivity, View anchor,
                                                                      Class<? extends PopupActivity> popupActivity, Class<T> clazz, Bundle bundle, boolean getResult, LoginType loginType) {
        int[] location = null;
        if (anchor != null) {
            location = new int[2];
            anchor.getLocationOnScreen(location);
        }

        Intent intent = new Intent(parentActivity, popupActivity);
        // The popup activity reads these extras to learn which fragment class to attach and which
        // arguments to pass to it.
        intent.putExtra("ATTACH_FRAGMENT_NAME_KEY", clazz.getName())
                .putExtra("ARGUMENT_BUNDLE_KEY", bundle);

        // LOGIN_TYPE is added only when a result is requested. The request code is always 1, so
        // callers that need to tell results apart must rely on other data.
        if (getResult) {
            if (loginType != null) {
                intent.putExtra("LOGIN_TYPE", loginType.getCode());
            }
            parentActivity.startActivityForResult(intent, 1);
        } else {
            parentActivity.startActivity(intent);
        }
    }

    public static <T extends JalvivexFragment> void showFragmentAsPopup(Fragment parentFrag, View anchor,
                                                                      Class<? extends PopupActivity> popupActivity, Class<T> clazz, Bundle bundle, boolean getResult, LoginType loginType) {
        int[] location = null;
        if (anchor != null) {
            location = new int[2];
            anchor.getLocationOnScreen(location);
        }

        Intent intent = new Intent(parentFrag.getActivity(), popupActivity);
        intent.putExtra("ATTACH_FRAGMENT_NAME_KEY", clazz.getName())
                .putExtra("ARGUMENT_BUNDLE_KEY", bundle);

        if (getResult) {
            if (loginType != null) {
                intent.putExtra("LOGIN_TYPE", loginType.getCode());
            }
            // Started through the fragment rather than its activity, so the result is delivered to
            // this fragment's onActivityResult.
            parentFrag.startActivityForResult(intent, 1);
        } else {
            parentFrag.startActivity(intent);
        }
    }

    public static void showAccountFragmentAsPopup(Activity activity, View anchor, 
                                                                      Bundle bundle, LoginType loginType, int requestCode) {

        Intent intent = setUpLoginIntent(activity, bundle, loginType);

        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * loginType must be non-null because getCode is called on it directly. The bundle goes under
     * PARAMS_BUNDLE_KEY, and the attached fragment is always LoginFragment.
     */
    public static Intent setUpLoginIntent(Context activity, Bundle bundle, LoginType loginType) {
        return new Intent().setClass(activity, AccountPopupActivity.class)
                .putExtra("ATTACH_FRAGMENT_NAME_KEY", LoginFragment.class.getName())
                .putExtra("PARAMS_BUNDLE_KEY", bundle)
                .putExtra("LOGIN_TYPE", loginType.getCode());
    }

    public static <T extends JalvivexFragment> void showFragmentAsPopup(Activity parentActivity, View anchor,
                                                                      Class<? extends PopupActivity> popupActivity, Class<T> clazz) {
        showFragmentAsPopup(parentActivity, anchor, popupActivity, clazz, null, false, null);
    }

    public static <T extends JalvivexFragment> void showFragmentAsPopup(Fragment parentFrag, View anchor,
                                                                      Class<? extends PopupActivity> popupActivity, Class<T> clazz, Bundle bundle) {
        showFragmentAsPopup(parentFrag, anchor, popupActivity, clazz, bundle, false, null);
    }

    /**
     * Builds the logo image path from payloadVersion and the numeric id; for example, id 12 gives
     * a path ending in logo_12.png.
     */
    public static String getMlsLogoPathForId(int mlsLogoId) {
        return "https://static.example"+"/"+payloadVersion+"/novaimgs/images/desktop/logo/logo_"+mlsLogoId  +".png";
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ServiceHelp receives the saved state that onSaveInstanceState filled with the
        // identifier, and the proxy built next is keyed to the identifier it returns.
        this.fragmentIdentifier = ServiceHelp.onCreate(savedInstanceState);
        this.taskServer = AnnotationServiceHelp.createProxyInterface(getActivity(), TaskService.class, Long.valueOf(fragmentIdentifier), ITaskServer.class, TasksID.MethodHandler.class);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        ServiceHelp.onSaveInstanceState(outState, fragmentIdentifier);
    }

    public BroadcastReceiver receiver = null;

    @Override
    public void onResume() {
        super.onResume();
        // Registered only when absent, so a receiver kept across onPause is not registered twice.
        if (receiver == null) {
            receiver = ServiceHelp.onServiceStart(getActivity(), this.fragmentIdentifier, this);
        }
    }

    @Override
    public void onPause() {
        // getBaseActivity casts the host, so a host that is not a BaseActivity throws
        // ClassCastException here.
        getBaseActivity().hideKeyboard();
        getBaseActivity().stopProgramBar();
        if (needStopReceiverOnPause) {
            ServiceHelp.onServiceStop(getActivity(), receiver);
            // Set to null so the next onResume registers a fresh receiver.
            receiver = null;
        }
       
        stopProgress();

        super.onPause();
        // Dropping the dialog after it is dismissed makes the next startProgress build a new one
        // for the current activity.
        loading = null;
    }

    public void startProgress(String loadingMainText) {
        // Without an attached activity there is no context for the dialog, so nothing is shown.
        if (getActivity() == null) return;

        if (loading == null) {
            loading = getDialog();
            loading.setCancelable(false);
        }

        TextViewWithFont loadingTextView = (TextViewWithFont)loading.findViewById(R.id.loading_text);
        // Null or empty text hides the label and leaves the rest of the dialog visible.
        if (TextUtils.isEmpty(loadingMainText)) {
            loadingTextView.setVisibility(View.GONE);
        } else {
            loadingTextView.setText(loadingMainText);
            loadingTextView.setVisibility(View.VISIBLE);
        }
        // Repeated calls only update the text and never stack dialogs.
        if (!loading.isShowing()) {
            loading.show();
        }
    }

    public void startProgress() {
        startProgress(null);
    }

    public void stopProgress() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    public void showPropertySavedMsg(){
        Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.home_add_successfully), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }

    /**
     * Subclasses override this two-argument form; the three-argument callback drops extra and
     * forwards here.
     */
    public <Result extends Parcelable> void postResult(Long task, Result results) {
        // do nothing
    }

    @Override
    public <Result extends Parcelable, T> void postResult(Long task, Result results, T extra) {
        postResult(task, results);
    }


    @Override
    public void postException(Long task, BaseException e) {
    }

    @Override
    public void postBefore(Long task) {

        try {
            // haptic feedback for these task ids
            if(20481L == task.longValue() ||
               12290L == task.longValue() ||
               12294L == task.longValue() ||
               12291L == task.longValue() ||
               12290L == task.longValue() ||
               20483L == task.longValue())
            {
                // getView returns null before the view exists or after it is destroyed; the
                // exception that follows is caught and logged, and postBefore returns normally.
                getView().performHapticFeedback(1);
            }
        }catch (Exception e) {
            Logs.E("error", "Error on task $task ", e);
        }

    }

    @Override
    public void postFinish(Long task) {

    }

    @Override
    public void postCancel(Long task) {

    }

    @Override
    public void postInternetNotAvailable(long name) {
    }

    private Dialog getDialog() {
        Dialog d = new Dialog(getActivity(), R.style.loading);
        d.setContentView(R.layout.dialog_loading);
        d.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // The dialog takes 90% of each screen dimension, truncated to whole pixels; for example,
        // 1080 by 1920 gives 972 by 1728.
        int width = (int) (((double) getResources().getDisplayMetrics().widthPixels) * (0.9));
        int height = (int) (((double) getResources().getDisplayMetrics().heightPixels) * (0.9));

        d.getWindow().setLayout(width, height);

        return d;
    }

    public final BaseActivity getBaseActivity() {
        try {
            return (BaseActivity)getActivity();
        } catch (ClassCastException e) {
            // Rethrown with the fragment in the message; a null activity casts without error and
            // null is returned.
            throw new ClassCastException(this + " must be BaseActivity");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Shown only when a subclass does not supply its own view.
        TextView textView = new TextView(getActivity());
        textView.setText(R.string.hello_blank_fragment);
        return textView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setUtmUrl(String utmUrl) {
        this.utmUrl = utmUrl;
        JalvivexDialogFragment.newInstance(utmUrl);
    }

    public void sendAppOpenSignal(){
        try {
            // Runs only while at least one of the two session flags is false.
            if (!JalvivexSession.getInstance(getBaseActivity()).isAppLaunchSignalSent() || !JalvivexSession.getInstance(getBaseActivity()).isAppBackgroundSignalSent()){
                UserIdentifier userIdentifier = JalvivexSession.getInstance(getBaseActivity()).generateUserIdentifier();
                SignalCreateEventAsyncRequest createEventAsyncRequest;
                // Launch comes first: if neither flag is set, only the launched event is sent in
                // this call.
                if (!JalvivexSession.getInstance(getBaseActivity()).isAppLaunchSignalSent()){
                    createEventAsyncRequest = new SignalCreateEventAsyncRequest(getBaseActivity(), "jalvivex-app-opened", null, userIdentifier, "launched");

                    String token = AppsUtil.generateBearerJWTTokenByRSAPrivate(getContext(), userIdentifier);
                    taskServer.sendJwtSignalCreateEventAsync(createEventAsyncRequest, "Bearer " + token);
                } else if (!JalvivexSession.getInstance(getBaseActivity()).isAppBackgroundSignalSent()) {
                    createEventAsyncRequest = new SignalCreateEventAsyncRequest(getBaseActivity(), "jalvivex-app-opened", null, userIdentifier, "from_background");

                    String token = AppsUtil.generateBearerJWTTokenByRSAPrivate(getContext(), userIdentifier);
                    taskServer.sendJwtSignalCreateEventAsync(createEventAsyncRequest, "Bearer " + token);
                }

                // Both flags are set after either event, so later calls do nothing while both stay
                // true. An exception thrown before this point leaves them unset.
                JalvivexSession.getInstance(getBaseActivity()).setAppLaunchSignalSent(true);
                JalvivexSession.getInstance(getBaseActivity()).setAppBackgroundSignalSent(true);
            }

        } catch (Exception e) {
            Logs.E("HomeApp", "Exception sending appOpen signal", e);
        }
    }

    public boolean isNeedSendScreenEvent(int screen_track) {
        try {
            String screenTrack = getResources().getString(screen_track);

            // True when the screen has no entry or a count below 1. A failed lookup, such as a
            // missing resource or a detached fragment, gives false.
            return sentScreenTrackCountMapper.get(screenTrack) == null || sentScreenTrackCountMapper.get(screenTrack) < 1;

        } catch (Exception e) {
        }

        return false;
    }

    public void sendScreenEventOnce(int screen_track, AnalyticsScreenPropertiesMapper screenParams, int firebaseScreenTrackKey) {
        try {
            String screenTrack = getResources().getString(screen_track);

            if (isNeedSendScreenEvent(screen_track)) {
                if(!Utils.isNullOrEmpty(utmUrl)){
                    screenParams.setUtmURL(utmUrl);
                    utmUrl = null;
                }
                AnalyticsHelper.ScreenTrack(getActivity(), screenTrack, screenParams);
                if(firebaseScreenTrackKey != 0)
                    FirebaseHelper.ScreenTrack(getActivity(), getResources().getString(firebaseScreenTrackKey));
                // Set only after tracking succeeds, so a thrown exception allows another attempt
                // on the next call.
                sentScreenTrackCountMapper.put(screenTrack, 1);
            }
        } catch (Exception e) {
            Logs.E("Error", " failed to send screen event msg = " + e.getMessage(), e);
        }
    }

    public void sendScreenEventOnce(int screen_track, int firebaseScreenTrackKey) {
        if (isNeedSendScreenEvent(screen_track)) {
            AnalyticsScreenPropertiesMapper screenParams = new AnalyticsScreenPropertiesMapper(getActivity()).build();
            if(!Utils.isNullOrEmpty(utmUrl)){
                screenParams.setUtmURL(utmUrl);
                // Used up here, so the three-argument overload finds utmUrl empty and does not set
                // it again.
                utmUrl = null;
            }
            sendScreenEventOnce(screen_track, screenParams, firebaseScreenTrackKey);
        }
    }
}
