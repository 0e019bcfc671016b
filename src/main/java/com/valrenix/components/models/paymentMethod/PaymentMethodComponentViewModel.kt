/*
 * Holds the read-only settings for one payment-method row: the layout box values that
 * ComponentViewModel requires, name, type and token strings, an icon, two radio images for the
 * selected and unselected look, and a text label. It also carries an optional callback that takes
 * a map, an RxJava Observable of maps and a list of state keys. Every property has a default, so
 * callers pass only the ones they need by name.
 */
package com.valrenix.components.models.paymentMethod

import io.reactivex.rxjava3.core.Observable

import com.valrenix.components.models.base.BoxDecorator
import com.valrenix.components.models.base.ComponentViewModel
import com.valrenix.components.models.base.CornerRadius
import com.valrenix.components.models.base.SpaceModelView
import com.valrenix.components.models.base.spaceEmpty
import com.valrenix.components.models.imageView.StatelessImageComponentViewModelModel
import com.valrenix.components.models.text.StatelessTextComponentViewModelModel
/**
 * As a plain class rather than a data class, it gets no generated copy, equals or component
 * functions, so changing one field means building a new instance with every value passed again.
 */
class PaymentMethodComponentViewModel(
  override val key: String? = null,
  override val width: Int = -1,
  override val height: Int = -2,
  override val margin: SpaceModelView = spaceEmpty(),
  override val padding: SpaceModelView = spaceEmpty(),
  override val decorator: BoxDecorator? = null,
  override val cornerRadius: CornerRadius = CornerRadius(),
  override val params: Map<String, *>? = null,
  val onChangeCheck: ((Map<String, Any?>) -> Unit)? = null,
  val name: String? = null,
  val type: String? = null,
  val token: String? = null,
  val icon: StatelessImageComponentViewModelModel? = null,
  val radioSelected: StatelessImageComponentViewModelModel? = null,
  val radioUnselected: StatelessImageComponentViewModelModel? = null,
  val text: StatelessTextComponentViewModelModel? = null,
  val selectedPaymentMethod: Observable<Map<String, Any>>? = null,
  val selectedStateKeys: List<String>? = null
) : ComponentViewModel()
