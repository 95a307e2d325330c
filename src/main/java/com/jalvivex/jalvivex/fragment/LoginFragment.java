/*
 * Drives a two-step sign-in screen: an email step looks the address up, then either shows a
 * password step or registers the address, and a Google button runs the Google sign-in flow. The
 * numeric launchType, set by the constructor and changed by the close button and by postResult,
 * chooses which step updateUIBasedOnLaunchType shows and where back and close navigate. Requests
 * go through the inherited taskServer, and their results come back by numeric code to postBefore,
 * postFinish, postException and postResult. Several postResult branches issue the next request, so
 * one sign-in runs a chain of calls that ends in listener.LoginSuccessFully.
 */
package com.jalvivex.jalvivex.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.jalvivex.jalvivex.JalvivexApplication;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.activity.AccountActivity;
import com.jalvivex.jalvivex.common.AnalyticsEventPropertiesMapper;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.common.NavigateHelper;
import com.jalvivex.jalvivex.common.SplitWrapper;
import com.jalvivex.jalvivex.common.URLSpanUtil;
import com.jalvivex.jalvivex.models.AgentInfo;
import com.jalvivex.jalvivex.models.GoogleLoginObject;
import com.jalvivex.jalvivex.models.RegisterObject;
import com.jalvivex.jalvivex.models.UserInfo;
import com.jalvivex.jalvivex.request.LoginRequest;
import com.jalvivex.jalvivex.request.RegisterRequest;
import com.jalvivex.jalvivex.request.SearchClaimedHomesRequest;
import com.jalvivex.jalvivex.response.AssignedAgentInfoResponse;
import com.jalvivex.jalvivex.response.GoogleLoginResponse;
import com.jalvivex.jalvivex.response.LoginResponse;
import com.jalvivex.jalvivex.response.PropertySearchofClaimedHomesResponse;
import com.jalvivex.jalvivex.response.RegisterResponse;
import com.jalvivex.jalvivex.system.JalvivexSystem;
import com.jalvivex.jalvivex.widget.AnalyticsHelper;
import com.jalvivex.jalvivex.widget.ButtonWithFont;
import com.jalvivex.jalvivex.widget.FirebaseHelper;
import com.jalvivex.jalvivex.widget.TextViewWithFont;

import will.android.library.Exception.BaseException;
import will.android.library.Logs;
import will.android.library.Utils;

/**
 * Acts as the Google connection-failure callback and as an IFragmentBack. Both handlers do
 * nothing: onConnectionFailed is empty and onBackPressed returns false.
 */
public class LoginFragment extends FacebookFragment implements GoogleApiClient.OnConnectionFailedListener, IFragmentBack {
    public View loginView;
    public static LoginFragment newInstance() {
        return new LoginFragment();
    }
    /**
     * Uses the two-argument constructor, so the account and launch type are held in fields and not
     * in the fragment arguments.
     */
    public static LoginFragment newInstance(UserInfo userInfo, int launchType) {
        return new LoginFragment(userInfo, launchType);
    }
    /**
     * Request code passed to startActivityForResult in signIn and matched again in
     * onActivityResult to pick out the Google sign-in result.
     */
    public final int rcSingIn = 9001;
    public Button btLogin;
    public EditText emailInput;
    public EditText pwInput;
    /**
     * Address carried between steps. It can come from the fragment arguments, the saved state, the
     * session login email or a successful email lookup. The password step uses it when the visible
     * email field is empty.
     */
    public String emailFromRegister;
    /**
     * Set true in postBefore and false in postFinish for codes 8194, 8199 and 8216, and saved in
     * the instance state. After a recreation during such a request, onResume sees true and calls
     * sendRequest again.
     */
    public boolean isLogining = false;
    /**
     * Account shown by the password step. It is first set by the constructor and later replaced by
     * the 8215 result before the UI is redrawn.
     */
    public UserInfo accountUserInfo;

    public GoogleSignInClient mGoogleSignInClient;
    public GoogleSignInOptions gso;
    public GoogleApiClient mGoogleApiClient;
    public String storeGivenName;
    public String email;
    public String password;
    /**
     * Records whether the screen opened with launchType 4. The close button reads it to decide
     * whether the password step returns to launch type 4 or 1.
     */
    public boolean isFromOnBoarding = false;
    public String displayGivenName;
    public View skip;
    /**
     * Google account kept by updateUI. The 8199 result branch reads its email, so that branch
     * depends on updateUI having run first.
     */
    public GoogleSignInAccount profileAccount;
    public GoogleLoginHelper googleLoginHelper;

    public void setEmailFromRegister(String emailFromRegister) {
        this.emailFromRegister = emailFromRegister;
    }

    public LoginFragment() {

    }

    /**
     * Sets the account and launch type that onCreateView passes to updateUIBasedOnLaunchType when
     * it first draws the screen.
     */
    public LoginFragment(UserInfo accountUserInfo, int launchTYpe) {
        this.accountUserInfo  = accountUserInfo;
        this.launchType = launchTYpe;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Applies the theme to the context in onAttach, before onCreateView inflates any views.
        context.setTheme(R.style.CustomTheme);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // On recreation, restores the in-flight flag and the saved credentials. emailFromRegister
        // reads the same key as email, so it takes the last submitted address.
        if(savedInstanceState != null){
            isLogining = savedInstanceState.getBoolean(IS_LOGINING_KEY, false);
            email = savedInstanceState.getString(EMAIL_KEY);
            password = savedInstanceState.getString(PASSWORD_KEY);
            emailFromRegister = savedInstanceState.getString(EMAIL_KEY);
        }else{
            // On a first creation, the caller can pass a prefilled address under the
            // EMAIL_FROM_REGISTER_LOGIN argument.
            if(getArguments() != null){
                emailFromRegister = getArguments().getString("EMAIL_FROM_REGISTER_LOGIN");
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clear the menu on handsets
        if (!JalvivexSystem.getInstance(getActivity()).getIsTablet()) {
            menu.clear();
        }

    }
    private static final String IS_LOGINING_KEY = "com.jalvivex.fragement.LoginFragment.IS_LOGINING_KEY";
    private static final String EMAIL_KEY = "com.jalvivex.fragement.LoginFragment.EMAIL_KEY";
    private static final String PASSWORD_KEY = "com.jalvivex.fragement.LoginFragment.PASSWORD_KEY";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the in-flight flag, email and password under the class keys so that onCreate can
        // restore them and onResume can repeat a request that was pending.
        outState.putBoolean(IS_LOGINING_KEY,isLogining);
        outState.putString(EMAIL_KEY,email);
        outState.putString(PASSWORD_KEY,password);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs after onCreateView, so this address replaces the session email written there.
        // onCreateView already falls back to the session email when emailFromRegister is empty, so
        // the field usually ends up with some stored address.
        if(!TextUtils.isEmpty(emailFromRegister))
            emailInput.setText(emailFromRegister);
    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        if (JalvivexSystem.getInstance(getActivity()).getIsTablet()) {
            loginView = inflater.inflate(
                    R.layout.fragment_login, container, false);
        } else {
            loginView = inflater.inflate(
                    R.layout.fragment_login, container, false);
        }

        View closeView = loginView.findViewById(R.id.toolbar_close_view);
        skip = loginView.findViewById(R.id.skip);
        // The toolbar close view may be missing from the layout, so its back handler is attached
        // only when the view is found.
        if (closeView != null) {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getBaseActivity().onBackPressed();
                }
            });
        }

        // Both branches hide the skip view. Only launchType 4 marks the screen as coming from
        // onboarding.
        if (launchType == 4) {
            skip.setVisibility(View.GONE);
            isFromOnBoarding = true;
        } else {
            skip.setVisibility(View.GONE);
            isFromOnBoarding = false;
        }

        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigateHelper.goToMainActivity(getBaseActivity());
                NavigateHelper.closeGivenActivity(getBaseActivity());
                AnalyticsHelper.EventButtonAcquireTrack(getActivity(),
                        getResources().getString(R.string.track_skip_action), null);
            }
        });


        loginView.findViewById(R.id.authButton);
        btLogin = (Button) loginView.findViewById(R.id.logreg_login_btlogin_handset);
        TextView joinNow = (TextView) loginView.findViewById(R.id.login_join_now);

        emailInput = (EditText) loginView
                .findViewById(R.id.logreg_login_emailinput_handset);

        // Pre-fills the email field from the session unless the last login used Facebook.
        if (!JalvivexSession.getInstance(getActivity()).isLastFBLogin()) {
            emailInput.setText(JalvivexSession.getInstance(getActivity()).getLoginEmail());
        }
        // Keeps a fallback address for the password step even when no address was passed in.
        if (Utils.isNullOrEmpty(emailFromRegister)) {
            emailFromRegister = JalvivexSession.getInstance(getActivity()).getLoginEmail();
        }

        pwInput = (EditText) loginView.findViewById(R.id.logreg_login_passwordinput_handset);
        pwInput
                .setOnEditorActionListener(new EditText.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView arg0, int arg1,
                                                  KeyEvent arg2) {
                        // Pressing the keyboard's Go action on the password field hides the
                        // keyboard and submits, just as the login button does. Any other action
                        // falls through to default handling by returning false.
                        if (arg1 == EditorInfo.IME_ACTION_GO) {
                            getBaseActivity().hideKeyboard();
                            sendRequest();
                            return true;
                        }

                        return false;
                    }
                });

        /*Error*/
        TextInputLayout emailLayout = (TextInputLayout) loginView.findViewById(R.id.email_input_layout);
        TextInputLayout pwdLayout = (TextInputLayout) loginView.findViewById(R.id.pwd_input_layout);
        TextView emailErrorTextView = (TextView) loginView.findViewById(R.id.email_error_msg);
        TextView pwdErrorTextView = (TextView) loginView.findViewById(R.id.pwd_error_msg);
        EditTextHelper.decorateTextInputLayoutFocusChange(getActivity(), emailInput, emailLayout, emailErrorTextView, 1048577);
        EditTextHelper.decoratePasswordLayoutFocusChange(getActivity(), pwInput, pwdLayout, pwdErrorTextView, null, null, null, null, false);
        /* End Error */

        TextView ForgetPwTextView = (TextView) loginView
                .findViewById(R.id.logreg_login_forgotpw);

        final TextView disclaimerTextView = (TextViewWithFont) loginView
                .findViewById(R.id.login_join_disclaimer);
        // Parses the disclaimer string as HTML in legacy mode, so its anchor tags become URLSpans
        // that the loop below can find.
        final Spanned fromHtml = Html.fromHtml(getString(R.string.login_disclaimer_v1), Html.FROM_HTML_MODE_LEGACY);

        disclaimerTextView.setText(fromHtml);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(fromHtml);
        URLSpan[] urls = strBuilder.getSpans(0, fromHtml.length(), URLSpan.class);

        // For each link span, adds a ClickableSpan over the same start, end and flags. A tap then
        // opens the link inside the app rather than through the span's default handling.
        for (final URLSpan url : urls) {
            int start = strBuilder.getSpanStart(url);
            int end = strBuilder.getSpanEnd(url);
            int flags = strBuilder.getSpanFlags(url);
            ClickableSpan clickable = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // Pushes an in-app web view for the span's URL and then starts the progress
                    // indicator.
                    getBaseActivity().PushFragment(WebViewFragment.newInstance(url.getURL(), null), null);
                    startProgress();
                }
            };

            URLSpanUtil.URLSpanNoUnderline noUnderline = new URLSpanUtil.URLSpanNoUnderline(url.getURL());
            strBuilder.setSpan(clickable, start, end, flags);
            strBuilder.removeSpan(noUnderline);
        }
        disclaimerTextView.setText(strBuilder);
        URLSpanUtil.stripUnderlines(disclaimerTextView);
        // Without LinkMovementMethod the TextView would not forward taps to the ClickableSpans.
        disclaimerTextView.setMovementMethod(LinkMovementMethod.getInstance());

        View authButton = loginView.findViewById(R.id.googleauthButton);

        // Builds the Google options, sign-in client and API client that signIn, googleLogout and
        // onPause use later. handleSignInResult rebuilds all three on failure.
        googleLoginHelper = new GoogleLoginHelper();

        gso = googleLoginHelper.getGso();
        mGoogleSignInClient = googleLoginHelper.getGoogleSignInClient(getActivity(), gso );
        mGoogleApiClient = googleLoginHelper.getGoogleApiClient(getActivity(),gso, LoginFragment.newInstance());

        View.OnClickListener googleOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.googleauthButton:
                        // With no network, checkNet returns false and the click does nothing
                        // further.
                        if (!getBaseActivity().checkNet()) {
                            break;
                        }
                        signIn();
                        break;
                }
            }
        };

        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables the button only while this field holds non-blank text, and dims it to
                // half opacity otherwise. The password watcher does the same for its own field, so
                // the field edited last decides the button state.
                boolean isDisableButton = s.toString().trim().isEmpty();
                btLogin.setEnabled(!isDisableButton);

                if (isDisableButton) {
                    btLogin.setAlpha(.5f);
                } else {
                    btLogin.setAlpha(1f);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        pwInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the email watcher but for the password. For example, clearing the
                // password disables the button even if the email is filled in.
                boolean isDisableButton = s.toString().trim().isEmpty();
                btLogin.setEnabled(!isDisableButton);
                if (isDisableButton) {
                    btLogin.setAlpha(.5f);
                } else {
                    btLogin.setAlpha(1f);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendRequest();
            }
        });

        ForgetPwTextView
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Fragment forget_fragment = ForgetPasswordFragment.getInstance();
                        Bundle mArguments = new Bundle();
                        // Passes the current trimmed email to the reset screen so that it can be
                        // prefilled there.
                        mArguments.putString("EMAIL_FROM_LOGIN_KEY", emailInput.getText().toString().trim());
                        forget_fragment.setArguments(mArguments);
                        // Tablets with locally loaded fragments load the reset screen in place,
                        // and other tablets push it. On phones, launchType 3 pushes a new
                        // instance, and every other launch type opens AccountActivity with a flag
                        // that selects the reset screen.
                        if (getBaseActivity().isAvailableLocalLoadedFragments() && JalvivexSystem.getInstance(getActivity()).getIsTablet()) {
                            getBaseActivity().loadFragmentOnCurrnetOld(forget_fragment);
                        } else if (JalvivexSystem.getInstance(getActivity()).getIsTablet()) {
                            getBaseActivity().PushFragment(forget_fragment, ForgetPasswordFragment.class.getName());
                        } else {
                            if (launchType == 3) {
                                getBaseActivity().PushFragment(ForgetPasswordFragment.getInstance(), ForgetPasswordFragment.class.getName());
                            }
                            else {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), AccountActivity.class);
                                intent.putExtra("FORGET_PWD_FRAGMENT_KEY", true);
                                startActivity(intent);
                            }
                        }
                    }
                });

        joinNow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (getBaseActivity().isAvailableLocalLoadedFragments() && JalvivexSystem.getInstance(getActivity()).getIsTablet()) {
                    String tag = getBaseActivity().getPreviousFragmentName();

                    // If the previous fragment is the registration screen, unloading this one
                    // returns to it instead of stacking a second copy.
                    if (tag != null && tag.equals(RegisterFragment.class.getName())) {
                        getBaseActivity().unloadCurrentFragment();
                    } else {
                        RegisterFragment registerFragment = RegisterFragment.getInstance();
                        getBaseActivity().loadFragmentOnCurrnetOld(registerFragment);
                    }
                } else {
                    // If a registration fragment is already in the fragment manager, popping
                    // returns to it. Otherwise tablets push a new one and phones start
                    // AccountActivity with flags that open registration from login.
                    if(getBaseActivity().getFragmentManager().findFragmentByTag(RegisterFragment.class.getName()) != null) {
                        getBaseActivity().PopFragment();
                    } else if (JalvivexSystem.getInstance(getActivity()).getIsTablet()) {
                        getBaseActivity().PushFragment(RegisterFragment.getInstance(), RegisterFragment.class.getName());
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), AccountActivity.class);
                        intent.putExtra("REGISTER_FRAGMENT_KEY", true);
                        intent.putExtra("IS_FROM_LOGIN_FRAGMENT_KEY", true);
                        startActivity(intent);
                    }
                }
            }
        });

        ImageView closeBtn = (ImageView)loginView.findViewById(R.id.top_close_view);
        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // With launchType 2 the close button goes back from the password step to the email
                // step instead of leaving. It picks 4 or 1 from isFromOnBoarding.
                if(launchType == 3){
                    getBaseActivity().onBackPressed();
                }else if(launchType == 2){

                    if(isFromOnBoarding){
                        launchType = 4;
                    }else {
                        launchType = 1;
                    }

                    // Passing a null account forces the email-step branch of
                    // updateUIBasedOnLaunchType, even for launch types 2 and 3.
                    updateUIBasedOnLaunchType(launchType,null);
                }else{
                    getBaseActivity().onBackPressed();
                }
            }
        });

        // Launch type 3 shows a close icon and every other launch type shows a back arrow. The
        // click handler above decides what the tap does.
        if(launchType != 3){
            closeBtn.setImageResource(R.drawable.ic_back_arrow);
        }else{
            closeBtn.setImageResource(R.drawable.ic_navigation_close);
        }

        authButton.setOnClickListener(googleOnClickListener);

        // Draws the starting step. A non-null account with launch type 2 or 3 opens directly on
        // the password step.
        updateUIBasedOnLaunchType(launchType,accountUserInfo);
        return loginView;
    }

    /**
     * Starts the Google sign-in activity only when the helper returns an intent. The answer
     * arrives in onActivityResult under rcSingIn.
     */
    public final void signIn() {

        Intent signInIntent = googleLoginHelper.getSignInIntent(mGoogleSignInClient, mGoogleApiClient);
        if (signInIntent != null) {
            startActivityForResult(signInIntent, rcSingIn);
        }
    }

    /**
     * Signs out of Google through the helper, using the current client and options.
     */
    public void googleLogout() {

        googleLoginHelper.googleLogout(getActivity(), mGoogleSignInClient, gso);
    }

    /**
     * Switches between the two layouts. The password step needs launch type 2 or 3 and a non-null
     * account, and any other combination gives the email step. Because visibility is set both ways
     * in each branch, this method can be called again to move between steps.
     */
    public final void updateUIBasedOnLaunchType(int launchType, UserInfo userInfo) {
        if((launchType == 2 ||
                launchType == 3
                ) && userInfo != null){
            loginView.findViewById(R.id.email_input_container).setVisibility(View.GONE);
            loginView.findViewById(R.id.login_or_holder).setVisibility(View.GONE);
            // A Google-connected account signs in with the Google button only, so the password
            // field, the forgot link and the email button are hidden.
            if(userInfo.isGoogleConnected()){
                loginView.findViewById(R.id.logreg_login_forgotpw).setVisibility(View.GONE);
                loginView.findViewById(R.id.password_input_container).setVisibility(View.GONE);
                loginView.findViewById(R.id.logreg_login_btlogin_handset).setVisibility(View.GONE);
                loginView.findViewById(R.id.googleauthButton).setVisibility(View.VISIBLE);
            }else {
                loginView.findViewById(R.id.logreg_login_forgotpw).setVisibility(View.VISIBLE);
                loginView.findViewById(R.id.password_input_container).setVisibility(View.VISIBLE);
                loginView.findViewById(R.id.logreg_login_btlogin_handset).setVisibility(View.VISIBLE);
                loginView.findViewById(R.id.googleauthButton).setVisibility(View.GONE);
                ((ButtonWithFont)loginView.findViewById(R.id.logreg_login_btlogin_handset)).setText(getResources().getString(R.string.sign_in_with_email));
                // Sets the button's starting state from the password field, because the text
                // watchers fire only when the text changes.
                if (Utils.isNullOrEmpty(String.valueOf(pwInput.getText()))) {
                    btLogin.setAlpha(.5f);
                    btLogin.setEnabled(false);
                } else {
                    btLogin.setAlpha(1f);
                    btLogin.setEnabled(true);
                }
                loginView.findViewById(R.id.login_join_disclaimer).setVisibility(View.GONE);
            }
            // Launch type 3 shows the sign-in title with the re-login text. Launch type 2 titles
            // the screen by account type and clears the description.
            if(launchType == 3){
                ((TextView) loginView.findViewById(R.id.login_title)).setText(getResources().getString(R.string.sign_in));
                ((TextView) loginView.findViewById(R.id.login_desc)).setText(getResources().getString(R.string.relogin_for_delete_desc));
            }else {
                if(userInfo.isGoogleConnected())
                    ((TextView) loginView.findViewById(R.id.login_title)).setText(getResources().getString(R.string.sign_in));
                else
                    ((TextView) loginView.findViewById(R.id.login_title)).setText(getResources().getString(R.string.enter_password));
                ((TextView) loginView.findViewById(R.id.login_desc)).setText("");
            }
            loginView.findViewById(R.id.login_join_now).setVisibility(View.GONE);
            loginView.findViewById(R.id.login_join_disclaimer).setVisibility(View.GONE);
            emailInput.clearFocus();
            pwInput.requestFocus();
        }else {
            // Email step: only the email field is shown, and the main button reads "continue with
            // email". sendRequest then runs its lookup branch for launch types 1 and 4.
            loginView.findViewById(R.id.email_input_container).setVisibility(View.VISIBLE);
            loginView.findViewById(R.id.password_input_container).setVisibility(View.GONE);
            loginView.findViewById(R.id.logreg_login_forgotpw).setVisibility(View.GONE);
            ((TextView) loginView.findViewById(R.id.login_title)).setText(getResources().getString(R.string.str_welcome));
            ((TextView) loginView.findViewById(R.id.login_desc)).setText(getResources().getString(R.string.sign_login_desc));
            loginView.findViewById(R.id.login_join_now).setVisibility(View.GONE);
            loginView.findViewById(R.id.login_join_disclaimer).setVisibility(View.VISIBLE);
            loginView.findViewById(R.id.logreg_login_btlogin_handset).setVisibility(View.VISIBLE);
            loginView.findViewById(R.id.googleauthButton).setVisibility(View.VISIBLE);
            loginView.findViewById(R.id.login_or_holder).setVisibility(View.VISIBLE);
            ((ButtonWithFont)loginView.findViewById(R.id.logreg_login_btlogin_handset)).setText(getResources().getString(R.string.continue_with_email));
            loginView.findViewById(R.id.logreg_login_btlogin_handset).setSelected(false);
            // Sets the button's starting state from the email field, because its watcher fires
            // only when the text changes.
            if (Utils.isNullOrEmpty(String.valueOf(emailInput.getText()))) {
                btLogin.setAlpha(.5f);
                btLogin.setEnabled(false);
            } else {
                btLogin.setAlpha(1f);
                btLogin.setEnabled(true);
            }
            emailInput.clearFocus();
            pwInput.clearFocus();
        }
    }

    /**
     * Reads the Google account from the completed task and sends it to updateUI. Any failure,
     * including a null account, is logged and sign-in is started again with options built by
     * getGsoNoToken.
     */
    public final void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = googleLoginHelper.getHandleSignInResult(completedTask);

            // Treats a null account as an error so that it takes the same retry path as an
            // exception from the helper.
            if (account == null) {
                throw new Exception("Erro logging with google account and tokenId");
            }
            updateUI(account);
        } catch (Exception e) {
            Logs.E("Jalvivex", e.getMessage());

            // Retry the sign-in without requesting an ID token
            gso = googleLoginHelper.getGsoNoToken();
            mGoogleSignInClient = googleLoginHelper.getGoogleSignInClient(getActivity(), gso);
            mGoogleApiClient = googleLoginHelper.getGoogleApiClient(getActivity(), gso, LoginFragment.newInstance());
            signIn();
        }
    }

    /**
     * Derives two names from the Google profile and sends the account to the server.
     * storeGivenName, URL-encoded, goes in the request. displayGivenName is later stored as the
     * full name by the 8199 result branch.
     */
    public final void updateUI(GoogleSignInAccount account) {
        if (account != null) {
            try {
                profileAccount = account;
                if (profileAccount.getDisplayName() != null) {
                    // The display name is URL-encoded before it is sent, because it can contain
                    // spaces or other characters that need escaping.
                    storeGivenName = com.jalvivex.jalvivex.common.Utils.UrlEncode(profileAccount.getDisplayName());
                }
                // With no display name, the local part of the email is used, so an account with
                // address sam@host is sent as sam.
                if (profileAccount.getDisplayName() == null) {
                    storeGivenName = profileAccount.getEmail().split("@")[0];
                }

                displayGivenName = profileAccount.getDisplayName();

                // A missing display name, or one that contains an @, is replaced by the email's
                // local part. For example, a display name of sam@host becomes sam.
                if(displayGivenName == null || displayGivenName.contains("@")){
                    displayGivenName = profileAccount.getEmail().split("@")[0];
                }

                // Returns before the request when there is no network, so no postBefore progress
                // is started.
                if (!getBaseActivity().checkNet()) {
                    return;
                }
                // Any exception from the block, including one from a null email during the splits,
                // is caught and ignored, so no request is sent.
                taskServer.google(storeGivenName, profileAccount.getEmail(), profileAccount.getId(), profileAccount.getIdToken());
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sets up the activity's toolbar once the activity exists. It does nothing in the tablet case
     * that uses locally loaded fragments.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // In that tablet layout the host owns the toolbar, so it is left alone.
        if (getBaseActivity().isAvailableLocalLoadedFragments() && JalvivexSystem.getInstance(getActivity()).getIsTablet()) {
            return;
        }

        if (JalvivexSystem.getInstance(getActivity()).getIsTablet()) {
            ActionBar actionBar = getBaseActivity().getSupportActionBar();

            if(actionBar != null)
                actionBar.hide();

        } else {
            try {
                getBaseActivity().showOnlyCloseToolbar((AppCompatActivity) getActivity());
            } catch (Exception exception) {

            }
        }
    }

    /**
     * Submits the current step. Launch types 1 and 4 validate the email and look it up. Every
     * other launch type validates both fields and sends a login request, with empty or invalid
     * input or no network ending the call silently.
     */
    private void sendRequest() {
        // Email step. It records an analytics event and returns at the end of the block, so the
        // login code below never runs for these launch types.
        if(launchType == 1 || launchType == 4){
            AnalyticsHelper.EventButtonAcquireTrack(getActivity(), getResources().getString(R.string.track_user_status), null);

            // The email is read before and after a focus change. If the two reads differ, the
            // dialog below asks the user to confirm the second value.
            String enterdEmail = emailInput.getText().toString().trim();
            emailInput.requestFocus();
            emailInput.clearFocus();
            email = emailInput.getText().toString().trim();

            // An empty or malformed address returns silently, and no lookup is sent.
            if (Utils.isNullOrEmpty(email) || !com.jalvivex.jalvivex.common.Utils.Regemail(email)) {
                return;
            }

            // When both reads match, the lookup starts right away. Otherwise it starts only when
            // the dialog's continue button is tapped, and cancel leaves everything unchanged.
            if (enterdEmail.equals(email)) {
                emailFromRegister = email;
                taskServer.getUserInfoByEmail(email);
            } else {
                new AlertDialog.Builder(getContext())
                        .setMessage(Html.fromHtml(getBaseActivity().getResources().getString(R.string.confirm_to_email, email)))
                        .setCancelable(true)
                        .setNegativeButton(getContext().getResources().getString(R.string.cancel), null)
                        .setPositiveButton(getContext().getResources().getString(R.string.str_continue), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    emailFromRegister = email;
                                    taskServer.getUserInfoByEmail(email);
                                } catch (Exception exc) {

                                }
                            }
                        }).create().show();
            }
            return;
        }

        AnalyticsEventPropertiesMapper beautifulMap = new AnalyticsEventPropertiesMapper(getActivity());
        beautifulMap.setLabel(getResources().getString(R.string.label_already_known));
        AnalyticsHelper.EventButtonAcquireTrack(getActivity(), getResources().getString(R.string.track_app_login), beautifulMap);

        Bundle paraBundle = new Bundle();
        paraBundle.putString(getResources().getString(R.string.para_log_in_method), getResources().getString(R.string.value_email));
        paraBundle.putString(getResources().getString(R.string.para_channel), getResources().getString(R.string.value_app));
        FirebaseHelper.EventTrack(getActivity(), getResources().getString(R.string.event_login), paraBundle);

        // The email field is hidden in the password step, so an empty field falls back to the
        // address saved by the email step.
        email = emailInput.getText().toString().trim();
        if(Utils.isNullOrEmpty(email)){
            email = emailFromRegister;
        }

        password = pwInput.getText().toString();

        // Moves focus through both fields and clears it again, which makes each field's
        // focus-change decoration from EditTextHelper run before the values are checked.
        emailInput.requestFocus();
        emailInput.clearFocus();
        pwInput.requestFocus();
        pwInput.clearFocus();

        // An empty email skips the whole request, and the other checks return silently.
        if (!TextUtils.isEmpty(email)) {

            if (!com.jalvivex.jalvivex.common.Utils.Regemail(email)) {
                return;

            }

            if (TextUtils.isEmpty(password)) {
                return;
            }

            if (!getBaseActivity().checkNet()) {
                return;
            }

            // The login request carries the device's time-zone offset along with the credentials.
            LoginRequest request = new LoginRequest(email, password, com.jalvivex.jalvivex.common.Utils.getTimeZoneOffSet());
            taskServer
                    .login(request);
            System.out.println();
        }
    }

    @Override
    public void onDestroyView() {
        pwInput = null;
        emailInput = null;

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On tablets, for launch types other than 3 and 4, places this login fragment on the right
        // side of the layout.
        if(launchType != 4 &&
                launchType != 3 &&
                JalvivexSystem.getInstance(getActivity()).getIsTablet()) {
            com.jalvivex.jalvivex.fragment.TabletLayout.Utils.placeLoginFragmentRightSide(getActivity());
        }

        sendScreenEventOnce(R.string.screen_login, R.string.screen_firebase_login);

        // Repeats a submit that was in flight when the fragment was last saved; see isLogining.
        if (isLogining) {
            sendRequest();
        }

        // Sets a flag in the SEARCH_COACH_SP preferences each time the screen resumes.
        getActivity().getSharedPreferences("SEARCH_COACH_SP", 0).edit().putBoolean("SEARCH_ON_BOARDING_LOGIN", true).apply();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Logs every frame of the current thread's stack when the fragment is destroyed.
        StackTraceElement[] callingFunction = Thread.currentThread().getStackTrace();

        for (StackTraceElement e : callingFunction) {
            Logs.E("printCallStack: ","LoginFragment onDestroy here = " + e.toString());
        }
    }

    /**
     * Stops auto-management and disconnects the Google API client. Any exception is only printed,
     * so pausing always continues.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            mGoogleApiClient.stopAutoManage(getActivity());
            mGoogleApiClient.disconnect();
        } catch (Exception e) {
            com.jalvivex.jalvivex.common.Utils.printErrorMessage(LoginFragment.class.getName(), e);
        }

    }

    /**
     * Only the rcSingIn result is handled. The task is extracted at once, but handled after a
     * delay.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == rcSingIn) {
            Task<GoogleSignInAccount> task = googleLoginHelper.getTask(data);
            // handleSignInResult runs 1000 ms later on a Handler bound to the current thread's
            // looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    handleSignInResult(task);
                }
            }, 1000);
        }
    }

    // Google Login / Registry
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Starts progress before a request. Codes 8194, 8199 and 8216 also mark a request in flight,
     * which is what lets onResume repeat it.
     */
    @Override
    public void postBefore(Long code) {
        if (8194L == code) {
            isLogining = true;
            startProgress();
        }

        if (8199L == code) {
            isLogining = true;
            startProgress();
        }

        if (8215L == code) {
            startProgress();
        }

        if (8216L == code) {
            isLogining = true;
            startProgress();
        }

        if (32771L == code) {
            startProgress();
        }


        if (32771L == code) {
            startProgress();
        }

        if (8213L == code) {
            startProgress();
        }
    }

    /**
     * Mirrors postBefore: progress stops for each handled code, and the in-flight flag is cleared
     * for 8194, 8199 and 8216.
     */
    @Override
    public void postFinish(Long code) {
        if (8194L == code) {
            isLogining = false;
            stopProgress();
        }

        if (8199L == code) {
            isLogining = false;
            stopProgress();
        }

        if (8215L == code) {
            stopProgress();
        }

        if (8216L == code) {
            isLogining = false;
            stopProgress();
        }

        if (32771L == code) {
            stopProgress();
        }

        if (8213L == code) {
            stopProgress();
        }

    }

    /**
     * Shows the server error for most codes. Code 8194 shows the alert without calling
     * stopProgress here, and postFinish covers that.
     */
    @Override
    public void postException(Long code, BaseException exception) {
        if (8194L == code) {
            AlertUtils.AlertError(getActivity(), exception);
        }

        if (8199L == code) {
            AlertUtils.AlertError(getActivity(), exception);
            stopProgress();
        }

        if (8215L == code) {
            AlertUtils.AlertError(getActivity(), exception);
            stopProgress();
        }

        if (8216L == code) {
            isLogining = false;
            AlertUtils.AlertError(getActivity(), exception);
            stopProgress();
        }

        // A failure on 8213 still reports success to the listener, so finishing the sign-in does
        // not depend on this step.
        if (8213L == code) {
            if (listener != null) {
                listener.LoginSuccessFully(this);
            }

            stopProgress();
        }
    }

    /**
     * Dispatches results by code. Each branch casts the response to the type it expects and
     * usually acts only when the status code is 0.
     */
    @Override
    public <Result extends Parcelable> void postResult(Long code,
                                                       Result response) {
        // Logs the application cookie store's cookies for every result.
        Logs.I("check once", "response: login here cookie = " + JalvivexApplication.cookieManager.getCookieStore().getCookies());
        if (8194L == code) {
            // Login result, read as a LoginResponse. On status 0 it stores the account and
            // identifies the user with the label jalvivex. Any other status shows the status as an
            // error.
            if (((LoginResponse) response).getStatus().getCode() == 0) {
                AccountActivity.updateAccount(getActivity(), ((LoginResponse) response).getData(), false);
                UserInfo userInfo = ((LoginResponse) response).getData();
                bindSegmentIdentify(userInfo.getEmail(), userInfo.getFullName(), userInfo.getPhone(), userInfo.getId(), "jalvivex", "login");

                // Launch type 3 ends here by going back. Other launch types fetch the user's info
                // by the session uid, which is now set.
                if (launchType == 3) {
                    getBaseActivity().onBackPressed();
                } else {
                    taskServer.getUserInfoByUserId(JalvivexSession
                            .getInstance(getActivity()).getUid());

                    // Tablets also broadcast an account-updated intent so that other screens can
                    // refresh.
                    if(JalvivexSystem.getInstance(getActivity()).getIsTablet()) {
                        getActivity().sendBroadcast(new Intent("com.jalvivex.jalvivex.common.MyJalvivex.ACCOUNT_UPDATED"));
                    }
                }
            } else {
                AlertUtils.AlertError(getActivity(), ((LoginResponse) response).getStatus());
            }
        }

        if (8199L == code) {
            // Google login result. On status 0 it builds the account from the server's ids and
            // tokens plus the names and email kept by updateUI, and then follows the same
            // branching on launch type 3 as the email login above.
            if (((GoogleLoginResponse) response).getStatus().getCode() == 0) {
                GoogleLoginObject googleLoginObject = ((GoogleLoginResponse) response).getData();
                UserInfo userInfo = new UserInfo();
                userInfo.setFullName(displayGivenName);
                userInfo.setId(googleLoginObject.getUserId());
                userInfo.setOjoId(((GoogleLoginResponse) response).getData().getOjoId());
                userInfo.setEmail(profileAccount.getEmail());
                userInfo.setTokens(googleLoginObject.getTokens());
                AccountActivity.updateAccount(getActivity(), userInfo, false);

                bindSegmentIdentify(userInfo.getEmail(), userInfo.getFullName(), userInfo.getPhone(), userInfo.getId(), "google", "login");
                if (launchType == 3) {
                    getBaseActivity().onBackPressed();
                } else {
                    taskServer.getUserInfoByUserId(JalvivexSession.getInstance(getActivity()).getUid());
                }

            } else {
                AlertUtils.AlertError(getActivity(), ((GoogleLoginResponse) response).getStatus());
            }
        }

        // Email lookup result, read as a LoginResponse. Status 0 means the address has an account.
        // Any other status registers the address as a new account.
        if (8215L == code) {
            if (((LoginResponse) response).getStatus().getCode() == 0) {

                accountUserInfo = ((LoginResponse) response).getData();

                // Google-connected or activated accounts move to the password step as launch type
                // 2. Other accounts are sent to the verification-email screen with the current
                // address.
                if(accountUserInfo.isGoogleConnected() || accountUserInfo.isActivated()){
                    launchType = 2;
                    updateUIBasedOnLaunchType(launchType,accountUserInfo);
                }else{
                    RequestVerificationEmail requestVerificationEmailFragment = new RequestVerificationEmail();
                    Bundle mArguments = new Bundle();
                    mArguments.putString("EMAIL_FROM_LOGIN_KEY", emailInput.getText().toString().trim());
                    requestVerificationEmailFragment.setArguments(mArguments);

                    getBaseActivity().replaceFragment(requestVerificationEmailFragment, RequestVerificationEmail.class.getName());
                }
            } else {
                // Builds a display name from the email's local part: every run of non-letters,
                // together with everything from the @ onward, becomes one space. For example,
                // ann.lee2@host becomes "ann lee ", and trimming that gives "ann lee".
                displayGivenName = email.replaceAll("((@.*)|[^a-zA-Z])+"," ").trim();
                RegisterRequest request = new RegisterRequest(email, displayGivenName);
                taskServer.registerEmail(request);
                AnalyticsHelper.EventButtonAcquireTrack(getActivity(), getResources().getString(R.string.track_registration_initiation), null);
            }
        }

        // Registration result. On status 0 the new account is stored with the name built in the
        // 8215 branch and the email used in the lookup.
        if (8216L == code) {

            if (((RegisterResponse) response).getStatus().getCode() == 0) {
                UserInfo userInfo = new UserInfo();
                userInfo.setFullName(displayGivenName);
                userInfo.setId(((RegisterObject) (((RegisterResponse) response).getData())).getId());
                userInfo.setOjoId(((RegisterResponse) response).getData().getOjoId());
                userInfo.setEmail(email);
                userInfo.setTokens(((RegisterObject) (((RegisterResponse) response).getData())).getTokens());
                AccountActivity.updateAccount(getActivity(), userInfo, false);

                // With no listener the account is stored, but no follow-up requests are sent. With
                // a listener it is told first, then favorites and saved searches are fetched with
                // 1, 100 and CREATE_TIME, and the registration event is tracked.
                if (listener != null) {
                    listener.LoginSuccessFully(this);
                    taskServer.getAllFavoriteStatus(JalvivexSession.getInstance(getActivity()).getUid());
                    taskServer.getSavedSearchList(JalvivexSession.getInstance(getActivity()).getUid(),
                            1, 100, "CREATE_TIME");

                    AnalyticsEventPropertiesMapper beautifulMap = new AnalyticsEventPropertiesMapper(getActivity());
                    beautifulMap.setLabel(getResources().getString(R.string.label_brand_new));
                    AnalyticsHelper.EventButtonAcquireTrack(getActivity(), getResources().getString(R.string.track_registration_submitted), beautifulMap);
                }
            }
        }

        // User-info result, read as a LoginResponse. On status 0 it stores the account in the
        // session and tracks a Google or Facebook login. The claimed-homes search below runs
        // whatever the status is.
        if (8200L == code) {
            if (((LoginResponse) response).getStatus().getCode() == 0) {
                UserInfo userInfo = ((LoginResponse) response).getData();
                JalvivexSession.getInstance(getActivity()).setAccountUserInfo(userInfo);
                long createdDate = ((LoginResponse) response).getData().getCreatedDate();
                long now = System.currentTimeMillis();
                long diff = now - createdDate;
                AnalyticsEventPropertiesMapper beautifulMap = new AnalyticsEventPropertiesMapper(getActivity());
                // Counts an account created less than 30000 ms ago as brand new. For example, an
                // account created 10 s earlier gives diff 10000 and the brand-new label, while one
                // created a minute earlier gives 60000 and the already-known label.
                if(diff < 30000L)
                    beautifulMap.setLabel(getResources().getString(R.string.label_brand_new));
                else
                    beautifulMap.setLabel(getResources().getString(R.string.label_already_known));

                if(((LoginResponse) response).getData().isGoogleConnected()){
                    AnalyticsHelper.EventButtonAcquireTrack(getActivity(), getResources().getString(R.string.track_google_login), beautifulMap);
                }else if(((LoginResponse) response).getData().isFaceBookConnected()){
                    AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_facebook_login), beautifulMap);
                }
            }

            //Request to check does the user have claimed homes
            taskServer.DoPropertySearchOfClaimedHomes(new SearchClaimedHomesRequest(JalvivexSession.getInstance(getActivity()).getLoginEmail()));
            // Reloads the SplitWrapper instance now that the session holds the new account.
            SplitWrapper.reloadInstance(getContext());
        }

        // Claimed-homes result. Any non-empty data list sets the session's claim flags and caches
        // the whole response. There is no status check here.
        if (32771L == code) {
            PropertySearchofClaimedHomesResponse historyResponse =
                    (PropertySearchofClaimedHomesResponse)response;
            if(historyResponse.getData().size()>0 ){
                JalvivexSession.getInstance(getActivity()).setPropertyClaimDetailsAvailable(true);
                JalvivexSession.getInstance(getActivity()).setClaimedHomesResponseCache(
                        (PropertySearchofClaimedHomesResponse)response);
                JalvivexSession.getInstance(getActivity()).setNeedReloadClaimedHomes(true);
                JalvivexSession.getInstance(getActivity()).setIsHomeClaimed(true);
            }
            // The next lookups run only when a listener is present. Without one the chain stops
            // here and LoginSuccessFully is never called.
            if (listener != null) {
                //Query for Assigned agent
                taskServer.getAssignedAgentInfo(JalvivexSession.getInstance(getActivity()).getUid());
                taskServer.getAllFavoriteStatus(JalvivexSession.getInstance(getActivity()).getUid());
                taskServer.getSavedSearchList(JalvivexSession.getInstance(getActivity()).getUid(),
                        1, 100, "CREATE_TIME");

            }
        }

        // Assigned-agent result. On status 0 with a non-empty list, only the first agent is
        // stored. The listener is then notified whatever the status, which ends the sign-in chain.
        if (8213L == code) {
            AssignedAgentInfoResponse response1 = (AssignedAgentInfoResponse) response;
            if (response1.getStatus().getCode() == 0) {
                if (response1.getData() != null &&
                        !response1.getData().isEmpty()) {
                    AgentInfo agentInfo = response1.getData().get(0);
                    JalvivexSession.getInstance(getActivity()).setAssignedAgentInfo(agentInfo);
                }
            }

            if (listener != null) {
                listener.LoginSuccessFully(this);
            }
        }
    }
}
