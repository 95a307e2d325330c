/*
 * Shows a web page in a WebView, optionally under a property header that shows price, bed, bath
 * and price-per-square-foot values and has a button leading to DppGoSeeThisHomeFragment. The
 * factory methods put the URL in the arguments as param1. A property is not parceled; it is stored
 * in MemoryCacheUtil under its property id, and onCreate looks it up again by that id.
 * onCreateView fills the header when a property was found, sets up progress callbacks and loads
 * the URL, routing PDF links through a document viewer.
 */
package com.jalvivex.jalvivex.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;

import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.common.BankRateUtil;
import com.jalvivex.jalvivex.common.MemoryCacheUtil;
import com.jalvivex.jalvivex.enumType.HotleadType;
import com.jalvivex.jalvivex.models.DppObject;
import com.jalvivex.jalvivex.system.JalvivexSystem;
import com.jalvivex.jalvivex.widget.TextViewWithFont;

import will.android.library.Logs;
import will.android.library.Utils;

public class WebViewFragment extends JalvivexFragment {
	public WebView webView;
    public FrameLayout webViewRoot;
	/**
	 * URL to load, taken from the param1 argument; onCreateView may rewrite it into the viewer
	 * form.
	 */
	public String mParam1;
	public String mParam2;
    /**
     * Looked up through MemoryCacheUtil in onCreate; stays null when no property id argument was
     * given.
     */
    public DppObject dppObject;

    public WebViewFragment() {
    }

    public static WebViewFragment newInstance(final String param1, final String param2) {
		WebViewFragment fragment = new WebViewFragment();
		Bundle args = new Bundle();
		args.putString("param1", param1);
		args.putString("param2", param2);
		fragment.setArguments(args);
		return fragment;
	}

    /**
     * Builds the same arguments as newInstance and also fires a partner event before returning;
     * the context is used only for that event.
     */
    public static WebViewFragment newInstanceForMortgage(Context context, final String param1, final String param2, String majorDPPUrl, String majorHotLeadSource, String majorPartnerCode) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        // Default label, kept for any partner code other than "on", "on1", "on2" and "on3".
        String partner = "Bankrate";
        switch (majorPartnerCode) {
            case "on":
                partner = "Informa";
                break;
            case "on1":
                partner = "quicken";
                break;
            case "on2":
                partner = "rocket";
                break;
            case "on3":
                partner = "jalvivex";
                break;

        }
        // For example, a source of "capp_mortgage_hot_lead" gives "mortgage-session-PRE", and any
        // other source, including null, gives "mortgage-session".
        String paramName = "capp_mortgage_hot_lead".equals(majorHotLeadSource) ? "mortgage-session-PRE" : "mortgage-session";
        BankRateUtil.firePartnerEvent(context, paramName, partner, majorDPPUrl);

        return fragment;
    }

    public static WebViewFragment newInstance(final String param1, final DppObject dppObject, final String viewPropertyContent) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        // Only the URL and the property id go into the arguments, so mParam2 reads back as null.
        args.putString("param1", param1);
        if (dppObject != null) {
            args.putString("WebViewFragment.DPP_PROPERTY_ID", dppObject.getPropertyId());

            // Cached under its property id so onCreate can fetch the object again without
            // parceling it.
            MemoryCacheUtil.getInstance().setModelObject(dppObject.getPropertyId(), dppObject);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString("param1");
            mParam2 = getArguments().getString("param2");
            String propertyId = getArguments().getString("WebViewFragment.DPP_PROPERTY_ID");
            // Skips the cache lookup when no property id was passed; the cast expects the cached
            // value to be a DppObject.
            if (!Utils.isNullOrEmpty(propertyId)) {
                dppObject = (DppObject) MemoryCacheUtil.getInstance().getModelObject(propertyId);
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_view, container, false);
        webView = view.findViewById(R.id.webView1);
        webViewRoot = view.findViewById(R.id.web_view_root);
        View videoCloseView = view.findViewById(R.id.ic_video_close);
        videoCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon acts as the back button.
                getBaseActivity().onBackPressed();
            }
        });

        View holder = view.findViewById(R.id.hotleadunification_btgo);
        // Opens DppGoSeeThisHomeFragment for the property, using the new-home-source contact type
        // when isNHS is true and the view-home type otherwise.
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemoryCacheUtil.getInstance().getModelObject(dppObject.getPropertyId());
                HotleadType hotleadType = HotleadType.HotLeadType_DppViewHome;
                if(dppObject.isNHS())
                    hotleadType= HotleadType.HotleadType_NewHomeSource_ContactBuilder;
                DppGoSeeThisHomeFragment fragment = DppGoSeeThisHomeFragment.Instance(hotleadType, dppObject);
                getBaseActivity().PushFragment(fragment, null);
            }
        });

        // With a property, the hot-lead holder, header, property row and close icon are shown and
        // filled from the property's text values; without one, the property row is hidden and only
        // the close icon is shown.
        if (dppObject != null) {

            view.findViewById(R.id.hotleadunificationholder).setVisibility(View.VISIBLE);
            RelativeLayout header = view.findViewById(R.id.video_header_holder);
            header.setVisibility(View.VISIBLE);
            LinearLayout property = view.findViewById(R.id.ll_property_content);
            property.setVisibility(View.VISIBLE);
            view.findViewById(R.id.ic_video_close).setVisibility(View.VISIBLE);
            TextViewWithFont bed = view.findViewById(R.id.dpp_propertydetail_beds_value);
            bed.setText(dppObject.getBed());
            TextViewWithFont price = view.findViewById(R.id.dpp_propertydetail_price);
            price.setText(dppObject.getPrice());
            TextViewWithFont bath = view.findViewById(R.id.dpp_propertydetai_baths_value);
            bath.setText(dppObject.getBath());
            TextViewWithFont sqf = view.findViewById(R.id.dpp_propertydetail_sqft_value);
            sqf.setText(dppObject.getPricePerSqftRaw());

            JalvivexSystem jalvivexSystem = JalvivexSystem.getInstance(this.getContext());
            Logs.D("StatusBar", String.valueOf(jalvivexSystem.getStatusBarHeight(this.getActivity())));
        } else {
            RelativeLayout header = view.findViewById(R.id.video_header_holder);
            LinearLayout property = view.findViewById(R.id.ll_property_content);
            property.setVisibility(View.GONE);
            view.findViewById(R.id.ic_video_close).setVisibility(View.VISIBLE);
        }

        startProgress();
        // Loads every link in this same WebView and returns true, so navigation stays inside the
        // fragment; progress starts for each new page and stops in onPageFinished.
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                startProgress();
                return true;
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                stopProgress();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                startProgress();
            }
        });

        // DOM storage and JavaScript are enabled for the loaded pages, and wide viewport with
        // overview mode fits wide pages to the view width.
        webView.getSettings().setDomStorageEnabled(true);
        webView.clearView();
        webView.measure(100, 100);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);

        String url = mParam1;
        // open pdf links through the Google Docs viewer
        if (mParam1.contains(".pdf") && !mParam1.contains("https://docs.google.com/gview?embedded=true&url=")) {
            // The contains check keeps a URL from being wrapped twice; a URL holding .pdf becomes
            // the viewer prefix followed by that URL, and mParam1 keeps the wrapped form.
            url = "https://docs.google.com/gview?embedded=true&url=" + mParam1;
            mParam1 = url;
        }
        webView.loadUrl(url);
		return view;
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both branches hide the action bar; only the phone branch also checks getBaseActivity for
        // null.
        if (JalvivexSystem.getInstance(this.getActivity()).getIsTablet()) {
            // on tablets, hide the activity action bar
            ActionBar actionBar = getBaseActivity().getSupportActionBar();
            if (actionBar != null)
                actionBar.hide();
        } else {
            if (getBaseActivity() != null && getBaseActivity().getSupportActionBar() != null)
                getBaseActivity().getSupportActionBar().hide();
        }
    }
}
