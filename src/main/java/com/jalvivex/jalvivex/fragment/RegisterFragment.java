/*
 * Drives the account sign-up screen, offering email/password registration and Google sign-in, and
 * routes the user to the login screen on request. onCreateView wires the form, the Google client
 * objects and a clickable privacy link; submissions go through SendRequest, which validates
 * locally and then calls taskServer. Results come back through the
 * postBefore/postResult/postFinish callbacks, keyed by numeric request codes. Google sign-in is a
 * two-step path: signIn launches the picker, onActivityResult hands the returned task to updateUI,
 * which calls taskServer.google. The server reply is then handled in postResult using the profile
 * fields that updateUI stored. Form values and a task flag survive recreation through the
 * saved-state bundle.
 */
package com.jalvivex.jalvivex.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.activity.AccountActivity;
import com.jalvivex.jalvivex.common.AnalyticsEventPropertiesMapper;
import com.jalvivex.jalvivex.common.Utils;
import com.jalvivex.jalvivex.models.GoogleLoginObject;
import com.jalvivex.jalvivex.models.RegisterObject;
import com.jalvivex.jalvivex.models.UserInfo;
import com.jalvivex.jalvivex.request.RegisterInfo;
import com.jalvivex.jalvivex.response.GoogleLoginResponse;
import com.jalvivex.jalvivex.response.RegisterResponse;
import com.jalvivex.jalvivex.response.SimpleResponse;
import com.jalvivex.jalvivex.system.JalvivexSystem;
import com.jalvivex.jalvivex.widget.AnalyticsHelper;
import com.jalvivex.jalvivex.widget.FirebaseHelper;

import will.android.library.Exception.BaseException;

public class RegisterFragment extends FacebookFragment implements GoogleApiClient.OnConnectionFailedListener {

    public EditText nameInput;
    public EditText emailInput;
    public EditText pwdInput;
    public EditText dummyLabel;

    public String name;
    public String email;
    public String password;
    public String phone;
    public boolean isTaskRunning;

    public GoogleLoginHelper googleLoginHelper;
    public GoogleSignInOptions gso;
    public GoogleSignInClient mGoogleSignInClient;

    public GoogleApiClient mGoogleApiClient ;
    /**
     * Request code for the Google sign-in activity; onActivityResult only handles results carrying
     * this same value.
     */
    public final int rcSignIn = 9001;
    /**
     * Set by updateUI from the Google result and read later in postResult, so the Google branch
     * there relies on updateUI having run first.
     */
    public GoogleSignInAccount profileAccount;
    /**
     * Name sent to the server: the URL-encoded display name, or the email's local part when there
     * is no display name.
     */
    public String storeGivenName;
    /**
     * Name shown to the user and stored in UserInfo; falls back to the email's local part when the
     * display name is null or contains '@'.
     */
    public String displayGivenName;
    /**
     * When true, this screen was opened from the login flow, so going to login or handling an
     * existing email finishes the activity instead of starting a new login screen.
     */
    public boolean isFromLogin = false ;

    public static RegisterFragment getInstance(){
        return new RegisterFragment();
    }
    public void setFromLogin(boolean isFromLogin){
        this.isFromLogin = isFromLogin ;
    }

    public RegisterFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Applies the theme to the context before any view is inflated, so the layouts pick up its
        // styles.
        context.setTheme(R.style.CustomTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        if (JalvivexSystem.getInstance(getActivity()).getIsTablet()){
            rootView = inflater.inflate(R.layout.fragment_register, container, false) ;
        }else {
            rootView = inflater.inflate(R.layout.fragment_register, container, false) ;
        }
        // The close view is optional in the layout, so its listener is only attached when it
        // exists.
        View closeView = rootView.findViewById(R.id.toolbar_close_view);
        if (closeView != null) {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getBaseActivity().onBackPressed();
                }
            });
        }
        rootView.findViewById(R.id.authButton);

        // Get references to the all of the views that we care about
        nameInput = (EditText) rootView.findViewById(R.id.register_name_holder);
        emailInput = (EditText) rootView.findViewById(R.id.register_email_holder);
        pwdInput = (EditText) rootView.findViewById(R.id.register_pwd_holder);
        dummyLabel = (EditText) rootView.findViewById(R.id.dummy_label);

        TextInputLayout nameInputLayout = (TextInputLayout) rootView.findViewById(R.id.name_input_layout);
        TextInputLayout emailInputLayout = (TextInputLayout) rootView.findViewById(R.id.email_input_layout);
        TextInputLayout pwdInputLayout = (TextInputLayout) rootView.findViewById(R.id.pwd_input_layout);

        TextView nameErrorMsg = (TextView) rootView.findViewById(R.id.name_error_msg);
        TextView emailErrorMsg = (TextView) rootView.findViewById(R.id.email_error_msg);
        TextView pwdErrorMsg = (TextView) rootView.findViewById(R.id.pwd_error_msg);

        LinearLayout pws_error_holder = (LinearLayout) rootView.findViewById(R.id.pws_error_holder);
        TextView pwd_error_msg1 = (TextView) rootView.findViewById(R.id.pwd_error_msg1);
        TextView pwd_error_msg2 = (TextView) rootView.findViewById(R.id.pwd_error_msg2);
        TextView pwd_error_msg3 = (TextView) rootView.findViewById(R.id.pwd_error_msg3);

        // Decorate the text input layouts to respond to focus changes
        EditTextHelper.decorateTextInputLayoutFocusChange(getActivity(), nameInput, nameInputLayout,
                nameErrorMsg, 1048580,
                getResources().getString(R.string.track_registration_initiation));
        // Only the name field also gets a tracking string, so focus handling there can report the
        // start of registration.
        EditTextHelper.decorateTextInputLayoutFocusChange(getActivity(), emailInput, emailInputLayout,
                emailErrorMsg, 1048577);
        EditTextHelper.decoratePasswordLayoutFocusChange(getActivity(), pwdInput, pwdInputLayout,
                pwdErrorMsg, pws_error_holder, pwd_error_msg1, pwd_error_msg2, pwd_error_msg3, true);

        // make it so the password responds to the enter key
        pwdInput.setImeOptions(EditorInfo.IME_ACTION_GO);
        pwdInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Go action is consumed; returning false for other actions leaves the
                // default editor handling in place.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    getBaseActivity().hideKeyboard();
                    SendRequest();
                    return true;
                }
                return false;
            }
        });

        final Button joinBtn = (Button) rootView.findViewById(R.id.register_join_btn_holder);

        TextView havingAccount = (TextView) rootView.findViewById(R.id.textview_have_account);
        havingAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToLoginFragment();
            }
        });

        View googleAuthButton = rootView.findViewById(R.id.googleauthButton);

        // Builds the sign-in options first, because both the sign-in client and the API client are
        // created from the same gso object.
        googleLoginHelper = new GoogleLoginHelper();
        gso = googleLoginHelper.getGso();
        mGoogleSignInClient = googleLoginHelper.getGoogleSignInClient(getActivity(),gso);
        mGoogleApiClient = googleLoginHelper.getGoogleApiClient(getActivity(),gso,getInstance()) ;
        googleAuthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign-in only starts when checkNet reports a connection; otherwise the tap does
                // nothing here.
                if (getBaseActivity().checkNet()) {
                    signIn();
                }
            }
        });
        joinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendRequest();
            }
        });

        TextView registerDisclimer = (TextView) rootView.findViewById(R.id.register_disclimer);
        String partStringOne = getActivity().getString(R.string.register_desc_terms_part1) + " ";
        String partStringTwo = getActivity().getString(R.string.register_desc_terms_part2);
        // part one ends with a space, so the two strings join as separate words.
        String desc = partStringOne + partStringTwo;

        SpannableString ss = new SpannableString(desc);
        // Opens the privacy policy page in a viewer activity when the linked part of the text is
        // tapped.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.homes-portal.example/about/privacy-policy/"));
                getBaseActivity().startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The link keeps the surrounding text style: no underline and no fake bold.
                ds.setUnderlineText(false);
                ds.setFakeBoldText(false);
            }
        };
        // The span starts right after part one and its space, so only part two is clickable; for
        // example, if part one plus its space is 25 chars and part two is 14, the span covers
        // indices 25 to 39.
        ss.setSpan(clickableSpan, partStringOne.length(), partStringOne.length()+partStringTwo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        registerDisclimer.setText(ss);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps; the transparent
        // highlight hides the press color.
        registerDisclimer.setMovementMethod(LinkMovementMethod.getInstance());
        registerDisclimer.setHighlightColor(Color.TRANSPARENT);

        // The custom action bar view is turned off unless both local-loaded fragments are in use
        // and the device is a tablet.
        if ( (!getBaseActivity().isAvailableLocalLoadedFragments() || !JalvivexSystem.getInstance(getActivity()).getIsTablet())&&
                getBaseActivity().getSupportActionBar() != null){
            getBaseActivity().getSupportActionBar().setDisplayShowCustomEnabled(false);
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers for menu callbacks so onPrepareOptionsMenu can clear the menu on phones.
        setHasOptionsMenu(true) ;
        // set edit text movement on keyboard activation
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Restores the values written by onSaveInstanceState, using the same keys; on first
        // creation all stay at their defaults.
        if (savedInstanceState != null) {
            name = savedInstanceState.getString("NAME_KEY");
            phone = savedInstanceState.getString("PHONE_KEY");
            email = savedInstanceState.getString("EMAIL_KEY");
            password = savedInstanceState.getString("PASSWORD_KEY");
            isTaskRunning = savedInstanceState.getBoolean("TASK_RUNNING_KEY");
        }
    }

    // Here is where we save the state of the activity when it lifecycle changes.
    // This will insure that we can recreate the activity if necessary without any loss of data.
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("NAME_KEY", name);
        outState.putString("PHONE_KEY", phone);
        outState.putString("EMAIL_KEY", email);
        outState.putString("PASSWORD_KEY", password);
        outState.putBoolean("TASK_RUNNING_KEY", isTaskRunning);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On tablets the action bar is hidden entirely; on phones, outside local-loaded-fragment
        // mode, only a close toolbar is shown.
        if(JalvivexSystem.getInstance(getActivity()).getIsTablet()){
            ActionBar actionBar = getBaseActivity().getSupportActionBar();
            if (actionBar != null){
                actionBar.hide();
            }
        }else {
            if (!getBaseActivity().isAvailableLocalLoadedFragments() && !JalvivexSystem.getInstance(getActivity()).getIsTablet()) {
                getBaseActivity().showOnlyCloseToolbar((AppCompatActivity) getActivity());
            }
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode , Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == rcSignIn){
            // The Google task is pulled from the result intent at once, but it is handled after a
            // 1000 ms delay posted on the current thread's looper.
            final Task<GoogleSignInAccount> task = googleLoginHelper.getTask(data) ;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    handleSignInResult(task);
                }
            },1000);
        }
    }
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // On phones the menu is emptied so no items from the host activity show on this screen;
        // tablets keep theirs.
        if(!JalvivexSystem.getInstance(getActivity()).getIsTablet())
        menu.clear();
    }

    @Override
    public <Result extends Parcelable> void postResult(Long requestCode, Result result) {
        // Registration reply: status 0 records the account and reports success, 16 shows the
        // existing-email dialog, any other code shows a generic error.
        if(8195L ==requestCode) {
            RegisterResponse register = (RegisterResponse) result;
            if(register.getStatus().getCode() == 0 ){
                // Uses the name, email and phone fields captured by SendRequest together with the
                // new id from the server.
                bindSegmentIdentify(email,name,phone,register.getData().getId(),"jalvivex","register");
                AccountActivity.addTemporaryAccount(
                        getActivity(),
                        name,
                        phone,
                        email,
                        register.getData().getId());
                listener.LoginSuccessFully(RegisterFragment.this);

            }   else if (register.getStatus().getCode()== 16) {
                AlertUtils.showExistEmail(getActivity(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Unless this screen came from login, AccountActivity is started with
                        // LOGIN_TYPE set; either way the current activity is then finished.
                        if (!isFromLogin){
                            Intent intent = new Intent().setClass(getActivity(), AccountActivity.class)
                                    .putExtra("LOGIN_TYPE", true);
                            startActivity(intent);
                        }
                        getActivity().finish();
                    }
                });
                // Returning here skips super.postResult for this case; every other path falls
                // through to it.
                return;
            } else {
                AlertUtils.AlertError(getActivity(), register.getStatus());
            }
        }
        // Google login reply: on success a UserInfo is built from displayGivenName, the server
        // user id and the Google account email, then saved through AccountActivity.updateAccount.
        if(8199L ==requestCode) {
            GoogleLoginResponse googleLoginResponse = (GoogleLoginResponse) result;
            if(googleLoginResponse.getStatus().getCode() == 0 ){
                GoogleLoginObject googleLoginObject = googleLoginResponse.getData();
                UserInfo user = new UserInfo() ;
                user.setFullName(displayGivenName);
                user.setId(googleLoginObject.getUserId());
                user.setEmail(profileAccount.getEmail());
                AccountActivity.updateAccount(getActivity(),user,false);
                bindSegmentIdentify(user.getEmail(),user.getFullName(),user.getPhone(),user.getId(),"google","register");
                // The listener is checked for null here, and the Google login tracking event is
                // only sent when it is present.
                if(listener != null){
                    listener.LoginSuccessFully(RegisterFragment.this);
                    AnalyticsHelper.EventButtonAcquireTrack(getActivity(),getResources().getString(R.string.track_google_login),null);
                }
            } else {
                AlertUtils.AlertError(getActivity(), googleLoginResponse.getStatus());
            }
        }
        super.postResult(requestCode,result);
    }
    @Override
    public void postInternetNotAvailable(long requestCode){
        // Only the registration request shows the no-internet alert; other request codes are
        // ignored here.
        if (requestCode == 8195L){
            AlertUtils.InternetNotAvailable(getActivity());
        }
    }
    @Override
    public void postFinish(Long requestCode) {
        // Pairs with startProgress in postBefore so the progress indicator is removed when a
        // request ends.
        stopProgress();
        super.postFinish(requestCode);
    }

    @Override
    public void postException(Long requestCode, BaseException exception) {
        AlertUtils.AlertError(getActivity(), exception);
        super.postException(requestCode, exception);
    }
    @Override
    public void postBefore(Long requestCode) {
        super.postBefore(requestCode);
        startProgress();
    }
    @Override
    public void onDestroyView() {
        // The input fields belong to the destroyed view hierarchy, so they are released here and
        // assigned again in onCreateView.
        nameInput = null;
        emailInput = null;
        pwdInput = null;
        dummyLabel = null;
        super.onDestroyView();
    }
    private void signIn() {
        // Launches the sign-in screen for result; its reply arrives in onActivityResult under
        // rcSignIn.
        final Intent signInIntent = googleLoginHelper.getSignInIntent(mGoogleSignInClient,mGoogleApiClient );
        startActivityForResult(signInIntent, rcSignIn);
    }
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        // A null account means no usable sign-in result, and updateUI then does nothing.
        GoogleSignInAccount account = googleLoginHelper.getHandleSignInResult(completedTask) ;
        updateUI(account);
    }
    private void updateUI(GoogleSignInAccount account) {
        if(account != null) {
            profileAccount = account;
            if (profileAccount.getDisplayName() != null) {
                storeGivenName = Utils.UrlEncode(profileAccount.getDisplayName());
            }
            if (profileAccount.getDisplayName() == null) {
                storeGivenName = profileAccount.getEmail().split("@")[0];
            }
            displayGivenName = profileAccount.getDisplayName();
            if (displayGivenName == null || displayGivenName.contains("@"))
                displayGivenName = profileAccount.getEmail().split("@")[0];
            // The server call happens only with a connection; without one the account is still
            // stored in the fields but nothing is sent.
            if (getBaseActivity().checkNet()) {
                taskServer.google(storeGivenName, profileAccount.getEmail(), profileAccount.getId(), profileAccount.getIdToken());
            }
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        try {
            // Releases the auto-managed API client while paused; any exception is logged and
            // swallowed so the pause still completes.
            mGoogleApiClient.stopAutoManage(getActivity());
            mGoogleApiClient.disconnect();

        } catch (Exception ex) {
            Utils.printErrorMessage(LoginFragment.class.getName(), ex);
        }
    }
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }
    /**
     * Reads the form, sends the submission analytics events, then validates; the server request is
     * made only if every check passes.
     */
    public final void SendRequest() {
        name = nameInput.getText().toString().trim();
        email = emailInput.getText().toString().trim();
        // The password is not trimmed, unlike name and email, so leading or trailing spaces count
        // toward the checks.
        password = pwdInput.getText().toString();

        AnalyticsEventPropertiesMapper properties = new AnalyticsEventPropertiesMapper(getActivity());

        // Tracking happens before validation, so every tap on Join or Go is counted, including
        // ones that fail the checks below.
        AnalyticsHelper.EventButtonEngagedTrack(getActivity(),getResources().getString(R.string.track_registration_submitted), properties);

        Bundle params = new Bundle();
        params.putString(getResources().getString(R.string.para_sign_up_method), getResources().getString(R.string.value_email));
        FirebaseHelper.EventTrack(getActivity(), getResources().getString(R.string.event_sign_up),params);

        // Giving each field focus and then clearing it makes any focus-change handling attached by
        // EditTextHelper run for all three fields.
        nameInput.requestFocus();
        emailInput.requestFocus();
        pwdInput.requestFocus();
        nameInput.clearFocus();
        emailInput.clearFocus();
        pwdInput.clearFocus();


        // Checks run in order name, email, password, minimum length, mixed characters, no slash;
        // the first failure returns quietly with no request sent.
        if (TextUtils.isEmpty(name)) {


            return;
        }

        if (TextUtils.isEmpty(email) || !Utils.Regemail(email)) {

            return;
        }

        if (TextUtils.isEmpty(password)) {

            return;
        }

        // Minimum password length
        if (!Utils.RegularMinPassword(password)) {
            return;
        }
        // Mixed characters required
        if (!Utils.RegularMixPassword(password)) {
            return;
        }
        // slash not allowed in password
        if (!Utils.RegularSlashPassword(password)) {
            return;
        }
        // phone is passed as stored in the field, and the time zone offset is added from Utils.
        taskServer.registerAccount(new RegisterInfo(email, name, password, phone, Utils.getTimeZoneOffSet()));

    }

    @Override
    public void onResume() {
        super.onResume();
        // On tablets the right-hand area is sized for the login fragment each time the screen
        // resumes.
        if (JalvivexSystem.getInstance(getActivity()).getIsTablet()){
            // Setting right area size
            com.jalvivex.jalvivex.fragment.TabletLayout.Utils.placeLoginFragmentRightSide(getActivity());
        }
        // Screen event helper named to send once, given both the analytics and Firebase screen
        // names.
        sendScreenEventOnce(R.string.screen_create_account,R.string.screen_firebase_create_account);
        // If the restored task flag is set, the submission is replayed with whatever the fields
        // now contain.
        if (isTaskRunning)
            SendRequest();
    }
    public final void goToLoginFragment() {
        // Same as navigating with no email, so the login screen gets no prefilled address.
        goToLoginFragment(null);
    }
    public final void goToLoginFragment(String email) {
        // Tablet with local-loaded fragments: go back if login is the previous fragment, otherwise
        // load a new LoginFragment with the email as an argument.
        if(getBaseActivity().isAvailableLocalLoadedFragments() &&
                JalvivexSystem.getInstance(getActivity()).getIsTablet()){
            String previousFragmentName = getBaseActivity().getPreviousFragmentName();

            if (previousFragmentName != null && previousFragmentName.equals(LoginFragment.class.getName())) {
                getBaseActivity().unloadCurrentFragment();
            } else {
                Fragment fragment = LoginFragment.newInstance();
                Bundle bundle = new Bundle();
                bundle.putString("EMAIL_FROM_REGISTER_LOGIN", email);
                fragment.setArguments(bundle);
                getBaseActivity().loadFragmentOnCurrnetOld(fragment);
            }

        }else {
            // On other layouts, a screen opened from login simply finishes its activity.
            if (isFromLogin){

                getActivity().finish();
            }else {
                // An existing LoginFragment found by its class-name tag gets the email and is
                // revealed by popping this fragment.
                if (getFragmentManager().findFragmentByTag(LoginFragment.class.getName()) != null) {
                    ((LoginFragment) getFragmentManager().findFragmentByTag(LoginFragment.class.getName())).setEmailFromRegister(email);
                    getBaseActivity().PopFragment();
                } else {
                    // Otherwise a new LoginFragment is pushed with the same tag; the email
                    // argument is added only when it is non-empty.
                    if(TextUtils.isEmpty(email))
                        getBaseActivity().PushFragment(LoginFragment.newInstance(),LoginFragment.class.getName());
                    else {
                        Fragment fragment = LoginFragment.newInstance();
                        Bundle bundle = new Bundle();
                        bundle.putString("EMAIL_FROM_REGISTER_LOGIN", email);
                        fragment.setArguments(bundle);
                        getBaseActivity().PushFragment(fragment,LoginFragment.class.getName());
                    }

                }
            }

        }

    }
}
