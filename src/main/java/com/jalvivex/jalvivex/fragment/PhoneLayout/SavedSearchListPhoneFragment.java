/*
 * Phone variant of the saved-search list: once the activity is created, it shows the activity's
 * back control unless the device reports itself as a tablet.
 */
package com.jalvivex.jalvivex.fragment.PhoneLayout;

import android.os.Bundle;

import com.jalvivex.jalvivex.fragment.SavedSearchListFragment;
import com.jalvivex.jalvivex.system.JalvivexSystem;

public class SavedSearchListPhoneFragment extends SavedSearchListFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if(!JalvivexSystem.getInstance(getActivity()).getIsTablet())
            getBaseActivity().showBack();
    }
}
