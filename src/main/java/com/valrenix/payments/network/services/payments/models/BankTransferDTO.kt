/*
 * Wraps an optional customer payer so it can be serialized to JSON by Gson and carried in a
 * Parcel. A presence flag is written before the nested payer's own fields.
 */
package com.valrenix.payments.network.services.payments.models

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class BankTransferDTO(
        @SerializedName("customer_payer") val customerPayer: CustomerPayerDTO?
): Parcelable {
        // A leading int flag marks whether the customer payer follows
        constructor(parcel: Parcel) : this(
                if (parcel.readInt() == 0) null else parcelableCreator<CustomerPayerDTO>().createFromParcel(parcel)) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                if (customerPayer == null) {
                        // Writing 0 and stopping leaves nothing more for the reader, which mirrors
                        // this by returning null when it reads 0.
                        parcel.writeInt(0)
                        return
                }
                parcel.writeInt(1)
                // The payer writes its fields inline with no class name, so the reading
                // constructor must call CustomerPayerDTO's creator directly. A flag of 1 followed
                // by these fields reads back as an equal payer.
                customerPayer.writeToParcel(parcel, flags)
        }

        override fun describeContents(): Int {
                return 0
        }

        companion object CREATOR : Parcelable.Creator<BankTransferDTO> {
                override fun createFromParcel(parcel: Parcel): BankTransferDTO {
                        return BankTransferDTO(parcel)
                }

                override fun newArray(size: Int): Array<BankTransferDTO?> {
                        return arrayOfNulls(size)
                }
        }
}
