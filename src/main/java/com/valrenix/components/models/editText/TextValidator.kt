/*
 * Holds one validation rule as plain strings; Gson reads errorMessage from the error_message key.
 */
package com.valrenix.components.models.editText

import com.google.gson.annotations.SerializedName

class TextValidator (
    val type: String = "",
    val value: String = "",
    @SerializedName("error_message")
    val errorMessage: String = "",
    @SerializedName("regex")
    val regex: String = ""
)
