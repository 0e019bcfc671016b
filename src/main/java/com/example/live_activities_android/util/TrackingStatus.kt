/*
 * Maps order status strings to TrackingStatus entries whose weight ranks progress, several sharing
 * a weight; fromString matches names ignoring case and returns UNKNOWN (weight 0) for null or
 * unknown text.
 */
package com.example.live_activities_android.util

enum class TrackingStatus(val weight: Int) {
    CREATED(0),
    RELAUNCH(0),
    ASSIGNED(1),
    PICKING(1),
    BILLED(2),
    INCOMING(3),
    ON_THE_WHAY(3),
    SEND(3),
    DELIVERY(4),
    CANCEL(5),
    RETURNED(5),
    RETURNED_SUCCESS(5),
    FINISH(6),
    UNKNOWN(0);

    companion object {
        fun fromString(status: String?): TrackingStatus {
            return TrackingStatus.entries.firstOrNull { it.name.equals(status?.uppercase(), true) }
                ?: UNKNOWN
        }
    }
}
