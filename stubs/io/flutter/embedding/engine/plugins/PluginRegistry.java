// Stand-in for the Flutter embedding's engine PluginRegistry (io.flutter.*, not served by any registry).
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {
    void add(FlutterPlugin plugin);

    <T extends FlutterPlugin> T get(Class<T> type);
}
