/*
 * Shows one photo category of a property as a vertical strip of images in a WebView built from
 * generated HTML. Under the strip sit a lead form, a favorite toggle, call-agent and contact-agent
 * controls. The property is looked up in MemoryCacheUtil by an id kept in the arguments or saved
 * state; onCreate resolves it, and onCreateView needs it to be non-null because the message text
 * and phone numbers are read from it without a check. Lead submissions and favorite changes go out
 * through DppHelper and taskServer, and their answers come back to postResult, keyed by request
 * code. That method updates dppObject and the heart icon and opens a follow-up fragment. Scroll
 * events drive the tab bar and bottom bar visibility, and the WebView's scroll offsets are kept
 * for saved state.
 */
package com.jalvivex.jalvivex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.RectF;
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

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
import com.jalvivex.jalvivex.common.ViewUtil;
import com.jalvivex.jalvivex.enumType.HotleadType;
import com.jalvivex.jalvivex.enumType.LoginType;
import com.jalvivex.jalvivex.fragment.PhoneLayout.DppPhoneHelper;
import com.jalvivex.jalvivex.fragment.PhoneLayout.WebViewAllPhotoFragment;
import com.jalvivex.jalvivex.models.DppObject;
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
 * Host fragment for a single photo category page; it registers itself as a tree-wide scroll
 * listener on the ScrollView in onCreateView, and its host activity must implement IHome (enforced
 * in onAttach).
 */
public class FirstCategorizationFragment extends JalvivexFragment implements ViewTreeObserver.OnScrollChangedListener {

    /**
     * Host callback set in onAttach and cleared in onDetach; onActivityResult only acts on login
     * results while it is non-null, and it is passed to DppPhoneHelper when the heart is tapped.
     */
    public IHome mListener;

    public TextView btgo;
    public EditText nameInput;
    public EditText phoneInput;
    public EditText emailInput;
    public EditText messageInput;

    /**
     * Snapshot of the form taken at each submit; postResult reuses fullName, phone and email to
     * create a temporary account when the server reports a new user, so they must be set before
     * the lead request is sent.
     */
    public String fullName;
    public String email;
    public String phone;
    public String message;
    public ViewPager viewPager;
    public RelativeLayout requestinfoholder;
    public DppObject dppObject;
    /**
     * Last page scale reported by the WebView's onScaleChanged.
     */
    public float mScale;
    public View Bottom;
    public ImageView save_remove_heart;
    public LinearLayout scheduleViewHolder;
    /**
     * Saved under SCALE_FACTOR; set to 1 on fresh creation and restored from saved state, also
     * defaulting to 1 there.
     */
    public int factor;
    /**
     * Both keys are written to the arguments by newInstance and to the saved state by
     * onSaveInstanceState, so onCreate reads the same keys on either path.
     */
    public static final String CATEGORY_INDEX_KEY = "AllPhotosFragment.CATEGORY_INDEX_KEY";
    public static final String firstCategorizationEndIndexkey = "AllPhotosFragment.firstCategorizationEndIndexkey";


    public final int argIndex = 0;

    /**
     * Set through the RestoreStateCallback of each field; the Handler task posted in onCreateView
     * reads these flags to re-decorate the matching input layouts.
     */
    public boolean isNeedRestoreHotleadNameInputState = false;
    public boolean isNeedRestoreHotleadPhoneInputState = false;
    public boolean isNeedRestoreHotleadEmailInputState = false;
    /**
     * Latest text typed into each lead field, recorded by the RecordTextCallback; being instance
     * fields they outlive a rebuilt view of the same fragment and take precedence over the session
     * values when the inputs are refilled.
     */
    public String hotleadName;
    public String hotleadPhone;
    public String hotleadEmail;
    public ScrollView scrollview;
    public int count_screen_photos = 1;
    /**
     * Written by the WebView's scroll callback; copied into scrollYOffsetCache by onPause and
     * onSaveInstanceState, and the cache is what is saved as SCROLL_VERTICAL_OFFSET.
     */
    public int scrollYOffset = 0;
    public int scrollXOffset = 0;
    public int scrollYOffsetCache = 0;
    /**
     * endIndex is how many photos of the category are rendered and categoryIndex picks the entry
     * in getCategorizedPhotos; for example categoryIndex 1 with endIndex 3 renders photos 0, 1 and
     * 2 of category 1.
     */
    public int endIndex=0;
    public int categoryIndex=0;
    public String cta;

    /**
     * The property object itself is not put in the bundle; only its id is, while the object is
     * cached in MemoryCacheUtil under that id for onCreate to fetch. With a null object no id is
     * stored and onCreate leaves dppObject null.
     */
    public static FirstCategorizationFragment newInstance(DppObject object , int categoryIndex , int endIndex){
        FirstCategorizationFragment fragment=new FirstCategorizationFragment();
        Bundle bundle=new Bundle();
        if(object!=null) {
            bundle.putString("AllPhotosFragment.DPP_PROPERTY_ID", object.getPropertyId());
            MemoryCacheUtil.getInstance().setModelObject(object.getPropertyId(),object);
        }
        bundle.putInt(CATEGORY_INDEX_KEY,categoryIndex);
        bundle.putInt(firstCategorizationEndIndexkey , endIndex);
        fragment.setArguments(bundle);
        return  fragment;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Without a property there is nothing to track or reload, so analytics and the favorite
        // lookup are skipped.
        if (dppObject == null) {
            return;
        }

        try{
            // Screen tracking is wrapped so an analytics failure is only logged and cannot stop
            // the favorite state reload below.
            new AnalyticsScreenPropertiesMapper(getActivity(), dppObject).orientation("portrait").build();
        }catch (Exception ex){
            Utils.printErrorMessage(WebViewAllPhotoFragment.class.getName(), ex);
        }

        /**
         * read the favorite state of the property again from the local database
         */
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // The database read runs on the io scheduler and its result is delivered on the
                // main thread, where the icon can be updated.
                subscriber.onNext(JalvivexContentProvider.TABLE_PROPERTY_SHARE.getFavoriteState(getActivity(), dppObject.getPropertyId()));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {

            @Override
            public void onCompleted() {

            }

            // A failed lookup is ignored, leaving the favorite flag and icon as they were.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                // Only a true result changes anything: a local favorite record can turn the flag
                // on, but a false result never clears a flag that is already set.
                if (aBoolean) {
                    dppObject.setIsFavorite(true);
                    updateSaveBtn();
                }
            }
        });

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Refreshes the cache from the live offset so the saved value reflects the position at
        // save time, not the last pause.
        scrollYOffsetCache = this.scrollYOffset;

        // Re-caches the object under its id so onCreate can find it again after recreation,
        // mirroring what newInstance does.
        if (dppObject != null) {
            outState.putString("AllPhotosFragment.DPP_PROPERTY_ID", dppObject.getPropertyId());
            MemoryCacheUtil.getInstance().setModelObject(dppObject.getPropertyId(),dppObject);
        }
        outState.putInt(CATEGORY_INDEX_KEY, categoryIndex);
        outState.putInt(firstCategorizationEndIndexkey, endIndex);

        outState.putInt("SCALE_FACTOR", factor);
        outState.putInt("SCROLL_VERTICAL_OFFSET", scrollYOffsetCache);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Keeps the last known offset once the page is no longer in front.
        scrollYOffsetCache = this.scrollYOffset;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fresh creation reads from the arguments; recreation reads the same keys from saved
        // state, plus the scale factor and scroll offset.
        if (savedInstanceState == null) {
            if (getArguments() != null) {
                String dppObjectId = getArguments().getString("AllPhotosFragment.DPP_PROPERTY_ID");
                if (!will.android.library.Utils.isNullOrEmpty(dppObjectId)) {
                    dppObject = (DppObject) MemoryCacheUtil.getInstance().getModelObject(dppObjectId);
                }
            }
            categoryIndex=getArguments().getInt(CATEGORY_INDEX_KEY);
            endIndex=getArguments().getInt(firstCategorizationEndIndexkey);
        // A new page always starts at scale factor 1.
        factor = 1;
        } else {
            String dppObjectId = savedInstanceState.getString("AllPhotosFragment.DPP_PROPERTY_ID");
            if (!will.android.library.Utils.isNullOrEmpty(dppObjectId)) {
                dppObject = (DppObject) MemoryCacheUtil.getInstance().getModelObject(dppObjectId);
            }
            categoryIndex=savedInstanceState.getInt(CATEGORY_INDEX_KEY);
            endIndex=savedInstanceState.getInt(firstCategorizationEndIndexkey);

            // Falls back to 1 if the saved state has no scale factor.
            factor = savedInstanceState.getInt("SCALE_FACTOR", 1);


            // Only the cache is restored; scrollYOffset stays 0 until the WebView reports a scroll
            // again.
            scrollYOffsetCache = savedInstanceState.getInt("SCROLL_VERTICAL_OFFSET", 0);

        }

        setHasOptionsMenu(true);
        IntentFilter filter = new IntentFilter();
        filter.addCategory("com.jalvivex.jalvivex.common.FilterAction.Category");
        filter.addAction("com.jalvivex.jalvivex.common.FilterAction.ACTION_FAVORITE_STATUS_UPDATED");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the lead form, WebView, bottom bar and contact controls, and wires their
        // listeners. It builds and loads the photo HTML from dppObject, categoryIndex and
        // endIndex, then sets the heart icon. dppObject must be non-null here, since the message
        // prefill and the phone number choice read it directly.
        View rootView = inflater.inflate(R.layout.fragment_web_view_all_photo, container, false);

        btgo = (TextView) rootView.findViewById(R.id.hotleadunification_btgo);


        scheduleViewHolder = (LinearLayout) rootView.findViewById(R.id.dpp_schedule_view_content_holder);
        // The schedule holder stays hidden until the page has finished loading (see
        // onPageFinished); scroll handling measures it later.
        CategorizationHelper.loadScheduleViewHolder(scheduleViewHolder);


        nameInput = (EditText) rootView.findViewById(R.id.hotleadunification_nameinput);
        phoneInput = (EditText) rootView.findViewById(R.id.hotleadunification_phoneinput);
        emailInput = (EditText) rootView.findViewById(R.id.hotleadunification_emailinput);
        messageInput = (EditText) rootView.findViewById(R.id.hotleadunification_messageinput);

        final TextView nameErrorMsg = (TextView) rootView.findViewById(R.id.name_error_msg);
        final TextView phoneErrorMsg = (TextView) rootView.findViewById(R.id.phone_error_msg);
        final TextView emailErrorMsg = (TextView) rootView.findViewById(R.id.email_error_msg);
        final TextInputLayout nameLayout = (TextInputLayout) rootView.findViewById(R.id.name_input_layout);
        final TextInputLayout phoneLayout = (TextInputLayout) rootView.findViewById(R.id.phone_input_layout);
        final TextInputLayout emailLayout = (TextInputLayout) rootView.findViewById(R.id.email_input_layout);

        // Each of the three fields gets the same focus decoration; its callbacks copy typed text
        // into the matching hotlead field and record whether the field's state needs restoring.
        EditTextHelper.decorateTextInputLayoutFocusChange(getActivity(), nameInput,
                nameLayout, nameErrorMsg, 1048580,
                getResources().getString(R.string.track_lead_initiation),dppObject,HotleadType.HotLeadType_AllPhotoViewHome,new EditTextHelper.RecordTextCallback() {
            @Override
            public void getChangedText(String changedText) {
                hotleadName = changedText;
            }
        },new EditTextHelper.RestoreStateCallback() {
            @Override
            public void restoreStateChange(boolean isFirstChange) {
                isNeedRestoreHotleadNameInputState=isFirstChange;
            }
        });


        EditTextHelper.decorateTextInputLayoutFocusChange(getActivity(), phoneInput,
                phoneLayout, phoneErrorMsg, 1048578,
                getResources().getString(R.string.track_lead_initiation),dppObject,HotleadType.HotLeadType_AllPhotoViewHome,new EditTextHelper.RecordTextCallback() {
            @Override
            public void getChangedText(String changedText) {
                hotleadPhone = changedText;
            }
        },new EditTextHelper.RestoreStateCallback() {
            @Override
            public void restoreStateChange(boolean isFirstChange) {
                isNeedRestoreHotleadPhoneInputState=isFirstChange;
            }
        });

        EditTextHelper.decorateTextInputLayoutFocusChange(getActivity(), emailInput,
                emailLayout, emailErrorMsg, 1048577,
                getResources().getString(R.string.track_lead_initiation),dppObject,HotleadType.HotLeadType_AllPhotoViewHome,new EditTextHelper.RecordTextCallback() {
            @Override
            public void getChangedText(String changedText) {
                hotleadEmail = changedText;
            }
        },new EditTextHelper.RestoreStateCallback() {
            @Override
            public void restoreStateChange(boolean isFirstChange) {
               isNeedRestoreHotleadEmailInputState=isFirstChange;
            }
        });

        // Posted rather than run inline, so it executes after onCreateView returns, by which time
        // the setText calls below have already run and any restore flags they caused are set.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (isNeedRestoreHotleadNameInputState) {
                    EditTextHelper.decorateTextInputLayout(getActivity(), nameInput,
                            nameLayout, nameErrorMsg, 1048580);
                }
                if (isNeedRestoreHotleadPhoneInputState) {
                    EditTextHelper.decorateTextInputLayout(getActivity(), phoneInput,
                            phoneLayout, phoneErrorMsg, 1048578);
                }
                if (isNeedRestoreHotleadEmailInputState) {
                    EditTextHelper.decorateTextInputLayout(getActivity(), emailInput,
                            emailLayout, emailErrorMsg, 1048577);
                }
            }
        });


        String nameContent = JalvivexSession.getDisplayHotleadName();
        String phoneContent = JalvivexSession.getDisplayHotleadPhone();
        String emailContent = JalvivexSession.getDisplayHotleadEmail();


        // Text typed earlier in this fragment instance wins; otherwise the session's display
        // values prefill the form.
        nameInput.setText(hotleadName != null ? hotleadName : nameContent);
        phoneInput.setText(hotleadPhone != null ? hotleadPhone : phoneContent);
        emailInput.setText(hotleadEmail != null ? hotleadEmail : emailContent);


        // The message is always reset to a template that embeds the property's full address.
        messageInput.setText(getResources().getString(R.string.hotlead_comments, dppObject.getFullAddress()));
        EditTextHelper.UsPhoneNumberFormatter fPhoneFormatter = new EditTextHelper.UsPhoneNumberFormatter(phoneInput);
        phoneInput.addTextChangedListener(fPhoneFormatter);


        // A logged-in user's email cannot be edited and is greyed, so the GO key is moved to the
        // phone field; otherwise GO stays on the email field.
        if (JalvivexSession.getInstance(getActivity()).isLogin()) {
            emailInput.setEnabled(false);
            emailInput.setTextColor(Utils.getColor(getActivity(), R.color.color_a9a9a9));
            phoneInput.setImeOptions(EditorInfo.IME_ACTION_GO);
            phoneInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_GO) {
                        // Hides the keyboard, captures the fields, sends the lead, then records
                        // the submitted event; sending comes first so a tracking exception cannot
                        // stop the lead.
                        getBaseActivity().hideKeyboard();
                        fullName = nameInput.getText().toString();
                        phone = phoneInput.getText().toString().trim();
                        email = emailInput.getText().toString().trim();
                        sendHotLead(nameInput, phoneInput, emailInput, messageInput,HotleadType.HotLeadType_AllPhotoViewHome,cta);
                        try{
                            AnalyticsEventPropertiesMapper mapper = new AnalyticsEventPropertiesMapper(getActivity(),dppObject)
                                    .leadType(HotleadType.HotLeadType_AllPhotoViewHome.getCode())
                                    .leadName(HotleadType.HotLeadType_AllPhotoViewHome.name())
                                    .build();
                            AnalyticsHelper.EventButtonLeadTrack(getActivity(),getResources().getString(R.string.track_lead_submitted),mapper);
                        }catch (Exception ex){
                            // Analytics errors are only logged; the lead has already been sent at
                            // this point.
                            Utils.printErrorMessage(DppFragment.class.getName(),ex);
                        }
                        return true;
                    }
                    return false;
                }
            });
        } else {

            emailInput.setEnabled(true);
            emailInput.setTextColor(Utils.getColor(getActivity(), R.color.color_4a4a4a));
            emailInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_GO) {
                        // Same submit order as the phone field's GO handler, used when the email
                        // field is the last editable one.
                        getBaseActivity().hideKeyboard();
                        fullName = nameInput.getText().toString();
                        phone = phoneInput.getText().toString().trim();
                        email = emailInput.getText().toString().trim();
                        sendHotLead(nameInput, phoneInput, emailInput, messageInput,HotleadType.HotLeadType_AllPhotoViewHome, cta);
                        try{
                            AnalyticsEventPropertiesMapper mapper = new AnalyticsEventPropertiesMapper(getActivity(),dppObject)
                                    .leadType(HotleadType.HotLeadType_AllPhotoViewHome.getCode())
                                    .leadName(HotleadType.HotLeadType_AllPhotoViewHome.name())
                                    .build();
                            AnalyticsHelper.EventButtonLeadTrack(getActivity(),getResources().getString(R.string.track_lead_submitted),mapper);
                        }catch (Exception ex){
                            Utils.printErrorMessage(DppFragment.class.getName(),ex);
                        }
                        return true;
                    }
                    return false;
                }
            });
        }

        btgo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button path also captures the message field before sending.
                getBaseActivity().hideKeyboard();
                fullName = nameInput.getText().toString();


                phone = phoneInput.getText().toString().trim();
                email = emailInput.getText().toString().trim();
                message = messageInput.getText().toString().trim();
                sendHotLead(nameInput, phoneInput, emailInput, messageInput,HotleadType.HotLeadType_AllPhotoViewHome, cta);
                try{
                    AnalyticsEventPropertiesMapper mapper = new AnalyticsEventPropertiesMapper(getActivity(),dppObject)
                            .leadType(HotleadType.HotLeadType_AllPhotoViewHome.getCode())
                            .leadName(HotleadType.HotLeadType_AllPhotoViewHome.name())
                            .build();
                    AnalyticsHelper.EventButtonLeadTrack(getActivity(),getResources().getString(R.string.track_lead_submitted),mapper);
                }catch (Exception ex){
                    Utils.printErrorMessage(DppFragment.class.getName(),ex);
                }
            }
        });

        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        requestinfoholder = (RelativeLayout) rootView.findViewById(R.id.bottom_bar_holder);


        scrollview = (ScrollView) rootView.findViewById(R.id.scrollview);
        // A tree observer scroll listener fires for scrolling anywhere in the view tree, so
        // onScrollChanged runs for the ScrollView and for views inside it.
        scrollview.getViewTreeObserver().addOnScrollChangedListener(this);

        final ScrollerWebView photoHolder = (ScrollerWebView) rootView.findViewById(R.id.photo_holder);
        // Overview mode with a wide viewport fits the page to the view width; zoom controls and
        // zoom support are off, and JavaScript is on so the page's script can run.
        photoHolder.getSettings().setLoadWithOverviewMode(true);
        photoHolder.getSettings().setUseWideViewPort(true);
        photoHolder.getSettings().setBuiltInZoomControls(false);
        photoHolder.getSettings().setDisplayZoomControls(false);
        photoHolder.getSettings().setJavaScriptEnabled(true);

        photoHolder.getSettings().setSupportZoom(false);
        // Keeps the WebView out of focus handling so it does not compete with the form fields for
        // focus.
        photoHolder.setFocusable(false);

        photoHolder.setFocusableInTouchMode(false);

        photoHolder.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Forwards page console output to the app log, then keeps the default handling.
                Logs.I("WebView", consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }
        });

        photoHolder.setWebViewClient(new WebViewClient() {

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                super.onScaleChanged(view, oldScale, newScale);

                if (newScale > oldScale) {

                    if (count_screen_photos < 1) {
                        AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_zoom_toggle), null);
                        count_screen_photos += 1;
                    }

                }

                // Every scale change is recorded, whether zooming in or out.
                mScale = newScale;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Revealing the schedule holder only after the page loads keeps it below the
                // photos once they are laid out.
                scheduleViewHolder.setVisibility(View.VISIBLE);
            }
        });

        photoHolder.setFocusable(false);
        photoHolder.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The WebView reports its own offsets; these feed the values saved in onPause and
        // onSaveInstanceState.
        photoHolder.setOnScrollChangeCallback(new ScrollerWebView.OnScrollChangeCallback() {

            @Override
            public void setYOffset(int offset) {
                scrollYOffset = offset;
            }

            @Override
            public void setXOffset(int offset) {
                scrollXOffset = offset;
            }
        });

        // The page is built as one string: a viewport meta tag, a script, then the images inside a
        // centered div.
        String html = "<html><head><meta name='viewport' content='target-densityDpi=device-dpi'/>";

        // Defines a function that scrolls the window to the top offset of the element with id
        // img0, the first image in the loop below.
        html += "<script type='text/javascript'>function gotoPosition(){" +
                "var m = document.getElementById('img0'); var offsetTop = m.offsetTop;" +
                " window.scroll(0,offsetTop);}</script>";

        html += "</head><body" +
                "><div align=\"center\" >";
        if (dppObject != null) {
            // A single-picture property renders one image with id img from the first URL of
            // getImagesURL, so that list must hold at least one entry.
            if(dppObject.isOnlyFirstPicture()){

                html += "<img id='img' src=\"" + dppObject.getImagesURL().get(0) + "\"  style=\"width:100%;margin-bottom:5px\" ><br />";
            }else {
                // Otherwise it renders images img0 to img(endIndex-1) from the chosen category;
                // endIndex must not exceed that category's photo count, and with endIndex 0 no
                // images are written.
                for (int i = 0; i < endIndex; i++) {
                    html = html + "<img id='img" + (i) + "' src=\"" + (dppObject.getCategorizedPhotos().get(categoryIndex).getPhotos().get(i).getUrl()) +
                            "\"  style=\"width:100%;margin-bottom:5px\" ><br />";
                }
            }
            // NHS properties get their own disclaimer text in the form footer.
            if(dppObject.isNHS()){
                Utils.updateDisclaimerForNHS(getBaseActivity(),(TextView)rootView.findViewById(R.id.hot_lead_disclaimer_holder));
            }
        }
        html += "</div>" + "</dody>" + "</html>";

        // The base URL is the current time in milliseconds as a string, so each load gets a
        // different base.
        photoHolder.loadDataWithBaseURL(Long.toString(System.currentTimeMillis()), html, "text/html", "utf-8", null);


        // Bottom and requestinfoholder are looked up with the same id, so both refer to the bottom
        // bar.
        Bottom = rootView.findViewById(R.id.bottom_bar_holder);

        View rotate = Bottom.findViewById(R.id.rotate_device);
        View back_menu = rootView.findViewById(R.id.back_menu);

        rotate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the landscape view using the same id-plus-cache handoff as newInstance:
                // the id goes in the intent and the object is re-cached under it.
                Intent intent = new Intent(getActivity(), AllPhotosLandscapeActivity.class);
                if (dppObject != null) {
                    intent.putExtra("AllPhotosLandscapeActivity.DPP_PROPERTY_ID", dppObject.getPropertyId());
                    MemoryCacheUtil.getInstance().setModelObject(dppObject.getPropertyId(),dppObject);
                }
                getActivity().startActivity(intent);
            }
        });

        back_menu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back is handled by the activity, not by popping this fragment directly.
                getBaseActivity().onBackPressed();
            }
        });

        save_remove_heart = (ImageView) Bottom.findViewById(R.id.save_remove_heart);
        save_remove_heart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The event records the favorite state as it was at the moment of the tap,
                    // before any change is made.
                    AnalyticsEventPropertiesMapper mapper = new AnalyticsEventPropertiesMapper(getActivity(), dppObject)
                            .isFavorite(dppObject.isFavorite())
                            .build();
                    AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_favorite_home_toggle),mapper);
                } catch (Exception e) {
                    Utils.printErrorMessage(WebViewAllPhotoFragment.class.getName(), e);
                }

                // DppPhoneHelper chooses between adding and removing and builds the request; the
                // callbacks send it through taskServer, and the outcome arrives in postResult.
                DppPhoneHelper.showSaveOrRemoveHome(FirstCategorizationFragment.this, dppObject, mListener, new IFavorite() {
                    @Override
                    public void addFavorite(FavoriteAndNoteRequest request) {
                        taskServer.addFavorite(request, dppObject);
                    }

                    @Override
                    public void removeFavorite(RemoveFavoriteRequest request) {
                        taskServer.enableFavorite(request, dppObject);
                    }
                });
            }
        });

        TextView dpp_call_agent = (TextView) Bottom.findViewById(R.id.dpp_call_agent);//call Agent
        TextView dpp_schedule_callnum_handset = (TextView) rootView.findViewById(R.id.dpp_schedule_callnum_handset);
        TextView dpp_contact_agent = (TextView) Bottom.findViewById(R.id.dpp_contact_agent);

        final String phoneNumberString;
        final String mPhoneCallNumRaw;

        // The Android-specific pair is used when either of its values is set; only when both are
        // null do the generic numbers apply. If only the Android raw number is set, the Android
        // pair is still chosen, and the displayed number may then be null.
        if (dppObject.getAndroidPhoneCallNum() == null && dppObject.getAndroidPhoneCallNumRaw() == null) {
            phoneNumberString = dppObject.getPhoneCallNum();
            mPhoneCallNumRaw = dppObject.getPhoneCallNumRaw();
        } else {
            phoneNumberString = dppObject.getAndroidPhoneCallNum();
            mPhoneCallNumRaw = dppObject.getAndroidPhoneCallNumRaw();
        }

        dpp_call_agent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallUtil.callToAgent(phoneNumberString, mPhoneCallNumRaw,dppObject, getActivity(), CallUtil.InitiateFrom.ALL_CATEGORY_PHOTOS);
            }
        });

        // The handset label and both call controls share the same chosen number pair.
        dpp_schedule_callnum_handset.setText(phoneNumberString);
        dpp_schedule_callnum_handset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallUtil.callToAgent(phoneNumberString, mPhoneCallNumRaw,dppObject, getActivity(), CallUtil.InitiateFrom.ALL_CATEGORY_PHOTOS);
            }
        });


        // Label priority: the agent's first name if present; otherwise a label of sold
        // (case-insensitive, trimmed) asks to see similar homes, and off market or PR-only offers
        // a free valuation. For example " Sold " gives the similar-homes text. With none of these,
        // the layout's own text stays.
        if(dppObject!= null && dppObject.getListingAgentData()!= null && !TextUtils.isEmpty(dppObject.getListingAgentData().getFirstName())) {
            dpp_contact_agent.setText(getResources().getString(R.string.contact_agent_name,dppObject.getListingAgentData().getFirstName()));
        }
        else if(dppObject != null && !TextUtils.isEmpty(dppObject.getLabel())){
            if(dppObject.getLabel().toLowerCase().trim().equals("sold")){
                dpp_contact_agent.setText(getResources().getString(R.string.go_see_similar_homes));
            }
            else if(dppObject.getLabel().toLowerCase().trim().equals("off market") || dppObject.isPrOnly()){
                dpp_contact_agent.setText(getResources().getString(R.string.get_free_valuation));
            }
        }

        dpp_contact_agent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Records lead-open and contact-agent events plus a link-tap event; any
                    // failure is logged and does not stop the navigation below.
                    AnalyticsEventPropertiesMapper mapper = new AnalyticsEventPropertiesMapper(getActivity(), dppObject)
                            .leadType(HotleadType.HotLeadType_AllPhotoViewHome.getCode())
                            .leadName(HotleadType.HotLeadType_AllPhotoViewHome.name())
                            .buttonType(getResources().getString(R.string.value_tap))
                            .buttonText(getResources().getString(R.string.value_go))
                            .build();
                    AnalyticsHelper.EventButtonLeadTrack(getActivity(),getResources().getString(R.string.track_lead_open),mapper);
                    AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_contact_agent),mapper);

                    /*****Firebase Event******/
                    Bundle bundle = new Bundle();
                    FirebaseHelper.mergeScreenName(getActivity(), bundle, dppObject);
                    bundle.putString(getResources().getString(R.string.para_link_name),
                            getResources().getString(R.string.value_go_see_this_home_allphotobottom));
                    bundle.putString(getResources().getString(R.string.para_link_module),
                            getResources().getString(R.string.value_lead));
                    bundle.putString(getResources().getString(R.string.para_link_type),
                            getResources().getString(R.string.value_button));
                    FirebaseHelper.EventTrack(getActivity(), getResources().getString(R.string.event_link_tap), bundle);

                } catch (Exception e) {
                    Utils.printErrorMessage(WebViewAllPhotoFragment.class.getName(), e);
                }

                // The contact screen is added on top in root_holder rather than replacing this
                // page, and the activity's pager and tabs are hidden so it shows alone.
                DppGoSeeThisHomeFragment fragment = DppGoSeeThisHomeFragment.Instance(HotleadType.HotLeadType_AllPhotoViewHome, dppObject);
                // Static flag that tells the sell-lead flow it was reached from the categorization
                // screens.
                SellHotLeadFragment.isFromCategorization = true;

                getActivity().findViewById(R.id.viewPager).setVisibility(View.GONE);
                getActivity().findViewById(R.id.tabLayout).setVisibility(View.GONE);

                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.root_holder, fragment, "NoHomesFragment");
                fragmentTransaction.commit();
            }
        });

        // Sets the heart icon now that save_remove_heart exists; earlier calls to updateSaveBtn
        // had no view to change.
        updateSaveBtn();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The WebView is detached from its parent before being destroyed, as WebView.destroy
        // expects; any exception is swallowed so super.onDestroyView still runs.
        try {
            View mView = getView();
            ScrollerWebView webView = (ScrollerWebView) mView.findViewById(R.id.photo_holder);
            ViewParent parent = webView.getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) parent;
                group.removeView(webView);
            }
            webView.clearCache(false);
            webView.destroy();
        } catch (Exception ex) {
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only this request and result code pair is handled; the login type comes from LOGIN_TYPE
        // with 0 as the default, and the bundle extra must be present for either branch.
        if (4097 == requestCode && resultCode == 4096) {
            LoginType type = LoginType.valuesOfCode(data.getIntExtra("LOGIN_TYPE", 0));
            if (mListener != null && type == LoginType.LOGIN_TYPE_SAVE_HOME) {
                Bundle bundle = data.getBundleExtra("PARAMS_BUNDLE_KEY");
                String propertyId = bundle.getString("PROPERTY_ID");
                String listingId = bundle.getString("PROPERTY_LISTING_ID");
                if (!will.android.library.Utils.isNullOrEmpty(propertyId)) {
                    // After logging in to save, the pending favorite is sent with an empty note
                    // and the session's uid.
                    FavoriteAndNoteRequest favoriteAndNoteRequest = new FavoriteAndNoteRequest(propertyId, "", JalvivexSession.getInstance(getActivity()).getUid(),listingId);
                    taskServer.addFavorite(favoriteAndNoteRequest, dppObject);
                }
            } else if (mListener != null && type == LoginType.LOGIN_TYPE_REMOVE_HOME) {
                Bundle bundle = data.getBundleExtra("PARAMS_BUNDLE_KEY");
                String propertyId = bundle.getString("PROPERTY_ID");
                String listingId = bundle.getString("PROPERTY_LISTING_ID");
                if (!will.android.library.Utils.isNullOrEmpty(propertyId)) {
                    // After logging in to remove, the favorite is disabled through enableFavorite
                    // with 0 as its second argument.
                    taskServer.enableFavorite(new RemoveFavoriteRequest(propertyId, 0, JalvivexSession.getInstance(getActivity()).getUid(),listingId), dppObject);
                }
            }

        }
        // The superclass receives every result, whether or not it was handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public <Result extends Parcelable, T> void postResult(Long requestCode, Result data, T reference) {
        if (20481L == requestCode.longValue()) {
            FavoriteAddResponse response = (FavoriteAddResponse) data;
            if (response.getStatus().getCode() == 0) {
                Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.home_add_successfully), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

                // The model is updated before updateSaveBtn so the icon reads the new state.
                dppObject.setIsFavorite(true);
                dppObject.setFavId(response.getData().getFavId());
                dppObject.setNoteData(response.getData().getNote());

                updateSaveBtn();
                // Analytics and the save event only run when the request's reference is a
                // SimpleHome.
                if (reference instanceof SimpleHome) {
                    AnalyticsHelper.trackFavoriteSuccessResult(getActivity(), (SimpleHome) reference, true);

                    /*****Firebase Event******/
                    Bundle bundle = new Bundle();
                    bundle.putString(getString(R.string.para_event_type), getString(R.string.value_favorite_home_save));
                    FirebaseHelper.mergeDppToBundle(getActivity(), bundle, (SimpleHome) reference);
                    FirebaseHelper.EventTrack(getActivity(), getString(R.string.event_save), bundle);
                }
            } else {
                AlertUtils.AlertError(getActivity(), response.getStatus());

                if (reference instanceof SimpleHome) {
                    AnalyticsHelper.trackFavoriteFailedResult(getActivity(), (SimpleHome) reference, true, response.getStatus().getMsg());
                }
            }
        }
        // remove from favorite
        else if (20483L == requestCode.longValue()) {
            FavoriteEnableResponse response = (FavoriteEnableResponse) data;

            if (response.getStatus().getCode() == 0) {
                Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.home_remove_successfully), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

                // Removal clears the favorite id and resets the note to an empty string.
                dppObject.setFavId(null);
                dppObject.setIsFavorite(false);
                dppObject.setNoteData("");

                updateSaveBtn();
                if (reference instanceof SimpleHome) {

                    /*****Firebase Event******/
                    Bundle bundle = new Bundle();
                    bundle.putString(getString(R.string.para_event_type), getString(R.string.value_favorite_home_remove));
                    FirebaseHelper.mergeDppToBundle(getActivity(), bundle, (SimpleHome) reference);
                    FirebaseHelper.EventTrack(getActivity(), getString(R.string.event_save), bundle);

                    AnalyticsHelper.trackFavoriteSuccessResult(getActivity(), (SimpleHome) reference, false);
                }
            } else {
                AlertUtils.AlertError(getActivity(), response.getStatus());

                if (reference instanceof SimpleHome) {
                    AnalyticsHelper.trackFavoriteFailedResult(getActivity(), (SimpleHome) reference, false, response.getStatus().getMsg());
                }
            }
        } else if (24577L == requestCode.longValue()) {
            HotleadResponse response = (HotleadResponse) data;
            HotleadResult result = response.getData();
            if (response.getStatus().getCode() == 0) {

                // A successful lead first shows the saved message, then records the received
                // events.
                showPropertySavedMsg();

                try{
                    AnalyticsEventPropertiesMapper mapper = new AnalyticsEventPropertiesMapper(getActivity(),dppObject)
                            .leadType(HotleadType.HotLeadType_AllPhotoViewHome.getCode())
                            .leadName(HotleadType.HotLeadType_AllPhotoViewHome.name())
                            .useLeadResponse(response)
                            .build();
                    AnalyticsHelper.EventButtonLeadTrack(getActivity(),getResources().getString(R.string.track_lead_received),mapper);

                    /*****Firebase Event******/
                    Bundle bundle = new Bundle();
                    bundle.putString(getResources().getString(R.string.para_lead_state), getResources().getString(R.string.value_received));
                    FirebaseHelper.mergeDppToBundle(getActivity(), bundle, dppObject);
                    FirebaseHelper.EventTrack(getActivity(), getResources().getString(R.string.event_generate_lead), bundle);
                }catch (Exception ex){
                    Utils.printErrorMessage(DppGoSeeThisHomeFragment.class.getName(), ex);
                }

                // The first-submission flag only ever moves from false to true.
                if (!JalvivexSession.getInstance(getActivity()).isHotleadFirstSubmitted()) {
                    JalvivexSession.getInstance(getActivity()).setIsHotleadFirstSubmitted(true);
                }

                Apptentive.engage(getActivity(), "hot_lead");

                // For a logged-in user the property is also added to favorites, with the session's
                // uid.
                if (JalvivexSession.getInstance(getActivity()).isLogin()) {
                    taskServer.addFavorite(new FavoriteAndNoteRequest(dppObject.getPropertyId(), JalvivexSession.getInstance(getActivity()).getUid(), dppObject.getId()));
                }


                // For a new user a temporary account is created from the fields captured at
                // submit, the home is added to favorites and it is recorded in the local table,
                // which the favorite read in onResume uses.
                if (result.isNewUser()) {
                    //step1 update temporary account
                    AccountActivity.addTemporaryAccount(getActivity(), fullName, phone, email, result.getUserId());
                    //step2 add to favorite
                    taskServer.addFavorite(new FavoriteAndNoteRequest(dppObject.getPropertyId(), JalvivexSession.getInstance(getActivity()).getUid(), dppObject.getId()));
                    JalvivexContentProvider.TABLE_PROPERTY_SHARE.AsynAddFavorite(getActivity(), dppObject.getPropertyId());
                }


                // A second generate-lead event is sent with the confirmed state, after the
                // received one above.
                Bundle bundle = new Bundle();
                bundle.putString(getResources().getString(R.string.para_lead_state), getResources().getString(R.string.value_confirmed));
                FirebaseHelper.mergeDppToBundle(getActivity(), bundle, dppObject);
                FirebaseHelper.EventTrack(getActivity(), getResources().getString(R.string.event_generate_lead), bundle);

                // Next screen: the selling form when the session asks for it and the property is
                // not a rental; on tablets a thank-you page through replaceFragment; otherwise a
                // thank-you fragment added over root_holder.
                if (JalvivexSession.getInstance(getActivity()).isShowSellHotleadForm() && !dppObject.isRentals()) {
                    SellHotLeadFragment fragment = SellHotLeadFragment.newInstance(HotleadType.PostLeadFormAlsoSelling_Android, dppObject);

                    SellHotLeadFragment.isFromCategorization = true;
                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction fragmentTransaction1 = fragmentManager.beginTransaction();

                    if(!checkContainer()){
                        FragmentManager fragmentManager2 = getFragmentManager();
                        FragmentTransaction fragmentTransaction2 = fragmentManager2.beginTransaction();
                        fragmentTransaction2.replace(R.id.root_holder, fragment);
                        fragmentTransaction2.commit();

                        getActivity().findViewById(R.id.viewPager).setVisibility(View.GONE);
                        getActivity().findViewById(R.id.tabLayout).setVisibility(View.GONE);

                        return;

                    }else{

                        // The selling form is added on top of this page with the action bar
                        // hidden, and the pager and tabs are hidden just below.
                        fragmentTransaction1.add(R.id.root_holder, fragment, "SellHotLead");

                        getBaseActivity().getSupportActionBar().hide();
                        fragmentTransaction1.commit();
                    }

                    getActivity().findViewById(R.id.viewPager).setVisibility(View.GONE);
                    getActivity().findViewById(R.id.tabLayout).setVisibility(View.GONE);


                } else if (JalvivexSystem.getInstance(getActivity()).getIsTablet()) {
                    getBaseActivity().replaceFragment(HotLeadThankYouFragment.newInstance("buyer", dppObject), HotLeadThankYouFragment.class.getName());
                } else {
                    // Static flags stop the DPP and DSP fragments from tracking their screens when
                    // they come back into view.
                    DppFragment.isNeedTrackScreen=false;
                    DspFragment.isNeedTrackScreen=false;

                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                    if(!checkContainer()){
                        FragmentManager fragmentManager2 = getFragmentManager();
                        FragmentTransaction fragmentTransaction2 = fragmentManager2.beginTransaction();
                        fragmentTransaction2.replace(R.id.root_holder, HotLeadThankYouFragment.newInstance("buyer", dppObject));
                        fragmentTransaction2.commit();

                        getActivity().findViewById(R.id.viewPager).setVisibility(View.GONE);
                        getActivity().findViewById(R.id.tabLayout).setVisibility(View.GONE);

                    }

                    fragmentTransaction.add(R.id.root_holder, HotLeadThankYouFragment.newInstance("buyer", dppObject),"ThanksFragment");
                    getBaseActivity().getSupportActionBar().hide();
                    fragmentTransaction.commit();
                }
            } else {
                // A failed lead is tracked with the server's message, with any analytics exception
                // ignored, and then shown to the user.
                try{
                AnalyticsEventPropertiesMapper mapper = new AnalyticsEventPropertiesMapper(getActivity(),dppObject)
                        .leadType(HotleadType.HotLeadType_AllPhotoViewHome.getCode())
                        .leadName(HotleadType.HotLeadType_AllPhotoViewHome.name())
                        .useLeadResponse(response)
                        .error(response.getStatus().getMsg())
                        .build();
                AnalyticsHelper.EventButtonLeadTrack(getActivity(),getResources().getString(R.string.track_lead_failed),mapper);
                }catch (Exception ex){ }

                AlertUtils.AlertError(getActivity(), response.getStatus());
            }
        }
    }

    private boolean checkContainer(){
        try {
            getBaseActivity().findViewById(R.id.root_holder);
        } catch (Exception ex) {
        }

        return false;
    }

    @Override
    public void postFinish(Long requestCode) {
        // Paired with postBefore: progress starts before each request and stops when it finishes.
        stopProgress();
    }

    @Override
    public void postException(Long requestCode, BaseException ex) {
        // Request exceptions are shown to the user as an alert.
        AlertUtils.AlertError(getActivity(), ex);
    }

    @Override
    public void postBefore(Long reqeustCode) {
        startProgress();
        super.postBefore(reqeustCode);
    }

    /**
     * Does nothing until the heart view exists or when there is no property; otherwise it shows a
     * red heart for a favorite and a white one for anything else.
     */
    public void updateSaveBtn() {
        if (save_remove_heart != null && dppObject != null) {

            if (dppObject.isFavorite()) {
                save_remove_heart.setImageResource(R.drawable.icon_dpp_red_favorite_new);
            } else {
                save_remove_heart.setImageResource(R.drawable.icon_dpp_favorite_new_white);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shows the back control, uses the property address as the title when available, and hides
        // the action bar.
        getBaseActivity().showBack();

        if (dppObject != null) {
            getActivity().setTitle(dppObject.getAddress());
        }

        getBaseActivity().getSupportActionBar().hide();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement IHome; any other host fails right away with a
            // ClassCastException.
            mListener = (IHome) activity;
        } catch (Exception ex) {
            throw new ClassCastException("must implement IHome");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so results arriving after detach skip the branches in onActivityResult that need
        // the host.
        mListener = null;
    }

    @Override
    public void onScrollChanged() {

        // Only the page the user is viewing adjusts the tab bar; each scroll event posts its own
        // check, which runs one second later.
        if(this.getUserVisibleHint()) {
            final View viewtab = getBaseActivity().findViewById(R.id.tabLayout);
            if (viewtab != null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        RectF tabRect = ViewUtil.calculateRectOnScreen(viewtab);
                        RectF DppCircleRect = ViewUtil.calculateRectOnScreen(scheduleViewHolder);

                        // A positive distance means the tab bar's bottom overlaps the schedule
                        // holder's top: bottom 200 with top 150 gives 50, so the tabs are hidden;
                        // bottom 200 with top 260 gives -60, so they are shown.
                        float distance = tabRect.bottom - DppCircleRect.top;

                        if (distance > 0) {
                            viewtab.setVisibility(View.INVISIBLE);
                        } else {
                            viewtab.setVisibility(View.VISIBLE);
                        }

                        Logs.D("Distance", "b" + distance);
                    }
                }, 1000);

            }
        }

        // Runs on every scroll event, visible or not, with a new helper each time, to update the
        // bottom bar against the schedule holder.
        new CategorizationHelper().onScrollChanged(scrollview,Bottom,scheduleViewHolder);

    }

    /**
     * Forwards the form to DppHelper.sendHotlead with this fragment as the caller, the current
     * property, the given lead type and cta, and empty strings for the other arguments.
     */
    public void sendHotLead(EditText nameInput, EditText phoneInput, EditText emailInput, EditText messageInput,
                            HotleadType hotleadType, String cta){
        DppHelper.sendHotlead(this, dppObject,
                nameInput, phoneInput, emailInput, messageInput,
                hotleadType, "", "", "", cta, "", "");
    }
}
