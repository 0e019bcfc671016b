/*
 * Applies model-driven size, spacing, backgrounds and text styling to Android views, and reads and
 * writes nested state maps addressed by dotted keys. setUpStyle and setDynamicStyle are the entry
 * points: they convert model spacing with toDpDimension and build a per-state background, with
 * createDrawableDecorator producing each state's drawable. Text styling runs in a fixed order, so
 * later typeface calls override earlier ones. The state helpers split a key at its first dot and
 * recurse one map level per segment. Functions tagged with JvmName exist in both extension and
 * top-level form over the same logic.
 */
package com.valrenix.components.extensions

import androidx.core.content.res.ResourcesCompat
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.StateSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatTextView
import com.valrenix.components.models.base.BoxColorDecorator
import com.valrenix.components.models.base.BoxDecorator
import com.valrenix.components.models.base.ComponentViewModel
import com.valrenix.components.models.base.CornerRadius
import com.valrenix.components.models.base.SpaceModelView
import com.valrenix.components.models.text.BaseTextComponentViewModelModel
import com.valrenix.components.models.text.TextAlign
import com.valrenix.components.models.text.TextDecorator
import com.valrenix.components.models.text.TextStyle

fun View.setMargins(model: SpaceModelView) {
    val layoutParams = this.layoutParams
    // Margins are applied only when the view's layout params support them; otherwise nothing
    // changes.
    if (layoutParams is ViewGroup.MarginLayoutParams) {
        layoutParams.setMargins(
            model.left.toDpDimension(),
            model.top.toDpDimension(),
            model.right.toDpDimension(),
            model.bottom.toDpDimension()
        )
    }
}

@JvmName("setPaddingTwin") fun setPadding(view: View, model: SpaceModelView) = view.setPadding(model)

fun View.setPadding(model: SpaceModelView) {
    setPadding(
        model.left.toDpDimension(),
        model.top.toDpDimension(),
        model.right.toDpDimension(),
        model.bottom.toDpDimension()
    )
}

fun View.setSize(model: ComponentViewModel) {
    // Positive values are treated as dp and converted to pixels; zero or negative values pass
    // through unchanged, so MATCH_PARENT (-1) and WRAP_CONTENT (-2) keep their meaning. The view
    // must already have layout params here.
    layoutParams.height = when {
        model.height > 0 -> model.height.toDpDimension()
        else -> model.height
    }
    layoutParams.width = when {
        model.width > 0 -> model.width.toDpDimension()
        else -> model.width
    }
}

fun View.setBackground(model: BoxDecorator?, cornerRadius: CornerRadius) {
    if (model == null) return
    setViewDecorator(model, cornerRadius)
}

fun createDrawableDecorator(
    boxDecorator: BoxColorDecorator,
    cornerRadius: CornerRadius?,
    strokeWidth: Int?
): Drawable {
    return GradientDrawable().apply {
        if (cornerRadius != null) {
            // GradientDrawable wants eight values, an x and y radius per corner in the order
            // top-left, top-right, bottom-right, bottom-left. Each corner repeats one value twice,
            // so a topLeft of 8 fills both of the first two slots. toInt drops any fraction first,
            // so 4.7 becomes 4.
            cornerRadii = floatArrayOf(
                cornerRadius.topLeft.toInt().toDpDimension().toFloat(),
                cornerRadius.topLeft.toInt().toDpDimension().toFloat(),
                cornerRadius.topRight.toInt().toDpDimension().toFloat(),
                cornerRadius.topRight.toInt().toDpDimension().toFloat(),
                cornerRadius.bottomRight.toInt().toDpDimension().toFloat(),
                cornerRadius.bottomRight.toInt().toDpDimension().toFloat(),
                cornerRadius.bottomLeft.toInt().toDpDimension().toFloat(),
                cornerRadius.bottomLeft.toInt().toDpDimension().toFloat()
            )
        }

        boxDecorator.borderColor?.let {
            // A stroke is drawn only when the border colour passes regexHexColor, and a null width
            // gives a zero-width stroke. The background colour gets no such check, so an
            // unparseable string makes Color.parseColor throw.
            if (it.regexHexColor()) {
                setStroke(
                    strokeWidth?.toDpDimension() ?: 0,
                    Color.parseColor(it)
                )
            }
        }

        boxDecorator.backgroundColor?.let {
            setColor(
                Color.parseColor(it)
            )
        }
    }
}

private fun View.setViewDecorator(
    boxDecorator: BoxDecorator,
    cornerRadius: CornerRadius
) {
    // A StateListDrawable uses the first added entry whose spec matches the view's current state.
    // Here selected therefore wins over disabled, pressed and focused. Active goes last with
    // WILD_CARD, so it matches any state as the fallback.
    val states = StateListDrawable()
    val gradientColorSelected = boxDecorator.selected
    val gradientColorDisabled = boxDecorator.disabled
    val gradientColorPressed = boxDecorator.pressed
    val gradientColorFocused = boxDecorator.focused
    val gradientColorActive = boxDecorator.active

    gradientColorSelected?.let { gradient ->
        states.addState(
            intArrayOf(
                android.R.attr.state_selected
            ), createDrawableDecorator(gradient, cornerRadius, gradient.borderWidth)
        )
    }

    // The negated attribute matches when the view is not enabled.
    gradientColorDisabled?.let { gradient ->
        states.addState(
            intArrayOf(
                -android.R.attr.state_enabled
            ), createDrawableDecorator(gradient, cornerRadius, gradient.borderWidth)
        )
    }

    gradientColorPressed?.let { gradient ->
        states.addState(
            intArrayOf(
                android.R.attr.state_pressed
            ), createDrawableDecorator(gradient, cornerRadius, gradient.borderWidth)
        )
    }

    gradientColorFocused?.let { gradient ->
        states.addState(
            intArrayOf(
                android.R.attr.state_focused
            ), createDrawableDecorator(gradient, cornerRadius, gradient.borderWidth)
        )
    }

    gradientColorActive?.let { gradient ->
        states.addState(
            StateSet.WILD_CARD, createDrawableDecorator(gradient, cornerRadius, gradient.borderWidth)
        )
    }
    // The background is replaced even when every state is null, leaving an empty
    // StateListDrawable.
    background = states
}

@JvmName("setUpStyleTwin") fun setUpStyle(view: View, model: ComponentViewModel) = view.setUpStyle(model)

fun View.setUpStyle(model: ComponentViewModel) {
    // Size, margins and padding are queued on the view, so they run after the current call
    // returns, while the background is set at once.
    post {
        setSize(model)
        setMargins(model.margin)
        setPadding(model.padding)
    }
    setBackground(model.decorator, model.cornerRadius)
}

/**
 * Unlike setUpStyle, margins and padding are applied immediately here, and size is never set.
 */
fun AppCompatTextView.setDynamicStyle(model: BaseTextComponentViewModelModel) {
    setMargins(model.margin)
    setPadding(model.padding)
    setBackground(
        model = model.decorator,
        cornerRadius = model.cornerRadius
    )
    setTextAlign(model.textAlign)
    setTextStyle(model.style)
}

private fun AppCompatTextView.setTextDecorator(decorator: TextDecorator) {
    when (decorator) {
        TextDecorator.underline -> {
            // OR-ing keeps the other paint flags already set.
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }

        TextDecorator.italic -> {
            this.setTypeface(typeface, Typeface.ITALIC)
        }

        else -> {
            this.setTypeface(typeface, Typeface.NORMAL)
        }
    }
}

private fun AppCompatTextView.setTextAlign(align: TextAlign) {
    // Any value other than right or center, left included, falls back to START.
    gravity = when (align) {
        TextAlign.right -> Gravity.END
        TextAlign.center -> Gravity.CENTER
        else -> Gravity.START
    }
}

private fun AppCompatTextView.setTextStyle(style: TextStyle) {
    // A named colour resource takes precedence; only when colorRes is null is the hex string in
    // color parsed.
    style.colorRes?.let {
        this.setTextColor(
            context.resources.getColor(
                getResourceIdentifier(
                    context,
                    it,
                    "color"
                )
            )
        )
    } ?: setTextColor(Color.parseColor(style.color))

    // SP units make the size follow the user's font-scale setting.
    this.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.fontSize)

    // The weight-based font is set first; a found fontFamily resource replaces it, and a zero id
    // is skipped so the weight font stays.
    this.setTypeface(getFontByWeight(this.context, style.fontWeight))

    style.fontFamily?.let {
        val font = getResourceIdentifier(
            context = context,
            resName = it,
            resFolder = "font"
        )

        if (font != 0) {
            this.setTypeface(
                ResourcesCompat.getFont(context, font)
            )
        }
    }

    // A null spacing resets to 0 instead of keeping the previous value.
    letterSpacing = style.letterSpacing ?: 0f

    // Runs last so that italic is applied to the typeface chosen above.
    setTextDecorator(style.textDecorator)
}

fun updateStateMap(
    parentState: Map<*, *>?,
    keys: List<String>,
    value: Any?
): Map<String, Any?> {
    // The parent map is cast rather than copied, so the first key's write lands in the caller's
    // map, while later keys write to fresh copies. Every key gets the same value: keys ["a",
    // "b.c"] with value 1 give {a=1, b={c=1}}.
    val map: MutableMap<String, Any?> = parentState as MutableMap<String, Any?>? ?: mutableMapOf()
    return keys.fold(map) { acc, key -> getNewStateMap(acc, key, value).toMutableMap() }
}

// A dotted key such as "a.b" writes into the nested map stored under "a".
fun getNewStateMap(
    stateModel: MutableMap<String, Any?>,
    key: String,
    value: Any?
): MutableMap<String, Any?> {
    // A key without a dot is written straight into this level.
    if (!key.contains(".")) {
        stateModel[key] = value
    } else {
        val property: String = key.substringBefore(".")
        // A missing or null entry starts a new nested map, but a non-map value stored under the
        // property fails the cast. For "a.b.c", property is "a" and the recursion continues with
        // "b.c".
        val map: MutableMap<String, Any?> = stateModel[property] as MutableMap<String, Any?>? ?: mutableMapOf()
        val newKey = key.substring(key.indexOfFirst { it == '.' }.plus(1), key.length)
        stateModel[property] = getNewStateMap(map, newKey, value)
    }
    return stateModel
}

fun getStateValue(
    stateModel: Map<String, *>,
    key: String
): Any? = when {
    // Reads mirror the writes: with {a={b=2}}, "a.b" returns 2, while "x.b" returns null because
    // level x is missing.
    !key.contains(".") -> stateModel[key]
    else -> {
        val property: String = key.substringBefore(".")
        val map = stateModel[property] as Map<String, Any>?
        when {
            map == null -> null
            else -> getStateValue(map, key.substring(key.indexOfFirst { it == '.' }.plus(1), key.length))
        }
    }
}

/**
 * A null receiver starts from an empty map.
 */
@JvmName("updateStateMapTwin") fun Map<String, *>?.updateStateMap(key: List<String>, value: Any?): Map<String, Any?> =
    updateStateMap(this, key, value)

/**
 * A null receiver yields null without a lookup.
 */
@JvmName("getStateValueTwin") fun Map<String, *>?.getStateValue(key: String): Any? = this?.let { getStateValue(it, key) }

@JvmName("createDrawableDecoratorTwin") fun BoxColorDecorator.createDrawableDecorator(cornerRadius: CornerRadius?, strokeWidth: Int?): Drawable =
    createDrawableDecorator(this, cornerRadius, strokeWidth)

fun View.hideKeyboard() {
    val keyboard = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Flag 0 requests no special hide behaviour.
    keyboard.hideSoftInputFromWindow(windowToken, 0)
}
