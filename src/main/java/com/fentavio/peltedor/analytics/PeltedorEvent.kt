package com.fentavio.peltedor.analytics

/** The events of a story view that the host hears of. */
enum class PeltedorEvent {
    StoryGroupOpened,
    StoryGroupClosed,
    StoryViewed,
    StoryCompleted,
    StoryCTAClicked,
    StoryProductUpdated,
    StoryProductAdded,
    StoryProductRemoved,
    StoryProductClicked,
    StoryShared,
    StoryCartButtonClicked,
    StoryCheckoutButtonClicked,
    StoryWishlistAdded,
    StoryWishlistRemoved
}

/** The same events as the vertical feed names them. */
enum class ZentaBexEvent {
    GroupOpened,
    GroupClosed,
    ItemViewed,
    ItemCompleted,
    ItemCTAClicked,
    ProductUpdated,
    ProductAdded,
    ProductRemoved,
    ProductClicked,
    ItemShared,
    CartButtonClicked,
    CheckoutButtonClicked,
    WishlistAdded,
    WishlistRemoved
}
