package com.example.live_activities_android.util

/**
 * Notification's default strings
 *
 * **They are only used when [ConfigData] data is not available.**
 * These constants define the default texts that are used for the states of an ongoing notification.
*/
object LiveActivityConstants {

    /**
     * getConfig falls back to CREATED, PICKING, INCOMING, DELIVERY and CANCELLED for steps one to
     * five.
     */
    const val CREATED = "¡Tu pedido ha sido creado!"
    /**
     * ASSIGNED and BILLED are not used as getConfig fallbacks.
     */
    const val ASSIGNED = "¡Tu pedido ha sido asignado!"
    const val PICKING = "¡Están recogiendo tu pedido!"
    const val BILLED = "Su pedido ha sido facturado"
    const val INCOMING = "¡Tu pedido ya está en camino!"
    const val DELIVERY = "¡Tu pedido ya llegó!"
    const val CANCELLED = "¡Tu pedido ha sido cancelado!"
    const val FOR_ASSIGNED_LABEL = "Por Asignar"

    /** Defines the order statuses in which the initial state should be displayed. */
    val CREATED_STATUS = listOf("CREATED")

    /** Defines the order statuses where the assigned state should be displayed. */
    val ASSIGNED_STATUS = listOf("ASSIGNED")

    /** Defines the statuses where the picking state should be shown. */
    val PICKING_STATUS = listOf("PICKING")

    /** Defines the statuses where the billing state should be shown. */
    val BILLED_STATUS = listOf("BILLED")

    /** Defines the statuses where the "on the way" state should be displayed. */
    val INCOMING_STATUS = listOf("INCOMING", "ON_THE_WHAY", "SEND")

    /** Defines the statuses where the final delivery state should be displayed. */
    val DELIVERY_STATUS = listOf("DELIVERY")

    /** Defines the statuses where the cancellation state should be displayed. */
    val CANCELED_STATUS = listOf("CANCEL", "RETURNED", "RETURNED_SUCCESS")

    /** Defines the order statuses for which the purchase has been finalized. */
    val FINISH_STATUS = listOf("FINISH", "SCHEDULED")

    /** Defines the relaunch statuses. */
    val RELAUNCH_STATUS = listOf("RELAUNCH")
}
