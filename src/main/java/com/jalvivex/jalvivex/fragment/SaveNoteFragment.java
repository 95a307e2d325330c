/*
 * Shows an editable note for one home listing and sends it to the server. The listing comes in as
 * a parcelable argument from newInstance or from saved state after recreation, and its existing
 * note pre-fills the text field. Tapping save builds a FavoriteAndNoteRequest from the listing's
 * property id, the listing id, the session uid and the typed text, then hands it to taskServer.
 * The reply arrives in postResult, which on status code 0 stores the returned note, shows a toast,
 * logs a save event and pops the fragment. When the user is not logged in, the typed note also
 * travels in a login bundle, and onActivityResult sends the update from that bundle once login
 * returns.
 */
package com.jalvivex.jalvivex.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.common.AnalyticsScreenPropertiesMapper;
import com.jalvivex.jalvivex.common.IHome;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.enumType.LoginType;
import com.jalvivex.jalvivex.models.FavoriteAddResult;
import com.jalvivex.jalvivex.models.SimpleHome;
import com.jalvivex.jalvivex.request.FavoriteAndNoteRequest;
import com.jalvivex.jalvivex.response.NoteUpdateResponse;
import com.jalvivex.jalvivex.response.SimpleResponse;
import com.jalvivex.jalvivex.system.JalvivexSystem;
import com.jalvivex.jalvivex.widget.AnalyticsHelper;
import com.jalvivex.jalvivex.widget.FirebaseHelper;

import will.android.library.Exception.BaseException;
import will.android.library.Logs;
import will.android.library.Utils;

public class SaveNoteFragment extends JalvivexFragment {
    /**
     * Set in onCreateView and set back to null in onDestroyView; the save, resume and tracking
     * code all read the note text from it.
     */
    public EditText dppMyNoteEditHolder=null;
    public IHome mListener;
    public SimpleHome dppObject;

    /**
     * Starts true so that leaving the screen logs a cancel event in onDestroyView; only a status
     * code 0 reply in postResult clears it, and onSaveInstanceState carries it across recreation.
     */
    public boolean isTrackCancel = true;

    public SaveNoteFragment() {
        // Required empty public constructor
    }

    public static SaveNoteFragment newInstance(SimpleHome dpp) {
        SaveNoteFragment fragment = new SaveNoteFragment();
        // Retaining the instance keeps this fragment object, with its fields, across configuration
        // changes.
        fragment.setRetainInstance(true);

        Bundle args = new Bundle();
        args.putParcelable("DPP_OBJECT", dpp);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getBaseActivity().hideNavigation();
        setHasOptionsMenu(true);

        // On first creation the listing comes from the arguments; after recreation it and the
        // cancel-tracking flag come from the keys written in onSaveInstanceState, and the flag
        // defaults to true if absent.
        if (savedInstanceState == null) {
            if (getArguments() != null) {
                dppObject = getArguments().getParcelable("DPP_OBJECT");
            }
        } else {
            dppObject = savedInstanceState.getParcelable("DPP_OBJECT");
            isTrackCancel = savedInstanceState.getBoolean(("IS_TRACK_CANCEL_KEY"), true);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the activity does not implement IHome, the failed cast is swallowed and mListener
            // stays null; both onActivityResult branches check for null before sending.
            mListener = (IHome)activity;
        } catch (Exception ex){
        }
    }

    @Override
    public void onDetach() {
        // Dropping the listener on detach keeps the fragment from holding the old activity.
        mListener = null;
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These key strings must match the ones read in onCreate.
        outState.putParcelable("DPP_OBJECT", this.dppObject);
        outState.putBoolean(("IS_TRACK_CANCEL_KEY"), isTrackCancel);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,final  ViewGroup container,
                             final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_save_note, container, false);
        v.findViewById(R.id.root_holder);
        dppMyNoteEditHolder = (EditText)v.findViewById(R.id.dpp_my_note_edit_holder);

        // Pre-fills only on first creation; a null or empty stored note gives an empty field.
        if (savedInstanceState == null) {
            if (dppObject != null){
                if(!Utils.isNullOrEmpty(dppObject.getNoteData()))
                    dppMyNoteEditHolder.setText(dppObject.getNoteData());
                else
                    dppMyNoteEditHolder.setText("");
            }
        }

        getBaseActivity().showKeyboard();

        TextView saveNotes = (TextView)v.findViewById(R.id.save_notes);
        // When the session is not logged in, the property id, listing id and current text are put
        // into a bundle and passed to Login with LOGIN_TYPE_SAVE_HOME; onActivityResult reads the
        // same three keys back. The keyboard is then hidden, the tap is tracked and updateNote
        // runs whether or not the user was logged in.
        saveNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!JalvivexSession.getInstance(getActivity()).isLogin()){
                    Bundle loginBundle = new Bundle();
                    loginBundle.putString("PROPERTY_ID",dppObject.getPropertyId());
                    loginBundle.putString("PROPERTY_LISTING_ID",dppObject.getId());
                    loginBundle.putString("PROPERTY_NOTE",dppMyNoteEditHolder.getText().toString());
                    mListener.Login(SaveNoteFragment.this, LoginType.LOGIN_TYPE_SAVE_HOME, loginBundle);
                }

                getBaseActivity().hideKeyboard();
                AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_save_note), null);
                updateNote();
            }
        });

        TextView cancelNotes = (TextView)v.findViewById(R.id.cancel_notes);
        cancelNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only goes through the activity's back handling; no request is sent.
                getBaseActivity().onBackPressed();
            }
        });

        return v;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clearing the menu leaves no options items on screen while the note is edited.
        menu.clear();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both branches send the same request built from the note stored before login, with the
        // uid read from the session after login. They differ only in request code and in the extra
        // that holds the bundle, PARAMS_BUNDLE_KEY here and ARGUMENT_BUNDLE_KEY below. A missing
        // LOGIN_TYPE extra is read as code 0.
        if(4097==requestCode && 4096 == resultCode){
            LoginType loginType = LoginType.valuesOfCode(data.getIntExtra("LOGIN_TYPE", 0));
            if (mListener != null && LoginType.LOGIN_TYPE_SAVE_HOME == loginType){
                BaseBundle bundle = data.getBundleExtra("PARAMS_BUNDLE_KEY");
                String propertyId = bundle.getString("PROPERTY_ID");
                String listingId = bundle.getString("PROPERTY_LISTING_ID");
                String propertyNote = bundle.getString("PROPERTY_NOTE");

                taskServer.updateNote(new FavoriteAndNoteRequest(propertyId,propertyNote,
                                JalvivexSession.getInstance(getActivity()).getUid(),
                                listingId
                        )
                );
            }
        }

        if(1==requestCode && 4096 == resultCode){
            LoginType loginType = LoginType.valuesOfCode(data.getIntExtra("LOGIN_TYPE", 0));
            if (mListener != null && LoginType.LOGIN_TYPE_SAVE_HOME == loginType){
                BaseBundle bundle = data.getBundleExtra("ARGUMENT_BUNDLE_KEY");
                String propertyId = bundle.getString("PROPERTY_ID");
                String listingId = bundle.getString("PROPERTY_LISTING_ID");
                String propertyNote = bundle.getString("PROPERTY_NOTE");

                taskServer.updateNote(new FavoriteAndNoteRequest(propertyId,propertyNote,
                                JalvivexSession.getInstance(getActivity()).getUid(),
                                listingId
                        )
                );
            }
        }

        super.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onResume() {
        super.onResume();

        try{
            // Any exception from screen tracking is swallowed so it cannot stop the resume.
            sendScreenEventOnce(R.string.screen_save_note, new AnalyticsScreenPropertiesMapper(getActivity(), this.dppObject).build(), R.string.screen_firebase_note);
        }catch (Exception ex){
        }

        try{
            // Focus and keyboard are requested one second after resume, on the main thread. On
            // tablets the window is set to always show the soft input; on phones
            // InputMethodManager is asked to show it implicitly for the note field.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logs.I("check here", " checking who focus " + getBaseActivity().getCurrentFocus() + " dppMyNoteEditHolder = " + dppMyNoteEditHolder);

                    dppMyNoteEditHolder.requestFocus();
                    if(JalvivexSystem.getInstance(getActivity()).getIsTablet()){
                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    } else {
                        InputMethodManager imm = (InputMethodManager) getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(dppMyNoteEditHolder, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            },1000);

        }catch (Exception ex){
        }
    }

    @Override
    public void onPause() {
        // Hides the keyboard that onCreateView and onResume asked to show.
        getBaseActivity().hideKeyboard();
        super.onPause();
    }

    /**
     * Reads the text from the live view, so it needs the view to exist; the reply comes back
     * through postBefore, postResult and postFinish.
     */
    public final void updateNote(){
        FavoriteAndNoteRequest dppUpdateNoteRequest = new FavoriteAndNoteRequest(dppObject.getPropertyId(), dppMyNoteEditHolder.getText().toString(),
                JalvivexSession.getInstance(getActivity()).getUid(), dppObject.getId());

        taskServer.updateNote(dppUpdateNoteRequest);
    }
    @Override
    public void onDestroyView() {
        // The cancel event carries the text still in the field plus the listing fields that
        // FirebaseHelper merges in.
        if (isTrackCancel) {
            Bundle eventBundle = new Bundle();
            eventBundle.putString(getString(R.string.para_event_type), getString(R.string.value_cancel));
            eventBundle.putString(getString(R.string.para_note), dppMyNoteEditHolder.getText().toString());
            FirebaseHelper.mergeDppToBundle(getActivity(), eventBundle, dppObject);
            FirebaseHelper.EventTrack(getActivity(), getString(R.string.event_notes), eventBundle);
        }

        // Cleared only after the cancel event above, because that event reads the field's text.
        dppMyNoteEditHolder = null;
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The custom action bar header shows the listing's address.
        getBaseActivity().showBack();
        if(getBaseActivity().getSupportActionBar()!=null){
            getBaseActivity().getSupportActionBar().setDisplayShowCustomEnabled(true);
            getBaseActivity().getSupportActionBar().setCustomView(R.layout.layout_dpp_note_header);
            TextView dppPhoneHeaderGo = (TextView) getBaseActivity().getSupportActionBar().getCustomView().findViewById(R.id.dpp_phone_header_go);
            dppPhoneHeaderGo.setVisibility(View.VISIBLE);
            dppPhoneHeaderGo.setText(dppObject.getAddress());
        }
    }

    @Override
    public <Result extends Parcelable> void postResult(Long requestCode, Result result) {
        // Only request code 20482 is handled here. A status code 0 reply clears isTrackCancel even
        // when the returned property id differs from this listing's; in that case the note is not
        // stored and the screen stays open.
        if(20482L==requestCode){
            SimpleResponse<FavoriteAddResult> dppUpdateNoteResponse = (NoteUpdateResponse)result;

            if (dppUpdateNoteResponse.getStatus().getCode() == 0) {
                isTrackCancel = false;
                FavoriteAddResult favorite = (FavoriteAddResult) dppUpdateNoteResponse.getData();
                if(favorite.getPropertyId().equals(dppObject.getPropertyId())){
                    // Stores the note returned by the server, not the typed text, on dppObject.
                    dppObject.setNoteData(favorite.getNote());

                    Toast t = Toast.makeText(getBaseActivity(),getResources().getString(R.string.note_save_comment),Toast.LENGTH_LONG);
                    t.setGravity(Gravity.CENTER, 0,
                            0);
                    t.show();

                    Bundle eventBundle = new Bundle();
                    eventBundle.putString(getString(R.string.para_event_type), getString(R.string.value_save));
                    // The save event logs the text currently in the field, with the listing fields
                    // merged in.
                    eventBundle.putString(getString(R.string.para_note), dppMyNoteEditHolder.getText().toString());
                    FirebaseHelper.mergeDppToBundle(getActivity(), eventBundle, dppObject);
                    FirebaseHelper.EventTrack(getActivity(), getString(R.string.event_notes), eventBundle);

                    getBaseActivity().PopFragment();
                }
            } else {
                // Any nonzero status shows an alert and leaves isTrackCancel true, so leaving
                // afterwards still logs a cancel.
                AlertUtils.AlertError(getActivity(),dppUpdateNoteResponse.getStatus());
            }
        }
    }

    @Override
    public void postFinish(Long requestCode) {
        // Paired with postBefore: progress starts before each request and stops when it finishes.
        stopProgress();
    }

    @Override
    public void postBefore(Long requestCode) {
        startProgress();
    }

    @Override
    public void postException(Long requestCode, BaseException exception) {
        // Request failures show an alert; the screen stays open with the typed note.
        AlertUtils.AlertError(getActivity(),exception);
    }

}
