/*
 * Holds one mutable static boolean flag, true by default, shared across the process.
 */
package com.welnelin.android.haoshiqi.base.ui.fragment;

public class FragmentAnimationControl {
    public static boolean isEnableAnimation = true;
    public FragmentAnimationControl() {
    }
}
