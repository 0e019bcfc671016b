package app.peltedor.util

import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.view.WindowManager

/** Keeps the application context for the SDK's size helpers; set by the SDK's views when made. */
object ContextInitializer {
    private var context: Context? = null

    fun context(): Context? = context

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    /** The whole screen, in pixels. */
    fun screenBounds(): Rect = Resources.getSystem().displayMetrics.let { Rect(0, 0, it.widthPixels, it.heightPixels) }

    /** The app's window, in pixels; the screen while no context is set. */
    fun windowBounds(): Rect =
        (context?.getSystemService(Context.WINDOW_SERVICE) as? WindowManager)?.currentWindowMetrics?.bounds ?: screenBounds()
}
