/*
 * Maps a ViewDTO into a stateless image view model. The public extension picks the style props
 * whose ref matches the view's styleRef and wraps them with the view's attributes in
 * ImageViewAttributes. The private builder then resolves size, spacing, click action and image
 * source from those two sources.
 */
package com.valrenix.components.mappers

import io.reactivex.rxjava3.subjects.BehaviorSubject

import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import com.valrenix.components.dtos.StyleRefDTO
import com.valrenix.components.dtos.ViewDTO
import com.valrenix.components.models.base.spaceEmpty
import com.valrenix.components.models.imageView.StatelessImageComponentViewModelModel
private fun createImageView(
    viewInformation: ViewDTO,
    attrs: ImageViewAttributes,
    parentState: BehaviorSubject<Map<String, Any?>>?
) : StatelessImageComponentViewModelModel{
    // Width and height take the attribute value first, then the view's own size, then
    // WRAP_CONTENT. Margin and padding default to spaceEmpty(). A click action is built only from
    // an events entry named "click".
    return StatelessImageComponentViewModelModel(
        key = viewInformation.key,
        width = attrs.width ?: viewInformation.width ?: WRAP_CONTENT,
        height = attrs.height ?: viewInformation.height ?: WRAP_CONTENT,
        margin = viewInformation.margin?.toMap() ?: spaceEmpty(),
        padding = viewInformation.padding?.toMap() ?: spaceEmpty(),
        clickEvent = viewInformation.events?.get("click")?.let { (it as Map<String, Any?>).toActionModel() },
        screenState = parentState,
        resourceId = attrs.resourceId,
        resourceUrl = attrs.resourceUrl
    )
}

fun ViewDTO.toImageView(
    styles: List<StyleRefDTO>? = null,
    parentState: BehaviorSubject<Map<String, Any?>>?,
) : StatelessImageComponentViewModelModel{
    // With no styles list or no matching ref, style is null and the attributes are read without
    // style props.
    val style = styles?.firstOrNull { it.ref == this.styleRef }?.props

    return createImageView(
        this,
        ImageViewAttributes(
            this.attributes,
            style
        ),
        parentState
    )
}
