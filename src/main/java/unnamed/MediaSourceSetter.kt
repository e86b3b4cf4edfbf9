package unnamed

import android.media.MediaExtractor
import android.media.MediaMetadataRetriever
import java.io.IOException

/** Points a media extractor or metadata retriever at [data]. */
interface MediaSourceSetter {
    /**
     * Only the extractor setter declares IOException, so only its callers must handle it.
     */
    @Throws(IOException::class)
    fun setExtractorSource(extractor: MediaExtractor, data: Any)

    fun setRetrieverSource(retriever: MediaMetadataRetriever, data: Any)
}
