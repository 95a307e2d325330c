/*
 * Tablet variant of the saved-search list that forwards search requests to MSP. It listens for the
 * FAVORITE_DO_SEARCH broadcast from onCreate until onDestroy. A request is acted on only when the
 * saved-search list or search tablet fragment is active and the host activity is alive. For the
 * recognised search types it switches the activity to MSP and rebroadcasts the same intent under
 * the MSP_DO_SEARCH action. Hiding the fragment uploads search details, and showing it again
 * reruns onResume.
 */
package com.jalvivex.jalvivex.fragment.TabletLayout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.jalvivex.jalvivex.enumType.MessageDoSearchType;
import com.jalvivex.jalvivex.fragment.SavedSearchListFragment;

import will.android.library.Logs;

public class SavedSearchListTabletFragment extends SavedSearchListFragment
{
    /**
     * The receiver is registered on the host activity, so it must be unregistered there as well,
     * which onDestroy does.
     */
    public BroadcastReceiver doSearchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            /**check weather message should be handled here**/
            if(getBaseActivity().isActiveSavedSearchListTablet() == false && getBaseActivity().isActiveSearchTabletFragment() == false) {
                Logs.I("check once", "doSearchReceiver here dropping message, feed is not active fragment");
                return;
            }

            Logs.I("check once", "feed doSearchReceiver entered here");
            if(getBaseActivity() != null && getBaseActivity().isDestroyed() == false && getBaseActivity().isFinishing() == false){

                if( intent != null ) {
                    // A missing type extra falls back to NONE's code, which no case below handles,
                    // so such an intent is ignored.
                    MessageDoSearchType type = MessageDoSearchType.valueof( intent.getIntExtra( "MESSAGE_DO_SEARCH_TYPE_TAG", MessageDoSearchType.NONE.getCode() ) );
                    Logs.I("check once", "doSearchReceiver here type = " + type + " handling message ");

                    // Every listed search type shares one branch; any other type, including NONE,
                    // does nothing.
                    switch( type ) {
                        case SCHOOL_SEARCH_TYPE:
                        case NEIGHBORHOOD_SEARCH_TYPE:
                        case COUNTY_SEARCH_TYPE:
                        case ZIP_SEARCH_TYPE:
                        case CITY_SEARCH_TYPE:

                        case NO_HOMES_NEIGHBORHOOD_SEARCH_TYPE:
                        case NO_HOMES_COUNTY_SEARCH_TYPE:
                        case NO_HOMES_ZIP_SEARCH_TYPE:
                        case NO_HOMES_CITY_SEARCH_TYPE:

                        case PERSISTENT_NEIGHBORHOOD_SEARCH_TYPE:
                        case PERSISTENT_COUNTY_SEARCH_TYPE:
                        case PERSISTENT_ZIP_SEARCH_TYPE:
                        case PERSISTENT_CITY_SEARCH_TYPE:

                        case SAVED_SEARCH_TYPE:
                            getBaseActivity().switchToMSP();

                            // The incoming intent is reused with only its action changed, so the
                            // MSP receiver still gets the original type tag and extras.
                            intent.setAction("com.jalvivex.jalvivex.common.FilterAction.MSP_DO_SEARCH");
                            getBaseActivity().sendBroadcast(intent);
                            break;
                    }
                }
            }else{
                Logs.I("check once", "doSearchReceiver here dropping message activity is destoryed / fishing");
            }
        }
    };

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter( "com.jalvivex.jalvivex.common.FilterAction.FAVORITE_DO_SEARCH" );
        getActivity().registerReceiver( doSearchReceiver, filter );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver( doSearchReceiver );
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Pending search details are uploaded when the fragment is hidden, and onResume is
            // called by hand when it is shown again, because show and hide do not trigger the
            // normal resume cycle.
            uploadSearchDetails();
        } else {
            onResume();
        }
    }
}
