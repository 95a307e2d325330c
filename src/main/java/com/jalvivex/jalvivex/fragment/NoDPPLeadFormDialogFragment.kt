/*
 * Shows a bottom-sheet form that collects a name, phone, e-mail and zip code and publishes them as
 * the fragment result "submitNoDppLead" for whichever listener is registered. onCreateView binds
 * the views, prefills them from JalvivexSession, picks the title and agent photo from the assigned
 * agent, and wires the Go button and the keyboard Go action to checkAndSendLead. The options from
 * the secondary constructor are applied last, so they override those defaults. onViewCreated keeps
 * the sheet expanded with zero peek height, and NoDPPBottomSheetCallback dismisses the dialog once
 * it collapses. onStop passes the typed name, phone and e-mail to
 * EditTextHelper.preserveTempHotleadMessage.
 */
package com.jalvivex.jalvivex.fragment

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.telephony.PhoneNumberUtils
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.textfield.TextInputLayout
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.common.JalvivexSession
import com.jalvivex.jalvivex.common.URLSpanUtil
import com.jalvivex.jalvivex.common.Utils
import com.jalvivex.jalvivex.enumType.HotleadType
import com.jalvivex.jalvivex.models.AgentInfo
import com.jalvivex.jalvivex.widget.FirebaseHelper
import com.jalvivex.jalvivex.widget.TextViewWithFont
import com.squareup.picasso.Picasso

import jp.wasabeef.picasso.transformations.CropCircleTransformation

import will.android.library.Logs

/**
 * The no-argument constructor leaves hotleadType and fragmentInstance unset. Create the sheet
 * through the secondary constructor so that submitting, which reads hotleadType, and tapping a
 * disclaimer link, which reads fragmentInstance, do not throw
 * UninitializedPropertyAccessException.
 */
class NoDPPLeadFormDialogFragment() : BottomSheetDialogFragment() {

    private lateinit var nameEdit: EditText
    private lateinit var phoneEdit: EditText
    private lateinit var emailEdit: EditText
    private lateinit var zipcodeEdit: EditText
    private lateinit var dummyLabel: EditText
    private lateinit var leadFormTitle: TextViewWithFont
    private lateinit var agentImageContainer: LinearLayout
    private lateinit var agentImage: ImageView
    private lateinit var btnGo: TextViewWithFont
    private lateinit var disclaimer: TextView
    private lateinit var btnDismiss: ImageView
    /**
     * Both start empty, and nothing else in this class assigns them. onCreateView therefore always
     * replaces them with the fallback number before showing it.
     */
    private var phoneNumberString: String = ""
    private var phoneNumberRaw: String = ""
    private var usernameInput: String = ""
    private var phoneInput: String = ""
    private var emailInput: String = ""
    private var zipCodeInput: String = ""
    /**
     * Snapshots of the inputs taken on each submit. Of these, only cta goes into the result
     * bundle.
     */
    private var fullName: String? = null
    private var phone: String? = null
    private var email: String? = null
    private var cta: String? = null
    private var zipcode: String? = null
    private lateinit var hotleadType: HotleadType
    private lateinit var fragmentInstance: JalvivexFragment
    /**
     * Options from the secondary constructor; onCreateView reads them after setting its defaults.
     */
    private var showHotleadDisclaimerBoolean = false
    private var customTitle: String? = null
    private var customCTAText: String? = null
    private var hidePhoto = false

    /**
     * Stores the lead type, the host fragment used for disclaimer navigation, and the display
     * options.
     */
    constructor(hotLeadTypeNoDPP: HotleadType, fragmentInstance: JalvivexFragment, showHotleadDisclaimerBoolean: Boolean, customTitle : String?, hidePhoto : Boolean, customCTAText: String?) : this() {
        this.hotleadType = hotLeadTypeNoDPP
        this.fragmentInstance = fragmentInstance
        this.showHotleadDisclaimerBoolean = showHotleadDisclaimerBoolean
        this.customTitle = customTitle
        this.customCTAText = customCTAText
        this.hidePhoto = hidePhoto
    }

    /**
     * Copies the current inputs, then publishes the result without validating anything and always
     * reports the event as handled. Phone, e-mail and zip are trimmed of every char up to ' ',
     * which covers spaces and control characters, so " 90210\n" becomes "90210". The name is kept
     * as typed.
     */
    private fun checkAndSendLead(): Boolean {
            fullName = nameEdit.text.toString()
            phone = phoneEdit.text.toString().trim { it <= ' ' }
            email = emailEdit.text.toString().trim { it <= ' ' }
            cta = btnGo.text.toString()
            zipcode = zipcodeEdit.text.toString().trim { it <= ' ' }
            // The result carries the four input views wrapped in UserInfoNoDPP, the lead type and
            // the button's current label. The listener must read them under these exact keys.
            val bundle = bundleOf("userInfo" to UserInfoNoDPP(nameEdit, phoneEdit, emailEdit, zipcodeEdit), "hotleadType" to hotleadType,"cta" to cta)
            setFragmentResult("submitNoDppLead", bundle)
            Logs.D("PCCC", "sending lead: $hotleadType $nameEdit $phoneEdit $emailEdit")
            // Moves focus off whichever input held it, so no field stays focused after submitting.
            dummyLabel.requestFocus()
            return true
    }

    /**
     * Inflates the form and configures it in order: views, prefills, title, photo, focus
     * decorations, submit actions, phone link, then the constructor overrides.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val dlgView: View = inflater.inflate(R.layout.no_dpp_lead_form_dialog_layout, container, false)
        // The design_bottom_sheet view is looked up only once the dialog is shown.
        // setBottomSheetCallback replaces any earlier callback on that behavior.
        dialog?.setOnShowListener { dialog ->
            val d = dialog as BottomSheetDialog

            // The non-null cast throws if the dialog has no view with this id.
            val bottomSheet = d.findViewById<View>(com.jalvivex.jalvivex.R.id.design_bottom_sheet) as View

            BottomSheetBehavior.from(bottomSheet).setBottomSheetCallback(
                NoDPPBottomSheetCallback(
                    this
                )
            )
        }
        nameEdit = dlgView.findViewById(R.id.hotleadunification_nameinput)
        phoneEdit = dlgView.findViewById(R.id.hotleadunification_phoneinput)
        emailEdit = dlgView.findViewById(R.id.hotleadunification_emailinput)
        zipcodeEdit = dlgView.findViewById(R.id.hotleadunification_zipcode_input)
        dummyLabel = dlgView.findViewById(R.id.dummy_label)
        leadFormTitle = dlgView.findViewById(R.id.lead_form_title)
        agentImageContainer = dlgView.findViewById(R.id.assigned_agent_image_container)
        agentImage = dlgView.findViewById(R.id.assigned_agent_image)
        btnGo = dlgView.findViewById(R.id.dpp_hotlead_btgo_handset)
        disclaimer = dlgView.findViewById(R.id.hot_lead_disclaimer)
        btnDismiss = dlgView.findViewById(R.id.btn_dismiss)
        // May be null. It decides the title, the photo source and whether hidePhoto can take
        // effect.
        val assignedAgentInfo: AgentInfo? =
            JalvivexSession.getInstance(requireActivity()).assignedAgentInfo

        btnDismiss.setOnClickListener {
            dismiss()
        }

        val nameErrorMsg = dlgView.findViewById<TextView>(R.id.name_error_msg)
        val phoneErrorMsg = dlgView.findViewById<TextView>(R.id.phone_error_msg)
        val emailErrorMsg = dlgView.findViewById<TextView>(R.id.email_error_msg)
        val zipcodeErrorMsg = dlgView.findViewById<TextView>(R.id.zipcode_error_msg)
        val nameInputLayout = dlgView.findViewById<TextInputLayout>(R.id.name_input_layout)
        val phoneInputLayout = dlgView.findViewById<TextInputLayout>(R.id.phone_input_layout)
        val emailInputLayout = dlgView.findViewById<TextInputLayout>(R.id.email_input_layout)
        val zipcodeInputLayout = dlgView.findViewById<TextInputLayout>(R.id.zipcode_input_layout)
        // Prefills from values held by the session, so a returning user sees their last details.
        nameEdit.setText(JalvivexSession.getDisplayHotleadName())
        phoneEdit.setText(JalvivexSession.getDisplayHotleadPhone())
        emailEdit.setText(JalvivexSession.getDisplayHotleadEmail())

        // An agent with a null or empty display name is treated like no agent and gets the generic
        // two-line title.
        if(assignedAgentInfo != null && !TextUtils.isEmpty(assignedAgentInfo.displayName))
            leadFormTitle.text = "Contact ${Utils.formatName(assignedAgentInfo.displayName)}"
        else
            leadFormTitle.text = "Let us Help You Find\nWhat You're Looking For"


        phoneInputLayout.isSelected = true

        if(assignedAgentInfo != null){
            // Both sides use space_80, so the image is square and the circle crop is not
            // distorted.
            val width = requireActivity().resources.getDimension(R.dimen.space_80).toInt()
            val height = requireActivity().resources.getDimension(R.dimen.space_80).toInt()
            // A null or empty avatar URL falls through to the bundled default photo. Otherwise the
            // default photo shows as the placeholder while the remote image loads.
            if(!will.android.library.Utils.isNullOrEmpty(assignedAgentInfo.agentProfilePhotoAvatar)){
                Picasso.get().load(Utils.convertUrlScheme(assignedAgentInfo.agentProfilePhotoAvatar))
                    .resize(width, height)
                    .transform(CropCircleTransformation())
                    .placeholder(R.drawable.default_agent_photo)
                    .centerCrop()
                    .into(agentImage)
            } else {
                loadDefaultPhotoForAgent()
            }
        }else{
            loadDefaultPhotoForAgent()
        }


        // All four fields share the same tracking string. Only the numeric argument and the paired
        // layout and error view differ per field.
        EditTextHelper.decorateTextInputLayoutFocusChange(activity,nameEdit,nameInputLayout,nameErrorMsg, 1048580,resources.getString(R.string.track_lead_initiation),null,null,null)
        EditTextHelper.decorateTextInputLayoutFocusChange(activity,phoneEdit,phoneInputLayout,phoneErrorMsg, 1048578,resources.getString(R.string.track_lead_initiation),null,null,null)
        EditTextHelper.decorateTextInputLayoutFocusChange(activity,emailEdit,emailInputLayout,emailErrorMsg, 1048577,resources.getString(R.string.track_lead_initiation),null,null,null)
        EditTextHelper.decorateTextInputLayoutFocusChange(activity,zipcodeEdit,zipcodeInputLayout,zipcodeErrorMsg, 1048582,resources.getString(R.string.track_lead_initiation),null,null,null)

        // Formats digits as US phone layout while the user types.
        val formatter = EditTextHelper.UsPhoneNumberFormatter(phoneEdit)
        phoneEdit.addTextChangedListener(formatter)

        // Logged-in users cannot change their e-mail, so the phone field submits the form
        if (JalvivexSession.getInstance(activity).isLogin) {
            emailEdit.isEnabled = false
            emailEdit.setTextColor(Utils.getColor(activity, R.color.color_a9a9a9))
            // With e-mail locked, the phone field becomes the last editable input, so its Go key
            // submits.
            phoneEdit.imeOptions = EditorInfo.IME_ACTION_GO
            phoneEdit.setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                    // Other IME actions return false so the default handling still runs.
                    if (actionId == EditorInfo.IME_ACTION_GO) {
                        checkAndSendLead()
                        return true
                    }
                    return false
                }
            })
        } else {
            // For guests, e-mail stays editable and its Go action submits the form instead.
            emailEdit.isEnabled = true
            emailEdit.setTextColor(Utils.getColor(activity, R.color.color_4a4a4a))
            emailEdit.setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                    if (actionId == EditorInfo.IME_ACTION_GO) {
                        checkAndSendLead()
                        return true
                    }
                    return false
                }
            })
        }
        val callNumberView = dlgView.findViewById<TextView>(R.id.dpp_schedule_callnum_handset)
        if (phoneNumberString.isEmpty())
            phoneNumberString = PhoneNumberUtils.formatNumber("5555550100", "US")
        if (phoneNumberRaw.isEmpty())
            phoneNumberRaw = "5555550100"

        callNumberView.text = phoneNumberString
        // Tapping the number only records an analytics event; nothing here dials it. Exceptions
        // are swallowed so a tracking failure cannot crash the tap.
        callNumberView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                try {
                    val data = Bundle()
                    data.putString("screen", "VideoNoResults_Android")
                    data.putString(
                        resources.getString(R.string.para_link_name),
                        resources.getString(R.string.value_phone_middle)
                    )
                    data.putString(
                        resources.getString(R.string.para_link_module),
                        resources.getString(R.string.value_lead)
                    )
                    data.putString(
                        resources.getString(R.string.para_link_type),
                        resources.getString(R.string.value_text)
                    )
                    FirebaseHelper.EventTrack(
                        activity,
                        resources.getString(R.string.event_link_tap),
                        data
                    )
                } catch (ignored: Exception) {
                }
            }
        })
        // The button submits through the same path as the keyboard Go action.
        btnGo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                checkAndSendLead()
            }
        })
        // These checks run after the defaults, so a customTitle replaces either the agent or the
        // generic title, and customCTAText also becomes the cta sent on submit.
        if(showHotleadDisclaimerBoolean)
            showDisclaimer()

        // hidePhoto only has an effect when there is no assigned agent. An agent's photo is always
        // shown.
        if(hidePhoto && assignedAgentInfo == null)
            agentImageContainer.visibility = View.GONE

        if(customTitle != null)
            leadFormTitle.text = customTitle

        if(customCTAText != null)
            btnGo.text = customCTAText
        return dlgView
    }

    /**
     * Renders the HTML disclaimer and swaps each link for a ClickableSpan over the same range and
     * flags. Tapping it dismisses the sheet, pushes a WebViewFragment for the link's URL through
     * the host fragment's activity, and starts the host's progress indicator.
     */
    private fun showDisclaimer() {
        disclaimer.visibility = View.VISIBLE
        val fromHtml: Spanned = Html.fromHtml(getString(R.string.login_disclaimer), 0)
        disclaimer.text = fromHtml
        val strBuilder = SpannableStringBuilder(fromHtml)
        val urls = strBuilder.getSpans(
            0, fromHtml.length,
            URLSpan::class.java
        )
        // Links open in the in-app web view instead of an external browser
        for (span in urls!!) {
            // Reading the range and flags from the builder lets the new span cover exactly the
            // original link text.
            val start = strBuilder.getSpanStart(span)
            val end = strBuilder.getSpanEnd(span)
            val flags = strBuilder.getSpanFlags(span)
            val clickable: ClickableSpan = object : ClickableSpan() {
                override fun onClick(view: View) {
                    dismiss()
                    fragmentInstance.getBaseActivity().PushFragment(
                        WebViewFragment.newInstance(span.url, null),
                        null
                    )
                    fragmentInstance.startProgress()
                }
            }
            strBuilder.setSpan(clickable, start, end, flags)
            strBuilder.removeSpan(URLSpanUtil.URLSpanNoUnderline(span.url))
        }
        // The builder replaces the plain HTML text set above, so the clickable spans take effect.
        // LinkMovementMethod is required for a ClickableSpan to receive taps.
        disclaimer.setText(strBuilder)
        URLSpanUtil.stripUnderlines(disclaimer)
        disclaimer.setMovementMethod(LinkMovementMethod.getInstance())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Show the sheet fully expanded with no collapsed state
        view.viewTreeObserver.addOnGlobalLayoutListener{
            // The bottomSheet!! assertion throws if this runs while the dialog is null.
            val dialog = dialog as BottomSheetDialog?
            val bottomSheet = dialog?.findViewById<View>(com.jalvivex.jalvivex.R.id.design_bottom_sheet) as FrameLayout?
            val behavior = BottomSheetBehavior.from(bottomSheet!!)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            // With a peek height of 0, a drag down collapses the sheet to nothing. The collapsed
            // state then makes NoDPPBottomSheetCallback dismiss the dialog.
            behavior.peekHeight = 0
        }
    }

    /**
     * Loads the bundled photo with the same square size and circle crop as the remote avatar. Any
     * exception, such as requireActivity failing when detached, is ignored and the image is left
     * unchanged.
     */
    private fun loadDefaultPhotoForAgent(){
        try{
            val width = requireActivity().resources.getDimension(R.dimen.space_80).toInt()
            val height = requireActivity().resources.getDimension(R.dimen.space_80).toInt()
            Picasso.get().load(R.drawable.default_agent_photo)
                .resize(width, height)
                .transform(CropCircleTransformation())
                .placeholder(R.drawable.default_agent_photo)
                .centerCrop()
                .into(agentImage)
        }catch (ignored: Exception){}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme must be set in onCreate, before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onStop() {
        super.onStop()
        // Runs on every stop, including after dismissal, so text typed but never submitted is
        // still passed on.
        EditTextHelper.preserveTempHotleadMessage(activity, nameEdit.text.toString(), phoneEdit.text.toString(), emailEdit.text.toString())
    }

    /**
     * Holds the four values as Any?, so the class itself puts no limit on their type.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class UserInfoNoDPP(
        val nameEdit: Any? = null,
        val phoneEdit: Any? = null,
        val emailEdit: Any? = null,
        val zipEdit: Any? = null
    ) : Parcelable {

        /**
         * Reads the values back in the order writeToParcel wrote them: name, phone, e-mail, zip.
         * Reordering either side swaps the fields.
         */
        constructor(parcel: Parcel) : this(
            parcel.readValue(UserInfoNoDPP::class.java.classLoader),
            parcel.readValue(UserInfoNoDPP::class.java.classLoader),
            parcel.readValue(UserInfoNoDPP::class.java.classLoader),
            parcel.readValue(UserInfoNoDPP::class.java.classLoader)
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeValue(nameEdit)
            parcel.writeValue(phoneEdit)
            parcel.writeValue(emailEdit)
            parcel.writeValue(zipEdit)
        }

        /**
         * 0 means the contents hold no file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Parcelable requires a static field named CREATOR. Naming the companion object CREATOR
         * exposes it under that name.
         */
        companion object CREATOR : Parcelable.Creator<UserInfoNoDPP> {
            override fun createFromParcel(parcel: Parcel): UserInfoNoDPP {
                return UserInfoNoDPP(parcel)
            }

            override fun newArray(size: Int): Array<UserInfoNoDPP?> {
                return arrayOfNulls(size)
            }
        }

    }
}
