/*
 * Splash screen that decides where the app goes at launch. After a delay set by
 * R.integer.duration, a fresh start passes the launch intent to handleIntent, which handles
 * push-notification actions and jalvivex/ojo deep links; anything it does not take over falls
 * through to GoToMainActivity. GoToMainActivity opens the main screen, landscape on tablets, only
 * when all four onboarding flags are set and the user is logged in; otherwise it opens account
 * onboarding. The routes share savedSearchId and utmUrl, and utmUrl is forwarded as the
 * UTM_URL_KEY extra. Routes that need a login start AccountActivity for result with request code
 * 256, and onActivityResult resumes the route from the returned LOGIN_TYPE.
 */
package com.jalvivex.jalvivex.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.common.AnalyticsEventPropertiesMapper;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.enumType.LoginType;
import com.jalvivex.jalvivex.fragment.DppHelper;
import com.jalvivex.jalvivex.fragment.JalvivexFragment;
import com.jalvivex.jalvivex.fragment.TabletLayout.SavedSearchListTabletFragment;
import com.jalvivex.jalvivex.models.SavedSearch;
import com.jalvivex.jalvivex.popup.PopupActivity;
import com.jalvivex.jalvivex.response.SavedSearchResponse;
import com.jalvivex.jalvivex.response.SimpleResponse;
import com.jalvivex.jalvivex.system.JalvivexSystem;
import com.jalvivex.jalvivex.widget.AnalyticsHelper;
import com.jalvivex.jalvivex.widget.FirebaseHelper;

import will.android.library.Exception.BaseException;
import will.android.library.Logs;
import will.android.library.Utils;

public class SplashActivity extends AbstractTaskActivity {
	/**
	 * Starts at 0 for each activity instance, so the launch screen is tracked once per instance
	 * even though onResume runs repeatedly; a recreated activity tracks again.
	 */
	public int count_screen_launch;
	/**
	 * Set from a notification's msg_id or a deep link's id query parameter, then read by
	 * OpenSavedSearch; it is the only value written in onSaveInstanceState.
	 */
	public String savedSearchId;

	// For Tracking View Campaign Factor
	public String utmUrl = "";

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setStatusBarColor(getResources().getColor(R.color.color_forest_green));
		// Both branches inflate the same layout; tablets differ only by the forced landscape
		// orientation.
		if (JalvivexSystem.getInstance(this).getIsTablet()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			setContentView(R.layout.activity_splash_screen_phone);
		} else {
			setContentView(R.layout.activity_splash_screen_phone);
		}
		// When the launcher starts this activity over a task that already exists, it finishes at
		// once, so the running task comes forward and the routing flow does not restart.
		if (!isTaskRoot()
				&& getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
				&& getIntent().getAction() != null
				&& getIntent().getAction().equals(Intent.ACTION_MAIN)) {
			finish();
			return;
		}
		// Routing waits R.integer.duration milliseconds so the splash stays visible; the runnable
		// captures savedInstanceState to tell a fresh start from a recreation.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Only a fresh start processes the intent. A true result means handleIntent has
				// already navigated, and false falls through to the default route.
				if (savedInstanceState == null) {
					if (handleIntent(getIntent()))
						return;
				}
				// On recreation these values come back from the saved bundle; utmURL falls back to
				// an empty string because onSaveInstanceState never writes that key.
				if (savedInstanceState != null) {
					savedSearchId = savedInstanceState
							.getString("SAVED_SEARCH_ID");
					utmUrl = savedInstanceState.getString("utmURL", "");
				}
				GoToMainActivity();
			}
		}, getResources().getInteger(R.integer.duration));
	}

	@Override
	public void onResume() {
		super.onResume();
		if (count_screen_launch < 1) {
			AnalyticsHelper.ScreenTrack(this,
					getResources().getString(R.string.screen_launch));
			FirebaseHelper.ScreenTrack(this,getString(R.string.event_launch));
			count_screen_launch++;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(final Bundle savedInstanceState) {
		savedInstanceState.putString("SAVED_SEARCH_ID", savedSearchId);
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * findViewById returns null when the inflated layout has no view with this id, so the check
	 * avoids a crash; postBefore calls this and postFinish hides the bar again.
	 */
	public void startProgressBar() {
		ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar_holder);
		if (progressBar != null)
			progressBar.setVisibility(View.VISIBLE);
	}

	public void stopProgressBar() {
		ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar_holder);
		if (progressBar != null)
			progressBar.setVisibility(View.GONE);
	}

	/**
	 * Each flag defaults to false in SEARCH_COACH_SP. For example, search, saved and feed set but
	 * my-jalvivex unset goes to onboarding; all four set with no login also goes to onboarding.
	 */
	public void GoToMainActivity() {
		final boolean[] isSearch = { getSharedPreferences("SEARCH_COACH_SP", Context.MODE_PRIVATE).getBoolean("SEARCH_ON_BOARDING_SEARCH", false) };
		final boolean[] isSave = { getSharedPreferences("SEARCH_COACH_SP", Context.MODE_PRIVATE).getBoolean("SEARCH_ON_BOARDING_SAVED", false) };
		final boolean[] isFeed = { getSharedPreferences("SEARCH_COACH_SP", Context.MODE_PRIVATE).getBoolean("SEARCH_ON_BOARDING_FEED", false) };
		final boolean[] isMyJalvivex = { getSharedPreferences("SEARCH_COACH_SP", Context.MODE_PRIVATE).getBoolean("SEARCH_ON_BOARDING_MY_JALVIVEX", false) };

		if (isSearch[0] && isSave[0] && isFeed[0] && isMyJalvivex[0]) {
			if (!JalvivexSession.getInstance(this).isLogin()) {
				GoToOnBoarding();
				return;
			} else {
				if (JalvivexSystem.getInstance(this).getIsTablet()) {
					startActivity(new Intent(this, LandMainActivity.class));
				} else {
					startActivity(new Intent(this, MainActivity.class));
				}
				// Finishing removes the splash so back navigation from the main screen does not
				// return here.
				finish();
			}
		} else {
			GoToOnBoarding();
		}
	}

	/**
	 * AccountActivity receives ON_BOARDING_FRAGMENT_KEY set to true, and the splash is finished in
	 * every case.
	 */
	public void GoToOnBoarding() {
		startActivity(new Intent()
				.setClass(this, AccountActivity.class).putExtra("ON_BOARDING_FRAGMENT_KEY", true));
		finish();
	}

	@Override
	public void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		// The boolean result is ignored here, so an unrecognised new intent leaves the current
		// screen in place instead of routing to main.
		handleIntent(intent);
	}

	/**
	 * Returns true when it has taken over navigation, or in one case chose to do nothing, and
	 * false when the caller should use the default route. Notification intents are matched by
	 * action and extras; deep links by ACTION_VIEW, scheme and host.
	 */
	private boolean handleIntent(final Intent intent) {
		if (intent == null)
			return false;

		// analytics related
		utmUrl = intent.getStringExtra("utmURL");
		if ("com.jalvivex.JalvivexGCMReceiver.send.Notification".equals(intent
				.getAction())) {
			final String action = intent
					.getStringExtra("action");
			if (action == null)
				return false;

			String action_category = intent.getStringExtra("action_category");

			// The base event fires only when action_category is also present. The next block
			// always adds a second event suffixed with the lowercased action, so "open_dpp" with a
			// category records the base name and the base name plus "_open_dpp".
			if (!Utils.isNullOrEmpty(action) && !Utils.isNullOrEmpty(action_category)) {
				AnalyticsEventPropertiesMapper mapper = new AnalyticsEventPropertiesMapper(this);
				mapper.eventType(action);
				mapper.setLabel(action);
				AnalyticsHelper.EventButtonManagedTrack(this,
						getResources().getString(R.string.track_notification_opened), mapper);
			}

			if (!TextUtils.isEmpty(action)) {
				AnalyticsEventPropertiesMapper mapper = new AnalyticsEventPropertiesMapper(
						this);
				mapper.eventType(action);
				mapper.setLabel(action);

				AnalyticsHelper.EventButtonManagedTrack(
						this,
						getResources().getString(
								R.string.track_notification_opened)
								+ "_" + action.toLowerCase(), mapper);
			}



			// These first comparisons are case-sensitive, while the my_home, related-listing and
			// claim_home_page checks below ignore case.
			if (action.equals("open_dpp") || action.equals("feed_dpp")) {
				SendOpenDpp(intent
						.getStringExtra("url"));
				return true;
			} else if (action.equals("set_password")) {
				SendOpenSetPassword(intent
						.getStringExtra("passwordToken"),
						"SET_PASSWORD_ACTION");
				return true;
			} else if (action.equals("activate_account")) {
				SendOpenSetPassword(intent
						.getStringExtra("passwordToken"),
						"ACCOUNT_ACTIVATION_ACTION");
				return true;
			} else if (action.equals("open_dsp")) {
				SendOpenDsp(intent
						.getStringExtra("dsp_id"));
				return true;
			} else if (action
					.equals("open_saved_search")) {
				// The notification's msg_id serves as the saved search id; without it the method
				// returns false and the default route runs.
				String msgId = intent
						.getStringExtra("msg_id");
				if (Utils.isNullOrEmpty(msgId))
					return false;

				savedSearchId = msgId;
				OpenSavedSearch();
				return true;
			} else if (action
					.equals("open_favorite_list")) {
				OpenFavorite();
				return true;
			} else if (action
					.equals("open_saved_search_list")) {
				OpenSavedSearchList();
				return true;
			} else if (action
					.equalsIgnoreCase("my_home_default_value") || action.equalsIgnoreCase("my_home_default_maintenance")) {
				// The session flag asks the main screen to open My Home, but GoToMainActivity
				// still applies the onboarding and login checks.
				JalvivexSession.getInstance(this).isForNotificationToMyHome(true);
				GoToMainActivity();

				return true;
			} else if (action.equalsIgnoreCase("new_related_listing") || action.equalsIgnoreCase("sold_related_listing")) {
				String saved_url = intent.getStringExtra("url");
				JalvivexSession.getInstance(this).isForNotificationToMyHomeFeed(true, saved_url);
				GoToMainActivity();
				if (!TextUtils.isEmpty(action)) {
					AnalyticsEventPropertiesMapper mapper = new AnalyticsEventPropertiesMapper(this);
					mapper.eventType(action);
					mapper.setLabel(action);
					AnalyticsHelper.EventButtonManagedTrack(this, getResources().getString(R.string.track_notification_opened)
							+ "_" + action, mapper);
				}

				return true;
			} else if (action.equalsIgnoreCase("claim_home_page")) {
				JalvivexSession.getInstance(this).isForNotificationToMyHome(true);
				GoToMainActivity();

				if (!TextUtils.isEmpty(action)) {
					AnalyticsEventPropertiesMapper mapper = new AnalyticsEventPropertiesMapper(this);
					mapper.eventType(action);
					mapper.setLabel(action);
					// The event name ends with the track_homeowner_update string rather than with
					// the action.
					AnalyticsHelper.EventButtonManagedTrack(
							this,
							getResources().getString(
									R.string.track_notification_opened)
									+ "_"
									+ getResources().getString(
									R.string.track_homeowner_update), mapper);
				}

				return true;
            } else if (action.equals("open_search_with_path") || action.equals("feed_msp")) {
				DppHelper.GoToSearchWithPath(this, intent.getStringExtra("searchPath"), utmUrl);
				this.finish();
				return true;
			}

			// An unrecognised action returns false, so the delayed runnable falls back to
			// GoToMainActivity.
			return false;
		} else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			final String scheme = intent.getScheme();
			if (Utils.isNullOrEmpty(scheme))
				return false;

			// Other schemes return true without navigating, so the delayed runnable skips
			// GoToMainActivity.
			if (!scheme.equalsIgnoreCase("jalvivex") && !scheme.equalsIgnoreCase("ojo"))
				return true;

			final Uri data = intent.getData();
			final String host = data.getHost();
			if (Utils.isNullOrEmpty(host))
				return false;

			// The userid query parameter is checked against the session uid inside isActivate.
			if (host.equalsIgnoreCase("activate")) {
				final String d = data
						.getQueryParameter("userid");
				isActivate(d);
			} else if (host
					.equalsIgnoreCase("opendpp")) {
				// A url parameter takes priority; otherwise the mlsdb and mlsnum pair goes to the
				// overload that builds the URL with getDppUrl.
				final String url = data
						.getQueryParameter("url");
				if (!Utils.isNullOrEmpty(url))
					SendOpenDpp(url);
				else {
					final String mlsdb = data
							.getQueryParameter("mlsdb");
					final String mlsnum = data
							.getQueryParameter("mlsnum");

					SendOpenDpp(mlsdb, mlsnum);
				}
			} else if (host
					.equalsIgnoreCase("savedsearch")) {
				// A missing or empty id opens the saved search list, and a present one opens that
				// search.
				savedSearchId = data
						.getQueryParameter("id");
				if (Utils.isNullOrEmpty(savedSearchId)) {
					OpenSavedSearchList();
				} else {
					OpenSavedSearch();
				}
			} else if (host
					.equalsIgnoreCase("favorite")) {
				OpenFavorite();
			} else
				return false;

			// Every recognised host reaches here and reports that it handled navigation.
			return true;
		} else
			return false;
	}

	/**
	 * On a phone with a login it opens MainActivity with FAVORITE_ACTION. Without a login it
	 * starts AccountActivity for result 256 and stays open so onActivityResult can retry. Tablets
	 * always go to SchemeLandActivity, whatever the login state.
	 */
	public void OpenFavorite() {
		if (!JalvivexSystem.getInstance(this).getIsTablet()) {
			if (JalvivexSession.getInstance(this).isLogin()) {
				startActivity(new Intent()
				.setClass(this, MainActivity.class)
				.setAction("FAVORITE_ACTION")
				.putExtra("UTM_URL_KEY", utmUrl));

				finish();
			} else {
				startActivityForResult(
						new Intent()
						.setClass(this, AccountActivity.class)
						.putExtra("LOGIN_TYPE", LoginType.LOGIN_TYPE_OPEN_FAVORITE_HOMES
								.getCode())
						.putExtra("UTM_URL_KEY", utmUrl),
						256);
			}
		} else {
			startActivity(new Intent()
					.setClass(this, SchemeLandActivity.class)
					.putExtra("UTM_URL_KEY", utmUrl)
					.setAction("FAVORITE_ACTION"));
			finish();
		}
	}

	/**
	 * Without a login it requests one with LOGIN_TYPE_OPEN_SAVED_SEARCH_LIST, as a popup on
	 * tablets or an AccountActivity on phones, and returns without finishing so the result can
	 * arrive. With a login the tablet shows a popup and the phone opens MainActivity with
	 * SAVED_SEARCH_LIST; both paths then finish.
	 */
	public void OpenSavedSearchList() {
		if (!JalvivexSession.getInstance(this).isLogin()) {
			if (JalvivexSystem.getInstance(this).getIsTablet()) {
				Bundle params = new Bundle();
				params.putString("UTM_URL_KEY", utmUrl);
				JalvivexFragment.showAccountFragmentAsPopup(this, null, params,
						LoginType.LOGIN_TYPE_OPEN_SAVED_SEARCH_LIST,
						256);
				return;
			} else {
				startActivityForResult(new Intent()
				.setClass(this, AccountActivity.class)
				.putExtra(
						"LOGIN_TYPE",
						LoginType.LOGIN_TYPE_OPEN_SAVED_SEARCH_LIST
						.getCode())
						.putExtra("PARAMS_BUNDLE_KEY", (String) null)
						.putExtra("UTM_URL_KEY", utmUrl),
						256);
				return;
			}
		}

		if (JalvivexSystem.getInstance(this).getIsTablet()) {
            JalvivexFragment.showFragmentAsPopup(this, null,
					PopupActivity.class, SavedSearchListTabletFragment.class);
		} else {
			startActivity(new Intent()
					.setClass(this, MainActivity.class)
					.putExtra("UTM_URL_KEY", utmUrl)
					.setAction(
							"SAVED_SEARCH_LIST"));
		}
		finish();
	}

	/**
	 * Without a login, tablets go straight to SchemeLandActivity with the id, and phones request a
	 * login with LOGIN_TYPE_OPT_CURRENT_SEARCH, carrying the id in a params bundle. With a login,
	 * an empty id falls back to the list; otherwise the details are fetched from the server and
	 * handled by postResult.
	 */
	public void OpenSavedSearch() {
		if (!JalvivexSession.getInstance(this).isLogin()) {
			Bundle params = new Bundle();
			params.putString("search_id", savedSearchId);

			if (JalvivexSystem.getInstance(this).getIsTablet()) {
				startActivity(new Intent()
						.setClass(this, SchemeLandActivity.class)
						.setAction("SEARCH_SAVED_SEARCH_ACTION")
						.putExtra("SAVED_SEARCH_ID", savedSearchId)
								.putExtra("UTM_URL_KEY", utmUrl));
				finish();
				return;
			}

			startActivityForResult(
					new Intent()
							.setClass(this, AccountActivity.class)
							.putExtra("LOGIN_TYPE",
									LoginType.LOGIN_TYPE_OPT_CURRENT_SEARCH
											.getCode())
							.putExtra("PARAMS_BUNDLE_KEY", params)
							.putExtra("UTM_URL_KEY", utmUrl),

					256);
			return;
		}

		if (TextUtils.isEmpty(savedSearchId)) {
			OpenSavedSearchList();
		} else {
			// had login, request to get Saved Search Detail
			taskServer.getSavedSearch(JalvivexSession.getInstance(this).getUid(),
					savedSearchId);
		}
	}

	/**
	 * An empty database or number falls back to GoToMainActivity. Otherwise the pair is turned
	 * into a detail URL, and the main activity opens directly, without the onboarding checks in
	 * GoToMainActivity.
	 */
	public void SendOpenDpp(final String mlsdb, final String mlsnum) {
		if (Utils.isNullOrEmpty(mlsdb) || Utils.isNullOrEmpty(mlsnum)) {
			GoToMainActivity();
		} else {
			if (JalvivexSystem.getInstance(this).getIsTablet()) {
				startActivity(new Intent()
						.setClass(this, LandMainActivity.class)
						.setAction("DPP_URL_ACTION")
						.putExtra(
								"DPP_URL_KEY",
								com.jalvivex.jalvivex.common.Utils.getDppUrl(mlsdb, mlsnum))
								.putExtra("UTM_URL_KEY", utmUrl));
			} else {
				startActivity(new Intent()
						.setClass(this, MainActivity.class)
						.setAction("DPP_URL_ACTION")
						.putExtra(
								"DPP_URL_KEY",
								com.jalvivex.jalvivex.common.Utils.getDppUrl(mlsdb, mlsnum))
								.putExtra("UTM_URL_KEY", utmUrl));
			}
			finish();
		}
	}

	/**
	 * Same routing as the two-argument overload, but the URL is passed through unchanged.
	 */
	public void SendOpenDpp(final String url) {
		if (Utils.isNullOrEmpty(url)) {
			GoToMainActivity();
		} else {
			if (JalvivexSystem.getInstance(this).getIsTablet()) {
				startActivity(new Intent()
						.setClass(this, LandMainActivity.class)
						.setAction("DPP_URL_ACTION")
						.putExtra("DPP_URL_KEY", url)
						.putExtra("UTM_URL_KEY", utmUrl));
			} else {
				startActivity(new Intent()
						.setClass(this, MainActivity.class)
						.setAction("DPP_URL_ACTION")
						.putExtra("DPP_URL_KEY", url)
						.putExtra("UTM_URL_KEY", utmUrl));
			}
			finish();
		}
	}

	/**
	 * An empty id falls back to the default route; otherwise the main activity for the device type
	 * opens with DSP_ID_ACTION.
	 */
	public void SendOpenDsp(final String dsp_id) {
		if (Utils.isNullOrEmpty(dsp_id)) {
			GoToMainActivity();
		} else {
			if (JalvivexSystem.getInstance(this).getIsTablet()) {
				startActivity(new Intent()
						.setClass(this, LandMainActivity.class)
						.setAction("DSP_ID_ACTION")
						.putExtra("DSP_ID_KEY", dsp_id)
								.putExtra("UTM_URL_KEY", utmUrl));
			} else {
				startActivity(new Intent()
						.setClass(this, MainActivity.class)
						.setAction("DSP_ID_ACTION")
						.putExtra("DSP_ID_KEY", dsp_id)
								.putExtra("UTM_URL_KEY", utmUrl));
			}
			finish();
		}
	}

	/**
	 * The actionName becomes the intent action, SET_PASSWORD_ACTION or ACCOUNT_ACTIVATION_ACTION,
	 * and the token travels as TOKEN_KEY.
	 */
	public void SendOpenSetPassword(final String token, final String actionName) {
		if (Utils.isNullOrEmpty(token)) {
			GoToMainActivity();
		} else {
			if (JalvivexSystem.getInstance(this).getIsTablet()) {
				startActivity(new Intent()
						.setClass(this, LandMainActivity.class)
						.setAction(actionName)
						.putExtra("TOKEN_KEY", token)
								.putExtra("UTM_URL_KEY", utmUrl));
			} else {
				startActivity(new Intent()
						.setClass(this, MainActivity.class)
						.setAction(actionName)
						.putExtra("TOKEN_KEY", token)
								.putExtra("UTM_URL_KEY", utmUrl));
			}
			finish();
		}
	}

	/**
	 * Activation needs the link's userid to equal the stored session uid; an empty or different id
	 * goes to the default route. On a match the session is marked logged in and committed before
	 * the non-cancelable dialog, so its OK button passes the login check in GoToMainActivity.
	 */
	public void isActivate(final String d) {
		if (Utils.isNullOrEmpty(d)
				|| !d.equals(JalvivexSession.getInstance(this).getUid())) {
			GoToMainActivity();
		} else {
			if (!JalvivexSession.getInstance(this).isLogin()) {
				JalvivexSession.getInstance(this).setLogin(true);
				JalvivexSession.getInstance(this).CommitSession();
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Activation Complete");
			builder.setMessage("You're now registered and logged in! ");
			builder.setCancelable(false);
			builder.setNegativeButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							GoToMainActivity();
						}
					});

			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	// region UploadMethod
	@Override
	public void postBefore(final Long id) {
		startProgressBar();
	}

	@Override
	public void postFinish(final Long id) {
		stopProgressBar();
	}

	@Override
	public void postException(final Long id, final BaseException e) {
		// Any failed server task abandons the deep-link route and falls back to the default route
		// before logging the error.
		GoToMainActivity();
		Logs.E("Splash Error", e.getMessage(), e);
	}

	@Override
	public void postInternetNotAvailable(final long id) {
		GoToMainActivity();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <Result extends Parcelable> void postResult(final Long id,
													   final Result result) {
		// 12292: saved search request
		if (12292L == id) {
			// Status code 0 means success: the fetched saved search opens as a new search and the
			// splash finishes. Any other code logs the server message and goes to the default
			// route. Results with other ids are ignored.
			SimpleResponse<SavedSearch> response = (SavedSearchResponse) result;
			if (response.getStatus().getCode() == 0) {
				DppHelper.GoToNewSearch(this, response.getData(), false, utmUrl);
				finish();
			} else {
				Logs.E("Splash Error", response.getStatus().getMsg());
				GoToMainActivity();
			}
		}
	}

	// endregion

	@Override
	public void onActivityResult(final int requestCode,
									final int resultCode, final Intent data) {
		// Request code 256 matches every login launch above, and only result code 4096 resumes the
		// route.
		if (requestCode == 256) {
			if (resultCode == 4096) {
				// The LOGIN_TYPE extra selects the pending route. Favorites and a single saved
				// search resume after 600 ms, the saved search list resumes at once, and any other
				// type goes to the default route.
				final LoginType loginType = LoginType.valuesOfCode(data
						.getIntExtra("LOGIN_TYPE", 0));
				if (loginType == LoginType.LOGIN_TYPE_OPEN_FAVORITE_HOMES) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							OpenFavorite();
						}
					}, 600);
				} else if (loginType == LoginType.LOGIN_TYPE_OPT_CURRENT_SEARCH) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							OpenSavedSearch();
						}
					}, 600);
				} else if (loginType == LoginType.LOGIN_TYPE_OPEN_SAVED_SEARCH_LIST) {
					OpenSavedSearchList();
				} else {
					GoToMainActivity();
				}
			} else {
				GoToMainActivity();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
