/*
 * Transparent variant of HSQFlutterActivity: it insists the background mode is transparent,
 * throwing an AssertionError on every call otherwise, and finishes with no transition animation.
 */
package com.welnelin.android.haoshiqi.flutter;

import android.os.Bundle;

import androidx.annotation.NonNull;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;
import io.flutter.embedding.engine.FlutterEngine;

public class HSQTransparencyActivity extends HSQFlutterActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The highest refresh rate is selected before the parent onCreate runs.
        HSQFlutterFragment.setRateOn(this);
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public FlutterActivityLaunchConfigs.BackgroundMode getBackgroundMode() {
        final boolean isTransparent = super.getBackgroundMode() == FlutterActivityLaunchConfigs.BackgroundMode.transparent;
        if (!isTransparent)
            throw new AssertionError("You *MUST* set FlutterActivity#backgroundMode correctly.");
        return super.getBackgroundMode();
    }

    @Override
    public void finish() {
        // overridePendingTransition follows super.finish so the zero animations replace the exit
        // transition.
        super.finish();
        // 转场动画(透明)
        overridePendingTransition(0, 0);
    }

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        flutterEngine.getPlugins().add(new HSQFlutterPlugin());
    }
}
