package unnamed

import java.io.File
import java.io.FileOutputStream

class FileWriteAction(file: File, serializer: Serializer) : FileSource(file, serializer) {
    /**
     * Writing after the scope is closed throws.
     */
    suspend fun writeTo(value: Any?) {
        if (closed.get()) {
            error("This scope has already been closed.")
        }
        FileOutputStream(file).use { stream ->
            serializer.writeTo(value, OutputStreamWrapper(stream))
            // Make sure the data reaches the disk before the stream is closed.
            stream.fd.sync()
        }
    }
}
