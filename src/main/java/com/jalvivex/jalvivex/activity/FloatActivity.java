package com.jalvivex.jalvivex.activity;

import android.os.Bundle;

/**
 * Base of the floating tablet windows; a tap outside the window closes it.
 */
public abstract class FloatActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(true);
    }
}
