// Stand-in for the card-scan SDK's scanning activity (the getbouncer cardscan-ui library, not served by the
// registries), with the members the app's code calls: its view finder (U) and its camera adapter (p). No
// camera preview and no recognition: the activity shows an empty view finder over an opened camera, if any.
package com.getbouncer.cardscan.ui

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.camera.CardScanCameraHelper

open class CardScanActivity : AppCompatActivity() {
    private lateinit var viewFinder: View
    private val cameraHelper = CardScanCameraHelper()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = FrameLayout(this)
        viewFinder = View(this)
        root.addView(viewFinder, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        setContentView(root)
    }

    /** The view finder's view. */
    fun U(): View = viewFinder

    /** The camera adapter. */
    fun p(): Any = cameraHelper
}
