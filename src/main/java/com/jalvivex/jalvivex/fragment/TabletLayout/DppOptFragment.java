/*
 * Shows the actions for one home detail page: it holds the current DppObject and a selected
 * PoiInfo, and wires the share, save/remove-favorite and go-see buttons. Both objects are reloaded
 * from MemoryCacheUtil using ids found in the arguments or saved state; onSaveInstanceState writes
 * the cache entries and keys that onCreate later reads back. Saving or removing either opens a
 * login popup, whose result onActivityResult replays, or sends a request through taskServer.
 * Replies arrive in postResult, which updates currentDpp's favorite fields and then refreshes the
 * save/remove label through updateButton.
 */
package com.jalvivex.jalvivex.fragment.TabletLayout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.activity.TabletFloatActivity;
import com.jalvivex.jalvivex.common.IHome;
import com.jalvivex.jalvivex.common.MemoryCacheUtil;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.enumType.HotleadType;
import com.jalvivex.jalvivex.enumType.LoginType;
import com.jalvivex.jalvivex.fragment.AlertUtils;
import com.jalvivex.jalvivex.fragment.DppHelper;
import com.jalvivex.jalvivex.fragment.LoginFragment;
import com.jalvivex.jalvivex.fragment.JalvivexFragment;
import com.jalvivex.jalvivex.models.DppObject;
import com.jalvivex.jalvivex.models.FavoriteAddResult;
import com.jalvivex.jalvivex.models.PoiInfo;
import com.jalvivex.jalvivex.models.SimpleHome;
import com.jalvivex.jalvivex.popup.AccountPopupActivity;
import com.jalvivex.jalvivex.request.FavoriteAndNoteRequest;
import com.jalvivex.jalvivex.request.RemoveFavoriteRequest;
import com.jalvivex.jalvivex.response.FavoriteAddResponse;
import com.jalvivex.jalvivex.response.FavoriteEnableResponse;
import com.jalvivex.jalvivex.widget.AnalyticsHelper;
import com.jalvivex.jalvivex.widget.FirebaseHelper;

import will.android.library.Exception.BaseException;
import will.android.library.Utils;

/**
 * Abstract: subclasses supply goSeeThisHome, and the host activity must implement IHome.
 */
public abstract class DppOptFragment extends JalvivexFragment {

	/**
	 * Stays null when no id was passed or the cache has no entry; the click handler, onResume and
	 * showGoSeeThisHome check for this.
	 */
	public DppObject currentDpp;
	public PoiInfo dppSelectedPoiInfo;

	/**
	 * Set in onAttach and cleared in onDetach; onActivityResult replays a login action only while
	 * it is non-null.
	 */
	public IHome mListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A fresh fragment reads the ids from its arguments, a recreated one from its saved state;
		// both use the key names that onSaveInstanceState writes.
		if(savedInstanceState == null){
			String selectedPoiId = getArguments().getString("DppOptFragment.SELECTED_POI_ID");
			if(!Utils.isNullOrEmpty(selectedPoiId))
				dppSelectedPoiInfo =(PoiInfo) MemoryCacheUtil.getInstance().getModelObject(selectedPoiId);
			
			String currentDppId = getArguments().getString("DppOptFragment.CURRENT_DPP_ID");
			if(!Utils.isNullOrEmpty(currentDppId))
				currentDpp =(DppObject) MemoryCacheUtil.getInstance().getModelObject(currentDppId);
		}else{
			String selectedPoiId = savedInstanceState.getString("DppOptFragment.SELECTED_POI_ID");
			if(!Utils.isNullOrEmpty(selectedPoiId))
				dppSelectedPoiInfo =(PoiInfo) MemoryCacheUtil.getInstance().getModelObject(selectedPoiId);
			
			String currentDppId = savedInstanceState.getString("DppOptFragment.CURRENT_DPP_ID");
			if(!Utils.isNullOrEmpty(currentDppId))
				currentDpp =(DppObject) MemoryCacheUtil.getInstance().getModelObject(currentDppId);
		}

		// set has option menu
		setHasOptionsMenu(true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// When currentDpp is null nothing is written, so the selected POI is not kept either.
		if(currentDpp != null){
			outState.putString("DppOptFragment.CURRENT_DPP_ID", currentDpp.getPropertyId());
			MemoryCacheUtil.getInstance().setModelObject(currentDpp.getPropertyId(), currentDpp);

			if(dppSelectedPoiInfo != null){
				// The key joins property, category, POI id and POI type. For example, property
				// "P1", category 2, id 7 and type 3 give "POI_P1_2_7_3", so POIs of the same
				// property get different cache entries.
				String selectedPoiId = "POI_" + currentDpp.getPropertyId() + "_" + dppSelectedPoiInfo.getCategoryId() + "_" + dppSelectedPoiInfo.getId() + "_" + dppSelectedPoiInfo.getPoiTypeId();
				outState.putString("DppOptFragment.SELECTED_POI_ID", selectedPoiId);
				MemoryCacheUtil.getInstance().setModelObject(selectedPoiId, dppSelectedPoiInfo);
			}
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Clearing first drops any items already in the menu, leaving only the logo icon added
		// next.
		menu.clear();
		FragmentHelper.AddLogoIcon(menu,1);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		FragmentHelper.UpdateDppTitle(getBaseActivity(), currentDpp);

		// share holder
		TextView tvShareHolder = (TextView) getView().findViewById(R.id.share_holder);
		// Each holder is optional; a layout without it simply gets no listener.
		if(tvShareHolder != null)
			tvShareHolder.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					DppHelper.shareHomeWithDialog(getBaseActivity(),currentDpp);
				}
			});

		// save/remove home holder
		TextView tvSave = (TextView) getView().findViewById(R.id.save_remove_home_holder);
		if(tvSave != null)
			tvSave.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {

					if(currentDpp == null)
						return;

					// The property and listing ids go into the popup bundle so that
					// onActivityResult can send the save once login succeeds.
					if(!JalvivexSession.getInstance(getActivity()).isLogin()){
						Bundle localBundle = new Bundle();
						localBundle.putString("PROPERTY_ID", currentDpp.getPropertyId());
						localBundle.putString("PROPERTY_LISTING_ID", currentDpp.getId());
						showFragmentAsPopup(DppOptFragment.this, null, AccountPopupActivity.class,LoginFragment.class, localBundle,true,LoginType.LOGIN_TYPE_SAVE_HOME);
					}else{
						// When checkNet returns false, no request is sent.
						if(getBaseActivity().checkNet()){
							// Toggles the favorite: a favorite home gets a remove request,
							// otherwise an add request carrying the home's current note.
							if(currentDpp.isFavorite()){
								RemoveFavoriteRequest request = new RemoveFavoriteRequest(currentDpp.getPropertyId(), 0 , JalvivexSession.getInstance(getActivity()).getUid(),currentDpp.getId());
								taskServer.enableFavorite(request, currentDpp);
							}else{
								FavoriteAndNoteRequest request = new FavoriteAndNoteRequest(currentDpp.getPropertyId(), currentDpp.getNoteData(), JalvivexSession.getInstance(getActivity()).getUid(),currentDpp.getId());
								taskServer.addFavorite(request,currentDpp);
							}
						}
					}
				}
			});
		
		Button tvGoSee = (Button)getView().findViewById(R.id.go_see_this_home_bottom_holder);
		if(tvGoSee != null)
			tvGoSee.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goSeeThisHome();
				}
			});	
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Any failure of the cast is rethrown as a ClassCastException, so attaching to an
			// activity without IHome fails at once.
			mListener = (IHome) activity;
		} catch (Exception e) {
			throw new ClassCastException("must implement IHome");
		}
	}

	@Override
	public void onDetach() {
		mListener = null;
		super.onDetach();
	}

	@Override
	public void onActivityResult(int flag, int status, Intent data) {

		// For request code 4097 with result 4096, the LOGIN_TYPE extra chooses between replaying a
		// save and a remove. A missing extra is read as code 0.
		if (4097 == flag) {
			if (status == 4096) {
				LoginType type = LoginType.valuesOfCode(data.getIntExtra("LOGIN_TYPE", 0));
				if (mListener != null && type == LoginType.LOGIN_TYPE_SAVE_HOME) {
					Bundle localBundle = data.getBundleExtra("ARGUMENT_BUNDLE_KEY");
					String propertyId = localBundle.getString("PROPERTY_ID");
					String listingId = localBundle.getString("PROPERTY_LISTING_ID");
					if(!Utils.isNullOrEmpty(propertyId)){
						FavoriteAndNoteRequest request = new FavoriteAndNoteRequest(propertyId, "", JalvivexSession.getInstance(getActivity()).getUid(),listingId);
						taskServer.addFavorite(request,currentDpp);
					}
				} else if (mListener != null && type == LoginType.LOGIN_TYPE_REMOVE_HOME) {
					Bundle localBundle = data.getBundleExtra("ARGUMENT_BUNDLE_KEY");
					String propertyId = localBundle.getString("PROPERTY_ID");
					String listingId = localBundle.getString("PROPERTY_LISTING_ID");
					if(!Utils.isNullOrEmpty(propertyId)){
						RemoveFavoriteRequest request = new RemoveFavoriteRequest(propertyId, 0 , JalvivexSession.getInstance(getActivity()).getUid(),listingId);
						taskServer.enableFavorite(request,currentDpp);
					}
				}
			}
		}

		// Request code 1 only replays a save, and builds the request without a listing id.
		if (1 == flag) {
			if (status == 4096) {
				LoginType type = LoginType.valuesOfCode(data.getIntExtra("LOGIN_TYPE", 0));
				if (mListener != null && type == LoginType.LOGIN_TYPE_SAVE_HOME) {
					Bundle localBundle = data.getBundleExtra("ARGUMENT_BUNDLE_KEY");
					String propertyId = localBundle.getString("PROPERTY_ID");
					if(!Utils.isNullOrEmpty(propertyId)){
						FavoriteAndNoteRequest request = new FavoriteAndNoteRequest(propertyId, "",JalvivexSession.getInstance(getActivity()).getUid());
						taskServer.addFavorite(request,currentDpp);
					}
				}
			}
		}

		// The superclass still receives every result after the cases above are handled.
		super.onActivityResult(flag, status, data);
	}

	public void showGoSeeThisHome(HotleadType type) {
		if(currentDpp==null)
			return;
		TabletFloatActivity.showTabletFloatDirectly(getActivity(), currentDpp, type);
	}
	public abstract void goSeeThisHome();
	
	@Override
	public void onResume() {
		super.onResume();

		// Refreshes the save/remove label from currentDpp's favorite flag each time the fragment
		// resumes.
		if(currentDpp != null)
			updateButton();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up/home item pops this fragment off the activity's stack instead of using default
		// handling.
		case android.R.id.home: {
			getBaseActivity().PopFragment();
			return true;
		}
		}
		return super.onOptionsItemSelected(item);
	}

	public void updateButton(){
		// With no view yet or any more, there is no button to update, so the call is skipped.
		if(getView() != null)
			FragmentHelper.UpdateSaveOrRemoveFavorite((TextView) getView().findViewById(R.id.save_remove_home_holder), currentDpp);
	}

	@Override
	public void postBefore(Long type) {
		// Each server call shows progress here; postFinish hides it again.
		startProgress();
		super.postBefore(type);
	}

	@Override
	public void postException(Long type, BaseException e) {
		AlertUtils.AlertError(getActivity(), e);
	}

	@Override
	public void postFinish(Long type) {
		stopProgress();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <Result extends Parcelable, T> void postResult(Long type, Result result, T localObj) {
		// Type 20481 carries a FavoriteAddResponse, and status code 0 counts as success.
		if (20481L == type) {
			FavoriteAddResponse response = (FavoriteAddResponse) result;
			if (response.getStatus().getCode() == 0) {
				Toast toast = Toast.makeText(getActivity(),getResources().getString(R.string.home_add_successfully), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

				// The local model is updated before updateButton so the label switches to the
				// remove state without reloading.
				currentDpp.setIsFavorite(true);
				currentDpp.setFavId(((FavoriteAddResult) response.getData()).getFavId());
				currentDpp.setNoteData(((FavoriteAddResult) response.getData()).getNote());

				updateButton();

				// analytics tracking
				if (localObj instanceof SimpleHome){
					Bundle bundle = new Bundle();
					bundle.putString(getString(R.string.para_event_type),getString(R.string.value_favorite_home_save));
					FirebaseHelper.mergeDppToBundle(getActivity(), bundle, (SimpleHome)localObj);
					FirebaseHelper.EventTrack(getActivity(), getString(R.string.event_save), bundle);

					// The success is tracked twice, once with the flag false and once with it
					// true.
					AnalyticsHelper.trackFavoriteSuccessResult(getActivity(), (SimpleHome)localObj, false);
					AnalyticsHelper.trackFavoriteSuccessResult(getActivity(), (SimpleHome)localObj, true);
				}
			} else {
				AlertUtils.AlertError(getActivity(), response.getStatus());
				if (localObj instanceof SimpleHome)
					AnalyticsHelper.trackFavoriteFailedResult(getActivity(), (SimpleHome)localObj, true, response.getStatus().getMsg());
			}
		} else if (20483L == type) {
			FavoriteEnableResponse response = (FavoriteEnableResponse) result;
			if (response.getStatus().getCode() == 0) {
				Toast toast = Toast.makeText(getActivity(),getResources().getString(R.string.home_remove_successfully), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

				currentDpp.setIsFavorite(false);
				// Clearing the note means a later save from the click handler sends an empty note.
				currentDpp.setNoteData("");

				updateButton();

				// analytics tracking
				if (localObj instanceof SimpleHome){
					Bundle bundle = new Bundle();
					bundle.putString(getString(R.string.para_event_type), getString(R.string.value_favorite_home_remove));
					FirebaseHelper.mergeDppToBundle(getActivity(), bundle, (SimpleHome)localObj);
					FirebaseHelper.EventTrack(getActivity(), getString(R.string.event_save), bundle);

					AnalyticsHelper.trackFavoriteSuccessResult(getActivity(), (SimpleHome)localObj, false);
				}
			} else {
				AlertUtils.AlertError(getActivity(), response.getStatus());
				if (localObj instanceof SimpleHome)
					AnalyticsHelper.trackFavoriteFailedResult(getActivity(), (SimpleHome)localObj, false, response.getStatus().getMsg());
			}
		}
	}
}
