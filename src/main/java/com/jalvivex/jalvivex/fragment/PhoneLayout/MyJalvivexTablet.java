/*
 * Builds a tablet account-menu fragment that switches between a signed-in view and a signed-out
 * view. createMenu inflates the layout, caches its views in fields, wires the buttons, and fills
 * two expandable lists, each backed by an ExpandAdapter over a fixed array of HamburgerMenuHelper
 * entries. updateStatus reads the session's login state, shows one list and its holders, and hides
 * the other. It runs when the view is created, after logout, when the account broadcast arrives,
 * and after a login result. Menu actions and most login requests are posted to one shared Handler
 * with a 500 ms delay, and the host activity must implement IHome because login and navigation
 * calls go through it.
 */
package com.jalvivex.jalvivex.fragment.PhoneLayout;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.common.AnalyticsEventPropertiesMapper;
import com.jalvivex.jalvivex.common.IHome;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.enumType.LoginType;
import com.jalvivex.jalvivex.fragment.JalvivexFragment;
import com.jalvivex.jalvivex.system.JalvivexSystem;
import com.jalvivex.jalvivex.widget.AnalyticsHelper;
import com.jalvivex.jalvivex.widget.ButtonWithFont;
import com.jalvivex.jalvivex.widget.TextViewWithFont;

import will.android.library.Exception.BaseException;
import will.android.library.Logs;

public class MyJalvivexTablet extends JalvivexFragment {
    /**
     * Argument keys; onCreate copies their values into mParam1 and mParam2 only when arguments
     * were supplied.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public String mParam1;
    public String mParam2;



    public final FrameLayout container = null;
    public final LinearLayout linearLayout = null;
    public final LinearLayout navigation = null;
    public final View child = null;

    /**
     * Created in the constructor, so the no-argument Handler binds to the looper of the thread
     * that constructs the fragment; every delayed menu action and login call is posted through it.
     */
    public Handler handler;

    /**
     * Root view returned by createMenu; it stays null until onCreateView runs, and updateStatus
     * checks it for null to skip work while no views exist.
     */
    public View drawerLayout;
    public TextViewWithFont userName;
    public TextViewWithFont profileIcon;
    public TextViewWithFont helloLabel;

    public RelativeLayout rlUsername;
    public ButtonWithFont logout;
    public TextViewWithFont joinnow;
    public ButtonWithFont login;
    public TextViewWithFont appVersion;

    public ExpandableListView loginListView;
    public ExpandableListView logoutListView;
    /**
     * The adapter for signed-in users and the one for signed-out users share one class and differ
     * only in the array assigned to their list field in createMenu.
     */
    public ExpandAdapter loginExpandAdapter;
    public ExpandAdapter logoutExpandAdapter;
    /**
     * Set in onAttach from the host activity; login, favorites, saved-search and notification
     * navigation all go through it.
     */
    public IHome mListener;

    public RelativeLayout loginHolder;
    public RelativeLayout logoutHolder;


    /**
     * Any broadcast matching the filter registered in onCreateView makes the menu re-read the
     * session and redraw.
     */
    public final BroadcastReceiver mMessageJalvivexReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            updateStatus();
        }

    };

    public MyJalvivexTablet() {
        handler = new Handler();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // showNavigation is called here and again in onCreateView, so navigation is shown whether
        // or not the view is recreated.
        getBaseActivity().showNavigation();
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getBaseActivity().showNavigation();

        // Registered against the host activity with one action string; onDestroy unregisters the
        // same receiver instance.
        getActivity().registerReceiver(mMessageJalvivexReceiver, new IntentFilter("com.jalvivex.jalvivex.common.MyJalvivex.ACCOUNT_UPDATED"));

        return createMenu(inflater, container);
    }

    private View createMenu(LayoutInflater inflater, ViewGroup container){

        drawerLayout = inflater.inflate(
                R.layout.fragment_my_jalvivex, container, false);

        ((TextViewWithFont)drawerLayout.findViewById(R.id.title)).setText("My Jalvivex");

        loginListView = (ExpandableListView)drawerLayout.findViewById(R.id.menu_list_login_holder1);
        logoutListView = (ExpandableListView)drawerLayout.findViewById(R.id.menu_list_logout_holder1);

        userName = (TextViewWithFont)drawerLayout.findViewById(R.id.hamburger_user_name);
        profileIcon = (TextViewWithFont)drawerLayout.findViewById(R.id.hamburger_profile_icon);
        helloLabel = (TextViewWithFont)drawerLayout.findViewById(R.id.hamburger_hello_label);
        rlUsername = (RelativeLayout)drawerLayout.findViewById(R.id.rl_username);
        appVersion = (TextViewWithFont)drawerLayout.findViewById(R.id.tv_appversion);
        logout = (ButtonWithFont)drawerLayout.findViewById(R.id.logout_button);
        logoutHolder = (RelativeLayout)drawerLayout.findViewById(R.id.rl_logout_holder);
        loginHolder = (RelativeLayout)drawerLayout.findViewById(R.id.rl_login_holder);

        login = (ButtonWithFont) drawerLayout.findViewById(R.id.btn_login);
        joinnow = (TextViewWithFont) drawerLayout.findViewById(R.id.sign_incontent);

        // The label is "v " followed by the version name, so a version name of 1.0 shows as "v
        // 1.0".
        appVersion.setText("v "+ JalvivexSystem.getAppVersionName(getActivity()));

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The session is logged out before updateStatus runs, so isLogin already reports
                // false and the signed-out list and login holder are shown.
                JalvivexSession.getInstance(getActivity()).Logout();
                loginExpandAdapter.notifyDataSetChanged();
                updateStatus();
            }
        });

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login request runs 500 ms after the tap, and mListener is read when the
                // runnable runs, not when the button is tapped.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mListener.Login(MyJalvivexTablet.this, LoginType.LOGIN_TYPE_NONE, null);
                    }
                }, 500);
            }
        });

        joinnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the login button, this starts the same login request at once, with no
                // delay.
                mListener.Login(MyJalvivexTablet.this, LoginType.LOGIN_TYPE_NONE, null);
            }
        });

        // Seven entries shown to signed-in users; getGroup indexes this array directly, so array
        // order is display order.
        HamburgerMenuHelper.IMenuInfo<?> loginMenus [] = new HamburgerMenuHelper.IMenuInfo<?>[]{
                new HamburgerMenuHelper.EditProfileMenu<>()
                , new HamburgerMenuHelper.MyHomeMenu<>()
                , new HamburgerMenuHelper.NotificationSettingsMenu<>()
                , new HamburgerMenuHelper.AgentProfileMenu<>()
                , new HamburgerMenuHelper.SendFeedbackMenu()
                , new HamburgerMenuHelper.PoliciesTermsMenu<>()
                , new HamburgerMenuHelper.SendAppMenu()
        };

        loginExpandAdapter = new ExpandAdapter();
        loginExpandAdapter.list = loginMenus;

        // Three entries shown to signed-out users; the same three menu types also end the
        // signed-in array.
        HamburgerMenuHelper.IMenuInfo<?> logoutMenus [] = new HamburgerMenuHelper.IMenuInfo<?>[]{
                new HamburgerMenuHelper.SendFeedbackMenu()
                , new HamburgerMenuHelper.PoliciesTermsMenu<>()
                , new HamburgerMenuHelper.SendAppMenu()
        };

        logoutExpandAdapter = new ExpandAdapter();
        logoutExpandAdapter.list = logoutMenus;

        loginListView.setAdapter(loginExpandAdapter);
        // A null divider removes the separator lines between rows.
        loginListView.setDivider(null);

        logoutListView.setAdapter(logoutExpandAdapter);
        logoutListView.setDivider(null);

        loginListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                final HamburgerMenuHelper.IMenuInfo menuInfo = (HamburgerMenuHelper.IMenuInfo<?>) loginExpandAdapter.getGroup(groupPosition) ;
                boolean consumed = false;
                if (null != menuInfo) {
                    // Returning true consumes the click, so only entries without a submenu (null
                    // or empty) skip expand and collapse; entries with a submenu return false and
                    // let the list toggle them. The action below is posted in both cases.
                    consumed = (menuInfo.getSubMenu() == null || menuInfo.getSubMenu().size() <= 0);
                    if (consumed && menuInfo instanceof HamburgerMenuHelper.LogoutMenu) {

                    }

                    // menuInfo is final so the runnable can capture it; the entry's action runs
                    // 500 ms after the tap.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            menuInfo.execute(MyJalvivexTablet.this);
                        }
                    }, 500);
                }

                return consumed;
            }
        });

        loginListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // getChild returns null when the group has no submenu, and nothing is posted then;
                // the click is still reported as handled.
                final HamburgerMenuHelper.IMenuInfo menuInfo = (HamburgerMenuHelper.IMenuInfo<?>) loginExpandAdapter.getChild(groupPosition, childPosition);
                if (null != menuInfo) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            menuInfo.execute(MyJalvivexTablet.this);
                        }
                    }, 500);
                }
                return true;
            }
        });


        // Same rules as the signed-in group listener, but reading entries from the signed-out
        // adapter.
        logoutListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                final HamburgerMenuHelper.IMenuInfo menuInfo = (HamburgerMenuHelper.IMenuInfo<?>) logoutExpandAdapter.getGroup(groupPosition) ;
                boolean consumed = false;
                if (null != menuInfo) {
                    consumed = (menuInfo.getSubMenu() == null || menuInfo.getSubMenu().size() <= 0);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            menuInfo.execute(MyJalvivexTablet.this);
                        }
                    }, 500);
                }

                return consumed;
            }
        });

        logoutListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Child clicks on the signed-out list post the child entry's action after 500 ms,
                // as the signed-in child listener does.
                final HamburgerMenuHelper.IMenuInfo menuInfo = (HamburgerMenuHelper.IMenuInfo<?>) logoutExpandAdapter.getChild(groupPosition, childPosition);
                if (null != menuInfo) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            menuInfo.execute(MyJalvivexTablet.this);
                        }
                    }, 500);
                }
                return true;
            }
        });

        // Brings the new view into line with the current session before it is returned.
        updateStatus();

        return drawerLayout;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the activity does not implement IHome, the cast fails and a ClassCastException
            // with a short message is thrown, so attaching fails at once instead of on the first
            // login tap.
            mListener = (IHome) activity;
        } catch (Exception e) {
            throw new ClassCastException("must implement IHome");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        getActivity().unregisterReceiver(mMessageJalvivexReceiver);
    }



    private void updateStatus(){

        // Broadcasts and activity results can arrive before createMenu has run; this check keeps
        // the cached view fields from being used while they are still null.
        if(null != drawerLayout){
            // Signed in: show the signed-in list, the greeting, the profile icon and the logout
            // holder, and hide the login holder and the signed-out list.
            if(JalvivexSession.getInstance(getActivity()).isLogin()){
                loginListView.setVisibility(View.VISIBLE);
                helloLabel.setVisibility(View.VISIBLE);
                logoutListView.setVisibility(View.GONE);

                userName.setTextSize(16.0f);

                userName.setTextColor(getResources().getColor(R.color.color_m_dark_gray));
                userName.setOnClickListener(null);
                rlUsername.setVisibility(View.VISIBLE);

                loginExpandAdapter.notifyDataSetChanged();

                loginHolder.setVisibility(View.GONE);
                logout.setVisibility(View.VISIBLE);
                logoutHolder.setVisibility(View.VISIBLE);
                profileIcon.setVisibility(View.VISIBLE);
                helloLabel.setText(getString(R.string.hello_user, JalvivexSession.getInstance(getActivity()).getFullName()));
                // The icon shows the first character of the full name, upper-cased; a name
                // starting with "a" shows "A". substring(0, 1) needs a name at least one character
                // long.
                profileIcon.setText(JalvivexSession.getInstance(getActivity()).getFullName().substring(0, 1).toUpperCase());
            }
            else{
                // Signed out: hide every signed-in element, show the signed-out list and login
                // holder, and make the user name clickable.
                userName.setText("");
                userName.setTextColor(getResources().getColor(R.color.color_primary_highlight_color));
                helloLabel.setVisibility(View.GONE);
                loginListView.setVisibility(View.GONE);
                rlUsername.setVisibility(View.GONE);
                profileIcon.setVisibility(View.GONE);
                logoutListView.setVisibility(View.VISIBLE);

                logoutExpandAdapter.notifyDataSetChanged();

                logout.setVisibility(View.GONE);
                logoutHolder.setVisibility(View.GONE);

                loginHolder.setVisibility(View.VISIBLE);

                // A new listener is set on each signed-out refresh, and the signed-in branch
                // clears it; the click checks the session again because the login state can change
                // after the listener was set.
                userName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(JalvivexSession.getInstance(getActivity()).isLogin()){
                            return;
                        }

                        // Both the event type and the label are set to the create-account string,
                        // and the event is tracked under the menu-item-click name.
                        AnalyticsEventPropertiesMapper fm = new AnalyticsEventPropertiesMapper(getActivity());
                        fm.eventType(MyJalvivexTablet.this.getResources().getString(R.string.property_create_account));
                        fm.setLabel(MyJalvivexTablet.this.getResources().getString(R.string.property_create_account));
                        AnalyticsHelper.EventButtonManagedTrack(getActivity(), MyJalvivexTablet.this.getResources().getString(R.string.track_menu_item_click), fm);

                        MyJalvivexTablet.this.handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                            }
                        }, 500);

                    }
                });
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is logged with its request code, even the ones ignored below.
        Logs.I("check once ", " fragment check requestCode = " + requestCode);

        // Only result code 4096 is handled. The login type comes from the LOGIN_TYPE extra, and
        // NONE's code is used when that extra is absent.
        if (resultCode == 4096) {
            LoginType loginType = LoginType.LOGIN_TYPE_NONE;
            loginType = LoginType.valuesOfCode(data.getIntExtra("LOGIN_TYPE", loginType.getCode()));
            // NONE only refreshes the menu; each other known type first navigates through
            // mListener and then refreshes. Any other type changes nothing.
            if (loginType == LoginType.LOGIN_TYPE_NONE)
            {
                data.getBooleanExtra("OPEN_MENU_ORDER_KEY", false);

                updateStatus();

            }
            else if (loginType == LoginType.LOGIN_TYPE_OPEN_FAVORITE_HOMES) {
                mListener.openFavoriteHomes(this);
                updateStatus();
            }
            else if(loginType == LoginType.LOGIN_TYPE_OPEN_SAVED_SEARCH_LIST) {
                mListener.openSavedSearchesList(this);
                updateStatus();
            }
            else if(loginType == LoginType.LOGIN_TYPE_OPEN_NOTIFICATION) {
                mListener.openNotificationSetting(this);
                updateStatus();
            }
        }
    }

    /**
     * Groups are the entries of list in array order, and each group's children are the items of
     * that entry's submenu.
     */
    public final class ExpandAdapter extends BaseExpandableListAdapter {

        /**
         * Assigned directly by createMenu; a null array makes the adapter report zero groups.
         */
        public HamburgerMenuHelper.IMenuInfo<?>[] list;

        @Override
        public int getGroupCount() {
            // A null list yields a count of zero, so the view asks for no groups.
            return (null == list) ? 0 : list.length;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Reports zero children for a null entry, a null submenu or an empty submenu, which
            // also keeps getChild from being asked for those groups.
            HamburgerMenuHelper.IMenuInfo<?> info = (HamburgerMenuHelper.IMenuInfo<?>) getGroup(groupPosition);
            if (null != info && null != info.getSubMenu() && info.getSubMenu().size() > 0) {
                return info.getSubMenu().size();
            }
            return 0;
        }


        @Override
        public Object getGroup(int groupPosition) {
            // There is no bounds check; the position is expected to be below getGroupCount.
            return (null == list) ? null : list[groupPosition];
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Uses the same emptiness test as getChildrenCount, so a group with no submenu returns
            // null for any child position.
            HamburgerMenuHelper.IMenuInfo<?> info = (HamburgerMenuHelper.IMenuInfo<?>) getGroup(groupPosition);
            if (null != info && null != info.getSubMenu() && info.getSubMenu().size() > 0) {
                return info.getSubMenu().get(childPosition);
            }

            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are the positions themselves, and hasStableIds returns false, so the list does
            // not treat them as lasting across data changes.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A recycled row is reused when offered, and a new row is inflated only when none is
            // available.
            if (null == convertView) {
                convertView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.layout_hamburger_menu_item, parent, false);
            }

            TextView text = (TextView) convertView.findViewById(R.id.hamburger_menu_item_name);
            ImageView image = (ImageView) convertView.findViewById(R.id.hamburger_menu_item_image);
            TextView badge = (TextView) convertView.findViewById(R.id.hamburger_item_badge);

            // The image is made visible on every bind, because a recycled row is reused as it was
            // last bound.
            image.setVisibility(View.VISIBLE);

            HamburgerMenuHelper.IMenuInfo info = (HamburgerMenuHelper.IMenuInfo<?>) getGroup(groupPosition);
            if (null != info) {
                if (null != text) {
                    text.setText(info.getMenuTitle(MyJalvivexTablet.this));
                }

                image.setImageDrawable(info.getMenuImage(MyJalvivexTablet.this));

                // The badge is hidden when the count is zero or less; a count of 3 shows the text
                // "3".
                int count = info.getBadge(MyJalvivexTablet.this);
                if(null != badge) {
                    if (count <= 0) {
                        badge.setVisibility(View.GONE);
                    } else {
                        badge.setVisibility(View.VISIBLE);
                        badge.setText(String.valueOf(count));
                    }
                }
            }

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {

            if (null == convertView) {
                // Child rows use their own sub-menu layout, so they are inflated separately from
                // group rows.
                convertView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.layout_hamburger_sub_menu, parent, false);
            }

            TextView text = (TextView) convertView.findViewById(R.id.menu_sub_holder);

            HamburgerMenuHelper.IMenuInfo info = (HamburgerMenuHelper.IMenuInfo<?>) getChild(groupPosition, childPosition);
            if (null != info) {
                // A null child leaves the recycled row's old text in place.
                text.setText(info.getMenuTitle(MyJalvivexTablet.this));
            }

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, not only the first one.
        sendAppOpenSignal();
    }

    @Override
    public void postBefore(Long message){
        // Callbacks for message 4114 are dropped here and in the four callbacks below; every other
        // message goes to the superclass handling.
        if(4114L == message.longValue()) return;

        super.postBefore(message);
    }

    @Override
    public void postException(Long message, BaseException e){
        if(4114L == message.longValue()) return;

        super.postException(message, e);
    }

    @Override
    public void postFinish(Long message){
        if(4114L == message.longValue()) return;

        super.postFinish(message);
    }

    @Override
    public <Result extends Parcelable, T> void postResult(Long message, Result result, T cookie) {
        if(4114L == message.longValue()) return;
        super.postResult(message, result, cookie);
    }

    @Override
    public <Result extends Parcelable> void postResult(Long message, Result result) {
        // Same filter for results without a cookie.
        if(4114L == message.longValue()) return;
        super.postResult(message, result);
    }

}
