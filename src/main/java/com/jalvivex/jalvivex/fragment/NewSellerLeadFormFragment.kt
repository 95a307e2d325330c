/*
 * Shows a seller lead form that collects name, phone and email, plus a zip code when no claimed
 * home is passed in, and submits them as a hot lead. onCreate reads the lead type and the optional
 * claimed home from the arguments before onCreateView builds the layout, because the claimed home
 * decides whether the address row or the zip field is shown. One shared text watcher copies the
 * trimmed field text into four string properties and then re-evaluates whether the submit button
 * is enabled. After submission, the postBefore, postResult and postException callbacks drive the
 * progress indicator, analytics, session updates, and either the thank-you screen or an error
 * alert.
 */
package com.jalvivex.jalvivex.fragment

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
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.android.material.textfield.TextInputLayout
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.activity.AccountActivity
import com.jalvivex.jalvivex.common.AnalyticsEventPropertiesMapper
import com.jalvivex.jalvivex.common.JalvivexSession
import com.jalvivex.jalvivex.common.Utils
import com.jalvivex.jalvivex.enumType.HotleadType
import com.jalvivex.jalvivex.response.DataItem
import com.jalvivex.jalvivex.response.HotleadResponse
import com.jalvivex.jalvivex.response.StringSimpleResponse
import com.jalvivex.jalvivex.widget.AnalyticsHelper
import com.jalvivex.jalvivex.widget.FirebaseHelper
import com.jalvivex.jalvivex.widget.TextViewWithFont

import androidx.core.content.ContextCompat

import will.android.library.Exception.BaseException
import will.android.library.Logs

class NewSellerLeadFormFragment : JalvivexFragment() {
    lateinit var fragmentView: View
    /**
     * Trimmed snapshots of the four inputs, written only by postLeadTextWatcher and read by
     * disableButtonIftextEmpty.
     */
    var usernameInput: String = ""
    var phoneInput: String = ""
    var emailInput: String = ""
    var zipCodeInput: String = ""
    private lateinit var close: ImageView
    private var btnGo: TextViewWithFont? = null
    /**
     * Set from the submit button's label at submit time and passed along with the lead.
     */
    private var cta: String? = null
    private var phoneNumberString: String = ""
    private var phoneNumberRaw: String = ""
    private var nameEdit: EditText? = null
    private var phoneEdit: EditText? = null
    private var emailEdit: EditText? = null
    private var zipcodeEdit: EditText? = null
    private lateinit var addressContainer: LinearLayout
    private lateinit var zipcodeContainer: RelativeLayout
    private var homeAddress: TextViewWithFont? = null
    /**
     * Focus target used after submitting so that none of the real inputs keeps focus.
     */
    private var dummyEdit: EditText? = null
    private var hotleadType = HotleadType.HotleadType_SellHome
    private var claimedHome: DataItem? = null

    companion object {
        @JvmStatic
        fun newInstance(hotleadType: HotleadType, home: DataItem?): NewSellerLeadFormFragment {
            val fragment = NewSellerLeadFormFragment()
            val args = Bundle()
            args.putSerializable("hotleadType", hotleadType)
            args.putSerializable("claimedProperty", home)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast is non-nullable, so the arguments must carry "hotleadType", as newInstance
        // always puts it there. The claimed property is optional and stays null when absent.
        hotleadType = arguments?.get("hotleadType") as HotleadType
        if (arguments?.getSerializable("claimedProperty") != null) {
            claimedHome = arguments?.getSerializable("claimedProperty") as DataItem
        }
        // Hides the action bar and navigation while the form is shown. onStop hides the action bar
        // again.
        baseActivity.supportActionBar!!.hide()
        baseActivity.hideNavigation()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        fragmentView = inflater.inflate(R.layout.fragment_seller_lead_form, container, false)
        btnGo = fragmentView.findViewById(R.id.hotlead_connect_now)
        btnGo?.setOnClickListener {
            checkAndSendLead()
            AnalyticsHelper.EventButtonEngagedTrack(baseActivity, resources.getString(R.string.track_my_agent_submit_form), null)
        }
        nameEdit = fragmentView.findViewById(R.id.hotleadunification_nameinput)
        phoneEdit = fragmentView.findViewById(R.id.hotleadunification_phoneinput)
        emailEdit = fragmentView.findViewById(R.id.hotleadunification_emailinput)
        zipcodeEdit = fragmentView.findViewById(R.id.hotleadunification_zipcode_input)
        addressContainer = fragmentView.findViewById(R.id.home_address_container)
        zipcodeContainer = fragmentView.findViewById(R.id.rl_zipcode)
        // With a claimed home, the street address is displayed and the zip field is hidden and not
        // watched. Without one, the zip field is shown and watched, so it also counts toward
        // enabling the button.
        if(claimedHome != null) {
            homeAddress = fragmentView.findViewById(R.id.home_address)
            homeAddress?.text = claimedHome?.streetAddress
            zipcodeContainer.visibility = View.GONE
            nameEdit?.addTextChangedListener(postLeadTextWatcher)
            phoneEdit?.addTextChangedListener(postLeadTextWatcher)
            emailEdit?.addTextChangedListener(postLeadTextWatcher)
        } else {
            addressContainer.visibility = View.GONE
            zipcodeContainer.visibility = View.VISIBLE
            nameEdit?.addTextChangedListener(postLeadTextWatcher)
            phoneEdit?.addTextChangedListener(postLeadTextWatcher)
            emailEdit?.addTextChangedListener(postLeadTextWatcher)
            zipcodeEdit?.addTextChangedListener(postLeadTextWatcher)
        }


        // The listeners are attached before these prefills, so each setText runs the watcher and
        // fills the snapshot strings from session data.
        nameEdit?.setText(JalvivexSession.getDisplayHotleadName())
        phoneEdit?.setText(JalvivexSession.getDisplayHotleadPhone())
        emailEdit?.setText(JalvivexSession.getDisplayHotleadEmail())
        // A non-blank zip on the claimed home wins. For example, a zipCode of "98101" fills the
        // field, while null or "  " just writes back the field's current text.
        zipcodeEdit?.setText(claimedHome?.zipCode?.takeIf { it.isNotBlank() } ?: zipcodeEdit?.text.toString())

        dummyEdit = fragmentView.findViewById(R.id.dummy_label)
        // Each call ties an input to its TextInputLayout, its error label and the lead-initiation
        // tracking string.
        EditTextHelper.decorateTextInputLayoutFocusChange(activity, nameEdit, fragmentView.findViewById<TextInputLayout>(R.id.name_input_layout), fragmentView.findViewById<TextView>(R.id.name_error_msg), 1048580, resources.getString(R.string.track_lead_initiation), null, null, null)
        EditTextHelper.decorateTextInputLayoutFocusChange(activity, phoneEdit, fragmentView.findViewById<TextInputLayout>(R.id.phone_input_layout), fragmentView.findViewById<TextView>(R.id.phone_error_msg), 1048578, resources.getString(R.string.track_lead_initiation), null, null, null)
        EditTextHelper.decorateTextInputLayoutFocusChange(activity, emailEdit, fragmentView.findViewById<TextInputLayout>(R.id.email_input_layout), fragmentView.findViewById<TextView>(R.id.email_error_msg), 1048577, resources.getString(R.string.track_lead_initiation), null, null, null)
        EditTextHelper.decorateTextInputLayoutFocusChange(activity, zipcodeEdit, fragmentView.findViewById<TextInputLayout>(R.id.zipcode_input_layout), fragmentView.findViewById<TextView>(R.id.zipcode_error_msg), 1048582, resources.getString(R.string.track_lead_initiation), null, null, null)

        // The formatter is added after the phone was prefilled, so it only reacts to edits made
        // from here on.
        val formater = EditTextHelper.UsPhoneNumberFormatter(phoneEdit)
        phoneEdit?.addTextChangedListener(formater)
        // A logged-in user's email is locked and greyed, so the IME "Go" action submits from the
        // phone field. Otherwise it submits from the editable email field. In both cases only
        // IME_ACTION_GO is consumed.
        if (JalvivexSession.getInstance(activity).isLogin) {
            emailEdit?.isEnabled = false
            emailEdit?.setTextColor(Utils.getColor(activity, R.color.color_a9a9a9))
            phoneEdit?.imeOptions = EditorInfo.IME_ACTION_GO
            phoneEdit?.setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    checkAndSendLead()
                    true
                } else
                    false
            }
        } else {
            emailEdit?.isEnabled = true
            emailEdit?.setTextColor(Utils.getColor(activity, R.color.color_4a4a4a))
            emailEdit?.setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    checkAndSendLead()
                    true
                } else
                    false
            }
        }

        val disclaimer = fragmentView.findViewById<TextViewWithFont>(R.id.go_see_disclaimer)
        val htmlAsSpanned = Html.fromHtml(getString(R.string.login_disclaimer),0)
        disclaimer.text = htmlAsSpanned
        disclaimer.setLinkTextColor(ContextCompat.getColor(baseActivity, R.color.color_disclaimer))

        // Each URLSpan in the HTML disclaimer is swapped for a ClickableSpan with the same range
        // and flags. A tap then pushes an in-app WebViewFragment for that URL and starts the
        // progress indicator.
        val span = SpannableStringBuilder(htmlAsSpanned)
        val urls = span.getSpans(0, htmlAsSpanned.length, URLSpan::class.java)

        for (urlSpan in urls) {
            val start = span.getSpanStart(urlSpan)
            val end = span.getSpanEnd(urlSpan)
            val flags = span.getSpanFlags(urlSpan)
            span.setSpan(object : ClickableSpan() {
                override fun onClick(view: View) {
                    baseActivity.PushFragment(WebViewFragment.newInstance(urlSpan.url, null), null)
                    startProgress()
                }
            }, start, end, flags)
            span.removeSpan(urlSpan)
        }

        disclaimer.text = span
        // LinkMovementMethod is needed for the clickable spans to receive taps.
        disclaimer.movementMethod = LinkMovementMethod.getInstance()
        close = fragmentView.findViewById(R.id.btn_back)
        close.setOnClickListener {
            baseActivity.onBackPressed()
        }

        // Sets the initial button state once the views and the prefilled text are in place.
        disableButtonIftextEmpty()

        return fragmentView
    }

    /**
     * The zip code is required only while its container is visible, which means there is no
     * claimed home. For example, with a claimed home, filled name, phone and email and an empty
     * zip, the button is enabled at full alpha. Otherwise it is disabled at 0.5 alpha.
     */
    fun disableButtonIftextEmpty() {
        if(zipcodeContainer.visibility == View.VISIBLE) {
            if (usernameInput.isNotEmpty() && phoneInput.isNotEmpty() && emailInput.isNotEmpty() && zipCodeInput.isNotEmpty()) {
                btnGo?.isEnabled = true
                btnGo?.alpha = 1.0F
            } else {
                btnGo?.isEnabled = false
                btnGo?.alpha = 0.5F
            }
        } else {
            if (usernameInput.isNotEmpty() && phoneInput.isNotEmpty() && emailInput.isNotEmpty()) {
                btnGo?.isEnabled = true
                btnGo?.alpha = 1.0F
            } else {
                btnGo?.isEnabled = false
                btnGo?.alpha = 0.5F
            }
        }
    }

    private fun goToThankYouScreen() {
        // Replaces this fragment rather than pushing onto it, so the thank-you screen takes this
        // form's place.
        baseActivity.replaceFragment(HotLeadThankYouFragment.newInstance("seller", null), null)
    }

    /**
     * Sends the EditText views themselves, not their strings, so the helper reads the current
     * field contents. A missing or blank street address becomes "Not provided", and a missing
     * state becomes an empty string.
     */
    private fun checkAndSendLead(): Boolean {
        baseActivity.hideKeyboard()
        cta = btnGo!!.text.toString()
        val address = claimedHome?.streetAddress?.takeIf { it.isNotBlank() } ?: "Not provided"
        val state = claimedHome?.state?.takeIf { it.isNotBlank() } ?: ""
        DppHelper.sendNewSellHotlead(
            this,
            address,
            zipcodeEdit,
            "",
            state,
            nameEdit,
            emailEdit,
            phoneEdit,
            hotleadType,
                cta
        )
        // Moves focus to the dummy field so the inputs lose focus after submitting.
        dummyEdit?.requestFocus()
        return true
    }

    override fun <Result : Parcelable, T> postResult(type: Long?, response: Result?, t: T?) {
        // The result type selects the handling. Only the HotleadResponse branch affects the UI,
        // where a status code of 0 means the lead was accepted.
        if (null != type && 24583L == type) {
            (response as StringSimpleResponse).status.code
        } else if (null != type && 24577L == type) {
            val result = response as HotleadResponse
            val data = result.data
            if (result.status.code == 0) {
                // Analytics is wrapped in try, so a tracking failure cannot stop the session
                // updates and navigation that follow.
                try {
                    AnalyticsEventPropertiesMapper(baseActivity)
                        .leadType(hotleadType.code)
                        .leadName(hotleadType.name)
                        .useLeadResponse(result)
                        .build()
                        .also {
                            AnalyticsHelper.EventButtonLeadTrack(activity, resources.getString(R.string.track_lead_received), it)
                        }
                    FirebaseHelper.EventTrack(activity, resources.getString(R.string.event_generate_lead), Bundle()
                    .also {
                        it.putString(resources.getString(R.string.para_lead_state), resources.getString(R.string.value_received))
                    }
                    )
                } catch (e: Exception) {
                    Utils.printErrorMessage(DppFragment::class.java.name, e)
                }

                // Records that a hot lead has been submitted at least once.
                if (!JalvivexSession.getInstance(activity).isHotleadFirstSubmitted()) {
                    JalvivexSession.getInstance(activity).setIsHotleadFirstSubmitted(true)
                }
                // Stores the claimed home's zip, or an empty string when there is no claimed home
                // or its zip is blank.
                JalvivexSession.getInstance(activity).setHotLeadZipCode(claimedHome?.zipCode?.takeIf { it.isNotBlank() } ?: "")

                // For a new user, a temporary account is added from the name, phone and email held
                // in the session, together with the user id returned in the response.
                if (data.isNewUser()) {
                    val name = JalvivexSession.getInstance(activity).getFullName()
                    val phone = JalvivexSession.getInstance(activity).getPhoneNumber()
                    val email = JalvivexSession.getInstance(activity).getLoginEmail()
                    AccountActivity.addTemporaryAccount(activity, name, phone, email, data.getUserId())
                }
                goToThankYouScreen()
            } else {
                // On a non-zero status, the failure is tracked and the server's status is shown as
                // an error alert while the form stays open.
                try {
                    AnalyticsEventPropertiesMapper(baseActivity)
                        .leadType(hotleadType.code)
                        .leadName(hotleadType.name)
                        .useLeadResponse(result)
                        .error(result.status.msg)
                        .build()
                        .also {
                            AnalyticsHelper.EventButtonLeadTrack(activity, resources.getString(R.string.track_lead_failed), it)
                        }
                    FirebaseHelper.EventTrack(activity, resources.getString(R.string.event_generate_lead), Bundle()
                        .also {
                            it.putString(resources.getString(R.string.para_lead_state), resources.getString(R.string.value_failed))
                        }
                    )
                } catch (e: Exception) { }

                AlertUtils.AlertError(activity, result.status)
            }
        }
        // Runs for every result type, which balances the startProgress call in postBefore.
        stopProgress()
        super.postResult(type, response, t)
    }

    override fun postBefore(type: Long?) {
        super.postBefore(type)
        // Starts progress before each request. Either postResult or postException stops it.
        startProgress()
    }

    override fun postException(type: Long?, e: BaseException?) {
        super.postException(type, e)
        stopProgress()
        Logs.D("error", e.toString())
    }

    override fun onResume() {
        super.onResume()
        // Sends the screen event for both analytics targets through sendScreenEventOnce.
        sendScreenEventOnce(R.string.screen_my_agent_lead_form, R.string.screen_firebase_my_agent_lead_form)
    }

    override fun onStop() {
        super.onStop()
        baseActivity.supportActionBar!!.hide()
    }

    /**
     * A single watcher is shared by every field. Any keystroke re-reads all four views, including
     * the zip field even when it is hidden, and then updates the button. For example, typing into
     * the email field also refreshes usernameInput, phoneInput and zipCodeInput. The property is
     * initialized at construction, so it already exists when onCreateView attaches it.
     */
    private val postLeadTextWatcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {}
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            usernameInput = nameEdit?.text.toString().trim()
            phoneInput = phoneEdit?.text.toString().trim()
            emailInput = emailEdit?.text.toString().trim()
            zipCodeInput = zipcodeEdit?.text.toString().trim()
            disableButtonIftextEmpty()
        }
    }
}
