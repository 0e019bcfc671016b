package app.zentabex

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.dortebex.app.ftdapp.R

/** The feed player's first-run hint over the feed; a tap dismisses it. */
internal class ReelsTutorialView(context: Context) : FrameLayout(context) {
    init {
        setBackgroundColor(Color.parseColor("#B3000000"))
        visibility = View.GONE
        addView(TextView(context).apply {
            setText(R.string.str_tutorial_swipe)
            setTextColor(Color.WHITE)
            textSize = 18f
            gravity = Gravity.CENTER
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        setOnClickListener { visibility = View.GONE }
    }

    fun show() {
        visibility = View.VISIBLE
    }
}
