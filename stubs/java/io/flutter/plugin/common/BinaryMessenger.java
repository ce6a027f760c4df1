// Stand-in for the Flutter embedding's BinaryMessenger (io.flutter), because no registry serves the
// Flutter engine: there is no Dart side here, so the messenger only names the engine a channel
// belongs to.
package io.flutter.plugin.common;

public interface BinaryMessenger {
}
