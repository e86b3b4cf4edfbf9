package unnamed

import android.net.Uri

/**
 * Loads a string or Uri model through a Uri loader; kind 0, the only one built, parses strings
 * with Uri.parse.
 */
class UriStreamLoader(@JvmField val uriLoader: Loader, @JvmField val kind: Int) : Loader {
    /**
     * A Uri passes through; any other model is parsed from its toString.
     */
    override fun load(model: Any): Any? = uriLoader.load(model as? Uri ?: Uri.parse(model.toString()))
}
