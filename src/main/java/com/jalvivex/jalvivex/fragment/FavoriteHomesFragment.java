/*
 * Shows the signed-in user's saved homes in two child fragments, a map and a list, both fed from
 * the local favorites table through a CursorDetails snapshot held in homesModel. Server work goes
 * through taskServer, and its outcome returns through postBefore, postResult, postFinish and
 * postException, keyed by numeric request keys. postResult updates the model's server total, the
 * paging state and the empty view, and runs add and remove follow-ups. Broadcast receivers
 * registered in onCreate and unregistered in onDestroy react to detail-page selection, favorite
 * status changes and the end of list loading. Phone and tablet subclasses pass container ids to
 * onCreateView and implement recordSegmentTrack, and the child fragments call back through ISearch
 * and INavigationCallback for size, items, selection and sort.
 */
package com.jalvivex.jalvivex.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvivex.jalvivex.JalvivexContentProvider;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.common.PerformanceProfileUtil;
import com.jalvivex.jalvivex.common.Utils;
import com.jalvivex.jalvivex.enumType.SearchActivityType;
import com.jalvivex.jalvivex.fragment.PhoneLayout.FavoriteHomesPhoneFragment;
import com.jalvivex.jalvivex.fragment.TabletLayout.FavoriteHomesTabletFragment;
import com.jalvivex.jalvivex.fragment.listener.INavigationCallback;
import com.jalvivex.jalvivex.fragment.listener.ISearch;
import com.jalvivex.jalvivex.models.Disclaimers1ForAPP;
import com.jalvivex.jalvivex.models.FavoriteAddResult;
import com.jalvivex.jalvivex.models.FavoriteEnableResult;
import com.jalvivex.jalvivex.models.FavoriteListResult;
import com.jalvivex.jalvivex.models.SimpleHome;
import com.jalvivex.jalvivex.request.FavoriteAndNoteRequest;
import com.jalvivex.jalvivex.request.RemoveFavoriteRequest;
import com.jalvivex.jalvivex.response.FavoriteAddResponse;
import com.jalvivex.jalvivex.response.FavoriteEnableResponse;
import com.jalvivex.jalvivex.response.FavoriteListResponse;
import com.jalvivex.jalvivex.system.JalvivexSystem;
import com.jalvivex.jalvivex.tables.CursorDetails;
import com.jalvivex.jalvivex.tables.IAccessPropertyDetails;
import com.jalvivex.jalvivex.tables.Table_Property_Favorite;
import com.jalvivex.jalvivex.tables.Table_Property_Share;
import com.jalvivex.jalvivex.widget.AnalyticsHelper;
import com.jalvivex.jalvivex.widget.FirebaseHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import will.android.library.Exception.BaseException;
import will.android.library.Logs;

/**
 * Abstract base for the phone and tablet saved-homes screens; acts as the data source and
 * navigation callback for its map and list children.
 */
public abstract class FavoriteHomesFragment extends JalvivexFragment implements ISearch,INavigationCallback{
	public final boolean isNeedReloadStatus	=false;

	public AnimatorSet resultAnimationSet;
	public TextView resultMessage;

	/**
	 * Current cursor snapshot of the favorites table. Null means nothing is loaded or the list was
	 * cleared, and most accessors return early or report zero when it is null.
	 */
	public CursorDetails homesModel;
	public boolean isHighLight;
	/**
	 * True while a favorite-list fetch is wanted; onResume requests the list only when this is
	 * set, and postFinish clears it after any request ends.
	 */
	public boolean isTaskRunning;
	public View noFav;

	/**
	 * Assigned when the fragment object is constructed; on recreation onCreate replaces it with
	 * the value saved under SORT_KEY.
	 */
	public String sort = JalvivexSession.getInstance(getActivity()).getSavedHomesSortName();
	public int selectedIndex;
	/**
	 * Timestamp that tags this fragment as the source of detail pages it opens;
	 * homeChangedReceiver reacts only to broadcasts carrying the same value.
	 */
	public long homesource;
	public Handler handler = new Handler();

	/**
	 * Index of the chosen sort entry, -1 when none; it is saved and restored with the instance
	 * state.
	 */
	public int spinnerIndex=-1;

	public  IAccessPropertyDetails accessPropertyDetails = null;

	public ProgressBar bottomProgressBar = null;

	public SearchMapFragment searchMapFragment=null;

	public FavoriteListFragment searchListViewFragment = null;

	/**
	 * Becomes true when favoriteListReceiver fires; until then a favorite toggle by property id is
	 * also queued in clearFavoriteStatusPropertyId.
	 */
	public  boolean	isGettingFavoriteHomesDone=false;

	public  String	clearFavoriteStatusPropertyId=null;

	/**
	 * One-based page requested from the server; reset to 1 by a new search or sort and advanced by
	 * searchMore.
	 */
	public int pageIndex	=1;
	public int totalPage=0;

	public String currentIgenKey;

	/**
	 * Factory that returns the tablet or phone subclass according to JalvivexSystem's tablet flag.
	 */
	public static FavoriteHomesFragment Instance(Context context)
	{
		if (JalvivexSystem.getInstance(context).getIsTablet())
			return new FavoriteHomesTabletFragment();
		else
			return new FavoriteHomesPhoneFragment();
	}

	/**
	 * Called by subclasses with the container ids for the map and the list. Existing children are
	 * looked up by tag first, so a recreated fragment reuses them instead of adding a second copy.
	 */
	public void onCreateView(int mapResourceId,int slideResourceID)
	{
		IAccessPropertyDetails iAccessPropertyDetails=JalvivexContentProvider.TABLE_PROPERTY_FAVORITE;

		this.accessPropertyDetails=	 iAccessPropertyDetails;

		searchMapFragment = (SearchMapFragment) getChildFragmentManager()
				.findFragmentByTag(SearchMapFragment.class.getName());

		if (searchMapFragment == null) {
			searchMapFragment = SearchMapFragment.instanceWithLocation();
			getChildFragmentManager()
					.beginTransaction()
					.add(mapResourceId,
							searchMapFragment,
							SearchMapFragment.class.getName())
					.commit();
		}
		// Map settings are applied to both a new and a reused map child, so they hold after
		// recreation too.
		searchMapFragment.setAccessPropertyDetails(iAccessPropertyDetails);
		searchMapFragment.setHomeHolderPurpose(SearchListViewFragment.HomeHolderPurpose.FAVORITE_LIST);

		// The list child is stored under the SearchListViewFragment class name, the same tag
		// viewedReceiver uses to find it.
		searchListViewFragment = (FavoriteListFragment) getChildFragmentManager()
				.findFragmentByTag(SearchListViewFragment.class.getName());

		if (searchListViewFragment == null) {
			searchListViewFragment = FavoriteListFragment.newInstance(true);
			getChildFragmentManager()
					.beginTransaction()
					.add(slideResourceID,
							searchListViewFragment,
							SearchListViewFragment.class.getName())
					.commit();
		}
	}



	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Set before the cursor model below is built, because CursorDetails is constructed from
		// this accessor.
		accessPropertyDetails = JalvivexContentProvider.TABLE_PROPERTY_FAVORITE;

		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		boolean hasFavoriteRecored = false;
		homesModel = new CursorDetails(accessPropertyDetails);
			// Restores the values written by onSaveInstanceState under the same keys; the spinner
			// index falls back to -1 when absent.
			if (savedInstanceState != null) {
				isTaskRunning = savedInstanceState.getBoolean("TASK_IS_RUNNING_KEY", false);
				if(homesModel == null){
					isTaskRunning = true;
				}
				isHighLight = savedInstanceState.getBoolean("HIGH_LIGHT_KEY", false);
				homesource = savedInstanceState.getLong("HOME_SOURCE_KEY");
				sort=savedInstanceState.getString("SORT_KEY");
				spinnerIndex=savedInstanceState.getInt("SPINNER_INDEX",-1);
			} else {
				// First start: a fresh source timestamp, a total of -1 to mark "never loaded",
				// which isNeedTrackAfterGetData relies on, and a pending task so the first
				// onResume fetches the list.
				homesource = System.currentTimeMillis();
				homesModel.setTotal(-1);
				isTaskRunning = true;
				hasFavoriteRecored = JalvivexSession.getInstance(getActivity()).getNotifiFavoritesCount() > 0;
				isHighLight = hasFavoriteRecored;
			}

		if(homesModel!=null) {
			// Asks the share table for each home's favorite state. Every home reported as no
			// longer favorite is deleted locally; if the screen is resumed it then shows the empty
			// view when the total is 0, or rebuilds the cursor and refreshes the list, and drops
			// that marker from the map.
			JalvivexContentProvider.TABLE_PROPERTY_SHARE.AsynLoadFavoritesStatus(getActivity(), homesModel, new Table_Property_Share.FavoriteStatusCallback() {
				@Override
				public void getFavoriteStatusSuccessfully(String propertyId, boolean isFavorite) {
					if (!isFavorite) {
						accessPropertyDetails.deleteHome(propertyId);
						try {
							if (isResumed()) {
								if(homesModel.getTotal()==0)
									showNoFavorite();
								else {
									updateHomes();
									if(searchListViewFragment!=null)
										searchListViewFragment.RefreshData();
								}
								
								if(searchMapFragment!=null)
									searchMapFragment.removeMarker(propertyId);
							}
						}catch(Exception ex){
							Utils.printErrorMessage(FavoriteHomesFragment.class.getName(), ex);
						}
					}
				}
			});
		}

		// Each filter pairs one action with the shared FilterAction category.
		IntentFilter homeChangedFilter = new IntentFilter();
		homeChangedFilter.addCategory("com.jalvivex.jalvivex.common.FilterAction.Category");
		homeChangedFilter.addAction("ACTION_CURRENT_DPP_CHANGED");

		IntentFilter favoriteStatusChangedFilter = new IntentFilter();
		favoriteStatusChangedFilter.addAction("com.jalvivex.jalvivex.common.FilterAction.ACTION_FAVORITE_STATUS_UPDATED");
		favoriteStatusChangedFilter.addCategory("com.jalvivex.jalvivex.common.FilterAction.Category");

		IntentFilter getFavoritesFilter = new IntentFilter();
		getFavoritesFilter.addCategory("com.jalvivex.jalvivex.common.FilterAction.Category");
		getFavoritesFilter.addAction("GET_ALL_FAVORITES");

		// Registered on the activity, not the fragment view, so the receivers stay live from
		// onCreate to onDestroy, including while paused; onDestroy undoes each of these.
		getActivity().registerReceiver(homeChangedReceiver, homeChangedFilter);
		getActivity().registerReceiver(favoriteStatusChangedReceiver, favoriteStatusChangedFilter);
		getActivity().registerReceiver(favoriteListReceiver, getFavoritesFilter);
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(homeChangedReceiver);
		getActivity().unregisterReceiver(favoriteStatusChangedReceiver);
		getActivity().unregisterReceiver(favoriteListReceiver);
		super.onDestroy();
	}

	/**
	 * Stores a changed private note into the favorites table, then swaps homesModel for a fresh
	 * cursor that keeps the previous server total, since the cursor count covers only loaded rows.
	 */
	public BroadcastReceiver noteChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (homesModel == null) {
				return;
			}

			String propertyId=intent.getStringExtra("PROPERTY_ID");
			String note = intent.getStringExtra("PRIVATE_NOTE_KEY");

			SimpleHome simpleHome=
					accessPropertyDetails.getSimpleHome(propertyId);
			if(simpleHome!=null) {
				simpleHome.setNoteData(note);

				ArrayList<SimpleHome> temp = new ArrayList<SimpleHome>();
				temp.add(simpleHome);
				JalvivexContentProvider.TABLE_PROPERTY_FAVORITE.InsertAll(temp, false);

				// The old cursor is closed before it is replaced, so each rebuild leaves only one
				// cursor open.
				if(homesModel!=null && homesModel.cursor!=null && !homesModel.cursor.isClosed())
					homesModel.cursor.close();

				CursorDetails lastHomesModel = homesModel;

				homesModel = accessPropertyDetails.getCursorDetails(sort);


				if(lastHomesModel!=null)
				{
					homesModel.setTotal(lastHomesModel.total);
				}
				else
				{
					homesModel.setTotal( homesModel.count );
				}
			}
			// Runs even when the property is not in the table, so the list is rebuilt either way.
			updateHomes();
			searchListViewFragment.RefreshData();
		}
	};

	/**
	 * Follows paging inside a detail page opened from this fragment; broadcasts from other sources
	 * carry a different timestamp and are ignored. A missing index arrives as -1.
	 */
	public BroadcastReceiver homeChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getLongExtra(
					"CURRENT_DPP_CHANGED_SOURCE", 0) == homesource) {
				int index = intent.getIntExtra("INDEX_KEY", -1);
				// A null caller makes selectIndex update both the list and the map.
				selectIndex(null, index);
			}

		}
	};

	/**
	 * Marks a home as viewed and refreshes the map icon and the list. An empty id, an unknown home
	 * or an already viewed home returns early, so repeated broadcasts cause no extra refresh.
	 */
	public BroadcastReceiver viewedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String propertyId =
						intent.getStringExtra("PROPERTY_ID");

				if(TextUtils.isEmpty(propertyId))
				{
					return;
				}

				SimpleHome simpleHomeView = accessPropertyDetails.getSimpleHome(propertyId);

				if (simpleHomeView == null) {
					return;
				}
				
				if (simpleHomeView.isViewed()) {
					return;
				}
				simpleHomeView.setIsViewed(true);
				
				updateHomes();
								
				SearchMapFragment mapFragment = 
						(SearchMapFragment)getChildFragmentManager().findFragmentByTag(SearchMapFragment.class.getName());
				if (mapFragment != null)
					mapFragment.updateIconAfterFavoriteChanged(propertyId);

				SearchListViewFragment searchListView  
				= (SearchListViewFragment)getChildFragmentManager()
				.findFragmentByTag(SearchListViewFragment.class.getName());
		
				if (searchListView != null)
					searchListView.RefreshData();

			} catch (Exception e) {
				// Exceptions are logged and swallowed so a bad broadcast cannot crash the
				// receiver.
				Utils.printErrorMessage(SearchFragment.class.getName(), e);
			}
		}
	};
	/**
	 * Fires when the favorite list has been loaded. It refreshes the UI, marks loading as done,
	 * then performs a removal that changeFavoriteStatus queued while the list was still loading.
	 */
	public BroadcastReceiver favoriteListReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateUI();
			isGettingFavoriteHomesDone=true;
			if(clearFavoriteStatusPropertyId!=null) {

				SimpleHome target = accessPropertyDetails.getSimpleHome(clearFavoriteStatusPropertyId);
				if(target!=null) {
					target.setIsFavorite(false);
					accessPropertyDetails.updateSimpleHome(getContext(),target);
					taskServer.enableFavorite(new RemoveFavoriteRequest(target.getPropertyId(),
							0,
							JalvivexSession.getInstance(getActivity()).getUid(),
							target.getId()), target);
				}
				// Cleared even when the home was not found, so a queued removal is tried at most
				// once.
				clearFavoriteStatusPropertyId = null;
			}
		}
	};
	/**
	 * Time of the last successful list response; zero means none yet. getFavoriteList uses it to
	 * throttle requests.
	 */
	public long lastTimeRequested=0;
	/**
	 * Acts only while the fragment is not resumed and a model exists. It re-reads the favorite
	 * state, and if the home has left the table it drops the model, returns to page 1 and sets
	 * isTaskRunning so the next onResume fetches again.
	 */
	public BroadcastReceiver favoriteStatusChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (isResumed()) {
				return;
			}
			if (homesModel == null) {
				return;
			}
			
			String propertyId = intent.getStringExtra("PROPERTY_ID");

			updateFavoriteStatus(propertyId);

			SimpleHome home=accessPropertyDetails.getSimpleHome(propertyId);

			if (home!=null) {
				return;
			}

			homesModel=null;
			pageIndex=1;
			currentIgenKey = null;
			isTaskRunning=true;



		}
	};

	/**
	 * Does nothing once the activity is gone or finishing. When the saved-homes tab is active it
	 * rebuilds the cursor and resets both children for a logged-in user, then broadcasts
	 * ACTION_TABS_UPDATE in either case.
	 */
	public void updateUI() {
		if(getBaseActivity()==null || getBaseActivity().isFinishing() ||getBaseActivity().isDestroyed()) {
			return;
		}
		if (getBaseActivity().isActiveSaved() || getBaseActivity().isActiveSavedHomesListTablet()) {
			if(JalvivexSession.getInstance(getActivity()).isLogin()) {
				updateHomes();
				searchMapFragment.setHomes(null, true, null, null
						,null,null,true);
				searchListViewFragment.RefreshData(true);
			}
			Intent intent = new Intent();
			intent.setAction("com.jalvivex.jalvivex.ACTION_TABS_UPDATE");
			getBaseActivity().sendBroadcast(intent);

		}
	}

	/**
	 * Builds a new cursor in the current sort order, closes the old one and carries over the
	 * server total. Example: the server reports 250 homes and one page of 100 has been stored, so
	 * count is 100, total stays 250 and searchMore can ask for page 2.
	 */
	public final void updateHomes()
	{
		CursorDetails newHomesModel = accessPropertyDetails.getCursorDetails(sort);

		if(homesModel!=null)
		{
			if(homesModel.cursor!=null && !homesModel.cursor.isClosed())
				homesModel.cursor.close();

			newHomesModel.setTotal(homesModel.total);
		}
		homesModel=newHomesModel;


		// The empty view is shown whenever the new cursor has no rows and hidden otherwise.
		if(homesModel.getCount()>0 && noFav!=null)
		{
			if (noFav != null)
				noFav.setVisibility(View.GONE);
		}
		else if (noFav != null)
		{
			noFav.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("TASK_IS_RUNNING_KEY", isTaskRunning);
		outState.putBoolean("HIGH_LIGHT_KEY", isHighLight);
		outState.putString("CURRENT_IGENKEY_KEY", currentIgenKey);
		outState.putLong("HOME_SOURCE_KEY", homesource);
		outState.putString("SORT_KEY", sort);
		outState.putInt("SPINNER_INDEX", spinnerIndex);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Requests a page of 100 favorites only while a saved-homes tab is active. A request is sent
	 * when none has succeeded yet or more than 600000 ms (ten minutes) have passed: after a
	 * success at t = 1,000,000 ms, the next is sent only once now exceeds 1,600,000. The same
	 * window also applies to the page requests from searchMore.
	 */
	public void getFavoriteList(String sort) {
		if(!getBaseActivity().isActiveSaved() && !getBaseActivity().isActiveSavedHomesListTablet()){
			return;
		}
		boolean isExpire = lastTimeRequested+ 600*1000>=System.currentTimeMillis()?false:true;
		if(lastTimeRequested==0||isExpire) {
			PerformanceProfileUtil.profileStartStep("doSearch",
					"startFavoritesList");
			taskServer.getFavoriteList(pageIndex,
					JalvivexSession.getInstance(getActivity()).getUid(), 100, sort);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			Logs.D("Rowan", "Logout5 " + isTaskRunning);
			// Everything below runs only for a logged-in user; a thrown exception is ignored.
			if (JalvivexSession.getInstance(getActivity()).isLogin()) {
				updateUI();

				// A null model means the list was cleared, so the children are emptied to match
				// before a new fetch.
				if (homesModel==null) {
					searchMapFragment.Clear(true);
					// clear the list shown if db is empty
					searchListViewFragment.RefreshData();

				}

				if (!JalvivexSession.getInstance(getActivity()).isLogin()) {
					getActivity().onBackPressed();
				} else {
					// Without a network connection no request is made and isTaskRunning stays set
					// for the next resume.
					if (getBaseActivity().checkNet()) {
						if(isTaskRunning) {
							getFavoriteList(sort);
						}
					}
				}
			}

		} catch (Exception ex) {
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Each pause calls deleteNonFavoriteHome on the favorites table.
		JalvivexContentProvider.TABLE_PROPERTY_FAVORITE.deleteNonFavoriteHome();
	}

	/**
	 * Shows the empty-state view and hides both children. Setting homesModel to null makes
	 * getSize, getTotal and the lookups report nothing until a new model is built.
	 */
	public void showNoFavorite() {
		try {
			if (noFav == null)
				return;
			noFav.setVisibility(View.VISIBLE);
			noFav.bringToFront();

			Button bt_searchnow = (Button) noFav.findViewById(R.id.bt_searchnow);
			homesModel = null;
			bt_searchnow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The "search now" button hands off to the activity's switchToMSP.
					getBaseActivity().switchToMSP();
				}
			});

			getChildFragmentManager().beginTransaction()
					.hide(searchListViewFragment)
					.hide(searchMapFragment)
					.commit();

		} catch (Exception ex) {
			Utils.printErrorMessage(FavoriteHomesFragment.class.getName(), ex);
		}
	}

	/**
	 * Fills the sort spinner from a typed array of string arrays: element 0 of each is the label
	 * shown, element 1 is the sort key cached by position.
	 */
	public void setFavoriteSort(Context context,
								Spinner spinner,
								final INavigationCallback callback,
								final int JustFetchSort) {


		TypedArray types = context.getResources().obtainTypedArray(R.array.favorite_home_sort_type);
		final SparseArray typeCache = new SparseArray(7);
		List<String> tempList = new ArrayList<String>(7);

		for (int i = 0; i < types.length(); i++) {
			int id = types.getResourceId(i, 0);
			String[] temp = context.getResources().getStringArray(id);
			typeCache.put(i, temp[1]);
			tempList.add(temp[0]);
		}
		types.recycle();

		// The listener is detached before the adapter and selection change, so setting up the
		// spinner does not trigger a sort.
		spinner.setOnItemSelectedListener(null);
		ArrayAdapter<String> spinnerAdapter =null;
		if(JalvivexSystem.getInstance(context).getIsTablet()) {
			spinnerAdapter = new ArrayAdapter<String>(context, R.layout.layout_tablet_sort_spinner_text, tempList);
		}else {
			spinnerAdapter = new ArrayAdapter<String>(context, R.layout.layout_favorites_phone_sort_spinner_text, tempList);
		}
		spinnerAdapter.setDropDownViewResource(R.layout.layout_sort_spinner_type_text);
		spinner.setAdapter(spinnerAdapter);
		if (JustFetchSort != -1) {
			spinner.setSelection(JustFetchSort);
		} else {
			spinner.setSelection(0, true);
		}

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The already-active position is ignored. Example: with JustFetchSort 2, choosing
				// entry 2 does nothing, and choosing entry 0 calls performSort with entry 0's key
				// and index 0.
				if(position != JustFetchSort){
					callback.performSort((String) typeCache.get(position), position);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * The caller object keeps the caller from being told to update itself: the list scrolls unless
	 * the list called, and the map selects unless the map called. The new index is stored even
	 * when there is no model.
	 */
	public <T> void selectIndex(T name, int index) {
		if( selectedIndex != index )
		{
			selectedIndex = index;

			if (homesModel == null)
				return;

			if(!(name instanceof FavoriteListFragment))
				if(searchListViewFragment != null)
				{
					searchListViewFragment.scrollToVisibleForCurrentSelect();
				}

			if(!(name instanceof SearchMapFragment))
				if(searchMapFragment!=null)
				{
					SimpleHome temp=accessPropertyDetails.getSimpleHome(homesModel,index);
					if(temp!=null)
						searchMapFragment.selectHome(temp.getPropertyId(),index);
					else
						searchMapFragment.selectHome(null,index);
				}
		}
	}

	@Override
	public int getSelectedIndex() {
		return selectedIndex;
	}

	@Override
	public int getSize() {
		// Number of rows in the local cursor, which can be smaller than getTotal's server count.
		if (homesModel == null)
			return 0;
		return homesModel.count;
	}

	@Override
	public SimpleHome getSimpleHome(int position) {

		if (homesModel == null)
			return null;

		return accessPropertyDetails.getSimpleHome(homesModel, position);
	}

	@Override
	public SimpleHome getSimpleHome(String property_id) {

		if (homesModel == null)
			return null;
		// Resolved through the accessor held by the current model.
		return homesModel.accessPropertyDetails.getSimpleHome(property_id);
	}

	@Override
	public String getSelectedPropertyId() {

		SimpleHome home = getSimpleHome(getSelectedIndex());

		if (home == null)
			return null;
		return home.getPropertyId();
	}

	@Override
	public <T> void selectProperty(T name, String propertyId, int index) {

		if (homesModel == null)
			return;

		selectIndex(name, index);
		this.searchListViewFragment.RefreshData();
	}

	/**
	 * The boundary, roaming and current-location hooks of ISearch report false or do nothing on
	 * this screen.
	 */
	@Override
	public boolean isInBoundaryLineFromBoundaryHomeRoamMode() {
		return false;
	}

	@Override
	public boolean isInBoundaryHomeRoamMode() {
		return false;
	}

	@Override
	public boolean isHomeRoam() {
		return false;
	}

	@Override
	public void exitHomeRoam() {
	}

	@Override
	public boolean isInBoundaryNormalMode() {
		return false;
	}

	@Override
	public void disableHighLight() {
	}

	@Override
	public void setBoundaryMode(int boundaryMode) {

	}

	@Override
	public void updateSearchText() {

	}

	@Override
	public void bindBoundaryButtonOperation(TextView textView) {

	}

	@Override
	public void changeBoundaryTitleTColor(int term) {

	}

	@Override
	public void updateTitleWithBoundary() {

	}

	@Override
	public <T> void exitCurrentLocation(T name) {

	}

	@Override
	public <T> void enterCurrentLocation(T name) {

	}

	@Override
	public boolean isInCurrentLocationeMode() {
		return false;
	}

	@Override
	public <T> void searchMore(T name) {
		// Fetches the next page only while the server total exceeds the loaded rows. Example: a
		// total of 250 with 100 loaded moves to page 2.
		if(homesModel!=null
		&& homesModel.getTotal()>homesModel.count){
			pageIndex++;
			getFavoriteList(sort);
		}
	}

	@Override
	public <T> void openDpp(T name, String property_id) {

		if (homesModel != null) {
			SimpleHome temp = accessPropertyDetails.getSimpleHome(property_id);
			if (temp == null)
				throw new RuntimeException("should not reach here, not expecting");

			// Passes homesource, so selection broadcasts from the detail page come back to
			// homeChangedReceiver. A property id missing from the table throws.
			DppFragment frag = DppFragment.newInstance(
					getActivity(),
					null,
					temp.getPropertyId(),
					0,
					homesource, true, searchActivityType);
			getBaseActivity().PushFragment(frag, frag.getDppTag());
		}
	}

	/**
	 * Flips the favorite flag locally and saves it to the table before the server call, so the UI
	 * changes at once. The home travels as the request's name, and postResult uses it for
	 * analytics.
	 */
	@Override
	public <T> void changeFavoriteStatus(T name, int index) {

		if (getSimpleHome(index) == null) {
			return;
		}

		if (!JalvivexSession.getInstance(getActivity()).isLogin())
			return;

		SimpleHome result = getSimpleHome(index);
		if (getSimpleHome(index).isFavorite()) {

			result.setIsFavorite(false);

			accessPropertyDetails.updateSimpleHome(getContext(),result);

			taskServer.enableFavorite(new RemoveFavoriteRequest(result.getPropertyId(), 0,
							JalvivexSession.getInstance(getActivity()).getUid(),
							result.getId()),
					result);
		} else {

			result.setIsFavorite(true);
			accessPropertyDetails.updateSimpleHome(getContext(),result);
			taskServer.addFavorite(new FavoriteAndNoteRequest(result.getPropertyId(),
							JalvivexSession.getInstance(getActivity()).getUid(), result.getId()),
					result);
		}

	}

	@Override
	public <T> void deleteHome(T name, int index) {

	}

	@Override
	public <T> void sendSearchRequest(T name, String cache) {
		// Drops the model and starts again at page 1; the cache argument is not used.
		pageIndex=1;
		homesModel=null;
		searchMapFragment.Clear(true);
		searchListViewFragment.RefreshData();
		getFavoriteList(sort);
	}

	/**
	 * Stores the new key and spinner index, then updateUI rebuilds the cursor from the local table
	 * in the new order; no server request is made here.
	 */
	@Override
	public void performSort(String key, int index) {

		pageIndex=1;
		searchMapFragment.Clear(true);
		searchListViewFragment.RefreshData();
		this.sort = key;
		this.spinnerIndex = index;
		updateUI();
	}

	@Override
	public <T> void changeFavoriteStatus(T name,String propertyId)
	{
		// Before the first list load has finished, the id is remembered and progress shown;
		// favoriteListReceiver applies the removal once loading completes.
		if(!isGettingFavoriteHomesDone){
			clearFavoriteStatusPropertyId =propertyId;
			startProgress();
		}
		if (homesModel != null) {
			SimpleHome target = accessPropertyDetails.getSimpleHome(propertyId);

			if (target.isFavorite()) {
				target.setIsFavorite(false);
				accessPropertyDetails.updateSimpleHome(getContext(), target);
				taskServer.enableFavorite(new RemoveFavoriteRequest(target.getPropertyId(),
						0,
						JalvivexSession.getInstance(getActivity()).getUid(),
						target.getId()), target);
			} else {

				target.setIsFavorite(true);
				accessPropertyDetails.updateSimpleHome(getContext(), target);
				taskServer.addFavorite(new FavoriteAndNoteRequest(target.getPropertyId(),
								JalvivexSession.getInstance(getActivity()).getUid(), target.getId()),
						target);
			}
		}
	}

	@Override
	public <T> Map<String, Disclaimers1ForAPP> getDisclaimer(
			T name) {
		if(homesModel==null)
			return null;
		return homesModel.getDisclaimers();
	}

	@Override
	public int getTotal() {
		// Zero without a model; before the first load the model reports -1.
		return homesModel==null?0:homesModel.getTotal();
	}

	@Override
	public void postInternetNotAvailable(long key) {
		AlertUtils.InternetNotAvailable(getActivity());
	}

	@Override
	public void postFinish(Long key) {
		
		// Key 4114 never stops the progress indicator here, matching postBefore, which never
		// starts it for that key.
		if(4114 != key.longValue())
		{
			stopProgress();
		}

		if (bottomProgressBar != null)
			bottomProgressBar.setVisibility(View.GONE);
		// Cleared for every key, so onResume no longer refetches after any request ends.
		isTaskRunning = false;
	}

	public SearchActivityType searchActivityType = SearchActivityType.SEARCH_FAVORITE;
	public void setSearchActivityType(SearchActivityType searchActivityType){
		this.searchActivityType = searchActivityType;
	}

	@Override
	public void postException(Long key, BaseException exception) {
		
		if(getBaseActivity()==null || getBaseActivity().isDestroyed() || getBaseActivity().isFinishing() ) {
			return;
		}

		// Errors for key 4114 are not shown to the user.
		if(4114 == key.longValue())
		{
			return;
		}
		
		AlertUtils.AlertError(getActivity(),exception);
	}

	@Override
	public void postBefore(Long key) {
		super.postBefore(key);
		if (JalvivexSystem.getInstance(getBaseActivity()).getIsTablet())
			clearResultMessageAnimation();

		// A list request while rows are already shown (a later page) shows only the bottom bar;
		// other requests show the full progress indicator.
		if (key == 20484 && homesModel != null && homesModel.count > 0)
		{
			if (bottomProgressBar!=null)
				bottomProgressBar.setVisibility(View.VISIBLE);
		}else {
			
			if(4114 == key.longValue())
			{
				return;
			}
			
			startProgress();
		}
	}

	@Override
	public <Result extends Parcelable, T> void postResult(Long key, Result result, T name) {
		// Dispatches on the request key: 20484 is the favorite list, 20481 an add and 20483 a
		// removal.
		if( 20484 == key.longValue()) {

			FavoriteListResponse listResponse = (FavoriteListResponse)result;

			if( listResponse.getStatus().getCode() == 0) {//if successful

				// A successful response restarts the ten-minute throttle window in
				// getFavoriteList.
				lastTimeRequested = System.currentTimeMillis();
				// Checked before the total below is overwritten, so the segment track is recorded
				// only on the first load, while the total is still -1.
				if(isNeedTrackAfterGetData()) {
					recordSegmentTrack(listResponse.getData().getTotalCount());
				}

				if( listResponse.getData().getList()!=null&&listResponse.getData().getList().size()!=0) {
					homesModel.setTotal(listResponse.getData().getTotalCount());

					totalPage=listResponse.getData().getTotalPage();


					boolean canScrollMore = true;
					// Pull-to-load stays enabled only while pages remain. Example: with 3 pages,
					// page 3 turns it off.
					if (pageIndex >= ((FavoriteListResult) listResponse.getData()).getTotalPage())
						canScrollMore = false;
					searchListViewFragment.setPullLoadEnable(canScrollMore);

				}else{
					//no fav
					showNoFavorite();
				}
			}else if( listResponse.getStatus().getCode() == 21) {
				// Status 21 is handled like an empty list.
				showNoFavorite();
			}else{
				AlertUtils.AlertError(getActivity(), listResponse.getStatus());
			}

			// On tablets the result banner animates only if a saved-homes tab is still active.
			if (getBaseActivity() != null && (getBaseActivity().isActiveSaved() || getBaseActivity().isActiveSavedHomesListTablet())) {
				if (JalvivexSystem.getInstance(getBaseActivity()).getIsTablet())
					executeResultMessageAnimation();
			}

		}else if( 20481 == key.longValue()){ //add favorite

			FavoriteAddResponse favoriteAddResponse = (FavoriteAddResponse)result;

			if( favoriteAddResponse.getStatus().getCode() == 0) {//if successful

				updateFavoriteStatus(((FavoriteAddResult) (((FavoriteAddResponse) result).getData())).getPropertyId());


				if (name instanceof SimpleHome) {
					AnalyticsHelper.trackFavoriteSuccessResult(getActivity(), (SimpleHome) name, true);
				}

			}else {
				if (name instanceof SimpleHome) {
					Bundle bundle = new Bundle();
					bundle.putString(getString(R.string.para_event_type),
							getString(R.string.value_favorite_home_save));

					FirebaseHelper.mergeDppToBundle(getActivity(), bundle, (SimpleHome) name);
					FirebaseHelper.EventTrack(getActivity(), getString(R.string.event_save), bundle);
					AnalyticsHelper.trackFavoriteFailedResult(getActivity(), (SimpleHome) name,true, favoriteAddResponse.getStatus().getMsg());
				}
				AlertUtils.AlertError(getActivity(), favoriteAddResponse.getStatus());
			}
			
			// Rebuilds the cursor after either outcome so the list reflects the flag set before
			// the request.
			if(homesModel!=null) {
				homesModel.setTotal(homesModel.getTotal());
				updateHomes();
			}
		}else if( 20483 == key.longValue()) {//remove favorite
			FavoriteEnableResponse favoriteEnableResponse = (FavoriteEnableResponse)result;
			if( favoriteEnableResponse.getStatus().getCode() == 0) {//if successful
				try {
					Toast toast = Toast.makeText(getActivity(),
							getResources().getString(R.string.home_remove_successfully),
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();

					Bundle bundle = new Bundle();
					bundle.putString(getString(R.string.para_event_type), getString(R.string.value_favorite_home_remove));
					FirebaseHelper.mergeDppToBundle(getActivity(), bundle, (SimpleHome)name);
					FirebaseHelper.EventTrack(getActivity(), getString(R.string.event_save), bundle);

					AnalyticsHelper.trackFavoriteSuccessResult(getActivity(), (SimpleHome)name, false);

					if(homesModel!=null) {

						updateFavoriteStatus(favoriteEnableResponse.getData().getPropertyId());
						homesModel.setTotal(homesModel.getTotal());

						// With no homes left the empty view appears at once; otherwise the list
						// refreshes now and the row is removed later.
						if(homesModel.getTotal()==0){
							showNoFavorite();
							if(searchListViewFragment!=null)
								searchListViewFragment.RefreshData();
						}
						else {
							updateHomes();
							searchListViewFragment.RefreshData();
							
							// delete the home later unless it was favorited again meanwhile
							handler.postDelayed(new Runnable(){
						    public void run() {
						    	
						    	Table_Property_Favorite ht = JalvivexContentProvider.TABLE_PROPERTY_FAVORITE;
								SimpleHome home = ht.getSimpleHome(((FavoriteEnableResult)(favoriteEnableResponse.getData())).getPropertyId());
								if (home != null && home.isFavorite()) {
									return;
								}
								
						    	ht.deleteHome(((FavoriteEnableResult)(favoriteEnableResponse.getData())).getPropertyId());
								
								// The row is deleted even when the fragment has since detached or
								// dropped its model; only the UI refresh is skipped.
								if(getActivity()==null || homesModel==null) {
									return;
								}
								// The total drops only once the row is really deleted. Example:
								// 250 becomes 249 and the tabs are told to refresh.
								homesModel.setTotal(homesModel.getTotal()-1);
								updateHomes();
								searchListViewFragment.RefreshData();
								Intent intent = new Intent();
								intent.setAction("com.jalvivex.jalvivex.ACTION_TABS_UPDATE");
								getBaseActivity().sendBroadcast(intent);
								
						    }
						 }, 80 * 100);
							
						}
					}
				} catch (Exception e) {
					Utils.printErrorMessage(FavoriteHomesFragment.class.getName(),e);
				}

				if (name instanceof SimpleHome) {
					AnalyticsHelper.trackFavoriteSuccessResult(getActivity(), (SimpleHome) name, false);
				}
			}else{
				if (name instanceof SimpleHome) {
					AnalyticsHelper.trackFavoriteFailedResult(getActivity(), (SimpleHome) name, false, favoriteEnableResponse.getStatus().getMsg());
				}
				AlertUtils.AlertError(getActivity(), favoriteEnableResponse.getStatus());
			}
		}
	}

	// because sometimes update ondemand, change this favorite status asyncly
	public final void updateFavoriteStatus(final String propertyId)
	{

		// Returns early when there are no loaded rows or the home is not in the table. The
		// favorite state is read on a new thread, then applied on the main thread to the same
		// SimpleHome object before the list and map refresh.
		if (homesModel==null || homesModel.count==0) {
			return;
		}

		final SimpleHome home=accessPropertyDetails.getSimpleHome(propertyId);
		if(home!=null) {
			Observable.just(propertyId)
					.map(new Func1<String, Boolean>() {
						@Override
						public Boolean call(String s) {
							return JalvivexContentProvider.TABLE_PROPERTY_SHARE.getFavoriteState(getActivity(), propertyId);
						}
					})
					.subscribeOn(Schedulers.newThread())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Action1<Boolean>() {
						@Override
						public void call(Boolean isFavorite) {
							home.setIsFavorite(isFavorite);
							if (searchListViewFragment != null) {
								searchListViewFragment.RefreshData();
								searchMapFragment.updateIconAfterFavoriteChanged(home.getPropertyId());
								searchMapFragment.refreshCard();
							}
						}
					});
		}

	}

	public void executeResultMessageAnimation()
	{
		if(resultMessage == null)
		{
			return;
		}

		// The banner slides down from 30 dp above into place after 100 ms, takes 1000 ms, waits
		// 3000 ms, then slides back up in 1000 ms, about 5100 ms in total.
		float reverse = JalvivexSystem.convertDpToPixel(30f, getActivity());

		ObjectAnimator animation1 = ObjectAnimator.ofFloat(resultMessage,
				"translationY", -reverse, 0);
		animation1.setDuration(1000);
		animation1.setStartDelay(100);

		ObjectAnimator animation2 = ObjectAnimator.ofFloat(resultMessage,
				"translationY", 0, -reverse);
		animation2.setDuration(1000);
		animation2.setStartDelay(3000);

		resultAnimationSet = new AnimatorSet();
		resultAnimationSet.playSequentially(animation1, animation2);

		resultAnimationSet.start();
	}

	public void clearResultMessageAnimation()
	{
		if(resultMessage == null)
		{
			return;
		}

		// Listeners are removed before end(), so end callbacks do not run; end() jumps the banner
		// to the final state of the sequence, raised out of place.
		if(resultAnimationSet!=null) {
			resultAnimationSet.removeAllListeners();
			resultAnimationSet.end();
			resultAnimationSet.cancel();
		}

	}

	public  boolean isNeedTrackAfterGetData(){

		// True when no model exists or the total is still the -1 set on first start.
		return (homesModel==null || homesModel.getTotal()==-1)?true:false;
	}

	/**
	 * Receives the server's total favorite count on the first successful load.
	 */
	public abstract void recordSegmentTrack(int totalHomeCount);
}
