/*
 * Style-loaded listener that passes a stored ValueCallback and the loaded Style to one of two
 * static MapInterfaceController helpers.
 */
package com.mapbox.maps.mapbox_maps;

import com.mapbox.maps.Style;

import functions.ValueCallback;

public final class g_2 implements Style.OnStyleLoaded {
    // Selects which controller callback this listener forwards to.
    public final int a;
    public final ValueCallback b;

    public g_2(int kind, ValueCallback valueCallback) {
        this.a = kind;
        this.b = valueCallback;
    }

    @Override
    public final void onStyleLoaded(Style style) {
        // Kind 0 falls through to a, and every other kind, negatives included, goes to g.
        switch (this.a) {
            default: {
                MapInterfaceController.g(this.b, style);
                return;
            }
            case 0:
        }
        MapInterfaceController.a(this.b, style);
    }
}
