/*
 * Runs a settings screen with a header that greets a signed-in user or offers sign-in, above a
 * menu list whose entries depend on login state. onCreateView inflates the layout and keeps the
 * name view's layout params in paramsName, which loginDataList reuses later. On each onResume,
 * loginDataList redraws the header and then calls updateListView, which either refreshes the
 * current adapter or installs a new one. Taps on rows go through itemClicked, which picks an
 * action by the item's class name. Signing out calls loginDataList again, so the header and list
 * switch to the logged-out state.
 */
package com.jalvivex.jalvivex.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.apptentive.android.sdk.Apptentive;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.activity.AccountActivity;
import com.jalvivex.jalvivex.activity.LandAgentProfileActivity;
import com.jalvivex.jalvivex.activity.LandAgentProfileNotAssignedActivity;
import com.jalvivex.jalvivex.activity.LandMainActivity;
import com.jalvivex.jalvivex.common.AnalyticsEventPropertiesMapper;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.fragment.PhoneLayout.HamburgerMenuHelper;
import com.jalvivex.jalvivex.fragment.TabletLayout.Utils;
import com.jalvivex.jalvivex.system.JalvivexSystem;
import com.jalvivex.jalvivex.widget.AnalyticsHelper;
import com.jalvivex.jalvivex.widget.FirebaseHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import will.android.library.Logs;

/**
 * Settings Fragment
 */
public class SettingFragment extends JalvivexFragment {

    /**
     * Positions that generateAdapter gives each entry in its list, or -1 for an entry it leaves
     * out. For example, signed in gives feed 0, notification 1, favorites 2, saved 3, feedback 4,
     * terms 5, share 6 and logout 7; signed out gives feed 0 through share 5, with notification
     * and logout at -1.
     */
    public int favoriteHomesIndex;
    public int savedSearchesIndex;
    public int feedIndex;
    public int notificationIndex;
    public int feedBackIndex;
    public int shareIndex;
    public int tearmsIndex;
    public int logoutnIndex;

    /**
     * The name view's params object, set in onCreateView and changed in place by loginDataList, so
     * it is null until the view has been created.
     */
    public LinearLayout.LayoutParams paramsName;
    /**
     * The list from the last adapter rebuild, null before the first one; updateListView compares
     * only its size to decide between refreshing and rebuilding.
     */
    public List<Map<String, String>> jalvivexList = null;

    public static SettingFragment newInstance() {
        SettingFragment fragment = new SettingFragment();
        return fragment;
    }


    /**
     * Inflate view, hide the action bar and set up the back button
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getBaseActivity().getSupportActionBar().hide();
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        TextView textView =(TextView)view.findViewById(R.id.setting_name_view);
        // Keeps the view's own params object so that margin changes in loginDataList act on the
        // same instance that is set back on the view.
        paramsName = (LinearLayout.LayoutParams)textView.getLayoutParams();

        TextView backTv = ((TextView) view.findViewById(R.id.back));
        backTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Back finishes the whole host activity instead of popping a fragment.
                getActivity().finish();
            }
        });

        return view;
    }




    /**
     * Builds one single-entry map per menu title and records each entry's position in the index
     * fields as it goes, so the indices always match the order of the returned list.
     */
    public final List<Map<String, String>> generateAdapter() {
        int index = 0;
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        Map<String, String> item;

        feedIndex = index;
        item = new HashMap<String, String>(1);
        item.put("title","Feed");
        list.add(item);
        index++;

        // The notification entry is added only when signed in, which moves every later index up by
        // one.
        if(JalvivexSession.getInstance(getActivity()).isLogin()) {
            notificationIndex = index;
            item = new HashMap<String, String>(1);
            item.put("title",getString(R.string.notification_title));
            list.add(item);
            index++;
        }else{
            notificationIndex = -1;
        }

        favoriteHomesIndex = index;
        item = new HashMap<String, String>(1);
        item.put("title","Favorite Homes");
        list.add(item);
        index++;

        savedSearchesIndex = index;
        item = new HashMap<String, String>(1);
        item.put("title","Saved Searches");
        list.add(item);
        index++;

        feedBackIndex = index;
        item = new HashMap<String, String>(1);
        item.put("title","Send Feedback");
        list.add(item);
        index++;

        tearmsIndex = index;
        item = new HashMap<String, String>(1);
        item.put("title", getResources().getString(R.string.property_policies_terms));
        list.add(item);
        index++;

        shareIndex = index;
        item = new HashMap<String, String>(1);
        item.put("title", getString(R.string.send_app));
        list.add(item);
        index++;

        // Sign Out comes last and only when signed in, so index is not advanced after it.
        if(JalvivexSession.getInstance(getActivity()).isLogin()) {
            logoutnIndex = index;
            item = new HashMap<String, String>(1);
            item.put("title","Sign Out");
            list.add(item);
        }else{
            logoutnIndex = -1;
        }

        return list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * The rows shown come from the HamburgerMenuHelper tablet menu items chosen by login state,
     * and the generated maps only supply the size check. For example, staying signed in compares 8
     * with 8 and only calls notifyDataSetChanged, while signing out compares 8 with 6 and installs
     * a new adapter with the logged-out items.
     */
    public final void updateListView() {
        List<Map<String, String>> list = generateAdapter();
        final ListView jalvivexListView = (ListView) getView().findViewById(R.id.setting_listview);
        // On the first call jalvivexList is null, so the else branch always runs and sets up the
        // adapter.
        if(jalvivexListView.getAdapter() != null && jalvivexList != null && jalvivexList.size() == list.size()) {
            ((SettingsAdapter)jalvivexListView.getAdapter()).notifyDataSetChanged();
        } else {
            jalvivexList = list;
            HamburgerMenuHelper.IMenuInfo[] menuItems = JalvivexSession.getInstance(getActivity()).isLogin() ? HamburgerMenuHelper.getTabletLoginMenuItems() : HamburgerMenuHelper.getTabletLogoutMenuItems();
            // Copies into an ArrayList because the list from Arrays.asList has a fixed size, and
            // ArrayAdapter add or remove on it would throw.
            ArrayList<HamburgerMenuHelper.IMenuInfo> menuItemsList = new ArrayList<HamburgerMenuHelper.IMenuInfo>(Arrays.asList(menuItems));
            jalvivexListView.setAdapter(new SettingsAdapter(getActivity(), R.layout.settings_list_item, menuItemsList, SettingFragment.this));
        }

        // The listener is set again on every call and reads the item from whichever adapter is
        // current, so it follows rebuilds.
        jalvivexListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list can hold any IMenuInfo, so itemClicked has to check the item's class to
                // pick an action.
                HamburgerMenuHelper.IMenuInfo item = (HamburgerMenuHelper.IMenuInfo) jalvivexListView.getAdapter().getItem(position);
                Logs.I("check once", "onItemClick index = "+position + " class " + item.getClass().getName() + " " + item.getClass().getName().equals(HamburgerMenuHelper.NotificationSettingsMenu.class.getName()));
                itemClicked(item);
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the header and list every time the screen returns, so a sign-in made on another
        // screen shows up here.
        loginDataList();
        Utils.placeLoginFragmentRightSide(getActivity());
        // Posting runs the keyboard hide after the resume work already queued on the main thread.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                getBaseActivity().hideKeyboard();
            }
        });
    }

    /**
     * Draws HamburgerMenuHelper items as rows and passes the fragment to each item so it can
     * resolve its title and image.
     */
    public class SettingsAdapter extends ArrayAdapter<HamburgerMenuHelper.IMenuInfo>
    {
        public final Context context;
        public final JalvivexFragment fragment;

        public SettingsAdapter(Context context, int resource, List<HamburgerMenuHelper.IMenuInfo> objects, JalvivexFragment fragment) {
            super(context, resource, objects);
            this.context = context;
            this.fragment = fragment;

        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            final HamburgerMenuHelper.IMenuInfo item = getItem(position);
            // A null item gives a null row view.
            if(item == null) {
                return null;
            }
            // A new row is inflated on every call and convertView is not reused, so no visibility
            // state carries over from an earlier row.
            convertView = LayoutInflater.from(context).inflate(R.layout.settings_list_item, null);

            // menu type 4 is shown as a button instead of a title with an image
            if(item.getMenuType() == 4) {
                convertView.findViewById(R.id.item_title).setVisibility(View.GONE);
                convertView.findViewById(R.id.item_image).setVisibility(View.GONE);
                // The button handles the tap itself, so it gets its own listener that calls
                // itemClicked, the same action a list item click would trigger.
                convertView.findViewById(R.id.item_btn).setVisibility(View.VISIBLE);
                ((Button) convertView.findViewById(R.id.item_btn)).setText(item.getMenuTitle(fragment));
                convertView.findViewById(R.id.item_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClicked(item);
                    }
                });
            } else {
                convertView.findViewById(R.id.item_title).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.item_image).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.item_btn).setVisibility(View.GONE);
                ((TextView) convertView.findViewById(R.id.item_title)).setText(item.getMenuTitle(fragment));
                ((ImageView) convertView.findViewById(R.id.item_image)).setImageDrawable(item.getMenuImage(fragment));
            }
            return convertView;
        }

    }

    /**
     * Compares the item's exact runtime class name with each menu class in turn. The first match
     * wins, a subclass would match none of them, and an unmatched item does nothing.
     */
    public final void itemClicked(HamburgerMenuHelper.IMenuInfo item){

        if(item.getClass().getName().equals(HamburgerMenuHelper.NotificationSettingsMenu.class.getName())) {
            NotificationsSettingFragment fragment = NotificationsSettingFragment.newInstance();
            getBaseActivity().PushFragment(fragment,
                    fragment.getClass().getName());
        } else if(item.getClass().getName().equals(HamburgerMenuHelper.SendFeedbackMenu.class.getName())) {
            // Opens the Apptentive message center and records a Firebase screen view for feedback.
            Apptentive.showMessageCenter(getBaseActivity());
            FirebaseHelper.ScreenTrack(getActivity(), getString(R.string.screen_firebase_feedback));
        } else if(item.getClass().getName().equals(HamburgerMenuHelper.PoliciesTermsMenu.class.getName())) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.jalvivex.com/about/privacy-policy/"));
            getBaseActivity().startActivity(browserIntent);
        } else if(item.getClass().getName().equals(HamburgerMenuHelper.SendAppMenu.class.getName())) {
            DppHelper.ShareApp(getActivity());
        } else if(item.getClass().getName().equals(HamburgerMenuHelper.SavedSearchesMenu.class.getName())) {
            // Finishes this activity, then has the main activity switch tabs.
            getActivity().finish();
            LandMainActivity.getInstance().switchToSavedSearchs();
        } else if(item.getClass().getName().equals(HamburgerMenuHelper.FavouriteHomesMenu.class.getName())) {
            getActivity().finish();
            LandMainActivity.getInstance().switchToFavorites();
        } else if(item.getClass().getName().equals(HamburgerMenuHelper.MyHomeMenu.class.getName())) {
            ClaimedHomeDetailsFragment fragment = ClaimedHomeDetailsFragment.newInstance();
            getBaseActivity().PushFragment(fragment,
                    fragment.getClass().getName());
        } else if(item.getClass().getName().equals(HamburgerMenuHelper.LogoutMenu.class.getName())) {

            //////fireBase /logout event
            {
                // The logout is recorded in both analytics helpers while the session is still
                // signed in.
                AnalyticsEventPropertiesMapper mapper = new AnalyticsEventPropertiesMapper(getActivity());
                mapper.eventType(getString(R.string.property_logout));
                AnalyticsHelper.EventButtonManagedTrack(getActivity(), getString(R.string.track_menu_item_click), mapper);
                Bundle bundle = new Bundle();
                bundle.putString(getString(R.string.para_channel), getString(R.string.value_app));
                FirebaseHelper.EventTrack(getActivity(), getString(R.string.event_logout), bundle);
            }

            // After Logout, loginDataList redraws the header as logged out, and the smaller list
            // makes updateListView rebuild the adapter with the logged-out items.
            JalvivexSession.getInstance(getActivity()).Logout();
            loginDataList();

            // Only on tablets, a broadcast with an account-updated action is sent after logout.
            if(JalvivexSystem.getInstance(getActivity()).getIsTablet())
                getActivity().sendBroadcast(new Intent("com.jalvivex.jalvivex.common.MyJalvivex.ACCOUNT_UPDATED"));

        } else if(item.getClass().getName().equals(HamburgerMenuHelper.AgentProfileMenu.class.getName())) {

            Intent intent = null;

            // An agent counts as assigned only when the agent info exists and its id is not null
            // or empty; otherwise the not-assigned profile screen opens.
            if(JalvivexSession.getInstance(getBaseActivity()).getAssignedAgentInfo()!= null && !will.android.library.Utils.isNullOrEmpty(JalvivexSession.getInstance(getBaseActivity()).getAssignedAgentInfo().getId())) {
                intent =  new Intent(getBaseActivity(), LandAgentProfileActivity.class);
            }
            else {  intent =  new Intent(getBaseActivity(), LandAgentProfileNotAssignedActivity.class);
            }

            getActivity().finish();
            getBaseActivity().startActivity(intent);

        }
    }

    /**
     * Sets up the header for the current login state and then refreshes the list. It needs
     * getView() to be non-null and paramsName to have been set in onCreateView, which holds once
     * it is reached from onResume.
     */
    public final void loginDataList() {
        TextView nameView = (TextView) getView().findViewById(R.id.setting_name_view);
        TextView helloMsg = (TextView) getView().findViewById(R.id.hamburger_hello_label);
        Button loginBtn = (Button)getView().findViewById(R.id.sttings_login_btn);
        if(JalvivexSession.getInstance(getActivity()).isLogin()) {

            nameView.setText(JalvivexSession.getInstance(getActivity()).getFullName());
            // The text size is set only in this branch, so the logged-out branch keeps whatever
            // size the view already has.
            nameView.setTextSize(16);
            nameView.setTextColor(getResources().getColor(R.color.color_m_dark_gray));
            // Signed in uses a 14dp left margin, no top margin and a 10dp bottom margin. The
            // logged-out branch adds a 40dp top margin.
            paramsName.setMargins((int)JalvivexSystem.convertDpToPixel(14, getActivity()), 0, 0, (int)JalvivexSystem.convertDpToPixel(10, getActivity()));
            nameView.setLayoutParams(paramsName);
            helloMsg.setVisibility(View.VISIBLE);

            loginBtn.setVisibility(View.GONE);
        } else {
            nameView.setText(getResources().getString(R.string.join_now));
            paramsName.setMargins((int)JalvivexSystem.convertDpToPixel(14, getActivity()), (int)JalvivexSystem.convertDpToPixel(40, getActivity()), 0, (int)JalvivexSystem.convertDpToPixel(10, getActivity()));
            nameView.setLayoutParams(paramsName);
            nameView.setTextColor(getResources().getColor(R.color.color_primary_highlight_color));
            helloMsg.setVisibility(View.GONE);

            loginBtn.setVisibility(View.VISIBLE);
        }

        // The listeners are set again on every call. The login button opens login directly, while
        // a tap on the name view works only when logged out and, on phones, adds the
        // REGISTER_FRAGMENT_KEY extra.
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (JalvivexSystem.getInstance(getActivity()).getIsTablet()) {
                    LoginFragment loginFragment = LoginFragment.newInstance();
                    getBaseActivity().PushFragment(loginFragment, loginFragment.getClass().getName());
                } else {
                    startActivity(new Intent()
                            .setClass(getActivity(), AccountActivity.class));
                }

            }
        });


        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!JalvivexSession.getInstance(getActivity()).isLogin()) {
                    if (JalvivexSystem.getInstance(getActivity()).getIsTablet()) {
                        LoginFragment loginFragment = LoginFragment.newInstance();
                        getBaseActivity().PushFragment(loginFragment, loginFragment.getClass().getName());
                    } else {
                        startActivity(new Intent()
                                .setClass(getActivity(), AccountActivity.class)
                                .putExtra("REGISTER_FRAGMENT_KEY", true));
                    }
                }
            }
        });

        // The list is refreshed last, after the header has read the same session state.
        updateListView();
    }


}
