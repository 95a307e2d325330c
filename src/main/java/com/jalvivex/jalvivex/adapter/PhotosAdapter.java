/*
 * Shows a listing's photos in a RecyclerView as a grid of image rows, followed by one footer row
 * holding a request-a-viewing form. The adapter reads the photo list from the shared DppObject and
 * uses the row position to choose between the two holder types. Photo taps and footer binding are
 * passed back to the host through ScheduleViewListener. The footer holder is an inner class
 * because it reads dppObject and writes the adapter's phone-number fields. Those fields are later
 * used by the agent-avatar click handler, so call routing depends on the footer having been
 * created first.
 */
package com.jalvivex.jalvivex.adapter;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.common.AnalyticsEventPropertiesMapper;
import com.jalvivex.jalvivex.common.CalendarUtil;
import com.jalvivex.jalvivex.common.CallUtil;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.common.URLSpanUtil;
import com.jalvivex.jalvivex.common.Utils;
import com.jalvivex.jalvivex.enumType.HotleadType;
import com.jalvivex.jalvivex.fragment.AllPhotosFragment;
import com.jalvivex.jalvivex.fragment.DppFragment;
import com.jalvivex.jalvivex.fragment.DppHelper;
import com.jalvivex.jalvivex.fragment.EditTextHelper;
import com.jalvivex.jalvivex.models.AgentInfo;
import com.jalvivex.jalvivex.models.AllPhotosDetails;
import com.jalvivex.jalvivex.models.DppObject;
import com.jalvivex.jalvivex.widget.AnalyticsHelper;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class PhotosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Taken from the parent in onCreateViewHolder, so it is null until the first holder is
     * created; onBindViewHolder and the click handlers rely on it being set by then.
     */
    public Context context;
    public final DppObject dppObject;
    /**
     * Set by the footer holder's validation(), not by this class; both phone fields stay null
     * until a footer row has been created.
     */
    public String phoneNumberString;
    public String phoneNumberRaw;
    public RelativeLayout contactHolder;
    public AllPhotosFragment allPhotosFragment;
    /**
     * Photo rows use 0, which is also what RecyclerView's default getItemViewType returns, so only
     * the footer type needs an explicit check.
     */
    public final int TYPE_FOOTER = 1;
    public final int TYPE_ITEMS = 0;
    /**
     * Refreshed from the session on every footer bind and read later by the avatar click handler,
     * so a click uses the agent from the most recent bind.
     */
    public AgentInfo agentInfo;
    public ScheduleViewListener scheduleViewListener;

    public PhotosAdapter(DppObject dppPara, RelativeLayout contactHolder, AllPhotosFragment allPhotosFragment,
                         ScheduleViewListener scheduleViewListenerPara) {
        super();
        dppObject = dppPara;
        this.contactHolder = contactHolder;
        this.allPhotosFragment = allPhotosFragment;
        scheduleViewListener = scheduleViewListenerPara;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Caches the parent's context in the adapter field so that bind-time code and the session
        // lookup can use it.
        context = parent.getContext();
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.photo_categorization_schedule_view_content, parent, false);
            // The footer gets the context passed in explicitly because its constructor needs it
            // before any bind happens.
            return new PhotosViewHolderFooter(view, context);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_photos_view, parent, false);
            return new PhotosViewHolderItems(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // The position used is the holder's current binding-adapter position, not the position
        // argument; the listeners below capture this value as it stood at bind time.
        final int bindingAdapterPosition = holder.getBindingAdapterPosition();
        if (getItemViewType(bindingAdapterPosition) == TYPE_FOOTER) {
            // The host is notified before the footer is filled, so anything it does to the holder
            // can be overwritten by the agent text set below.
            scheduleViewListener.onMobileNumberEntered(holder);

            agentInfo = JalvivexSession.getInstance(context).getAssignedAgentInfo();
            // With no assigned agent or an empty display name, the avatar is hidden and the
            // default button and title text from the layout are left as they are.
            if (agentInfo == null || TextUtils.isEmpty(agentInfo.getDisplayName())) {
                ((PhotosViewHolderFooter) holder).ivCallAgent.setVisibility(View.GONE);
            } else {
                ((PhotosViewHolderFooter) holder).btgo.setText("Send Request to "+ Utils.formatName(agentInfo.getDisplayName()));
                ((PhotosViewHolderFooter) holder).title.setText("Request a Viewing with " +  Utils.formatName(agentInfo.getDisplayName()));

                // The avatar is loaded only when a URL exists; it is cropped to a circle and any
                // other image already in the view is kept.
                if (!will.android.library.Utils.isNullOrEmpty(agentInfo.getAgentProfilePhotoAvatar())) {
                    Picasso.get()
                            .load(Utils.convertUrlScheme(agentInfo.getAgentProfilePhotoAvatar()))
                            .transform(new CropCircleTransformation())
                            .into(((PhotosViewHolderFooter) holder).ivCallAgent);
                }
            }

            ((PhotosViewHolderFooter) holder).ivCallAgent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An agent with a phone gets a confirmation prompt before the call; otherwise
                    // the listing number resolved in the footer's validation() is dialled
                    // directly.
                    if(agentInfo != null && agentInfo.getPhone() != null) {
                        CallUtil.showCallAgentConfirm(agentInfo, context);
                    } else {
                        CallUtil.callToAgent(phoneNumberString, phoneNumberRaw, dppObject, context, CallUtil.InitiateFrom.ALL_CATEGORY_PHOTOS);
                    }
                }
            });

            ((PhotosViewHolderFooter) holder).btgo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((PhotosViewHolderFooter) holder).fullName = ((PhotosViewHolderFooter)holder).nameInput.getText().toString();
                    ((PhotosViewHolderFooter) holder).phone = ((PhotosViewHolderFooter)holder).phoneInput.getText().toString().trim();
                    ((PhotosViewHolderFooter) holder).email = ((PhotosViewHolderFooter)holder).emailInput.getText().toString().trim();
                    ((PhotosViewHolderFooter) holder).message = ((PhotosViewHolderFooter)holder).messageInput.getText().toString().trim();
                    ((PhotosViewHolderFooter) holder).cta = ((PhotosViewHolderFooter)holder).btgo.getText().toString().trim();
                    // The button's current label is sent as the call-to-action text, so it differs
                    // depending on whether the agent branch above renamed the button.
                    sendHotLead(((PhotosViewHolderFooter)holder).nameInput,
                            ((PhotosViewHolderFooter)holder).phoneInput,
                            ((PhotosViewHolderFooter)holder).emailInput,
                            ((PhotosViewHolderFooter)holder).messageInput,
                            HotleadType.HotLeadType_AllPhotoViewHome,
                            ((PhotosViewHolderFooter) holder).cta,
                            ((PhotosViewHolderFooter) holder).moveInDateInput.getText().toString().trim());
                    // Analytics runs after the lead is sent, inside its own try block, so a
                    // tracking failure is only logged and never stops the submission.
                    try {
                        AnalyticsEventPropertiesMapper analyticsEventPropertiesMapper = new AnalyticsEventPropertiesMapper(context, dppObject)
                                .leadType(HotleadType.HotLeadType_AllPhotoViewHome.getCode())
                                .leadName(HotleadType.HotLeadType_AllPhotoViewHome.name())
                                .build();

                        AnalyticsHelper.EventButtonLeadTrack(context, context.getResources()
                                .getString(R.string.track_lead_submitted), analyticsEventPropertiesMapper);
                    } catch (Exception ex) {
                        // Errors are logged under the DppFragment class name rather than this
                        // adapter's name.
                        Utils.printErrorMessage(DppFragment.class.getName(), ex);
                    }
                }
            });
        } else {
            // The bounds check guards against a null or shorter photo list, for example a position
            // past the end after the data changes; in that case the row keeps whatever image it
            // had before.
            if(dppObject.getAllPhotosDetails() != null && dppObject.getAllPhotosDetails().size()>bindingAdapterPosition) {
                // The preview URL goes through convertUrlScheme before loading; the default image
                // is shown until the download finishes.
                Picasso.get()
                        .load(Utils.convertUrlScheme(((AllPhotosDetails) dppObject.getAllPhotosDetails().get(bindingAdapterPosition)).getPhoto().getPreviewUrl()))
                        .placeholder(R.drawable.default_img)
                        .into(((PhotosViewHolderItems) holder).photosId);

                ((PhotosViewHolderItems) holder).photosId.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the index captured at bind time; with 5 photos, tapping the
                        // third one passes 2.
                        scheduleViewListener.onPhotoSelection(bindingAdapterPosition);
                    }
                });
            }
        }


    }

    @Override
    public int getItemViewType(int position) {
        // The footer is the position equal to the list size. With 5 photos, positions 0 to 4 are
        // photos and position 5 is the footer. A null list never matches here, so every position
        // then falls through to the item type.
        if(dppObject.getAllPhotosDetails() != null && position == dppObject.getAllPhotosDetails().size()) {
            return TYPE_FOOTER;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public int getItemCount() {
        if (dppObject.getAllPhotosDetails() == null) {
            // Returns one extra row for the footer; a null list gives a count of 1 and 5 photos
            // give 6.
            return 1;
        } else {
            return dppObject.getAllPhotosDetails().size() + 1;
        }
    }

    /**
     * Sends through the shared DppHelper using the photos fragment as host, passing empty strings
     * for the arguments this screen does not collect.
     */
    public void sendHotLead( EditText nameInput, EditText phoneInput, EditText emailInput,
                                     EditText messageInput, HotleadType allphotoview, String requestTourCTA, String moveInDate) {
        DppHelper.sendHotlead(allPhotosFragment,
                dppObject, nameInput, phoneInput, emailInput,
                messageInput, allphotoview, "", "",
                "", requestTourCTA, moveInDate, "");

    }
    /**
     * Static holder for one photo row; it only looks up the image view, and binding is done by the
     * adapter.
     */
    public static class PhotosViewHolderItems extends RecyclerView.ViewHolder {

        public ImageView photosId;

        public PhotosViewHolderItems(View itemView) {
            super(itemView);

            photosId = (ImageView) itemView.findViewById(R.id.photos_id);
        }
    }

    /**
     * Footer holder for the viewing request form; its constructor shows or hides fields, prefills
     * values and wires listeners, so each new footer starts with a form already filled in.
     */
    public class PhotosViewHolderFooter extends RecyclerView.ViewHolder {
        public Context context;
        public LinearLayout scheduleViewHolder ;
        public EditText nameInput;
        public EditText phoneInput;
        public EditText emailInput;
        public EditText messageInput;
        public TextView btgo;
        public ImageView ivCallAgent;
        public TextView title;
        public TextView disclaimer;
        public TextView nameError;
        public TextView phoneError;
        public TextView emailError;
        public TextInputLayout nameInputLayout;
        public TextInputLayout phoneInputLayout;
        public TextInputLayout emailInputLayout;
        public TextInputLayout moveInDateInputLayout;

        /**
         * Each pair keeps the submitted value next to the latest text reported by the focus-change
         * callbacks; the reported text takes priority when prefilling.
         */
        public String fullName, hotleadName;
        public String phone, hotleadPhone;
        public String email, hotleadEmail;
        public String message;
        public String cta;
        public TextView call;
        /**
         * Set through the restore callbacks registered in validation() and read once by the posted
         * runnable there.
         */
        public boolean isNeedRestoreHotleadNameInputState = false;//used to restore the hotlead NameInput box state,
        public boolean isNeedRestoreHotleadPhoneInputState = false;//used to restore the hotlead PhoneInput box state,
        public boolean isNeedRestoreHotleadEmailInputState = false;//used to restore the hotlead EmailInput box state,
        public EditText moveInDateInput;
        public RelativeLayout moveInDateInputHolder;

        public PhotosViewHolderFooter(@NonNull View itemView, Context context) {
            super(itemView);
            scheduleViewHolder = (LinearLayout) itemView.findViewById(R.id.dpp_schedule_view_content_holder);
            title = (TextView) itemView.findViewById(R.id.phtoto_categorization_schedule_title);
            nameInput = (EditText) itemView.findViewById(R.id.hotleadunification_nameinput);
            phoneInput = (EditText) itemView.findViewById(R.id.hotleadunification_phoneinput);
            emailInput = (EditText) itemView.findViewById(R.id.hotleadunification_emailinput);
            messageInput = (EditText) itemView.findViewById(R.id.hotleadunification_messageinput);
            btgo = (TextView) itemView.findViewById(R.id.hotleadunification_btgo);
            ivCallAgent = (ImageView) itemView.findViewById(R.id.iv_call_agent);
            disclaimer = (TextView) itemView.findViewById(R.id.hot_lead_disclaimer_holder);
            nameError = (TextView) itemView.findViewById(R.id.name_error_msg);
            phoneError = (TextView) itemView.findViewById(R.id.phone_error_msg);
            emailError = (TextView) itemView.findViewById(R.id.email_error_msg);
            moveInDateInput = (EditText) itemView.findViewById(R.id.hotleadunification_moveindateinput);

            // The move-in date field cannot take focus or show a cursor, so tapping it never opens
            // the keyboard. The click listener set later in validation() makes the field clickable
            // again, so taps open the date picker.
            moveInDateInput.setClickable(false);
            moveInDateInput.setCursorVisible(false);
            moveInDateInput.setFocusable(false);
            moveInDateInput.setFocusableInTouchMode(false);
            moveInDateInput.setClickable(false);
            moveInDateInput.setBackgroundColor(Color.TRANSPARENT);

            moveInDateInputHolder = (RelativeLayout) itemView.findViewById(R.id.moveindate_rl);

            // Rental listings show the move-in date row and the rental disclaimer, with link
            // underlines removed; other listings hide the date row. Both branches turn the
            // disclaimer HTML into tappable links through Linkify and LinkMovementMethod.
            if(dppObject.isRentals()){
                moveInDateInputHolder.setVisibility(View.VISIBLE);
                disclaimer.setText(Html.fromHtml(context.getString(R.string.rent_hotlead_disclaimer)));
                Linkify.addLinks(disclaimer, Linkify.ALL);
                URLSpanUtil.stripUnderlines(disclaimer);
                disclaimer.setMovementMethod(LinkMovementMethod.getInstance());
            }else{
                moveInDateInputHolder.setVisibility(View.GONE);
                disclaimer.setText(Html.fromHtml(context.getString(R.string.hotlead_disclaimer)));
                Linkify.addLinks(disclaimer, Linkify.ALL);
                disclaimer.setMovementMethod(LinkMovementMethod.getInstance());
            }
            if(dppObject.isNHS()) {
                // The cast requires the context to be an Activity; any other context type would
                // throw here.
                Utils.updateDisclaimerForNHS((Activity) context, disclaimer);
            }

            call = (TextView) itemView.findViewById(R.id.dpp_schedule_callnum_handset);
            nameInputLayout = (TextInputLayout) itemView.findViewById(R.id.name_input_layout);
            phoneInputLayout = (TextInputLayout) itemView.findViewById(R.id.phone_input_layout);
            emailInputLayout = (TextInputLayout) itemView.findViewById(R.id.email_input_layout);
            moveInDateInputLayout = (TextInputLayout) itemView.findViewById(R.id.moveindate_input_layout);

            // The context must be stored before validation() runs, because every step there reads
            // this.context.
            this.context = context;
            validation();

            // For rentals the selected highlight moves from the phone layout to the move-in date
            // layout.
            if(dppObject.isRentals()){
                phoneInputLayout.setSelected(false);
                moveInDateInputLayout.setSelected(true);
            }
        }

        /**
         * Connects the input decoration, restores earlier state, resolves the listing phone
         * number, sets up the date picker and prefills the form. It runs once, from the
         * constructor.
         */
        public final void validation() {

            // the int arguments are the input check flags for name, phone and email
            EditTextHelper.decorateTextInputLayoutFocusChange(context,nameInput, nameInputLayout,
                    nameError, 1048580,
                    context.getResources().getString(R.string.track_lead_initiation),
                    dppObject, HotleadType.HotLeadType_AllPhotoViewHome,
                    new EditTextHelper.RecordTextCallback() {
                        @Override
                        public void getChangedText(String changedText) {
                            // Keeps the latest name text reported by the helper; the prefill at
                            // the end of this method prefers it over the session value.
                            hotleadName = changedText;
                        }
                    }, new EditTextHelper.RestoreStateCallback() {
                        @Override
                        public void restoreStateChange(boolean isNeedRestoreHotleadNameInputState) {
                            PhotosViewHolderFooter.this.isNeedRestoreHotleadNameInputState = isNeedRestoreHotleadNameInputState;
                        }
                    });

            EditTextHelper.decorateTextInputLayoutFocusChange(context,phoneInput, phoneInputLayout,
                    phoneError, 1048578,
                    context.getResources().getString(R.string.track_lead_initiation),
                    dppObject, HotleadType.HotLeadType_AllPhotoViewHome,
                    new EditTextHelper.RecordTextCallback() {
                        @Override
                        public void getChangedText(String changedText) {
                            hotleadPhone = changedText;
                        }
                    }, new EditTextHelper.RestoreStateCallback() {
                        @Override
                        public void restoreStateChange(boolean isNeedRestoreHotleadPhoneInputState) {
                            PhotosViewHolderFooter.this.isNeedRestoreHotleadPhoneInputState = isNeedRestoreHotleadPhoneInputState;
                        }
                    });

            EditTextHelper.decorateTextInputLayoutFocusChange(context,emailInput, emailInputLayout,
                    emailError, 1048577,
                    context.getResources().getString(R.string.track_lead_initiation),
                    dppObject, HotleadType.HotLeadType_AllPhotoViewHome,
                    new EditTextHelper.RecordTextCallback() {
                        @Override
                        public void getChangedText(String changedText) {
                            hotleadEmail = changedText;
                        }
                    }, new EditTextHelper.RestoreStateCallback() {
                        @Override
                        public void restoreStateChange(boolean isNeedRestoreHotleadEmailInputState) {
                            PhotosViewHolderFooter.this.isNeedRestoreHotleadEmailInputState = isNeedRestoreHotleadEmailInputState;
                        }
                    });

            // The post delays the restore until after the constructor returns, so the flags
            // reflect any callbacks fired during the decoration calls above. The handler is bound
            // to the looper of the thread that builds the holder.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Each field is decorated again only if its callback asked for a restore,
                    // using the same flag value it was first decorated with.
                    if (isNeedRestoreHotleadNameInputState) {
                        EditTextHelper.decorateTextInputLayout(context, nameInput, nameInputLayout,
                                nameError, 1048580);
                    }
                    if (isNeedRestoreHotleadPhoneInputState) {
                        EditTextHelper.decorateTextInputLayout(context, phoneInput, phoneInputLayout,
                                phoneError, 1048578);
                    }
                    if (isNeedRestoreHotleadEmailInputState) {
                        EditTextHelper.decorateTextInputLayout(context, emailInput, emailInputLayout,
                                emailError, 1048577);
                    }
                }

            });

            // These session values are the fallback prefill when no text has been recorded for the
            // field.
            String name = JalvivexSession.getDisplayHotleadName();
            String phone =  JalvivexSession.getDisplayHotleadPhone();
            String email =  JalvivexSession.getDisplayHotleadEmail();

            // The Android-specific number is used unless both of its fields are null; if only one
            // of them is null, that null is still used.
            if (dppObject.getAndroidPhoneCallNum() == null && dppObject.getAndroidPhoneCallNumRaw() == null) {
                phoneNumberString = dppObject.getPhoneCallNum();
                phoneNumberRaw = dppObject.getPhoneCallNumRaw();
            } else {
                phoneNumberString = dppObject.getAndroidPhoneCallNum();
                phoneNumberRaw = dppObject.getAndroidPhoneCallNumRaw();
            }

            // The number is written into the adapter's fields as well as this label, so the
            // avatar's fallback call in onBindViewHolder uses the same number.
            call.setText(phoneNumberString);

            call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CallUtil.callToAgent(phoneNumberString, phoneNumberRaw, dppObject, context, CallUtil.InitiateFrom.ALL_CATEGORY_PHOTOS);
                }
            });

            // One calendar instance is shared by the initial text, the date listener and the
            // dialog, so the picker reopens on the last chosen date.
            final Calendar myCalendar = CalendarUtil.getDateForRent();

            String myFormat = "MM/dd/yyyy";
            final SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
            // The US locale keeps the output as two-digit month, two-digit day and four-digit year
            // in digits whatever the device language.
            moveInDateInput.setText(sdf.format(myCalendar.getTime()));

            final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    // The picker's month is zero-based like Calendar.MONTH, so it is copied as is;
                    // January arrives as 0 and is formatted as "01".
                    myCalendar.set(Calendar.YEAR, year);
                    myCalendar.set(Calendar.MONTH, monthOfYear);
                    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                    String myFormat = "MM/dd/yyyy";
                    SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

                    moveInDateInput.setText(sdf.format(myCalendar.getTime()));

                }

            };

            moveInDateInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DatePickerDialog dialog = new DatePickerDialog(context, date,
                            myCalendar.get(Calendar.YEAR),
                            myCalendar.get(Calendar.MONTH),
                            myCalendar.get(Calendar.DAY_OF_MONTH)
                    );
                    // The minimum date is the current moment, so no day before today can be
                    // picked, even if the starting date from getDateForRent is earlier.
                    dialog.getDatePicker().setMinDate(Calendar.getInstance().getTimeInMillis());
                    dialog.show();
                }
            });

            // Recorded text wins over the session value; in a new holder the recorded fields are
            // still null unless a callback has already run.
            nameInput.setText(hotleadName != null ? hotleadName : name);
            phoneInput.setText(hotleadPhone != null ? hotleadPhone : phone);
            emailInput.setText(hotleadEmail != null ? hotleadEmail : email);
            // The message is always reset to the template filled with the listing's full address,
            // so any earlier message is not restored.
            messageInput.setText(context.getResources().getString(R.string.hotlead_comments, dppObject.getFullAddress()));
           }

    }
    /**
     * Implemented by the host screen. It is notified each time the footer is bound and each time a
     * photo is tapped, with that photo's index.
     */
    public interface ScheduleViewListener {
        void onMobileNumberEntered(RecyclerView.ViewHolder holder);
        void onPhotoSelection(int position);
    }
}
