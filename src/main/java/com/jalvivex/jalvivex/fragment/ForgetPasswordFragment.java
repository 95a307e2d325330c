/*
 * Lets a user ask for a password-reset email. The email field can be prefilled from the
 * EMAIL_FROM_LOGIN_KEY argument, and the send button is enabled only while the trimmed text is
 * non-empty. Tapping send records the email, logs an analytics event and calls sendRequest, which
 * sends taskServer.forgetPassword only when the email passes both checks and the network is
 * available. Callbacks for request id 8193 turn isRunning and the progress indicator on and off. A
 * result with status code 0 shows a dialog whose OK button finishes the activity, logs out and
 * broadcasts the account update, and any other code is shown as an error.
 */
package com.jalvivex.jalvivex.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.common.AnalyticsEventPropertiesMapper;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.response.StatusResponse;
import com.jalvivex.jalvivex.system.JalvivexSystem;
import com.jalvivex.jalvivex.widget.AnalyticsHelper;

import will.android.library.Exception.BaseException;
import will.android.library.Utils;

public class ForgetPasswordFragment extends JalvivexFragment {
	/**
	 * Keys for the running flag and the typed email in saved state; EMAIL_FROM_LOGIN_KEY names the
	 * argument read on first creation.
	 */
	private final static String IS_RUNNING = "IS_RUNNING";
    private final static String EMAIL_HOLDER = "EMAIL_HOLDER";
    private final static String EMAIL_FROM_LOGIN_KEY = "EMAIL_FROM_LOGIN_KEY";
	public boolean isRunning = false;
    public EditText emailInput;
    public String email, emailFromLogin;

    public static ForgetPasswordFragment getInstance() {
    	return new ForgetPasswordFragment();
    }

    @Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Sets CustomTheme on the host context when the fragment attaches, before onCreateView
		// inflates the layout.
		context.setTheme(R.style.CustomTheme);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Saved state takes precedence, so emailFromLogin is read from the arguments only on first
        // creation and stays null after a recreation.
        if(savedInstanceState != null){
            this.isRunning = savedInstanceState.getBoolean(IS_RUNNING, false);
            this.email = savedInstanceState.getString(EMAIL_HOLDER);
        }else if(getArguments() != null){
            emailFromLogin = getArguments().getString(EMAIL_FROM_LOGIN_KEY);
        }
	}

    @Override
    public void onResume() {
        super.onResume();
        sendScreenEventOnce(R.string.screen_forgot_password, R.string.screen_firebase_forgot_password);
    }

    @Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
        outState.putBoolean(IS_RUNNING, isRunning);
        outState.putString(EMAIL_HOLDER, email);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;

        // Both branches inflate the same layout.
        if(JalvivexSystem.getInstance(getActivity()).getIsTablet()){
            view = inflater.inflate(R.layout.fragment_forget_password, container, false);
        }else{
            view = inflater.inflate(R.layout.fragment_forget_password, container, false);
        }

        final View  customToolbarView = view.findViewById(R.id.toolbar_close_view);
        if(customToolbarView != null) {
            customToolbarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getBaseActivity().onBackPressed();
                }
            });
        }

        emailInput = (EditText) view.findViewById(R.id.logreg_login_emailinput_handset);
        TextView emailErrorMsg = view.findViewById(R.id.email_error_msg);
        TextInputLayout emailInputLayout = view.findViewById(R.id.email_input_layout);

        // The text is set before the TextWatcher is added, so a prefilled email does not change
        // the button; until the first edit, the button keeps whatever state the layout gives it.
        emailInput.setText(emailFromLogin);
        EditTextHelper.decorateTextInputLayoutFocusChange(getActivity(), emailInput, emailInputLayout, emailErrorMsg,
                1048577);
        EditTextHelper.resetTextInputLayout(emailInputLayout, emailErrorMsg, emailInput);

        final Button submitButton = (Button) view.findViewById(R.id.button_send_holder);
        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence text,  int i, int i1, int i2) {
                // Whitespace-only input counts as empty, so the button is disabled and dimmed to
                // half opacity.
                boolean enabled = !text.toString().trim().equals("");
                submitButton.setEnabled(enabled);
                if(enabled == false){
                    submitButton.setAlpha(0.5f);
                }else{
                    submitButton.setAlpha(1.0f);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Takes the email untrimmed at tap time, and onSaveInstanceState saves this value.
                email = emailInput.getText().toString();
                AnalyticsEventPropertiesMapper sensorProperties = new AnalyticsEventPropertiesMapper(getActivity());
                AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_forgot_password), sensorProperties);
                sendRequest();
            }
        });

        final TextView signInLink = (TextView)view.findViewById(R.id.sign_in_link);
        String beforeLoginText = getActivity().getString(R.string.know_your_password)+" ";
        String sign_in = getActivity().getString(R.string.sign_in);
        // creating SpannableString
        SpannableString spannableString = new SpannableString(beforeLoginText + sign_in);
        // defining ClickableSpan and overriding onClick()
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                // On tablets this fragment is popped; on handsets the whole activity is finished.
                if(JalvivexSystem.getInstance(getActivity()).getIsTablet()){
                    getBaseActivity().PopFragment();
                }else{
                    getBaseActivity().finish();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setFakeBoldText(false);
            }
        };
        // The span starts at the prefix length, which includes the added space: a 20-character
        // prefix and a 7-character link give a clickable, coloured range of 20 to 27.
        spannableString.setSpan(clickableSpan, beforeLoginText.length(), beforeLoginText.length()+sign_in.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_primary_highlight_color)), beforeLoginText.length(), beforeLoginText.length()+sign_in.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // setting the text into TextView
        signInLink.setText(spannableString);
        // for only making the above-defined span clickable
        signInLink.setMovementMethod(LinkMovementMethod.getInstance());
        // With a transparent highlight, tapping the link draws no highlight behind it.
        signInLink.setHighlightColor(android.graphics.Color.TRANSPARENT);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shown on handsets only; any exception from the activity cast or the toolbar call is
        // caught and ignored.
        if(!JalvivexSystem.getInstance(getActivity()).getIsTablet()){
            try{
                getBaseActivity().showOnlyCloseToolbar((AppCompatActivity)getActivity());
            }catch (Exception e){}
        }
    }

    private void sendRequest() {
        // Focus is moved onto the input and then cleared, so it ends unfocused before validation.
        emailInput.requestFocus();
        emailInput.clearFocus();
        // The request goes out only for a non-empty email that passes Regemail and when checkNet
        // succeeds; otherwise the tap sends nothing and gives no feedback here.
        if( !Utils.isNullOrEmpty(email) && com.jalvivex.jalvivex.common.Utils.Regemail(email) )
        if(getBaseActivity().checkNet()) {
            taskServer.forgetPassword(email);
        }
    }

	@Override
	public void postBefore(Long id) {
		// postBefore and postFinish act only for request id 8193 and ignore other ids; isRunning
		// is saved with the instance state.
		if(8193L == id.longValue()) {
			isRunning = true;
			startProgress();
		}
	}

	@Override
	public void postFinish(Long id) {
		if(8193L == id.longValue()) {
			isRunning = false;
			stopProgress();
		}
	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the input when the view is destroyed, so the fragment holds no reference to a
        // dead view.
        emailInput = null;
    }

    @Override
	public void postException(Long id, BaseException exception) {
		// Every reported exception, whatever its request id, is shown as an error alert.
		AlertUtils.AlertError(getActivity(), exception);
	}

    @Override
	public <Result extends Parcelable> void postResult(Long id, Result result) {
		// Only results for id 8193 that are StatusResponse objects are handled; anything else is
		// ignored.
		if(8193L == id.longValue() && result instanceof StatusResponse) {
			StatusResponse response = (StatusResponse)result;
			if(response.getStatus().getCode() == 0) {
				new AlertDialog.Builder(getActivity())
				.setTitle(R.string.password_send_title)
				.setMessage(R.string.password_send_message)
				.setNegativeButton(R.string.lbl_ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// OK finishes the activity, then logs the session out and broadcasts
						// ACCOUNT_UPDATED with the FORGET_PWD_SENT action.
						getBaseActivity().finish();
                        JalvivexSession.getInstance(getBaseActivity()).Logout();
                        getActivity().sendBroadcast(new Intent("com.jalvivex.jalvivex.common.MyJalvivex.ACCOUNT_UPDATED")
                                .putExtra("com.jalvivex.jalvivex.common.MyJalvivex.ACCOUNT_ACTION", "FORGET_PWD_SENT"));
					}
				})
				.setCancelable(true)
				.create()
				.show();
			}
			else {
				// A non-zero status code is passed to AlertError to show the response's status.
				AlertUtils.AlertError(getActivity(), response.getStatus());
			}
		}
	}
}
