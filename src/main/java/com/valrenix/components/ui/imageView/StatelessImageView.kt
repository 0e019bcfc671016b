/*
 * Shows an image chosen from the model and runs the model's click action when tapped. The source
 * is picked in priority order: a remote URL loaded by Glide, then a drawable looked up by name,
 * then the model's placeholder resource.
 */
package com.valrenix.components.ui.imageView

import androidx.appcompat.content.res.AppCompatResources
import android.content.Context
import android.annotation.SuppressLint
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.valrenix.components.extensions.getResourceIdentifier
import com.valrenix.components.extensions.setUpStyle
import com.valrenix.components.models.base.execute
import com.valrenix.components.models.imageView.StatelessImageComponentViewModelModel
import com.valrenix.payments.base.viewModels.DynamicRequestViewModel

@SuppressLint("ViewConstructor")
internal class StatelessImageView(
    context: Context,
    model: StatelessImageComponentViewModelModel,
    viewModel: DynamicRequestViewModel? = null
) : AppCompatImageView(context, null) {

    init {
        setUpStyle(this, model)
        setOnClickListener {
            // The listener is always set, but a tap does nothing unless both clickEvent and its
            // actionType are present.
            model.clickEvent?.actionType?.let { type ->
                type.execute(
                    context,
                    model.clickEvent.settings,
                    viewModel,
                    model.screenState
                )
            }
        }
        model.resourceUrl?.let { url ->
            Glide.with(context).load(url).into(this)
        } ?: run {
            // The name is resolved to an id through getResourceIdentifier with the "drawable"
            // resource type.
            model.resourceId?.let {
                setImageDrawable(
                    AppCompatResources.getDrawable(
                        context, context.getResourceIdentifier(it, "drawable")
                    )
                )
            } ?: run {
                // Reached only when both resourceUrl and resourceId are null.
                setImageDrawable(AppCompatResources.getDrawable(context, model.placeholder))
            }
        }
    }
}
