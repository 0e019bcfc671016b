/*
 * Declares the callbacks a vertical feed sends to its presenter: loading and showing results with
 * failure messages, dismissal, action clicks, user interactions and analytics events. Every
 * callback except onHideWishlist names the feed view it came from, so one listener can serve
 * several feeds.
 */
package com.fentavio.peltedor.zentabex.listener

import com.fentavio.peltedor.PeltedorDataSource
import com.fentavio.peltedor.analytics.ZentaBexEvent
import com.fentavio.peltedor.zentabex.ZentaBexGroup
import com.fentavio.peltedor.zentabex.ZentaBexItem
import com.fentavio.peltedor.zentabex.ZentaBexItemComponent
import app.feed.ZentaBexView as VerticalFeedView

internal interface PeltedorZentaBexPresenterListener {
    /**
     * Success delivers the parsed groups together with the data source they were loaded from.
     */
    fun zentaBexLoaded(
        view: VerticalFeedView,
        feedGroupList: List<ZentaBexGroup>,
        dataSource: PeltedorDataSource
    )

    fun zentaBexLoadFailed(view: VerticalFeedView, errorMessage: String)

    fun zentaBexShown(view: VerticalFeedView)

    fun zentaBexShowFailed(view: VerticalFeedView, errorMessage: String)

    fun zentaBexDismissed(view: VerticalFeedView)

    /**
     * Reports only the item whose action was clicked, with no group or component.
     */
    fun zentaBexActionClicked(view: VerticalFeedView, feedItem: ZentaBexItem)

    /**
     * The only callback without a feed view argument.
     */
    fun onHideWishlist()

    /**
     * Unlike zentaBexEvent, group, item and component are all required here.
     */
    fun zentaBexUserInteracted(
        view: VerticalFeedView,
        feedGroup: ZentaBexGroup,
        feedItem: ZentaBexItem,
        feedItemComponent: ZentaBexItemComponent
    )

    /**
     * Carries the event together with the group, item and component it concerns, the same three
     * that zentaBexUserInteracted receives.
     */
    fun zentaBexEvent(
        view: VerticalFeedView,
        event: ZentaBexEvent,
        feedGroup: ZentaBexGroup?,
        feedItem: ZentaBexItem?,
        feedItemComponent: ZentaBexItemComponent?
    )
}
