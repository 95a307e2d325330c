/*
 * Static helpers for phone property-detail screens: setting up the action bar, saving or removing
 * a favorite home, sharing a home and dispatching menu items. The save/remove path first checks
 * the session login state. A signed-out user is sent to login with a LoginType and a bundle
 * holding the property and listing ids. A signed-in user gets a remove or add favorite request
 * built from the home and the session uid. The overload without IHome skips the login check and
 * builds the request directly.
 */
package com.jalvivex.jalvivex.fragment.PhoneLayout;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.jalvivex.jalvivex.common.IFavorite;
import com.jalvivex.jalvivex.common.IHome;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.enumType.LoginType;
import com.jalvivex.jalvivex.fragment.DppHelper;
import com.jalvivex.jalvivex.fragment.JalvivexFragment;
import com.jalvivex.jalvivex.models.DppObject;
import com.jalvivex.jalvivex.models.SimpleHome;
import com.jalvivex.jalvivex.request.FavoriteAndNoteRequest;
import com.jalvivex.jalvivex.request.RemoveFavoriteRequest;

public class DppPhoneHelper {
	public static <T extends JalvivexFragment> void onActivityCreated(T obj,Bundle savedInstanceState)
	{
		// Expects the activity to have a support action bar; it is shown with an up arrow, logo
		// and home icon but no title or custom view.
		ActionBar actionBar = obj.getBaseActivity().getSupportActionBar();
		
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		
		actionBar.show();
		actionBar.setDisplayShowCustomEnabled(false);		
	}
	
	public static <T extends JalvivexFragment,H extends SimpleHome> void showSaveOrRemoveHome(T obj,H home,IHome iHome,IFavorite iFavorite)
	{
        // Signed out: the current favorite flag picks LOGIN_TYPE_REMOVE_HOME or
        // LOGIN_TYPE_SAVE_HOME, and nothing happens when iHome or home is null.
        if(!JalvivexSession.getInstance(obj.getActivity()).isLogin()){
    		if(iHome!=null&&home!=null) {
        		if (!home.isFavorite()) {
        			Bundle cap = new Bundle();
        			cap.putString("PROPERTY_ID", home.getPropertyId());
        			cap.putString("PROPERTY_LISTING_ID", home.getId());
        			iHome.Login(obj,LoginType.LOGIN_TYPE_SAVE_HOME,cap);
    			}
        		else {
        			Bundle cap = new Bundle();
        			cap.putString("PROPERTY_ID", home.getPropertyId());
        			cap.putString("PROPERTY_LISTING_ID", home.getId());
        			iHome.Login(obj,LoginType.LOGIN_TYPE_REMOVE_HOME,cap);
				}
    		}    		
    	} else {
   			if(home!=null)
            {
               // Returns without a request when the fragment has no activity, since the session
               // lookup for the uid below needs it.
               if(obj.getActivity()==null) return;
               if(home.isFavorite())
               {
                   RemoveFavoriteRequest request = new RemoveFavoriteRequest(home.getPropertyId(),0,JalvivexSession.getInstance(obj.getActivity()).getUid(),home.getId());
                   iFavorite.removeFavorite(request);
               }
               else
               {
                   FavoriteAndNoteRequest request=null;
                    // Only a DppObject sends its note text with the favorite; any other SimpleHome
                    // sends an empty note.
                    if(home instanceof DppObject)
                    {
                        request = new FavoriteAndNoteRequest(home.getPropertyId(), home.getNoteData(), JalvivexSession.getInstance(obj.getActivity()).getUid(),home.getId());
                    }
                   else
                        request = new FavoriteAndNoteRequest(home.getPropertyId(), "", JalvivexSession.getInstance(obj.getActivity()).getUid(),home.getId());

                   iFavorite.addFavorite(request);
               }
            }
    		
    	}        	 		
	}

    /**
     * Same request building as the signed-in branch above, for any Fragment, with no login check
     * and no IHome.
     */
    public static <T extends Fragment,H extends SimpleHome> void showSaveOrRemoveHome(T obj,H home,IFavorite iFavorite)
    {
        if(home!=null)
        {
            if(obj.getActivity()==null) return;
            if(home.isFavorite())
            {
                RemoveFavoriteRequest request = new RemoveFavoriteRequest(home.getPropertyId(),0,JalvivexSession.getInstance(obj.getActivity()).getUid(),home.getId());
                iFavorite.removeFavorite(request);
            }
            else
            {
                FavoriteAndNoteRequest request=null;
                if(home instanceof DppObject)
                {
                    request = new FavoriteAndNoteRequest(home.getPropertyId(), home.getNoteData(), JalvivexSession.getInstance(obj.getActivity()).getUid(),home.getId());
                }
                else
                    request = new FavoriteAndNoteRequest(home.getPropertyId(), "", JalvivexSession.getInstance(obj.getActivity()).getUid(),home.getId());

                iFavorite.addFavorite(request);
            }
        }
    }

    public static <T extends JalvivexFragment> void DppShareHome(T obj,final DppObject dppObject) {
        DppHelper.shareHomeWithDialog(obj.getBaseActivity(),dppObject);
    }
	
	/**
	 * Returns true for the home button and the three numeric menu ids below, and false for any
	 * other item so the caller can fall back to its own handling.
	 */
	public static <T extends JalvivexFragment> boolean onOptionsItemSelected(T obj,DppObject dppObject,MenuItem item)
	{
		switch (item.getItemId()) {
		case android.R.id.home:
			obj.getBaseActivity().onBackPressed();
			return true;
		case 12289:
			DppHelper.GoToNewSearch(obj.getActivity(),null);
			return true;
		case 12290:
			{
				// The directions item is reported as handled even when dppObject is null, in which
				// case nothing is opened.
				if(dppObject!=null)
					DppHelper.GotoDirections(obj.getActivity(),dppObject.getAddress(),dppObject.getCity(),dppObject.getState(),dppObject.getZipCode(),new LatLng(dppObject.getLatitude(),dppObject.getLongitude()));
				return true;
			}
		case 12291:
			DppShareHome(obj, dppObject);
			return true;			
		}
		return false;
	}	
}
