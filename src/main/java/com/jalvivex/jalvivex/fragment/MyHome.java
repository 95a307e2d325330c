package com.jalvivex.jalvivex.fragment;

import androidx.fragment.app.Fragment;

/**
 * Empty destination of the main navigation graph for the My Home tab.
 */
public class MyHome extends Fragment {
}
