package com.jalvivex.jalvivex.saved;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jalvivex.jalvivex.AppHost;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.common.JalvivexSession;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import will.android.library.common.OkHttpUrlConnection;

/** The logged-in demo user on the main tabs, and the stand-in server's state as the app's own calls read it. */
class SavedHost {
    final AppHost host;
    final Activity main;

    SavedHost() throws Exception {
        host = new AppHost();
        host.launchApp();
        main = host.logIn("demo@example.com", "demo1234");
    }

    Activity tab(int id) throws Exception {
        ((BottomNavigationView) main.findViewById(R.id.bttm_nav)).setSelectedItemId(id);
        return host.runFor(2500);
    }

    String uid() {
        return JalvivexSession.getInstance(main).getUid();
    }

    /** A GET to the stand-in server, as the app's own call for the path would send it. */
    JsonNode get(String pathAndQuery) throws Exception {
        try (InputStream in = new URL(System.getProperty(OkHttpUrlConnection.BASE_URL_PROPERTY) + pathAndQuery).openStream()) {
            return new ObjectMapper().readTree(in);
        }
    }

    JsonNode favorites() throws Exception {
        return get("api/v1/favorites?uid=" + uid() + "&sort=SAVED_DATE_DESC");
    }

    JsonNode savedSearches() throws Exception {
        return get("api/v1/savedsearches?uid=" + uid() + "&page=1&size=50&sort=CREATE_TIME");
    }

    /** The shown views under root whose text contains the given text. */
    static List<TextView> texts(View root, String text) {
        List<TextView> out = new ArrayList<>();
        collect(root, text, out);
        return out;
    }

    private static void collect(View v, String text, List<TextView> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) out.add((TextView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), text, out);
        }
    }

    /** The shown views with the given id under root, in layout order. */
    static List<View> all(View root, int id) {
        List<View> out = new ArrayList<>();
        every(root, id, out);
        return out;
    }

    private static void every(View v, int id, List<View> out) {
        if (!v.isShown()) return;
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) every(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    /** The text of the view with the given id in each row of the list, as its adapter binds the rows. */
    static List<String> rows(ListView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return out;
    }

    void stop() {
        host.stop();
    }
}
