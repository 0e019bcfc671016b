package com.fentavio.peltedor.util.ui

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView

/** The rounded card the SDK's covers and thumbnails sit in: flat, clipping its content. */
open class STRCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CardView(context, attrs) {
    init {
        cardElevation = 0f
        preventCornerOverlap = false
        useCompatPadding = false
    }
}
