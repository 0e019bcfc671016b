package viewutil

import android.view.View

/** Undoes what a drag did to a page: its offset, scale and transparency. */
fun View.resetView() {
    translationX = 0f
    translationY = 0f
    scaleX = 1f
    scaleY = 1f
    alpha = 1f
}
