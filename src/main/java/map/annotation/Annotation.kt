/*
 * Holds an annotation's id, its JSON properties and a geometry that code in the same module may
 * replace. Subclasses supply refresh and computeGeometry, which derives a new geometry from a move
 * pointer during a drag.
 */
package map.annotation

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.mapbox.geojson.CoordinateContainer
import com.mapbox.geojson.Geometry
import com.mapbox.maps.MapboxMap
import gestures.MovePointer

abstract class Annotation(val annotationId: String, val data: JsonObject, geometry: CoordinateContainer<*>) {

    var geometry: Geometry = geometry
        internal set

    var draggable = false
        internal set

    val customData: JsonElement?
        get() = data.get("custom_data")

    internal var dirty = false

    abstract fun refresh()

    abstract fun computeGeometry(map: MapboxMap, movePointer: MovePointer): Geometry?

    fun setCustomData(json: JsonElement?) {
        // Replaces any earlier value under "custom_data", which customData reads back; passing
        // null stores a JSON null there.
        data.add("custom_data", json)
    }

}
