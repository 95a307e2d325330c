/*
 * Activity that shows the saved-search list by attaching a SavedSearchListFragment under its
 * class-name tag.
 */
package com.jalvivex.jalvivex.activity;

import android.os.Bundle;

import com.jalvivex.jalvivex.fragment.SavedSearchListFragment;

public class SavedSearchListActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The tag check avoids adding a second copy when a recreated activity already restored the
        // fragment.
        if(getSupportFragmentManager().findFragmentByTag(SavedSearchListFragment.class.getName())==null) {
            AttachFragment(SavedSearchListFragment.newInstance(), SavedSearchListFragment.class.getName());
        }
    }

    @Override
    public int getLayoutResourceId() {
        return -1;
    }
}
