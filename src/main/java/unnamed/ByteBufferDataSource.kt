package unnamed

import android.media.MediaDataSource
import java.nio.ByteBuffer

/** Media data read from a ByteBuffer, from its start up to its limit. */
class ByteBufferDataSource(private val buffer: ByteBuffer) : MediaDataSource() {
    override fun readAt(position: Long, dest: ByteArray, offset: Int, size: Int): Int {
        // A position at or past the limit is end of data, which MediaDataSource signals with -1.
        if (position >= buffer.limit()) return -1
        // The duplicate has its own position, so reading never moves the caller's buffer.
        val view = buffer.duplicate()
        view.position(position.toInt())
        val count = minOf(size, view.remaining())
        view.get(dest, offset, count)
        return count
    }

    override fun getSize(): Long = buffer.limit().toLong()

    // The buffer belongs to the caller, so there is nothing to release.
    override fun close() = Unit
}
