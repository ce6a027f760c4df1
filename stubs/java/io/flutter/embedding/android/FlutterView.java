// Stand-in for the Flutter embedding's FlutterView (io.flutter), because no registry serves the
// Flutter engine: an empty frame where Flutter would render, bound to its engine.
package io.flutter.embedding.android;

import android.content.Context;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterView extends FrameLayout {
    private FlutterEngine engine;

    public FlutterView(Context context) {
        super(context);
    }

    public void attachToFlutterEngine(FlutterEngine engine) {
        this.engine = engine;
    }
}
