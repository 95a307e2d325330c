/*
 * Shows the detail screen of one school as a single list built from typed row objects. Data comes
 * in a chain of task callbacks: the school detail response rebuilds the section caches and the
 * main rows, and also starts the open-house request; that response appends its rows and starts the
 * new-listing request, whose rows are appended last. The one BaseAdapter in mAdapter reads
 * mDspContents and picks a view builder by each row's type code. The expand and collapse handlers
 * either edit mDspContents in place or rebuild it from all three models, and then notify the
 * adapter. Favorites tapped on listing cards go through login or a favorite request, and the cards
 * are refreshed from the content provider's favorite state. Subclasses for phone and tablet supply
 * row generation, header, map, scrolling and calling.
 */
package com.jalvivex.jalvivex.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.apptentive.android.sdk.Apptentive;
import com.jalvivex.jalvivex.JalvivexContentProvider;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.common.AnalyticsEventPropertiesMapper;
import com.jalvivex.jalvivex.common.AnalyticsScreenPropertiesMapper;
import com.jalvivex.jalvivex.common.ApptentiveFeedbackUtil;
import com.jalvivex.jalvivex.common.IHome;
import com.jalvivex.jalvivex.common.MemoryCacheUtil;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.common.Utils;
import com.jalvivex.jalvivex.enumType.LoginType;
import com.jalvivex.jalvivex.enumType.SearchActivityType;
import com.jalvivex.jalvivex.fragment.PhoneLayout.DspPhoneFragment;
import com.jalvivex.jalvivex.fragment.TabletLayout.DspTabletFragment;
import com.jalvivex.jalvivex.fragment.listener.ISearch;
import com.jalvivex.jalvivex.models.DSP.DspDummyObject;
import com.jalvivex.jalvivex.models.DSP.DspObject;
import com.jalvivex.jalvivex.models.DSP.GradeDummyObject;
import com.jalvivex.jalvivex.models.DSP.NewListingObject;
import com.jalvivex.jalvivex.models.DSP.OpenHouseObject;
import com.jalvivex.jalvivex.models.DSP.SchoolDetails;
import com.jalvivex.jalvivex.models.DSP.SchoolReviews;
import com.jalvivex.jalvivex.models.DSP.SchoolSubjects;
import com.jalvivex.jalvivex.models.DSP.SchoolTests;
import com.jalvivex.jalvivex.models.DSP.ScoreDummyObject;
import com.jalvivex.jalvivex.models.DSP.SubjectDummyObject;
import com.jalvivex.jalvivex.models.DSP.TestScoreDummyObject;
import com.jalvivex.jalvivex.models.DppObject;
import com.jalvivex.jalvivex.models.Schools;
import com.jalvivex.jalvivex.models.SimpleHome;
import com.jalvivex.jalvivex.request.FavoriteAndNoteRequest;
import com.jalvivex.jalvivex.request.RemoveFavoriteRequest;
import com.jalvivex.jalvivex.response.DspResponse;
import com.jalvivex.jalvivex.response.FavoriteAddResponse;
import com.jalvivex.jalvivex.response.FavoriteEnableResponse;
import com.jalvivex.jalvivex.response.NewListingResponse;
import com.jalvivex.jalvivex.response.OpenHouseResponse;
import com.jalvivex.jalvivex.system.JalvivexSystem;
import com.jalvivex.jalvivex.widget.AnalyticsHelper;
import com.jalvivex.jalvivex.widget.FirebaseHelper;
import com.jalvivex.jalvivex.widget.InfinitePagerAdapter;
import com.jalvivex.jalvivex.widget.ScoreTextView;
import com.jalvivex.jalvivex.widget.ZebraDrawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import will.android.library.Exception.BaseException;

/**
 * Subclasses must supply the three generateDummyData methods that turn models into rows, plus
 * updateHeader, updateMap, the two scroll helpers and callToTheAgent; everything else here builds
 * rows, binds them and handles the lifecycle.
 */
public abstract class DspFragment extends JalvivexFragment {
    public final boolean isRestrictCondition = false;
    public String city;
    public IHome mListener;
    /**
     * Static, so it is shared by every instance of this screen: once any detail response succeeds
     * it stays true, and later instances will also track their screen as soon as they have a
     * dspObject.
     */
    public static boolean isNeedTrackScreen;
    public DspObject dspObject;
    public OpenHouseObject openHouseObject;
    /**
     * Read only when a saved selection index is restored in onCreate; at that point it is null
     * unless something set it earlier, in which case no home is restored.
     */
    public List<SimpleHome> listings;
    public NewListingObject newListingObject;
    public String state;
    /**
     * Tells which photo pager the user last paged: 0 is the assigned homes pager, 1 the open-house
     * pager and 2 the new-listing pager, matching the what codes given to PhotoPagerAdapter.
     */
    public int selectedViewPager;
    /**
     * The home whose heart was tapped most recently; changeFavoroiteStatus reads it to choose
     * between adding and removing a favorite.
     */
    public SimpleHome currentAnnation;
    /**
     * Set together with currentAnnation by the heart click; updateStateAfterChange writes the
     * refreshed favorite flag into this one once the request has finished.
     */
    public SimpleHome currentAnnation1;
    /**
     * The last page selected in each pager, kept so that updateStateAfterChange can reset the
     * adapter and return to the same card.
     */
    public int currentSelectedHomePositionForPropertiesAssigned;
    public int currentSelectedHomePositionForOpenHouse;
    public int currentSelectedHomePositionForNewListing;
    public PhotoPagerAdapter photoPagerAdapterForPropertiesAssigned;
    public PhotoPagerAdapter photoPagerAdapterForOpenHouse;
    public PhotoPagerAdapter photoAdapterForNewListing;
    public ViewPager viewPagerPropertiesAssigned;
    public ViewPager viewPagerOpenHouse;
    public ViewPager viewPagerNewListing;
    public String phoneNumberString;
    public String phoneNumberRaw;
    public DppObject dppObject;
    public PopupWindow mPopup;
    /**
     * Read-more state of each review: no entry means the text has not been measured yet, false
     * means it was measured (and shortened if needed), and true means the user expanded it to the
     * full comment.
     */
    public Map<SchoolReviews, Boolean> reviewsStates = new HashMap<>();
    public String schoolId;
    public String schoolDistance;
    /**
     * Stays true from onCreate until postFinish runs for any request; while true, onResume sends
     * the detail request again instead of only redrawing the header and map.
     */
    public boolean isTaskRunning;
    public boolean setSchoolIdNull;
    public NearBySchoolAdapter nearBySchoolAdapter;
    public boolean mIsFromDsp = false;
    public boolean mIsFromDpp = false;
    /**
     * Set when the user leaves the failure dialog for the feedback center, so that the next
     * onResume pops this screen once the user comes back.
     */
    public boolean mIsNeedPopDsp = false;
    /**
     * These three flags copy the session's expand states for nearby schools, tests and reviews;
     * the toggle handlers refresh them before the list is rebuilt.
     */
    public boolean isNearBySchoolSectionExpandEnable = false;
    public boolean isTestSectionExpandEnable = false;
    public boolean isReviewExpandEnable = false;
    /**
     * Index of the test whose section or footer row was bound most recently; the bind methods
     * overwrite it as a side effect.
     */
    public int testIndex = 0;
    public List<DspDummyObject> dummyData = new ArrayList<>();
    /**
     * The rows the adapter shows. Rebuilds replace this reference with a new list from
     * generateDummyData, so no other code should hold on to an old reference.
     */
    public List<DspDummyObject> mDspContents = new ArrayList<>();
    public List<DspDummyObject> mDspOpenHouseContents = new ArrayList<>();
    public List<DspDummyObject> mDspNewListingContents = new ArrayList<>();
    /**
     * Rows with type 4, one per entry of the school detail map, rebuilt by restoreSchoolDetails.
     */
    public List<DspDummyObject> mSchoolDetails = new ArrayList<>();
    /**
     * Every test row, including subject and chart rows that are not shown at the moment;
     * selectCertainGrade and reAddCertainChart copy rows from here back into mDspContents.
     */
    public List<TestScoreDummyObject> mTestScores = new ArrayList<>();
    /**
     * All review rows (type 11) followed by one footer row (type 12); expandReviews takes its
     * review rows from here.
     */
    public List<DspDummyObject> mReviews = new ArrayList<>();
    /**
     * One header row (type 14), then one row (type 15) for each district school that has a uid.
     */
    public List<DspDummyObject> mNearbySchools = new ArrayList<>();
    public List<DspDummyObject> mHomeMatch = new ArrayList<>();
    public List<DspDummyObject> mOpenHouseMatch = new ArrayList<>() ;
    public SparseArray<Boolean> mTestSectionStatus = new SparseArray<>(5);
    /**
     * Maps a test index to the grade index whose subjects and charts are shown. selectCertainGrade
     * and createTestScoreGrade read it with get(testIndex), and when there is no entry
     * selectCertainGrade inserts no subject rows.
     */
    public SparseArray<Integer> mTestGradeStatus = new SparseArray<>(12);
    public HashSet<String> mIndex = new HashSet<>();
    public int count = 0;
    public boolean isToRefresh = true;

    /**
     * Factory that picks the tablet or phone subclass from JalvivexSystem.getIsTablet and stores
     * its inputs as arguments for onCreate. The search type is stored as its int code and turned
     * back into the enum by SearchActivityType.valueof.
     */
    public static DspFragment Instance(Context context, String schoolId, boolean isFromDsp, boolean isFromDpp, SearchActivityType type){
        DspFragment fragment ;
        if(JalvivexSystem.getInstance(context).getIsTablet()){
            fragment = new DspTabletFragment();
        }else{
            fragment = new DspPhoneFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putString("SCHOOL_ID", schoolId);
        bundle.putBoolean("IS_FROM_DSP", isFromDsp);
        bundle.putBoolean("IS_FROM_DPP", isFromDpp);
        bundle.putInt("SEARCH_ACTIVITY_TYPE", type.getCode());
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Factory used when a school is opened from a property: IS_FROM_DSP is always false and the
     * distance is passed along. The property object is not parcelled; only its id goes into the
     * arguments, and the object itself goes into the model cache under that id for onCreate to
     * look up.
     */
    public static DspFragment Instance(Context context,DppObject dppObject, String schoolId, String schoolDistance, boolean isFromDpp, SearchActivityType type){
        DspFragment fragment ;
        if(JalvivexSystem.getInstance(context).getIsTablet()){
            fragment = new DspTabletFragment();
        }else{
            fragment = new DspPhoneFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putString("SCHOOL_ID", schoolId);
        bundle.putString("SCHOOL_DISTANCE",schoolDistance);
        bundle.putBoolean("IS_FROM_DSP", false);
        bundle.putBoolean("IS_FROM_DPP", isFromDpp);
        // With a null dppObject the CURRENT_DPP_ID key is left out, so onCreate's empty-string
        // check skips the cache lookup and dppObject stays null.
        if(dppObject != null){
            bundle.putString("CURRENT_DPP_ID", dppObject.getPropertyId());
            MemoryCacheUtil.getInstance().setModelObject(dppObject.getPropertyId(), dppObject);
        }
        bundle.putInt("SEARCH_ACTIVITY_TYPE", type.getCode());
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * With a school id, the three models are saved in the model cache under the id plus a suffix
     * (id "42" gives the key "42SCHOOL_DETAILS"). Without an id they are parcelled into the
     * bundle. The restore branch of onCreate reads them back the same two ways, decided by the
     * same check.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(dppObject != null){
            outState.putString("CURRENT_DPP_ID", dppObject.getPropertyId());
            MemoryCacheUtil.getInstance().setModelObject(dppObject.getPropertyId(), dppObject);
        }
        if(!will.android.library.Utils.isNullOrEmpty(schoolId)){
            MemoryCacheUtil.getInstance().setModelObject(schoolId+"SCHOOL_DETAILS", dspObject);
            MemoryCacheUtil.getInstance().setModelObject(schoolId+"OPEN_HOUSES", openHouseObject);
            MemoryCacheUtil.getInstance().setModelObject(schoolId+"NEW_LISTINGS", newListingObject);
        }else{
            outState.putParcelable("SCHOOL_DETAILS", dspObject);
            outState.putParcelable("OPEN_HOUSES", openHouseObject);
            outState.putParcelable("NEW_LISTINGS", newListingObject);
        }
        outState.putBoolean("TASK_IS_RUNNING", isTaskRunning);
        outState.putBoolean("IS_FROM_DSP", mIsFromDsp);
        outState.putBoolean("IS_FROM_DPP", mIsFromDpp);
        outState.putString("SCHOOL_ID", schoolId);
        outState.putInt("SEARCH_ACTIVITY_TYPE", searchActivityType.getCode());
    }

    /**
     * After the activity exists, shows the back control and clears the title, so the header views
     * supplied by the subclass are the only title shown.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.getBaseActivity().showBack();
        this.getBaseActivity().setTitle("");
    }

    /**
     * The default isTaskRunning of true makes the first onResume request the detail data. A
     * restored false means a request already finished before recreation, so the loaded models are
     * reused and no new request is sent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        isTaskRunning = true;
        if (savedInstanceState != null) {
            isTaskRunning = savedInstanceState.getBoolean("TASK_IS_RUNNING", false);
        }

        if (savedInstanceState == null) { // first time
            // Without arguments the method returns here, before the favorite-status receiver below
            // is registered.
            if(getArguments() == null) return ;
            String id= getArguments().getString("CURRENT_DPP_ID");
            if(!will.android.library.Utils.isNullOrEmpty(id))
                dppObject =  (DppObject)MemoryCacheUtil.getInstance().getModelObject(id);
            // The factories in this class never put these three keys, so they read null unless a
            // caller added them to the arguments.
            dspObject = getArguments().getParcelable("SCHOOL_DETAILS");
            openHouseObject = getArguments().getParcelable("OPEN_HOUSES");
            newListingObject = getArguments().getParcelable("NEW_LISTINGS");
            mIsFromDsp = getArguments().getBoolean("IS_FROM_DSP");
            mIsFromDpp = getArguments().getBoolean("IS_FROM_DPP");
            schoolId = getArguments().getString("SCHOOL_ID");
            schoolDistance = getArguments().getString("SCHOOL_DISTANCE");
            searchActivityType = SearchActivityType.valueof(getArguments().getInt("SEARCH_ACTIVITY_TYPE"));
        } else { // restored from saved state
            // On restore the property id still comes from the arguments, not the saved bundle; the
            // fragment keeps its arguments across recreation, and onSaveInstanceState puts the
            // same object back into the cache under that id.
            String id= getArguments().getString("CURRENT_DPP_ID");
            if(!will.android.library.Utils.isNullOrEmpty(id))
                dppObject =  (DppObject)MemoryCacheUtil.getInstance().getModelObject(id);
            schoolId = savedInstanceState.getString("SCHOOL_ID");
            if(!will.android.library.Utils.isNullOrEmpty(schoolId)){
                dspObject = (DspObject)MemoryCacheUtil.getInstance().getModelObject(schoolId+"SCHOOL_DETAILS");
                openHouseObject = (OpenHouseObject)MemoryCacheUtil.getInstance().getModelObject(schoolId+"OPEN_HOUSES");
                newListingObject = (NewListingObject)MemoryCacheUtil.getInstance().getModelObject(schoolId+"NEW_LISTINGS");
            }else{
                dspObject = savedInstanceState.getParcelable("SCHOOL_DETAILS");
                openHouseObject = savedInstanceState.getParcelable("OPEN_HOUSES");
                newListingObject = savedInstanceState.getParcelable("NEW_LISTINGS");
            }
            mIsFromDsp = savedInstanceState.getBoolean("IS_FROM_DSP");
            mIsFromDpp = savedInstanceState.getBoolean("IS_FROM_DPP");
            schoolDistance = savedInstanceState.getString("SCHOOL_DISTANCE");
            searchActivityType = SearchActivityType.valueof(savedInstanceState.getInt("SEARCH_ACTIVITY_TYPE"));
            //restore property cache
            int selectedIndex = savedInstanceState.getInt("MagicFragment.CURRENT_ANNATION_KEY", -1);
            // Only an index inside listings' bounds restores currentAnnation; the default -1, or
            // any index out of range, leaves it unchanged.
            if(listings != null && selectedIndex >= 0 && selectedIndex < listings.size()){
                this.currentAnnation = listings.get(selectedIndex);
            }
        }
        // Listens for favorite status broadcasts that carry the filter category; each one passes
        // its PROPERTY_ID to updateStatusChanged. The receiver is unregistered in onDestroy, so it
        // lives from onCreate to onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addCategory("com.jalvivex.jalvivex.common.FilterAction.Category");
        intentFilter.addAction("com.jalvivex.jalvivex.common.FilterAction.ACTION_FAVORITE_STATUS_UPDATED");
        this.getActivity().registerReceiver(this.statusChangedReceiver, intentFilter);
    }

    /**
     * True only when school data is loaded and a detail response has already succeeded, so screen
     * tracking never runs without a dspObject.
     */
    public boolean isNeedTrackAfterGetData(){
        return dspObject != null && isNeedTrackScreen;
    }

    public SearchActivityType getSearchActivityType() {
        return searchActivityType;
    }

    public SearchActivityType searchActivityType = SearchActivityType.NONE;
    public BroadcastReceiver statusChangedReceiver = new BroadcastReceiver() {
        // An exception from updateStatusChanged is logged and swallowed, so a broken broadcast
        // cannot crash the receiver.
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                updateStatusChanged(intent.getStringExtra("PROPERTY_ID"));
            } catch (Exception ex) {
                Utils.printErrorMessage(SearchFragment.class.getName(), ex);
            }
        }
    };

    /**
     * Rebuilds the whole row list from the cached models in a fixed order (school rows, then
     * open-house rows, then new-listing rows), so coming back shows the same order as the request
     * chain. It then pops the screen if the failure dialog asked for that, and either requests the
     * data again or only redraws the header and map.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(isNeedTrackAfterGetData()){
            recordSegmentTrack();
        }
        if(dspObject != null){
            mAdapter.notifyDataSetChanged();
            // clear also empties the old list object before the reference is replaced by the newly
            // generated list.
            mDspContents.clear();
            mDspContents = generateDummyData(dspObject);
            mAdapter.notifyDataSetChanged();
        }
        if(openHouseObject != null){
            mAdapter.notifyDataSetChanged();
            mDspOpenHouseContents.clear();
            mDspOpenHouseContents = generateDummyDataForOpenHouse(openHouseObject);
            // Open-house rows are appended after the school rows, and new-listing rows after
            // those, which matches the order used when the responses arrive.
            for(int i=0; i<mDspOpenHouseContents.size(); i++)
                this.mDspContents.add(mDspOpenHouseContents.get(i));
            mAdapter.notifyDataSetChanged();
        }
        if(newListingObject != null){
            mAdapter.notifyDataSetChanged();
            mDspNewListingContents.clear();
            mDspNewListingContents = generateDummyDataForNewListing(newListingObject);
            for(int i=0; i<mDspNewListingContents.size(); i++)
                this.mDspContents.add(mDspNewListingContents.get(i));
            mAdapter.notifyDataSetChanged();
        }

        if(mIsNeedPopDsp)
            this.getBaseActivity().PopFragment();

        isToRefresh = true;
        // A request that never reached postFinish (for example one not sent because checkNet
        // failed) is retried here on every resume, provided a school id is known.
        if (isTaskRunning) {
            if (!TextUtils.isEmpty(schoolId)){
                sendDspRequest(schoolId);
            }
        } else {
            updateHeader();
            updateMap();
        }
    }

    /**
     * Saves the expand and collapse states of the sections before the screen stops, so they are
     * remembered when it is shown again.
     */
    @Override
    public void onStop() {
        JalvivexSession.getInstance(getActivity()).saveDspFoldingStatus();
        super.onStop();
    }

    /**
     * The host must implement IHome. If the cast fails, the error is only logged and mListener
     * stays null, so the login and favorite paths that check mListener do nothing.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mListener = (IHome) context;
        } catch (Exception e) {
            Utils.printErrorMessage(DspFragment.class.getName(), e);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Closes the tooltip popup before the view hierarchy it is anchored to is torn down.
     */
    @Override
    public void onDestroyView() {
        destroyPopup();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(statusChangedReceiver);
        super.onDestroy();
    }


    /**
     * Finishes a favorite action that had to wait for login. The login type in the result selects
     * adding or removing, and the property and listing ids come from the bundle that
     * changeFavoroiteStatus passed to Login. The two request codes differ only in the extra key
     * that holds that bundle. No home object is passed with these requests, so postResult skips
     * the per-home analytics for them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 4097 && resultCode == 4096) {
            // A missing LOGIN_TYPE extra reads as code 0 and is turned into a LoginType by
            // valuesOfCode.
            LoginType type = LoginType.valuesOfCode(data.getIntExtra("LOGIN_TYPE", 0));
            if (mListener != null && type == LoginType.LOGIN_TYPE_SAVE_HOME) {
                Bundle bundle = data.getBundleExtra("PARAMS_BUNDLE_KEY");
                String propertyId = bundle.getString("PROPERTY_ID");
                String propertyListingId = bundle.getString("PROPERTY_LISTING_ID");
                if (!will.android.library.Utils.isNullOrEmpty(propertyId)) {
                    // Adds the favorite with an empty note, the session uid and the listing id;
                    // the response comes back to postResult.
                    FavoriteAndNoteRequest taskRequest = new FavoriteAndNoteRequest(propertyId, "", JalvivexSession.getInstance(getActivity()).getUid(), propertyListingId);
                    taskServer.addFavorite(taskRequest);
                }
            } else if (mListener != null && type == LoginType.LOGIN_TYPE_REMOVE_HOME) {
                Bundle bundle = data.getBundleExtra("PARAMS_BUNDLE_KEY");
                String propertyId = bundle.getString("PROPERTY_ID");
                String propertyListingId = bundle.getString("PROPERTY_LISTING_ID");

                if (!will.android.library.Utils.isNullOrEmpty(propertyId)) {
                    taskServer.enableFavorite(new RemoveFavoriteRequest(propertyId, 0, JalvivexSession.getInstance(getActivity()).getUid(), propertyListingId));
                }
            }
        }

        if (requestCode == 1 && resultCode == 4096) {
            LoginType type = LoginType.valuesOfCode(data.getIntExtra("LOGIN_TYPE", 0));
            if (mListener != null && type == LoginType.LOGIN_TYPE_SAVE_HOME) {
                Bundle bundle = data.getBundleExtra("ARGUMENT_BUNDLE_KEY");
                String propertyId = bundle.getString("PROPERTY_ID");
                String propertyListingId = bundle.getString("PROPERTY_LISTING_ID");
                if (!will.android.library.Utils.isNullOrEmpty(propertyId)) {
                    FavoriteAndNoteRequest taskRequest = new FavoriteAndNoteRequest(propertyId, "", JalvivexSession.getInstance(getActivity()).getUid(), propertyListingId);
                    taskServer.addFavorite(taskRequest);
                }
            } else if (mListener != null && type == LoginType.LOGIN_TYPE_REMOVE_HOME) {
                Bundle bundle = data.getBundleExtra("ARGUMENT_BUNDLE_KEY");
                String propertyId = bundle.getString("PROPERTY_ID");
                String propertyListingId = bundle.getString("PROPERTY_LISTING_ID");
                if (!will.android.library.Utils.isNullOrEmpty(propertyId)) {
                    taskServer.enableFavorite(new RemoveFavoriteRequest(propertyId, 0, JalvivexSession.getInstance(getActivity()).getUid(), propertyListingId));
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void recordSegmentTrack() {
        AnalyticsScreenPropertiesMapper property = new AnalyticsScreenPropertiesMapper(getActivity());
        if(dspObject != null && dspObject.getBasic() != null){
            property.useDsp(dspObject);
            property.useDppObject(dppObject);
        }
        sendScreenEventOnce(R.string.screen_dsp, property, R.string.screen_firebase_school);
    }

    /**
     * Runs after every request, successful or not: it clears isTaskRunning, so later resumes stop
     * resending the detail request, and hides the progress indicator.
     */
    @Override
    public void postFinish(Long requestCode) {
        isTaskRunning = false;
        stopProgress();
        super.postFinish(requestCode);
    }

    /**
     * Shows an error alert with the exception's details after the base class has handled it.
     */
    @Override
    public void postException(Long requestCode, BaseException ex) {
        super.postException(requestCode, ex);
        AlertUtils.AlertError(getActivity(), ex);
    }

    /**
     * Shows progress before each request; postFinish hides it again.
     */
    @Override
    public void postBefore(Long requestCode) {
        super.postBefore(requestCode);
        startProgress();
    }

    /**
     * Handles the results by request code, casting each result to the response type of that
     * request. A successful detail result resets the section caches and rows, redraws the header
     * and map, and asks for open houses; the open-house result appends rows and asks for new
     * listings; the new-listing result appends rows. The two favorite codes show a toast, refresh
     * the favorite state and send analytics. Status code 0 means success in every branch.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <Result extends Parcelable, T> void postResult(Long requestCode, Result result, T object) {
        if (4098L == requestCode) {
            final DspResponse dspResponse = (DspResponse) result;
            if (dspResponse.getStatus().getCode() == 0) {
                isNeedTrackScreen = true;
                dspObject = dspResponse.getData();

                // A successful status with no data returns here, before super.postResult at the
                // end of the method runs.
                if(dspObject == null){
                    return;
                }
                if(isNeedTrackAfterGetData()){
                    recordSegmentTrack();
                }
                //清空数据无用数据
                restoreHomeMatch();
                // These restore calls, with restoreHomeMatch just above, rebuild the section
                // caches from the new dspObject before generateDummyData is called, so the caches
                // already match the new data when the rows are built.
                restoreNearbySchools();
                restoreReviews();
                restoreSchoolDetails();
                restoreTests();
                if(mDspContents != null && mDspContents.size() != 0){
                    mDspContents.clear();
                }
                mDspContents = generateDummyData(dspObject);
                mAdapter.notifyDataSetChanged();
                updateHeader();
                updateMap();
                // The open-house request needs both city and state, joined by
                // Utils.getConcateStringWithSpace; if either one is null the chain ends after the
                // school rows.
                if ((city != null) && (state != null)) {
                    taskServer.getOpenHouses(Utils.getConcateStringWithSpace(city, state), true, JalvivexSession.getInstance(getActivity()).getUid());
                }
            } else {
                // On a failed detail request the dialog's first button pops this screen at once.
                // The second button opens the Apptentive message center and sets mIsNeedPopDsp, so
                // the screen is popped in onResume after the user comes back.
                AlertUtils.AlertCustomDspException(getActivity(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getBaseActivity().PopFragment();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mIsNeedPopDsp = true;
                        Apptentive.canShowMessageCenter(new Apptentive.BooleanCallback() {
                            @Override
                            public void onFinish(boolean canShowMessageCenter) {
                                Apptentive.showMessageCenter(getActivity());
                            }
                        });

                    }
                }, dspResponse.getStatus().getMsg());
            }
        } else if(4100L == requestCode) {
            OpenHouseResponse response = (OpenHouseResponse) result;
            if (response.getStatus().getCode() == 0) {
                openHouseObject = response.getData();
                // If there are no open-house rows, the new-listing request is still sent so the
                // chain continues; the early return then skips the append and super.postResult.
                mDspOpenHouseContents = generateDummyDataForOpenHouse(openHouseObject);
                if(mDspOpenHouseContents == null || mDspOpenHouseContents.size() == 0){
                    if((city != null)&&(state != null)){
                        taskServer.getNewListing(Utils.getConcateStringWithSpace(city, state), JalvivexSession.getInstance(this.getActivity()).getUid());
                    }
                    return ;
                }
                for(int i=0; i<mDspOpenHouseContents.size(); i++)
                    this.mDspContents.add(mDspOpenHouseContents.get(i));
                mAdapter.notifyDataSetChanged();
            }
            // Runs after a successful open-house result and also after a failed one, so new
            // listings are requested whenever city and state are known.
            if((city != null)&&(state != null)){
                taskServer.getNewListing(Utils.getConcateStringWithSpace(city, state), JalvivexSession.getInstance(this.getActivity()).getUid());
            }
        } else if(4101L == requestCode) {
            NewListingResponse response = (NewListingResponse) result;
            if (response.getStatus().getCode() == 0) {
                newListingObject = response.getData();
                mDspNewListingContents = generateDummyDataForNewListing(newListingObject);
                // An empty new-listing result returns without notifying the adapter and without
                // calling super.postResult.
                if(mDspNewListingContents == null || mDspNewListingContents.size() == 0){
                    return ;
                }
                for(int i=0; i<mDspNewListingContents.size(); i++)
                    this.mDspContents.add(mDspNewListingContents.get(i));
                mAdapter.notifyDataSetChanged();
            }
        }else if(20481L == requestCode) {
            final FavoriteAddResponse response = (FavoriteAddResponse) result;
            if (response.getStatus().getCode() == 0) {
                // The confirmation toast is centered on the screen both horizontally and
                // vertically.
                Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.home_add_successfully), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                toast.show();

                // Reads the saved favorite state for the returned property and rebinds whichever
                // pager the user last paged.
                updateStateAfterChange(response.getData().getPropertyId());
                // object is the home passed with taskServer.addFavorite(taskRequest, home) from
                // changeFavoroiteStatus; requests sent from onActivityResult carry none, so no
                // Firebase event is sent for them.
                if(object instanceof SimpleHome){
                    AnalyticsHelper.trackFavoriteSuccessResult(this.getActivity(), (SimpleHome)object, true);
                    Bundle para = new Bundle();
                    para.putString(getString(R.string.para_event_type), getString(R.string.value_favorite_home_save));
                    FirebaseHelper.mergeDppToBundle(this.getActivity(), para, (SimpleHome)object);
                    FirebaseHelper.EventTrack(this.getActivity(), this.getString(R.string.event_save), para);
                }
            }else{
                AlertUtils.AlertError(this.getActivity(), response.getStatus());
                AnalyticsHelper.trackFavoriteFailedResult(this.getActivity(), (SimpleHome)object, true, response.getStatus().getMsg());
            }
        }else if(20483L == requestCode) {
            final FavoriteEnableResponse response = (FavoriteEnableResponse) result;
            if (response.getStatus().getCode() == 0) {
                Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.home_remove_successfully), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                toast.show();

                updateStateAfterChange(response.getData().getPropertyId());
                if(object instanceof SimpleHome){
                    AnalyticsHelper.trackFavoriteSuccessResult(this.getActivity(), (SimpleHome)object, true);
                    Bundle para = new Bundle();
                    para.putString(getString(R.string.para_event_type), getString(R.string.value_favorite_home_remove));
                    FirebaseHelper.mergeDppToBundle(this.getActivity(), para, (SimpleHome)object);
                    FirebaseHelper.EventTrack(this.getActivity(), this.getString(R.string.event_save), para);
                }
            }else{
                AlertUtils.AlertError(this.getActivity(), response.getStatus());
                if(object instanceof SimpleHome){
                    AnalyticsHelper.trackFavoriteFailedResult(this.getActivity(), (SimpleHome)object, false, response.getStatus().getMsg());
                }
            }
        }
        // Every branch that does not return early ends here; the base class gets the result
        // without the extra object.
        super.postResult(requestCode, result);
    }

    /**
     * With no network the user gets the standard alert instead of a result.
     */
    @Override
    public void postInternetNotAvailable(long requestCode) {
        AlertUtils.InternetNotAvailable(getActivity());
    }

    /**
     * The request is sent only when checkNet passes; otherwise nothing is sent, isTaskRunning
     * stays true and the next onResume tries again.
     */
    public void sendDspRequest(String schoolId){

        if(getBaseActivity().checkNet())
            taskServer.getDetailSchool(schoolId, JalvivexSession.getInstance(getActivity()).getUid());
    }

    public abstract void updateHeader();

    public abstract void updateMap();

    /**
     * Shows a description tooltip just below the anchor view. Its text width is capped at 80% of
     * the display and it is shifted right by 10% of the display; on a 1080 px wide display that
     * gives a 864 px maximum width and a 108 px offset. The popup is kept in mPopup so
     * destroyPopup can close it.
     */
    public void initPopupWindow(View dropView, String description) {
        int[] location = new int[2];
        dropView.getLocationOnScreen(location);

        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

        View popView = layoutInflater.inflate(R.layout.layout_question_popup, null);
        TextView questionInfo = (TextView) popView.findViewById(R.id.question_info);
        questionInfo.setMaxWidth((int) (JalvivexSystem.getDisplayWidth(getActivity()) * 0.8));
        questionInfo.setText(description);

        this.mPopup = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        double mHorizontalOffset = JalvivexSystem.getDisplayWidth(getActivity()) * 0.1;

        mPopup.setBackgroundDrawable(new BitmapDrawable(this.getResources(), ""));
        // With an outside touch enabled, tapping anywhere outside the tooltip closes it.
        mPopup.setOutsideTouchable(true);
        mPopup.showAsDropDown(dropView, (int) mHorizontalOffset, 0);
    }

    /**
     * Safe to call more than once: after the first call mPopup is null and later calls return at
     * once.
     */
    public void destroyPopup(){
        if(mPopup == null) return ;
        mPopup.dismiss();
        mPopup = null;
    }

    /**
     * Copies the school's city into the search condition's input so that a search started next is
     * about that city. A missing city gives an empty input, and a null dspObject leaves the input
     * as it was.
     */
    public void sendCityToSearch() {

        if(dspObject == null) return ;

        String input = "";

        if(dspObject.getBasic() != null && !TextUtils.isEmpty(dspObject.getBasic().getCity())){
            input = dspObject.getBasic().getCity();
        }

        JalvivexSession.getInstance(getActivity()).getSearchCondition().setInput(input);
    }

    /**
     * Adapter for the whole school list. Each row's type code chooses both the recycling bucket
     * and the builder method in getView.
     */
    public BaseAdapter mAdapter = new BaseAdapter() {
        // A null list counts as zero rows, so the adapter can be queried before any data has
        // loaded.
        @Override
        public int getCount() {
            return mDspContents == null ? 0 : mDspContents.size();
        }

        @Override
        public Object getItem(int position) {
            return mDspContents.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        // BaseAdapter needs every getItemViewType value to be below this count, so 27 covers the
        // type codes 0 to 26 used by the rows.
        @Override
        public int getViewTypeCount() {return 27;}

        @Override
        public int getItemViewType(int position) { return mDspContents.get(position).getType(); }

        // Builds the view for one row by its type. If there is no case for the type (as for the
        // type 4 and type 14 rows built in this class), or the builder returns null, or it throws,
        // a hidden empty View is returned so the list never gets null.
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            try {
                switch (mDspContents.get(position).getType()){
                    case 6 :
                        view = createTestScoreSection(view, parent, mDspContents.get(position));
                        break;
                    case 7:
                        view = createTestScoreGrade(view, parent, mDspContents.get(position));
                        break;
                    case 8:
                        view = createTestScoreSubject(view, parent, mDspContents.get(position), position);
                        break;
                    case 9:
                        view = createTestScoreChart(view, parent, mDspContents.get(position));
                        break;
                    case 10:
                        view = createReviewsSection(view, parent);
                        break;
                    case 11:
                        view = createReviewsContent(view, parent, mDspContents.get(position), position , getCount());
                        break;
                    case 12:
                        view = createReviewsFooter(view, parent);
                        break;
                    case 13:
                        view = createNearbySchoolsSection(view, parent);
                        break;
                    case 15:
                        view = createNearbySchoolsContent(view, parent);
                        break;
                    case 16:
                        view = createNearbySchoolFooter(view, parent);
                        break;
                    case 17:
                        view = createHomeMatchSection(view, parent);
                        break;
                    case 18:
                        // Cases 18, 20 and 22 all build a photo pager. The open-house and
                        // new-listing models are passed where a List<SimpleHome> is expected, so
                        // those model types are lists of homes.
                        view = createHouseContent(view, parent, dspObject.getAssignHomes(), 18, null);
                        break;
                    case 19:
                        view = createNewListingsSection(view, parent);
                        break;
                    case 20:
                        view = createHouseContent(view, parent, newListingObject, 20, null);
                        break;
                    case 21:
                        view = createOpenHouseSection(view, parent);
                        break;
                    case 22:
                        view = createHouseContent(view, parent, openHouseObject, 22, null);
                        break;
                    case 23:
                        view = createFooter(view, parent);
                        break;
                    case 25:
                        view = createTestScoreFooter(view, parent, mDspContents.get(position));
                        break;
                    case 26:
                        view = dummyFooter(view, parent);
                        break;
                }
            }catch (Exception ex){
                Utils.printErrorMessage(DspFragment.class.getName(), ex);
                view = null;
            }
            if(view == null){
                view = new View(getActivity());
                view.setVisibility(View.GONE);
            }
            return view;
        }
    };

    public abstract List<DspDummyObject> generateDummyData(DspObject dspObject);
    public abstract List<DspDummyObject> generateDummyDataForOpenHouse(OpenHouseObject openHouseObject);
    public abstract List<DspDummyObject> generateDummyDataForNewListing(NewListingObject newListingObject);
    public abstract void moveToNearbySchoolsSection();
    public abstract void moveToReviewsSection();

    /**
     * Builds one horizontal photo pager row for assigned homes (18), new listings (20) or open
     * houses (22). A recycled view is reused only if its Integer tag equals what. Every call makes
     * a new PhotoPagerAdapter, with pager kind 0, 2 or 1, and a page listener that records the
     * selected card and selectedViewPager for updateStateAfterChange.
     */
    public View createHouseContent(View convertView, ViewGroup parent, final List<SimpleHome> homes, int what, MagicPagerAdapter mAdapter){
        View retView = convertView;

        // Other builders tag their views with holder objects, so the tag is checked for null and
        // compared as an Integer before the view is reused.
        if( (retView != null) && ((retView.getTag() == null) || ((Integer)retView.getTag() != what))){
            retView = null;
        }

        if(retView == null){
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            if(what == 18){
                retView = layoutInflater.inflate(R.layout.dsp_newlisting, parent, false);
                retView.setTag(what);
            }
            if(what == 22){
                retView = layoutInflater.inflate(R.layout.dsp_newlisting, parent, false);
                retView.setTag(what);
            }
            if(what == 20){
                retView = layoutInflater.inflate(R.layout.dsp_newlisting, parent, false);
                retView.setTag(what);
            }
        }
        if(what == 18){
            photoPagerAdapterForPropertiesAssigned = new PhotoPagerAdapter(homes, dppObject, 0);

            viewPagerPropertiesAssigned = (ViewPager) retView.findViewById(R.id.photo_viewpager_holder);
            viewPagerPropertiesAssigned.setAdapter(photoPagerAdapterForPropertiesAssigned);
            viewPagerPropertiesAssigned.setClipToPadding(false);
            // setClipToPadding(false) with a 12 px page margin lets the next card show at the edge
            // of the pager.
            viewPagerPropertiesAssigned.setPageMargin(12);
            viewPagerPropertiesAssigned.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    currentSelectedHomePositionForPropertiesAssigned = position;
                    selectedViewPager = 0;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        if(what == 22){
            photoPagerAdapterForOpenHouse = new PhotoPagerAdapter(homes, dppObject, 1);
            viewPagerOpenHouse = (ViewPager) retView.findViewById(R.id.photo_viewpager_holder);
            viewPagerOpenHouse.setAdapter(photoPagerAdapterForOpenHouse);
            viewPagerOpenHouse.setClipToPadding(false);
            viewPagerOpenHouse.setPageMargin(12);
            viewPagerOpenHouse.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    currentSelectedHomePositionForOpenHouse = position;
                    selectedViewPager = 1;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        if(what == 20){
            photoAdapterForNewListing = new PhotoPagerAdapter(homes, dppObject, 2);
            viewPagerNewListing = (ViewPager) retView.findViewById(R.id.photo_viewpager_holder);
            viewPagerNewListing.setAdapter(photoAdapterForNewListing);
            viewPagerNewListing.setClipToPadding(false);
            viewPagerNewListing.setPageMargin(12);
            viewPagerNewListing.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    currentSelectedHomePositionForNewListing = position;
                    selectedViewPager = 2;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }

        return retView;
    }

    /**
     * Reads the saved favorite state for the property on an IO thread, then on the main thread
     * copies it into currentAnnation1. It then sets the adapter again on the pager that was paged
     * last (chosen by selectedViewPager) and returns to the recorded page, so the cards rebind
     * with the new heart state.
     */
    private void updateStateAfterChange(String propertyId){
        Observable.just(propertyId).map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String p) {
                return JalvivexContentProvider.TABLE_PROPERTY_SHARE.getFavoriteState(getActivity(), p);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean b) {
                // Cleared here and set back to true on every onResume.
                isToRefresh = false;
                if(currentAnnation1.isFavorite() != b){
                    currentAnnation1.setIsFavorite(b);
                }
                // selectedViewPager starts at 0, so before the user pages any pager the assigned
                // homes pager is the one refreshed.
                if(photoAdapterForNewListing != null && selectedViewPager == 2){
                    if(photoAdapterForNewListing == null) return;
                    viewPagerNewListing.setAdapter(photoAdapterForNewListing);
                    viewPagerNewListing.setCurrentItem(currentSelectedHomePositionForNewListing);
                }else if(viewPagerPropertiesAssigned != null && selectedViewPager == 0){
                    if(photoPagerAdapterForPropertiesAssigned == null) return;
                    viewPagerPropertiesAssigned.setAdapter(photoPagerAdapterForPropertiesAssigned);
                    viewPagerPropertiesAssigned.setCurrentItem(currentSelectedHomePositionForPropertiesAssigned);
                }else if(viewPagerOpenHouse != null && selectedViewPager == 1){
                    if(photoPagerAdapterForOpenHouse == null) return;
                    viewPagerOpenHouse.setAdapter(photoPagerAdapterForOpenHouse);
                    viewPagerOpenHouse.setCurrentItem(currentSelectedHomePositionForOpenHouse);
                }
            }
        });
    }

    /**
     * Toggles the favorite state of currentAnnation. Without a network connection nothing happens.
     * If the user is not logged in, the host is asked to log in with a save or remove type that
     * matches the current flag, and onActivityResult finishes the action. If logged in, the
     * matching request is sent with the home attached so that postResult can track it.
     */
    private void changeFavoroiteStatus(){
        boolean isNet = getBaseActivity().checkNet();

        if(!isNet) return ;

        boolean isLogin = JalvivexSession.getInstance(getActivity()).isLogin();

        if (!isLogin) {
            if (mListener != null) {
                // The size given to Bundle is only a capacity hint; the two ids still fit.
                Bundle bundle = new Bundle(1);
                bundle.putString("PROPERTY_ID", currentAnnation.getPropertyId());
                bundle.putString("PROPERTY_LISTING_ID", currentAnnation.getId());
                if (currentAnnation.isFavorite()) {
                    mListener.Login(this, LoginType.LOGIN_TYPE_REMOVE_HOME, bundle);
                } else {
                    mListener.Login(this, LoginType.LOGIN_TYPE_SAVE_HOME, bundle);
                }
            }
        } else {
            SimpleHome home = currentAnnation;
            if (home != null) {
                if (home.isFavorite()) {
                    RemoveFavoriteRequest taskRequest = new RemoveFavoriteRequest(home.getPropertyId(), 0, JalvivexSession.getInstance(getActivity()).getUid(), home.getId());
                    taskServer.enableFavorite(taskRequest, home);
                } else {
                    FavoriteAndNoteRequest taskRequest = new FavoriteAndNoteRequest(home.getPropertyId(), "", JalvivexSession.getInstance(getActivity()).getUid(), home.getId());
                    taskServer.addFavorite(taskRequest, home);
                }
            }
        }
    }

    /**
     * Pager adapter showing one home card per page. It reports one page for a null or empty list
     * and otherwise one page per home. Each page binds a card and wires note, heart and
     * open-details clicks that act on the fragment.
     */
    public class PhotoPagerAdapter extends PagerAdapter {
        public final int categorySectionScreenCount;
        public final List<SimpleHome> limitImgList;
        public final DppObject dppObject;
        /**
         * The pager kind passed by createHouseContent: 0, 1 or 2, the same values the page
         * listeners store in selectedViewPager.
         */
        public final int what;
        public PhotoPagerAdapter(List<SimpleHome> list, DppObject dppObject,int what) {
            super();
            categorySectionScreenCount = 0;
            this.limitImgList = list;
            this.dppObject = dppObject;
            this.what = what;
        }

        @Override
        public int getCount() {
            return limitImgList == null || limitImgList.size() == 0 ? 1 : limitImgList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Inflates a card without a parent, binds it through SearchListViewFragment's holder
         * helpers for the DSP_VIEW purpose, shows its directions control, and adds it to the
         * container. The returned view is the key object that isViewFromObject and destroyItem
         * work with.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewGroup simpleHomeInfoHolder = (ViewGroup) LayoutInflater.from(DspFragment.this.getActivity()).inflate(R.layout.layout_top_align_homeinfo_item, null);
            SearchListViewFragment.HomeViewHolder homeViewHolder = new SearchListViewFragment.HomeViewHolder();
            SearchListViewFragment.setHolder(homeViewHolder, simpleHomeInfoHolder);
            simpleHomeInfoHolder.setTag(homeViewHolder);

            final SimpleHome indicator = limitImgList.get(position);
            SearchListViewFragment.bindHomeHolder(DspFragment.this.getActivity(),
                    homeViewHolder,
                    indicator,
                    false,
                    false, true, false, false,
                    false, true, false, SearchListViewFragment.HomeHolderPurpose.DSP_VIEW, getResult());
            simpleHomeInfoHolder.findViewById(R.id.magic_get_direction_holder).setVisibility(View.VISIBLE);
            SearchListViewFragment.bindHomeImageHolder(getActivity(), homeViewHolder, indicator);
            // Tracks the note-button tap with the home's favorite state; an analytics error is
            // logged and the click goes on. On phones it then pushes the note editor for the home.
            homeViewHolder.noteHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsEventPropertiesMapper evnetProperties = null;
                    try{
                        evnetProperties = new AnalyticsEventPropertiesMapper(DspFragment.this.getActivity(), indicator);
                        evnetProperties.isFavorite(indicator.isFavorite());
                        AnalyticsHelper.EventButtonEngagedTrack(DspFragment.this.getActivity(), DspFragment.this.getResources().getString(R.string.track_card_note_init), evnetProperties);
                    }catch (Exception ex){
                        Utils.printErrorMessage(SearchListViewFragment.class.getName(), ex);
                    }

                    if(JalvivexSystem.getInstance(getActivity()).getIsTablet()){
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("DPP_OBJECT", indicator);
                    }else{
                        SaveNoteFragment fragment = SaveNoteFragment.newInstance(indicator);
                        getBaseActivity().PushFragment(fragment, null);
                    }
                }
            });

            //添加收藏按钮事件
            homeViewHolder.item_heart_background.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both fields must be set: changeFavoroiteStatus reads the first to pick the
                    // request, and updateStateAfterChange writes the refreshed flag into the
                    // second.
                    currentAnnation = indicator;
                    currentAnnation1 = indicator;
                    changeFavoroiteStatus();
                }
            });

            //Home Info Holder click event;
            simpleHomeInfoHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the card opens the property detail for that home, passing its path,
                    // property id and this screen's search type, and pushes it under the tag the
                    // new fragment supplies.
                    DppFragment dppFragment = DppFragment.newInstance(getActivity(), indicator.getPath(), indicator.getPropertyId(), searchActivityType);
                    getBaseActivity().PushFragment(dppFragment, dppFragment.getDppTag());
                }
            });

            container.addView(simpleHomeInfoHolder);
            return simpleHomeInfoHolder;
        }

        /**
         * Each page takes the full width of the pager.
         */
        @Override
        public float getPageWidth(int position) {
            return 1f;
        }

        /**
         * The parent fragment must implement ISearch; otherwise the cast throws, and with no
         * parent it returns null.
         */
        public ISearch getResult() {
            return (ISearch) getParentFragment();
        }
    }

    public abstract class MagicPagerAdapter extends InfinitePagerAdapter<SimpleHome> {
        protected MagicPagerAdapter() {
            super(null);
        }

    }

    /**
     * Holds the views of one subject row so a recycled row can be rebound without looking them up
     * again; the divider is hidden on the last subject row of a test.
     */
    public static class TestSubjectHolder{
        public TextView mSubject;
        public ImageView mSwitcher;
        public RelativeLayout mSubjectHolder;
        public LinearLayout mSubjectHolder1;
        public View mSubjectDivider;
    }

    public static void setTestSubjectHolder(TestSubjectHolder holder, View view){
        holder.mSubject = (TextView)view.findViewById(R.id.subject_title);
        holder.mSwitcher = (ImageView)view.findViewById(R.id.imgSubjectTitle);
        holder.mSubjectHolder = (RelativeLayout)view.findViewById(R.id.vgSubjectHolder);
        holder.mSubjectHolder1 = (LinearLayout)view.findViewById(R.id.vgSubjectHolder1);
        holder.mSubjectDivider = (View)view.findViewById(R.id.subject_divider);
    }

    /**
     * Maps a school rating string to a color band: 1–3, 4–7 and 8–10 each have their own color.
     * Null, "0", a number outside 1–10, or text that is not a number (its parse exception is
     * caught) all give the color_school_0 color. For example "5" gives the 4–7 color and "11" the
     * fallback.
     */
    public static int getRatingColor(Context ctx, String rating){
        try{
            if(rating != null && !rating.equals("0")){
                int value = Integer.valueOf(rating);
                switch (value){
                    case 1: case 2: case 3:
                        return Utils.getColor(ctx, R.color.color_school_1_3);
                    case 4: case 5: case 6: case 7:
                        return Utils.getColor(ctx, R.color.color_school_4_7);
                    case 8: case 9: case 10:
                        return Utils.getColor(ctx, R.color.color_school_8_10);
                    default:
                        break;
                }
            }
        }catch (Exception ex){
            Utils.printErrorMessage(DspFragment.class.getName(), ex);
        }
        return Utils.getColor(ctx, R.color.color_school_0);
    }


    /**
     * Holds the views of one review row: rating bar, date, poster, comment text and the divider
     * hidden above the footer.
     */
    public static class ReviewsContentViewHolder{
        public TextView reviewsDate;
        public TextView reviewsPoster;
        public TextView content;
        public RatingBar ratingBar;
        public View divideSubjectLine;
    }

    public static void setReviewsContentViewHolder(ReviewsContentViewHolder holder, View view){
        holder.ratingBar = (RatingBar)view.findViewById(R.id.item_dsp_reviews_rating_holder);
        holder.reviewsDate = (TextView)view.findViewById(R.id.reviews_date);
        holder.content = (TextView)view.findViewById(R.id.reviews_content);
        holder.reviewsPoster = (TextView)view.findViewById(R.id.reviews_poster);
        holder.divideSubjectLine = (View) view.findViewById(R.id.subject_divider);
    }

    /**
     * Holds the two rows of a score chart, years on top and score bars below, which are cleared
     * and filled on every bind.
     */
    public static class TestChartViewHolder{
        public LinearLayout yearHolder;
        public LinearLayout scoreHolder;
        public View lastLine;
    }

    public static void setTestChartViewHolder(TestChartViewHolder holder, View view){
        holder.yearHolder = (LinearLayout)view.findViewById(R.id.chart_year_holder);
        holder.scoreHolder = (LinearLayout)view.findViewById(R.id.chart_score_holder);
        holder.lastLine = view.findViewById(R.id.chart_last_line);
    }

    /**
     * Holds the footer toggle that switches the nearby schools list between its short and full
     * forms.
     */
    public static class NearbySchoolFooterViewHolder{
        public TextView expandSwitcher;
    }

    public static void setNearbySchoolFooterViewHolder(NearbySchoolFooterViewHolder holder, View view){
        holder.expandSwitcher = (TextView)view.findViewById(R.id.dsp_expand_schools_holder);
    }

    /**
     * Picks a score band color: below 50, 50 to 74, or 75 and above. For example 49 gives the
     * below-50 color, 50 the middle band and 75 the top band; the default color is returned only
     * if a resource lookup throws.
     */
    public static int getScoreColor(Context ctx, int rate){

        try{
            if(rate < 50){
                return ctx.getResources().getColor(R.color.color_school_score_below_50);
            }else if(rate >= 75){
                return ctx.getResources().getColor(R.color.color_school_score_above_75);
            }else if(rate >= 50 && rate < 75){
                return ctx.getResources().getColor(R.color.color_school_score_bt_50_75);
            }
        }catch (Exception ex){
            Utils.printErrorMessage(DspFragment.class.getName(), ex);
        }

        return ctx.getResources().getColor(R.color.color_school_score_default);
    }

    // strips a trailing percent sign; anything unrecognised becomes "0"
    public static String filterScore(String score){
        // A null score throws inside this try and ends at the "0" fallback.
        try{
            // The dot is unescaped, so this pattern is two runs of digits with at most one
            // character of any kind between them; "12.5" and "88" are returned as they are.
            if(score.matches("\\d+.?\\d+")){
                return score;
            }
            // A whole number with a percent sign loses the sign: "88%" becomes "88".
            if(score.matches("\\d+%")){
                return score.replace("%", "");
            }
            // A decimal with a percent sign is split at the "%" and the part before it is kept:
            // "45.5%" becomes "45.5".
            if(score.matches("\\d+.\\d+%")){
                return Pattern.compile("%").split(score)[0];
            }
        }catch (Exception ex){
        }
        return "0";
    }

    /**
     * Shows the subjects of the newly selected grade for one test. First every subject and chart
     * row of that test is removed from mDspContents. Then, at that test's grade row, the subject
     * rows of the selected grade and its charts marked as shown are copied from mTestScores in
     * their stored order. ListIterator.add inserts just after the grade row and before the cursor,
     * so the loop never visits the inserted rows again.
     */
    public void selectCertainGrade(int testIndex) {
        ListIterator<DspDummyObject> listIterator = mDspContents.listIterator();
        while (listIterator.hasNext()) {
            DspDummyObject instance = listIterator.next();
            if (instance.getType() == 8 || instance.getType() == 9){
                if(((TestScoreDummyObject)instance).getTestIndex() == testIndex){
                    listIterator.remove();
                }
            }
        }
        ListIterator<DspDummyObject> listIteratorInside = mDspContents.listIterator();
        while (listIteratorInside.hasNext()) {
            DspDummyObject item = listIteratorInside.next();
            if (item instanceof TestScoreDummyObject) {
                if(item.getType() == 7){
                    if(((TestScoreDummyObject)item).getTestIndex() == testIndex){
                        for (TestScoreDummyObject itemInside : mTestScores) {
                            if (itemInside.getType() == 8) {
                                if(itemInside instanceof SubjectDummyObject && itemInside.getTestIndex() == testIndex) {
                                    SubjectDummyObject smallItem = (SubjectDummyObject) itemInside;
                                    // With no grade recorded for this test, no subject rows are
                                    // inserted.
                                    if(mTestGradeStatus.get(testIndex) != null && smallItem.getGradeIndex() == mTestGradeStatus.get(testIndex)){
                                        listIteratorInside.add(itemInside);
                                    }
                                }
                            }else if (itemInside.getType() == 9 && itemInside.getTestIndex() == testIndex && itemInside instanceof ScoreDummyObject){
                                ScoreDummyObject smallItem = (ScoreDummyObject)itemInside;
                                if(smallItem.isShow() && smallItem.getGradeIndex() == mTestGradeStatus.get(testIndex)){
                                    listIteratorInside.add(itemInside);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Hides the chart under one subject: the chart is marked not shown, so selectCertainGrade will
     * not bring it back, and it is removed from mDspContents. The subject row flips its own flag
     * after this call.
     */
    public void removeCertainChart(int testIndex, int gradeIndex, int subjectIndex) {
        Iterator<DspDummyObject> iterator = mDspContents.iterator();
        while (iterator.hasNext()){
            DspDummyObject itemInside = iterator.next();
            if(itemInside.getType() == 9 && itemInside instanceof ScoreDummyObject){
                ScoreDummyObject smallItem = (ScoreDummyObject) itemInside;
                if(smallItem.getTestIndex() == testIndex && smallItem.getGradeIndex() == gradeIndex && smallItem.getSubjectIndex() == subjectIndex){
                    smallItem.setIsShow(false);
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Shows the chart under one subject again: at the matching subject row, the chart with the
     * same three indexes is marked shown and inserted right after it with ListIterator.add.
     */
    public void reAddCertainChart(int testIndex, int gradeIndex, int subjectIndex) {
        ListIterator<DspDummyObject> iterator = mDspContents.listIterator();
        while (iterator.hasNext()){
            DspDummyObject itemInside = iterator.next();
            if(itemInside.getType() == 8 && itemInside instanceof SubjectDummyObject){
                SubjectDummyObject smallItem = (SubjectDummyObject)itemInside;
                if(smallItem.getTestIndex() == testIndex && smallItem.getGradeIndex() == gradeIndex && smallItem.getSubjectIndex() == subjectIndex){
                    for(TestScoreDummyObject tempItem: mTestScores){
                        if(tempItem.getType() == 9 && tempItem instanceof ScoreDummyObject){
                            ScoreDummyObject mSmallItem = (ScoreDummyObject)tempItem;
                            if (mSmallItem.getTestIndex() == testIndex && mSmallItem.getGradeIndex() == gradeIndex && mSmallItem.getSubjectIndex() == subjectIndex){
                                mSmallItem.setIsShow(true);
                                iterator.add(tempItem);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows every review: all review rows are removed first, then the list is walked backward from
     * its end, and at the footer row all review rows from mReviews are inserted before it. Each
     * add moves the cursor past the new row and previous() then steps back over it, so the rows
     * keep mReviews' order and are added only once. For example [10, 11, 11, 11, 12] becomes [10,
     * 12] and then [10, 11 × all reviews, 12].
     */
    public void expandReviews(){
        ListIterator<DspDummyObject> listIterator1 = mDspContents.listIterator();
        while (listIterator1.hasNext()) {
            DspDummyObject itemInside = listIterator1.next();
            if (itemInside.getType() == 11){
                listIterator1.remove();
            }
        }
        while (listIterator1.hasPrevious()){
            DspDummyObject itemInside = listIterator1.previous();
            if(itemInside.getType() == 12){
                for(DspDummyObject itemOutside : mReviews){
                    if((itemOutside).getType() == 11){
                        listIterator1.add(itemOutside);
                    }
                }
            }
        }
    }

    /**
     * Keeps the first three review rows and removes the rest in place. With seven reviews, review
     * rows four to seven are removed while the footer stays, so the footer's toggle can expand
     * them again.
     */
    public void collapseReviews(){
        final int mNumberReviews = 3;
        int index = 0;
        ListIterator<DspDummyObject> listIterator = mDspContents.listIterator();
        while (listIterator.hasNext()){
            DspDummyObject _itemInside = listIterator.next();
            if(_itemInside.getType() == 11){
                index++;
            }
            if (index > mNumberReviews && _itemInside.getType() == 11){
                listIterator.remove();
            }
        }
    }

    /**
     * The condition depends only on encoder and the abbreviation of the test at testIndex, not on
     * the row being visited. When they match, every grade, subject and chart row in the list is
     * removed, and the abbreviation is recorded in mIndex; a testIndex outside the test list
     * throws.
     */
    public void collapseTestGradeSubjectAndChart(int testIndex, String encoder){
        Iterator<DspDummyObject> iterator = mDspContents.iterator();
        while(iterator.hasNext()){
            DspDummyObject _itemInside = iterator.next();
            if(encoder.equalsIgnoreCase(dspObject.getTests().get(testIndex).getAbbreviation())){
                if (_itemInside.getType() == 7 || _itemInside.getType() == 8 || _itemInside.getType() == 9){
                    mIndex.add(encoder);
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Removes every review row and the footer, leaving the reviews section header as the only
     * visible part of the section.
     */
    public void collapseReviewContentAndFooter(){
        Iterator<DspDummyObject> iterator = mDspContents.iterator();
        while(iterator.hasNext()){
            DspDummyObject itemInside = iterator.next();
            if(itemInside.getType() == 11 || itemInside.getType() == 12){
                iterator.remove();
            }
        }
    }

    /**
     * Removes the nearby schools header, school rows and footer, types 14, 15 and 16, leaving the
     * section header.
     */
    public void collapseSchools1() {
        Iterator<DspDummyObject> iterator = mDspContents.iterator();
        while (iterator.hasNext()){
            DspDummyObject item = iterator.next();
            if (item.getType() == 15 || item.getType() == 14 || item.getType() == 16){
                iterator.remove();
            }
        }
    }

    /**
     * Rebuilds mReviews as one type 11 row per review followed by one footer row. A school with no
     * reviews leaves the list empty, with no footer either.
     */
    public void restoreReviews(){
        mReviews.clear();
        if(dspObject == null || dspObject.getReviews()== null || dspObject.getReviews().size() == 0){
            return;
        }
        List<SchoolReviews> reviews = dspObject.getReviews();
        Iterator<SchoolReviews> iterator = reviews.iterator();
        while(iterator.hasNext()){
            mReviews.add(new DspDummyObject(11, iterator.next()));
        }
        mReviews.add(new DspDummyObject(12));
    }

    /**
     * Rebuilds mNearbySchools as a header row followed by one row per district school. Null
     * schools and schools without a uid are skipped, and a school with no district schools gets an
     * empty list without a header.
     */
    public void restoreNearbySchools(){
        mNearbySchools.clear();
        if(dspObject == null || dspObject.getDistrictSchools() == null || dspObject.getDistrictSchools().getSchools() == null
                || dspObject.getDistrictSchools().getSchools().size() == 0){
            return;
        }

        mNearbySchools.add(new DspDummyObject(14));
        List<Schools> mSchoolsTotal = dspObject.getDistrictSchools().getSchools();
        for(Schools iterator : mSchoolsTotal){
            if (iterator == null || TextUtils.isEmpty(iterator.getuId())){
                continue;
            }
            mNearbySchools.add(new DspDummyObject(15, iterator));
        }
    }

    /**
     * Rebuilds mHomeMatch with one type 18 row per assigned home, or leaves it empty when there
     * are none.
     */
    public void restoreHomeMatch(){
        mHomeMatch.clear();
        if(dspObject == null || dspObject.getAssignHomes() == null || dspObject.getAssignHomes().size() == 0 ){
            return ;
        }
        List<SimpleHome> lst = dspObject.getAssignHomes();
        for(SimpleHome iterator : lst){
            mHomeMatch.add(new DspDummyObject(18, iterator));
        }
    }

    /**
     * Wraps each entry of the school detail map in a type 4 row, in the map's own iteration order.
     */
    public void restoreSchoolDetails(){
        mSchoolDetails.clear();
        if(dspObject == null || dspObject.getmSchoolDetails() == null || dspObject.getmSchoolDetails().size() == 0)
            return;

        Map map = dspObject.getmSchoolDetails();
        Set set = map.entrySet();
        Iterator iterator = set.iterator();
        while(iterator.hasNext()){
            Map.Entry mapEntry = (Map.Entry)iterator.next();
            mSchoolDetails.add(new DspDummyObject(4, mapEntry));
        }
    }

    /**
     * Flattens every test into rows in mTestScores. Each test always gets a section row (6) and a
     * grade row (7); each subject of each grade then gets a subject row (8), created with its show
     * flag false, plus a chart row (9) when the subject has year scores. The indexes are positions
     * in the source lists, so skipped null entries leave gaps. For example, grade 0 with Math
     * (scores) and Reading (no scores) gives 6, 7, 8(0,0,0), 9(0,0,0), 8(0,0,1).
     */
    public void restoreTests(){
        mTestScores.clear();
        List<SchoolDetails> mGradeDetails = new ArrayList<>();
        List<SchoolSubjects> mSchoolSubjects = new ArrayList<>();
        if(dspObject == null || dspObject.getTests()== null || dspObject.getTests().size() == 0)
            return ;
        for(int testIndex=0; testIndex < dspObject.getTests().size(); testIndex++){
            mTestScores.add(new TestScoreDummyObject(6, dspObject.getTests().get(testIndex), testIndex));
            mTestScores.add(new GradeDummyObject(7, dspObject.getTests().get(testIndex), testIndex));
            if(dspObject.getTests().get(testIndex).getScore() == null){
                continue;
            }else if(dspObject.getTests().get(testIndex).getScore().getDetails()== null || dspObject.getTests().get(testIndex).getScore().getDetails().size() == 0){
                continue;
            }
            mGradeDetails = dspObject.getTests().get(testIndex).getScore().getDetails();
            for(int gradeIndex=0; gradeIndex < mGradeDetails.size(); gradeIndex++){
                SchoolDetails mGradeItem = mGradeDetails.get(gradeIndex);
                if(mGradeItem == null){
                    continue;
                }else if(mGradeItem.getSubjects()== null || mGradeItem.getSubjects().size() == 0){
                    continue;
                }
                for(int subjectIndex=0; subjectIndex < mGradeItem.getSubjects().size(); subjectIndex++){
                    SchoolSubjects mSubjectItem = mGradeItem.getSubjects().get(subjectIndex);
                    if(mSubjectItem == null){
                        continue;
                    }
                    mTestScores.add(new SubjectDummyObject(8, mSubjectItem, testIndex, gradeIndex, subjectIndex, false));
                    if (mSubjectItem.getYearScore() == null || mSubjectItem.getYearScore().size() == 0){
                        continue;
                    }
                    mTestScores.add(new ScoreDummyObject(9, mSubjectItem.getYearScore(), testIndex, gradeIndex, subjectIndex));
                }
            }
        }
    }

    /**
     * Binds a test section header with the test's abbreviation and label. Its toggle follows one
     * session flag that is shared by all tests. Collapsing removes the test rows and records the
     * abbreviation in mIndex; expanding removes it from mIndex. Both paths then rebuild the whole
     * list from the three models, so any state the subclass reads from the flag and mIndex is
     * already updated. The other expand flags are then read from the session again.
     */
    public View createTestScoreSection(View convertView, ViewGroup parent, DspDummyObject item){

        View retView = convertView;
        if( (retView != null)&& ((retView.getTag() == null) || ((Integer)retView.getTag()) != 6)){
            retView = null;
        }

        if(retView == null){
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            retView = layoutInflater.inflate(R.layout.dsp_test_score_section, parent, false);
            retView.setTag(6);
        }

        TextView title = (TextView) retView.findViewById(R.id.school_test_title);
        SchoolTests mSchoolTests = null;
        if(item.getData() instanceof SchoolTests && item instanceof TestScoreDummyObject){
            mSchoolTests = (SchoolTests) item.getData();
            // Binding a section also overwrites the testIndex field with this row's test.
            testIndex = ((TestScoreDummyObject)item).getTestIndex();
            title.setText(new StringBuilder().append(mSchoolTests.getAbbreviation()).append(" ").append(getActivity().getResources().getString(R.string.test_scores_section)));
        }

        RelativeLayout mSwitcherHolder = (RelativeLayout) retView.findViewById(R.id.test_switcher_holder);
        ImageView switcherImage = (ImageView)retView.findViewById(R.id.test_section_switcher);
        final SchoolTests finalSchoolTests = mSchoolTests;
        mSwitcherHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                boolean isExpandeTest = JalvivexSession.getInstance(getContext()).isExpandDspTest();
                if(isExpandeTest){
                    collapseTestGradeSubjectAndChart(((TestScoreDummyObject)item).getTestIndex(), finalSchoolTests.getAbbreviation());
                    isTestSectionExpandEnable = false;
                    JalvivexSession.getInstance(getContext()).setExpandDspTest(false);
                    mDspContents.clear();
                    mDspContents = generateDummyData(dspObject);
                    mDspOpenHouseContents = generateDummyDataForOpenHouse(openHouseObject);
                    for(int i=0; i<mDspOpenHouseContents.size(); i++)
                        mDspContents.add(mDspOpenHouseContents.get(i));
                    mDspNewListingContents = generateDummyDataForNewListing(newListingObject);
                    for(int i=0; i<mDspNewListingContents.size(); i++)
                        mDspContents.add(mDspNewListingContents.get(i));
                }else{
                    JalvivexSession.getInstance(getContext()).setExpandDspTest(true);
                    isTestSectionExpandEnable = true;
                    if(mIndex != null && mIndex.size() > 0){
                        if(mIndex != null){
                            mIndex.remove(finalSchoolTests.getAbbreviation());
                        }
                    }
                    mDspContents.clear();
                    mDspContents = generateDummyData(dspObject);
                    mDspOpenHouseContents = generateDummyDataForOpenHouse(openHouseObject);
                    for(int i=0; i<mDspOpenHouseContents.size(); i++)
                        mDspContents.add(mDspOpenHouseContents.get(i));
                    mDspNewListingContents = generateDummyDataForNewListing(newListingObject);
                    for(int i=0; i<mDspNewListingContents.size(); i++)
                        mDspContents.add(mDspNewListingContents.get(i));
                }
                isReviewExpandEnable = JalvivexSession.getInstance(getContext()).getIsExpandDspReviews();
                isNearBySchoolSectionExpandEnable = JalvivexSession.getInstance(getContext()).isExpandDspNearSchools();
                mAdapter.notifyDataSetChanged();
            }
        });

        return retView;
    }

    /**
     * Builds the strip of grade tabs for one test and returns null, so getView shows a hidden row,
     * when the data is not a test or has no score details. The selected grade from
     * mTestGradeStatus is drawn bold and marked selected. Tab width depends on the grade count:
     * one grade fills the row, more than four get a quarter each so the strip scrolls, and two to
     * four share the width equally.
     */
    public View createTestScoreGrade(View convertView, ViewGroup parent, DspDummyObject item){

        View retView = convertView;

        if( (retView != null)&& ((retView.getTag() == null) || ((Integer)retView.getTag()) != 7)){
            retView = null;
        }

        if(retView == null){
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            retView = layoutInflater.inflate(R.layout.dsp_test_score_grade, parent, false);
            retView.setTag(7);
        }

        if(!(item.getData() instanceof SchoolTests)){
            return null;
        }
        if(!(item instanceof TestScoreDummyObject)){
            return null;
        }
        int mVisibleWidth;
        // On tablets the list takes a third of the display, so the tab widths are based on a third
        // of the display width.
        if(JalvivexSystem.getInstance(getActivity()).getIsTablet()){
            mVisibleWidth = JalvivexSystem.getDisplayWidth(getActivity())/3 ;
        }else{
            mVisibleWidth = JalvivexSystem.getDisplayWidth(getActivity());
        }

        SchoolTests mSchoolTests = (SchoolTests) item.getData();
        if(mSchoolTests == null || mSchoolTests.getScore() == null || mSchoolTests.getScore().getDetails() == null || mSchoolTests.getScore().getDetails().size() == 0)
            return null;

        int mMarginLeft = (int) JalvivexSystem.convertDpToPixel((int) getResources().getDimension(R.dimen.space_1), getActivity());
        List<SchoolDetails> mDetails = mSchoolTests.getScore().getDetails();
        LinearLayout mScrollHolder = (LinearLayout) retView.findViewById(R.id.school_test_scroll);
        HorizontalScrollView mScrollView = (HorizontalScrollView) retView.findViewById(R.id.horizontalHolder);
        mScrollHolder.removeAllViews();

        int mPaddingLeft = mScrollHolder.getPaddingLeft();
        int mPaddingRight = mScrollHolder.getPaddingRight();

        ViewGroup.MarginLayoutParams childParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for(int index = 0; index < mDetails.size(); index++){

            if(mDetails.get(index) == null){
                continue;
            }

            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            View dspScoreItemHolder = layoutInflater.inflate(R.layout.layout_dsp_score_grade_item, mScrollHolder, false);
            // Only the last tab keeps its divider.
            if(index != mDetails.size() - 1){
                dspScoreItemHolder.findViewById(R.id.grade_divider).setVisibility(View.GONE);
            }

            final TextView gradeText = (TextView) dspScoreItemHolder.findViewById(R.id.test_grade);
            gradeText.setText(getResources().getString(R.string.capital_grade, mDetails.get(index).getGrade()));
            if(mTestGradeStatus.get(((TestScoreDummyObject)item).getTestIndex()) != null && mTestGradeStatus.get(((TestScoreDummyObject)item).getTestIndex()) == index){
                gradeText.setTextColor(Utils.getColor(getActivity(), R.color.color_primary_color));
                gradeText.setTypeface(null, Typeface.BOLD);
                gradeText.setSelected(true);
            }else{
                gradeText.setTextColor(Utils.getColor(getActivity(), R.color.color_primary_color));
                gradeText.setTypeface(null, Typeface.NORMAL);
                gradeText.setSelected(false);
            }

            final int finalIndex = index;
            // Records the tapped grade for this test, swaps in that grade's subject and chart
            // rows, and scrolls the strip: tapping the fourth tab (index 3) scrolls to the right
            // end and 250 px further, and tapping the first scrolls back to the left end.
            gradeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTestGradeStatus.setValueAt(((TestScoreDummyObject)item).getTestIndex(), finalIndex);
                    selectCertainGrade(((TestScoreDummyObject)item).getTestIndex());
                    mScrollView.fullScroll(View.FOCUS_RIGHT);
                    if (finalIndex == 3){
                        mScrollView.fullScroll(View.FOCUS_RIGHT);
                        mScrollView.scrollBy(250, 0);
                    }
                    if (finalIndex == 0){
                        mScrollView.scrollBy(250, 0);
                        mScrollView.fullScroll(View.FOCUS_LEFT);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            });

            mScrollHolder.addView(dspScoreItemHolder);
        }
        // findViewById returns the first match in tree order, so this is the first tab; it is
        // styled only in the single-grade case below.
        TextView mTextView = (TextView) mScrollHolder.findViewById(R.id.test_grade);

        // Width example: with a visible width of 1080, margins of 16 and no padding, one grade
        // gets 1080 − 32 = 1048, five grades get 1048 / 4 = 262 each, and three grades get 1048 /
        // 3 − space_1 each.
        if(mDetails.size() == 1){
            childParams.setMargins(mMarginLeft, 0, mMarginLeft, 0);
            mScrollView.setLayoutParams(childParams);
            mTextView.setMinWidth(mVisibleWidth - mMarginLeft * 2 - mPaddingLeft - mPaddingRight);
            mTextView.setTextColor(getResources().getColor(R.color.color_white));
            mTextView.setBackgroundColor(getResources().getColor(R.color.color_primary_color));
        }else if(mDetails.size() > 4){
            childParams.setMargins(mMarginLeft, 0, 0, 0);
            mScrollView.setLayoutParams(childParams);
            for(int mIndex=0; mIndex < mScrollHolder.getChildCount(); mIndex++){
                ((TextView)mScrollHolder.getChildAt(mIndex).findViewById(R.id.test_grade)).setWidth((mVisibleWidth - mMarginLeft * 2 - mPaddingLeft - mPaddingRight) / 4);
            }
        }else{
            childParams.setMargins(mMarginLeft, 0, mMarginLeft, 0);
            mScrollView.setLayoutParams(childParams);
            float dimension = getActivity().getResources().getDimension(R.dimen.space_1);
            for(int mIndex=0; mIndex < mScrollHolder.getChildCount(); mIndex++){
                ((TextView)mScrollHolder.getChildAt(mIndex).findViewById(R.id.test_grade)).setWidth((mVisibleWidth - mMarginLeft * 2 - mPaddingLeft - mPaddingRight) / mScrollHolder.getChildCount() - (int)dimension);
            }
        }
        return retView;
    }

    /**
     * Binds one subject row. It finds the matching subject object in mTestScores by its three
     * indexes, shows an up arrow when that subject's chart is shown and a down arrow otherwise,
     * and wires the row to remove or add back the chart before flipping the subject's flag. The
     * divider is hidden when the next row starts a reviews section (10) or another test (6), which
     * makes this the last subject row of its test.
     */
    public View createTestScoreSubject(View convertView, ViewGroup parent, final DspDummyObject rawItem, final int position){
        View retView = convertView;
        TestSubjectHolder testSubjectHolder;

        if(retView != null){
            if(retView.getTag() != null && retView.getTag() instanceof TestSubjectHolder){
                testSubjectHolder = (TestSubjectHolder)retView.getTag();
                if(mDspContents.get(position+1).getType() == 10 || mDspContents.get(position+1).getType() == 6){
                    testSubjectHolder.mSubjectDivider.setVisibility(View.GONE);
                }
            }else{
                retView = null;
                testSubjectHolder = null;
            }
        }else{
            testSubjectHolder = null;
        }

        if(retView == null){

            final LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            retView = layoutInflater.inflate(R.layout.dsp_test_score_subject, parent, false);
            testSubjectHolder = new TestSubjectHolder();
            setTestSubjectHolder(testSubjectHolder, retView);
            if(mDspContents.get(position+1).getType() == 10 || mDspContents.get(position+1).getType() == 6){
                testSubjectHolder.mSubjectDivider.setVisibility(View.GONE);
            }
            retView.setTag(testSubjectHolder);
        }

        final TestSubjectHolder finalTestSubjectHolder = testSubjectHolder;
        if(finalTestSubjectHolder != null) {
            if (!(rawItem instanceof SubjectDummyObject)){
                return null;
            }
            SchoolSubjects mSubject = (SchoolSubjects) rawItem.getData();
            finalTestSubjectHolder.mSubject.setText(mSubject.getName());
            finalTestSubjectHolder.mSwitcher.setImageDrawable(will.android.library.Utils.getDrawable(getActivity(), R.drawable.icon_black_arrowup));
            SubjectDummyObject mCurrentObject = null;
            for (TestScoreDummyObject testScoreObject : mTestScores) {
                if (testScoreObject.getType() == 8) {
                    // The subject object in mTestScores holds the show flag that the click
                    // toggles, so it is looked up by test, grade and subject index, not taken from
                    // the row.
                    if ((testScoreObject instanceof SubjectDummyObject)
                            && (testScoreObject.getTestIndex() == ((SubjectDummyObject)rawItem).getTestIndex()
                                && ((SubjectDummyObject)testScoreObject).getGradeIndex() == ((SubjectDummyObject)rawItem).getGradeIndex()
                                && ((SubjectDummyObject)testScoreObject).getSubjectIndex() == ((SubjectDummyObject)rawItem).getSubjectIndex())) {
                        mCurrentObject = (SubjectDummyObject) testScoreObject;
                        break;
                    }
                }
            }
            final int testIndex = ((SubjectDummyObject)rawItem).getTestIndex();
            final int gradeIndex = ((SubjectDummyObject)rawItem).getGradeIndex();
            final int subjectIndex = ((SubjectDummyObject)rawItem).getSubjectIndex();
            if(mDspContents.get(position+1).getType() == 10 || mDspContents.get(position+1).getType() == 6){
                finalTestSubjectHolder.mSubjectDivider.setVisibility(View.GONE);
            }
            if(mCurrentObject != null && mCurrentObject.isShow()){
                finalTestSubjectHolder.mSwitcher.setImageDrawable(will.android.library.Utils.getDrawable(getActivity(), R.drawable.icon_black_arrowup));
            }else{
                finalTestSubjectHolder.mSwitcher.setImageDrawable(will.android.library.Utils.getDrawable(getActivity(), R.drawable.icon_black_arrowdown));
            }
            final SubjectDummyObject finalCurrentObject = mCurrentObject;
            finalTestSubjectHolder.mSubjectHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (finalCurrentObject == null){
                        return;
                    }
                    // A shown chart is hidden and the divider comes back; a hidden chart is added
                    // back under the row and the divider is hidden so the chart joins on directly.
                    if(finalCurrentObject.isShow()){
                        removeCertainChart(testIndex, gradeIndex, subjectIndex);
                        finalTestSubjectHolder.mSubjectDivider.setVisibility(View.VISIBLE);
                    }else{
                        reAddCertainChart(testIndex, gradeIndex, subjectIndex);
                        finalTestSubjectHolder.mSubjectDivider.setVisibility(View.GONE);
                    }
                    finalCurrentObject.setIsShow(!finalCurrentObject.isShow());
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
        return retView;
    }

    /**
     * Binds a year-by-year score chart. The cells are cleared first so a recycled chart does not
     * keep old years. Then each year label and score bar is added in descending key order from a
     * reverse-ordered TreeMap, on a zebra-striped background.
     */
    public View createTestScoreChart(View convertView, ViewGroup parent, DspDummyObject item){

        View retView = convertView;

        TestChartViewHolder testChartViewHolder = null;

        if(retView != null){
            if(retView.getTag() != null && retView.getTag() instanceof TestChartViewHolder){
                testChartViewHolder = (TestChartViewHolder)retView.getTag();
            }else{
                retView = null;
            }
        }

        if(retView == null){
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            retView = layoutInflater.inflate(R.layout.layout_dsp_subject_yearscore, parent, false);
            testChartViewHolder = new TestChartViewHolder();
            setTestChartViewHolder(testChartViewHolder, retView);
            retView.setTag(testChartViewHolder);
        }

        if(testChartViewHolder != null){

            ZebraDrawable zebraDrawable = new ZebraDrawable();
            zebraDrawable.setPaintColor(getResources().getColor(R.color.color_d4d4d4));
            will.android.library.Utils.setBackground(testChartViewHolder.scoreHolder, zebraDrawable);

            testChartViewHolder.yearHolder.removeAllViews();
            testChartViewHolder.scoreHolder.removeAllViews();

            Map<String, String> subjectScores = (Map<String, String>) item.getData();
            // Keys are compared as strings in reverse order, so for keys of equal length the
            // larger number comes first.
            Map<String, String> treeMap = new TreeMap<String, String>(Collections.<String>reverseOrder());
            treeMap.putAll(subjectScores);
            Set set = treeMap.entrySet();
            Iterator it = set.iterator();

            while(it.hasNext()){
                Map.Entry entry = (Map.Entry) it.next();
                LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
                View yearHolder = layoutInflater.inflate(R.layout.layout_dsp_year_item, testChartViewHolder.yearHolder, false);
                View scoreHolder = layoutInflater.inflate(R.layout.layout_dsp_year_score_item, testChartViewHolder.scoreHolder, false);
                TextView year = (TextView) yearHolder.findViewById(R.id.item_year);
                ScoreTextView score = (ScoreTextView) scoreHolder.findViewById(R.id.item_score);

                year.setText((String)entry.getKey());
                // The score is cleaned by filterScore and floored, so "67.8%" becomes 67. The
                // percentage label is written only from 15 up, but the bar rate and band color are
                // always set; text that filterScore cannot read becomes 0.
                int doubleValue = (int) Math.floor(Double.valueOf(filterScore((String) entry.getValue())));
                if(doubleValue >= 15){
                    score.setText(doubleValue + "%");
                }
                score.setScoreRate(doubleValue);
                score.setBackgroundColor(getScoreColor(getActivity(), doubleValue));

                testChartViewHolder.yearHolder.addView(yearHolder);
                testChartViewHolder.scoreHolder.addView(scoreHolder);
            }
        }

        return retView;
    }
    /**
     * Binds the footer of a test section with the abbreviation and label. Tapping it shows the
     * test's description in the tooltip popup anchored to the footer. Like the section row, it
     * overwrites the testIndex field.
     */
    public View createTestScoreFooter(View convertView, ViewGroup parent, DspDummyObject item){
        View retView = convertView;
        if(retView != null){
            if((retView.getTag() == null) || (((Integer)retView.getTag()) != 25)){
                retView = null;
            }
        }

        if(retView == null){
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            retView = layoutInflater.inflate(R.layout.dsp_test_score_footer, parent, false);
            retView.setTag(25);
        }

        final RelativeLayout testScoreHolder = (RelativeLayout) retView.findViewById(R.id.vgTestScoresHolder);
        ImageView iqSwitch = (ImageView)retView.findViewById(R.id.test_question);
        TextView title = (TextView) retView.findViewById(R.id.school_test_title);
        final SchoolTests finalSchoolTests;
        if(item.getData() instanceof SchoolTests && item instanceof TestScoreDummyObject){
            finalSchoolTests = (SchoolTests) item.getData();
            testIndex = ((TestScoreDummyObject)item).getTestIndex();
            title.setText(new StringBuilder().append(finalSchoolTests.getAbbreviation()).append(" ").append(getActivity().getResources().getString(R.string.test_scores)));
            testScoreHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initPopupWindow(testScoreHolder, finalSchoolTests.getDescription());
                }
            });
        }
        return retView;
    }

    /**
     * Binds the reviews section header: the arrow's selected state shows the session's expand
     * flag. Collapsing removes the review rows and footer in place; expanding rebuilds the whole
     * list from the three models. The nearby-schools flag is then read from the session again and
     * the adapter is notified.
     */
    public View createReviewsSection(View convertView, ViewGroup parent){

        View retView = convertView;
        if(retView != null){
            if((retView.getTag() == null) || (((Integer)retView.getTag()) != 10)){
                retView = null;
            }
        }

        if(retView == null){
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            retView = layoutInflater.inflate(R.layout.dsp_reviews_section, parent, false);
            retView.setTag(10);
        }

        RelativeLayout mSwitcherHolder = (RelativeLayout) retView.findViewById(R.id.reviews_switcher_holder);
        ImageView switcherImage = (ImageView)retView.findViewById(R.id.reviews_section_switcher);
        switcherImage.setSelected(JalvivexSession.getInstance(getActivity()).getIsExpandDspReviews());
        mSwitcherHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isExpandedDspReviews =  JalvivexSession.getInstance(getContext()).getIsExpandDspReviews();
                if(isExpandedDspReviews){
                    collapseReviewContentAndFooter();
                    JalvivexSession.getInstance(getContext()).setIsExpandDspReviews(false);
                    isReviewExpandEnable = false;
                }else{
                    JalvivexSession.getInstance(getContext()).setIsExpandDspReviews(true);
                    isReviewExpandEnable = true;
                    mDspContents.clear();
                    mDspContents = generateDummyData(dspObject);
                    mDspOpenHouseContents = generateDummyDataForOpenHouse(openHouseObject);
                    for(int i=0; i<mDspOpenHouseContents.size(); i++)
                        mDspContents.add(mDspOpenHouseContents.get(i));
                    mDspNewListingContents = generateDummyDataForNewListing(newListingObject);
                    for(int i=0; i < mDspNewListingContents.size(); i++)
                        mDspContents.add(mDspNewListingContents.get(i));

                }
                isNearBySchoolSectionExpandEnable = JalvivexSession.getInstance(getContext()).isExpandDspNearSchools();
                mAdapter.notifyDataSetChanged();
            }
        });

        return retView;
    }

    /**
     * Binds one review. The recycled view's tag is cast to the holder without a type check, so
     * this builder relies on the adapter handing back only review views for type 11. Rating, date,
     * comment and poster are each hidden when missing, and a rating that does not parse as a
     * number also hides the bar.
     */
    public View createReviewsContent(View convertView, ViewGroup parent, DspDummyObject item, int position1, int category_size){
        View retView = convertView;

        if(retView == null){
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            retView = layoutInflater.inflate(R.layout.layout_school_reviews_item, parent, false);
            final ReviewsContentViewHolder reviewsContentViewHolder = new ReviewsContentViewHolder();
            setReviewsContentViewHolder(reviewsContentViewHolder, retView);
            retView.setTag(reviewsContentViewHolder);
        }

        final ReviewsContentViewHolder reviewsContentViewHolder = (ReviewsContentViewHolder)retView.getTag();

        if(reviewsContentViewHolder != null){
            final SchoolReviews schoolReviews = (SchoolReviews) (item.getData());
            if(schoolReviews.getQuality() == null){
                reviewsContentViewHolder.ratingBar.setVisibility(View.INVISIBLE);
            }else{
                try {
                    if(reviewsContentViewHolder.ratingBar.getVisibility() != View.VISIBLE){
                        reviewsContentViewHolder.ratingBar.setVisibility(View.VISIBLE);
                    }
                    reviewsContentViewHolder.ratingBar.setRating(Float.parseFloat(schoolReviews.getQuality()));
                }catch (Exception ex){
                    reviewsContentViewHolder.ratingBar.setVisibility(View.INVISIBLE);
                    Utils.printErrorMessage(DspFragment.class.getName(), ex);
                }
            }
            // The row just before the footer hides its divider.
            if(mDspContents.get(position1 + 1).getType() == 12){
                reviewsContentViewHolder.divideSubjectLine.setVisibility(View.INVISIBLE);
            }
            if(schoolReviews.getPostedAt() == null){
                reviewsContentViewHolder.reviewsDate.setVisibility(View.INVISIBLE);
            }else{
                if(reviewsContentViewHolder.reviewsDate.getVisibility() != View.VISIBLE){
                    reviewsContentViewHolder.reviewsDate.setVisibility(View.VISIBLE);
                }
                reviewsContentViewHolder.reviewsDate.setText(schoolReviews.getPostedAt());
            }

            if(schoolReviews.getComments() == null){
                reviewsContentViewHolder.content.setVisibility(View.INVISIBLE);
            }else{
                if(reviewsContentViewHolder.content.getVisibility() != View.VISIBLE){
                    reviewsContentViewHolder.content.setVisibility(View.VISIBLE);
                }

                // getRealComments holds the text to show, which can already be a shortened form
                // with a read-more link from an earlier bind.
                reviewsContentViewHolder.content.setText(schoolReviews.getRealComments());
                    final String readFullMsg = getActivity().getResources().getString(R.string.read_more);
                    if(reviewsStates.get(schoolReviews) == null){
                        // Measuring has to wait until the TextView has laid out its text, so it is
                        // posted. It runs only the first time a review is bound, while its state
                        // is still missing.
                        reviewsContentViewHolder.content.post(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    if(reviewsContentViewHolder == null || reviewsContentViewHolder.content == null || reviewsContentViewHolder.content.getLayout() == null) return;
                                    // Marking the review as measured here stops later binds from
                                    // posting the measurement again, whether or not the text ends
                                    // up shortened.
                                    reviewsStates.put(schoolReviews, false);
                                    if(reviewsStates.get(schoolReviews) != null && reviewsStates.get(schoolReviews)) return;
                                    if(reviewsContentViewHolder.content.getLayout() == null) return;
                                    if(reviewsContentViewHolder.content.getLineCount() < 4) return;
                                    int line_end_index = reviewsContentViewHolder.content.getLayout().getLineEnd(3);
                                    int line_start_index = reviewsContentViewHolder.content.getLayout().getLineStart(3);
                                    char[] comments = schoolReviews.getComments().toCharArray();
                                    if(reviewsContentViewHolder.content.getLineCount() > 3){
                                        // The text is shortened only when the fourth line ends
                                        // before the comment ends. The kept text is the characters
                                        // before the fourth line's start, minus one: if the fourth
                                        // line starts at 180, characters 0 to 178 are kept and the
                                        // read-more text is appended.
                                        if(line_end_index < comments.length){
                                            SpannableStringBuilder strBuild = new SpannableStringBuilder();
                                            String realParagraph = String.copyValueOf(comments, 0, (line_start_index - 1));
                                            strBuild.append(realParagraph);
                                            strBuild.append(readFullMsg);
                                            // The clickable span covers only the appended
                                            // read-more text. Tapping it stores the full comment
                                            // as the real text, marks the review expanded and
                                            // redraws the list; updateDrawState gives the link the
                                            // highlight color without an underline.
                                            strBuild.setSpan(new ClickableSpan() {
                                                @Override
                                                public void onClick(View widget) {
                                                    SpannableStringBuilder strBuild = new SpannableStringBuilder();
                                                    strBuild.append(schoolReviews.getComments());
                                                    schoolReviews.setRealComments(strBuild);
                                                    reviewsStates.put(schoolReviews, true);
                                                    mAdapter.notifyDataSetChanged();
                                                }

                                                @Override
                                                public void updateDrawState(TextPaint ds) {
                                                    if(getActivity() == null) return;
                                                    ds.setColor(Utils.getColor(getActivity(), R.color.color_primary_highlight_color));
                                                    ds.setUnderlineText(false);
                                                }

                                            }, strBuild.length() - readFullMsg.length(), strBuild.length(),  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            // LinkMovementMethod is what sends taps on the span to
                                            // its onClick.
                                            reviewsContentViewHolder.content.setMovementMethod(LinkMovementMethod.getInstance());
                                            // A copy is shown while the original builder is stored
                                            // on the review, so later binds show the shortened
                                            // text without measuring again.
                                            SpannableStringBuilder clone = new SpannableStringBuilder().append(strBuild);
                                            reviewsContentViewHolder.content.setText(clone);
                                            schoolReviews.setRealComments(strBuild);
                                        }
                                    }
                                }catch(Exception ex){
                                    Utils.printErrorMessage(DspFragment.class.getName(), ex);
                                }
                            }
                        });
                    }
                if(schoolReviews.getWho() == null){
                    reviewsContentViewHolder.reviewsPoster.setVisibility(View.INVISIBLE);
                }else{
                    if(reviewsContentViewHolder.reviewsPoster.getVisibility() != View.VISIBLE){
                        reviewsContentViewHolder.reviewsPoster.setVisibility(View.VISIBLE);
                    }
                    reviewsContentViewHolder.reviewsPoster.setText(getActivity().getResources().getString(R.string.submitted_by, schoolReviews.getWho()));
                }
            }
        }
        return retView;
    }

    /**
     * Binds the reviews footer with an "all reviews" label that includes the school's name when
     * known. The more/less toggle shows only when mReviews holds more than four rows. Since the
     * list includes the footer row, four reviews (size 5) show the toggle and three reviews (size
     * 4) do not, matching the three rows that collapseReviews keeps.
     */
    public View createReviewsFooter(View convertView, ViewGroup parent){
        View retView = convertView;
        if(retView != null){
            if((retView.getTag() == null) || (((Integer)retView.getTag()) != 12)){
                retView = null;
            }
        }

        if(retView == null){
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            retView = layoutInflater.inflate(R.layout.dsp_reviews_footer, parent, false);
            retView.setTag(12);
        }

        TextView mExpandSwitcher = (TextView) retView.findViewById(R.id.reviews_controller);
        TextView AllSchoolReviews = (TextView)retView.findViewById(R.id.all_school_reviews);
        final StringBuilder creator = new StringBuilder();
        if(dspObject != null && dspObject.getBasic() != null && dspObject.getBasic().getName() != null){
            creator.append(getActivity().getResources().getString(R.string.all_space)).append(getActivity().getResources().getString(R.string.space)).append(dspObject.getBasic().getName()).append(getActivity().getResources().getString(R.string.space)).append(getActivity().getResources().getString(R.string.space_reviews));
        }else{
            creator.append(getActivity().getResources().getString(R.string.all_school_reviews));
        }
        AllSchoolReviews.setText(creator);
        if(mReviews.size() > 4){
            mExpandSwitcher.setVisibility(View.VISIBLE);
        }else{
            mExpandSwitcher.setVisibility(View.GONE);
        }
        // The toggle's text follows the session flag, so it reads correctly after the list is
        // rebuilt.
        if(!JalvivexSession.getInstance(getActivity()).isShowDspMoreReviews()){
            mExpandSwitcher.setText(getActivity().getResources().getString(R.string.more_reviews));
        }else{
            mExpandSwitcher.setText(getActivity().getResources().getString(R.string.less_reviews));
        }
        mExpandSwitcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding inserts every review row; collapsing trims back to three rows and asks
                // the subclass to scroll back to the reviews section so the user is not left below
                // it.
                if(!JalvivexSession.getInstance(getActivity()).isShowDspMoreReviews()){
                    JalvivexSession.getInstance(getActivity()).setIsShowDspMoreReview(true);
                    expandReviews();
                }else{
                    JalvivexSession.getInstance(getActivity()).setIsShowDspMoreReview(false);
                    collapseReviews();
                    moveToReviewsSection();
                }
                mAdapter.notifyDataSetChanged();
            }
        });

        // Opens the school's full reviews page when the detail data has its address, and a fixed
        // fallback address otherwise.
        AllSchoolReviews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = null;
                if(dspObject.getAllSchoolUrl() != null){
                    url = dspObject.getAllSchoolUrl();
                }else{
                    url = "http://www.greatschools.org/";
                }
                Utils.openBrowserWithUrl(getActivity(), url);
            }
        });

        return retView;
    }

    /**
     * Binds the nearby schools section header with the same pattern as the reviews header:
     * collapsing removes the school rows in place, while expanding stores the flag and rebuilds
     * the whole list from the three models.
     */
    public View createNearbySchoolsSection(View convertView, ViewGroup parent){
        View retView = convertView;
        if(retView != null){
            if((retView.getTag() == null) || (((Integer)retView.getTag()) != 13)){
                retView = null;
            }
        }

        if(retView == null){
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            retView = layoutInflater.inflate(R.layout.dsp_nearby_school_section, parent, false);
            retView.setTag(13);
        }

        RelativeLayout switchHolder = (RelativeLayout) retView.findViewById(R.id.reviews_switcher_holder);
        ImageView switcherImage = (ImageView)retView.findViewById(R.id.reviews_section_switcher);
        switcherImage.setSelected(JalvivexSession.getInstance(getActivity()).isExpandDspNearSchools());
        switchHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isExpandedDspNearbySchools =  JalvivexSession.getInstance(getContext()).isExpandDspNearSchools();
                if(isExpandedDspNearbySchools){
                    collapseSchools1();
                    JalvivexSession.getInstance(getContext()).setExpandDspNearSchools(false);
                    isNearBySchoolSectionExpandEnable = false;
                    isReviewExpandEnable = JalvivexSession.getInstance(getContext()).getIsExpandDspReviews();
                }else{
                    JalvivexSession.getInstance(getContext()).setExpandDspNearSchools(true);
                    isNearBySchoolSectionExpandEnable = true;
                    isReviewExpandEnable = JalvivexSession.getInstance(getContext()).getIsExpandDspReviews();
                    mDspContents.clear();
                    mDspContents = generateDummyData(dspObject);
                    mDspOpenHouseContents = generateDummyDataForOpenHouse(openHouseObject);
                    for(int i=0; i<mDspOpenHouseContents.size(); i++)
                        mDspContents.add(mDspOpenHouseContents.get(i));
                    mDspNewListingContents = generateDummyDataForNewListing(newListingObject);
                    for(int i=0; i<mDspNewListingContents.size(); i++)
                        mDspContents.add(mDspNewListingContents.get(i));
                }
                mAdapter.notifyDataSetChanged();
            }
        });

        return retView;
    }

    /**
     * Builds the nearby schools block as a RecyclerView inside the list row. It returns null,
     * which getView turns into a hidden row, when getNearbyschools is empty. The adapter starts
     * with at most the first three district schools: seven schools show three, and two show two.
     */
    public View createNearbySchoolsContent(View convertView, ViewGroup parent){

        if(dspObject== null || dspObject.getNearbyschools() == null || dspObject.getNearbyschools().size() == 0){
            return null;
        }

        View retView = convertView;
        if(retView != null){
            if((retView.getTag() == null || !(14 == (Integer)retView.getTag()))){
                retView = null;
            }
        }
        if(retView == null){
            final LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            retView = layoutInflater.inflate(R.layout.dpp_nearby_school_content_recyclerview, parent, false);
            retView.setTag(14);
        }
        final RecyclerView mRecyclerView = (RecyclerView) retView.findViewById(R.id.dpp_nearby_school_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mRecyclerView.getContext(), LinearLayoutManager.VERTICAL);
        Drawable horizontalDivider = getResources().getDrawable(R.drawable.horizontal_divider);
        dividerItemDecoration.setDrawable(horizontalDivider);
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        List<Schools> districtSchools = this.dspObject.getDistrictSchools().getSchools();
        // subList returns a view onto the district school list, not a separate copy.
        nearBySchoolAdapter = new NearBySchoolAdapter(getActivity(), districtSchools.subList(0, Math.min(3, districtSchools.size())));
        mRecyclerView.setAdapter(nearBySchoolAdapter);
        return retView;
    }
    /**
     * Binds the footer that switches the nearby list between three schools and all schools. The
     * toggle shows when mNearbySchools has more than three rows; that list includes its header
     * row, so three schools with uids (size 4) already show it. Its label names the school's city
     * and state, once the state is known.
     */
    public View createNearbySchoolFooter(View convertView, ViewGroup parent){
        View retView = convertView;
        NearbySchoolFooterViewHolder holder;
        if(retView != null){
            if(retView.getTag() == null || !(retView.getTag() instanceof NearbySchoolFooterViewHolder)){
                retView = null;
            }
        }

        if(retView == null){
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            retView = layoutInflater.inflate(R.layout.dsp_nearby_school_footer, parent, false);
            holder = new NearbySchoolFooterViewHolder();
            setNearbySchoolFooterViewHolder(holder, retView);
            retView.setTag(holder);
        }

        holder = (NearbySchoolFooterViewHolder)retView.getTag();

        if(holder != null){
            TextView mMoreSchoolsSwitcher = holder.expandSwitcher;
            if(mNearbySchools != null && mNearbySchools.size() > 3){
                mMoreSchoolsSwitcher.setVisibility(View.VISIBLE);
            }else{
                mMoreSchoolsSwitcher.setVisibility(View.GONE);
            }
            if(!JalvivexSession.getInstance(getActivity()).isShowDspMoreNearSchools()){
                if(dspObject != null && dspObject.getBasic() != null && dspObject.getBasic().getState() != null){
                    mMoreSchoolsSwitcher.setText("All Schools in " + dspObject.getBasic().getCity() + " " + dspObject.getBasic().getState());
                }
            }else{
                if(dspObject != null && dspObject.getBasic() != null && dspObject.getBasic().getState() != null){
                    mMoreSchoolsSwitcher.setText("Less Schools in " + dspObject.getBasic().getCity() + " " + dspObject.getBasic().getState());
                }
            }
            mMoreSchoolsSwitcher.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Expanding gives the adapter the full district list; collapsing gives it the
                    // first three schools and scrolls back to the section. Both do nothing more
                    // when the adapter has not been created yet.
                    if(!JalvivexSession.getInstance(getActivity()).isShowDspMoreNearSchools()){
                        JalvivexSession.getInstance(getActivity()).setShowDspMoreNearSchools(true);
                        if(nearBySchoolAdapter == null) return;
                        if(dspObject != null && dspObject.getDistrictSchools() != null && dspObject.getDistrictSchools().getSchools() != null){
                            nearBySchoolAdapter.setArrayList(dspObject.getDistrictSchools().getSchools());
                            nearBySchoolAdapter.notifyDataSetChanged();
                        }
                    }else{
                        JalvivexSession.getInstance(getActivity()).setShowDspMoreNearSchools(false);
                        if(nearBySchoolAdapter == null) return;
                        if(dspObject != null && dspObject.getDistrictSchools() != null && dspObject.getDistrictSchools().getSchools() != null){
                            nearBySchoolAdapter.setArrayList(dspObject.getDistrictSchools().getSchools().subList(0, 3));
                            nearBySchoolAdapter.notifyDataSetChanged();
                            moveToNearbySchoolsSection();
                        }
                    }
                }
            });
        }
        return retView;
    }

    /**
     * Plain header above the assigned homes pager; it has no state to bind.
     */
    public View createHomeMatchSection(View convertView, ViewGroup parent){
        View retView = convertView;
        if(retView != null){
            if((retView.getTag() == null) || (((Integer)retView.getTag()) != 17)){
                retView = null;
            }
        }

        if(retView == null){
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            retView = layoutInflater.inflate(R.layout.dsp_home_match_section, parent, false);
            retView.setTag(17);
        }

        return retView;
    }

    /**
     * Plain header above the open-house pager; it has no state to bind.
     */
    public View createOpenHouseSection(View convertView, ViewGroup parent){
        View retView = convertView;
        if(retView != null){
            if((retView.getTag() == null) || (((Integer)retView.getTag()) != 21)){
                retView = null;
            }
        }

        if(retView == null){
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            retView = layoutInflater.inflate(R.layout.dsp_openhouse_match_section, parent, false);
            retView.setTag(21);
        }

        return retView;
    }

    /**
     * Plain header above the new-listing pager; it has no state to bind.
     */
    public View createNewListingsSection(View convertView, ViewGroup parent){
        View retView = convertView;
        if(retView != null){
            if((retView.getTag() == null) || (((Integer)retView.getTag()) != 19)){
                retView = null;
            }
        }

        if(retView == null){
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            retView = layoutInflater.inflate(R.layout.dsp_newlisting_match_section, parent, false);
            retView.setTag(19);
        }
        return retView;
    }

    /**
     * Binds the closing footer: a contact link, a call line and the terms text. The phone number
     * comes from the property when the screen was opened from one, and from the school data
     * otherwise. In each case the Android-specific pair is used when either of its values is
     * non-null, and the general pair otherwise.
     */
    public View createFooter(View convertView, ViewGroup parent){
        View retView = convertView;
        if(retView != null){
            if((retView.getTag() == null) || (((Integer)retView.getTag()) != 23)){
                retView = null;
            }
        }

        if(retView == null){
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            retView = layoutInflater.inflate(R.layout.dpp_privacy_content, parent, false);
            retView.setTag(23);
        }
        if(dppObject == null){
            if(dspObject != null){
                if(dspObject.getAndroidPhoneCallNum() != null || dspObject.getAndroidPhoneCallNumRaw() != null){
                    phoneNumberString = dspObject.getAndroidPhoneCallNum();
                    phoneNumberRaw = dspObject.getAndroidPhoneCallNumRaw();
                }else{
                    phoneNumberString = dspObject.getPhoneCallNum();
                    phoneNumberRaw = dspObject.getPhoneCallNumRaw();
                }
            }
        }else{
            if(dppObject.getAndroidPhoneCallNum() != null || dppObject.getAndroidPhoneCallNumRaw() != null){
                phoneNumberString = dppObject.getAndroidPhoneCallNum();
                phoneNumberRaw = dppObject.getAndroidPhoneCallNumRaw();
            }else{
                phoneNumberString = dppObject.getPhoneCallNum();
                phoneNumberRaw = dppObject.getPhoneCallNumRaw();
            }
        }
        TextView privacyContent = (TextView)retView.findViewById(R.id.dpp_privacy_content);
        TextView termsContent = (TextView)retView.findViewById(R.id.dpp_terms_condition);
        TextView callJalvivex = (TextView)retView.findViewById(R.id.dpp_phone_number);
        TextView callJalvivex1 = (TextView)retView.findViewById(R.id.dpp_phone_number1);
        TextView errorCurrentHome = (TextView)retView.findViewById(R.id.dpp_contact_us);
        errorCurrentHome.setText(Html.fromHtml("<a href=''>" + getActivity().getResources().getString(R.string.dpp_contact_us) + "</a>", Html.FROM_HTML_MODE_LEGACY));
        // Sets the feedback attributes for this screen before opening the Apptentive message
        // center.
        errorCurrentHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApptentiveFeedbackUtil.getAttributesForDSP(getActivity());
                Apptentive.canShowMessageCenter(new Apptentive.BooleanCallback() {
                    @Override
                    public void onFinish(boolean canShowMessageCenter) {
                        Apptentive.showMessageCenter(getActivity());
                    }
                });
            }
        });

        //Call Jalvivex phone number;
        SpannableString callJalvivex1Text = new SpannableString("Call ");
        // The call line is built from two spans, "Call " in dark gray followed by the number in
        // the highlight color, and both call views start the same tracked call through
        // callToTheAgent.
        callJalvivex1Text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_m_dark_gray)), 0, callJalvivex1Text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        callJalvivex.setText(callJalvivex1Text);
        SpannableString callJalvivex2NumberText = new SpannableString(phoneNumberString);
        callJalvivex2NumberText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_primary_highlight_color)), 0, callJalvivex2NumberText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        callJalvivex.append(callJalvivex2NumberText);

        //Dpp add Click Action;
        callJalvivex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callToTheAgent(phoneNumberString, phoneNumberRaw, getResources().getString(R.string.track_call_jalvivex), getResources().getString(R.string.track_call_jalvivex_initiate));
            }
        });

        callJalvivex1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callToTheAgent(phoneNumberString, phoneNumberRaw, getResources().getString(R.string.track_call_jalvivex), getResources().getString(R.string.track_call_jalvivex_initiate));
            }
        });
        callJalvivex1.setText(phoneNumberString);
        termsContent.setText(Html.fromHtml(getString(R.string.dpp_privacy_content), Html.FROM_HTML_MODE_LEGACY));
        // LinkMovementMethod makes the links in the HTML terms text respond to taps.
        termsContent.setMovementMethod(LinkMovementMethod.getInstance());
        return retView;
    }

    /**
     * Implemented by the subclass to place the call; the last two arguments are the tracking event
     * names.
     */
    public abstract void callToTheAgent(String phoneNumberString, String phoneNumberRaw, String number, String initiate);

    /**
     * Bottom spacer row; its recycled view is reused when tagged 26.
     */
    public View dummyFooter(View convertView, ViewGroup parent) {
        View retView = convertView;
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        if (retView != null) {
            if ((retView.getTag() == null) || (26 != ((Integer) retView.getTag()))) {
                retView = null;
            }
        }

        if (retView == null) {
            retView = layoutInflater.inflate(R.layout.dpp_dummy_footer, parent, false);
            retView.setTag(26);
        }

        return retView;
    }

    /**
     * Handles a favorite broadcast for a property. For each assigned home with the same property
     * id, the saved state is read on an IO thread; if it differs from the home's flag, the flag is
     * updated on the main thread and the whole list is rebuilt. The loop returns at the first null
     * home or null property id, and a missing dspObject or home list throws into the catch and is
     * logged.
     */
    public void updateStatusChanged(String propertyId) {
        try {
            for(final SimpleHome home : dspObject.getAssignHomes()){
                if(home != null && home.getPropertyId() != null){
                    if(home.getPropertyId().equals(propertyId)){
                        Observable.just(propertyId).map(new Func1<String, Boolean>() {
                            @Override
                            public Boolean call(String s) {
                                return JalvivexContentProvider.TABLE_PROPERTY_SHARE.getFavoriteState(getActivity(), s);
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                if(home.isFavorite() != aBoolean){
                                    home.setIsFavorite(aBoolean);
                                    mDspContents.clear();
                                    mDspContents = generateDummyData(dspObject);
                                    mDspOpenHouseContents = generateDummyDataForOpenHouse(openHouseObject);
                                    for(int i=0; i<mDspOpenHouseContents.size(); i++)
                                        mDspContents.add(mDspOpenHouseContents.get(i));
                                    mDspNewListingContents = generateDummyDataForNewListing(newListingObject);
                                    for(int i=0; i<mDspNewListingContents.size(); i++)
                                        mDspContents.add(mDspNewListingContents.get(i));
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                }else{
                    return;
                }
            }
        }catch (Exception e){
            Utils.printErrorMessage(SearchFragment.class.getName(), e);
        }
    }

    /**
     * RecyclerView adapter for the nearby schools block: position 0 is a title header and school i
     * is at position i + 1, so the item count is the list size plus one. setArrayList swaps the
     * list, and the caller must call notifyDataSetChanged afterwards.
     */
    public class NearBySchoolAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final int TYPE_HEADER = 0;
        public final int TYPE_ITEMS = 1;
        public Context context;
        public List<Schools> arrayList;
        public NearBySchoolAdapter(Context context, List<Schools> arrayList){
            this.context = context;
            this.arrayList = arrayList;
        }

        public void setArrayList(List<Schools> arrayList) {
            this.arrayList = arrayList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType){
                case TYPE_HEADER:
                    View view  = LayoutInflater.from(context).inflate(R.layout.dpp_nearby_school_title, parent, false);
                    return new NearBySchoolHeaderViewHolder(view);
                default:
                    View itemView = LayoutInflater.from(context).inflate(R.layout.dsp_nearby_school_item, parent, false);
                    return new NearBySchoolItemViewHolder(itemView);
            }
        }

        /**
         * Header positions have nothing to bind. Other positions shift down by one to index the
         * school list and show rating, name, type, level and review count.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int itemViewType = getItemViewType(position);
            if(itemViewType == TYPE_HEADER) return;
            int _Index = position - 1;
            NearBySchoolItemViewHolder itemHolder = (NearBySchoolItemViewHolder) holder;
            // A missing rating or "0" is shown as the not-rated text, and getRatingColor gives the
            // same case its fallback color.
            itemHolder.rating.setText(
                    arrayList.get(_Index).getRating() != null && !arrayList.get(_Index).getRating().equals("0")?
                            arrayList.get(_Index).getRating() :
                            DspFragment.this.getActivity().getResources().getString(R.string.capital_nr)
            );
            itemHolder.rating.setBackgroundColor(getRatingColor(DspFragment.this.getActivity(), arrayList.get(_Index).getRating()));
            itemHolder.schoolName.setText(arrayList.get(_Index).getName());
            itemHolder.schoolType.setText(Utils.makeInitialCapital((arrayList.get(_Index).getType() == null)?"":arrayList.get(_Index).getType()));
            itemHolder.grade.setText(arrayList.get(_Index).getLevel());
            itemHolder.reviews.setText(arrayList.get(_Index).getReviewCount());

            final int finalIndex = _Index;
            // Tapping a school tracks the tap, stores the school id in the session, and opens a
            // new school screen for it that carries the current property and search type, with no
            // distance.
            itemHolder.contentHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    FirebaseHelper.mergeScreenName(DspFragment.this.getActivity(), bundle, dppObject);
                    // getAdapterPosition counts the header, so the first school is reported as
                    // item 1.
                    bundle.putString(getString(R.string.para_link_name), getString(R.string.value_assign_schools_item, String.valueOf(holder.getAdapterPosition())));
                    bundle.putString(getString(R.string.para_link_module), getString(R.string.value_assigned_schools));
                    bundle.putString(getString(R.string.para_link_type), getString(R.string.value_image));
                    FirebaseHelper.EventTrack(DspFragment.this.getActivity(), DspFragment.this.getString(R.string.event_link_tap), bundle);
                    JalvivexSession.getInstance(DspFragment.this.getActivity()).setSchoolId(arrayList.get(finalIndex).getuId());
                    DspFragment fragment = DspFragment.Instance(DspFragment.this.getActivity(), dppObject, arrayList.get(finalIndex).getuId(), null, true, searchActivityType);
                    DspFragment.this.getBaseActivity().PushFragment(fragment, DspFragment.class.getName());
                }
            });
        }

        /**
         * Only the first position is the header.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0){
                return TYPE_HEADER;
            }
            return TYPE_ITEMS;
        }

        @Override
        public int getItemCount() {
            return arrayList.size() + 1;
        }

        public class NearBySchoolHeaderViewHolder extends RecyclerView.ViewHolder {
            public NearBySchoolHeaderViewHolder(View view){
                super(view);
            }
        }

        /**
         * Holds the text views and clickable container of one school row, looked up once when the
         * holder is created.
         */
        public class NearBySchoolItemViewHolder extends RecyclerView.ViewHolder{
            public TextView schoolName;
            public TextView schoolType;
            public TextView rating;
            public TextView grade;
            public TextView reviews;
            public RelativeLayout contentHolder;
            public NearBySchoolItemViewHolder(View view) {
                super(view);
                schoolName = (TextView) view.findViewById(R.id.item_dppnearbyschool_name_holder);
                schoolType = (TextView) view.findViewById(R.id.item_dppnearbyschool_type_holder);
                rating = (TextView) view.findViewById(R.id.item_dppnearbyschool_rating_holder);
                grade = (TextView) view.findViewById(R.id.item_dppnearbyschool_grade);
                reviews = (TextView) view.findViewById(R.id.item_dppnearbyschool_reviews);
                contentHolder = (RelativeLayout) view.findViewById(R.id.dpp_school_content_holder);
            }
        }
    }

}
