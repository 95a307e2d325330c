/*
 * Shows every photo of one property as a generated HTML page in a WebView, with a hot lead form, a
 * schedule section and a bottom bar for saving, calling, contacting and rotating. The DppObject is
 * handed between screens as a property ID: the object is parked in MemoryCacheUtil under that ID
 * and fetched back in onCreate. onCreate must resolve dppObject before onCreateView, which reads
 * it without null checks. Server calls go through taskServer, and their outcomes return to
 * postResult by numeric code. Favorite changes update dppObject and then updateSaveBtn redraws the
 * heart. The WebView's scroll offset is cached on pause and on save, then replayed once the view
 * is rebuilt.
 */
package com.jalvivex.jalvivex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.jalvivex.jalvivex.common.ViewUtil;
import com.jalvivex.jalvivex.enumType.HotleadType;
import com.jalvivex.jalvivex.enumType.LoginType;
import com.jalvivex.jalvivex.fragment.PhoneLayout.DppPhoneHelper;
import com.jalvivex.jalvivex.fragment.PhoneLayout.WebViewAllPhotoFragment;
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
import will.android.library.Utils;

/**
 * Registers itself as the scroll view's touch listener and scroll-change listener, so onTouch and
 * onScrollChanged below react to scrolling of the whole page.
 */
public class AllCategorizationFragment extends JalvivexFragment implements
        View.OnTouchListener, ViewTreeObserver.OnScrollChangedListener {
    /**
     * Index of the photo to scroll to when the page loads, read from the arguments in
     * onCreateView; 0 means stay at the top.
     */
    public int argIndex;
    /**
     * Latest text from each focus-change callback. When not null, it wins over the session's
     * display value when the view is rebuilt.
     */
    public String hotleadName;
    public String hotleadPhone;
    public String hotleadEmail;
    public ScrollerWebView webView;
    public EditText phoneInput;
    public EditText emailInput;
    public EditText nameInput;
    public EditText messageInput;
    public ImageView save_remove_heart;
    /**
     * Values snapshotted from the form at submit time. After a successful lead from a new user,
     * postResult passes fullName, phone and email to the temporary account.
     */
    public String fullName;
    public String phone;
    public String email;
    public String message;
    /**
     * Set by each field's RestoreStateCallback and read by the Runnable posted in onCreateView,
     * which redecorates the matching field when its flag is true.
     */
    public boolean isNeedRestoreHotleadNameInputState = false;
    public boolean isNeedRestoreHotleadPhoneInputState = false;
    public boolean isNeedRestoreHotleadEmailInputState = false;
    public ScrollView scrollview;
    /**
     * Same view as requestinfoholder, since both are found by the bottom_bar_holder id;
     * onScrollChanged toggles its visibility.
     */
    public View Bottom;
    public DppObject dppObject;
    /**
     * Starts at 1 and rises once per tracked zoom-in while below 3, so at most two zoom events are
     * tracked per instance (1 to 2, then 2 to 3).
     */
    public int count_screen_all_photos = 1;
    public float mScale;
    /**
     * Passed unchanged to every sendHotLead call from this class.
     */
    public String cta;
    public ViewPager viewPager;
    public RelativeLayout requestinfoholder;

    /**
     * 1 for a fresh instance; otherwise restored from SCALE_FACTOR and saved again in
     * onSaveInstanceState.
     */
    public int factor;

    /**
     * Host activity as IHome, set in onAttach and cleared in onDetach. onActivityResult handles
     * favorite logins only while it is not null.
     */
    public IHome mListener;

    /**
     * scrollYOffset and scrollXOffset are live values reported by the WebView. scrollYOffsetCache
     * is a snapshot taken in onPause and onSaveInstanceState and restored in onCreate; the rebuilt
     * WebView scrolls back to it.
     */
    public int scrollYOffset = 0;
    public int scrollXOffset = 0;
    public int scrollYOffsetCache = 0;

    public LinearLayout scheduleViewHolder;

    /**
     * Only the property ID goes into the arguments; the DppObject is put into MemoryCacheUtil
     * under that ID for onCreate to fetch. With a null dpp no ID key is written, so dppObject
     * stays null and most of onResume is skipped.
     */
    public static AllCategorizationFragment newInstance(DppObject dpp, int current_index) {
        AllCategorizationFragment fragment = new AllCategorizationFragment();


        Bundle args = new Bundle();
        if (dpp != null) {

            args.putString("AllPhotosFragment.DPP_PROPERTY_ID", dpp.getPropertyId());
            MemoryCacheUtil.getInstance().setModelObject(dpp.getPropertyId(), dpp);
        }

        args.putInt("AllPhotosFragment.CURRENT_INDEX_KEY", current_index);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Without a property there is nothing to track or look up, so the screen event and
        // favorite lookup are skipped.
        if (dppObject == null) {
            return;
        }

        sendScreenEventOnce(R.string.screen_photos, new AnalyticsScreenPropertiesMapper(getActivity(), dppObject).orientation("portrait").build(), R.string.screen_firebase_all_photo);

        // The favorite state is read from the content provider on an IO thread and delivered on
        // the main thread, where views may be touched. Errors are ignored.
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                subscriber.onNext(JalvivexContentProvider.TABLE_PROPERTY_SHARE.getFavoriteState(getActivity(), dppObject.getPropertyId()));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Boolean isFavorite) {
                // Only a true result is applied. A false result leaves an existing favorite flag
                // on dppObject as it is, so this lookup can mark a home as saved but never unmark
                // it.
                if (isFavorite) {
                    dppObject.setIsFavorite(true);
                    updateSaveBtn();
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies the live offset into the cache first, so the saved position is the one at save
        // time and not the one from the last pause.
        scrollYOffsetCache = scrollYOffset;
        outState.putInt("SCALE_FACTOR", factor);
        outState.putInt("SCROLL_VERTICAL_OFFSET", scrollYOffsetCache);
        // The object is put back into the memory cache under the same key that onCreate reads from
        // the saved state, so it survives recreation of the fragment.
        if (dppObject != null) {
            outState.putString("AllPhotosFragment.DPP_PROPERTY_ID", dppObject.getPropertyId());
            MemoryCacheUtil.getInstance().setModelObject(dppObject.getPropertyId(), dppObject);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Snapshots the scroll position so that a view rebuilt for this same instance can scroll
        // back through the delayed scrollTo in onCreateView.
        scrollYOffsetCache = scrollYOffset;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh instance takes the property ID from the arguments; a recreated one takes it from
        // the saved state. In both cases a missing or empty ID leaves dppObject null.
        if (savedInstanceState == null) {
            if (getArguments() != null) {
                String propertyId = getArguments().getString("AllPhotosFragment.DPP_PROPERTY_ID");
                if (!Utils.isNullOrEmpty(propertyId)) {
                    dppObject = (DppObject) MemoryCacheUtil.getInstance().getModelObject(propertyId);
                }
            }
            factor = 1;
        } else {
            String propertyId = savedInstanceState.getString("AllPhotosFragment.DPP_PROPERTY_ID");
            if (!Utils.isNullOrEmpty(propertyId)) {
                dppObject = (DppObject) MemoryCacheUtil.getInstance().getModelObject(propertyId);
            }
            // Defaults of 1 and 0 cover a saved bundle that lacks these keys.
            factor = savedInstanceState.getInt("SCALE_FACTOR", 1);
            scrollYOffsetCache = savedInstanceState.getInt("SCROLL_VERTICAL_OFFSET", 0);
        }

        setHasOptionsMenu(true);
        IntentFilter intentf = new IntentFilter();
        intentf.addCategory("com.jalvivex.jalvivex.common.FilterAction.Category");
        intentf.addAction("com.jalvivex.jalvivex.common.FilterAction.ACTION_FAVORITE_STATUS_UPDATED");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Builds the whole page. dppObject must be non-null here, because the message text and the
        // phone number lookup below call it without checks.
        View view = inflater.inflate(R.layout.fragment_web_view_all_photo,
                container, false);


        TextView hotLeadTitle = (TextView) view.findViewById(R.id.hotleadunification_btgo);


        //schedule a tour

        scheduleViewHolder = (LinearLayout) view.findViewById(R.id.dpp_schedule_view_content_holder);
        // Keeps scheduleViewHolder in a field because onScrollChanged measures it on every scroll
        // to decide whether the bottom bar and tab bar are shown.
        CategorizationHelper.loadScheduleViewHolder(scheduleViewHolder);


        //hot lead layout
        nameInput = (EditText) view
                .findViewById(R.id.hotleadunification_nameinput);
        phoneInput = (EditText) view.findViewById(R.id.hotleadunification_phoneinput);
        emailInput = (EditText) view.findViewById(R.id.hotleadunification_emailinput);
        messageInput = (EditText) view.findViewById(R.id.hotleadunification_messageinput);

        final TextView hotleadunification_nametext = (TextView) view.findViewById(R.id.name_error_msg);
        final TextView hotleadunification_phonetext = (TextView) view.findViewById(R.id.phone_error_msg);
        final TextView hotleadunification_emailtext = (TextView) view.findViewById(R.id.email_error_msg);
        final TextInputLayout hotleadunification_namelayout = (TextInputLayout) view.findViewById(R.id.name_input_layout);
        final TextInputLayout hotleadunification_phonelayout = (TextInputLayout) view.findViewById(R.id.phone_input_layout);
        final TextInputLayout hotleadunification_emaillayout = (TextInputLayout) view.findViewById(R.id.email_input_layout);


        // Each field gets the same decoration. The record callback keeps its latest text in a
        // field, and the restore callback sets the flag the posted Runnable checks. The numeric
        // argument is passed through as is and repeated in the restore call for the same field.
        EditTextHelper.decorateTextInputLayoutFocusChange(getActivity(), nameInput, hotleadunification_namelayout, hotleadunification_nametext, 1048580, getResources().getString(R.string.track_lead_initiation), dppObject, HotleadType.HotLeadType_AllPhotoViewHome,
                new EditTextHelper.RecordTextCallback() {
                    @Override
                    public void getChangedText(String text) {
                        hotleadName = text;
                    }
                }, new EditTextHelper.RestoreStateCallback() {
                    @Override
                    public void restoreStateChange(boolean isNeedRestore) {
                        isNeedRestoreHotleadNameInputState = isNeedRestore;
                    }
                }
        );

        EditTextHelper.decorateTextInputLayoutFocusChange(getActivity(), phoneInput, hotleadunification_phonelayout, hotleadunification_phonetext, 1048578, getResources().getString(R.string.track_lead_initiation), dppObject, HotleadType.HotLeadType_AllPhotoViewHome,
                new EditTextHelper.RecordTextCallback() {
                    @Override
                    public void getChangedText(String text) {
                        hotleadPhone = text;
                    }
                }, new EditTextHelper.RestoreStateCallback() {
                    @Override
                    public void restoreStateChange(boolean isNeedRestore) {
                        isNeedRestoreHotleadPhoneInputState = isNeedRestore;
                    }
                }
        );

        EditTextHelper.decorateTextInputLayoutFocusChange(getActivity(), emailInput, hotleadunification_emaillayout, hotleadunification_emailtext, 1048577, getResources().getString(R.string.track_lead_initiation), dppObject, HotleadType.HotLeadType_AllPhotoViewHome,
                new EditTextHelper.RecordTextCallback() {
                    @Override
                    public void getChangedText(String text) {
                        hotleadEmail = text;
                    }
                }, new EditTextHelper.RestoreStateCallback() {
                    @Override
                    public void restoreStateChange(boolean isNeedRestore) {
                        isNeedRestoreHotleadEmailInputState = isNeedRestore;
                    }
                }
        );

        // Posted so it runs after onCreateView returns. It therefore sees the restore flags as
        // they stand after all the setup below, including the setText calls.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (isNeedRestoreHotleadNameInputState) {
                    EditTextHelper.decorateTextInputLayout(getActivity(), nameInput, hotleadunification_namelayout, hotleadunification_nametext, 1048580);
                }
                if (isNeedRestoreHotleadPhoneInputState) {
                    EditTextHelper.decorateTextInputLayout(getActivity(), phoneInput, hotleadunification_phonelayout, hotleadunification_phonetext, 1048578);
                }
                if (isNeedRestoreHotleadEmailInputState) {
                    EditTextHelper.decorateTextInputLayout(getActivity(), emailInput, hotleadunification_emaillayout, hotleadunification_emailtext, 1048577);
                }
            }
        });


        String displayName = JalvivexSession.getDisplayHotleadName();
        String displayPhone = JalvivexSession.getDisplayHotleadPhone();
        String displayEmail = JalvivexSession.getDisplayHotleadEmail();
        // Text typed earlier in this instance takes priority: if the user typed a name and the
        // view was then rebuilt, hotleadName is not null and replaces the session's display name.
        nameInput.setText(hotleadName != null ? hotleadName : displayName);
        phoneInput.setText(hotleadPhone != null ? hotleadPhone : displayPhone);
        emailInput.setText(hotleadEmail != null ? hotleadEmail : displayEmail);

        // Prefills the message with the property's full address, the one read of dppObject here
        // without a null check.
        messageInput.setText(getResources().getString(R.string.hotlead_comments, dppObject.getFullAddress()));

        // The formatter is added after setText, so the initial phone value is not passed through
        // it; only later edits are.
        EditTextHelper.UsPhoneNumberFormatter usPhoneNumberFormatter = new EditTextHelper.UsPhoneNumberFormatter(phoneInput);
        phoneInput.addTextChangedListener(usPhoneNumberFormatter);

        // When logged in, email is locked and greyed, so phone is the last editable field and its
        // IME Go key submits. When logged out, email stays editable and its Go key submits
        // instead.
        if (JalvivexSession.getInstance(getActivity()).isLogin()) {
            emailInput.setEnabled(false);
            emailInput.setTextColor(com.jalvivex.jalvivex.common.Utils.getColor(getActivity(), R.color.color_a9a9a9));
            phoneInput.setImeOptions(EditorInfo.IME_ACTION_GO);
            phoneInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId,
                                              KeyEvent event) {
                    // Go snapshots the fields, sends the lead, then tracks it. Returning true
                    // consumes the action; any other action returns false so the default editor
                    // handling still runs.
                    if (actionId == EditorInfo.IME_ACTION_GO) {
                        getBaseActivity().hideKeyboard();

                        fullName = nameInput.getText()
                                .toString();
                        phone = phoneInput.getText()
                                .toString().trim();
                        email = emailInput.getText()
                                .toString().trim();

                        sendHotLead(nameInput, phoneInput, emailInput, messageInput, HotleadType.HotLeadType_AllPhotoViewHome, cta);

                        // Tracking runs after the lead is sent and inside its own try, so an
                        // analytics failure only gets logged and never undoes or blocks the
                        // submission.
                        try {
                            //Press Go on All Photo Screen
                            AnalyticsHelper.EventButtonLeadTrack(getActivity(), getResources().getString(R.string.track_lead_submitted),
                                    new AnalyticsEventPropertiesMapper(getActivity(), dppObject)
                                            .leadType(HotleadType.HotLeadType_AllPhotoViewHome.getCode())
                                            .leadName(HotleadType.HotLeadType_AllPhotoViewHome.name())
                                            .build());
                        } catch (Exception e) {
                            com.jalvivex.jalvivex.common.Utils.printErrorMessage(DppFragment.class.getName(), e);
                        }

                        return true;
                    }

                    return false;
                }
            });
        } else {
            emailInput.setEnabled(true);
            emailInput.setTextColor(com.jalvivex.jalvivex.common.Utils.getColor(getActivity(), R.color.color_4a4a4a));
            emailInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId,
                                              KeyEvent event) {
                    // Same submit path as the logged-in branch, triggered from the email field
                    // instead of the phone field.
                    if (actionId == EditorInfo.IME_ACTION_GO) {
                        getBaseActivity().hideKeyboard();

                        fullName = nameInput.getText()
                                .toString();
                        phone = phoneInput.getText()
                                .toString().trim();
                        email = emailInput.getText()
                                .toString().trim();

                        sendHotLead(nameInput, phoneInput, emailInput, messageInput, HotleadType.HotLeadType_AllPhotoViewHome, cta);

                        try {
                            //Press Go on All Photo Screen
                            AnalyticsHelper.EventButtonLeadTrack(getActivity(), getResources().getString(R.string.track_lead_submitted),
                                    new AnalyticsEventPropertiesMapper(getActivity(), dppObject)
                                            .leadType(HotleadType.HotLeadType_AllPhotoViewHome.getCode())
                                            .leadName(HotleadType.HotLeadType_AllPhotoViewHome.name())
                                            .build());
                        } catch (Exception e) {
                            com.jalvivex.jalvivex.common.Utils.printErrorMessage(DppFragment.class.getName(), e);
                        }

                        return true;
                    }

                    return false;
                }
            });
        }


        // The title view works as the submit button. Unlike the keyboard paths, it also snapshots
        // the message text.
        hotLeadTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Logs.D("Alex", "All");
                getBaseActivity().hideKeyboard();

                fullName = nameInput.getText().toString();
                phone = phoneInput.getText().toString().trim();
                email = emailInput.getText().toString().trim();
                message = messageInput.getText()
                        .toString().trim();

                sendHotLead(nameInput, phoneInput, emailInput, messageInput, HotleadType.HotLeadType_AllPhotoViewHome, cta);

                try {
                    //Press Go on All Photo Screen
                    AnalyticsHelper.EventButtonLeadTrack(getActivity(), getResources().getString(R.string.track_lead_submitted),
                            new AnalyticsEventPropertiesMapper(getActivity(), dppObject)
                                    .leadType(HotleadType.HotLeadType_AllPhotoViewHome.getCode())
                                    .leadName(HotleadType.HotLeadType_AllPhotoViewHome.name())
                                    .build());
                } catch (Exception e) {
                    com.jalvivex.jalvivex.common.Utils.printErrorMessage(DppFragment.class.getName(), e);
                }

            }
        });


        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        requestinfoholder = (RelativeLayout) view.findViewById(R.id.bottom_bar_holder);


        // scroller and layout stuff
        scrollview = (ScrollView) view.findViewById(R.id.scrollview);
        scrollview.setOnTouchListener(this);
        scrollview.getViewTreeObserver().addOnScrollChangedListener(this);


        webView = (ScrollerWebView) view.findViewById(R.id.photo_holder);
        // Overview mode with a wide viewport fits the page width to the screen, so the width:100%
        // images fill the view's width; zoom controls and zoom support are then turned off.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        //support zoom button set false
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDisplayZoomControls(false);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onScaleChanged(WebView view, float oldScale,
                                       float newScale) {
                super.onScaleChanged(view, oldScale, newScale);

                // Only zoom-ins are counted, and only while the counter is below 3. For example,
                // three zoom-ins take the counter from 1 to 2 to 3 and the third is not tracked.
                // mScale records every change.
                if (newScale > oldScale && count_screen_all_photos < 3) {
                    AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources()
                            .getString(
                                    R.string.track_zoom_toggle), null);
                    count_screen_all_photos++;

                }
                mScale = newScale;
            }
        });

        // The WebView reports its own scroll position, and these live offsets are what onPause and
        // onSaveInstanceState snapshot.
        webView.setOnScrollChangeCallback(new ScrollerWebView.OnScrollChangeCallback() {
            @Override
            public void setYOffset(int offset) {
                scrollYOffset = offset;
            }

            @Override
            public void setXOffset(int offset) {
                scrollXOffset = offset;
            }
        });
        // Deferred through the view's queue so the scroll happens after the view is attached. The
        // cached Y restores the vertical position; X uses the live field, which is 0 for a fresh
        // instance.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.scrollTo(scrollXOffset, scrollYOffsetCache);
            }
        }, 0);

        argIndex = 0;
        // Without arguments the index stays 0, and the page opens at the top.
        if (getArguments() != null)
            argIndex = getArguments().getInt("AllPhotosFragment.CURRENT_INDEX_KEY");
        StringBuilder builder = new StringBuilder();
        builder.append("<html><head>");
        // The script finds the element whose id is "img" plus the index and scrolls the window to
        // its offsetTop; with argIndex 3 it looks up img3.
        builder.append("<script type='text/javascript'>" + "function gotoPosition()"
                + "{" + "var m = document.getElementById('img"
                + argIndex + "');" + " var offsetTop = m.offsetTop;"
                + " window.scroll(0,offsetTop);" + "}" + "</script>");
        builder.append("</head><body");
        // Index 0 needs no jump because the first image is already at the top, so onload is only
        // added for higher indexes.
        if (argIndex > 0)
            builder.append(" onload=gotoPosition()");
        builder.append("><div align=\"center\" >");


        if (dppObject != null) {
            // In first-picture mode there is a single image whose id is just "img" with no index,
            // and getImagesURL must hold at least one entry because get(0) is read unchecked.
            if (dppObject.isOnlyFirstPicture()) {
                builder.append("<img id='img" + "' src=\"" + dppObject.getImagesURL().get(0)
                        + "\"  style=\"width:100%;margin-bottom:5px\" ><br />");

            } else {
                // Every image gets id img0, img1 and so on in list order, matching the ids that
                // gotoPosition looks up.
                for (int i = 0; i < dppObject.getImagesURL()
                        .size(); i++) {
                    builder.append("<img id='img" + i + "' src=\"" + dppObject.getImagesURL().get(i)
                            + "\"  style=\"width:100%;margin-bottom:5px\" ><br />");
                }
            }
            // For NHS properties, the lead disclaimer text view is updated through the shared
            // helper.
            if (dppObject.isNHS()) {
                com.jalvivex.jalvivex.common.Utils.updateDisclaimerForNHS(getBaseActivity(), (TextView) view.findViewById(R.id.hot_lead_disclaimer_holder));
            }
        }
        builder.append("</div></dody></html>");


        // The current time in milliseconds is passed as the base URL string, so each load uses a
        // different base.
        webView.loadDataWithBaseURL(Long.toString(System.currentTimeMillis()),
                builder.toString(), "text/html", "utf-8", null);


        Bottom = view.findViewById(R.id.bottom_bar_holder);
        View landscape = Bottom.findViewById(R.id.rotate_device);

        View back = view.findViewById(R.id.back_menu);

        // Uses the same handoff as newInstance: the object is parked in the memory cache and only
        // its ID travels in the intent extra.
        landscape.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //Go landscape
                Intent intent = new Intent(getActivity(),
                        AllPhotosLandscapeActivity.class);
                if (dppObject != null) {
                    intent.putExtra("AllPhotosLandscapeActivity.DPP_PROPERTY_ID", dppObject.getPropertyId());
                    MemoryCacheUtil.getInstance().setModelObject(dppObject.getPropertyId(), dppObject);
                }
                getActivity().startActivity(intent);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().onBackPressed();
            }
        });

        save_remove_heart = (ImageView) Bottom.findViewById(R.id.save_remove_heart);
        save_remove_heart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracks the favorite state as it is before the toggle. The tracking sits in its
                // own try so a failure there still lets the save or remove go ahead.
                try {
                    AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_favorite_home_toggle),
                            new AnalyticsEventPropertiesMapper(getActivity(), dppObject)
                                    .isFavorite(dppObject.isFavorite())
                                    .build());
                } catch (Exception e) {
                    com.jalvivex.jalvivex.common.Utils.printErrorMessage(WebViewAllPhotoFragment.class.getName(), e);
                }
                // DppPhoneHelper decides between saving and removing. Both IFavorite callbacks go
                // to taskServer, and their results come back to postResult under the add and
                // remove codes with dppObject as extra.
                DppPhoneHelper.showSaveOrRemoveHome(AllCategorizationFragment.this, dppObject, mListener, new IFavorite() {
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

        final String phoneNumberString;
        final String phoneNumberRaw;
        View callAgentTextView = Bottom.findViewById(R.id.dpp_call_agent);

        //CallNow
        TextView callNowTextView = (TextView) view.findViewById(R.id.dpp_schedule_callnum_handset);

        TextView contactAgentTextView = (TextView) Bottom.findViewById(R.id.dpp_contact_agent);

        // The Android-specific pair is used unless both of its values are null. If only one is
        // set, both are still taken from that pair, so for example a set number with a null raw
        // value passes null as the raw number.
        if (this.dppObject.getAndroidPhoneCallNum() == null && this.dppObject.getAndroidPhoneCallNumRaw() == null) {
            phoneNumberString = this.dppObject.getPhoneCallNum();
            phoneNumberRaw = this.dppObject.getPhoneCallNumRaw();
        } else {
            phoneNumberString = this.dppObject.getAndroidPhoneCallNum();
            phoneNumberRaw = this.dppObject.getAndroidPhoneCallNumRaw();
        }

        // Each call entry point uses the same number pair and tags the call as coming from
        // all-category photos.
        callAgentTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                CallUtil.callToAgent(phoneNumberString, phoneNumberRaw, dppObject, getActivity(), CallUtil.InitiateFrom.ALL_CATEGORY_PHOTOS);

            }
        });

        // update view for Call Agent
        callNowTextView.setText(phoneNumberString);
        callNowTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallUtil.callToAgent(phoneNumberString, phoneNumberRaw, dppObject, getActivity(), CallUtil.InitiateFrom.ALL_CATEGORY_PHOTOS);
            }
        });

        callNowTextView.setText(phoneNumberString);
        callNowTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallUtil.callToAgent(phoneNumberString, phoneNumberRaw, dppObject, getActivity(), CallUtil.InitiateFrom.ALL_CATEGORY_PHOTOS);
            }
        });
        // The agent's first name is preferred. Otherwise the label decides, compared after
        // lower-casing and trimming so " Sold " matches "sold". Any other label keeps the layout's
        // default text.
        if (dppObject != null && dppObject.getListingAgentData() != null && !TextUtils.isEmpty(dppObject.getListingAgentData().getFirstName())) {
            contactAgentTextView.setText(getResources().getString(R.string.contact_agent_name, dppObject.getListingAgentData().getFirstName()));
        } else {
            if (dppObject != null && !TextUtils.isEmpty(dppObject.getLabel())) {
                // Sold, Off Market, PR Only (Off Market+PR)
                if (dppObject.getLabel().toLowerCase().trim().equals("sold"))
                    contactAgentTextView.setText(getResources().getString(R.string.go_see_similar_homes));
                else if (dppObject.getLabel().toLowerCase().trim().equals("off market")
                        || dppObject.isPrOnly()) {
                    contactAgentTextView.setText(getResources().getString(R.string.get_free_valuation));
                }
            }
        }

        // Tracking and Firebase events go first, inside a try, and their failures are only logged.
        // Then the host's pager and tabs are hidden and the go-see-this-home fragment is added
        // over root_holder without removing this one.
        contactAgentTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    AnalyticsEventPropertiesMapper mapper = new AnalyticsEventPropertiesMapper(getActivity(), dppObject)
                            .leadType(HotleadType.HotLeadType_AllPhotoViewHome.getCode())
                            .leadName(HotleadType.HotLeadType_AllPhotoViewHome.name())
                            .buttonType(getResources().getString(R.string.value_tap))
                            .buttonText(getResources().getString(R.string.value_go))
                            .build();
                    //Press Contact Agent on All Photo Screen
                    AnalyticsHelper.EventButtonLeadTrack(getActivity(), getResources().getString(R.string.track_lead_open), mapper);
                    //Press Contact Agent on All Photo Screen
                    AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_contact_agent), mapper);

                    Bundle bundle = new Bundle();
                    FirebaseHelper.mergeScreenName(getActivity(), bundle, dppObject);
                    bundle.putString(getResources().getString(R.string.para_link_name), getResources().getString(R.string.value_go_see_this_home_allphotobottom));
                    bundle.putString(getResources().getString(R.string.para_link_module), getResources().getString(R.string.value_lead));
                    bundle.putString(getResources().getString(R.string.para_link_type), getResources().getString(R.string.value_button));
                    FirebaseHelper.EventTrack(getActivity(), getResources().getString(R.string.event_link_tap), bundle);
                } catch (Exception e) {
                    com.jalvivex.jalvivex.common.Utils.printErrorMessage(WebViewAllPhotoFragment.class.getName(), e);
                }
                DppGoSeeThisHomeFragment fragment = DppGoSeeThisHomeFragment.Instance(HotleadType.HotLeadType_AllPhotoViewHome, dppObject);
                getActivity().findViewById(R.id.viewPager).setVisibility(View.GONE);
                getActivity().findViewById(R.id.tabLayout).setVisibility(View.GONE);
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.root_holder, fragment, "NoHomesFragment");
                fragmentTransaction.commit();
            }
        });
        // Sets the heart's first image now that save_remove_heart exists; later favorite changes
        // call it again.
        updateSaveBtn();

        return view;
    }

    @Override
    public void onDestroyView() {
        // The WebView is detached from its parent before destroy is called; clearCache(false)
        // clears only the in-memory cache, not disk files. Any exception, such as a missing view,
        // is swallowed so super.onDestroyView always runs.
        try {
            WebView webView = (WebView) (getView().findViewById(R.id.photo_holder));
            ViewParent parent = webView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.clearCache(false);
            webView.destroy();

        } catch (Exception e) {
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the result of a login started for saving or removing a home. Under these codes
        // data must not be null, because its extras and params bundle are read without checks. A
        // missing LOGIN_TYPE is read as code 0.
        if (4097 == requestCode) {
            if (4096 == resultCode) {
                LoginType type = LoginType.valuesOfCode(data.getIntExtra("LOGIN_TYPE", 0));
                // Handled only while attached to the host. The property and listing IDs come from
                // the params bundle the login screen returns, and nothing is sent when the
                // property ID is null or empty.
                if (null != mListener && type == LoginType.LOGIN_TYPE_SAVE_HOME) {
                    Bundle params = data.getBundleExtra("PARAMS_BUNDLE_KEY");
                    String propertyId = params.getString("PROPERTY_ID");
                    String listingId = params.getString("PROPERTY_LISTING_ID");
                    if (!Utils.isNullOrEmpty(propertyId)) {
                        // The note is always sent empty, and the signed-in user's ID is read from
                        // the session just after the login.
                        FavoriteAndNoteRequest request = new FavoriteAndNoteRequest(propertyId,
                                "",//no more note
                                JalvivexSession.getInstance(getActivity()).getUid(), listingId);
                        taskServer.addFavorite(request, dppObject);
                    }
                } else if (null != mListener && type == LoginType.LOGIN_TYPE_REMOVE_HOME) {
                    Bundle params = data.getBundleExtra("PARAMS_BUNDLE_KEY");
                    String propertyId = params.getString("PROPERTY_ID");
                    String listingId = params.getString("PROPERTY_LISTING_ID");

                    if (!Utils.isNullOrEmpty(propertyId)) {
                        // The removal is sent with the fixed value 0 as its second argument,
                        // alongside the fresh user ID and listing ID; the result returns under the
                        // remove code.
                        taskServer.enableFavorite(
                                new RemoveFavoriteRequest(propertyId,
                                        0,
                                        JalvivexSession.getInstance(getActivity()).getUid(), listingId), dppObject);
                    }
                }

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public <Result extends Parcelable, T> void postResult(Long code, Result result, T extra) {
        // Dispatches on the request code: 20481 is the add favorite result, 20483 the remove
        // result and 24577 the hot lead result. For each, a status code of 0 means success.
        if (20481L == code.longValue()) {

            FavoriteAddResponse response = (FavoriteAddResponse) result;
            if (response.getStatus().getCode() == 0) {
                //add success
                Toast toast = Toast.makeText(getActivity(),
                        getResources().getString(R.string.home_add_successfully), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                // On success the local object takes the favorite flag, fav ID and note from the
                // response, so updateSaveBtn shows the red heart.
                dppObject.setIsFavorite(true);
                dppObject.setFavId(((FavoriteAddResult) response.getData()).getFavId());
                dppObject.setNoteData(((FavoriteAddResult) response.getData()).getNote());

                updateSaveBtn();
                // Analytics for the save only run when the caller passed a SimpleHome as extra;
                // any other extra skips them.
                if (extra instanceof SimpleHome) {
                    AnalyticsHelper.trackFavoriteSuccessResult(getActivity(), (SimpleHome) extra, true);


                    Bundle bundle = new Bundle();
                    bundle.putString(getString(R.string.para_event_type), getString(R.string.value_favorite_home_save));
                    FirebaseHelper.mergeDppToBundle(getActivity(), bundle, (SimpleHome) extra);
                    FirebaseHelper.EventTrack(getActivity(), getString(R.string.event_save), bundle);
                }
            } else {
                //add failed
                AlertUtils.AlertError(getActivity(), response.getStatus());
                if (extra instanceof SimpleHome) {
                    AnalyticsHelper.trackFavoriteFailedResult(getActivity(), (SimpleHome) extra, true, response.getStatus().getMsg());
                }
            }
        } else if (20483L == code.longValue()) {
            FavoriteEnableResponse response = (FavoriteEnableResponse) result;
            if (response.getStatus().getCode() == 0) {
                //remove success
                Toast toast = Toast.makeText(getActivity(),
                        getResources().getString(R.string.home_remove_successfully), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                // A successful removal clears the fav ID and note and resets the flag, so the
                // heart turns back to white.
                dppObject.setFavId(null);
                dppObject.setIsFavorite(false);
                dppObject.setNoteData("");
                updateSaveBtn();

                if (extra instanceof SimpleHome) {
                    Bundle bundle = new Bundle();
                    bundle.putString(getString(R.string.para_event_type), getString(R.string.value_favorite_home_remove));
                    FirebaseHelper.mergeDppToBundle(getActivity(), bundle, (SimpleHome) extra);
                    FirebaseHelper.EventTrack(getActivity(), getString(R.string.event_save), bundle);
                    AnalyticsHelper.trackFavoriteSuccessResult(getActivity(), (SimpleHome) extra, false);
                }
            } else {
                AlertUtils.AlertError(getActivity(), response.getStatus());

                if (extra instanceof SimpleHome) {
                    AnalyticsHelper.trackFavoriteFailedResult(getActivity(), (SimpleHome) extra, false, response.getStatus().getMsg());
                }
            }
        } else if (24577L == code.longValue()) {
            HotleadResponse response = (HotleadResponse) result;
            HotleadResult hotleadResult = response.getData();

            // On success: confirm to the user, track received, record the first submission, fire
            // the Apptentive event, possibly save the home, track confirmed, then move to a
            // follow-up screen.
            if (response.getStatus().getCode() == 0) {

                showPropertySavedMsg();
                try {
                    //Received response Success on All Photo Screen
                    AnalyticsEventPropertiesMapper mapper = new AnalyticsEventPropertiesMapper(getActivity(), dppObject)
                            .leadType(HotleadType.HotLeadType_AllPhotoViewHome.getCode())
                            .leadName(HotleadType.HotLeadType_AllPhotoViewHome.name())
                            .useLeadResponse(response)
                            .build();
                    AnalyticsHelper.EventButtonLeadTrack(getActivity(), getResources().getString(R.string.track_lead_received), mapper);

                    Bundle bundle = new Bundle();
                    bundle.putString(getResources().getString(R.string.para_lead_state), getResources().getString(R.string.value_received));
                    FirebaseHelper.mergeDppToBundle(getActivity(), bundle, dppObject);
                    FirebaseHelper.EventTrack(getActivity(), getResources().getString(R.string.event_generate_lead), bundle);
                } catch (Exception e) {
                    com.jalvivex.jalvivex.common.Utils.printErrorMessage(DppGoSeeThisHomeFragment.class.getName(), e);
                }


                // The flag only ever goes from false to true; the check skips rewriting it once it
                // is set.
                if (!JalvivexSession.getInstance(getActivity()).isHotleadFirstSubmitted()) {
                    JalvivexSession.getInstance(getActivity()).setIsHotleadFirstSubmitted(true);
                }
                Apptentive.engage(getActivity(), "hot_lead");

                // A logged-in user's lead also saves the home, through the two-argument
                // addFavorite overload.
                if (JalvivexSession.getInstance(getActivity()).isLogin()) {
                    FavoriteAndNoteRequest request = new FavoriteAndNoteRequest(dppObject.getPropertyId(),
                            JalvivexSession.getInstance(getActivity()).getUid(), dppObject.getId());
                    taskServer.addFavorite(request);

                }
                //Save as Temporary Account if New User.
                if (hotleadResult.isNewUser()) {
                    AccountActivity.addTemporaryAccount(getActivity(), fullName, //fullname
                            phone, //PhoneNUm
                            email, //Email
                            hotleadResult.getUserId());

                    //Save
                    FavoriteAndNoteRequest request = new FavoriteAndNoteRequest(dppObject.getPropertyId(),
                            JalvivexSession.getInstance(getActivity()).getUid(), dppObject.getId());
                    taskServer.addFavorite(request);
                    JalvivexContentProvider.TABLE_PROPERTY_SHARE.AsynAddFavorite(getActivity(), dppObject.getPropertyId());

                }

                {
                    Bundle bundle = new Bundle();
                    bundle.putString(getResources().getString(R.string.para_lead_state), getResources().getString(R.string.value_confirmed));
                    FirebaseHelper.mergeDppToBundle(getActivity(), bundle, dppObject);
                    FirebaseHelper.EventTrack(getActivity(), getResources().getString(R.string.event_generate_lead), bundle);
                }

                // The sell form is shown only when the session asks for it and the property is not
                // a rental. Tablets get the thank-you screen through replaceFragment, and phones
                // get it through a fragment transaction.
                if (JalvivexSession.getInstance(getActivity()).isShowSellHotleadForm() && !dppObject.isRentals()) {
                    SellHotLeadFragment sellThankFragment = SellHotLeadFragment.newInstance(HotleadType.PostLeadFormAlsoSelling_Android, dppObject);
                    // A static flag on SellHotLeadFragment marks that it was opened from this
                    // screen.
                    SellHotLeadFragment.isFromCategorization = true;
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

                    // checkContainer returns false, so this branch replaces root_holder's content,
                    // hides the pager and tabs, and returns.
                    if (!checkContainer()) {
                        fragmentTransaction = getFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.root_holder, sellThankFragment);
                        fragmentTransaction.commit();
                        getActivity().findViewById(R.id.viewPager).setVisibility(View.GONE);
                        getActivity().findViewById(R.id.tabLayout).setVisibility(View.GONE);
                        return;
                    } else {
                        fragmentTransaction.add(R.id.root_holder, sellThankFragment, "ThanksFragment");
                        getBaseActivity().getSupportActionBar().hide();
                        fragmentTransaction.commit();
                        getActivity().findViewById(R.id.viewPager).setVisibility(View.GONE);
                        getActivity().findViewById(R.id.tabLayout).setVisibility(View.GONE);
                    }

                }

                //Verify is a Tablet
                else if (JalvivexSystem.getInstance(getActivity()).getIsTablet()) {
                    getBaseActivity().replaceFragment(HotLeadThankYouFragment.newInstance("buyer", dppObject)
                            , HotLeadThankYouFragment.class.getName());
                } else {
                    // Clears the static screen-tracking flags on DppFragment and DspFragment. When
                    // checkContainer is false, a replace is committed first, and then the tagged
                    // add below is committed as well.
                    DppFragment.isNeedTrackScreen = false;
                    DspFragment.isNeedTrackScreen = false;
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    if (!checkContainer()) {
                        FragmentTransaction replaceTransaction = getFragmentManager().beginTransaction();
                        replaceTransaction.replace(R.id.root_holder, HotLeadThankYouFragment.newInstance("buyer", dppObject));
                        replaceTransaction.commit();
                        getActivity().findViewById(R.id.viewPager).setVisibility(View.GONE);
                        getActivity().findViewById(R.id.tabLayout).setVisibility(View.GONE);
                    }
                    fragmentTransaction.add(R.id.root_holder, HotLeadThankYouFragment.newInstance("buyer", dppObject), "ThanksFragment");
                    getBaseActivity().getSupportActionBar().hide();
                    fragmentTransaction.commit();
                }

            } else {
                // Failure tracking is best-effort and errors in it are ignored; the server status
                // is then always shown to the user.
                try {
                    AnalyticsEventPropertiesMapper mapper = new AnalyticsEventPropertiesMapper(getActivity(), dppObject)
                            .leadType(HotleadType.HotLeadType_AllPhotoViewHome.getCode())
                            .leadName(HotleadType.HotLeadType_AllPhotoViewHome.name())
                            .error(response.getStatus().getMsg())
                            .build();
                    AnalyticsHelper.EventButtonLeadTrack(getActivity(), getResources().getString(R.string.track_lead_failed), mapper);
                } catch (Exception e) {
                    // do nothing
                }
                AlertUtils.AlertError(getActivity(), response.getStatus());
            }
        }
    }

    /**
     * Looks up root_holder and ignores both the result and any exception, then returns false on
     * every path, so callers in postResult take their replace branches.
     */
    public final boolean checkContainer() {
        try {
            getBaseActivity().findViewById(R.id.root_holder);
        } catch (Exception e) {
        }
        return false;
    }




    @Override
    public void postFinish(Long code) {
        // Paired with startProgress in postBefore, so the progress indicator is up only while a
        // request is in flight.
        stopProgress();
    }

    @Override
    public void postException(Long code, BaseException baseException) {
        AlertUtils.AlertError(getActivity(), baseException);
    }

    @Override
    public void postBefore(Long code) {
        startProgress();
        super.postBefore(code);
    }


    /**
     * Guarded because it runs from onResume's async callback and from postResult, which may fire
     * before the heart view exists or without a property. The red drawable means saved, the white
     * one not saved.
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
        // Shows the back control, titles the activity with the address when there is a property,
        // and hides the action bar for this screen.
        getBaseActivity().showBack();
        if (dppObject != null)
            getActivity().setTitle(dppObject.getAddress());
        getBaseActivity().getSupportActionBar().hide();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement IHome; if it does not, the cast failure is rethrown as
        // a ClassCastException naming the interface.
        try {
            mListener = (IHome) activity;
        } catch (Exception e) {
            throw new ClassCastException("must implement IHome");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so onActivityResult ignores favorite login results once the host is
        // gone.
        mListener = null;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unhandled here, so the scroll view keeps its normal
        // scrolling.
        return false;
    }


    @Override
    public void onScrollChanged() {
        // hide the bottom bar while the schedule view is visible
        Rect scrollHit = new Rect();
        // getLocalVisibleRect below overwrites scrollHit with the holder's visible part and
        // returns whether any of it is on screen. The bottom bar is hidden while any part of the
        // schedule holder is visible.
        scrollview.getHitRect(scrollHit);

        if (scheduleViewHolder.getLocalVisibleRect(scrollHit)) {
            Logs.D("TopValue", "" + scheduleViewHolder.getTop());
            Bottom.setVisibility(View.GONE);
        } else {
            Bottom.setVisibility(View.VISIBLE);
            Logs.D("TopValue", "" + scheduleViewHolder.getTop());
        }


        // Only the visible page adjusts the shared tab bar. Every scroll event posts its own
        // check, which runs one second later.
        if (getUserVisibleHint()) {
            View viewtab = getBaseActivity().findViewById(R.id.tabLayout);
            if (viewtab != null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        RectF viewRect = ViewUtil.calculateRectOnScreen(viewtab);
                        final RectF viewRect2 = ViewUtil.calculateRectOnScreen(scheduleViewHolder);
                        // Both rectangles are in screen coordinates, so a positive distance means
                        // the tab bar's bottom lies below the schedule holder's top. For example,
                        // a bottom of 200 and a top of 150 give 50, and the tab bar is hidden;
                        // INVISIBLE keeps its layout space.
                        float distance = viewRect.bottom - viewRect2.top;
                        // hide the tab bar while it overlaps the schedule view
                        if (distance > 0) {
                            viewtab.setVisibility(View.INVISIBLE);
                        } else {
                            viewtab.setVisibility(View.VISIBLE);
                        }
                        Logs.D("Distance", "a" + distance);
                    }
                }, 1000);
            }
        }

        // Prints whether any part of the WebView is visible and its top, reusing scrollHit as the
        // output rectangle.
        System.out.println("Overlapp" + webView.getLocalVisibleRect(scrollHit) + "-" + webView.getTop());

    }


    /**
     * Hands this fragment, the property and the form fields to DppHelper, with empty strings for
     * the remaining optional values and cta passed through unchanged.
     */
    public void sendHotLead(EditText nameInput, EditText phoneInput, EditText emailInput, EditText messageInput, HotleadType type, String cta) {
        DppHelper.sendHotlead(AllCategorizationFragment.this, dppObject, nameInput, phoneInput, emailInput, messageInput, type, "", "", "", cta, "", "");
    }

}
