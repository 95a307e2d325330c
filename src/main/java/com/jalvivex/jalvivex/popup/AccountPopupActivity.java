/*
 * Popup activity that hosts the login flow. It reads the login type from the launching intent;
 * when the hosted fragment reports success through LoginResultInterface, it returns result code
 * 4096 with that login type and the intent's two bundles, then finishes. The up button acts as
 * back.
 */
package com.jalvivex.jalvivex.popup;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.jalvivex.jalvivex.enumType.LoginType;
import com.jalvivex.jalvivex.fragment.FacebookFragment;

public class AccountPopupActivity extends PopupActivity implements FacebookFragment.LoginResultInterface {
    public LoginType loginType;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getSupportActionBar() == null){
            return;
        }

        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // A missing LOGIN_TYPE extra passes 0 to valuesOfCode.
        loginType = LoginType.valuesOfCode(getIntent().getIntExtra("LOGIN_TYPE", 0));
    }

    @Override
    public <T> void LoginSuccessFully(T from) {
        Bundle params = getIntent().getBundleExtra("PARAMS_BUNDLE_KEY");
        Bundle argument = getIntent().getBundleExtra("ARGUMENT_BUNDLE_KEY");
        setResult(4096, new Intent()
                .putExtra("LOGIN_TYPE", loginType.getCode())
                .putExtra("PARAMS_BUNDLE_KEY", params)
                .putExtra("ARGUMENT_BUNDLE_KEY", argument));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up button behaves like the back button instead of navigating to a parent
        // activity.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
