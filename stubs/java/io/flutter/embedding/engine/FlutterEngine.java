// Stand-in for the Flutter embedding's FlutterEngine (io.flutter), because no registry serves the
// Flutter engine. It runs no Dart code; it holds the plugins added to it and a lifecycle channel.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.systemchannels.LifecycleChannel;
import io.flutter.plugin.common.BinaryMessenger;

public class FlutterEngine implements BinaryMessenger {
    private final PluginRegistry plugins = new PluginRegistry(this);
    private final LifecycleChannel lifecycleChannel = new LifecycleChannel();

    public FlutterEngine(Context context) {
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    public LifecycleChannel getLifecycleChannel() {
        return lifecycleChannel;
    }
}
