/*
 * Styles Android text fields as the user edits them and drives a monthly mortgage payment
 * breakdown. The focus-change installers attach a listener to a field. When the field gains focus,
 * the listener resets the hint and adds a TextWatcher. When it loses focus, the listener runs a
 * one-shot check that rewrites the TextInputLayout hint and its color. UsPhoneNumberFormatter
 * regroups typed digits with dashes. MonthlyPaymentBreakdownCal is one watcher placed on eight
 * payment fields: the focused field decides which linked fields are rewritten, then Calculate
 * fills the instance's underscore totals and UpdateCalculateResult copies them into labels and
 * progress bars.
 */
package com.jalvivex.jalvivex.fragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.common.AnalyticsEventPropertiesMapper;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.enumType.HotleadType;
import com.jalvivex.jalvivex.models.SimpleHome;
import com.jalvivex.jalvivex.widget.AnalyticsHelper;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;

import will.android.library.Utils;

/**
 * Has no fields of its own; every helper is static, and the only shared mutable state here lives
 * in the static fields of MonthlyPaymentBreakdownCal and in the JalvivexSession instance.
 */
public class EditTextHelper {
    /**
     * Clears focus from both the layout and its field. The error label is hidden with INVISIBLE
     * rather than GONE, so it keeps its space and the views around it do not shift.
     */
    public static void resetTextInputLayout(TextInputLayout textinputlayout, TextView errorMessage, EditText edittext) {
        textinputlayout.clearFocus();
        errorMessage.setVisibility(View.INVISIBLE);
        edittext.clearFocus();
    }

    /**
     * Runs when the password field loses focus. The text is trimmed first, so a password made only
     * of spaces counts as empty. There are three outcomes. Empty text turns the hint into the
     * required message in the error color. Non-empty text with isNeedValidatePassword shows the
     * three rule rows, each marked pass or fail. Anything else only hides the empty-error label.
     */
    public static void decoratePasswordInputLayout(Context context, final EditText editText, final TextInputLayout textInputLayout, TextView emptyError, LinearLayout otherErrorHolder, TextView minError, TextView mixError, TextView slashError, boolean isNeedValidatePassword) {
        String password = editText.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            emptyError.setVisibility(View.INVISIBLE);
            // otherErrorHolder is optional, so callers without rule rows can pass null.
            if (otherErrorHolder != null) {
                otherErrorHolder.setVisibility(View.INVISIBLE);
            }
            // Fades from fully transparent to opaque over 1000 ms; setFillAfter keeps the final
            // opacity after the animation ends instead of snapping back.
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(1000);
            alphaAnimation.setFillAfter(true);
            emptyError.setAnimation(alphaAnimation);
            alphaAnimation.startNow();

            // The hint doubles as the error message: the what_is_required format string is filled
            // with the password label, and the hint color switches to the validation error color.
            textInputLayout.setHint(context.getResources().getString(R.string.what_is_required, context.getResources().getString(R.string.password)));
            textInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(context.getColor(R.color.input_validation_error_color)));


        } else if (isNeedValidatePassword) {
            // Whether or not the rules get checked, the empty-error label is hidden once some text
            // exists.
            emptyError.setVisibility(View.INVISIBLE);
            // The rule rows are shown only when the holder and all three rows are present. If any
            // one of them is null, no row is touched and no rule is checked.
            if(otherErrorHolder!=null && minError!=null && mixError!=null && slashError!=null){
                otherErrorHolder.setVisibility(View.VISIBLE);
                minError.setVisibility(View.VISIBLE);
                mixError.setVisibility(View.VISIBLE);
                slashError.setVisibility(View.VISIBLE);

                AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                alphaAnimation.setDuration(1000);
                alphaAnimation.setFillAfter(true);
                otherErrorHolder.setAnimation(alphaAnimation);
                alphaAnimation.startNow();

                // Both icons are loaded once and shared by the three rows. Each row gets either
                // pwd_check with color_99ca40 or pwd_fail with color_ff8484, drawn at its start
                // through setCompoundDrawablesWithIntrinsicBounds.
                Drawable pwd_check = Utils.getDrawable(context,R.drawable.pwd_check);
                Drawable pwd_fail = Utils.getDrawable(context,R.drawable.pwd_fail);
                // The three checks are independent, so any mix of passed and failed rows can
                // appear; for example, a password that fails only RegularMixPassword shows one
                // fail icon and two check icons.
                if (com.jalvivex.jalvivex.common.Utils.RegularMinPassword(password)) {
                    minError.setTextColor(com.jalvivex.jalvivex.common.Utils.getColor(context, R.color.color_99ca40));
                    minError.setCompoundDrawablesWithIntrinsicBounds(pwd_check, null, null, null);
                } else {
                    minError.setTextColor(com.jalvivex.jalvivex.common.Utils.getColor(context, R.color.color_ff8484));
                    minError.setCompoundDrawablesWithIntrinsicBounds(pwd_fail, null, null, null);
                }

                if (com.jalvivex.jalvivex.common.Utils.RegularMixPassword(password)) {
                    mixError.setTextColor(com.jalvivex.jalvivex.common.Utils.getColor(context, R.color.color_99ca40));
                    mixError.setCompoundDrawablesWithIntrinsicBounds(pwd_check, null, null, null);
                } else {
                    mixError.setTextColor(com.jalvivex.jalvivex.common.Utils.getColor(context, R.color.color_ff8484));
                    mixError.setCompoundDrawablesWithIntrinsicBounds(pwd_fail, null, null, null);
                }

                if (com.jalvivex.jalvivex.common.Utils.RegularSlashPassword(password)) {
                    slashError.setTextColor(com.jalvivex.jalvivex.common.Utils.getColor(context, R.color.color_99ca40));
                    slashError.setCompoundDrawablesWithIntrinsicBounds(pwd_check, null, null, null);
                } else {
                    slashError.setTextColor(com.jalvivex.jalvivex.common.Utils.getColor(context, R.color.color_ff8484));
                    slashError.setCompoundDrawablesWithIntrinsicBounds(pwd_fail, null, null, null);
                }
            }

        } else {
            // Non-empty text with no rule check requested: nothing is validated and the hint keeps
            // whatever it showed before.
            emptyError.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * One-shot check run on blur. The int type code picks the rule. The visible result is a
     * rewritten hint in the error color, and for phone and zip codes the field text may be
     * replaced by its cleaned value. A null editText returns at once. A null textInputLayout only
     * skips the hint changes. Unknown type codes do nothing.
     */
    public static void decorateTextInputLayout(Context context, EditText editText, TextInputLayout textInputLayout, TextView errorMessage, int type) {
        if (editText == null) {
            return;
        }
        String content = editText.getText().toString().trim();

        // Valid input leaves the hint untouched here; the hint goes back to its plain label only
        // through the focus listener or the text watcher.
        switch (type) {
            case 1048577: { // email
                String text = editText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    if(textInputLayout!=null){
                        textInputLayout.setHint(context.getResources().getString(R.string.what_is_required, context.getResources().getString(R.string.email)));
                        textInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(context.getColor(R.color.input_validation_error_color)));

                    }

                } else {
                    // The if-body is empty: a value accepted by Regemail leaves the layout as it
                    // is, and only a rejected value rewrites the hint with the email_error text.
                    if (com.jalvivex.jalvivex.common.Utils.Regemail(content)) {

                    } else {
                        if(textInputLayout!=null){

                            textInputLayout.setHint(context.getResources().getString(R.string.email_error, context.getResources().getString(R.string.what_is_invalid)));
                            textInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(context.getColor(R.color.input_validation_error_color)));

                        }

                    }

                }
                if (!content.equals(text)) {
                    editText.setText(content);
                }

            }
            break;
            // Names are only checked for emptiness after trimming, so any non-blank text is
            // accepted.
            case 1048580:{ // name
                if (TextUtils.isEmpty(content)) {
                    if(textInputLayout!=null){
                        textInputLayout.setHint(context.getResources().getString(R.string.what_is_required, context.getResources().getString(R.string.name_label)));
                        textInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(context.getColor(R.color.input_validation_error_color)));
                    }

                }
            }

            break;
            case 1048578: { // phone
                // text keeps the trimmed field value as shown, before cleaning, so it can be
                // compared with the cleaned value below.
                String text = editText.getText().toString().trim();
                // From here on, the emptiness and Regphone checks run on the value returned by
                // removeNonPhoneNumberCharecters, not on the text the user sees.
                content = com.jalvivex.jalvivex.common.Utils.removeNonPhoneNumberCharecters(content);
                if (TextUtils.isEmpty(content)) {
                    if(textInputLayout!=null){
                        textInputLayout.setHint(context.getResources().getString(R.string.what_is_required, context.getResources().getString(R.string.phone_label)));
                        textInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(context.getColor(R.color.input_validation_error_color)));

                    }

                } else {
                    if (com.jalvivex.jalvivex.common.Utils.Regphone(content)) {

                    } else {
                        if(textInputLayout!=null) {
                            textInputLayout.setHint(context.getResources().getString(R.string.phone_label_error, context.getResources().getString(R.string.what_is_invalid)));
                            textInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(context.getColor(R.color.input_validation_error_color)));
                        }

                    }
                }
                // The cleaned value replaces the field only when it differs from the visible text
                // with its '-' characters removed. Text that differs from the cleaned value only
                // by dashes is not rewritten and keeps its dashes.
                if (!content.equals(text.replaceAll("-", ""))) {
                    editText.setText(content);
                }
            }
            break;
            case 1048582: { // zip code
                // The unclean trimmed text is kept for the same rewrite comparison as in the phone
                // branch.
                String text = editText.getText().toString().trim();
                // Zip codes are cleaned with removeNonNumberCharecters before checking. Only a
                // length under five counts as invalid, so four characters are flagged while six
                // pass this check.
                content = com.jalvivex.jalvivex.common.Utils.removeNonNumberCharecters(content);
                if (TextUtils.isEmpty(content)) {
                    if(textInputLayout!=null){
                        textInputLayout.setHint(context.getResources().getString(R.string.what_is_required, context.getResources().getString(R.string.zip_code_title)));
                        textInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(context.getColor(R.color.input_validation_error_color)));
                    }

                } else {
                    if (content.length() < 5) {
                        if(textInputLayout!=null) {
                            textInputLayout.setHint(context.getResources().getString(R.string.zip_code_error, context.getResources().getString(R.string.what_is_invalid)));
                            textInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(context.getColor(R.color.input_validation_error_color)));

                        }

                    }
                }
                // Same rewrite rule as the phone branch: the cleaned value is written back only
                // when it differs by more than '-' characters.
                if (!content.equals(text.replaceAll("-", ""))) {
                    editText.setText(content);
                }

            }
            break;
            // This case does not read the text at all; it only sets the layout background to
            // bg_textinput_layout_normal and needs a non-null textInputLayout.
            case 1048581: {
                textInputLayout.setBackgroundResource(R.drawable.bg_textinput_layout_normal);

            }
            break;
            default:
                break;
        }
    }

    /**
     * Convenience overload with an analytics message but no home or lead type, so the focus
     * listener sends no analytics event.
     */
    public static void decorateTextInputLayoutFocusChange(Context context, EditText editText, TextInputLayout textInputLayout, TextView tvError, int type,String segmentMsg) {
        decorateTextInputLayoutFocusChange(context,editText,textInputLayout,tvError,type,segmentMsg,null,null,null);

    }

    /**
     * Overload with no analytics message and no callbacks; the installed listener only restyles
     * the hint and validates on blur.
     */
    public static void decorateTextInputLayoutFocusChange(Context context, EditText editText, TextInputLayout textInputLayout, TextView tvError, int type) {
        decorateTextInputLayoutFocusChange(context,editText,textInputLayout,tvError,type,null,null,null,null);
    }


    /**
     * Installs a focus listener on the password field; a View holds one OnFocusChangeListener, so
     * any earlier one is replaced. On blur it runs decoratePasswordInputLayout and detaches the
     * watcher. On focus it hides both error views, moves the cursor to the end and attaches the
     * watcher, so the hint updates live while typing.
     */
    public static void decoratePasswordLayoutFocusChange(final Context context, final EditText editText,final TextInputLayout textInputLayout, final TextView emptyError, final LinearLayout otherErrorHolder, final TextView minError, final TextView mixError, final TextView slashError, final boolean isNeedValidatePassword) {
        textInputLayout.setHintTextAppearance(R.style.TextInputLayout);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // The watcher is a field of the listener, so the instance removed on blur is the same
            // one that was added on focus; removeTextChangedListener can only remove an instance
            // it was given.
            public final DecoratePasswordInputWatcher watcher = new DecoratePasswordInputWatcher(context, emptyError, textInputLayout);

            @Override
            public void onFocusChange(View view, boolean b) {
                // b is true when the field gains focus and false when it loses it.
                if (!b) {

                    decoratePasswordInputLayout(context, editText, textInputLayout, emptyError, otherErrorHolder, minError, mixError,slashError, isNeedValidatePassword);
                    editText.removeTextChangedListener(watcher);

                } else {
                    // clearAnimation stops any fade-in started by the last blur, which
                    // setFillAfter would otherwise hold at full opacity while the user edits.
                    if (otherErrorHolder != null) {
                        otherErrorHolder.clearAnimation();
                        otherErrorHolder.setVisibility(View.INVISIBLE);

                    }
                    if (emptyError != null) {
                        emptyError.clearAnimation();
                        emptyError.setVisibility(View.INVISIBLE);
                    }
                    // Places the cursor after the last character, for example at 8 for an
                    // eight-character password, rather than where the tap landed.
                    editText.setSelection(editText.length());

                    editText.addTextChangedListener(watcher);
                }
            }
        });
    }

    /**
     * Live hint updater for the password field while it has focus. It acts only in onTextChanged,
     * and its length check sees untrimmed text, so a single space already counts as non-empty,
     * unlike the trimmed check on blur.
     */
    public static class DecoratePasswordInputWatcher implements TextWatcher {
        public final Context mContext;
        public final TextView mEmptyError;
        public final TextInputLayout mTextInputLayout;

        public DecoratePasswordInputWatcher(Context context, TextView emptyError, TextInputLayout textInputLayout) {
            mContext = context;
            this.mEmptyError = emptyError;
            this.mTextInputLayout = textInputLayout;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Empty text restores the required-password hint in the error color. Any character
            // switches back to the plain password hint in dark gray and removes the empty-error
            // label with GONE, which also frees its space.
            if (charSequence.length() == 0) {
                mEmptyError.setVisibility(View.INVISIBLE);
                mTextInputLayout.setHint(mContext.getResources().getString(R.string.what_is_required, mContext.getResources().getString(R.string.password)));
                mTextInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(mContext.getColor(R.color.input_validation_error_color)));

            } else {
                mEmptyError.setVisibility(View.GONE);
                mTextInputLayout.setHint(mContext.getResources().getString(R.string.password));
                mTextInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(mContext.getColor(R.color.color_m_dark_gray)));

            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * Overload with analytics data and a text callback but no restore callback.
     */
    public static void decorateTextInputLayoutFocusChange(final Context context, final EditText editText,final TextInputLayout textInputLayout, final TextView tvError, final int type, final String segmentMsg, final SimpleHome simpleHome, final HotleadType hotleadType,final RecordTextCallback callback) {
        decorateTextInputLayoutFocusChange(context,editText,textInputLayout,tvError,type,segmentMsg,simpleHome,hotleadType,callback,null);
    }

    /**
     * Full installer for non-password fields. On focus, and only when tvError is non-null, the
     * error label is hidden and the hint is reset to the plain label for the type. An analytics
     * event follows when segmentMsg, simpleHome and hotleadType are all present. On blur,
     * decorateTextInputLayout checks the final text.
     */
    public static void decorateTextInputLayoutFocusChange(final Context context,final EditText editText,final TextInputLayout textInputLayout,final TextView tvError,final int type, final String segmentMsg,final SimpleHome simpleHome,final HotleadType hotleadType,final RecordTextCallback callback,final RestoreStateCallback restoreStateCallback){
        textInputLayout.setHintTextAppearance(R.style.TextInputLayout);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // A DecorateInputWatcher is built from the same arguments on each focus change; it
                // carries both callbacks to every keystroke.
                DecorateInputWatcher watcher = new DecorateInputWatcher(context, tvError, textInputLayout, type,callback,restoreStateCallback);
                if (!b) {

                    decorateTextInputLayout(context, editText, textInputLayout, tvError, type);
                    editText.removeTextChangedListener(watcher);

                } else {
                    // The cursor moves to the end before the watcher is attached. setSelection
                    // does not change the text, so it does not trigger onTextChanged.
                    editText.setSelection(editText.length());
                    editText.addTextChangedListener(watcher);
                    if (tvError != null) {
                        tvError.clearAnimation();
                        tvError.setVisibility(View.INVISIBLE);
                        // The hint color goes back to dark gray first, so the switch only needs to
                        // swap the hint text. Types without a case keep their current hint but
                        // still get the gray color.
                        textInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(context.getColor(R.color.color_m_dark_gray)));

                        switch (type) {
                            case 1048580: { // name

                                textInputLayout.setHint(context.getResources().getString(R.string.name_label));

                            }

                            break;
                            case 1048578:{ // phone
                                textInputLayout.setHint(context.getResources().getString(R.string.phone_label));

                            }
                            break;
                            case 1048577: { // email
                                textInputLayout.setHint(context.getResources().getString(R.string.email));

                            }
                            break;
                            case 1048579: { // password
                                textInputLayout.setHint(context.getResources().getString(R.string.password));

                            }
                            break;
                            // The zip code case has no break of its own and falls into default,
                            // which just breaks, so the outcome is the same.
                            case 1048582:{ // zip code
                                textInputLayout.setHint(context.getResources().getString(R.string.zip_code_title));

                            }
                            default:
                                break;
                        }

                    }
                    // All three values are needed to build the event: the mapper is filled from
                    // the home and the lead type code. Any exception from building or sending is
                    // logged through printErrorMessage and does not stop the focus handling.
                    if (!TextUtils.isEmpty(segmentMsg) && simpleHome != null && hotleadType != null) {
                        try {
                            AnalyticsEventPropertiesMapper mapper = new AnalyticsEventPropertiesMapper(context, simpleHome).leadType(hotleadType.getCode()).build();

                            AnalyticsHelper.EventButtonLeadTrack(context, segmentMsg,mapper);
                        } catch (Exception e) {
                            com.jalvivex.jalvivex.common.Utils.printErrorMessage(EditTextHelper.class.getName(), e);
                        }

                    }
                }
            }
        });
    }

    /**
     * Text watcher installed by decorateTextInputLayoutFocusChange. Each onTextChanged first
     * forwards the full text to mCallback and signals mRestoreCallback. It then updates the hint:
     * empty text gets the required message in the error color, and non-empty text gets the plain
     * label in dark gray.
     */
    public static class DecorateInputWatcher implements TextWatcher {
        public final Context mContext;
        public final TextView mTextView;
        public final TextInputLayout mTextInputLayout;
        public final int mType;

        public final RecordTextCallback mCallback;
        public final RestoreStateCallback mRestoreCallback;


        public DecorateInputWatcher(Context context, TextView textView, TextInputLayout textInputLayout, int type, RecordTextCallback callback, RestoreStateCallback restoreCallback) {
            mContext = context;
            this.mTextView = textView;
            this.mTextInputLayout = textInputLayout;
            this.mType = type;
            this.mCallback = callback;
            this.mRestoreCallback = restoreCallback;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Both callbacks are optional. They fire on every change, including the one that
            // empties the field, and before any hint logic.
            if(mCallback!=null){
                mCallback.getChangedText(charSequence.toString());
            }

            if(mRestoreCallback !=null){
                mRestoreCallback.restoreStateChange(true);
            }

            // The emptiness check uses the untrimmed text, so a lone space already counts as
            // content here, unlike the trimmed checks run on blur.
            if (charSequence.length() == 0) {

                // Hints are touched only when an error view was supplied; with a null mTextView
                // the watcher just forwards the callbacks. Zip codes have no case, so their hint
                // changes only through the focus listener and the blur check.
                if (mTextView != null) {
                    switch (mType) {

                        case 1048580: { // name

                            mTextInputLayout.setHint(mContext.getResources().getString(R.string.what_is_required, mContext.getResources().getString(R.string.name_label)));
                            mTextInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(mContext.getColor(R.color.input_validation_error_color)));


                        }

                        break;
                        case 1048578: { // phone

                            mTextInputLayout.setHint(mContext.getResources().getString(R.string.what_is_required, mContext.getResources().getString(R.string.phone_label)));
                            mTextInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(mContext.getColor(R.color.input_validation_error_color)));

                        }
                        break;
                        case 1048577: { // email

                            mTextInputLayout.setHint(mContext.getResources().getString(R.string.what_is_required, mContext.getResources().getString(R.string.email)));
                            mTextInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(mContext.getColor(R.color.input_validation_error_color)));
                        }
                        break;
                        case 1048579: { // password

                            mTextInputLayout.setHint(mContext.getResources().getString(R.string.what_is_required, mContext.getResources().getString(R.string.password)));
                            mTextInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(mContext.getColor(R.color.input_validation_error_color)));
                        }
                        break;
                        default:
                            break;
                    }
                }

            } else {
                if (mTextView != null) {
                    switch (mType) {
                        case 1048580: { // name

                            mTextInputLayout.setHint(mContext.getResources().getString(R.string.name_label));
                            break;

                        }

                        case 1048578: { // phone

                            mTextInputLayout.setHint(mContext.getResources().getString(R.string.phone_label));
                            break;

                        }
                        case 1048577: { // email

                            mTextInputLayout.setHint(mContext.getResources().getString(R.string.email));
                            break;

                        }
                        case 1048579: { // password

                            mTextView.setHint(mContext.getResources().getString(R.string.password));
                            break;

                        }

                        default:
                            break;
                    }
                    // The dark gray color is applied after the switch on every non-empty change,
                    // including types that have no case.
                    mTextInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(mContext.getColor(R.color.color_m_dark_gray)));

                }

            }

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * Stores draft hot-lead contact details in the session's temp slots. Name, phone and email are
     * each handled on their own. An item is saved only when the session has no saved hot-lead
     * value for it and the trimmed argument is non-blank (name) or passes Regphone or Regemail. A
     * failed item does not affect the others, and every stored value is trimmed.
     */
    public static void preserveTempHotleadMessage(Context context,String name,String phone,String email){
        if(TextUtils.isEmpty(JalvivexSession.getInstance(context).getHotLeadName())&&name!=null&&!TextUtils.isEmpty(name.trim())){
            JalvivexSession.getInstance(context).setTempHotleadName(name.trim());
        }
        if(TextUtils.isEmpty(JalvivexSession.getInstance(context).getHotLeadPhoneNumber())&&phone!=null&& com.jalvivex.jalvivex.common.Utils.Regphone(phone.trim())){
            JalvivexSession.getInstance(context).setTempHotleadPhone(phone.trim());
        }
        if(TextUtils.isEmpty(JalvivexSession.getInstance(context).getHotLeadEmail())&&email!=null&& com.jalvivex.jalvivex.common.Utils.Regemail(email.trim())){
            JalvivexSession.getInstance(context).setTempHotleadEmail(email.trim());
        }
    }

    /**
     * Receives the whole current text, not just the changed part, on each keystroke.
     */
    public interface RecordTextCallback{
        void getChangedText(String text);
    }

    /**
     * DecorateInputWatcher calls this with true on every text change; nothing in the shown code
     * passes false.
     */
    public interface RestoreStateCallback{
        void restoreStateChange(boolean isChanged);
    }

    /**
     * Formats a field as digit groups 3-3-rest joined by dashes while typing. It handles only
     * single-character inserts (before 0, count 1) and single-character deletes (before 1, count
     * 0). Pastes and multi-character replacements reach neither branch and stay unformatted.
     */
    public static class UsPhoneNumberFormatter implements TextWatcher {
        public final EditText editText;

        public UsPhoneNumberFormatter(EditText edtTxt) {

            this.editText = edtTxt;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {


            // Insert case: strip every dash, regroup the digits, and write the result back with
            // the cursor adjusted.
            if (before == 0 && count == 1) {

                String numbers = s.toString();

                if (numbers != null && numbers.length() > 0) {
                    numbers = numbers.replace("-", "");

                    String areaCode = "";

                    // Grouping traced for "5551234": areaCode is "555", firstthree is "123" and
                    // lastfour is "4", giving "555-123-4". Nothing caps the last group, so an
                    // eleventh digit just makes it longer.
                    if (numbers.length() >= 3) {
                        areaCode = numbers.substring(0, 3);
                    } else if (numbers.length() < 3) {
                        areaCode = numbers;
                    }

                    String firstthree = "";
                    String lastfour = "";

                    if (numbers.length() >= 6) {
                        firstthree = numbers.substring(3, 6);
                        lastfour = numbers.substring(6);
                    } else if (numbers.length() > 3 && numbers.length() < 6) {
                        firstthree = numbers.substring(3);
                        lastfour = "";
                    }

                    // Dashes are added only in front of non-empty groups, so three digits stay
                    // "555" and four become "555-1".
                    StringBuffer result = new StringBuffer();

                    if (areaCode != null && areaCode.length() > 0) {
                        result.append(areaCode);
                    }
                    if (firstthree != null && firstthree.length() > 0) {
                        result.append("-");
                        result.append(firstthree);
                    }
                    if (lastfour != null && lastfour.length() > 0) {
                        result.append("-");

                        result.append(lastfour);
                    }

                    // The watcher detaches itself around setText. Otherwise setText would call
                    // onTextChanged again with the formatted text and reformat recursively.
                    editText.removeTextChangedListener(this);
                    editText.setText(result.toString());
                    int position;

                    // Typing a fourth digit at start 3 into "555" gives "555-1", where a dash now
                    // sits before the new digit, so the cursor goes to start + 2 = 5. Start 7
                    // likewise puts it at 9 in "555-123-4". Other positions advance by one, capped
                    // at the text length.
                    if (start == 3 || start == 7) {
                        position = start + 2;
                    } else {
                        position = start + 1;
                    }
                    if (position <= editText.getText().toString().length()) {
                        editText.setSelection(position);
                    }else{
                        editText.setSelection(editText.getText().toString().length());
                    }

                    editText.addTextChangedListener(this);
                } else {
                    editText.removeTextChangedListener(this);
                    editText.setText("");
                    editText.addTextChangedListener(this);
                }
            }

            // Delete case. Deleting a dash is treated as deleting the digit in front of it,
            // because a lone removed dash would just reappear on regrouping.
            if (before == 1 && count == 0) {
                String numbers = s.toString();

                if (numbers != null && numbers.length() > 0) {

                    numbers = numbers.replace("-", "");

                    // In "555-123", deleting the dash at start 3 leaves s as "555123";
                    // removeCharAt drops index 2, giving "55123", shown as "551-23". In
                    // "555-123-4", deleting the dash at start 7 drops index 5 of "5551234", giving
                    // "555-124".
                    if (start == 3) {
                        numbers = removeCharAt(numbers, start - 1, s.toString()
                                .length() - 1);
                    } else if (start == 7) {
                        numbers = removeCharAt(numbers, start - 2, s.toString()
                                .length() - 2);
                    }

                    String areaCode = "";

                    if (numbers.length() >= 3) {
                        areaCode = numbers.substring(0, 3);
                    } else if (numbers.length() < 3) {
                        areaCode = numbers;
                    }

                    String firstthree = "";
                    String lastfour = "";

                    if (numbers.length() >= 6) {
                        firstthree = numbers.substring(3, 6);
                        lastfour = numbers.substring(6);
                    } else if (numbers.length() > 3 && numbers.length() < 6) {
                        firstthree = numbers.substring(3);
                        lastfour = "";
                    }

                    StringBuffer result = new StringBuffer();

                    if (areaCode != null && areaCode.length() > 0) {
                        result.append(areaCode);
                    }
                    if (firstthree != null && firstthree.length() > 0) {
                        result.append("-");
                        result.append(firstthree);
                    }
                    if (lastfour != null && lastfour.length() > 0) {
                        result.append("-");

                        result.append(lastfour);
                    }

                    editText.removeTextChangedListener(this);
                    editText.setText(result.toString());
                    // The cursor lands at start, or one earlier after a dash deletion. For
                    // "551-23" that is 2, right where the removed digit was, and it is capped at
                    // the new length.
                    int position = start;

                    if (position == 3 || position == 7)
                        position--;

                    if (position <= editText.getText().toString().length()) {
                        editText.setSelection(position);
                    }  else{
                        editText.setSelection(editText.getText().toString().length());
                    }
                    editText.addTextChangedListener(this);
                } else {
                    editText.removeTextChangedListener(this);
                    editText.setText("");
                    editText.addTextChangedListener(this);
                }

            }

        }

        /**
         * Returns s without the character at pos. When len > pos, the tail after pos is kept;
         * otherwise everything from pos onward is dropped. For example, ("55512", 2, 5) gives
         * "5512", but ("55512", 2, 2) gives "55". pos must be a valid index of s, or substring
         * throws.
         */
        public static String removeCharAt(String s, int pos, int len) {
            String substr = "";
            if (len > pos)
                substr = s.substring(pos + 1);
            return s.substring(0, pos) + substr;
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * One TextWatcher shared by the eight payment inputs. afterTextChanged handles only the field
     * that has focus, so text set while none of them is focused is ignored. Each branch detaches
     * from all eight fields, reformats the edited text and rewrites the linked amount or percent
     * field. It then refreshes the B inputs on a worker thread that runs Calculate, posts
     * UpdateCalculateResult, and reattaches.
     */
    public static class MonthlyPaymentBreakdownCal implements TextWatcher {
        /**
         * These two flags and ltv are static, so every instance shares them and each constructor
         * call overwrites them.
         */
        public static boolean isHomePriceeditText;
        public static boolean isDownPaymenteditText;

        public final EditText homePrice;
        public final EditText downPayment;
        public final EditText downPaymentPercent;
        public final EditText annualInterestRate;
        public final EditText propertyTax;
        public final EditText propertyTaxPercentage;
        public final EditText hoadues;
        public final EditText homeInsuranceEst;
        public TextView taxes;
        public TextView mortgageValue;
        public TextView mortgage;
        public TextView hoa;
        public TextView pmi;
        public TextView insurance;
        public TextView principle;
        public TextView total;
        public TextView rate;
        /**
         * B6 and B7 hold fractions, for example 0.2 for a typed 20, because every branch divides
         * the typed percent by 100. B5 is divided the same way, and B9 is a yearly amount that
         * Calculate divides by 12, while B8 is used as it is.
         */
        public double B3;
        public double B4;
        public double B5;
        public double B6;
        public double B7;
        public double B8;
        public double B9;
        public double B11;
        public double B12;
        public double B13;
        public double B14;
        public double B15;
        public double B16;
        public double B17;
        public double B21;
        public double _l;
        /**
         * Rounded monthly amounts that Calculate writes and UpdateCalculateResult displays; all of
         * them start at 0.
         */
        public double _principle;
        public double _taxes;
        public double _pmi;
        public double _hoa;
        public double _insurance;
        public final ProgressBar principleBar;
        public final ProgressBar taxesBar;
        public final ProgressBar pmiBar;
        public final ProgressBar hoaBar;
        public final ProgressBar insuraceBar;
        public static double ltv;

        public final RecyclerView mortgageRecyclerView;
        public final ImageView mortgageSwitcher;
        public final Context context;

        /**
         * Copies every view and starting value. The constructor does not attach the watcher to any
         * field, so callers must register it before any edit is handled.
         */
        public MonthlyPaymentBreakdownCal(EditText homePrice, EditText downPayment, EditText downPaymentPercent, EditText annualInterestRate, EditText propertyTax, EditText propertyTaxPercentage, EditText hoadues, EditText homeInsuranceEst, double homePriceValue, double loanTermYears, double annualRate, double downPaymentRatio, double propertyTaxRate, double hoaDues, double insuranceCost, TextView taxes, TextView hoa, TextView pmi, TextView insurance, TextView principle, TextView total, ProgressBar principleBar, ProgressBar taxesBar, ProgressBar pmiBar, ProgressBar hoaBar, ProgressBar insuraceBar, boolean isHomePriceeditText, boolean isDownPaymenteditText, double ltv, RecyclerView mortgageRecyclerView, ImageView mortgageSwitcher, Context context, TextView rate, TextView mortgageValue, TextView mortgage) {
            this.homePrice = homePrice;
            this.downPayment = downPayment;
            this.downPaymentPercent = downPaymentPercent;
            this.annualInterestRate = annualInterestRate;
            this.propertyTax = propertyTax;
            this.propertyTaxPercentage = propertyTaxPercentage;
            this.hoadues = hoadues;
            this.homeInsuranceEst = homeInsuranceEst;
            this.taxes = taxes;
            this.hoa = hoa;
            this.pmi = pmi;
            this.insurance = insurance;
            this.principle = principle;
            this.total = total;
            this.B3 = homePriceValue;
            this.B4 = loanTermYears;
            this.B5 = annualRate;
            this.B6 = downPaymentRatio;
            this.B7 = propertyTaxRate;
            this.B8 = hoaDues;
            this.B9 = insuranceCost;
            this.principleBar = principleBar;
            this.taxesBar = taxesBar;
            this.pmiBar = pmiBar;
            this.hoaBar = hoaBar;
            this.insuraceBar = insuraceBar;
            MonthlyPaymentBreakdownCal.isHomePriceeditText = isHomePriceeditText;
            MonthlyPaymentBreakdownCal.isDownPaymenteditText = isDownPaymenteditText;
            MonthlyPaymentBreakdownCal.ltv = ltv;
            this.mortgageRecyclerView = mortgageRecyclerView;
            this.mortgageSwitcher = mortgageSwitcher;
            this.context = context;
            this.rate = rate;
            this.mortgageValue = mortgageValue;
            this.mortgage = mortgage;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Home price edited. The field is rewritten as a dollar amount, and the down payment
            // is recomputed from the unchanged percent, so the percent stays fixed. A price of
            // 400000 at 20 percent gives a down payment of 80000 and an ltv of 80. Property tax
            // becomes price times B7, for example 4800 at 0.012.
            if (homePrice.isFocused()) {
                // The argument order here differs from the parameter names, but each of the eight
                // fields is passed once, so all are detached before the setText calls below and
                // none of them re-enters this watcher.
                try {
                    /** Calculate Home Price Update UI **/
                    removeTextChangedListener(homePrice, downPayment, downPaymentPercent, propertyTax, this.propertyTaxPercentage, annualInterestRate, hoadues, homeInsuranceEst, this);

                    // Static flag marking that the home price was edited; within this class it is
                    // only ever set to true after construction.
                    isHomePriceeditText = true;

                    // Any edit collapses the mortgage list and resets the switcher to its
                    // down-arrow icon; the same happens in the down payment branch.
                    mortgageRecyclerView.setVisibility(View.GONE);
                    mortgageSwitcher.setImageResource(R.drawable.icon_black_arrowdown);
                    // The cleanTheString result goes through Long.parseLong. If it is not a valid
                    // long, parseLong throws and the branch drops into the outer catch, which
                    // logs. Otherwise the cursor moves to the end of the reformatted amount.
                    String amount = com.jalvivex.jalvivex.common.Utils.getPriceWithDollar(String.valueOf(Long.parseLong(com.jalvivex.jalvivex.common.Utils.cleanTheString(s))));
                    homePrice.setText(amount);
                    homePrice.setSelection(amount.length());
                    try {
                        // NumberFormat.getInstance() uses the default locale, so grouped text such
                        // as "400,000" parses. Failures in this inner block are ignored and leave
                        // the linked fields unchanged.
                        double homePriceReal = NumberFormat.getInstance().parse(amount.replace("$", "").trim()).doubleValue();
                        double downPaymentAmountReal = NumberFormat.getInstance().parse(downPaymentPercent.getText().toString().replace("$", "").trim()).doubleValue() * homePriceReal / 100;
                        downPayment.setText(com.jalvivex.jalvivex.common.Utils.getPriceWithDollar(String.valueOf(Long.parseLong(String.valueOf((long) downPaymentAmountReal)))));

                        double propertyTaxReal = homePriceReal * B7;
                        propertyTax.setText(com.jalvivex.jalvivex.common.Utils.getPriceWithDollar(String.valueOf((long) propertyTaxReal)));

                        ltv = 1.00 * (homePriceReal - downPaymentAmountReal) / homePriceReal * 100;
                    } catch (Exception e) {
                    }
                    // The worker re-reads the home price and percent fields into B3 and B6, then
                    // calls Calculate, which writes the underscore totals on this instance.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (!Utils.isNullOrEmpty(homePrice.getText().toString())) {
                                try {
                                    B3 = NumberFormat.getInstance().parse(homePrice.getText().toString().replace("$", "").trim()).doubleValue();
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (!Utils.isNullOrEmpty(downPaymentPercent.getText().toString())) {
                                try {
                                    // A percent that Double.parseDouble rejects, such as one with
                                    // a grouping separator, sets B6 to 0.
                                    B6 = Double.parseDouble(downPaymentPercent.getText().toString().trim()) / 100;
                                } catch (Exception e) {
                                    B6 = 0;
                                }

                            }
                            Calculate(B3, B4, B5, B6, B7, B8, B9, B11, B12, B13, B14, B15, B16, B17, B21, _l, _principle, _taxes, _pmi, _hoa, _insurance, MonthlyPaymentBreakdownCal.this);
                        }
                    }).start();
                    // This Handler is bound to the looper of the thread running afterTextChanged,
                    // so UpdateCalculateResult runs later on that thread, using the underscore
                    // values current at that moment.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            UpdateCalculateResult(principle, taxes, pmi, hoa, insurance, total, _principle, _taxes, _pmi, _hoa, _insurance, principleBar, taxesBar, pmiBar, hoaBar, insuraceBar, rate, annualInterestRate, mortgageValue, mortgage);

                        }
                    });
                    // Reattaching after all the programmatic setText calls lets the next user
                    // keystroke reach this watcher again.
                    addTextChangedListener(homePrice, downPayment, downPaymentPercent, annualInterestRate, propertyTax, propertyTaxPercentage, hoadues, homeInsuranceEst, this);


                } catch (Exception e) {
                    com.jalvivex.jalvivex.common.Utils.printErrorMessage(DppFragment.class.getName(), e);
                }

            } else if (downPayment.isFocused()) {
                // Down payment edited. The amount is capped at the home price, and the percent
                // field is recomputed with "#.##", so 50000 of 300000 gives 16.666..., shown as
                // "16.67".
                try {

                    /** Calculate Down Payments Update UI **/
                    removeTextChangedListener(homePrice, downPayment, downPaymentPercent, annualInterestRate, propertyTax, propertyTaxPercentage, hoadues, homeInsuranceEst, this);

                    // Same kind of static flag as the home price one, raised for a down payment
                    // edit.
                    isDownPaymenteditText = true;

                    mortgageRecyclerView.setVisibility(View.GONE);
                    mortgageSwitcher.setImageResource(R.drawable.icon_black_arrowdown);
                    String downPaymentAmount = com.jalvivex.jalvivex.common.Utils.getPriceWithDollar(String.valueOf(Long.parseLong(com.jalvivex.jalvivex.common.Utils.cleanTheString(s))));
                    downPayment.setText(downPaymentAmount);
                    downPayment.setSelection(downPaymentAmount.length());

                    /** Calculate LTV **/
                    double downPaymentAmountReal = 0;
                    double homePriceReal = 0;
                    double downPaymentPercentReal = 0;
                    try {
                        downPaymentAmountReal = NumberFormat.getInstance().parse(downPayment.getText().toString().replace("$", "").trim()).doubleValue();
                        homePriceReal = NumberFormat.getInstance().parse(homePrice.getText().toString().replace("$", "").trim()).doubleValue();
                        // Capping copies the home price text into the down payment field, so an
                        // amount above the price shows the price instead.
                        if (downPaymentAmountReal > homePriceReal) {
                            downPaymentAmountReal = homePriceReal;
                            downPayment.setText(homePrice.getText());
                        }
                        downPaymentPercentReal = downPaymentAmountReal / homePriceReal * 100;
                        downPaymentPercent.setText(new DecimalFormat("#.##").format(downPaymentPercentReal));
                        // ltv as a percent of the price: (300000 - 50000) / 300000 * 100 is about
                        // 83.33.
                        ltv = 1.00 * (homePriceReal - downPaymentAmountReal) / homePriceReal * 100;
                    } catch (Exception e) {
                    }

                    // Copies the values into finals so the worker and the session code below see
                    // what this edit computed; all stay 0 if parsing failed.
                    final double finalAmount = downPaymentAmountReal;
                    final double percentResult = downPaymentPercentReal;
                    final double finalHomeprice = homePriceReal;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (finalAmount > finalHomeprice) {
                                if (!Utils.isNullOrEmpty(homePrice.getText().toString())) {
                                    try {
                                        B3 = NumberFormat.getInstance().parse(homePrice.getText().toString().replace("$", "").trim()).doubleValue();
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            if (!Utils.isNullOrEmpty(downPaymentPercent.getText().toString())) {
                                try {
                                    B6 = Double.parseDouble(downPaymentPercent.getText().toString().trim()) / 100;
                                } catch (Exception e) {
                                    B6 = 0;
                                }

                            }
                            Calculate(B3, B4, B5, B6, B7, B8, B9, B11, B12, B13, B14, B15, B16, B17, B21, _l, _principle, _taxes, _pmi, _hoa, _insurance, MonthlyPaymentBreakdownCal.this);
                        }
                    }).start();
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {

                            UpdateCalculateResult(principle, taxes, pmi, hoa, insurance, total, _principle, _taxes, _pmi, _hoa, _insurance, principleBar, taxesBar, pmiBar, hoaBar, insuraceBar, rate, annualInterestRate, mortgageValue, mortgage);
                        }
                    });
                    addTextChangedListener(homePrice, downPayment, downPaymentPercent, annualInterestRate, propertyTax, propertyTaxPercentage, hoadues, homeInsuranceEst, this);

                    // The session remembers only a down payment below the price. One equal to the
                    // price, including a capped one, clears both saved values, as does a failed
                    // parse where both are 0. The percent is saved from the full double text, not
                    // the two-decimal field value.
                    if (finalAmount < finalHomeprice) {
                        JalvivexSession.getInstance(context).setLastEnteredDownPayment(com.jalvivex.jalvivex.common.Utils.removeDollorSymbol(downPaymentAmount));
                        JalvivexSession.getInstance(context).setLastEnteredDownPaymentPercent(com.jalvivex.jalvivex.common.Utils.removeDollorSymbol(String.valueOf(percentResult)));
                    } else {
                        JalvivexSession.getInstance(context).setLastEnteredDownPayment("");
                        JalvivexSession.getInstance(context).setLastEnteredDownPaymentPercent("");
                    }

                } catch (Exception e) {
                    com.jalvivex.jalvivex.common.Utils.printErrorMessage(DppFragment.class.getName(), e);
                }

            } else if (downPaymentPercent.isFocused()) {
                // Down payment percent edited. The linked amount is price times percent / 100, and
                // the long cast drops cents, so 12.5 on 300000 gives 37500.
                try {
                    /** Calculate Down Payments Percentage Update UI **/
                    removeTextChangedListener(homePrice, downPayment, downPaymentPercent, annualInterestRate, propertyTax, propertyTaxPercentage, hoadues, homeInsuranceEst, this);
                    // An emptied percent field is set to "0" with the cursor after it, so the
                    // parsing below has a number to read.
                    if (Utils.isNullOrEmpty(s.toString())) {
                        downPaymentPercent.setText("0");
                        downPaymentPercent.setSelection(downPaymentPercent.length());
                    }
                    // A leading zero is dropped unless a decimal point follows it, so "05" becomes
                    // "5" while "0.5" stays.
                    if (s.toString().startsWith("0") && s.toString().length() > 1 && !String.valueOf(s.toString().charAt(1)).startsWith(".")) {
                        downPaymentPercent.setText(s.toString().substring(1));
                        downPaymentPercent.setSelection(downPaymentPercent.length());
                    }

                    try {
                        double homePriceReal = NumberFormat.getInstance().parse(homePrice.getText().toString().replace("$", "").trim()).doubleValue();
                        double dpp = NumberFormat.getInstance().parse(downPaymentPercent.getText().toString().trim()).doubleValue() / 100;
                        double downPaymentReal = homePriceReal * dpp;
                        downPayment.setText(com.jalvivex.jalvivex.common.Utils.getPriceWithDollar(String.valueOf((long) downPaymentReal)));
                    } catch (Exception e) {
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (!Utils.isNullOrEmpty(homePrice.getText().toString())) {
                                try {
                                    B3 = NumberFormat.getInstance().parse(homePrice.getText().toString().replace("$", "").trim()).doubleValue();
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (!Utils.isNullOrEmpty(downPaymentPercent.getText().toString())) {
                                try {
                                    B6 = Double.parseDouble(downPaymentPercent.getText().toString().trim()) / 100;
                                } catch (Exception e) {
                                    B6 = 0;
                                }

                            }
                            Calculate(B3, B4, B5, B6, B7, B8, B9, B11, B12, B13, B14, B15, B16, B17, B21, _l, _principle, _taxes, _pmi, _hoa, _insurance, MonthlyPaymentBreakdownCal.this);
                        }
                    }).start();
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {

                            UpdateCalculateResult(principle, taxes, pmi, hoa, insurance, total, _principle, _taxes, _pmi, _hoa, _insurance, principleBar, taxesBar, pmiBar, hoaBar, insuraceBar, rate, annualInterestRate, mortgageValue, mortgage);
                        }
                    });
                    addTextChangedListener(homePrice, downPayment, downPaymentPercent, annualInterestRate, propertyTax, propertyTaxPercentage, hoadues, homeInsuranceEst, this);

                } catch (Exception e) {
                    com.jalvivex.jalvivex.common.Utils.printErrorMessage(DppFragment.class.getName(), e);
                }

            } else if (annualInterestRate.isFocused()) {
                // Rate edited. The text is left as typed and no other field is rewritten; only B5
                // (the rate / 100, or 0 when it does not parse) and B6 are refreshed before
                // Calculate.
                try {
                    /** Calculate Rate Update UI **/
                    removeTextChangedListener(homePrice, downPayment, downPaymentPercent, annualInterestRate, propertyTax, propertyTaxPercentage, hoadues, homeInsuranceEst, this);

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (!Utils.isNullOrEmpty(annualInterestRate.getText().toString())) {
                                try {
                                    B5 = Double.parseDouble(annualInterestRate.getText().toString().trim()) / 100;
                                } catch (Exception e) {
                                    B5 = 0;
                                }

                            }
                            if (!Utils.isNullOrEmpty(downPaymentPercent.getText().toString())) {
                                try {
                                    B6 = Double.parseDouble(downPaymentPercent.getText().toString().trim()) / 100;
                                } catch (Exception e) {
                                    B6 = 0;
                                }

                            }
                            Calculate(B3, B4, B5, B6, B7, B8, B9, B11, B12, B13, B14, B15, B16, B17, B21, _l, _principle, _taxes, _pmi, _hoa, _insurance, MonthlyPaymentBreakdownCal.this);
                        }
                    }).start();
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {

                            UpdateCalculateResult(principle, taxes, pmi, hoa, insurance, total, _principle, _taxes, _pmi, _hoa, _insurance, principleBar, taxesBar, pmiBar, hoaBar, insuraceBar, rate, annualInterestRate, mortgageValue, mortgage);
                        }
                    });
                    addTextChangedListener(homePrice, downPayment, downPaymentPercent, annualInterestRate, propertyTax, propertyTaxPercentage, hoadues, homeInsuranceEst, this);

                } catch (Exception e) {
                    com.jalvivex.jalvivex.common.Utils.printErrorMessage(DppFragment.class.getName(), e);
                }

            } else if (propertyTax.isFocused()) {
                // Property tax amount edited. The percent field is derived at two decimals, so
                // 3600 on a 300000 price gives "1.2". The worker then re-reads B7 from that
                // percent field, not from the amount.
                try {
                    /** Calculate Property Tax Update UI **/
                    removeTextChangedListener(homePrice, downPayment, downPaymentPercent, annualInterestRate, propertyTax, propertyTaxPercentage, hoadues, homeInsuranceEst, this);

                    String amount = com.jalvivex.jalvivex.common.Utils.getPriceWithDollar(String.valueOf(Long.parseLong(com.jalvivex.jalvivex.common.Utils.cleanTheString(s))));
                    propertyTax.setText(amount);
                    propertyTax.setSelection(amount.length());
                    try {
                        double propertyTaxReal = NumberFormat.getInstance().parse(propertyTax.getText().toString().replace("$", "").trim()).doubleValue();
                        double homePriceReal = NumberFormat.getInstance().parse(homePrice.getText().toString().replace("$", "").trim()).doubleValue();
                        double propertyTaxPercentageReal = propertyTaxReal / homePriceReal * 100;
                        propertyTaxPercentage.setText(new DecimalFormat("#.##").format(propertyTaxPercentageReal));
                    } catch (Exception e) {
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (!Utils.isNullOrEmpty(propertyTaxPercentage.getText().toString())) {
                                try {
                                    B7 = Double.parseDouble(propertyTaxPercentage.getText().toString().trim()) / 100;
                                } catch (Exception e) {
                                    B7 = 0;
                                }

                            }
                            Calculate(B3, B4, B5, B6, B7, B8, B9, B11, B12, B13, B14, B15, B16, B17, B21, _l, _principle, _taxes, _pmi, _hoa, _insurance, MonthlyPaymentBreakdownCal.this);
                        }
                    }).start();
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {

                            UpdateCalculateResult(principle, taxes, pmi, hoa, insurance, total, _principle, _taxes, _pmi, _hoa, _insurance, principleBar, taxesBar, pmiBar, hoaBar, insuraceBar, rate, annualInterestRate, mortgageValue, mortgage);
                        }
                    });
                    addTextChangedListener(homePrice, downPayment, downPaymentPercent, annualInterestRate, propertyTax, propertyTaxPercentage, hoadues, homeInsuranceEst, this);

                } catch (Exception e) {
                    com.jalvivex.jalvivex.common.Utils.printErrorMessage(DppFragment.class.getName(), e);
                }

            } else if (propertyTaxPercentage.isFocused()) {
                // Tax percent edited. It gets the same empty and leading-zero cleanup as the down
                // payment percent. The tax amount then becomes price times percent / 100, so 1.2
                // on 300000 gives 3600.
                try {
                    /** Calculate Property Tax Percentage Update UI **/
                    removeTextChangedListener(homePrice, downPayment, downPaymentPercent, annualInterestRate, propertyTax, propertyTaxPercentage, hoadues, homeInsuranceEst, this);
                    if (Utils.isNullOrEmpty(s.toString())) {
                        propertyTaxPercentage.setText("0");
                        propertyTaxPercentage.setSelection(propertyTaxPercentage.length());
                    }
                    if (s.toString().startsWith("0") && s.toString().length() > 1 && !String.valueOf(s.toString().charAt(1)).startsWith(".")) {
                        propertyTaxPercentage.setText(s.toString().substring(1));
                        propertyTaxPercentage.setSelection(propertyTaxPercentage.length());
                    }
                    try {
                        double homePriceReal = NumberFormat.getInstance().parse(homePrice.getText().toString().replace("$", "").trim()).doubleValue();
                        double propertyTaxPercentageReal = NumberFormat.getInstance().parse(propertyTaxPercentage.getText().toString().trim()).doubleValue() / 100;
                        double propertyTaxReal = homePriceReal * propertyTaxPercentageReal;
                        propertyTax.setText(com.jalvivex.jalvivex.common.Utils.getPriceWithDollar(String.valueOf((long) propertyTaxReal)));
                    } catch (Exception e) {
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (!Utils.isNullOrEmpty(propertyTaxPercentage.getText().toString())) {
                                try {
                                    B7 = Double.parseDouble(propertyTaxPercentage.getText().toString().trim()) / 100;
                                } catch (Exception e) {
                                    B7 = 0;
                                }

                            }
                            Calculate(B3, B4, B5, B6, B7, B8, B9, B11, B12, B13, B14, B15, B16, B17, B21, _l, _principle, _taxes, _pmi, _hoa, _insurance, MonthlyPaymentBreakdownCal.this);
                        }
                    }).start();
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {

                            UpdateCalculateResult(principle, taxes, pmi, hoa, insurance, total, _principle, _taxes, _pmi, _hoa, _insurance, principleBar, taxesBar, pmiBar, hoaBar, insuraceBar, rate, annualInterestRate, mortgageValue, mortgage);
                        }
                    });
                    addTextChangedListener(homePrice, downPayment, downPaymentPercent, annualInterestRate, propertyTax, propertyTaxPercentage, hoadues, homeInsuranceEst, this);

                } catch (Exception e) {
                    com.jalvivex.jalvivex.common.Utils.printErrorMessage(DppFragment.class.getName(), e);
                }

            } else if (hoadues.isFocused()) {
                // HOA dues edited. The value is reformatted as a dollar amount, and B8 is parsed
                // after removing "$" and "/month"; Calculate uses it as a monthly amount without
                // dividing.
                try {
                    /** Calculate HOA Dues Update UI **/
                    removeTextChangedListener(homePrice, downPayment, downPaymentPercent, annualInterestRate, propertyTax, propertyTaxPercentage, hoadues, homeInsuranceEst, this);

                    String amount = com.jalvivex.jalvivex.common.Utils.getPriceWithDollar(String.valueOf(Long.parseLong(com.jalvivex.jalvivex.common.Utils.cleanTheString(s))));
                    hoadues.setText(amount);
                    hoadues.setSelection(amount.length());
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (!Utils.isNullOrEmpty(annualInterestRate.getText().toString())) {
                                try {
                                    // A ParseException leaves B8 at its previous value, unlike the
                                    // percent parsers, which fall back to 0.
                                    B8 = NumberFormat.getInstance().parse(hoadues.getText().toString().replace("$", "").replace("/month", "")).doubleValue();
                                } catch (ParseException e) {
                                }
                            }
                            if (!Utils.isNullOrEmpty(downPaymentPercent.getText().toString())) {
                                try {
                                    B6 = Double.parseDouble(downPaymentPercent.getText().toString().trim()) / 100;
                                } catch (Exception e) {
                                    B6 = 0;
                                }

                            }
                            Calculate(B3, B4, B5, B6, B7, B8, B9, B11, B12, B13, B14, B15, B16, B17, B21, _l, _principle, _taxes, _pmi, _hoa, _insurance, MonthlyPaymentBreakdownCal.this);
                        }
                    }).start();
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            UpdateCalculateResult(principle, taxes, pmi, hoa, insurance, total, _principle, _taxes, _pmi, _hoa, _insurance, principleBar, taxesBar, pmiBar, hoaBar, insuraceBar, rate, annualInterestRate, mortgageValue, mortgage);

                        }
                    });
                    addTextChangedListener(homePrice, downPayment, downPaymentPercent, annualInterestRate, propertyTax, propertyTaxPercentage, hoadues, homeInsuranceEst, this);

                } catch (Exception e) {
                    com.jalvivex.jalvivex.common.Utils.printErrorMessage(DppFragment.class.getName(), e);
                }

            } else if (homeInsuranceEst.isFocused()) {
                // Insurance edited. The value is parsed into B9 after removing "$" and "/year",
                // and Calculate divides it by 12, so 1200 becomes 100 per month.
                try {
                    /** Calculate Home Insurance Update UI **/
                    removeTextChangedListener(homePrice, downPayment, downPaymentPercent, annualInterestRate, propertyTax, propertyTaxPercentage, hoadues, homeInsuranceEst, this);

                    String amount = com.jalvivex.jalvivex.common.Utils.getPriceWithDollar(String.valueOf(Long.parseLong(com.jalvivex.jalvivex.common.Utils.cleanTheString(s))));
                    homeInsuranceEst.setText(amount);
                    homeInsuranceEst.setSelection(amount.length());

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (!Utils.isNullOrEmpty(annualInterestRate.getText().toString())) {
                                try {
                                    B9 = NumberFormat.getInstance().parse(homeInsuranceEst.getText().toString().replace("$", "").replace("/year", "")).doubleValue();
                                } catch (ParseException e) {
                                }
                            }
                            if (!Utils.isNullOrEmpty(downPaymentPercent.getText().toString())) {
                                try {
                                    B6 = Double.parseDouble(downPaymentPercent.getText().toString().trim()) / 100;
                                } catch (Exception e) {
                                    B6 = 0;
                                }

                            }
                            Calculate(B3, B4, B5, B6, B7, B8, B9, B11, B12, B13, B14, B15, B16, B17, B21, _l, _principle, _taxes, _pmi, _hoa, _insurance, MonthlyPaymentBreakdownCal.this);
                        }
                    }).start();
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            UpdateCalculateResult(principle, taxes, pmi, hoa, insurance, total, _principle, _taxes, _pmi, _hoa, _insurance, principleBar, taxesBar, pmiBar, hoaBar, insuraceBar, rate, annualInterestRate, mortgageValue, mortgage);

                        }
                    });
                    addTextChangedListener(homePrice, downPayment, downPaymentPercent, annualInterestRate, propertyTax, propertyTaxPercentage, hoadues, homeInsuranceEst, this);

                } catch (Exception e) {
                    com.jalvivex.jalvivex.common.Utils.printErrorMessage(DppFragment.class.getName(), e);
                }

            }
        }
    }

    /**
     * Detaches cal from all eight fields. Every watcher branch calls it before writing text, so
     * its own setText calls do not trigger it again.
     */
    public static void removeTextChangedListener(EditText homePrice, EditText downPayment, EditText downPaymentPercent, EditText annualInterestRate, EditText propertyTax, EditText propertyTaxPercentage, EditText hoadues, EditText homeInsuranceEst, MonthlyPaymentBreakdownCal cal) {
        homePrice.removeTextChangedListener(cal);
        downPayment.removeTextChangedListener(cal);
        downPaymentPercent.removeTextChangedListener(cal);
        annualInterestRate.removeTextChangedListener(cal);
        propertyTax.removeTextChangedListener(cal);
        propertyTaxPercentage.removeTextChangedListener(cal);
        hoadues.removeTextChangedListener(cal);
        homeInsuranceEst.removeTextChangedListener(cal);
    }


    /**
     * Reattaches cal to all eight fields. Each call adds one registration per field, so calls must
     * stay paired with removeTextChangedListener; otherwise one edit would be handled more than
     * once.
     */
    public static void addTextChangedListener(EditText homePrice, EditText downPayment, EditText downPaymentPercent, EditText annualInterestRate, EditText propertyTax, EditText propertyTaxPercentage, EditText hoadues, EditText homeInsuranceEst, MonthlyPaymentBreakdownCal cal) {
        homePrice.addTextChangedListener(cal);
        downPayment.addTextChangedListener(cal);
        downPaymentPercent.addTextChangedListener(cal);
        annualInterestRate.addTextChangedListener(cal);
        propertyTax.addTextChangedListener(cal);
        propertyTaxPercentage.addTextChangedListener(cal);
        hoadues.addTextChangedListener(cal);
        homeInsuranceEst.addTextChangedListener(cal);
    }

    /**
     * Writes the five monthly amounts and their sum as whole-dollar labels and copies the total
     * into mortgageValue and mortgage. It sets each progress bar to that amount's share of the
     * total and shows the rate field as "N% Interest". If any listed view is null, nothing is
     * updated.
     */
    public static void UpdateCalculateResult(TextView principle, TextView taxes, TextView pmi, TextView hoa, TextView insurance, TextView total, double pAmount, double taxesAmount, double pmiAmount, double hoaAmount, double iAmount, ProgressBar principlepB, ProgressBar taxesPB, ProgressBar pmiPB, ProgressBar hoaPB, ProgressBar iPB, TextView rate, EditText annualInterestRate, TextView mortgageValue, TextView mortgage) {
        if (taxes == null || hoa == null || pmi == null || insurance == null || principle == null || mortgageValue == null || mortgage == null || total == null || principlepB == null || taxesPB == null || pmiPB == null || hoaPB == null || iPB == null || annualInterestRate == null || rate == null) {
            return;
        }
        try {

            taxes.setText(com.jalvivex.jalvivex.common.Utils.getPriceWithDollar(String.valueOf((long) taxesAmount)));
            hoa.setText(com.jalvivex.jalvivex.common.Utils.getPriceWithDollar(String.valueOf((long) hoaAmount)));
            pmi.setText(com.jalvivex.jalvivex.common.Utils.getPriceWithDollar(String.valueOf((long) pmiAmount)));
            insurance.setText(com.jalvivex.jalvivex.common.Utils.getPriceWithDollar(String.valueOf((long) iAmount)));
            principle.setText(com.jalvivex.jalvivex.common.Utils.getPriceWithDollar(String.valueOf((long) pAmount)));

            // With principal 1619, taxes 300, PMI 99, HOA 100 and insurance 100, the sum is 2218.
            // The shares truncate to 72, 13, 4, 4 and 4, so the bars can add up to less than 100.
            double mm = (double) pAmount + (double) taxesAmount + (double) pmiAmount + (double) hoaAmount + (double) iAmount;
            total.setText(com.jalvivex.jalvivex.common.Utils.getPriceWithDollar(String.valueOf((long) mm)));

            mortgageValue.setText(total.getText().toString());
            mortgage.setText(total.getText().toString());

            // When every amount is 0, the sum is 0 and each share is 0/0 = NaN; the int cast turns
            // NaN into 0, so every bar goes to 0 without an exception.
            int principleProgress = (int) (pAmount / mm * 100);
            principlepB.setProgress(principleProgress);
            int taxesProgress = (int) (taxesAmount / mm * 100);
            taxesPB.setProgress(taxesProgress);
            int pmiProgress = (int) (pmiAmount / mm * 100);
            pmiPB.setProgress(pmiProgress);
            int hoaProgress = (int) (hoaAmount / mm * 100);
            hoaPB.setProgress(hoaProgress);
            int insuranceProgress = (int) (iAmount / mm * 100);
            iPB.setProgress(insuranceProgress);

            // An empty rate field is shown as "0% Interest"; otherwise the raw text is used, so
            // "6.5" becomes "6.5% Interest".
            if (annualInterestRate.getText().toString().length() == 0) {
                rate.setText("0% Interest");
            } else {
                rate.setText(annualInterestRate.getText().toString() + "% Interest");
            }
        } catch (Exception e) {
        }

    }


    /**
     * Computes the monthly breakdown and stores rounded values in cal's _taxes, _hoa, _pmi,
     * _insurance and _principle. Rates come in as fractions: annualInterestRate 0.06 for six
     * percent, downPayment 0.1 for ten percent down, and propertyTax 0.012 for a 1.2 percent
     * yearly tax.
     */
    public static void Calculate(double homePrice, double loanTermInYears, double annualInterestRate, double downPayment, double propertyTax, double hoaDues, double homeInsuranceEst, double total, double ltv, double mortgage, double taxes, double hoaAmount, double insurance, double propertyinsurance, double annualInterestRateDecimal, double l, double principal, double taxesAmount, double pmiAmount, double hoADuesAmount, double insuranceAmount, MonthlyPaymentBreakdownCal cal) {
        double interest, monthlyInterest, yearlyPropertyTax, downPaymentPercent, yearlyPMI, monthlyInsurance, pmiFactor, loanAmount;

        double loanTermInMonths = loanTermInYears * 12;
        double monthlyPropertyTax = 0;
        double monthlyPMI = 0;

        monthlyInterest = annualInterestRate / 12;
        // Trace with price 300000, 10 percent down, 6 percent interest over 30 years, tax 0.012,
        // HOA 100 and insurance 1200: loanAmount is 270000 and the yearly tax is 3600.
        loanAmount = homePrice * (1 - downPayment);
        yearlyPropertyTax = homePrice * propertyTax;

        // Holds loan / price, the financed share (0.9 in the trace), which is the ratio calPMI
        // compares against its bands.
        downPaymentPercent = loanAmount / homePrice;
        yearlyPMI = 0;

        // PMI applies only under 20 percent down. With exactly 0.2 down, the financed share is
        // 0.8, which lies inside a calPMI band, but this guard keeps PMI at 0. In the trace,
        // calPMI(0.9, 30) returns 0.0044, so yearly PMI is 1188.
        if (downPayment < 0.2) {
            pmiFactor = calPMI(downPaymentPercent, loanTermInYears);
            yearlyPMI = loanAmount * pmiFactor;
        }

        // Amortized payment: with a monthly rate of 0.005 over 360 months the factor is about
        // 6.0226, giving about 1618.79 per month. A zero rate makes this 0/0 = NaN, which is not
        // below 0, and Math.round(NaN) is 0, so the principal shows 0.
        interest = Math.pow((1 + monthlyInterest), loanTermInMonths);
        total = loanAmount * ((monthlyInterest * interest) / (interest - 1));
        principal = (total < 0) ? 0 : total;
        monthlyPropertyTax = yearlyPropertyTax / 12;
        monthlyPMI = yearlyPMI / 12;
        monthlyInsurance = homeInsuranceEst / 12;

        // Math.round returns a long that widens back to double, so the fields hold whole numbers:
        // 300, 100, 99, 100 and 1619 in the trace.
        cal._taxes = Math.round(monthlyPropertyTax);
        cal._hoa = Math.round(hoaDues);
        cal._pmi = Math.round(monthlyPMI);
        cal._insurance = Math.round(monthlyInsurance);
        cal._principle = Math.round(principal);
    }

    /**
     * Looks up a yearly PMI rate from the financed share and the loan term in years. Three share
     * bands, 0.9001 to 1, 0.8501 to 0.9 and 0.8 to 0.85, each have rates for 30, 20 and 15 years.
     * Any other term or a share below 0.8 returns 0.
     */
    public static double calPMI(double ltv, double years) {
        double pmi = 0;

        // Bands are tested from the highest share down, and the term must match exactly: a share
        // of 0.95 over 20 years gives 0.005867, while 25 years gives 0.
        if (ltv >= 0.9001 && ltv <= 1 && years == 30) {
            pmi = 0.00620;
        } else if (ltv >= 0.9001 && ltv <= 1 && years == 20) {
            pmi = 0.005867;
        } else if (ltv >= 0.9001 && ltv <= 1 && years == 15) {
            pmi = 0.00570;
        } else if (ltv >= 0.8501 && ltv <= 0.9 && years == 30) {
            pmi = 0.00440;
        } else if (ltv >= 0.8501 && ltv <= 0.9 && years == 20) {
            pmi = 0.004067;
        } else if (ltv >= 0.8501 && ltv <= 0.9 && years == 15) {
            pmi = 0.00390;
        } else if (ltv >= 0.8 && ltv <= 0.85 && years == 30) {
            pmi = 0.00270;
        } else if (ltv >= 0.8 && ltv <= 0.85 && years == 20) {
            pmi = 0.002367;
        } else if (ltv >= 0.8 && ltv <= 0.85 && years == 15) {
            pmi = 0.00220;
        } else {
            pmi = 0.0;
        }

        return pmi;

    }
}
