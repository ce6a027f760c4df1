/*
 * Connects MainActivity's tab bar and fragment container fields to the views with ids layout_tab
 * and container, and clears both references on unbind. findRequiredView fails when either view is
 * absent.
 */
package com.welnelin.android.haoshiqi.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // castView checks the found view against the field's type, and the id and field
        // description label its error.
        target.layoutTab = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.layout_tab, "field 'layoutTab'"), R.id.layout_tab, "field 'layoutTab'");

        target.containerLayout = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.container, "field 'containerLayout'"), R.id.container, "field 'containerLayout'");

    }

    @Override public void unbind(T target) {
        target.layoutTab = null;

        target.containerLayout = null;

    }
}
