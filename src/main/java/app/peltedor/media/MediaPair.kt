package app.peltedor.media

import app.peltedor.model.PeltedorLayerItem

/** A story layer that shows media and leads somewhere when tapped. */
internal data class MediaPair(val layer: PeltedorLayerItem, val url: String, val actionUrl: String)
