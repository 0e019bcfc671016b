/*
 * One class implements many Mapbox, network request and Braze callback interfaces, and each method
 * passes the stored ValueCallback and its own arguments to a static controller helper. Methods
 * with several possible targets choose one by the kind fixed at construction, so the kind has to
 * suit the interface the instance is registered under. The two request listener methods report the
 * outcome themselves: success passes TRUE to the callback, and failure logs the error and status
 * and passes FALSE. Both skip the call when the callback is null.
 */
package com.mapbox.maps.mapbox_maps;

import android.graphics.Bitmap;

import com.android.volley.VolleyError;
import com.fentavio.peltedor.log.PeltedorLogLevel;
import com.braze.BrazeUser;
import com.braze.events.IValueCallback;
import com.braze.ui.UserJavascriptInterfaceBase;
import com.mapbox.bindgen.Expected;
import com.mapbox.maps.AsyncOperationResultCallback;
import com.mapbox.maps.FeatureStateOperationCallback;
import com.mapbox.maps.MapLoadingError;
import com.mapbox.maps.QueryFeatureExtensionCallback;
import com.mapbox.maps.QueryFeatureStateCallback;
import com.mapbox.maps.QueryRenderedFeaturesCallback;
import com.mapbox.maps.QuerySourceFeaturesCallback;
import com.mapbox.maps.SnapshotResultCallback;
import com.mapbox.maps.StyleManager;
import com.mapbox.maps.StyleManagerCallback;
import com.mapbox.maps.StyleManagerErrorCallback;
import com.mapbox.maps.interactions.FeatureState;
import com.mapbox.maps.interactions.FeatureStateCallback;
import com.mapbox.maps.interactions.QueryRenderedFeaturesetFeaturesCallback;
import com.mapbox.maps.mapbox_maps.snapshot.SnapshotterController;

import functions.ValueCallback;

import java.util.List;

import logging.EventLogger;

import network.ResponseInfo;

import org.json.JSONException;

import requests.RequestListener;
import requests.ResponseListener;

public final class a_2 implements Expected.Transformer, QueryFeatureExtensionCallback, QueryRenderedFeaturesCallback, AsyncOperationResultCallback, FeatureStateOperationCallback, FeatureStateCallback, QueryRenderedFeaturesetFeaturesCallback, QueryFeatureStateCallback, QuerySourceFeaturesCallback, StyleManagerCallback, StyleManagerErrorCallback, RequestListener, ResponseListener, IValueCallback, SnapshotResultCallback {
    // Selects which of the merged callbacks this instance runs.
    public final int a;
    /**
     * Goes first into every helper call and is invoked directly by the request listeners, which
     * are the only methods here that check it for null.
     */
    public final ValueCallback b;

    public a_2(int kind, ValueCallback valueCallback) {
        this.a = kind;
        this.b = valueCallback;
    }

    /**
     * Ignores the kind, so every feature-state result goes to MapInterfaceController.h.
     */
    @Override
    public void onFeatureState(FeatureState featureState) {
        MapInterfaceController.h(this.b, featureState);
    }

    /**
     * Also ignores the kind, and every rendered-features result goes to MapInterfaceController.k.
     */
    @Override
    public void onQueryRenderedFeatures(List list) {
        MapInterfaceController.k(this.b, list);
    }

    @Override
    public void run(Expected expected) throws JSONException {
        // Kind 2 falls through to MapInterfaceController.c. Kinds 3 to 5 and 8 to 12 each go to
        // their own MapInterfaceController helper and 13 goes to MapboxOptionsController. Every
        // other kind, 6 and 7 included, goes to SnapshotterController.b.
        switch (this.a) {
            default: {
                SnapshotterController.b(this.b, expected);
                return;
            }
            case 13: {
                MapboxOptionsController.a(this.b, expected);
                return;
            }
            case 12: {
                MapInterfaceController.p(this.b, expected);
                return;
            }
            case 11: {
                MapInterfaceController.o(this.b, expected);
                return;
            }
            case 10: {
                MapInterfaceController.j(this.b, expected);
                return;
            }
            case 9: {
                MapInterfaceController.i(this.b, expected);
                return;
            }
            case 8: {
                MapInterfaceController.d(this.b, expected);
                return;
            }
            case 5: {
                MapInterfaceController.l(this.b, expected);
                return;
            }
            case 4: {
                MapInterfaceController.e(this.b, expected);
                return;
            }
            case 3: {
                MapInterfaceController.b(this.b, expected);
                return;
            }
            case 2:
        }
        MapInterfaceController.c(this.b, expected);
    }

    /**
     * Ignores the kind and forwards both the bitmap and the text together.
     */
    @Override
    public void onSnapshotResult(Bitmap bitmap, String text) {
        SnapshotterController.a(this.b, bitmap, text);
    }

    /**
     * Casts the value to BrazeUser before forwarding, so any other type throws ClassCastException.
     */
    @Override
    public void onSuccess(Object object) {
        UserJavascriptInterfaceBase.Companion.a(this.b, (BrazeUser)object);
    }

    @Override
    public Object invoke(Object object) {
        // Kind 0 falls through to ExtentionsKt.c, and any other kind returns the result of
        // ExtentionsKt.b.
        switch (this.a) {
            default: {
                return ExtentionsKt.b(this.b, object);
            }
            case 0:
        }
        return ExtentionsKt.c(this.b, object);
    }

    @Override
    public void onRequestSucceeded(Object object) {
        String response = (String)object;
        ValueCallback callback = this.b;
        // Success and failure each end in one callback call, TRUE here and FALSE on failure, so
        // the caller can tell the two apart by the Boolean alone.
        if (callback == null) {
            return;
        }
        callback.invoke(Boolean.TRUE);
    }

    @Override
    public void run(StyleManager styleManager) {
        // Kind 14 reaches StyleController.f, and every other kind goes to c.
        switch (this.a) {
            default: {
                StyleController.c(this.b, styleManager);
                return;
            }
            case 14:
        }
        StyleController.f(this.b, styleManager);
    }

    @Override
    public void run(StyleManager styleManager, MapLoadingError mapLoadingError) {
        // Kind 15 reaches StyleController.e, and every other kind goes to d, so 14 and 15 each
        // pick a special target in only one of the two StyleManager overloads.
        switch (this.a) {
            default: {
                StyleController.d(this.b, styleManager, mapLoadingError);
                return;
            }
            case 15:
        }
        StyleController.e(this.b, styleManager, mapLoadingError);
    }

    @Override
    public void onRequestFailed(VolleyError error) {
        PeltedorLogLevel logLevel = EventLogger.logLevel;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Track event sent failed:");
        stringBuilder.append(error);
        stringBuilder.append(':');
        // A null ResponseInfo appends the text null after the colon. Otherwise the numeric status
        // follows, giving for example Track event sent failed:<error>:404.
        ResponseInfo response = error.a;
        stringBuilder.append(response == null ? null : Integer.valueOf(response.statusCode));
        EventLogger.logError(stringBuilder.toString());
        ValueCallback callback = this.b;
        if (callback == null) {
            return;
        }
        callback.invoke(Boolean.FALSE);
    }
}
