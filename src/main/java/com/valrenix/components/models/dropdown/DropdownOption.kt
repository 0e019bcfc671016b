/*
 * One selectable dropdown entry, convertible to a map.
 */
package com.valrenix.components.models.dropdown

data class DropdownOption(
    val key: String?,
    val description: String,
    val metadata: Map<String, *>?
) {
    /**
     * A null key or metadata stays a null map value.
     */
    fun toMap(): Map<String, *> = mapOf(
        "key" to key,
        "description" to description,
        "metadata" to metadata
    )
}
