/*
 * Describes one notification screen: resource ids, optional label-and-action buttons, and an event
 * status.
 */
package com.valrenix.payments.features.base.ui.views

class NotificationViewState(
    val icon: Int,
    val title: Int,
    val subTitle: Int,
    val onErrorButton: Pair<Int, () -> Unit>? = null,
    val onSuccessButton: Pair<Int, () -> Unit>? = null,
    val status: String? = null,
)
