/*
 * Hosts the app's bottom-navigation tabs for the activities that extend it.
 * initNavigationFragments builds one fragment per tab, with a phone set and a tablet set.
 * setUpNavigation then picks the start tab and installs the item listener. Every tab switch goes
 * through setFragment, which adds each fragment once to a shared container, then hides and shows
 * it, recording the visible one in `active`. usedNavigation must be true before
 * initNavigationFragments, which must run before setUpNavigation. onCreate also starts an
 * immediate in-app update check and a notification-permission request for every subclass except
 * SplashActivity.
 */
package com.jalvivex.jalvivex.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.common.DatadogWrapper
import com.jalvivex.jalvivex.common.JalvivexSession
import com.jalvivex.jalvivex.common.SplitWrapper
import com.jalvivex.jalvivex.fontawesome.FontDrawable
import com.jalvivex.jalvivex.fragment.ClaimedHomeDetailsFragment
import com.jalvivex.jalvivex.fragment.HybridFeedFragment
import com.jalvivex.jalvivex.fragment.PhoneLayout.FeedHomesPhoneFragment
import com.jalvivex.jalvivex.fragment.PhoneLayout.MyJalvivex
import com.jalvivex.jalvivex.fragment.PhoneLayout.MyJalvivexTablet
import com.jalvivex.jalvivex.fragment.PhoneLayout.SearchPhoneFragment
import com.jalvivex.jalvivex.fragment.SearchFragment
import com.jalvivex.jalvivex.fragment.TabletLayout.FavoriteHomesTabletFragment
import com.jalvivex.jalvivex.fragment.TabletLayout.SavedSearchListTabletFragment
import com.jalvivex.jalvivex.fragment.TabletLayout.SearchTabletFragment
import com.jalvivex.jalvivex.system.JalvivexSystem
import com.jalvivex.jalvivex.widget.AnalyticsHelper
import com.jalvivex.jalvivex.widget.FirebaseHelper
import will.android.library.Logs

/**
 * Base activity for tabbed screens; subclasses set usedNavigation, call initNavigationFragments
 * and then setUpNavigation, and may later call the switch and show/hide helpers.
 */
@SuppressLint("Registered")
open class NavigationActivity : AppCompatActivity() {
    /**
     * While false, initNavigationFragments creates nothing, so every fragment field stays null and
     * the null-guarded tab handlers skip their switches.
     */
    var usedNavigation = false
    /**
     * FRAGMENTS FOR DIFFERENT PAGES
     */
    var myHomeFragment: ClaimedHomeDetailsFragment? = null
    /**
     * Typed as plain Fragment because it holds either a HybridFeedFragment or a
     * FeedHomesPhoneFragment, depending on the hybrid-feed treatment.
     */
    var feedHomesFragment: Fragment? = null
    /**
     * Phone-only instance; it stays null on tablets, where searchTabletFragment is used instead.
     */
    var searchPhoneFragment: SearchFragment? = null
    /**
     * Phone-only; switchToFavorites and switchToSavedSearchs dereference it with !!, so on a phone
     * they need initNavigationFragments to have run first.
     */
    var savedPhoneFragment: SavedFragment? = null
    /**
     * Holds MyJalvivexTablet on tablets and MyJalvivex on phones; both are reached through the
     * mymovoto menu item.
     */
    var moreFragment: Fragment? = null
    /**
     * These tablet-only fields stay null on phones.
     */
    var favoriteTabletFragment: Fragment? = null
    var savedSearchTabletFragment: Fragment? = null
    var searchTabletFragment: SearchFragment? = null
    /**
     * Assigned in setUpNavigation. hideNavigation, showNavigation, switchToMSP and switchToMyHome
     * check isInitialized; the other users of this view need setUpNavigation to have run.
     */
    lateinit var bottomNavigationView: BottomNavigationView

    /**
     * All tab transactions are committed through this manager, into the container that also hosts
     * the NavHostFragment.
     */
    val fm = supportFragmentManager
    /**
     * The fragment currently shown. setFragment hides it before showing the next one, and every
     * isActive* getter tests its type.
     */
    var active: Fragment? = null

    /**
     * Created in onCreate before checkUpdate runs; startUpdateFlow also needs it.
     */
    lateinit var appUpdateManager: AppUpdateManager
    /**
     * Passed to startUpdateFlowForResult and matched in onActivityResult to recognise the update
     * flow's result.
     */
    private val IMMEDIATE_APP_UPDATE_REQ_CODE = 124

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the activity reaches STARTED; the grant result is not read here.
     */
    private val requestPermissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { _: Boolean ->
        }

    /**
     * Runs for every subclass. The update check, Datadog setup and notification-permission
     * handling are skipped when the instance is a SplashActivity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appUpdateManager = AppUpdateManagerFactory.create(applicationContext)

        // The update check comes first so that an immediate update can take over the screen before
        // anything else.
        if (this !is SplashActivity) {
            checkUpdate()
            DatadogWrapper.loadDatadog(applicationContext)
            // Three outcomes: permission already granted is only logged; a case where the system
            // wants a rationale is only logged and not re-requested; otherwise the system prompt
            // is launched.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) ==
                PackageManager.PERMISSION_GRANTED
            ) {
                Logs.E("AppLog", "onCreate: NOTIFICATION PERMISSION GRANTED")
            } else {
                // This returns true after the user has denied once without blocking further
                // prompts. The code does not prompt again in that state.
                if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                    Logs.E("AppLog", "onCreate: NOTIFICATION PERMISSION BLOCKED")
                } else {
                    requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                }
            }
        }
    }

    /**
     * Creates the tab fragments without adding them. Adding happens lazily in setFragment, the
     * first time each tab is shown.
     */
    fun initNavigationFragments() {
        // Any treatment other than "off" enables the hybrid feed. For example, "on" or a null
        // result (null wrapper or null treatment) gives null != "off", which is true, so
        // HybridFeedFragment is used; only an exact "off" selects FeedHomesPhoneFragment.
        val isHybridFeedEnabled = SplitWrapper.getInstance(baseContext)
            ?.getTreatmentWithConfig("capp_enable_hybrid_feed")?.treatment() != "off"

        if (usedNavigation) {
            val isTablet = JalvivexSystem.getInstance(this).getIsTablet()
            // The tablet branch fills the tablet fields and leaves searchPhoneFragment and
            // savedPhoneFragment null. The phone branch leaves the three tablet-only fields null.
            // Both branches create feed, more and my-home fragments.
            if (isTablet) {
                feedHomesFragment = if (isHybridFeedEnabled) HybridFeedFragment() else FeedHomesPhoneFragment()
                moreFragment = MyJalvivexTablet()
                favoriteTabletFragment = FavoriteHomesTabletFragment()
                searchTabletFragment = SearchTabletFragment()
                savedSearchTabletFragment = SavedSearchListTabletFragment()
                myHomeFragment = ClaimedHomeDetailsFragment()
            } else {
                searchPhoneFragment = SearchPhoneFragment()
                savedPhoneFragment = SavedFragment()
                myHomeFragment = ClaimedHomeDetailsFragment()
                feedHomesFragment = if (isHybridFeedEnabled) HybridFeedFragment() else FeedHomesPhoneFragment()
                moreFragment = MyJalvivex()
            }
        }
    }

    /**
     * Reads bottomNavigationView without an isInitialized check, so it may only be called after
     * setUpNavigation.
     */
    fun isBottomNavigationViewing(): Boolean {
        return bottomNavigationView.visibility == View.VISIBLE
    }

    /**
     * Does nothing when called before setUpNavigation.
     */
    fun hideNavigation() {
        if (this::bottomNavigationView.isInitialized) bottomNavigationView.visibility = View.GONE
    }

    /**
     * Setting selectedItemId makes BottomNavigationView call the item-selected listener installed
     * in setUpNavigation, so this performs the full R.id.home switch, including analytics.
     */
    fun switchToMSP() {
        if (this::bottomNavigationView.isInitialized) bottomNavigationView.selectedItemId = R.id.home
    }

    /**
     * On a phone, the page index is set on SavedFragment before the saved item is selected, so the
     * fragment shown by the listener opens on page 0. Tablets have a separate savedHomes item
     * instead.
     */
    fun switchToFavorites() {
        val isTablet = JalvivexSystem.getInstance(this).getIsTablet()
        if (isTablet) {
            bottomNavigationView.selectedItemId = R.id.savedHomes
        } else {
            savedPhoneFragment!!.setSwitchToPage(0)
            bottomNavigationView.selectedItemId = R.id.saved
        }
    }

    /**
     * Same flow as switchToFavorites, but on a phone SavedFragment is told to open page 1. On a
     * tablet the savedTablet item is selected.
     */
    fun switchToSavedSearchs() {
        val isTablet = JalvivexSystem.getInstance(this).getIsTablet()
        if (isTablet) {
            bottomNavigationView.selectedItemId = R.id.savedTablet
        } else {
            savedPhoneFragment!!.setSwitchToPage(1)
            bottomNavigationView.selectedItemId = R.id.saved
        }
    }

    /**
     * Selecting the item runs the R.id.myhome listener branch. If My Home is already active, that
     * branch sends it the reset result.
     */
    fun switchToMyHome() {
        if (this::bottomNavigationView.isInitialized) bottomNavigationView.selectedItemId = R.id.myhome
    }

    /**
     * True for either feed implementation, so callers need not know which one the hybrid-feed
     * treatment chose.
     */
    val isActiveFeed: Boolean
        get() = active is FeedHomesPhoneFragment || active is HybridFeedFragment

    val isActiveMSP: Boolean
        get() = active is SearchPhoneFragment

    val isActiveSaved: Boolean
        get() = active is SavedFragment

    val isActiveSavedSearchListTablet: Boolean
        get() = active is SavedSearchListTabletFragment

    val isActiveSearchTabletFragment: Boolean
        get() = active is SearchTabletFragment

    val isActiveSavedHomesListTablet: Boolean
        get() = active is FavoriteHomesTabletFragment

    val isActiveMyJalvivex: Boolean
        get() = active is MyJalvivex

    val isActiveMyHome: Boolean
        get() = active is ClaimedHomeDetailsFragment

    /**
     * Guarded like hideNavigation, so it is a no-op before setUpNavigation.
     */
    fun showNavigation() {
        if (this::bottomNavigationView.isInitialized) bottomNavigationView.visibility = View.VISIBLE
    }

    /**
     * Shows My Home when it exists and returns the menu index of the home item for the current
     * layout. The index is returned even when myHomeFragment is null, so the caller can still
     * highlight that position in renderMenuIcons.
     */
    fun setMyHomeAsStartPage(): Int {
        // The tablet and phone menus order their items differently, so the index comes from
        // separate integer resources per layout.
        val isTablet = JalvivexSystem.getInstance(baseContext).getIsTablet()
        if (isTablet) {
            if (myHomeFragment != null) {
                setFragment(
                    myHomeFragment!!,
                    resources.getString(R.string.str_nav_home),
                    resources.getInteger(R.integer.index_nav_tablet_home)
                )
            }
            if (myHomeFragment != null) {
                changeIconColor(myHomeFragment!!)
            }
            return resources.getInteger(R.integer.index_nav_tablet_home)
        } else {
            if (myHomeFragment != null) {
                setFragment(
                    myHomeFragment!!,
                    resources.getString(R.string.str_nav_home),
                    resources.getInteger(R.integer.index_nav_phone_home)
                )
            }
            if (myHomeFragment != null) {
                changeIconColor(myHomeFragment!!)
            }
            return resources.getInteger(R.integer.index_nav_phone_home)
        }
    }

    /**
     * Same contract as setMyHomeAsStartPage, using the search fragment of the current layout:
     * searchTabletFragment on tablets and searchPhoneFragment on phones.
     */
    fun setMapAsStartPage(): Int {
        val isTablet = JalvivexSystem.getInstance(baseContext).getIsTablet()
        if (isTablet) {
            if (searchTabletFragment != null) {
                setFragment(
                    searchTabletFragment!!,
                    resources.getString(R.string.str_nav_search),
                    resources.getInteger(R.integer.index_nav_tablet_search)
                )
            }
            if (searchTabletFragment != null) {
                changeIconColor(searchTabletFragment!!)
            }
            return resources.getInteger(R.integer.index_nav_tablet_search)
        } else {
            if (searchPhoneFragment != null) {
                setFragment(
                    searchPhoneFragment!!,
                    resources.getString(R.string.str_nav_search),
                    resources.getInteger(R.integer.index_nav_phone_search)
                )
            }
            if (searchPhoneFragment != null) {
                changeIconColor(searchPhoneFragment!!)
            }
            return resources.getInteger(R.integer.index_nav_phone_search)
        }
    }

    /**
     * Same contract again for the feed tab. Both layouts share feedHomesFragment, but each reads
     * its own index resource.
     */
    fun setFeedAsStartPage(): Int {
        val isTablet = JalvivexSystem.getInstance(baseContext).getIsTablet()
        if (isTablet) {
            if (feedHomesFragment != null) {
                setFragment(
                    feedHomesFragment!!,
                    resources.getString(R.string.str_nav_feed),
                    resources.getInteger(R.integer.index_nav_tablet_feed)
                )
            }
            if (feedHomesFragment != null) {
                changeIconColor(feedHomesFragment!!)
            }
            return resources.getInteger(R.integer.index_nav_tablet_feed)
        } else {
            if (feedHomesFragment != null) {
                setFragment(
                    feedHomesFragment!!,
                    resources.getString(R.string.str_nav_feed),
                    resources.getInteger(R.integer.index_nav_phone_feed)
                )
            }
            if (feedHomesFragment != null) {
                changeIconColor(feedHomesFragment!!)
            }
            return resources.getInteger(R.integer.index_nav_phone_feed)
        }
    }

    /**
     * Must run after initNavigationFragments, because the start-page choice and the listeners read
     * the fragment fields. Steps in order: bind the layout's navigation view, find the nav
     * controller, show the start tab, install the item listener, install the destination listener,
     * and on phones render the icons.
     */
    fun setUpNavigation() {
        val isTablet = JalvivexSystem.getInstance(baseContext).getIsTablet()
        // Tablet and phone layouts hold different navigation views, and only the one for the
        // current layout is bound.
        bottomNavigationView =
            if (isTablet) findViewById(R.id.bttm_nav_tablet) else findViewById(R.id.bttm_nav)
        // The cast is to a nullable type and then forced with !!, so a missing NavHostFragment in
        // the content holder throws a NullPointerException here.
        val navController =
            (supportFragmentManager.findFragmentById(R.id.will_library_activity_main_content_holder) as NavHostFragment?)!!
                .navController
        // Pick the start page from the pending action link, the homeowner state and the split treatments
        val index: Int
        // A pending action link on My Home always wins. If myHomeFragment is null, the safe call
        // yields null and the homeowner rules below decide.
        if (myHomeFragment?.actionLinkDetails != null) {
            index = setMyHomeAsStartPage()
        } else {
            // Homeowner path: a treatment other than "off" opens the feed, and "off" opens My
            // Home. For example, treatment "off" gives redirectHomeowners false, so
            // setMyHomeAsStartPage runs and the event is logged with "off".
            if (!JalvivexSession.getInstance(baseContext).isNotHomeOwner) {
                val treatment = SplitWrapper.getInstance(baseContext)
                    ?.getTreatmentWithConfig("capp_redirect_homeowners")?.treatment()
                val redirectHomeowners = treatment != "off"
                index = if (redirectHomeowners) setFeedAsStartPage() else setMyHomeAsStartPage()
                FirebaseHelper.EventTrack(
                    baseContext, resources.getString(R.string.event_homeowner_feed_redirect), bundleOf(
                        resources.getString(R.string.para_treatment) to if (redirectHomeowners) "on" else "off"
                    )
                )
            } else {
                // Non-homeowner path: a treatment other than "off" (null included) opens the feed,
                // and "off" opens the map search tab. The chosen value is then reported to
                // analytics as "on" or "off".
                val treatment = SplitWrapper.getInstance(baseContext)
                    ?.getTreatmentWithConfig("capp_prefer_search_screen")?.treatment()
                val preferSearchScreen = treatment != "off"
                index = if (preferSearchScreen) setFeedAsStartPage() else setMapAsStartPage()

                AnalyticsHelper.EventButtonTrack(
                    baseContext,
                    "homeowner_click",
                    "redirect_to_feed",
                    if (preferSearchScreen) "on" else "off"
                )
            }
        }
        // Returning true marks the tapped item as selected. The else branch returns false, so
        // unknown item ids leave the current selection unchanged.
        bottomNavigationView.setOnNavigationItemSelectedListener { item: MenuItem ->
            bottomNavigationView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
            // reelsPlayerRunningAtTab holds a menu item id, and 0 means no reels player is
            // running. The result goes to the outgoing fragment before setFragment changes active;
            // the flag is true only when the tapped item is the tab running the reels.
            if (JalvivexSession.reelsPlayerRunningAtTab != 0) {
                active?.setFragmentResult(
                    "switchReelsScreen",
                    bundleOf(
                        "changeBottomBarThemeToBlack" to (item.itemId == JalvivexSession.reelsPlayerRunningAtTab)
                    )
                )
            }
            when (item.itemId) {

                // The phone "more" index is used on both layouts, since this item id is shared.
                R.id.mymovoto -> {
                    if (moreFragment != null) setFragment(
                        moreFragment!!,
                        resources.getString(R.string.str_nav_more),
                        resources.getInteger(R.integer.index_nav_phone_more)
                    )
                    if (moreFragment != null) changeIconColor(moreFragment!!)
                    AnalyticsHelper.EventButtonEngagedTrack(
                        baseContext,
                        resources.getString(R.string.track_my_jalvivex_view_tab),
                        null
                    )
                    true
                }
                R.id.saved -> {
                    if (savedPhoneFragment != null) setFragment(
                        savedPhoneFragment!!,
                        resources.getString(R.string.str_nav_favorites),
                        resources.getInteger(R.integer.index_nav_phone_favorites)
                    )
                    if (savedPhoneFragment != null) changeIconColor(savedPhoneFragment!!)
                    AnalyticsHelper.EventButtonEngagedTrack(
                        baseContext,
                        resources.getString(R.string.track_saved_view_tab),
                        null
                    )
                    true
                }
                // The tablet branch dereferences searchTabletFragment with !!, so it expects
                // initNavigationFragments to have run on a tablet. The phone branch also calls
                // navigationTabSelected after the switch, so the fragment knows the tab was
                // chosen.
                R.id.home -> {
                    val isTablet = JalvivexSystem.getInstance(baseContext).getIsTablet()
                    if (isTablet) {
                        setFragment(
                            searchTabletFragment!!,
                            resources.getString(R.string.str_nav_search),
                            resources.getInteger(R.integer.index_nav_tablet_search)
                        )
                    } else {
                        if (searchPhoneFragment != null) setFragment(
                            searchPhoneFragment!!,
                            resources.getString(R.string.str_nav_search),
                            resources.getInteger(R.integer.index_nav_phone_search)
                        )
                        if (searchPhoneFragment != null) changeIconColor(searchPhoneFragment!!)
                        if (searchPhoneFragment != null) searchPhoneFragment!!.navigationTabSelected()
                    }
                    AnalyticsHelper.EventButtonEngagedTrack(
                        baseContext,
                        resources.getString(R.string.track_search_view_tab),
                        null
                    )
                    true
                }
                // The active check must come before setFragment, because afterwards active is
                // always My Home. Sending the reset only when My Home was already showing makes a
                // re-tap reset the screen, while a first tap just shows it.
                R.id.myhome -> {
                    if (isActiveMyHome) {
                        if (active != null) {
                            active!!.setFragmentResult(
                                "resetMyHomeScreen",
                                bundleOf()
                            )
                        }
                    }
                    
                    // Uses the phone home index in both layouts, so on a tablet the checked
                    // position follows the phone index resource.
                    if (myHomeFragment != null) setFragment(
                        myHomeFragment!!,
                        resources.getString(R.string.str_nav_home),
                        resources.getInteger(R.integer.index_nav_phone_home)
                    )
                    if (myHomeFragment != null) changeIconColor(myHomeFragment!!)
                    AnalyticsHelper.EventButtonEngagedTrack(
                        baseContext,
                        resources.getString(R.string.track_myhome_view_tab),
                        null
                    )
                    true
                }
                // Works like the My Home re-tap: tapping the feed tab while a feed is already
                // showing sends scrollFeedToTop to that fragment before it is re-shown.
                R.id.nav_feed -> {
                    if (isActiveFeed) {
                        if (active != null) {
                            active!!.setFragmentResult(
                                "scrollFeedToTop",
                                bundleOf()
                            )
                        }
                    }
                    
                    if (feedHomesFragment != null) setFragment(
                        feedHomesFragment!!,
                        resources.getString(R.string.str_nav_feed),
                        resources.getInteger(R.integer.index_nav_phone_feed)
                    )
                    if (feedHomesFragment != null) changeIconColor(feedHomesFragment!!)
                    AnalyticsHelper.EventButtonEngagedTrack(
                        baseContext,
                        resources.getString(R.string.track_feed_view_tab),
                        null
                    )
                    true
                }
                // Tablet-only item. On a phone favoriteTabletFragment is null, so nothing is
                // switched, but the listener still returns true.
                R.id.savedHomes -> {
                    if (favoriteTabletFragment != null) setFragment(
                        favoriteTabletFragment!!,
                        resources.getString(R.string.str_nav_favorite_homes),
                        resources.getInteger(R.integer.index_nav_tablet_favorites)
                    )
                    if (favoriteTabletFragment != null) changeIconColor(favoriteTabletFragment!!)
                    true
                }
                // Tablet-only saved-searches item. Like savedHomes, it returns true even when the
                // fragment is null.
                R.id.savedTablet -> {
                    if (savedSearchTabletFragment != null) setFragment(
                        savedSearchTabletFragment!!,
                        resources.getString(R.string.str_nav_saved_search),
                        resources.getInteger(R.integer.index_nav_tablet_saved_search)
                    )
                    true
                }
                else -> false
            }
        }
        // Recolours the four phone-indexed icons whenever the nav graph changes destination. Each
        // destination must be a FragmentNavigator.Destination, or the cast throws a
        // ClassCastException. For a class name not listed below, the four fresh drawables are
        // applied with no colour set.
        navController.addOnDestinationChangedListener { _: NavController?, destination: NavDestination, _: Bundle? ->
            val searchIcon = FontDrawable(baseContext, R.string.fa_search, false, false)
            val heartIcon = FontDrawable(baseContext, R.string.fa_heart, false, false)
            val userIcon = FontDrawable(baseContext, R.string.fa_user, false, false)
            val homeIcon = FontDrawable(baseContext, R.string.fa_home, false, false)
            if (((destination as FragmentNavigator.Destination).className
                        == "com.jalvivex.jalvivex.fragment.PhoneLayout.SearchPhoneFragment")
            ) {
                searchIcon.setTextColor(
                    ContextCompat.getColor(
                        baseContext,
                        R.color.color_primary_color
                    )
                )
                heartIcon.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.color_4a4a4a
                    )
                )
                userIcon.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.color_4a4a4a
                    )
                )
                homeIcon.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.color_4a4a4a
                    )
                )
            } else if (destination.className == "com.jalvivex.jalvivex.fragment.PhoneLayout.BlankFragment") {
                searchIcon.setTextColor(
                    ContextCompat.getColor(
                        baseContext,
                        R.color.color_4a4a4a
                    )
                )
                heartIcon.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.color_primary_color
                    )
                )
                userIcon.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.color_4a4a4a
                    )
                )
                homeIcon.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.color_4a4a4a
                    )
                )
            } else if (destination.className == "com.jalvivex.jalvivex.fragment.PhoneLayout.BlankFragment2") {
                searchIcon.setTextColor(
                    ContextCompat.getColor(
                        baseContext,
                        R.color.color_4a4a4a
                    )
                )
                heartIcon.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.color_4a4a4a
                    )
                )
                userIcon.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.color_4a4a4a
                    )
                )
                homeIcon.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.color_4a4a4a
                    )
                )
            } else if (destination.className == "com.jalvivex.jalvivex.fragment.PhoneLayout.MyJalvivex") {
                searchIcon.setTextColor(
                    ContextCompat.getColor(
                        baseContext,
                        R.color.color_4a4a4a
                    )
                )
                heartIcon.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.color_4a4a4a
                    )
                )
                userIcon.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.color_primary_color
                    )
                )
                homeIcon.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.color_4a4a4a
                    )
                )
            } else if (destination.className == "com.jalvivex.jalvivex.fragment.MyHome") {
                searchIcon.setTextColor(
                    ContextCompat.getColor(
                        baseContext,
                        R.color.color_4a4a4a
                    )
                )
                heartIcon.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.color_4a4a4a
                    )
                )
                userIcon.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.color_4a4a4a
                    )
                )
                homeIcon.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.color_primary_color
                    )
                )
            }
            // Icons are placed by the phone index resources, so this listener assumes the phone
            // menu ordering.
            bottomNavigationView.menu.getItem(resources.getInteger(R.integer.index_nav_phone_search))
                .setIcon(searchIcon)
            bottomNavigationView.menu.getItem(resources.getInteger(R.integer.index_nav_phone_favorites))
                .setIcon(heartIcon)
            bottomNavigationView.menu.getItem(resources.getInteger(R.integer.index_nav_phone_more))
                .setIcon(userIcon)
            bottomNavigationView.menu.getItem(resources.getInteger(R.integer.index_nav_phone_home))
                .setIcon(homeIcon)
        }

        // Tablets keep their icons as laid out. On phones, the five glyphs map to menu items by
        // position, so the first item gets the bell and the last gets the user icon.
        if (!JalvivexSystem.getInstance(this).getIsTablet()) {
            val iconArray = intArrayOf(
                R.string.fa_bell,
                R.string.fa_search,
                R.string.fa_heart,
                R.string.fa_home,
                R.string.fa_user
            )
            // Because renderMenuIcons reads iconArray[i] for every item without a submenu, the
            // phone menu may not have more items than this array.
            renderMenuIcons(bottomNavigationView.menu, iconArray, true, false, index)
        }
    }

    /**
     * Switches the visible tab. A fragment already added is just shown while the active one is
     * hidden. A new one is added with the tag. Then the menu item at index is checked and active
     * is updated. Trace: feed first (active null) is added; search next is added while feed is
     * hidden; feed again is already added, so search is hidden and feed shown.
     */
    fun setFragment(fragment: Fragment, tag: String, index: Int) {
        try {
            // When the fragment is added but active is null, nothing is committed, though the menu
            // item is still checked and active still set. When fragment equals active, hide and
            // show run in one transaction and the fragment stays visible.
            if (fragment.isAdded) {
                // if the other fragment is visible, hide it.
                if (active != null) {
                    fm.beginTransaction().hide(active!!).show(fragment).commit()
                }
            } else {
                // Flushes queued asynchronous commits, such as an earlier show/hide, so the
                // isAdded check below reflects them and the same fragment is not added twice.
                fm.executePendingTransactions()
                if (!fragment.isAdded) {
                    // hide the active fragment
                    if (active != null) {
                        // commitNow applies the add synchronously, so isAdded is already true if
                        // setFragment is called again straight away.
                        fm.beginTransaction()
                            .hide(active!!)
                            .add(R.id.will_library_activity_main_content_holder, fragment, tag)
                            .commitNow()
                    } else {
                        fm.beginTransaction()
                            .add(R.id.will_library_activity_main_content_holder, fragment, tag)
                            .commitNow()
                    }
                }
            }
            // Reached only if the transaction calls did not throw. On an exception the catch only
            // logs, so active keeps its previous value.
            bottomNavigationView.menu.getItem(index).isChecked = true
            active = fragment
        } catch (ex: Exception) {
            Logs.E("AppLog", "Exception adding fragment!", ex)
        }
    }

    /**
     * For each top-level item without a submenu, builds a 12-unit glyph from iconArray at the same
     * position. The item at index gets the primary colour and every other item gets light gray. An
     * index that matches no position leaves them all gray.
     */
    fun renderMenuIcons(
        menu: Menu,
        iconArray: IntArray,
        isSolid: Boolean,
        isBrand: Boolean,
        index: Int,
    ) {
        for (i in 0 until menu.size()) {
            if (!menu.getItem(i).hasSubMenu()) {
                val _icon = FontDrawable(this, iconArray[i], isSolid, isBrand)
                _icon.setTextSize(12f)
                if (i == index) {
                    _icon.setTextColor(
                        ContextCompat.getColor(
                            applicationContext,
                            R.color.color_primary_color
                        )
                    )
                } else {
                    _icon.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.color_m_light_gray
                        )
                    )
                }
            }
        }
    }

    //    Highlights the bottom navigation icon matching the given fragment (phone only)
    fun changeIconColor(fragmentView: Fragment) {
        // The whole body runs only on phones, so on tablets this call does nothing.
        if (!JalvivexSystem.getInstance(this).getIsTablet()) {
            val searchIcon = FontDrawable(baseContext, R.string.fa_search, false, false)
            val heartIcon = FontDrawable(baseContext, R.string.fa_heart, false, false)
            val userIcon = FontDrawable(baseContext, R.string.fa_user, false, false)
            val homeIcon = FontDrawable(baseContext, R.string.fa_home, false, false)
            val feedIcon = FontDrawable(baseContext, R.string.fa_bell, false, false)
            // Matching uses the runtime class name compared without case, so a subclass or a moved
            // class does not match. The primary colour goes to one icon and light gray to the
            // rest. A fragment matching no branch leaves all five drawables uncoloured when they
            // are applied below.
            val fragmentString = fragmentView.javaClass.name

            if (fragmentString.equals(
                    "com.jalvivex.jalvivex.fragment.PhoneLayout.SearchPhoneFragment",
                    true
                ) ||
                fragmentString.equals(
                    "com.jalvivex.jalvivex.fragment.TableLayout.SearchTabletFragment",
                    true
                )
            ) {
                searchIcon.setTextColor(
                    ContextCompat.getColor(
                        baseContext,
                        R.color.color_primary_color
                    )
                )
                heartIcon.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.color_m_light_gray
                    )
                )
                userIcon.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.color_m_light_gray
                    )
                )
                homeIcon.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.color_m_light_gray
                    )
                )
                feedIcon.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.color_m_light_gray
                    )
                )
            } else if (fragmentString.equals("com.jalvivex.jalvivex.activity.SavedFragment", true)) {
                searchIcon.setTextColor(
                    ContextCompat.getColor(
                        baseContext,
                        R.color.color_m_light_gray
                    )
                )
                heartIcon.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.color_primary_color
                    )
                )
                userIcon.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.color_m_light_gray
                    )
                )
                homeIcon.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.color_m_light_gray
                    )
                )
                feedIcon.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.color_m_light_gray
                    )
                )
            } else if (fragmentString.equals("com.jalvivex.jalvivex.fragment.HybridFeedFragment", true)) {
                feedIcon.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.color_primary_color
                    )
                )
                searchIcon.setTextColor(
                    ContextCompat.getColor(
                        baseContext,
                        R.color.color_m_light_gray
                    )
                )
                heartIcon.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.color_m_light_gray
                    )
                )
                userIcon.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.color_m_light_gray
                    )
                )
                homeIcon.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.color_m_light_gray
                    )
                )
            } else if (fragmentString.equals("com.jalvivex.jalvivex.fragment.ClaimedHomeDetailsFragment", true)) {
                searchIcon.setTextColor(
                    ContextCompat.getColor(
                        baseContext,
                        R.color.color_m_light_gray
                    )
                )
                heartIcon.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.color_m_light_gray
                    )
                )
                userIcon.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.color_m_light_gray
                    )
                )
                homeIcon.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.color_primary_color
                    )
                )
                feedIcon.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.color_m_light_gray
                    )
                )
            } else if (fragmentString.equals("com.jalvivex.jalvivex.fragment.PhoneLayout.MyJalvivex", true)) {
                searchIcon.setTextColor(
                    ContextCompat.getColor(
                        baseContext,
                        R.color.color_m_light_gray
                    )
                )
                heartIcon.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.color_m_light_gray
                    )
                )
                userIcon.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.color_primary_color
                    )
                )
                homeIcon.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.color_m_light_gray
                    )
                )
                feedIcon.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.color_m_light_gray
                    )
                )
            } else if (fragmentString.equals("com.jalvivex.jalvivex.fragment.TabletLayout.FavoriteHomesTabletFragment", true)) {
                searchIcon.setTextColor(
                    ContextCompat.getColor(
                        baseContext,
                        R.color.color_m_light_gray
                    )
                )
                heartIcon.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.color_m_light_gray
                    )
                )
                userIcon.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.color_primary_color
                    )
                )
            }
            
            // All five icons are replaced on every call, placed by the phone index resources, so
            // the highlight always follows the most recently passed fragment.
            bottomNavigationView.menu.getItem(resources.getInteger(R.integer.index_nav_phone_feed))
                .setIcon(feedIcon)
            bottomNavigationView.menu.getItem(resources.getInteger(R.integer.index_nav_phone_home))
                .setIcon(homeIcon)

            bottomNavigationView.menu.getItem(resources.getInteger(R.integer.index_nav_phone_search))
                .setIcon(searchIcon)
            bottomNavigationView.menu.getItem(resources.getInteger(R.integer.index_nav_phone_more))
                .setIcon(userIcon)
            bottomNavigationView.menu.getItem(resources.getInteger(R.integer.index_nav_phone_favorites))
                .setIcon(heartIcon)
        }

    }

    /**
     * Asynchronous: the listener fires after the app update manager answers, which may be after
     * onCreate returns. Only success is handled. An available update starts the flow only when the
     * immediate type is allowed.
     */
    fun checkUpdate() {
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
            ) {
                startUpdateFlow(appUpdateInfo)
            } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                startUpdateFlow(appUpdateInfo)
            }
        }
    }

    /**
     * Always requests the immediate type. The outcome is delivered to onActivityResult under
     * IMMEDIATE_APP_UPDATE_REQ_CODE, and a SendIntentException is only printed.
     */
    fun startUpdateFlow(appUpdateInfo: AppUpdateInfo?) {
        try {
            appUpdateManager.startUpdateFlowForResult(
                appUpdateInfo,
                AppUpdateType.IMMEDIATE,
                this,
                IMMEDIATE_APP_UPDATE_REQ_CODE
            )
        } catch (e: IntentSender.SendIntentException) {
            e.printStackTrace()
        }
    }

    /**
     * Only results carrying the update request code are handled. Cancelling ends the app task with
     * finishAffinity, and any other non-OK code shows the code in a toast and calls checkUpdate
     * again, which can relaunch the flow.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == IMMEDIATE_APP_UPDATE_REQ_CODE) {
            when (resultCode) {
                RESULT_OK ->                     //  If the update is successful then `resultCode` will be `Activity.RESULT_OK`
                    Toast.makeText(
                        applicationContext, "App updated successfully!",
                        Toast.LENGTH_LONG
                    ).show()
                RESULT_CANCELED -> {
                    //   If the update is cancelled by the user, `resultCode` will be `Activity.RESULT_CANCELED`.
                    Toast.makeText(
                        applicationContext, "The app update is mandatory.",
                        Toast.LENGTH_LONG
                    ).show()
                    // Finishes this activity and every activity below it in the same task, so the
                    // user cannot continue without updating.
                    finishAffinity()
                }
                else -> {
                    Toast.makeText(
                        applicationContext, "App update failed. Please try again. " + resultCode,
                        Toast.LENGTH_LONG
                    ).show()
                    // Rechecks rather than relaunching directly, so the flow restarts only if the
                    // update is still available or in progress.
                    checkUpdate()
                }
            }
        }
    }
}
