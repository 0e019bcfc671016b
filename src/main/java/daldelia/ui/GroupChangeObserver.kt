/*
 * Property delegate used by DaldeLiaView2. After the group item changes it swaps in a new
 * header, and after the story index changes it pushes the matching story into that header. Because
 * the index branch reads the lateinit headerView, a non-null group must be assigned before any
 * non-null index.
 */
package daldelia.ui

import android.view.LayoutInflater
import android.view.View
import app.peltedor.presenter.StoryHeaderBinding
import com.fentavio.peltedor.DaldeLiaType
import app.peltedor.model.PeltedorGroupItem
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

// kind 0 observes the group item, any other kind the current story index
internal class GroupChangeObserver<T>(
    private val daldeLiaView: DaldeLiaView2,
    private val kind: Int
) : ObservableProperty<T?>(null) {
    override fun afterChange(
        property: KProperty<*>,
        oldValue: T?,
        newValue: T?
    ) {
        when (kind) {
            0 -> {
                val group = newValue as PeltedorGroupItem?
                group?.let {
                    with(daldeLiaView) {
                        // The container is hidden and emptied so only one header is attached at a
                        // time. A Live group gets LiveDaldeLiaHeader and every other type gets
                        // the default header; a null group is ignored and the old header stays.
                        container.visibility = View.GONE
                        container.removeAllViews()
                        val view: DaldeLiaHeader = when (group.type) {
                            DaldeLiaType.Live -> LiveDaldeLiaHeader(this, StoryHeaderBinding.inflate(LayoutInflater.from(this.container.context)))
                            else -> DefaultDaldeLiaHeader(this, StoryHeaderBinding.inflate(LayoutInflater.from(this.container.context)))
                        }
                        headerView = view
                        container.addView(view.binding.headerBinding.root)
                        container.visibility = View.VISIBLE
                    }
                }
            }
            else -> {
                // peltedorCurrentIndex already holds newValue, because afterChange runs after the
                // assignment. get throws if the index is past the end of the group's stories, and
                // a group with null stories gives a null item.
                val newIndex = newValue as Int?
                newIndex?.let { selectedIndex ->
                    daldeLiaView.headerView.peltedorCurrentIndex =
                        daldeLiaView.peltedorCurrentIndex
                    daldeLiaView.headerView.peltedorItem =
                        daldeLiaView.peltedorGroupItem?.stories?.get(selectedIndex)
                }
            }
        }
    }

}
