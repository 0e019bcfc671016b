/*
 * Styles an AppCompatTextView from a text model once, while it is being built. Shared styling
 * comes first, then alignment, then colour, size, font, letter spacing and decoration. The
 * decoration step reads the typeface set just before it, so it has to run last. Subclasses supply
 * the text.
 */
package com.valrenix.components.ui.text

import androidx.core.content.res.ResourcesCompat
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.GravityCompat
import com.valrenix.components.extensions.getFontByWeight
import com.valrenix.components.extensions.getResourceIdentifier
import com.valrenix.components.extensions.setUpStyle
import com.valrenix.components.models.text.BaseTextComponentViewModelModel
import com.valrenix.components.models.text.TextAlign
import com.valrenix.components.models.text.TextDecorator
import com.valrenix.components.models.text.TextStyle

internal abstract class BaseTextViewComponent(
    context: Context, model: BaseTextComponentViewModelModel
) : AppCompatTextView(context, null) {

    init {
        this.setUpStyle(model)
        this.setTextAlign(model.textAlign)
        this.setTextStyle(model.style)
    }

    private fun setTextAlign(align: TextAlign) {
        // center centres on both axes, right maps to END so it flips under right-to-left layouts,
        // and any other value falls back to START.
        this.gravity = when (align) {
            TextAlign.center -> Gravity.CENTER
            TextAlign.right -> GravityCompat.END
            else -> GravityCompat.START
        }
    }

    private fun setTextDecorator(decorator: TextDecorator) {
        when (decorator) {
            // Underline only ORs a flag into paintFlags, so it keeps the current typeface; the
            // else branch re-applies that typeface with NORMAL style.
            TextDecorator.underline -> this.paintFlags = this.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            TextDecorator.italic -> this.setTypeface(this.typeface, Typeface.ITALIC)
            else -> this.setTypeface(this.typeface, Typeface.NORMAL)
        }
    }

    private fun setTextStyle(style: TextStyle) {
        // The colour resource is looked up by name, and an identifier of 0 means it was not found,
        // so it counts as absent.
        val resIdColor = style.colorRes
            ?.let { this.context.getResourceIdentifier(it, "color") }
            ?.takeIf { it != 0 }

        // setTextColor returns Unit, so colorSet is non-null only when a resource colour was
        // applied; otherwise the hex string in style.color is parsed, and Color.parseColor throws
        // if it cannot read it.
        val colorSet = resIdColor?.let {
            this.setTextColor(this.context.resources.getColor(it))
        }

        colorSet ?: this.setTextColor(Color.parseColor(style.color))

        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.fontSize)

        this.typeface = this.context.getFontByWeight(style.fontWeight)

        // A font family found by name replaces the weight-based typeface set just above; an
        // unknown name leaves the weight font in place.
        style.fontFamily
            ?.let { this.context.getResourceIdentifier(it, "font") }
            ?.takeIf { it != 0 }
            ?.let { this.setTypeface(ResourcesCompat.getFont(this.context, it)) }

        this.letterSpacing = style.letterSpacing ?: 0.0f
        this.setTextDecorator(style.textDecorator)
    }
}
