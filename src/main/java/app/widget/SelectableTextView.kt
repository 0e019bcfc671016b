package app.widget

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView

/** The text view that LayerViewFactory makes for a layer's text (kind 11). */
internal class SelectableTextView(context: Context) : AppCompatTextView(context)
