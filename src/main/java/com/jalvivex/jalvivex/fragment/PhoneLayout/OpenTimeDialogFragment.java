/*
 * Shows a title-less dialog with two rows: one gets directions to a property, the other adds its
 * open-house slot to the device calendar. The instance factory puts the open-house record in the
 * arguments. When an owner model is given, it also stores the model's property ID there and keeps
 * the model itself in MemoryCacheUtil under that ID. The click handler reads both back. Row 0
 * passes the property's address and coordinates to DppHelper.GotoDirections, and any other row
 * builds a calendar entry through DppHelper.AddToCalendar.
 */
package com.jalvivex.jalvivex.fragment.PhoneLayout;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.maps.model.LatLng;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.common.MemoryCacheUtil;
import com.jalvivex.jalvivex.fragment.DppHelper;
import com.jalvivex.jalvivex.models.DppObject;
import com.jalvivex.jalvivex.models.OpenHouses;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import will.android.library.Utils;

public class OpenTimeDialogFragment extends DialogFragment{

    /**
     * Rebuilt on each onCreateView with the directions entry first and the calendar entry second,
     * and the click handler relies on that order by position.
     */
    public List<Map<String, Object>> list;
    /**
     * Only the property ID goes into the Bundle, and the model is looked up again by that ID on
     * click. With a null owner model no ID is stored, so a later row click finds no property and
     * only dismisses the dialog.
     */
    public static OpenTimeDialogFragment instance(OpenHouses openHouses, DppObject openHouseOwnerModel) {
        OpenTimeDialogFragment contactAgentDialogFragment = new OpenTimeDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("OPEN_HOUSE_TIME_KEY", openHouses);
        if (openHouseOwnerModel != null) {
            args.putString("DPP_PROPERTY_ID", openHouseOwnerModel.getPropertyId());
            MemoryCacheUtil.getInstance().setModelObject(openHouseOwnerModel.getPropertyId(), openHouseOwnerModel);
        }
        contactAgentDialogFragment.setArguments(args);
        return contactAgentDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the dialog's title bar; the layout's own title view shows the heading instead.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new ArrayList<>(2);
        Map<String, Object> showMapMenuItem = new Hashtable<>(2);
        showMapMenuItem.put("image", R.drawable.icon_menu_gmap);
        showMapMenuItem.put("text", getString(R.string.get_directions));
        list.add(showMapMenuItem);
        Map<String, Object> addCalenderItem = new Hashtable<String, Object>(2);
        addCalenderItem.put("image", R.drawable.icon_menu_calendar);
        addCalenderItem.put("text", getString(R.string.add_to_calendar));
        list.add(addCalenderItem);

        View view = inflater.inflate(R.layout.layout_open_house_dialog , container, false);
        ListView contentListHolder = (ListView) view.findViewById(R.id.content_list_holder);
        // Keys and view IDs pair up by index: the "image" value fills the icon view and the "text"
        // value fills the content view of each row.
        String keys[] = new String[]{"image", "text"} ;
        int [] ids = new int[]{R.id.item_opentimedialog_icon_handset, R.id.item_opentimedialog_content_handset};
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), list, R.layout.item_open_time_dialog, keys, ids);
        contentListHolder.setAdapter(adapter);
        contentListHolder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DppObject property = null;
                // An absent or empty ID leaves property null, which skips both actions and goes
                // straight to the final dismiss.
                String propertyId = getArguments().getString("DPP_PROPERTY_ID");
                if (!Utils.isNullOrEmpty(propertyId)) {
                    property = (DppObject)MemoryCacheUtil.getInstance().getModelObject(propertyId);
                }
                if (property != null) {
                    // Position 0 is the directions row; any other position is handled as the
                    // calendar row.
                    if (position == 0) {
                        DppHelper.GotoDirections(getActivity(),
                                property.getAddress(),
                                property.getCity(),
                                property.getState(),
                                property.getZipCode(),
                                new LatLng(property.getLatitude(), property.getLongitude()));
                    }
                    else {
                        try {
                            OpenHouses openHouses = getArguments().getParcelable("OPEN_HOUSE_TIME_KEY");
                            if (openHouses == null) {
                                // Returns without calling dismiss, so the dialog stays open.
                                return;
                            }
                            // Date and time strings are joined with no separator, so the input
                            // must be the date as yyyy-MM-dd followed directly by a 1-24 hour time
                            // (kk) and minutes.
                            SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-ddkk:mm");
                            Date begin = null;
                            Date end = null;

                            final String title = getResources().getString(R.string.open_House) + property.getAddress();
                            String description = openHouses.getUrl();
                            String locations = openHouses.getLocations();
                            // Covers a missing date, and also a present date where both times are
                            // missing; the entry is then sent without begin or end.
                            if (TextUtils.isEmpty(openHouses.getDate())
                                    || ((TextUtils.isEmpty(openHouses.getStartTimeRaw()) && (TextUtils.isEmpty(openHouses.getEndTimeRaw()))))) {
                                // No usable date or time: send only title, description and location.
                                DppHelper.AddToCalendar(getActivity(), title, description, locations);
                                OpenTimeDialogFragment.this.dismiss();
                                return;
                            }else if(!TextUtils.isEmpty(openHouses.getDate())
                                    && !TextUtils.isEmpty(openHouses.getStartTimeRaw())
                                    && !TextUtils.isEmpty(openHouses.getEndTimeRaw())) {
                                // Date, start time and end time are all available.
                                begin = s.parse(openHouses.getDate() + openHouses.getStartTimeRaw());
                                end = s.parse(openHouses.getDate() + openHouses.getEndTimeRaw());
                                DppHelper.AddToCalendar(getActivity(), begin, end, title, description, locations);
                                OpenTimeDialogFragment.this.dismiss();
                                return;
                            } else if (TextUtils.isEmpty(openHouses.getStartTimeRaw())
                                    && !TextUtils.isEmpty(openHouses.getEndTimeRaw())) {
                                //only endtime and date available for "Set Reminder"; assume two hours
                                end = s.parse(openHouses.getDate() + openHouses.getEndTimeRaw());
                                // 7200000 ms is two hours, so an end of 15:30 gives a begin of
                                // 13:30.
                                begin = new Date(end.getTime() - 7200000L);
                                DppHelper.AddToCalendar(getActivity(), begin, end, title, description, locations);
                                OpenTimeDialogFragment.this.dismiss();
                                return;
                            } else if (!TextUtils.isEmpty(openHouses.getStartTimeRaw())
                                    && TextUtils.isEmpty(openHouses.getEndTimeRaw())) {
                                //only start-time and date available for "Set Reminder"; assume two hours
                                begin = s.parse(openHouses.getDate() + openHouses.getStartTimeRaw());
                                // Same two-hour span counted forward: a start of 13:30 gives an
                                // end of 15:30.
                                end = new Date(begin.getTime() + 7200000L);
                                DppHelper.AddToCalendar(getActivity(), begin, end, title, description, locations);
                                OpenTimeDialogFragment.this.dismiss();
                                return;
                            }
                        } catch (Exception ex) {
                            // A parse failure or any other exception is only logged; control then
                            // falls through to the dismiss after the property check.
                            com.jalvivex.jalvivex.common.Utils.printErrorMessage(OpenTimeDialogFragment.class.getName(), ex);

                        }
                    }
                }
                // Reached when no property was found, after the directions call, or after a logged
                // exception.
                OpenTimeDialogFragment.this.dismiss();
            }
        });

        TextView titllab = (TextView) view.findViewById(R.id.title_view_holder);
        titllab.setText(R.string.open_house_text);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel_holder);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenTimeDialogFragment.this.dismiss();
            }
        });
        return view;
    }
}
