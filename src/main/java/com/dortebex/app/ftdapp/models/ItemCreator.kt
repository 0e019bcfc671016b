/*
 * Rebuilds a ModificeItemColor.Item from a parcel, reading colorCode, colorName and the selection
 * flag in the order Item.writeToParcel writes them.
 */
package com.dortebex.app.ftdapp.models

import android.os.Parcel
import android.os.Parcelable

class ItemCreator : Parcelable.Creator<ModificeItemColor.Item> {
    override fun createFromParcel(parcel: Parcel): ModificeItemColor.Item {
        val colorCode = parcel.readString()
        val colorName = parcel.readString()
        val isSelected = parcel.readInt() != 0
        // A null string read back throws NullPointerException here.
        return ModificeItemColor.Item(colorCode!!, colorName!!, isSelected)
    }

    override fun newArray(size: Int): Array<ModificeItemColor.Item?> {
        return arrayOfNulls(size)
    }
}
