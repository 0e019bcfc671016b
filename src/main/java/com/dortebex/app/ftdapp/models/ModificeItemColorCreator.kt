/*
 * Reads a ModificeItemColor back from a parcel: the category string, the item count, then that
 * many items decoded through Item.CREATOR.
 */
package com.dortebex.app.ftdapp.models

import android.os.Parcel
import android.os.Parcelable

class ModificeItemColorCreator : Parcelable.Creator<ModificeItemColor> {
    override fun createFromParcel(parcel: Parcel): ModificeItemColor {
        val filterCategory = parcel.readString()
        val size = parcel.readInt()
        val items = ArrayList<ModificeItemColor.Item>(size)
        var i = 0
        // A count of 0 adds no items and yields an empty list.
        while (i != size) {
            items.add(ModificeItemColor.Item.CREATOR.createFromParcel(parcel))
            i++
        }
        return ModificeItemColor(filterCategory!!, items)
    }

    override fun newArray(size: Int): Array<ModificeItemColor?> {
        return arrayOfNulls(size)
    }
}
