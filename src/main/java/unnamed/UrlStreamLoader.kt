package unnamed

/** Loads a URL model (java.net.URL or text) through an [ImageUrl] loader. */
class UrlStreamLoader(@JvmField val urlLoader: Loader) : Loader {
    /**
     * An ImageUrl passes through; any other model becomes one from its text.
     */
    override fun load(model: Any): Any? = urlLoader.load(model as? ImageUrl ?: ImageUrl(model.toString()))
}
