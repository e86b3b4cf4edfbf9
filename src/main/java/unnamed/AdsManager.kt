package unnamed

/**
 * Stand-in for the ads service (no ad SDK is rebuilt): initialising is ready at once, no ad is
 * ever loaded or shown. The [banner] is the screen's banner slot.
 */
class AdsManager(val layouts: ObservableValue<ScreenBinder.Layout>) {
    /**
     * Each read builds a new Banner. It is null until a layout is set.
     */
    val banner: Banner? get() = layouts.value?.let { Banner(it) }

    fun initialize(onReady: () -> Any?) {
        onReady()
    }

    /** The place of a banner ad: the bound layout whose [ScreenBinder.Layout.container] would hold it. */
    class Banner(val binding: ScreenBinder.Layout?)
}
