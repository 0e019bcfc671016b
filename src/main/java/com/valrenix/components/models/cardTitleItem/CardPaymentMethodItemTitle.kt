/*
 * Describes one payment-method title row as plain data for a renderer. It carries the layout
 * fields overridden from ComponentViewModel, a radio image for each selection state, a list of
 * icons and a text model. It also carries a Boolean Observable for selection and a callback that
 * takes a Boolean.
 */
package com.valrenix.components.models.cardTitleItem

import io.reactivex.rxjava3.core.Observable

import com.valrenix.components.models.base.BoxDecorator
import com.valrenix.components.models.base.ComponentViewModel
import com.valrenix.components.models.base.CornerRadius
import com.valrenix.components.models.base.SpaceModelView
import com.valrenix.components.models.base.spaceEmpty
import com.valrenix.components.models.imageView.StatelessImageComponentViewModelModel
import com.valrenix.components.models.text.StatelessTextComponentViewModelModel
/**
 * This is a plain class rather than a data class, so instances compare by identity and get no
 * generated copy or toString. Every parameter has a default, so it can be built with no arguments.
 */
class CardPaymentMethodItemTitle (
    override val key: String? = null,
    override val width: Int = -1,
    override val height: Int = -2,
    override val margin: SpaceModelView = spaceEmpty(),
    override val padding: SpaceModelView = spaceEmpty(),
    override val decorator: BoxDecorator? = null,
    override val cornerRadius: CornerRadius = CornerRadius(),
    override val params: Map<String, *>? = null,
    val onChangeCheck: ((Boolean) -> Unit)? = null,
    val radioSelected: StatelessImageComponentViewModelModel? = null,
    val radioUnselected: StatelessImageComponentViewModelModel? = null,
    val icons: List<StatelessImageComponentViewModelModel>? = null,
    val selectedPaymentMethod: Observable<Boolean>? = null,
    val text: StatelessTextComponentViewModelModel? = null,
) : ComponentViewModel()
