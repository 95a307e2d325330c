/*
 * Shows the signed-in user's saved searches in a pull-to-refresh list of swipeable rows, or a
 * sign-in card when signed out. Server fetches of up to 1000 entries go through taskServer and
 * return through postResult, which records total and listingCount and then reloads the local
 * saved-search table through uploadSearchDetails into the adapter's cursor. Sort choices from the
 * header spinner, a local broadcast or a fragment result all go through performSort. Deleting a
 * row marks it for undo, sends the remove request and a broadcast, and schedules a 3-second
 * collapse that deletes the row locally unless undo cancels it first.
 */
package com.jalvivex.jalvivex.fragment;

import android.app.Activity;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentResultListener;

import com.jalvivex.jalvivex.JalvivexContentProvider;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.common.AnalyticsEventPropertiesMapper;
import com.jalvivex.jalvivex.common.AnalyticsScreenPropertiesMapper;
import com.jalvivex.jalvivex.common.IHome;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.common.Utils;
import com.jalvivex.jalvivex.enumType.LoginType;
import com.jalvivex.jalvivex.enumType.MessageDoSearchType;
import com.jalvivex.jalvivex.fragment.PhoneLayout.FavoriteHomesPhoneFragment;
import com.jalvivex.jalvivex.fragment.PhoneLayout.SavedSearchListPhoneFragment;
import com.jalvivex.jalvivex.fragment.listener.INavigationCallback;
import com.jalvivex.jalvivex.models.SavedSearch;
import com.jalvivex.jalvivex.request.RemoveSavedSearchRequest;
import com.jalvivex.jalvivex.request.SaveSearchUndoRequest;
import com.jalvivex.jalvivex.response.RemoveSavedSearchResponse;
import com.jalvivex.jalvivex.response.SavedSearchUndoResponse;
import com.jalvivex.jalvivex.response.UriSavedSearchResponse;
import com.jalvivex.jalvivex.system.JalvivexSystem;
import com.jalvivex.jalvivex.tables.CursorDetails;
import com.jalvivex.jalvivex.widget.AnalyticsHelper;
import com.jalvivex.jalvivex.widget.FirebaseHelper;
import com.jalvivex.jalvivex.widget.TextViewWithFont;
import com.jalvivex.jalvivex.widget.XListView;
import com.jalvivex.jalvivex.widget.swipeLayout.BaseSwipeAdapter;
import com.jalvivex.jalvivex.widget.swipeLayout.SwipeLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import will.android.library.Exception.BaseException;
import will.android.library.Logs;

/**
 * The host activity must implement IHome, which onAttach checks. INavigationCallback supplies
 * performSort for the sort spinner.
 */
public class SavedSearchListFragment extends JalvivexFragment  implements INavigationCallback, FragmentResultListener {

	/**
	 * Shown only while a SAVED_SEARCH_NUM request runs (postBefore) and hidden again in
	 * postFinish.
	 */
	public ProgressBar bottomProgressBar = null;

	/**
	 * Epoch milliseconds of the last successful list response. 0 means no request has succeeded
	 * yet, which forces a request in CheckWhetherStartRequest.
	 */
	public long lastTimeRequested = 0L;

	public CardView sortHolder;
	/**
	 * Sort key used by both the server request and the local query. performSort replaces it with
	 * element 1 of the chosen sort entry.
	 */
	public String SORT_ORDER = "CREATE_TIME";
	/**
	 * Cursor wrapper that backs the adapter. uploadSearchDetails closes and replaces it, and null
	 * reads as an empty list.
	 */
	public CursorDetails results = null;
	public IHome mListener;
	public static final String TOTAL_KEY = "TOTAL_KEY";
	public static final String PAGE_INDEX_KEY = "PAGE_INDEX_KEY";

	public XListView mListView;
	public View view;
	public TextView tvCount;
	public View header;

	/**
	 * -1 means nothing has been chosen yet, and setSort then selects entry 0.
	 */
	public int spinnerIndex = -1;
	private final String SPINNER_INDEX = "SPINNER_INDEX";
	public FavoriteHomesPhoneFragment.OnLogin mLoginListener;
	/**
	 * One-shot gate read by deleteCell. When it is false, the next deleteCell call does nothing
	 * except set it back to true. performSort and postBefore clear it so the next row rebind does
	 * not animate.
	 */
	public boolean isAllowAnimateDelete = true;

	/**
	 * Always returns the phone subclass, whatever the device type.
	 */
	public static SavedSearchListFragment newInstance() {
		return new SavedSearchListPhoneFragment();
	}

	public void setSavedFragmentObjectListener(FavoriteHomesPhoneFragment.OnLogin loginListener) {
		mLoginListener = loginListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The options menu (used for sorting on phones) is enabled only when the device is not a
		// tablet.
		setHasOptionsMenu(!JalvivexSystem.getInstance(getActivity()).getIsTablet());
		// A total of -1 means no list response has arrived yet. onResume and postResult both check
		// for this value.
		if (savedInstanceState != null) {
			total = savedInstanceState.getInt(TOTAL_KEY,
					-1);
			pageIndex = savedInstanceState.getInt(PAGE_INDEX_KEY, 1);
			spinnerIndex = savedInstanceState.getInt(SPINNER_INDEX, -1);
		} else {
			total = -1;
			pageIndex = 1;
		}
	}

	/**
	 * Builds the spinner from a typed array of string-array resources. In each inner array,
	 * element 0 is the label shown and element 1 is the sort key, kept in typeCache by position.
	 * The listener is removed while the adapter and selection are set, and attached again
	 * afterwards.
	 */
	public static void setSort(final Context context,
							   final Spinner spinner, final INavigationCallback callback,
							   final int sortIndex) {
		TypedArray sortList = context.getResources().obtainTypedArray(
				R.array.saved_search_sort_type);

		final SparseArray<String> typeCache = new SparseArray(3);
		List<String> typeList = new ArrayList<String>(7);
		for (int i = 0; i < sortList.length(); i++) {
			String[] temp = context.getResources().getStringArray(
					sortList.getResourceId(i, 0));
			typeCache.put(i, temp[1]);
			typeList.add(temp[0]);
		}
		sortList.recycle();

		spinner.setOnItemSelectedListener(null);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				R.layout.layout_saved_search_spinner_text, typeList);
		adapter.setDropDownViewResource(R.layout.layout_saved_search_spinner);

		spinner.setAdapter(adapter);

		if (sortIndex != -1) {
			spinner.setSelection(sortIndex);
		} else {
			spinner.setSelection(0, true);
		}

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View selectedView,
									   int position, long id) {
				// Compares against the sortIndex captured when setSort ran, not the current
				// spinnerIndex. With sortIndex -1, every reported position, including 0, triggers
				// a sort.
				if (position != sortIndex) {
					callback.performSort(typeCache.get(position), position);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
	}

	@Override
	public View onCreateView(LayoutInflater inter, ViewGroup group, Bundle res_bundle) {

		view = inter
				.inflate(R.layout.fragment_saved_search_list, group, false);


		// Phones set the activity title here; tablets use the in-layout title bar set further
		// down.
		if(!JalvivexSystem.getInstance(getActivity()).getIsTablet())
			getBaseActivity().setTitle("Homes & Areas You Love");

		mListView = (XListView) view.findViewById(R.id.saved_searches_list);

		view.findViewById(R.id.login_join_now).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login is started 500 ms after the tap through a Handler on the calling thread.
				// mListener must be set by then, which onAttach does.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mListener.Login(SavedSearchListFragment.this, LoginType.LOGIN_TYPE_NONE, null);
					}
				}, 500);
			}
		});

		// Sign-in card and list are mutually exclusive by login state. onResume applies the same
		// rule again.
		if (JalvivexSession.getInstance(getActivity()).isLogin()) {
			view.findViewById(R.id.sign_in_card_holder).setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.sign_in_card_holder).setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}

		view.findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mListener.Login(SavedSearchListFragment.this, LoginType.LOGIN_TYPE_NONE, null);
					}
				}, 500);
			}
		});

		LayoutInflater inflaterHeader = inter;
		// Inflated with mListView as parent only for layout params and not attached. addHeaderView
		// adds it further down.
		header = inflaterHeader.inflate(
				R.layout.layout_saved_search_list_header, mListView, false);
		sortHolder = (CardView) header.findViewById(R.id.saved_searches_sort);
		tvCount = (TextView) header.findViewById(R.id.saved_searches_count);

		bottomProgressBar = (ProgressBar) view.findViewById(R.id.saved_search_progressbar_holder);
		// The indeterminate drawable is tinted with the primary color and the bar starts hidden.
		if (bottomProgressBar != null) {
			bottomProgressBar.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.color_primary_color),
					android.graphics.PorterDuff.Mode.SRC_IN);
			bottomProgressBar.setVisibility(View.GONE);
		}

		// Placeholder text until updateCountView fills in the real count.
		tvCount.setText(getString(R.string.saved_searches_count, ""));
		Spinner spinner = (Spinner) header
				.findViewById(R.id.saved_search_sort_spinner);

		// Tablets show their own title bar. Phones hide the header, the spinner holder and the
		// count, and sort through the menu, a broadcast or a fragment result instead.
		if(JalvivexSystem.getInstance(getActivity()).getIsTablet()){
			view.findViewById(R.id.action_bar_title_holder).setVisibility(View.VISIBLE);
			TextViewWithFont title = (TextViewWithFont) view.findViewById(R.id.title);
			title.setText("Favorite Homes");
		} else {
			header.setVisibility(View.GONE);
			header.findViewById(R.id.saved_search_sort_spinner_holder).setVisibility(View.GONE);
			tvCount.setVisibility(View.GONE);
		}
		spinner.setDropDownVerticalOffset((int) getActivity().getResources().getDimension(R.dimen.space_40));
		// Rebuilds the spinner with the restored index, so the previous sort choice survives
		// recreation.
		setSort(getActivity(), spinner, this, spinnerIndex);
		// The header is added before setAdapter is called.
		mListView.addHeaderView(header, null, true);
		mListView.setAdapter(adapter);
		mListView.setDivider(null);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setFooterDividersEnabled(false);
		mListView.setXListViewListener(new XListView.IXListViewListener() {

			// Resets to page 1, drops the cursor and closes open rows, so
			// updateDateForNewSortSelection takes its server path. Offline, pull-to-refresh is
			// switched off instead.
			@Override
			public void onRefresh() {
				if (getBaseActivity().checkNet()) {
					pageIndex = 1;
					results = null;
					if (adapter != null) {
						adapter.closeAllItems();
					}
					updateDateForNewSortSelection();
				} else {
					mListView.setPullRefreshEnable(false);
				}

			}

			@Override
			public void onLoadMore() {
				if (getBaseActivity().checkNet()) {
					int max = (int) Math.ceil(listingCount / (1000 * 1.0));
					pageIndex++;
					if (max >= pageIndex) {
						updateDateForNewSortSelection();
					} else {
						mListView.setPullLoadEnable(false);
					}
				}
			}

		});
		// Registered each time the view is created, as non-exported. onDestroyView unregisters it,
		// so the two calls stay paired.
		ContextCompat.registerReceiver(getActivity(), mMessageReceiver, new IntentFilter("com.example.andy.CUSTOM_INTENT"),
				ContextCompat.RECEIVER_NOT_EXPORTED);

		return view;
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		// LISTING_COUNT is written here but onCreate does not read it back.
		outState.putInt(TOTAL_KEY, total);
		outState.putInt(PAGE_INDEX_KEY, pageIndex);
		outState.putInt("LISTING_COUNT", listingCount);
		outState.putInt(SPINNER_INDEX, spinnerIndex);
		super.onSaveInstanceState(outState);
	}


	@Override
	public void onResume() {
		super.onResume();
		// The screen event is sent only after a list has loaded. Before that, postResult sends it.
		// utmUrl is attached once and then cleared.
		if(total != -1) {

            AnalyticsScreenPropertiesMapper screenPropertiesMapper = new AnalyticsScreenPropertiesMapper(getActivity());
			if (!will.android.library.Utils.isNullOrEmpty(utmUrl)) {
				screenPropertiesMapper.setUtmURL(utmUrl);
				utmUrl = null;
			}
            sendScreenEventOnce(R.string.screen_saved_searches, screenPropertiesMapper, 0);
		}
		// Signed in: show the list, rebuild from local data and enable the sort menu. Signed out:
		// show the sign-in card and disable the sort menu.
		if(JalvivexSession.getInstance(getActivity()).isLogin()){
			view.findViewById(R.id.sign_in_card_holder).setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			updateUI();
			if(mLoginListener != null){
				mLoginListener.enableDisableSortMenu(true);
			}

		} else {
			view.findViewById(R.id.sign_in_card_holder).setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			hideNoSavedSearch();
			if(mLoginListener != null){
				mLoginListener.enableDisableSortMenu(false);
			}
			mListView.setVisibility(View.GONE);
		}

		// The Firebase screen track runs on every resume, whatever the login state.
		FirebaseHelper.ScreenTrack(getActivity(), getResources().getString(R.string.screen_firebase_saved_searches));
		// Reloads local rows at once, then decides whether a server fetch is due.
		if (JalvivexSession.getInstance(getActivity()).isLogin()) {
			uploadSearchDetails();
			CheckWhetherStartRequest();
		}

	}

	/**
	 * Request codes that taskServer callbacks pass back. postBefore, postFinish, postException and
	 * postResult branch on them.
	 */
	public static final int SAVED_SEARCH_NUM = 12289;

	/**
	 * -1 until the first successful list response, then the server total.
	 */
	public int total;

	/**
	 * 1-based page number, decremented again when a page request fails.
	 */
	public int pageIndex;

	/**
	 * Count shown in the header. It starts as total, goes down on delete and up on undo, and
	 * drives pagination and the empty state in deleteCell.
	 */
	public int listingCount;

	/**
	 * Each call resets to page 1. A request goes out only when online and the last request is more
	 * than 600000 ms old, or none has been made, or total is 0 or less. For example, resuming 5
	 * minutes after a load with total 4 sends nothing, but with total 0 it requests again.
	 */
	public void CheckWhetherStartRequest() {

		if (total > 0) {
			uploadSearchDetails();
		}

		pageIndex = 1;
		if (getBaseActivity().checkNet()) {
			boolean isNeedRequest;
			// refresh from the server at most every ten minutes
			if (lastTimeRequested + 600000L < System
					.currentTimeMillis()) {
				isNeedRequest = true;
			} else {
				isNeedRequest = false;
			}


			Logs.I("check once", "  lastTimeRequested = "
					+ lastTimeRequested + " isNeedRequest = " + isNeedRequest);
			if (lastTimeRequested == 0 || isNeedRequest || total <= 0) {
                // Always requests page 1 with a page size of 1000 in the current sort order.
                taskServer.getSavedSearchList(JalvivexSession.getInstance(getActivity()).getUid(), pageIndex, 1000, SORT_ORDER);
            }
		}
	}

	/**
	 * Rows come straight from results.cursor through TABLE_SAVED_SEARCH.getSavedSearch at each
	 * position. The item id is just the position.
	 */
	public final BaseSwipeAdapter adapter = new BaseSwipeAdapter() {

		@Override
		public int getCount() {
			return results == null ? 0 : results.count;
		}

		@Override
		public Object getItem(final int position) {
			return results == null ? null : JalvivexContentProvider.TABLE_SAVED_SEARCH.getSavedSearch(results.cursor, position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getSwipeLayoutResourceId(int position) {
			return R.id.swipe;
		}

		@Override
		public View generateView(final int position, ViewGroup parent) {

			// fillValues reads a SavedSearchViewHolder from this view's tag, so the row must carry
			// one by the time fillValues runs.
			final View v = LayoutInflater.from(getActivity()).inflate(R.layout.layout_saved_search_item, parent, false);
			return v;
		}

		@Override
		public void fillValues(final int position, final View convertView) {
			final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipe);
			swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
			// The user cannot swipe. The layout is opened only in code to reveal the undo panel,
			// and closed by undo.
			swipeLayout.setSwipeEnabled(false);

			final BaseSwipeAdapter.SavedSearchViewHolder  holder = (BaseSwipeAdapter.SavedSearchViewHolder) convertView.getTag();

			try{
				final SavedSearch savedSearch = (SavedSearch) getItem(position);

				// Rows without criteria are left without their values bound.
				if (savedSearch == null || savedSearch.getSavedSearchCriteria() == null) {
					return;
				}
				// Adds the rental title in front only when the name does not already contain it,
				// so the prefix never appears twice.
				if (savedSearch.getSavedSearchCriteria().getIsRental() == 1 && !savedSearch.getSearchName().contains(getResources().getString(R.string.saved_search_rental_title))) {
					holder.tvTitle.setText(getResources().getString(R.string.saved_search_rental_title) + " " + savedSearch.getSearchName());
				} else {
					holder.tvTitle.setText(savedSearch.getSearchName());
				}

				holder.tvPrice.setText(SaveSearchDialogFragment.formatPrice(savedSearch.getSavedSearchCriteria()));
				String bed = "";
				// A minimum of 0 is shown as "Any Bd"; otherwise, for example, 3 becomes "3 Bd".
				// Baths follow the same rule below.
				if (savedSearch.getSavedSearchCriteria().getMinBed() == 0) {
					bed = "Any Bd";
				} else {
					bed = savedSearch.getSavedSearchCriteria().getMinBed() + " Bd";
				}
				holder.tvBed.setText(bed);
				String bath = "";
				if (savedSearch.getSavedSearchCriteria().getMinBath() == 0) {
					bath = "Any Ba";
				} else {
					bath = savedSearch.getSavedSearchCriteria().getMinBath() + " Ba";
				}
				holder.tvBath.setText(bath);
				holder.tvSqft.setText(SaveSearchDialogFragment.formatSqft(savedSearch.getSavedSearchCriteria()));
				holder.tvContent.setText(savedSearch.getInput());

				// A row that is rebound while in undo state opens its swipe layout again without
				// animation.
				if (savedSearch.isShowUndo()) {
					swipeLayout.open(false);
				}
				// the undo window has passed, remove the cell for good
				if (savedSearch.getTimeStamp() != 0 && (int)JalvivexSession.getSecondGap(savedSearch.getTimeStamp()) >= 3){
					// The timestamp is nonzero only between a delete tap and an undo, which resets
					// it to 0. After 3 seconds, matching the runnable delay below, a rebound row
					// collapses and is deleted locally.
					deleteCell(convertView,  new AnimationEndCallback() {
						@Override
						public void animationEnd() {

							// Deletes the local row, re-queries the cursor, clears the undo flag
							// and closes this swipe item.
							JalvivexContentProvider.TABLE_SAVED_SEARCH.delete(getBaseActivity(), savedSearch.getSearchID());
							uploadSearchDetails();
							savedSearch.setShowUndo(false);
							closeItem(position);

						}
					});
				}

				// Both dates are formatted with a full month name, day and year in a US locale.
				holder.tvCreatedTime.setText(getResources().getString(R.string.saved_search_create_time,
                        new SimpleDateFormat("MMMM d, yyyy", Locale.US).format((new Date((savedSearch.getCreatedDate()))))));
				holder.tvViewedTime.setText(getResources().getString(R.string.saved_search_viewed, new SimpleDateFormat("MMMM d, yyyy", Locale.US).format((new Date(savedSearch.getLastViewDate())))));

				holder.saveSearchContent.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent refreshIntent = new Intent();
						refreshIntent.putExtra("MESSAGE_DO_SEARCH_TYPE_TAG", MessageDoSearchType.SAVED_SEARCH_TYPE.getCode());
						// Path segments containing "att" are dropped and the rest are rejoined
						// with a trailing slash. For example, "/a/attx/b" splits into "", "a",
						// "attx", "b" and becomes "/a/b/".
						final String[] paths = savedSearch.getUrl().split("/");
						String pathSearch = "";
						for (int i = 0; i<paths.length; i++) {
							if (!paths[i].contains("att")) {
								pathSearch = pathSearch + paths[i] + "/";
							}
						}
						refreshIntent.putExtra("PATH_SEARCH_TAG", pathSearch);
						refreshIntent.putExtra("SAVED_SEARCH_ID_TAG", savedSearch.getSearchID());
						refreshIntent.setAction("com.jalvivex.jalvivex.common.FilterAction.FAVORITE_DO_SEARCH");
						getBaseActivity().sendBroadcast(refreshIntent);
					}
				});

				// Each bind gets its own handler and runnable, so undo cancels only the collapse
				// scheduled from this binding.
				final Handler handler = new Handler();

				final Runnable runnable = new Runnable() {
					@Override
					public void run() {
						deleteCell(convertView, new AnimationEndCallback() {
							@Override
							public void animationEnd() {

								JalvivexContentProvider.TABLE_SAVED_SEARCH.delete(getBaseActivity(), savedSearch.getSearchID());
								uploadSearchDetails();
								savedSearch.setShowUndo(false);
								closeItem(position);
							}
						});
					}
				};
				holder.delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Analytics runs in its own try block, so a tracking failure does not stop
						// the delete.
						try {
							AnalyticsEventPropertiesMapper mapper = new AnalyticsEventPropertiesMapper(getActivity());
							mapper.setSavedSearchId(savedSearch.getSearchID());
							mapper.setSearchString(savedSearch.getSearchName());
							AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_saved_search_delete), mapper);
						} catch (Exception ex) {
							Utils.printErrorMessage(SavedSearchListFragment.class.getName(), ex);
						}

						// Persists the undo state with the tap time, which lets a later rebind
						// detect that the 3-second window has passed.
						savedSearch.setShowUndo(true);
						savedSearch.setTimeStamp((new Date()).getTime());
						JalvivexContentProvider.TABLE_SAVED_SEARCH.updateSavedSearch(getActivity(), savedSearch);
						swipeLayout.open();
						listingCount--;
						updateCountView();

						// The criteria input is passed as requestData. postResult records it as
						// the search string in the remove-result analytics.
						deleteSavedSearch(savedSearch.getSearchID(), savedSearch.getSavedSearchCriteria().getInput());

						// Tells other screens that this search was removed, using the category and
						// id extra defined below.
						Intent intent = new Intent(ACTION_REMOVE_SAVED_SEARCH);
						intent.addCategory(Category);
						intent.putExtra(SAVED_SEARCH_ID_KEY, savedSearch.getSearchID());
						getActivity().sendBroadcast(intent);

						// After 3 seconds the row collapses and is deleted locally, unless undo
						// removes this runnable first.
						handler.postDelayed(runnable, 3 * 1000);
					}
				});
				holder.undoHolder.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Cancels the pending collapse, asks the server to restore the search, and
						// reverses the local flags and the count decrement.
						handler.removeCallbacks(runnable);
						swipeLayout.close(true);
						undoSavedSearch(savedSearch.getSearchID());
						savedSearch.setShowUndo(false);
						savedSearch.setTimeStamp(0);
						JalvivexContentProvider.TABLE_SAVED_SEARCH.updateSavedSearch(getActivity(), savedSearch);
						listingCount++;
						updateCountView();

					}
				});

			}catch (Exception ex){
				Utils.printErrorMessage(SavedSearchListFragment.class.getName(), ex);
			}

		}
	};

	/**
	 * Invoked by deleteCell once the collapse animation ends.
	 */
	public interface AnimationEndCallback {
		void animationEnd();
	}

	/**
	 * If the gate is closed, this call only reopens it: there is no animation and the callback
	 * does not run. Otherwise the gate is closed for the animation. When it ends, the holder is
	 * flagged for re-inflation and the callback runs. Once listingCount is 0, the empty state is
	 * shown and the header removed.
	 */
	public final void deleteCell(final View v, final AnimationEndCallback callback) {
		Logs.V("String!!! isAllow",String.valueOf(isAllowAnimateDelete));
		if (!isAllowAnimateDelete) {
			isAllowAnimateDelete = true;
			return;
		}
		Logs.V("String!!!","delete");
		isAllowAnimateDelete = false;
		Animation.AnimationListener al = new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				BaseSwipeAdapter.SavedSearchViewHolder holder = (BaseSwipeAdapter.SavedSearchViewHolder) v.getTag();
				holder.needInflate = true;
				callback.animationEnd();
				if (listingCount == 0) {
					showNoSavedSearch();
					mListView.removeHeaderView(header);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {

			}
		};
		collapse(v, al);
	}

	/**
	 * Shrinks the height linearly from the measured height over 500 ms. For example, 200 px at
	 * interpolatedTime 0.25 becomes 150 px. On the final frame the height is not written again and
	 * the view is only set visible.
	 */
	public final void collapse(final View v, Animation.AnimationListener al) {
		final int initialHeight = v.getMeasuredHeight();
		Animation anim = new Animation() {
			@Override
			public void applyTransformation(float interpolatedTime, Transformation t) {
				if (interpolatedTime == 1) {
					v.setVisibility(View.VISIBLE);
				} else {
					v.getLayoutParams().height = (int) (initialHeight - initialHeight * interpolatedTime);
					v.requestLayout();
				}
			}
			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		if (al != null) {
			anim.setAnimationListener(al);
		}
		anim.setDuration(500);
		v.startAnimation(anim);
	}



	/**
	 * Broadcast action, category and extra key used for the removal notice sent from the delete
	 * handler.
	 */
	public static final String Category = "com.jalvivex.jalvivex.common.FilterAction.Category";
	public static final String ACTION_REMOVE_SAVED_SEARCH = "com.jalvivex.jalvivex.common.FilterAction.ACTION_REMOVE_SAVED_SEARCH";
	public static final String SAVED_SEARCH_ID_KEY = "SAVED_SEARCH_ID_KEY";

	/**
	 * Does nothing when the id is empty or the device is offline. The row still enters its undo
	 * state locally.
	 */
	public void deleteSavedSearch(String searchId, String searchName) {
		if (!will.android.library.Utils.isNullOrEmpty(searchId) && getBaseActivity().checkNet()) {
			RemoveSavedSearchRequest task = new RemoveSavedSearchRequest();
			task.setUserId(JalvivexSession.getInstance(getActivity()).getUid());
			task.setSearchId(searchId);
			taskServer.removeSavedSearch(task, searchName);
		}
	}

	/**
	 * Unlike delete, this is not gated on network availability.
	 */
	public final void undoSavedSearch(String searchId) {
		if (TextUtils.isEmpty(searchId)) {
			return;
		}
		SaveSearchUndoRequest task = new SaveSearchUndoRequest();
		task.setUserId(JalvivexSession.getInstance(getActivity()).getUid());
		task.setSearchId(searchId);
		taskServer.undoSavedSearch(task);
	}

	public void notifyDataChanged() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * If the local cursor has rows, re-queries the local table in the new SORT_ORDER and scrolls;
	 * otherwise requests the current page from the server.
	 */
	public final void updateDateForNewSortSelection() {
		if (results != null && results.cursor != null && results.cursor.getCount() != 0) {
			mListView.smoothScrollByOffset(0);
			uploadSearchDetails();
			return;
		}
        taskServer.getSavedSearchList(JalvivexSession.getInstance(getActivity()).getUid(), pageIndex, 1000, SORT_ORDER);
	}
	@Override
	public void performSort(String sort, int index) {
		pageIndex = 1;
		spinnerIndex = index;
		SORT_ORDER = sort;

		if (adapter != null) {
			adapter.closeAllItems();
		}
		mListView.setPullLoadEnable(true);
		isAllowAnimateDelete = false;
		updateDateForNewSortSelection();
	}

	@Override
	public void postBefore(Long requestCode) {
		isAllowAnimateDelete = false;
		if (SAVED_SEARCH_NUM == requestCode) {
			if (bottomProgressBar != null)
				bottomProgressBar.setVisibility(View.VISIBLE);
		} else {
			getBaseActivity().startProgramBar();
			super.postBefore(requestCode);
		}
	}

	@Override
	public void postFinish(Long requestCode) {
		if (bottomProgressBar != null)
			bottomProgressBar.setVisibility(View.GONE);
		if (SAVED_SEARCH_NUM == requestCode && pageIndex > 1) {
			return;
		}
		if (getBaseActivity() != null) {
			getBaseActivity().stopProgramBar();
		}
	}

	@Override
	public void postInternetNotAvailable(long num) {
		AlertUtils.InternetNotAvailable(getActivity());
	}

	@Override
	public void postException(Long requestCode, BaseException ex) {
		if (getActivity() != null) {
			AlertUtils.AlertError(getActivity(), ex);
			if (SAVED_SEARCH_NUM == requestCode) {
				if (pageIndex > 1) {
					pageIndex--;
				}
			}
		}
	}

	/**
	 * Uses the singular string for 0 or 1 and the plural otherwise. It does nothing after
	 * onDestroyView has nulled tvCount.
	 */
	public final void updateCountView() {
		if (tvCount == null) {
			return;
		}
		if (listingCount <= 1) {
			tvCount.setText(getString(R.string.saved_search_count,
					String.valueOf(listingCount)));
		} else {
			tvCount.setText(getString(R.string.saved_searches_count,
					String.valueOf(listingCount)));
		}

	}

    /**
     * Refreshes the count, closes open rows, reloads the local cursor, sets the empty state and
     * broadcasts a tab update.
     */
    private void updateUI() {
        if (getActivity() == null) {
            return;
        }
        updateCountView();
        if (adapter != null) {
            adapter.closeAllItems();
        }


        uploadSearchDetails();

        if (results != null && results.getCount() > 0) {
            hideNoSavedSearch();
        } else {
            showNoSavedSearch();
        }

        Intent intent = new Intent();
        intent.setAction("com.jalvivex.jalvivex.ACTION_TABS_UPDATE");
        getBaseActivity().sendBroadcast(intent);
    }

    @Override
	public <Result extends Parcelable, T> void postResult(Long requestCode, Result res, T requestData) {
		if (SAVED_SEARCH_NUM == requestCode) {
			if (res instanceof UriSavedSearchResponse) {
				UriSavedSearchResponse response = (UriSavedSearchResponse) res;
				if (response.getStatus().getCode() == 0) {
					lastTimeRequested = System.currentTimeMillis();
					boolean isCurrentStateIncludeNewTypes = JalvivexSession.getInstance(
							getActivity()).isCurrentStateIncludeNewTypes();
					mListView.stopLoadMore();
					mListView.stopRefresh();
					if (total == -1) {
						sendScreenEventOnce(R.string.screen_saved_searches, new AnalyticsScreenPropertiesMapper(getActivity()), 0);
					}
					total = response.getTotal();
					listingCount = 	total;

					updateUI();
				} else {
					if (pageIndex > 1) {
						pageIndex--;
					}
					AlertUtils.AlertError(getActivity(), response.getStatus());
				}
			}
		} else if (REMOVE_SAVED_SEARCH_NUM == requestCode) {
			RemoveSavedSearchResponse response = (RemoveSavedSearchResponse) res;
            AnalyticsEventPropertiesMapper mapper = new AnalyticsEventPropertiesMapper(getActivity());

            if (requestData instanceof String) {
                mapper.setSearchString(String.valueOf(requestData));
            }
			if (response.getStatus().getCode() == 0) {
                mapper.setSavedSearchId((String) response.getData());
                mapper.setApiResult(getResources().getString(R.string.value_succeed));
                mapper.setSavedProperty(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        taskServer.getSavedSearchList(JalvivexSession.getInstance(getActivity()).getUid(), pageIndex, 1000, SORT_ORDER);
                    }
                }, 8000);
			} else {
                mapper.setApiResult(getResources().getString(R.string.value_fail));
                mapper.setErrorMsg(response.getStatus().getMsg());
                AlertUtils.AlertError(getActivity(), response.getStatus());
			}
            AnalyticsHelper.EventButtonAcquireTrack(getActivity(), getResources().getString(R.string.track_save_search_result), mapper);
		} else if (UNDO_SAVED_SEARCH_NUM == requestCode) {
			SavedSearchUndoResponse response = (SavedSearchUndoResponse) res;
		}
		// super receives every result, whatever its request code.
		super.postResult(requestCode, res);
	}

	public static final int REMOVE_SAVED_SEARCH_NUM = 12291;
	public static final int UNDO_SAVED_SEARCH_NUM = 12294;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mListener = (IHome) activity;
		} catch (Exception ex) {
			throw new ClassCastException("must implement IHome");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Tablets hide the support action bar and rely on the in-layout title.
		if(!JalvivexSystem.getInstance(getActivity()).getIsTablet()) {
			getBaseActivity().setTitle("Homes & Areas You Love");
		} else {
			getBaseActivity().getSupportActionBar().hide();
		}
	}

	/**
	 * Closes the previous cursor before replacing it, so only one cursor is open at a time. It
	 * dereferences view through the empty-state helpers, so it must run after onCreateView.
	 */
	public void uploadSearchDetails() {

		if (results != null && results.cursor != null) {
			results.cursor.close();
			results.cursor = null;
			results.count = 0;
		}
		results = JalvivexContentProvider.TABLE_SAVED_SEARCH
				.getSavedSearchList(getBaseActivity(), SORT_ORDER);
		if (results.count > 0) {
			hideNoSavedSearch();
		} else {
			showNoSavedSearch();
		}

		notifyDataChanged();
	}




	@Override
	public void onDestroyView() {
		super.onDestroyView();
		tvCount = null;
		getActivity().unregisterReceiver(mMessageReceiver);
	}

	/**
	 * Uses the stored view field without a null check, so call it only after onCreateView.
	 */
	public void hideNoSavedSearch() {

        view.findViewById(R.id.no_saved_search_rel).setVisibility(View.GONE);
	}

	/**
	 * Runs only while the fragment has a view. It hides the sort card and wires the search button
	 * to switchToMSP, and logs any exception.
	 */
	public void showNoSavedSearch() {

		try {
			if (getView() != null) {
				sortHolder.setVisibility(View.GONE);
				view.findViewById(R.id.no_saved_search_rel).setVisibility(View.VISIBLE);
				Button btnSearchNow = (Button) view.findViewById(R.id.bt_search_now);
				btnSearchNow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getBaseActivity().switchToMSP();
					}
				});
			}

		} catch (Exception ex) {
			Utils.printErrorMessage(SavedSearchListFragment.class.getName(), ex);
		}
	}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logs.I("check once ", " fragment check requestCode = "
				+ requestCode);

		// For this request and result code pair, routes by the LOGIN_TYPE extra. NONE re-runs
		// onResume to refresh by the new login state, and the other types open a screen through
		// mListener.
		if (requestCode == 4097
				&& resultCode == 4096) {
			LoginType type = LoginType.valuesOfCode(data.getIntExtra(
					"LOGIN_TYPE", LoginType.LOGIN_TYPE_NONE.getCode()));

			if (type == LoginType.LOGIN_TYPE_NONE) {
				data.getBooleanExtra(
						"OPEN_MENU_ORDER_KEY",
						false);
				onResume();
			} else if (type == LoginType.LOGIN_TYPE_OPEN_FAVORITE_HOMES) {
				mListener.openFavoriteHomes(this);
			} else if (type == LoginType.LOGIN_TYPE_OPEN_SAVED_SEARCH_LIST) {
				mListener.openSavedSearchesList(this);
			} else if (type == LoginType.LOGIN_TYPE_OPEN_NOTIFICATION) {
				mListener.openNotificationSetting(this);
			}

		}
	}

	/**
	 * Any intent that carries a "sortValue" bundle triggers a sort with that key. Index 1 is
	 * passed, so spinnerIndex becomes 1 whatever the key.
	 */
	public final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				Bundle b = intent.getBundleExtra("sortValue");
				if (b != null) {
					performSort(b.getString("sortValue"), 1);
				}
			}
		}
	};

	@Override
	public void onFragmentResult(String requestKey, Bundle result) {

		Logs.D("check once", requestKey);
		performSort(result.getString("sortValue"), 1);

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		JalvivexContentProvider.TABLE_PROPERTY_SEARCH.deleteNonDoSearchListing();
        if (hidden) {
            uploadSearchDetails();
        } else {
            onResume();
        }
	}
}
