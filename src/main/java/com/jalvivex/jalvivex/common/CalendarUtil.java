/*
 * Returns the first day of next month, keeping the current time of day. Called on 15 March, it
 * gives 1 April.
 */
package com.jalvivex.jalvivex.common;

import java.util.Calendar;

public class CalendarUtil {
    public static Calendar getDateForRent() {
        final Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, c.get(Calendar.YEAR));
        c.set(Calendar.MONTH, c.get(Calendar.MONTH));

        // The day is set to 1 before adding a month. Starting from 31 January, that gives 1
        // February rather than letting a day 31 roll over past February's end.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, 1);
        return c;
    }
}
