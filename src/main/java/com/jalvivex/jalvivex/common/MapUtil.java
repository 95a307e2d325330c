/*
 * Builds Google Static Maps and Street View image URLs for a property and decides whether to show
 * its street view or a satellite map. The static map listOfStreetViewLinks is the shared cache. It
 * maps a street-view image URL to the URL that should actually be displayed.
 * getSteetMetaDataDetails fills it from a background metadata request. getStaticMapOfProperty,
 * checkAndLoadStreetViewOrCitySatelliteView and getStreetViewUrlOrSatelliteViewUrl read it first
 * and fall back to a lookup or to null, so they only give resolved answers once a lookup for that
 * location has finished.
 */
package com.jalvivex.jalvivex.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import com.datadog.android.okhttp.DatadogInterceptor;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.fragment.SearchFragment;
import com.jalvivex.jalvivex.models.DppObject;
import com.jalvivex.jalvivex.models.HomeInfos;
import com.jalvivex.jalvivex.models.StreetMetaData;
import com.jalvivex.jalvivex.widget.RecyclingImageView;
import com.squareup.picasso.Picasso;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.OkHttpClient;

import will.android.library.Logs;
import will.android.library.common.OkHttpUrlConnection;
import will.android.library.net.ExecutorService;
import will.android.library.net.task.ITask;
import will.android.library.net.task.ITaskCallback;
import will.android.library.net.task.TaskTypeEnum;

public class MapUtil {
    /**
     * Maps each street-view image URL to itself when street imagery exists, or to a satellite
     * static-map URL otherwise. It stays null until the first successful lookup stores an entry.
     */
    public static HashMap<String,String> listOfStreetViewLinks ;
    /**
     * One client with the Datadog interceptor, shared by every street-view metadata request.
     */
    public static final OkHttpClient okHttpClient;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        okHttpClient = builder.addInterceptor(new DatadogInterceptor()).build();
    }

    /**
     * Returns image URLs in a fixed order: street view (only when requested), then satellite, then
     * road map. For example, with needToShowStreetView false the list has two entries, satellite
     * at index 0 and road at index 1.
     */
    public static ArrayList<String> getStaticMapOfProperty(Context context, DppObject home, boolean needToShowStreetView){

        ArrayList<String> listOfRequiredImages = new ArrayList<String>();

        String key = null;
        try {
            // Reads the Maps key from the application's manifest meta-data. If the package or the
            // meta-data is missing, key stays null.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            if(bundle!=null)
                key = bundle.getString("com.google.android.geo.API_KEY");


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String mapType = HomeInfos.getPropertyTypeWebImagePath(home);
        String mapURLroad = "https://maps.googleapis.com/maps/api/staticmap?" +
                "center=" + home.getLatitude() + "," + home.getLongitude() +
                "&zoom=15&size=350x350&maptype=roadmap\\\n" +
                "&markers=icon:" + mapType +
                "%7C"+home.getLatitude() + "," + home.getLongitude()+
                "&key=" +key;
        String mapURL = "https://maps.googleapis.com/maps/api/staticmap?" +
                "center=" + home.getLatitude() + "," + home.getLongitude() +
                "&zoom=15&size=350x350&maptype=satellite" +
                "&markers=icon:" + mapType +
                "%7C"+home.getLatitude() + "," + home.getLongitude()+
                "&key=" +key;

        String streetAPI = null;
        // A cache hit swaps the raw street-view request for the resolved URL, which may be the
        // satellite fallback.
        if(needToShowStreetView){
            streetAPI = "https://maps.googleapis.com/maps/api/streetview?" +
                    "size=600x300&location=" + home.getLatitude() + "," + home.getLongitude()
                    + "&key=" +key;

            if(listOfStreetViewLinks!=null && listOfStreetViewLinks.get(streetAPI)!=null){
                Logs.D("Street Meta","google street Request not required to get data at getStaticMapOfProperty");
                streetAPI = listOfStreetViewLinks.get(streetAPI);
            }else {
                // On a miss it starts a background lookup with no view and no callback, only to
                // fill the cache for later calls. streetAPI is not updated afterwards, so this
                // call still returns the unresolved street-view URL.
                getSteetMetaDataDetails(context,home,streetAPI,null,null);
                try {
                    // Blocks the calling thread for 200 ms after scheduling the lookup. Any
                    // exception from the sleep is ignored.
                    Thread.sleep(200);
                } catch (Exception e) {
                }
            }
        }
        if(needToShowStreetView)
            listOfRequiredImages.add(streetAPI);//streetview URI

        listOfRequiredImages.add(mapURL);//satellite URI
        listOfRequiredImages.add(mapURLroad);//simple road view URI
        return listOfRequiredImages;
    }

    public static void getSteetMetaDataDetails(final Context context, final DppObject home, final String streetAPI, final RecyclingImageView streetView, ITaskCallback iTaskCallback) {
        // new Handler() binds to the calling thread's Looper, so this method must be called from a
        // thread that has one, such as the main thread.
        Handler handler = new Handler();
        // Every lookup uses the tag "GEO" and the replace-if-existed task type. The result is a
        // StreetMetaData carrying the chosen URL and the target view.
        ITask.SimpleTask task= new ITask.SimpleTask<String, StreetMetaData>(handler, "GEO", TaskTypeEnum.TASK_TYPE_ENUM_SINGLE_REPLACE_IF_EXISTED, new ITask.IExecute<StreetMetaData>() {
            @Override
            public StreetMetaData execute() {

                StreetMetaData streeMetaData = new StreetMetaData();
                OkHttpUrlConnection connection =null;
                // The check, the network request and the cache write all happen under one class
                // lock. A second task for the same location therefore finds the stored entry
                // instead of requesting again.
                synchronized (MapUtil.class){
                if(listOfStreetViewLinks!=null && listOfStreetViewLinks.get(streetAPI)!=null) {
                    Logs.D("Street Meta","google street Request found at getSteetMetaDataDetails");
                    streeMetaData.setStatus("OK");
                    streeMetaData.setUrl(listOfStreetViewLinks.get(streetAPI));
                    streeMetaData.setView(streetView);
                    return streeMetaData;
                }else{
                try {
                    String key1 = "";
                    try {
                        ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                        Bundle bundle = ai.metaData;
                        if (bundle != null)
                            key1 = bundle.getString("com.google.android.geo.API_KEY");


                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // The metadata endpoint only reports whether imagery exists at these
                    // coordinates; it returns no image.
                    String streetViewURL = "https://maps.googleapis.com/maps/api/streetview/metadata?" +
                            "size=600x300&location=" + home.getLatitude() + "," + home.getLongitude()
                            + "&key=" + key1;

                    URL url = new URL(streetViewURL);
                    connection = new OkHttpUrlConnection(url, okHttpClient);

                    // This read blocks on the network, which is acceptable here because it runs
                    // inside the task, off the caller's thread.
                    String result = will.android.library.Utils.getUtf8StringFromInputStream(connection.getInputStream());
                    Logs.D("Street Meta","google street Request Result:" + result);
                    streeMetaData = StreetMetaData.JsonFrom(result);
                    streeMetaData.setView(streetView);
                    // An OK status keeps the street-view image URL. Any other status falls back to
                    // a satellite static map with the property-type marker at the same
                    // coordinates.
                    if(streeMetaData.ResponseOKStatus()){
                        streeMetaData.setUrl(streetAPI);

                    }else{
                        String mapType = HomeInfos.getPropertyTypeWebImagePath(home);
                        String mapURL = "https://maps.googleapis.com/maps/api/staticmap?" +
                                "center=" + home.getLatitude() + "," + home.getLongitude() +
                                "&zoom=15&size=350x350&maptype=satellite" +
                                "&markers=icon:" + mapType +
                                "%7C"+home.getLatitude() + "," + home.getLongitude()+
                                "&key=" +key1;
                        streeMetaData.setUrl(mapURL);

                    }
                    // The cache is created lazily under the same lock, on the first successful
                    // response.
                    if(listOfStreetViewLinks==null)
                        listOfStreetViewLinks = new HashMap<String, String>();
                    listOfStreetViewLinks.put(streetAPI, streeMetaData.getUrl());

                } catch (Exception e) {
                    Utils.printErrorMessage(SearchFragment.class.getName(), e);
                    Logs.D("Street Meta","google street Request fail Result:" + e);
                } finally {
                    // The connection is released whether the request succeeded or threw.
                    if (connection != null)
                        connection.disconnect();
                }
                }
                    return streeMetaData;
                }
            }
        });
        // The callback is optional. Without one, the task only fills the cache.
        if(iTaskCallback!=null)
            task.setCallBack(iTaskCallback);
        task.exec(ExecutorService.TASK_POOL_EXECUTOR);
    }

    /**
     * On a cache hit it loads the stored URL into the view with Picasso and never invokes
     * iTaskCallback. On a miss the callback receives the result, which carries the view to load
     * into.
     */
    public static void checkAndLoadStreetViewOrCitySatelliteView(Activity activity, DppObject home, final String streetAPI, final RecyclingImageView imgMapView, ITaskCallback iTaskCallback) {
        if(listOfStreetViewLinks!=null && listOfStreetViewLinks.get(streetAPI)!=null){
            Logs.D("Street Meta","google street Request found at checkAndLoadStreetViewOrCitySatelliteView");
            Picasso.get().load( Utils.convertUrlScheme(listOfStreetViewLinks.get(streetAPI))).placeholder(R.drawable.default_img).into(imgMapView);
        }
        else
            getSteetMetaDataDetails(activity,home,streetAPI,imgMapView,iTaskCallback);
    }

    /**
     * Street-view image URL of an address, with the key from the manifest metadata.
     */
    public static String getStreetViewImage(Context context, String address, String city, String state) {
        String key = null;
        try {
            Bundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (bundle != null)
                key = bundle.getString("com.google.android.geo.API_KEY");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The address, city and state are joined with commas exactly as passed in, with no
        // encoding applied here.
        return "https://maps.googleapis.com/maps/api/streetview?size=600x300&location=" + address + "," + city + "," + state + "&key=" + key;
    }

    public static String getStreetViewUrlOrSatelliteViewUrl(Context context, DppObject home){
        // Returns null until the first lookup has created the cache, and also for any location not
        // looked up yet.
        if(listOfStreetViewLinks==null)
            return null;

        String key1 = null;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            if(bundle!=null)
                key1 = bundle.getString("com.google.android.geo.API_KEY");


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // This key must be built character for character the same as the one in
        // getStaticMapOfProperty. Otherwise the lookup misses and returns null.
        String streetAPI = "https://maps.googleapis.com/maps/api/streetview?" +
                "size=600x300&location=" + home.getLatitude() + "," + home.getLongitude()
                + "&key=" + key1;
        return listOfStreetViewLinks.get(streetAPI);
    }
}
