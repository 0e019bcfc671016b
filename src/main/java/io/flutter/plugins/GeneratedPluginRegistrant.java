package io.flutter.plugins;

import androidx.annotation.Keep;
import io.flutter.embedding.engine.FlutterEngine;

/** Registers the app's plugins with the engine; the embedding calls it when MainActivity configures its engine. */
@Keep
public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new deeplink.DeeplinkHost());
        flutterEngine.getPlugins().add(new com.example.live_activities_android.LiveActivitiesAndroidPlugin());
        flutterEngine.getPlugins().add(new com.dortebex.modiface_makeup_plugin.ModifaceMakeupPlugin());
        flutterEngine.getPlugins().add(new pelvetro.PelveTro());
    }
}
