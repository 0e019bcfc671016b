// Stand-in for the Flutter embedding's FlutterEngine (io.flutter.*, not served by any registry): no Dart VM
// and no renderer; it holds the plugins, attaches them to the messenger and the activity, and passes on
// activity results.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.PluginRegistry.ActivityResultListener;
import java.util.ArrayList;
import java.util.List;

public class FlutterEngine implements PluginRegistry, ActivityPluginBinding {
    private final Context context;
    private final DartExecutor dartExecutor = new DartExecutor();
    private final List<FlutterPlugin> plugins = new ArrayList<>();
    private final List<ActivityResultListener> resultListeners = new ArrayList<>();
    private Activity activity;

    public FlutterEngine(Context context) {
        this.context = context.getApplicationContext();
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return this;
    }

    @Override
    public void add(FlutterPlugin plugin) {
        // Re-adds and re-attaches a plugin whose class is already registered, whereas the real
        // Flutter registry logs a warning and ignores it.
        plugins.add(plugin);
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(context, dartExecutor));
        if (activity != null && plugin instanceof ActivityAware) ((ActivityAware) plugin).onAttachedToActivity(this);
    }

    @Override
    public <T extends FlutterPlugin> T get(Class<T> type) {
        // Any subclass of the given type matches here, whereas the real Flutter registry looks
        // plugins up by their exact class.
        for (FlutterPlugin p : plugins) if (type.isInstance(p)) return type.cast(p);
        return null;
    }

    public void attachToActivity(Activity activity) {
        this.activity = activity;
        for (FlutterPlugin p : plugins) if (p instanceof ActivityAware) ((ActivityAware) p).onAttachedToActivity(this);
    }

    public void detachFromActivity() {
        for (FlutterPlugin p : plugins) if (p instanceof ActivityAware) ((ActivityAware) p).onDetachedFromActivity();
        activity = null;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;
        for (ActivityResultListener l : new ArrayList<>(resultListeners)) handled |= l.onActivityResult(requestCode, resultCode, data);
        return handled;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void addActivityResultListener(ActivityResultListener listener) {
        // A listener added twice is called twice here, whereas the real Flutter binding keeps its
        // listeners in a set.
        resultListeners.add(listener);
    }

    @Override
    public void removeActivityResultListener(ActivityResultListener listener) {
        resultListeners.remove(listener);
    }
}
