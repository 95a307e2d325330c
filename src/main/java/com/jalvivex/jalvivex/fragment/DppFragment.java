/*
 * Runs a property details page from creation to a fully loaded listing. Every factory goes through
 * create, which picks the subclass and starts the argument bundle; objects too large for the
 * bundle travel through MemoryCacheUtil, under the property id or "LISTINGS_" plus homesource.
 * onCreate reads those keys back, then isTaskRunning makes onResume call loadProperty until
 * postResult stores a real, non-redirect listing. postResult then rebuilds mDppContents, which
 * mAdapter turns into section views, and runs any actions deferred until the data arrived. The
 * abstract hooks at the end let each subclass redraw after each kind of result.
 */
package com.jalvivex.jalvivex.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.jalvivex.jalvivex.JalvivexContentProvider;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.activity.AccountActivity;
import com.jalvivex.jalvivex.adapter.ClimateContentAdatper;
import com.jalvivex.jalvivex.adapter.DppCommuteDistanceAdapter;
import com.jalvivex.jalvivex.adapter.DppNearBySchoolAdapter;
import com.jalvivex.jalvivex.adapter.GoTourDatesAdapter;
import com.jalvivex.jalvivex.adapter.GoTourTimeAdapter;
import com.jalvivex.jalvivex.adapter.INearByFlexBoxAdapterForPropetyHighLightListener;
import com.jalvivex.jalvivex.adapter.NearByFlexBoxAdapterForPropertyHighlight;
import com.jalvivex.jalvivex.common.AnalyticsEventPropertiesMapper;
import com.jalvivex.jalvivex.common.MemoryCacheUtil;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.common.Utils;
import com.jalvivex.jalvivex.enumType.HotleadType;
import com.jalvivex.jalvivex.enumType.SearchActivityType;
import com.jalvivex.jalvivex.fragment.PhoneLayout.DppPhoneFragment;
import com.jalvivex.jalvivex.fragment.PhoneLayout.OpenTimeDialogFragment;
import com.jalvivex.jalvivex.fragment.TabletLayout.DppTabletFragment;
import com.jalvivex.jalvivex.fragment.listener.IScheduleTourOnClickListener;
import com.jalvivex.jalvivex.models.CONVERT.DppDummyObject;
import com.jalvivex.jalvivex.models.DppObject;
import com.jalvivex.jalvivex.models.OpenHouses;
import com.jalvivex.jalvivex.models.PoiInfo;
import com.jalvivex.jalvivex.models.PropertyAttributes;
import com.jalvivex.jalvivex.models.SimpleHome;
import com.jalvivex.jalvivex.models.StreetMetaData;
import com.jalvivex.jalvivex.request.FavoriteAndNoteRequest;
import com.jalvivex.jalvivex.response.DppResponse;
import com.jalvivex.jalvivex.response.FavoriteAddResponse;
import com.jalvivex.jalvivex.response.HotleadResponse;
import com.jalvivex.jalvivex.response.NoteUpdateResponse;
import com.jalvivex.jalvivex.response.SimpleResponse;
import com.jalvivex.jalvivex.system.JalvivexSystem;
import com.jalvivex.jalvivex.widget.AnalyticsHelper;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import will.android.library.Exception.BaseException;
import will.android.library.net.task.ITask;
import will.android.library.net.task.ITaskCallback;

/**
 * Base of the phone and tablet property details pages: the factories pick the form factor, the
 * listing is shown at once from the home the caller had (a dummy) and then loaded by its path.
 */
public abstract class DppFragment extends JalvivexFragment implements IFragmentBack, IScheduleTourOnClickListener {
    /**
     * Passed as the view type to both tour adapters and to the lead form dialog the tour button
     * opens.
     */
    public static final String SCHEDULE_VIEW_TYPE = "VirtualTourHotleadInResponsiveDPP";
    /**
     * Static, so it is shared by every instance; a successful hotlead result clears it together
     * with DspFragment's flag of the same name.
     */
    public static boolean isNeedTrackScreen = true;

    /**
     * Either the fully loaded listing or a dummy built from a SimpleHome. It stays null when
     * neither the cache nor findHome yields a home.
     */
    public DppObject currentDppObject;
    /**
     * Read from MemoryCacheUtil under "LISTINGS_" plus homesource, and null if nothing was stored
     * under that key.
     */
    public List<SimpleHome> listings;
    /**
     * Position of this home in listings, sent back with the change broadcast once the full listing
     * arrives.
     */
    public int currentIndex;
    /**
     * Keys the cached listings and tags the change broadcast, so a receiver can tell which list
     * the update belongs to.
     */
    public long homesource;
    /**
     * Path passed to loadProperty. It falls back to the dummy home's path and is replaced by the
     * redirect URL when the server redirects.
     */
    public String dppUrl;
    /**
     * True while a full listing is still needed; onResume calls loadProperty on every resume until
     * postResult clears it.
     */
    public boolean isTaskRunning;
    public SearchActivityType searchActivityType = SearchActivityType.NONE;
    public HotleadType hotleadType = HotleadType.HotLeadType_DppViewHome;
    /**
     * Built lazily by getDppTag and carried through saved state, so a recreated fragment keeps the
     * same tag.
     */
    public String dppTag;

    public ListView listView;
    public ProgressBar dppProgressBar;
    public DppLeadFormDialogFragment leadFormDialogFragment;
    public ArrayList<String> staticMapImages;
    public boolean isStaticMapView;
    public int currentPhotoIndex;

    /**
     * Deferred requests: postResult carries them out once the full listing is there, and resets
     * the call flag and the photo index before acting on them.
     */
    public boolean isNeedMakeCall;
    public boolean isNeedToLoadGoSeeView;
    public int isNeedToLoadGoSeeIdentity;
    public int isNeedToLoadGoSeeLinkNameId;
    /**
     * -1 means no photo viewer is pending; any value of 0 or more opens the photo at that index
     * after the load.
     */
    public int isNeedToLoadPhotosViewIndex = -1;

    /**
     * Starts empty so mAdapter shows no sections until generateDataList has run.
     */
    public List<DppDummyObject> mDppContents = new ArrayList<>();

    /**
     * Stores only the URL: with no property id, onCreate builds no dummy, so the page stays empty
     * until the load succeeds.
     */
    public static DppFragment newInstance(Context context, String url, boolean isFromOutside, SearchActivityType type) {
        DppFragment fragment = create(context, type);
        fragment.getArguments().putString("DPP_URL", url);
        return fragment;
    }

    /**
     * The object itself does not go in the bundle. It is cached under its property id, and
     * onCreate finds it through CURRENT_DPP_ID, so it must still be in the cache when the fragment
     * is created.
     */
    public static DppFragment newInstance(Context context, DppObject dpp, SearchActivityType type) {
        DppFragment fragment = create(context, type);
        fragment.getArguments().putString("CURRENT_DPP_ID", dpp.getPropertyId());
        MemoryCacheUtil.getInstance().setModelObject(dpp.getPropertyId(), dpp);
        return fragment;
    }

    /**
     * With both keys, onCreate can show a dummy from findHome at once, while the given URL is kept
     * over the home's own path.
     */
    public static DppFragment newInstance(Context context, String url, String propertyId, SearchActivityType type) {
        DppFragment fragment = create(context, type);
        fragment.getArguments().putString("DPP_URL", url);
        fragment.getArguments().putString("PROPERTY_ID", propertyId);
        return fragment;
    }

    public static DppFragment newInstance(Context context, List<SimpleHome> listings, String propertyId, int index, long homesource, SearchActivityType type) {
        // Passes isFromLocal as false, so findHome searches only the given listings and never the
        // local tables.
        return newInstance(context, listings, propertyId, index, homesource, false, type);
    }

    public static DppFragment newInstance(Context context, List<SimpleHome> listings, String propertyId, int index, long homesource, boolean isFromLocal, SearchActivityType type) {
        DppFragment fragment = create(context, type);
        Bundle bundle = fragment.getArguments();
        bundle.putString("PROPERTY_ID", propertyId);
        bundle.putInt("INDEX_KEY", index);
        bundle.putLong("HOME_SOURCE_KEY", homesource);
        bundle.putBoolean("IS_FROM_LOCAL", isFromLocal);
        // A null list caches nothing, so a list stored earlier under the same homesource is left
        // in place and is the one onCreate reads.
        if (listings != null) {
            // Uses the same key onCreate reads, so each homesource keeps its own list; homesource
            // 3, for example, is stored as "LISTINGS_3".
            MemoryCacheUtil.getInstance().setModelObject("LISTINGS_" + homesource, listings);
        }
        return fragment;
    }

    private static DppFragment create(Context context, SearchActivityType type) {
        // The form factor is decided once, here; each public factory then adds its own keys to the
        // bundle set below.
        DppFragment fragment = JalvivexSystem.getInstance(context).getIsTablet() ? new DppTabletFragment() : new DppPhoneFragment();
        Bundle bundle = new Bundle();
        // A null type is stored as NONE's code, so onCreate always finds a code to pass to
        // valueof.
        bundle.putInt("SEARCH_ACTIVITY_TYPE", (type == null ? SearchActivityType.NONE : type).getCode());
        fragment.setArguments(bundle);
        return fragment;
    }

    public String getDppTag() {
        // Built once per instance from the class name and this fragment's toString, then reused on
        // every later call.
        if (Utils.isNullOrEmpty(dppTag)) {
            dppTag = getClass().getName() + "_" + this;
        }
        return dppTag;
    }

    public SearchActivityType getSearchActivityType() {
        return searchActivityType;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // After recreation the saved bundle replaces the arguments as the source, since
        // onSaveInstanceState copies every argument into it.
        Bundle args = savedInstanceState != null ? savedInstanceState : getArguments();
        if (savedInstanceState != null) {
            // Only a saved state carries DPP_TAG; on first creation getDppTag builds the tag when
            // it is first needed.
            dppTag = savedInstanceState.getString("DPP_TAG");
        }
        searchActivityType = SearchActivityType.valueof(args.getInt("SEARCH_ACTIVITY_TYPE"));
        homesource = args.getLong("HOME_SOURCE_KEY", 0);
        currentIndex = args.getInt("INDEX_KEY", 0);
        dppUrl = args.getString("DPP_URL");
        // homesource defaults to 0 when the key is absent, which makes the lookup use
        // "LISTINGS_0".
        listings = (List<SimpleHome>) MemoryCacheUtil.getInstance().getModelObject("LISTINGS_" + homesource);
        // The key comes either from the DppObject factory or from a saved state, and names the
        // cached object to show.
        String id = args.getString("CURRENT_DPP_ID");
        if (!Utils.isNullOrEmpty(id)) {
            currentDppObject = (DppObject) MemoryCacheUtil.getInstance().getModelObject(id);
        }
        // Falls back to a known SimpleHome only when no cached object was found.
        if (currentDppObject == null) {
            SimpleHome home = findHome(args.getString("PROPERTY_ID"), args.getBoolean("IS_FROM_LOCAL"));
            if (home != null) {
                currentDppObject = new DppObject();
                currentDppObject.initSimpleHome(home);
                // Marking it a dummy keeps isTaskRunning true below, so the full listing is still
                // fetched.
                currentDppObject.setDummy(true);
                // A URL given to the factory wins over the home's own path.
                if (Utils.isNullOrEmpty(dppUrl)) dppUrl = home.getPath();
            }
        }
        // With no object, or only a dummy, onResume starts loading; if dppUrl is also empty,
        // loadProperty requests nothing.
        isTaskRunning = currentDppObject == null || currentDppObject.isDummy();
        if (currentDppObject != null) {
            // Sections for a dummy come from the limited SimpleHome data and are rebuilt when the
            // full object arrives.
            mDppContents = generateDataList(currentDppObject);
        }
    }

    /**
     * Looks in the given listings first, then, only when isFromLocal is set, in the favorite, feed
     * and search tables in that order; the first match wins, and a null or empty id returns null.
     */
    public final SimpleHome findHome(String propertyId, boolean isFromLocal) {
        if (Utils.isNullOrEmpty(propertyId)) return null;
        if (listings != null) {
            for (SimpleHome home : listings) {
                if (propertyId.equals(home.getPropertyId())) return home;
            }
        }
        if (!isFromLocal) return null;
        SimpleHome home = JalvivexContentProvider.TABLE_PROPERTY_FAVORITE.getSimpleHome(propertyId);
        if (home == null) home = JalvivexContentProvider.TABLE_PROPERTY_FEED.getSimpleHome(propertyId);
        return home != null ? home : JalvivexContentProvider.TABLE_PROPERTY_SEARCH.getSimpleHome(propertyId);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies the arguments so onCreate can rebuild everything from the saved bundle alone.
        outState.putAll(getArguments());
        if (currentDppObject != null) {
            // Re-caches the current object, full or dummy, so the recreated fragment finds it; a
            // saved dummy is still a dummy and is loaded again.
            outState.putString("CURRENT_DPP_ID", currentDppObject.getPropertyId());
            MemoryCacheUtil.getInstance().setModelObject(currentDppObject.getPropertyId(), currentDppObject);
        }
        outState.putString("DPP_TAG", getDppTag());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows whatever object is present, a dummy included, before the network load finishes.
        if (currentDppObject != null) getCurrentDppSuccessfully();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A failed or skipped load leaves the flag set, so the next resume tries again.
        if (isTaskRunning) loadProperty();
    }

    public final void loadProperty() {
        // Without a URL or a network connection, nothing is requested and the page keeps what it
        // shows.
        if (!Utils.isNullOrEmpty(dppUrl) && getBaseActivity().checkNet()) {
            taskServer.getProperty(dppUrl.replace("https://jalvivex.com/", ""), JalvivexSession.getInstance(getActivity()).getUid());
        }
    }

    @Override
    public void postException(Long requestCode, BaseException ex) {
        super.postException(requestCode, ex);
        AlertUtils.AlertError(getActivity(), ex);
    }

    @Override
    public void postBefore(Long requestCode) {
        super.postBefore(requestCode);
        // Only request 4099 shows the spinner, but postFinish hides it after every request.
        if (4099L == requestCode && dppProgressBar != null) dppProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void postFinish(Long requestCode) {
        super.postFinish(requestCode);
        if (dppProgressBar != null) dppProgressBar.setVisibility(View.GONE);
    }

    @Override
    public <Result extends Parcelable, T> void postResult(Long requestCode, Result result, T extra) {
        super.postResult(requestCode, result, extra);
        // 4099 is the request whose result is handled here as a DppResponse.
        if (4099L == requestCode) {
            DppResponse response = (DppResponse) result;
            // On an error status or missing data the dummy stays and isTaskRunning remains true,
            // so the next resume retries.
            if (response.getStatus().getCode() != 0 || response.getData() == null) {
                AlertUtils.AlertError(getActivity(), response.getStatus());
                return;
            }
            // A redirect swaps in the new URL and loads again at once; isTaskRunning stays true
            // until a real listing arrives.
            if (response.getData().isRedirect()) {
                dppUrl = response.getData().getRedirectUrl();
                loadProperty();
                return;
            }
            // The flag is cleared and the object cached before the broadcast and the redraw, so
            // anything they start sees the loaded listing.
            isTaskRunning = false;
            currentDppObject = response.getData();
            MemoryCacheUtil.getInstance().setModelObject(currentDppObject.getPropertyId(), currentDppObject);
            JalvivexContentProvider.TABLE_PROPERTY_SEARCH.markedPropertyAsViewed(currentDppObject.getPropertyId());
            JalvivexSession.getInstance(getActivity()).putViewedHomeProperty(DppHelper.convertViewSimpleHomeForRecentlyView(currentDppObject));
            // Tells listeners which list (homesource) and which position (currentIndex) now hold
            // full data.
            Intent intent = new Intent("ACTION_CURRENT_DPP_CHANGED");
            intent.putExtra("CURRENT_DPP_CHANGED_SOURCE", homesource);
            intent.putExtra("INDEX_KEY", currentIndex);
            getActivity().sendBroadcast(intent);
            // Sections are regenerated before getCurrentDppSuccessfully, so the subclass draws the
            // new list.
            mDppContents = generateDataList(currentDppObject);
            getCurrentDppSuccessfully();
            getBaseActivity().stopProgramBar();
            if (isNeedToLoadGoSeeView) goSeeThisHome(isNeedToLoadGoSeeIdentity, isNeedToLoadGoSeeLinkNameId);
            if (isNeedToLoadPhotosViewIndex >= 0) {
                // The index is copied and reset before goToAllPhoto runs, so a later result does
                // not open the viewer again.
                int index = isNeedToLoadPhotosViewIndex;
                isNeedToLoadPhotosViewIndex = -1;
                goToAllPhoto(index);
            }
            if (isNeedMakeCall) {
                isNeedMakeCall = false;
                stopProgress();
                // Uses the Android pair when either of its numbers is set, and otherwise the
                // generic pair. If only the raw Android number is set, the formatted number passed
                // on is null.
                boolean android = currentDppObject.getAndroidPhoneCallNum() != null || currentDppObject.getAndroidPhoneCallNumRaw() != null;
                callToAgent(android ? currentDppObject.getAndroidPhoneCallNum() : currentDppObject.getPhoneCallNum(),
                        android ? currentDppObject.getAndroidPhoneCallNumRaw() : currentDppObject.getPhoneCallNumRaw(),
                        getString(R.string.track_call_jalvivex), getString(R.string.track_call_jalvivex_initiate));
            }
        } else if (20481L == requestCode || 20483L == requestCode) {
            // 20481 and 20483 share this branch: 20481 marks the home as a favorite and takes the
            // new favId from the FavoriteAddResponse, while 20483 unmarks it and clears the favId.
            boolean added = 20481L == requestCode;
            SimpleResponse<?> response = (SimpleResponse<?>) result;
            if (response.getStatus().getCode() != 0) {
                AlertUtils.AlertError(getActivity(), response.getStatus());
            } else if (currentDppObject != null) {
                Toast.makeText(getActivity(), added ? R.string.home_add_successfully : R.string.home_remove_successfully, Toast.LENGTH_SHORT).show();
                currentDppObject.setIsFavorite(added);
                currentDppObject.setFavId(added ? ((FavoriteAddResponse) result).getData().getFavId() : null);
                getFavoriteSuccessfully();
            }
        } else if (20482L == requestCode) {
            NoteUpdateResponse response = (NoteUpdateResponse) result;
            // A failed note update changes nothing and shows no error.
            if (response.getStatus().getCode() == 0 && currentDppObject != null) {
                currentDppObject.setNoteData(response.getData().getNote());
                getNotesSuccessfully();
            }
        } else if (24577L == requestCode) {
            // The lead form closes whatever the status is.
            if (leadFormDialogFragment != null) leadFormDialogFragment.dismiss();
            HotleadResponse response = (HotleadResponse) result;
            if (response.getStatus().getCode() == 0) {
                JalvivexSession session = JalvivexSession.getInstance(getActivity());
                // The first-submitted flag is set only for homes that are not rentals.
                if (!currentDppObject.isRentals()) session.setIsHotleadFirstSubmitted(true);
                // When the server reports a new user, a temporary account is stored with the name,
                // phone and email kept in the session.
                if (response.getData() != null && response.getData().isNewUser()) {
                    AccountActivity.addTemporaryAccount(getActivity(), session.getFullName(), session.getPhoneNumber(), session.getLoginEmail(), response.getData().getUserId());
                }
                if (session.isLogin()) {
                    taskServer.addFavorite(new FavoriteAndNoteRequest(currentDppObject.getPropertyId(), session.getUid(), currentDppObject.getId()), currentDppObject);
                }
                // Both detail screens skip their next screen tracking after a submitted lead.
                isNeedTrackScreen = false;
                DspFragment.isNeedTrackScreen = false;
                sendHotleadSuccessfully();
            } else {
                AlertUtils.AlertError(getActivity(), response.getStatus());
            }
        }
    }

    /**
     * Only success does anything: the street view image is loaded into the ImageView carried by
     * the result, unless the URL is empty or the fragment has no activity.
     */
    public final ITaskCallback streetViewTaskCallback = new ITaskCallback() {
        @Override
        public void onBefore(ITask<?> task) {
        }

        @Override
        public <Result> void onSuccess(ITask<?> task, Result result) {
            StreetMetaData data = (StreetMetaData) result;
            if (data != null && !Utils.isNullOrEmpty(data.getUrl()) && getActivity() != null) {
                Picasso.get().load(Utils.convertUrlScheme(data.getUrl())).placeholder(R.drawable.default_img).into((ImageView) data.getView());
            }
        }

        @Override
        public void onFailed(ITask<?> task, Throwable throwable) {
        }

        @Override
        public void onCanceled(ITask<?> task) {
        }

        @Override
        public void onFinish(ITask<?> task) {
        }
    };

    /** Tracks the initiated call, then asks before dialing; the call itself is tracked as trackCall. */
    public void callToAgent(final String phoneNumber, String phoneNumberRaw, final String trackCall, String trackInitiate) {
        // Both tracked events carry the formatted number; the raw number is passed only to the
        // call dialog.
        AnalyticsHelper.EventButtonAcquireTrack(getActivity(), trackInitiate, new AnalyticsEventPropertiesMapper(getActivity(), currentDppObject).jalvivexNumber(phoneNumber).build());
        AlertUtils.showCallJalvivex(getActivity(), new AlertUtils.ICallTrack() {
            @Override
            public void track() {
                AnalyticsHelper.EventButtonAcquireTrack(getActivity(), trackCall, new AnalyticsEventPropertiesMapper(getActivity(), currentDppObject).jalvivexNumber(phoneNumber).build());
            }

            @Override
            public void trackCancelCall() {
            }
        }, phoneNumber, phoneNumberRaw);
    }

    public void loadAllMap() {
        // Opens the map with the first view selected.
        gotoAllMap(0);
    }

    @Override
    public boolean onBackPressed() {
        // Never consumes the back press, so the host handles it.
        return false;
    }

    /** The sections below the header: schools (12), commute (13), climate (14), tour (15), open houses (16), highlights (17). */
    public List<DppDummyObject> generateDataList(DppObject dpp) {
        List<DppDummyObject> list = new ArrayList<>();
        if (dpp.getNearbySchools() != null && dpp.getNearbySchools().size() > 0) list.add(new DppDummyObject(12));
        if (dpp.getSeoNearbyCity() != null && dpp.getSeoNearbyCity().size() > 0) list.add(new DppDummyObject(13));
        if (dpp.getClimateListData() != null && dpp.getClimateListData().getList() != null) list.add(new DppDummyObject(14));
        if (!dpp.isRentals()) list.add(new DppDummyObject(15));
        if (dpp.getOpenHouses() != null && dpp.getOpenHouses().size() > 0) list.add(new DppDummyObject(16));
        if (dpp.getPropertyAttributes() != null && dpp.getPropertyAttributes().size() > 0) list.add(new DppDummyObject(17));
        return list;
    }

    public BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Guards against a null list, since mDppContents is a public field.
            return mDppContents == null ? 0 : mDppContents.size();
        }

        @Override
        public Object getItem(int position) {
            return mDppContents.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Types 15 and 16 build their own layouts, and the rest share one RecyclerView
            // section; convertView is ignored, so each call inflates a new view.
            int type = mDppContents.get(position).getDummyType();
            if (type == 15) return createScheduleTour(parent);
            if (type == 16) return createOpenHouses(parent);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_dpp_section, parent, false);
            RecyclerView recyclerView = view.findViewById(R.id.dpp_section_recycler);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            switch (type) {
                case 12:
                    recyclerView.setAdapter(new DppNearBySchoolAdapter(getBaseActivity(), currentDppObject, searchActivityType));
                    break;
                case 13:
                    recyclerView.setAdapter(new DppCommuteDistanceAdapter(getBaseActivity(), currentDppObject));
                    break;
                case 17:
                    // Replaces the linear manager with a row flexbox, so the highlight chips wrap
                    // onto new lines.
                    recyclerView.setLayoutManager(new FlexboxLayoutManager(getActivity(), FlexDirection.ROW));
                    recyclerView.setAdapter(new NearByFlexBoxAdapterForPropertyHighlight<PropertyAttributes>(getActivity(), highlightListener, currentDppObject.getPropertyAttributes(), true, true, true));
                    break;
                // Reached only by type 14, the one other type generateDataList adds, and only
                // after it checked that the climate list is non-null.
                default:
                    recyclerView.setAdapter(new ClimateContentAdatper(getBaseActivity(), currentDppObject.getClimateListData().getList(), null));
                    break;
            }
            return view;
        }
    };

    /**
     * Created on the first createScheduleTour and then reused, so the chosen date and time survive
     * each rebuild of the row.
     */
    public GoTourDatesAdapter tourDatesAdapter;
    public GoTourTimeAdapter tourTimeAdapter;

    /** The next seven days to pick for a tour, as day_date_month_monthIndex_year, and the hours. */
    public final View createScheduleTour(ViewGroup parent) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_dpp_schedule_tour, parent, false);
        if (tourDatesAdapter == null) {
            ArrayList<String> dates = new ArrayList<>();
            Calendar calendar = Calendar.getInstance();
            for (int i = 0; i < 7; i++) {
                // Moves one day forward before each format, so today is never offered: the seven
                // entries cover the next seven days. The month number is Calendar's zero-based
                // month.
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                dates.add(new SimpleDateFormat("EEE_dd_MMM_", Locale.US).format(calendar.getTime()) + calendar.get(Calendar.MONTH) + "_" + calendar.get(Calendar.YEAR));
            }
            ArrayList<String> times = new ArrayList<>();
            for (int hour = 9; hour <= 18; hour++) {
                // Ten slots, 9 through 18: 9 gives "9:00 AM", 12 keeps 12 and gets PM, and 13
                // becomes "1:00 PM".
                times.add((hour > 12 ? hour - 12 : hour) + ":00 " + (hour < 12 ? "AM" : "PM"));
            }
            tourDatesAdapter = new GoTourDatesAdapter(getBaseActivity(), dates, SCHEDULE_VIEW_TYPE, currentDppObject, this, this);
            tourTimeAdapter = new GoTourTimeAdapter(getBaseActivity(), times, SCHEDULE_VIEW_TYPE, currentDppObject, this, this);
            // The first date and the first time start out selected.
            tourDatesAdapter.setDateSelectedforScheduleTour(dates.get(0));
            tourTimeAdapter.setTimeSelectedforScheduleTour(times.get(0));
        }
        RecyclerView datesView = view.findViewById(R.id.dpp_schedule_dates);
        datesView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        datesView.setAdapter(tourDatesAdapter);
        RecyclerView timesView = view.findViewById(R.id.dpp_schedule_times);
        timesView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        timesView.setAdapter(tourTimeAdapter);
        view.findViewById(R.id.dpp_schedule_tour_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets whatever date and time the adapters hold selected when the
                // button is tapped.
                leadFormDialogFragment = new DppLeadFormDialogFragment(HotleadType.HotleadType_ScheduleAViewing, currentDppObject,
                        tourDatesAdapter.getDateSelectedforScheduleTour(), tourTimeAdapter.getTimeSelectedforScheduleTour(), SCHEDULE_VIEW_TYPE);
                leadFormDialogFragment.show(getChildFragmentManager(), null);
            }
        });
        return view;
    }

    @Override
    public void updateScheduleTourTime(int index) {
        // The index is not used; the whole time list is redrawn.
        tourTimeAdapter.notifyDataSetChanged();
    }

    /** One row per open house; a tap offers directions or the calendar. */
    public final View createOpenHouses(ViewGroup parent) {
        ViewGroup view = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.layout_dpp_open_houses, parent, false);
        ViewGroup holder = view.findViewById(R.id.dpp_open_houses_holder);
        // Expects a non-null list, which generateDataList checks before it adds type 16.
        for (final OpenHouses openHouse : currentDppObject.getOpenHouses()) {
            TextView row = new TextView(getActivity());
            row.setText(openHouse.getDisplayDate() + " " + openHouse.getStartTime() + " - " + openHouse.getEndTime());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpenTimeDialogFragment.instance(openHouse, currentDppObject).show(getChildFragmentManager(), null);
                }
            });
            holder.addView(row);
        }
        return view;
    }

    /** Highlights the user marks are kept in the session by attribute id. */
    public final INearByFlexBoxAdapterForPropetyHighLightListener<PropertyAttributes> highlightListener = new INearByFlexBoxAdapterForPropetyHighLightListener<PropertyAttributes>() {
        @Override
        public List<PropertyAttributes> getDataList() {
            // Returns the current object's list as it stands, so it follows a reload of the
            // listing.
            return currentDppObject.getPropertyAttributes();
        }

        @Override
        public String getTitle(List<PropertyAttributes> dataList, int position) {
            return dataList.get(position).getDisplay_name();
        }

        @Override
        public String getAttributeId(List<PropertyAttributes> dataList, int position) {
            return dataList.get(position).getAttribute_id();
        }

        @Override
        public boolean isNeedHighlight(List<PropertyAttributes> dataList, int position) {
            // A chip is highlighted when its attribute id is in the set the session keeps.
            return JalvivexSession.getInstance(getActivity()).getPropertyHighlight().contains(getAttributeId(dataList, position));
        }

        @Override
        public int getLeftDrawable(List<PropertyAttributes> dataList, int position) {
            return 0;
        }

        @Override
        public void buttonClicked(List<PropertyAttributes> dataList, int position, boolean isSelected) {
            if (isSelected) {
                // Selecting stores the id; deselecting goes through buttonRemoveClicked, which
                // also redraws the sections.
                JalvivexSession.getInstance(getActivity()).setPropertyHighlight(getAttributeId(dataList, position));
            } else {
                buttonRemoveClicked(dataList, position);
            }
        }

        @Override
        public void buttonRemoveClicked(List<PropertyAttributes> dataList, int position) {
            JalvivexSession.getInstance(getActivity()).removePropertyHighlight(getAttributeId(dataList, position));
            mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Called from onViewCreated when an object exists and again after each full load, with
     * mDppContents already rebuilt.
     */
    public abstract void getCurrentDppSuccessfully();

    /**
     * Called after the favorite flag and favId of the current object have changed.
     */
    public abstract void getFavoriteSuccessfully();

    /**
     * Called after a successful note update has stored the new note on the current object.
     */
    public abstract void getNotesSuccessfully();

    /**
     * Called after a lead was accepted and the session flags were updated.
     */
    public abstract void sendHotleadSuccessfully();

    public abstract void goSeeThisHome(int isNeedToLoadGoSeeIdentity, int isNeedToLoadGoSeeLinkNameId);

    public abstract void updateRelationInfo(boolean isNeedUpdateFavorite, boolean isNeedUpdateNotes);

    public abstract void gotoAllMap(int selectViewIndex);

    public abstract void gotoAllMap(int selectViewIndex, PoiInfo poiInfo);

    /**
     * Also called from postResult to open a photo requested before the full listing was there.
     */
    public abstract void goToAllPhoto(int selectPhotoIndex);

    public abstract void goToCategorizationPhotos(int selectedIndex, int currentPage);

    public abstract void InfoSectionChanged();

    public abstract void Update();

    public abstract void showStatusBar();

    public abstract void moveToSchoolHeader();
}
