/*
 * Presents a bottom-sheet form that collects a name, phone and email, plus a zip code when no
 * claimed home is supplied, and returns the entries through the fragment-result API under
 * "submitClaimedHomeSellingLead". onCreateView finds the views and prefills them from
 * JalvivexSession. It attaches one shared text watcher that copies the trimmed field text into
 * four string fields, and disableButtonIftextEmpty then enables the submit button only when every
 * visible field is non-empty. checkAndSendLead is reached from the submit button or the keyboard
 * Go action. A separate phone row opens a call prompt and logs analytics.
 */
package com.jalvivex.jalvivex.fragment

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.telephony.PhoneNumberUtils
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.textfield.TextInputLayout
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.common.AnalyticsEventPropertiesMapper
import com.jalvivex.jalvivex.common.JalvivexSession
import com.jalvivex.jalvivex.common.Utils
import com.jalvivex.jalvivex.enumType.HotleadType
import com.jalvivex.jalvivex.response.DataItem
import com.jalvivex.jalvivex.widget.AnalyticsHelper
import com.jalvivex.jalvivex.widget.FirebaseHelper
import com.jalvivex.jalvivex.widget.TextViewWithFont
import com.squareup.picasso.Picasso

import jp.wasabeef.picasso.transformations.CropCircleTransformation

class NewSellerLeadFormDialogFragment() : BottomSheetDialogFragment() {
    lateinit var leadFormTitle: TextViewWithFont

    private lateinit var call: TextView
    /**
     * When non-null, this hides the zip code row, fills the address label and supplies the
     * address, state and zip code. Only the secondary constructor sets it here, so the no-argument
     * constructor leaves it null.
     */
    var claimedHome: DataItem? = null
    var phoneNumberString: String = ""
    var phoneNumberRaw: String = ""

    lateinit var fragmentView: View
    var nameEdit: EditText? = null
    var phoneEdit: EditText? = null
    var emailEdit: EditText? = null
    var zipcodeEdit: EditText? = null
    /**
     * fullName through address are overwritten on each submission. Only address and state are
     * placed in the result bundle; the others keep copies of the last submitted text.
     */
    var fullName: String? = null
    var phone: String? = null
    var email: String? = null
    var state: String? = null
    var cta: String? = null
    var address: String? = null
    private var homeAddress: TextViewWithFont? = null
    private var btnGo: TextViewWithFont? = null
    /**
     * After each submission this view takes focus, which moves focus off the form fields.
     */
    private var dummyEdit: EditText? = null

    private lateinit var close: ImageView

    private lateinit var agentImage: ImageView

    private lateinit var zipcodeContainer: RelativeLayout

    /**
     * Defaults to HotleadType_SellHome. The setter is private, so only the secondary constructor
     * can change it.
     */
    var hotleadType: HotleadType = HotleadType.HotleadType_SellHome
        private set

    constructor(hotLeadType_AllPhotoViewHome: HotleadType, claimedHomeData: DataItem) : this() {
        hotleadType = hotLeadType_AllPhotoViewHome
        claimedHome = claimedHomeData
    }


    /**
     * Snapshots the form into the result bundle and always returns true. The sheet is not
     * dismissed here.
     */
    private fun checkAndSendLead(): Boolean {
        run {
            fullName = nameEdit?.text.toString()
            // The predicate trim strips spaces and control characters from both ends, so "\t555
            // \n" becomes "555". If phoneEdit is null, the safe call gives null and toString
            // yields the text "null".
            phone = phoneEdit?.text.toString().trim { it <= ' ' }
            email = emailEdit?.text.toString().trim { it <= ' ' }
            cta = btnGo?.text.toString()
            // A blank or missing street address falls back to "Not provided", while a blank or
            // missing state falls back to "". For example, streetAddress "" gives "Not provided"
            // and state null gives "".
            address = claimedHome?.streetAddress?.takeIf { it.isNotBlank() } ?: "Not provided"
            state = claimedHome?.state?.takeIf { it.isNotBlank() } ?: ""

            // UserInfo wraps the EditText objects themselves, not their text. The btnGo!! call
            // throws if the submit view was not found.
            val resultBundle = bundleOf(
                "userInfo" to UserInfo(nameEdit, phoneEdit, emailEdit, zipcodeEdit),
                "hotleadType" to hotleadType,
                "cta" to btnGo!!.text.toString(),
                "address" to address,
                "state" to state,
            )

            // Trigger the fragment result
            setFragmentResult("submitClaimedHomeSellingLead", resultBundle)
        }
        dummyEdit?.requestFocus()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // setStyle must run here, before the dialog is created, for the theme to apply.
        super.onCreate(savedInstanceState)
        // Set the style to CustomBottomSheetDialogTheme
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentView = inflater.inflate(R.layout.seller_lead_form_dialog_layout, container, false)
        btnGo = fragmentView.findViewById(R.id.dpp_hotlead_btgo_handset)
        close = fragmentView.findViewById(R.id.btn_dismiss)
        agentImage = fragmentView.findViewById(R.id.assigned_agent_image)
        leadFormTitle = fragmentView.findViewById(R.id.lead_form_title)
        call = fragmentView.findViewById(R.id.dpp_schedule_callnum_handset)
        // The number is formatted for US display. The same displayed text is then passed to the
        // call prompt and recorded in the call analytics.
        call.text = PhoneNumberUtils.formatNumber("5555550100", "US")
        call.setOnClickListener {
            AlertUtils.showCallJalvivex(activity, object : AlertUtils.ICallTrack {
                override fun track() {
                    // Both analytics calls sit inside one try block. A failure, including the
                    // activity!! check, is logged and does not escape the callback.
                    try {
                        AnalyticsHelper.EventButtonAcquireTrack(activity, resources.getString(R.string.track_call_jalvivex),
                            AnalyticsEventPropertiesMapper(activity!!, null).jalvivexNumber(call.text.toString()).leadType(hotleadType.code)
                                .leadName(hotleadType.name).buttonText(resources.getString(R.string.submit)).build())
                        val bundle = Bundle()
                        bundle.putString(resources.getString(R.string.para_lead_state), resources.getString(R.string.value_phone))
                        FirebaseHelper.EventTrack(activity, resources.getString(R.string.event_generate_lead), bundle)
                    } catch (ex: Exception) {
                        Utils.printErrorMessage(DppFragment::class.java.name, ex)
                    }
                }

                override fun trackCancelCall() {
                }
            }, call.text.toString(), call.text.toString())
        }
        // The lead is sent first and the engagement event is logged afterwards. The button is only
        // clickable when disableButtonIftextEmpty has enabled it.
        btnGo?.setOnClickListener {
            checkAndSendLead()
            AnalyticsHelper.EventButtonEngagedTrack(
                requireContext(),
                resources.getString(R.string.track_my_agent_submit_form),
                null
            )
        }
        close.setOnClickListener { dismiss() }

        nameEdit = fragmentView.findViewById(R.id.hotleadunification_nameinput)
        phoneEdit = fragmentView.findViewById(R.id.hotleadunification_phoneinput)
        emailEdit = fragmentView.findViewById(R.id.hotleadunification_emailinput)
        zipcodeEdit = fragmentView.findViewById(R.id.hotleadunification_zipcode_input)

        zipcodeContainer = fragmentView.findViewById(R.id.rl_zipcode)
        val nameErrorMsg = fragmentView.findViewById<TextView>(R.id.name_error_msg)
        val phoneErrorMsg = fragmentView.findViewById<TextView>(R.id.phone_error_msg)
        val emailErrorMsg = fragmentView.findViewById<TextView>(R.id.email_error_msg)
        val zipcodeErrorMsg = fragmentView.findViewById<TextView>(R.id.zipcode_error_msg)
        val nameInputLayout = fragmentView.findViewById<TextInputLayout>(R.id.name_input_layout)
        val phoneInputLayout = fragmentView.findViewById<TextInputLayout>(R.id.phone_input_layout)
        val emailInputLayout = fragmentView.findViewById<TextInputLayout>(R.id.email_input_layout)
        val zipcodeInputLayout = fragmentView.findViewById<TextInputLayout>(R.id.zipcode_input_layout)

        // With a claimed home, the zip row is hidden and the zip field gets no watcher. The zip
        // text still feeds the watcher fields, but the button rule ignores it while the row is
        // hidden.
        if (claimedHome != null){
            homeAddress = fragmentView.findViewById(R.id.home_address)
            homeAddress?.text = claimedHome?.streetAddress
            zipcodeContainer.visibility = View.GONE
            nameEdit?.addTextChangedListener(postLeadTextWatcher)
            phoneEdit?.addTextChangedListener(postLeadTextWatcher)
            emailEdit?.addTextChangedListener(postLeadTextWatcher)
            phoneInputLayout.isSelected = true
            zipcodeInputLayout.isSelected = false
        }
        else{
            zipcodeContainer.visibility = View.VISIBLE
            nameEdit?.addTextChangedListener(postLeadTextWatcher)
            phoneEdit?.addTextChangedListener(postLeadTextWatcher)
            emailEdit?.addTextChangedListener(postLeadTextWatcher)
            zipcodeEdit?.addTextChangedListener(postLeadTextWatcher)
            phoneInputLayout.isSelected = false
            zipcodeInputLayout.isSelected = true
        }
        // The watchers are already attached, so these prefills call onTextChanged and fill the
        // watcher fields. For example, stored name, phone and email values enable the button in
        // the claimed-home case.
        nameEdit?.setText(JalvivexSession.getDisplayHotleadName())
        phoneEdit?.setText(JalvivexSession.getDisplayHotleadPhone())
        emailEdit?.setText(JalvivexSession.getDisplayHotleadEmail())
        // A non-blank zip code from the claimed home replaces the field text. Otherwise the
        // field's current text is written back unchanged.
        zipcodeEdit?.setText(claimedHome?.zipCode?.takeIf { it.isNotBlank() } ?: zipcodeEdit?.text.toString())

        dummyEdit = fragmentView.findViewById(R.id.dummy_label)

        // Each field gets the same lead-initiation tracking string, its own input layout, its own
        // error label and its own numeric argument.
        EditTextHelper.decorateTextInputLayoutFocusChange(activity, nameEdit, nameInputLayout, nameErrorMsg, 1048580, resources.getString(R.string.track_lead_initiation), null, null, null)
        EditTextHelper.decorateTextInputLayoutFocusChange(activity, phoneEdit, phoneInputLayout, phoneErrorMsg, 1048578, resources.getString(R.string.track_lead_initiation), null, null, null)
        EditTextHelper.decorateTextInputLayoutFocusChange(activity, emailEdit, emailInputLayout, emailErrorMsg, 1048577, resources.getString(R.string.track_lead_initiation), null, null, null)
        EditTextHelper.decorateTextInputLayoutFocusChange(activity, zipcodeEdit, zipcodeInputLayout, zipcodeErrorMsg, 1048582, resources.getString(R.string.track_lead_initiation), null, null, null)


        // The formatter is added after the prefill, so it does not see the phone number set from
        // the session.
        val phoneFormatter = EditTextHelper.UsPhoneNumberFormatter(phoneEdit)
        phoneEdit?.addTextChangedListener(phoneFormatter)

        // A logged-in user's email is locked and greyed, and the Go action on the phone field
        // submits the form. A guest edits the email, and Go on the email field submits instead.
        if (JalvivexSession.getInstance(activity).isLogin) {
            emailEdit?.isEnabled = false
            emailEdit?.setTextColor(Utils.getColor(activity, R.color.color_a9a9a9))
            phoneEdit?.imeOptions = EditorInfo.IME_ACTION_GO
            phoneEdit?.setOnEditorActionListener { v, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    checkAndSendLead()
                    true
                } else {
                    false
                }
            }
        } else {
            emailEdit?.isEnabled = true
            emailEdit?.setTextColor(Utils.getColor(activity, R.color.color_4a4a4a))
            emailEdit?.setOnEditorActionListener { v, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    checkAndSendLead()
                    true
                } else {
                    false
                }
            }
        }
        val agentInfo = JalvivexSession.getInstance(requireContext()).assignedAgentInfo
        if (agentInfo != null) {
            // Both dimensions come from space_80, so the avatar is resized to a square before the
            // circle crop.
            val width = requireActivity().resources.getDimension(R.dimen.space_80).toInt()
            val height = requireActivity().resources.getDimension(R.dimen.space_80).toInt()
            // The photo is loaded only when an avatar URL is present; otherwise the image view
            // keeps its current drawable.
            if (!will.android.library.Utils.isNullOrEmpty(agentInfo.agentProfilePhotoAvatar)) {
                Picasso.get().load(Utils.convertUrlScheme(agentInfo.agentProfilePhotoAvatar)).resize(width, height).transform(CropCircleTransformation()).placeholder(R.drawable.default_seller_agent_photo).centerCrop().into(agentImage)
            }
            // If agentInfo is null, the title keeps whatever text the layout gives it.
            if (!TextUtils.isEmpty(agentInfo.displayName))
                leadFormTitle.text = "Contact " + Utils.formatName(agentInfo.displayName) + " About Selling"
            else
                leadFormTitle.text = "Tell us about yourself"
        }

        // This runs the enable rule once more after all setup, so the button matches the final
        // field contents.
        disableButtonIftextEmpty()
        return fragmentView
    }
    /**
     * This property initializer runs at construction, so the watcher exists before onCreateView
     * attaches it. Every change reads all four fields, whichever field changed.
     */
    private val postLeadTextWatcher: TextWatcher = object : TextWatcher {
        override fun onTextChanged(
            charSequence: CharSequence,
            i: Int,
            i2: Int,
            i3: Int
        ) {
            // The default trim removes whitespace, so a field holding only "  " counts as empty
            // and disables the button.
            usernameInput = nameEdit?.text.toString().trim()
            phoneInput = phoneEdit?.text.toString().trim()
            emailInput = emailEdit?.text.toString().trim()
            zipCodeInput = zipcodeEdit?.text.toString().trim()
            disableButtonIftextEmpty()
        }

        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {}
        override fun afterTextChanged(editable: Editable) {}
    }
    /**
     * These start empty and change only through postLeadTextWatcher. They are the sole input to
     * disableButtonIftextEmpty.
     */
    var usernameInput = ""
    var phoneInput = ""
    var emailInput = ""
    var zipCodeInput = ""

    /**
     * The zip row's visibility decides whether three or four fields are required. With the row
     * visible, name "A", phone "5", email "x" and zip "" leave the button disabled at alpha 0.5.
     * zipcodeContainer must be initialized before this runs, which holds because it is found
     * before the prefills fire the watcher.
     */
    private fun disableButtonIftextEmpty() {
        if (zipcodeContainer.visibility == View.VISIBLE) {
            if (usernameInput.isNotEmpty() && phoneInput.isNotEmpty() && emailInput.isNotEmpty() && zipCodeInput.isNotEmpty()) {
                btnGo?.isEnabled = true
                btnGo?.alpha = 1f
            } else {
                btnGo?.isEnabled = false
                btnGo?.alpha = 0.5f
            }
        } else {
            if (usernameInput.isNotEmpty() && phoneInput.isNotEmpty() && emailInput.isNotEmpty()) {
                btnGo?.isEnabled = true
                btnGo?.alpha = 1f
            } else {
                btnGo?.isEnabled = false
                btnGo?.alpha = 0.5f
            }
        }
    }

    /**
     * Carries the four values untyped as Any?. The Jackson annotation makes deserialization skip
     * unknown properties.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class UserInfo(
        val nameEdit: Any? = null,
        val phoneEdit: Any? = null,
        val emailEdit: Any? = null,
        val zipCodeEdit: Any? = null,
    ) : Parcelable {

        /**
         * Values are written with writeValue in a fixed order, and createFromParcel reads them
         * back in that same order. The two must change together.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeValue(nameEdit)
            parcel.writeValue(phoneEdit)
            parcel.writeValue(emailEdit)
            parcel.writeValue(zipCodeEdit)
        }

        override fun describeContents(): Int = 0

        /**
         * Equality compares all four values with their own equals, and hashCode combines the same
         * four with the 31 multiplier. That keeps equal objects' hashes equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is UserInfo) return false

            if (nameEdit != other.nameEdit) return false
            if (phoneEdit != other.phoneEdit) return false
            if (emailEdit != other.emailEdit) return false
            if (zipCodeEdit != other.zipCodeEdit) return false

            return true
        }

        override fun hashCode(): Int {
            var result = nameEdit?.hashCode() ?: 0
            result = 31 * result + (phoneEdit?.hashCode() ?: 0)
            result = 31 * result + (emailEdit?.hashCode() ?: 0)
            result = 31 * result + (zipCodeEdit?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "UserInfo(nameEdit=$nameEdit, phoneEdit=$phoneEdit, emailEdit=$emailEdit, zipCodeEdit=$zipCodeEdit)"
        }

        /**
         * Naming the companion CREATOR exposes the static CREATOR field that Parcelable requires.
         * readValue uses UserInfo's class loader for each of the four values.
         */
        companion object CREATOR : Parcelable.Creator<UserInfo> {
            override fun createFromParcel(parcel: Parcel): UserInfo = UserInfo(
                parcel.readValue(UserInfo::class.java.classLoader),
                parcel.readValue(UserInfo::class.java.classLoader),
                parcel.readValue(UserInfo::class.java.classLoader),
                parcel.readValue(UserInfo::class.java.classLoader)
            )
            /**
             * The returned array holds size null slots.
             */
            override fun newArray(size: Int): Array<UserInfo?> = arrayOfNulls(size)
        }
    }
}
