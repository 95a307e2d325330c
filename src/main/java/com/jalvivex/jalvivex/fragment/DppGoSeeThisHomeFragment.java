/*
 * Shows a lead form for one property: it binds the property card, pre-fills name, phone and email
 * from the session, and lets the user send a request, call a number or, for rentals, pick a
 * move-in date. The factory stores the property in MemoryCacheUtil under its property ID, and
 * onCreate reads it back before onCreateView uses it. A submission goes through checkAndSendLead
 * to DppHelper.sendHotlead. The task results come back through postResult, which tracks analytics,
 * adds the property to favorites and, after a delay, moves on to a sell-lead form or a thank-you
 * screen. The hotlead type picks the schedule-viewing text and may be changed to a broker phone
 * type when the listing has agent data.
 */
package com.jalvivex.jalvivex.fragment;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.apptentive.android.sdk.Apptentive;
import com.google.android.material.textfield.TextInputLayout;
import com.jalvivex.jalvivex.JalvivexContentProvider;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.activity.AccountActivity;
import com.jalvivex.jalvivex.activity.BaseActivity;
import com.jalvivex.jalvivex.common.AnalyticsEventPropertiesMapper;
import com.jalvivex.jalvivex.common.AnalyticsScreenPropertiesMapper;
import com.jalvivex.jalvivex.common.CalendarUtil;
import com.jalvivex.jalvivex.common.MemoryCacheUtil;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.common.URLSpanUtil;
import com.jalvivex.jalvivex.common.Utils;
import com.jalvivex.jalvivex.enumType.HotleadType;
import com.jalvivex.jalvivex.fragment.PhoneLayout.DppPhoneHelper;
import com.jalvivex.jalvivex.fragment.PhoneLayout.RentalThanksFragment;
import com.jalvivex.jalvivex.models.AgentInfo;
import com.jalvivex.jalvivex.models.DppObject;
import com.jalvivex.jalvivex.models.FavoriteAddResult;
import com.jalvivex.jalvivex.models.HotleadResult;
import com.jalvivex.jalvivex.request.FavoriteAndNoteRequest;
import com.jalvivex.jalvivex.response.FavoriteAddResponse;
import com.jalvivex.jalvivex.response.HotleadResponse;
import com.jalvivex.jalvivex.system.JalvivexSystem;
import com.jalvivex.jalvivex.widget.AnalyticsHelper;
import com.jalvivex.jalvivex.widget.FirebaseHelper;
import com.jalvivex.jalvivex.widget.TextViewWithFont;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import will.android.library.Exception.BaseException;
import will.android.library.Logs;

public class DppGoSeeThisHomeFragment extends JalvivexFragment {
	public EditText nameEdit;
	public EditText phoneEdit;
	public EditText emailEdit;
	public EditText messageInput;
	public TextInputLayout messageInputLayout;
	public EditText dummyLabel;
	public TextView btnGo;
	/**
	 * Bundle keys. All four are written in onSaveInstanceState and read in onCreate, while the
	 * factory writes only the type code and the property ID.
	 */
	private static final String HOTLEAD_TYPE_KEY = "DppGoSeeThisHomeFragment.HOTLEAD_TYPE_KEY";
	private static final String DPP_PROPERTY_ID = "DppGoSeeThisHomeFragment.DPP_PROPERTY_ID";
	private static final String SCHEDULE_VIEW_DATE_KEY = "DppGoSeeThisHomeFragment.SCHEDULE_VIEW_DATE_KEY";
	private static final String SCHEDULE_VIEW_TYPE_KEY = "DppGoSeeThisHomeFragment.SCHEDULE_VIEW_TYPE_KEY";

	/**
	 * Snapshots of the form taken in checkAndSendLead; postResult uses fullName, phone and email
	 * when it creates a temporary account for a new user. The schedule fields are the parts split
	 * out of scheduleViewDate in onCreateView.
	 */
	public String fullName, phone, email, scheduleDate, scheduleDay, scheduleMonth, scheduleYear, scheduleMonthInNumber, cta ;
	public String moveInDate ;
	public DppObject dppObject;
	public HotleadType hotleadType;
	public TextViewWithFont scheduleTourTitle;
	public EditText moveInDateInput;
	public RelativeLayout moveInDateInputHolder;
	/**
	 * The number shown on the call link and its raw form, which is handed to the call dialog; both
	 * are chosen in onCreateView from one matching pair.
	 */
	public String phoneNumberString = "";
	public String phoneNumberRaw = "";

	/**
	 * Only the enum code and the property ID go into the arguments. The DppObject itself travels
	 * through the in-memory cache keyed by property ID, and onCreate looks it up again under that
	 * same ID.
	 */
	public static DppGoSeeThisHomeFragment Instance(HotleadType interestedLeadType, DppObject dppObject)
	{
		Bundle bundle = new Bundle();
		bundle.putInt(HOTLEAD_TYPE_KEY, interestedLeadType.getCode());
		if (dppObject != null) {
			bundle.putString(DPP_PROPERTY_ID, dppObject.getPropertyId());
			MemoryCacheUtil.getInstance().setModelObject(dppObject.getPropertyId(), dppObject);
		}
		DppGoSeeThisHomeFragment childFragment = new DppGoSeeThisHomeFragment();
		childFragment.setArguments(bundle);
		return childFragment;
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    int resId = R.layout.dpp_go_see_this_home_layout;
        View rootView = inflater.inflate(resId, container, false);
	    View inflaterHomeContentView = rootView.findViewById(R.id.card_holder);
	    rootView.findViewById(R.id.goSeeHomeRoot);
	    // The property card reuses the search list's view holder and binding code, with the
	    // purpose flag for this lead screen and no click callback.
	    final SearchListViewFragment.HomeViewHolder holder = new SearchListViewFragment.HomeViewHolder();

	    SearchListViewFragment.setHolder(holder, inflaterHomeContentView);
	    SearchListViewFragment.bindHomeHolder(getActivity(), holder, dppObject, false, true, false, false, false, false, false, false, SearchListViewFragment.HomeHolderPurpose.DPP_GO_SEE_LEAD, null);
	    SearchListViewFragment.bindHomeImageHolder(getActivity(), holder, dppObject);

	    nameEdit = rootView.findViewById(R.id.hotleadunification_nameinput);
		phoneEdit = rootView.findViewById(R.id.hotleadunification_phoneinput);
	    emailEdit = rootView.findViewById(R.id.hotleadunification_emailinput);
	    messageInput = rootView.findViewById(R.id.hotleadunification_messageinput);
	    messageInputLayout = rootView.findViewById(R.id.message_input_layout);
	    dummyLabel = rootView.findViewById(R.id.dummy_label);

	    scheduleTourTitle = rootView.findViewById(R.id.scheduleTourTitle);

	    // The move-in date field is made non-focusable so no keyboard or cursor appears. The
	    // setOnClickListener call below makes the view clickable again, so a tap opens the date
	    // picker instead.
	    moveInDateInput = rootView.findViewById(R.id.hotleadunification_moveindateinput);
	    moveInDateInput.setClickable(false);
	    moveInDateInput.setCursorVisible(false);
	    moveInDateInput.setFocusable(false);
	    moveInDateInput.setFocusableInTouchMode(false);
	    moveInDateInput.setClickable(false);
	    moveInDateInput.setBackgroundColor(Color.TRANSPARENT);
	    // This reads the layout's initial text before the default date is written below.
	    // checkAndSendLead reads the field again at submit time, so that later value is the one
	    // sent.
	    moveInDate = moveInDateInput.getText().toString().trim();

	    moveInDateInputHolder = rootView.findViewById(R.id.moveindate_rl);
	    btnGo = rootView.findViewById(R.id.dpp_hotlead_btgo_handset);
	    // Only rentals show the move-in date row. The default date is still filled in for every
	    // property, and it is passed to sendHotlead in every case.
	    if (dppObject.isRentals()) {
	        moveInDateInputHolder.setVisibility(View.VISIBLE);
        } else{
		    moveInDateInputHolder.setVisibility(View.GONE);
        }
	    // cal is shared by the picker listener and the click handler, so reopening the picker
	    // starts from the last chosen date. Each pick rewrites the field as MM/dd/yyyy in US
	    // locale.
	    final Calendar cal = CalendarUtil.getDateForRent();
	    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
	    moveInDateInput.setText(sdf.format(cal.getTime()));
	    final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

		    @Override
		    public void onDateSet(DatePicker view, int year, int monthOfYear,
		                          int dayOfMonth) {
			    cal.set(Calendar.YEAR, year);
			    cal.set(Calendar.MONTH, monthOfYear);
			    cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			    SimpleDateFormat sdf = new SimpleDateFormat(
					    "MM/dd/yyyy", Locale.US);
			    moveInDateInput.setText(sdf.format(cal.getTime()));
		    }

	    };
	    moveInDateInput.setOnClickListener(new View.OnClickListener() {

		    @Override
		    public void onClick(View view) {
			    DatePickerDialog dpd = new DatePickerDialog(
					    getActivity(), date, cal.get(Calendar.YEAR),
					    cal.get(Calendar.MONTH),
					    cal.get(Calendar.DAY_OF_MONTH));
			    // The minimum date is the current moment, so days before today cannot be picked
			    // even when cal holds an earlier date.
			    dpd.getDatePicker().setMinDate(
					    Calendar.getInstance().getTimeInMillis());
			    dpd.show();

		    }
	    });




	    // INVISIBLE rather than GONE keeps the photos title's space in the layout while hiding it.
	    View photos_title_holder = (View)rootView.findViewById(R.id.photos_title_holder);
	    photos_title_holder.setVisibility(View.INVISIBLE);

		final TextView nameTextHint = rootView.findViewById(R.id.name_error_msg);
		final TextView phoneTextHint = rootView.findViewById(R.id.phone_error_msg);
		final TextView emailTextHint = rootView.findViewById(R.id.email_error_msg);

		final TextInputLayout nameInput = rootView.findViewById(R.id.name_input_layout);
		final TextInputLayout phoneInput = rootView.findViewById(R.id.phone_input_layout);
		final TextInputLayout emailInput = rootView.findViewById(R.id.email_input_layout);
		final TextInputLayout moveInDateInputLayout = rootView.findViewById(R.id.moveindate_input_layout);

		// Pre-fills the contact fields with the values the session keeps for lead forms.
		nameEdit.setText(JalvivexSession.getDisplayHotleadName());
		phoneEdit.setText(JalvivexSession.getDisplayHotleadPhone());
	    emailEdit.setText(JalvivexSession.getDisplayHotleadEmail());

		// For schedule-a-viewing and new-home appointment types, scheduleViewDate holds five
		// underscore-separated parts: weekday, day of month, month name, month number and year.
		// The parts at indices 4, 3 and 1 go to getTime as year, month and day. The month number
		// goes straight into Calendar.MONTH, which counts from 0.
		if (checkHotleadOfScheduleViewTour()) {
	    	scheduleDay = scheduleViewDate.split("_")[0];
	    	scheduleDate = scheduleViewDate.split("_")[1];
	    	scheduleMonth = scheduleViewDate.split("_")[2];
	    	scheduleMonthInNumber = scheduleViewDate.split("_")[3];
	    	scheduleYear = scheduleViewDate.split("_")[4];
	    	scheduleViewDateInTime = getTime(Integer.parseInt(scheduleYear), Integer.parseInt(scheduleMonthInNumber), Integer.parseInt(scheduleDate));

		    messageInputLayout.setVisibility(View.VISIBLE);
		    // The pre-filled message joins the address-based comment string with the weekday,
		    // month name and day, so the request also carries the chosen slot as text.
		    messageInput.setText(getResources().getString(R.string.hotlead_comments_scheduleview, dppObject.getFullAddress()) + " on " + scheduleDay + ", " + scheduleMonth + " " + scheduleDate);
			// The title shows one of two schedule strings, depending on whether scheduleViewType
			// equals the virtual tour value, followed by the month name and day.
			scheduleTourTitle.setText(scheduleViewType.equalsIgnoreCase("VirtualTourHotleadInResponsiveDPP")? getResources().getString(R.string.schedule_viewing_inperson) + " " + scheduleMonth + " " +scheduleDate: getResources().getString(R.string.schedule_viewing_virtualtour) + " " + scheduleMonth + " " + scheduleDate);

		    // Which input layout starts in the selected state depends on the flow. Schedule
		    // requests select none, other rentals select the move-in date, and everything else
		    // selects the phone.
		    phoneInput.setSelected(false);
		    if (dppObject.isRentals()) {
                moveInDateInputLayout.setSelected(false);
            }
	    } else {
		    messageInputLayout.setVisibility(View.GONE);
		    messageInput.setText("");
		    scheduleTourTitle.setVisibility(View.GONE);
		    if (dppObject.isRentals()) {
                phoneInput.setSelected(false);
                moveInDateInputLayout.setSelected(true);
            } else {
			    phoneInput.setSelected(true);
            }
	    }

	    // Each field gets focus handling with its own error label and numeric code. They receive
	    // hotleadType as it is at this point, before the broker reassignment further down.
	    EditTextHelper.decorateTextInputLayoutFocusChange(getActivity(), nameEdit, nameInput, nameTextHint, 1048580, getResources().getString(R.string.track_lead_initiation), dppObject, hotleadType, null);
	    EditTextHelper.decorateTextInputLayoutFocusChange(getActivity(), phoneEdit, phoneInput, phoneTextHint, 1048578, getResources().getString(R.string.track_lead_initiation), dppObject, hotleadType, null);
	    EditTextHelper.decorateTextInputLayoutFocusChange(getActivity(), emailEdit, emailInput, emailTextHint, 1048577, getResources().getString(R.string.track_lead_initiation), dppObject, hotleadType, null);

	    // The US phone formatter reformats the phone text whenever it changes.
	    EditTextHelper.UsPhoneNumberFormatter mPhoneWatcher
			    = new EditTextHelper.UsPhoneNumberFormatter(phoneEdit);
	    phoneEdit.addTextChangedListener(mPhoneWatcher);
	    // Logged-in users cannot edit their email, which is greyed out, and the phone field's Go
	    // action submits the form. Guests submit from the email field's Go action instead.
	    if (JalvivexSession.getInstance(getActivity()).isLogin()) {
		    emailEdit.setEnabled(false);
		    emailEdit.setTextColor(Utils.getColor(getActivity(), R.color.color_a9a9a9));
		    phoneEdit.setImeOptions(EditorInfo.IME_ACTION_GO);
		    phoneEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			    @Override
			    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
				    if (i == EditorInfo.IME_ACTION_GO) {
					    checkAndSendLead();
					    return true;
				    }
				    return false;
			    }
		    });
	    } else {
		    emailEdit.setEnabled(true);
		    emailEdit.setTextColor(Utils.getColor(getActivity(), R.color.color_4a4a4a));
		    emailEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			    @Override
			    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
				    if (i == EditorInfo.IME_ACTION_GO) {
					    checkAndSendLead();
					    return true;
				    }
				    return false;
			    }
		    });
	    }

		TextView dpp_go_tel_handset =  ((TextView)rootView.findViewById(R.id.dpp_schedule_callnum_handset));

	    // The Android-specific numbers are used unless both of them are null; then the general
	    // pair is used. The display and raw values always come from the same pair.
	    if(dppObject.getAndroidPhoneCallNum() == null && dppObject.getAndroidPhoneCallNumRaw() == null)//if is null,for jalvivex show Number,else show Andirod PohneCall number
	    {
		    phoneNumberString = dppObject.getPhoneCallNum();
		    phoneNumberRaw = dppObject.getPhoneCallNumRaw();
	    }
	    else
	    {
		    phoneNumberString = dppObject.getAndroidPhoneCallNum();
		    phoneNumberRaw = dppObject.getAndroidPhoneCallNumRaw();
	    }

	    dpp_go_tel_handset.setText(phoneNumberString);
	    // A tap first logs a link-tap event whose screen name depends on whether the property is
	    // sold. A failure there is swallowed so the call dialog still opens.
	    dpp_go_tel_handset.setOnClickListener(new View.OnClickListener() {
		    @Override
			    public void onClick(View view) {
			    try {
				    Bundle params = new Bundle();
				    if (dppObject.isSold()) {
					    params.putString(getResources().getString(R.string.para_screen_name), getResources().getString(R.string.value_property_detail_sold));
				    } else {
					    params.putString(getResources().getString(R.string.para_screen_name), getResources().getString(R.string.value_property_detail));
				    }
				    params.putString(getResources().getString(R.string.para_link_name), getResources().getString(R.string.value_phone_middle));
				    params.putString(getResources().getString(R.string.para_link_module), getResources().getString(R.string.value_lead));
				    params.putString(getResources().getString(R.string.para_link_type), getResources().getString(R.string.value_text));
				    FirebaseHelper.EventTrack(getActivity(), getResources().getString(R.string.event_link_tap), params);
			    } catch (Exception e) {

			    }

			    // The track callback logs the call with the displayed number and the current
			    // hotlead type, then sends a generate-lead event with the phone state.
			    // trackCancelCall does nothing.
			    AlertUtils.showCallJalvivex(getActivity(), new AlertUtils.ICallTrack() {

				    @Override
				    public void track() {
					    try {
						    AnalyticsEventPropertiesMapper mapper = new AnalyticsEventPropertiesMapper(getActivity(), dppObject);
						    AnalyticsHelper.EventButtonAcquireTrack(
								    getActivity(),
								    getResources().getString(R.string.track_call_jalvivex),
								    mapper.jalvivexNumber(phoneNumberString)
										    .leadType(hotleadType.getCode())
										    .leadName(hotleadType.name())
										    .buttonType(getResources().getString(R.string.value_beneath_lead_form))
										    .buttonText(getResources().getString(R.string.value_call_us))
										    .build());
						    Bundle params = new Bundle();
						    params.putString(getResources().getString(R.string.para_lead_state), getResources().getString(R.string.value_phone));
						    FirebaseHelper.mergeDppToBundle(getActivity(), params, dppObject);

						    FirebaseHelper.EventTrack(getActivity(), getResources().getString(R.string.event_generate_lead), params);
					    } catch (Exception e) {
						    Utils.printErrorMessage(DppFragment.class.getName(), e);
					    }
				    }

				    @Override
				    public void trackCancelCall() {

				    }
			    }, phoneNumberString, phoneNumberRaw);
		    }
	    });

		// The submitted-lead event is logged on every tap, after checkAndSendLead returns,
		// whatever sendHotlead did with the input.
		btnGo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				checkAndSendLead();
				try {
					AnalyticsEventPropertiesMapper mapper = new AnalyticsEventPropertiesMapper(getActivity(), dppObject)
							.leadType(hotleadType.getCode())
							.leadName(hotleadType.name())
							.build();
					AnalyticsHelper.EventButtonLeadTrack(
							getActivity(),
							getResources().getString(R.string.track_lead_submitted),
							mapper);
				} catch (Exception e) {
					Utils.printErrorMessage(DppGoSeeThisHomeFragment.class.getName(), e);
				}
			}
		});


	    // Rentals and the default case render an HTML string with linkified text; rentals also
	    // strip link underlines. New-home listings use a shared disclaimer helper. The view is
	    // made visible in all three cases.
	    TextView disclaimerTxtView = rootView.findViewById(R.id.go_see_disclaimer);
	    if (dppObject.isRentals()) {
		    disclaimerTxtView.setText(Html.fromHtml(getString(R.string.rent_hotlead_disclaimer)));
		    Linkify.addLinks(disclaimerTxtView, Linkify.ALL);
		    URLSpanUtil.stripUnderlines(disclaimerTxtView);
		    disclaimerTxtView.setMovementMethod(LinkMovementMethod.getInstance());
	    } else if (dppObject.isNHS()) {
		    Utils.updateDisclaimerForNHS(getBaseActivity(), disclaimerTxtView);
	    } else {
		    disclaimerTxtView.setText(Html.fromHtml(getString(R.string.hotlead_disclaimer)));
		    Linkify.addLinks(disclaimerTxtView, Linkify.ALL);
		    disclaimerTxtView.setMovementMethod(LinkMovementMethod.getInstance());
	    }
	    disclaimerTxtView.setVisibility(View.VISIBLE);
	    ImageView dppPhoneAgentProfile = rootView
			    .findViewById(R.id.dpp_phone_agent_profile);
	    // With listing agent data, every type other than schedule-a-viewing becomes a broker phone
	    // type. It is inactive when the property is sold or labelled sold or off market (trimmed,
	    // any case), and active otherwise. Later submissions and analytics use this new type.
	    if (dppObject != null && dppObject.getListingAgentData()!=null) {
		    if (!(String.valueOf(hotleadType.getCode())
				    .equalsIgnoreCase(String.valueOf(HotleadType.HotleadType_ScheduleAViewing.getCode()))))
		    {
			    if (dppObject.isSold() || (!TextUtils.isEmpty(dppObject.getLabel())
					    && (dppObject.getLabel().trim().equalsIgnoreCase("sold") || dppObject.getLabel().trim().equalsIgnoreCase("off market")))) {
				    hotleadType = HotleadType.HotleadType_Inactive_Broker_Phone;
			    }
			    else
				    hotleadType = HotleadType.HotleadType_Broker_Phone;
		    }


		    // The agent's first name goes into the button label when present. The photo is resized
		    // to the space_64 dimension and center-cropped, with the broker drawable shown on
		    // error.
		    dppPhoneAgentProfile.setVisibility(View.VISIBLE);
		    if (dppObject!=null && dppObject.getListingAgentData()!=null && !TextUtils.isEmpty(dppObject.getListingAgentData().getFirstName()))
		    {
			    btnGo.setText(getResources().getString(R.string.contact_agent_name, dppObject.getListingAgentData().getFirstName()));
		    }

		    if (dppObject!=null && dppObject.getListingAgentData()!=null && !TextUtils.isEmpty(dppObject.getListingAgentData().getAgentImage()))
		    {
			    int dim = (int)getResources().getDimension(R.dimen.space_64);

			    Picasso.get()
					    .load(Utils.convertUrlScheme(dppObject.getListingAgentData().getAgentImage()))
					    .placeholder(R.color.color_white)
					    .resize(dim, dim)
					    .centerCrop()
					    .placeholder(R.drawable.blue_broker_agent_profile)
					    .error(R.drawable.blue_broker_agent_profile)
					    .into(dppPhoneAgentProfile);
		    }
	    }
	    else {
		    // Without agent data the profile image is hidden. The button reads schedule-tour for
		    // schedule types, otherwise it names the session's assigned agent when a display name
		    // exists, or falls back to request-info text.
		    dppPhoneAgentProfile.setVisibility(View.GONE);
		    if (checkHotleadOfScheduleViewTour()) {
			    btnGo.setText(getResources().getString(R.string.schedule_tour));
		    }
		    else
		    {
			    AgentInfo agentInfo = JalvivexSession.getInstance(getBaseActivity()).getAssignedAgentInfo();
			    if (agentInfo != null && !TextUtils.isEmpty(agentInfo.getDisplayName())) {
				    btnGo.setText("Contact " + Utils.formatName(agentInfo.getDisplayName()));
			    } else {
				    btnGo.setText(getResources().getString(R.string.request_info));
			    }
		    }
	    }
	    return rootView;
    }

	/**
	 * Filled in onCreate from the arguments or saved state. scheduleViewDateInTime is computed in
	 * onCreateView only for schedule types and stays empty otherwise.
	 */
	public String scheduleViewDate = "";
	public String scheduleViewDateInTime = "";
	public String scheduleViewType = "";

	/**
	 * Copies the current inputs into the snapshot fields before sending, so postResult sees them
	 * as they were at submission; the button label goes along as the call-to-action text. Focus
	 * then moves to a dummy view so no input stays focused. Always returns true.
	 */
	public final boolean checkAndSendLead() {
		getBaseActivity().hideKeyboard();

		fullName = nameEdit.getText().toString();
		phone = phoneEdit.getText().toString().trim();
		email = emailEdit.getText().toString().trim();
		cta = btnGo.getText().toString();
		moveInDate = moveInDateInput.getText().toString().trim();
		DppHelper.sendHotlead(this, dppObject, nameEdit, phoneEdit,
				emailEdit, messageInput, hotleadType, scheduleViewDate, scheduleViewDateInTime, scheduleViewType, cta,
                moveInDate,"");
		dummyLabel.requestFocus();
		return true;
	}

	/**
	 * Starts from the current moment, so the time of day stays that of now, then sets month, day
	 * and year and returns epoch milliseconds as a decimal string. Month is zero-based, and the
	 * lenient calendar rolls overflow forward: month 1 with day 31 resolves into early March.
	 */
	public final String getTime(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.MONTH, month);
		c.set(Calendar.DAY_OF_MONTH, day);
		c.set(Calendar.YEAR, year);
		return String.valueOf(c.getTime().getTime());
	}

	@Override
    public void onResume() {
        super.onResume();
	    try {
		    // The screen view is reported under both an analytics and a Firebase screen name; a
		    // failure is only logged.
		    sendScreenEventOnce(R.string.screen_go_see_this_home, new AnalyticsScreenPropertiesMapper(
				    getActivity(),
				    dppObject
		    ).build(), R.string.screen_firebase_go_see_this_home);
	    } catch (Exception e) {
		    Utils.printErrorMessage(DppGoSeeThisHomeFragment.class.getName(), e);
	    }
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// onStop runs before onDestroyView, so it still reads these fields. Nulling them drops the
		// view references while the fragment object may live on.
		nameEdit = null;
		phoneEdit = null;
		emailEdit = null;
		messageInput = null;
		dummyLabel = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window resizes for the soft keyboard, so the form is shrunk rather than covered.
		getActivity().getWindow()
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setHasOptionsMenu(true);
		// On a fresh start everything comes from the arguments. On recreation the property ID and
		// schedule values come from saved state, while the hotlead type is still read from the
		// arguments.
		if (savedInstanceState == null)
		{
			hotleadType = HotleadType.valueOf(getArguments().getInt(HOTLEAD_TYPE_KEY));
			String propertyId = getArguments().getString(DPP_PROPERTY_ID);
			if (!will.android.library.Utils.isNullOrEmpty(propertyId)) {
				dppObject = (DppObject) MemoryCacheUtil.getInstance().getModelObject(propertyId);
			}
			scheduleViewDate = getArguments().getString(SCHEDULE_VIEW_DATE_KEY);
			scheduleViewType = getArguments().getString(SCHEDULE_VIEW_TYPE_KEY);
		}
		else
		{
			hotleadType = HotleadType.valueOf(getArguments().getInt(HOTLEAD_TYPE_KEY));
			String propertyId = savedInstanceState.getString(DPP_PROPERTY_ID);
			if (!will.android.library.Utils.isNullOrEmpty(propertyId)) {
				dppObject = (DppObject) MemoryCacheUtil.getInstance().getModelObject(propertyId);
			}
			scheduleViewDate = savedInstanceState.getString(SCHEDULE_VIEW_DATE_KEY);
			scheduleViewType = savedInstanceState.getString(SCHEDULE_VIEW_TYPE_KEY);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        getBaseActivity().showBack();

		// The title is the agent-contact text when the listing agent has a first name. Otherwise a
		// sold label gives the similar-homes text and an off market label gives the valuation
		// text. Any other case uses the address, or the default title when there is none.
		if (dppObject!=null && dppObject.getListingAgentData()!=null
				&& !TextUtils.isEmpty(dppObject.getListingAgentData().getFirstName())) {
        	getBaseActivity().setTitle(getResources().getString(R.string.contact_jalvivex_agent));
		} else {
			if (dppObject != null && !TextUtils.isEmpty(dppObject.getLabel())) {
				if (dppObject.getLabel().toLowerCase().trim().equals("sold")) {
				    getBaseActivity().setTitle(getResources().getString(R.string.go_see_similar_homes));
			    } else if (dppObject.getLabel().toLowerCase().trim().equals("off market")) {
					getBaseActivity().setTitle(getResources().getString(R.string.get_free_valuation));
				} else {
					if (dppObject != null && !TextUtils.isEmpty(dppObject.getAddress())) {
						getBaseActivity().setTitle(dppObject.getAddress());
					} else {
						getBaseActivity().setTitle(R.string.go_see_this_home);
					}
				}
			} else {
				if (dppObject != null && !TextUtils.isEmpty(dppObject.getAddress())) {
					getBaseActivity().setTitle(dppObject.getAddress());
				} else {
					getBaseActivity().setTitle(R.string.go_see_this_home);
				}
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // Menu items go to DppPhoneHelper first; only unhandled ones reach the base class.
        if (DppPhoneHelper.onOptionsItemSelected(this, dppObject, item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The property goes back into the memory cache under its ID so onCreate can find it again
		// after recreation.
		outState.putInt(HOTLEAD_TYPE_KEY, hotleadType.getCode());
		if (dppObject != null) {
			outState.putString(DPP_PROPERTY_ID, dppObject.getPropertyId());
			MemoryCacheUtil.getInstance().setModelObject(dppObject.getPropertyId(), dppObject);
		}
		outState.putString(SCHEDULE_VIEW_DATE_KEY, scheduleViewDate);
		outState.putString(SCHEDULE_VIEW_TYPE_KEY, scheduleViewType);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Hands the typed name, phone and email to EditTextHelper each time the screen stops.
		EditTextHelper.preserveTempHotleadMessage(getActivity(), nameEdit.getText().toString(),
				phoneEdit.getText().toString(),emailEdit.getText().toString());
	}

	public final boolean checkHotleadOfScheduleViewTour() {
		// Codes are compared as decimal strings, which matches comparing the ints. It is true only
		// for schedule-a-viewing and new-home appointment requests.
		return String.valueOf(hotleadType.getCode()).equalsIgnoreCase(
				String.valueOf(HotleadType.HotleadType_ScheduleAViewing
						.getCode()))
				|| String
				.valueOf(
						hotleadType.getCode())
				.equalsIgnoreCase(
						String.valueOf(HotleadType.HotleadType_NewHomeSource_RequestAppointment
								.getCode()));
	}

	@Override
	public void postException(Long taskId, BaseException exception) {
		// Task failures are logged and shown to the user as an error alert.
		Logs.E("Task Exception", exception.getMessage(), exception);
		AlertUtils.AlertError(getActivity(), exception);
	}

	@Override
	public void postBefore(Long taskId) {
		// The progress indicator starts before the base class handling and stops in postFinish.
		startProgress();
		super.postBefore(taskId);
	}

	@Override
	public void postFinish(Long taskId) {
		stopProgress();
	}


	@Override
	public <Result extends Parcelable> void postResult(Long taskId, Result result) {
		// 24577: hotlead submission
		if (24577L == taskId)
		{
			// A non-zero status means the lead was rejected. The failure is tracked with the
			// server message, an alert shows the status, and the method returns. Analytics errors
			// are swallowed so the alert still appears.
			final HotleadResponse hotleadResponse = (HotleadResponse) result;
			HotleadResult hotleadResult = hotleadResponse.getData();
			if (hotleadResponse.getStatus().getCode() != 0)
			{
				try {
					AnalyticsEventPropertiesMapper mapper = new AnalyticsEventPropertiesMapper(getActivity(), dppObject)
							.leadType(hotleadType.getCode())
							.leadName(hotleadType.name())
							.useLeadResponse(hotleadResponse)
							.error(hotleadResponse.getStatus().getMsg())
							.build();
					AnalyticsHelper.EventButtonLeadTrack(
							getActivity(),
							getResources().getString(R.string.track_lead_failed),
							mapper);

				} catch (Exception e) {

				}
				AlertUtils.AlertError(getActivity(), hotleadResponse.getStatus());
				return;
			}
			// On success the property is favorited for a logged-in user. For a new user a
			// temporary account is made from the snapshot fields, the favorite is sent with the
			// session uid, and the property is also added to the local favorites table.
			showPropertySavedMsg();
			if (JalvivexSession.getInstance(getActivity()).isLogin()) {
				taskServer.addFavorite(new FavoriteAndNoteRequest(dppObject.getPropertyId(), JalvivexSession.getInstance(getActivity()).getUid(), dppObject.getId()));
			}
			if (hotleadResult.isNewUser())
			{
				AccountActivity.addTemporaryAccount(getActivity(), fullName, phone,
						email, hotleadResult.getUserId());
				taskServer.addFavorite(new FavoriteAndNoteRequest(dppObject.getPropertyId(), JalvivexSession.getInstance(getActivity()).getUid(), dppObject.getId()));
				JalvivexContentProvider.TABLE_PROPERTY_SHARE.AsynAddFavorite(getActivity(), dppObject.getPropertyId());
			}

			try {
				AnalyticsEventPropertiesMapper mapper = new AnalyticsEventPropertiesMapper(getActivity(), dppObject)
						.leadType(hotleadType.getCode())
						.leadName(hotleadType.name())
						.useLeadResponse(hotleadResponse)
						.build();
				AnalyticsHelper.EventButtonLeadTrack(
						getActivity(),
						getResources().getString(R.string.track_lead_received),
						mapper);
				Bundle params = new Bundle();
				params.putString(getResources().getString(R.string.para_lead_state), getResources().getString(R.string.value_received));
				FirebaseHelper.mergeDppToBundle(getActivity(), params, dppObject);

				FirebaseHelper.EventTrack(getActivity(), getResources().getString(R.string.event_generate_lead), params);
			} catch (Exception e) {
				Utils.printErrorMessage(DppGoSeeThisHomeFragment.class.getName(), e);
			}

			// Only non-rental leads set the session's first-submitted flag, and only while it is
			// still unset.
			if (!dppObject.isRentals() && !JalvivexSession.getInstance(getActivity()).isHotleadFirstSubmitted())
			{
				JalvivexSession.getInstance(getActivity()).setIsHotleadFirstSubmitted(true);
			}
			// The lead is then marked confirmed: Apptentive gets the hot_lead event and Firebase
			// gets a generate-lead event with the confirmed state.
			Apptentive.engage(getActivity(), "hot_lead");
            Bundle params = new Bundle();
            params.putString(getResources().getString(R.string.para_lead_state), getResources().getString(R.string.value_confirmed));
            FirebaseHelper.mergeDppToBundle(getActivity(), params, dppObject);

            FirebaseHelper.EventTrack(getActivity(), getResources().getString(R.string.event_generate_lead), params);
			// After 2000 ms the next screen replaces this one. That is the sell-lead form when the
			// session asks for it and the property is not a rental, otherwise a rental or buyer
			// thank-you screen. When root_holder exists the new fragment is added onto it and the
			// action bar is hidden; otherwise this fragment is popped and the new one pushed.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (JalvivexSession.getInstance(getActivity()).isShowSellHotleadForm()
							&& !dppObject.isRentals())
					{
						HotleadType sellHotleadType = HotleadType.PostLeadFormAlsoSelling_Android;
						SellHotLeadFragment child = SellHotLeadFragment.newInstance(sellHotleadType, dppObject);
						FragmentTransaction transaction1 = getBaseActivity().getFm().beginTransaction();
						if (checkContainer( )) {
							transaction1.add(R.id.root_holder, child, "NoHomesFragment");
							getBaseActivity().getSupportActionBar().hide();
							transaction1.commit();
						} else {
							BaseActivity baseActivity = getBaseActivity();
							baseActivity.PopFragment();
							baseActivity.PushFragment(SellHotLeadFragment.newInstance(sellHotleadType, dppObject), null);
						}
					}
					else
					{
						JalvivexFragment thankyouFragment;
						if (dppObject.isRentals())
						{
							thankyouFragment = RentalThanksFragment.Instance(dppObject);
						}
						else
							thankyouFragment = HotLeadThankYouFragment.newInstance(
								"buyer", dppObject);
						if (JalvivexSystem.getInstance(
								getActivity()).getIsTablet()) {
							// Tablets swap in the thank-you screen through replaceFragment and
							// skip the container check.
							getBaseActivity().replaceFragment(thankyouFragment, HotLeadThankYouFragment.class.getName());
						} else {
							// On phones the static screen-tracking flags of DppFragment and
							// DspFragment are cleared before the switch. Any exception from the
							// transaction is ignored, leaving this screen in place.
							DppFragment.isNeedTrackScreen = false;
							DspFragment.isNeedTrackScreen = false;
							try
							{
								FragmentTransaction transaction1 = getFragmentManager().beginTransaction();
								if (checkContainer( )) {
									transaction1.add(R.id.root_holder, thankyouFragment, "NoHomesFragment");
									getBaseActivity().getSupportActionBar().hide();
									transaction1.commit();
								} else {
									BaseActivity baseActivity = getBaseActivity();
									baseActivity.PopFragment();
									baseActivity.PushFragment(thankyouFragment, null);
								}
							}
							catch (Exception ext)
							{
							}
						}
					}
				}
			}, 2000);
		}
		// 20481: add favorite
		if (20481L == taskId) {
			// Only a successful response for this same property changes it. The favorite flag, ID
			// and note are copied onto dppObject, which is cached again so readers of the cache by
			// property ID see the change.
			final FavoriteAddResponse response = (FavoriteAddResponse) result;
			if (response.getStatus().getCode() != 0) {
				return;
			}
			if (!((FavoriteAddResult) response.getData()).getPropertyId().equals(dppObject.getPropertyId())) {
				return;
			}
			FavoriteAddResult data = (FavoriteAddResult) response.getData();
			dppObject.setIsFavorite(true);
			dppObject.setFavId(data.getFavId());
			dppObject.setNoteData(data.getNote());
			MemoryCacheUtil.getInstance().setModelObject(dppObject.getPropertyId(), dppObject);
		}
	}

    /**
     * True only when the activity holds a root_holder view. Any exception, such as a detached
     * fragment with no activity, yields false.
     */
    private boolean checkContainer() {
        boolean hasContainer = false;
        try {
            if (getActivity().findViewById(R.id.root_holder) == null) {
                return false;
            }
            hasContainer = true;
        } catch (Exception e) {
        }
        return hasContainer;
    }

}
