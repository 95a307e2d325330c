/*
 * Called by a DatePickerDialog. It writes the picked day into the shared calendar, then formats it
 * as MM/dd/yyyy into the dialog fragment's moveInDateInput.
 */
package com.jalvivex.jalvivex.fragment

import android.app.DatePickerDialog
import android.widget.DatePicker
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class DppLeadFormDateListener(
        private val calendar: Calendar,
        private val dialogFragment: DppLeadFormDialogFragment
) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        calendar.set(Calendar.YEAR, year)
        // monthOfYear is zero-based, the same as Calendar.MONTH, so it is passed through
        // unchanged. Month 0 is formatted as "01".
        calendar.set(Calendar.MONTH, monthOfYear)
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        val PAGE_DATE_FORMAT: String = "MM/dd/yyyy"
        // Locale.US keeps the digits and pattern fixed whatever the device locale is.
        val dateformat: DateFormat = SimpleDateFormat(PAGE_DATE_FORMAT, Locale.US)
        val dates = dateformat.format(calendar.time)
        dialogFragment.moveInDateInput.setText(dates)
    }
}
