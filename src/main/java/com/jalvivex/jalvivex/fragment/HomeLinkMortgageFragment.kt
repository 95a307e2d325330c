/*
 * Collects a property's mortgage details (origination date, loan amount, interest rate and loan
 * term) in a form and submits them through taskServer. With no Mortgage argument it asks the
 * server for public mortgage data and fills the form from the reply. With a Mortgage argument it
 * fills the form directly and shows a Clear button. Text watchers, a date picker and a drop-down
 * keep the fields in display form ($ amount, % rate, MM/dd/yyyy date, term label), and
 * saveMortgage turns them back into plain strings for the request. Server replies arrive in
 * postResult and postException, keyed by request id; after a save outside onboarding, the property
 * is fetched again and its new figures are sent as fragment results when the fragment is
 * destroyed.
 */
package com.jalvivex.jalvivex.fragment

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult

import com.apptentive.android.sdk.util.Util
import com.google.android.material.textfield.TextInputLayout
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.adapter.LoanTermListAdapter
import com.jalvivex.jalvivex.common.JalvivexSession
import com.jalvivex.jalvivex.common.StatusBarUtil
import com.jalvivex.jalvivex.request.FindSingleClaimedPropertyRequest
import com.jalvivex.jalvivex.request.MortgagePublicDataRequest
import com.jalvivex.jalvivex.request.SaveMortgageRequest
import com.jalvivex.jalvivex.response.DataItem
import com.jalvivex.jalvivex.response.FindSingleClaimedPropertyResponse
import com.jalvivex.jalvivex.response.Mortgage
import com.jalvivex.jalvivex.response.MortgagePublicDataResponse
import com.jalvivex.jalvivex.widget.ButtonWithFont
import com.jalvivex.jalvivex.widget.EditTextWithFont
import com.jalvivex.jalvivex.widget.TextViewWithFont

import java.lang.reflect.Field
import java.lang.reflect.Method
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import will.android.library.Exception.BaseException
import will.android.library.Logs

/**
 * Arguments written by newInstance are read in onCreate, and onCreateView builds and wires the
 * view once, then keeps it in rootView.
 */
class HomeLinkMortgageFragment : JalvivexFragment() {
    // ui
    lateinit var btnClose: ImageView
    lateinit var btnSave: ButtonWithFont
    lateinit var btnSkip: ButtonWithFont
    lateinit var btnClear: ButtonWithFont
    lateinit var btnLearnMore: LinearLayout
    lateinit var inputLoanAmount: EditTextWithFont
    lateinit var inputInterestRate: EditTextWithFont
    lateinit var inputOriginationDate: EditTextWithFont
    lateinit var inputLoanTerm: AutoCompleteTextView
    lateinit var inputLayoutOriginationDate: TextInputLayout
    lateinit var inputLayoutLoanAmount: TextInputLayout
    lateinit var inputLayoutInterestRate: TextInputLayout
    lateinit var inputLayoutLoanTerm: TextInputLayout
    lateinit var txtMortgagePublicDataLoaded: TextViewWithFont
    lateinit var txtErrorLoadingMortgagePublicData: TextViewWithFont
    lateinit var txtErrorMessageOriginationDate: TextViewWithFont
    lateinit var txtErrorMessageLoanAmount: TextViewWithFont
    lateinit var txtErrorMessageInterestRate: TextViewWithFont
    lateinit var txtErrorMessageLoanTerm: TextViewWithFont

    // data
    var rootView: View? = null
    /**
     * Keys are the term strings sent in SaveMortgageRequest and matched against loanTermLength.
     * Values are the labels shown in the drop-down, and saveMortgage maps a label back to its key.
     */
    val loanTerms = mapOf(
        "30" to "30 year fixed",
        "20" to "20 year fixed",
        "15" to "15 year fixed",
        "10" to "10 year fixed"
    )
    /**
     * Sent with every server request this fragment makes.
     */
    var propertyUUID: String? = null
    /**
     * Null selects link mode (public data lookup); non-null selects edit mode, where
     * fillMortgageFields reads this value.
     */
    var mortgage: Mortgage? = null
    /**
     * Compared with "onBoarding" to show Skip, hide Clear and send the "navigateToThanksFragment"
     * result.
     */
    var path: String? = null
    /**
     * Set from the property fetched after a save; onDestroy reads it to build the result bundles.
     */
    var newMortgageData: DataItem? = null
    /**
     * Set to true only in the postResult branch that stores newMortgageData, so onDestroy sends
     * results only after that fetch succeeds.
     */
    var mortgageUpdated: Boolean = false

    /**
     * Names the field whose event triggered validateForm; only that field gets its empty-field
     * error shown.
     */
    enum class FromField {
        ORIGINATION_DATE, LOAN_AMOUNT, INTEREST_RATE, LOAN_TERM
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The keys must match the ones written in newInstance.
        arguments?.let {
            propertyUUID = it.getString("propertyUUID")
            mortgage = it.getParcelable("mortgage")
            path = it.getString("FLOW")

        }
    }

    override fun onDestroy() {
        super.onDestroy()

        if (mortgageUpdated) {
            // Numeric values are turned into text with string templates and then parsed as Double,
            // so a loanAmount of 250000 arrives as 250000.0.
            setFragmentResult(
                "reloadMortgageData",
                bundleOf(
                    "loanOriginationDate" to newMortgageData?.mortgage?.loanOriginationDate,
                    "loanAmount" to "${newMortgageData?.mortgage?.loanAmount}".toDouble(),
                    "loanInterestRate" to "${newMortgageData?.mortgage?.loanInterestRate}".toDouble(),
                    "loanTermLength" to newMortgageData?.mortgage?.loanTermLength,
                    "loanBalance" to "${newMortgageData?.mortgage?.loanBalance}".toDouble(),
                    "equity" to "${newMortgageData?.equity}".toDouble()
                )
            )

            // The same values go out under a second key, so each listener that registered for
            // either key gets them.
            setFragmentResult(
                "reloadMortgageDataHybridFeed",
                bundleOf(
                    "loanOriginationDate" to newMortgageData?.mortgage?.loanOriginationDate,
                    "loanAmount" to "${newMortgageData?.mortgage?.loanAmount}".toDouble(),
                    "loanInterestRate" to "${newMortgageData?.mortgage?.loanInterestRate}".toDouble(),
                    "loanTermLength" to newMortgageData?.mortgage?.loanTermLength,
                    "loanBalance" to "${newMortgageData?.mortgage?.loanBalance}".toDouble(),
                    "equity" to "${newMortgageData?.equity}".toDouble()
                )
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // When the fragment comes back from the back stack, the cached view is returned without
        // rebinding, so listeners and loaded data are kept.
        if (rootView == null) {
            rootView = inflater.inflate(
                R.layout.fragment_home_link_mortgage,
                container,
                false
            )

            StatusBarUtil.setTranslucent(activity, 75, rootView!!.findViewById(R.id.link_mortgage_holder))

            btnClose = rootView!!.findViewById(R.id.ic_close)
            btnSave = rootView!!.findViewById(R.id.btn_save)
            btnSkip = rootView!!.findViewById(R.id.btn_skip)
            btnClear = rootView!!.findViewById(R.id.btn_clear)
            btnLearnMore = rootView!!.findViewById(R.id.layout_lean_more)
            inputLoanAmount = rootView!!.findViewById(R.id.input_edit_loan_amount)
            inputInterestRate = rootView!!.findViewById(R.id.input_edit_interest_rate)
            inputOriginationDate = rootView!!.findViewById(R.id.input_edit_origination_date)
            inputLoanTerm = rootView!!.findViewById(R.id.input_edit_loan_term)
            inputLayoutLoanTerm = rootView!!.findViewById(R.id.input_layout_loan_term)
            inputLayoutOriginationDate = rootView!!.findViewById(R.id.input_layout_origination_date)
            inputLayoutLoanAmount = rootView!!.findViewById(R.id.input_layout_loan_amount)
            inputLayoutInterestRate = rootView!!.findViewById(R.id.input_layout_interest_rate)
            txtErrorLoadingMortgagePublicData = rootView!!.findViewById(R.id.error_loading_mortgage)
            txtMortgagePublicDataLoaded = rootView!!.findViewById(R.id.mortgage_data_loaded)
            txtErrorMessageOriginationDate = rootView!!.findViewById(R.id.error_msg_origination_date)
            txtErrorMessageLoanAmount = rootView!!.findViewById(R.id.error_msg_loan_amount)
            txtErrorMessageInterestRate = rootView!!.findViewById(R.id.error_msg_interest_rate)
            txtErrorMessageLoanTerm = rootView!!.findViewById(R.id.error_msg_loan_term)

            // Navigation is hidden while this form is on screen.
            baseActivity.hideNavigation()

            // In the onboarding flow, closing the form also asks the listener to move on to the
            // thanks screen.
            btnClose.setOnClickListener {
                baseActivity.onBackPressed()

                if (path == "onBoarding"){
                    setFragmentResult("navigateToThanksFragment", bundleOf())
                }
            }

            // Skip is only visible in onboarding, where it acts like close.
            btnSkip.setOnClickListener {
                baseActivity.onBackPressed()

                if (path == "onBoarding"){
                    setFragmentResult("navigateToThanksFragment", bundleOf())
                }
            }

            btnSave.setOnClickListener {
                saveMortgage()
            }

            btnClear.setOnClickListener {
                clearMortgageData()
            }

            btnLearnMore.setOnClickListener {
                baseActivity.PushFragment(LearnMoreMortgageFragment.newInstance(), LearnMoreMortgageFragment::class.simpleName)
            }

            // At this point the date field is still empty, so the picker opens on today.
            // fillMortgageFields calls addDatePicker again after it sets a date.
            addCurrencyFormatter(inputLoanAmount)
            addPercentageFormatter(inputInterestRate)
            addDatePicker(inputOriginationDate, requireContext(), "MM/dd/yyyy")
            addDropDown(inputLoanTerm)

            // On blur, the rate is tidied and validated; on focus, its error is hidden and the
            // cursor moves in front of the % sign.
            inputInterestRate.setOnFocusChangeListener { _, hasFocus ->

                val inputText = inputInterestRate.text.toString()

                if (!hasFocus) {
                    Util.hideSoftKeyboard(context, rootView)

                    // The percentage formatter keeps a typed trailing dot, so "4.%" is shortened
                    // to "4%" once editing ends.
                    if (inputText.endsWith(".%")) {
                        inputInterestRate.setText(inputText.replace(".%", "%"))
                    } else if (inputText.isNotBlank()) {
                        val percentage = inputText
                            .replace("%", "")
                            .toDouble()

                        // A rate that parses to zero, such as "0%", is cleared so that
                        // validateForm reports the field as empty.
                        if (percentage == 0.0) {
                            inputInterestRate.setText("")
                        }
                    }

                    setUpperHintColor(Color.parseColor("#757575"), inputLayoutInterestRate)
                    validateForm(FromField.INTEREST_RATE)
                } else {
                    txtErrorMessageInterestRate.visibility = View.GONE

                    if (inputText.endsWith("%")) {
                        // Posted 100 ms later rather than set at once; the index is one less than
                        // the text length, which is just before the trailing %.
                        Handler().postDelayed({
                            inputInterestRate.setSelection(inputText.length - 1)
                        }, 100)
                    }
                }
            }

            inputLoanAmount.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    Util.hideSoftKeyboard(context, rootView)
                    setUpperHintColor(Color.parseColor("#757575"), inputLayoutLoanAmount)

                    val inputText = inputLoanAmount.text.toString()

                    if (inputText.isNotBlank()) {
                        // Only digits are kept, so "$250,000" becomes 250000; "$0" becomes 0 and
                        // the field is cleared, which leaves it empty for validation.
                        val value =
                            inputText.filter { it.isDigit() }.toInt()

                        if (value == 0) {
                            inputLoanAmount.setText("")
                        }
                    }
                    validateForm(FromField.LOAN_AMOUNT)
                } else {
                    txtErrorMessageLoanAmount.visibility = View.GONE
                }
            }

            // The presence of a Mortgage argument chooses between a server lookup and filling the
            // form directly.
            if (mortgage == null) {
                setupLinkMortgage()
            } else {
                setupEditMortgage()
            }

            // Onboarding offers Skip and hides Clear even when setupEditMortgage has made Clear
            // visible.
            if (path == "onBoarding") {
                btnSkip.visibility = View.VISIBLE
                btnClear.visibility = View.GONE
            } else {
                btnSkip.visibility = View.GONE
            }
        }

        return rootView
    }

    /**
     * Makes the field act as a tap-to-open list and not as a typed field. value, if given, is
     * looked up among the labels, and its position is stored on the adapter as
     * currentSelectedValueIndex.
     */
    fun addDropDown(textInput: AutoCompleteTextView, value: String? = null) {
        textInput.isFocusableInTouchMode = false
        textInput.isClickable = true
        textInput.isFocusable = false

        val adapter = LoanTermListAdapter(requireContext(), loanTerms.values.toTypedArray())

        value?.let {
            val position = adapter.getPosition(it)
            adapter.currentSelectedValueIndex = position
        }

        // Each call sets a new adapter, so calling again with no value resets the stored
        // selection.
        textInput.setAdapter(adapter)
        textInput.isCursorVisible = false
        // After a pick, the chosen position is stored on the adapter, the hint is reset to the
        // filled color, and the form is checked again with the loan term as the source.
        textInput.setOnItemClickListener { _, _, position, _ ->
            textInput.rootView.clearFocus()
            Util.hideSoftKeyboard(textInput.context, textInput.rootView)
            textInput.showDropDown()

            val dropDownAdapter = textInput.adapter as LoanTermListAdapter

            dropDownAdapter.currentSelectedValueIndex = position
            setUpperHintColor(Color.parseColor("#757575"), inputLayoutLoanTerm)
            validateForm(FromField.LOAN_TERM)
        }

        // With focus turned off, a tap reaches this listener, which closes the keyboard and opens
        // the list.
        textInput.setOnClickListener {
            textInput.rootView.clearFocus()
            Util.hideSoftKeyboard(textInput.context, textInput.rootView)
            textInput.showDropDown()
        }
    }

    /**
     * Checks all four fields each time. An empty field always blocks Save, but its error text and
     * empty color appear only when that field is fromField. Filled fields always have their error
     * hidden and the filled color set.
     */
    fun validateForm(fromField: FromField) {
        var isFormValid = 1

        if (TextUtils.isEmpty(inputOriginationDate.text.toString())) {
            if (fromField == FromField.ORIGINATION_DATE) {
                txtErrorMessageOriginationDate.visibility = View.VISIBLE
                setFieldEmpty(inputLayoutOriginationDate)
            }
            isFormValid = 0
        } else {
            txtErrorMessageOriginationDate.visibility = View.GONE
            setFieldFilled(inputLayoutOriginationDate)
        }

        if (TextUtils.isEmpty(inputLoanAmount.text.toString())) {
            if (fromField == FromField.LOAN_AMOUNT) {
                txtErrorMessageLoanAmount.visibility = View.VISIBLE
                setFieldEmpty(inputLayoutLoanAmount)
            }
            isFormValid = 0
        } else {
            txtErrorMessageLoanAmount.visibility = View.GONE
            setFieldFilled(inputLayoutLoanAmount)
        }

        if (TextUtils.isEmpty(inputInterestRate.text.toString())) {
            if (fromField == FromField.INTEREST_RATE) {
                txtErrorMessageInterestRate.visibility = View.VISIBLE
                setFieldEmpty(inputLayoutInterestRate)
            }
            isFormValid = 0
        } else {
            txtErrorMessageInterestRate.visibility = View.GONE
            setFieldFilled(inputLayoutInterestRate)
        }

        if (TextUtils.isEmpty(inputLoanTerm.text.toString())) {
            if (fromField == FromField.LOAN_TERM) {
                txtErrorMessageLoanTerm.visibility = View.VISIBLE
                setFieldEmpty(inputLayoutLoanTerm)
            }
            isFormValid = 0
        } else {
            txtErrorMessageLoanTerm.visibility = View.GONE
            setFieldFilled(inputLayoutLoanTerm)
        }

        // Save is enabled only when all four fields hold text; otherwise it is disabled and drawn
        // at half opacity.
        if (isFormValid == 0) {
            btnSave.isEnabled = false
            btnSave.alpha = 0.5f
        } else {
            btnSave.isEnabled = true
            btnSave.alpha = 1f
        }
    }

    /**
     * Shows the loaded-data notice and starts a progress indicator. The reply is handled under
     * request id 32776 in postResult, or in postException if the request fails.
     */
    fun setupLinkMortgage() {
        txtMortgagePublicDataLoaded.visibility = View.VISIBLE
        txtErrorLoadingMortgagePublicData.visibility = View.GONE
        btnClear.visibility = View.GONE
        taskServer.getMortgagePublicData(MortgagePublicDataRequest(propertyUUID))
        startProgress(resources.getString(R.string.searching_public_mortgage_details))
    }

    /**
     * Edit mode fills the form from the mortgage argument without a server call and offers Clear.
     */
    fun setupEditMortgage() {
        txtMortgagePublicDataLoaded.visibility = View.VISIBLE
        txtErrorLoadingMortgagePublicData.visibility = View.GONE
        btnClear.visibility = View.VISIBLE
        fillMortgageFields()
    }

    /**
     * Converts the display values into request strings. Any parse failure is caught and logged,
     * and then no request is sent and no progress is started.
     */
    fun saveMortgage() {
        try {
            val dfInput = SimpleDateFormat("MM/dd/yyyy", Locale.US)
            val dfOutput = SimpleDateFormat("yyyy-MM-dd", Locale.US)

            // For example, 03/01/2019 typed as MM/dd/yyyy is sent as 2019-03-01.
            val loanOriginationDate = dfOutput.format(dfInput.parse(inputOriginationDate.text.toString()))
            // "$250,000" becomes "250000"; the rate keeps digits and dots, so "4.5%" becomes
            // "4.5".
            val loanAmount = inputLoanAmount.text.toString().filter { it.isDigit() }
            val loanInterestRate = inputInterestRate.text.toString().filter { it.isDigit() || it == '.' }

            // Reverse lookup from label to key, for example "15 year fixed" to "15". If no label
            // matches, first() throws and the catch logs the error.
            val loanTerm = loanTerms
                .filterValues { it == inputLoanTerm.text.toString() }
                .keys
                .first()

            taskServer.saveMortgageData(
                SaveMortgageRequest(
                    propertyUUID,
                    loanOriginationDate,
                    loanInterestRate,
                    loanAmount,
                    loanTerm
                )
            )

            // Progress is stopped in the postResult branch for 32777 or in postException.
            startProgress()
        } catch (ex: Exception) {
            Logs.E("Mortgage", "Error saving mortgage", ex)
        }
    }

    /**
     * Asks for confirmation, and only the positive button clears the form.
     */
    fun clearMortgageData() {
        AlertDialog.Builder(context)
            .setTitle(R.string.this_doesnt_look_right_title)
            .setMessage(R.string.this_doesnt_look_right_message)
            .setPositiveButton(R.string.clear_info) { dialog, _ ->
                dialog.dismiss()
                clearFields()
            }
            .setNegativeButton(R.string.keep) { dialog, _ ->
                dialog.dismiss()
            }
            .create()
            .apply {
                show()
                // The button exists only after show(), so its color is set after the dialog is
                // displayed.
                getButton(AlertDialog.BUTTON_POSITIVE)
                    .setTextColor(requireContext().resources.getColor(R.color.color_tertiary_highlight_color))
            }
    }

    /**
     * Returns the form to an empty state with Save disabled and the error notice shown in place of
     * the loaded notice.
     */
    fun clearFields() {
        txtMortgagePublicDataLoaded.visibility = View.GONE
        txtErrorLoadingMortgagePublicData.visibility = View.VISIBLE
        btnClear.visibility = View.GONE
        btnSave.isEnabled = false
        btnSave.alpha = 0.5f
        inputOriginationDate.setText("")
        inputLoanAmount.setText("")
        inputInterestRate.setText("")
        inputLoanTerm.setText("")
        // Binding the drop-down and picker again drops the preselected term and moves the picker's
        // calendar back to today, because the fields are now empty.
        addDropDown(inputLoanTerm)
        addDatePicker(inputOriginationDate, requireContext(), "MM/dd/yyyy")
    }

    /**
     * Fills each field from mortgageData, or from the mortgage argument when none is passed. A
     * missing value, a zero rate or an unknown term marks that field empty, shows its error, and
     * makes the method return false.
     */
    fun fillMortgageFields(mortgageData: Mortgage? = null): Boolean {
        var isFormValid = true
        // Called with no argument only from setupEditMortgage, which runs only when mortgage is
        // non-null.
        val incomingMortgage = mortgageData ?: mortgage!!

        incomingMortgage.loanAmount?.let {
            inputLoanAmount.setText(it.toString())
            setFieldFilled(inputLayoutLoanAmount)
        } ?: run {
            setFieldEmpty(inputLayoutLoanAmount)
            txtErrorMessageLoanAmount.visibility = View.VISIBLE
            isFormValid = false
        }

        incomingMortgage.loanInterestRate?.let {
            // A zero rate is treated like a missing one, in line with the blur handler that clears
            // "0%".
            if (it.toString().toDouble() != 0.0) {
                // Setting the text runs the percentage formatter, so a value such as 4.5 is shown
                // as "4.5%".
                inputInterestRate.setText(it.toString())
                setFieldFilled(inputLayoutInterestRate)
            } else {
                setFieldEmpty(inputLayoutInterestRate)
                txtErrorMessageInterestRate.visibility = View.VISIBLE
                isFormValid = false
            }
        } ?: run {
            setFieldEmpty(inputLayoutInterestRate)
            txtErrorMessageInterestRate.visibility = View.VISIBLE
            isFormValid = false
        }

        incomingMortgage.loanOriginationDate?.let {
            try {
                val dfInput = SimpleDateFormat("MM/dd/yyyy", Locale.US)
                val dfOutput = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                // The server date is read as yyyy-MM-dd and shown as MM/dd/yyyy.
                val formattedDate = dfInput.format(dfOutput.parse(it.toString()))
                inputOriginationDate.setText(formattedDate)
                // Rebinding after the text is set makes the picker open on the loaded date.
                addDatePicker(inputOriginationDate, requireContext(), "MM/dd/yyyy")
                setFieldFilled(inputLayoutOriginationDate)
            } catch (ex: Exception) {
                // A date that fails to parse is only logged; the field keeps its old text, gets no
                // error, and does not make the result false.
                Logs.I("Mortgage", "Error parsing date from API: ${ex.message}")
            }
        } ?: run {
            setFieldEmpty(inputLayoutOriginationDate)
            txtErrorMessageOriginationDate.visibility = View.VISIBLE
            isFormValid = false
        }

        incomingMortgage.loanTermLength?.let {
            val loanTermKey = it.toString()
            // loanTermLength is turned into text and looked up, so 30 gives "30 year fixed". Any
            // value not among the four keys is treated as missing.
            loanTerms[loanTermKey]?.let { loanTermValue ->
                inputLoanTerm.setText(loanTermValue)
                // Passing the label preselects it in the drop-down's adapter.
                addDropDown(inputLoanTerm, loanTermValue)
                setFieldFilled(inputLayoutLoanTerm)
            } ?: run {
                setFieldEmpty(inputLayoutLoanTerm)
                txtErrorMessageLoanTerm.visibility = View.VISIBLE
                isFormValid = false
            }
        } ?: run {
            setFieldEmpty(inputLayoutLoanTerm)
            txtErrorMessageLoanTerm.visibility = View.VISIBLE
            isFormValid = false
        }

        return isFormValid
    }

    /**
     * Handles server replies by request id; ids not listed here are ignored after the base class
     * call.
     */
    override fun <Result : Parcelable?> postResult(requestId: Long?, result: Result) {
        super.postResult(requestId, result)
        when (requestId) {
            32776L -> {
                // The result is treated as MortgagePublicDataResponse. With null data nothing is
                // filled and the Save state is left unchanged.
                result as MortgagePublicDataResponse
                if (result.data != null && !fillMortgageFields(result.data)) {
                    btnSave.isEnabled = false
                    btnSave.alpha = 0.5f
                }
                stopProgress()
            }
            // In onboarding the flow ends here. Otherwise the property is fetched again, and that
            // reply is handled under 524308.
            32777L -> {
                if (path == "onBoarding") {
                    // The cached claimed-homes response is invalidated so later reads pick up the
                    // saved mortgage.
                    JalvivexSession.getInstance(context).invalidateClaimedHomesResponseCache()

                    val toast = Toast.makeText(
                        context,
                        resources.getString(R.string.mortgage_saved),
                        Toast.LENGTH_SHORT
                    )
                    toast.setGravity(Gravity.CENTER, 0, 0)
                    toast.show()

                    baseActivity.onBackPressed()

                    setFragmentResult("navigateToThanksFragment", bundleOf())
                    stopProgress()
                } else {
                    taskServer.findSingleClaimedProperty(FindSingleClaimedPropertyRequest(propertyUUID))
                    startProgress()
                }
            }
            // Keeps the fetched property when present and sets mortgageUpdated before going back,
            // so the pop that follows leads to onDestroy sending the reload results.
            524308L -> {
                result as FindSingleClaimedPropertyResponse

                result.data?.let {
                    newMortgageData = it
                }

                val toast = Toast.makeText(
                    context, resources.getString(R.string.mortgage_saved),
                    Toast.LENGTH_SHORT
                )
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()

                mortgageUpdated = true

                stopProgress()

                baseActivity.onBackPressed()
            }

        }
    }

    /**
     * A failed public data lookup leaves an empty form with the error notice and Save disabled;
     * any other failure shows an alert. Progress is stopped in both cases.
     */
    override fun postException(requestId: Long?, exception: BaseException) {
        super.postException(requestId, exception)
        when (requestId) {
            32776L -> {
                txtMortgagePublicDataLoaded.visibility = View.GONE
                txtErrorLoadingMortgagePublicData.visibility = View.VISIBLE
                btnSave.isEnabled = false
                btnSave.alpha = 0.5f
            }
            else -> AlertUtils.AlertError(activity, exception)
        }

        stopProgress()
    }

    /**
     * Reformats the field as a whole-dollar US currency amount on every change, for example typing
     * 12345 shows "$12,345". current holds the last text this watcher wrote, so its own setText is
     * not processed again.
     */
    fun addCurrencyFormatter(editText: EditTextWithFont) {
        editText.addTextChangedListener(object : TextWatcher {
            private var current = ""

            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                if (s.toString() != current) {
                    // The listener is detached while it rewrites the text, so setText does not
                    // call it again recursively.
                    editText.removeTextChangedListener(this)

                    // All non-digits are removed, including "$" and commas from earlier
                    // formatting.
                    val cleanString = s.toString().replace("\\D".toRegex(), "")

                    if (cleanString.isBlank()) {
                        current = ""
                    } else {
                        val parsed = cleanString.toDouble()
                        val formatter =
                            NumberFormat.getCurrencyInstance(Locale.US)
                        formatter.maximumFractionDigits = 0

                        current = formatter.format(parsed)

                        val maxLengthFilter = editText.filters
                            .filterIsInstance<InputFilter.LengthFilter>()
                            .firstOrNull()

                        // If the formatted text comes within one character of the field's length
                        // limit, the last digit is dropped. With a limit of 10, "$1,234,567" (10
                        // characters) becomes "$123,456".
                        maxLengthFilter?.max?.let {
                            if (current.length >= it - 1)
                                current =
                                    formatter.format(Math.floor(parsed / 10))
                        }
                    }

                    editText.setText(current)

                    // The cursor goes to the end, because formatting changes the text length.
                    editText.setSelection(current.length)
                    editText.addTextChangedListener(this)
                }
            }
        })
    }

    /**
     * Keeps the field in the form "<number>%". Partial input such as a trailing dot or trailing
     * zeros stays as typed; everything else is formatted by the US percent formatter with at most
     * 3 decimals and 2 integer digits.
     */
    fun addPercentageFormatter(editText: EditTextWithFont) {
        editText.addTextChangedListener(object : TextWatcher {
            private var current = ""

            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.toString() != current) {
                    editText.removeTextChangedListener(this)
                    val cleanString = s.toString().replace("%", "")

                    // A number ending in a dot, such as "4.", is kept as typed so that decimals
                    // can follow. A lone "." is cleared.
                    if (cleanString.endsWith(".")) {
                        current = if (cleanString.length > 1) {
                            s.toString()
                        } else {
                            ""
                        }
                    } else if (cleanString.isBlank()) {
                        current = ""
                    } else if ((cleanString.endsWith("0") &&
                                cleanString.substringAfter(".").length < 3) ||
                        (cleanString.endsWith(".0")) ||
                        (cleanString.endsWith(".00"))
                    ) {
                        // Trailing zeros are kept so that values like "4.50" or "10" don't
                        // collapse while typing. substringAfter returns the whole string when
                        // there is no dot, so "10" passes its length check.
                        current = "$cleanString%"
                    } else {
                        val parsed =
                            if (cleanString.isNotBlank()) cleanString.toDouble()
                            else 0.0

                        // The value is divided by 100 because the percent formatter multiplies by
                        // 100, so "4.5" is shown as "4.5%" and "4.1234" as "4.123%".
                        val formatter = NumberFormat.getPercentInstance(Locale.US)
                        formatter.maximumFractionDigits = 3
                        formatter.maximumIntegerDigits = 2

                        current = formatter.format(parsed / 100)
                    }

                    editText.setText(current)
                    // The cursor is placed just before the trailing %, so new digits go into the
                    // number.
                    editText.setSelection(if (current.isNotEmpty()) current.length - 1 else 0)
                    editText.addTextChangedListener(this)
                }
            }
        })
    }

    /**
     * Makes the field open a DatePickerDialog on tap instead of taking typed text. The picked date
     * is written in dateFormat and triggers validation. maxDate, when given, caps the selectable
     * dates.
     */
    fun addDatePicker(
        editText: EditTextWithFont,
        context: Context,
        dateFormat: String,
        maxDate: Date? = null
    ) {
        editText.isFocusableInTouchMode = false
        editText.isClickable = true
        editText.isFocusable = false

        // The calendar is captured by both listeners below, so each pick also becomes the date the
        // next dialog opens on.
        val myCalendar = Calendar.getInstance()


        // Seeds the calendar from the current text, so the dialog opens on the shown date. Text
        // that doesn't match dateFormat throws out of this method.
        if (!TextUtils.isEmpty(editText.text.toString())) {
            myCalendar.time = SimpleDateFormat(dateFormat, Locale.US)
                .parse(editText.text.toString())
        }

        // The listener is not tied to editText alone: it always resets the origination-date
        // layout's hint color and validates as ORIGINATION_DATE.
        val dateSetListener =
            DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                myCalendar.set(Calendar.YEAR, year)
                myCalendar.set(Calendar.MONTH, monthOfYear)
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                val sdf = SimpleDateFormat(dateFormat, Locale.US)
                editText.setText(sdf.format(myCalendar.time))
                setUpperHintColor(Color.parseColor("#757575"), inputLayoutOriginationDate)
                validateForm(FromField.ORIGINATION_DATE)
            }

        editText.setOnClickListener {
            editText.rootView.clearFocus()
            Util.hideSoftKeyboard(context, editText.rootView)

            val datePickerDialog = DatePickerDialog(
                context, dateSetListener,
                // open the dialog on the calendar's current date
                myCalendar.get(Calendar.YEAR),
                myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)
            )

            maxDate?.let {
                datePickerDialog.datePicker.maxDate = it.time
            }

            datePickerDialog.show()
        }
    }

    /**
     * Called for each field that has a value.
     */
    fun setFieldFilled(layout: TextInputLayout) {
        setUpperHintColor(Color.parseColor("#757575"), layout)
    }

    /**
     * Called for each field that is missing a value.
     */
    fun setFieldEmpty(layout: TextInputLayout) {
        setUpperHintColor(Color.parseColor("#B51851"), layout)
    }

    /**
     * Uses reflection on the layout's own class to replace the private defaultHintTextColor and
     * then call updateLabelState(true), so the floating hint is redrawn in the new color. If
     * either member is not found on that class, the exception is printed and the hint stays
     * unchanged.
     */
    fun setUpperHintColor(color: Int, layout: TextInputLayout) {
        try {
            val field: Field = layout.javaClass.getDeclaredField("defaultHintTextColor")
            field.isAccessible = true

            // A single empty state set matches every view state, so the color applies whether the
            // field is focused or not.
            val states = arrayOf(intArrayOf())
            val color = intArrayOf(color)
            val myList = ColorStateList(states, color)
            field.set(layout, myList)
            val method: Method =
                layout.javaClass.getDeclaredMethod("updateLabelState", Boolean::class.javaPrimitiveType)
            method.isAccessible = true
            method.invoke(layout, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * The bundle keys match the ones onCreate reads; mortgage and path may be null, which
         * selects link mode and the non-onboarding layout.
         */
        fun newInstance(propertyUUID: String, mortgage: Mortgage? = null, path: String? = null) =
            HomeLinkMortgageFragment().apply {
                arguments = Bundle().apply {
                    putString("propertyUUID", propertyUUID)
                    putParcelable("mortgage", mortgage)
                    putString("FLOW", path)
                }
            }
    }
}
