/*
 * Exposes a static check method whose body is empty and ignores both arguments.
 */
package com.welnelin.android.haoshiqi.bridge.utils;

import android.content.Context;

public class ComponentUpdate {

    public static void check(Context context, boolean isForce){
    }
}
