package unnamed

import java.io.OutputStream

/**
 * Hands a file stream to a serializer without letting it close the stream: close only flushes,
 * so the writer can still sync the file before closing it itself.
 */
class OutputStreamWrapper(private val out: OutputStream) : OutputStream() {
    override fun write(b: Int) = out.write(b)

    /**
     * Forwards the bulk write so the stream is not written one byte at a time.
     */
    override fun write(b: ByteArray, off: Int, len: Int) = out.write(b, off, len)

    override fun flush() = out.flush()

    override fun close() = out.flush()
}
