/*
 * Main screen activity built on HomeActivity: on create it clears cached content provider tables,
 * makes the system bars white with dark icons, then reads the launching intent's action and extras
 * to choose the search and home fragments and the link details handed to them, all before the
 * superclass onCreate runs. Search conditions and school info live in the JalvivexSession
 * singleton, which this class, the fragments and later intents all read and change. On resume and
 * pause the session's user id and email are pushed to Apptentive. Saved-search intents that arrive
 * while the activity is alive are handled in onNewIntent.
 */
package com.jalvivex.jalvivex.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.core.view.WindowInsetsControllerCompat;

import com.apptentive.android.sdk.Apptentive;
import com.jalvivex.jalvivex.JalvivexContentProvider;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.fragment.ClaimedHomeDetailsFragment;
import com.jalvivex.jalvivex.fragment.SearchFragment;
import com.jalvivex.jalvivex.models.ActionLinkDetails;
import com.jalvivex.jalvivex.models.SavedSearch;
import com.jalvivex.jalvivex.request.SearchCondition;
import com.jalvivex.jalvivex.system.JalvivexSystem;

import java.util.LinkedHashMap;

import will.android.library.Logs;
import will.android.library.Utils;

public class MainActivity extends HomeActivity  {

    public final String utmUrl = "";

    /**
     * Navigation is switched on and its fragments set up at construction, so both exist before any
     * lifecycle callback runs.
     */
    public MainActivity(){
        setUsedNavigation(true);
        initNavigationFragments();
    }

    @Override
    public int getLayoutResourceId() {
        // JalvivexSystem's tablet flag picks between the two layouts; every other path gets the
        // phone layout.
        if (JalvivexSystem.getInstance(this).getIsTablet()) return R.layout.activity_main_tablet;
        else return R.layout.activity_main;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The session's search filter condition is saved on every pause, before the Apptentive
        // data is refreshed.
        JalvivexSession.getInstance(this).SaveSearchFilterCondition();
        //send apptentive
        if(!Utils.isNullOrEmpty(JalvivexSession.getInstance(this).getUid()))
            Apptentive.addCustomDeviceData("user_id", JalvivexSession.getInstance(this).getUid());
        // The email is sent as device data and as the person email only when the session holds a
        // non-empty value; onResume repeats the same steps, so Apptentive is updated on both
        // transitions.
        if(!Utils.isNullOrEmpty(JalvivexSession.getInstance(MainActivity.this).getHotLeadEmail()))
            Apptentive.addCustomDeviceData("email", JalvivexSession.getInstance(this).getHotLeadEmail());

        // put email to apptentive
        if(!Utils.isNullOrEmpty(JalvivexSession.getInstance(this).getHotLeadEmail())){
            Apptentive.setPersonEmail(JalvivexSession.getInstance(this).getHotLeadEmail());
        }
    }

    /**
     * Reads the intent only on a fresh start, when savedInstanceState is null. A DO_SEARCH_INTENT
     * extra wins over any action, and the actions are then matched in order. Each action branch
     * sets a home fragment with an ActionLinkDetails holding an action-specific value, the UTM URL
     * and a kind code. Only the final fallback creates a home fragment just when none is tagged.
     * The tablet attach at the end runs even on restore.
     */
    private void initDoSearchIntent(Bundle savedInstanceState, boolean isTablet) {

        if (savedInstanceState == null) {
            Intent intent = getIntent().getParcelableExtra("DO_SEARCH_INTENT");
            String utmUrl = getIntent().getStringExtra("UTM_URL_KEY");

            if (intent != null) {
                // The tag check avoids stacking a second search fragment when the fragment manager
                // already holds one.
                if(getSupportFragmentManager().findFragmentByTag(SearchFragment.class.getName()) == null){
                    setSearchPhoneFragment(SearchFragment.instanceWithIntent(this, intent));
                }
            } else if ("SEARCH_OPEN_WITH_PATH_ACTION".equals(getIntent().getAction())) {
                // School info is reset before opening a search by path, so earlier school filters
                // do not carry into it.
                JalvivexSession.getInstance(this).resetSchoolInfo();
                setSearchPhoneFragment(SearchFragment.instanceWithPath(this, getIntent().getStringExtra("SEARCH_PATH_KEY")));
                if(!Utils.isNullOrEmpty(utmUrl))
                    getSearchPhoneFragment().setUtmUrl(utmUrl);
                // The home fragment still gets link details with a null first value and kind code
                // 7.
                setMyHomeFragment(ClaimedHomeDetailsFragment.newInstance());
                ActionLinkDetails actionLinkDetails = new ActionLinkDetails(null, utmUrl, 7);
                getMyHomeFragment().setActionLinkDetails(actionLinkDetails);
            } else if ("SEARCH_SAVED_SEARCH_ACTION".equals(getIntent().getAction())) {
                JalvivexSession.getInstance(this).resetSchoolInfo();
                SavedSearch savedsearch = getIntent().getParcelableExtra("SAVED_SEARCH_DETAIL_KEY");
                boolean isAddRecentUpdate = getIntent().getBooleanExtra("ADD_RECENT_UPDATED", false);
                if (savedsearch != null) {
                    SearchCondition tmpObject = savedsearch.getSavedSearchCriteria();
                    // The school info is read here, after the reset above and before the search
                    // condition is replaced. It is written back at the end, so the session ends up
                    // with the reset school info whatever setSearchCondition does to it.
                    LinkedHashMap<String, Object> tmpMap = JalvivexSession.getInstance(this).getSchoolInfo();
                    if (tmpObject != null) {
                        JalvivexSession.getInstance(this).setSearchCondition(tmpObject);
                        // Input and map bounds are copied from the saved criteria onto the session
                        // condition. The page index goes back to 1 so results start at the first
                        // page. The sort defaults to CLOSEST ascending.
                        JalvivexSession.getInstance(this).getSearchCondition().setInput(savedsearch.getSavedSearchCriteria().getInput());
                        JalvivexSession.getInstance(this).getSearchCondition().setMinLat(savedsearch.getSavedSearchCriteria().getMinLat());
                        JalvivexSession.getInstance(this).getSearchCondition().setMinLot(savedsearch.getSavedSearchCriteria().getMinLot());
                        JalvivexSession.getInstance(this).getSearchCondition().setMaxLat(savedsearch.getSavedSearchCriteria().getMaxLat());
                        JalvivexSession.getInstance(this).getSearchCondition().setMaxLot(savedsearch.getSavedSearchCriteria().getMaxLot());
                        JalvivexSession.getInstance(this).getSearchCondition().setPageIndex(1);
                        JalvivexSession.getInstance(this).getSearchCondition().setSortColumn("CLOSEST");
                        JalvivexSession.getInstance(this).getSearchCondition().setSortOrder("ASC");
                        String savedSearchUrl;
                        // With ADD_RECENT_UPDATED set, a URL such as ".../homes/" becomes
                        // ".../homes/sortby-updated-desc/" and the sort becomes UPDATED
                        // descending, replacing the defaults set just above.
                        if (isAddRecentUpdate) {
                            savedSearchUrl = savedsearch.getUrl() + "sortby-updated-desc/";
                            JalvivexSession.getInstance(this).getSearchCondition().setSortOrder("DESC");
                            JalvivexSession.getInstance(this).getSearchCondition().setSortColumn("UPDATED");
                        } else savedSearchUrl = savedsearch.getUrl();
                        JalvivexSession.getInstance(this).setSchoolInfo(tmpMap);
                        // The saved search's id is used when non-empty; otherwise its searchID is
                        // used.
                        if(!Utils.isNullOrEmpty(savedsearch.getId()))
                            setSearchPhoneFragment(SearchFragment.instance(this, savedsearch.getId(), savedSearchUrl));
                        else setSearchPhoneFragment(SearchFragment.instance(this, savedsearch.getSearchID(), savedSearchUrl));
                        if(!Utils.isNullOrEmpty(utmUrl))
                            getSearchPhoneFragment().setUtmUrl(utmUrl);
                    } else {
                        // A saved search without criteria falls back to a plain search fragment,
                        // and only if none is tagged yet.
                        if(getSupportFragmentManager().findFragmentByTag(SearchFragment.class.getName()) == null) {
                            setSearchPhoneFragment(SearchFragment.instance(this));
                            if(!Utils.isNullOrEmpty(utmUrl))
                                getSearchPhoneFragment().setUtmUrl(utmUrl);
                        }
                    }
                } else {
                    if(getSupportFragmentManager().findFragmentByTag(SearchFragment.class.getName()) == null) {
                        setSearchPhoneFragment(SearchFragment.instance(this));
                        if(!Utils.isNullOrEmpty(utmUrl))
                            getSearchPhoneFragment().setUtmUrl(utmUrl);
                    }
                }
                // Whether or not a saved search was found, the home fragment gets kind code 7 with
                // a null first value.
                setMyHomeFragment(ClaimedHomeDetailsFragment.newInstance());
                ActionLinkDetails actionLinkDetails = new ActionLinkDetails(null, utmUrl, 7);
                getMyHomeFragment().setActionLinkDetails(actionLinkDetails);
            } else if ("DPP_URL_ACTION".equals(getIntent().getAction())) {
                // DPP and DSP actions pass the URL or id extra with codes 1 and 2. Favorites and
                // the saved-search list pass an empty string with codes 3 and 4.
                setMyHomeFragment(ClaimedHomeDetailsFragment.newInstance());
                String dppUrl = getIntent().getStringExtra("DPP_URL_KEY");
                ActionLinkDetails actionLinkDetails = new ActionLinkDetails(dppUrl, utmUrl, 1);
                getMyHomeFragment().setActionLinkDetails(actionLinkDetails);
            } else if ("DSP_ID_ACTION".equals(getIntent().getAction())) {
                setMyHomeFragment(ClaimedHomeDetailsFragment.newInstance());
                String dspId = getIntent().getStringExtra("DSP_ID_KEY");
                ActionLinkDetails actionLinkDetails = new ActionLinkDetails(dspId, utmUrl, 2);
                getMyHomeFragment().setActionLinkDetails(actionLinkDetails);
            } else if ("FAVORITE_ACTION".equals(getIntent().getAction())) {
                setMyHomeFragment(ClaimedHomeDetailsFragment.newInstance());
                ActionLinkDetails actionLinkDetails = new ActionLinkDetails("", utmUrl, 3);
                getMyHomeFragment().setActionLinkDetails(actionLinkDetails);
            } else if ("SAVED_SEARCH_LIST".equals(getIntent().getAction())) {
                setMyHomeFragment(ClaimedHomeDetailsFragment.newInstance());
                ActionLinkDetails actionLinkDetails = new ActionLinkDetails("", utmUrl, 4);
                getMyHomeFragment().setActionLinkDetails(actionLinkDetails);
            } else if ("SET_PASSWORD_ACTION".equals(getIntent().getAction())) {
                // Both token actions pass the TOKEN_KEY extra. Set password uses code 5 and
                // account activation uses code 6.
                setMyHomeFragment(ClaimedHomeDetailsFragment.newInstance());
                String token = getIntent().getStringExtra("TOKEN_KEY");
                ActionLinkDetails actionLinkDetails = new ActionLinkDetails(token, utmUrl, 5);
                getMyHomeFragment().setActionLinkDetails(actionLinkDetails);
            } else if ("ACCOUNT_ACTIVATION_ACTION".equals(getIntent().getAction())) {
                setMyHomeFragment(ClaimedHomeDetailsFragment.newInstance());
                String token = getIntent().getStringExtra("TOKEN_KEY");
                ActionLinkDetails actionLinkDetails = new ActionLinkDetails(token, utmUrl, 6);
                getMyHomeFragment().setActionLinkDetails(actionLinkDetails);
            } else if (getSupportFragmentManager().findFragmentByTag(ClaimedHomeDetailsFragment.class.getName()) == null) {
                setMyHomeFragment(ClaimedHomeDetailsFragment.newInstance());
                if(!Utils.isNullOrEmpty(utmUrl))
                    getMyHomeFragment().setUtmUrl(utmUrl);
            }
        }
        // Only callers that pass true attach the search fragment. onCreate passes false, so this
        // attach never runs from there.
        if(isTablet){
            AttachFragment(getSearchPhoneFragment(), SearchFragment.class.getName());
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {

        // After an app update every cached table is emptied. Otherwise only expired records are
        // removed.
        if(JalvivexSession.getInstance(getApplicationContext()).isAppUpdated()){
            JalvivexContentProvider.TABLE_DO_SEARCH_CONDITION.deleteAll();
            JalvivexContentProvider.TABLE_PROPERTY_FEED.deleteAll();
            JalvivexContentProvider.TABLE_PROPERTY_SEARCH.deleteAll();
            JalvivexContentProvider.TABLE_SCHOOL.deleteAll();
        }else {
            JalvivexContentProvider.TABLE_DO_SEARCH_CONDITION.deleteExpiredRecords();
            JalvivexContentProvider.TABLE_PROPERTY_FEED.deleteExpiredRecords();
            JalvivexContentProvider.TABLE_PROPERTY_SEARCH.deleteExpiredRecords();
            JalvivexContentProvider.TABLE_SCHOOL.deleteExpiredRecords();
        }

        // change color status bar
        getWindow().setStatusBarColor(Color.WHITE);
        // Both the legacy light-status-bar flag and WindowInsetsControllerCompat are set, so
        // status and navigation bar icons stay dark on the white bars.
        getWindow().setNavigationBarColor(Color.WHITE);
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        WindowInsetsControllerCompat insetsController = new WindowInsetsControllerCompat(getWindow(), decorView);
        insetsController.setAppearanceLightNavigationBars(true);
        insetsController.setAppearanceLightStatusBars(true);

        // Fragments are chosen before super.onCreate, so they are already set when the
        // superclass's onCreate runs. Passing false skips the tablet attach.
        initDoSearchIntent(savedInstanceState, false);
        super.onCreate(savedInstanceState);
        setUpNavigation();

        // The action bar is hidden only when one exists.
        if (getSupportActionBar() == null) return;
        getSupportActionBar().hide();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The Apptentive "init" event is engaged every time the window regains focus, not only on
        // the first start.
        if(hasFocus)
            Apptentive.engage(this, "init");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // After the superclass saves, the bundle is emptied, so nothing it stored, fragment state
        // included, remains in it.
        outState.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the Apptentive updates from onPause, so user id and email are sent again each
        // time the activity comes to the front.
        Logs.D("Aptentive", "OnResume");
        //send apptentive
        if(!Utils.isNullOrEmpty(JalvivexSession.getInstance(this).getUid()))
            Apptentive.addCustomDeviceData("user_id", JalvivexSession.getInstance(this).getUid());
        if(!Utils.isNullOrEmpty(JalvivexSession.getInstance(MainActivity.this).getHotLeadEmail()))
            Apptentive.addCustomDeviceData("email", JalvivexSession.getInstance(this).getHotLeadEmail());
        // put email to apptentive
        if(!Utils.isNullOrEmpty(JalvivexSession.getInstance(this).getHotLeadEmail())){
            Apptentive.setPersonEmail(JalvivexSession.getInstance(this).getHotLeadEmail());
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logs.D("Aptentive", "onNewIntent");
        // Only saved-search intents get handling beyond the superclass. Other actions arriving
        // while the activity is alive change nothing here.
        if ("SEARCH_SAVED_SEARCH_ACTION".equals(intent.getAction())) {
            SavedSearch savedSearch = intent.getParcelableExtra("SAVED_SEARCH_DETAIL_KEY");
            boolean isAddRecentUpdate = intent.getBooleanExtra("ADD_RECENT_UPDATED", false);
            if (savedSearch != null) {
                SearchCondition tmpObject = savedSearch.getSavedSearchCriteria();
                if (tmpObject != null) {
                    JalvivexSession.getInstance(this).setSearchCondition(tmpObject);
                    JalvivexSession.getInstance(this).getSearchCondition().setInput(savedSearch.getSavedSearchCriteria().getInput());
                    JalvivexSession.getInstance(this).getSearchCondition().setMinLat(savedSearch.getSavedSearchCriteria().getMinLat());
                    JalvivexSession.getInstance(this).getSearchCondition().setMinLot(savedSearch.getSavedSearchCriteria().getMinLot());
                    JalvivexSession.getInstance(this).getSearchCondition().setMaxLat(savedSearch.getSavedSearchCriteria().getMaxLat());
                    JalvivexSession.getInstance(this).getSearchCondition().setMaxLot(savedSearch.getSavedSearchCriteria().getMaxLot());
                    // Unlike the launch path, no CLOSEST ascending default is applied here. The
                    // sort keeps whatever the saved criteria hold unless recent-update sorting is
                    // asked for.
                    JalvivexSession.getInstance(this).getSearchCondition().setPageIndex(1);
                    // Popping to the root first means the new search fragment replaces a clean
                    // stack instead of piling onto earlier screens.
                    PopFragmentToRoot();
                    String savedSearchUrl = savedSearch.getUrl();
                    if (isAddRecentUpdate) {
                        savedSearchUrl = savedSearchUrl + "sortby-updated-desc/";
                        JalvivexSession.getInstance(this).getSearchCondition().setSortOrder("DESC");
                        JalvivexSession.getInstance(this).getSearchCondition().setSortColumn("UPDATED");
                    }
                    // Only searchID is used here; the id preferred on the launch path is not
                    // consulted.
                    replaceFragment(SearchFragment.instance(this, savedSearch.getSearchID(), savedSearchUrl), SearchFragment.class.getName());
                } else {
                    PopFragmentToRoot();
                }
            } else {
                // Without a saved-search extra, onBackPressed is called while i does not exceed
                // the back stack count, and that count is read again on every pass as entries are
                // popped.
                for (int i = 0; i <= getSupportFragmentManager().getBackStackEntryCount(); i++) {
                    onBackPressed();
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar home (up) button behaves like back. Every other item goes to the superclass.
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
        }else return super.onOptionsItemSelected(item);
    }


}
