package com.fentavio.peltedor.zentabex.config

import android.graphics.drawable.Drawable
import com.fentavio.peltedor.config.PeltedorProductConfig
import com.fentavio.peltedor.config.STRConfig

/** The vertical feed's config; [maxItemCount] caps the bar's cells. */
class PeltedorZentaBexConfig @JvmOverloads constructor(
    labels: Set<String>? = null,
    userData: Map<String, String> = emptyMap(),
    customParameter: String? = null,
    language: String? = null,
    country: String? = null,
    product: PeltedorProductConfig = PeltedorProductConfig(),
    val maxItemCount: Int? = null,
    val zentaBexStyling: ZentaBexStyling = ZentaBexStyling()
) : STRConfig(labels, userData, customParameter, language, country, product)

/** The feed item's like and share buttons, and its progress bar. */
class ZentaBexStyling @JvmOverloads constructor(
    val isLikeButtonVisible: Boolean = true,
    val isShareButtonVisible: Boolean = true,
    val likeButtonIcon: Drawable? = null,
    val shareButtonIcon: Drawable? = null,
    val isProgressBarVisible: Boolean = true
)
