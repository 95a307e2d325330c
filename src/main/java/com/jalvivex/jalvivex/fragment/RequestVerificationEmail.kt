/*
 * Lets a user ask for the account activation email to be sent again to an address carried over
 * from login, then returns them to sign in. The address comes from the arguments on first creation
 * and from saved state after recreation. The resend button checks the address and the network
 * before calling the task server. Progress, errors and replies for tasks 8193 and 8224 come back
 * through the post callbacks; on success a dialog appears, and its OK logs the session out and
 * broadcasts an account update.
 */
package com.jalvivex.jalvivex.fragment

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.common.AnalyticsEventPropertiesMapper
import com.jalvivex.jalvivex.common.JalvivexSession
import com.jalvivex.jalvivex.common.NavigateHelper
import com.jalvivex.jalvivex.response.BooleanResultResponse
import com.jalvivex.jalvivex.response.SimpleResponse
import com.jalvivex.jalvivex.response.StatusResponse
import com.jalvivex.jalvivex.system.JalvivexSystem
import com.jalvivex.jalvivex.widget.AnalyticsHelper
import will.android.library.Exception.BaseException
import will.android.library.Utils

class RequestVerificationEmail : JalvivexFragment() {
    /**
     * Null until set in onCreate; sendRequest sends nothing while it is null or empty.
     */
    private var email: String? = null
    /**
     * Bundle key that keeps the address across recreation; EMAIL_FROM_LOGIN_KEY is the key callers
     * put in the arguments.
     */
    val EMAIL_HOLDER = "EMAIL_HOLDER"
    val EMAIL_FROM_LOGIN_KEY = "EMAIL_FROM_LOGIN_KEY"

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Set on attach so the theme is in place before onCreateView inflates the layout.
        context.setTheme(R.style.CustomTheme)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Saved state takes priority, so after recreation the stored address is used instead of
        // the original arguments.
        if (savedInstanceState != null) {
            email = savedInstanceState.getString(EMAIL_HOLDER)
        } else if (arguments != null) {
            email = requireArguments().getString(EMAIL_FROM_LOGIN_KEY)
        }
    }

    override fun onResume() {
        super.onResume()
        sendScreenEventOnce(R.string.screen_forgot_password, R.string.screen_firebase_forgot_password)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored even when null, in which case onCreate reads back null.
        outState.putString(EMAIL_HOLDER, email)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val av: View
        av = if (JalvivexSystem.getInstance(activity).isTablet) {
            inflater.inflate(R.layout.fragment_request_verification_email, container, false)
        } else {
            inflater.inflate(R.layout.fragment_request_verification_email, container, false)
        }

        // The close view may be absent from the layout, hence the nullable lookup and safe call.
        av.findViewById<View?>(R.id.toolbar_close_view)?.setOnClickListener {
            baseActivity.onBackPressed()
        }
        av.findViewById<Button>(R.id.verification_resend_email).setOnClickListener {
            // The tap is tracked before sendRequest runs its checks, so the event is logged even
            // when no email goes out.
            val eventProps = AnalyticsEventPropertiesMapper(requireActivity())
            AnalyticsHelper.EventButtonEngagedTrack(activity, resources.getString(R.string.track_forgot_password), eventProps)
            sendRequest()
        }

        av.findViewById<Button>(R.id.verification_continue).setOnClickListener {
            // Continue sends nothing; it only pushes the login screen.
            baseActivity.PushFragment(LoginFragment.newInstance(), LoginFragment::class.java.name)
        }
        return av
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Only non-tablet devices get the close-only toolbar.
        if (!JalvivexSystem.getInstance(activity).isTablet) {
            try {
                baseActivity.showOnlyCloseToolbar(activity as AppCompatActivity?)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Resends the activation email to the stored address when it is valid and the network is available.
     */
    private fun sendRequest() {
        // Each failed check returns silently: an empty address, one that fails Regemail, or no
        // network sends nothing and shows no message.
        if (Utils.isNullOrEmpty(email) || !com.jalvivex.jalvivex.common.Utils.Regemail(email) || !baseActivity.checkNet()) return
        taskServer.resendActivationEmailByEmail(email)
    }

    override fun postBefore(taskId: Long) {
        // Only these two tasks drive this fragment's own progress indicator; other tasks keep the
        // base behaviour.
        if (8193L == taskId || 8224L == taskId) startProgress() else super.postBefore(taskId)
    }

    override fun postFinish(taskId: Long) {
        // Pairs with postBefore, so the indicator started for 8193 or 8224 is stopped here.
        if (8193L == taskId || 8224L == taskId) stopProgress() else super.postFinish(taskId)
    }

    override fun postException(taskId: Long?, e: BaseException?) {
        // An error from any task is shown as an alert, and the base handler is not called.
        AlertUtils.AlertError(activity, e)
    }

    override fun <Result : Parcelable?> postResult(taskId: Long, resp: Result?) {
        if (8193L == taskId) {
            // The type check means a null or differently typed reply for 8193 is ignored.
            if (resp is StatusResponse) {
                val response = resp as StatusResponse?
                if (response!!.status.code == 0) {
                    AlertDialog.Builder(baseActivity)
                        .setTitle(R.string.password_send_title)
                        .setMessage(R.string.password_send_message)
                        .setNegativeButton(R.string.lbl_ok) { dialog: DialogInterface?, which: Int ->
                            val activity = baseActivity
                            // OK opens the main activity, closes the current one, then logs out
                            // and broadcasts ACCOUNT_UPDATED with the action FORGET_PWD_SENT.
                            NavigateHelper.goToMainActivity(activity)
                            val activity1 = baseActivity
                            NavigateHelper.closeGivenActivity(activity1)
                            JalvivexSession.getInstance(baseActivity).Logout()
                            requireActivity()
                                .sendBroadcast(
                                    Intent("com.jalvivex.jalvivex.common.MyJalvivex.ACCOUNT_UPDATED")
                                        .putExtra(
                                            "com.jalvivex.jalvivex.common.MyJalvivex.ACCOUNT_ACTION", "FORGET_PWD_SENT"
                                        )
                                )
                        }
                        .setCancelable(true).create().show()
                } else {
                    // A non-zero status code is shown as an error alert, and the user stays on
                    // this screen.
                    AlertUtils.AlertError(activity, response.status)
                }
            }
        } else if (8224L == taskId) {
            // A null reply for 8224 is ignored; any other reply is cast to BooleanResultResponse.
            if (resp == null) return
            val response: SimpleResponse<*> = resp as BooleanResultResponse
            if (response.status.code == 0) {
                AlertDialog.Builder(baseActivity)
                    .setTitle(R.string.password_send_title)
                    .setMessage(R.string.verify_send_message)
                    .setNegativeButton(R.string.lbl_ok) { dialog: DialogInterface?, which: Int ->
                        baseActivity.PushFragment(
                            LoginFragment.newInstance(), LoginFragment::class.java.getName()
                        )
                        JalvivexSession.getInstance(baseActivity).Logout()
                        requireActivity()
                            .sendBroadcast(
                                Intent("com.jalvivex.jalvivex.common.MyJalvivex.ACCOUNT_UPDATED")
                                    .putExtra(
                                        "com.jalvivex.jalvivex.common.MyJalvivex.ACCOUNT_ACTION", "FORGET_PWD_SENT"
                                    )
                            )
                    }
                    .setCancelable(true).create().show()
            } else {
                // A non-zero status is shown as an alert, and no navigation or logout happens.
                AlertUtils.AlertError(activity, response.status)
            }
        }
    }
}
