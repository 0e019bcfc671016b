/*
 * GestureHandler implementation that only keeps the GestureController passed at construction.
 */
package com.mapbox.maps.mapbox_maps;

import gestures.GestureHandler;

public final class c_2
implements GestureHandler {
    public final GestureController a;

    public c_2(GestureController gestureController) {
        this.a = gestureController;
    }
}
