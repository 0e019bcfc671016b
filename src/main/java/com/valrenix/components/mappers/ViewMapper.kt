/*
 * Converts a screen DTO into its view model and sends each view DTO to the mapper for its render
 * type. toScreen maps header, body and footer through toView, giving each one the same state
 * holder and the screen's styles, and then maps the actions to subscribers against that holder.
 * toView is a single switch on the render type. Each mapper receives only the state, the styles,
 * or both, as its signature needs, and any type not listed yields EmptyViewModel.
 */
package com.valrenix.components.mappers

import io.reactivex.rxjava3.subjects.BehaviorSubject

import com.valrenix.components.dtos.RenderType
import com.valrenix.components.dtos.ScreenDTO
import com.valrenix.components.dtos.StyleRefDTO
import com.valrenix.components.dtos.ViewDTO
import com.valrenix.components.models.ScreenModelView
import com.valrenix.components.models.base.ComponentViewModel
import com.valrenix.components.models.base.EmptyViewModel
import com.valrenix.components.models.container.ContainerOrientation
/**
 * The sections and the action subscribers share one BehaviorSubject. It is created only when the
 * screen has a state; otherwise every mapper receives null.
 */
fun ScreenDTO.toScreen(): ScreenModelView {
    // Reading state once into a local keeps the value that is null-checked the same as the one
    // used to seed the subject.
    val tmpState = state
    // The subject starts with the screen's state map, so each subscriber receives it at once on
    // subscribing.
    val stateHolder = tmpState?.let { BehaviorSubject.createDefault<Map<String, Any?>>(it) }

    // A missing section stays null rather than becoming an empty view.
    val header = header?.toView(stateHolder, styles)
    val body = body?.toView(stateHolder, styles)
    val footer = bottom?.toView(stateHolder, styles)
    // Actions are mapped even when stateHolder is null, so they receive the same null the sections
    // do.
    val subscribers = actions.toSubscribers(stateHolder)

    return ScreenModelView(
        header = header,
        body = body,
        bottom = footer,
        actions = subscribers,
        state = stateHolder,
    )
}

internal fun ViewDTO.toView(
    parentState: BehaviorSubject<Map<String, Any?>>? = null,
    styles: List<StyleRefDTO>? = null,
): ComponentViewModel {
    // WEBVIEW, RADIOGROUP and WAITING receive only the state, while SEPARATOR receives only the
    // styles.
    return when (type) {
        RenderType.TEXT -> toTextView(parentState, styles)
        RenderType.BUTTON -> toButtonView(parentState, styles)
        RenderType.WEBVIEW -> toWebView(parentState)
        // Plain CONTAINER leaves the orientation to toContainerView's own default.
        RenderType.CONTAINER -> toContainerView(parentState, styles)
        RenderType.CONTAINER_HORIZONTAL -> toContainerView(parentState, styles, ContainerOrientation.horizontal)
        RenderType.CONTAINER_VERTICAL -> toContainerView(parentState, styles, ContainerOrientation.vertical)
        // IMAGEVIEW and IMAGE_RES share one mapper, which takes the styles first.
        RenderType.IMAGEVIEW -> toImageView(styles, parentState)
        RenderType.IMAGE_RES -> toImageView(styles, parentState)
        RenderType.SPANTEXT -> toSpanTextView(parentState, styles)
        RenderType.RADIOGROUP -> toRadioGroupView(parentState)
        RenderType.EDITTEXT -> toEditTextView(parentState, styles)
        RenderType.CARD_NUMBER_EDITTEXT -> toCardNumberEditTextView(parentState, styles)
        RenderType.CARD_EXPIRATION_DATE_EDIT_TEXT -> toCardExpirationDateEditTextView(parentState, styles)
        RenderType.CARD_SECURITY_CODE_EDIT_TEXT -> toCardSecurityCodeTextView(parentState, styles)
        RenderType.CHECKBOX -> toCheckBoxView(parentState, styles)
        RenderType.PHONE_INPUT -> toPhoneInputView(parentState, styles)
        RenderType.DROPDOWN -> toDropdownView(parentState, styles)
        RenderType.INSTALLMENTS_DROPDOWN -> toInstallmentsView(parentState, styles)
        RenderType.PAYMENT_METHOD -> toPaymentMethodView(parentState, styles)
        RenderType.CARD_PAYMENT_METHOD_ITEM -> toCardPaymentMethodItemTitleView(parentState, styles)
        RenderType.GRIDVIEW -> toGridView(parentState, styles)
        RenderType.SEPARATOR -> toSeparatorView(styles)
        RenderType.WAITING -> toWaitingView(parentState)
        else -> EmptyViewModel()
    }
}
