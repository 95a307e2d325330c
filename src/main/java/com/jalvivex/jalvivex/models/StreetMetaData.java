/*
 * Pairs a street-view metadata answer with the image URL and the view that should show it.
 * JsonFrom fills only the status, and url and view are set afterwards through their setters.
 */
package com.jalvivex.jalvivex.models;

import com.jalvivex.jalvivex.widget.RecyclingImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The street-view metadata answer ({"status":"OK",...}), the image URL to show and the view to
 * show it in.
 */
public class StreetMetaData {
    public String status;
    public String url;
    public RecyclingImageView view;

    public static StreetMetaData JsonFrom(String json) throws JSONException {
        StreetMetaData streetMetaData = new StreetMetaData();
        streetMetaData.status = new JSONObject(json).optString("status");
        return streetMetaData;
    }

    public boolean ResponseOKStatus() {
        // Calling equals on the constant makes an unset, null status return false rather than
        // throw.
        return "OK".equals(status);
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public RecyclingImageView getView() {
        return view;
    }

    public void setView(RecyclingImageView view) {
        this.view = view;
    }
}
