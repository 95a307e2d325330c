/*
 * Routes an incoming launch intent by its action string to a screen stack: a SearchFragment goes
 * at the base, and a detail, favorites or saved-search-list fragment may be pushed on top.
 * Otherwise it asks for login through a popup, or hands off to MainActivity or LandMainActivity
 * when the intent lacks the data it needs. The UTM_URL_KEY extra is carried into those fragments
 * and handoff intents. A broadcast receiver registered in onCreate lets a later location-search
 * broadcast redirect to the main activity with that intent attached, and onDestroy unregisters it.
 * Login results return through onActivityResult, which either pushes favorites or broadcasts a
 * request to rerun the saved search identified by savedSearchId.
 */
package com.jalvivex.jalvivex.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.enumType.LoginType;
import com.jalvivex.jalvivex.enumType.MessageDoSearchType;
import com.jalvivex.jalvivex.enumType.SearchActivityType;
import com.jalvivex.jalvivex.fragment.DppFragment;
import com.jalvivex.jalvivex.fragment.DspFragment;
import com.jalvivex.jalvivex.fragment.FavoriteHomesFragment;
import com.jalvivex.jalvivex.fragment.LoginFragment;
import com.jalvivex.jalvivex.fragment.JalvivexFragment;
import com.jalvivex.jalvivex.fragment.SavedSearchListFragment;
import com.jalvivex.jalvivex.fragment.SearchFragment;
import com.jalvivex.jalvivex.models.SavedSearch;
import com.jalvivex.jalvivex.popup.AccountPopupActivity;
import com.jalvivex.jalvivex.request.SearchCondition;
import com.jalvivex.jalvivex.system.JalvivexSystem;

import will.android.library.Utils;

/**
 * AttachFragment, PushFragment and LoginRequest are not declared here, so they come from
 * HomeActivity or its ancestors.
 */
public class SchemePortraitActivity extends HomeActivity
{
    /**
     * Starts empty, but the read in onCreate sets it to null when the extra is absent; every use
     * goes through Utils.isNullOrEmpty, so both values mean no UTM URL.
     */
    public String utmUrl = "";

    public String actionKey;
    /**
     * Set only when the SAVED_SEARCH_ID extra is non-empty, otherwise it stays null; it is read
     * back in onActivityResult to tag the post-login search broadcast.
     */
    public String savedSearchId;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Routing and receiver registration run only on first creation, so a recreated activity
        // does not build its fragments again from the same intent.
        if (savedInstanceState == null)
        {
            actionKey = getIntent().getAction();

            utmUrl = getIntent().getStringExtra("UTM_URL_KEY");

            if(!TextUtils.isEmpty(getIntent().getStringExtra("SAVED_SEARCH_ID")))
            {
                savedSearchId = getIntent().getStringExtra("SAVED_SEARCH_ID");
            }

            JalvivexFragment fragment = null;
            // SEARCH_ACTION restores a parcelled saved search into the shared session search
            // condition, then opens it.
            if ("SEARCH_ACTION".equals(getIntent().getAction()))
            {
                SavedSearch savedSearch = (SavedSearch) getIntent().getParcelableExtra("SEARCH_FILTER_KEY");
                // Both the parcel and its criteria are required; if either is missing, GoToNormal
                // launches the main activity and finishes this one.
                if (savedSearch != null && savedSearch.getSavedSearchCriteria() != null)
                {
                    SearchCondition searchCondition = savedSearch.getSavedSearchCriteria();
                    // The saved criteria replace the session condition and are then normalised:
                    // the map area is cleared, the page is reset to 1, and the sort is CLOSEST
                    // ascending, so results start from the first page.
                    JalvivexSession.getInstance(this).setSearchCondition(searchCondition);
                    JalvivexSession.getInstance(this).getSearchCondition().resetMapArea();
                    JalvivexSession.getInstance(this).getSearchCondition().setPageIndex(1);
                    if (Utils.isNullOrEmpty(JalvivexSession.getInstance(this).getSearchCondition().getInput()))
                    {
                        JalvivexSession.getInstance(this).getSearchCondition().setInput(JalvivexSession.getInstance(this).getSearchCondition().getInput());
                    }
                    JalvivexSession.getInstance(this).getSearchCondition().setSortColumn("CLOSEST");
                    JalvivexSession.getInstance(this).getSearchCondition().setSortOrder("ASC");

                    // Unlike the other branches, this SearchFragment is built with the saved
                    // search id and URL, so it opens that search instead of a blank one.
                    fragment = SearchFragment.instance(this, savedSearch.getSearchID(), savedSearch.getUrl());
                    if (!Utils.isNullOrEmpty(utmUrl))
                    {
                        fragment.setUtmUrl(utmUrl);
                    }
                    AttachFragment(
                            fragment,
                            SearchFragment.class.getName());
                }
                else
                {
                    GoToNormal();
                }
            }
            else
            {
                // Every other action uses a plain SearchFragment as the base, so leaving a pushed
                // fragment lands on search.
                fragment = SearchFragment.instance(this);
                // The detail page needs DPP_URL_KEY; the base search is attached first and the
                // detail fragment is pushed above it, and an empty URL falls back to GoToNormal.
                if ("DPP_ACTION".equals(getIntent().getAction()))
                {
                    String dppUrl = getIntent().getStringExtra("DPP_URL_KEY");
                    if (!Utils.isNullOrEmpty(dppUrl))
                    {
                        JalvivexFragment dppFragment = DppFragment.newInstance(this, dppUrl, true,
                                SearchActivityType.SEARCH_NOTIFICATION);
                        if (!Utils.isNullOrEmpty(utmUrl))
                        {
                            dppFragment.setUtmUrl(utmUrl);
                        }
                        AttachFragment(
                                fragment,
                                SearchFragment.class.getName());
                        PushFragment(
                                dppFragment,
                                DppFragment.class.getName());
                    }
                    else
                    {
                        GoToNormal();
                    }
                }
                else if ("FAVORITE_ACTION".equals(getIntent().getAction()))
                {
                    AttachFragment(
                            fragment,
                            SearchFragment.class.getName());
                    // Favorites open only for a logged-in user; otherwise the login popup carries
                    // LOGIN_TYPE_OPEN_FAVORITE_HOMES, the code onActivityResult checks to push
                    // favorites once login succeeds.
                    if (JalvivexSession.getInstance(this).isLogin())
                    {
                        FavoriteHomesFragment favoriteHomesFragment = FavoriteHomesFragment.Instance(this);
                        favoriteHomesFragment.setSearchActivityType(SearchActivityType.SEARCH_NOTIFICATION);
                        if (!Utils.isNullOrEmpty(utmUrl))
                        {
                            favoriteHomesFragment.setUtmUrl(utmUrl);
                        }
                        PushFragment(
                                favoriteHomesFragment,
                                FavoriteHomesFragment.class.getName());
                    }
                    else
                    {
                        JalvivexFragment.showFragmentAsPopup(
                                this,
                                null,
                                AccountPopupActivity.class,
                                LoginFragment.class,
                                null,
                                true,
                                LoginType.LOGIN_TYPE_OPEN_FAVORITE_HOMES);
                    }
                }
                else if ("SAVED_SEARCH_LIST".equals(getIntent().getAction()))
                {
                    AttachFragment(
                            fragment,
                            SearchFragment.class.getName());
                    // Same pattern as favorites: the list is pushed when logged in, otherwise the
                    // login popup is shown over the attached search.
                    if (JalvivexSession.getInstance(this).isLogin())
                    {
                        JalvivexFragment savedSearchListFragment = SavedSearchListFragment.newInstance();
                        if (!Utils.isNullOrEmpty(utmUrl))
                        {
                            savedSearchListFragment.setUtmUrl(utmUrl);
                        }
                        PushFragment(
                                savedSearchListFragment,
                                SavedSearchListFragment.class.getName());
                    }
                    else
                    {
                        JalvivexFragment.showFragmentAsPopup(
                                this,
                                null,
                                AccountPopupActivity.class,
                                LoginFragment.class,
                                null,
                                true,
                                LoginType.LOGIN_TYPE_OPEN_FAVORITE_HOMES);
                    }
                }
                else if ("SEARCH_SAVED_SEARCH_ACTION".equals(getIntent().getAction()))
                {
                    // This branch acts only when no user is logged in: it attaches search and
                    // requests login with LOGIN_TYPE_SAVE_SEARCH, which onActivityResult answers
                    // with a GET_SEARCH_AFTER_LOGIN broadcast.
                    if(!JalvivexSession.getInstance(this).isLogin())
                    {
                        if (!Utils.isNullOrEmpty(utmUrl))
                            fragment.setUtmUrl(utmUrl);
                        AttachFragment(
                                fragment,
                                SearchFragment.class.getName());
                        JalvivexFragment.showFragmentAsPopup(
                                this,
                                null,
                                AccountPopupActivity.class,
                                LoginFragment.class,
                                null,
                                true,
                                LoginType.LOGIN_TYPE_SAVE_SEARCH);
                    }
                }
                else if ("DSP_ACTION".equals(getIntent().getAction()))
                {
                    // DSP_ID_KEY holds the listing number handed to DspFragment.Instance; an empty
                    // value falls back to GoToNormal.
                    String mlsNumber = getIntent().getStringExtra("DSP_ID_KEY");

                    if (!Utils.isNullOrEmpty(mlsNumber))
                    {
                        JalvivexFragment dspFragment =
                                DspFragment.Instance(this, mlsNumber, true, false,
                                        SearchActivityType.SEARCH_NOTIFICATION);
                        AttachFragment(
                                fragment,
                                SearchFragment.class.getName());
                        if (!Utils.isNullOrEmpty(utmUrl))
                        {
                            dspFragment.setUtmUrl(utmUrl);
                        }
                        PushFragment(
                                dspFragment,
                                DspFragment.class.getName());
                    }
                    else
                    {
                        GoToNormal();
                    }
                }
            }

            // Registration happens only on the first-creation path, so after recreation the
            // receiver is unregistered, and onDestroy tolerates that.
            IntentFilter filter = new IntentFilter("com.jalvivex.jalvivex.common.FilterAction.NOTIFICATION_DO_SEARCH");
            registerReceiver(schemaDoSearchReceiver, filter);
        }
    }

    /**
     * Reads MESSAGE_DO_SEARCH_TYPE_TAG, defaulting to NONE's code when absent, and maps it through
     * valueof. Only the five location search types forward the whole broadcast intent to
     * GoToNormalWithPath; every other type, including NONE, is ignored.
     */
    public BroadcastReceiver schemaDoSearchReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent != null)
            {
                MessageDoSearchType messageDoSearchType = MessageDoSearchType.valueof(intent.getIntExtra("MESSAGE_DO_SEARCH_TYPE_TAG", MessageDoSearchType.NONE.getCode()));
                switch (messageDoSearchType)
                {
                    case NEIGHBORHOOD_SEARCH_TYPE:
                    case COUNTY_SEARCH_TYPE:
                    case ZIP_SEARCH_TYPE:
                    case CITY_SEARCH_TYPE:
                    case SCHOOL_SEARCH_TYPE:
                        GoToNormalWithPath(intent);
                        break;
                }
            }
        }
    };

    /**
     * Chooses LandMainActivity on tablets and MainActivity otherwise, adds UTM_URL_KEY only when
     * utmUrl is non-empty, and finishes so back navigation does not return here.
     */
    public void GoToNormal()
    {
        if (JalvivexSystem.getInstance(this).getIsTablet())
        {
            if(!Utils.isNullOrEmpty(utmUrl))
            {
                startActivity(new Intent(this, LandMainActivity.class).putExtra("UTM_URL_KEY", utmUrl));
            }
            else
            {
                startActivity(new Intent(this, LandMainActivity.class));
            }
            finish();
        }
        else
        {
            if(!Utils.isNullOrEmpty(utmUrl))
            {
                startActivity(new Intent(this, MainActivity.class).putExtra("UTM_URL_KEY", utmUrl));
            }
            else
            {
                startActivity(new Intent(this, MainActivity.class));
            }
            finish();
        }
    }

    /**
     * Works like GoToNormal but nests the received broadcast intent as the DO_SEARCH_INTENT extra;
     * a null intent degrades to a plain GoToNormal.
     */
    public void GoToNormalWithPath(Intent intent)
    {
        if (intent == null)
        {
            GoToNormal();
            return;
        }

        if (JalvivexSystem.getInstance(this).getIsTablet())
        {
            if(!Utils.isNullOrEmpty(utmUrl))
                startActivity(
                        new Intent(this, LandMainActivity.class)
                                .putExtra("DO_SEARCH_INTENT", intent)
                                .putExtra("UTM_URL_KEY", utmUrl));
            else
                startActivity(new Intent(this, LandMainActivity.class).putExtra("DO_SEARCH_INTENT", intent));
            finish();
        }
        else
        {
            if(!Utils.isNullOrEmpty(utmUrl))
                startActivity(
                        new Intent(this, MainActivity.class)
                                .putExtra("DO_SEARCH_INTENT", intent)
                                .putExtra("UTM_URL_KEY", utmUrl));
            else
                startActivity(new Intent(this, MainActivity.class).putExtra("DO_SEARCH_INTENT", intent));
            finish();
        }
    }

    /**
     * Tablets get the login popup without a login type or bundle; phones delegate to
     * HomeActivity.LoginRequest, which receives the fragment, type and bundle.
     */
    @Override
    public <T> void Login(T fragment, LoginType loginType, Bundle bundle)
    {
        if (JalvivexSystem.getInstance(this).getIsTablet())
        {
            JalvivexFragment.showFragmentAsPopup(this, null, AccountPopupActivity.class, LoginFragment.class);
        }
        else
        {
            HomeActivity.LoginRequest(this, fragment, loginType, bundle);
        }
    }

    /**
     * The action bar home button is treated as a back press; other items go to the inherited
     * handler.
     */
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request code 1 with result 4096 is handled as a completed login, and the LOGIN_TYPE
        // extra (default 0) selects the follow-up. Result 69905 on the same request closes the
        // activity. super runs in every case, so the inherited handling still applies.
        if (requestCode == 1 && resultCode == 4096)
        {
            if (data != null)
            {
                if (LoginType.LOGIN_TYPE_OPEN_FAVORITE_HOMES.getCode() == data.getIntExtra("LOGIN_TYPE", 0))
                {
                    // Pushes a fresh favorites fragment over the attached search, as the logged-in
                    // FAVORITE_ACTION branch does, but without the UTM URL or SEARCH_NOTIFICATION
                    // type.
                    PushFragment(FavoriteHomesFragment.Instance(this), FavoriteHomesFragment.class.getName());
                }
                else if (LoginType.LOGIN_TYPE_SAVE_SEARCH.getCode() == data.getIntExtra("LOGIN_TYPE", 0))
                {
                    // Broadcasts GET_SEARCH_AFTER_LOGIN with the FilterAction category;
                    // SAVED_SEARCH_ID may be null when the launch intent did not carry one.
                    sendBroadcast(new Intent().addCategory("com.jalvivex.jalvivex.common.FilterAction.Category")
                            .setAction("GET_SEARCH_AFTER_LOGIN")
                            .putExtra("SAVED_SEARCH_ID", savedSearchId));
                }
            }
        }
        else if (requestCode == 1 && resultCode == 69905)
        {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, as after recreation from saved state; it is caught and printed so
        // destruction completes.
        try
        {
            if (schemaDoSearchReceiver != null)
            {
                unregisterReceiver(schemaDoSearchReceiver);
            }
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
    }
}
