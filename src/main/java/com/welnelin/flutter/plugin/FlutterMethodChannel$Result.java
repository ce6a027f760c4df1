/*
 * Tells PlatformPlugin whether a handler dealt with the call.
 */
package com.welnelin.flutter.plugin;

public class FlutterMethodChannel$Result {
    public boolean handled;
    public FlutterMethodChannel$Result(boolean handled){
        this.handled = handled;
    }
}
