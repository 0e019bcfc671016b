/*
 * Holds a free-text satisfaction question that Moshi can read and that Android can pass between
 * components as a Parcelable. Its question type is fixed to TEXT through the parent constructor.
 */
package com.dranebex.core.models.chat

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class KusCsatTextTemplate(
    override val id: String,
    val prompt: String,
    val isRequired: Boolean,
    val type: String?
) : KusCsatQuestionTemplate(KusCsatQuestionTemplateType.TEXT.value), Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Fields go out in declaration order, with the Boolean as 1 or 0, and createFromParcel must
     * read them back in exactly this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.id)
        parcel.writeString(this.prompt)
        parcel.writeInt(if (this.isRequired) 1 else 0)
        parcel.writeString(this.type)
    }

    companion object CREATOR : Parcelable.Creator<KusCsatTextTemplate> {
        /**
         * id and prompt are asserted non-null, so a parcel that carries null in either throws;
         * only type may come back null.
         */
        override fun createFromParcel(parcel: Parcel): KusCsatTextTemplate =
            KusCsatTextTemplate(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString()
            )

        override fun newArray(size: Int): Array<KusCsatTextTemplate?> =
            arrayOfNulls(size)
    }
}
