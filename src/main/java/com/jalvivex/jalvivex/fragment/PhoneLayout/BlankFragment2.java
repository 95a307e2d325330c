package com.jalvivex.jalvivex.fragment.PhoneLayout;

import androidx.fragment.app.Fragment;

/**
 * Empty start destination of the main navigation graph; the tabs are added over it.
 */
public class BlankFragment2 extends Fragment {
}
