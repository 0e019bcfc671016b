package com.valrenix.payments.core

import com.valrenix.payments.features.base.ui.screens.CardFormType

/**
 * Contains all optional configuration used to customize the behavior
 * and features of the Yuno payment experience.
 *
 * Use this class to enable or disable features, enable/force Language.
 */
data class YunoConfig(
    val cardFlow: CardFormType = CardFormType.ONE_STEP,
    val saveCardEnabled: Boolean = false,
    val keepLoader: Boolean = false,
    val isDynamicViewEnabled: Boolean = false,
    val cardFormDeployed: Boolean = false,
    val language: YunoLanguage? = null
)
