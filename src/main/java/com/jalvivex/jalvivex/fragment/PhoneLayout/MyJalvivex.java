/*
 * Shows the "My Jalvivex" account menu, which has one expandable list for a logged-in session and
 * another for a logged-out one; updateStatus switches between them by checking JalvivexSession.
 * When the view is created, the fragment registers a receiver for account-update broadcasts. If
 * the device is online and logged in, it also asks taskServer for the user info and the assigned
 * agent. Those replies come back through postResult, keyed by task id 8200 and 8213, and update
 * the greeting, the profile initial and the session. Menu taps and login requests run after a 500
 * ms delay posted on the shared handler. Login goes through the IHome host captured in onAttach,
 * and onActivityResult refreshes the screen when the login flow returns.
 */
package com.jalvivex.jalvivex.fragment.PhoneLayout;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.Gravity;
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
import android.widget.Toast;

import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.activity.AccountActivity;
import com.jalvivex.jalvivex.activity.HomeActivity;
import com.jalvivex.jalvivex.common.AnalyticsEventPropertiesMapper;
import com.jalvivex.jalvivex.common.IHome;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.enumType.LoginType;
import com.jalvivex.jalvivex.fragment.AlertUtils;
import com.jalvivex.jalvivex.fragment.JalvivexFragment;
import com.jalvivex.jalvivex.fragment.PhoneLayout.HamburgerMenuHelper.AgentProfileMenu;
import com.jalvivex.jalvivex.fragment.PhoneLayout.HamburgerMenuHelper.EditProfileMenu;
import com.jalvivex.jalvivex.fragment.PhoneLayout.HamburgerMenuHelper.IMenuInfo;
import com.jalvivex.jalvivex.fragment.PhoneLayout.HamburgerMenuHelper.LogoutMenu;
import com.jalvivex.jalvivex.fragment.PhoneLayout.HamburgerMenuHelper.MyHomeMenu;
import com.jalvivex.jalvivex.fragment.PhoneLayout.HamburgerMenuHelper.NotificationSettingsMenu;
import com.jalvivex.jalvivex.fragment.PhoneLayout.HamburgerMenuHelper.PoliciesTermsMenu;
import com.jalvivex.jalvivex.fragment.PhoneLayout.HamburgerMenuHelper.SendAppMenu;
import com.jalvivex.jalvivex.fragment.PhoneLayout.HamburgerMenuHelper.SendFeedbackMenu;
import com.jalvivex.jalvivex.models.AgentInfo;
import com.jalvivex.jalvivex.models.UserInfo;
import com.jalvivex.jalvivex.response.AssignedAgentInfoResponse;
import com.jalvivex.jalvivex.response.LoginResponse;
import com.jalvivex.jalvivex.system.JalvivexSystem;
import com.jalvivex.jalvivex.widget.AnalyticsHelper;
import com.jalvivex.jalvivex.widget.ButtonWithFont;
import com.jalvivex.jalvivex.widget.TextViewWithFont;

import java.util.List;

import will.android.library.Exception.BaseException;
import will.android.library.Logs;
import will.android.library.Utils;

/**
 * getBaseActivity, taskServer and the postBefore/postFinish hooks used below come from
 * JalvivexFragment.
 */
public class MyJalvivex extends JalvivexFragment
{

    /**
     * Bundle keys read in onCreate. The matching values stay null when the fragment has no
     * arguments bundle.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public String mParam1;
    public String mParam2;

    /**
     * Host activity seen as IHome, assigned in onAttach. The Login calls, openFavoriteHomes,
     * openSavedSearchesList and openNotificationSetting all go through it, so it must be attached
     * before any click or result arrives.
     */
    public IHome mListener;

    public final FrameLayout container = null;
    public final LinearLayout linearLayout = null;
    public final LinearLayout navigation = null;
    public final View child = null;
    /**
     * Root of the inflated layout, null until createMenu runs. updateStatus and onResume do
     * nothing while it is null, which keeps them from touching views that do not exist yet.
     */
    public View drawerLayout = null;
    /**
     * Shown when the session is logged in and filled with the seven-item menu. logoutListView
     * holds the four-item menu for a logged-out session. updateStatus keeps exactly one of the two
     * visible.
     */
    public ExpandableListView loginListView;
    public ExpandableListView logoutListView;
    public ExpandAdapter loginExpandAdapter;
    public ExpandAdapter logoutExpandAdapter;
    public TextViewWithFont profileIcon;
    /**
     * Set to null in onDestroyView, and handler message 201 checks it to tell whether a view is
     * currently alive.
     */
    public TextViewWithFont userName;
    public TextViewWithFont helloLabel;
    public RelativeLayout rlUsername;
    public TextViewWithFont appVersion;
    /**
     * Filled by a successful task 8200 reply. updateStatus uses it only to put the name into its
     * error log.
     */
    public UserInfo userInfo;
    /**
     * First entry of the assigned-agent list from task 8213, also copied into the session.
     */
    public AgentInfo agentInfo;
    public ButtonWithFont logout;
    public RelativeLayout logoutHolder;
    public RelativeLayout loginHolder;
    public ButtonWithFont login;
    public TextViewWithFont joinnow;

    // Refreshes the login status after the fragment is shown (201) or hidden (202)
    public final Handler handler = new Handler(new Handler.Callback() {

        // Message 201 is posted 100 ms after the fragment is shown and refreshes only while the
        // view still exists. Message 202 is posted 300 ms after it is hidden and calls
        // updateStatus directly, which returns early itself when drawerLayout is null. Returning
        // false lets the Handler run its own handleMessage as well.
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 201: {
                    if (userName != null) {
                        updateStatus();
                    }
                    break;
                }
                case 202: {
                    updateStatus();
                    break;
                }
            }

            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the base activity's navigation as soon as the fragment is created; onCreateView
        // does the same again.
        getBaseActivity().showNavigation();
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getBaseActivity().showNavigation();
        // The receiver matches on this action string only, so a sender must use exactly this
        // action. The sub-action travels in the ACCOUNT_ACTION extra.
        IntentFilter accountFilter = new IntentFilter("com.jalvivex.jalvivex.common.MyJalvivex.ACCOUNT_UPDATED");
        // The flag overload exists from API 33 on. RECEIVER_NOT_EXPORTED keeps broadcasts from
        // other apps away from this receiver; older versions use the plain overload.
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(mMessageJalvivexReceiver, accountFilter, Context.RECEIVER_NOT_EXPORTED);
        }
        else {
            getActivity().registerReceiver(mMessageJalvivexReceiver, accountFilter);
        }
        // Starts the two server requests before the view is built. Their replies are handled later
        // in postResult.
        getUserName();
        return createMenu(inflater, container);
    }

    /**
     * Sends nothing when checkNet reports no connection or the session is not logged in. Otherwise
     * it sends one user-info request and one assigned-agent request, both for the session's uid.
     */
    public final void getUserName()
    {
        if (getBaseActivity().checkNet()) {
            if(JalvivexSession.getInstance(getActivity()).isLogin()) {
                taskServer.getUserInfoByUserId(JalvivexSession.getInstance(getActivity()).getUid());
                taskServer.getAssignedAgentInfo(JalvivexSession.getInstance(getActivity()).getUid());
            }
        }
    }

    public final View createMenu(LayoutInflater inflater, ViewGroup container)
    {
        // Inflated with attachToRoot false because the fragment returns the view and the framework
        // attaches it.
        drawerLayout = inflater.inflate(R.layout.fragment_my_jalvivex, container, false);

        TextViewWithFont t = (TextViewWithFont) drawerLayout.findViewById(R.id.title);
        t.setText("My Jalvivex");

        loginListView = (ExpandableListView) drawerLayout.findViewById(R.id.menu_list_login_holder1);
        logoutListView = (ExpandableListView) drawerLayout.findViewById(R.id.menu_list_logout_holder1);

        profileIcon = (TextViewWithFont)drawerLayout.findViewById(R.id.hamburger_profile_icon);
        userName = (TextViewWithFont)drawerLayout.findViewById(R.id.hamburger_user_name);
        helloLabel = (TextViewWithFont)drawerLayout.findViewById(R.id.hamburger_hello_label);
        rlUsername = (RelativeLayout)drawerLayout.findViewById(R.id.rl_username);
        appVersion = (TextViewWithFont)drawerLayout.findViewById(R.id.tv_appversion);
        logout = (ButtonWithFont)drawerLayout.findViewById(R.id.logout_button);
        logoutHolder = (RelativeLayout)drawerLayout.findViewById(R.id.rl_logout_holder);
        loginHolder = (RelativeLayout)drawerLayout.findViewById(R.id.rl_login_holder);
        login = (ButtonWithFont)drawerLayout.findViewById(R.id.btn_login);
        joinnow = (TextViewWithFont) drawerLayout.findViewById(R.id.sign_incontent);

            // The version label shows the app version name prefixed with "v ".
            appVersion.setText("v "+ JalvivexSystem.getAppVersionName(getActivity()));

            // "Join now" and the login button do the same thing: after 500 ms they ask the IHome
            // host to start a login of type LOGIN_TYPE_NONE with this fragment as the caller.
            joinnow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListener.Login(MyJalvivex.this, LoginType.LOGIN_TYPE_NONE, null);
                        }
                    }, 500);
                }
            });

            // Logout runs at once, with no delayed post.
            logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doLogoutTask();
                }
            });

            login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListener.Login(MyJalvivex.this, LoginType.LOGIN_TYPE_NONE, null);
                        }
                    }, 500);
                }
            });

        // Logged-in menu. The order here is the display order, since a group position indexes
        // straight into this array.
        IMenuInfo[] array = {new EditProfileMenu(), new MyHomeMenu(), new NotificationSettingsMenu(),new AgentProfileMenu(), new SendFeedbackMenu(), new PoliciesTermsMenu(), new SendAppMenu()};

        loginExpandAdapter = new ExpandAdapter();
        loginExpandAdapter.list = array;

        // Logged-out menu: four of the same item types, without the profile, home and agent
        // entries.
        IMenuInfo[] array1 = {new NotificationSettingsMenu(), new SendFeedbackMenu(), new PoliciesTermsMenu(), new SendAppMenu()};

        logoutExpandAdapter = new ExpandAdapter();
        logoutExpandAdapter.list = array1;

        loginListView.setAdapter(loginExpandAdapter);
        // A null divider removes the list's default separators between rows.
        loginListView.setDivider(null);

        logoutListView.setAdapter(logoutExpandAdapter);
        logoutListView.setDivider(null);


        // canExecute is true when the item has no submenu, meaning null or empty. The item's
        // execute is still posted 500 ms later in every case. The return value decides expansion:
        // true consumes the click, so a leaf row never toggles, while false lets the list expand a
        // row with a submenu. For example, a submenu of size 2 gives canExecute false, so the
        // group expands and execute still runs.
        loginListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                final IMenuInfo menuInfo = (IMenuInfo) loginExpandAdapter.getGroup(groupPosition);
                if(menuInfo != null){
                    boolean canExecute = menuInfo.getSubMenu() == null || menuInfo.getSubMenu().size() <= 0;
                    if(canExecute){
                        if(menuInfo instanceof LogoutMenu){

                        }
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            menuInfo.execute(MyJalvivex.this);
                        }
                    }, 500);
                    return canExecute;
                }

                return false;
            }
        });

        // Resolves the tapped sub-item through getChild and runs its execute 500 ms later. It
        // returns true even when the item is null, so the list does no further handling of the
        // tap.
        loginListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                final IMenuInfo menuInfo = (IMenuInfo) loginExpandAdapter.getChild(groupPosition, childPosition);
                if(menuInfo != null)
                {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            menuInfo.execute(MyJalvivex.this);
                        }
                    }, 500);
                }
                return true;
            }
        });

        // Same rule as the logged-in group click: leaf items consume the click, and items with a
        // submenu let the list expand.
        logoutListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                final IMenuInfo menuInfo = (IMenuInfo) logoutExpandAdapter.getGroup(groupPosition);
                if(menuInfo != null){
                    boolean canExecute = menuInfo.getSubMenu() == null || menuInfo.getSubMenu().size() <= 0;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            menuInfo.execute(MyJalvivex.this);
                        }
                    }, 500);
                    return canExecute;
                }

                return false;
            }
        });

        // Same child handling as the logged-in list, but read from the logged-out adapter.
        logoutListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                final IMenuInfo menuInfo = (IMenuInfo) logoutExpandAdapter.getChild(groupPosition, childPosition);
                if(menuInfo != null)
                {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            menuInfo.execute(MyJalvivex.this);
                        }
                    }, 500);
                }
                return true;
            }
        });

        // Chooses which list and header views to show now that every view reference is set.
        updateStatus();

        return drawerLayout;
    }

    /**
     * The cast needs the host to be a HomeActivity, not just an IHome, or it throws
     * ClassCastException. The method logs out through the host, opens AccountActivity with
     * ON_BOARDING_FRAGMENT_KEY set to true, then finishes the current activity.
     */
    public final void doLogoutTask()
    {

        ((HomeActivity)getActivity()).Logout(MyJalvivex.this);

        Intent intent = new Intent().setClass(getActivity(), AccountActivity.class);
        intent.putExtra("ON_BOARDING_FRAGMENT_KEY", true);
        startActivity(intent);
        onDestroy();
        getActivity().finish();
    }

    /**
     * A host that does not implement IHome fails here with a ClassCastException carrying this
     * message. The cast's own exception is dropped.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (IHome) activity;
        } catch (Exception e) {
            throw new ClassCastException("must implement IHome");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing this reference stops a pending message 201 from refreshing a view that is gone.
        this.userName = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregister since the activity is about to be closed.
        if (mMessageJalvivexReceiver != null)
        {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, for example when onCreateView never ran or this method runs a second
            // time. The exception is caught and only printed.
            try {
                getActivity().unregisterReceiver(this.mMessageJalvivexReceiver);
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume the title is set again and the login state refreshed, since it may have
        // changed while another screen was in front. Before the view exists this does nothing.
        if(drawerLayout != null) {
            TextViewWithFont t = (TextViewWithFont) drawerLayout.findViewById(R.id.title);
            t.setText("My Jalvivex");
            updateStatus();
        }
    }

    /**
     * Shows or hides views to match JalvivexSession.isLogin. Logged in: the login list, greeting,
     * username row, profile initial and logout button are visible, and the login holder is hidden.
     * Logged out: the reverse. It also calls notifyDataSetChanged on the visible adapter so titles
     * and badges are redrawn. It can be called any number of times and returns early before
     * createMenu.
     */
    public final void updateStatus()
    {
        if(drawerLayout == null)
            return;
        if(JalvivexSession.getInstance(getActivity()).isLogin()) {
            loginListView.setVisibility(View.VISIBLE);
            helloLabel.setVisibility(View.VISIBLE);

            logoutListView.setVisibility(View.GONE);
            if(this.userName != null) {
                this.userName.setTextSize(16);
                this.userName.setTextColor(getResources().getColor(R.color.color_m_dark_gray));
                this.userName.setOnClickListener(null);
            }
            rlUsername.setVisibility(View.VISIBLE);
            loginExpandAdapter.notifyDataSetChanged();
            loginHolder.setVisibility(View.GONE);
            logout.setVisibility(View.VISIBLE);
            logoutHolder.setVisibility(View.VISIBLE);
            profileIcon.setVisibility(View.VISIBLE);
            // The hello_user string resource is formatted with the session's full name.
            helloLabel.setText(getString(R.string.hello_user, JalvivexSession.getInstance(getActivity()).getFullName()));

            try {
                // Uses the first character of the full name in upper case, so "maria" gives "M".
                // An empty name throws StringIndexOutOfBoundsException and a null name throws
                // NullPointerException. Either is caught and logged with userInfo's name, or with
                // "" when userInfo is null.
                profileIcon.setText(JalvivexSession.getInstance(getActivity()).getFullName().substring(0, 1).toUpperCase());
            }
            catch (Exception ex){
                String userNameText = userInfo != null ? userInfo.getFullName() : "";
                Logs.E("Jalvivex", "Exception setting profile icon for username: " + userNameText, ex);
            }

        }
        else{
            // Logged out: the username text is cleared and a click on it logs a create-account
            // analytics event. Login is checked again when the click happens, because the session
            // may have changed since the listener was set.
            if(this.userName != null) {
                this.userName.setText("");
                this.userName.setTextColor(getResources().getColor(R.color.color_primary_highlight_color));
                this.userName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (JalvivexSession.getInstance(getActivity()).isLogin()) {
                            //user is logged in
                        }
                        else {
                            AnalyticsEventPropertiesMapper mapper = new AnalyticsEventPropertiesMapper(getActivity());
                            mapper.eventType(getResources().getString(R.string.property_create_account));
                            mapper.setLabel(getResources().getString(R.string.property_create_account));
                            AnalyticsHelper.EventButtonManagedTrack(getActivity(),
                                    getResources().getString(R.string.track_menu_item_click),
                                    mapper);
                        }
                    }
                });
            }
            helloLabel.setVisibility(View.GONE);

            loginListView.setVisibility(View.GONE);
            rlUsername.setVisibility(View.GONE);
            profileIcon.setVisibility(View.GONE);

            logoutListView.setVisibility(View.VISIBLE);
            logoutExpandAdapter.notifyDataSetChanged();

            logout.setVisibility(View.GONE);
            logoutHolder.setVisibility(View.GONE);
            loginHolder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles account-update broadcasts. Three sub-actions log the user out and stop: DELETE_DONE
     * also shows a success toast, DELETE_FAILED also shows a sign-in prompt and asks the host to
     * start a login, and FORGET_PWD_SENT only logs out. Any other or missing sub-action falls
     * through to fetching the data again and refreshing.
     */
    public final BroadcastReceiver mMessageJalvivexReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (intent != null)
            {
                Logs.I("check once","testing myaccount message = " + intent.getAction());
                Logs.I("check once","testing myaccount subAction = " + intent.getStringExtra("com.jalvivex.jalvivex.common.MyJalvivex.ACCOUNT_ACTION"));

                String ACTION = intent.getStringExtra("com.jalvivex.jalvivex.common.MyJalvivex.ACCOUNT_ACTION");

                // A sub-action that fails the Utils.isNullOrEmpty check skips the three
                // comparisons and goes straight to the refresh below.
                if(!Utils.isNullOrEmpty(ACTION)) {
                    if (ACTION.equals("DELETE_DONE")){
                        doLogoutTask();
                        Toast.makeText(getActivity(),"Deleted Successfully",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    else if (ACTION.equals("DELETE_FAILED")){
                        doLogoutTask();
                        Toast.makeText(getActivity(),getResources().getString(R.string.sign_in)+ " "+ getResources().getString(R.string.relogin_for_delete_desc),Toast.LENGTH_SHORT).show();
                        mListener.Login(MyJalvivex.this, LoginType.LOGIN_TYPE_NONE, null);
                        return;
                    }
                    else if (ACTION.equals("FORGET_PWD_SENT")){
                        doLogoutTask();
                        return;
                    }
                }
            }

            // Fetches the user and agent data again, which only happens when online and logged in,
            // then updates the visible state at once from the session.
            getUserName();
            updateStatus();
        }
    };

    /**
     * Acts only on the pair requestCode 4097 and resultCode 4096, and expects data to be non-null
     * for that pair. A missing LOGIN_TYPE extra defaults to the code for LOGIN_TYPE_NONE. Each
     * login type is handled in its own branch and then refreshes the status.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Logs.I("check once ", " fragment check requestCode = " + requestCode);
        if(requestCode == 4097 &&
                resultCode == 4096)
        {
            LoginType login_type = LoginType.valuesOfCode(data.getIntExtra("LOGIN_TYPE", LoginType.LOGIN_TYPE_NONE.getCode()));
            if (login_type == LoginType.LOGIN_TYPE_NONE)
            {
                data.getBooleanExtra("OPEN_MENU_ORDER_KEY",false);

                // After a plain login, the profile and agent are fetched only if the session
                // really is logged in now.
                if (JalvivexSession.getInstance(getActivity()).isLogin())
                {
                    taskServer.getUserInfoByUserId(JalvivexSession.getInstance(getActivity()).getUid());
                    taskServer.getAssignedAgentInfo(JalvivexSession.getInstance(getActivity()).getUid());
                }
                updateStatus();
            }
            else if(login_type == LoginType.LOGIN_TYPE_OPEN_FAVORITE_HOMES){
                mListener.openFavoriteHomes(MyJalvivex.this);
                updateStatus();
            }
            else if(login_type == LoginType.LOGIN_TYPE_OPEN_SAVED_SEARCH_LIST){
                mListener.openSavedSearchesList(MyJalvivex.this);
                updateStatus();
            }
            else if(login_type == LoginType.LOGIN_TYPE_OPEN_NOTIFICATION){
                mListener.openNotificationSetting(MyJalvivex.this);
                updateStatus();
            }
        }
    }

    /**
     * Pending 201 and 202 messages are removed first so only the latest visibility change takes
     * effect. For example, hiding and then showing again within 300 ms cancels the queued 202, and
     * only 201 fires, 100 ms after being shown.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(hidden) {
            handler.removeMessages(202);
            handler.removeMessages(201);
            handler.sendEmptyMessageDelayed(202, (long) 300);
        }
        else {
            handler.removeMessages(202);
            handler.removeMessages(201);
            handler.sendEmptyMessageDelayed(201, (long) 100);
        }
    }

    /**
     * Inner class so it can pass the fragment to each item's title, image and badge calls. The
     * list field is set directly after construction, and a null list gives zero groups.
     */
    public final class ExpandAdapter extends BaseExpandableListAdapter {
        public IMenuInfo<?>[] list;
        @Override
        public int getGroupCount() {
            return list == null ? 0 : list.length;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // The child count equals the item's submenu size. A null or empty submenu gives 0, and
            // the row then acts as a leaf.
            final IMenuInfo menuInfo = (IMenuInfo)getGroup(groupPosition);
            if(menuInfo != null && menuInfo.getSubMenu() != null && menuInfo.getSubMenu().size() > 0){
                return menuInfo.getSubMenu().size();
            }
            return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            // Positions are not bounds-checked, so an index outside the array throws
            // ArrayIndexOutOfBoundsException.
            return list == null ? null : list[groupPosition];
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            final IMenuInfo menuInfo = (IMenuInfo)getGroup(groupPosition);
            if(menuInfo != null && menuInfo.getSubMenu() != null && menuInfo.getSubMenu().size() > 0){
                // Returns null when the group has no submenu. The click handlers check for that
                // before executing.
                return menuInfo.getSubMenu().get(childPosition);
            }
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are simply positions, which is why hasStableIds reports false.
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
            // A recycled row is reused, and a new row is inflated only when there is none to
            // reuse.
            if(convertView == null){
                convertView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.layout_hamburger_menu_item, parent, false);
            }
            final TextView menu_item_name = (TextView) convertView.findViewById(R.id.hamburger_menu_item_name);
            final ImageView image = (ImageView)convertView.findViewById(R.id.hamburger_menu_item_image);
            final TextView tvBadge = (TextView) convertView.findViewById(R.id.hamburger_item_badge);
            // The image is made visible on every bind because a recycled row may carry over an
            // earlier state.
            image.setVisibility(View.VISIBLE);

            final IMenuInfo menuInfo = (IMenuInfo)getGroup(groupPosition);
            if(menuInfo != null){
                if(menu_item_name != null){
                    menu_item_name.setText(menuInfo.getMenuTitle(MyJalvivex.this));
                }

                    image.setImageDrawable(menuInfo.getMenuImage(MyJalvivex.this));
                // A count of 0 or below hides the badge, while a count of 3, for example, shows
                // the text "3".
                int count = menuInfo.getBadge(MyJalvivex.this);

                if(tvBadge != null){
                    if(count <= 0){
                        tvBadge.setVisibility(View.GONE);
                    }
                    else {
                        tvBadge.setVisibility(View.VISIBLE);
                        tvBadge.setText(String.valueOf(count));
                    }
                }
            }

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if(convertView == null){
                // Sub-items use their own layout, which holds just a title.
                convertView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.layout_hamburger_sub_menu, parent, false);
            }
            final TextView menu_sub_title = (TextView) convertView.findViewById(R.id.menu_sub_holder);
            final IMenuInfo menuInfo = (IMenuInfo)getChild(groupPosition, childPosition);
            if(menuInfo != null){
                menu_sub_title.setText(menuInfo.getMenuTitle(MyJalvivex.this));
            }

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children must be selectable, otherwise onChildClick would never be called.
            return true;
        }
    }

    /**
     * Task 8200 carries a LoginResponse and 8213 an AssignedAgentInfoResponse; other task ids are
     * ignored. For 8200, status code 0 stores the user, updates the greeting and initial, and
     * saves the user into the session. Code 5 logs out, shows the server message in a centred
     * toast and asks for a login. Any other code shows an error alert.
     */
    @Override
    public <Result extends Parcelable> void postResult(Long taskId, Result result) {
        if (8200L == taskId) {
            LoginResponse loginResponse = (LoginResponse)result;
            if(loginResponse.getStatus().getCode() == 0) {
                userInfo = (UserInfo) loginResponse.getData();
                helloLabel.setText(getString(R.string.hello_user, userInfo.getFullName()));

                try {
                    // Same first-letter rule as updateStatus; an empty or null name is caught and
                    // logged.
                    profileIcon.setText(userInfo.getFullName().substring(0, 1).toUpperCase());
                } catch (Exception ex){
                    Logs.E("Jalvivex", "Exception setting profile icon for username: " + userInfo.getFullName(), ex);
                }
                JalvivexSession.getInstance(getActivity()).setAccountUserInfo(userInfo);
            }
            else if (loginResponse.getStatus().getCode() == 5) {
                this.doLogoutTask();
                Toast toast = Toast.makeText(getActivity(), loginResponse.getStatus().getMsg(),
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                mListener.Login(MyJalvivex.this, LoginType.LOGIN_TYPE_NONE, null);
            }
            else {
                AlertUtils.AlertError(getActivity(), loginResponse.getStatus());
            }
        }
        else if (8213L == taskId) {
            AssignedAgentInfoResponse assignedAgentInfoResponse = (AssignedAgentInfoResponse)result;
            if(assignedAgentInfoResponse.getStatus().getCode() == 0) {
                // Only the first agent in the list is kept. A null or empty list leaves agentInfo
                // and the session unchanged.
                List<AgentInfo> agentinfolist = assignedAgentInfoResponse.getData();

                if (agentinfolist != null && !agentinfolist.isEmpty()) {
                    agentInfo = agentinfolist.get(0);

                    if (agentInfo != null) {
                        Logs.I("check once","agent displayName = " + agentInfo.getDisplayName());
                    }
                    else{
                        Logs.I("check once","not assigned agent displayName = " + agentInfo.toString());
                    }
                    JalvivexSession.getInstance(getActivity()).setAssignedAgentInfo(agentInfo);
                }
            }
        }
    }

    /**
     * Only failures of task 8200 raise an alert; failures of other tasks, 8213 among them, show
     * nothing.
     */
    @Override
    public void postException(Long taskId, BaseException exception) {
        if (8200L == taskId) {
            AlertUtils.AlertError(getActivity(), exception);
        }
    }

    /**
     * For task 4114 the base class's before-task handling is skipped; every other task is passed
     * on to it.
     */
    @Override
    public void postBefore(Long taskId) {
        if (4114L == taskId)
        {
            return;
        }
        super.postBefore(taskId);
    }

    /**
     * Mirrors postBefore: task 4114 also skips the base class's finish handling.
     */
    @Override
    public void postFinish(Long taskId) {
        if (4114L == taskId)
        {
            return;
        }
        super.postFinish(taskId);
    }
}
