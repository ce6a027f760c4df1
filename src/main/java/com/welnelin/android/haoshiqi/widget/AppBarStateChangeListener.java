package com.welnelin.android.haoshiqi.widget;

/**
 * Tells when an AppBarLayout becomes fully expanded, fully collapsed, or in between; the same
 * listener as the common one, under the name these screens import.
 */
public abstract class AppBarStateChangeListener extends com.welnelin.haoshiqi.common.widget.AppBarStateChangeListener {
}
