package com.fentavio.peltedor.config

/** The story bar's config. */
class PeltedorConfig @JvmOverloads constructor(
    labels: Set<String>? = null,
    userData: Map<String, String> = emptyMap(),
    customParameter: String? = null,
    language: String? = null,
    country: String? = null,
    product: PeltedorProductConfig = PeltedorProductConfig()
) : STRConfig(labels, userData, customParameter, language, country, product)
