/*
 * Reply handler and feature-state operation callback that forwards a stored ValueCallback and
 * string key together with each result. As a MessageReply, dispatch chooses one of eleven static
 * listener helpers by the kind fixed at construction. As a FeatureStateOperationCallback, run
 * ignores the kind and always goes to MapInterfaceController.m.
 */
package com.mapbox.maps.mapbox_maps;

import com.mapbox.bindgen.Expected;
import com.mapbox.maps.FeatureStateOperationCallback;
import com.mapbox.maps.mapbox_maps.pigeons.GestureListener;
import com.mapbox.maps.mapbox_maps.pigeons.LogWriterBackend;
import com.mapbox.maps.mapbox_maps.pigeons.OnSnapshotStyleListener;
import com.mapbox.maps.mapbox_maps.pigeons.PerformanceStatisticsListener;
import com.mapbox.maps.mapbox_maps.pigeons._InteractionsListener;

import functions.ValueCallback;

import messaging.MessageReply;

public final class h_2 implements FeatureStateOperationCallback, MessageReply {
    // Selects which listener callback this instance forwards to.
    public final int a;
    public final ValueCallback b;
    /**
     * Passed unchanged as the second argument to every target, between the callback and the
     * result.
     */
    public final String c;

    public h_2(ValueCallback valueCallback, String key, int kind) {
        this.a = kind;
        this.b = valueCallback;
        this.c = key;
    }

    @Override
    public void dispatch(Object object) {
        // Kinds 1 to 4 go to GestureListener, with 1 falling through to c. Kind 5 goes to
        // LogWriterBackend, 6 to 9 go to OnSnapshotStyleListener, and 10 goes to
        // PerformanceStatisticsListener. Any other kind, 0 included, goes to
        // _InteractionsListener.a.
        switch (this.a) {
            default: {
                _InteractionsListener.a(this.b, this.c, object);
                return;
            }
            case 10: {
                PerformanceStatisticsListener.b(this.b, this.c, object);
                return;
            }
            case 9: {
                OnSnapshotStyleListener.c(this.b, this.c, object);
                return;
            }
            case 8: {
                OnSnapshotStyleListener.e(this.b, this.c, object);
                return;
            }
            case 7: {
                OnSnapshotStyleListener.d(this.b, this.c, object);
                return;
            }
            case 6: {
                OnSnapshotStyleListener.b(this.b, this.c, object);
                return;
            }
            case 5: {
                LogWriterBackend.b(this.b, this.c, object);
                return;
            }
            case 4: {
                GestureListener.e(this.b, this.c, object);
                return;
            }
            case 3: {
                GestureListener.b(this.b, this.c, object);
                return;
            }
            case 2: {
                GestureListener.d(this.b, this.c, object);
                return;
            }
            case 1:
        }
        GestureListener.c(this.b, this.c, object);
    }

    @Override
    public void run(Expected expected) {
        MapInterfaceController.m(this.b, this.c, expected);
    }
}
