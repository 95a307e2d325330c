/*
 * Shows all photos of one property listing in a portrait WebView, stacked in a generated HTML
 * page, with an inline lead form (name, phone, email, message) and a bottom bar for saving the
 * home, calling or contacting the agent, and rotating to a landscape view. The listing travels
 * only as a property id in bundles and intents: the object is looked up in MemoryCacheUtil in
 * onCreate and written back there before state is saved or the landscape activity starts. Scroll
 * offsets reported by the WebView go into fields, are snapshotted on pause and save, and are
 * replayed after the view is rebuilt. Lead and favorite requests go out through helpers and
 * taskServer, and their responses come back to postResult by request id, which updates the
 * listing, the heart icon and analytics and may push a follow-up fragment.
 */
package com.jalvivex.jalvivex.fragment.PhoneLayout;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.apptentive.android.sdk.Apptentive;
import com.google.android.material.textfield.TextInputLayout;
import com.jalvivex.jalvivex.JalvivexContentProvider;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.activity.AccountActivity;
import com.jalvivex.jalvivex.activity.AllPhotosLandscapeActivity;
import com.jalvivex.jalvivex.common.AnalyticsEventPropertiesMapper;
import com.jalvivex.jalvivex.common.AnalyticsScreenPropertiesMapper;
import com.jalvivex.jalvivex.common.CallUtil;
import com.jalvivex.jalvivex.common.IFavorite;
import com.jalvivex.jalvivex.common.IHome;
import com.jalvivex.jalvivex.common.MemoryCacheUtil;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.common.Utils;
import com.jalvivex.jalvivex.enumType.HotleadType;
import com.jalvivex.jalvivex.enumType.LoginType;
import com.jalvivex.jalvivex.fragment.AlertUtils;
import com.jalvivex.jalvivex.fragment.CategorizationHelper;
import com.jalvivex.jalvivex.fragment.DppFragment;
import com.jalvivex.jalvivex.fragment.DppGoSeeThisHomeFragment;
import com.jalvivex.jalvivex.fragment.DppHelper;
import com.jalvivex.jalvivex.fragment.DspFragment;
import com.jalvivex.jalvivex.fragment.EditTextHelper;
import com.jalvivex.jalvivex.fragment.HotLeadThankYouFragment;
import com.jalvivex.jalvivex.fragment.JalvivexFragment;
import com.jalvivex.jalvivex.fragment.SellHotLeadFragment;
import com.jalvivex.jalvivex.models.DppObject;
import com.jalvivex.jalvivex.models.FavoriteAddResult;
import com.jalvivex.jalvivex.models.HotleadResult;
import com.jalvivex.jalvivex.models.SimpleHome;
import com.jalvivex.jalvivex.request.FavoriteAndNoteRequest;
import com.jalvivex.jalvivex.request.RemoveFavoriteRequest;
import com.jalvivex.jalvivex.response.FavoriteAddResponse;
import com.jalvivex.jalvivex.response.FavoriteEnableResponse;
import com.jalvivex.jalvivex.response.HotleadResponse;
import com.jalvivex.jalvivex.system.JalvivexSystem;
import com.jalvivex.jalvivex.widget.AnalyticsHelper;
import com.jalvivex.jalvivex.widget.FirebaseHelper;
import com.jalvivex.jalvivex.widget.ScrollerWebView;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import will.android.library.Exception.BaseException;
import will.android.library.Logs;

/**
 * Implements OnScrollChangedListener so the outer ScrollView's tree observer can call
 * onScrollChanged, which repositions the bottom bar.
 */
public class WebViewAllPhotoFragment extends JalvivexFragment implements ViewTreeObserver.OnScrollChangedListener{
	/**
	 * Set from the host activity in onAttach and cleared in onDetach; onActivityResult re-sends
	 * favorite requests only while it is non-null.
	 */
	public IHome mListener;

	/**
	 * Index of the photo to scroll to when the page loads, read from the arguments; 0 means no
	 * jump script is attached.
	 */
	public int argIndex;
	
	public DppObject dppObject;
	
	/**
	 * Set by the EditTextHelper restore callbacks; because they are fields they survive a view
	 * rebuild and are read by the runnable posted in onCreateView to re-decorate each input.
	 */
	public boolean isNeedRestoreHotleadNameInputState = false;
	public boolean isNeedRestoreHotleadPhoneInputState = false;
	public boolean isNeedRestoreHotleadEmailInputState = false;

	/**
	 * Latest text from the focus-change callbacks; when non-null these win over the session
	 * defaults as the form is refilled in onCreateView.
	 */
	public String hotleadName,hotleadPhone,hotleadEmail;
	/**
	 * Passed as the leadComments argument to sendHotLead on every submit path.
	 */
	public String cta;
	public ScrollView scrollview;
	public View Bottom;

	public LinearLayout scheduleViewHolder;
	public RelativeLayout requestinfoholder;

	public EditText nameInput;
	public EditText phoneInput;
	public EditText emailInput;
	public EditText messageInput;
	/**
	 * Values captured at submit time; postResult passes fullName, phone and email to
	 * AccountActivity when the lead response reports a new user. Only the btgo path also captures
	 * message.
	 */
	public String fullName;
	public String phone;
	public String email;
	public String message;
	public ImageView save_remove_heart ;

	/**
	 * Live offsets pushed by the ScrollerWebView callback.
	 */
	public int scrollYOffset = 0;
	public int scrollXOffset = 0;

	/**
	 * Saved under SCALE_FACTOR; 1 on a fresh create and the default when the bundle lacks the key.
	 */
	public int factor;

	/**
	 * Last scale reported by the WebViewClient's onScaleChanged.
	 */
	public float mScale;
	public TextView btgo;
	/**
	 * Snapshot of scrollYOffset taken in onPause and onSaveInstanceState and read back from the
	 * bundle; the posted scrollTo in onCreateView uses this value, not the live field.
	 */
	public int scrollYOffsetCache = 0;

	@Override
	public void onResume() {
		super.onResume();
		// Nothing to track or look up when the listing could not be loaded from the cache.
		if(dppObject==null) return;
		try {
			sendScreenEventOnce(R.string.screen_photos,
					new AnalyticsScreenPropertiesMapper(getActivity(),dppObject)
							.orientation("portrait").build(),
					R.string.screen_firebase_all_photo);
		} catch (Exception e) {
			Utils.printErrorMessage(WebViewAllPhotoFragment.class.getName(),e);
		}
		// Reads the stored favorite state on the io scheduler and delivers it on the main thread.
		// Only a true result changes the listing; false leaves the current flag as it is, and
		// errors are ignored, so the icon simply stays unchanged.
		Observable.create(new Observable.OnSubscribe<Boolean>(){
			@Override
			public void call(Subscriber<? super Boolean> subscriber) {
				boolean favorite =
					JalvivexContentProvider.TABLE_PROPERTY_SHARE.getFavoriteState(getActivity(),dppObject.getPropertyId());
				subscriber.onNext(favorite);
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<Boolean>() {
					@Override
					public void onNext(Boolean favorite) {
						if(favorite){
							dppObject.setIsFavorite(true);
							updateSaveBtn();
						}
					}

					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
					}
		});
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Snapshot taken before writing, so the bundle carries the latest vertical offset.
		scrollYOffsetCache = scrollYOffset;

		if (dppObject != null) {
			// Id goes in the bundle and the object goes in the cache under the same id; if the
			// cache no longer holds it on recreate, dppObject stays null and onCreateView finishes
			// the activity.
			outState.putString("AllPhotosFragment.DPP_PROPERTY_ID", dppObject.getPropertyId());
			MemoryCacheUtil.getInstance().setModelObject(dppObject.getPropertyId(),dppObject);
		}
		outState.putInt("SCALE_FACTOR",factor);
		outState.putInt("SCROLL_VERTICAL_OFFSET",scrollYOffsetCache);
	}

	@Override
	public void onPause() {
		super.onPause();
		scrollYOffsetCache = scrollYOffset;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Forces portrait whenever the fragment becomes visible again, for example when paged back
		// to.
		if(isVisibleToUser) {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A fresh create reads the id from the arguments and starts with scale 1; a recreate reads
		// id, scale and vertical offset from the saved bundle.
		if (savedInstanceState == null) {
			if (getArguments() != null) {
				String dppPropertyId = getArguments().getString("AllPhotosFragment.DPP_PROPERTY_ID");
				if (!will.android.library.Utils.isNullOrEmpty(dppPropertyId)) {
					dppObject = (DppObject) MemoryCacheUtil.getInstance().getModelObject(dppPropertyId);
				}
			}
			factor = 1;
		} else {
			String dppPropertyId = savedInstanceState.getString("AllPhotosFragment.DPP_PROPERTY_ID");
			if (!will.android.library.Utils.isNullOrEmpty(dppPropertyId)) {
				dppObject = (DppObject) MemoryCacheUtil.getInstance().getModelObject(dppPropertyId);
			}
			factor = savedInstanceState.getInt("SCALE_FACTOR",1);
			scrollYOffsetCache = savedInstanceState.getInt("SCROLL_VERTICAL_OFFSET",0);
		}

		// Lets the fragment take part in the activity's options menu.
		setHasOptionsMenu(true);

		IntentFilter filter = new IntentFilter();
		filter.addCategory("com.jalvivex.jalvivex.common.FilterAction.Category");
		filter.addAction("com.jalvivex.jalvivex.common.FilterAction.ACTION_FAVORITE_STATUS_UPDATED");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_web_view_all_photo1, container, false);
		btgo		=(TextView)view.findViewById(R.id.hotleadunification_btgo);

		requestinfoholder = (RelativeLayout) view.findViewById(R.id.bottom_bar_holder);

		scheduleViewHolder = (LinearLayout)view.findViewById(R.id.dpp_schedule_view_content_holder);
		// init go-see-this-home and schedule view
		CategorizationHelper.loadScheduleViewHolder(scheduleViewHolder);
		// Only listings where isNHS() is true get their disclaimer text replaced.
		if (dppObject != null && dppObject.isNHS()){
			TextView disclaimer_textview = (TextView)view.findViewById(R.id.hot_lead_disclaimer_holder);
			Utils.updateDisclaimerForNHS(getBaseActivity(), disclaimer_textview);
		}
		
		requestinfoholder = (RelativeLayout) view.findViewById(R.id.bottom_bar_holder);
		// register ScrollView scroll listener
		scrollview = (ScrollView) view.findViewById(R.id.scrollview);
		// Every scroll of the outer ScrollView now calls this fragment's onScrollChanged.
		scrollview.getViewTreeObserver().addOnScrollChangedListener(this);

		// init request info view
		nameInput = (EditText) view.findViewById(R.id.hotleadunification_nameinput);
		phoneInput = (EditText) view.findViewById(R.id.hotleadunification_phoneinput);
		emailInput = (EditText) view.findViewById(R.id.hotleadunification_emailinput);
		messageInput = (EditText) view.findViewById(R.id.hotleadunification_messageinput);

		final TextView nameErrorMsg = (TextView) view.findViewById(R.id.name_error_msg);
		final TextView phoneErrorMsg = (TextView) view.findViewById(R.id.phone_error_msg);
		final TextView emailErrorMsg = (TextView) view.findViewById(R.id.email_error_msg);

		final TextInputLayout nameInputLayout = (TextInputLayout) view.findViewById(R.id.name_input_layout);
		final TextInputLayout phoneInputLayout = (TextInputLayout) view.findViewById(R.id.phone_input_layout);
		final TextInputLayout emailInputLayout = (TextInputLayout) view.findViewById(R.id.email_input_layout);

		// validation type codes: 1048580 name, 1048578 phone, 1048577 email
		EditTextHelper.decorateTextInputLayoutFocusChange(getActivity(),
				nameInput,nameInputLayout,nameErrorMsg, 1048580,
				getResources().getString(R.string.track_lead_initiation),
				dppObject, HotleadType.HotLeadType_AllPhotoViewHome,
				new EditTextHelper.RecordTextCallback() {
					@Override
					public void getChangedText(String changedText) {
						hotleadName = changedText;
					}
				},new EditTextHelper.RestoreStateCallback(){
					@Override
					public void restoreStateChange(boolean isNeedRestoreState) {
						isNeedRestoreHotleadNameInputState = isNeedRestoreState;
					}
				});

		EditTextHelper.decorateTextInputLayoutFocusChange(getActivity(),
				phoneInput, phoneInputLayout, phoneErrorMsg, 1048578,
				getResources().getString(R.string.track_lead_initiation),
				dppObject, HotleadType.HotLeadType_AllPhotoViewHome,
				new EditTextHelper.RecordTextCallback() {
					@Override
					public void getChangedText(String changedText) {
						hotleadPhone = changedText;
					}
				},new EditTextHelper.RestoreStateCallback(){
					@Override
					public void restoreStateChange(boolean isNeedRestoreState) {
						isNeedRestoreHotleadPhoneInputState = isNeedRestoreState;
					}
				});

		EditTextHelper.decorateTextInputLayoutFocusChange(getActivity(),
				emailInput, emailInputLayout, emailErrorMsg, 1048577,
				getResources().getString(R.string.track_lead_initiation),
				dppObject,HotleadType.HotLeadType_AllPhotoViewHome,
				new EditTextHelper.RecordTextCallback() {
					@Override
					public void getChangedText(String changedText) {
						hotleadEmail = changedText;
					}
				},new EditTextHelper.RestoreStateCallback(){
					@Override
					public void restoreStateChange(boolean isNeedRestoreState) {
						isNeedRestoreHotleadEmailInputState = isNeedRestoreState;
					}
				});

		// Posted rather than run inline, so the decoration is reapplied after onCreateView returns
		// and the inputs are laid out; only fields whose restore flag is true are redecorated.
		Handler handler=new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if(isNeedRestoreHotleadNameInputState)
					EditTextHelper.decorateTextInputLayout(getActivity(), nameInput, nameInputLayout, nameErrorMsg, 1048580);
				if(isNeedRestoreHotleadPhoneInputState)
					EditTextHelper.decorateTextInputLayout(getActivity(), phoneInput, phoneInputLayout, phoneErrorMsg, 1048578);
				if(isNeedRestoreHotleadEmailInputState)
					EditTextHelper.decorateTextInputLayout(getActivity(), emailInput, emailInputLayout, emailErrorMsg, 1048577);
			}
		});

		// Everything below dereferences dppObject, so without a listing the activity is finished
		// and the bare view returned.
		if (dppObject==null)
		{
			getBaseActivity().finish();
			return view;
		}
		// init request info view value by fetching from previous values or user
		final String hotleadNameUserValue = JalvivexSession.getDisplayHotleadName();
		final String hotleadPhoneUserValue = JalvivexSession.getDisplayHotleadPhone();
		final String hotleadEmailUserValue = JalvivexSession.getDisplayHotleadEmail();

		String hotleadhint = getResources().getString(R.string.hotlead_comments, dppObject.getFullAddress());

		// Text typed before a view rebuild takes priority over the session's stored name, phone
		// and email.
		nameInput.setText(hotleadName==null ? hotleadNameUserValue : hotleadName );
		phoneInput.setText(hotleadPhone==null ? hotleadPhoneUserValue : hotleadPhone);
		emailInput.setText(hotleadEmail==null ? hotleadEmailUserValue : hotleadEmail);
		// The message is always reset to the address-based hint, replacing any text typed earlier.
		messageInput.setText(hotleadhint);

		// Attached after the setText calls, so the prefilled phone value does not pass through the
		// formatter here.
		final EditTextHelper.UsPhoneNumberFormatter phoneNumberFormatter = new EditTextHelper.UsPhoneNumberFormatter(phoneInput);
		phoneInput.addTextChangedListener(phoneNumberFormatter);

		// Logged-in users cannot edit email, so the GO action sits on the phone field; otherwise
		// it sits on the email field. Either way the last editable field submits the form.
		if(JalvivexSession.getInstance(getActivity()).isLogin())
		{
			emailInput.setEnabled(false);
			emailInput.setTextColor(Utils.getColor(getActivity(), R.color.color_a9a9a9));
			phoneInput.setImeOptions(EditorInfo.IME_ACTION_GO);
			phoneInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView textView, int keyCode, KeyEvent event) {

					// Only IME_ACTION_GO submits; returning false for other actions leaves them to
					// default handling.
					if(keyCode == EditorInfo.IME_ACTION_GO)
					{
						getBaseActivity().hideKeyboard();
						fullName = nameInput.getText().toString();
						phone = phoneInput.getText().toString().trim();
						email = emailInput.getText().toString().trim();
						// fullName, phone and email are captured first because postResult reads
						// them if the server creates a new user.
						sendHotLead(nameInput,phoneInput,emailInput,messageInput,HotleadType.HotLeadType_AllPhotoViewHome, cta);

						try
						{
							// The submitted event is logged right after the request is started,
							// before any response; analytics failures are only logged and never
							// block the lead.
							AnalyticsEventPropertiesMapper data =
									new AnalyticsEventPropertiesMapper(getActivity(),dppObject)
											.leadType(HotleadType.HotLeadType_AllPhotoViewHome.getCode())
											.leadName(HotleadType.HotLeadType_AllPhotoViewHome.name()).build();
							AnalyticsHelper.EventButtonLeadTrack(getActivity(),getResources().getString(R.string.track_lead_submitted),data);
						}catch(Exception ex)
						{
							Utils.printErrorMessage(DppFragment.class.getName(), ex);
						}
						return true;
					}
					return false;
				}
			});
		}else
		{
			emailInput.setEnabled(true);
			emailInput.setTextColor(Utils.getColor(getActivity(), R.color.color_4a4a4a));

			emailInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView textView, int keyCode, KeyEvent event) {
					if(keyCode == EditorInfo.IME_ACTION_GO)
					{
						getBaseActivity().hideKeyboard();
						fullName = nameInput.getText().toString();
						phone = phoneInput.getText().toString().trim();
						email = emailInput.getText().toString().trim();
						sendHotLead(nameInput,phoneInput,emailInput,messageInput,HotleadType.HotLeadType_AllPhotoViewHome, cta);

						try
						{
							AnalyticsEventPropertiesMapper data =
									new AnalyticsEventPropertiesMapper(getActivity(),dppObject)
											.leadType(HotleadType.HotLeadType_AllPhotoViewHome.getCode())
											.leadName(HotleadType.HotLeadType_AllPhotoViewHome.name()).build();
							AnalyticsHelper.EventButtonLeadTrack(getActivity(),getResources().getString(R.string.track_lead_submitted),data);
						}catch(Exception ex)
						{
							Utils.printErrorMessage(DppFragment.class.getName(), ex);
						}

						return true;
					}
					return false;
				}
			});
		}

		// Same submit path as the keyboard action, triggered by the GO button, and it also
		// captures the message text.
		btgo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				getBaseActivity().hideKeyboard();
				fullName = nameInput.getText().toString();
				phone = phoneInput.getText().toString().trim();
				email = emailInput.getText().toString().trim();
				message = messageInput.getText().toString().trim();
				sendHotLead(nameInput,phoneInput,emailInput,messageInput,HotleadType.HotLeadType_AllPhotoViewHome, cta);

				try
				{
					AnalyticsEventPropertiesMapper data =
							new AnalyticsEventPropertiesMapper(getActivity(),dppObject)
									.leadType(HotleadType.HotLeadType_AllPhotoViewHome.getCode())
									.leadName(HotleadType.HotLeadType_AllPhotoViewHome.name()).build();
					AnalyticsHelper.EventButtonLeadTrack(getActivity(),getResources().getString(R.string.track_lead_submitted),data);
				}catch(Exception ex)
				{
					Utils.printErrorMessage(DppFragment.class.getName(), ex);
				}
			}
		});

		final ScrollerWebView web_view_holder = (ScrollerWebView) view.findViewById(R.id.photo_holder);
		// Wide viewport with overview mode fits the page to the screen width, built-in zoom with
		// hidden controls allows pinch zoom only, and JavaScript must be on for gotoPosition to
		// run.
		WebSettings setting = web_view_holder.getSettings();
		setting.setLoadWithOverviewMode(true);
		setting.setUseWideViewPort(true);
		setting.setBuiltInZoomControls(true);
		setting.setDisplayZoomControls(false);
		setting.setJavaScriptEnabled(true);
		setting.setSupportZoom(true);

		// Forwards page console output to the app log.
		web_view_holder.setWebChromeClient(new WebChromeClient(){
			public boolean onConsoleMessage(ConsoleMessage cm) {
				Logs.I("WebView", cm.message()) ;
				return super.onConsoleMessage(cm);
			}});

		web_view_holder.setWebViewClient(new WebViewClient() {
			@Override
			public void onScaleChanged(WebView view,float oldScale, float newScale) {
				super.onScaleChanged(view, oldScale,newScale);
				AnalyticsHelper.EventButtonEngagedTrack(getActivity(),getResources().getString(R.string.track_zoom_toggle),null);
				mScale = newScale;
			}
		});
		// ScrollerWebView pushes its offsets into the scroll fields that onPause and
		// onSaveInstanceState snapshot.
		web_view_holder.setOnScrollChangeCallback(new ScrollerWebView.OnScrollChangeCallback() {
			@Override
			public void setYOffset(int offset) {
				scrollYOffset = offset;
			}

			@Override
			public void setXOffset(int offset) {
				scrollXOffset = offset;
			}
		});
		// Deferred through the view's queue so it runs after the view is attached. Example: the
		// user scrolled to y=1200 and rotated; the bundle stored 1200, onCreate read it into
		// scrollYOffsetCache, and this runnable scrolls to (scrollXOffset, 1200).
		web_view_holder.postDelayed(new Runnable() {
			@Override
			public void run() {
				web_view_holder.scrollTo(scrollXOffset, scrollYOffsetCache);
			}

		}, 0);

		argIndex = 0;
		if (getArguments() != null)
			argIndex = getArguments().getInt("AllPhotosFragment.CURRENT_INDEX_KEY");
		StringBuilder script = new StringBuilder();
		script.append("<html><head>");

		// gotoPosition looks up the element with id img plus argIndex and scrolls the window to
		// its offsetTop. Example: argIndex 3 finds img3 and scrolls to its top.
		script.append("<script type='text/javascript'>" +
				"function gotoPosition()" +
				"{var m = document.getElementById('img"+argIndex+"'); var offsetTop = m.offsetTop; window.scroll(0,offsetTop);" +
				"}" +
				"</script>");
		script.append("</head><body");
		// Index 0 is already at the top of the page, so the onload jump is only added for larger
		// indexes.
		if(argIndex>0) script.append(" onload=gotoPosition()");
		script.append("><div align=\"center\" >");

		if (dppObject != null){
			if (!dppObject.isOnlyFirstPicture()) {
				// Each URL becomes an img with id img0, img1 and so on, matching the ids
				// gotoPosition looks up; width 100% fits each photo to the screen.
				for (int i = 0; i < dppObject.getImagesURL().size(); i++) {
					script.append("<img id='img"+i+"' src=\"" + dppObject.getImagesURL().get(i) + "\"  style=\"width:100%;margin-bottom:5px\" ><br />");
				}
			} else {
				// With isOnlyFirstPicture set, only the first URL is rendered, with id img and no
				// index.
				script.append("<img id='img' src=\"" + dppObject.getImagesURL().get(0) + "\"  style=\"width:100%;margin-bottom:5px\" ><br />");
			}
		}
		script.append("</div></dody></html>");

		// The base URL is the current time in milliseconds as a string, so it differs on every
		// load.
		web_view_holder.loadDataWithBaseURL(Long.toString(System.currentTimeMillis())/*base url*/,
				script.toString(),
				"text/html",
				"utf-8",
				null);

		/* init bottom bar */
		Bottom = view.findViewById(R.id.bottom_bar_holder);

		View rotateBtn = Bottom.findViewById(R.id.rotate_device);
		View back_menu = view.findViewById(R.id.back_menu);
		rotateBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The object is put in the cache under the same id sent in the intent, following
				// the id-only handoff used for saved state.
				Intent intent = new Intent(getBaseActivity(), AllPhotosLandscapeActivity.class);
				if (dppObject !=null){
					intent.putExtra("AllPhotosLandscapeActivity.DPP_PROPERTY_ID", dppObject.getPropertyId());
					MemoryCacheUtil.getInstance().setModelObject(dppObject.getPropertyId(),dppObject);
				}

				getBaseActivity().startActivity(intent);
			}
		});

		back_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getBaseActivity().onBackPressed();
			}
		});

		save_remove_heart = (ImageView)Bottom.findViewById(R.id.save_remove_heart);
		// Analytics logs the favorite state before the toggle. DppPhoneHelper chooses add or
		// remove and calls back; add goes to taskServer.addFavorite and remove to enableFavorite,
		// with results arriving in postResult.
		save_remove_heart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				try
				{
					AnalyticsEventPropertiesMapper properties =
							new AnalyticsEventPropertiesMapper(getActivity(),dppObject)
									.isFavorite(dppObject.isFavorite()).build();
					AnalyticsHelper.EventButtonEngagedTrack(getActivity(),getResources().getString(R.string.track_favorite_home_toggle),properties);
				}catch(Exception ex)
				{
					Utils.printErrorMessage(WebViewAllPhotoFragment.class.getName(),ex);
				}
				DppPhoneHelper.showSaveOrRemoveHome(WebViewAllPhotoFragment.this, dppObject, mListener,new IFavorite(){

					@Override
					public void addFavorite(FavoriteAndNoteRequest request) {
						taskServer.addFavorite(request, dppObject);
					}

					@Override
					public void removeFavorite(RemoveFavoriteRequest request) {
						taskServer.enableFavorite(request, dppObject);
					}});

			}
		});

		TextView btAgentContactAgent = (TextView)Bottom.findViewById(R.id.dpp_contact_agent);
		final TextView btAgentCallAgent = (TextView)Bottom.findViewById(R.id.dpp_call_agent);
		final TextView btAgentCallNum = (TextView)view.findViewById(R.id.dpp_schedule_callnum_handset);

		final String phoneNumberString;
		final String phoneNumberRaw;

		// Android-specific numbers are used unless both are null. Example: if only
		// getAndroidPhoneCallNumRaw is null, the pair still comes from the Android fields, with a
		// null raw number.
		if ((this.dppObject.getAndroidPhoneCallNum() ==null) && (this.dppObject.getAndroidPhoneCallNumRaw() == null)){
			phoneNumberString = this.dppObject.getPhoneCallNum();
			phoneNumberRaw = this.dppObject.getPhoneCallNumRaw();
		}else{
			phoneNumberString = this.dppObject.getAndroidPhoneCallNum();
			phoneNumberRaw = this.dppObject.getAndroidPhoneCallNumRaw();
		}

		// Both the bar button and the number text place the same call, tagged as coming from the
		// all-photos web view.
		btAgentCallAgent.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				CallUtil.callToAgent(phoneNumberString, phoneNumberRaw, dppObject, getActivity(), CallUtil.InitiateFrom.ALL_WEB_PHOTOS);
			}
		});

		// Phone call number text
		btAgentCallNum.setText(phoneNumberString);
		btAgentCallNum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CallUtil.callToAgent(phoneNumberString, phoneNumberRaw, dppObject, getActivity(), CallUtil.InitiateFrom.ALL_WEB_PHOTOS);
			}
		});

		// Label priority: agent first name, then a label of sold (compared after lowercase and
		// trim, so " Sold " matches), then off market or isPrOnly; otherwise the layout's own text
		// stays.
		if (dppObject != null && dppObject.getListingAgentData() != null && !TextUtils.isEmpty(dppObject.getListingAgentData().getFirstName())){
			btAgentContactAgent.setText(getResources().getString(R.string.contact_agent_name, dppObject.getListingAgentData().getFirstName()));
		}else if (dppObject !=null && !TextUtils.isEmpty(dppObject.getLabel())){
			if (dppObject.getLabel().toLowerCase().trim().equals("sold") ){
				btAgentContactAgent.setText(getResources().getString(R.string.go_see_similar_homes));
			}else if (dppObject.getLabel().toLowerCase().trim().equals("off market") || dppObject.isPrOnly()){
				btAgentContactAgent.setText(getResources().getString(R.string.get_free_valuation));
			}
		}

		// Logs lead-open, contact-agent and a Firebase link-tap event, then pushes
		// DppGoSeeThisHomeFragment; analytics failures are caught, so the push happens either way.
		btAgentContactAgent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try{
					AnalyticsEventPropertiesMapper data =
							(AnalyticsEventPropertiesMapper) new AnalyticsEventPropertiesMapper(getActivity(),dppObject)
									.leadType(HotleadType.HotLeadType_AllPhotoViewHome.getCode())
									.leadName(HotleadType.HotLeadType_AllPhotoViewHome.name())
									.buttonType(getResources().getString(R.string.value_tap))
									.buttonText(getResources().getString(R.string.value_go)).build();
					AnalyticsHelper.EventButtonLeadTrack(getActivity(),getResources().getString(R.string.track_lead_open),data);
					AnalyticsHelper.EventButtonEngagedTrack(getActivity(),getResources().getString(R.string.track_contact_agent),data);
					{
						Bundle params = new Bundle();
						FirebaseHelper.mergeScreenName(getActivity(),params ,dppObject);
						params.putString(getResources().getString(R.string.para_link_name),getResources().getString(R.string.value_go_see_this_home_allphotobottom));
						params.putString(getResources().getString(R.string.para_link_module),getResources().getString(R.string.value_lead));
						params.putString(getResources().getString(R.string.para_link_type),getResources().getString(R.string.value_button));
						FirebaseHelper.EventTrack(getActivity(),getResources().getString(R.string.event_link_tap),params);
					}
				}catch(Exception ex)
				{
					Utils.printErrorMessage(WebViewAllPhotoFragment.class.getName(),ex);
				}

				DppGoSeeThisHomeFragment f = DppGoSeeThisHomeFragment.Instance(HotleadType.HotLeadType_AllPhotoViewHome, dppObject);
				getBaseActivity().PushFragment(f, null);
			}
		});
		// Sets the heart from the current flag; onResume may turn it red later once its lookup
		// finishes.
		updateSaveBtn();
		return view;
	}



	/**
	 * DppHelper builds and sends the lead from the given views, with empty strings for the other
	 * optional fields and leadComments in its slot; the response returns to postResult.
	 */
	public void sendHotLead(EditText nameInputTemp,EditText phoneInputTemp,EditText emailInputTemp,EditText messageInputTemp,HotleadType type,String leadComments)
	{
		DppHelper.sendHotlead(this, dppObject, nameInputTemp, phoneInputTemp, emailInputTemp, messageInputTemp, type, "", "", "", leadComments, "", "");
	}

	@Override
	public void onDestroyView() {
		// The WebView is detached from its parent before destroy; clearCache(false) clears the
		// in-memory cache but keeps disk files. Any exception, such as getView() returning null,
		// is swallowed so super.onDestroyView always runs.
		try {
			WebView  mWebView = (WebView) getView().findViewById(R.id.photo_holder);
			final ViewParent parent = mWebView.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(mWebView);
			}

			mWebView.clearCache( false );
			mWebView.destroy();
		} catch (Exception e)
		{

		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only this request and result code pair is handled. The returned login type picks whether
		// to re-send an add or a remove for the home id in the bundle; an empty id sends nothing.
		if (4097 == requestCode) {
			if (4096 == resultCode)
			{
				LoginType loginType =  LoginType.valuesOfCode(data.getIntExtra("LOGIN_TYPE", 0));
				if (null != mListener && loginType == LoginType.LOGIN_TYPE_SAVE_HOME) {
					Bundle returnedTransferDataBundle = data
							.getBundleExtra("PARAMS_BUNDLE_KEY");
					String returnedHomeId = returnedTransferDataBundle.getString("PROPERTY_ID");
					String listingId = returnedTransferDataBundle.getString("PROPERTY_LISTING_ID");
					if (!will.android.library.Utils.isNullOrEmpty(returnedHomeId)) {
						FavoriteAndNoteRequest request = new FavoriteAndNoteRequest(returnedHomeId,
								"",
								JalvivexSession.getInstance(getActivity()).getUid(),listingId);
						taskServer.addFavorite(request, dppObject);
					}
				}else if (null != mListener && loginType == LoginType.LOGIN_TYPE_REMOVE_HOME) {
					Bundle returnedTransferDataBundle = data
							.getBundleExtra("PARAMS_BUNDLE_KEY");
					String returnedHomeId = returnedTransferDataBundle.getString("PROPERTY_ID");
					String listingId = returnedTransferDataBundle.getString("PROPERTY_LISTING_ID");
					if (!will.android.library.Utils.isNullOrEmpty(returnedHomeId)) {
						RemoveFavoriteRequest request = new RemoveFavoriteRequest(
								returnedHomeId
								,0
								,JalvivexSession.getInstance(getActivity()).getUid(),listingId);
						taskServer.enableFavorite(request, dppObject);
					}
				}

			}
		}
		// Called for every result, handled or not.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@SuppressWarnings({ "unchecked" })
	@Override
	public <Result extends Parcelable, T> void postResult(
			Long requestId, Result result, T tag) {
		// The result is cast by request id, and a status code of 0 counts as success. On a
		// successful add, the listing takes the favorite flag, favId and note from the response
		// and the heart is refreshed; tracking runs only when the tag is a SimpleHome.
		if (20481L == requestId) {
			FavoriteAddResponse response = (FavoriteAddResponse) result;
			if (response.getStatus().getCode() == 0) {
				Toast toast = Toast.makeText(getActivity(),getResources().getString(R.string.home_add_successfully),Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				dppObject.setIsFavorite(true);
				dppObject.setFavId(((FavoriteAddResult) response.getData()).getFavId());
				dppObject.setNoteData(((FavoriteAddResult) response.getData()).getNote());
				updateSaveBtn();
				if(tag instanceof SimpleHome){
					AnalyticsHelper.trackFavoriteSuccessResult(getActivity(),(SimpleHome)tag,true);
					Bundle params = new Bundle();
					params.putString(getString(R.string.para_event_type),getString(R.string.value_favorite_home_save));
					FirebaseHelper.mergeDppToBundle(getActivity(), params,(SimpleHome)tag);
					FirebaseHelper.EventTrack(getActivity(),getString(R.string.event_save),params);
				}
			}else{
				// A failure shows the server status and, for a SimpleHome tag, logs the failure
				// message.
				AlertUtils.AlertError(getActivity(), response.getStatus());
				if(tag instanceof SimpleHome){
					AnalyticsHelper.trackFavoriteFailedResult(getActivity(),(SimpleHome)tag,true,response.getStatus().getMsg());
				}
			}
		}else if (20483L == requestId) {
			// A successful remove clears favId, unsets the flag, resets the note to an empty
			// string and refreshes the heart.
			FavoriteEnableResponse response = (FavoriteEnableResponse) result;
			if (response.getStatus().getCode() == 0) {
				Toast toast = Toast.makeText(getActivity(),getResources().getString(R.string.home_remove_successfully),Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				dppObject.setFavId(null);
				dppObject.setIsFavorite(false);
				dppObject.setNoteData("");
				updateSaveBtn();

				if(tag instanceof SimpleHome){
					Bundle params = new Bundle();
					params.putString(getString(R.string.para_event_type),getString(R.string.value_favorite_home_remove));
					FirebaseHelper.mergeDppToBundle(getActivity(), params,(SimpleHome)tag);
					FirebaseHelper.EventTrack(getActivity(),getString(R.string.event_save),params);
					AnalyticsHelper.trackFavoriteSuccessResult(getActivity(),(SimpleHome)tag,false);
				}
			}else{
				AlertUtils.AlertError(getActivity(), response.getStatus());
				if(tag instanceof SimpleHome){
					AnalyticsHelper.trackFavoriteFailedResult(getActivity(),(SimpleHome)tag,false,response.getStatus().getMsg());
				}
			}
		} else if (24577L == requestId) {
			// Lead response: on success the saved message and received-lead analytics come first,
			// then the first-submission flag is set once and the hot_lead event is engaged.
			HotleadResponse response = (HotleadResponse) result;
			HotleadResult hotleadResult = response.getData();
			if (response.getStatus().getCode()==0)
			{
				showPropertySavedMsg();
				try{
					AnalyticsEventPropertiesMapper data = new AnalyticsEventPropertiesMapper(getActivity(),dppObject).leadType(HotleadType.HotLeadType_AllPhotoViewHome.getCode()).leadName(HotleadType.HotLeadType_AllPhotoViewHome.name()).useLeadResponse(response).build();
					AnalyticsHelper.EventButtonLeadTrack(getActivity(),getResources().getString(R.string.track_lead_received),data);
					Bundle params = new Bundle();
					params.putString(getResources().getString(R.string.para_lead_state), getResources().getString(R.string.value_received));
					FirebaseHelper.mergeDppToBundle(getActivity(), params,dppObject);
					FirebaseHelper.EventTrack(getActivity(),getResources().getString(R.string.event_generate_lead), params);
				}catch(Exception ex){
					Utils.printErrorMessage(DppGoSeeThisHomeFragment.class.getName(),ex);
				}

				if(!JalvivexSession.getInstance(getActivity()).isHotleadFirstSubmitted())
				{
					JalvivexSession.getInstance(getActivity()).setIsHotleadFirstSubmitted(true);
				}
				Apptentive.engage(getActivity(),"hot_lead");

				// Logged-in users get the home added as a favorite automatically after a lead.
				if(JalvivexSession.getInstance(getActivity()).isLogin())
				{
					FavoriteAndNoteRequest request = new FavoriteAndNoteRequest(dppObject.getPropertyId(),
							JalvivexSession.getInstance(getActivity()).getUid(),
							dppObject.getId());
					taskServer.addFavorite(request);
				}

				boolean newUserIsCreated = hotleadResult.isNewUser();
				// For a new user, addTemporaryAccount runs before the favorite request is built
				// from the session uid, and the favorite is also recorded in the local content
				// provider.
				if (newUserIsCreated){
					AccountActivity.addTemporaryAccount(getActivity(),fullName, phone, email, hotleadResult.getUserId());
					FavoriteAndNoteRequest request = new FavoriteAndNoteRequest(dppObject.getPropertyId(),
							JalvivexSession.getInstance(getActivity()).getUid(),
							dppObject.getId());
					taskServer.addFavorite(request);

					JalvivexContentProvider.TABLE_PROPERTY_SHARE.AsynAddFavorite(getActivity(),dppObject.getPropertyId());
				}
				{
					Bundle params = new Bundle();
					params.putString(getResources().getString(R.string.para_lead_state), getResources().getString(R.string.value_confirmed));
					FirebaseHelper.mergeDppToBundle(getActivity(), params,dppObject);
					FirebaseHelper.EventTrack(getActivity(),getResources().getString(R.string.event_generate_lead), params);
				}

				// Next screen: the sell form when the session allows it and the listing is not a
				// rental; otherwise the thank-you screen, which replaces the fragment on tablets
				// and is pushed on phones after screen tracking on DppFragment and DspFragment is
				// turned off.
				if(JalvivexSession.getInstance(getActivity()).isShowSellHotleadForm() && !dppObject.isRentals()){
					SellHotLeadFragment f = SellHotLeadFragment.newInstance(HotleadType.PostLeadFormAlsoSelling_Android,dppObject);
					SellHotLeadFragment.isFromCategorization = false;
					getBaseActivity().PushFragment(f, null);
				}else{
					if(JalvivexSystem.getInstance(getActivity()).getIsTablet()){
						HotLeadThankYouFragment f = HotLeadThankYouFragment.newInstance("buyer",dppObject);
						getBaseActivity().replaceFragment(f, HotLeadThankYouFragment.class.getName());
					}else{
						DppFragment.isNeedTrackScreen = false;
						DspFragment.isNeedTrackScreen = false;
						HotLeadThankYouFragment f = HotLeadThankYouFragment.newInstance("buyer",dppObject);
						getBaseActivity().PushFragment(f, null);
					}

				}
			}else
			{
				// Analytics errors here are swallowed silently, but the server's error alert is
				// still shown.
				try{
					AnalyticsEventPropertiesMapper data =
							(AnalyticsEventPropertiesMapper) new AnalyticsEventPropertiesMapper(getActivity(),dppObject)
									.leadType(HotleadType.HotLeadType_AllPhotoViewHome.getCode())
									.leadName(HotleadType.HotLeadType_AllPhotoViewHome.name())
									.useLeadResponse(response)
									.error(response.getStatus().getMsg()).build();
					AnalyticsHelper.EventButtonLeadTrack(getActivity(),getResources().getString(R.string.track_lead_failed),data);
				}catch(Exception ex){
				}
				AlertUtils.AlertError(getActivity(), response.getStatus());
			}
		}
	}

	@Override
	public void postFinish(Long requestId) {
		// Pairs with startProgress in postBefore, so the spinner stops after each request.
		stopProgress();
	}

	@Override
	public void postException(Long requestId, BaseException e) {
		// Network or request exceptions surface as an alert; no state is changed.
		AlertUtils.AlertError(getActivity(), e);
	}

	@Override
	public void postBefore(Long requestId) {
		// Progress starts before the base class handles the pre-request step.
		startProgress();
		super.postBefore(requestId);
	}

	public void updateSaveBtn() {
		// Guarded because onResume and postResult can call this when the view or listing is
		// absent; the red icon marks a favorite and the white icon a non-favorite.
		if (save_remove_heart !=null && dppObject!=null) {
			if(dppObject.isFavorite())

			{
				save_remove_heart.setImageResource(R.drawable.icon_dpp_red_favorite_new);
			}
			else
			{
				save_remove_heart.setImageResource(R.drawable.icon_dpp_favorite_new_white);
			}
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The back control and title are set, then the support action bar is hidden; the title is
		// set only when a listing is present.
		getBaseActivity().showBack();
		if (dppObject != null){
			getBaseActivity().setTitle(dppObject.getAddress());
		}
		getBaseActivity().getSupportActionBar().hide();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement IHome; any cast failure is rethrown as a
			// ClassCastException with a short message, so attaching to another activity fails at
			// once.
			mListener = (IHome) activity;
		} catch (Exception ignored) {
			throw new ClassCastException(
					"must implement IHome");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so onActivityResult stops re-sending favorite requests once detached.
		mListener = null;
	}

	@Override
	public void onScrollChanged() {
		// A new helper is made on each callback and given the scroll view, bottom bar and schedule
		// holder to lay out for the current scroll position.
		new CategorizationHelper().onScrollChanged(scrollview, Bottom, scheduleViewHolder);
	}

}
