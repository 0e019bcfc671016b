/*
 * Gson model of one action: a type name, optional free-form settings, and the preconditions read
 * from the JSON key "conditions".
 */
package com.valrenix.components.dtos

import com.google.gson.annotations.SerializedName

data class ActionDTO(
    @SerializedName(value = "type") val type: String,
    @SerializedName(value = "settings") val settings: Map<String, Any>?,
    @SerializedName(value = "conditions") val preConditions: List<PreConditionActionDTO>,
)
