/*
 * Shows notification settings in three sections and sends every user change back to the server. On
 * resume with nothing loaded, it requests the settings. The success branch of postResult stores
 * them, and createMapsIfMapsIsNull normalizes them and indexes them by code into maps. BindData
 * then gives each section a parent on/off switch (CheckedChangeListener) and lists of sub-settings
 * (SettingAdapter subclasses). Clicks change the shared Setting objects in place and pass them to
 * sendUpdate. maps must be built before BindData runs, and the holder views are valid only between
 * onCreateView and onDestroyView.
 */
package com.jalvivex.jalvivex.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.common.AnalyticsEventPropertiesMapper;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.models.Setting;
import com.jalvivex.jalvivex.models.UpdatedSetting;
import com.jalvivex.jalvivex.request.FeedEnableDisableAllRequest;
import com.jalvivex.jalvivex.request.SettingUpdateRequest;
import com.jalvivex.jalvivex.response.SettingsResponse;
import com.jalvivex.jalvivex.response.StatusResponse;
import com.jalvivex.jalvivex.system.JalvivexSystem;
import com.jalvivex.jalvivex.widget.AnalyticsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import will.android.library.Exception.BaseException;
import will.android.library.Utils;

public class NotificationsSettingFragment extends JalvivexFragment {
	/**
	 * Full list from the server or from saved state; it outlives view recreation and is saved in
	 * onSaveInstanceState.
	 */
	public List<Setting> settings;
	/**
	 * Setting code to Setting, filled by createMapsIfMapsIsNull; the same objects are shared by
	 * the adapters and listeners.
	 */
	public Map<String, Setting> maps;
	/**
	 * Section containers: holder1 for home-buying lessons, holder2 for app notifications, holder3
	 * for email notifications.
	 */
	public View holder1;
	public View holder2;
	public View holder3;
	public View footer;
	/**
	 * Set only when bindSettingAndView receives a third sub-setting; postResult uses feedAdapter
	 * to redraw after a feed toggle.
	 */
	public ListView feedListView = null;
	public SettingAdapter feedAdapter = null;

	public static NotificationsSettingFragment newInstance() {
		NotificationsSettingFragment result = new NotificationsSettingFragment();
		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		if (savedInstanceState != null) {
			// Uses the same key as onSaveInstanceState.
			settings = savedInstanceState.getParcelableArrayList("SETTING_KEY");
		}
		// maps is not saved, so it is rebuilt from the restored list.
		if (settings != null) {
			createMapsIfMapsIsNull();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (settings != null) {
			// Copied into an ArrayList because putParcelableArrayList accepts only that type.
			outState.putParcelableArrayList("SETTING_KEY", new ArrayList<>(settings));
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Tablets hide navigation and use a layout with its own back button.
		if (JalvivexSystem.getInstance(getActivity()).getIsTablet()) {
			getBaseActivity().hideNavigation();
		}
		View result;
		if (JalvivexSystem.getInstance(getActivity()).getIsTablet()) {
			result = inflater.inflate(R.layout.fragment_notification_settings_tablet, container, false);
			result.findViewById(R.id.back_menu).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getBaseActivity().onBackPressed();
				}
			});
		} else {
			result = inflater.inflate(R.layout.fragment_setting_nova, container, false);
			result.findViewById(R.id.settingRoot);
		}

		holder1 = result.findViewById(R.id.first_view_holder);
		holder2 = result.findViewById(R.id.second_view_holder);
		holder3 = result.findViewById(R.id.third_view_holder);
		// Binds at once only when settings were restored; otherwise binding waits for the server
		// response in postResult.
		if (settings != null) {
			BindData();
		}
		return result;
	}

	@Override
	public void onDestroyView() {
		// Drops view references after the view is gone; settings and maps are kept for the next
		// onCreateView.
		holder1 = null;
		holder2 = null;
		holder3 = null;
		footer = null;
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		sendScreenEventOnce(R.string.screen_notifications_settings, R.string.screen_firebase_settings);

		// Requests again on every resume while nothing is loaded and the network check passes.
		if (settings == null && getBaseActivity().checkNet()) {
			taskServer.getUserNotificationSetting(JalvivexSession.getInstance(getBaseActivity()).getUid());
		}
	}

	/**
	 * Appends a locally built feed setting, then normalizes each setting and indexes it by code.
	 * For example, available [DAILY, NONE, WEEKLY] becomes [NONE, DAILY, WEEKLY], and an empty
	 * current list with default [DAILY] becomes [DAILY].
	 */
	public final void createMapsIfMapsIsNull() {
		// On null or empty input, maps is left as it was (null if never built), so BindData does
		// nothing.
		if (settings == null || settings.size() == 0) {
			return;
		}
		Setting feedSetting = new Setting();
		feedSetting.setCode("FEED_UPDATE_APP_NOTIFICATION");
		feedSetting.setMultiSelect(false);
		feedSetting.setDescription("check here");
		// The unmodifiable lists are wrapped in ArrayLists so later clear and add calls work on
		// them.
		feedSetting.setDefaultValueCodes(new ArrayList<String>(DefaultValueCodesList.of("ON")));
		// The feed's current value comes from the session flag: ON if enabled, otherwise NONE.
		if (JalvivexSession.getInstance(getBaseActivity()).isFeedNotificationEnabled()) {
			feedSetting.setCurrentValueCodes(new ArrayList<String>(CurrentOnValueCodesList.of("ON")));
		} else {
			feedSetting.setCurrentValueCodes(new ArrayList<String>(CurrentNoneValueCodesList.of("NONE")));
		}
		feedSetting.setAvailableValueCodes(new ArrayList<String>(AvailableNoneValueCodesList.of("NONE")));
		// It is added to settings itself, so it is also saved with the instance state.
		settings.add(feedSetting);
		maps = new HashMap<>(settings.size());
		for (Setting t : settings) {
			// The home-buying-lessons setting is neither normalized nor put into maps.
			if (!"ENABLE_HOME_BUYING_LESSONS".equals(t.getCode())) {
				// NONE is moved to index 0 because SingleSettingAdapter draws position 0 with code
				// NONE as the sub-header row.
				if (t.getAvailableValueCodes().contains("NONE")) {
					t.getAvailableValueCodes().remove("NONE");
					t.getAvailableValueCodes().add(0, "NONE");
				}

				if (t.getCurrentValueCodes() == null)
					t.setCurrentValueCodes(new ArrayList<String>());

				// An empty current list takes the defaults.
				if (t.getCurrentValueCodes().size() == 0)
					t.getCurrentValueCodes().addAll(t.getDefaultValueCodes());
				maps.put(t.getCode(), t);
			}
		}
	}

	/**
	 * Finds the group of a sub-setting and passes that group's parent and siblings on. App codes
	 * go to holder2 with ENABLE_APP_NOTIFICATION; email codes go to holder3 with
	 * ENABLE_EMAIL_NOTIFICATION. Any other code returns null.
	 */
	public List<Setting> checkEnable(Setting setting) {
		if ("FAVORITES_UPDATE_APP_NOTIFICATION".equals(setting.getCode())
				|| "SAVED_SEARCH_UPDATE_APP_NOTIFICATION".equals(setting.getCode())
				|| "FEED_UPDATE_APP_NOTIFICATION".equals(setting.getCode())) {
			return checkEnable(holder2, maps.get("ENABLE_APP_NOTIFICATION"),
					maps.get("FAVORITES_UPDATE_APP_NOTIFICATION"), maps.get("SAVED_SEARCH_UPDATE_APP_NOTIFICATION"),
					maps.get("FEED_UPDATE_APP_NOTIFICATION"));
		} else if ("FAVORITES_UPDATE_EMAIL_NOTIFICATION".equals(setting.getCode())
				|| "SAVED_SEARCH_UPDATE_EMAIL_NOTIFICATION".equals(setting.getCode())) {
			return checkEnable(holder3, maps.get("ENABLE_EMAIL_NOTIFICATION"),
					maps.get("FAVORITES_UPDATE_EMAIL_NOTIFICATION"), maps.get("SAVED_SEARCH_UPDATE_EMAIL_NOTIFICATION"));
		} else {
			return null;
		}
	}

	/**
	 * If every setting in calls is off (empty, or exactly [NONE]), it forces toDiable to [OFF],
	 * redraws its switch and content, and returns [toDiable]. Otherwise it returns null and
	 * changes nothing. For example, favorites [NONE] with saved search [] turns the parent off,
	 * while saved search [DAILY] returns null.
	 */
	public List<Setting> checkEnable(View holder, Setting toDiable, Setting... calls) {
		for (Setting setting : calls) {
			if (setting.getCurrentValueCodes().size() > 0
					&& !(setting.getCurrentValueCodes().size() == 1 && setting.getCurrentValueCodes().contains("NONE"))) {
				return null;
			}
		}
		List<Setting> result = new ArrayList<>();
		if (toDiable.getCurrentValueCodes() == null) {
			toDiable.setCurrentValueCodes(new ArrayList<String>());
		}
		toDiable.getCurrentValueCodes().clear();
		toDiable.getCurrentValueCodes().add("OFF");
		result.add(toDiable);
		SwitchCompat switchCompat = ((SwitchCompat) holder.findViewById(R.id.setting_switch_holder));
		// The listener is detached first so the setChecked call does not fire onCheckedChanged and
		// send a second update.
		switchCompat.setOnCheckedChangeListener(null);
		// After the OFF assignment this is unchecked, so the content below is hidden.
		switchCompat.setChecked(isContain(toDiable.getCurrentValueCodes(), "ON"));
		View content = holder.findViewById(R.id.setting_content_holder);
		if (isContain(toDiable.getCurrentValueCodes(), "ON")) {
			content.setVisibility(View.VISIBLE);
		} else {
			content.setVisibility(View.GONE);
		}
		// A fresh listener is attached with the same holder and siblings.
		switchCompat.setOnCheckedChangeListener(new CheckedChangeListener(holder, toDiable, calls));
		return result;
	}

	/**
	 * Parent switch listener. A toggle rewrites the parent and, where needed, its sub-settings,
	 * then sends all of them in one update.
	 */
	public class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		public Setting setting;
		public Setting[] subSettings;
		public View view;
		public View contentHolder;

		public CheckedChangeListener(View view, Setting setting, Setting[] subSettings) {
			super();
			this.setting = setting;
			this.subSettings = subSettings;
			this.view = view;
			// The content area is looked up once, from the holder passed in.
			contentHolder = view.findViewById(R.id.setting_content_holder);
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (setting.getCurrentValueCodes() == null)
				setting.setCurrentValueCodes(new ArrayList<String>());
			// Empty typed array used only so toArray returns Setting[].
			Setting[] result = new Setting[0];
			if (isChecked) {
				contentHolder.setVisibility(View.VISIBLE);
				setting.getCurrentValueCodes().clear();
				setting.getCurrentValueCodes().add("ON");
				List<Setting> resultList = new LinkedList<>();
				// Sub-settings are reset to their defaults only under these two parent codes; the
				// feed sub-setting is skipped because its state comes from the session flag.
				if ("ENABLE_APP_NOTIFICATION".equals(setting.getCode()) || "ENABLE_EMAIL_NOTIFICATION".equals(setting.getCode())) {
					for (Setting t : subSettings) {
						if (t.getCode().equals("FEED_UPDATE_APP_NOTIFICATION")) {
							continue;
						}
						if (t.getCurrentValueCodes() == null)
							t.setCurrentValueCodes(new ArrayList<String>());
						t.getCurrentValueCodes().clear();
						if (t.getDefaultValueCodes() != null) {
							for (String s : t.getDefaultValueCodes()) {
								if (!t.getCurrentValueCodes().contains(t))
									t.getCurrentValueCodes().add(s);
							}
						}
						resultList.add(t);
					}
					// Redraws the lists in this holder so the reset sub-settings show their new
					// values.
					ListView tmp = (ListView) view.findViewById(R.id.jalvivex_listview_1);
					if (tmp != null && tmp.getAdapter() instanceof BaseAdapter) {
						BaseAdapter adapter = (BaseAdapter) tmp.getAdapter();
						adapter.notifyDataSetChanged();
					}

					tmp = (ListView) view.findViewById(R.id.jalvivex_listview_2);
					if (tmp != null && tmp.getAdapter() instanceof BaseAdapter) {
						BaseAdapter adapter = (BaseAdapter) tmp.getAdapter();
						adapter.notifyDataSetChanged();
					}
				}
				// When on, the parent goes last in the sent list; when off, it goes first.
				resultList.add(setting);
				result = resultList.toArray(result);
			} else {
				// Turning off sets the parent to [OFF] and each non-feed sub-setting to [DAILY],
				// and sends all of them.
				contentHolder.setVisibility(View.GONE);
				setting.getCurrentValueCodes().clear();
				setting.getCurrentValueCodes().add("OFF");
				List<Setting> resultList = new LinkedList<>();
				resultList.add(setting);
				for (Setting t : subSettings) {
					if (t.getCode().equals("FEED_UPDATE_APP_NOTIFICATION")) {
						continue;
					}
					if (t.getCurrentValueCodes() == null)
						t.setCurrentValueCodes(new ArrayList<String>());
					t.getCurrentValueCodes().clear();
					t.getCurrentValueCodes().add("DAILY");
					resultList.add(t);
				}
				result = resultList.toArray(result);
			}
			sendUpdate(result);
		}
	}

	/**
	 * Sends code and current values for each given setting. When checkNet fails, nothing is sent,
	 * but the in-memory Setting changes made by the caller stay.
	 */
	public void sendUpdate(Setting[] settings) {
		if (getBaseActivity().checkNet()) {
			SettingUpdateRequest updateRequest = new SettingUpdateRequest();
			updateRequest.setUserId(JalvivexSession.getInstance(getActivity()).getUid());
			List<UpdatedSetting> LstUs = new ArrayList<UpdatedSetting>(settings.length);
			for (Setting t : settings) {
				UpdatedSetting updatedSetting = new UpdatedSetting();
				updatedSetting.setCode(t.getCode());
				updatedSetting.setValueList(t.getCurrentValueCodes());
				LstUs.add(updatedSetting);
			}
			updateRequest.setSettings(LstUs);
			//track Segment.io event
			recordSegmentSettingTrack(LstUs);
			taskServer.updateSetting(updateRequest);
		}
	}

	/**
	 * Fires the notification-setting-update analytics event with the mapper's properties. Any
	 * exception is caught and ignored, so analytics cannot stop sendUpdate from calling
	 * updateSetting afterwards.
	 */
	public final void recordSegmentSettingTrack(List<UpdatedSetting> updatedSettings) {
		try {
			AnalyticsEventPropertiesMapper mapper = new AnalyticsEventPropertiesMapper(getActivity());
			String pushSettings = "";
			for (UpdatedSetting updatedSetting : updatedSettings) {
				pushSettings += updatedSetting.toString();
			}
			AnalyticsHelper.EventButtonManagedTrack(getActivity(), getResources().getString(R.string.track_notification_setting_update), mapper);
		} catch (Exception e) {
			// do nothing
		}
	}

	/**
	 * Returns early when maps was never built, and binds a section only when its parent code is
	 * present. The app and email sections each get two sub-settings.
	 */
	public void BindData() {
		if (maps == null) {
			return;
		}
		Setting temp = maps.get("ENABLE_HOME_BUYING_LESSONS");
		if (temp != null)
			bindSettingAndView(holder1, temp, maps.get("HOME_BUYING_INTERESTED_TOPIC"));
		temp = maps.get("ENABLE_APP_NOTIFICATION");
		if (temp != null)
			bindSettingAndView(holder2, temp, maps.get("FAVORITES_UPDATE_APP_NOTIFICATION"),
					maps.get("SAVED_SEARCH_UPDATE_APP_NOTIFICATION"));
		temp = maps.get("ENABLE_EMAIL_NOTIFICATION");
		if (temp != null)
			bindSettingAndView(holder3, temp, maps.get("FAVORITES_UPDATE_EMAIL_NOTIFICATION"),
					maps.get("SAVED_SEARCH_UPDATE_EMAIL_NOTIFICATION"));
	}

	/**
	 * Row holders kept in convertView tags so recycled rows skip findViewById.
	 */
	public class SingleHolder {
		public TextView textView;
		public RadioButton radioButton;
	}

	/**
	 * Also used for the sub-header row of SingleSettingAdapter.
	 */
	public class MultiHolder {
		public TextView textView;
		public CheckBox checkBox;
	}

	/**
	 * Lists the available codes of one Setting. A click toggles the code (multi-select) or
	 * replaces the current value (single-select), then sends only that setting. Changes go into
	 * the shared Setting from maps.
	 */
	public abstract class SettingAdapter extends BaseAdapter implements ListView.OnItemClickListener {
		public Setting setting;

		public SettingAdapter(Setting setting) {
			this.setting = setting;
		}

		@Override
		public int getCount() {
			return setting.getAvailableValueCodes().size();
		}

		@Override
		public Object getItem(int position) {
			return setting.getAvailableValueCodes().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String value = (String) getItem(position);
			if (setting.getCurrentValueCodes() == null)
				setting.setCurrentValueCodes(new ArrayList<String>());
			if (setting.isMultiSelect()) {
				if (setting.getCurrentValueCodes().contains(value)) {
					setting.getCurrentValueCodes().remove(value);
				} else {
					setting.getCurrentValueCodes().add(value);
				}
				notifyDataSetChanged();
				sendUpdate(new Setting[] { setting });
			} else {
				// Clicking the value already selected does nothing and sends nothing.
				if (setting.getCurrentValueCodes().contains(value))
					return;
				setting.getCurrentValueCodes().clear();
				setting.getCurrentValueCodes().add(value);
				notifyDataSetChanged();
				sendUpdate(new Setting[] { setting });
			}
		}
	}

	/**
	 * Multi-select list; its constructor removes NONE from the shared setting's available codes,
	 * so only real options are shown.
	 */
	public class MultiplySettingAdapter extends SettingAdapter {

		public MultiplySettingAdapter(Setting setting) {
			super(setting);
			setting.getAvailableValueCodes().remove("NONE");
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_setting_mul_check_item, parent, false);
				MultiHolder holder = new MultiHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.setting_item_holder);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.setting_checkbox_holder);
				convertView.setTag(holder);
			}
			MultiHolder holder = (MultiHolder) convertView.getTag();
			// The label is the string resource named by the code; when no resource is found (id
			// 0), the text is cleared.
			int resId = getResources().getIdentifier(setting.getAvailableValueCodes().get(position), "string",
					getActivity().getPackageName());
			if (resId != 0) {
				holder.textView.setText(resId);
			} else {
				holder.textView.setText(null);
			}
			holder.checkBox.setChecked(isContain(setting.getCurrentValueCodes(), setting.getAvailableValueCodes().get(position)));
			return convertView;
		}
	}

	/**
	 * Single-select list. The NONE entry, moved to position 0 earlier, is drawn as a sub-header
	 * whose checkbox shows whether the setting is active; the other codes get radio buttons.
	 */
	public class SingleSettingAdapter extends SettingAdapter {

		public SingleSettingAdapter(Setting setting) {
			super(setting);
		}

		@Override
		public int getItemViewType(int position) {
			String code = "NONE";
			if (code.equals((String) getItem(position))) {
				return 1;// sub header type
			}
			return 0;// list item type
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		/**
		 * False for null, empty, or exactly [NONE]; for example [DAILY] gives true and [NONE]
		 * gives false.
		 */
		public final boolean isChecked() {
			if (setting.getCurrentValueCodes() == null || setting.getCurrentValueCodes().size() == 0) {
				return false;
			}
			if (setting.getCurrentValueCodes().size() == 1 && setting.getCurrentValueCodes().contains("NONE")) {
				return false;
			}
			return true;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (getItemViewType(position) == 1) {
				// A recycled view is used only if it already carries a MultiHolder; otherwise the
				// header layout is inflated.
				if (convertView == null || !(convertView.getTag() instanceof MultiHolder)) {
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_setting_sub_header, parent, false);
					MultiHolder holder = new MultiHolder();
					holder.textView = (TextView) convertView.findViewById(R.id.setting_subheader_holder);
					holder.checkBox = (CheckBox) convertView.findViewById(R.id.sub_checkbox_holder);
					convertView.setTag(holder);
				}
				MultiHolder holder = (MultiHolder) convertView.getTag();
				holder.textView.setText(getResources().getIdentifier(setting.getCode(), "string", getActivity().getPackageName()));
				holder.checkBox.setChecked(isChecked());
			} else {
				if (convertView == null) {
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_setting_radio_check_item, parent, false);
					SingleHolder holder = new SingleHolder();
					holder.textView = (TextView) convertView.findViewById(R.id.setting_item_holder);
					holder.radioButton = (RadioButton) convertView.findViewById(R.id.setting_radiobutton_holder);
					convertView.setTag(holder);
				}
				SingleHolder holder = (SingleHolder) convertView.getTag();
				int resId = getResources().getIdentifier(setting.getAvailableValueCodes().get(position), "string",
						getActivity().getPackageName());
				if (resId != 0) {
					holder.textView.setText(resId);
				} else {
					holder.textView.setText(null);
				}
				holder.radioButton.setChecked(isContain(setting.getCurrentValueCodes(),
						setting.getAvailableValueCodes() != null ? setting.getAvailableValueCodes().get(position) : null));
			}
			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Clicking the header cycles the value: empty becomes the defaults, [NONE] becomes
			// [DAILY], and anything else, such as [WEEKLY], becomes [NONE].
			if (getItemViewType(position) == 1) {
				if (setting.getCurrentValueCodes() == null)
					setting.setCurrentValueCodes(new ArrayList<String>());
				if (setting.getCurrentValueCodes().size() == 0) {
					setting.getCurrentValueCodes().addAll(setting.getDefaultValueCodes());
				} else if (setting.getCurrentValueCodes().size() == 1 && setting.getCurrentValueCodes().contains("NONE")) {
					setting.getCurrentValueCodes().clear();
					setting.getCurrentValueCodes().add("DAILY");
				} else {
					setting.getCurrentValueCodes().clear();
					setting.getCurrentValueCodes().add("NONE");
				}
				notifyDataSetChanged();
				// The feed setting changes only locally here; no update is sent.
				if(setting.getCode().equals("FEED_UPDATE_APP_NOTIFICATION")){
					return;
				}
				// If this was the group's last active sub-setting, checkEnable also turns the
				// parent off; that parent is sent with it, after the clicked setting.
				List<Setting> temp = checkEnable(setting);
				if (temp == null) {
					temp = new ArrayList<>();
				}
				Setting[] result = new Setting[0];
				temp.add(0, setting);
				sendUpdate(temp.toArray(result));
			} else {
				super.onItemClick(parent, view, position, id);
			}
		}
	}

	/**
	 * Shows the holder and labels its switch with the string resource named by main's code. It
	 * syncs the switch and content area to whether main contains ON and attaches a
	 * CheckedChangeListener. Up to three sub-settings go to listview_1, listview_2 and listview_0,
	 * in that order, each with a multi- or single-select adapter chosen by isMultiSelect.
	 */
	public final void bindSettingAndView(View holder, Setting main, Setting... subSettings) {
		holder.setVisibility(View.VISIBLE);
		TextView textView = (TextView) holder.findViewById(R.id.setting_item_holder);
		SwitchCompat toggleButton = ((SwitchCompat) holder.findViewById(R.id.setting_switch_holder));
		String textToShow = getString(getResources().getIdentifier(main.getCode(), "string", getActivity().getPackageName()));
		// An empty label hides both the text and the switch.
		if (Utils.isNullOrEmpty(textToShow)) {
			textView.setVisibility(View.GONE);
			toggleButton.setVisibility(View.GONE);
		} else {
			textView.setText(textToShow);
		}
		// The listener is cleared before setChecked so binding does not send an update.
		toggleButton.setOnCheckedChangeListener(null);
		toggleButton.setChecked(isContain(main.getCurrentValueCodes(), "ON"));
		View content = holder.findViewById(R.id.setting_content_holder);
		if (isContain(main.getCurrentValueCodes(), "ON")) {
			content.setVisibility(View.VISIBLE);
		} else {
			content.setVisibility(View.GONE);
		}
		toggleButton.setOnCheckedChangeListener(new CheckedChangeListener(holder, main, subSettings));
		TextView titletextView = (TextView) holder.findViewById(R.id.title_holder);
		titletextView.setText(getResources().getIdentifier(main.getCode() + "_TITLE", "string", getActivity().getPackageName())
				+ " " + " fd re");
		titletextView.setVisibility(View.GONE);
		ListView tmp = (ListView) holder.findViewById(R.id.jalvivex_listview_0);
		ListView available_listView_1 = (ListView) holder.findViewById(R.id.jalvivex_listview_1);
		ListView available_listView_2 = (ListView) holder.findViewById(R.id.jalvivex_listview_2);
		// All three lists are hidden first and then shown by count, so rebinding with fewer
		// sub-settings leaves the extra lists hidden. For example, two sub-settings show
		// listview_1 and listview_2 and keep listview_0 hidden.
		tmp.setVisibility(View.GONE);
		available_listView_1.setVisibility(View.GONE);
		available_listView_2.setVisibility(View.GONE);
		if (subSettings == null) {
			return;
		}
		if (subSettings.length > 0) {
			available_listView_1.setVisibility(View.VISIBLE);
			SettingAdapter adapter;
			if (subSettings[0].isMultiSelect()) {
				adapter = new MultiplySettingAdapter(subSettings[0]);
			} else {
				adapter = new SingleSettingAdapter(subSettings[0]);
			}
			available_listView_1.setAdapter(adapter);
			available_listView_1.setOnItemClickListener(adapter);
		}
		if (subSettings.length > 1) {
			available_listView_2.setVisibility(View.VISIBLE);
			SettingAdapter adapter;
			if (subSettings[1].isMultiSelect()) {
				adapter = new MultiplySettingAdapter(subSettings[1]);
			} else {
				adapter = new SingleSettingAdapter(subSettings[1]);
			}
			available_listView_2.setAdapter(adapter);
			available_listView_2.setOnItemClickListener(adapter);
		}
		if (subSettings.length > 2) {
			tmp.setVisibility(View.VISIBLE);
			SettingAdapter adapter;
			if (subSettings[2].isMultiSelect()) {
				adapter = new MultiplySettingAdapter(subSettings[2]);
			} else {
				adapter = new SingleSettingAdapter(subSettings[2]);
			}
			// Kept so postResult can redraw this list after a feed toggle result.
			feedListView = tmp;
			feedAdapter = adapter;
			tmp.setAdapter(adapter);
			tmp.setOnItemClickListener(adapter);
		}
	}

	/**
	 * Null list or null value counts as not contained.
	 */
	public boolean isContain(List<String> lst, String value) {
		if (lst == null || value == null) {
			return false;
		}
		return lst.contains(value);
	}

	/**
	 * The progress bar is started and stopped around every request.
	 */
	@Override
	public void postBefore(Long requestCode) {
		getBaseActivity().startProgramBar();
	}

	@Override
	public void postFinish(Long requestCode) {
		getBaseActivity().stopProgramBar();
	}

	@Override
	public void postException(Long requestCode, BaseException e) {
		AlertUtils.AlertError(getActivity(), e);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <Result extends Parcelable, T> void postResult(Long requestCode, Result result, T param) {
		// feed notification enable/disable result
		if (28683L == requestCode) {
			FeedEnableDisableAllRequest request = (FeedEnableDisableAllRequest) param;
			// Stores the flag sent in the request, then redraws the feed list if one was bound.
			JalvivexSession.getInstance(getBaseActivity()).setFeedNotificationStatus(request.getIsAllowPushNotification());
			Toast toast = Toast.makeText(getActivity(), R.string.successfully, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			if(feedAdapter != null){
				feedAdapter.notifyDataSetChanged();
			}
		} else {
			// Other request codes go to the two-argument overload.
			postResult(requestCode, result);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public <Result extends Parcelable> void postResult(Long requestCode, Result result) {
		// notification settings loaded
		if (8197L == requestCode) {
			SettingsResponse response = (SettingsResponse) result;
			// Status code 0 means success; any other status shows an error alert.
			if (response.getStatus().getCode() == 0) {
				// Replaces the list, then rebuilds maps and binds the sections in that order,
				// because BindData returns early without maps.
				settings = response.getData().getSettings();
				createMapsIfMapsIsNull();
				BindData();
			} else {
				AlertUtils.AlertError(getActivity(), response.getStatus());
			}
		// notification settings updated
		} else if (8198L == requestCode) {
			StatusResponse response = (StatusResponse) result;
			if (response.getStatus().getCode() == 0) {
				Toast toast = Toast.makeText(getActivity(), R.string.successfully, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				AlertUtils.AlertError(getActivity(), response.getStatus());
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Phones show a back arrow and a title; tablets hide the action bar because the tablet
		// layout has its own back button.
		if (!JalvivexSystem.getInstance(getActivity()).getIsTablet()) {
			getBaseActivity().showBack();
			getBaseActivity().setTitle(R.string.notification_title);
		} else {
			getBaseActivity().getSupportActionBar().hide();
		}
	}
}
