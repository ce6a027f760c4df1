/*
 * Flutter plugin that opens a method channel and an event channel when attached to the engine.
 * Each incoming method call goes to the handlers registered through the static addHandler. They
 * are tried in registration order until one reports handled; if none does, the call is answered
 * with notImplemented. The handler list is static, so all plugin instances share it, and every
 * access to it holds lock.
 */
package com.welnelin.flutter.plugin.platform_plugin;

import androidx.annotation.NonNull;

import com.welnelin.flutter.plugin.FlutterMethodChannel$MethodCallHandler;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;

public class PlatformPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, EventChannel.StreamHandler {

    public MethodChannel methodChannel;
    public EventChannel eventChannel;

    public static final Object lock = new Object();
    /**
     * Registration order is dispatch order; addHandler keeps out duplicates.
     */
    public static final ArrayList<FlutterMethodChannel$MethodCallHandler> handlers = new ArrayList<>();

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        methodChannel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "com.welnelin.flutter/platform_plugin");
        methodChannel.setMethodCallHandler(this);
        eventChannel = new EventChannel(flutterPluginBinding.getBinaryMessenger(),"com.welnelin.flutter/platform_plugin_event");
        eventChannel.setStreamHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // The null checks cover a detach that comes without a prior attach.
        if(methodChannel != null) {
            methodChannel.setMethodCallHandler(null);
        }
        if(eventChannel != null) {
            eventChannel.setStreamHandler(null);
        }
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        FlutterMethodChannel$MethodCallHandler[] handlers;
        synchronized (lock) {
            // Copies the list under the lock, so handlers run without holding it and additions
            // made during dispatch do not affect this call.
            handlers = PlatformPlugin.handlers.toArray(new FlutterMethodChannel$MethodCallHandler[0]);
        }
        if(handlers != null) {
            for(FlutterMethodChannel$MethodCallHandler handler : handlers) {
                // A handler that reports handled must answer result itself, since the plugin then
                // returns without replying and skips any later handlers.
                if(handler.onMethodCall(call,result).handled) {
                    return;
                }
            }
        }
        result.notImplemented();
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {

    }

    @Override
    public void onCancel(Object arguments) {

    }

    public static void addHandler(FlutterMethodChannel$MethodCallHandler handler) {
        synchronized (lock) {
            // contains compares with equals, so registering the same handler twice keeps only one
            // entry.
            if(handlers.contains(handler))
                return;
            handlers.add(handler);
        }
    }

}
