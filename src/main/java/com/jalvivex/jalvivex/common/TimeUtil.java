package com.jalvivex.jalvivex.common;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;

public class TimeUtil {
    /** The current time as an ISO-8601 offset timestamp, the form the maintenance tasks carry. */
    public static String getCurrentTime() {
        return OffsetDateTime.now(ZoneOffset.UTC).toString();
    }
}
