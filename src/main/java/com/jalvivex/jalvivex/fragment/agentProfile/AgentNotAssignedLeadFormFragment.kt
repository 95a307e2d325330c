/*
 * Shows a lead form that collects name, phone, email and zip code, and submits it through
 * DppHelper.sendAgentHotlead. One shared TextWatcher copies the four trimmed field values into the
 * public input fields and re-checks them, so the submit button stays disabled until all four have
 * text. A lead is sent either by tapping the button or by the keyboard Go action on the last
 * editable field. postResult handles a HotleadResponse under task type 24577: it logs analytics,
 * updates session state and, on success, swaps this screen for HotLeadGoalsFragment. The
 * hotleadType taken from the arguments in onCreate sets the lead type that is sent and which goals
 * screen opens afterward.
 */
package com.jalvivex.jalvivex.fragment.agentProfile

import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.activity.AccountActivity
import com.jalvivex.jalvivex.common.AnalyticsEventPropertiesMapper
import com.jalvivex.jalvivex.common.JalvivexSession
import com.jalvivex.jalvivex.common.URLSpanUtil
import com.jalvivex.jalvivex.common.Utils
import com.jalvivex.jalvivex.enumType.HotleadType
import com.jalvivex.jalvivex.fragment.AlertUtils
import com.jalvivex.jalvivex.fragment.DppFragment
import com.jalvivex.jalvivex.fragment.DppHelper
import com.jalvivex.jalvivex.fragment.EditTextHelper
import com.jalvivex.jalvivex.fragment.HotLeadGoalsFragment
import com.jalvivex.jalvivex.fragment.JalvivexFragment
import com.jalvivex.jalvivex.fragment.WebViewFragment
import com.jalvivex.jalvivex.response.HotleadResponse
import com.jalvivex.jalvivex.response.StringSimpleResponse
import com.jalvivex.jalvivex.widget.AnalyticsHelper
import com.jalvivex.jalvivex.widget.FirebaseHelper
import com.jalvivex.jalvivex.widget.TextViewWithFont

class AgentNotAssignedLeadFormFragment : JalvivexFragment() {

    private var nameEdit: EditText? = null
    private var phoneEdit: EditText? = null
    private var emailEdit: EditText? = null
    private var zipcodeEdit: EditText? = null
    /**
     * These values are captured at submit time by checkAndSendLead; of them, only zipcode is read
     * again, when postResult stores it in the session.
     */
    private var fullName: String? = null
    private var phone: String? = null
    private var email: String? = null
    private var zipcode: String? = null
    private var cta: String? = null
    /**
     * Stays null unless the arguments carried a hotleadType, and openRequestInitiatedView uses
     * exactly that null check to choose the goals screen mode.
     */
    private var sentHotleadType: HotleadType? = null

    lateinit var fragmentView: View
    private var btnGo: TextViewWithFont? = null

    private var phoneNumberString: String = ""
    private var phoneNumberRaw: String = ""
    /**
     * Written only by postLeadTextWatcher. They start empty, so the button is disabled until the
     * watcher has seen text in every field.
     */
    var usernameInput: String = ""
    var phoneInput: String = ""
    var emailInput: String = ""
    var zipCodeInput: String = ""
    /**
     * Used when the fragment is created without a hotleadType argument.
     */
    private var hotleadType: HotleadType = HotleadType.HotleadType_Agent_Unassigned
    /**
     * Takes focus after a submit, so focus leaves the input fields.
     */
    private var dummyEdit: EditText? = null
    private lateinit var close: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // newInstance stores the type with putSerializable, so it comes back as a Serializable
        // that must be cast to HotleadType.
        if (arguments?.get("hotleadType") != null) {
            hotleadType = arguments?.get("hotleadType") as HotleadType
            sentHotleadType = hotleadType
        }
        baseActivity.supportActionBar!!.hide()
    }

    /**
     * Hides the keyboard and captures the field values, then hands the EditText views themselves,
     * plus the button label as cta, to DppHelper. Always returns true, so the editor-action
     * listeners that call it report the Go action as consumed. The name is kept untrimmed; the
     * other fields lose leading and trailing characters up to and including space.
     */
    private fun checkAndSendLead(): Boolean {
        baseActivity.hideKeyboard()
        fullName = nameEdit!!.text.toString()
        phone = phoneEdit!!.text.toString().trim { it <= ' ' }
        email = emailEdit!!.text.toString().trim { it <= ' ' }
        cta = btnGo!!.text.toString()
        zipcode = zipcodeEdit!!.text.toString().trim { it <= ' ' }

        DppHelper.sendAgentHotlead(this@AgentNotAssignedLeadFormFragment, nameEdit, phoneEdit, emailEdit, null, zipcodeEdit, hotleadType, cta)
        dummyEdit?.requestFocus()
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentView = inflater.inflate(R.layout.fragment_connect_assigned_agent_form, container, false)
        btnGo = fragmentView.findViewById(R.id.hotlead_connect_now)
        // Clicks only arrive while disableButtonIftextEmpty has left the button enabled. The
        // engagement event is tracked after the send call has returned.
        btnGo?.setOnClickListener {
            checkAndSendLead()
            AnalyticsHelper.EventButtonEngagedTrack(baseActivity, resources.getString(R.string.track_my_agent_submit_form), null)
        }

        nameEdit = fragmentView.findViewById(R.id.hotleadunification_nameinput)
        phoneEdit = fragmentView.findViewById(R.id.hotleadunification_phoneinput)
        emailEdit = fragmentView.findViewById(R.id.hotleadunification_emailinput)
        zipcodeEdit = fragmentView.findViewById(R.id.hotleadunification_zipcode_input)
        dummyEdit = fragmentView.findViewById(R.id.dummy_label)
        // The watcher is attached before the session prefill below, so each setText runs the
        // watcher and fills the matching input field.
        nameEdit?.addTextChangedListener(postLeadTextWatcher)
        phoneEdit?.addTextChangedListener(postLeadTextWatcher)
        emailEdit?.addTextChangedListener(postLeadTextWatcher)
        zipcodeEdit?.addTextChangedListener(postLeadTextWatcher)

        val nameErrorMsg = fragmentView.findViewById<View>(R.id.name_error_msg)
        val phoneErrorMsg = fragmentView.findViewById<View>(R.id.phone_error_msg)
        val emailErrorMsg = fragmentView.findViewById<View>(R.id.email_error_msg)
        val zipcodeErrorMsg = fragmentView.findViewById<View>(R.id.zipcode_error_msg)
        val nameInputLayout = fragmentView.findViewById<View>(R.id.name_input_layout)
        val phoneInputLayout = fragmentView.findViewById<View>(R.id.phone_input_layout)
        val emailInputLayout = fragmentView.findViewById<View>(R.id.email_input_layout)
        val zipcodeinputLayout = fragmentView.findViewById<View>(R.id.zipcode_input_layout)
        nameEdit?.setText(JalvivexSession.getDisplayHotleadName())
        phoneEdit?.setText(JalvivexSession.getDisplayHotleadPhone())
        emailEdit?.setText(JalvivexSession.getDisplayHotleadEmail())

        // All four fields get the same focus-change decoration with their own layout, error label
        // and field-specific code. The casts need the layout views to be TextInputLayout and the
        // error views to be TextView, or they throw ClassCastException.
        EditTextHelper.decorateTextInputLayoutFocusChange(activity, nameEdit, nameInputLayout as com.google.android.material.textfield.TextInputLayout, nameErrorMsg as TextView, 1048580, resources.getString(R.string.track_lead_initiation), null, null, null)
        EditTextHelper.decorateTextInputLayoutFocusChange(activity, phoneEdit, phoneInputLayout as com.google.android.material.textfield.TextInputLayout, phoneErrorMsg as TextView, 1048578, resources.getString(R.string.track_lead_initiation), null, null, null)
        EditTextHelper.decorateTextInputLayoutFocusChange(activity, emailEdit, emailInputLayout as com.google.android.material.textfield.TextInputLayout, emailErrorMsg as TextView, 1048577, resources.getString(R.string.track_lead_initiation), null, null, null)
        EditTextHelper.decorateTextInputLayoutFocusChange(activity, zipcodeEdit, zipcodeinputLayout as com.google.android.material.textfield.TextInputLayout, zipcodeErrorMsg as TextView, 1048582, resources.getString(R.string.track_lead_initiation), null, null, null)
        // Reformats the phone field as US-style digits while the user types.
        val addLineNumberFormatter = EditTextHelper.UsPhoneNumberFormatter(phoneEdit)
        phoneEdit?.addTextChangedListener(addLineNumberFormatter)

        // For a logged-in user the email field is locked and greyed, and phone is the last
        // editable field, so it gets the Go action. Otherwise email stays editable and its Go
        // action submits.
        if (JalvivexSession.getInstance(activity).isLogin) {
            emailEdit?.isEnabled = false
            emailEdit?.setTextColor(Utils.getColor(activity, R.color.color_a9a9a9))
            phoneEdit?.imeOptions = EditorInfo.IME_ACTION_GO
            phoneEdit?.setOnEditorActionListener  { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    checkAndSendLead()
                    return@setOnEditorActionListener true
                }
                false
            }
        } else {
            emailEdit?.isEnabled = true
            emailEdit?.setTextColor(Utils.getColor(activity, R.color.color_4a4a4a))
            emailEdit?.setOnEditorActionListener  { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    checkAndSendLead()
                    return@setOnEditorActionListener true
                }
                false
            }
        }


        // show disclaim link
        val disclaimer = fragmentView.findViewById<TextViewWithFont>(R.id.go_see_disclaimer)
        // The disclaimer string is parsed as HTML in legacy mode, so any anchors in it become
        // URLSpans.
        val text = Html.fromHtml(getString(R.string.login_disclaimer), Html.FROM_HTML_MODE_LEGACY)
        disclaimer.text = text

        // The spans are rewritten on a SpannableStringBuilder copy. Each URLSpan gets a
        // ClickableSpan over the same start, end and flags, so taps open the URL in an in-app
        // WebViewFragment.
        val s = SpannableStringBuilder(text)
        val urlSpans = s.getSpans(0, text.length, URLSpan::class.java)
        for (span in urlSpans) {
            val start = s.getSpanStart(span)
            val end = s.getSpanEnd(span)
            val flags = s.getSpanFlags(span)
            val clickable: ClickableSpan = object : ClickableSpan() {
                override fun onClick(view: View) {
                    baseActivity.PushFragment(WebViewFragment.newInstance(span.url, null), null)
                    // Starts a progress indicator right after the web view is pushed.
                    startProgress()
                }
            }
            s.setSpan(clickable, start, end, flags)
            s.removeSpan(URLSpanUtil.URLSpanNoUnderline(span.url))
        }

        // The rewritten copy replaces the plain text set earlier. Underlines are then stripped
        // from the link spans.
        disclaimer.text = s
        URLSpanUtil.stripUnderlines(disclaimer)

        // Without LinkMovementMethod the TextView would not send taps to the ClickableSpans.
        disclaimer.setMovementMethod(LinkMovementMethod.getInstance())
        close = fragmentView.findViewById(R.id.btn_back)
        close.setOnClickListener {
            baseActivity.onBackPressed()
        }
        // Sets the starting button state after the prefill. Zip code is never prefilled, so the
        // button begins disabled even when name, phone and email come from the session.
        disableButtonIftextEmpty()
        return fragmentView
    }

    private val postLeadTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            // do nothing
        }

        // Any edit in any of the four fields re-reads all of them, so one watcher keeps every
        // input field current.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            usernameInput = nameEdit?.text.toString().trim()
            phoneInput = phoneEdit?.text.toString().trim()
            emailInput = emailEdit?.text.toString().trim()
            zipCodeInput = zipcodeEdit?.text.toString().trim()
            disableButtonIftextEmpty()
        }

        override fun afterTextChanged(s: Editable) {
            // do nothing
        }
    }

    /**
     * Enabled only when all four trimmed values are non-empty. For example, name "Ann", a phone,
     * an email and an empty zip code give a disabled button at half opacity.
     */
    private fun disableButtonIftextEmpty() {
        if (usernameInput.isNotEmpty() && phoneInput.isNotEmpty() && emailInput.isNotEmpty() && zipCodeInput.isNotEmpty()) {
            btnGo?.isEnabled = true
            btnGo?.alpha = 1.0f
        } else {
            btnGo?.isEnabled = false
            btnGo?.alpha = 0.5f
        }
    }

    /**
     * A null sentHotleadType means no type was passed in, which opens "myAgent"; any passed type
     * opens "sendFeedback".
     */
    fun openRequestInitiatedView() {
        val fragment = HotLeadGoalsFragment.newInstance(if (sentHotleadType == null) "myAgent" else "sendFeedback", null)
        baseActivity.replaceFragment(fragment, HotLeadGoalsFragment::class.simpleName)
    }

    /**
     * Task 24577 carries a HotleadResponse, where status code 0 is the success branch and any
     * other code is the failure branch. Every task type, handled or not, is also passed on to the
     * superclass.
     */
    override fun <Result : Parcelable?, T : Any?> postResult(taskType: Long?, result: Result, actionBundle: T) {
        if (taskType == 24577L) {
            val hotLeadResponse = result as HotleadResponse
            val hotleadResult = hotLeadResponse.data
            if (hotLeadResponse.status.code == 0) {
                // An exception while building or sending analytics is caught and logged, so the
                // session updates and navigation below still run.
                try {
                    val mapper = AnalyticsEventPropertiesMapper(baseActivity!!)
                            .leadType(hotleadType.code)
                            .leadName(hotleadType.name)
                            .useLeadResponse(hotLeadResponse)
                            .build()
                    AnalyticsHelper.EventButtonLeadTrack(activity, resources.getString(R.string.track_lead_received), mapper)
                    val bundle = Bundle()
                    bundle.putString(resources.getString(R.string.para_lead_state), resources.getString(R.string.value_received))
                    FirebaseHelper.EventTrack(activity, resources.getString(R.string.event_generate_lead), bundle)
                } catch (ex: Exception) {
                    Utils.printErrorMessage(DppFragment::class.java.name, ex)
                }
                // Marks the first lead submission once; later successes leave the flag as it is.
                if (!JalvivexSession.getInstance(activity).isHotleadFirstSubmitted) {
                    JalvivexSession.getInstance(activity).setIsHotleadFirstSubmitted(true)
                }
                // Stores the zip code captured in checkAndSendLead, not the live field value.
                JalvivexSession.getInstance(activity).setHotLeadZipCode(zipcode)
                // A new user gets a temporary account built from the session's name, phone and
                // login email plus the userId in the response.
                if (hotleadResult.isNewUser) {
                    val userName = JalvivexSession.getInstance(activity).fullName
                    val phoneNumber = JalvivexSession.getInstance(activity).phoneNumber
                    val email = JalvivexSession.getInstance(activity).loginEmail
                    AccountActivity.addTemporaryAccount(activity, userName, phoneNumber, email, hotleadResult.userId)
                }
                openRequestInitiatedView()
            } else {
                // On failure the analytics event includes the status message, and the same status
                // is then shown to the user in an error alert.
                try {
                    val mapper = AnalyticsEventPropertiesMapper(baseActivity!!)
                            .leadType(hotleadType.code)
                            .leadName(hotleadType.name)
                            .useLeadResponse(hotLeadResponse)
                            .error(hotLeadResponse.status.msg)
                            .build()
                    AnalyticsHelper.EventButtonLeadTrack(activity, resources.getString(R.string.track_lead_failed), mapper)
                    val bundle = Bundle()
                    bundle.putString(resources.getString(R.string.para_lead_state), resources.getString(R.string.value_failed))
                    FirebaseHelper.EventTrack(activity, resources.getString(R.string.event_generate_lead), bundle)
                } catch (ex: Exception) {
                }
                AlertUtils.AlertError(activity, hotLeadResponse.status)
            }
        } else if (taskType == 24583L) {
            val updateHotleadResponse = result as StringSimpleResponse
            val stats = updateHotleadResponse.status.code
        }
        super.postResult(taskType, result, actionBundle)
    }

    override fun onResume() {
        super.onResume()
        // Screen events are sent through sendScreenEventOnce each time the fragment resumes.
        sendScreenEventOnce(R.string.screen_my_agent_lead_form, R.string.screen_firebase_my_agent_lead_form)
    }

    override fun onStop() {
        super.onStop()
        // Hides the action bar again on stop, as onCreate does.
        baseActivity.supportActionBar!!.hide()
    }

    companion object {
        /**
         * Stores the type under "hotleadType", the key that onCreate reads back.
         */
        fun newInstance(hotleadType: HotleadType): AgentNotAssignedLeadFormFragment {
            val fragment = AgentNotAssignedLeadFormFragment()
            val args = Bundle()
            args.putSerializable("hotleadType", hotleadType)
            fragment.arguments = args
            return fragment
        }
    }
}
