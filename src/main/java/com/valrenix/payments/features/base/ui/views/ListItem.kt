/*
 * Pairs a code with a description, plus an optional id and regex.
 */
package com.valrenix.payments.features.base.ui.views

data class ListItem(
    val code: String,
    val description: String,
    val id: String? = null,
    val regex: String? = null,
)
