package app.peltedor.cover

/** A view's size in px. */
internal data class Size2(val width: Float, val height: Float) {
    companion object {
        val Zero = Size2(0f, 0f)
    }
}

/** A size with the factor that scales the server's preview sizes to it. */
internal data class ScaledSize(val size: Size2, val scale: Float)
