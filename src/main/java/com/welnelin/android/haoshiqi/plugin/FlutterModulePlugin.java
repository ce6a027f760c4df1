/*
 * Provides an onCreate hook whose body does nothing when called.
 */
package com.welnelin.android.haoshiqi.plugin;

public class FlutterModulePlugin {
    public void onCreate() {
    }
}
