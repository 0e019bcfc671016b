/*
 * Models a filter category and its list of color items so they can be serialized by Gson, Java
 * serialization or Android parcels. ModificeItemColor parcels its category, then the item count,
 * then each Item in turn. ModificeItemColorCreator and ItemCreator read that layout back in the
 * same order, so any field change must be made in the writer and the creator together.
 */
package com.dortebex.app.ftdapp.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ModificeItemColor (
    @Expose
    @SerializedName("filterCategory")
    val filterCategory: String,

    @Expose
    @SerializedName("items")
    val items: MutableList<Item>
) : Serializable, Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(filterCategory)
        // Item count followed by each item's own parcel data
        dest.writeInt(items.size)
        for (item in items) {
            item.writeToParcel(dest, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ModificeItemColor> = ModificeItemColorCreator()
    }

    data class Item(
        @Expose
        @SerializedName("colorCode")
        val colorCode: String = " ",

        @Expose
        @SerializedName("colorName")
        val colorName: String = "",

        @Expose
        @SerializedName("isSelected")
        var isSelected: Boolean = false
    ) : Serializable, Parcelable {

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(colorCode)
            dest.writeString(colorName)
            // The boolean is stored as 1 or 0 because ItemCreator reads it back with readInt and
            // treats any nonzero value as selected.
            dest.writeInt(if (isSelected) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Item> = ItemCreator()
        }
    }
}
