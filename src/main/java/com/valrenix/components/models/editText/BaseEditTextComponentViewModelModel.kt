/*
 * Gathers the shared settings of an editable text component: hint, alignment and text styles, an
 * optional label, error container and length limit, nullable change and focus callbacks, and an
 * optional clearFocus stream.
 */
package com.valrenix.components.models.editText

import io.reactivex.rxjava3.core.Observable

import com.valrenix.components.models.base.ComponentViewModel
import com.valrenix.components.models.container.StatelessContainerComponentViewModel
import com.valrenix.components.models.text.BaseTextComponentViewModelModel
import com.valrenix.components.models.text.TextAlign
import com.valrenix.components.models.text.TextStyle
/**
 * Every property is open and has a default, so a subclass may override any of them; being
 * abstract, the class is only built through subclasses.
 */
abstract class BaseEditTextComponentViewModelModel(
    open val hint: String = "",
    open val hintStyle: TextStyle = TextStyle(),
    open val textAlign: TextAlign = TextAlign.left,
    open val style: TextStyle = TextStyle(),
    open val onChangeText: ((String?) -> Unit)? = null,
    open val onChangeRegex: ((String?) -> Unit)? = null,
    open val onFocusChange: (() -> Unit)? = null,
    open val label: BaseTextComponentViewModelModel? = null,
    open val onChangeMonth: ((String?) -> Unit)? = null,
    open val onChangeYear: ((String?) -> Unit)? = null,
    open val maxLength: Int? = null,
    open val errorComponent: StatelessContainerComponentViewModel? = null,
    open val clearFocus: Observable<Boolean>? = null
) : ComponentViewModel()
