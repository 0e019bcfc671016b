/*
 * Callback that receives a chosen color code and its position; ModifaceActivity implements it.
 */
package com.dortebex.modiface_makeup_plugin

interface OnColorSelectedListener {
    fun onColorSelected(colorCode: String, position: Int)
}
