package app.peltedor.cart

import android.widget.FrameLayout
import com.fentavio.peltedor.config.PeltedorConfig

/** Where a story page's cart button goes; the page makes it with the page's config. */
internal class CartViewHolder(val container: FrameLayout, val config: PeltedorConfig)
