package com.fentavio.peltedor.config.styling.group

import android.content.Context
import android.widget.FrameLayout
import com.fentavio.peltedor.DaldeLia

/** A cover of the story bar; the host may supply its own through a [DaldeLiaViewFactory]. */
abstract class DaldeLiaView(context: Context) : FrameLayout(context) {
    /** Shows [daldeLia], or an empty placeholder cover for null. */
    abstract fun populateView(daldeLia: DaldeLia?)
}

/** Makes the story bar's covers. */
abstract class DaldeLiaViewFactory {
    abstract fun createView(): DaldeLiaView
}
