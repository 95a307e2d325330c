/*
 * Shows a form that sets a new password from a token, either to reset a password or to activate an
 * account. newInstance stores the token and mode in the fragment arguments, onCreate reads them
 * back, and onCreateView inflates the phone or tablet layout and wires the submit button to a
 * password update or activation request. Each onResume asks the server to validate the token. The
 * server callbacks, keyed by numeric tags, drive the progress indicator, error display and
 * navigation. An invalid token switches the form to an expired state whose action button sends a
 * forgotten-password email instead.
 */
package com.jalvivex.jalvivex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.activity.AccountActivity;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.request.ResetPasswordRequest;
import com.jalvivex.jalvivex.response.ResetPasswordResponse;
import com.jalvivex.jalvivex.response.StatusResponse;
import com.jalvivex.jalvivex.response.ValidateTokenResponse;
import com.jalvivex.jalvivex.system.JalvivexSystem;
import com.jalvivex.jalvivex.widget.AnalyticsHelper;
import com.jalvivex.jalvivex.widget.ButtonWithFont;
import com.jalvivex.jalvivex.widget.EditTextWithFont;
import com.jalvivex.jalvivex.widget.TextViewWithFont;

import will.android.library.Exception.BaseException;
import will.android.library.Logs;
import will.android.library.Utils;

public class ResetPasswordFragment extends JalvivexFragment {

    /**
     * Argument keys shared by newInstance, which writes them, and onCreate, which reads them.
     */
    private static final String PARAM_TOKEN_KEY = "param_token";
    private static final String PARAM_IS_ACCOUNT_ACTIVATION_KEY = "param_account_activation";
    public TextView serverErrorMsg;
    public View view;
    public EditTextWithFont tvPassword;
    public EditTextWithFont tvConfirmPassword;
    public TextInputLayout passwordInputLayout;
    public TextInputLayout confirmPasswordInputLayout;
    public TextView passwordError;
    public TextView confirmPasswordError;
    /**
     * Sent both to validateUserToken in onResume and inside every password request built by the
     * submit button.
     */
    public String mToken;

    public View passwordLayout;
    public View confirmPasswordLayout;
    public TextView formDesc;
    public ButtonWithFont goToSearch,formAction;
    /**
     * Chooses activateUserPassword over updateUserPassword on submit, and the "set" rather than
     * "reset" title and button text.
     */
    public boolean isAccountActivation;

    /**
     * Values go into the arguments bundle rather than fields, so onCreate can read them back after
     * the fragment is recreated.
     */
    public static ResetPasswordFragment newInstance(String token, boolean isAccountActivation) {
        ResetPasswordFragment fragment = new ResetPasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_TOKEN_KEY, token);
        bundle.putBoolean(PARAM_IS_ACCOUNT_ACTIVATION_KEY, isAccountActivation);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mToken stays null and isAccountActivation stays false, and onResume
        // still validates that null token.
        if (getArguments() != null) {
            getBaseActivity().hideNavigation();
            mToken = getArguments().getString(PARAM_TOKEN_KEY);
            isAccountActivation = getArguments().getBoolean(PARAM_IS_ACCOUNT_ACTIVATION_KEY);
            Logs.I("check once","deep link mToken = " + mToken + " isAccountActivation = " + isAccountActivation);
        }

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getBaseActivity().hideNavigation();
        // Only the tablet layout has its own back control; on phones the action bar back button is
        // shown further down instead.
        if(JalvivexSystem.getInstance(getActivity()).getIsTablet()){
            view = inflater.inflate(R.layout.fragment_set_password_form_tablet, container, false);
            //add back button
            view.findViewById(R.id.form_back_holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getBaseActivity().onBackPressed();
                }
            });
        }else{
            view = inflater.inflate(R.layout.fragment_set_password_form, container, false);
        }
        tvPassword = (EditTextWithFont) view.findViewById(R.id.input_edit_1);
        tvConfirmPassword = (EditTextWithFont) view.findViewById(R.id.input_edit_2);
        dummyLabel = (EditText) view.findViewById(R.id.dummy_label);
        passwordLayout = view.findViewById(R.id.form_input_container_1);
        confirmPasswordLayout = view.findViewById(R.id.form_input_container_2);
        passwordInputLayout = (TextInputLayout) view.findViewById(R.id.input_layout_1);
        confirmPasswordInputLayout = (TextInputLayout) view.findViewById(R.id.input_layout_2);
        passwordError = (TextView) view.findViewById(R.id.error_msg_1);
        confirmPasswordError = (TextView) view.findViewById(R.id.error_msg_2);
        otherErrorHolder = (LinearLayout) view.findViewById(R.id.pws_error_holder);
        minError = (TextView) view.findViewById(R.id.pwd_error_msg1);
        mixError = (TextView) view.findViewById(R.id.pwd_error_msg2);
        slashError = (TextView) view.findViewById(R.id.pwd_error_msg3);
        goToSearch = (ButtonWithFont) view.findViewById(R.id.btn_search);
        serverErrorMsg = (TextView) view.findViewById(R.id.form_error);
        formDesc = (TextView) view.findViewById(R.id.form_desc);
        formAction = (ButtonWithFont) view.findViewById(R.id.btn_action);

        goToSearch.setVisibility(View.GONE);
        serverErrorMsg.setVisibility(View.GONE);
        formDesc.setVisibility(View.GONE);
        // The confirm field gets only its own error text. The main password field below also gets
        // the three rule messages (minimum, mix, slash) and the true flag.
        EditTextHelper.decoratePasswordLayoutFocusChange(getActivity(), tvConfirmPassword, confirmPasswordInputLayout, confirmPasswordError,
                null, null, null, null,false);

        EditTextHelper.decoratePasswordLayoutFocusChange(getActivity(), tvPassword, passwordInputLayout, confirmPasswordError,
                otherErrorHolder, minError, mixError, slashError, true);
        boolean tablet = JalvivexSystem.getInstance(getActivity()).getIsTablet();
        formAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty password stops here with no request. Requesting then clearing focus
                // runs the focus-change decoration set up above, so the field shows its own state.
                if (TextUtils.isEmpty(tvPassword.getText().toString())) {
                    tvPassword.requestFocus();
                    tvPassword.clearFocus();
                    return;
                }

                // Offline, the button does nothing further in this method.
                if(getBaseActivity().checkNet()){
                    final ResetPasswordRequest request = new ResetPasswordRequest();
                    request.setPassword(tvPassword.getText().toString());
                    request.setToken(mToken);
                    // Cycling focus through both fields runs their focus-change decoration before
                    // the checks below, so each field shows its state even when no request is
                    // sent.
                    tvPassword.requestFocus();
                    tvPassword.clearFocus();
                    tvConfirmPassword.requestFocus();
                    tvConfirmPassword.clearFocus();
                    String space = getActivity().getResources().getString(R.string.space);
                    // The emptiness check uses the trimmed text, so a password of only spaces,
                    // e.g. "   ", leaves valid false and nothing is sent. The match check below
                    // compares untrimmed text, so "abc " against "abc" shows
                    // passwords_not_matched.
                    boolean valid = !TextUtils.isEmpty(tvPassword.getText().toString().trim());

                    if ((TextUtils.isEmpty(tvConfirmPassword.getText().toString())) ) {
                        valid = false;
                    }

                    if (valid && !request.getPassword().equals(tvConfirmPassword.getText().toString())) {
                        confirmPasswordError.setText(R.string.passwords_not_matched);
                        confirmPasswordError.setVisibility(View.VISIBLE);
                    }else if(valid){
                        // The reply comes back through postResult with tag 8211 for activation or
                        // 8210 for an update.
                        if(isAccountActivation)
                            taskServer.activateUserPassword(request);
                        else
                            taskServer.updateUserPassword(request);
                    }
                    // Moves focus to the dummy field so neither password field stays focused after
                    // submitting.
                    dummyLabel.requestFocus();
                }
            }
        });
        // Tablets hide the action bar and put the title in the layout's own title view. Phones
        // show the action bar with a back button and set the activity title.
        if(JalvivexSystem.getInstance(getActivity()).getIsTablet()){
            getBaseActivity().getSupportActionBar().hide();
            if(isAccountActivation){
                ((TextViewWithFont)view.findViewById(R.id.form_title_holder)).setText(R.string.set_password);
                formAction.setText(R.string.set_password);
            }else {
                ((TextViewWithFont)view.findViewById(R.id.form_title_holder)).setText(R.string.reset_password);
                formAction.setText(R.string.reset_password);
            }

        }else{
            getBaseActivity().getSupportActionBar().show();
            getBaseActivity().showBack();
            if(isAccountActivation)
            {   getBaseActivity().setTitle(R.string.set_password);
                formAction.setText(R.string.set_password);
            }else
            {
                getBaseActivity().setTitle(R.string.reset_password);
                formAction.setText(R.string.reset_password);
            }

        }
        return view;
    }

    public boolean isNeedRestorePasswordInputState = false;
    public boolean isNeedRestoreConfirmPasswordInputState = false;
    /**
     * Starts true and is only changed by the 8209 branch of postResult once the server reports the
     * token status.
     */
    public boolean isTokenValid = true;

    public LinearLayout otherErrorHolder;
    public TextView minError, mixError, slashError;
    public EditText dummyLabel;

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen checks the token again. The reply is
        // handled by the 8209 branch of postResult.
        taskServer.validateUserToken(mToken);

    }

    /**
     * Hides both password inputs and shows the invalid-token description and the search button. It
     * also replaces the submit listener on formAction, so the same button no longer sends a
     * password request.
     */
    public final void showTokenExpired(){
        getBaseActivity().setTitle(R.string.token_invalid);
        goToSearch.setVisibility(View.VISIBLE);
        serverErrorMsg.setVisibility(View.GONE);
        passwordLayout.setVisibility(View.GONE);
        confirmPasswordLayout.setVisibility(View.GONE);
        formDesc.setVisibility(View.VISIBLE);
        formDesc.setText(R.string.invalid_token_desc);
        goToSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBaseActivity().PopFragment();
            }
        });
        formAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a session account that has an email, a forgotten-password request goes out
                // directly and is answered through tag 8193. Otherwise AccountActivity is opened
                // with FORGET_PWD_FRAGMENT_KEY set and this fragment is popped.
                if(JalvivexSession.getInstance(getActivity()).getAccountUserInfo() != null &&
                        !Utils.isNullOrEmpty(JalvivexSession.getInstance(getActivity()).getAccountUserInfo().getEmail())){

                    taskServer.forgetPassword(JalvivexSession.getInstance(getActivity()).getAccountUserInfo().getEmail());

                }else{
                    getBaseActivity().startActivity(new Intent().setClass(getActivity(), AccountActivity.class).putExtra("FORGET_PWD_FRAGMENT_KEY",true));
                    getBaseActivity().PopFragment();
                }
            }
        });
    }

    @Override
    public <Result extends Parcelable> void postResult(Long tag, Result result) {
        // The two-argument form only delegates. The responses this screen handles arrive through
        // the three-argument overload below.
        super.postResult(tag, result);
    }

    @Override
    public void postException(Long tag, BaseException ex) {
        // 8209: validate token, 8201: update user info
        if(8209L == tag){
            startProgress();
        }else if(8201L == tag){
            AlertUtils.AlertError(getActivity(), ex);
        }
    }

    @Override
    public void postBefore(Long tag) {
        // 8209: validate token, 8193: forget password, 8210: update password, 8211: activate account
        if (8209L == tag
            ||8193L == tag
            ||8210L == tag
            ||8211L == tag) {
            startProgress();
        } else {
            super.postBefore(tag);
        }
    }

    @Override
    public void postCancel(Long tag) {
        super.postCancel(tag);
    }

    @Override
    public void postFinish(Long tag) {
        if (8209L == tag
                ||8193L == tag
                ||8210L == tag
                ||8211L == tag) {
            stopProgress();
        } else {
            super.postFinish(tag);
        }
    }


    @Override
    public <Result extends Parcelable, T> void postResult(Long tag, Result result, T data) {
        // Nothing changes unless the status code is 0. A nonzero code leaves the form as it is.
        if(8209L == tag){
            ValidateTokenResponse validateTokenResponse = (ValidateTokenResponse)result;

            if(validateTokenResponse.getStatus().getCode() == 0){
                Logs.I("check once","request: pwdStatus = " + validateTokenResponse.getData().getPasswordStatus() + "  st =   " + validateTokenResponse.getData().getStatus());
                // Any data status other than "valid" marks the token invalid and switches to the
                // expired view.
                if(validateTokenResponse.getData().getStatus().equals("valid")){
                    isTokenValid = true;
                    // result is not used
                    validateTokenResponse.getData().getPasswordStatus().equals("USER_SET");
                }else{
                    isTokenValid = false;
                    showTokenExpired();
                }
            }
        }else if(8201L == tag){
            StatusResponse resp = (StatusResponse) result;
            if(resp.getStatus().getCode() == 0){
                Toast.makeText(getActivity(), "Updated Successfully", Toast.LENGTH_SHORT).show();
                AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_save_profile_view), null);
                getBaseActivity().PopFragment();
            }else{
                AlertUtils.AlertError(getActivity(),resp.getStatus());
            }
            super.postResult(tag, result, data);
        }else if (8193L == tag) {
            // The confirmation toast and pop happen without reading the response's status code.
            com.jalvivex.jalvivex.common.Utils.showCustomToastMessage(getBaseActivity(),R.drawable.ic_email,getString(R.string.sent_forgot_email_desc),Toast.LENGTH_SHORT);
            getBaseActivity().PopFragment();
          }else if(8210L == tag){
            ResetPasswordResponse response = (ResetPasswordResponse) result;
            if(response.getStatus().getCode() != 0){
                serverErrorMsg.setText(response.getStatus().getMsg());
                serverErrorMsg.setVisibility(View.VISIBLE);
            }else{
                com.jalvivex.jalvivex.common.Utils.showCustomToastMessage(getBaseActivity(),R.drawable.ic_circle_done,getString(R.string.update_password_successfully),Toast.LENGTH_SHORT);
                getBaseActivity().PopFragment();
            }
        }else if(8211L == tag){
            // Same handling as the update branch above; only the success message differs, naming
            // account activation.
            ResetPasswordResponse response = (ResetPasswordResponse) result;
            if(response.getStatus().getCode() != 0){
                serverErrorMsg.setText(response.getStatus().getMsg());
                serverErrorMsg.setVisibility(View.VISIBLE);
            }else{
                com.jalvivex.jalvivex.common.Utils.showCustomToastMessage(getBaseActivity(),R.drawable.ic_circle_done,getString(R.string.account_activated_successfully),Toast.LENGTH_SHORT);
                getBaseActivity().PopFragment();
            }
        }else{
            // Tags not listed above are left to the superclass.
            super.postResult(tag, result, data);
        }

    }
}
