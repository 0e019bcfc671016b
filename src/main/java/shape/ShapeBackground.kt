package shape

import android.graphics.drawable.GradientDrawable
import android.view.View

/** A rounded rectangle of [color] with [cornerRadius] px corners, for this view's background. */
fun View.getShapeBackground(color: Int, cornerRadius: Int): GradientDrawable =
    GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        setColor(color)
        this.cornerRadius = cornerRadius.toFloat()
    }
