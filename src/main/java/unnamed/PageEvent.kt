package unnamed

/** What the page asks the main screen to open. */
enum class PageEvent {
    OpenPageWebView,
}
