/*
 * Holds one card brand's data: its name, regex strings for the card number and verification code,
 * the allowed number lengths, an icon drawable and its visibility flag, and a background drawable
 * that defaults to credit_card_black_bg.
 */
package com.valrenix.payments.features.base.ui.screens

import androidx.annotation.DrawableRes
import com.valrenix.payments.R

data class CardBrandInfo(
    val name: String,
    val regex: String,
    val cardNumberLength: List<Int>,
    @DrawableRes val drawableResId: Int,
    val verificationCodeRegex: String,
    val showDrawable: Boolean = true,
    @DrawableRes val backgroundResId : Int = R.drawable.credit_card_black_bg
)
