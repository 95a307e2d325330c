// Stand-in for Google Analytics v4 (play-services-analytics): keeps its fields (client id, user id, screen name); the
// hits it is sent go nowhere, as there is no analytics service here.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Tracker {
    private final Map<String, String> fields = new HashMap<>();

    Tracker() { fields.put("&cid", UUID.randomUUID().toString()); }

    public void set(String key, String value) { fields.put(key, value); }

    public String get(String key) { return fields.get(key); }

    public void setScreenName(String screenName) { set("&cd", screenName); }

    public void send(Map<String, String> params) {}
}
