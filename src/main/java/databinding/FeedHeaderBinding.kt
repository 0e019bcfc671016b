/*
 * Holds the header's views. Some are passed to the constructor, and seven more are looked up by id
 * under root while the binding is built. A missing id fails at construction, with the id's
 * resource name in the message, rather than as a null later on.
 */
package databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dortebex.app.ftdapp.R

/**
 * Binding of a feed group's header layout (str_feed_header_layout): the header row, and the item's
 * watched mark, like and share buttons with their counts.
 */
internal class FeedHeaderBinding(
    val root: FrameLayout,
    val headerHolder: LinearLayout,
    val storyTitle: TextView,
    val storyAvatar: ImageView,
    val pauseButton: ImageView,
    val headerClick: LinearLayout,
    val productsCounter: TextView,
    val productsButton: ImageView
) {
    val watchedIcon: ImageView = find(R.id.str_feed_watched_icon)
    val likeButton: FrameLayout = find(R.id.str_feed_like_button)
    val likeIcon: ImageView = find(R.id.str_feed_like_icon)
    val badgeCountText: TextView = find(R.id.str_feed_like_count)
    val shareButton: FrameLayout = find(R.id.str_feed_share_button)
    val shareIcon: ImageView = find(R.id.str_feed_share_icon)
    val countText: TextView = find(R.id.str_feed_view_count)

    /**
     * findViewById searches root and all its descendants, so these views may sit at any depth in
     * the layout.
     */
    private fun <T : View> find(id: Int): T = root.findViewById(id)
        ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
}
