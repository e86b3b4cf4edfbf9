/*
 * Logs to an in-memory repository and writes each line to a local socket. Reading entries,
 * clearing and observers are delegated to the repository.
 */
package unnamed

import android.net.LocalSocket
import java.io.BufferedWriter
import java.io.Closeable
import java.io.IOException
import java.io.OutputStreamWriter
import kotlin.reflect.KClass

class SocketLogWriter @Throws(IOException::class) constructor(val socket: LocalSocket) : LogBuffer, LogWriter, Closeable {
    val logger: LogRepository = InMemoryLog.instance
    /**
     * Opened in the constructor, so a socket whose output stream can't be obtained makes
     * construction fail with IOException.
     */
    val writer: BufferedWriter = BufferedWriter(OutputStreamWriter(socket.outputStream))

    override fun getEntries(): List<Any?> {
        return this.logger.getEntries()
    }

    override fun clear() {
        this.logger.clear()
    }

    override fun close() {
        runCatching { this.writer.close() }
        // Each close is caught on its own, so the socket still closes when closing the writer
        // fails.
        runCatching { this.socket.close() }
    }

    override fun addObserver(observer: LogObserver) {
        this.logger.addObserver(observer)
    }

    override fun removeObserver(observer: LogObserver) {
        this.logger.removeObserver(observer)
    }

    /**
     * Resolves and formats the message, records it and writes it to the socket as one line.
     */
    override fun log(message: String, vararg arguments: Any?) {
        // The message is first looked up as a catalog key; if it isn't found, it is used as
        // literal text.
        var decode: LocalizedText = Localization.catalog().find(message) ?: LocalizedText(message, message, null)
        if (arguments.isNotEmpty()) {
            decode = decode.withArgs(*arguments)
        }
        val kind: KClass<*> = String::class
        val text: String = when (kind) {
            String::class -> decode.text
            CharSequence::class -> decode.styledText() as String
            else -> {
                Errors.illegalState("Type ${String::class} not supported")
                return
            }
        }
        val line = LogLine(text)
        // Recording comes before the socket write, so the repository keeps the line even when
        // writing fails, and write errors are dropped.
        this.logger.record(line)
        (this.writer
            .runCatching { this.write(Utils.encode(line)); this.newLine(); this.flush() })
    }
}
