/*
 * A tappable row that pairs a checkbox image with an optional child view built from
 * model.children. The row keeps its own checked state, which starts unchecked. Each tap flips that
 * state, reports the new value through onCheckedChange, and then loads the matching icon with
 * Glide.
 */
package com.valrenix.components.ui.checkbox

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Lifecycle
import com.bumptech.glide.Glide
import com.valrenix.components.extensions.setUpStyle
import com.valrenix.components.models.base.spaceOnly
import com.valrenix.components.models.checkbox.CheckBoxComponentViewModel
import com.valrenix.components.ui.factories.createViewWithModel

@SuppressLint("ViewConstructor")
class CheckBoxView(context: Context, val lifecycle: Lifecycle, private val model: CheckBoxComponentViewModel) : LinearLayout(context) {


    private var isChecked: Boolean = false

    private val imageView = AppCompatImageView(context)
    private val child = model.children?.let {
        createViewWithModel(context, lifecycle, it)
    }

    init {
        gravity = Gravity.CENTER_VERTICAL
        // The image gets the model's style, but its margin is replaced by a bottom-only margin of
        // 12.
        setUpStyle(imageView, model.copy(margin = spaceOnly(bottom = 12)))
        model.unSelectedIconSource?.let {
            Glide.with(context).load(it).into(imageView)
        }
        setOnClickListener {
            toggleChecked()
        }
        addViews()
    }

    private fun addViews() {
        addView(imageView)
        child?.let {
            addView(it)
        }
    }

    private fun toggleChecked() {
        isChecked  = !isChecked
        model.onCheckedChange?.invoke(isChecked)
        updateImageDrawable()
    }

    private fun updateImageDrawable() {
        // If the icon for the new state is null, the old image stays on screen, so the picture can
        // lag behind isChecked.
        val src = (if (isChecked ) model.selectedIconSource else model.unSelectedIconSource) ?: return
        Glide.with(context).load(src).into(imageView)
    }

}
