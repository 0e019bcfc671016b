/*
 * Draws a horizontal divider from a separator model, choosing its form once in init. Non-empty
 * text gives a coloured line, the text, then a second line. Otherwise the layout itself becomes a
 * plain coloured bar.
 */
package com.valrenix.components.ui.separator

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.valrenix.components.extensions.getFontByWeight
import com.valrenix.components.models.separator.SeparatorViewModelModel

@SuppressLint("ViewConstructor")
class SeparatorView(context: Context, val model: SeparatorViewModelModel): LinearLayout(context) {

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Any non-empty text takes the three-view path, even a single space; only an empty string
        // gives the bare bar.
        if (model.text.isNotEmpty()) {
            setStyleView(model)
        } else {
            setStyleViewWithoutText(model)
        }
    }

    private fun setStyleView(model: SeparatorViewModelModel) {
        val viewLeft = View(context)
        val viewRight = View(context)
        val textView = TextView(context).apply {
            this.text = model.text
            this.textSize = model.textStyle.fontSize
            this.typeface = context.getFontByWeight(model.textStyle.fontWeight)
            this.setTextColor(Color.parseColor(model.textStyle.color))
        }
        // Both lines share this one LayoutParams object. With weight 1 each, they split any spare
        // row width equally around the text, and only horizontal margins are set.
        val params = LayoutParams(model.width, model.height, 1f)
        params.setMargins(model.margin.left, 0, model.margin.right, 0)
        viewLeft.layoutParams = params
        viewRight.layoutParams = params
        // A null model colour falls back to black; Color.parseColor throws
        // IllegalArgumentException on a malformed string.
        viewLeft.setBackgroundColor(Color.parseColor(model.color ?: "#000000"))
        viewRight.setBackgroundColor(Color.parseColor(model.color ?: "#000000"))
        addView(viewLeft)
        addView(textView)
        addView(viewRight)
    }

    private fun setStyleViewWithoutText(model: SeparatorViewModelModel) {
        // Here the layout itself is the line, so its own size and background stand in for child
        // views.
        layoutParams = ViewGroup.LayoutParams(model.width, model.height)
        setBackgroundColor(Color.parseColor(model.color ?: "#000000"))
    }
}
