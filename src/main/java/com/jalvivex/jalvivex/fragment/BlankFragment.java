package com.jalvivex.jalvivex.fragment;

import androidx.fragment.app.Fragment;

/**
 * Empty placeholder page of the photo pagers.
 */
public class BlankFragment extends Fragment {
    public static BlankFragment newInstance(String param1, String param2) {
        return new BlankFragment();
    }
}
