package com.jalvivex.jalvivex.fragment.PhoneLayout;

import androidx.fragment.app.Fragment;

/**
 * Empty destination of the main navigation graph for the Saved tab.
 */
public class BlankFragment extends Fragment {
}
