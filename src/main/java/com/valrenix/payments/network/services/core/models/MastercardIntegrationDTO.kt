/*
 * Describes one country's allowed card brands, parsed from JSON and parcelled as a string and then
 * a string list. IntegrationItemDTO writes and reads these entries back to back inside its own
 * parcel.
 */
package com.valrenix.payments.network.services.core.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MastercardIntegrationDTO(
    @SerializedName("country")
    val country: String,
    @SerializedName("allowed_card_brands")
    val allowedCardBrands: List<String>
 ) : Parcelable {
     /**
      * createStringArrayList reads what writeStringList wrote; a null country or list makes !!
      * throw.
      */
     constructor(parcel: Parcel) : this(
         parcel.readString()!!,
         parcel.createStringArrayList()!!
     )

     override fun writeToParcel(parcel: Parcel, flags: Int) {
         parcel.writeString(country)
         // This write must stay after country to match the read order in the Parcel constructor.
         parcel.writeStringList(allowedCardBrands)
     }

     override fun describeContents(): Int {
         return 0
     }

     companion object CREATOR : Parcelable.Creator<MastercardIntegrationDTO> {
         override fun createFromParcel(parcel: Parcel) = MastercardIntegrationDTO(parcel)
         override fun newArray(size: Int): Array<MastercardIntegrationDTO?> = arrayOfNulls(size)
     }
 }
