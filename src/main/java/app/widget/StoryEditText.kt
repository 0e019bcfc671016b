package app.widget

import android.content.Context
import androidx.appcompat.widget.AppCompatEditText

/** The input field of a story's comment layer (app.ui.PagerView). */
internal class StoryEditText(context: Context) : AppCompatEditText(context)
