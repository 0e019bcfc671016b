package headerinit

import android.widget.LinearLayout
import zentabex.FeedItemViewHolder

/** The header's content row ([kind] 10), made on first use. */
internal class HeaderLazyFactory(private val holder: FeedItemViewHolder, private val kind: Int) : () -> LinearLayout {
    override fun invoke(): LinearLayout = holder.binding.headerHolder
}
