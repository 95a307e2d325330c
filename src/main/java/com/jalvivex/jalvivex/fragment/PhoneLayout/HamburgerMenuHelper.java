/*
 * Defines hamburger-menu entries. Each nested class is one entry: it supplies a title, icon, badge
 * count, type code and sub-menu for drawing, and does its action in execute when given the hosting
 * fragment. The two static factories return new arrays of entries: a full list for a signed-in
 * user and a shorter one without the account entries. A caller draws each entry by passing the
 * current fragment to the getters, then calls execute with the same fragment on tap. Each
 * non-empty execute first checks that the fragment and its activity are present, then navigates
 * and in most cases logs an analytics event whose name can depend on whether the caller is
 * MyJalvivex.
 */
package com.jalvivex.jalvivex.fragment.PhoneLayout;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.apptentive.android.sdk.Apptentive;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.activity.HomeActivity;
import com.jalvivex.jalvivex.common.AnalyticsEventPropertiesMapper;
import com.jalvivex.jalvivex.common.IHome;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.common.Utils;
import com.jalvivex.jalvivex.enumType.MessageDoSearchType;
import com.jalvivex.jalvivex.fontawesome.FontDrawable;
import com.jalvivex.jalvivex.fragment.ClaimedHomeDetailsFragment;
import com.jalvivex.jalvivex.fragment.DppHelper;
import com.jalvivex.jalvivex.fragment.EditProfile;
import com.jalvivex.jalvivex.fragment.JalvivexFragment;
import com.jalvivex.jalvivex.fragment.NotificationsSettingFragment;
import com.jalvivex.jalvivex.fragment.SendFeedbackFragment;
import com.jalvivex.jalvivex.fragment.WebViewFragment;
import com.jalvivex.jalvivex.fragment.agentProfile.AgentDetailsAssignedFragment;
import com.jalvivex.jalvivex.fragment.agentProfile.AgentNotAssignedFragment;
import com.jalvivex.jalvivex.system.JalvivexSystem;
import com.jalvivex.jalvivex.widget.AnalyticsHelper;
import com.jalvivex.jalvivex.widget.FirebaseHelper;

import java.util.List;

/**
 * Holds no state of its own. The entries are static nested classes, so the factories can create
 * them without an outer instance.
 */
public class HamburgerMenuHelper {

    /**
     * Base action contract. execute gets the context object, which for every entry here is a
     * JalvivexFragment, and works only through side effects since it returns nothing.
     */
    public interface IMenu<T> {

        void execute(T t);
    }

    /**
     * Adds what a renderer needs to draw an entry. Title, image and badge take the same object as
     * execute, so they are read from the live fragment on each call rather than stored in the
     * entry.
     */
    public interface IMenuInfo<T> extends IMenu<T> {
        /**
         * Every entry in this class returns 2 except LogoutMenu, which returns 4.
         */
        int getMenuType();

        /**
         * Every entry here returns null rather than an empty list, so a caller that walks
         * sub-menus has to test for null before iterating.
         */
        List<IMenuInfo<T>> getSubMenu();

        String getMenuTitle(T t);

        /**
         * Can return null, as LogoutMenu does, so a renderer must cope with an entry that has no
         * icon.
         */
        Drawable getMenuImage(T t);

        /**
         * Only SendFeedbackMenu returns a live value; every other entry returns a constant 0.
         */
        int getBadge(T t);

    }

    /**
     * Builds a new array on each call, so per-instance state such as the feedback screen counter
     * starts fresh with each list. Holds twelve entries and ends with LogoutMenu. The array is of
     * the raw type because its entries have different type arguments, so calls made through it are
     * unchecked.
     */
    public static IMenuInfo[] getTabletLoginMenuItems() {
        return new IMenuInfo[]
                {
                        new HamburgerMenuHelper.SearchForHomesMenu(),
                        new HamburgerMenuHelper.SearchForRentHomesMenu(),
                        new HamburgerMenuHelper.FeedMenu(),
                        new HamburgerMenuHelper.MyHomeMenu(),
                        new HamburgerMenuHelper.FavouriteHomesMenu(),
                        new HamburgerMenuHelper.SavedSearchesMenu(),
                        new HamburgerMenuHelper.NotificationSettingsMenu(),
                        new HamburgerMenuHelper.AgentProfileMenu(),
                        new HamburgerMenuHelper.SendFeedbackMenu(),
                        new HamburgerMenuHelper.PoliciesTermsMenu(),
                        new HamburgerMenuHelper.SendAppMenu(),
                        new HamburgerMenuHelper.LogoutMenu()
                };
    }
    /**
     * Holds nine entries: the signed-in list without NotificationSettingsMenu, AgentProfileMenu
     * and LogoutMenu, with the other nine in the same relative order.
     */
    public static IMenuInfo[] getTabletLogoutMenuItems() {
        return new IMenuInfo[]
                {
                        new HamburgerMenuHelper.SearchForHomesMenu(),
                        new HamburgerMenuHelper.SearchForRentHomesMenu(),
                        new HamburgerMenuHelper.FeedMenu(),
                        new HamburgerMenuHelper.MyHomeMenu(),
                        new HamburgerMenuHelper.FavouriteHomesMenu(),
                        new HamburgerMenuHelper.SavedSearchesMenu(),
                        new HamburgerMenuHelper.SendFeedbackMenu(),
                        new HamburgerMenuHelper.PoliciesTermsMenu(),
                        new HamburgerMenuHelper.SendAppMenu()
                };
    }

    /**
     * Buy-search entry. It takes any JalvivexFragment and does not need the IHome bound that most
     * other entries use.
     */
    public static final class SearchForHomesMenu implements IMenuInfo<JalvivexFragment>{

        @Override
        public int getMenuType() {
            return 2;
        }

        @Override
        public List<IMenuInfo<JalvivexFragment>> getSubMenu() {
            return null;
        }

        @Override
        public String getMenuTitle(JalvivexFragment aJalvivexFragment) {
            // The label is read through the base activity's resources, so getBaseActivity() must
            // be non-null whenever the menu is drawn.
            return aJalvivexFragment.getBaseActivity().getResources()
                    .getString(R.string.search_for_homes);
        }

        @Override
        public Drawable getMenuImage(JalvivexFragment aJalvivexFragment) {
            // Draws the search glyph from the icon font as a drawable and tints it with the same
            // dark gray that the feed and saved-search icons use.
            FontDrawable drawable = new FontDrawable(aJalvivexFragment.getActivity(),
                    R.string.fa_search, false, false);
            drawable.setTextColor(aJalvivexFragment.getActivity().getResources()
                    .getColor(R.color.color_m_dark_gray));
            return drawable;
        }

        @Override
        public void execute(JalvivexFragment aJalvivexFragment) {
            // The whole action runs inside a try. Any exception, whether from resource lookup,
            // navigation or the broadcast, is logged and the tap is dropped instead of crashing.
            // Steps finished before the exception stay done.
            try {
                if (aJalvivexFragment != null && aJalvivexFragment.getBaseActivity() != null) {
                    // Here the event is logged before navigating, while most other entries log
                    // after. The same property string is used as both event type and label, under
                    // the generic menu-item-click event.
                    AnalyticsEventPropertiesMapper properties
                            = new AnalyticsEventPropertiesMapper(aJalvivexFragment.getActivity());
                    properties.eventType(aJalvivexFragment.getActivity().getResources()
                            .getString(R.string.property_search_for_homes));
                    properties.setLabel(aJalvivexFragment.getActivity().getResources()
                            .getString(R.string.property_search_for_homes));
                    AnalyticsHelper.EventButtonManagedTrack(aJalvivexFragment.getActivity(),
                            aJalvivexFragment.getActivity().getResources().
                                    getString(R.string.track_menu_item_click), properties);
                    // Switches to the search screen first and then broadcasts. The intent names no
                    // target package, so any receiver registered for that action gets it and reads
                    // the search kind from the MESSAGE_DO_SEARCH_TYPE_TAG extra, here the
                    // BUY_SEARCH code.
                    aJalvivexFragment.getBaseActivity().switchToMSP();
                    Intent intent = new Intent();
                    intent.putExtra("MESSAGE_DO_SEARCH_TYPE_TAG",
                            MessageDoSearchType.BUY_SEARCH.getCode());
                    intent.setAction("com.jalvivex.jalvivex.common.FilterAction.MSP_DO_SEARCH");
                    aJalvivexFragment.getActivity().sendBroadcast(intent);
                }
            } catch (Exception ex) {
                // The log tag is the helper class name, not the entry's own name.
                Utils.printErrorMessage(HamburgerMenuHelper.class.getName(), ex);
            }
        }

        @Override
        public int getBadge(JalvivexFragment aJalvivexFragment) {
            return 0;
        }
    }

    /**
     * Rental-search entry. It uses the same switch-then-broadcast steps as the buy entry but sends
     * RENTAL_SEARCH. It logs no analytics event and has no try, so an exception here reaches the
     * caller.
     */
    public static final class SearchForRentHomesMenu implements IMenuInfo<JalvivexFragment>{

        @Override
        public int getMenuType() {
            return 2;
        }

        @Override
        public List<IMenuInfo<JalvivexFragment>> getSubMenu() {
            return null;
        }

        @Override
        public String getMenuTitle(JalvivexFragment aJalvivexFragment) {
            return aJalvivexFragment.getString(R.string.search_for_rent_homes);
        }

        @Override
        public Drawable getMenuImage(JalvivexFragment aJalvivexFragment) {
            FontDrawable drawable = new FontDrawable(aJalvivexFragment.getActivity(),
                    R.string.fa_search, false, false);
            drawable.setTextColor(aJalvivexFragment.getActivity().getResources()
                    .getColor(R.color.color_m_dark_gray));
            return drawable;
        }

        @Override
        public void execute(JalvivexFragment aJalvivexFragment) {
            if (aJalvivexFragment != null && aJalvivexFragment.getBaseActivity() != null) {
                // Same order as the buy entry: the screen switch comes first, then the broadcast
                // whose extra selects a rental search.
                aJalvivexFragment.getBaseActivity().switchToMSP();
                Intent intent = new Intent();
                intent.putExtra("MESSAGE_DO_SEARCH_TYPE_TAG",
                        MessageDoSearchType.RENTAL_SEARCH.getCode());
                intent.setAction("com.jalvivex.jalvivex.common.FilterAction.MSP_DO_SEARCH");
                aJalvivexFragment.getActivity().sendBroadcast(intent);
            }
        }

        @Override
        public int getBadge(JalvivexFragment aJalvivexFragment) {
            return 0;
        }
    }

    /**
     * Feed entry. The intersection bound means only a fragment that is both a JalvivexFragment and
     * an IHome can be passed to it.
     */
    public static final class FeedMenu<T extends JalvivexFragment & IHome> implements IMenuInfo<T>{

        @Override
        public int getMenuType() {
            return 2;
        }

        @Override
        public List<IMenuInfo<T>> getSubMenu() {
            return null;
        }

        @Override
        public String getMenuTitle(T aJalvivexFragment) {
            return aJalvivexFragment.getString(R.string.str_feed);
        }

        @Override
        public Drawable getMenuImage(T aJalvivexFragment) {
            // SRC_IN keeps each pixel's alpha from the drawable and replaces its color with the
            // filter color. The icon keeps its shape and is drawn fully in dark gray.
            Drawable drawable = aJalvivexFragment.getActivity().getResources()
                    .getDrawable(R.drawable.ic_feed_bottom_menu);
            drawable.setColorFilter(aJalvivexFragment.getActivity()
                    .getResources().getColor(R.color.color_m_dark_gray), PorterDuff.Mode.SRC_IN);
            return drawable;
        }

        /**
         * Declared with JalvivexFragment instead of T. Because T erases to JalvivexFragment, this
         * still overrides the interface method.
         */
        @Override
        public int getBadge(JalvivexFragment aJalvivexFragment) {
            return 0;
        }

        @Override
        public void execute(T aJalvivexFragment) {

        }
    }

    /**
     * My Home entry. Its action differs between tablets and phones.
     */
    public static final class MyHomeMenu<T extends JalvivexFragment & IHome> implements IMenuInfo<T>{

        @Override
        public int getMenuType() {
            return 2;
        }

        @Override
        public List<IMenuInfo<T>> getSubMenu() {
            return null;
        }

        @Override
        public String getMenuTitle(T aJalvivexFragment) {
            return aJalvivexFragment.getString(R.string.action_myHome);
        }

        @Override
        public Drawable getMenuImage(T aJalvivexFragment) {
            // Returned as loaded, without the tint that the search and feed icons get.
            return aJalvivexFragment.getActivity().getResources()
                    .getDrawable(R.drawable.ic_my_home);
        }

        @Override
        public int getBadge(T aJalvivexFragment) {
            return 0;
        }

        @Override
        public void execute(T aJalvivexFragment) {
            // On tablets the claimed-home details screen is pushed onto the base activity with no
            // analytics event. On phones the My Home section is switched to and an event is
            // logged.
            if (aJalvivexFragment!=null&&aJalvivexFragment.getActivity() != null) {
                if (JalvivexSystem.getInstance(aJalvivexFragment.getActivity()).getIsTablet()) {
                    ClaimedHomeDetailsFragment aClaimedHomeDetailsFragment =
                            ClaimedHomeDetailsFragment.newInstance();
                    aJalvivexFragment.getBaseActivity().PushFragment(aClaimedHomeDetailsFragment,
                            ClaimedHomeDetailsFragment.class.getName());
                } else{
                    // On a phone, nothing happens if getActivity() is set but the base activity is
                    // null.
                    if(aJalvivexFragment.getBaseActivity() != null) {
                        aJalvivexFragment.getBaseActivity().switchToMyHome();
                        AnalyticsEventPropertiesMapper properties = new AnalyticsEventPropertiesMapper(aJalvivexFragment.getActivity());
                        properties.eventType(aJalvivexFragment.getResources().getString(R.string.property_my_home));
                        properties.setLabel(aJalvivexFragment.getResources().getString(R.string.property_my_home));
                        // A MyJalvivex caller logs its own event name. Every other caller falls back
                        // to the generic menu-item-click event. The later items use the same split
                        // with their own event names.
                        if (aJalvivexFragment instanceof MyJalvivex) {
                            AnalyticsHelper.EventButtonManagedTrack(aJalvivexFragment.getActivity(), aJalvivexFragment.getResources().getString(R.string.track_homeowner_profile_view_claimed_homes_action), properties);
                        } else {
                            AnalyticsHelper.EventButtonManagedTrack(aJalvivexFragment.getActivity(), aJalvivexFragment.getResources().getString(R.string.track_menu_item_click), properties);
                        }
                    }
                }
            }
        }
    }

    /**
     * Favorites entry. Unlike My Home and Settings, it acts the same on phones and tablets.
     */
    public static final class FavouriteHomesMenu<T extends JalvivexFragment & IHome>
            implements IMenuInfo<T>{

        @Override
        public int getMenuType() {
            return 2;
        }

        @Override
        public List<IMenuInfo<T>> getSubMenu() {
            return null;
        }

        @Override
        public String getMenuTitle(T aJalvivexFragment) {
            return aJalvivexFragment.getString(R.string.favorite_homes);
        }

        @Override
        public Drawable getMenuImage(T aJalvivexFragment) {
            FontDrawable drawable = new FontDrawable(aJalvivexFragment.getActivity(),
                    R.string.fa_heart, false, false);
            drawable.setTextColor(aJalvivexFragment.getActivity().getResources()
                    .getColor(R.color.color_m_dark_gray));
            return drawable;
        }

        @Override
        public int getBadge(JalvivexFragment aJalvivexFragment) {
            return 0;
        }

        @Override
        public void execute(T aJalvivexFragment) {
            // The activity is cast to HomeActivity, so this entry works only when hosted by that
            // activity; any other host raises ClassCastException. Navigation runs before logging,
            // so if openFavoriteHomes throws, no event is logged.
            if (aJalvivexFragment!=null && aJalvivexFragment.getActivity() != null) {
                ((HomeActivity) aJalvivexFragment.getActivity()).openFavoriteHomes(aJalvivexFragment);
                AnalyticsEventPropertiesMapper properties = new AnalyticsEventPropertiesMapper(aJalvivexFragment.getActivity());
                properties.eventType(aJalvivexFragment.getResources().getString(R.string.property_favorite_homes));
                properties.setLabel(aJalvivexFragment.getResources().getString(R.string.property_favorite_homes));
                AnalyticsHelper.EventButtonManagedTrack(aJalvivexFragment.getActivity(), aJalvivexFragment.getResources().getString(R.string.track_menu_item_click), properties);
            }
        }
    }

    public static final class SavedSearchesMenu<T extends JalvivexFragment & IHome>
            implements IMenuInfo<T>{

        @Override
        public int getMenuType() {
            return 2;
        }

        @Override
        public List<IMenuInfo<T>> getSubMenu() {
            return null;
        }

        @Override
        public String getMenuTitle(T aJalvivexFragment) {
            return aJalvivexFragment.getString(R.string.saved_searches);
        }

        @Override
        public Drawable getMenuImage(T aJalvivexFragment) {
            // Uses the same SRC_IN dark-gray tint as the feed icon.
            Drawable drawable = aJalvivexFragment.getActivity().getResources()
                    .getDrawable(R.drawable.ic_saved_search);
            drawable.setColorFilter(aJalvivexFragment.getActivity()
                    .getResources().getColor(R.color.color_m_dark_gray), PorterDuff.Mode.SRC_IN);
            return drawable;
        }

        @Override
        public int getBadge(T aJalvivexFragment) {
            return 0;
        }

        @Override
        public void execute(T aJalvivexFragment) {
            // Same pattern as favorites: cast to HomeActivity, open the saved-searches list, then
            // log the generic click event.
            if (aJalvivexFragment!=null && aJalvivexFragment.getActivity() != null) {
                ((HomeActivity) aJalvivexFragment.getActivity()).openSavedSearchesList(aJalvivexFragment);
                AnalyticsEventPropertiesMapper properties = new AnalyticsEventPropertiesMapper(aJalvivexFragment.getActivity());
                properties.eventType(aJalvivexFragment.getResources().getString(R.string.property_saved_searches));
                properties.setLabel(aJalvivexFragment.getResources().getString(R.string.property_saved_searches));
                AnalyticsHelper.EventButtonManagedTrack(aJalvivexFragment.getActivity(), aJalvivexFragment.getResources().getString(R.string.track_menu_item_click), properties);
            }
        }
    }

    /**
     * Notification-settings entry. Its title comes from the action_settings string.
     */
    public static final class NotificationSettingsMenu<T extends JalvivexFragment & IHome>
            implements IMenuInfo<T>{

        @Override
        public int getMenuType() {
            return 2;
        }

        @Override
        public List<IMenuInfo<T>> getSubMenu() {
            return null;
        }

        @Override
        public String getMenuTitle(T aJalvivexFragment) {
            return aJalvivexFragment.getString(R.string.action_settings);
        }

        @Override
        public Drawable getMenuImage(T aJalvivexFragment) {
            // The gear icon is returned untinted.
            return aJalvivexFragment.getActivity().getResources()
                    .getDrawable(R.drawable.ic_gear);
        }

        @Override
        public int getBadge(T aJalvivexFragment) {
            return 0;
        }

        @Override
        public void execute(T aJalvivexFragment) {
            if (aJalvivexFragment!=null && aJalvivexFragment.getActivity() != null) {
                // On tablets the settings screen is pushed as a fragment and nothing is logged. On
                // phones HomeActivity opens it and an event is logged, with a MyJalvivex-specific
                // name where that applies.
                if (JalvivexSystem.getInstance(aJalvivexFragment.getActivity()).getIsTablet()) {
                    NotificationsSettingFragment notificationsSettingFragment =
                            NotificationsSettingFragment.newInstance();
                    aJalvivexFragment.getBaseActivity().PushFragment(notificationsSettingFragment,
                            NotificationsSettingFragment.class.getName());

                } else {
                    ((HomeActivity) aJalvivexFragment.getActivity()).openNotification(aJalvivexFragment);
                    AnalyticsEventPropertiesMapper properties = new AnalyticsEventPropertiesMapper(aJalvivexFragment.getActivity());
                    properties.eventType(aJalvivexFragment.getResources().getString(R.string.property_settings));
                    properties.setLabel(aJalvivexFragment.getResources().getString(R.string.property_settings));
                    if(aJalvivexFragment instanceof MyJalvivex){
                        AnalyticsHelper.EventButtonManagedTrack(aJalvivexFragment.getActivity(), aJalvivexFragment.getResources().getString(R.string.track_my_jalvivex_notification_settings_list), properties);
                    }else
                    AnalyticsHelper.EventButtonManagedTrack(aJalvivexFragment.getActivity(), aJalvivexFragment.getResources().getString(R.string.track_menu_item_click), properties);
                }
            }
        }
    }

    /**
     * My Agent entry. It picks one of two screens from the session's assigned-agent record.
     */
    public static final class AgentProfileMenu<T extends JalvivexFragment & IHome>
            implements IMenuInfo<T>{

        @Override
        public int getMenuType() {
            return 2;
        }

        @Override
        public List<IMenuInfo<T>> getSubMenu() {
            return null;
        }

        @Override
        public String getMenuTitle(T aJalvivexFragment) {
            return aJalvivexFragment.getString(R.string.action_my_agent);
        }

        @Override
        public Drawable getMenuImage(T aJalvivexFragment) {
            return aJalvivexFragment.getActivity().getResources()
                    .getDrawable(R.drawable.ic_agent_profile);
        }

        @Override
        public int getBadge(T aJalvivexFragment) {
            return 0;
        }

        @Override
        public void execute(T aJalvivexFragment) {
            if (aJalvivexFragment!=null && aJalvivexFragment.getActivity() != null) {
                // No agent means either no info object or one whose id is null or empty. For
                // example, an id of "" opens AgentNotAssignedFragment and an id of "42" opens
                // AgentDetailsAssignedFragment. The second session read runs only when the first
                // found info, because || short-circuits. The library's isNullOrEmpty is written
                // fully qualified because the imported Utils is the app's own class.
                if (JalvivexSession.getInstance(aJalvivexFragment.getBaseActivity())
                        .getAssignedAgentInfo() == null
                        || will.android.library.Utils.isNullOrEmpty(JalvivexSession.getInstance(aJalvivexFragment.getBaseActivity())
                        .getAssignedAgentInfo().getId())) {
                    aJalvivexFragment.getBaseActivity()
                            .PushFragment(AgentNotAssignedFragment.newInstance(),
                                    AgentNotAssignedFragment.class.getName());
                } else {
                    aJalvivexFragment.getBaseActivity()
                            .PushFragment(AgentDetailsAssignedFragment.newInstance(),
                                    AgentDetailsAssignedFragment.class.getName());
                }

                // Unlike My Home and Settings, this event is logged on tablets as well, after
                // whichever screen was pushed.
                AnalyticsEventPropertiesMapper properties = new AnalyticsEventPropertiesMapper(aJalvivexFragment.getActivity());
                properties.eventType(aJalvivexFragment.getResources().getString(R.string.property_my_agent));
                properties.setLabel(aJalvivexFragment.getResources().getString(R.string.property_my_agent));
                if(aJalvivexFragment instanceof MyJalvivex){
                    AnalyticsHelper.EventButtonManagedTrack(aJalvivexFragment.getActivity(), aJalvivexFragment.getResources().getString(R.string.track_my_jalvivex_my_agent_list), properties);
                }else{
                    AnalyticsHelper.EventButtonManagedTrack(aJalvivexFragment.getActivity(), aJalvivexFragment.getResources().getString(R.string.track_menu_item_click), properties);
                }
            }
        }
    }

    /**
     * Send-feedback entry. It accepts any JalvivexFragment and is the only entry with a live
     * badge.
     */
    public static final class SendFeedbackMenu
            implements IMenuInfo<JalvivexFragment>{

        @Override
        public int getMenuType() {
            return 2;
        }

        @Override
        public List<IMenuInfo<JalvivexFragment>> getSubMenu() {
            return null;
        }

        @Override
        public String getMenuTitle(JalvivexFragment aJalvivexFragment) {
            return aJalvivexFragment.getString(R.string.send_feedback);
        }

        @Override
        public Drawable getMenuImage(JalvivexFragment aJalvivexFragment) {
            return aJalvivexFragment.getActivity().getResources()
                    .getDrawable(R.drawable.ic_balloon);
        }

        @Override
        public int getBadge(JalvivexFragment aJalvivexFragment) {
            // Apptentive is asked on every badge read, so the number is the unread message count
            // at the moment the menu asks.
            return Apptentive.getUnreadMessageCount();
        }

        /**
         * Public per-instance counter that gates the screen-tracking calls below. Each list from
         * the factories makes a new entry, so each list has its own counter starting at 1.
         */
        public int count_screen_send_feedback = 1;
        @Override
        public void execute(JalvivexFragment aJalvivexFragment) {
            if (aJalvivexFragment!=null && aJalvivexFragment.getActivity() != null) {
                // Pushes the feedback screen first, then logs the click event, using a
                // MyJalvivex-specific name where that applies.
                aJalvivexFragment.getBaseActivity()
                        .PushFragment(SendFeedbackFragment.newInstance(),
                                SendFeedbackFragment.class.getName());
                AnalyticsEventPropertiesMapper properties = new AnalyticsEventPropertiesMapper(aJalvivexFragment.getActivity());
                properties.eventType(aJalvivexFragment.getResources().getString(R.string.property_send_feedback));
                properties.setLabel(aJalvivexFragment.getResources().getString(R.string.property_send_feedback));
                if(aJalvivexFragment instanceof MyJalvivex){
                    AnalyticsHelper.EventButtonManagedTrack(aJalvivexFragment.getActivity(), aJalvivexFragment.getResources().getString(R.string.track_my_jalvivex_send_feedback_list), properties);
                }else {
                    AnalyticsHelper.EventButtonManagedTrack(aJalvivexFragment.getActivity(), aJalvivexFragment.getResources().getString(R.string.track_menu_item_click), properties);
                }

                // With the starting value of 1, the test 1 < 1 fails and both screen-track calls
                // are skipped. They run only after the public field is set to 0 or below. Each run
                // adds 1, so from 0 they run once and then the counter reaches 1 and they stop.
                if(count_screen_send_feedback < 1) {
                    AnalyticsHelper.ScreenTrack(aJalvivexFragment.getActivity(), aJalvivexFragment.getResources().getString(R.string.screen_send_feedback));
                    FirebaseHelper.ScreenTrack(aJalvivexFragment.getActivity(), aJalvivexFragment.getResources().getString(R.string.screen_firebase_feedback));
                    count_screen_send_feedback++;
                }
            }
        }
    }

    /**
     * Policies-and-terms entry. Its title and badge methods take JalvivexFragment, which still
     * overrides the interface methods because T erases to it.
     */
    public static final class PoliciesTermsMenu<T extends JalvivexFragment & IHome>
            implements IMenuInfo<T>{

        @Override
        public int getMenuType() {
            return 2;
        }

        @Override
        public List<IMenuInfo<T>> getSubMenu() {
            return null;
        }

        @Override
        public String getMenuTitle(JalvivexFragment aJalvivexFragment) {
            return aJalvivexFragment.getString(R.string.policies_terms);
        }

        @Override
        public Drawable getMenuImage(T aJalvivexFragment) {
            return aJalvivexFragment.getActivity().getResources()
                    .getDrawable(R.drawable.ic_policy);
        }

        @Override
        public int getBadge(JalvivexFragment aJalvivexFragment) {
            return 0;
        }

        @Override
        public void execute(T aJalvivexFragment) {
            if (aJalvivexFragment!=null && aJalvivexFragment.getBaseActivity() != null) {
                // The web view is pushed with a null tag, while other entries pass a class name,
                // and with null as the second newInstance argument. The progress bar is started
                // and navigation hidden only after the push.
                aJalvivexFragment.getBaseActivity()
                        .PushFragment(WebViewFragment.newInstance("https://www.homes-portal.example/about/privacy-policy/", null), null);
                aJalvivexFragment.getBaseActivity().startProgramBar();
                aJalvivexFragment.getBaseActivity().hideNavigation();

                // Logged after the screen changes, with the same MyJalvivex split as the other
                // account entries.
                AnalyticsEventPropertiesMapper properties = new AnalyticsEventPropertiesMapper(aJalvivexFragment.getActivity());
                properties.eventType(aJalvivexFragment.getResources().getString(R.string.property_policies_terms));
                properties.setLabel(aJalvivexFragment.getResources().getString(R.string.property_policies_terms));
                if(aJalvivexFragment instanceof MyJalvivex){
                    AnalyticsHelper.EventButtonManagedTrack(aJalvivexFragment.getActivity(), aJalvivexFragment.getResources().getString(R.string.track_my_jalvivex_policy_terms_list), properties);
                }else
                    AnalyticsHelper.EventButtonManagedTrack(aJalvivexFragment.getActivity(), aJalvivexFragment.getResources().getString(R.string.track_menu_item_click), properties);
            }
        }
    }

    /**
     * Share-the-app entry. It accepts any JalvivexFragment and logs only the generic click event,
     * with no MyJalvivex variant.
     */
    public static final class SendAppMenu implements IMenuInfo<JalvivexFragment> {

        @Override
        public void execute(JalvivexFragment aJalvivexFragment) {
            if (aJalvivexFragment != null && aJalvivexFragment.getActivity() != null) {
                // Sharing starts before the event is logged, so an exception thrown by ShareApp
                // skips the event.
                DppHelper.ShareApp(aJalvivexFragment.getActivity());
                AnalyticsEventPropertiesMapper properties = new AnalyticsEventPropertiesMapper(
                        aJalvivexFragment.getActivity());
                properties.eventType(aJalvivexFragment.getResources()
                        .getString(R.string.property_send_app));
                properties.setLabel(aJalvivexFragment.getResources()
                        .getString(R.string.property_send_app));
                AnalyticsHelper.EventButtonManagedTrack(aJalvivexFragment.getActivity(),
                        aJalvivexFragment.getResources().
                                getString(R.string.track_menu_item_click), properties);
            }
        }

        @Override
        public String getMenuTitle(JalvivexFragment aJalvivexFragment) {
            return aJalvivexFragment.getResources().getString(R.string.send_app);
        }

        @Override
        public Drawable getMenuImage(JalvivexFragment aJalvivexFragment) {
            return aJalvivexFragment.getActivity().getResources()
                    .getDrawable(R.drawable.ic_share_stroke);
        }

        @Override
        public int getBadge(JalvivexFragment aJalvivexFragment) {
            return 0;
        }

        @Override
        public int getMenuType() {
            return 2;
        }

        @Override
        public List<IMenuInfo<JalvivexFragment>> getSubMenu() {
            return null;
        }
    }

    /**
     * Logout entry. It is the only entry with type 4 and the only one with a null image.
     */
    public static final class LogoutMenu<T extends JalvivexFragment & IHome>
            implements IMenuInfo<T>{

        @Override
        public int getMenuType() {
            return 4;
        }

        @Override
        public List<IMenuInfo<T>> getSubMenu() {
            return null;
        }

        @Override
        public String getMenuTitle(T aJalvivexFragment) {
            return aJalvivexFragment.getString(R.string.logout);
        }

        @Override
        public Drawable getMenuImage(T aJalvivexFragment) {
            // No icon; anything drawing this entry must handle the null.
            return null;
        }

        @Override
        public int getBadge(T aJalvivexFragment) {
            return 0;
        }

        @Override
        public void execute(T aJalvivexFragment) {
            // Both trackers are called before Logout, which is the last step. The generic or
            // MyJalvivex event goes to the analytics helper first, then a separate Firebase logout
            // event is sent.
            if (aJalvivexFragment!=null&&aJalvivexFragment.getActivity() != null) {
                AnalyticsEventPropertiesMapper properties = new AnalyticsEventPropertiesMapper(aJalvivexFragment.getActivity());
                properties.eventType(aJalvivexFragment.getResources().getString(R.string.property_logout));
                properties.setLabel(aJalvivexFragment.getResources().getString(R.string.property_logout));
                if(aJalvivexFragment instanceof MyJalvivex){
                    AnalyticsHelper.EventButtonManagedTrack(aJalvivexFragment.getActivity(), aJalvivexFragment.getResources().getString(R.string.track_my_jalvivex_sign_out), properties);
                }else
                    AnalyticsHelper.EventButtonManagedTrack(aJalvivexFragment.getActivity(), aJalvivexFragment.getResources().getString(R.string.track_menu_item_click), properties);
                // The Firebase event carries one parameter: the channel key mapped to the app
                // value, both read from string resources.
                Bundle bundle = new Bundle();
                bundle.putString(aJalvivexFragment.getActivity().getString(R.string.para_channel), aJalvivexFragment.getActivity().getString(R.string.value_app));
                FirebaseHelper.EventTrack(aJalvivexFragment.getActivity(), aJalvivexFragment.getActivity().getString(R.string.event_logout), bundle);
                ((HomeActivity) aJalvivexFragment.getActivity()).Logout(aJalvivexFragment);
            }
        }
    }

    /**
     * Edit-profile entry. It uses the same split as NotificationSettingsMenu: tablets push
     * EditProfile with no event, phones open it through HomeActivity and log one.
     */
    public static final class EditProfileMenu<T extends JalvivexFragment & IHome>
            implements IMenuInfo<T>{

        @Override
        public int getMenuType() {
            return 2;
        }

        @Override
        public List<IMenuInfo<T>> getSubMenu() {
            return null;
        }

        @Override
        public String getMenuTitle(T aJalvivexFragment) {
            return aJalvivexFragment.getString(R.string.action_editProfile);
        }

        @Override
        public Drawable getMenuImage(T aJalvivexFragment) {
            return aJalvivexFragment.getActivity().getResources()
                    .getDrawable(R.drawable.ic_edit_profile);
        }

        @Override
        public int getBadge(T aJalvivexFragment) {
            return 0;
        }

        @Override
        public void execute(T aJalvivexFragment) {
            if (aJalvivexFragment!=null && aJalvivexFragment.getActivity() != null) {
                if (JalvivexSystem.getInstance(aJalvivexFragment.getActivity()).getIsTablet()) {
                    EditProfile.newInstance();
                    // Pushed with its class name as the tag, like the other pushed screens except
                    // the policies web view.
                    aJalvivexFragment.getBaseActivity().PushFragment(EditProfile.newInstance(),
                            EditProfile.class.getName());
                } else {
                    ((HomeActivity) aJalvivexFragment.getActivity()).openEditProfile(aJalvivexFragment);
                    // Logged only on the phone branch, after HomeActivity has opened the editor.
                    AnalyticsEventPropertiesMapper properties = new AnalyticsEventPropertiesMapper(aJalvivexFragment.getActivity());
                    properties.eventType(aJalvivexFragment.getResources().getString(R.string.property_edit_profile));
                    properties.setLabel(aJalvivexFragment.getResources().getString(R.string.property_edit_profile));
                    if(aJalvivexFragment instanceof MyJalvivex){
                        AnalyticsHelper.EventButtonManagedTrack(aJalvivexFragment.getActivity(), aJalvivexFragment.getResources().getString(R.string.track_my_jalvivex_edit_profile_list), properties);
                    }else
                        AnalyticsHelper.EventButtonManagedTrack(aJalvivexFragment.getActivity(), aJalvivexFragment.getResources().getString(R.string.track_menu_item_click), properties);
                }
            }
        }
    }
}
