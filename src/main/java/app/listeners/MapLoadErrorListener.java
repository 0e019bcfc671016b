/*
 * Listener that receives map loading error event data through one method.
 */
package app.listeners;

import map.event.MapLoadingErrorEventData;

public interface MapLoadErrorListener {
    void onMapLoadError(MapLoadingErrorEventData eventData);
}
