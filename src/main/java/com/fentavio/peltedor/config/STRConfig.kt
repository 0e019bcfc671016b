package com.fentavio.peltedor.config

import app.cache.FetchType
import app.peltedor.model.NudgeResponse

/**
 * What a stories view asks its server for: [labels], [language], [country] and [customParameter]
 * go into the data request; [userData] fills the @{key} placeholders of the response.
 */
abstract class STRConfig(
    val labels: Set<String>?,
    val userData: Map<String, String>,
    val customParameter: String?,
    var language: String?,
    val country: String?,
    val product: PeltedorProductConfig
) {
    /** Where the data manager hands each load; set by the view when it is started. */
    internal var onDataUpdate: ((NudgeResponse?, FetchType) -> Unit)? = null
}
