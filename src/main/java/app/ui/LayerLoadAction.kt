package app.ui

/** Posted by [ImageLoadCallback] when a product card's picture fails: either kind reports the card's failed load. */
internal class LayerLoadAction(private val owner: DaldeLiaItem, private val kind: Int) : Runnable {
    override fun run() = owner.onLayerLoadFail()
}
