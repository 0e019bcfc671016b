/*
 * GestureObserver implementation that holds the GestureController given at construction and
 * nothing else.
 */
package com.mapbox.maps.mapbox_maps;

import gestures.GestureObserver;

public final class d_2
implements GestureObserver {
    public final GestureController a;

    public d_2(GestureController gestureController) {
        this.a = gestureController;
    }
}
