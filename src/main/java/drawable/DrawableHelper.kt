/*
 * Wraps ContextCompat.getDrawable so callers load a drawable by resource id through one shared
 * helper.
 */
package drawable

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

internal object DrawableHelper {
    fun getDrawable(context: Context, resId: Int): Drawable? = ContextCompat.getDrawable(context, resId)
}
