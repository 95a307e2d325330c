package com.jalvivex.jalvivex.activity;

import android.os.Bundle;

/**
 * Tablet main screen: the main shell with the tablet layout and tabs, reachable from the tablet
 * settings list through getInstance.
 */
public class LandMainActivity extends MainActivity {
    private static LandMainActivity instance;

    public static LandMainActivity getInstance() {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        instance = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (instance == this) instance = null;
        super.onDestroy();
    }
}
