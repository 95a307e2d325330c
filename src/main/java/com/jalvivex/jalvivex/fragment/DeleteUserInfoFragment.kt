/*
 * Account deletion screen. The action button enables only when the user types exactly "DELETE",
 * and a tap then sends a deleteUserInfo request with the session's bearer token and uid. The
 * outcome arrives through postResult or postException, filtered on task id 8212. A returned status
 * finishes the activity and broadcasts ACCOUNT_UPDATED with DELETE_DONE or DELETE_FAILED. An
 * exception clears the input and pushes a login fragment instead. The tablet flag picks the layout
 * and how the action bar is shown.
 */
package com.jalvivex.jalvivex.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.common.JalvivexSession
import com.jalvivex.jalvivex.response.StringSimpleResponse
import com.jalvivex.jalvivex.system.JalvivexSystem
import com.jalvivex.jalvivex.widget.AnalyticsHelper
import com.jalvivex.jalvivex.widget.EditTextWithFont
import will.android.library.Exception.BaseException
import will.android.library.Logs
import will.android.library.Utils

class DeleteUserInfoFragment : JalvivexFragment(), FacebookFragment.LoginResultInterface {
    private var btnAction: Button? = null
    private var mUserId: String? = null
    private var tvDelete: EditTextWithFont? = null
    private var dummyLabel: EditText? = null
    private var fragmentView: View? = null
    lateinit var serverErrorMsg: TextView
    private var mEmail: String? = null

    companion object {
        /**
         * The email and userId are stored under the keys that onCreate reads back.
         */
        fun newInstance(email: String, userId: String): DeleteUserInfoFragment {
            val args = Bundle()
            args.putString("param_email", email)
            args.putString("param_userId", userId)
            val fragment: DeleteUserInfoFragment = DeleteUserInfoFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, mEmail and mUserId stay null, and the later delete request is sent
        // with a null user id.
        if (arguments != null) {
            baseActivity.hideNavigation()
            mEmail = requireArguments().getString("param_email")
            mUserId = requireArguments().getString("param_userId")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        baseActivity.hideNavigation()
        val isTablet = JalvivexSystem.getInstance(activity).isTablet
        // Only the tablet layout wires back_menu to onBackPressed. The phone branch looks up its
        // root view but does nothing with it.
        if (isTablet) {
            fragmentView = inflater.inflate(R.layout.fragment_delete_account_tablet, container, false)
            fragmentView?.let {
                it.findViewById<View>(R.id.back_menu)?.setOnClickListener { baseActivity.onBackPressed() }
            }
        } else {
            fragmentView = inflater.inflate(R.layout.fragment_delete_account_form, container, false)
            fragmentView?.let {
                it.findViewById<View>(R.id.deleteAccountFormRoot)
            }
        }
        tvDelete = fragmentView?.findViewById(R.id.input_edit_1)
        dummyLabel = fragmentView?.findViewById(R.id.dummy_label)
        serverErrorMsg = fragmentView?.findViewById<View>(R.id.form_error) as TextView
        tvDelete?.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // The match is exact and case-sensitive, so "delete" or "DELETE " keep the button
            // disabled. The equality check alone already rules out empty input. btnAction is
            // assigned after this watcher is attached, and the safe call skips any change made
            // before that.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val phone = s.toString()
                btnAction?.isEnabled = !Utils.isNullOrEmpty(phone) && phone == "DELETE"
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
        btnAction = fragmentView?.findViewById(R.id.btn_action)
        btnAction?.setOnClickListener {
            // When checkNet fails, the tap does nothing here.
            if (baseActivity.checkNet()) {
                // The stored user token is sent with a "Bearer " prefix, together with the session
                // uid.
                taskServer.deleteUserInfo(mUserId, "Bearer " + JalvivexSession.getInstance(baseActivity).userToken, JalvivexSession.getInstance(baseActivity).uid)
            }
        }
        val isTabletLayout = JalvivexSystem.getInstance(activity).isTablet
        // On tablets the action bar is hidden because the layout has its own back_menu. On phones
        // it is shown with the title and back button.
        if (isTabletLayout) {
            baseActivity.setTitle(R.string.delete_account)
            baseActivity.showBack()
            baseActivity.supportActionBar!!.hide()
        } else {
            baseActivity.supportActionBar!!.show()
            baseActivity.setTitle(R.string.delete_account)
            baseActivity.showBack()
        }
        return fragmentView
    }

    override fun onResume() {
        super.onResume()
        sendScreenEventOnce(R.string.screen_delete_account, R.string.screen_firebase_delete_account)
    }

    override fun <T : Parcelable?> postResult(taskId: Long, result: T) {
        // Results for any task id other than 8212 are ignored.
        if (8212L == taskId) {
            val simpleResponse= result as StringSimpleResponse
            // A status code of 0 counts as success, and any other code reports DELETE_FAILED. Both
            // paths finish the activity and broadcast the outcome.
            if (simpleResponse.status.code == 0) {
                AnalyticsHelper.EventButtonEngagedTrack(activity, resources.getString(R.string.track_save_profile_view), null)
                activity?.finish()
                // finish only schedules teardown, so requireActivity still returns the activity
                // when the broadcast and the second finish run.
                requireActivity().sendBroadcast(Intent("com.jalvivex.jalvivex.common.MyJalvivex.ACCOUNT_UPDATED").putExtra("com.jalvivex.jalvivex.common.MyJalvivex.ACCOUNT_ACTION", "DELETE_DONE"))
            } else {
                activity?.finish()
                requireActivity().sendBroadcast(Intent("com.jalvivex.jalvivex.common.MyJalvivex.ACCOUNT_UPDATED").putExtra("com.jalvivex.jalvivex.common.MyJalvivex.ACCOUNT_ACTION", "DELETE_FAILED"))
            }
            requireActivity().finish()
        }
    }

    override fun postBefore(taskId: Long?) {
        super.postBefore(taskId)
    }

    override fun postFinish(taskId: Long?) {
        super.postFinish(taskId)
    }

    /**
     * Clearing the input fires the watcher, which disables the action button again. The login
     * fragment is pushed with launch type 3 both in newInstance and through setLaunchType.
     */
    override fun postException(taskId: Long, result: BaseException?) {
        if (8212L == taskId) {
            tvDelete!!.setText("")
            baseActivity.supportActionBar!!.hide()
            val frag: FacebookFragment = LoginFragment.newInstance(JalvivexSession.getInstance(activity).accountUserInfo, 3)
            frag.setLaunchType(3)
            baseActivity.PushFragment(frag, EditProfile::class.java.name)
        }
    }

    /**
     * The login callback only logs the sender.
     */
    override fun <T : Any?> LoginSuccessFully(sendor: T) {
        Logs.I("check once", "DeleteUserInfoFragment sender = $sendor")
    }



}
