/*
 * Supplies the contents of Google Maps info windows for home markers, mapping each marker back to
 * its SimpleHome through mapList. The home matching the current DppObject gets an address-only
 * popup, or none when isShowCurrentDppWindow is false. Every other home gets a card bound by
 * SearchListViewFragment's helpers. Thumbnails load through Picasso, and markersState, keyed by
 * marker id and shared with the caller, records which markers have started a load so the window is
 * re-shown after the first image arrives.
 */
package com.jalvivex.jalvivex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.common.UniquelyMap;
import com.jalvivex.jalvivex.fragment.SearchListViewFragment;
import com.jalvivex.jalvivex.models.DppObject;
import com.jalvivex.jalvivex.models.SimpleHome;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import will.android.library.Utils;

public class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    public final UniquelyMap<SimpleHome, Marker> mapList;
    public final Activity mActivity;
    public final HashMap<String, Boolean> markersState;
    public View mContainer;
    public boolean hideMls = true;
    public DppObject mDppObject;

    public boolean isShowCurrentDppWindow = true;

    /**
     * The shorter constructors chain down to the full one, defaulting dppObject to null, hideMls
     * to true and isShowCurrentDppWindow to true.
     */
    public CustomInfoWindowAdapter(Activity activity, UniquelyMap<SimpleHome, Marker> mapList, HashMap<String, Boolean> markersState) {
        this(activity, mapList, null, markersState);
    }

    public CustomInfoWindowAdapter(Activity activity, UniquelyMap<SimpleHome, Marker> mapList, DppObject dppObject, HashMap<String, Boolean> markersState) {
        this(activity, mapList, dppObject, markersState, true);
    }

    public CustomInfoWindowAdapter(Activity activity, UniquelyMap<SimpleHome, Marker> mapList, DppObject dppObject, HashMap<String, Boolean> markersState, boolean hideMls) {
        this(activity, mapList, dppObject, markersState, hideMls, true);
    }

    public CustomInfoWindowAdapter(Activity activity, UniquelyMap<SimpleHome, Marker> mapList, DppObject dppObject, HashMap<String, Boolean> markersState, boolean hideMls, boolean isShowCurrentDppWindow) {
        mActivity = activity;
        this.mapList = mapList;
        if (dppObject != null)
            mDppObject = dppObject;
        this.markersState = markersState;
        this.hideMls = hideMls;
        this.isShowCurrentDppWindow = isShowCurrentDppWindow;
    }

    /**
     * Returning null keeps the map's default window frame, so the map then asks getInfoContents
     * for the inner view.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        render(marker);
        return mContainer;
    }

    /**
     * Inflates a new view into mContainer for the marker's home; getInfoContents hands that field
     * to the map.
     */
    public final void render(Marker marker) {
        SimpleHome simpleHome = mapList.getKByV(marker);
        if (simpleHome == null) {
            return;
        }

        if (isShowCurrentDppWindow && (mDppObject != null && simpleHome.getPropertyId().equals(mDppObject.getPropertyId()))) {
            mContainer = LayoutInflater.from(mActivity).inflate(R.layout.popup_allmap_direction, null);
            TextView addressHolder = mContainer.findViewById(R.id.allmap_pop_address);
            String address = mDppObject.getAddress();
            String cityname = mDppObject.getCity();
            // Falls back to the city name when the DPP has no address.
            if (!Utils.isNullOrEmpty(address)) {
                addressHolder.setText(address);
            } else {
                addressHolder.setText(cityname);
            }
        } else if (!isShowCurrentDppWindow && (mDppObject != null && simpleHome.getPropertyId().equals(mDppObject.getPropertyId()))) {
            return;
        } else {
            mContainer = mActivity.getLayoutInflater().inflate(R.layout.layout_map_popup, null);
            SearchListViewFragment.HomeViewHolder holder = new SearchListViewFragment.HomeViewHolder();
            SearchListViewFragment.setHolder(holder, mContainer);
            SearchListViewFragment.bindHomeHolder(mActivity, holder, simpleHome, false, true, true, false, hideMls, SearchListViewFragment.HomeHolderPurpose.CUSTOM_INFO_WINDOW, null);
            holder.url = null;
            holder.item_image_holder.setImageBitmap(null);

            // holder.url is assigned inside the test; when there is no thumbnail path, the default
            // image is used and no load starts.
            if (Utils.isNullOrEmpty(holder.url = simpleHome.getTnImgPath())) {
                holder.item_image_holder.setImageResource(R.drawable.default_img);
            } else if (markersState.get(marker.getId())) {
                Picasso.get().load(com.jalvivex.jalvivex.common.Utils.convertUrlScheme(holder.url)).placeholder(R.drawable.default_img).into(holder.item_image_holder);
            } else {
                // On the first load for this marker, it is recorded before loading and the window
                // is re-shown on success. This is needed because the map draws info windows as a
                // static image and would not pick up the bitmap later.
                markersState.put(marker.getId(), true);
                Picasso.get().load(com.jalvivex.jalvivex.common.Utils.convertUrlScheme(holder.url)).placeholder(R.drawable.default_img).into(holder.item_image_holder, new MarkerCallback(marker));
            }
        }
    }

    /**
     * Picasso callback that re-opens a marker's info window once its image has loaded; load errors
     * are ignored, leaving the placeholder in place.
     */
    public class MarkerCallback implements Callback {
        public Marker marker = null;

        public MarkerCallback(Marker marker) {
            this.marker = marker;
        }

        @Override
        public void onError(Exception e) {
        }

        @Override
        public void onSuccess() {
            marker.showInfoWindow();
        }
    }
}
