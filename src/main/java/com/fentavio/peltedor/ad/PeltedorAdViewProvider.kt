package com.fentavio.peltedor.ad

/** Supplied by the host: answers an ad slot's request through its listener. */
interface PeltedorAdViewProvider {
    fun onRequest(listener: PeltedorAdViewListener)
}

/** Receives the ad view that the host made for a slot. */
interface PeltedorAdViewListener {
    fun onLoad(adView: android.view.View)
}
