package peltedor.feed

/** A pager of feed groups: an item pager inside one hands its touches to the pager's callback. */
internal interface FeedPagerView
