/*
 * Holds optional user and device identifiers plus free-form user properties, all defaulting to
 * empty.
 */
package app.identity

data class Identity(
    val userId: String? = null,
    val deviceId: String? = null,
    val userProperties: Map<String, Any> = emptyMap()
)
