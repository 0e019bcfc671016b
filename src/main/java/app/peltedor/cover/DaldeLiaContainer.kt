/*
 * A FrameLayout whose construction picks a view factory, asks it for one DaldeLiaView and adds
 * that view as its only child. The group item property is delegated to ChangeObserver bound to
 * this container. The chosen view is kept in daldeLiaView for later access.
 */
package app.peltedor.cover

import android.content.Context
import android.widget.FrameLayout
import app.peltedor.bindings.ChangeObserver
import app.peltedor.model.PeltedorGroupItem
import com.fentavio.peltedor.config.PeltedorConfig
import com.fentavio.peltedor.config.styling.group.DaldeLiaView
import com.fentavio.peltedor.config.styling.group.DaldeLiaViewFactory

internal class DaldeLiaContainer(
    context: Context,
    val config: PeltedorConfig,
    val setting: DaldeLiaViewSettings
) : FrameLayout(context) {

    var peltedorGroupItem: PeltedorGroupItem? by ChangeObserver(this, 1)

    internal var daldeLiaView: DaldeLiaView

    init {
        // A factory from the config wins; otherwise the default one for the group style
        val factory: DaldeLiaViewFactory = config.group.groupViewFactory
            ?: when (setting.viewStyle) {
                // Row style builds the default factory with 1, and every other style with 0.
                DaldeLiaStyle.Row -> DefaultDaldeLiaViewFactory(context, setting, 1)
                else -> DefaultDaldeLiaViewFactory(context, setting, 0)
            }
        // The non-null daldeLiaView must be assigned here in init, before any later access.
        daldeLiaView = factory.createView()
        // Wrap-content on both axes lets the child's own measurement set the container's size.
        addView(daldeLiaView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT))
    }
}
