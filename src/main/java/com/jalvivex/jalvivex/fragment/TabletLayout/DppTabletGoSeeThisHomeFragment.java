/*
 * Shows the tablet lead form for one property and submits it. The form collects name, phone, email
 * and message, plus a move-in date for rentals. Instance packs the arguments into a Bundle and
 * parks the DppObject in MemoryCacheUtil under its property id. onCreate reads these back into the
 * public fields, which onCreateView and onActivityCreated then use to build and wire the views.
 * The go button sends the lead through DppHelper.sendHotlead. The task callbacks show progress
 * while it runs; postResult then either moves on to a sell form or thanks screen, or shows an
 * error alert.
 */
package com.jalvivex.jalvivex.fragment.TabletLayout;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apptentive.android.sdk.Apptentive;
import com.google.android.material.textfield.TextInputLayout;
import com.jalvivex.jalvivex.JalvivexContentProvider;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.activity.AccountActivity;
import com.jalvivex.jalvivex.common.AnalyticsEventPropertiesMapper;
import com.jalvivex.jalvivex.common.CalendarUtil;
import com.jalvivex.jalvivex.common.MemoryCacheUtil;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.common.URLSpanUtil;
import com.jalvivex.jalvivex.common.Utils;
import com.jalvivex.jalvivex.enumType.HotleadType;
import com.jalvivex.jalvivex.fragment.AlertUtils;
import com.jalvivex.jalvivex.fragment.DppHelper;
import com.jalvivex.jalvivex.fragment.EditTextHelper;
import com.jalvivex.jalvivex.fragment.JalvivexFragment;
import com.jalvivex.jalvivex.fragment.PhoneLayout.DppPhoneHelper;
import com.jalvivex.jalvivex.fragment.PhoneLayout.RentalThanksFragment;
import com.jalvivex.jalvivex.fragment.SellHotLeadFragment;
import com.jalvivex.jalvivex.models.DppObject;
import com.jalvivex.jalvivex.models.HotleadResult;
import com.jalvivex.jalvivex.request.FavoriteAndNoteRequest;
import com.jalvivex.jalvivex.response.HotleadResponse;
import com.jalvivex.jalvivex.widget.AnalyticsHelper;
import com.jalvivex.jalvivex.widget.FirebaseHelper;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import will.android.library.Exception.BaseException;
import will.android.library.Logs;

public class DppTabletGoSeeThisHomeFragment extends JalvivexFragment{

	public final int countScreenGoSeeThisHome = 1;
	public EditText nameEdit;
	public EditText phoneEdit;
	public EditText emailEdit;
	public EditText dummyEdit;
	public DppObject dppObject;
	public HotleadType hotleadType;
	public int mSource;
	public int mlsId;
	public TextView scheduleViewMsg;
	/**
	 * Underscore-separated schedule string that onCreateView splits by index: 0 is the weekday, 1
	 * the day of month, 2 the month name, 3 the month number and 4 the year. onCreate overwrites
	 * the empty default with the argument value.
	 */
	public String scheduleViewDate= "";
	/**
	 * Epoch milliseconds as a decimal string, built by getTime from the parsed year, month number
	 * and day; it stays empty unless the lead type is schedule-a-viewing.
	 */
	public String scheduleViewDateInTime = "";
	public String scheduleViewType= "";
	public String scheduleDate;
	public String scheduleDay;
	public String scheduleMonth;
	public String scheduleYear;
	public String scheduleMonthInNumber;
    /**
     * Read only as text on submit; the field is never typed into, only filled by the date picker.
     */
    public EditText moveInDateInput;
    public RelativeLayout moveInDateInputHolder;
    public  String moveInDate;

	/**
	 * Only the property id goes into the Bundle, while the object itself is cached in
	 * MemoryCacheUtil under that id, so onCreate can only recover it while the cache still holds
	 * it. setRetainInstance(true) keeps this instance and its fields across configuration changes.
	 */
	public static DppTabletGoSeeThisHomeFragment Instance(int hotleadType,
			DppObject dppObject, int source, int mlsId, String scheduleViewDate, String scheduleViewType) {
		Bundle args = new Bundle();
		args.putInt("DppTabletGoSeeThisHomeFragment.HOTLEAD_TYPEKEY", hotleadType);
		if(dppObject!=null){
			args.putString("DppTabletGoSeeThisHomeFragment.DPP_PROPERTY_ID", dppObject.getPropertyId());
			MemoryCacheUtil.getInstance().setModelObject(dppObject.getPropertyId(), dppObject);
		}
		args.putInt("TabletThanksFragment.SOURCE_KEY", source);
		args.putInt("com.jalvivex.jalvivex.activity.TabletFloatActivity.MLS_ID", mlsId);
		args.putString("DppGoSeeThisHomeFragment.SCHEDULE_VIEW_DATE_KEY", scheduleViewDate);
		args.putString("DppGoSeeThisHomeFragment.SCHEDULE_VIEW_TYPE_KEY", scheduleViewType);
		DppTabletGoSeeThisHomeFragment f = new DppTabletGoSeeThisHomeFragment();
		f.setArguments(args);
		f.setRetainInstance(true);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dpp_tablet_go_see_this_home_layout,container, false);
		scheduleViewMsg = (TextView)view.findViewById(R.id.scheduleview_msg);
		// The codes are compared through their String forms, which gives the same result as
		// comparing the two int codes. Only the schedule-a-viewing type parses the date; every
		// other type hides the schedule message.
		if (dppObject != null && String.valueOf(hotleadType.getCode()).equalsIgnoreCase(String.valueOf(HotleadType.HotleadType_ScheduleAViewing.getCode()))) {
			JalvivexSession.getInstance(getActivity()).getDppTabletScheduleDate();
			JalvivexSession.getInstance(getActivity()).getDppTabletScheduleType();
			// The string must split into at least five parts, or the indexing throws
			// ArrayIndexOutOfBoundsException. Parts 1, 3 and 4 must be plain integers, or parseInt
			// throws NumberFormatException.
			scheduleDay= scheduleViewDate.split("_")[0];
			scheduleDate= scheduleViewDate.split("_")[1];
			scheduleMonth= scheduleViewDate.split("_")[2];
			scheduleMonthInNumber = scheduleViewDate.split("_")[3];
			scheduleYear= scheduleViewDate.split("_")[4];
			// The month number goes to Calendar.MONTH as is, and that field counts January as 0,
			// so part 3 must already be zero-based for the timestamp to land on the intended
			// month.
			scheduleViewDateInTime = getTime(Integer.parseInt(scheduleYear),Integer.parseInt(scheduleMonthInNumber),Integer.parseInt(scheduleDate));
		} else {
			scheduleViewMsg.setVisibility(View.GONE);
		}
		return view;
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getBaseActivity().getSupportActionBar().hide();
		setHasOptionsMenu(true);
		// A fresh start reads everything from the arguments; a restore reads type, property id and
		// source from the saved state. The schedule strings still come from the arguments because
		// onSaveInstanceState never writes them.
		if (savedInstanceState == null) {
			hotleadType = HotleadType.valueOf(getArguments().getInt("DppTabletGoSeeThisHomeFragment.HOTLEAD_TYPEKEY"));
			String propertyId = getArguments().getString("DppTabletGoSeeThisHomeFragment.DPP_PROPERTY_ID");
			// With a null or empty id, dppObject stays null.
			if(!will.android.library.Utils.isNullOrEmpty(propertyId)){
				dppObject = (DppObject) MemoryCacheUtil.getInstance().getModelObject(propertyId);
			}
			mSource = getArguments().getInt("TabletThanksFragment.SOURCE_KEY");
			mlsId = getArguments().getInt("com.jalvivex.jalvivex.activity.TabletFloatActivity.MLS_ID");
			scheduleViewDate = getArguments().getString("DppGoSeeThisHomeFragment.SCHEDULE_VIEW_DATE_KEY");
			scheduleViewType = getArguments().getString("DppGoSeeThisHomeFragment.SCHEDULE_VIEW_TYPE_KEY");
		}else {
			hotleadType = HotleadType.valueOf(savedInstanceState.getInt("DppTabletGoSeeThisHomeFragment.HOTLEAD_TYPEKEY"));
			String propertyId = savedInstanceState.getString("DppTabletGoSeeThisHomeFragment.DPP_PROPERTY_ID");
			if(!will.android.library.Utils.isNullOrEmpty(propertyId)){
				dppObject = (DppObject) MemoryCacheUtil.getInstance().getModelObject(propertyId);
			}
			mSource = savedInstanceState.getInt("TabletThanksFragment.SOURCE_KEY");
			scheduleViewDate = getArguments().getString("DppGoSeeThisHomeFragment.SCHEDULE_VIEW_DATE_KEY");
			scheduleViewType = getArguments().getString("DppGoSeeThisHomeFragment.SCHEDULE_VIEW_TYPE_KEY");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		sendScreenEventOnce(R.string.screen_go_see_this_home,R.string.screen_firebase_go_see_this_home);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getBaseActivity().getSupportActionBar().hide();
		View view = getView();
		if (view == null)
			return;
		nameEdit = (EditText) view
				.findViewById(R.id.dpp_tablet_hotlead_name_text_input);
		phoneEdit = (EditText) view
				.findViewById(R.id.dpp_tablet_hotlead_phone_input);
		emailEdit = (EditText) view
				.findViewById(R.id.dpp_tablet_hotlead_email_input);
		EditText messageEdit = (EditText) view
				.findViewById(R.id.dpp_tablet_hotlead_message_input);
		dummyEdit = (EditText) view.findViewById(R.id.dummy_editText);

        // The field is made non-focusable so tapping it never raises the keyboard.
        // setOnClickListener below makes the view clickable again, which is how taps reach the
        // date picker.
        moveInDateInput = (EditText)view.findViewById(R.id.dpp_tablet_hotlead_moveindateinput);
        moveInDateInput.setClickable(false);
        moveInDateInput.setCursorVisible(false);
        moveInDateInput.setFocusable(false);
        moveInDateInput.setFocusableInTouchMode(false);
        moveInDateInput.setClickable(false);
        moveInDateInput.setBackgroundColor(Color.TRANSPARENT);
        moveInDateInputHolder = (RelativeLayout) view.findViewById(R.id.tablet_moveindate_rl);
        TextInputLayout dppTabletHotleadMoveIndateinputlayout= (TextInputLayout) view.findViewById(R.id.dpp_tablet_hotlead_moveindateinputlayout);
        // The method needs a non-null dppObject here, since isRentals is called without a check.
        // Only rentals show the date row, but the field is filled either way and its text is
        // always sent on submit.
        if (dppObject.isRentals()) {
            moveInDateInputHolder.setVisibility(View.VISIBLE);
        }else{
            moveInDateInputHolder.setVisibility(View.GONE);
        }
        // This single Calendar is shared by the picker listener and the click handler, so the
        // dialog reopens on the last chosen date. Both format with MM/dd/yyyy in Locale.US, so the
        // text looks the same whether it came from the default or from the picker.
        final Calendar calendar = CalendarUtil.getDateForRent();
        DateFormat mdformat1 = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        moveInDateInput.setText(mdformat1.format(calendar.getTime()));
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                DateFormat mdformat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                moveInDateInput.setText(mdformat.format(calendar.getTime()));
            }
        };

        moveInDateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), date,
                        calendar.get(Calendar.YEAR),  calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                // Dates before the current moment are disabled in the picker.
                datePickerDialog.getDatePicker().setMinDate(Calendar.getInstance().getTimeInMillis());
                datePickerDialog.show();

            }
        });

		TextInputLayout textInputLayoutName = (TextInputLayout) view.findViewById(R.id.dpp_tablet_hotlead_name_text_inputlayout);
		TextInputLayout textInputLayoutEmail = (TextInputLayout) view.findViewById(R.id.dpp_tablet_hotlead_email_inputlayout);
		TextInputLayout textInputLayoutPhone = (TextInputLayout) view.findViewById(R.id.dpp_tablet_hotlead_phone_inputlayout);
		// Focus is parked on the hidden dummy field, so no real input starts focused; the submit
		// handler does the same after sending.
		dummyEdit.requestFocus();
		TextView name_error_msg = (TextView)view.findViewById(R.id.name_error_msg);
		TextView email_error_msg = (TextView)view.findViewById(R.id.email_error_msg);
		TextView phone_error_msg = (TextView)view.findViewById(R.id.phone_error_msg);
		// Each field is paired with its own layout, error TextView and numeric code, and all three
		// report the same lead-initiation tracking string.
		EditTextHelper.decorateTextInputLayoutFocusChange(getActivity(), nameEdit,
				textInputLayoutName, name_error_msg, 1048580,
				this.getResources().getString(R.string.track_lead_initiation),
				this.dppObject, hotleadType, null, null);
		EditTextHelper.decorateTextInputLayoutFocusChange(getActivity(), emailEdit,
				textInputLayoutEmail, email_error_msg, 1048577,
				this.getResources().getString(R.string.track_lead_initiation),
				this.dppObject, hotleadType, null, null);
		EditTextHelper.decorateTextInputLayoutFocusChange(getActivity(), phoneEdit,
				textInputLayoutPhone, phone_error_msg, 1048578,
				this.getResources().getString(R.string.track_lead_initiation),
				this.dppObject, hotleadType, null, null);

		// The three fields are prefilled from the session values, which onStop's call to
		// EditTextHelper.preserveTempHotleadMessage receives.
		nameEdit.setText(JalvivexSession.getDisplayHotleadName());
		phoneEdit.setText(JalvivexSession.getDisplayHotleadPhone());
		emailEdit.setText(JalvivexSession.getDisplayHotleadEmail());

		// The formatter is attached as a TextWatcher, so it runs on every edit, including the
		// prefill set above, only if that prefill happens after attaching; here it is attached
		// after, so the prefilled phone is left as stored.
		EditTextHelper.UsPhoneNumberFormatter usPhoneFormat = new EditTextHelper.UsPhoneNumberFormatter(phoneEdit);
		phoneEdit.addTextChangedListener(usPhoneFormat);

		// A logged-in user cannot edit the email, and the focus order goes name to phone, skipping
		// it. Otherwise the order is name, email, phone.
		if (JalvivexSession.getInstance(getActivity()).isLogin()) {
			emailEdit.setEnabled(false);
                        emailEdit.setTextColor(com.jalvivex.jalvivex.common.Utils.getColor(getActivity(),R.color.color_a9a9a9));
			nameEdit.setNextFocusDownId(R.id.dpp_tablet_hotlead_phone_input);
		} else {
			emailEdit.setEnabled(true);
                        emailEdit.setTextColor(com.jalvivex.jalvivex.common.Utils.getColor(getActivity(),R.color.color_4a4a4a));
			nameEdit.setNextFocusDownId(R.id.dpp_tablet_hotlead_email_input);
			emailEdit.setNextFocusDownId(R.id.dpp_tablet_hotlead_phone_input);
		}

		final TextView disclaimerView = (TextView) view.findViewById(R.id.tablet_go_home_disclaimer);
		// Rentals and the default case both render HTML and make links tappable, but only rentals
		// strip link underlines. NHS listings use their own disclaimer from Utils.
		if (dppObject.isRentals()) {
			disclaimerView.setText(Html.fromHtml(getString(R.string.rent_hotlead_disclaimer)));
			Linkify.addLinks(disclaimerView, Linkify.ALL);
			URLSpanUtil.stripUnderlines(disclaimerView);
			disclaimerView.setMovementMethod(LinkMovementMethod.getInstance());
		}else if(this.dppObject.isNHS()){
			Utils.updateDisclaimerForNHS(this.getBaseActivity(), disclaimerView);
		}else {
			disclaimerView.setText(Html.fromHtml(getString(R.string.hotlead_disclaimer)));
			Linkify.addLinks(disclaimerView, Linkify.ALL);
			disclaimerView.setMovementMethod(LinkMovementMethod.getInstance());
		}

		View goBack = view.findViewById(R.id.tablet_go_see_home_back);
		goBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getBaseActivity().onBackPressed();
			}
		});

		final ImageView imageView = (ImageView) view.findViewById(R.id.dpp_tablet_agent_profile);
		final Button goBtn = (Button) view.findViewById(R.id.tablet_go_see_home_go_btn);
		// With listing-agent data, a non-scheduling lead type is overwritten here, so the type
		// passed to Instance is not the one submitted.
		if (dppObject != null && dppObject.getListingAgentData() != null) {
			imageView.setVisibility(View.VISIBLE);
			if (!String.valueOf(hotleadType.getCode()).equalsIgnoreCase(
					String.valueOf(HotleadType.HotleadType_ScheduleAViewing
							.getCode()))) {
				// && binds tighter than ||, so this reads: sold, or (a non-empty label that trims
				// to "sold" or "off market", ignoring case). Either way the type becomes the
				// inactive broker type; otherwise it becomes the broker type.
				if (dppObject.isSold()
						|| !TextUtils.isEmpty(dppObject.getLabel())
						&& (dppObject.getLabel().trim()
								.equalsIgnoreCase("sold") || dppObject
								.getLabel().trim()
								.equalsIgnoreCase("off market")))
					hotleadType = HotleadType.HotleadType_Inactive_Broker_Tablet;
				else
					hotleadType = HotleadType.HotleadType_Broker_Tablet;
			}
			// Without an agent first name, the button keeps its layout text and the message field
			// stays empty.
			if (!TextUtils.isEmpty(dppObject.getListingAgentData()
					.getFirstName())) {
				goBtn.setText(getResources().getString(
						R.string.contact_agent_name,
						dppObject.getListingAgentData().getFirstName()));
				messageEdit
						.setText(getResources().getString(
								R.string.tablet_go_see_home_message,
								dppObject.getListingAgentData().getFirstName()));
			}
		// The repeated null checks sit inside the agent-data branch. The image is resized to a
		// square of the space_88 dimension and center-cropped, with the broker placeholder shown
		// while loading and on error.
		if (dppObject != null && dppObject.getListingAgentData() != null && !TextUtils.isEmpty(dppObject.getListingAgentData().getAgentImage())) {
			int size = (int) getResources().getDimension(R.dimen.space_88);


			Picasso.get()
                    .load(Utils.convertUrlScheme(dppObject.getListingAgentData().getAgentImage()))
					.placeholder(R.drawable.broker_agent_profile)
					.error(R.drawable.broker_agent_profile)
					.resize(size, size)
                    .centerCrop()
					.into(imageView);

		}
		} else {
			// With no agent data, the lead type is left unchanged, and the button reads "schedule
			// tour" only for the schedule-a-viewing type.
			imageView.setVisibility(View.GONE);
			goBtn.setText(checkHotleadOfScheduleViewTour()? getResources()
					.getString(R.string.schedule_tour) : getResources().getString(R.string.gobutton));
		}

		final ImageView agentStatusMlsLogo = (ImageView) view.findViewById(R.id.tablet_go_home_mls_img);
		if (dppObject != null) {
			// The first listed MLS logo wins. Without one, the logo path comes from
			// getMlsLogoPathForId for the listing's MLS id, and nothing loads if that path is null
			// or empty.
			if (dppObject.getMlsLogos() != null
					&& dppObject.getMlsLogos().size() != 0
					&& dppObject.getMlsLogos().get(0) != null) {

				Picasso.get()
					.load(Utils.convertUrlScheme(dppObject.getMlsLogos().get(0)))
					.into(agentStatusMlsLogo);
			} else {
				String url = getMlsLogoPathForId(dppObject.getMls().getId());
				if (!will.android.library.Utils.isNullOrEmpty(url)) {
					Picasso.get()
							.load(Utils.convertUrlScheme(url))
							.into(agentStatusMlsLogo);
				}
			}
			if (dppObject.isNHS()) {
				Utils.updateDisclaimerForNHS(this.getBaseActivity(), disclaimerView);
			}
		}

		goBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The move-in date is read at click time, so the latest picker choice is sent. The
				// button's current text goes along with the lead.
				getBaseActivity().hideKeyboard();
                moveInDate = moveInDateInput.getText().toString().trim();
				DppHelper.sendHotlead(DppTabletGoSeeThisHomeFragment.this, dppObject, nameEdit,
								phoneEdit, emailEdit, messageEdit, hotleadType,
								scheduleViewDate,scheduleViewDateInTime,scheduleViewType, goBtn.getText().toString(),moveInDate,"");
				dummyEdit.requestFocus();
				// The submitted event is tracked as soon as the send is started, before any
				// response. Analytics failures are caught and logged, so they cannot break the
				// click.
				try {
		            AnalyticsEventPropertiesMapper eventPropertiesMapper = (AnalyticsEventPropertiesMapper) new AnalyticsEventPropertiesMapper(
		                    getActivity(), dppObject).leadType(hotleadType.getCode()).leadName(hotleadType.name()).build();
					AnalyticsHelper.EventButtonLeadTrack(getActivity(),
							getResources().getString(R.string.track_lead_submitted),eventPropertiesMapper);
				} catch (Exception e) {
					Utils.printErrorMessage(DppTabletGoSeeThisHomeFragment.class
							.getName(), e);
				}
			}

		});

		ImageView image = (ImageView) view.findViewById(R.id.dpp_tablet_hotlead_img);
        // Only the first image URL is shown; with no list or an empty list, the bundled default
        // image is used.
        if (dppObject != null && dppObject.getImagesURL() != null
                && dppObject.getImagesURL().size() != 0) {

            Picasso.get()
                    .load(Utils.convertUrlScheme(dppObject.getImagesURL().get(0)))
                    .into(image);
        } else {
			image.setImageResource(R.drawable.default_img);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// DppPhoneHelper gets first claim on each menu item; returning true stops the framework
		// from passing the item further.
		if (DppPhoneHelper.onOptionsItemSelected(this,
				dppObject, item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDestroyView() {
		// The lifecycle runs onStop before onDestroyView, so onStop still finds these fields set.
		nameEdit = null;
		emailEdit = null;
		phoneEdit = null;
		super.onDestroyView();
	}

	@Override
	public void onStop() {
		
		super.onStop();
		// Runs after super.onStop and passes the current name, phone and email text to
		// EditTextHelper.
		EditTextHelper.preserveTempHotleadMessage(getActivity(), nameEdit.getText()
				.toString(), phoneEdit.getText().toString(), emailEdit
				.getText().toString());
	}

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The object is cached again so a later onCreate can look it up by the saved id. mlsId and
        // the schedule strings are not written here.
        savedInstanceState.putInt("DppTabletGoSeeThisHomeFragment.HOTLEAD_TYPEKEY", hotleadType.getCode());
        if(dppObject!=null){
            savedInstanceState.putString("DppTabletGoSeeThisHomeFragment.DPP_PROPERTY_ID", dppObject.getPropertyId());
            MemoryCacheUtil.getInstance().setModelObject(dppObject.getPropertyId(), dppObject);
        }
        savedInstanceState.putInt("TabletThanksFragment.SOURCE_KEY", mSource);
    }

	@Override
	public void postException(Long taskId, BaseException e) {
		// Any task failure is logged, then shown to the user as an alert.
		Logs.E("Task Exception", "postException " + e.getMessage(), e);
		AlertUtils.AlertError(getActivity(), e);
	}

	@Override
	public void postBefore(Long taskId) {
		// Progress starts before the task and stops in postFinish.
		startProgress();
    	super.postBefore(taskId);
	}

	@Override
	public void postFinish(Long taskId) {
		stopProgress();
	}

	@Override
	@SuppressWarnings("unchecked")
	public<Result extends Parcelable> void postResult(Long taskId, Result result) {
		// 24577: task id of the hotlead submission
		if (24577L == taskId) {
			// The cast assumes any result for this task id is a HotleadResponse.
			HotleadResponse response = (HotleadResponse) result;
			HotleadResult resultDatas = response.getData();

			// A status code of 0 means the lead was accepted; any other code goes to the failure
			// branch, which tracks the status message and shows it in an alert.
			if (response.getStatus().getCode() == 0) {
				showPropertySavedMsg();
				try {
	                // The first-submission flag is set at most once and only for non-rental leads.
	                if(!this.dppObject.isRentals()){
	                    if(!JalvivexSession.getInstance(getActivity())
	                            .isHotleadFirstSubmitted()){
	                        JalvivexSession.getInstance(getActivity())
	                        .setIsHotleadFirstSubmitted(true);
	                    }
	                }
		            // A "received" lead event goes to both analytics and Firebase. Any exception
		            // in this block is logged and skipped, so the steps after it still run.
		            AnalyticsEventPropertiesMapper eventPropertiesMapper = (AnalyticsEventPropertiesMapper) new AnalyticsEventPropertiesMapper(
		                    getActivity(), dppObject).leadType(hotleadType.getCode()).leadName(hotleadType.name()).useLeadResponse(response).build();
					AnalyticsHelper.EventButtonLeadTrack(getActivity(),
							getResources().getString(R.string.track_lead_received),eventPropertiesMapper);
					Bundle b = new Bundle();
					b.putString(getResources().getString(R.string.para_lead_state),
							getResources().getString(R.string.value_received));
					FirebaseHelper.mergeDppToBundle(getActivity(), b, this.dppObject);
					FirebaseHelper.EventTrack(getActivity(), getResources().getString(R.string.event_generate_lead), b);
				} catch (Exception e) {
					Utils.printErrorMessage(DppTabletGoSeeThisHomeFragment.class
							.getName(), e);
				}
                Apptentive.engage(getActivity(), "hot_lead");

                // A logged-in user gets the property added to favorites on the server.
                if(JalvivexSession.getInstance(getActivity()).isLogin())
                    taskServer.addFavorite(new FavoriteAndNoteRequest(dppObject.getPropertyId(), JalvivexSession.getInstance(getActivity()).getUid(), dppObject.getId()));

                // For a new user, a temporary account is created from the trimmed form entries and
                // the returned user id, before the favorite request reads the uid from the
                // session. The favorite is also recorded through the local content provider.
                if(resultDatas.isNewUser()){
                   AccountActivity.addTemporaryAccount(getActivity(),
                    		nameEdit.getText().toString().trim(), phoneEdit.getText()
								.toString().trim(), emailEdit.getText()
								.toString().trim(), resultDatas.getUserId());
                   taskServer.addFavorite(new FavoriteAndNoteRequest(dppObject.getPropertyId(), JalvivexSession.getInstance(getActivity()).getUid(), dppObject.getId()));
                   JalvivexContentProvider.TABLE_PROPERTY_SHARE.AsynAddFavorite(getActivity(), dppObject.getPropertyId());
                }

                // The "confirmed" state is tracked only on success, after the received event.
                Bundle b = new Bundle();
				b.putString(getResources().getString(R.string.para_lead_state),
						getResources().getString(R.string.value_confirmed));
				FirebaseHelper.mergeDppToBundle(getActivity(), b, this.dppObject);
				FirebaseHelper.mergeDppToBundle(getActivity(), b, this.dppObject);
				FirebaseHelper.EventTrack(getActivity(), getResources().getString(R.string.event_generate_lead), b);
                // The sell-lead form comes next only when the session flag allows it and the
                // property is not a rental. Otherwise this fragment is replaced by a thanks
                // screen, rental or tablet, and in both cases it is tagged with
                // TabletThanksFragment's class name.
                if (JalvivexSession.getInstance(getActivity())
                        .isShowSellHotleadForm() && !dppObject.isRentals()) {
                    getBaseActivity().PushFragment(
                            SellHotLeadFragment.newInstance(
                                    HotleadType.PostLeadFormAlsoSelling_Android,
                                    dppObject), null);
                } else {
					JalvivexFragment f;
					if(dppObject.isRentals()){
						f = RentalThanksFragment.Instance(dppObject);
					}else {
						f = TabletThanksFragment.newInstance(dppObject, mSource, mlsId);
					}
					getBaseActivity().replaceFragment(f, TabletThanksFragment.class.getName());
                }
			} else {
				try {
		            AnalyticsEventPropertiesMapper eventPropertiesMapper = 
							(AnalyticsEventPropertiesMapper) new AnalyticsEventPropertiesMapper(getActivity(), dppObject)
							.leadType(hotleadType.getCode())
							.leadName(hotleadType.name())
							.useLeadResponse(response)
							.error(response.getStatus().getMsg()).build();
					AnalyticsHelper.EventButtonLeadTrack(getActivity(),
							getResources().getString(R.string.track_lead_failed),eventPropertiesMapper);
				} catch (Exception e) {
					Utils.printErrorMessage(DppTabletGoSeeThisHomeFragment.class
							.getName(), e);
				}
				AlertUtils.AlertError(getActivity(), response.getStatus());
			}
		}
	}
	
	/**
	 * True only when the current lead type's code equals the schedule-a-viewing code. The code is
	 * compared as a String, which matches int equality.
	 */
	private boolean checkHotleadOfScheduleViewTour(){
		return String.valueOf(hotleadType.getCode()).equalsIgnoreCase(
				String.valueOf(HotleadType.HotleadType_ScheduleAViewing
						.getCode()));
	}
	
	  /**
	   * Starts from the current instant, so the result keeps the current time of day and only the
	   * date moves. For example, year 2030, month 0 and day 15 give midnight-relative millis for
	   * January 15 plus the present hours, minutes, seconds and milliseconds.
	   */
	  private String getTime(int year, int month, int day){
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.MONTH, month);
			calendar.set(Calendar.DAY_OF_MONTH, day);
			calendar.set(Calendar.YEAR, year);
			
			return String.valueOf(calendar.getTime().getTime());
		}
}
