/*
 * Shows two pages, favorite homes and saved searches, in a ViewPager2 that moves only when a tab
 * is selected, with tab titles carrying row counts read from JalvivexContentProvider tables.
 * onCreate builds both child fragments and registers two broadcast receivers that onDestroy
 * unregisters: one forwards search requests to the MSP screen, the other schedules a title
 * refresh. Hiding and showing, and pausing and resuming when logged in, go through
 * onHiddenChanged, which posts delayed messages to a handler that refreshes the titles and passes
 * the hidden state to both child fragments. The sort icon opens a dialog chosen by the selected
 * tab, and the dialog's result is re-broadcast with its bundle under sortValue.
 */
package com.jalvivex.jalvivex.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentResultListener;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.jalvivex.jalvivex.JalvivexContentProvider;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.enumType.MessageDoSearchType;
import com.jalvivex.jalvivex.fragment.JalvivexFragment;
import com.jalvivex.jalvivex.fragment.PhoneLayout.FavoriteHomesPhoneFragment;
import com.jalvivex.jalvivex.fragment.SavedSearchListFragment;
import com.jalvivex.jalvivex.fragment.SortDialog;
import com.jalvivex.jalvivex.fragment.SortDialogSavedHomes;

import will.android.library.Exception.BaseException;
import will.android.library.Logs;

public class SavedFragment extends JalvivexFragment implements FragmentResultListener, FavoriteHomesPhoneFragment.OnLogin {
    public String mParam1;

    public TabLayout tabLayout;

    public ViewPager2 viewPager;

    public View view;

    public ImageView sortHolder;
    public SavedPagerAdapter adapter;
    public int count=1;

    @Override
    public void enableDisableSortMenu(boolean flag){

        if (flag) {
            sortHolder.setEnabled(true);
            Drawable d = getResources().getDrawable(R.drawable.ic_sort);
            sortHolder.setImageDrawable(d);

        } else {
            sortHolder.setEnabled(false);
            Drawable d = getResources().getDrawable(R.drawable.ic_sort);
            d.mutate().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
            sortHolder.setImageDrawable(d);

        }
    }

    /**
     * Registered in onCreate for FAVORITE_DO_SEARCH broadcasts; it ignores them unless the saved
     * screen is the active one and the activity is still alive.
     */
    public BroadcastReceiver doSearchReceiver = new BroadcastReceiver() {

        @Override

        public void onReceive(Context context, Intent intent) {
            if (!getBaseActivity().isActiveSaved()) {
                return;
            }

            if (getBaseActivity() == null || getBaseActivity().isDestroyed() || getBaseActivity().isFinishing()) {
                return;
            }
            if(intent!=null) {
                // A missing type extra falls back to NONE, which lands in the default branch and
                // does nothing.
                MessageDoSearchType type = MessageDoSearchType.valueof(intent.getIntExtra("MESSAGE_DO_SEARCH_TYPE_TAG", MessageDoSearchType.NONE.getCode()));
                switch (type) {
                    case SAVED_SEARCH_TYPE:
                    case NEIGHBORHOOD_SEARCH_TYPE:
                    case COUNTY_SEARCH_TYPE:
                    case ZIP_SEARCH_TYPE:
                    case CITY_SEARCH_TYPE:
                    case SCHOOL_SEARCH_TYPE:

                    case PERSISTENT_NEIGHBORHOOD_SEARCH_TYPE:
                    case PERSISTENT_COUNTY_SEARCH_TYPE:
                    case PERSISTENT_ZIP_SEARCH_TYPE:
                    case PERSISTENT_CITY_SEARCH_TYPE:

                        // Switches to the MSP screen and re-sends the same intent, extras
                        // included, under the MSP_DO_SEARCH action; e.g. a ZIP_SEARCH_TYPE intent
                        // arrives there with its type extra unchanged.
                        getBaseActivity().switchToMSP();
                        intent.setAction("com.jalvivex.jalvivex.common.FilterAction.MSP_DO_SEARCH");
                        getBaseActivity().sendBroadcast(intent);
                        break;
                    case NO_HOMES_NEIGHBORHOOD_SEARCH_TYPE:
                    case NO_HOMES_COUNTY_SEARCH_TYPE:
                    case NO_HOMES_ZIP_SEARCH_TYPE:
                    case NO_HOMES_CITY_SEARCH_TYPE:
                        getBaseActivity().switchToMSP();
                        intent.setAction("com.jalvivex.jalvivex.common.FilterAction.MSP_DO_SEARCH");
                        getBaseActivity().sendBroadcast(intent);
                        break;
                    default:
                        break;
                }
            }
        }

    };
    public boolean isFirstTime=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logs.D("Jordan","onCreate");
        if (getArguments() != null) {
            mParam1 = getArguments().getString("param1");
        }
        // Registering here ties the receivers to the fragment's whole life, matching the
        // unregister calls in onDestroy rather than the view's shorter life.
        IntentFilter iff = new IntentFilter("com.jalvivex.jalvivex.common.FilterAction.FAVORITE_DO_SEARCH");
        getActivity().registerReceiver(doSearchReceiver, iff);
        getActivity().registerReceiver(messageDataReceiver, new IntentFilter("com.jalvivex.jalvivex.ACTION_TABS_UPDATE"));
        // Child fragments are built once per fragment instance; the pager adapter hands back these
        // same objects, and the handler reaches them through these fields.
        homesPhoneFragment= new FavoriteHomesPhoneFragment();
        homesPhoneFragment.setSavedFragmentObjectListener(this);
        searchListFragment = new SavedSearchListFragment();
        searchListFragment.setSavedFragmentObjectListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.activity_saved, container,false);
       count++;
        Logs.D("Jordan","onCreateView");
        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);
        // Titles embed counts, e.g. 3 favorites gives "Favorite Homes (3)"; handler messages
        // rewrite them with the same expressions.
        tabLayout.addTab(tabLayout.newTab().setText("Favorite Homes ("+JalvivexContentProvider.TABLE_PROPERTY_FAVORITE.getCount()+")"),0);
        tabLayout.addTab(tabLayout.newTab().setText("Saved Searches ("+ JalvivexContentProvider.TABLE_SAVED_SEARCH.getSavedSearchList(getActivity(),"CREATE_TIME").getCount()+")"),1);
        // With swiping off, the page changes only through the tab listener below and swithToTab.
        viewPager.setUserInputEnabled(false);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        sortHolder =view.findViewById(R.id.saved_sort);
       // Logged-out users get a disabled, gray icon; logged-in users keep the layout's icon,
       // enabled.
       if(JalvivexSession.getInstance(getActivity()).isLogin()){
           sortHolder.setEnabled(true);
       }else {
           sortHolder.setEnabled(false);
           Drawable d = getResources().getDrawable(R.drawable.ic_sort);
           d.mutate().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
           sortHolder.setImageDrawable(d);
       }
      adapter = new SavedPagerAdapter(getBaseActivity());
        viewPager.setAdapter(adapter);
       // With only two pages, a limit of one keeps both pages created.
       viewPager.setOffscreenPageLimit(1);

       sortHolder.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {

               // Tab 0 opens the favorite-homes sort dialog on key Test1; any other tab opens the
               // general sort dialog on key SortDialog. The listener sits on the child fragment
               // manager with this fragment as lifecycle owner, so results arrive only while it is
               // at least started.
               if (tabLayout.getSelectedTabPosition()==0){
                   SortDialogSavedHomes.showFilterDialog(SavedFragment.this);
                   getChildFragmentManager().setFragmentResultListener("Test1",SavedFragment.this,SavedFragment.this);
               }
               else{
                   SortDialog.showFilterDialog(SavedFragment.this);
                   getChildFragmentManager().setFragmentResultListener("SortDialog",SavedFragment.this,SavedFragment.this);
               }

           }
       });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                viewPager.setCurrentItem(tab.getPosition());

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, handler messages and swithToTab check these fields for null, and
        // onHiddenChanged's catch absorbs a read of the null pager.
        tabLayout=null;
        viewPager=null;
        Logs.D("Jordan","OnDestroyVIew");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(doSearchReceiver);
        getActivity().unregisterReceiver(messageDataReceiver);
    }

     @Override
     public void onHiddenChanged(boolean hidden){
        super.onHiddenChanged(hidden);
        // Any exception, such as reading the pager after onDestroyView nulled it, is swallowed;
        // when hiding, the hide message is then never posted.
        try{
            if(hidden){
                // Remembered so swithToTab can restore the same page on return.
                currentPage = viewPager.getCurrentItem();
            }
            // 201: tabs shown, 202: tabs hidden
            if(hidden) {
                // Both pending kinds are cleared so only the latest state is delivered; hiding
                // waits 300 ms and showing 100 ms, so a hide at 0 ms and a show at 50 ms leave
                // only the show message, firing at 150 ms.
                handler.removeMessages(202);
                handler.removeMessages(201);
                handler.sendEmptyMessageDelayed(202, 300L);
            } else {
                handler.removeMessages(202);
                handler.removeMessages(201);
                handler.sendEmptyMessageDelayed(201, 100L);
            }

        } catch (Exception e) {
        }

     }
    /**
     * Uses the looper of the thread that constructs the fragment; returning false lets the
     * Handler's own handleMessage run afterwards.
     */
    public final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 201:
                    if (tabLayout != null) {
                        tabLayout.getTabAt(0).setText("Favorite Homes ("+JalvivexContentProvider.TABLE_PROPERTY_FAVORITE.getCount()+")");
                        tabLayout.getTabAt(1).setText("Saved Searches ("+JalvivexContentProvider.TABLE_SAVED_SEARCH.getSavedSearchList(getActivity(),"CREATE_TIME").getCount()+")");
                    }
                    if (homesPhoneFragment != null) {
                        homesPhoneFragment.onHiddenChanged(false);
                    }

                    if (searchListFragment != null) {
                        searchListFragment.onHiddenChanged(false);
                    }
                // Refreshes the titles and tells both child fragments they are hidden.
                case 202:
                    if (tabLayout != null) {
                        tabLayout.getTabAt(0).setText("Favorite Homes ("+JalvivexContentProvider.TABLE_PROPERTY_FAVORITE.getCount()+")");
                        tabLayout.getTabAt(1).setText("Saved Searches ("+JalvivexContentProvider.TABLE_SAVED_SEARCH.getSavedSearchList(getActivity(),"CREATE_TIME").getCount()+")");
                    }

                    if (homesPhoneFragment != null) {
                        homesPhoneFragment.onHiddenChanged(true);
                    }

                    if (searchListFragment != null) {
                        searchListFragment.onHiddenChanged(true);
                    }
                    break;
                case 203:
                    // refresh the tab titles only
                    if (tabLayout != null) {
                        tabLayout.getTabAt(0).setText("Favorite Homes ("+JalvivexContentProvider.TABLE_PROPERTY_FAVORITE.getCount()+")");
                        tabLayout.getTabAt(1).setText("Saved Searches ("+JalvivexContentProvider.TABLE_SAVED_SEARCH.getSavedSearchList(getActivity(),"CREATE_TIME").getCount()+")");
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    @Override
    public void onPause() {
        super.onPause();
        Logs.D("Jordan","SavedFragment onPause");
        if(JalvivexSession.getInstance(getActivity()).isLogin())
        {
            // Only logged-in sessions push the hidden state to the children on pause and resume.
            onHiddenChanged(true);
        }

    }
    @Override
    public void onResume() {
        super.onResume();
        if(JalvivexSession.getInstance(getActivity()).isLogin())
        {
            onHiddenChanged(false);
        }
        // swithToTab runs 50 ms later through the pager's queue, after onResume returns; this line
        // needs the viewPager set in onCreateView.
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                swithToTab();
            }
        },50L);
        sendAppOpenSignal();
    }
    /**
     * A target from setSwitchToPage wins over the remembered page; switchToPage is never reset, so
     * after setSwitchToPage(1) every later call, each resume included, returns to page 1.
     * Selecting the tab also fires onTabSelected, which sets the same page again.
     */
    public final void swithToTab(){
        if(switchToPage >=0){
            currentPage = switchToPage;
        }
        if (viewPager != null) {
            viewPager.setCurrentItem(currentPage, true);
            tabLayout.getTabAt(currentPage).select();
        }
    }

    @Override
    public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
        Logs.D("check once",requestKey) ;

            if (requestKey.equalsIgnoreCase("SortDialog")) {
                getActivity().sendBroadcast(new Intent("com.example.andy.CUSTOM_INTENT").putExtra("sortValue", result));
            }
                else if (requestKey.equalsIgnoreCase("Test1")) {
                getActivity().sendBroadcast(new Intent("com.jalvivex.Favorite").putExtra("sortValue", result));
            }
    }

     /**
      * Serves the two child fragments made in onCreate rather than creating new ones; positions
      * other than 0 and 1 would yield null, but getItemCount keeps the pager to those two.
      */
     public class SavedPagerAdapter extends FragmentStateAdapter {

        public SavedPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            Fragment f =null;
            switch (position) {
                case 0:
                    f=  homesPhoneFragment;
                    break;
                case 1:
                    f =searchListFragment;
                    break;
            }
            return f;
        }

        @Override
        public int getItemCount() {
            return 2;
        }
    }
    /**
     * Stores the target and applies it at once; with the view gone the pager step is skipped and
     * the target waits for the next swithToTab.
     */
    public void setSwitchToPage(int pageId){
        currentPage = currentPage;
        switchToPage = pageId;
        swithToTab();
    }

    /**
     * Debounces ACTION_TABS_UPDATE while the saved screen is active: each broadcast cancels a
     * pending 203 and re-posts it 300 ms out, so five broadcasts 100 ms apart give one title
     * refresh 300 ms after the last.
     */
    public final BroadcastReceiver messageDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(handler != null && getBaseActivity()!= null && getBaseActivity().isActiveSaved()) {
                handler.removeMessages(203);
                handler.sendEmptyMessageDelayed(203, 300L);
            }
        }
    };

    public FavoriteHomesPhoneFragment homesPhoneFragment =null;
    public int currentPage = 0;
    /**
     * Stays -1 until setSwitchToPage supplies a target page.
     */
    public int switchToPage = -1;
    public SavedSearchListFragment searchListFragment =null;

    @Override
    public void postBefore(Long flag) {
        if (4114L == flag) {
            return;
        }
        super.postBefore(flag);
    }

    @Override
    public <Result extends Parcelable, T> void postResult(Long flag, Result result, T callContext) {
        if (4114L == flag) {
            return;
        }
        super.postResult(flag, result, callContext);
    }

    @Override
    public void postFinish(Long flag) {
        if (4114L == flag) {
            return;
        }
        super.postFinish(flag);
    }

    @Override
    public void postException(Long flag, BaseException be) {
        if (4114L == flag) {
            return;
        }
        super.postException(flag, be);
    }

}
