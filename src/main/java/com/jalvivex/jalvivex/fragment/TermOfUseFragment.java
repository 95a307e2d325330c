/*
 * Shows a fixed web page in a WebView, with a progress bar visible until the page finishes
 * loading. On phones the toolbar is cut down to a close-only bar once the activity exists, the
 * WebView is detached and destroyed when the view goes away, and a screen event is sent on resume.
 */
package com.jalvivex.jalvivex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.system.JalvivexSystem;

public class TermOfUseFragment extends JalvivexFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_term_of_use, container, false);
        final ProgressBar progressbar = (ProgressBar) view.findViewById(R.id.progressBar_holder);
        WebView wv = (WebView) view.findViewById(R.id.term_of_use_wv_holder);

        final WebSettings webSettings = wv.getSettings();
        // JavaScript is on, and overview mode with a wide viewport renders the page at its full
        // width scaled down to fit the screen.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // Passing true also clears disk cache files, so the page is fetched fresh each time the
        // view is built.
        wv.clearCache(true);

        progressbar.setVisibility(View.VISIBLE);

        wv.loadUrl("https://www.homesite.example/about/privacy-policy/");

        // onPageFinished is the only place the progress bar is hidden.
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressbar.setVisibility(View.GONE);
            }

        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only phones get the close-only toolbar; on tablets the toolbar is left as it is.
        if(!JalvivexSystem.getInstance(getActivity()).getIsTablet())
            getBaseActivity().showOnlyCloseToolbar((AppCompatActivity) getActivity());
    }

    @Override
    public void onDestroyView() {
        // The WebView is removed from its parent before destroy(); any failure, such as getView()
        // returning null, is ignored so that the super call below still runs.
        try {
            WebView wv = (WebView) getView().findViewById(R.id.term_of_use_wv_holder);
            ViewParent parent = wv.getParent();
            if (parent instanceof ViewGroup)
                ((ViewGroup) parent).removeView(wv);
            wv.destroy();
        }catch (Exception ex){
            // Do nothing
        }
        super.onDestroyView();
    }
    @Override
    public void onResume() {
        super.onResume();
        sendScreenEventOnce(R.string.screen_terms, R.string.screen_firebase_terms);
    }
}
