/*
 * Runnable that does one of three jobs with a stored long, chosen by the kind fixed at
 * construction. Kind 0 passes the long to MapboxSupport.a and kind 1 to IndoorManager.a. Any other
 * kind runs a guarded server request whose reply is saved with the long as its timestamp, and then
 * clears FeatureFlags.fetching. Throwables in that branch go to CrashGuard.handle and do not
 * propagate to the thread running this task.
 */
package com.mapbox.common.experimental;

import android.os.Bundle;

import analytics.RequestFactory;

import com.mapbox.maps.IndoorManager;

import config.AdvertiserInfo;
import config.AdvertiserInfoProvider;
import config.SettingsHolder;
import config.StoryGroupStyleSettings;

import org.json.JSONObject;

import safety.CrashGuard;

import sdk.FeatureFlags;
import sdk.LayerLoadAction;
import sdk.LayerViewHolder;
import sdk.ThreadPools;

public final class a_2 implements Runnable {
    // Selects which task this runnable performs.
    public final int a;
    /**
     * Used either as the argument to the kind 0 and kind 1 helpers or as the saved setting's
     * timestamp, depending on the kind.
     */
    public final long b;

    public a_2(int kind, long value) {
        this.a = kind;
        this.b = value;
    }

    @Override
    public final void run() {
        long value = this.b;
        switch (this.a) {
            default: {
                // Fetches the auto event setup flag from the server and stores it with the given time.
                if (!CrashGuard.isCrashing(FeatureFlags.class)) {
                    try {
                        // A request is sent only when the enabled setting is on, the queried
                        // SettingsHolder is non-null and its setupEnabled is true, and an
                        // advertiser ID is present.
                        if (FeatureFlags.enabledSetting.isEnabled()) {
                            StoryGroupStyleSettings settings = StoryGroupStyleSettings.INSTANCE;
                            SettingsHolder holder = StoryGroupStyleSettings.query(ThreadPools.getAppId(), false);
                            if (holder != null && holder.setupEnabled) {
                                AdvertiserInfo info = AdvertiserInfoProvider.get(ThreadPools.getContext());
                                String advertiserId;
                                // A null info object and a null ID both leave advertiserId null,
                                // which ends the work without a request.
                                if (info != null && info.getAdvertiserId() != null) {
                                    advertiserId = info.getAdvertiserId();
                                } else {
                                    advertiserId = null;
                                }
                                if (advertiserId != null) {
                                    // The bundle names the advertiser and limits the reply to the
                                    // single field read back below.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("advertiser_id", advertiserId);
                                    bundle.putString("fields", "auto_event_setup_enabled");
                                    String tag = LayerViewHolder.TAG;
                                    LayerViewHolder request = RequestFactory.newRequest(null, "app", null);
                                    request.parameters = bundle;
                                    JSONObject response = request.execute().json;
                                    // A null JSON body leaves the stored setting untouched. A body
                                    // without the key saves false, because optBoolean falls back
                                    // to the false passed here.
                                    if (response != null) {
                                        LayerLoadAction setting = FeatureFlags.autoEventSetupSetting;
                                        setting.value = response.optBoolean("auto_event_setup_enabled", false);
                                        // The constructor's long becomes the timestamp, so new
                                        // a_2(2, 1000L) saves the fetched flag with timestamp
                                        // 1000.
                                        setting.timestamp = value;
                                        FeatureFlags.INSTANCE.save(setting);
                                    }
                                }
                            }
                        }
                        // Runs on every path that does not throw, including a disabled setting or
                        // a missing advertiser ID. A throwable skips it and goes to
                        // CrashGuard.handle.
                        FeatureFlags.fetching.set(false);
                    } catch (Throwable throwable) {
                        CrashGuard.handle(FeatureFlags.class, throwable);
                    }
                }
                return;
            }
            case 1: {
                IndoorManager.a(value);
                return;
            }
            case 0:
        }
        // Only kind 0 reaches this call, because the other branches return first.
        MapboxSupport.a(value);
    }
}
