/*
 * Callbacks from the vertical-feed bar to the host, using feed groups, feed items and
 * ZentaBexEvent in place of the story types. Every method here is abstract, so an implementer must
 * write all six.
 */
package com.fentavio.peltedor.zentabex.listener

import com.fentavio.peltedor.PeltedorDataSource
import com.fentavio.peltedor.analytics.ZentaBexEvent
import com.fentavio.peltedor.zentabex.ZentaBexGroup
import com.fentavio.peltedor.zentabex.ZentaBexItem
import com.fentavio.peltedor.zentabex.ZentaBexItemComponent
import com.fentavio.peltedor.zentabex.core.STRZentaBexView

/** What the vertical-feed bar tells the host. */
interface PeltedorZentaBexListener {
    fun zentaBexLoaded(view: STRZentaBexView, feedGroupList: List<ZentaBexGroup>, dataSource: PeltedorDataSource)

    fun zentaBexLoadFailed(view: STRZentaBexView, errorMessage: String)

    fun zentaBexShown(view: STRZentaBexView)

    fun zentaBexShowFailed(view: STRZentaBexView, errorMessage: String)

    fun zentaBexDismissed(view: STRZentaBexView)

    /**
     * The group, item and component are nullable, so an event may arrive without any of them.
     */
    fun zentaBexEvent(
        view: STRZentaBexView,
        event: ZentaBexEvent,
        feedGroup: ZentaBexGroup?,
        feedItem: ZentaBexItem?,
        feedItemComponent: ZentaBexItemComponent?
    )
}
