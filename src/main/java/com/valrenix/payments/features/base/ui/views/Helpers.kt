/*
 * Defines card brand name constants and a table of CardBrandInfo entries. Each entry gives a
 * prefix regex over the card number, a list of lengths, icon and card background drawables, and a
 * verification code regex. DEFAULT_CARD_BRAND_INFO is a catch-all entry whose prefix pattern
 * accepts any leading digit.
 */
package com.valrenix.payments.features.base.ui.views

import com.valrenix.payments.R
import com.valrenix.payments.features.base.ui.screens.CardBrandInfo

const val MASTERCARD_CARD_NAME: String = "MASTERCARD"

const val VISA_CARD_NAME: String = "VISA"

const val AMEX_CARD_NAME: String = "AMERICAN_EXPRESS"

const val DISCOVER_CARD_NAME: String = "DISCOVER"

const val MAESTRO_CARD_NAME: String = "MAESTRO"

const val UATP_CARD_NAME: String = "UATP"

const val CARD_TYPE_VOUCHER: String = "VOUCHER"

/**
 * Patterns are anchored prefixes: Visa needs two digits ("41" matches, "4" does not), while UATP
 * needs one. Prefixes overlap, so order matters to a first-match lookup. "2221" matches both
 * Mastercard and UATP, with Mastercard listed first, while "2721" falls outside the Mastercard
 * 2221–2720 range and matches only UATP. Amex alone here requires four verification digits.
 */
val CARD_BRANDS = listOf(
    CardBrandInfo(
        regex = "^(5018|5020|5038|6304|6759|6761|6763)",
        cardNumberLength = listOf(12, 19),
        drawableResId = R.drawable.ic_maestro_new,
        name = MAESTRO_CARD_NAME,
        verificationCodeRegex = "^[0-9]{3}$",
        backgroundResId = R.drawable.credit_card_master_bg,
    ),
    CardBrandInfo(
        regex = "^5[1-5]|^5[1-5][0-9]{14}|^(222[1-9]|22[3-9]\\d|2[3-6]\\d{2}|27[0-1]\\d|2720)",
        cardNumberLength = listOf(16, 19),
        drawableResId = R.drawable.ic_mastercard_new,
        name = MASTERCARD_CARD_NAME,
        verificationCodeRegex = "^[0-9]{3}$",
        backgroundResId = R.drawable.credit_card_master_bg,
    ),
    CardBrandInfo(
        regex = "^3(?:0[0-5]|[68][0-9])",
        cardNumberLength = listOf(14, 19),
        drawableResId = R.drawable.ic_dinners_club_new,
        name = "DINERS",
        verificationCodeRegex = "^[0-9]{3}$",
        backgroundResId = R.drawable.credit_card_dinners_bg,
    ),
    CardBrandInfo(
        regex = "^3[4|7]",
        cardNumberLength = listOf(15),
        drawableResId = R.drawable.ic_amex_new,
        name = AMEX_CARD_NAME,
        verificationCodeRegex = "^[0-9]{4}$",
        backgroundResId = R.drawable.credit_card_amex_bg,
    ),
    CardBrandInfo(
        regex = "^4[0-9]",
        cardNumberLength = listOf(13, 19),
        drawableResId = R.drawable.ic_visa_new,
        name = VISA_CARD_NAME,
        verificationCodeRegex = "^[0-9]{3}$",
        backgroundResId = R.drawable.credit_card_visa_bg,
    ),
    CardBrandInfo(
        regex = "^[12]",
        cardNumberLength = listOf(15, 16),
        drawableResId = R.drawable.ic_uatp,
        name = UATP_CARD_NAME,
        verificationCodeRegex = "",
        backgroundResId = R.drawable.credit_card_uatp_bg,
    ),
    CardBrandInfo(
        regex = "^6(?:011|5[0-9]{2})",
        cardNumberLength = listOf(16, 19),
        drawableResId = R.drawable.ic_discover,
        name = DISCOVER_CARD_NAME,
        verificationCodeRegex = "^[0-9]{3}$",
        backgroundResId = R.drawable.credit_card_discover_bg,
    ),
)

/**
 * Accepts any string that starts with a digit; e.g. "9" matches none of CARD_BRANDS but matches
 * this.
 */
val DEFAULT_CARD_BRAND_INFO: CardBrandInfo =
    CardBrandInfo(
        regex = "^[0-9]+",
        cardNumberLength = listOf(12, 23),
        drawableResId = R.drawable.ic_credit_card,
        name = "DEFAULT",
        verificationCodeRegex = "^[0-9]{4}|^[0-9]{3}$",
        backgroundResId = R.drawable.credit_card_black_bg,
    )
