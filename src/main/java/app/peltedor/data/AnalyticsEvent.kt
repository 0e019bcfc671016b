package app.peltedor.data

/** The events the stories SDK reports to its server; each is sent under its name. */
internal enum class AnalyticsEvent {
    OnScreen,
    BarViewed,
    LoadCompleted,
    ParseFailed,
    Selected,
    ProgrammaticallySelected,
    DeepLinkOpened,
    Dismissed,
    Closed,
    Complete,
    GroupComplete,
    LastGroupCompleted,
    NextSwiped,
    PreviousSwiped,
    Liked,
    ButtonActionClicked,
    ImageButtonActionClicked,
    CommentSent,
    PromoCodeCopied,
    ProductCardClicked,
    ProductCatalogClicked,
    ProductAdded,
    ProductUpdated,
    ProductRemoved,
    CartButtonClicked,
    CheckoutButtonClicked
}
