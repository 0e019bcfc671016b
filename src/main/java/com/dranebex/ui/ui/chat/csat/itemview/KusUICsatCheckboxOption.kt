/*
 * Immutable row state for one checkbox option, linked to its question.
 */
package com.dranebex.ui.ui.chat.csat.itemview

internal data class KusUICsatCheckboxOption(
    val questionId: String,
    val value: String,
    val rawValue: String?,
    val isChecked: Boolean,
    val isLocked: Boolean
)
