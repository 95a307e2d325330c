/*
 * Shows a bottom-sheet lead form for a property listing, pre-filled from the session, and hands
 * the user's entries back to whoever listens for the "submitDppLead" fragment result. One of the
 * secondary constructors must set the listing and lead type before the view is built, because
 * onCreateView reads both. onCreateView wires every view in one pass: it builds the title and
 * message from the lead type, picks the agent or listing photo, resolves the call number and may
 * rewrite hotleadType from the listing's status. checkAndSendLead is the only exit for submitted
 * data, and it runs from the Go button or the keyboard action. onStop keeps whatever has been
 * typed in the session helper.
 */
package com.jalvivex.jalvivex.fragment

import android.app.DatePickerDialog
import android.graphics.Color
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.telephony.PhoneNumberUtils
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.setFragmentResult
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.textfield.TextInputLayout
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.common.AnalyticsEventPropertiesMapper
import com.jalvivex.jalvivex.common.AnalyticsScreenPropertiesMapper
import com.jalvivex.jalvivex.common.BankRateUtil
import com.jalvivex.jalvivex.common.CalendarUtil
import com.jalvivex.jalvivex.common.MapUtil
import com.jalvivex.jalvivex.common.JalvivexSession
import com.jalvivex.jalvivex.common.URLSpanUtil
import com.jalvivex.jalvivex.common.Utils
import com.jalvivex.jalvivex.enumType.HotleadType
import com.jalvivex.jalvivex.models.DppObject
import com.jalvivex.jalvivex.widget.AnalyticsHelper
import com.jalvivex.jalvivex.widget.FirebaseHelper
import com.jalvivex.jalvivex.widget.TextViewWithFont
import com.squareup.picasso.Picasso
import jp.wasabeef.picasso.transformations.CropCircleTransformation
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The primary constructor takes no arguments and sets nothing. The secondary constructors below
 * fill in the state that onCreateView needs.
 */
class DppLeadFormDialogFragment() : BottomSheetDialogFragment() {


    /**
     * These hold the last submitted values. checkAndSendLead refreshes them from the inputs each
     * time it runs.
     */
    private var cta: String? = null
    private var email: String? = null
    /**
     * Only the schedule constructor sets these. In every other case they stay empty strings and
     * are passed on trimmed in the result bundle.
     */
    private var scheduleViewType: String = ""
    private var scheduleViewTime: String = ""
    private var scheduleViewDate: String = ""
    private var phone: String? = null
    private var fullName: String? = null
    private var moveInDate: String? = null

    /**
     * Every secondary constructor sets both of these. Reading them before one of those
     * constructors has run throws UninitializedPropertyAccessException, and onCreateView reads
     * both.
     */
    lateinit var dppObject: DppObject
    lateinit var hotleadType: HotleadType
    private val HOTLEAD_TYPE_KEY = "DppGoSeeThisHomeFragment.HOTLEAD_TYPE_KEY"
    private val DPP_PROPERTY_ID = "DppGoSeeThisHomeFragment.DPP_PROPERTY_ID"

    /**
     * This is the minimal form: no screen name, no disclaimer, no custom title and no schedule
     * data.
     */
    constructor(
        hotLeadType_AllPhotoViewHome: HotleadType,
        currentDppObject: DppObject
    ) : this() {
        this@DppLeadFormDialogFragment.hotleadType = hotLeadType_AllPhotoViewHome
        this@DppLeadFormDialogFragment.dppObject = currentDppObject
    }

    private lateinit var nameEdit: EditText
    private lateinit var phoneEdit: EditText
    private lateinit var emailEdit: EditText
    private lateinit var agentImage: ImageView
    private lateinit var agentImageContainer: LinearLayout
    lateinit var messageInput: EditText
    lateinit var moveInDateInput: EditText
    lateinit var moveInDateInputHolder: RelativeLayout
    lateinit var messageInputHolder: RelativeLayout
    private lateinit var btnGo: TextView
    private lateinit var disclaimer: TextView
    private lateinit var dummyLabel: EditText
    private lateinit var btnDismiss: ImageView
    private lateinit var leadFormTitle: TextViewWithFont
    private lateinit var cbVeterans: CheckBox
    private var screen: String? = null
    private lateinit var fragmentInstance: JalvivexFragment
    /**
     * Other code can read these, but only onCreateView assigns them. They hold the display and
     * dialable forms of the number shown in the call row.
     */
    var phoneNumberString: String = ""
        private set
    var phoneNumberRaw: String = ""
        private set
    /**
     * These are set only in the schedule-tour branch of onCreateView, from the
     * underscore-separated scheduleViewDate.
     */
    private lateinit var scheduleDay: String
    private lateinit var scheduleDate: String
    private lateinit var scheduleMonth: String
    private lateinit var scheduleMonthInNumber: String
    private lateinit var scheduleYear: String
    /**
     * Only the eight-argument constructor sets this to true. That same constructor also sets
     * fragmentInstance, which showDisclaimer depends on.
     */
    private var showHotleadDisclaimerBoolean: Boolean = false
    private var customTitle: String? = null
    private var customCTAText: String? = null
    private var scheduleViewDateInTime = ""
    private var hidePhoto: Boolean = false

    /**
     * Carries the four form entries as untyped values so they can travel in a Bundle. Unknown JSON
     * properties are ignored when it is deserialized.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class UserInfo(
        val nameEdit: Any? = null,
        val phoneEdit: Any? = null,
        val emailEdit: Any? = null,
        val messageEdit: Any? = null
    ) :
        Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes the four values in a fixed order. createFromParcel must read them back in exactly
         * this order, or the fields end up swapped.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeValue(nameEdit)
            out.writeValue(phoneEdit)
            out.writeValue(emailEdit)
            out.writeValue(messageEdit)
        }

        /**
         * Rebuilds a UserInfo by reading the four values in the same order writeToParcel wrote
         * them, using this class's loader to resolve their types.
         */
        class Creator : Parcelable.Creator<UserInfo> {
            override fun createFromParcel(parcel: Parcel): UserInfo {
                return UserInfo(
                    parcel.readValue(UserInfo::class.java.classLoader),
                    parcel.readValue(UserInfo::class.java.classLoader),
                    parcel.readValue(UserInfo::class.java.classLoader),
                    parcel.readValue(UserInfo::class.java.classLoader)
                )
            }

            override fun newArray(size: Int): Array<UserInfo?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR = Creator()
        }
    }

    /**
     * Builds and wires the whole form. The order matters: the schedule fields are parsed before
     * the title is set, the lead type is rewritten only after the focus helpers have been handed
     * its current value, and the custom title and CTA are applied last so they override everything
     * set earlier.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dpp_lead_form_dialog_layout, container, false)

        nameEdit = view.findViewById(R.id.hotleadunification_nameinput)
        phoneEdit = view.findViewById(R.id.hotleadunification_phoneinput)
        emailEdit = view.findViewById(R.id.hotleadunification_emailinput)
        messageInput = view.findViewById(R.id.hotleadunification_messageinput)
        dummyLabel = view.findViewById(R.id.dummy_label)
        leadFormTitle = view.findViewById(R.id.lead_form_title)
        agentImageContainer = view.findViewById(R.id.assigned_agent_image_container)
        agentImage = view.findViewById(R.id.assigned_agent_image)
        moveInDateInput = view.findViewById(R.id.hotleadunification_moveindateinput)
        cbVeterans = view.findViewById(R.id.cb_veterans)

        // The date field is made non-focusable with no cursor, so the keyboard never opens for it.
        // Dates are entered only through the picker.
        moveInDateInput.setClickable(false)
        moveInDateInput.setCursorVisible(false)
        moveInDateInput.setFocusable(false)
        moveInDateInput.setFocusableInTouchMode(false)
        moveInDateInput.setClickable(false)
        moveInDateInput.setBackgroundColor(Color.TRANSPARENT)
        // This reads whatever text the layout gives the field, before the default date is set
        // below. checkAndSendLead reads the field again at submit time.
        moveInDate = moveInDateInput.text.toString().trim()

        moveInDateInputHolder = view.findViewById<RelativeLayout>(R.id.moveindate_rl)
        messageInputHolder = view.findViewById(R.id.message_input_rl)
        btnGo = view.findViewById(R.id.dpp_hotlead_btgo_handset)
        disclaimer = view.findViewById(R.id.hot_lead_disclaimer)
        btnDismiss = view.findViewById(R.id.btn_dismiss)
        messageInput.setBackgroundColor(Color.TRANSPARENT)

        val agentInfo = JalvivexSession.getInstance(requireActivity()).getAssignedAgentInfo()

        btnDismiss.setOnClickListener { dismiss() }

        // The move-in date row is shown only for rental listings.
        if (dppObject.isRentals) {
            moveInDateInputHolder.visibility = View.VISIBLE
        } else {
            moveInDateInputHolder.visibility = View.GONE
        }

        messageInputHolder.visibility = View.GONE
        //Set hot lead form input
        val myCalendar = CalendarUtil.getDateForRent()

        // The field starts with the rent date from CalendarUtil in MM/dd/yyyy form with US locale.
        // The listener below changes the same myCalendar instance, so reopening the picker starts
        // at the last date chosen.
        var sdf = SimpleDateFormat("MM/dd/yyyy", Locale.US)
        moveInDateInput.setText(sdf.format(myCalendar.time).toString())
        // Stores the picked day and shows it in the move-in date field
        val date = object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(picker: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                myCalendar.set(Calendar.YEAR, year)
                myCalendar.set(Calendar.MONTH, monthOfYear)
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                moveInDateInput.setText(SimpleDateFormat("MM/dd/yyyy", Locale.US).format(myCalendar.time))
            }
        }
        // setOnClickListener makes the view clickable again, which undoes the setClickable(false)
        // calls above. Taps therefore still open the picker, while focus and the cursor stay off.
        // Setting minDate to the current time blocks any day before today.
        moveInDateInput.setOnClickListener {
            val dialog = DatePickerDialog(
                activity!!, date, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)
            )
            //disable past dates
            dialog.datePicker.minDate = Calendar.getInstance().timeInMillis
            dialog.show()
        }

        //Set Error message view
        val nameErrMsg = view.findViewById<TextView>(R.id.name_error_msg)
        val phoneErrMsg = view.findViewById<TextView>(R.id.phone_error_msg)
        val emailErrMsg = view.findViewById<TextView>(R.id.email_error_msg)

        //Set Text Input Layout
        val nameInLayout = view.findViewById<TextInputLayout>(R.id.name_input_layout)
        val phoneInLayout = view.findViewById<TextInputLayout>(R.id.phone_input_layout)
        val emailInLayout = view.findViewById<TextInputLayout>(R.id.email_input_layout)
        val moveInDateInLayout = view.findViewById<TextInputLayout>(R.id.moveindate_input_layout)
        val messageInLayout = view.findViewById<TextInputLayout>(R.id.message_input_layout)

        // PreFill Existing Info
        nameEdit.setText(JalvivexSession.getDisplayHotleadName())
        phoneEdit.setText(JalvivexSession.getDisplayHotleadPhone())
        emailEdit.setText(JalvivexSession.getDisplayHotleadEmail())


        // Setting up for message
        if (checkHotleadOfScheduleViewTour()) {
            //set the message for schedule view
            scheduleViewDate.let {
                // scheduleViewDate must have at least five underscore-separated parts in this
                // order: day name, day of month, month name, month number, year. Trailing empty
                // parts are dropped. With fewer than five parts the indexing throws, and
                // non-numeric number parts make toInt throw.
                val scheduleViewDateArray =
                    it.split("_".toRegex()).dropLastWhile { part -> part.isEmpty() }.toTypedArray()
                scheduleDay = scheduleViewDateArray[0]
                scheduleDate = scheduleViewDateArray[1]
                scheduleMonth = scheduleViewDateArray[2]
                scheduleMonthInNumber = scheduleViewDateArray[3]
                scheduleYear = scheduleViewDateArray[4]
                // The month number is used as it stands for the Calendar month. That month is
                // zero-based, so a part of 0 gives January.
                scheduleViewDateInTime = getTime(
                    scheduleYear.toInt(),
                    scheduleMonthInNumber.toInt(),
                    scheduleDate.toInt()
                )
            }
            val hotleadComments = resources.getString(
                R.string.hotlead_comments_scheduleview,
                dppObject.getFullAddress()
            )
            // The message reads like "<comments> on Mon, Jun 5(10:00 AM)", built from the parsed
            // day name, month name, day of month and the time string passed to the constructor.
            messageInput.setText(
                "$hotleadComments on $scheduleDay, $scheduleMonth $scheduleDate($scheduleViewTime)"
            )

            // Rentals mark the move-in date layout as selected. Other listings mark the phone
            // layout instead.
            if (dppObject.isRentals()) {
                phoneInLayout.isSelected = false
                moveInDateInLayout.isSelected = true
            } else {
                phoneInLayout.isSelected = true
            }
            leadFormTitle.text = "Schedule Tour on\n $scheduleMonth $scheduleDate"

        } else {
            // With an agent display name the title becomes "Contact <name> about" followed by the
            // address. Otherwise the title is the address alone.
            if (agentInfo != null && !TextUtils.isEmpty(agentInfo?.displayName)) {
                val agentName = Utils.formatName(agentInfo?.displayName)
                leadFormTitle.text = "Contact $agentName about \n ${dppObject.getAddress()}"
            } else {
                leadFormTitle.text = dppObject.getAddress()
            }
            // Default message
            messageInput.setText("")

            if (dppObject.isRentals) {
                phoneInLayout.isSelected = false
                moveInDateInLayout.isSelected = true
            } else {
                phoneInLayout.isSelected = true
            }
        }
        
        // The veteran checkbox's state goes straight to the session on every change; it is not
        // carried in the fragment result.
        if (showOrHideVeteransCheckBox(dppObject)) {
            cbVeterans.visibility = View.VISIBLE
        } else {
            cbVeterans.visibility = View.GONE
        }

        cbVeterans.setOnCheckedChangeListener { _, isChecked ->
            JalvivexSession.getInstance(requireActivity())
                .setCheckboxVeteranLeadEnabled(isChecked)
        }
        // An agent with a photo URL gets that photo, cropped to a circle at the space_80
        // dimension. Otherwise, and when there is no agent, the listing-based fallback in
        // loadDefaultPhotoForAgent is used.
        if (agentInfo != null) {
            val width =
                requireActivity().resources.getDimension(R.dimen.space_80).toInt()
            val height =
                requireActivity().resources.getDimension(R.dimen.space_80).toInt()
            if (!will.android.library.Utils.isNullOrEmpty(agentInfo?.agentProfilePhotoAvatar)) {
                Picasso.get()
                    .load(Utils.convertUrlScheme(agentInfo?.agentProfilePhotoAvatar))
                    .resize(
                        width,
                        height
                    ).transform(CropCircleTransformation())
                    .placeholder(R.drawable.default_agent_photo)
                    .centerCrop().into(agentImage)

            } else {
                loadDefaultPhotoForAgent()
            }

        } else {
            loadDefaultPhotoForAgent()
        }

        // OnFocusChange Event Listener

        EditTextHelper.decorateTextInputLayoutFocusChange(
            activity,
            nameEdit,
            nameInLayout,
            nameErrMsg,
            1048580,
            resources.getString(R.string.track_lead_initiation),
            dppObject,
            hotleadType,
            null,
        )

        // Each of the three inputs is given the same lead-initiation tracking string and the
        // hotleadType as it stands here. The broker rewrite further down does not change what
        // these helpers received.
        EditTextHelper.decorateTextInputLayoutFocusChange(
            activity,
            phoneEdit,
            phoneInLayout,
            phoneErrMsg,
            1048578,
            resources.getString(R.string.track_lead_initiation),
            dppObject,
            hotleadType,
            null,
        )

        EditTextHelper.decorateTextInputLayoutFocusChange(
            activity,
            emailEdit,
            emailInLayout,
            emailErrMsg,
            1048577,
            resources.getString(R.string.track_lead_initiation),
            dppObject,
            hotleadType,
            null,
        )

        // The formatter reformats the phone text as it is typed.
        val phoneNumberFormatter =
            EditTextHelper.UsPhoneNumberFormatter(phoneEdit)
        phoneEdit.addTextChangedListener(phoneNumberFormatter)


        // Signed-in users cannot edit their email, so the phone field's Go action submits.
        // Signed-out users submit from the email field's editor action.
        if (JalvivexSession.getInstance(activity).isLogin) {
            emailEdit.isEnabled = false
            emailEdit.setTextColor(Utils.getColor(getActivity(), R.color.color_a9a9a9))
            //Set ime options
            phoneEdit.imeOptions = EditorInfo.IME_ACTION_GO
            // Returning true consumes the Go action. Any other action returns false so the default
            // handling still runs.
            phoneEdit.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    //Send lead
                    checkAndSendLead()
                    return@OnEditorActionListener true
                }
                false
            })

        } else {
            emailEdit.isEnabled = true
            emailEdit.setTextColor(Utils.getColor(getActivity(), R.color.color_4a4a4a))
            //Set ime options
            emailEdit.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    //Send lead
                    checkAndSendLead()
                    return@OnEditorActionListener true
                }
                false
            })
        }

        // Call number
        val dialNumber = view.findViewById<TextView>(R.id.dpp_schedule_callnum_handset)
        // set Phone number
        if (dppObject.getAndroidPhoneCallNum() == null && dppObject.getAndroidPhoneCallNumRaw() == null) {
            // The Android-specific number pair is used unless both of them are null. If only one
            // is null, it is then filled by the fixed default below.
            phoneNumberString = dppObject.getPhoneCallNum();
            phoneNumberRaw = dppObject.getPhoneCallNumRaw();
        } else {
            phoneNumberString = dppObject.getAndroidPhoneCallNum();
            phoneNumberRaw = dppObject.getAndroidPhoneCallNumRaw();
        }
        // An empty or missing display number falls back to a fixed number formatted for the US. An
        // empty raw number falls back to the same digits unformatted.
        if (phoneNumberString.isNullOrEmpty()) {
            phoneNumberString = PhoneNumberUtils.formatNumber("8444170077", "US");
        }
        if (phoneNumberRaw.isNullOrEmpty()) {
            phoneNumberRaw = "8444170077";
        }
        dialNumber.text = phoneNumberString;

        // The analytics screen value is the screen passed to the constructor. If none was passed,
        // it is the sold or regular property-detail value, depending on the listing. Tracking
        // errors are swallowed so the call dialog below still opens.
        dialNumber.setOnClickListener {
            try {
                val bundle = Bundle()
                if (TextUtils.isEmpty(screen)) {
                    if (dppObject.isSold()) {
                        bundle.putString("screen", resources.getString(R.string.value_property_detail_sold))
                    } else {
                        bundle.putString("screen", resources.getString(R.string.value_property_detail))
                    }
                } else {
                    bundle.putString("screen", screen)
                }
                bundle.putString(
                    resources.getString(R.string.para_link_name),
                    resources.getString(R.string.value_phone_middle)
                )
                bundle.putString(
                    resources.getString(R.string.para_link_module),
                    resources.getString(R.string.value_lead)
                )
                bundle.putString(
                    resources.getString(R.string.para_link_type),
                    resources.getString(R.string.value_text)
                )
                FirebaseHelper.EventTrack(
                    activity,
                    resources.getString(R.string.event_link_tap),
                    bundle
                )
            } catch (ex: Exception) {

            }
            // Opens the call prompt with both forms of the number. DppLeadFormCallTrack receives
            // this fragment.
            AlertUtils.showCallJalvivex(
                activity, DppLeadFormCallTrack(this),
                phoneNumberString, phoneNumberRaw
            );
        }

        // Check broker inactive
        if (dppObject.listingAgentData != null) {
            // Only when listing-agent data exists and the lead is not a schedule-a-viewing lead is
            // the type replaced with a broker-phone type. It becomes inactive when the listing is
            // sold or its trimmed label is "sold" or "off market" (case-insensitive), and active
            // otherwise.
            if (!hotleadType.code.toString()
                    .equals(HotleadType.HotleadType_ScheduleAViewing.code.toString(), true)
            ) {
                if (!dppObject.isSold) {
                    if (!TextUtils.isEmpty(dppObject.label)) {
                        if (dppObject.label.toString().trim().equals("sold", true)) {
                            hotleadType = HotleadType.HotleadType_Inactive_Broker_Phone
                        } else if (dppObject.label.toString().trim().equals("off market", true)) {
                            hotleadType = HotleadType.HotleadType_Inactive_Broker_Phone
                        } else {
                            hotleadType = HotleadType.HotleadType_Broker_Phone
                        }
                    } else {
                        hotleadType = HotleadType.HotleadType_Broker_Phone
                    }
                } else {
                    hotleadType = HotleadType.HotleadType_Inactive_Broker_Phone
                }
            }
        }

        // The lead is published before it is tracked. A tracking failure is logged and does not
        // affect the submission already sent.
        btnGo.setOnClickListener {
            //Send lead
            checkAndSendLead()
            // Track lead for analytics when user tap on get more information
            try {
                // This reads hotleadType after any broker rewrite above, so the event records the
                // final lead type.
                AnalyticsHelper.EventButtonLeadTrack(
                    activity, resources.getString(R.string.track_lead_submitted),
                    AnalyticsEventPropertiesMapper(activity!!, dppObject)
                        .leadType(hotleadType.getCode())
                        .leadName(hotleadType.name)
                        .build()
                )
            } catch (ex: Exception) {
                Utils.printErrorMessage(
                    DppGoSeeThisHomeFragment::class.java.name,
                    ex
                )
            }
        }
        // The disclaimer is shown only by the eight-argument constructor, which is also the only
        // one that sets the fragmentInstance that showDisclaimer's link handler uses.
        if (showHotleadDisclaimerBoolean) {
            showDisclaimer()
        }
        // The photo container is hidden only when the caller asked for it and there is no assigned
        // agent. An agent's photo is always kept.
        if (hidePhoto && agentInfo == null) {
            agentImageContainer.visibility = View.GONE
        }

        // These run last, so a caller-supplied title or button text replaces whatever the branches
        // above chose.
        customTitle?.let {
            leadFormTitle.text = it
        }
        customCTAText?.let {
            btnGo.text = it
        }
        return view
    }

    /**
     * Captures the current inputs into the fields and publishes them, together with the schedule
     * values and the listing, under the "submitDppLead" result key. It does not validate the
     * inputs and does not dismiss the sheet, and it always returns true.
     */
    private fun checkAndSendLead(): Boolean {
        fullName = nameEdit.text.toString()
        phone = phoneEdit.text.toString().trim()
        email = emailEdit.text.toString().trim()
        cta = btnGo.text.toString()
        moveInDate = moveInDateInput.text.toString().trim()

        // The userInfo entry holds the EditText views themselves, not their text. Each other entry
        // holds a trimmed string or the model object.
        setFragmentResult(
            "submitDppLead",
            bundleOf(
                "userInfo" to UserInfo(nameEdit, phoneEdit, emailEdit, messageInput),
                "hotleadType" to hotleadType,
                "cta" to btnGo.text.toString(),
                "moveInDate" to moveInDateInput.text.toString().trim(),
                "messageInput" to messageInput.text.toString().trim(),
                "moveInDate" to moveInDateInput.text.toString().trim(),
                "scheduleViewDate" to scheduleViewDate.trim(),
                "scheduleViewDateInTime" to scheduleViewDateInTime.trim(),
                "scheduleViewType" to scheduleViewType.trim(),
                "scheduleViewTime" to scheduleViewTime.trim(),
                "dppObject" to dppObject
            )
        )

        // Moving focus to the hidden label takes it away from the inputs after a submit.
        dummyLabel.requestFocus()
        return true
    }


    /**
     * This is the full form used from screens that pass a host fragment, an analytics screen name,
     * the disclaimer flag, optional title and CTA overrides, and the hide-photo flag.
     */
    constructor(
        hotLeadType_AllPhotoViewHome: HotleadType,
        currentDppObject: DppObject,
        fragmentInstance: JalvivexFragment,
        currentScreen: String,
        showHotleadDisclaimerBoolean: Boolean,
        customTitle: String?,
        hidePhoto: Boolean,
        customCTAText: String?,
    ) : this() {
        this@DppLeadFormDialogFragment.hotleadType = hotLeadType_AllPhotoViewHome
        this@DppLeadFormDialogFragment.dppObject = currentDppObject
        this@DppLeadFormDialogFragment.screen = currentScreen
        this@DppLeadFormDialogFragment.fragmentInstance = fragmentInstance
        this@DppLeadFormDialogFragment.showHotleadDisclaimerBoolean = showHotleadDisclaimerBoolean
        this@DppLeadFormDialogFragment.customTitle = customTitle
        this@DppLeadFormDialogFragment.customCTAText = customCTAText
        this@DppLeadFormDialogFragment.hidePhoto = hidePhoto
    }

    /**
     * This is the schedule-tour form. scheduleDate must follow the five-part underscore format
     * that onCreateView splits.
     */
    constructor(
        hotLeadType_AllPhotoViewHome: HotleadType,
        currentDppObject: DppObject,
        scheduleDate: String,
        scheduleTime: String,
        scheduleType: String,
    ) : this() {
        this@DppLeadFormDialogFragment.hotleadType = hotLeadType_AllPhotoViewHome
        this@DppLeadFormDialogFragment.dppObject = currentDppObject
        this@DppLeadFormDialogFragment.scheduleViewDate = scheduleDate
        this@DppLeadFormDialogFragment.scheduleViewTime = scheduleTime
        this@DppLeadFormDialogFragment.scheduleViewType = scheduleType
    }


    /**
     * Renders the HTML disclaimer and replaces each URL link with a click handler. The handler
     * dismisses the sheet, pushes an in-app web view for that URL onto the host activity, and
     * starts the host's progress indicator.
     */
    fun showDisclaimer() {
        disclaimer.visibility = View.VISIBLE
        val result = Html.fromHtml(getString(R.string.login_disclaimer), Html.FROM_HTML_MODE_LEGACY)
        disclaimer.text = result
        val strBuilder = SpannableStringBuilder(result)
        val span = strBuilder.getSpans(0, result.length, URLSpan::class.java)

        for (sp in span) {
            val start = strBuilder.getSpanStart(sp);
            val end = strBuilder.getSpanEnd(sp);
            val flags = strBuilder.getSpanFlags(sp);
            // Each ClickableSpan holds its own URLSpan sp, so each link opens its own URL.
            val click = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    dismiss()
                    fragmentInstance.getBaseActivity()
                        .PushFragment(WebViewFragment.newInstance(sp.url, null), null)
                    fragmentInstance.startProgress()

                }
            }
            // The click span reuses the original span's start, end and flags, so it covers exactly
            // the same text.
            strBuilder.setSpan(click, start, end, flags);
            strBuilder.removeSpan(URLSpanUtil.URLSpanNoUnderline(sp.url));
        }
        disclaimer.text = strBuilder

        // LinkMovementMethod is what sends taps on the text to the ClickableSpans. Without it the
        // links do nothing.
        URLSpanUtil.stripUnderlines(disclaimer)
        disclaimer.setMovementMethod(LinkMovementMethod.getInstance())
    }

    /**
     * True for schedule-a-viewing and new-home request-appointment leads, comparing the type codes
     * as strings without regard to case.
     */
    private fun checkHotleadOfScheduleViewTour(): Boolean {
        return (hotleadType.code.toString()
            .equals(HotleadType.HotleadType_ScheduleAViewing.code.toString(), true)
                || hotleadType.code.toString()
            .equals(HotleadType.HotleadType_NewHomeSource_RequestAppointment.code.toString(), true))
    }

    /**
     * Starts from the current instant, replaces month, day and year, and returns the epoch
     * milliseconds as a decimal string. The time of day is therefore whatever it is when the call
     * runs.
     */
    private fun getTime(year: Int, month: Int, day: Int): String {
        val calendar = Calendar.getInstance()
        // As android returns 0-11 for Jan-Dec
        calendar[Calendar.MONTH] = month
        calendar[Calendar.DAY_OF_MONTH] = day
        calendar[Calendar.YEAR] = year

        val selectedTime = calendar.time
        return selectedTime.time.toString()

    }


    /**
     * The checkbox shows only when the named split is on, the list price is between 75000 and
     * 600000 inclusive, and the listing is not flagged isNHS. A price of 600000 qualifies, while
     * 600001 or 74999 does not.
     */
    fun showOrHideVeteransCheckBox(dppObject: DppObject): Boolean {
        val isVUSplitOn = BankRateUtil.shouldDisplayVeteransCheckboxBySplit(
            "capp_veterans_united_enabled",
            requireActivity()
        )
        val listingPrice = dppObject.listPrice
        return (listingPrice in 75000..600000) && isVUSplitOn && !dppObject.isNHS
    }


    /**
     * Picks the first source that applies: the first categorized photo's preview, then the
     * thumbnail path but only for dummy listings, then the first static map URL. The map list is
     * also stored on dppObject. Any exception, such as an empty map list, leaves the
     * placeholder-free view unchanged.
     */
    fun loadDefaultPhotoForAgent() {
        try {
            val width =
                requireActivity().resources.getDimension(R.dimen.space_80).toInt()
            val height =
                requireActivity().resources.getDimension(R.dimen.space_80).toInt()

            // The first branch that starts a load returns at once, so later sources are tried only
            // when the earlier ones are missing.
            if (dppObject.categorizedPhotos != null) {
                if (dppObject.categorizedPhotos.size > 0) {
                    val photoUrl = dppObject.categorizedPhotos[0].previewUrl
                    Picasso.get().load(Utils.convertUrlScheme(photoUrl)).resize(width, height)
                        .transform(CropCircleTransformation())
                        .placeholder(R.drawable.default_agent_photo)
                        .centerCrop().into(agentImage)
                    return
                }

            }
            if (!will.android.library.Utils.isNullOrEmpty(dppObject.tnImgPath)) {
                if (dppObject.isDummy) {
                    Picasso.get().load(
                            Utils.convertUrlScheme(
                                dppObject.tnImgPath
                            )
                        ).resize(width, height)
                        .transform(CropCircleTransformation())
                        .placeholder(R.drawable.default_agent_photo)
                        .centerCrop().into(
                            agentImage
                        )
                    return
                }
            }
            // MapUtil builds static map URLs for the listing. Only the first one is loaded here.
            val mapList =
                MapUtil.getStaticMapOfProperty(activity, dppObject, true)
            dppObject.mapUrlList = mapList
            Picasso.get()
                .load(Utils.convertUrlScheme(mapList?.get(0)))
                .resize(
                    width, height
                )
                .transform(CropCircleTransformation())
                .placeholder(R.drawable.default_agent_photo)
                .centerCrop().into(agentImage)

        } catch (ex: Exception) {
        }
    }

    /**
     * Builds the screen analytics properties each time the sheet resumes. A failure is only
     * logged.
     */
    override fun onResume() {
        super.onResume()
        try {
            AnalyticsScreenPropertiesMapper(
                requireActivity(), dppObject
            ).build()

        } catch (ex: Exception) {
            Utils.printErrorMessage(
                DppGoSeeThisHomeFragment::class.java.name,
                ex
            )
        }
    }

    /**
     * Applies the custom bottom-sheet theme. This must happen in onCreate, before the dialog is
     * created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)


    }

    /**
     * Saves the name, phone and email text through EditTextHelper whenever the sheet stops. The
     * message text is not included.
     */
    override fun onStop() {
        super.onStop()
        // Save old value for activity
        EditTextHelper.preserveTempHotleadMessage(
            activity,
            nameEdit.text.toString(),
            phoneEdit.text.toString(),
            emailEdit.text.toString()
        )
    }
}
