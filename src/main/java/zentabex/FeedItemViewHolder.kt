/*
 * Builds and shows the header of a vertical feed group. The layout is inflated into a view binding
 * while the object is constructed, and its root is attached to the parent view. setVisible fades
 * that root in or out. Kotlin runs property initializers and init blocks in declaration order, so
 * binding is inflated before init adds its root, and any inflation failure surfaces from the
 * constructor.
 */
package zentabex

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import animations.FadeInStartAction
import com.fentavio.peltedor.zentabex.config.PeltedorZentaBexConfig
import databinding.FeedHeaderBinding
import app.peltedor.bindings.ChangeObserver as ItemObserver
import android.content.Context
import headerinit.HeaderLazyFactory
import app.peltedor.model.PeltedorGroupItem
import viewactions.FadeOutEndAction

/**
 * Header of a vertical feed group.
 * Inflates its layout and adds the root view to the parent.
 */
internal class FeedItemViewHolder(
    val parent: ViewGroup,
    val config: PeltedorZentaBexConfig
) {
    var visible: Boolean? = null

    var headerClickListener: HeaderClickListener? = null

    var headerActionListener: HeaderActionListener? = null

    /** Which groups' videos were watched, by group id. */
    val preferences = lazy { parent.context.getSharedPreferences("stryly-watched-videos", Context.MODE_PRIVATE) }

    var watched: Boolean? = null

    /** Binding for the header layout */
    val binding: FeedHeaderBinding = inflateBinding()

    val headerContent by lazy(HeaderLazyFactory(this, 10))

    internal var strGroupItem: PeltedorGroupItem? by ItemObserver(this, 20)

    init {
        parent.addView(binding.root)
    }

    private fun inflateBinding(): FeedHeaderBinding {
        // No parent is passed to inflate, so layout params declared on the layout's root are not
        // applied. Attaching the view happens separately in init.
        val view = LayoutInflater.from(parent.context).inflate(RES_ID, null, false)
        // Id of the child view that is looked up next; reported if it is missing
        var missingId = 2131362705
        val headerHolder = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(view, 2131362705) as LinearLayout?
        if (headerHolder != null) {
            missingId = 2131362706
            val storyTitle = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(view, 2131362706) as TextView?
            if (storyTitle != null) {
                missingId = 2131362707
                val storyAvatar = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(view, 2131362707) as ImageView?
                if (storyAvatar != null) {
                    missingId = 2131362708
                    val pauseButton = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(view, 2131362708) as ImageView?
                    if (pauseButton != null) {
                        missingId = 2131362709
                        val headerClick = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(view, 2131362709) as LinearLayout?
                        if (headerClick != null) {
                            missingId = 2131362710
                            val productsCounter = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(view, 2131362710) as TextView?
                            if (productsCounter != null) {
                                missingId = 2131362711
                                val productsButton = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(view, 2131362711) as ImageView?
                                if (productsButton != null) {
                                    // All seven children were found at this point. The root cast
                                    // throws ClassCastException if the layout's root is not a
                                    // FrameLayout.
                                    return FeedHeaderBinding(
                                        view as FrameLayout,
                                        headerHolder,
                                        storyTitle,
                                        storyAvatar,
                                        pauseButton,
                                        headerClick,
                                        productsCounter,
                                        productsButton
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    fun setVisible(isVisible: Boolean) {
        val root: View = binding.root
        // Cancelling first stops any fade still running. A cancelled ViewPropertyAnimator does not
        // run its end action, so showing the header right after hiding it skips the fade-out's end
        // action.
        root.animate().cancel()
        if (isVisible) {
            root.animate()
                .alpha(1f)
                .setDuration(200)
                .withStartAction(FadeInStartAction(22, this, root))
        } else {
            // Only the fade-out registers an end action, and it runs only if the fade reaches
            // alpha 0 without being cancelled.
            root.animate()
                .alpha(0f)
                .setDuration(200)
                .withStartAction(HeaderFadeOutStartAction(this, 3))
                .withEndAction(FadeOutEndAction(root, 5))
        }
    }

    companion object {
        private const val RES_ID = 2131558648
    }
}
