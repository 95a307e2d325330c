/*
 * Binds a property's photo list into a RecyclerView of zoomable image rows, and defines a second
 * footer row type that holds a contact form whose submit button sends a lead and logs an analytics
 * event. onCreateViewHolder inflates one of two layouts by view type and stores the parent's
 * Context in the shared context field, which the footer's click handler later uses for resources
 * and analytics. Each photo row loads its preview URL through Picasso and makes the externally
 * supplied contactHolder visible, while binding the footer hides it. The footer holder pre-fills
 * its inputs from session values and the DppObject, and it wires field decoration and a call link.
 */
package com.jalvivex.jalvivex.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.activity.TouchImageView;
import com.jalvivex.jalvivex.common.AnalyticsEventPropertiesMapper;
import com.jalvivex.jalvivex.common.CallUtil;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.common.Utils;
import com.jalvivex.jalvivex.enumType.HotleadType;
import com.jalvivex.jalvivex.fragment.AllPhotosTabletFragment;
import com.jalvivex.jalvivex.fragment.DppFragment;
import com.jalvivex.jalvivex.fragment.DppHelper;
import com.jalvivex.jalvivex.fragment.EditTextHelper;
import com.jalvivex.jalvivex.models.DppObject;
import com.jalvivex.jalvivex.widget.AnalyticsHelper;
import com.squareup.picasso.Picasso;

/**
 * Every row reads from the same DppObject, and its getAllPhotosDetails() list drives both the item
 * count and which photo each position loads.
 */
public class PhotosTabletAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final DppObject dppObject;
    public RelativeLayout contactHolder;
    public Context context;
    /**
     * TYPE_ITEMS is 0, the value that RecyclerView.Adapter's default getItemViewType returns, so
     * the super call below yields the photo type.
     */
    public final int TYPE_FOOTER = 1;
    public final int TYPE_ITEMS = 0;
    /**
     * This fragment is passed to DppHelper.sendHotlead when the footer form is submitted.
     */
    public AllPhotosTabletFragment allPhotosFragment;
    public ScheduleViewListener scheduleViewListener;
    public PhotosTabletAdapter(DppObject mDppObject,RelativeLayout contactHolder,AllPhotosTabletFragment allPhotosFragment,ScheduleViewListener listener) {
        this.dppObject = mDppObject;
        this.contactHolder = contactHolder;
        this.allPhotosFragment = allPhotosFragment;
        this.scheduleViewListener=listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Only a position equal to the photo list size maps to the footer type. For example, with
        // 5 photos, positions 0 to 4 are photo rows and position 5 is the footer type.
        if (position == dppObject.getAllPhotosDetails().size()) {
            return TYPE_FOOTER;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent's Context is cached on the adapter here. The footer click handler and the
        // analytics calls in onBindViewHolder read this field, so it is set before any bind.
        context = parent.getContext();
        RecyclerView.ViewHolder holder;
        View view;
        if (viewType == TYPE_FOOTER) {
            view = LayoutInflater.from(context).inflate(R.layout.photo_categorization_schedule_view_content, parent, false);
            holder = new PhotosViewHolderFooter(view, context);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.layout_photos_tablet_view, parent, false);
            holder = new PhotosViewHolderItems(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            // The external contact view is hidden while the footer is bound, and photo rows set it
            // back to VISIBLE, so its state follows whichever row type was bound most recently.
            contactHolder.setVisibility(View.GONE);
            ((PhotosViewHolderFooter) holder).btgo.setOnClickListener(new View.OnClickListener(
            ) {
                @Override
                public void onClick(View view) {
                    ((PhotosViewHolderFooter) holder).fullName = ((PhotosViewHolderFooter)holder).nameInput.getText().toString();
                    ((PhotosViewHolderFooter) holder).phone = ((PhotosViewHolderFooter)holder).phoneInput.getText().toString().trim();
                    ((PhotosViewHolderFooter) holder).email = ((PhotosViewHolderFooter)holder).emailInput.getText().toString().trim();
                    ((PhotosViewHolderFooter) holder).message = ((PhotosViewHolderFooter)holder).messageInput.getText().toString().trim();
                    ((PhotosViewHolderFooter) holder).cta = ((PhotosViewHolderFooter)holder).btgo.getText().toString().trim();

                    // The EditText views themselves are passed, not the copied strings, so
                    // DppHelper reads the inputs directly. The button label goes along as the
                    // call-to-action text.
                    sendHotLead(((PhotosViewHolderFooter)holder).nameInput,((PhotosViewHolderFooter)holder).phoneInput,
                            ((PhotosViewHolderFooter)holder).emailInput,((PhotosViewHolderFooter)holder).messageInput, HotleadType.HotLeadType_AllPhotoViewHome,((PhotosViewHolderFooter)holder).cta);

                    // Analytics errors are caught and logged under DppFragment's class name, so a
                    // tracking failure does not interrupt the click after the lead has been sent.
                    try {
                        String hotLeadInitiateTrack = context.getResources().getString(R.string.track_lead_submitted);
                        AnalyticsEventPropertiesMapper properties = new AnalyticsEventPropertiesMapper(context, dppObject).leadType(HotleadType.HotLeadType_AllPhotoViewHome.getCode()).leadName(HotleadType.HotLeadType_AllPhotoViewHome.name()).build();
                        AnalyticsHelper.EventButtonLeadTrack(context, hotLeadInitiateTrack, properties);
                    } catch (Exception e) {
                        Utils.printErrorMessage(DppFragment.class.getName(),e);
                    }
                }
            });
        } else {
            // The preview URL passes through Utils.convertUrlScheme first, and default_img shows
            // until Picasso delivers the image.
            Picasso.get().load(Utils.convertUrlScheme(dppObject.getAllPhotosDetails().get(position).getPhoto().getPreviewUrl())).placeholder(R.drawable.default_img)
                    .into(((PhotosViewHolderItems) holder).photosId);
            contactHolder.setVisibility(View.VISIBLE);
            ((PhotosViewHolderItems)holder).photosId.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dppObject.getAllPhotosDetails().size();
    }

    /**
     * This holder is an inner, non-static class because validation reads the adapter's dppObject.
     * The hotlead* strings and the isNeedRestore* flags are written only by the EditTextHelper
     * callbacks.
     */
    public class PhotosViewHolderFooter extends RecyclerView.ViewHolder {
        public TextView btgo;
        public TextView nameError;
        public TextView phoneError;
        public TextView emailError;
        public TextView call;
        public EditText nameInput;
        public EditText phoneInput;
        public EditText emailInput;
        public EditText messageInput;
        public LinearLayout scheduleViewHolder;
        public Context context;
        /**
         * These fields hold a snapshot of the form values, taken on each button click.
         */
        public String fullName, email, phone, message, cta;
        public String hotleadName, hotleadPhone, hotleadEmail;
        public TextInputLayout nameInputLayout, phoneInputLayout, emailInputLayout;
        public boolean isNeedRestoreHotleadNameInputState = false;
        public boolean isNeedRestoreHotleadPhoneInputState = false;
        public boolean isNeedRestoreHotleadEmailInputState = false;

        public PhotosViewHolderFooter(View view,final Context context) {
            super(view);
            this.scheduleViewHolder = (LinearLayout) view.findViewById(R.id.dpp_schedule_view_content_holder);
            nameInput = (EditText) view.findViewById(R.id.hotleadunification_nameinput);
            phoneInput = (EditText) view.findViewById(R.id.hotleadunification_phoneinput);
            emailInput = (EditText) view.findViewById(R.id.hotleadunification_emailinput);
            messageInput = (EditText) view.findViewById(R.id.hotleadunification_messageinput);
            btgo = (TextView) view.findViewById(R.id.hotleadunification_btgo);
            nameError=(TextView)view.findViewById(R.id.name_error_msg);
            phoneError=(TextView)view.findViewById(R.id.phone_error_msg);
            emailError=(TextView)view.findViewById(R.id.email_error_msg);
            call = (TextView) view.findViewById(R.id.dpp_schedule_callnum_handset);
            nameInputLayout = (TextInputLayout) view.findViewById(R.id.name_input_layout);
            phoneInputLayout = (TextInputLayout) view.findViewById(R.id.phone_input_layout);
            emailInputLayout = (TextInputLayout) view.findViewById(R.id.email_input_layout);
            this.context = context;

            // validation runs during construction and dereferences context and every input view,
            // so all the lookups above must come first.
            validation();
        }

        /**
         * Each of the three inputs gets the same focus decoration with its own kind value and
         * callbacks. After that, restoration is scheduled, the phone number is chosen, and the
         * initial text is filled in, so the setText calls at the end run after the callbacks are
         * attached.
         */
        private void validation() {

            // input kind flags: 1048580 name, 1048578 phone, 1048577 email
            EditTextHelper.decorateTextInputLayoutFocusChange(context, nameInput, nameInputLayout,nameError, 1048580, context.getResources().getString(R.string.track_lead_initiation), dppObject, HotleadType.HotLeadType_AllPhotoViewHome, new EditTextHelper.RecordTextCallback() {
                @Override
                public void getChangedText(String name) {
                    hotleadName = name;
                }
            }, new EditTextHelper.RestoreStateCallback() {
                @Override
                public void restoreStateChange(boolean isNeedRestoreState) {
                    isNeedRestoreHotleadNameInputState = isNeedRestoreState;
                }
            });

            EditTextHelper.decorateTextInputLayoutFocusChange(context, phoneInput, phoneInputLayout,phoneError, 1048578, context.getResources().getString(R.string.track_lead_initiation), dppObject, HotleadType.HotLeadType_AllPhotoViewHome, new EditTextHelper.RecordTextCallback() {
                @Override
                public void getChangedText(String phone) {
                    hotleadPhone = phone;
                }
            }, new EditTextHelper.RestoreStateCallback() {
                @Override
                public void restoreStateChange(boolean isNeedRestoreState) {
                    isNeedRestoreHotleadPhoneInputState = isNeedRestoreState;
                }
            });

            EditTextHelper.decorateTextInputLayoutFocusChange(context, emailInput, emailInputLayout,emailError, 1048577, context.getResources().getString(R.string.track_lead_initiation), dppObject, HotleadType.HotLeadType_AllPhotoViewHome, new EditTextHelper.RecordTextCallback() {
                @Override
                public void getChangedText(String email) {
                    hotleadEmail = email;
                }
            }, new EditTextHelper.RestoreStateCallback() {
                @Override
                public void restoreStateChange(boolean isNeedRestoreState) {
                    isNeedRestoreHotleadEmailInputState = isNeedRestoreState;
                }
            });

            // Handler() binds to the current thread's Looper, so this runnable runs after
            // validation returns, once the setText calls below have run. Any field whose restore
            // flag was set through its callback is decorated again with the same kind value it was
            // set up with.
            new Handler().post( new Runnable() {
                public void run() {
                    if (isNeedRestoreHotleadNameInputState) {
                        EditTextHelper.decorateTextInputLayout(context, nameInput, nameInputLayout,nameError, 1048580);
                    }
                    if (isNeedRestoreHotleadPhoneInputState) {
                        EditTextHelper.decorateTextInputLayout(context, phoneInput, phoneInputLayout,phoneError, 1048578);
                    }
                    if (isNeedRestoreHotleadEmailInputState) {
                        EditTextHelper.decorateTextInputLayout(context, emailInput, emailInputLayout,emailError, 1048577);
                    }
                }
            });

            // These session values serve as defaults only when no text has been recorded through
            // the callbacks.
            String displayHotleadName = JalvivexSession.getDisplayHotleadName();
            String displayHotleadPhone = JalvivexSession.getDisplayHotleadPhone();
            String displayHotleadEmail = JalvivexSession.getDisplayHotleadEmail();

            final String phoneCallNumString;
            final String phoneCallNumRaw;
            // The Android-specific pair is used unless both of its values are null. For example,
            // if only the Android raw number is set, the display string becomes the null Android
            // value instead of the generic number.
            if (dppObject.getAndroidPhoneCallNum() == null && dppObject.getAndroidPhoneCallNumRaw() == null){
                phoneCallNumString = dppObject.getPhoneCallNum();
                phoneCallNumRaw = dppObject.getPhoneCallNumRaw();
            }else {
                phoneCallNumString = dppObject.getAndroidPhoneCallNum();
                phoneCallNumRaw = dppObject.getAndroidPhoneCallNumRaw();
            }
            call.setText(phoneCallNumString);
            call.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The final captured values are used, so the number dialed is the one chosen
                    // when the holder was built.
                    CallUtil.callToAgent(phoneCallNumString, phoneCallNumRaw, dppObject, context, CallUtil.InitiateFrom.ALL_CATEGORY_PHOTOS);
                }
            });

            // Text recorded through a callback takes precedence over the session default, and when
            // both are null the field receives null.
            nameInput.setText(hotleadName != null ? hotleadName : displayHotleadName);
            phoneInput.setText(hotleadPhone != null ? hotleadPhone : displayHotleadPhone);
            emailInput.setText(hotleadEmail != null ? hotleadEmail : displayHotleadEmail);
            // The message is pre-filled from the hotlead_comments format string, with the
            // property's full address as its argument.
            messageInput.setText(context.getResources().getString(R.string.hotlead_comments, dppObject.getFullAddress()));
        }
    }

    /**
     * This wraps DppHelper.sendHotlead with this adapter's fragment and DppObject, and it passes
     * empty strings for the other optional arguments.
     */
    public void sendHotLead(EditText nameInput, EditText phoneInput, EditText emailInput, EditText messageInput, HotleadType type,String cta) {
        DppHelper.sendHotlead(allPhotosFragment, dppObject, nameInput, phoneInput, emailInput, messageInput, type, "", "", "", cta, "", "");
    }

    /**
     * This holder is static because a photo row needs nothing from the adapter instance.
     */
    public static class PhotosViewHolderItems extends RecyclerView.ViewHolder {
        public TouchImageView photosId;

        public PhotosViewHolderItems(View view) {
            super(view);
            photosId = (TouchImageView) view.findViewById(R.id.photos_id);
        }
    }

    public interface ScheduleViewListener {
    }
}
