package com.valrenix.components.models.editText

import io.reactivex.rxjava3.core.Observable

import callbacks.FocusChangeListener
import callbacks.ValueCallback
import com.valrenix.components.models.base.ComponentViewModel
import com.valrenix.components.models.container.StatelessContainerComponentViewModel
import com.valrenix.components.models.text.BaseTextComponentViewModelModel
import com.valrenix.components.models.text.TextAlign
import com.valrenix.components.models.text.TextStyle
/**
 * Every property is open and has a default, so subclasses can override any of them as constructor
 * properties and callers pass only what they need. Callbacks, label, maxLength, errorComponent and
 * clearFocus default to null.
 */
abstract class BaseEditTextComponentViewModelModel(
    open val hint: String = "",
    open val hintStyle: TextStyle = TextStyle(),
    open val textAlign: TextAlign = TextAlign.left,
    open val style: TextStyle = TextStyle(),
    open val onChangeText: ValueCallback? = null,
    open val onChangeRegex: ValueCallback? = null,
    open val onFocusChange: FocusChangeListener? = null,
    open val label: BaseTextComponentViewModelModel? = null,
    open val onChangeMonth: ValueCallback? = null,
    open val onChangeYear: ValueCallback? = null,
    open val maxLength: Int? = null,
    open val errorComponent: StatelessContainerComponentViewModel? = null,
    open val clearFocus: Observable? = null
) : ComponentViewModel()
