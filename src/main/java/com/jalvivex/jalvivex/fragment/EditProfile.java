/*
 * Shows the signed-in user's profile and lets them edit it, delete the account, reset the password
 * or resend the activation email. onCreateView fills the views from the UserInfo cached in the
 * session and, when the network is up, asks the server for fresh data. Server replies come back
 * through postResult, postException, postBefore and postFinish, where the request type picks the
 * branch. A successful profile reply redraws the views and replaces the session copy. The edit and
 * delete buttons push other fragments seeded with the values currently shown and with userId,
 * which updateUI sets.
 */
package com.jalvivex.jalvivex.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.models.UserInfo;
import com.jalvivex.jalvivex.response.BooleanResultResponse;
import com.jalvivex.jalvivex.response.LoginResponse;
import com.jalvivex.jalvivex.response.StatusResponse;
import com.jalvivex.jalvivex.system.JalvivexSystem;
import com.jalvivex.jalvivex.widget.AnalyticsHelper;
import com.jalvivex.jalvivex.widget.ButtonWithFont;
import com.jalvivex.jalvivex.widget.TextViewWithFont;

import will.android.library.Exception.BaseException;
import will.android.library.Logs;
import will.android.library.Utils;

/**
 * {@link Fragment} subclass.
 * Use the {@link EditProfile#newInstance} factory method to
 * create an instance of this fragment.
 */
public class EditProfile extends JalvivexFragment {

    /**
     * Read from the "param1" and "param2" argument keys in onCreate; each stays null when
     * arguments are absent.
     */
    public String mParam1;
    public String mParam2;
    public View view;
    public CardView cardView;
    public TextViewWithFont tvName;
    public TextViewWithFont tvPhone;
    public TextViewWithFont tvEmail;
    public TextViewWithFont tvSince;
    public ButtonWithFont btnEditProfile;
    public TextViewWithFont tvActivateStatus;
    public ImageView tvActivateStatusIndicator;
    public View resetPasswordView;
    public ButtonWithFont btnResetPassword;
    /**
     * Set only by updateUI from a non-null UserInfo. It stays null until then and is passed to the
     * update and delete screens.
     */
    public String userId;
    public View vAccountStatusHolder;
    public TextViewWithFont deleteAccount;

    public EditProfile() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment EditProfile.
     */
    public static EditProfile newInstance() {
        EditProfile fragment = new EditProfile();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Always hide the bottom navigation view
            getBaseActivity().hideNavigation();

            // Bundle.getString returns null for a missing key, so these fields may be null even
            // when arguments exist.
            mParam1 = getArguments().getString("param1");
            mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The tablet layout has its own back control, which routes to the activity's back
        // handling. On phones, onActivityCreated shows the action-bar back button instead.
        if (JalvivexSystem.getInstance(getActivity()).getIsTablet()) {
            view = inflater.inflate(R.layout.fragment_edit_profile_tablet, container, false);
            View backMenuView = view.findViewById(R.id.back_menu);
            backMenuView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getBaseActivity().onBackPressed();
                }
            });
        }
        else {
            view = inflater.inflate(R.layout.fragment_edit_profile, container, false);
            View scrollView = view.findViewById(R.id.editProfileRoot);
        }

        // All views must be looked up before updateUI runs at the end of this method, because
        // updateUI writes to them.
        cardView = (CardView) view.findViewById(R.id.profile_card_holder);
        tvName = (TextViewWithFont) view.findViewById(R.id.tvUserName);
        tvEmail = (TextViewWithFont) view.findViewById(R.id.tv_emailAddress);
        tvPhone = (TextViewWithFont) view.findViewById(R.id.tv_phonenumber);
        tvSince = (TextViewWithFont) view.findViewById(R.id.tv_Since);
        btnEditProfile = (ButtonWithFont) view.findViewById(R.id.btn_edit_profile);
        tvActivateStatus = (TextViewWithFont) view.findViewById(R.id.tv_account_state);
        tvActivateStatusIndicator = (ImageView) view.findViewById(R.id.tc_account_indicator);
        vAccountStatusHolder = view.findViewById(R.id.v_account_status_holder);
        resetPasswordView = view.findViewById(R.id.reset_password_card_holder);
        btnResetPassword = (ButtonWithFont) view.findViewById(R.id.btn_reset_password);
        deleteAccount = (TextViewWithFont) view.findViewById(R.id.delete_account_holder);

        // The server fetch is skipped offline, and the screen then shows only the session copy. A
        // successful reply goes through postResult, which calls updateUI again.
        if (getBaseActivity().checkNet()) {
            taskServer.getUserInfoByUserId(JalvivexSession.getInstance(getActivity())
                    .getUid());
        }

        btnEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The update screen is seeded from the text on screen rather than from a UserInfo
                // object, so it gets whatever the latest updateUI call wrote.
                UpdateProfile updateProfile =
                        UpdateProfile.newInstance(tvName.getText().toString(),
                                tvEmail.getText().toString(),
                                tvPhone.getText().toString(),
                                userId);
                // The fragment is pushed under this class's name as its tag.
                getBaseActivity().PushFragment(updateProfile, EditProfile.class.getName());
                AnalyticsHelper.EventButtonEngagedTrack(getActivity(),
                        getResources().
                                getString(R.string.track_save_profile_view), null);

            }
        });

        btnResetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email comes from the session's cached UserInfo, which the profile reply in
                // postResult refreshes.
                taskServer.forgetPassword(JalvivexSession.getInstance(getActivity()).getAccountUserInfo().getEmail());
            }
        });

        deleteAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeleteUserInfoFragment DeleteUserInfoFragment = com.jalvivex.jalvivex.fragment.DeleteUserInfoFragment.Companion.newInstance(tvEmail.getText().toString(), userId);

                getBaseActivity().PushFragment(DeleteUserInfoFragment, EditProfile.class.getName());
                AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().
                        getString(R.string.track_delete_account_view), null);
            }
        });

        // Fills the screen straight away from the session cache, so something shows before or
        // without a server reply.
        updateUI(JalvivexSession.getInstance(getActivity()).getAccountUserInfo());


        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        sendScreenEventOnce(R.string.screen_edit_profile_view, R.string.screen_firebase_edit_profile);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Tablets hide the action bar because their layout has its own back control. Phones show
        // the bar with this screen's title and a back button.
        if (JalvivexSystem.getInstance(getActivity()).getIsTablet()) {
            getBaseActivity().getSupportActionBar().hide();
        }
        else {
            getBaseActivity().getSupportActionBar().show();
            getBaseActivity().setTitle(R.string.edit_profile);
            getBaseActivity().showBack();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so the selection is reported as handled. The home item only
        // shows a toast.
        switch(item.getItemId()){
            case android.R.id.home:
                Toast.makeText(getActivity(),"Back button clicked",Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    public final void updateUI(UserInfo userInfo) {
        // For a null UserInfo, the texts and userId are left as they were and only the
        // reset-password card is shown.
        if (userInfo != null) {
            tvName.setText(userInfo.getFullName());
            tvEmail.setText(userInfo.getEmail());
            // The phone row is hidden when the number is null or empty, but its text is still set
            // below.
            if (Utils.isNullOrEmpty(userInfo.getPhone())) {
                tvPhone.setVisibility(View.GONE);

            }
            else {
                tvPhone.setVisibility(View.VISIBLE);
            }
            tvPhone.setText(userInfo.getPhone());

            tvSince.setText("Jalvivex User Since :" + userInfo.getActivatedFormatedDate());
            userId = userInfo.getId();
            // The indicator is selected only when the account is not activated. Only in that case
            // does a tap on the status holder resend the activation email for the session's uid.
            if (userInfo.isActivated()) {
                tvActivateStatus.setText(R.string.account_is_activated);
                tvActivateStatusIndicator.setSelected(false);
            } else {
                tvActivateStatus.setText(R.string.activate_your_account);
                tvActivateStatusIndicator.setSelected(true);
                vAccountStatusHolder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        taskServer.resendActivationEmailById(JalvivexSession.getInstance(getActivity()).getUid());
                    }
                });
            }

            // The password-reset card is hidden when any of the three social sign-ins is
            // connected, since those accounts are reached without this password.
            if (userInfo.isGoogleConnected() || userInfo.isFaceBookConnected() || userInfo.isAppleConnected()) {
                resetPasswordView.setVisibility(View.GONE);
            } else {
                resetPasswordView.setVisibility(View.VISIBLE);
            }
        }
        else {
            resetPasswordView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public <Result extends Parcelable> void postResult(Long requestType, Result result) {
        if (8193L == requestType) {
            // This branch alone checks the result type first. A status code of 0 shows a toast
            // with the email icon, and any other code shows the status as an error.
            if (result instanceof StatusResponse) {
                StatusResponse statusResponse = (StatusResponse) result;
                if (statusResponse.getStatus().getCode() == 0) {
                    com.jalvivex.jalvivex.common.Utils.showCustomToastMessage(getBaseActivity(), R.drawable.ic_email,
                            getString(R.string.sent_forgot_email_desc),
                            Toast.LENGTH_SHORT);

                } else {
                    AlertUtils.AlertError(getActivity(), statusResponse.getStatus());
                }
            }
        } else if (8200L == requestType) {
            // On code 0 the payload is cast to UserInfo, redrawn, and stored in the session, so
            // later reads of the session copy see the fresh data.
            LoginResponse loginResponse = (LoginResponse) result;
            if (loginResponse.getStatus().getCode() == 0) {
                UserInfo userInfo = (UserInfo) loginResponse.getData();
                updateUI(userInfo);
                JalvivexSession.getInstance(getActivity()).setAccountUserInfo(userInfo);
            } else {
                AlertUtils.AlertError(getActivity(), loginResponse.getStatus());
            }
        } else if (8212L == requestType) {
            StatusResponse statusResponse = (StatusResponse) result;
            // Only logs the status message; the UI is not changed.
            Logs.I("check once", "response: here msg = " + statusResponse.getStatus().getMsg());
        } else if (8217L == requestType) {

            // The result and its status are both null-checked. Only code 0 does anything: the same
            // toast text, with 0 passed for the icon.
            if (result != null) {
                BooleanResultResponse booleanResultResponse = (BooleanResultResponse) result;
                if (booleanResultResponse.getStatus() != null) {
                    if (booleanResultResponse.getStatus().getCode() == 0) {
                        com.jalvivex.jalvivex.common.Utils.showCustomToastMessage(getBaseActivity(), 0, getResources().getString(R.string.sent_forgot_email_desc), Toast.LENGTH_SHORT);
                    }
                }
            }
        }
    }

    @Override
    public void postException(Long requestType, BaseException e) {
        // Exceptions for only two request types raise an alert, and the others are dropped here
        // without going to the superclass.
        if (8200L == requestType) {
            AlertUtils.AlertError(getActivity(), e);
        } else if (8217L == requestType) {
            AlertUtils.AlertError(getActivity(), e);
        }
    }

    @Override
    public void postBefore(Long requestType) {
        // Three request types show this fragment's progress indicator and the rest go to the
        // superclass. postFinish mirrors this list so each start has a matching stop.
        if (8193L == requestType) {
            startProgress();
        } else if (8212L == requestType) {
            startProgress();
        } else if (8217L == requestType) {

            startProgress();
        } else {
            super.postBefore(requestType);
        }
    }

    @Override
    public void postFinish(Long requestType) {
        // Must keep the same request types as postBefore, or a progress indicator started there is
        // never stopped.
        if (8193L == requestType) {
            stopProgress();
        } else if (8212L == requestType) {
            stopProgress();
        } else if (8217L == requestType) {
            stopProgress();
        } else {
            super.postFinish(requestType);
        }
    }

    @Override
    public void postCancel(Long requestType) {
        super.postCancel(requestType);

    }
}
