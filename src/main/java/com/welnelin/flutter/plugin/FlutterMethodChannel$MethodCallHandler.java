/*
 * Contract for one handler in PlatformPlugin's chain; report handled to stop the chain.
 */
package com.welnelin.flutter.plugin;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public interface FlutterMethodChannel$MethodCallHandler {

    FlutterMethodChannel$Result onMethodCall(MethodCall call, MethodChannel.Result result);

}
