package databinding

import android.widget.RelativeLayout
import android.widget.TextView

/** Binding of a user layer's text layout (str_layer_user_text). */
internal class LayerTextBinding {
    lateinit var root: RelativeLayout
    lateinit var primaryText: TextView
    lateinit var secondaryText: TextView
}
