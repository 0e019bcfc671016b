package app.peltedor.binding

import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView

/** Binding of the thumbnail cover's layout (str_view_story_group_v2). */
internal class DaldeLiaViewBindings(
    val root: FrameLayout,
    val badgeContainer: FrameLayout,
    val peltedorGroupImageContainer: RelativeLayout,
    val titleContainer: LinearLayout,
    val peltedorGroupIconContainer: FrameLayout,
    val groupPinIconContainer: FrameLayout,
    val peltedorGroupTitle: AppCompatTextView,
    val peltedorThumbnailContainer: FrameLayout
)
