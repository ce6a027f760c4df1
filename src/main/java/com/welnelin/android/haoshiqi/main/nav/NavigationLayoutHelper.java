/*
 * Keeps the fragments registered for each key and shows one of them at a time in a single
 * container through the FragmentManager. addFragment only records a fragment. The first time a key
 * is switched to, switchFragment adds its fragment to the manager, tagged with the key. On later
 * switches, it hides every fragment the manager holds and shows the one with that tag. mCurrentKey
 * and mCurrentFragment track the most recent switch.
 */
package com.welnelin.android.haoshiqi.main.nav;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.HashMap;
import java.util.List;

/**
 * 导航帮助类
 */
public class NavigationLayoutHelper {

    public FragmentManager mFragmentManager;
    public int mLayoutId; // 显示fragment的the place-holder
    /**
     * Registered fragments by key. A second addFragment with the same key replaces the first.
     */
    public HashMap<String, Fragment> mFragmentList = new HashMap<>();
    public Fragment mCurrentFragment;
    public String mCurrentKey;

    public NavigationLayoutHelper(FragmentManager fragmentManager, int layoutId) {
        mFragmentManager = fragmentManager;
        mLayoutId = layoutId;
    }

    /**
     * Called only when the manager does not yet hold a fragment tagged with this key. It first
     * hides every fragment already in the manager in its own commit, then adds the new fragment
     * with the key as its tag.
     */
    private void addLayout(String key, Fragment fragment, Bundle bundle) {
        // 首先hide所有已经显示的
        List<Fragment> fragments = mFragmentManager.getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            for (Fragment existFragment : fragments) {
                transaction.hide(existFragment);
            }
            transaction.commitAllowingStateLoss();
        }

        Fragment existFragment = mFragmentManager.findFragmentByTag(key);

        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (existFragment != null) {
            transaction.remove(existFragment);
        }

        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        // A fragment that is already added is not added again.
        if (fragment.isAdded()) {
            return;
        }
        transaction.add(mLayoutId, fragment, key);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
        // Runs the commits at once, so the next switchFragment with this key finds the fragment by
        // tag and takes the show/hide path instead of adding it again.
        mFragmentManager.executePendingTransactions();
    }

    public void addFragment(String key, Fragment fragment, Bundle bundle) {
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        mFragmentList.put(key, fragment);
    }

    public void switchFragment(String key, Bundle bundle) {
        // mCurrentKey changes before any check, so it is updated even for a key with no registered
        // fragment. In that case mCurrentFragment stays as it was.
        mCurrentKey = key;
        Fragment existFragment = mFragmentManager.findFragmentByTag(key);
        if (existFragment == null) {
            existFragment = mFragmentList.get(key);
            if (existFragment == null) {
                return;
            }
            addLayout(key, existFragment, bundle);
        } else {
            // Switching to the fragment already shown does nothing, not even applying a new
            // bundle.
            if (mCurrentFragment != null && mCurrentFragment == existFragment) {
                return;
            }
            List<Fragment> fragments = mFragmentManager.getFragments();
            if (fragments != null && !fragments.isEmpty()) {
                // The hides and the show go in one transaction, committed even if the activity has
                // already saved its state.
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                for (Fragment fragment : fragments) {
                    transaction.hide(fragment);
                }
                if (mCurrentFragment != null) {
                    transaction.hide(mCurrentFragment);
                }
                if (bundle != null) {
                    existFragment.setArguments(bundle);
                }
                transaction.show(existFragment);
                transaction.commitAllowingStateLoss();
            }
        }
        mCurrentFragment = existFragment;
    }

    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }

    public Fragment getCurrentFragment(String key) {
        return mFragmentList.get(key);
    }

    public String getCurrentKey() {
        return mCurrentKey;
    }

    public int size() {
        return mFragmentList != null?mFragmentList.size():0;
    }
}
