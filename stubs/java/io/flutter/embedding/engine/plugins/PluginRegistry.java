// Stand-in for the Flutter embedding's PluginRegistry (io.flutter), because no registry serves the
// Flutter engine. Adding a plugin attaches it to the engine's messenger at once; a second plugin of
// a class already added is ignored, as in Flutter.
package io.flutter.embedding.engine.plugins;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.LinkedHashMap;
import java.util.Map;

public class PluginRegistry {
    private final BinaryMessenger messenger;
    private final Map<Class<?>, FlutterPlugin> plugins = new LinkedHashMap<>();

    public PluginRegistry(BinaryMessenger messenger) {
        this.messenger = messenger;
    }

    public void add(FlutterPlugin plugin) {
        if (plugins.containsKey(plugin.getClass())) {
            return;
        }
        plugins.put(plugin.getClass(), plugin);
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(messenger));
    }
}
