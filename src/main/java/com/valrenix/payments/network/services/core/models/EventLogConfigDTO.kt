/*
 * Holds switches and limits for event logging, mapped from JSON through Gson names and passed
 * between Android components as a Parcelable. writeToParcel and CREATOR must handle the five
 * fields in the same order, each as a presence int followed by its value, or every later field is
 * read from the wrong slot.
 */
package com.valrenix.payments.network.services.core.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class EventLogConfigDTO(
    @SerializedName("enable_logs_android")
    val enableLogs: Boolean?   = null,
    @SerializedName("enable_events_android")
    val enableEvents: Boolean? = null,
    @SerializedName("max_batch_queued")
    val maxBatchQueued: Int?   = null,
    @SerializedName("service_timeout")
    val serviceTimeOut: Int?   = null,
    @SerializedName("loader_timeout")
    val loaderTimeOut: Int?    = null
): Parcelable {

    /**
     * Writes two ints for each non-null field and one for each null field: enableLogs=true writes
     * 1,1, while maxBatchQueued=null writes only 0, so an all-null instance writes five zeros.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        enableLogs?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
        enableEvents?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
        maxBatchQueued?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        serviceTimeOut?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        loaderTimeOut?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
    }

    override fun describeContents() = 0

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<EventLogConfigDTO> = object : Parcelable.Creator<EventLogConfigDTO> {
            // Each nullable value is preceded by a presence flag (0 = null)
            override fun createFromParcel(parcel: Parcel): EventLogConfigDTO {
                // Kotlin evaluates arguments left to right, which keeps the reads in constructor
                // parameter order; a Boolean comes back true for any nonzero stored value.
                return EventLogConfigDTO(
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<EventLogConfigDTO?> {
                return arrayOfNulls(size)
            }
        }
    }
}
