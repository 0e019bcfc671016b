/*
 * Single listener object for thirteen Mapbox map event types. Each run overload passes the stored
 * MapboxEventHandler, the stored _MapEvent and the received event to a matching static
 * MapboxEventHandler helper. There is no kind field, because the overload the Mapbox SDK invokes
 * already selects the target, so one instance can be registered for any of these events.
 */
package com.mapbox.maps.mapbox_maps;

import com.mapbox.maps.CameraChanged;
import com.mapbox.maps.CameraChangedCallback;
import com.mapbox.maps.MapIdle;
import com.mapbox.maps.MapIdleCallback;
import com.mapbox.maps.MapLoaded;
import com.mapbox.maps.MapLoadedCallback;
import com.mapbox.maps.RenderFrameFinished;
import com.mapbox.maps.RenderFrameFinishedCallback;
import com.mapbox.maps.RenderFrameStarted;
import com.mapbox.maps.RenderFrameStartedCallback;
import com.mapbox.maps.ResourceRequest;
import com.mapbox.maps.ResourceRequestCallback;
import com.mapbox.maps.SourceAdded;
import com.mapbox.maps.SourceAddedCallback;
import com.mapbox.maps.SourceDataLoaded;
import com.mapbox.maps.SourceDataLoadedCallback;
import com.mapbox.maps.SourceRemoved;
import com.mapbox.maps.SourceRemovedCallback;
import com.mapbox.maps.StyleDataLoaded;
import com.mapbox.maps.StyleDataLoadedCallback;
import com.mapbox.maps.StyleImageMissing;
import com.mapbox.maps.StyleImageMissingCallback;
import com.mapbox.maps.StyleImageRemoveUnused;
import com.mapbox.maps.StyleImageRemoveUnusedCallback;
import com.mapbox.maps.StyleLoaded;
import com.mapbox.maps.StyleLoadedCallback;
import com.mapbox.maps.mapbox_maps.pigeons._MapEvent;

public final class i_2 implements MapLoadedCallback, SourceAddedCallback, SourceRemovedCallback, SourceDataLoadedCallback, StyleImageMissingCallback, StyleImageRemoveUnusedCallback, RenderFrameStartedCallback, RenderFrameFinishedCallback, ResourceRequestCallback, StyleLoadedCallback, StyleDataLoadedCallback, CameraChangedCallback, MapIdleCallback {
    /**
     * Goes first into every helper call, so each event comes back to the handler that built this
     * listener.
     */
    public final MapboxEventHandler a;
    /**
     * Forwarded unchanged as the second argument for all thirteen event types.
     */
    public final _MapEvent b;

    public i_2(MapboxEventHandler mapboxEventHandler, _MapEvent mapEvent) {
        this.a = mapboxEventHandler;
        this.b = mapEvent;
    }

    /**
     * The helper letters follow no event order: camera changes go to m, idle to k and map loaded
     * to n. Each mapping therefore has to be checked against its own overload when editing.
     */
    @Override
    public void run(CameraChanged cameraChanged) {
        MapboxEventHandler.m(this.a, this.b, cameraChanged);
    }

    @Override
    public void run(MapIdle mapIdle) {
        MapboxEventHandler.k(this.a, this.b, mapIdle);
    }

    @Override
    public void run(MapLoaded mapLoaded) {
        MapboxEventHandler.n(this.a, this.b, mapLoaded);
    }

    @Override
    public void run(RenderFrameFinished renderFrameFinished) {
        MapboxEventHandler.g(this.a, this.b, renderFrameFinished);
    }

    @Override
    public void run(RenderFrameStarted renderFrameStarted) {
        MapboxEventHandler.h(this.a, this.b, renderFrameStarted);
    }

    @Override
    public void run(ResourceRequest resourceRequest) {
        MapboxEventHandler.e(this.a, this.b, resourceRequest);
    }

    /**
     * The three source events use unrelated helpers: added goes to a, data loaded to l and removed
     * to d.
     */
    @Override
    public void run(SourceAdded sourceAdded) {
        MapboxEventHandler.a(this.a, this.b, sourceAdded);
    }

    @Override
    public void run(SourceDataLoaded sourceDataLoaded) {
        MapboxEventHandler.l(this.a, this.b, sourceDataLoaded);
    }

    @Override
    public void run(SourceRemoved sourceRemoved) {
        MapboxEventHandler.d(this.a, this.b, sourceRemoved);
    }

    /**
     * The style events are also split, with style data loaded going to b and style loaded to i.
     */
    @Override
    public void run(StyleDataLoaded styleDataLoaded) {
        MapboxEventHandler.b(this.a, this.b, styleDataLoaded);
    }

    @Override
    public void run(StyleImageMissing styleImageMissing) {
        MapboxEventHandler.f(this.a, this.b, styleImageMissing);
    }

    @Override
    public void run(StyleImageRemoveUnused styleImageRemoveUnused) {
        MapboxEventHandler.j(this.a, this.b, styleImageRemoveUnused);
    }

    @Override
    public void run(StyleLoaded styleLoaded) {
        MapboxEventHandler.i(this.a, this.b, styleLoaded);
    }
}
