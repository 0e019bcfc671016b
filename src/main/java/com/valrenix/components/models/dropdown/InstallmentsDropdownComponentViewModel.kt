/*
 * Holds the settings for an installments dropdown: a wrapped DropdownComponentViewModel, an
 * optional CardInformation stream and two optional callbacks, next to the key, size, margin and
 * padding it overrides from ComponentViewModel.
 */
package com.valrenix.components.models.dropdown

import com.valrenix.components.models.cardNumberEditText.CardInformation
import io.reactivex.rxjava3.core.Observable

import com.valrenix.components.models.base.ComponentViewModel
import com.valrenix.components.models.base.SpaceModelView
import com.valrenix.components.models.base.spaceEmpty
/**
 * As a data class, equality and copy cover all nine constructor values.
 */
data class InstallmentsDropdownComponentViewModel(
    override val key: String? = null,
    override val width: Int = -2,
    override val height: Int = -2,
    override val margin: SpaceModelView = spaceEmpty(),
    override val padding: SpaceModelView = spaceEmpty(),

    val dropdownComponentViewModel: DropdownComponentViewModel,
    val cardIinKey: Observable<CardInformation>?,
    val setInstallmentsCode: ((String?) -> Unit)? = null,
    val clearInstallments: (() -> Unit)? = null
) : ComponentViewModel()
