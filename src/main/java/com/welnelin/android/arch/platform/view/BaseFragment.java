package com.welnelin.android.arch.platform.view;

import androidx.fragment.app.Fragment;

/**
 * Fragment base of the app.
 */
public class BaseFragment extends Fragment {
}
