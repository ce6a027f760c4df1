/*
 * Shows an empty View built on the host activity; every lifecycle callback and location change
 * here does nothing.
 */
package com.welnelin.android.haoshiqi.home.newhome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

public class BlankFragment extends LBaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater) {
        return new View(getActivity());
    }

    @Override
    public void onViewCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onLocationChanged() {

    }

    @Override
    public void whenDestroy() {

    }
}
