// Stand-in for the Flutter embedding's LifecycleChannel (io.flutter), because no registry serves
// the Flutter engine: it keeps the last lifecycle state told to the (absent) Dart side.
package io.flutter.embedding.engine.systemchannels;

public class LifecycleChannel {
    public String state = "AppLifecycleState.detached";

    public void appIsResumed() {
        state = "AppLifecycleState.resumed";
    }
}
