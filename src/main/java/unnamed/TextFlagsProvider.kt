package unnamed

/** Supplies the [TextFlags] holder, created on first use. */
class TextFlagsProvider {
    /**
     * lazy is synchronized by default, so only one TextFlags is made even under concurrent first
     * use.
     */
    val supplier: Lazy<TextFlags> = lazy { TextFlags() }

    companion object {
        @JvmField
        val instance = TextFlagsProvider()
    }
}
