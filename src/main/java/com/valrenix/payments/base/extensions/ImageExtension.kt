/*
 * Decodes Base64 text into bytes, then those bytes into a Bitmap with BitmapFactory.
 */
package com.valrenix.payments.base.extensions

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

internal fun String.toBitmap(baseType: Int = Base64.DEFAULT): Bitmap {
    val decodedString = Base64.decode(this, baseType)
    return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
}
