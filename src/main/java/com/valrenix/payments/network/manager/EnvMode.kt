package com.valrenix.payments.network.manager

/**
 * The environment picked from the API key's prefix; the names are stored in preferences and read
 * back with valueOf.
 */
enum class EnvMode {
    develop,
    sandbox,
    staging,
    production,
    none
}
