/*
 * Edits a user profile through a form prefilled with the name, email and phone passed as
 * arguments, where the email is shown greyed out and cannot be edited. Focus-change decorators
 * from EditTextHelper are attached to the name and phone fields, the phone field is reformatted as
 * it is typed, and edited values are copied back into fields through callbacks. The save button
 * checks that the name is non-blank and the phone passes Utils.Regphone, then hands an
 * UpdateUserProfile to taskServer. The reply arrives in postResult or postException: success shows
 * a toast, logs analytics and pops this fragment, and anything else shows an error alert.
 */
package com.jalvivex.jalvivex.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.common.Utils;
import com.jalvivex.jalvivex.enumType.HotleadType;
import com.jalvivex.jalvivex.request.UpdateUserProfile;
import com.jalvivex.jalvivex.response.StatusResponse;
import com.jalvivex.jalvivex.system.JalvivexSystem;
import com.jalvivex.jalvivex.widget.AnalyticsHelper;
import com.jalvivex.jalvivex.widget.EditTextWithFont;

import will.android.library.Exception.BaseException;

public class UpdateProfile extends JalvivexFragment {

    public View view;
    /**
     * These start as the argument values; mName and mPhone are later overwritten by the text
     * callbacks in validation().
     */
    public String mName;
    public String mEmail;
    public String mUserId;
    public String mPhone;

    public EditTextWithFont tvName;
    public EditTextWithFont tvEmail;
    public EditTextWithFont tvPhone;
    /**
     * Receives focus after each submit attempt so that neither input keeps it.
     */
    public EditText dummyLabel;

    public TextInputLayout nameInputLayout;
    public TextInputLayout emailInputLayout;
    public TextInputLayout phoneInputLayout;

    public TextView nameError;
    public TextView emailErrorMsg;
    public TextView phoneError;

    /**
     * Set by the restore callbacks in validation() and read by the runnable it posts.
     */
    public boolean isNeedRestoreNameInputState = false;
    public boolean isNeedRestorePhoneInputState = false;
    public boolean isNeedRestoreEmailInputState = false;

    public UpdateProfile()
    {
    }

    /**
     * The values travel as arguments rather than constructor parameters so they come back when the
     * framework recreates the fragment.
     */
    public static UpdateProfile newInstance(String name, String email, String phone, String userId) {
        UpdateProfile fragment = new UpdateProfile();
        Bundle args = new Bundle();
        args.putString("param_name", name);
        args.putString("param_email", email);
        args.putString("param_phone", phone);
        args.putString("param_userId", userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Navigation is hidden here only when arguments exist; onCreateView hides it again in
            // every case.
            getBaseActivity().hideNavigation();
            mName = getArguments().getString("param_name");
            mEmail = getArguments().getString("param_email");
            mPhone = getArguments().getString("param_phone");
            mUserId = getArguments().getString("param_userId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        getBaseActivity().hideNavigation();
        if(JalvivexSystem.getInstance(getActivity()).getIsTablet())
        {
            // The tablet layout has its own back_menu control that triggers the activity's back
            // handling; the phone layout relies on the action bar back button set up below.
            view = inflater.inflate(R.layout.fragment_profile_form_tablet, container, false);
            view.findViewById(R.id.back_menu).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getBaseActivity().onBackPressed();
                }
            });
        }else{
            view = inflater.inflate(R.layout.fragment_profile_form, container, false);
            View clickLayout = view.findViewById(R.id.editProfileFormRoot);

        }
        tvName = (EditTextWithFont) view.findViewById(R.id.input_edit_1);
        tvEmail = (EditTextWithFont) view.findViewById(R.id.input_edit_2);
        tvPhone = (EditTextWithFont) view.findViewById(R.id.input_edit_3);
        dummyLabel = (EditText) view.findViewById(R.id.dummy_label);
        // The email is greyed and disabled, but its text is still sent in the update request.
        tvEmail.setTextColor(getResources().getColor(R.color.color_d7d7d7));
        tvEmail.setEnabled(false);

        nameInputLayout = (TextInputLayout) view.findViewById(R.id.input_layout_1);
        emailInputLayout = (TextInputLayout) view.findViewById(R.id.input_layout_2);
        phoneInputLayout = (TextInputLayout) view.findViewById(R.id.input_layout_3);

        nameError = (TextView) view.findViewById(R.id.error_msg_1);
        emailErrorMsg = (TextView) view.findViewById(R.id.error_msg_2);
        phoneError = (TextView) view.findViewById(R.id.error_msg_3);

        EditTextHelper.decorateTextInputLayoutFocusChange(getActivity(), tvPhone, phoneInputLayout, phoneError, 1048578);
        // Attached before the setText calls below, so the initial phone value also passes through
        // the formatter.
        EditTextHelper.UsPhoneNumberFormatter mUsPhoneNumberFormatter = new EditTextHelper.UsPhoneNumberFormatter(tvPhone);
        tvPhone.addTextChangedListener(mUsPhoneNumberFormatter);
        EditTextHelper.decorateTextInputLayoutFocusChange(getActivity(), tvName, nameInputLayout, emailErrorMsg, 1048580);

        tvName.setText(mName);
        tvEmail.setText(mEmail);
        tvPhone.setText(mPhone);

        // Runs only after the views and their starting text are set, since it reads tvName,
        // tvPhone and their layouts.
        validation();

        view.findViewById(R.id.btn_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank name stops the submit here after toggling focus on the field, which
                // drives the focus-change listeners attached to it. This check uses untrimmed
                // text, so a name of only spaces passes here and is then rejected by the trimmed
                // check below.
                if(TextUtils.isEmpty(tvName.getText().toString())) {
                    tvName.requestFocus();
                    tvName.clearFocus();
                    return;
                }
                // Without a network connection the click does nothing here.
                if (getBaseActivity().checkNet()) {
                    // The request is built from the current text before validation and is sent
                    // only if validation passes.
                    final UpdateUserProfile update = new UpdateUserProfile();
                    update.setFullname(tvName.getText().toString());
                    update.setEmail(tvEmail.getText().toString());
                    update.setPhone(tvPhone.getText().toString());
                    update.setUserId(mUserId);
                    // Focus is passed through both fields so that their focus-change listeners run
                    // before the values are checked.
                    tvName.requestFocus();
                    tvName.clearFocus();
                    tvPhone.requestFocus();
                    tvPhone.clearFocus();

                    getActivity().getResources().getString(R.string.space);
                    String name = tvName.getText().toString().trim();
                    boolean isright = !TextUtils.isEmpty(name);

                    // An empty phone, or one that Utils.Regphone rejects, blocks the request, so a
                    // phone is required.
                    if(TextUtils.isEmpty(tvPhone.getText().toString()) || !Utils.Regphone(tvPhone.getText().toString()))
                        isright = false;

                    if (isright) {
                        // The call returns before the server replies; the outcome arrives in
                        // postResult or postException.
                        taskServer.updateProfile(update);
                    }
                    // Runs whether or not the request was sent.
                    dummyLabel.requestFocus();
                }
            }
        });

        // On tablets the action bar is hidden because the layout has its own back control; phones
        // show it with the title and a back button.
        if(JalvivexSystem.getInstance(getActivity()).getIsTablet())
        {
            getBaseActivity().setTitle(R.string.edit_account_info);
            getBaseActivity().showBack();
            getBaseActivity().getSupportActionBar().hide();
        } else
        {
            getBaseActivity().getSupportActionBar().show();
            getBaseActivity().setTitle(R.string.edit_account_info);
            getBaseActivity().showBack();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        sendScreenEventOnce(R.string.screen_update_account_info_view, R.string.screen_firebase_update_account_info);
    }

    /**
     * Attaches the full focus-change decorators to name and phone, with callbacks that copy the
     * latest text into mName or mPhone and record whether each field's look must be restored.
     */
    public final void validation() {

        final Context context = getActivity();
        context.getResources().getString(R.string.space);

        EditTextHelper.decorateTextInputLayoutFocusChange(context, tvName, nameInputLayout , nameError, 1048580,
                context.getResources().getString(R.string.track_lead_initiation), null,
                HotleadType.HotLeadType_AllPhotoViewHome,
                new EditTextHelper.RecordTextCallback() {
                    @Override
                    public void getChangedText(String newText) {
                        // Only mName changes here; the submit reads tvName directly.
                        mName = newText;
                    }
                },
                new EditTextHelper.RestoreStateCallback() {
                    @Override
                    public void restoreStateChange(boolean isNeedRestore) {
                        isNeedRestoreNameInputState = isNeedRestore;
                    }
                }
        );

        EditTextHelper.decorateTextInputLayoutFocusChange(context, tvPhone, phoneInputLayout, phoneError, 1048578,
                context.getResources().getString(R.string.track_lead_initiation), null,
                HotleadType.HotLeadType_AllPhotoViewHome,
                new EditTextHelper.RecordTextCallback() {
                    @Override
                    public void getChangedText(String newText) {
                        mPhone = newText;
                    }
                },
                new EditTextHelper.RestoreStateCallback() {
                    @Override
                    public void restoreStateChange(boolean isNeedRestore) {
                        isNeedRestorePhoneInputState = isNeedRestore;
                    }
                }
        );

        // Re-decorate the inputs once the focus listeners have reported whether a restore is needed.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // new Handler() binds to the calling thread's looper, the main thread here, so
                // this runs only after onCreateView has returned.
                if (isNeedRestoreNameInputState) {
                    EditTextHelper.decorateTextInputLayout(context, tvName, nameInputLayout , nameError, 1048580);
                }

                if (isNeedRestorePhoneInputState) {
                    EditTextHelper.decorateTextInputLayout(context, tvPhone, phoneInputLayout, phoneError, 1048578);

                }
            }
        });
    }

    @Override
    public <Result extends Parcelable> void postResult(Long request, Result response) {
        // Only request 8201 is handled; status code 0 means success, and any other code is shown
        // through AlertUtils.
        if (8201 == request) {
            StatusResponse rep = (StatusResponse) response;
            if (rep.getStatus().getCode() == 0) {
                Toast.makeText(getActivity(), "Updated Successfully", Toast.LENGTH_SHORT).show();
                AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_save_profile_view), null);
                // On success the form closes through the activity's PopFragment.
                getBaseActivity().PopFragment();
            } else
                AlertUtils.AlertError(getActivity(), rep.getStatus());
        }
    }


    @Override
    public void postException(Long request, BaseException ex) {
        // Failures for other request ids are ignored here.
        if (8201 == request)
            AlertUtils.AlertError(getActivity(), ex);
    }
}
