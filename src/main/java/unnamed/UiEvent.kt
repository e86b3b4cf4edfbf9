package unnamed

/** What the page asks the main screen to show. */
enum class UiEvent {
    ShowLogger,
    ShowMenu,
    ShowAdsRewarded,
}
