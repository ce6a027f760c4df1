package com.welnelin.android.haoshiqi.model;

/**
 * An empty class with no fields or methods.
 */
public class HomeBanner {}
