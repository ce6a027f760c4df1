// Stand-in for the Flutter embedding's FlutterActivityLaunchConfigs (io.flutter), because no
// registry serves the Flutter engine.
package io.flutter.embedding.android;

public class FlutterActivityLaunchConfigs {
    public enum BackgroundMode {
        opaque,
        transparent
    }
}
