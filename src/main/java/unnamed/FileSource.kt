/*
 * Reads and deserializes one file through the serializer, returning the serializer's default value
 * when the file is missing; once close sets the shared flag, later calls to this readFile throw
 * IllegalStateException.
 */
package unnamed

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.util.concurrent.atomic.AtomicBoolean

open class FileSource(
    val file: File,
    val serializer: Serializer,
) : CloseableScope {
    val closed = AtomicBoolean(false)

    open suspend fun readFile(): Any? {
        check(!closed.get()) { "This scope has already been closed." }
        return try {
            FileInputStream(file).use { stream ->
                serializer.readFrom(stream)
            }
        } catch (e: FileNotFoundException) {
            // Read again if the file exists now, otherwise fall back to the default value
            if (file.exists()) {
                // A second FileNotFoundException here, for example if the file vanishes again,
                // propagates to the caller.
                FileInputStream(file).use { stream ->
                    serializer.readFrom(stream)
                }
            } else {
                serializer.defaultValue
            }
        }
    }

    override fun close() {
        closed.set(true)
    }
}
